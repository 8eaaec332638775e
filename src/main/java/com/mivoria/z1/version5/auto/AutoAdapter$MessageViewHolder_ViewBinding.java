/*
 * Connects the five views of an AutoAdapter.MessageViewHolder to its fields by looking each one up
 * by id in the item's root view, and lets them be released again: the constructor fills the fields
 * and unbind clears them.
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
import com.mivoria.z1.view.SwitchView;

public class AutoAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private AutoAdapter.MessageViewHolder target;

  @UiThread
  public AutoAdapter$MessageViewHolder_ViewBinding(AutoAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or its view is not of the given
    // type, so the item layout must hold all five ids.
    target.autoIcon = Utils.findRequiredViewAsType(source, R.id.iv_auto_icon, "field 'autoIcon'", ImageView.class);
    target.autoName = Utils.findRequiredViewAsType(source, R.id.tv_auto_name, "field 'autoName'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", RelativeLayout.class);
    target.timeOpenCb = Utils.findRequiredViewAsType(source, R.id.stv_third, "field 'timeOpenCb'", SwitchView.class);
    target.playIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'playIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoAdapter.MessageViewHolder target = this.target;
    // unbind may run only once per binding: the target reference is cleared before the fields, so
    // a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoIcon = null;
    target.autoName = null;
    target.mLlBg = null;
    target.timeOpenCb = null;
    target.playIv = null;
  }
}
