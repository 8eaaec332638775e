/*
 * Shows room types in a RecyclerView as tiles, each with an image, a name and a delete label, and
 * keeps one tile highlighted. The highlighted row is tracked in nowPosition, which either a click
 * or a one-shot match against addressId can set. Each bind compares the row position with
 * nowPosition to pick the highlighted or plain background. In edit mode every tile shows its
 * delete label, and clicks reach the listener before the highlight moves.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class RoomChooseAdapter extends RecyclerView.Adapter<RoomChooseAdapter.MessageViewHolder> {

    private Context mContext;
    private List<HouseEntity.DataBean> mDataBeans;
    private List<String> photos = null;

    private OnRecyclerListener mOnItemClickListener;
    private boolean isEdit;
    /**
     * Starts at 100, so no tile is highlighted at first unless the list has more than 100 rows or
     * a row matches addressId.
     */
    private int nowPosition = 100;
    /**
     * Address type code to preselect; empty means no preselection. setViews clears it at the first
     * matching row, so later binds follow nowPosition alone.
     */
    private String addressId = "";

    public RoomChooseAdapter(Context mContext, List<HouseEntity.DataBean> mDataBeans, boolean isEdit) {
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
        this.isEdit = isEdit;
    }

    /**
     * Rebinds all rows so that each delete label follows the new flag.
     */
    public void setIsEdit(List<HouseEntity.DataBean> mDataBeans, boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_room_type, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        // bound by RoomChooseAdapter$MessageViewHolder_ViewBinding
        ImageView mIvHousePic;
        TextView mTvHouseYype;
        TextView mTvDelete;
        LinearLayout mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // Guards only the data lookups; the highlight check below still runs for every
            // position.
            if (position < mDataBeans.size()) {
                mIvHousePic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvHousePic,  UniKongApp.getHiApp().getImageLoaderOption());
                mTvHouseYype.setText(mDataBeans.get(position).getAddressTypeName());

                if (isEdit) {
                    mTvDelete.setVisibility(View.VISIBLE);
                } else {
                    mTvDelete.setVisibility(View.GONE);
                }
                // When addressId is set, a row whose type code is null throws here, because equals
                // is called on the code.
                if (!TextUtils.isEmpty(addressId) && mDataBeans.get(position).getAddressTypeCode().equals(addressId)) {
                    mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
                    if (!AppIdUtil.isStandard())
                        mTvHouseYype.setTextColor(0xff1781FD);
                    nowPosition = position;
                    addressId = "";
                }
            }
            if (nowPosition == position) {
                mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
                if (!AppIdUtil.isStandard())
                    mTvHouseYype.setTextColor(0xff1781FD);
            } else {
                mLlBg.setBackgroundResource(R.drawable.kuang_create_house);
                // The plain state also resets the text colour, so a recycled holder that was
                // highlighted loses the highlight colour.
                mTvHouseYype.setTextColor(0xff333333);
            }

            // Nothing changes when no listener is set. Otherwise the listener hears of the click
            // first, then every row is rebound so that only the clicked tile stays highlighted.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
