/*
 * Narrows the base pull-to-refresh layout to a single callback: setpulltorefreshNotifier wraps a
 * pulltorefreshNotifier in the base OnRefreshListener, forwarding refresh to onPull.
 */
package com.mivoria.z1.chat.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天记录的下拉刷新布局：内容是实现了 Pullable 的列表，下拉超过 60 dp 松手时通知 pulltorefreshNotifier
 * （加载更早的一页）。上拉不做处理。
 */
public class PullToRefreshLayout extends com.mivoria.z1.view.PullToRefreshLayout {

    public interface pulltorefreshNotifier {
        void onPull();
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call hands a new listener to setOnRefreshListener; notifier must not be null, because
     * onRefresh calls it without a check.
     */
    public void setpulltorefreshNotifier(final pulltorefreshNotifier notifier) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifier.onPull();
            }

            @Override
            public void onLoad() {
            }
        });
    }
}
