/*
 * Butter Knife binding for RoomAdapter.MessageViewHolder: the constructor looks up the four row
 * views by id and writes them into the holder's fields, and unbind clears them again. The holder
 * calls this through ButterKnife.bind in its constructor.
 */
package com.mivoria.z1.createfamily;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class RoomAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private RoomAdapter.MessageViewHolder target;

  public RoomAdapter$MessageViewHolder_ViewBinding(RoomAdapter.MessageViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so the holder never gets a null view here.
    target.mIvHousePic = Utils.findRequiredViewAsType(source, R.id.iv_house_type_pic, "field 'mIvHousePic'", ImageView.class);
    target.mTvHouseYype = Utils.findRequiredViewAsType(source, R.id.tv_house_type, "field 'mTvHouseYype'", TextView.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RoomAdapter.MessageViewHolder target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHousePic = null;
    target.mTvHouseYype = null;
    target.mTvDelete = null;
    target.mLlBg = null;
  }
}
