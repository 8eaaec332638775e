/*
 * Wires the view fields of the all-devices row holder to views in its inflated layout, and clears
 * them again. The constructor looks up five views by id inside `source`, casts each to its
 * declared type, and stores it on the holder. `ButterKnife.bind` in the holder's constructor calls
 * this constructor. `unbind` may then be called once to drop those references.
 */
package com.mivoria.z1.version5.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.view.magicindicator.MagicIndicator;

public class HomepagerRecycleAdapter$TypeAllDeviceHolder_ViewBinding implements Unbinder {
  private HomepagerRecycleAdapter.TypeAllDeviceHolder target;

  @UiThread
  public HomepagerRecycleAdapter$TypeAllDeviceHolder_ViewBinding(
      HomepagerRecycleAdapter.TypeAllDeviceHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from `source` or the view has another type,
    // so the layout and these ids must change together.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ScrollViewPager.class);
    target.mTvMoreRoom = Utils.findRequiredViewAsType(source, R.id.tv_more_room, "field 'mTvMoreRoom'", TextView.class);
    target.mLlMoreRoom = Utils.findRequiredViewAsType(source, R.id.ll_more_room, "field 'mLlMoreRoom'", LinearLayout.class);
    target.mIvRoomOrFloor = Utils.findRequiredViewAsType(source, R.id.iv_room_or_floor, "field 'mIvRoomOrFloor'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomepagerRecycleAdapter.TypeAllDeviceHolder target = this.target;
    // A second `unbind` call fails here, because the first call already nulled `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.mViewPager = null;
    target.mTvMoreRoom = null;
    target.mLlMoreRoom = null;
    target.mIvRoomOrFloor = null;
  }
}
