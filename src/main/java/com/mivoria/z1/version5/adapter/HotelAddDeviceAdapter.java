/*
 * Shows device types from a list supplied by the caller, one row each with an icon, a name and a
 * remark. The list is stored, not copied, so later changes by the caller appear only after the
 * caller notifies the adapter. Tapping a row passes its bound position to the listener set through
 * setmOnItemClickListener.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class HotelAddDeviceAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<AllDeviceTypeEntity.DataBean> mDataBeans;
    private OnRecyclerClickListener mOnItemClickListener;

    /**
     * dataBeans must be non-null, because getItemCount calls size on it directly.
     */
    public HotelAddDeviceAdapter(Context context, List<AllDeviceTypeEntity.DataBean> dataBeans) {
        this.mDataBeans = dataBeans;
        this.mContext = context;
    }

    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_asx_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvPositon;
        TextView mTvPosition;
        RelativeLayout mRlPosition;
        TextView mTitleRemark;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        /**
         * Icons load through Universal Image Loader with the app-wide display options, into a view
         * that may be recycled for another row.
         */
        public void setViews(final int position) {
            ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvPositon, UniKongApp.getHiApp().getImageLoaderOption());
            mTvPosition.setText(mDataBeans.get(position).getName());

            mTitleRemark.setText(mDataBeans.get(position).getTitleRemark());


            // Only the mRlPosition container responds to taps. Quick repeat taps are filtered, and
            // with no listener set a tap does nothing.
            mRlPosition.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position sent is the one captured when this row was last bound.
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });

        }
    }
}
