/*
 * The base of every row in the tree list. Each row keeps its data bean, its parent group and its
 * depth. It finds the adapter's ItemManager through its parent chain. Subclasses supply the layout
 * and the binding, and may handle taps, long presses and grid spans.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.item;

import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.manager.ItemManager;

/**
 * One row of the tree list, holding its data bean, its parent row and its depth (1 for the top
 * rows).
 */
public abstract class TreeItem<D> {
    /**
     * Protected so subclasses can read the bean directly when binding.
     */
    protected D data;
    private TreeItemGroup parentItem;
    private ItemManager itemManager;
    private int level;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The manager is set on the top rows by the adapter; lower rows use their parent's.
     */
    public ItemManager getItemManager() {
        // The lookup walks up the parents until one has a manager. A row whose chain never reaches
        // a top row with a manager gets null.
        if (itemManager == null && parentItem != null) {
            return parentItem.getItemManager();
        }
        return itemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }

    public abstract int getLayoutId();

    /**
     * Grid spans this row takes; 0 means the whole row.
     */
    public int getSpanSize() {
        // The adapter also treats 0, and anything above the grid's span count, as the full width.
        return 0;
    }

    /**
     * position is the row's index in the adapter's flat list, not its place among its parent's
     * children.
     */
    public abstract void onBindViewHolder(ViewHolder holder, int position);

    /**
     * A plain row does nothing on a tap unless a subclass handles it.
     */
    public void onClick(ViewHolder holder, BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener, int position) {
    }

    public void onLongClick(ViewHolder holder, BaseRecyclerAdapter.OnItemLongClickListener mOnItemLongClickListener, int position) {
    }
}
