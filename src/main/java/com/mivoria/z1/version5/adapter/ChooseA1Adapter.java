/*
 * Lists devices as rows with a single checkbox selection. Each row builds a label from floor,
 * address name and device name, shows a fixed or downloaded icon, dims offline devices and checks
 * only the row at nowPosition. The selection moves when a checkbox is tapped, or from outside
 * through setNowPosition or setNowZiName, and each of these rebinds every row. Tapping elsewhere
 * on a row only shows an offline message for some offline devices. Devices of type "022" take a
 * separate path for both label and icon.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ToastUtil;

import java.util.List;

public class ChooseA1Adapter extends RecyclerView.Adapter<ChooseA1Adapter.MessageViewHolder> {

    private List<DeviceSimpleEntity.DataBean> mObjEntity;
    /**
     * Starts at 100, so no row is checked at first as long as the list has 100 rows or fewer.
     */
    private int nowPosition=100;
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;

    public ChooseA1Adapter(Context context, List<DeviceSimpleEntity.DataBean> objEntity) {
        mContext = context;
        mObjEntity = objEntity;
    }
    public void setNowPosition(int position) {
        nowPosition = position;
        notifyDataSetChanged();

    }
    /**
     * Selects the row whose getZiId() equals the argument. If several rows match, the last one
     * wins; if none match, the previous selection stays. The loop needs a non-null list.
     */
    public void setNowZiName(String ZiName) {
        for(int i=0;i<mObjEntity.size();i++){
            if(mObjEntity.get(i).getZiId().equals(ZiName)){
                nowPosition=i;
            }
        }
        notifyDataSetChanged();

    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_manager, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity == null?0:mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView homeName;
        private TextView homePosition;
        private TextView floorPosition;
        private ImageView iv_device_pic;
        private CheckBox cb_device_choose;
        private LinearLayout ll_root;

        public MessageViewHolder(View itemView) {
            super(itemView);
            homeName = (TextView) itemView.findViewById(R.id.tv_home_name);
            homePosition = (TextView) itemView.findViewById(R.id.tv_home_position);
            floorPosition = (TextView) itemView.findViewById(R.id.tv_floor_position);
            iv_device_pic = (ImageView) itemView.findViewById(R.id.iv_device_pic);
            cb_device_choose = (CheckBox) itemView.findViewById(R.id.cb_device_choose);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }

        public void setViews(final int position) {

            // Type "022" rows use getFloorCode() and getDeviceName(); other rows show getFloor()
            // and getName().
            if(mObjEntity.get(position).getDeviceType() != null && mObjEntity.get(position).getDeviceType().equals("022")) {//DH
                if(!TextUtils.isEmpty(mObjEntity.get(position).getFloorCode())){

                    // For example, floor code "3", address name A and device name B give "3楼A的B";
                    // with an empty floor code the label is just "A的B".
                    homeName.setText(mObjEntity.get(position).getFloorCode() + "楼"+ AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId())+"的"+mObjEntity.get(position).getDeviceName());
                }else{
                    homeName.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId())+"的"+mObjEntity.get(position).getDeviceName());
                }
            } else {
                // Both getFloor() and getFloorCode() must be non-empty for the floor prefix, even
                // though only getFloor() is printed.
                if (!TextUtils.isEmpty(mObjEntity.get(position).getFloor()) && !TextUtils.isEmpty(mObjEntity.get(position).getFloorCode())) {
                    homeName.setText(mObjEntity.get(position).getFloor() + "楼" + AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId())+"的"+ mObjEntity.get(position).getName());

                } else {
                    homeName.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) + "的" + mObjEntity.get(position).getName());
                }
            }

            if (mObjEntity.get(position).getDeviceType() != null && mObjEntity.get(position).getDeviceType().equals("022")) {
                // Model "1" of type "022" gets the icon_g2 drawable, and any other model of that
                // type gets icon_gateway_dh; other types load getIcon() from its URL.
                if (mObjEntity.get(position).getDeviceModel().equals("1")) {
                    iv_device_pic.setImageResource(R.drawable.icon_g2);
                } else {
                    iv_device_pic.setImageResource(R.drawable.icon_gateway_dh);
                }
            } else {
                ImageLoader.getInstance().displayImage(mObjEntity.get(position).getIcon(), iv_device_pic,
                        UniKongApp.getHiApp().getImageLoaderOption());
            }

            // Only an online value of exactly "0" dims the row and disables the checkbox; null or
            // any other value shows the row at full opacity and enabled. Both branches set every
            // value, so a recycled holder does not keep a stale state.
            if (mObjEntity.get(position).getOnline() != null && mObjEntity.get(position).getOnline().equals("0")) {
                iv_device_pic.setAlpha(0.5f);
                cb_device_choose.setAlpha(0.5f);
                homeName.setAlpha(0.5f);
                homePosition.setAlpha(0.5f);
                cb_device_choose.setEnabled(false);
            } else {
                iv_device_pic.setAlpha(1f);
                cb_device_choose.setAlpha(1f);
                homeName.setAlpha(1f);
                homePosition.setAlpha(1f);
                cb_device_choose.setEnabled(true);
            }
            homePosition.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()));
            // The checked state is set on every bind, so a recycled checkbox never shows the
            // choice of another row.
            if (nowPosition == position) {
                cb_device_choose.setChecked(true);
            }else {
                cb_device_choose.setChecked(false);
            }
            cb_device_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears the tap before nowPosition moves. The full rebind after
                    // it unchecks the old row and checks the new one.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any online value other than "1", null included, counts as offline here, and
                    // the message appears when the device type is null or "000". For example,
                    // online "0" with type "022" shows nothing, while online null with type null
                    // shows the message.
                    if (!"1".equals(mObjEntity.get(position).getOnline())) {
                        if (mObjEntity.get(position).getDeviceType() != null) {
                            if (mObjEntity.get(position).getDeviceType().equals("000")) {
                                ToastUtil.show(mContext, "设备已离线");
                            }
                        } else {
                            ToastUtil.show(mContext, "设备已离线");
                        }

                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
