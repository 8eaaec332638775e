/*
 * Holds one list row and its child views. getView finds a view by id the first time and caches it
 * in a SparseArray, and the setters build on getView. Each setter returns the holder, so calls can
 * be chained.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of the tree list. Views looked up by id are cached, so each lookup runs once per row.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps each view id to the view found for it.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id missing from the row is stored as null, so it is looked up again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked. If the wrong type is expected, the ClassCastException is thrown
        // where the caller assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // Returning the holder allows chains such as setText(a, "x").setVisible(b, false).
        return this;
    }

    public ViewHolder setText(int viewId, int textRes) {
        TextView tv = getView(viewId);
        // textRes is a string resource id, not a number to be shown.
        tv.setText(textRes);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * false hides the view with GONE, so it takes no room in the row.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // VISIBLE brings the view back.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
