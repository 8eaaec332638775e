/*
 * Looks up the four views of a device row inside its item view by id and stores each in the
 * matching field of an AutoDeviceAdapter.MessageViewHolder. Each lookup fails at once if the view
 * is missing or of another type. unbind later clears those fields, and it can do so only once.
 */
package com.mivoria.z1.version5.auto;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class AutoDeviceAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null afterwards marks the bindings as cleared.
   */
  private AutoDeviceAdapter.MessageViewHolder target;

  @UiThread
  public AutoDeviceAdapter$MessageViewHolder_ViewBinding(AutoDeviceAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.tv_child_device, "field 'deviceName'", TextView.class);
    target.devicePosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'devicePosition'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.rl_device_child, "field 'mLlBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoDeviceAdapter.MessageViewHolder target = this.target;
    // A second unbind call ends here, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.deviceName = null;
    target.devicePosition = null;
    target.mLlBg = null;
  }
}
