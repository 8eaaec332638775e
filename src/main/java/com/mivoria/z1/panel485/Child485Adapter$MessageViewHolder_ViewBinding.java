/*
 * Connects the three views of a Child485Adapter row to that holder's fields, and clears them again
 * on unbind. Each lookup by id fails with an exception naming the field when the view is missing
 * or of another type.
 */
package com.mivoria.z1.panel485;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class Child485Adapter$MessageViewHolder_ViewBinding implements Unbinder {
  private Child485Adapter.MessageViewHolder target;

  @UiThread
  public Child485Adapter$MessageViewHolder_ViewBinding(Child485Adapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mIvHousePic = Utils.findRequiredViewAsType(source, R.id.iv_deng_guang, "field 'mIvHousePic'", ImageView.class);
    target.mTvHouseYype = Utils.findRequiredViewAsType(source, R.id.tv_deng_guang, "field 'mTvHouseYype'", TextView.class);
    target.mLlBg = Utils.findRequiredViewAsType(source, R.id.iv_deng_guang_mark, "field 'mLlBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    Child485Adapter.MessageViewHolder target = this.target;
    // target is cleared before the fields, so any later unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHousePic = null;
    target.mTvHouseYype = null;
    target.mLlBg = null;
  }
}
