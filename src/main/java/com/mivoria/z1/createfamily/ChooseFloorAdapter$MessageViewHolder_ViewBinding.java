/*
 * Binds the floor label and the clickable root of a ChooseFloorAdapter row holder. unbind clears
 * both and may run once only.
 */
package com.mivoria.z1.createfamily;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

/**
 *@description : 家庭创建楼层页——楼层（绑定）
 */
public class ChooseFloorAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private ChooseFloorAdapter.MessageViewHolder target;

  public ChooseFloorAdapter$MessageViewHolder_ViewBinding(ChooseFloorAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, with the field named in the message.
    target.mTvChannelKey = Utils.findRequiredViewAsType(source, R.id.tv_channel_key, "field 'mTvChannelKey'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseFloorAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so calling unbind again throws instead of nulling twice.
    this.target = null;

    target.mTvChannelKey = null;
    target.root = null;
  }
}
