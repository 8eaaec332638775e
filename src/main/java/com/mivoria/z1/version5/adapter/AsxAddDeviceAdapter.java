/*
 * Fills a grid with the device models of one category. Each cell loads the model's icon from its
 * URL through Universal Image Loader, shows its name and title remark, and reports clicks by cell
 * index to an OnRecyclerClickListener. AddListAdapter builds one instance per category row and
 * passes the reported index upward together with the row index. The holder's view fields are bound
 * by ButterKnife when the holder is created.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class AsxAddDeviceAdapter extends RecyclerView.Adapter {

    private List<AllDeviceTypeEntity.DataBean.DeviceModelsBean> mDataBeans;
    private Context mContext;

    /**
     * Stays null until setmOnItemClickListener is called; clicks before that are ignored.
     */
    private OnRecyclerClickListener mOnItemClickListener;

    public AsxAddDeviceAdapter(Context context, List<AllDeviceTypeEntity.DataBean.DeviceModelsBean> list) {
        mDataBeans = list;
        mContext = context;
    }


    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        mOnItemClickListener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_asx_device, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder type.
        ViewHolder myHolder = (ViewHolder) holder;
        myHolder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // No null check is made here, so the list passed to the constructor must not be null.
        return mDataBeans.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_position)
        ImageView mIvPositon;
        @BindView(R.id.tv_position)
        TextView mTvPosition;
        @BindView(R.id.rl_position)
        RelativeLayout mRlPosition;
        @BindView(R.id.tv_title_remark)
        TextView mTitleRemark;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields through AsxAddDeviceAdapter$ViewHolder_ViewBinding;
            // they are null before this call.
            ButterKnife.bind(this, itemView);
        }

        public void setViews(final int position) {

            // Loads the icon from the model's URL using the app-wide display options from
            // UniKongApp.
            ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(),
                    mIvPositon, UniKongApp.getHiApp().getImageLoaderOption());
            mTvPosition.setText(mDataBeans.get(position).getName());
            mTitleRemark.setText(mDataBeans.get(position).getTitleRemark());
            // The listener is replaced on each bind, so the captured position always matches the
            // bound cell, and NoDoubleClickListener filters repeated taps.
            mRlPosition.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(final View v) {
                    if (mOnItemClickListener != null) {

                        mOnItemClickListener.onClick(v, position);
                    }

                }
            });

        }
    }

}
