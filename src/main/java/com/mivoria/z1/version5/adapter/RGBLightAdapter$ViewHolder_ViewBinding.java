/*
 * Connects a RGBLightAdapter.ViewHolder to its item layout. The constructor finds the relative
 * layout and the text view by id under the given root view and stores them in the holder, and
 * unbind sets both fields back to null.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class RGBLightAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RGBLightAdapter.ViewHolder target;

  public RGBLightAdapter$ViewHolder_ViewBinding(RGBLightAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mRlPosition = Utils.findRequiredViewAsType(source, R.id.rl_position, "field 'mRlPosition'", RelativeLayout.class);
    target.tv_color = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tv_color'", TextView.class);
  }

  @Override
  public void unbind() {
    RGBLightAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlPosition = null;
    target.tv_color = null;
  }
}
