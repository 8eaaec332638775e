/*
 * Connects a ChannelBindAdapter.MessageViewHolder to the views of its row. The constructor looks
 * up the key text, value text, icon and value container by id and stores them in the holder's
 * fields, and unbind sets those fields back to null. unbind works once per instance; a second call
 * finds target already cleared and throws IllegalStateException.
 */
package com.mivoria.z1.version5.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class ChannelBindAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private ChannelBindAdapter.MessageViewHolder target;

  public ChannelBindAdapter$MessageViewHolder_ViewBinding(ChannelBindAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view has another type;
    // the quoted field name is used only in that error.
    target.mTvChannelKey = Utils.findRequiredViewAsType(source, R.id.tv_channel_key, "field 'mTvChannelKey'", TextView.class);
    target.mTvChannelValue = Utils.findRequiredViewAsType(source, R.id.tv_channel_value, "field 'mTvChannelValue'", TextView.class);
    target.mIvChannelValue = Utils.findRequiredViewAsType(source, R.id.iv_channel_value, "field 'mIvChannelValue'", ImageView.class);
    target.mRlChannelValue = Utils.findRequiredViewAsType(source, R.id.rl_channel_value, "field 'mRlChannelValue'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChannelBindAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChannelKey = null;
    target.mTvChannelValue = null;
    target.mIvChannelValue = null;
    target.mRlChannelValue = null;
  }
}
