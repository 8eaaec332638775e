/*
 * In getItemOffsets, reserves space above each group's first row. In onDrawOver, paints one header
 * per distinct group among the visible children and pushes the topmost header up as the next one
 * approaches. Header views come from PowerGroupListener; each is measured and laid out to the
 * header size, and may be cached by group name. Each drawn header's rectangle is recorded, so the
 * touch listener that build adds can map an ACTION_UP back to an item position. In a grid,
 * resetSpan widens each group's last item so groups never share a row.
 */
package com.lorreno.demo.localvideo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分组悬浮: draws the view PowerGroupListener gives for each group above the group's first row,
 * and keeps the header of the topmost group stuck to the top of the list until the next header
 * pushes it away. Positions whose group name is null get no header. Built with {@link Builder}.
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private PowerGroupListener mGroupListener;
    private OnGroupClickListener mOnGroupClickListener;
    private boolean mCacheEnable;
    /**
     * Header height in pixels; 0 or less turns drawing off in onDrawOver.
     */
    private int mGroupHeight;
    /**
     * The gap reserved above items that do not start their group.
     */
    private int mDivideHeight;
    /**
     * Items per row. It stays 1 unless resetSpan reads it from the grid, so in a plain list only a
     * group's first item gets header space.
     */
    private int mSpanCount = 1;
    /**
     * Fills each header rectangle; its colour is set by setGroupBackground.
     */
    private final Paint mPaint = new Paint();
    /**
     * Header views by group name, kept when the cache is on.
     */
    private final Map<String, View> mViewCache = new HashMap<>();
    /**
     * Where each header was drawn last, with the position of the item it was drawn for.
     */
    private final Map<Rect, Integer> mHeaderRects = new LinkedHashMap<>();

    private PowerfulStickyDecoration(PowerGroupListener groupListener) {
        mGroupListener = groupListener;
    }

    private String getGroupName(int position) {
        // Negative positions give null, so indexInGroup can look one step before position 0
        // without calling the listener.
        return position < 0 ? null : mGroupListener.getGroupName(position);
    }

    /**
     * How many items of the same group come before position.
     */
    private int indexInGroup(int position) {
        // Walks backwards while the previous item has the same name. With names A,A,B,B,B,
        // position 4 gives 2 and position 2 gives 0; a null name gives 0. The cost grows with
        // group length, and it runs for items in both getItemOffsets and getSpanSize.
        String name = getGroupName(position);
        int index = 0;
        while (name != null && name.equals(getGroupName(position - index - 1))) {
            index++;
        }
        return index;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position or no group keep a zero offset. With 3 spans, a group's
        // items at index 0 to 2 get mGroupHeight and index 3 gets mDivideHeight.
        if (position == RecyclerView.NO_POSITION || getGroupName(position) == null) {
            return;
        }
        // Every group starts a new row (see resetSpan), so its first row holds the first
        // mSpanCount items.
        outRect.top = indexInGroup(position) < mSpanCount ? mGroupHeight : mDivideHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Cleared first, so taps only hit headers from the latest frame, and hit none while
        // drawing is off.
        mHeaderRects.clear();
        if (mGroupHeight <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        String drawnName = null;
        // drawnName skips the following children of the group just drawn, so a run of consecutive
        // same-group children gets a single header.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = position == RecyclerView.NO_POSITION ? null : getGroupName(position);
            if (name == null || name.equals(drawnName)) {
                continue;
            }
            // A header that is not stuck sits right above its group's first visible child, in the
            // space getItemOffsets reserved there.
            int bottom = child.getTop();
            if (drawnName == null) {
                // The topmost group sticks, and moves up as the next group's header comes near.
                bottom = Math.max(mGroupHeight, bottom);
                // Looks for the first later child of another group. Example: with mGroupHeight 40,
                // a first child top of -100 and the next group's child top at 60, bottom = max(40,
                // -100) = 40, then min(40, 60-40=20) = 20. The stuck header is drawn from -20 to
                // 20, half pushed off.
                for (int j = i + 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    String nextName = nextPosition == RecyclerView.NO_POSITION ? null : getGroupName(nextPosition);
                    if (nextName != null && !nextName.equals(name)) {
                        bottom = Math.min(bottom, next.getTop() - mGroupHeight);
                        break;
                    }
                }
            }
            drawnName = name;
            // The rectangle spans the list's width inside its left and right padding.
            Rect rect = new Rect(left, bottom - mGroupHeight, right, bottom);
            c.drawRect(rect, mPaint);
            View groupView = getGroupView(name, position, right - left);
            if (groupView != null) {
                // Translating and clipping confine the header view to its rectangle, so a
                // pushed-up header is cut off at its edge. save and restore undo both before the
                // next header.
                c.save();
                c.translate(rect.left, rect.top);
                c.clipRect(0, 0, rect.width(), rect.height());
                groupView.draw(c);
                c.restore();
            }
            // The stored position is the child the header was drawn for. For the stuck header that
            // is the first visible item, not the group's first item.
            mHeaderRects.put(rect, position);
        }
    }

    private View getGroupView(String name, int position, int width) {
        // With caching on, a view is fetched, measured and laid out once per group name, and is
        // then reused as first laid out.
        View view = mCacheEnable ? mViewCache.get(name) : null;
        if (view == null) {
            view = mGroupListener.getGroupView(position);
            // A null view leaves only the background rectangle drawn.
            if (view == null) {
                return null;
            }
            // EXACTLY specs force the view to the row width and mGroupHeight. It is laid out at
            // the origin because the canvas is translated before it is drawn.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mGroupHeight, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, mGroupHeight);
            if (mCacheEnable) {
                mViewCache.put(name, view);
            }
        }
        return view;
    }

    /**
     * A tap on a header goes to the click listener with the header's item position and the id of
     * the header view.
     */
    private boolean onHeaderTap(float x, float y) {
        if (mOnGroupClickListener == null) {
            return false;
        }
        // The first recorded rectangle that contains the point wins, in drawing order.
        for (Map.Entry<Rect, Integer> entry : mHeaderRects.entrySet()) {
            if (entry.getKey().contains((int) x, (int) y)) {
                // The view id is only found with caching on; without caching the listener gets
                // View.NO_ID.
                View view = mCacheEnable ? mViewCache.get(getGroupName(entry.getValue())) : null;
                mOnGroupClickListener.onClick(entry.getValue(), view == null ? View.NO_ID : view.getId());
                return true;
            }
        }
        return false;
    }

    /**
     * Every setter writes straight into the one decoration that build returns, so a setter called
     * after build still changes it.
     */
    public static class Builder {
        private PowerfulStickyDecoration mDecoration;
        private RecyclerView mRecyclerView;

        private Builder(PowerGroupListener groupListener) {
            mDecoration = new PowerfulStickyDecoration(groupListener);
        }

        public static Builder init(PowerGroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setCacheEnable(boolean cacheEnable) {
            mDecoration.mCacheEnable = cacheEnable;
            return this;
        }

        /**
         * In a grid the last item of each group takes the rest of its row, so that every group
         * starts on a row of its own under its header.
         */
        public Builder resetSpan(final RecyclerView recyclerView, final GridLayoutManager manager) {
            mRecyclerView = recyclerView;
            // The span count is copied once here, and getItemOffsets uses this copy.
            mDecoration.mSpanCount = manager.getSpanCount();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    String name = mDecoration.getGroupName(position);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    // Items without a group, and any lookup before an adapter is set, take one
                    // span.
                    if (name == null || adapter == null) {
                        return 1;
                    }
                    // An item is last in its group when it is the adapter's last item or the next
                    // item's name differs.
                    boolean last = position + 1 >= adapter.getItemCount() || !name.equals(mDecoration.getGroupName(position + 1));
                    int spanCount = manager.getSpanCount();
                    // Example with 3 spans: the last item of a 4-item group sits at index 3 and
                    // takes 3 - 3%3 = 3 spans, a full row. The last item of a 2-item group sits at
                    // index 1 and takes 3 - 1 = 2 spans, filling the row.
                    return last ? spanCount - mDecoration.indexInGroup(position) % spanCount : 1;
                }
            });
            return this;
        }

        public Builder setGroupHeight(int groupHeight) {
            mDecoration.mGroupHeight = groupHeight;
            return this;
        }

        public Builder setDivideHeight(int divideHeight) {
            mDecoration.mDivideHeight = divideHeight;
            return this;
        }

        public Builder setGroupBackground(int color) {
            mDecoration.mPaint.setColor(color);
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            mDecoration.mOnGroupClickListener = listener;
            return this;
        }

        public PowerfulStickyDecoration build() {
            // The touch listener is only added when resetSpan supplied the RecyclerView, so in a
            // plain list header taps never reach the click listener.
            if (mRecyclerView != null) {
                mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        // Only an ACTION_UP that lands on a header is intercepted; returning true
                        // takes that gesture away from the item underneath.
                        return e.getAction() == MotionEvent.ACTION_UP && mDecoration.onHeaderTap(e.getX(), e.getY());
                    }
                });
            }
            return mDecoration;
        }
    }
}
