/*
 * Binds the single nested `RecyclerView` of the safe-and-camera row holder by id when the holder
 * is built, and nulls it on `unbind`. Like the other row bindings, it allows only one `unbind`
 * call.
 */
package com.mivoria.z1.version5.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class HomepagerRecycleAdapter$TypeSafeAndCameraHolder_ViewBinding implements Unbinder {
  private HomepagerRecycleAdapter.TypeSafeAndCameraHolder target;

  @UiThread
  public HomepagerRecycleAdapter$TypeSafeAndCameraHolder_ViewBinding(
      HomepagerRecycleAdapter.TypeSafeAndCameraHolder target, View source) {
    this.target = target;

    // The category row's binding uses this same id, so both row layouts must contain a
    // `RecyclerView` with it.
    target.rvtype = Utils.findRequiredViewAsType(source, R.id.rv_homepageradapter_artist, "field 'rvtype'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomepagerRecycleAdapter.TypeSafeAndCameraHolder target = this.target;
    // Clearing `target` first makes a repeated `unbind` throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvtype = null;
  }
}
