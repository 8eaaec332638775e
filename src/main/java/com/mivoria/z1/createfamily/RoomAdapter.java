/*
 * RecyclerView adapter that draws a grid or list of rooms from a shared list of
 * HouseEntity.DataBean. In edit mode it adds one extra trailing cell as an "add" slot, shows a
 * delete label on each room, and routes taps and long presses to two listeners set from outside.
 * Every bind recreates the click handlers with that cell's position, so the list size and the edit
 * flag are read at tap time.
 */
package com.mivoria.z1.createfamily;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.MessageViewHolder>{

    /**
     * Held by reference, not copied, so the caller's later changes show up on the next
     * notifyDataSetChanged.
     */
    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;
    private boolean isEdit;
    private OnRecyclerListener mOnItemClickListener;
    private OnRecyclerClickListener mOnClickListener;
    private List<String> photos = null;
    /**
     * Picks the label of the add slot: "3" and "5" get the area wording, any other value gets the
     * room wording.
     */
    private String houseCategory;

    public RoomAdapter(Context context ,List<HouseEntity.DataBean> dataBeans,boolean isEdit,String houseCategory){
        this.mDataBeans = dataBeans;
        this.mContext = context;
        this.isEdit = isEdit;
        this.houseCategory=houseCategory;
    }

    /**
     * Only the flag changes and the whole list is redrawn, which also adds or removes the trailing
     * add slot.
     */
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans,boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_room_type, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        holder.setViews(holder,position);
    }

    /**
     * In edit mode one extra cell is counted for the add slot: with 3 rooms this returns 4, and
     * position 3 is the slot. A null list gives 0 in both modes.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (isEdit){
            size = mDataBeans!=null?mDataBeans.size()+1:0;
        }else{
            size = mDataBeans!=null?mDataBeans.size(): 0;
        }
        return size;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_house_type_pic)
        ImageView mIvHousePic;
        @BindView(R.id.tv_house_type)
        TextView mTvHouseYype;
        @BindView(R.id.tv_delete)
        TextView mTvDelete;
        @BindView(R.id.ll_bg)
        LinearLayout mLlBg;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        /**
         * Every branch sets visibility and text, so a recycled holder does not keep an icon or
         * delete label from its earlier row.
         */
        public void setViews(final RecyclerView.ViewHolder holder,final int position){
            // Positions below the list size are rooms; the one position equal to it exists only in
            // edit mode and is the add slot.
            if (position<mDataBeans.size()){
                mIvHousePic.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mDataBeans.get(position).getIcon())){
                    // A non-empty icon is loaded with the app-wide ImageLoader options, and an
                    // empty one falls back to the local room drawable.
                    ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(),mIvHousePic,UniKongApp.getHiApp().getImageLoaderOption());
                }else mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room));
                if (!TextUtils.isEmpty(mDataBeans.get(position).getName())){
                    // The name is shown when present, otherwise the address type name.
                    mTvHouseYype.setText(mDataBeans.get(position).getName());
                }else mTvHouseYype.setText(mDataBeans.get(position).getAddressTypeName());

                if (isEdit){
                    mTvDelete.setVisibility(View.VISIBLE);
                }else mTvDelete.setVisibility(View.GONE);
            }else {
                mIvHousePic.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.GONE);
                // Throws a NullPointerException if the adapter was built with a null
                // houseCategory.
                if (houseCategory.equals("3")||houseCategory.equals("5")){
                    mTvHouseYype.setText("+添加区域");
                }else {
                    mTvHouseYype.setText("+添加房间");
                }
            }

            // 删除
            mTvDelete.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Delete taps are reported through the same onClick that the add slot uses;
                    // the listener tells them apart by position, since a delete always has a
                    // position below the list size.
                    if (mOnItemClickListener!=null&&isEdit){
                        if (position<mDataBeans.size()){
                            mOnItemClickListener.onClick(view,position);
                        }
                    }
                }
            });

            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the add slot goes to the item listener; taps on rooms fall through
                    // to the second branch.
                    if (mOnItemClickListener!=null&&isEdit&&position==mDataBeans.size()){
                        mOnItemClickListener.onClick(v,position);
                    }else if (mOnClickListener!=null&&isEdit){
                        if (position<mDataBeans.size()){
                            // only rooms with addressTypeCode -1 or >= 200 trigger the click callback
                            if (!TextUtils.isEmpty(mDataBeans.get(position).getAddressTypeCode())
                                    &&(Integer.valueOf(mDataBeans.get(position).getAddressTypeCode()) == -1|| Integer.valueOf(mDataBeans.get(position).getAddressTypeCode()) >= 200)){
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // code; e.g. "201" passes and "150" does not.
                                mOnClickListener.onClick(v,position);
                            }
                        }
                    }
                }
            });

            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener!=null&&isEdit){
                        if (position<mDataBeans.size()){
                            mOnItemClickListener.onLongClick(holder,position);
                        }
                    }
                    // Returning false leaves the long press unconsumed, so Android can still
                    // deliver the ordinary click when the finger lifts.
                    return false;
                }
            });
        }
    }
	
	/**
	 * This listener receives delete taps, add-slot taps and long presses, and only in edit mode.
	 */
	public void setmOnItemClickListener(OnRecyclerListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * This listener receives room taps only, gated by edit mode and by address type code.
     */
    public void setmOnClickListener(OnRecyclerClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
