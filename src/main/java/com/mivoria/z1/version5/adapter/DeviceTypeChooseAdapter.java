/*
 * Shows device type names as a list of chips with a single highlighted choice. setViews paints a
 * row yellow with white text when its position equals nowPosition, and gray with light text
 * otherwise. A name passed to setAddressId picks the starting selection on first match. A tap
 * reports the position to the listener, moves nowPosition and rebinds all rows. nowPosition and
 * deviceName are adapter fields shared by every holder.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class DeviceTypeChooseAdapter extends RecyclerView.Adapter<DeviceTypeChooseAdapter.MessageViewHolder> {

    private Context mContext;
    private List<String> mDataBeans;
    private List<String> photos = null;
    private OnRecyclerListener mOnItemClickListener;
    private boolean isEdit;
    /**
     * The start value 100 matches no row of a list shorter than 101 entries, so nothing is
     * highlighted until a name match or a tap.
     */
    private int nowPosition = 100;
    private String deviceName = "";

    public DeviceTypeChooseAdapter(Context mContext, List<String> dataBeans,boolean isEdit) {
        mDataBeans = dataBeans;
        this.mContext = mContext;
        this.isEdit = isEdit;
    }
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans, boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Stores the device name to preselect. Call it before rows bind, because setViews reads it
     * once and then clears it.
     */
    public void setAddressId(String sDeviceName) {
        this.deviceName = sDeviceName;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_device_type, parent, false);
        final MessageViewHolder messageViewHolder = new MessageViewHolder(view);
        return messageViewHolder;
    }
    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        (holder).setViews(holder, position);
    }
    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView mTvHouseYype;

        LinearLayout mLlBg;

        public MessageViewHolder(View itemView) {
            super(itemView);
           ButterKnife.bind(this, itemView);
        }


        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            if (position < mDataBeans.size()) {
                mTvHouseYype.setText(mDataBeans.get(position));
                // The first bound row whose text equals deviceName becomes selected, and the name
                // is then emptied. Later rebinds and duplicate names therefore cannot override a
                // tapped choice. Example: with [A, B, C] and "B", binding position 1 sets
                // nowPosition to 1.
                if (!TextUtils.isEmpty(deviceName) && mDataBeans.get(position).equals(deviceName)){
                    mLlBg.setBackgroundResource(R.drawable.corners_bg_yellow);
                    mTvHouseYype.setTextColor(0xffffffff);
                    nowPosition = position;
                    deviceName = "";
                }
            }

            // Both branches run on every bind because holders are recycled. Without the gray
            // branch, a reused row would keep an earlier yellow background.
            if (nowPosition == position){
                mLlBg.setBackgroundResource(R.drawable.corners_bg_yellow);
                mTvHouseYype.setTextColor(0xffffffff);
            }else {
                mLlBg.setBackgroundResource(R.drawable.corners_bg_gray);
                mTvHouseYype.setTextColor(0xffcccccc);
            }

            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection moves only while a listener is set. With none, taps do nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        // A full rebind repaints both the previously selected row and the new one.
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }


    public void setmOnItemClickListener(OnRecyclerListener listener) {
        this.mOnItemClickListener = listener;
    }



}
