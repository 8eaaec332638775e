/*
 * Binds the four views of a package row into a MessageViewHolder by id, checking each view's type;
 * unbind drops those references again.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class UpgradeSmsAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private UpgradeSmsAdapter.MessageViewHolder target;

  public UpgradeSmsAdapter$MessageViewHolder_ViewBinding(UpgradeSmsAdapter.MessageViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so both row layouts the adapter inflates must contain all four ids.
    target.messageNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_message_number, "field 'messageNumberTv'", TextView.class);
    target.moneyNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_money_number, "field 'moneyNumberTv'", TextView.class);
    target.messageDiscountTv = Utils.findRequiredViewAsType(source, R.id.tv_message_discount, "field 'messageDiscountTv'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UpgradeSmsAdapter.MessageViewHolder target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageNumberTv = null;
    target.moneyNumberTv = null;
    target.messageDiscountTv = null;
    target.mLlBg = null;
  }
}
