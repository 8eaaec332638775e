/*
 * Fills the seven view fields of a ModelActiveAdapter row holder from the inflated row and clears
 * them again. The constructor finds each id in the given view and casts it to the field's type,
 * failing if any id is missing. unbind nulls every field and drops the target, so a second call
 * throws.
 */
package com.mivoria.z1.version5.model;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class ModelActiveAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set back to null by unbind; a null value means the bindings have
   * already been released.
   */
  private ModelActiveAdapter.MessageViewHolder target;

  @UiThread
  public ModelActiveAdapter$MessageViewHolder_ViewBinding(ModelActiveAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mIvModelPic = Utils.findRequiredViewAsType(source, R.id.iv_model_type_pic, "field 'mIvModelPic'", ImageView.class);
    target.mTvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name_home, "field 'mTvModelName'", TextView.class);
    target.mTvModelStage = Utils.findRequiredViewAsType(source, R.id.tv_model_stage_home, "field 'mTvModelStage'", TextView.class);
    target.onceTimeHome = Utils.findRequiredViewAsType(source, R.id.tv_once_time_home, "field 'onceTimeHome'", TextView.class);
    target.weekTvHome = Utils.findRequiredViewAsType(source, R.id.tv_week_home, "field 'weekTvHome'", TextView.class);
    target.activeModel = Utils.findRequiredViewAsType(source, R.id.tv_active_model, "field 'activeModel'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelActiveAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so any later unbind call hits the check above
    // and throws instead of running twice.
    this.target = null;

    target.mIvModelPic = null;
    target.mTvModelName = null;
    target.mTvModelStage = null;
    target.onceTimeHome = null;
    target.weekTvHome = null;
    target.activeModel = null;
    target.mLlBg = null;
  }
}
