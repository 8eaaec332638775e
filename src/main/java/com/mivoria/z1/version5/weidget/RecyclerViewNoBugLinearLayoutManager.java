/*
 * Layout manager that keeps a RecyclerView running when its adapter data and its layout fall out
 * of step; all other behaviour is plain LinearLayoutManager.
 */
package com.mivoria.z1.version5.weidget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager for lists whose data is replaced while a layout or animation is running.
 * RecyclerView then throws IndexOutOfBoundsException ("Inconsistency detected"); here the failed
 * layout pass is logged and dropped, and the next pass draws the new data.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Views are placed by the normal LinearLayoutManager logic; the try only guards the
            // failing case.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught, so any other exception from the layout
            // pass still propagates.
            Log.e("RecyclerViewNoBug", "onLayoutChildren", e);
        }
    }

    /**
     * Predictive animations read old positions that may no longer exist, so they are off.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
