/*
 * Connects a TypeLatestHolder to the list and "see all" label found in its row layout, and
 * releases those references on unbind.
 */
package com.mivoria.z1.version5.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class FindRecycleAdapter$TypeLatestHolder_ViewBinding implements Unbinder {
  private FindRecycleAdapter.TypeLatestHolder target;

  public FindRecycleAdapter$TypeLatestHolder_ViewBinding(FindRecycleAdapter.TypeLatestHolder target,
      View source) {
    this.target = target;

    // Each lookup must find a view with that id and type; the quoted field text names the field in
    // the error raised otherwise.
    target.rvtype = Utils.findRequiredViewAsType(source, R.id.rv_homepageradapter_artist, "field 'rvtype'", RecyclerView.class);
    target.seeAllTv = Utils.findRequiredViewAsType(source, R.id.tv_see_all, "field 'seeAllTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FindRecycleAdapter.TypeLatestHolder target = this.target;
    // A second unbind fails here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvtype = null;
    target.seeAllTv = null;
  }
}
