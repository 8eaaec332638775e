/*
 * Binds the four row views of a FloorRoomChooseAdapter holder by id, failing when an id is absent
 * or has another view type. unbind nulls those references and the stored target, so the row's
 * views are no longer held through the holder.
 */
package com.mivoria.z1.createfamily.floor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class FloorRoomChooseAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private FloorRoomChooseAdapter.MessageViewHolder target;

  @UiThread
  public FloorRoomChooseAdapter$MessageViewHolder_ViewBinding(
      FloorRoomChooseAdapter.MessageViewHolder target, View source) {
    this.target = target;

    // Uses the same row ids as the other floor adapter, since both inflate
    // item_choose_floor_room_type.
    target.mIvHousePic = Utils.findRequiredViewAsType(source, R.id.iv_house_type_pic, "field 'mIvHousePic'", ImageView.class);
    target.mTvHouseYype = Utils.findRequiredViewAsType(source, R.id.tv_house_type, "field 'mTvHouseYype'", TextView.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FloorRoomChooseAdapter.MessageViewHolder target = this.target;
    // Clearing target first means a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHousePic = null;
    target.mTvHouseYype = null;
    target.mTvDelete = null;
    target.mLlBg = null;
  }
}
