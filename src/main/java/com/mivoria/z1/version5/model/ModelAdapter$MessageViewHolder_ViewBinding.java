/*
 * Fills the nine view fields of a ModelAdapter.MessageViewHolder from the views in its row layout,
 * and later clears them. The constructor looks each view up by id in the source view and casts it
 * to the field's type. Unbind drops the holder reference first and then nulls every field, so a
 * second unbind call fails instead of running again.
 */
package com.mivoria.z1.version5.model;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class ModelAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private ModelAdapter.MessageViewHolder target;

  public ModelAdapter$MessageViewHolder_ViewBinding(ModelAdapter.MessageViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from the source
    // view or the view is not of the given class, so the row layout must contain all nine ids.
    target.mIvModelPic = Utils.findRequiredViewAsType(source, R.id.iv_model_type_pic, "field 'mIvModelPic'", ImageView.class);
    target.mTvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name_home, "field 'mTvModelName'", TextView.class);
    target.mTvModelStage = Utils.findRequiredViewAsType(source, R.id.tv_model_stage_home, "field 'mTvModelStage'", TextView.class);
    target.onceTimeHome = Utils.findRequiredViewAsType(source, R.id.tv_once_time_home, "field 'onceTimeHome'", TextView.class);
    target.weekTvHome = Utils.findRequiredViewAsType(source, R.id.tv_week_home, "field 'weekTvHome'", TextView.class);
    target.activeModel = Utils.findRequiredViewAsType(source, R.id.tv_active_model, "field 'activeModel'", TextView.class);
    target.modelUseless = Utils.findRequiredViewAsType(source, R.id.tv_model_useless, "field 'modelUseless'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelAdapter.MessageViewHolder target = this.target;
    // A null target here means unbind has already run, so a repeat call is reported as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvModelPic = null;
    target.mTvModelName = null;
    target.mTvModelStage = null;
    target.onceTimeHome = null;
    target.weekTvHome = null;
    target.activeModel = null;
    target.modelUseless = null;
    target.mLlBg = null;
    target.recyclerView = null;
  }
}
