/*
 * Shows device categories as a single-selection list: each row shows the category name, and the
 * row at nowPosition is drawn highlighted while all others use the plain style. A click on a row,
 * filtered through NoDoubleClickListener, reports the row index to the registered
 * OnExbandItemClickListener and then moves the highlight to that row. Callers can also move the
 * highlight from outside with setNowPosition. The list is kept by reference, so changes to it only
 * show after a notify call.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;

import java.util.List;

public class AddLeftListAdapter extends RecyclerView.Adapter<AddLeftListAdapter.MessageViewHolder> {

    private List<AllDeviceTypeEntity.DataBean> mObjEntity;
    private Context mContext;
    private OnExbandItemClickListener mOnItemClickListener;
    /**
     * Index of the highlighted row; starting at 0 highlights the first category before any click.
     */
    private int nowPosition=0;

    public AddLeftListAdapter(Context context,  List<AllDeviceTypeEntity.DataBean> objEntity) {
        mContext = context;
        mObjEntity = objEntity;
    }
    /**
     * Rebinds every row rather than only the old and new ones, so the old row loses the highlight
     * and the new one gains it in the same pass.
     */
    public void setNowPosition(int position) {
        nowPosition = position;
        notifyDataSetChanged();

    }
    @Override
    public AddLeftListAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_left, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddLeftListAdapter.MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list rather than an exception.
        return mObjEntity == null?0:mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceName;
        private final RelativeLayout root_relativelayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            root_relativelayout = (RelativeLayout) itemView.findViewById(R.id.root_relativelayout);
        }

        public void setViews(final int position) {

            deviceName.setText(mObjEntity.get(position).getName());

            // Both branches set background and text colour, so a recycled holder never keeps the
            // style of the row it showed before.
            if(nowPosition==position){
                deviceName.setBackgroundResource(R.drawable.btn_round_398dee);
                deviceName.setTextColor(0xffffffff);
            }else{
                deviceName.setBackgroundResource(R.drawable.btn_round_000000);
                deviceName.setTextColor(0xff333333);

            }
            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Without a listener the click does nothing, and the highlight stays put. The
                    // extra arguments are fixed at 0, 0, 0 and "0"; only the row index carries
                    // information here.
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onClick(v, position, 0,0,0,"0");
                        nowPosition=position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnExbandItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
