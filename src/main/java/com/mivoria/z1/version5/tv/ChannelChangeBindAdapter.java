/*
 * Shows one row per channel in mDataBeans with its tvChannelName. A tap anywhere on the row goes,
 * with its position, to the listener set by setmOnItemClickListener. ChannelChangeBindActivity
 * turns that position back into a channel id from the same list.
 */
package com.mivoria.z1.version5.tv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

/**
 * 可绑定到硬件频道的频道列表
 */
public class ChannelChangeBindAdapter extends RecyclerView.Adapter<ChannelChangeBindAdapter.MessageViewHolder> {
    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;

    private boolean isEdit;

    public ChannelChangeBindAdapter(Context context, List<HouseEntity.DataBean> dataBeans,boolean isEdit) {
        mDataBeans = dataBeans;
        mContext = context;
        this.isEdit = isEdit;
    }

    /**
     * Swaps in a new list and redraws every row, so positions reported afterwards refer to that
     * list.
     */
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans,boolean isEdit) {
        this.isEdit = isEdit;
        this.mDataBeans = dataBeans;
        notifyDataSetChanged();

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_change_bind, parent, false);
        return new MessageViewHolder(vHolder);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        holder.setViews(holder, position);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return mDataBeans != null ? mDataBeans.size() : 0;
    }

    public void setmOnItemClickListener(OnRecyclerListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_channel_key)
        TextView mTvChannelKey;
        @BindView(R.id.root)
        RelativeLayout root;

        public MessageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {


           mTvChannelKey.setText(mDataBeans.get(position).getTvChannelName());

            // The listener is set on root so the whole row reacts; position is the value captured
            // when the row was bound.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
        }
    }
}
