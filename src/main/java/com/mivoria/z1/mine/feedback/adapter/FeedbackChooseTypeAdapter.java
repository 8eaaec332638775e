/*
 * Shows feedback type names as a tappable list. A tap reports the row to the registered listener,
 * stores it as nowPosition and redraws the list; setNowPosition sets the same value from outside.
 * Binding only sets each row's name text, so nowPosition does not change what is drawn.
 */
package com.mivoria.z1.mine.feedback.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class FeedbackChooseTypeAdapter extends RecyclerView.Adapter<FeedbackChooseTypeAdapter.MessageViewHolder> {
    private Context mContext;
    private List<FeedBackTypeEntity.DataBean> mObjEntity;
    /**
     * Starts at 100, which matches no row in a list of 100 or fewer items.
     */
    private int nowPosition=100;

    public void setNowPosition(int position) {
        this.nowPosition = position;
        notifyDataSetChanged();

    }

    public FeedbackChooseTypeAdapter(Context context, List<FeedBackTypeEntity.DataBean> data) {
        mContext = context;
        mObjEntity = data;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_type_name, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(position);

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return mObjEntity == null ? 0 : mObjEntity.size();

    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;
        public MessageViewHolder(View itemView) {
            super(itemView);
            typeName = (TextView) itemView.findViewById(R.id.tv_type_name);
        }

        /**
         * Each bind replaces the click listener, so a recycled view reports the position it is
         * bound to now, not its earlier one.
         */
        public void setViews(final int position) {

            typeName.setText(mObjEntity.get(position).getName());

            typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap is ignored and nowPosition stays as it was.
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onClick(v, position);
                        nowPosition=position;
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    private OnRecyclerClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
