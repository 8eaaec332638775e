/*
 * Shows a list of device name strings, one per row, and reports a tap on a row's root layout to an
 * optional OnRecyclerItemClickListener. Each bind sets the name text and installs a new click
 * handler for that position.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.List;

public class MydeviceAdapter extends RecyclerView.Adapter<MydeviceAdapter.MessageViewHolder>{
    private List<String> mDatas;
    private Context mContext;
    /**
     * Stays null until setmOnItemClickListener is called. While it is null, taps do nothing.
     */
    private OnRecyclerItemClickListener mOnItemClickListener;
    public MydeviceAdapter (Context context, List<String> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_mydevice, parent, false);
        return new MessageViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than throwing.
        return mDatas != null ? mDatas.size() : 0;
    }

    public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends  RecyclerView.ViewHolder{
        private TextView name;
        private RelativeLayout rootView;
        public MessageViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_person_device_name);
            rootView = (RelativeLayout)itemView.findViewById(R.id.root_view);
        }

        /**
         * The position is captured at bind time. The click handler reports the position the row
         * was last bound to, and each rebind replaces the earlier handler.
         */
        public void setViews( final int position) {
            String s=mDatas.get(position);
            name.setText(s);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The item list is always sent as null and the flag as 0, so receivers can
                        // use only the view and the position.
                        mOnItemClickListener.onClick(rootView, position, null, 0);
                    }
                }
            });
        }

    }




}
