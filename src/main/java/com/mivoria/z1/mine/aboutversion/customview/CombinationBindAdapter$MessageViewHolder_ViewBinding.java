/*
 * Binds the view fields of a MessageViewHolder from its item view and clears them again on unbind.
 * Each lookup finds a view by id and casts it to the stated type. The quoted field name is used in
 * the error raised when a required view is missing or has the wrong type.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.customview.CombinationBindAdapter.MessageViewHolder;

public class CombinationBindAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private MessageViewHolder target;

  @UiThread
  public CombinationBindAdapter$MessageViewHolder_ViewBinding(MessageViewHolder target,
      View source) {
    this.target = target;

    target.mIvModelPic = Utils.findRequiredViewAsType(source, R.id.iv_model_type_pic, "field 'mIvModelPic'", ImageView.class);
    target.mTvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name_home, "field 'mTvModelName'", TextView.class);
    target.mTvModelStage = Utils.findRequiredViewAsType(source, R.id.tv_model_stage_home, "field 'mTvModelStage'", TextView.class);
    target.onceTimeHome = Utils.findRequiredViewAsType(source, R.id.tv_once_time_home, "field 'onceTimeHome'", TextView.class);
    target.weekTvHome = Utils.findRequiredViewAsType(source, R.id.tv_week_home, "field 'weekTvHome'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", RelativeLayout.class);
    target.timeOpenCb = Utils.findRequiredViewAsType(source, R.id.stv_third, "field 'timeOpenCb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageViewHolder target = this.target;
    // Unbinding works only once: a second call finds target already set to null below and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the holder's references to the item views, so the holder no
    // longer keeps them reachable.
    target.mIvModelPic = null;
    target.mTvModelName = null;
    target.mTvModelStage = null;
    target.onceTimeHome = null;
    target.weekTvHome = null;
    target.mLlBg = null;
    target.timeOpenCb = null;
  }
}
