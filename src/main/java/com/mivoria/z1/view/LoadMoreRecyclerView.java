/*
 * Extends RecyclerView so that reaching the end of the list asks a listener for more data. Each
 * constructor installs one scroll listener. On every scroll state change it checks, for linear
 * layouts, whether the adapter's last item is visible, and if so it calls the listener set through
 * setOnLoadDataListener.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.mivoria.z1.listener.OnRecyclerLoadDataListener;

public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Null until setOnLoadDataListener is called; the scroll check skips the callback while it is
     * null.
     */
    private OnRecyclerLoadDataListener mListener;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        initScroll();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroll();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroll();
    }

    private void initScroll() {
        this.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LayoutManager layoutManager = recyclerView.getLayoutManager();

                // Only LinearLayoutManager and its subclasses are checked, so other layout
                // managers never trigger loading.
                if (layoutManager instanceof LinearLayoutManager) {

                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                            .findLastVisibleItemPosition();
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();

                    // With 20 items, the callback fires once position 19 is visible. The check
                    // runs on each state change (drag, settle, idle), so one fling can call it
                    // more than once.
                    if (lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                        if (mListener != null)
                            mListener.onLoadMore();
                    }
                    Log.i("onScrollStateChanged", "onScrollStateChanged: " + lastVisibleItemPosition + "   " + firstVisibleItemPosition);

                }
            }
        });
    }

    public void setOnLoadDataListener(OnRecyclerLoadDataListener listener) {
        this.mListener = listener;
    }

}
