/*
 * Shows a RecyclerView list of device tags, each row being an icon and a label. onCreateViewHolder
 * inflates item_device_tag, and the holder's constructor has ButterKnife fill its two view fields.
 * onBindViewHolder hands the position to the holder's setViews, which reads the tag at that
 * position from the adapter's list. The list passed to the constructor is kept by reference, so
 * rows reflect its contents at bind time.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.Z1DetailEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class DeviceTagAdapter extends RecyclerView.Adapter<DeviceTagAdapter.MessageViewHolder> {

    private Context mContext;
    private List<Z1DetailEntity.DataBean.TagsBean> mDataBeans;
    private List<String> photos = null;
    private OnRecyclerListener mOnItemClickListener;
    private boolean isEdit;
    private int nowPosition = 100;
    private String addressId = "";

    public DeviceTagAdapter(Context mContext, List<Z1DetailEntity.DataBean.TagsBean> dataBeans,boolean isEdit) {
        mDataBeans = dataBeans;
        this.mContext = mContext;
        this.isEdit = isEdit;
    }
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans, boolean isEdit) {
        this.isEdit = isEdit;
        // Stores only the flag, then rebinds every visible row.
        notifyDataSetChanged();
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_tag, parent, false);
        final MessageViewHolder messageViewHolder = new MessageViewHolder(view);
        return messageViewHolder;
    }
    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        (holder).setViews(holder, position);
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before data exists.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHousePic;

        TextView mTvHouseYype;

        public MessageViewHolder(View itemView) {
            super(itemView);
           // ButterKnife assigns mIvHousePic and mTvHouseYype through the matching ViewBinding
           // class. That class writes the fields directly, so they must not be private.
           ButterKnife.bind(this, itemView);
        }


        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // Binding is skipped when the position is past the list's current size. In that case
            // the recycled row keeps whatever it showed before.
            if (position < mDataBeans.size()) {
                mIvHousePic.setVisibility(View.VISIBLE);
                // ImageLoader fetches the icon URL in the background using the app-wide display
                // options from UniKongApp. The label is set immediately.
                ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(),  mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
                mTvHouseYype.setText(mDataBeans.get(position).getLabel());

            }
        }

    }


    public void setmOnItemClickListener(OnRecyclerListener listener) {
        this.mOnItemClickListener = listener;
    }



}
