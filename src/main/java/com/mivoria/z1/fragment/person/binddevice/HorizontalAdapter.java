/*
 * Lists the unbound devices, one row per device, labelled with its id. A long press on a row
 * starts a drag with source 0, so a drop zone can tell it came from this list. The adapter keeps
 * the caller's list as passed, so changes to that list show only after a notify call.
 */
package com.mivoria.z1.fragment.person.binddevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.BindEntity;

import java.util.List;

/**
 * The unbound devices in a row. A long press starts dragging the device to a gateway of the
 * vertical list.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
    private Context mContext;
    private List<BindEntity.ObjBean.AloneDevicesBean> mDatas;

    public HorizontalAdapter(Context context, List<BindEntity.ObjBean.AloneDevicesBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bind_horizontal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The row shows the device id, not a name.
        holder.tvName.setText(String.valueOf(mDatas.get(position).getZiId()));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the press happens, not when the row was bound, so it
                // still matches the row after rows above it have moved.
                DragUtils.startDrag(v, holder.getAdapterPosition(), 0);
                // Consuming the long press keeps a tap from following it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_bind_alone_name);
        }
    }
}
