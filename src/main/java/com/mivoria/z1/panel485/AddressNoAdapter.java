/*
 * Shows a list of address entries, each row giving a name and an address number from the matching
 * entry of the list passed to the constructor. The adapter keeps that list by reference, so
 * changes the caller makes to it appear once a notify method runs. onBindViewHolder hands each row
 * to the holder's setViews.
 */
package com.mivoria.z1.panel485;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class AddressNoAdapter extends RecyclerView.Adapter<AddressNoAdapter.MessageViewHolder> {
    private int nowPosition = 0;
    private List<SafeVoiceEntity.DataBean.AddressNoInfoListBean> mDataBeans;
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;

    public AddressNoAdapter(Context context, List<SafeVoiceEntity.DataBean.AddressNoInfoListBean> data) {
        mDataBeans = data;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_address_no, viewGroup, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder viewHolder, int position) {
        viewHolder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested and setViews never indexes into
        // it.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView addressNoTv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            addressNoTv = (TextView) itemView.findViewById(R.id.tv_address);
        }

        /**
         * Reads the entry at the position handed in by onBindViewHolder. Each call overwrites both
         * text views, so a recycled row never keeps the previous entry's text.
         */
        public void setViews(int position) {

            nameTv.setText(mDataBeans.get(position).getName());
            addressNoTv.setText(mDataBeans.get(position).getAddressNo());
        }
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Redraws every row through notifyDataSetChanged; the position argument is not stored
     * anywhere.
     */
    public void setNowPosition(int position) {
        notifyDataSetChanged();
    }
}
