/*
 * Shows a list of TV channel entries in a RecyclerView, followed by one extra trailing row that
 * serves as the add entry. Each row is inflated from item_tv_channel, and its inner holder fills
 * the row from mDataBeans at that position. The isEdit flag switches a channel row between a
 * delete label and a label naming its bound channel number. Clicks go to a single
 * OnRecyclerListener along with the row position.
 */
package com.mivoria.z1.version5.tv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class TvChannelAdapter extends RecyclerView.Adapter<TvChannelAdapter.MessageViewHolder> {

    private List<HouseEntity.DataBean> mDataBeans;
    private OnRecyclerListener mOnItemClickListener;
    private Context mContext;
    /**
     * Read both when a row is bound and when it is clicked; setIsEdit rebinds every row so the
     * visible mode and the click checks stay in step.
     */
    private boolean isEdit;
    private List<String> photos = null;

    public TvChannelAdapter(Context context, List<HouseEntity.DataBean> dataBeans, boolean isEdit) {
        mDataBeans = dataBeans;
        mContext = context;
        this.isEdit = isEdit;
    }

    /**
     * Replaces the list reference as well as the mode, then notifyDataSetChanged rebinds every
     * row, including the add row.
     */
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans, boolean isEdit) {
        this.isEdit = isEdit;
        mDataBeans = dataBeans;
        this.notifyDataSetChanged();
    }

    @Override
    public TvChannelAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_tv_channel, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TvChannelAdapter.MessageViewHolder holder,
                                 int position){
        holder.setViews(holder, position);
    }

    /**
     * A null list yields no rows at all, not even the add entry; with three entries the count is
     * 4, and position 3 is the add row.
     */
    @Override
    public int getItemCount(){
        // one extra item at the end for the "add" entry
        return mDataBeans == null ? 0 : mDataBeans.size() + 1;
    }

    public void setmOnItemClickListener(OnRecyclerListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Inner class, so each holder reads the adapter's current mDataBeans, isEdit and listener at
     * the moment of use rather than copies of them.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
            public MessageViewHolder(View view) {
            super(view);
            // Fills the four @BindView fields from the row view; setViews relies on them already
            // being set.
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.iv_channel_add)
        ImageView mIvChannelAdd;
        @BindView(R.id.tv_channel_control)
        TextView mTvChannelControl;
        @BindView(R.id.tv_channel_voice)
        TextView mTvChannelVoice;
        @BindView(R.id.tv_delete)
        TextView mTvDelete;

        /**
         * Every branch sets the visibility of all four views and the control text, because a
         * recycled holder may still show the state of another row.
         */
        public void setViews(RecyclerView.ViewHolder holder, final int position) {
            String desc = "";
            // Positions below the list size are channel rows; a position equal to the size is the
            // trailing add row.
            if (position < mDataBeans.size()) {
                mIvChannelAdd.setVisibility(View.GONE);
                // A null or empty name clears the text, so the row does not keep a name from its
                // previous use.
                if(!TextUtils.isEmpty(mDataBeans.get(position).getTvChannelName())){
                    mTvChannelControl.setText(mDataBeans.get(position).getTvChannelName());
                }else {
                    mTvChannelControl.setText("");
                }
                if (isEdit) {
                    mTvDelete.setVisibility(View.VISIBLE);
                    mTvChannelVoice.setVisibility(View.GONE);
                } else {
                    mTvDelete.setVisibility(View.GONE);
                    mTvChannelVoice.setVisibility(View.VISIBLE);
                    // Maps "1" to "10" to a Chinese numeral, so "3" shows 频道三; any other non-empty
                    // value leaves desc empty and the label reads just 频道, while a missing value
                    // hides the label.
                    if (!TextUtils.isEmpty(mDataBeans.get(position).getBindHardwareChannel())) {
                        switch (mDataBeans.get(position).getBindHardwareChannel()){
                            case "1":
                                desc = "一";
                                break;
                            case "2":
                                desc = "二";
                                break;
                            case "3":
                                desc = "三";
                                break;
                            case "4":
                                desc = "四";
                                break;
                            case "5":
                                desc = "五";
                                break;
                            case "6":
                                desc = "六";
                                break;
                            case "7":
                                desc = "七";
                                break;
                            case "8":
                                desc = "八";
                                break;
                            case "9":
                                desc = "九";
                                break;
                            case "10":
                                desc = "十";
                                break;
                        }
                        mTvChannelVoice.setText("频道" + desc);
                    }else {
                        mTvChannelVoice.setVisibility(View.GONE);
                    }
                }
            } else {
                mIvChannelAdd.setVisibility(View.VISIBLE);
                mTvDelete.setVisibility(View.GONE);
                mTvChannelControl.setText("");
                mTvChannelVoice.setVisibility(View.GONE);
            }

            // Listeners are set anew on every bind and capture the bound position; delete fires
            // only in edit mode and only on a channel row.
            mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        if (isEdit && position < mDataBeans.size()) {
                            mOnItemClickListener.onClick(view, position);
                        }
                    }
                }
            });

            // Fires in any mode and on the add row too, where the listener receives a position
            // equal to mDataBeans.size().
            mTvChannelControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });

            mTvChannelControl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        if (isEdit && position < mDataBeans.size()) {
                            mOnItemClickListener.onLongClick(holder, position);
                        }
                    }
                    // Returning false leaves the long press unconsumed, so a click still follows
                    // on release and the click listener above fires as well.
                    return false;
                }
            });
        }
    }
}
