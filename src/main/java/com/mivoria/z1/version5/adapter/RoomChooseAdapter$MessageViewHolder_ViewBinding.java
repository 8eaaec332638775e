/*
 * Wires the room row holder's four view fields to their views in the row layout, and clears them
 * again on unbind.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class RoomChooseAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private RoomChooseAdapter.MessageViewHolder target;

  /**
   * Each lookup throws an exception naming the field if the id is missing or the view has another
   * type, so a layout mismatch surfaces when the holder is created.
   */
  public RoomChooseAdapter$MessageViewHolder_ViewBinding(RoomChooseAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mIvHousePic = Utils.findRequiredViewAsType(source, R.id.iv_house_type_pic, "field 'mIvHousePic'", ImageView.class);
    target.mTvHouseYype = Utils.findRequiredViewAsType(source, R.id.tv_house_type, "field 'mTvHouseYype'", TextView.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RoomChooseAdapter.MessageViewHolder target = this.target;
    // A second unbind throws rather than passing silently, because the first unbind drops the
    // target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHousePic = null;
    target.mTvHouseYype = null;
    target.mTvDelete = null;
    target.mLlBg = null;
  }
}
