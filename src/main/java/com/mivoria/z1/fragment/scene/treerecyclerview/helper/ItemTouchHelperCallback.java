/*
 * Reorders the rows of the tree list by dragging. Only rows without children can be dragged, and
 * only onto rows with the same parent and level. Each move is made in the adapter's flat list and
 * in the parent's child list, so both stay in the same order. The first and last positions of a
 * drag are tracked and reported once when the row is released.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.mivoria.z1.fragment.scene.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;

import java.util.List;

/**
 * Lets a row without children be dragged among the rows of the same parent. The drag is started
 * by the caller (ItemTouchHelper.startDrag); when it ends the adapter's drag listener gets the
 * range of positions that changed.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final TreeRecyclerAdapter adapter;
    private int startPosition = -1;
    /**
     * -1 means no move has happened yet in the current drag.
     */
    private int endPosition = -1;

    public ItemTouchHelperCallback(TreeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // Groups never move. Neither does a holder with no position, which happens while its row
        // is being removed.
        if (position < 0 || adapter.getDatas().get(position) instanceof TreeItemGroup) {
            return makeMovementFlags(0, 0);
        }
        // All four directions are allowed, so dragging works on a grid as well as on a vertical
        // list.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging must be started by the caller.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        List<TreeItem> datas = adapter.getDatas();
        if (from < 0 || to < 0) {
            return false;
        }
        TreeItem item = datas.get(from);
        TreeItem targetItem = datas.get(to);
        // Only siblings trade places, so a device stays under its own gateway.
        if (targetItem instanceof TreeItemGroup || item.getParentItem() != targetItem.getParentItem()
                || item.getLevel() != targetItem.getLevel()) {
            return false;
        }
        datas.remove(from);
        // Moving from 2 to 4 removes the row and inserts it at 4; the rows at 3 and 4 shift up one
        // place.
        datas.add(to, item);
        if (item.getParentItem() != null) {
            List<TreeItem> child = item.getParentItem().getChild();
            // The target's index is taken before the removal. With children a, b and c, moving a
            // onto c gives index 2, then b, c, a, just as in the flat list.
            int childTo = child.indexOf(targetItem);
            child.remove(item);
            // Keeping the child list in step means collapsing and expanding the group shows the
            // new order.
            child.add(childTo, item);
        }
        adapter.notifyItemMoved(from, to);
        // The start is kept from the first move only, while the end follows every move.
        if (startPosition == -1) {
            startPosition = from;
        }
        endPosition = to;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is switched off in getMovementFlags, so no row is ever swiped away.
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A drag released without any move reports nothing.
        if (startPosition != -1) {
            BaseRecyclerAdapter.OnItemDragCompleteListener listener = adapter.getOnItemDragCompleteListener();
            if (listener != null) {
                // A drag from 5 up to 2 reports 2 and 5, the range of positions that changed.
                listener.OnItemDragComplete(Math.min(startPosition, endPosition), Math.max(startPosition, endPosition), adapter.getDatas());
            }
        }
        // Reset so the next drag starts fresh.
        startPosition = -1;
        endPosition = -1;
    }
}
