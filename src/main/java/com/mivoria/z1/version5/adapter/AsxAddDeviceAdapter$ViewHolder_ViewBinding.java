/*
 * Connects the four annotated fields of AsxAddDeviceAdapter.ViewHolder to views found by id in the
 * item view, and clears them again on unbind. Each lookup uses ButterKnife's
 * findRequiredViewAsType, which fails if the id is absent or the view has the wrong type, and
 * names the field in its message.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class AsxAddDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AsxAddDeviceAdapter.ViewHolder target;

  public AsxAddDeviceAdapter$ViewHolder_ViewBinding(AsxAddDeviceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mIvPositon = Utils.findRequiredViewAsType(source, R.id.iv_position, "field 'mIvPositon'", ImageView.class);
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mTvPosition'", TextView.class);
    target.mRlPosition = Utils.findRequiredViewAsType(source, R.id.rl_position, "field 'mRlPosition'", RelativeLayout.class);
    target.mTitleRemark = Utils.findRequiredViewAsType(source, R.id.tv_title_remark, "field 'mTitleRemark'", TextView.class);
  }

  @Override
  public void unbind() {
    AsxAddDeviceAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because target is set to null on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPositon = null;
    target.mTvPosition = null;
    target.mRlPosition = null;
    target.mTitleRemark = null;
  }
}
