/*
 * Adapts a tree of TreeItem rows to a flat RecyclerView list. setDatas lays out the top rows with
 * the children of expanded groups inserted beneath them, and hands each top row the shared
 * ItemManager. Layout, binding, taps and long presses are each passed on to the row at that
 * position. On a grid, each row's span request is read through a span size lookup.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.adpater;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;
import com.mivoria.z1.fragment.scene.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of rows as one flat list. Each row binds itself and takes the grid spans it asks
 * for.
 */
public class TreeRecyclerAdapter extends BaseRecyclerAdapter<TreeItem> {
    private TreeRecyclerType type = TreeRecyclerType.SHOW_DEFAULT;
    /**
     * One manager serves every row. Top rows get it here, and deeper rows reach it through their
     * parent.
     */
    private final ItemManager itemManager = new ItemManager(this);

    /**
     * Set before setDatas, which reads it.
     */
    public void setType(TreeRecyclerType type) {
        this.type = type;
    }

    /**
     * Takes the top rows and shows them with the rows of their expanded groups below them.
     */
    @Override
    public void setDatas(List<TreeItem> datas) {
        List<TreeItem> shown = new ArrayList<>();
        if (datas != null) {
            for (TreeItem item : datas) {
                // Only top rows are given the manager; TreeItem.getItemManager walks up to find it
                // for the rest.
                item.setItemManager(itemManager);
                shown.add(item);
                if (item instanceof TreeItemGroup) {
                    TreeItemGroup group = (TreeItemGroup) item;
                    if (type == TreeRecyclerType.SHOW_ALL) {
                        // Flags are set on the whole subtree before isExpand is read, so SHOW_ALL
                        // shows every level.
                        expandAll(group);
                    }
                    if (group.isExpand()) {
                        // Example: top row A, expanded, has children B and d, and B is expanded
                        // with child e. The rows shown are A, B, e, d.
                        shown.addAll(group.getExpandChild());
                    }
                }
            }
        }
        // The base class copies the new list into its own and calls notifyDataSetChanged.
        super.setDatas(shown);
    }

    /**
     * Only sets flags. No rows are added here; setDatas builds the shown list afterwards.
     */
    private void expandAll(TreeItemGroup group) {
        group.setExpand(true);
        for (Object item : group.getChild()) {
            if (item instanceof TreeItemGroup) {
                expandAll((TreeItemGroup) item);
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        // The layout id doubles as the view type, so rows with the same layout share recycled
        // holders.
        return mDatas.get(position).getLayoutId();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mDatas.get(position).onBindViewHolder(holder, position);
    }

    @Override
    protected void onItemClick(ViewHolder holder, int position) {
        mDatas.get(position).onClick(holder, mOnItemClickListener, position);
    }

    @Override
    protected void onItemLongClick(ViewHolder holder, int position) {
        mDatas.get(position).onLongClick(holder, mOnItemLongClickListener, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read on attach. A grid set after the adapter is attached gets no
        // span lookup.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = gridLayoutManager.getSpanCount();
                    int spanSize = mDatas.get(position).getSpanSize();
                    // With a span count of 4, a request of 0 or 6 takes all 4 spans and a request
                    // of 2 takes 2.
                    return spanSize <= 0 || spanSize > spanCount ? spanCount : spanSize;
                }
            });
        }
    }
}
