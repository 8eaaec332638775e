/*
 * Binds the DeviceTypeChooseAdapter row holder's label TextView and background LinearLayout to
 * views found by id. Each lookup is required, so a layout without either id fails when the holder
 * is built. unbind nulls both fields and works once.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class DeviceTypeChooseAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private DeviceTypeChooseAdapter.MessageViewHolder target;

  public DeviceTypeChooseAdapter$MessageViewHolder_ViewBinding(
      DeviceTypeChooseAdapter.MessageViewHolder target, View source) {
    this.target = target;

    target.mTvHouseYype = Utils.findRequiredViewAsType(source, R.id.tv_house_type, "field 'mTvHouseYype'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceTypeChooseAdapter.MessageViewHolder target = this.target;
    // Repeated unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHouseYype = null;
    target.mLlBg = null;
  }
}
