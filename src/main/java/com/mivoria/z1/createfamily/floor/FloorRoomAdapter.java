/*
 * Shows a house's rooms as a RecyclerView list of cards and, in edit mode, adds one trailing card
 * for adding a room. Each bind fills a card from the matching bean and wires three listeners. What
 * they do depends on isEdit and on whether the position is a real bean or the trailing card.
 * Delete taps, long presses and the trailing-card tap go to the OnRecyclerListener, and taps on
 * some existing rooms go to the OnRecyclerClickListener.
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
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class FloorRoomAdapter extends RecyclerView.Adapter<FloorRoomAdapter.MessageViewHolder> {

    private List<HouseEntity.DataBean> mDataBeans;
    private List<String> photos = null;
    private boolean isEdit;
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;
    private OnRecyclerClickListener mOnClickListener;

    public FloorRoomAdapter(Context context, List<HouseEntity.DataBean> dataBeanList, boolean isEdit) {
        this.mDataBeans = dataBeanList;
        this.mContext = context;
        this.isEdit = isEdit;
    }

    /**
     * Stores the flag and rebinds every card, so delete buttons and the trailing add card appear
     * or vanish together.
     */
    public void setIsEdit(List<HouseEntity.DataBean> dataBeanList, boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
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
        // In edit mode the count is one more than the list: 3 rooms give 4 cells, and index 3 is
        // the add card. A null list gives 0 in both modes.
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
            // Positions past the last bean are the trailing add card. Each branch sets the views
            // it shows, because a recycled holder may come from either kind of cell.
            if (position < mDataBeans.size()) {
                mIvHousePic.setVisibility(View.VISIBLE);
                // Beans without an icon URL get the local room drawable instead of a loader
                // request.
                if (!TextUtils.isEmpty(mDataBeans.get(position).getIcon())) {
                    ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
                } else {
                    mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room));
                }
                // The custom name wins, and an empty name falls back to the address type name.
                if (!TextUtils.isEmpty(mDataBeans.get(position).getName())) {
                    mTvHouseYype.setText(mDataBeans.get(position).getName());
                } else {
                    mTvHouseYype.setText(mDataBeans.get(position).getAddressTypeName());
                }
                if (isEdit) {
                    mTvDelete.setVisibility(View.VISIBLE);
                } else {
                    mTvDelete.setVisibility(View.GONE);
                }
            } else {
                // The add card hides the picture and the delete button and shows the add-room
                // label.
                mIvHousePic.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.GONE);
                mTvHouseYype.setText("+添加房间");
            }

            // Each listener captures the position of this bind. A delete tap fires only for real
            // beans in edit mode.
            mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null && isEdit) {
                        if (position < mDataBeans.size()) {
                            mOnItemClickListener.onClick(v, position);
                        }
                    }
                }
            });
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap on the trailing card goes to mOnItemClickListener.
                    // Otherwise, in edit mode, a real bean whose address type code parses to -1 or
                    // to 200 or more goes to mOnClickListener: "205" fires, while "12" does
                    // nothing. A non-empty code must be a decimal integer string.
                    if (mOnItemClickListener != null && isEdit && position == mDataBeans.size()) {
                        mOnItemClickListener.onClick(v, position);
                    } else if (mOnClickListener != null && isEdit && position < mDataBeans.size() && !TextUtils.isEmpty(mDataBeans.get(position).getAddressTypeCode()) && (Integer.valueOf(mDataBeans.get(position).getAddressTypeCode()) == -1 || Integer.valueOf(mDataBeans.get(position).getAddressTypeCode()) >= 200)) {
                        mOnClickListener.onClick(v, position);
                    }
                }
            });
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null && isEdit) {
                        if (position < mDataBeans.size()) {
                            mOnItemClickListener.onLongClick(holder, position);
                        }
                    }
                    // Returning false leaves the long press unconsumed, so it is not reported as
                    // handled.
                    return false;
                }
            });
        }

    }


    public void setmOnItemClickListener(OnRecyclerListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setmOnClickListener(OnRecyclerClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }


}
