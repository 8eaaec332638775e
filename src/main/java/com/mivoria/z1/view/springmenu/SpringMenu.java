/*
 * Everything runs off one rebound spring whose value is the open progress, 0 closed and 1 open:
 * drags write that value directly, openMenu and closeMenu set its end value, and every update runs
 * applyProgress, which slides the menu, shows or hides it and sets the fade alpha. The opened flag
 * records the target state rather than the position, and both the listener callbacks and the touch
 * handling read it. The constructor rebuilds the window: the decor view's first child moves into
 * this layout, and this layout takes its place as the decor's first child.
 */
package com.mivoria.z1.view.springmenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu that springs in over an activity. It takes the activity's window content into itself
 * and lays the menu layout above it, off screen. The menu opens from the left (direction 0) or
 * the right (1) with openMenu() or by a drag that starts within dragOffset (a share of the
 * width) of that edge, and closes with closeMenu(), a drag back, or a tap beside it. When
 * fading is on, the content darkens as the menu comes in. On opening, the menu's items follow
 * one after another on springs of their own.
 */
public class SpringMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final SpringSystem springSystem = SpringSystem.create();
    private final Spring spring;
    /**
     * Item springs from the latest openMenu; they are destroyed and replaced on each opening.
     */
    private final List<Spring> childSprings = new ArrayList<>();
    private final View menuView;
    private final View fadeView;
    private final int touchSlop;
    /**
     * Tension 40 and friction 7 in Origami units; a later setChildSpringConfig affects only the
     * springs made on the next openMenu.
     */
    private SpringConfig childSpringConfig = SpringConfig.fromOrigamiTensionAndFriction(40, 7);
    private MenuListener menuListener;
    private boolean fadeEnable;
    private int direction = DIRECTION_LEFT;
    /**
     * Default 0.1: on a view 1080 px wide, a closed left menu can be dragged open only by a touch
     * that starts with x below 108.
     */
    private float dragOffset = 0.1f;
    private boolean opened;

    /**
     * Per-gesture state, set again on each ACTION_DOWN.
     */
    private float downX;
    private float startProgress;
    private boolean canDrag;
    private boolean dragging;
    private boolean touchOutside;

    public SpringMenu(Activity activity, int menuLayoutId) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The activity's views now sit under this layout, and they are drawn below the fade and
        // menu views that are added after them.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        fadeView = new View(activity);
        fadeView.setBackgroundColor(Color.BLACK);
        fadeView.setAlpha(0);
        // Starts GONE and transparent; applyProgress shows it only when fading is on and progress
        // is above 0.
        fadeView.setVisibility(View.GONE);
        addView(fadeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        menuView = LayoutInflater.from(activity).inflate(menuLayoutId, this, false);
        // Copying the inflated params keeps the layout's own width; a MATCH_PARENT width becomes
        // 4/5 of the screen, so 864 px on a screen 1080 px wide.
        LayoutParams lp = new LayoutParams(menuView.getLayoutParams());
        if (lp.width == LayoutParams.MATCH_PARENT) {
            lp.width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        }
        lp.height = LayoutParams.MATCH_PARENT;
        menuView.setVisibility(View.INVISIBLE);
        addView(menuView, lp);
        // Index 0 puts this layout where the content was, as the decor's first child.
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sets the gravity once the menu has its FrameLayout params from addView.
        applyDirection();

        spring = springSystem.createSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Each spring step, whether it comes from a drag or from settling, moves the
                // views; the value reported to the listener is not clamped, unlike the fade alpha.
                applyProgress((float) spring.getCurrentValue());
                if (menuListener != null) {
                    menuListener.onProgressUpdate((float) spring.getCurrentValue(), opened);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                if (menuListener == null) {
                    return;
                }
                // opened holds the target, so the spring coming to rest after closeMenu reports
                // onMenuClose.
                if (opened) {
                    menuListener.onMenuOpen();
                } else {
                    menuListener.onMenuClose();
                }
            }
        });
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setFadeEnable(boolean fadeEnable) {
        this.fadeEnable = fadeEnable;
    }

    /**
     * DIRECTION_LEFT (0) or DIRECTION_RIGHT (1).
     */
    public void setDirection(int direction) {
        this.direction = direction;
        applyDirection();
    }

    public void setChildSpringConfig(SpringConfig childSpringConfig) {
        this.childSpringConfig = childSpringConfig;
    }

    /**
     * Share of the width (0..1) next to the menu's edge where a drag may open it.
     */
    public void setDragOffset(float dragOffset) {
        this.dragOffset = dragOffset;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu() {
        // Items animate only on this call; a drag that settles open starts no item springs.
        settle(true);
        startChildSprings();
    }

    public void closeMenu() {
        settle(false);
    }

    private void settle(boolean open) {
        // opened changes at once, before the menu has moved, so isOpened() reports the target
        // rather than what is on screen.
        opened = open;
        spring.setEndValue(open ? 1 : 0);
    }

    private void applyDirection() {
        LayoutParams lp = (LayoutParams) menuView.getLayoutParams();
        lp.gravity = direction == DIRECTION_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        menuView.setLayoutParams(lp);
    }

    private int sign() {
        // +1 pushes a right menu off to the right, and -1 pushes a left menu off to the left.
        return direction == DIRECTION_RIGHT ? 1 : -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The translation depends on the menu's width, which is known only after layout, so it is
        // recomputed on every layout pass.
        applyProgress((float) spring.getCurrentValue());
    }

    private void applyProgress(float progress) {
        // At progress 0 the menu lies one full width outside its edge; at 0.5 a left menu 864 px
        // wide sits at -432.
        menuView.setTranslationX(sign() * menuView.getWidth() * (1 - progress));
        menuView.setVisibility(progress > 0 ? View.VISIBLE : View.INVISIBLE);
        fadeView.setVisibility(fadeEnable && progress > 0 ? View.VISIBLE : View.GONE);
        // Alpha runs from 0 to 0.5 and is clamped, so the content is never darker than half black
        // even if the spring value leaves 0..1.
        fadeView.setAlpha(0.5f * Math.max(0, Math.min(1, progress)));
    }

    /**
     * Each item of the menu slides in on its own spring, 40 ms after the one above it.
     */
    private void startChildSprings() {
        for (Spring childSpring : childSprings) {
            // Springs from an earlier opening are destroyed so they stop driving the items'
            // translation.
            childSpring.destroy();
        }
        childSprings.clear();
        // A menu layout that is a single view, not a group, gets no item animation.
        if (!(menuView instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) menuView;
        for (int i = 0; i < group.getChildCount(); i++) {
            final View child = group.getChildAt(i);
            final Spring childSpring = springSystem.createSpring().setSpringConfig(childSpringConfig);
            childSpring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring s) {
                    // Uses the menu's width, not the item's, so every item starts exactly as far
                    // out as a closed menu would be.
                    child.setTranslationX(sign() * menuView.getWidth() * (1 - (float) s.getCurrentValue()));
                }
            });
            // Starting at 0 gives each item a full-width slide; item i gets its end value i × 40
            // ms later, so the fourth item starts after 120 ms.
            childSpring.setCurrentValue(0);
            childSprings.add(childSpring);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    childSpring.setEndValue(1);
                }
            }, i * 40L);
        }
    }

    private boolean inMenu(MotionEvent ev) {
        float x = ev.getX();
        // Edges plus the current translation give where the menu is drawn now, not where it rests
        // after layout.
        return x >= menuView.getLeft() + menuView.getTranslationX()
                && x <= menuView.getRight() + menuView.getTranslationX();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Progress at touch-down is the base that the drag distance is added to.
                downX = ev.getX();
                startProgress = (float) spring.getCurrentValue();
                dragging = false;
                // A touch that starts beside an open menu is remembered, so the whole gesture is
                // kept from the content and ends by closing the menu.
                touchOutside = opened && !inMenu(ev);
                // An open menu can be dragged from anywhere; a closed one only from the strip at
                // its own edge.
                if (opened) {
                    canDrag = true;
                } else if (direction == DIRECTION_RIGHT) {
                    canDrag = ev.getX() > getWidth() * (1 - dragOffset);
                } else {
                    canDrag = ev.getX() < getWidth() * dragOffset;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Once the move passes the touch slop, the children get ACTION_CANCEL so any press
                // or scroll they started ends before the drag takes over.
                if (canDrag && !dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging && menuView.getWidth() > 0) {
                    // For a left menu, progress = start + dx / width: dragging from 1 with a width
                    // of 800 and dx = -200 gives 0.75, and opening from 0 with dx = +200 gives
                    // 0.25.
                    float progress = startProgress - sign() * dx / menuView.getWidth();
                    // Setting the current value skips the spring's motion, so the menu follows the
                    // finger exactly.
                    spring.setCurrentValue(Math.max(0, Math.min(1, progress)));
                    // Moves during a drag are consumed and never reach the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On release the menu goes to whichever state is nearer: above half it opens,
                    // otherwise it closes.
                    settle(spring.getCurrentValue() > 0.5);
                    return true;
                }
                if (touchOutside) {
                    closeMenu();
                    return true;
                }
                break;
        }
        if (touchOutside) {
            // While the menu is open, the content behind it takes no touches.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
