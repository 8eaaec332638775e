/*
 * Turns a list of article records into rows of item_find_detail that show a cover image plus
 * title, pageview and likes text. Each MessageViewHolder binds its views through ButterKnife when
 * it is created. setViews then refills them for each position and routes a cover-image tap to the
 * listener set by setmOnItemClickListener.
 */
package com.mivoria.z1.version5.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.view.RoundImageView;

import java.util.List;

/**
 * @desc 发现详情
 */
public class FindDetailAdapter extends RecyclerView.Adapter<FindDetailAdapter.MessageViewHolder> {

    private Context mContext;
    private List<String> photos=null;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    /**
     * Holds the caller's list itself, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private List<FindEntity.DataBean.RecordsBean> mDataBeans;

    public FindDetailAdapter(Context context,List<FindEntity.DataBean.RecordsBean> list) {
        mDataBeans = list;
        mContext=context;
    }

    @Override
    public FindDetailAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_detail, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FindDetailAdapter.MessageViewHolder holder,int position) {
        holder.setViews(holder,position);
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        RoundImageView mIvModelPic;
        TextView mTitleTv;
        TextView mPageviewTv;
        TextView mLikesTv;


        public MessageViewHolder(View itemView) {
            super(itemView);
            // Fills the four view fields through FindDetailAdapter$MessageViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            ImageLoader.getInstance().displayImage(

                    mDataBeans.get(position).getCoverImg(),
                    mIvModelPic,
                    UniKongApp.getHiApp().getImageLoaderOption());
            mTitleTv.setText(mDataBeans.get(position).getTitle());
            mPageviewTv.setText(mDataBeans.get(position).getPageview());
            mLikesTv.setText(mDataBeans.get(position).getLikes());

            // Each bind sets a new listener that captures that bind's position, so a recycled row
            // reports its current item; only the cover image reacts to taps, and the type passed
            // is always 1.
            mIvModelPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position,1);
                    }
                }
            });

        }
    }
}
