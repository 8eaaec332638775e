/*
 * Connects the five view fields of AutoFunctionAdapter.MessageViewHolder to the views in each row
 * layout by resource id, and sets them back to null on unbind. ButterKnife.bind in the holder's
 * constructor finds and creates this class.
 */
package com.mivoria.z1.version5.auto;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class AutoFunctionAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    private AutoFunctionAdapter.MessageViewHolder target;

    @UiThread
    public AutoFunctionAdapter$MessageViewHolder_ViewBinding(AutoFunctionAdapter.MessageViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row layout or the view is of
        // another type. The quoted field name is used only in that error text.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.tv_child_device, "field 'deviceName'", TextView.class);
        target.devicePosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'devicePosition'", TextView.class);
        target.optionLabel = Utils.findRequiredViewAsType(source, R.id.tv_option_label, "field 'optionLabel'", TextView.class);
        target.mLlBg = Utils.findRequiredViewAsType(source, R.id.rl_device_child, "field 'mLlBg'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AutoFunctionAdapter.MessageViewHolder target = this.target;
        // target is set to null after the first unbind, so a second call throws instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.deviceName = null;
        target.devicePosition = null;
        target.optionLabel = null;
        target.mLlBg = null;
    }
}
