/*
 * Lazily created singleton that inflates layout_head, using the refresh layout only as the Context
 * source. The view is inflated without a parent, so the caller attaches it.
 */
package com.mivoria.z1.utils;

import android.view.LayoutInflater;
import android.view.View;

import com.mivoria.z1.R;
import com.mivoria.z1.view.SuperSwipeRefreshLayout;

public class ViewUtil {
    private static ViewUtil util;

    public static ViewUtil getUtil() {
        if (util == null){
            util = new ViewUtil();
        }
        return util;
    }

    public View createHeaderView(SuperSwipeRefreshLayout superSwipeRefreshLayout){
        return LayoutInflater.from(superSwipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
    }
}
