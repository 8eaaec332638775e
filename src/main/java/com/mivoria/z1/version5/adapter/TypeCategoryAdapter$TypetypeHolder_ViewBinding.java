/*
 * Butter Knife style binder that finds the category tile's icon and label views by resource id,
 * assigns them to the holder, and clears them on unbind, after which this binder can't be used
 * again.
 */
package com.mivoria.z1.version5.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

public class TypeCategoryAdapter$TypetypeHolder_ViewBinding implements Unbinder {
  private TypeCategoryAdapter.TypetypeHolder target;

  public TypeCategoryAdapter$TypetypeHolder_ViewBinding(TypeCategoryAdapter.TypetypeHolder target,
      View source) {
    this.target = target;

    target.iv_imagetext = Utils.findRequiredViewAsType(source, R.id.iv_imagetext, "field 'iv_imagetext'", ImageView.class);
    target.tv_imagetext = Utils.findRequiredViewAsType(source, R.id.tv_imagetext, "field 'tv_imagetext'", TextView.class);
  }

  @Override
  public void unbind() {
    TypeCategoryAdapter.TypetypeHolder target = this.target;
    // A repeated unbind throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_imagetext = null;
    target.tv_imagetext = null;
  }
}
