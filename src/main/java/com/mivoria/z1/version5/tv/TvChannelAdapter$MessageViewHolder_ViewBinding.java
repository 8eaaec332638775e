/*
 * Looks up the four child views of one channel row by resource id, stores them in the holder's
 * fields, and sets them back to null on unbind. findRequiredViewAsType throws when an id is absent
 * from the row view or the view has another class, so the layout must keep all four ids with these
 * view types.
 */
package com.mivoria.z1.version5.tv;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class TvChannelAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private TvChannelAdapter.MessageViewHolder target;

  @UiThread
  public TvChannelAdapter$MessageViewHolder_ViewBinding(TvChannelAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mIvChannelAdd = Utils.findRequiredViewAsType(source, R.id.iv_channel_add, "field 'mIvChannelAdd'", ImageView.class);
    target.mTvChannelControl = Utils.findRequiredViewAsType(source, R.id.tv_channel_control, "field 'mTvChannelControl'", TextView.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    target.mTvChannelVoice = Utils.findRequiredViewAsType(source, R.id.tv_channel_voice, "field 'mTvChannelVoice'", TextView.class);
  }

  @Override
  public void unbind() {
    TvChannelAdapter.MessageViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvChannelAdd = null;
    target.mTvChannelControl = null;
    target.mTvDelete = null;
    target.mTvChannelVoice = null;
  }
}
