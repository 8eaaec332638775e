/*
 * Shows automation entries as rows in a RecyclerView and forwards taps on them to one listener.
 * Each row is inflated from the item layout, and its views are looked up through Butter Knife in
 * the holder's constructor. onBindViewHolder hands the holder and position to setViews, which
 * fills the row from the matching data bean and installs the click handlers. Those handlers call
 * the listener set through setmOnItemClickListener with the position and a type code naming the
 * part of the row that was touched; with no listener set, taps do nothing.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutoEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.view.SwitchView;

import java.util.List;

public class AutoAdapter extends RecyclerView.Adapter<AutoAdapter.MessageViewHolder> {

    private List<String> photos = null;
    private Context mContext;
    private List<AutoEntity.DataBean> mDataBeans;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private int timeType;

    public AutoAdapter(Context context, List<AutoEntity.DataBean> dataBeans,int timeType) {
        mDataBeans = dataBeans;
        mContext = context;
        this.timeType=timeType;

    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_auto, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MessageViewHolder holder, final int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives; the
        // constructor keeps the caller's list reference rather than a copy.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_auto_icon)
        ImageView autoIcon;
        @BindView(R.id.tv_auto_name)
        TextView autoName;
        @BindView(R.id.ll_bg)
        RelativeLayout mLlBg;
        @BindView(R.id.stv_third)
        SwitchView timeOpenCb;
        @BindView(R.id.iv_play)
        ImageView playIv;



        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Every read uses the position passed to this bind, and each handler captures that same
         * value; since each bind installs new listeners, a reused holder reports the position of
         * its latest bind.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            autoName.setText(mDataBeans.get(position).getName());
            timeOpenCb.setOpened(mDataBeans.get(position).isOpen());
            // The play icon is shown only while the switch reads as opened: an entry with isOpen
            // true gets a visible icon, and false removes the icon from the layout.
            if(timeOpenCb.isOpened()) playIv.setVisibility(View.VISIBLE);
            else playIv.setVisibility(View.GONE);
            // The icon type must be non-null, since equals is called on it; any value other than
            // "timer" gets the device picture.
            if (mDataBeans.get(position).getIconType().equals("timer")) {
                autoIcon.setImageResource(R.drawable.pic_automation_timing_1);
            } else {
                autoIcon.setImageResource(R.drawable.pic_automation_device);
            }



            // Type code 1 is sent when the switch reads as opened at the moment the click is
            // handled, and 0 otherwise, so the listener gets the state as SwitchView reports it
            // then.
            timeOpenCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if(timeOpenCb.isOpened()){
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(v, position, 1);
                        }
                    }else{
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(v, position, 0);
                        }
                    }
                }
            });

            // Type code 100 marks a tap on the row background, and 200 below marks a tap on the
            // play icon.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 100);

                    }




                }
            });

            playIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 200);
                    }
                }
            });
            // Returning false leaves the long press unconsumed, so the view treats it as not
            // handled.
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {

                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    return false;
                }
            });


        }

    }

    /**
     * Replaces any earlier listener; passing null turns off all row callbacks, because each
     * handler checks for null.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener onRecyclerTypeClickListener) {
        mOnItemClickListener = onRecyclerTypeClickListener;
    }
}
