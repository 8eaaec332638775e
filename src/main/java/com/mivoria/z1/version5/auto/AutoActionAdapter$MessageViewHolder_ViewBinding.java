/*
 * Connects AutoActionAdapter.MessageViewHolder to the views of one list item and later disconnects
 * it. The constructor looks up six views by id in the item view and stores each in the matching
 * holder field. unbind() clears those same fields and may run only once per binding.
 */
package com.mivoria.z1.version5.auto;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class AutoActionAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    private AutoActionAdapter.MessageViewHolder target;

    public AutoActionAdapter$MessageViewHolder_ViewBinding(AutoActionAdapter.MessageViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different class, and the
        // quoted field name goes into that error message.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.tv_child_device, "field 'deviceName'", TextView.class);
        target.deviceState = Utils.findRequiredViewAsType(source, R.id.tv_child_device_state, "field 'deviceState'", TextView.class);
        target.devicePosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'devicePosition'", TextView.class);
        target.mLlBg = Utils.findRequiredViewAsType(source, R.id.rl_device_child, "field 'mLlBg'", RelativeLayout.class);
        target.deleteRl = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'deleteRl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AutoActionAdapter.MessageViewHolder target = this.target;
        // Clearing target first makes a second unbind() fail here instead of silently running
        // again.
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
