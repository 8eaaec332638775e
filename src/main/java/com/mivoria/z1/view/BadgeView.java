/*
 * Wraps a target view in a new FrameLayout and places a rounded text badge over it. The
 * constructor styles the badge and calls attach, which puts the frame into the target's old slot.
 * applyPosition turns badgePosition and the two margins into FrameLayout gravity and margins, and
 * each setter calls it again after a change. The target must already have a ViewGroup parent when
 * the badge is built, or nothing is attached.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A small round badge laid over a target view, e.g. a message count on a tab button. The target
 * is wrapped in a FrameLayout that takes its place and layout params, and the badge sits in a
 * corner of that frame. It starts hidden; show() and hide() toggle it.
 */
public class BadgeView extends AppCompatTextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Kept as a field so setBadgeBackgroundColor can recolour the same drawable that is set as the
     * background.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        background.setShape(GradientDrawable.RECTANGLE);
        // Corners of 10 dp fully round the ends of a badge up to 20 dp tall.
        background.setCornerRadius(dip(10));
        background.setColor(0xFFFF0000);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        setPadding(dip(4), 0, dip(4), 0);
        // Without text the badge is a small dot.
        setMinWidth(dip(8));
        setMinHeight(dip(8));
        horizontalMargin = dip(5);
        verticalMargin = dip(5);
        setVisibility(View.GONE);
        attach(target);
    }

    private void attach(View target) {
        ViewParent parent = target.getParent();
        // A target without a ViewGroup parent is left alone, and the badge is then never added to
        // any layout.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // The index and params are read before removal, so the frame takes the target's exact slot
        // and size in the parent.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        group.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The frame goes in first, then the target, then the badge, so the badge is drawn on top
        // of the target.
        group.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    private int dip(int value) {
        // Rounds to the nearest pixel: at density 2.75, dip(5) is 13.75 + 0.5 = 14.25, which is
        // cast to 14.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void applyPosition() {
        // Without FrameLayout params, which happens when attach found no ViewGroup parent, the new
        // values are only stored.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // Both margins are set on every side, so they apply to whichever corner gravity picks; for
        // POSITION_CENTER they cancel out.
        lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        // setLayoutParams makes the new gravity and margins take effect in the next layout.
        setLayoutParams(lp);
    }

    /**
     * One of the POSITION_ constants; anything else puts the badge top right.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    /**
     * Distances in pixels from the side and from the top or bottom edge of the target.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyPosition();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
