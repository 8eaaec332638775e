/*
 * Lists devices as selectable rows for feedback, each with a location label, an icon and an
 * address line. nowPosition records the chosen row; a tap on the row or its checkbox calls the
 * listener, moves nowPosition to that row and redraws the list so only that row's checkbox is
 * checked. setNowPosition lets the caller preselect a row. Devices whose type string equals "022"
 * take their floor and name from getFloorCode and getDeviceName and show a fixed drawable; all
 * others use getFloor, getName and a remote icon.
 */
package com.mivoria.z1.mine.feedback.adapter;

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

import java.util.List;

public class FeedbackChooseA1Adapter extends RecyclerView.Adapter<FeedbackChooseA1Adapter.MessageViewHolder> {
    private Context mContext;
    private List<DeviceSimpleEntity.DataBean> mObjEntity;
    /**
     * Starts at 100, which matches no row in a list of 100 or fewer items, so nothing is selected
     * until a tap or setNowPosition.
     */
    private int nowPosition=100;

    /**
     * Redraws the whole list because the old and new selected rows both need rebinding.
     */
    public void setNowPosition(int position) {
        this.nowPosition = position;
        notifyDataSetChanged();

    }

    public FeedbackChooseA1Adapter(Context context, List<DeviceSimpleEntity.DataBean> data) {
        mContext = context;
        mObjEntity = data;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_manager, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(position);

    }

    @Override
    public int getItemCount() {
        return mObjEntity == null ? 0 : mObjEntity.size();

    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView homeName,homePosition;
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
            ll_root= (LinearLayout) itemView.findViewById(R.id.ll_root);
        }

        public void setViews(final int position) {

            // The label is the floor with a suffix character, the address name from
            // AddressNameUtil, a joining character, then the device name; the floor part is
            // dropped when empty, giving for floor "3" a label starting "3" plus the suffix.
            if(mObjEntity.get(position).getDeviceType()!=null&&mObjEntity.get(position).getDeviceType().equals("022")){
                if(!TextUtils.isEmpty(mObjEntity.get(position).getFloorCode())){
                    homeName.setText(mObjEntity.get(position).getFloorCode()+"楼" + AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) + "的" + mObjEntity.get(position).getDeviceName());
                }else{
                    homeName.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) + "的"+mObjEntity.get(position).getDeviceName());
                }
            }else{
                if(!TextUtils.isEmpty(mObjEntity.get(position).getFloor())){
                    homeName.setText(mObjEntity.get(position).getFloor()+"楼" + AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) + "的" + mObjEntity.get(position).getName());
                }else{
                    homeName.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) + "的"+mObjEntity.get(position).getName());
                }
            }

            // Only "022" devices skip ImageLoader and use the bundled gateway drawable; other rows
            // load the URL from getIcon.
            if(mObjEntity.get(position).getDeviceType()!=null&&mObjEntity.get(position).getDeviceType().equals("022")){
                iv_device_pic.setImageResource(R.drawable.icon_gateway_dh);
            }else{
                ImageLoader.getInstance().displayImage(mObjEntity.get(position).getIcon(), iv_device_pic, UniKongApp.getHiApp().getImageLoaderOption());
            }
            // The second line repeats the address name alone, without floor or device name.
            homePosition.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()));


            // The checkbox is hidden, yet its checked state is still set from nowPosition on every
            // bind, so recycled rows never keep a stale check.
            cb_device_choose.setVisibility(View.GONE);
            if(nowPosition==position){
                cb_device_choose.setChecked(true);
            }else{
                cb_device_choose.setChecked(false);
            }

            cb_device_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection only moves when a listener is registered, so with none set
                    // taps change nothing.
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onClick(v, position);
                        nowPosition=position;
                        notifyDataSetChanged();
                    }


                }
            });

            // A tap anywhere on the row does the same as tapping the checkbox.
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onClick(v, position);
                        nowPosition=position;
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    private OnRecyclerClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
