/*
 * A tree row that owns child rows, built from its data by initChildList. getExpandChild flattens
 * the children and the rows of any expanded child groups in display order. A tap asks the shared
 * ItemManager to insert or remove those rows right after this one, then flips the expand flag.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.item;

import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with child rows. A tap on a group that can expand shows or hides its children below it.
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {
    /**
     * Null until setData runs. getChild replaces null with an empty list.
     */
    private List<TreeItem> child;
    private boolean isExpand;

    /**
     * Builds the child rows from this row's data; called once when the data is set.
     */
    public abstract List<TreeItem> initChildList(D data);

    @Override
    public void setData(D data) {
        super.setData(data);
        // Every setData rebuilds the children, dropping the old child rows and their expand flags.
        child = initChildList(data);
    }

    public List<TreeItem> getChild() {
        if (child == null) {
            child = new ArrayList<>();
        }
        return child;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Sets the flag only; the rows shown are changed by onClick.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isCanExpand() {
        return true;
    }

    /**
     * The rows shown below this group while it is expanded: its children, each followed by the
     * rows of an expanded child group.
     */
    public List<TreeItem> getExpandChild() {
        List<TreeItem> list = new ArrayList<>();
        for (TreeItem item : getChild()) {
            list.add(item);
            // Recursion shows grandchildren only under child groups that are themselves expanded.
            if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                list.addAll(((TreeItemGroup) item).getExpandChild());
            }
        }
        return list;
    }

    @Override
    public void onClick(ViewHolder holder, BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener, int position) {
        ItemManager itemManager = getItemManager();
        // A group that cannot reach a manager does nothing when tapped.
        if (!isCanExpand() || itemManager == null) {
            return;
        }
        if (isExpand) {
            // All rows shown beneath, deeper expanded levels included, are removed together.
            itemManager.removeItems(getExpandChild());
        } else {
            // The rows go in directly after this group's current position.
            itemManager.addItems(itemManager.getItemPosition(this) + 1, getExpandChild());
        }
        // The flag flips after the rows change. getExpandChild reads only the children's flags, so
        // the order of these steps does not change which rows are moved.
        isExpand = !isExpand;
    }
}
