/*
 * Turns off vertical scrolling for whatever RecyclerView uses this manager, so vertical drags are
 * left to an enclosing scroller.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list inside a list item: it takes the height of all its rows and leaves scrolling to
 * the outer list.
 */
public class AutoLinerLayoutManager extends LinearLayoutManager {

    public AutoLinerLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // Answering false here is the whole effect; the rest is plain LinearLayoutManager.
        return false;
    }
}
