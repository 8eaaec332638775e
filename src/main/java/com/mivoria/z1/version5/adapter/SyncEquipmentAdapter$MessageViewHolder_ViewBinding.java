/*
 * Butter Knife style binder that finds the sync-equipment row's text view and background layout by
 * resource id, stores them in the holder's fields, and nulls those fields again on unbind.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class SyncEquipmentAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private SyncEquipmentAdapter.MessageViewHolder target;

  public SyncEquipmentAdapter$MessageViewHolder_ViewBinding(SyncEquipmentAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mTvHouseYype = Utils.findRequiredViewAsType(source, R.id.tv_house_type, "field 'mTvHouseYype'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SyncEquipmentAdapter.MessageViewHolder target = this.target;
    // A second unbind call fails here, because the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHouseYype = null;
    target.mLlBg = null;
  }
}
