/*
 * Binds the DeviceTagAdapter row holder's icon ImageView and label TextView to the views with
 * matching ids in the row, and clears both on unbind. The constructor fills the fields, and unbind
 * nulls them.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class DeviceTagAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private DeviceTagAdapter.MessageViewHolder target;

  public DeviceTagAdapter$MessageViewHolder_ViewBinding(DeviceTagAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mIvHousePic = Utils.findRequiredViewAsType(source, R.id.iv_house_type_pic, "field 'mIvHousePic'", ImageView.class);
    target.mTvHouseYype = Utils.findRequiredViewAsType(source, R.id.tv_house_type, "field 'mTvHouseYype'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceTagAdapter.MessageViewHolder target = this.target;
    // The first unbind sets target to null, so any later call throws here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHousePic = null;
    target.mTvHouseYype = null;
  }
}
