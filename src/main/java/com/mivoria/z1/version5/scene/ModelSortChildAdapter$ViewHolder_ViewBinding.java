/*
 * Wires the four view fields of a ModelSortChildAdapter.ViewHolder to views looked up by id in the
 * row's layout, and clears them again on unbind. findRequiredViewAsType fails at bind time if a
 * view is missing or has the wrong type, and names the field in its message.
 */
package com.mivoria.z1.version5.scene;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class ModelSortChildAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ModelSortChildAdapter.ViewHolder target;

  public ModelSortChildAdapter$ViewHolder_ViewBinding(ModelSortChildAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_child_device, "field 'title'", TextView.class);
    target.devicePosition = Utils.findRequiredViewAsType(source, R.id.tv_child_device_position, "field 'devicePosition'", TextView.class);
    target.childRl = Utils.findRequiredViewAsType(source, R.id.ll_device_detail_top, "field 'childRl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ModelSortChildAdapter.ViewHolder target = this.target;
    // The target is read and set to null before the fields are cleared, so a second unbind call
    // finds null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.devicePosition = null;
    target.childRl = null;
  }
}
