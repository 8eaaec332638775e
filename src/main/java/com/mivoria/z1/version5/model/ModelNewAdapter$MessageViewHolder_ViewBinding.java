/*
 * Binds the seven view fields of ModelNewAdapter.MessageViewHolder to child views of one inflated
 * row and later releases them. The constructor resolves each id under source and stores the view
 * in the holder. unbind() detaches this object from the holder, nulls the same fields, and may run
 * only once per binding.
 */
package com.mivoria.z1.version5.model;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;

/**
 * ButterKnife.bind finds this class by the holder's binary class name plus _ViewBinding and calls
 * the (holder, View) constructor reflectively, so the class name and that signature must stay in
 * step with the holder.
 */
public class ModelNewAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    private ModelNewAdapter.MessageViewHolder target;

    @UiThread
    public ModelNewAdapter$MessageViewHolder_ViewBinding(ModelNewAdapter.MessageViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, with the quoted field name in its message,
        // when the id is absent from the row or the view is not of the given class.
        target.mIvModelPic = Utils.findRequiredViewAsType(source, R.id.iv_model_type_pic, "field 'mIvModelPic'", ImageView.class);
        target.mTvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name_home, "field 'mTvModelName'", TextView.class);
        target.mTvModelStage = Utils.findRequiredViewAsType(source, R.id.tv_model_stage_home, "field 'mTvModelStage'", TextView.class);
        target.onceTimeHome = Utils.findRequiredViewAsType(source, R.id.tv_once_time_home, "field 'onceTimeHome'", TextView.class);
        target.weekTvHome = Utils.findRequiredViewAsType(source, R.id.tv_week_home, "field 'weekTvHome'", TextView.class);
        target.activeModel = Utils.findRequiredViewAsType(source, R.id.tv_active_model, "field 'activeModel'", TextView.class);
        target.mLlBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLlBg'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModelNewAdapter.MessageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind() fail the check above instead
        // of nulling the fields again.
        this.target = null;

        target.mIvModelPic = null;
        target.mTvModelName = null;
        target.mTvModelStage = null;
        target.onceTimeHome = null;
        target.weekTvHome = null;
        target.activeModel = null;
        target.mLlBg = null;
    }
}
