/*
 * Lists strings in a RecyclerView, one row per entry, writing each string into the row's text view
 * and reporting taps on the row background to a registered listener along with the tapped
 * position. The inner holder reads the adapter's list, listener and position field directly, so
 * binding and clicks see whatever the adapter currently holds.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class SyncEquipmentAdapter extends RecyclerView.Adapter<SyncEquipmentAdapter.MessageViewHolder> {

    private List<String> mDataBeans = null;

    private Context mContext = null;
    private boolean isEdit = false;
    private List<String> photos = null;
    private int nowPosition = 100;
    private String deviceName = "";
    private OnRecyclerListener mOnItemClickListener;

    /**
     * Stores the edit flag and redraws every row.
     */
    public void setIsEdit(List<HouseEntity.DataBean> mHomeCategory, boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setAddressId(String deviceName) {
        this.deviceName = deviceName;
    }

    public SyncEquipmentAdapter(Context context, List<String> houseBeenList, boolean isEdit) {
        this.mDataBeans = houseBeenList;
        this.mContext = context;
        this.isEdit = isEdit;
    }

    @Override
    public SyncEquipmentAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while the RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sync_equipment, parent, false);
        return new MessageViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final SyncEquipmentAdapter.MessageViewHolder holder, final int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created and setViews never reads the list.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView mTvHouseYype;

        LinearLayout mLlBg;


        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // A position past the list end leaves the row's previous text in place.
            if (position < mDataBeans.size()) {
                mTvHouseYype.setText(mDataBeans.get(position));
            }
            mLlBg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Without a listener a tap does nothing at all. With one, the tapped position
                    // is recorded after the callback returns, and then every row is redrawn.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
