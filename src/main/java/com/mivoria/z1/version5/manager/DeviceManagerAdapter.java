/*
 * Feeds a RecyclerView with one row per TimeSetEntity.DataBean, drawing each row as a scene or as
 * a device according to timeType and showing the item's showFlag as a switch. Rows are inflated
 * from item_device_manager and filled by MessageViewHolder.setViews, which reads the bean at the
 * bound position. Tapping the switch reports the row position and the switch state, as 1 or 0, to
 * the listener set through setmOnItemClickListener. The adapter itself changes no data and sends
 * no requests.
 */
package com.mivoria.z1.version5.manager;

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
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.view.SwitchView;

import java.util.List;

//设备管理适配器

public class DeviceManagerAdapter extends RecyclerView.Adapter<DeviceManagerAdapter.MessageViewHolder >{
    /**
     * The caller's list is kept by reference, so the caller's changes to it appear after
     * notifyDataSetChanged.
     */
    private List<TimeSetEntity.DataBean> mDataBeans;
    private Context mContext;
    /**
     * 0 draws scene rows and 1 draws device rows; any other value sets only the switch.
     */
    private int timeType;
    private List<String> photos = null;

    public DeviceManagerAdapter(Context context, List<TimeSetEntity.DataBean> dataBeans,int timeType) {
        mDataBeans=dataBeans;
        mContext=context;
        this.timeType=timeType;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_manager, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        holder.setViews(holder,position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }


    class MessageViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_model_type_pic)
        ImageView mIvModelPic;
        @BindView(R.id.tv_model_name_home)
        TextView mTvModelName;
        @BindView(R.id.tv_model_name)
        TextView mTvModelZiName;
        @BindView(R.id.tv_model_stage_home)
        TextView mTvModelStage;
        @BindView(R.id.tv_once_time_home)
        TextView onceTimeHome;
        @BindView(R.id.tv_week_home)
        TextView weekTvHome;
        @BindView(R.id.ll_bg)
        RelativeLayout mLlBg;
        @BindView(R.id.stv_third)
        SwitchView timeOpenCb;


        public MessageViewHolder (View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView); //---view与holder绑定

        }
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // A scene row sets only the name and the icon; the second text line keeps its layout
            // text.
            if(timeType==0){
                mTvModelName.setText(mDataBeans.get(position).getModelName());
                String url = AddressNameUtil.getThemeIcon(mDataBeans.get(position).getModelType());
                mIvModelPic.setVisibility(View.VISIBLE);
                // The theme icon found for the model type wins, and an empty string falls back to
                // the item's own icon URL.
                if (!url.isEmpty()){
                    ImageLoader.getInstance().displayImage(url, mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
                }else {
                    ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
                }
            }else if(timeType==1){
                mTvModelName.setText(mDataBeans.get(position).getName());
                // The item's address text is used when it is non-empty; otherwise the name is
                // looked up from the address id.
                if(!(mDataBeans.get(position).getAddress().isEmpty())){
                    mTvModelZiName.setText(mDataBeans.get(position).getAddress());
                }else {
                    mTvModelZiName.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getAddressId()));
                }
                AddressNameUtil.setdeviceIcon(mIvModelPic,mDataBeans.get(position).getDeviceType(),mDataBeans.get(position).getDeviceModel(),mDataBeans.get(position).getSubType());
            }
            // Only 0 means off; any other showFlag value shows the switch as on.
            if(mDataBeans.get(position).getShowFlag()==0){
                timeOpenCb.setOpened(false);
            }else {
                timeOpenCb.setOpened(true);
            }
            // position is captured when the row is bound, so the callback reports the position
            // from that binding.
            timeOpenCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The reported type mirrors isOpened() when the click is handled: 1 when open
                    // and 0 otherwise. With no listener set, the tap is ignored.
                    if(timeOpenCb.isOpened()){
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(v, position,1);
                        }
                    }else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(v, position,0);
                        }
                    }

                }
            });
        }
    }

    /**
     * An optional receiver for switch taps, set here by DeviceManagerFragment.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;
    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
