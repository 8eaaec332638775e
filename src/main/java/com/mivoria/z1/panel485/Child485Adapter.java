/*
 * Shows a list of house entries. Each row has the entry's icon, which ImageLoader loads from its
 * URL or which falls back to a built-in room drawable when the URL is empty. Each row also shows
 * the entry's name and a mark that is visible only on the row equal to nowPosition. Tapping the
 * icon reports the row position to the listener. The caller may then call setNowPosition to move
 * the mark, which rebinds every row.
 */
package com.mivoria.z1.panel485;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class Child485Adapter extends RecyclerView.Adapter<Child485Adapter.MessageViewHolder> {
    /**
     * Index of the marked row; 0 marks the first entry before any selection is made.
     */
    private int nowPosition = 0;
    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;

    public Child485Adapter(Context context, List<HouseEntity.DataBean> data) {
        mDataBeans = data;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choose_485_child, viewGroup, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder viewHolder, int position) {
        viewHolder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_deng_guang)
        ImageView mIvHousePic;
        @BindView(R.id.tv_deng_guang)
        TextView mTvHouseYype;
        @BindView(R.id.iv_deng_guang_mark)
        ImageView mLlBg;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setViews(final int position) {
            // A null or empty icon string uses the local room drawable. Setting an image in both
            // branches stops a recycled row from showing the previous entry's picture.
            if(!TextUtils.isEmpty(mDataBeans.get(position).getIcon())){
                ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
            }else{
                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room));
            }

            mTvHouseYype.setText(mDataBeans.get(position).getName());
            // Both branches set the visibility, so a recycled row never keeps another position's
            // mark.
            if (nowPosition == position) {
                mLlBg.setVisibility(View.VISIBLE);
            } else {
                mLlBg.setVisibility(View.GONE);
            }

            // Only the image is clickable, and it reports the position captured at bind time. That
            // position stays correct only while data changes are followed by a notify that rebinds
            // the rows.
            mIvHousePic.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Rebinding all rows redraws both the old and the new marked row. For example, moving from 0
     * to 2 hides the mark at row 0 and shows it at row 2.
     */
    public void setNowPosition(int position) {
        this.nowPosition = position;
        notifyDataSetChanged();
    }
}
