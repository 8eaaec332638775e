/*
 * Connects a TypePDGHolder to the nested list and "see all" label in its row layout, and releases
 * them on unbind.
 */
package com.mivoria.z1.version5.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class FindRecycleAdapter$TypePDGHolder_ViewBinding implements Unbinder {
  private FindRecycleAdapter.TypePDGHolder target;

  public FindRecycleAdapter$TypePDGHolder_ViewBinding(FindRecycleAdapter.TypePDGHolder target,
      View source) {
    this.target = target;

    // The same ids as the latest row are used, so the item_pdg layout must contain both of them.
    target.rvtype = Utils.findRequiredViewAsType(source, R.id.rv_homepageradapter_artist, "field 'rvtype'", RecyclerView.class);
    target.seeAllTv = Utils.findRequiredViewAsType(source, R.id.tv_see_all, "field 'seeAllTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FindRecycleAdapter.TypePDGHolder target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvtype = null;
    target.seeAllTv = null;
  }
}
