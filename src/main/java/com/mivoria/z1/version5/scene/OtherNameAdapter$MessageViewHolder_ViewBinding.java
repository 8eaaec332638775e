/*
 * Fills and clears the four view fields of an OtherNameAdapter.MessageViewHolder. The constructor
 * looks each one up by id in the given row view and casts it to the declared type. unbind() nulls
 * every field and drops the holder reference, so a binding can be cleared only once.
 */
package com.mivoria.z1.version5.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class OtherNameAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private OtherNameAdapter.MessageViewHolder target;

  @UiThread
  public OtherNameAdapter$MessageViewHolder_ViewBinding(OtherNameAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent from
    // the row view or the view found has a different type.
    target.mTvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name_home, "field 'mTvModelName'", TextView.class);
    target.mTvModelAddress = Utils.findRequiredViewAsType(source, R.id.tv_model_address, "field 'mTvModelAddress'", TextView.class);
    target.mTvModelAlias = Utils.findRequiredViewAsType(source, R.id.tv_model_alias, "field 'mTvModelAlias'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherNameAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvModelName = null;
    target.mTvModelAddress = null;
    target.mTvModelAlias = null;
    target.mLlBg = null;
  }
}
