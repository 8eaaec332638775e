/*
 * Lists exactly ten hardware channel rows, numbered one to ten, and shows for each the name of the
 * channel bound to it, if any. Each row's text comes from scanning mDataBeans for an entry whose
 * bindHardwareChannel equals the row's one-based number as a string. Tapping the value text
 * reports the row position to the listener set through setmOnItemClickListener, which
 * ChannelBindActivity uses to open the rebind screen.
 */
package com.mivoria.z1.version5.tv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

/**
 * 十个硬件频道及其绑定的频道
 */
public class ChannelBindAdapter extends RecyclerView.Adapter<ChannelBindAdapter.MessageViewHolder> {
    /**
     * Channels from the server; they may hold fewer or more than ten entries, since rows are
     * matched by bindHardwareChannel and not by list position.
     */
    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;

    private boolean isEdit;

    public ChannelBindAdapter(Context context, List<HouseEntity.DataBean> dataBeans,boolean isEdit) {
        mDataBeans = dataBeans;
        mContext = context;
        this.isEdit = isEdit;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans,boolean isEdit) {
        this.isEdit = isEdit;
        this.mDataBeans = dataBeans;
        notifyDataSetChanged();

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_bind, parent, false);
        return new MessageViewHolder(vHolder);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        holder.setViews(holder, position);

    }

    public void setmOnItemClickListener(OnRecyclerListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at ten whatever the list size; a slot with no matching entry
        // keeps the layout's default look.
        return 10;
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_channel_key)
        TextView mTvChannelKey;
        @BindView(R.id.tv_channel_value)
        TextView mTvChannelValue;
        @BindView(R.id.iv_channel_value)
        ImageView mIvChannelValue;
        @BindView(R.id.rl_channel_value)
        RelativeLayout mRlChannelValue;

        /**
         * Values read from the freshly inflated layout, kept so setViews can restore the unbound
         * look before checking for a binding.
         */
        private CharSequence mDefaultValueText;
        private Drawable mDefaultBackground;
        private int mDefaultIconVisibility;

        public MessageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mDefaultValueText = mTvChannelValue.getText();
            mDefaultBackground = mRlChannelValue.getBackground();
            mDefaultIconVisibility = mIvChannelValue.getVisibility();

        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            // Converts the zero-based position to the channel number used both in the label and in
            // bindHardwareChannel: position 2 gives index 3.
            int index = position+1;

            String chineseNum = "";

            // Switching on the number's string picks the Chinese numeral for the label; index 3
            // makes the label "频道三".
            switch (String.valueOf(index)) {
                case "1":
                    chineseNum = "一";
                    break;

                case "2":
                    chineseNum = "二";
                    break;

                case "3":
                    chineseNum = "三";
                    break;

                case "4":
                    chineseNum = "四";
                    break;
                case "5":
                    chineseNum = "五";
                    break;

                case "6":
                    chineseNum = "六";
                    break;

                case "7":
                    chineseNum = "七";
                    break;
                case "8":
                    chineseNum = "八";
                    break;

                case "9":
                    chineseNum = "九";
                    break;

                case "10":
                    chineseNum = "十";
                    break;
            }

            mTvChannelKey.setText("频道"+chineseNum);

            // Holders are recycled, so without this reset a slot with no binding would keep the
            // name, bordered background and hidden icon set for an earlier row.
            mTvChannelValue.setText(mDefaultValueText);
            mRlChannelValue.setBackground(mDefaultBackground);
            mIvChannelValue.setVisibility(mDefaultIconVisibility);

            // The loop does not stop at the first match; if two entries name the same hardware
            // channel, the last one's name is shown.
            for (int i = 0; i < mDataBeans.size(); i++) {

                // For index 3 the entry must have bindHardwareChannel "3"; a match shows its
                // tvChannelName on the btn_round_5dp_strok background and hides the icon.
                if (mDataBeans.get(i).getBindHardwareChannel().equals(String.valueOf(index))) {

                    mTvChannelValue.setText(mDataBeans.get(i).getTvChannelName());
                    mRlChannelValue.setBackground(mContext.getResources().getDrawable(R.drawable.btn_round_5dp_strok));
                    mIvChannelValue.setVisibility(View.GONE);

                }
            }

            // Only the value text is clickable, and it reports the position captured when the row
            // was bound.
            mTvChannelValue.setOnClickListener(new View.OnClickListener() {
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
