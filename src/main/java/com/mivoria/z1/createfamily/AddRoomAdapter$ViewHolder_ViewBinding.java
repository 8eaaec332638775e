/*
 * Binds the four views of an AddRoomAdapter row holder by id and type. unbind clears them, and it
 * may run once only.
 */
package com.mivoria.z1.createfamily;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

/**
 *@description : 家庭创建设备房间页——房间（适配器-绑定）
 */
public class AddRoomAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddRoomAdapter.ViewHolder target;

  public AddRoomAdapter$ViewHolder_ViewBinding(AddRoomAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.mIvPositon = Utils.findRequiredViewAsType(source, R.id.iv_position, "field 'mIvPositon'", ImageView.class);
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mTvPosition'", TextView.class);
    target.mIvPositonChoose = Utils.findRequiredViewAsType(source, R.id.iv_position_choose, "field 'mIvPositonChoose'", ImageView.class);
    target.mRlPosition = Utils.findRequiredViewAsType(source, R.id.rl_position, "field 'mRlPosition'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AddRoomAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a second unbind call hits the
    // exception above.
    this.target = null;

    target.mIvPositon = null;
    target.mTvPosition = null;
    target.mIvPositonChoose = null;
    target.mRlPosition = null;
  }
}
