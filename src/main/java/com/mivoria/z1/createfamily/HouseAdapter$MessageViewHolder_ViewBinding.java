/*
 * Connects a HouseAdapter.MessageViewHolder to its row views. The constructor looks up the image,
 * the label and the background container by id in the inflated row and assigns them to the
 * holder's fields, failing with the quoted field name if one is missing or has another type.
 * unbind clears those fields and the stored holder, so a second call throws IllegalStateException.
 */
package com.mivoria.z1.createfamily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class HouseAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private HouseAdapter.MessageViewHolder target;

  @UiThread
  public HouseAdapter$MessageViewHolder_ViewBinding(HouseAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mIvHousePic = Utils.findRequiredViewAsType(source, R.id.iv_house_type_pic, "field 'mIvHousePic'", ImageView.class);
    target.mTvHouseYype = Utils.findRequiredViewAsType(source, R.id.tv_house_type, "field 'mTvHouseYype'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHousePic = null;
    target.mTvHouseYype = null;
    target.mLlBg = null;
  }
}
