/*
 * Snaps like LinearSnapHelper and also reports each settled position. Attaching adds a scroll
 * listener to the list, and each time scrolling goes idle, the view the helper would align is
 * mapped to its adapter position and passed to onScroll. The listener may be set before or after
 * attaching, because it is read at each stop.
 */
package com.lorreno.demo.mivoria;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivoria.z1.listener.OnRecyclerScrollListener;

/**
 * Snaps a horizontal list to one item at a time, and reports the adapter position of the item it
 * settled on to the scroll listener each time scrolling stops.
 */
public class CustomSnapHelper extends LinearSnapHelper {
    private OnRecyclerScrollListener mOnItemScrollListener;

    public void setmOnItemScrollListener(OnRecyclerScrollListener onItemScrollListener) {
        mOnItemScrollListener = onItemScrollListener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state counts, so a fling is reported once when it settles. With no
                // listener set, the lookup is skipped.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || mOnItemScrollListener == null) {
                    return;
                }
                View snapView = findSnapView(recyclerView.getLayoutManager());
                if (snapView != null) {
                    int position = recyclerView.getChildAdapterPosition(snapView);
                    // A stop whose snapped view has no adapter position yet, for example during a
                    // data change, is not reported.
                    if (position != RecyclerView.NO_POSITION) {
                        mOnItemScrollListener.onScroll(position);
                    }
                }
            }
        });
    }
}
