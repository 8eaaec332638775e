/*
 * Binds the six view fields of a condition row holder to views in the inflated row by resource id,
 * and sets them back to null on unbind. ButterKnife.bind in the holder's constructor finds this
 * class by the holder's class name and creates it. The binding keeps a reference to the holder
 * until unbind runs.
 */
package com.mivoria.z1.version5.auto;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class AutoExecConditionAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private AutoExecConditionAdapter.MessageViewHolder target;

  public AutoExecConditionAdapter$MessageViewHolder_ViewBinding(AutoExecConditionAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field if the row layout lacks that id or
    // the view has another type. The layout must therefore contain all six views.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.tv_child_device, "field 'deviceName'", TextView.class);
    target.deviceState = Utils.findRequiredViewAsType(source, R.id.tv_child_device_state, "field 'deviceState'", TextView.class);
    target.devicePosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'devicePosition'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.rl_device_child, "field 'mLlBg'", RelativeLayout.class);
    target.deleteRl = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'deleteRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AutoExecConditionAdapter.MessageViewHolder target = this.target;
    // Unbind may run only once; a second call throws. The target is cleared before the fields are
    // nulled, so the holder's views are no longer reachable through this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.deviceName = null;
    target.deviceState = null;
    target.devicePosition = null;
    target.mLlBg = null;
    target.deleteRl = null;
  }
}
