/*
 * Connects a TypeTopsliderHolder to its background layout and top carousel, and clears both
 * references on unbind.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;
import com.mivoria.z1.version5.find.BannerViewPager;

public class FindRecycleAdapter$TypeTopsliderHolder_ViewBinding implements Unbinder {
  private FindRecycleAdapter.TypeTopsliderHolder target;

  public FindRecycleAdapter$TypeTopsliderHolder_ViewBinding(
      FindRecycleAdapter.TypeTopsliderHolder target, View source) {
    this.target = target;

    // Any layout bound to this holder, including fragment_weather, must contain both rl_bg_pic and
    // cb_top_banner.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_bg_pic, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mTopBanner = Utils.findRequiredViewAsType(source, R.id.cb_top_banner, "field 'mTopBanner'", BannerViewPager.class);
  }

  @Override
  public void unbind() {
    FindRecycleAdapter.TypeTopsliderHolder target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeLayout = null;
    target.mTopBanner = null;
  }
}
