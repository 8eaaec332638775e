/*
 * Fills and clears the eight view fields of a TimeManagerAdapter.MessageViewHolder. The
 * constructor finds each view by id in the given row and casts it to its declared type, including
 * the app's own SwitchView. unbind() nulls every field and the holder reference, and a second
 * unbind() throws IllegalStateException.
 */
package com.mivoria.z1.version5.time;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;
import com.mivoria.z1.view.SwitchView;

public class TimeManagerAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private TimeManagerAdapter.MessageViewHolder target;

  @UiThread
  public TimeManagerAdapter$MessageViewHolder_ViewBinding(TimeManagerAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mIvModelPic = Utils.findRequiredViewAsType(source, R.id.iv_model_type_pic, "field 'mIvModelPic'", ImageView.class);
    target.mTvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name_home, "field 'mTvModelName'", TextView.class);
    // mTvModelZiName is bound to R.id.tv_model_name, while mTvModelName takes
    // R.id.tv_model_name_home, so these two ids must not be swapped in the layout.
    target.mTvModelZiName = Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'mTvModelZiName'", TextView.class);
    target.mTvModelStage = Utils.findRequiredViewAsType(source, R.id.tv_model_stage_home, "field 'mTvModelStage'", TextView.class);
    target.onceTimeHome = Utils.findRequiredViewAsType(source, R.id.tv_once_time_home, "field 'onceTimeHome'", TextView.class);
    target.weekTvHome = Utils.findRequiredViewAsType(source, R.id.tv_week_home, "field 'weekTvHome'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", RelativeLayout.class);
    target.timeOpenCb = Utils.findRequiredViewAsType(source, R.id.stv_third, "field 'timeOpenCb'", SwitchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeManagerAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the null check above reject any later call.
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
