/*
 * Connects a TypeRecommendHolder to its carousel and caption views, and drops those references
 * when unbound.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;
import com.mivoria.z1.version5.find.BannerViewPager;

public class FindRecycleAdapter$TypeRecommendHolder_ViewBinding implements Unbinder {
  private FindRecycleAdapter.TypeRecommendHolder target;

  public FindRecycleAdapter$TypeRecommendHolder_ViewBinding(
      FindRecycleAdapter.TypeRecommendHolder target, View source) {
    this.target = target;

    // The banner view must be a BannerViewPager; a missing id or a different type stops binding
    // with an error that names the field.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerViewPager.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    FindRecycleAdapter.TypeRecommendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes every later unbind call fail at the check above.
    this.target = null;

    target.banner = null;
    target.tv_title = null;
  }
}
