/*
 * Binds, and later clears, the four view fields of FindDetailAdapter.MessageViewHolder for
 * ButterKnife. The constructor looks each one up by id in the item view and casts it, and unbind
 * nulls those fields and the stored target.
 */
package com.mivoria.z1.version5.find;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.z1.R;
import com.mivoria.z1.view.RoundImageView;

// ButterKnife finds this binding by the holder's binary class name plus "_ViewBinding"
public class FindDetailAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    private FindDetailAdapter.MessageViewHolder target;

    @UiThread
    public FindDetailAdapter$MessageViewHolder_ViewBinding(FindDetailAdapter.MessageViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field if the item view lacks one
        // of these ids or the view has a different type.
        target.mIvModelPic = Utils.findRequiredViewAsType(source, R.id.iv_model_type_pic, "field 'mIvModelPic'", RoundImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.mPageviewTv = Utils.findRequiredViewAsType(source, R.id.tv_pageview, "field 'mPageviewTv'", TextView.class);
        target.mLikesTv = Utils.findRequiredViewAsType(source, R.id.tv_likes, "field 'mLikesTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindDetailAdapter.MessageViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of quietly succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvModelPic=null;
        target.mTitleTv=null;
        target.mPageviewTv=null;
        target.mLikesTv=null;

    }
}
