/*
 * Wires a TriggerConditionAdapter.MessageViewHolder to the views inside one inflated list row, and
 * later releases them. The constructor looks up six child views by id and stores them in the
 * holder's fields. unbind clears those fields and may run only once: a second call finds no target
 * and throws.
 */
package com.mivoria.z1.version5.auto;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class TriggerConditionAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private TriggerConditionAdapter.MessageViewHolder target;

  /**
   * Each lookup requires a view under that id with the given class. The quoted field name is used
   * in the error raised when the view is missing or of another type.
   */
  public TriggerConditionAdapter$MessageViewHolder_ViewBinding(TriggerConditionAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.tv_child_device, "field 'deviceName'", TextView.class);
    target.deviceState = Utils.findRequiredViewAsType(source, R.id.tv_child_device_state, "field 'deviceState'", TextView.class);
    target.devicePosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'devicePosition'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.rl_device_child, "field 'mLlBg'", RelativeLayout.class);
    target.deleteRl = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'deleteRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TriggerConditionAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated unbind fails at the
    // check above.
    this.target = null;

    target.icon = null;
    target.deviceName = null;
    target.deviceState = null;
    target.devicePosition = null;
    target.mLlBg = null;
    target.deleteRl = null;
  }
}
