/*
 * Shows entries as rows. Each row has an icon picked from local drawables by the entry's device
 * type and its position (and, for type "018", the list size), the entry name, and a mark on the
 * row equal to nowPosition. Unlike Child485Adapter, no icon is loaded from a URL. Tapping a row's
 * icon reports its position to the listener, and setNowPosition moves the mark by rebinding all
 * rows.
 */
package com.mivoria.z1.panel485;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class Child485DetailAdapter extends RecyclerView.Adapter<Child485DetailAdapter.MessageViewHolder> {
    /**
     * Row showing the mark; 0 marks the first row until setNowPosition is called.
     */
    private int nowPosition = 0;
    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;

    public Child485DetailAdapter(Context context, List<HouseEntity.DataBean> data) {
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
            // A switch on a String calls hashCode, so a null device type throws
            // NullPointerException here. A type other than "008" or "018" sets no image, leaving
            // whatever drawable the view last held.
            switch (mDataBeans.get(position).getDeviceType()) {
                case "008":
                    // For "008" only the position matters: rows 0 to 3 get panel icons 1 to 4, so
                    // row 2 shows icon_485_panel_3, and later rows get no image.
                    switch (position) {
                        case 0:
                            mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_1));
                            break;
                        case 1:
                            mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_2));

                            break;
                        case 2:
                            mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_3));

                            break;
                        case 3:
                            mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_4));

                            break;
                    }
                    break;
                case "018":
                    // This tests the size of the whole list, not this entry. With exactly two
                    // entries, row 0 gets icon_485_scene_four and row 1 gets icon_485_scene_six.
                    if (mDataBeans.size() == 2) {
                        switch (position) {
                            case 0:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_scene_four));

                                break;
                            case 1:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_scene_six));

                                break;
                        }
                    } else {
                        // With any other size, rows 0 to 3 get panel icons 1 to 4 and row 4 gets
                        // the six-scene icon. With five entries, row 1 shows icon_485_panel_2 and
                        // row 4 shows icon_485_scene_six; rows past 4 get no image.
                        switch (position) {
                            case 0:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_1));
                                break;
                            case 1:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_2));

                                break;
                            case 2:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_3));

                                break;
                            case 3:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_panel_4));

                                break;
                            case 4:
                                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_485_scene_six));
                                break;
                        }
                    }
                    break;
            }

            mTvHouseYype.setText(mDataBeans.get(position).getName());
            // Setting both states keeps a recycled row from carrying over the mark.
            if (nowPosition == position) {
                mLlBg.setVisibility(View.VISIBLE);
            } else {
                mLlBg.setVisibility(View.GONE);
            }

            // The position is fixed when the row is bound, so after the data changes a notify call
            // is needed before clicks report the right row.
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
     * Stores the index and rebinds all rows, so moving from 1 to 3 hides row 1's mark and shows
     * row 3's.
     */
    public void setNowPosition(int position) {
        this.nowPosition = position;
        notifyDataSetChanged();
    }
}
