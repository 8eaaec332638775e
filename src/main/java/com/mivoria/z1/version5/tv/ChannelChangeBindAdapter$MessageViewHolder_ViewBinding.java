/*
 * Fills the two view fields of a ChannelChangeBindAdapter.MessageViewHolder by id from the row
 * view: the channel name text and the clickable row container. unbind nulls them again. A second
 * unbind on the same instance throws IllegalStateException because target is already null.
 */
package com.mivoria.z1.version5.tv;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class ChannelChangeBindAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private ChannelChangeBindAdapter.MessageViewHolder target;

  public ChannelChangeBindAdapter$MessageViewHolder_ViewBinding(
      ChannelChangeBindAdapter.MessageViewHolder target, View source) {
    this.target = target;

    target.mTvChannelKey = Utils.findRequiredViewAsType(source, R.id.tv_channel_key, "field 'mTvChannelKey'", TextView.class);
    // root must be a RelativeLayout in the row layout, or the lookup fails.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChannelChangeBindAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChannelKey = null;
    target.root = null;
  }
}
