/*
 * Binds the eight views of one timer-list row into a ModelTimeAdapter.MessageViewHolder and clears
 * them again. The constructor looks each view up by id under the passed root and assigns it to the
 * holder's field. unbind nulls the same fields and may run only once per binding.
 */
package com.mivoria.z1.version5.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;
import com.mivoria.z1.view.SwitchView;

public class ModelTimeAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which marks this binding as released.
   */
  private ModelTimeAdapter.MessageViewHolder target;

  public ModelTimeAdapter$MessageViewHolder_ViewBinding(ModelTimeAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here, and the quoted
    // field name goes into that error.
    target.mIvModelPic = Utils.findRequiredViewAsType(source, R.id.iv_model_type_pic, "field 'mIvModelPic'", ImageView.class);
    target.mTvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name_home, "field 'mTvModelName'", TextView.class);
    target.mTvModelZiName = Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'mTvModelZiName'", TextView.class);
    target.mTvModelStage = Utils.findRequiredViewAsType(source, R.id.tv_model_stage_home, "field 'mTvModelStage'", TextView.class);
    target.onceTimeHome = Utils.findRequiredViewAsType(source, R.id.tv_once_time_home, "field 'onceTimeHome'", TextView.class);
    target.weekTvHome = Utils.findRequiredViewAsType(source, R.id.tv_week_home, "field 'weekTvHome'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", RelativeLayout.class);
    target.timeOpenCb = Utils.findRequiredViewAsType(source, R.id.stv_third, "field 'timeOpenCb'", SwitchView.class);
  }

  @Override
  public void unbind() {
    ModelTimeAdapter.MessageViewHolder target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvModelPic = null;
    target.mTvModelName = null;
    target.mTvModelZiName = null;
    target.mTvModelStage = null;
    target.onceTimeHome = null;
    target.weekTvHome = null;
    target.mLlBg = null;
    target.timeOpenCb = null;
  }
}
