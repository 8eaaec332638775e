/*
 * Works only through the view's translationY: DOWN records the start point and stops any running
 * spring-back, MOVE sets the offset, and UP or CANCEL animates it back.
 */
package com.mivoria.z1.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that lets a view be pulled down elastically: while the finger moves down the
 * view follows at a third of the distance, and on release it springs back to its place.
 */
public class ElasticTouchListenerView implements View.OnTouchListener {
    private static final float RATIO = 3f;
    private float startY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                v.animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - startY;
                // Distance is measured from the DOWN point: a 90 px drag down moves the view 30
                // px, and any upward drag keeps it at 0.
                v.setTranslationY(distance > 0 ? distance / RATIO : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().translationY(0).setDuration(300).start();
                break;
        }
        // Returning true consumes every event, so the view's own onTouchEvent and click handling
        // do not run.
        return true;
    }
}
