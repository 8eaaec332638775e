/*
 * Shows a list of device entries in a RecyclerView. Each row holds the entry's name, its location
 * text when the adapter was built with timeType 0, and an icon that AddressNameUtil picks from the
 * device type, model and subtype. Rows are inflated once per view holder and filled again on every
 * bind through MessageViewHolder.setViews, which reads the shared list by position. Taps and long
 * presses on a row's background go, with that position, to the OnRecyclerTypeClickListener set
 * most recently, and taps carry the type 100. A static setIcon maps an entity's type, subtype and
 * model to an image resource through nested string switches.
 */
package com.mivoria.z1.version5.auto;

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

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutoDeviceEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class AutoDeviceAdapter extends RecyclerView.Adapter<AutoDeviceAdapter.MessageViewHolder>{
    private Context mContext;
    private List<String> photos = null;
    /**
     * Kept by reference, not copied, so changes the caller makes to the list appear after
     * notifyDataSetChanged; getItemCount treats null as an empty list.
     */
    private List<AutoDeviceEntity.DataBean> mDataBeans;
    /**
     * Read when a click happens, not when a row is bound, so a listener set after binding still
     * gets events from rows already on screen; while it is null, clicks do nothing.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;
    /**
     * 0 shows the location line in every row; any other value hides it.
     */
    private int timeType;

    /**
     * data may be null, in which case the list shows no rows; context is only stored here.
     */
    public AutoDeviceAdapter(Context context, List<AutoDeviceEntity.DataBean> data, int timeType) {
        this.mDataBeans = data;
        this.mContext = context;
        this.timeType = timeType;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the root layout params of item_auto_device are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_device, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        // The holder passes itself as the holder argument so that long-click callbacks receive it;
        // position is the adapter position at bind time.
        holder.setViews(holder, position);
    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position in a
        // missing list.
        if(mDataBeans == null) {
            return 0;
        }else {
            return mDataBeans.size();
        }
    }

    /**
     * Replaces any earlier listener; rows already bound pick up the new one on their next click
     * because they read the field at that moment.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Not static, so setViews can read the adapter's list, timeType and listener directly.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.tv_child_device)
        TextView deviceName;
        @BindView(R.id.tv_position)
        TextView devicePosition;
        @BindView(R.id.rl_device_child)
        RelativeLayout mLlBg;


        public MessageViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from itemView; until this runs they are null.
            ButterKnife.bind(this, itemView);
        }


        /**
         * Runs on every bind, including for recycled holders, so the visibility is set in both
         * branches and the click listeners are replaced, not added. For example, a holder first
         * bound at position 3 and later rebound at 7 ends up reporting only 7.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position){

            deviceName.setText(mDataBeans.get(position).getName());
            if(timeType == 0){
                devicePosition.setVisibility(View.VISIBLE);
                // The stored address id becomes display text through AddressNameUtil; the row
                // shows whatever string that call returns.
                String address = mDataBeans.get(position).getAddressId();
                String addressName = AddressNameUtil.getAddressName(address);
                devicePosition.setText(addressName);
            }else {
                // GONE rather than INVISIBLE, so the row does not keep empty space for the
                // location.
                devicePosition.setVisibility(View.GONE);
            }
            // The icon comes from AddressNameUtil using device type, model and subtype, not from
            // this class's static setIcon.
            AddressNameUtil.setdeviceIcon(icon,mDataBeans.get(position).getDeviceType(),mDataBeans.get(position).getDeviceModel(),mDataBeans.get(position).getSubType());
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null)
                    {
                        // position is the value captured at this bind; the fragment checks the tag
                        // 100 to recognise a row tap and ignores any other type.
                        mOnItemClickListener.onClick(view, position, 100);
                    }
                }
            });

            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null)
                    {
                        // holder is the argument setViews received, which onBindViewHolder passes
                        // as this holder itself.
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so lifting the finger can
                    // still deliver a normal click to the same view.
                    return false;
                }
            });

        }

    }

    /**
     * Picks the image by device type string first, then for some types by subtype or model. A type
     * with no case leaves the ImageView's current image unchanged, which matters when the view is
     * reused. mBean's device type must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public static void setIcon(ImageView ivIcon, AutoDeviceEntity.DataBean mBean){
        switch (mBean.getDeviceType()){
            case "004":
                // Constans.Img is read at fixed positions here and below, so reordering that array
                // changes these icons.
                ivIcon.setImageResource(Constans.Img[0]);
                break;
            case "006"://机顶盒
                ivIcon.setImageResource(R.drawable.icon_set_top_box);
                break;
            case "001":
                ivIcon.setImageResource(Constans.Img[1]);
                break;
            case "003":
                ivIcon.setImageResource(Constans.Img[2]);
                break;
            case "005":
                ivIcon.setImageResource(Constans.Img[3]);
                break;
            case "008"://灯光
                // When AppIdUtil.isWork() returns true, every light shows the same icon whatever
                // its subtype. Otherwise the subtype chooses, and unknown subtypes fall back to
                // that same icon; for example, type "008" with subtype "5" gives icon_chandelier.
                if(AppIdUtil.isWork()){
                    ivIcon.setImageResource(R.drawable.icon_light);
                }else {
                    switch (mBean.getSubType()){
                        case "0"://点光源
                            ivIcon.setImageResource(R.drawable.icon_light);
                            break;
                        case "5"://吊灯
                            ivIcon.setImageResource(R.drawable.icon_chandelier);
                            break;
                        case "7"://换气
                            ivIcon.setImageResource(R.drawable.icon_exhaust);
                            break;
                        case "6"://门灯
                            ivIcon.setImageResource(R.drawable.icon_porchlamp);
                            break;
                        case "3"://台灯
                            ivIcon.setImageResource(R.drawable.icon_lamp);
                            break;
                        case "4"://壁灯
                            ivIcon.setImageResource(R.drawable.icon_walllamp);
                            break;
                        case "2"://灯带
                            ivIcon.setImageResource(R.drawable.icon_lightbelt);
                            break;
                        case "1"://吸顶灯
                            ivIcon.setImageResource(R.drawable.icon_tubelamp);
                            break;
                        default:
                            ivIcon.setImageResource(R.drawable.icon_light);
                            break;
                    }
                }

                break;
            case "009"://窗帘
                ivIcon.setImageResource(R.drawable.icon_curtains);
                break;
            case "010":
                // Under AppIdUtil.isWork() every device of this type shows icon_chazuo. Otherwise
                // subtype "0" and any unlisted subtype both pick by model: subtype "9" with model
                // "4" gives icon_device_wifi_socket, and an unknown model gives icon_chazuo.
                if(AppIdUtil.isWork()){
                    ivIcon.setImageResource(R.drawable.icon_chazuo);
                }else {
                    switch (mBean.getSubType()){
                        case "0"://插座
                            switch (mBean.getDeviceModel()){
                                case "0":
                                    ivIcon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    ivIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    ivIcon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    ivIcon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    ivIcon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                        case "1"://台灯
                            ivIcon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2"://厨房电源
                            ivIcon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3"://墙插
                            // Subtype "3" has two possible images, and AppIdUtil.isZhiKong()
                            // decides which is used.
                            if(AppIdUtil.isZhiKong()){
                                ivIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            }else {
                                ivIcon.setImageResource(R.drawable.icon_wallsocket);
                            }
                            break;
                        case "4"://电热水壶
                            ivIcon.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5"://取暖器
                            ivIcon.setImageResource(R.drawable.icon_heater);
                            break;
                        case "6":
                            ivIcon.setImageResource(R.drawable.icon_dwx);
                            break;
                        case "7"://消毒灯
                            ivIcon.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        default:
                            // Same model-based choice as subtype "0" above, so unlisted subtypes
                            // get the same images.
                            switch (mBean.getDeviceModel()){
                                case "0":
                                    ivIcon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    ivIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    ivIcon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    ivIcon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    ivIcon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case "012":
                // Only model "2" gets the _jd image; any other model gets the _dh image. The model
                // must be non-null because equals is called on it, and the same holds for the
                // model checks below.
                if(mBean.getDeviceModel().equals("2")){
                    ivIcon.setImageResource(R.drawable.icon_magnetism_jd);
                }else {
                    ivIcon.setImageResource(R.drawable.pic_magnetism_dh);
                }
                break;
            case "013":
                if(mBean.getDeviceModel().equals("2")){
                    ivIcon.setImageResource(R.drawable.icon_infrared_jd);
                }else {
                    ivIcon.setImageResource(R.drawable.pic_infrared_dh);
                }
                break;
            case "014":
                ivIcon.setImageResource(R.drawable.icon_smoke_jd);
                break;
            case "015":
                if(mBean.getDeviceModel().equals("2")){
                    ivIcon.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                }else {
                    ivIcon.setImageResource(R.drawable.icon_gas_jd);
                }
                break;
            case "016":
                ivIcon.setImageResource(R.drawable.icon_water_jd);
                break;
            case "017":
                ivIcon.setImageResource(Constans.Img[13]);
                break;
            case "018":
                ivIcon.setImageResource(R.drawable.icon_device_qingjing_t5);
                break;
            case "019"://晾衣架
                ivIcon.setImageResource(R.drawable.icon_airer);
                break;
            case "021"://开窗器
                ivIcon.setImageResource(R.drawable.icon_window_opener);
                break;
            case "023"://智能门锁
                ivIcon.setImageResource(R.drawable.pic_lock_dh);
                break;
            case "024"://紧急按钮
                // Model "1" gets icon_device_sos; any other model gets the _dh picture.
                if(mBean.getDeviceModel().equals("1")){
                    ivIcon.setImageResource(R.drawable.icon_device_sos);
                }else {
                    ivIcon.setImageResource(R.drawable.pic_panic_button_dh);
                }
                break;
            case "025"://帘控制器
                ivIcon.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "026":
                // Subtypes "3" and "9" share pic_garage, and any unlisted subtype gets
                // icon_multifunctional.
                switch (mBean.getSubType()){
                    case "0":
                        ivIcon.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1"://横向纱帘
                        // AppIdUtil.isWork() makes subtype "1" use the same image as subtype "0".
                        if(AppIdUtil.isWork()){
                            ivIcon.setImageResource(R.drawable.icon_curtains);
                        }else {
                            ivIcon.setImageResource(R.drawable.icon_gauze);
                        }
                        break;
                    case "2"://开窗器
                        ivIcon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "3"://车库门
                        ivIcon.setImageResource(R.drawable.pic_garage);
                        break;
                    case "4"://遮阳篷
                        ivIcon.setImageResource(R.drawable.pic_sunshade);
                        break;
                    case "5"://自动门
                        ivIcon.setImageResource(R.drawable.pic_autogate);
                        break;
                    case "6"://升降机
                        ivIcon.setImageResource(R.drawable.pic_elevator);
                        break;
                    case "7"://升降窗帘
                        ivIcon.setImageResource(R.drawable.pic_curtain_elevator);
                        break;
                    case "8"://花洒
                        ivIcon.setImageResource(R.drawable.pic_spray);
                        break;
                    case "9"://车库门
                        ivIcon.setImageResource(R.drawable.pic_garage);
                        break;
                    default:
                        ivIcon.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                break;
            case "027"://宝石精灵
                ivIcon.setImageResource(R.drawable.icon_gemstone_elves);
                break;
            case "028"://幕布/投影仪
                ivIcon.setImageResource(R.drawable.icon_device_projector);
                break;
            case "029"://净化器
                ivIcon.setImageResource(R.drawable.icon_purifier);
                break;
            case "040"://温湿度
            // These three device types share one icon.
            case "049":
            case "050":
                ivIcon.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "041":
                ivIcon.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "042"://485串口扩展
                // Model "1" selects the _12v variant; any other model gets the plain icon.
                if(mBean.getDeviceModel().equals("1")){
                    ivIcon.setImageResource(R.drawable.icon_485_12v);
                }else {
                    ivIcon.setImageResource(R.drawable.icon_485);
                }
                break;
            case "047"://Rgb灯带
                ivIcon.setImageResource(R.drawable.icon_rgb_lightbelt);
                break;
            case "048"://触发器
                // No default case here, so subtypes other than "0" to "4" leave the previous image
                // in place.
                switch (mBean.getSubType()){
                    case "0":
                        ivIcon.setImageResource(R.drawable.icon_trigger_gas);
                        break;
                    case "1":
                        ivIcon.setImageResource(R.drawable.icon_trigger_smoke);
                        break;
                    case "2":
                        ivIcon.setImageResource(R.drawable.icon_trigger_infrared);
                        break;
                    case "3":
                        ivIcon.setImageResource(R.drawable.icon_trigger_magnetism);
                        break;
                    case "4":
                        ivIcon.setImageResource(R.drawable.icon_trigger_sos);
                        break;
                }
                break;
            case "052"://阀门控制器
                ivIcon.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "053"://安防控制器
                ivIcon.setImageResource(R.drawable.icon_security_manipulator);
                break;
            case "056"://创维电视
                ivIcon.setImageResource(R.drawable.icon_chuangwei_tv);
                break;

        }
    }

}
