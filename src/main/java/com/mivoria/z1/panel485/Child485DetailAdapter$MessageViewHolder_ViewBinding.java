/*
 * Binds the three views of a Child485DetailAdapter row, found by id in the row's view, to the
 * holder's fields, and nulls them on unbind. A missing view, or one of another type, stops binding
 * with an exception that names the field.
 */
package com.mivoria.z1.panel485;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class Child485DetailAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private Child485DetailAdapter.MessageViewHolder target;

  @UiThread
  public Child485DetailAdapter$MessageViewHolder_ViewBinding(
      Child485DetailAdapter.MessageViewHolder target, View source) {
    this.target = target;

    target.mIvHousePic = Utils.findRequiredViewAsType(source, R.id.iv_deng_guang, "field 'mIvHousePic'", ImageView.class);
    target.mTvHouseYype = Utils.findRequiredViewAsType(source, R.id.tv_deng_guang, "field 'mTvHouseYype'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.iv_deng_guang_mark, "field 'mLlBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    Child485DetailAdapter.MessageViewHolder target = this.target;
    // target is set to null before the fields, so a second unbind throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHousePic = null;
    target.mTvHouseYype = null;
    target.mLlBg = null;
  }
}
