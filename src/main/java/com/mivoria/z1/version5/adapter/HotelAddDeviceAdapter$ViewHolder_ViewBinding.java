/*
 * Connects the four views of a HotelAddDeviceAdapter row: icon, name, clickable container and
 * remark. unbind clears them and allows only one call.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class HotelAddDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HotelAddDeviceAdapter.ViewHolder target;

  public HotelAddDeviceAdapter$ViewHolder_ViewBinding(HotelAddDeviceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each of the four ids must be present in item_add_asx_device with the given type, or binding
    // stops with an error naming the field.
    target.mIvPositon = Utils.findRequiredViewAsType(source, R.id.iv_position, "field 'mIvPositon'", ImageView.class);
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mTvPosition'", TextView.class);
    target.mRlPosition = Utils.findRequiredViewAsType(source, R.id.rl_position, "field 'mRlPosition'", RelativeLayout.class);
    target.mTitleRemark = Utils.findRequiredViewAsType(source, R.id.tv_title_remark, "field 'mTitleRemark'", TextView.class);
  }

  @Override
  public void unbind() {
    HotelAddDeviceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw at the check above.
    this.target = null;

    target.mIvPositon = null;
    target.mTvPosition = null;
    target.mRlPosition = null;
    target.mTitleRemark = null;
  }
}
