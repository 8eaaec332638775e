/*
 * Backs the house list with one row per house, showing its name and an owner or member label. The
 * list is the caller's own object, so getItemCount follows whatever the caller puts in it. Each
 * bind attaches a click handler that reports the row's position to the registered listener.
 */
package com.mivoria.z1.homemanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class HomeManageAdapter extends RecyclerView.Adapter<HomeManageAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * Held by reference; the caller changes the contents and calls notifyDataSetChanged.
     */
    private List<HomeListEntity.DataBean> mObjEntity;
    private OnRecyclerClickListener mOnItemClickListener;


    public HomeManageAdapter(Context context, List<HomeListEntity.DataBean> objects) {
        mContext = context;
        mObjEntity = objects;
    }

    @Override
    public HomeManageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_manage, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HomeManageAdapter.MessageViewHolder holder, final int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    /**
     * Can be set after the adapter is attached, because the handler reads the field at tap time.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView homeName;
        private TextView isOwner;
        private View line;
        private RelativeLayout root_relativelayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            homeName = (TextView) itemView.findViewById(R.id.tv_home_name);
            isOwner = (TextView) itemView.findViewById(R.id.tv_is_owner);
            root_relativelayout = itemView.findViewById(R.id.root);
            line = itemView.findViewById(R.id.view_line);
        }

        public void setViews(final int position) {

            homeName.setText(mObjEntity.get(position).getName());
            // Only an isOwner of exactly 1 shows the owner label; every other value shows member.
            if (mObjEntity.get(position).getIsOwner() == 1) {
                isOwner.setText(R.string.master);
            } else {
                isOwner.setText(R.string.member);
            }
            // A new handler is attached on every bind, so the position it captures is the one this
            // holder was last bound to.
            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // With no listener registered, taps are ignored.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
        }
    }
}
