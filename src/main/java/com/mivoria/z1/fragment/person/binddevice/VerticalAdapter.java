/*
 * Lists the gateways, each row naming the online device and, when one is bound, the device bound
 * to it. A bound device can be long pressed to start a drag with source 1. Every row is also a
 * drop zone, tagged by whether it holds a device, so the drop callback can tell filling a free
 * gateway from replacing a device.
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
 * The gateways, each with the device bound to it if any. Each row is a drop zone: "1" when the
 * gateway has no device yet, "2" when a drop replaces its device. A long press on a bound device
 * starts dragging it back to the unbound list.
 */
public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.ViewHolder> {
    private Context mContext;
    private List<BindEntity.ObjBean.BindDevicesBean> mDatas;

    public VerticalAdapter(Context context, List<BindEntity.ObjBean.BindDevicesBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bind_vertical, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each bean pairs an online device with its bound device, which may be null.
        BindEntity.ObjBean.BindDevicesBean bean = mDatas.get(position);
        // getOnlineDevice() is read without a null check, so every bean needs an online device.
        holder.tvOnlineName.setText(String.valueOf(bean.getOnlineDevice().getZiName()));
        // A gateway counts as bound exactly when its alone device is not null. This one flag
        // drives both the visibility and the zone tag below.
        boolean bound = bean.getAloneDevice() != null;
        if (bound) {
            holder.tvAloneName.setVisibility(View.VISIBLE);
            holder.tvAloneName.setText(String.valueOf(bean.getAloneDevice().getZiId()));
            holder.tvAloneName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Source 1 marks a drag from this list, carrying the gateway row's current
                    // position.
                    DragUtils.startDrag(v, holder.getAdapterPosition(), 1);
                    return true;
                }
            });
        } else {
            holder.tvAloneName.setVisibility(View.GONE);
            // Holders are reused between rows, so the listener must be cleared. Otherwise a row
            // that once showed a bound device would keep its old drag listener.
            holder.tvAloneName.setOnLongClickListener(null);
        }
        // The zone gets the position from bind time, so it stays correct only while rows are
        // rebound after each change to the list.
        DragUtils.bindDragInZone(holder.itemView, bound ? "2" : "1", position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOnlineName;
        TextView tvAloneName;

        ViewHolder(View itemView) {
            super(itemView);
            tvOnlineName = (TextView) itemView.findViewById(R.id.tv_bind_online_name);
            tvAloneName = (TextView) itemView.findViewById(R.id.tv_bind_alone_name);
        }
    }
}
