/*
 * Shows a house's member list, one row per entry, with the member's login name and a master or
 * member label. The list passed in is stored by reference, so the activity's entity1 list and the
 * rows share one list, and the activity's swipe delete uses the same positions.
 */
package com.mivoria.z1.homemanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.HomeGroupEntity;

import java.util.List;

public class HomeGroupAdapter extends RecyclerView.Adapter<HomeGroupAdapter.MessageViewHolder> {

    private List<HomeGroupEntity.DataBean> mDatas;
    private Context mContext;


    /**
     * Holds the given list as is; getItemCount calls size() on it, so a null list fails on first
     * layout.
     */
    public HomeGroupAdapter(List<HomeGroupEntity.DataBean> datas, Context context) {
        this.mDatas = datas;
        mContext = context;

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_group1, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(position);

    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the position as the id, so ids move with the rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView phone;
        private ImageView imgV;
        private TextView state;

        public MessageViewHolder(View v) {
            super(v);
            phone = v.findViewById(R.id.phone);
            imgV = v.findViewById(R.id.image);
            state = v.findViewById(R.id.state);
        }


        /**
         * The role label is master only when isOwner is exactly 1; every other value shows member.
         */
        public void setViews(int position) {
            phone.setText(mDatas.get(position).getLoginName());
            if (mDatas.get(position).getIsOwner() == 1) {
                state.setText(R.string.master);
            } else {
                state.setText(R.string.member);
            }
        }
    }
}
