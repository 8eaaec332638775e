/*
 * Shows a key string one character per RecyclerView cell. The item count and each cell's text both
 * come from mDataBeans. setIsEdit replaces the string and redraws every cell, and each bound cell
 * forwards clicks with its position to an optional OnRecyclerListener.
 */
package com.mivoria.z1.gateway;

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
import com.mivoria.z1.listener.OnRecyclerListener;

/**
 * 临时密钥逐字显示适配器
 */
public class SwoitTemporayKeyAdapter extends RecyclerView.Adapter<SwoitTemporayKeyAdapter.MessageViewHolder> {
    private Context mContext;
    /**
     * The whole key string; cell n shows its character at index n.
     */
    private String mDataBeans;


    private OnRecyclerListener mOnItemClickListener;
    private boolean isEdit;
    public SwoitTemporayKeyAdapter(Context mContext,String dataBeans,boolean isEdit) {
        this.mDataBeans =  dataBeans;
        this.mContext = mContext;
        this.isEdit=isEdit;
    }
    /**
     * Replaces the key text and rebinds every cell through notifyDataSetChanged; it does not
     * change isEdit.
     */
    public void setIsEdit(String dataBeans) {
        this.mDataBeans =  dataBeans;
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_temporay_key, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // With no string, 10 placeholder cells are shown; otherwise there is one cell per
        // character. An empty string therefore gives 0 cells.
        int num=10;
        if (mDataBeans != null) {
            num=mDataBeans.length();
        }else {
            num=10;
        }
        return num;
    }

    public void setmOnItemClickListener(OnRecyclerListener listener) {
        this.mOnItemClickListener = listener;
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView( R.id.tv_channel_key)
        TextView mTvChannelKey;
        @BindView(R.id.root)
        RelativeLayout root;


        public MessageViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            // With a null string, each of the 10 placeholder cells is blanked.
            if (mDataBeans == null||mDataBeans.isEmpty()) {
                mTvChannelKey .setText("");
            } else {
                // Takes the single character at this position; for "A7", position 1 shows "7".
                // getItemCount equals the string length, so the index stays in range.
                mTvChannelKey .setText (mDataBeans.substring(position,position+1));
            }
            // The listener is set again at each bind so it carries the current position; a click
            // does nothing until setmOnItemClickListener has been called.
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
