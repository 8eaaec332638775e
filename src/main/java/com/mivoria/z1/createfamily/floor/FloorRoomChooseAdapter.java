/*
 * Shows room types as selectable cards, with one cell at a time getting the highlighted background
 * and blue text. The highlight follows nowPosition. It is set when a bind finds the bean whose
 * address type code equals addressId, or when a card is tapped. A tap also reports the position
 * through the OnRecyclerListener and rebinds every card. In edit mode one blank trailing cell is
 * added, and it cannot be selected.
 */
package com.mivoria.z1.createfamily.floor;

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

import java.util.List;

public class FloorRoomChooseAdapter extends RecyclerView.Adapter<FloorRoomChooseAdapter.MessageViewHolder> {

    private List<HouseEntity.DataBean> mDataBeans;
    private List<String> photos = null;
    private boolean isEdit;
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;
    /**
     * Index of the highlighted cell. The start value 100 matches no cell of a shorter list, so
     * nothing is highlighted until addressId matches or a tap sets it.
     */
    private int nowPosition = 100;
    /**
     * Code to preselect; empty means no preselection is pending.
     */
    private String addressId = "";

    public FloorRoomChooseAdapter(Context context, List<HouseEntity.DataBean> dataBeanList, boolean isEdit) {
        this.mDataBeans = dataBeanList;
        this.mContext = context;
        this.isEdit = isEdit;
    }

    public void setIsEdit(List<HouseEntity.DataBean> dataBeanList, boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Read only while binding, so it has no visible effect until the cards are next bound.
     */
    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_floor_room_type, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        if (isEdit) {
            return mDataBeans == null ? 0 : mDataBeans.size() + 1;
        }
        return mDataBeans == null ? 0 : mDataBeans.size();

    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvHousePic;
        TextView mTvHouseYype;
        TextView mTvDelete;
        LinearLayout mLlBg;


        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setViews(RecyclerView.ViewHolder holder, int position) {
            if (position < mDataBeans.size()) {
                mIvHousePic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
                if (!TextUtils.isEmpty(mDataBeans.get(position).getName())) {
                    mTvHouseYype.setText(mDataBeans.get(position).getName());
                } else {
                    mTvHouseYype.setText(mDataBeans.get(position).getAddressTypeName());
                }

                // The delete button is hidden here whatever isEdit says.
                mTvDelete.setVisibility(View.GONE);
                // The match happens once: addressId is cleared after the first match, so later
                // binds keep the highlight only through nowPosition. For example, addressId "3"
                // and bean 2 with code "3" set nowPosition to 2.
                if (!TextUtils.isEmpty(addressId) && mDataBeans.get(position).getAddressTypeCode().equals(addressId)) {
                    mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
                    mTvHouseYype.setTextColor(0xff1781fd);
                    nowPosition = position;
                    addressId = "";
                }
            } else {
                // The trailing cell cancels any pending image load, so a recycled holder does not
                // later show a previous bean's icon in it.
                ImageLoader.getInstance().cancelDisplayTask(mIvHousePic);
                mIvHousePic.setVisibility(View.GONE);
                mTvHouseYype.setText("");
            }
            // Runs after both branches and overrides the colours set above, so every cell's
            // styling depends only on nowPosition.
            if (nowPosition == position) {
                mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
                mTvHouseYype.setTextColor(0xff1781fd);
            } else {
                mLlBg.setBackgroundResource(R.drawable.kuang_create_house);
                mTvHouseYype.setTextColor(0xff333333);
            }
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection only changes when a listener is set, and never to the trailing
                    // cell. The full rebind moves the highlight off the previous cell.
                    if (mOnItemClickListener != null && position < mDataBeans.size()) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }


    public void setmOnItemClickListener(OnRecyclerListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
