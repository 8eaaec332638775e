/*
 * The list adapter the tree adapter builds on. Each row's layout id is its view type, and
 * onCreateViewHolder inflates that id directly. Click listeners are attached once per created
 * holder. They look up the row's position when pressed and call the abstract onItemClick or
 * onItemLongClick hooks, and subclasses turn these into calls on the listener interfaces stored
 * here.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose view type is the row's layout id. Taps and long presses on a row are
 * handed to onItemClick and onItemLongClick with the row's current position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Never null: setDatas copies into this list rather than replacing it.
     */
    protected List<T> mDatas = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Stored here but called by ItemTouchHelperCallback when a drag ends.
     */
    protected OnItemDragCompleteListener mOnItemDragCompleteListener;

    /**
     * The list shown, in row order. Changes made to it must be followed by a notify call.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * The list passed must not be mDatas itself, because clearing first would empty it before the
     * copy. A null list leaves no rows.
     */
    public void setDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public abstract int getLayoutId(int position);

    protected abstract void onItemClick(ViewHolder holder, int position);

    protected abstract void onItemLongClick(ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id returned becomes the viewType that onCreateViewHolder inflates.
        return getLayoutId(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Set once when the holder is created, not on every bind. The position is read at tap
        // time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position can be -1 or stale while rows are being added or removed, so
                // the range is checked before the hook is called.
                int position = holder.getLayoutPosition();
                if (position >= 0 && position < getItemCount()) {
                    onItemClick(holder, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                if (position >= 0 && position < getItemCount()) {
                    onItemLongClick(holder, position);
                }
                // Consumed, so no tap follows the long press.
                return true;
            }
        });
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemDragCompleteListener(OnItemDragCompleteListener onItemDragCompleteListener) {
        mOnItemDragCompleteListener = onItemDragCompleteListener;
    }

    /**
     * Read by the drag callback when a drag ends.
     */
    public OnItemDragCompleteListener getOnItemDragCompleteListener() {
        return mOnItemDragCompleteListener;
    }

    /**
     * pos tells the kind of row (2 gateway, 3 device); the other values describe the gateway and
     * the device of the row.
     */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, int pos, String name, int isOwner, String deviceVersion, String deviceName, String addressId, String devicePosition, String id, String rid, String deviceType, DeviceEntityV4.DataBean parentBean, DeviceEntityV4.DataBean.DevicesBean devicesBean);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewHolder viewHolder, int pos, String name, int isOwner, String deviceVersion, String deviceName, String addressId, String devicePosition, String id, String rid, String deviceType, DeviceEntityV4.DataBean parentBean, DeviceEntityV4.DataBean.DevicesBean devicesBean);
    }

    /**
     * Called once a drag ends, with the lowest and highest position the dragged row moved
     * between and the rows as now shown.
     */
    public interface OnItemDragCompleteListener {
        void OnItemDragComplete(int startPostion, int endPostion, List<TreeItem> mData);
    }
}
