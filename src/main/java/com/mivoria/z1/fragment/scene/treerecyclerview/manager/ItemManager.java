/*
 * Edits the adapter's backing list in place to show or hide rows, then has the adapter redraw;
 * positions are read from the same list, so they shift after every insert or removal.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.manager;

import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;

import java.util.List;

/**
 * Adds and removes rows of the adapter that shows the tree, for groups that expand or collapse.
 */
public class ItemManager {
    private final BaseRecyclerAdapter<TreeItem> adapter;

    public ItemManager(BaseRecyclerAdapter<TreeItem> adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns -1 when the item is not shown; the match uses TreeItem.equals.
     */
    public int getItemPosition(TreeItem item) {
        return adapter.getDatas().indexOf(item);
    }

    public void addItems(int position, List<TreeItem> items) {
        adapter.getDatas().addAll(position, items);
        // Rebinds every row, so no insert or remove animation runs.
        adapter.notifyDataSetChanged();
    }

    public void removeItems(List<TreeItem> items) {
        adapter.getDatas().removeAll(items);
        adapter.notifyDataSetChanged();
    }
}
