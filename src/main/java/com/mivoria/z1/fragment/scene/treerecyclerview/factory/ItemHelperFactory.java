/*
 * Turns a list of data beans into tree rows of one row class, one row per bean in list order.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.factory;

import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds tree rows from data beans.
 */
public class ItemHelperFactory {

    /**
     * Makes one row of itemClass per bean, in list order, under parent (null for top rows) at the
     * given depth. itemClass needs a public no-argument constructor. A null list gives no rows.
     */
    @SuppressWarnings("unchecked")
    public static List<TreeItem> createTreeItemList(List<?> list, Class<? extends TreeItem> itemClass, TreeItemGroup parent, int level) {
        List<TreeItem> treeItems = new ArrayList<>();
        if (list == null) {
            // An empty list, not null, so callers can add it straight to a child list.
            return treeItems;
        }
        for (Object data : list) {
            try {
                // Reflection needs an accessible no-argument constructor; a private one ends in
                // IllegalAccessException.
                TreeItem treeItem = itemClass.newInstance();
                // Parent and level are set before the data, because a group builds its children
                // when its data is set.
                treeItem.setParentItem(parent);
                treeItem.setLevel(level);
                treeItem.setData(data);
                treeItems.add(treeItem);
            } catch (InstantiationException | IllegalAccessException e) {
                // The checked reflection failures become an unchecked exception that keeps the
                // cause.
                throw new IllegalArgumentException("cannot create " + itemClass.getName(), e);
            }
        }
        return treeItems;
    }
}
