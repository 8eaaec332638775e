/*
 * Connects the four view fields of FloorChangeAdapter's MessageViewHolder to their views in an
 * inflated item, looked up by id. The constructor fails if a required view is missing or has
 * another type. unbind nulls the fields and the holder reference, and a second unbind throws
 * IllegalStateException.
 */
package com.mivoria.z1.createfamily.floor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class FloorChangeAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private FloorChangeAdapter.MessageViewHolder target;

  public FloorChangeAdapter$MessageViewHolder_ViewBinding(FloorChangeAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.title_img = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'title_img'", ImageView.class);
    target.itemTextView = Utils.findRequiredViewAsType(source, R.id.tv_ranking_title_item, "field 'itemTextView'", TextView.class);
    target.tv_bottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tv_bottom'", TextView.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FloorChangeAdapter.MessageViewHolder target = this.target;
    // Clearing target first marks the binding as used, so any later unbind call reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_img = null;
    target.itemTextView = null;
    target.tv_bottom = null;
    target.ll_top = null;
  }
}
