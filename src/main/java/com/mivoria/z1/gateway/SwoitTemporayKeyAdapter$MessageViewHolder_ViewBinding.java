/*
 * ButterKnife view binding for the adapter's MessageViewHolder. The constructor finds
 * tv_channel_key and root in the item view and assigns them to the holder, failing if either is
 * missing or has the wrong type. unbind clears the fields and the target.
 */
package com.mivoria.z1.gateway;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class SwoitTemporayKeyAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private SwoitTemporayKeyAdapter.MessageViewHolder target;

  public SwoitTemporayKeyAdapter$MessageViewHolder_ViewBinding(SwoitTemporayKeyAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mTvChannelKey = Utils.findRequiredViewAsType(source, R.id.tv_channel_key, "field 'mTvChannelKey'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SwoitTemporayKeyAdapter.MessageViewHolder target = this.target;
    // Bindings can be cleared only once; a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChannelKey = null;
    target.root = null;
  }
}
