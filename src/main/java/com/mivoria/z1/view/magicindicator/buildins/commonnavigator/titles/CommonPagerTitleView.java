/*
 * Wraps one content view, centred in this FrameLayout, and exposes the content's horizontal edges
 * so LinePagerIndicator can fit its line to them in wrap-content mode. The four page callbacks
 * have no logic of their own: each is relayed only when a listener is set, and is otherwise
 * dropped.
 */
package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title made of any content view, centred; the page changes are passed on to the
 * OnPagerTitleChangeListener so the caller can restyle its content.
 */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {

    public interface OnPagerTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    private OnPagerTitleChangeListener listener;
    private View contentView;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        // Removing first keeps exactly one child, the one the edge getters read.
        removeAllViews();
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Left edge of the content, in this view's parent's coordinates.
     */
    public int getContentLeft() {
        // contentView.getLeft() is relative to this view, so adding getLeft() moves it into the
        // parent's coordinates: a title at 200 with its content at 30 gives 230. Without content
        // the title's own edge is returned.
        return contentView == null ? getLeft() : getLeft() + contentView.getLeft();
    }

    public int getContentRight() {
        // Offset by getLeft(), not getRight(), because the child's right edge is also measured
        // from this view's left edge: title at 200 with content right at 70 gives 270.
        return contentView == null ? getRight() : getLeft() + contentView.getRight();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) {
            listener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) {
            listener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}
