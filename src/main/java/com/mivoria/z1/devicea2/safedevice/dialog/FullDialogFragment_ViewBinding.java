/*
 * Binds FullDialogFragment's four view fields from the inflated layout by ID and clears them on
 * unbind. Each lookup needs the view to exist with the given type, or ButterKnife throws an error
 * naming the field. unbind may run only once, because a second call finds target null and throws.
 */
package com.mivoria.z1.devicea2.safedevice.dialog;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;
import com.mivoria.z1.view.LoadMoreRecyclerView;

public class FullDialogFragment_ViewBinding implements Unbinder {
  private FullDialogFragment target;

  public FullDialogFragment_ViewBinding(FullDialogFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dialog_cancel_ok = Utils.findRequiredViewAsType(source, R.id.dialog_cancel_ok, "field 'dialog_cancel_ok'", ImageView.class);
    target.mLogRecycler = Utils.findRequiredViewAsType(source, R.id.log_recyclerview, "field 'mLogRecycler'", LoadMoreRecyclerView.class);
    target.iv_alert_color = Utils.findRequiredViewAsType(source, R.id.iv_alert_color, "field 'iv_alert_color'", ImageView.class);
  }

  @Override
  public void unbind() {
    FullDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at once; the fields are then nulled
    // so the fragment stops referencing the old views.
    this.target = null;

    target.toolbar = null;
    target.dialog_cancel_ok = null;
    target.mLogRecycler = null;
    target.iv_alert_color = null;
  }
}
