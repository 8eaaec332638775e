/*
 * Shows the actions of one automation as rows in a RecyclerView and reports taps on them to a
 * listener. onCreateViewHolder inflates one item layout and binds its views, and onBindViewHolder
 * hands each row to MessageViewHolder.setViews, which fills name, icon and state text from the
 * action at that position. Delay and scene actions get fixed icons and labels, while device
 * actions get an icon from AddressNameUtil and a state line assembled by setOpers from their
 * operations. The shared isEdit flag, switched with setIsEdit, decides whether each row shows its
 * delete area, and the list and click listener are read at bind and click time.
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

import butterknife.ButterKnife;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

/**
 * 联动动作适配器
 */

public class AutoActionAdapter extends RecyclerView.Adapter<AutoActionAdapter.MessageViewHolder> {
    /**
     * Held as the caller's list, not a copy, and the row count and every bound row read it
     * directly, so the caller must notify the adapter after changing it.
     */
    private List<AutomationEntity.DataBean.ActionsBean> mDataBeans;
    private Context mContext;
    private List<String> photos = null;
    //是否可以删除
    private boolean isEdit = false;
    //定时类型
    private int timeType;
    /**
     * Optional: each click handler checks it for null, so rows stay tappable but report nothing
     * until it is set.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;

    /**
     * Stores the list reference as given; a null list is allowed and shows no rows, see
     * getItemCount.
     */
    public AutoActionAdapter(Context mContext, List<AutomationEntity.DataBean.ActionsBean> mDataBeans, int timeType) {
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
        this.timeType = timeType;
    }

    /**
     * Rebinding every visible row is what makes the change appear, since delete-area visibility is
     * only set inside setViews.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Picks a drawable from the action's device type code, then for some types narrows it by
     * sub-type and device model, and a type code not listed leaves the image as it was. Every code
     * is matched with a String switch, so a null type, sub-type or model read by a branch throws
     * NullPointerException. Branches 008, 010, 024 and 026 read sub-type and model from the nested
     * action, while 012, 013, 015, 042 and 048 read them from the outer action bean.
     */
    private void setIcon(ImageView icon, AutomationEntity.DataBean.ActionsBean actionsBean) {
        switch (actionsBean.getAction().getDeviceType()) {
            case "001":
                //主机
                icon.setImageResource(Constans.Img[1]);
                break;
            case "003":
                //情景面板
                icon.setImageResource(Constans.Img[2]);
                break;
            case "004":
                //空调
                icon.setImageResource(Constans.Img[0]);
                break;
            case "005":
                //调谐器
                icon.setImageResource(Constans.Img[3]);
                break;
            case "006":
                //机顶盒
                icon.setImageResource(R.drawable.icon_set_top_box);
                break;
            //灯光
            case "008":
                // When isWork() is true every light gets the plain light icon, and this break
                // leaves the outer switch, skipping the sub-type choice below.
                if (AppIdUtil.isWork()) {
                    icon.setImageResource(R.drawable.icon_light);
                    break;
                }
                // Sub-types 0 to 7 each have their own drawable, and any other sub-type falls back
                // to the plain light icon, the same as 0.
                switch (actionsBean.getAction().getSubType()) {
                    case "0":
                        //灯
                        icon.setImageResource(R.drawable.icon_light);
                        break;
                    case "1":
                        //灯管
                        icon.setImageResource(R.drawable.icon_tubelamp);
                        break;
                    case "2":
                        //灯带
                        icon.setImageResource(R.drawable.icon_lightbelt);
                        break;
                    case "3":
                        //台灯
                        icon.setImageResource(R.drawable.icon_lamp);
                        break;
                    case "4":
                        //壁灯
                        icon.setImageResource(R.drawable.icon_walllamp);
                        break;
                    case "5":
                        //吊灯
                        icon.setImageResource(R.drawable.icon_chandelier);
                        break;
                    case "6":
                        //门口灯
                        icon.setImageResource(R.drawable.icon_porchlamp);
                        break;
                    case "7":
                        //排气扇
                        icon.setImageResource(R.drawable.icon_exhaust);
                        break;
                    default:
                        //灯
                        icon.setImageResource(R.drawable.icon_light);
                        break;
                }
                break;
            case "009":
                //窗帘
                icon.setImageResource(R.drawable.icon_curtains);
                break;
            // As with lights, isWork() forces one generic socket icon and skips all sub-type and
            // model checks for this type.
            case "010":
                //插座
                if (AppIdUtil.isWork()) {
                    icon.setImageResource(R.drawable.icon_chazuo);
                    break;
                }
                switch (actionsBean.getAction().getSubType()) {
                    case "0":
                        // Sub-type 0 is chosen by device model: 0, 1, 2 and 4 each map to a socket
                        // drawable, and any other model, for example 3, gets the generic socket
                        // icon.
                        switch (actionsBean.getAction().getDeviceModel()) {
                            case "0"://T1 插座
                                icon.setImageResource(R.drawable.icon_device_plug_t1);
                                break;
                            case "1"://T2 墙壁插
                                icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                break;
                            case "2"://T4 wifi 插座
                                icon.setImageResource(R.drawable.icon_device_plug_t4);
                                break;
                            case "4"://WIFI 插座
                                icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                break;
                            default:
                                icon.setImageResource(R.drawable.icon_chazuo);
                                break;
                        }
                        break;
                    case "1":
                        //台灯
                        icon.setImageResource(R.drawable.icon_desklamp);
                        break;
                    case "2":
                        //厨房电
                        icon.setImageResource(R.drawable.icon_kitchenpower);
                        break;
                    // Wall sockets use the T2 wall-socket drawable when isZhiKong() is true and a
                    // separate wall-socket icon otherwise.
                    case "3":
                        //墙壁插座
                        if (AppIdUtil.isZhiKong()) {
                            icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                        } else {
                            icon.setImageResource(R.drawable.icon_wallsocket);
                        }
                        break;
                    case "4":
                        //电热壶
                        icon.setImageResource(R.drawable.icon_kettle);
                        break;
                    case "5":
                        //电暖器
                        icon.setImageResource(R.drawable.icon_heater);
                        break;
                    case "6":
                        icon.setImageResource(R.drawable.icon_dwx);
                        break;
                    case "7":
                        //消毒灯
                        icon.setImageResource(R.drawable.icon_sterilizing_lamp);
                        break;
                    default:
                        // Unknown sub-types reuse the same model mapping as sub-type 0, so for
                        // example sub-type 9 with model 2 shows icon_device_plug_t4.
                        switch (actionsBean.getAction().getDeviceModel()) {
                            case "0"://T1 插座
                                icon.setImageResource(R.drawable.icon_device_plug_t1);
                                break;
                            case "1"://T2 墙壁插
                                icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                break;
                            case "2"://T4 wifi 插座
                                icon.setImageResource(R.drawable.icon_device_plug_t4);
                                break;
                            case "4"://WIFI 插座
                                icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                break;
                            default:
                                icon.setImageResource(R.drawable.icon_chazuo);
                                break;
                        }
                        break;
                }
                break;
            // For this and the two other sensor branches below that test model "2", that model
            // selects one drawable and any other model the other; equals is called on the model,
            // so a null model throws.
            case "012":
                //磁吸传感器
                if (actionsBean.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_magnetism_jd);
                } else {
                    icon.setImageResource(R.drawable.pic_magnetism_dh);
                }
                break;
            case "013":
                //红外传感器
                if (actionsBean.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_infrared_jd);
                } else {
                    icon.setImageResource(R.drawable.pic_infrared_dh);
                }
                break;
            case "014":
                //烟雾传感器
                icon.setImageResource(R.drawable.icon_smoke_jd);
                break;
            case "015":
                //燃气传感器
                if (actionsBean.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                } else {
                    icon.setImageResource(R.drawable.icon_gas_jd);
                }
                break;
            case "016":
                //水检传感器
                icon.setImageResource(R.drawable.icon_water_jd);
                break;
            case "017":
                //面板
                icon.setImageResource(Constans.Img[13]);
                break;
            case "018":
                //情景精灵
                icon.setImageResource(R.drawable.icon_device_qingjing_t5);
                break;
            case "019":
                //晾衣架
                icon.setImageResource(R.drawable.icon_airer);
                break;
            case "021":
                icon.setImageResource(R.drawable.icon_window_opener);
                break;
            case "023":
                //智能锁
                icon.setImageResource(R.drawable.pic_lock_dh);
                break;
            // The SOS button reads its model from the nested action, where "1" picks
            // icon_device_sos and anything else the other picture.
            case "024":
                //SOS按钮
                if (actionsBean.getAction().getDeviceModel().equals("1")) {
                    icon.setImageResource(R.drawable.icon_device_sos);
                } else {
                    icon.setImageResource(R.drawable.pic_panic_button_dh);
                }
                break;
            case "025":
                //窗帘
                icon.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "026":
                // Sub-types 0 to 9 map to curtain-like drawables, with 3 and 9 sharing the garage
                // picture, and anything else shows the multifunction icon.
                switch (actionsBean.getAction().getSubType()) {
                    case "0":
                        //窗帘
                        icon.setImageResource(R.drawable.icon_curtains);
                        break;
                    // isWork() swaps the gauze icon for the curtain icon; this break ends only the
                    // inner sub-type switch, after which the outer case breaks too.
                    case "1":
                        //纱窗
                        if (AppIdUtil.isWork()) {
                            icon.setImageResource(R.drawable.icon_curtains);
                            break;
                        }
                        icon.setImageResource(R.drawable.icon_gauze);
                        break;
                    case "2":
                        //窗户马达
                        icon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "3":
                        //车库门
                        icon.setImageResource(R.drawable.pic_garage);
                        break;
                    case "4":
                        //遮阳帘
                        icon.setImageResource(R.drawable.pic_sunshade);
                        break;
                    case "5":
                        //自动门
                        icon.setImageResource(R.drawable.pic_autogate);
                        break;
                    case "6":
                        //电梯
                        icon.setImageResource(R.drawable.pic_elevator);
                        break;
                    case "7":
                        //窗帘电梯
                        icon.setImageResource(R.drawable.pic_curtain_elevator);
                        break;
                    case "8":
                        //喷洒装置
                        icon.setImageResource(R.drawable.pic_spray);
                        break;
                    case "9":
                        icon.setImageResource(R.drawable.pic_garage);
                        break;
                    default:
                        icon.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                break;
            case "027":
                //宝石精灵
                icon.setImageResource(R.drawable.icon_gemstone_elves);
                break;
            case "028":
                icon.setImageResource(R.drawable.icon_device_projector);
                break;
            case "029":
                //空气净化器
                icon.setImageResource(R.drawable.icon_purifier);
                break;
            // The three codes fall through to one shared temperature drawable.
            case "040":
                //恒温器
            case "049":
                //壁挂炉
            case "050":
                //地暖
                icon.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "041":
                icon.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "042":
                //485模块
                if (actionsBean.getDeviceModel().equals("1")) {
                    icon.setImageResource(R.drawable.icon_485_12v);
                } else {
                    icon.setImageResource(R.drawable.icon_485);
                }
                break;
            // Trigger actions take their sub-type from the outer bean, and sub-types outside 0 to
            // 4 set no image at all.
            case "048":
                //触发联动
                switch (actionsBean.getSubType()) {
                    case "0":
                        //燃气
                        icon.setImageResource(R.drawable.icon_trigger_gas);
                        break;
                    case "1":
                        //烟雾
                        icon.setImageResource(R.drawable.icon_trigger_smoke);
                        break;
                    case "2":
                        //红外
                        icon.setImageResource(R.drawable.icon_trigger_infrared);
                        break;
                    case "3":
                        //磁吸
                        icon.setImageResource(R.drawable.icon_trigger_magnetism);
                        break;
                    case "4":
                        //SOS
                        icon.setImageResource(R.drawable.icon_trigger_sos);
                        break;
                }
                break;
            case "052":
                //阀控器
                icon.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "053":
                icon.setImageResource(R.drawable.icon_security_manipulator);
                break;
            default:
                break;
        }
    }

    @Override
    public AutoActionAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the layout's params from XML
        // while leaving it to RecyclerView to add the view.
        View message = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_device_edit, parent,
                false);
        return new MessageViewHolder(message);
    }

    @Override
    public void onBindViewHolder(AutoActionAdapter.MessageViewHolder holder, int position) {
        // The holder binds itself, reading the adapter's list, flag and listener because it is an
        // inner class.
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which is why the constructor can accept null without the
        // list crashing.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    /**
     * Can be called before or after rows are bound, since the handlers read this field only when a
     * click happens.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Inner, non-static class so setViews can reach mDataBeans, isEdit and mOnItemClickListener;
     * its view fields stay non-private because the binding class assigns them directly.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView deviceName;
        TextView deviceState;
        TextView devicePosition;
        RelativeLayout mLlBg;
        RelativeLayout deleteRl;


        public MessageViewHolder(View itemView) {
            super(itemView);
            // Fills the six view fields through the matching ViewBinding class; the returned
            // unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills one row from mDataBeans at position and wires its click handlers. Because holders
         * are reused, anything it does not set keeps the previous row's value, and the state text
         * is left untouched when the delay is empty or setOpers produces no text.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            // The position prefix is computed before the type check, so every row, delay and scene
            // included, needs a non-null action.
            String devicePosition = AddressNameUtil.getDevicePosition(mDataBeans.get(position).getAction()
                    .getDeviceId());
            // Row title is the device's position name followed directly by the device name, with
            // no separator between them.
            deviceName.setText(devicePosition + mDataBeans.get(position).getAction()
                    .getDeviceName());

            // Delay and scene rows overwrite the device name set above with fixed labels.
            if (mDataBeans.get(position).getType().equals("delay")) {
                icon.setImageResource(R.drawable.icon_automation_interval);
                deviceName.setText("延时");
                if (!mDataBeans.get(position).getAction().getDelay().isEmpty()) {
                    // The delay is parsed as whole milliseconds and shown in whole seconds by
                    // integer division, e.g. "2500" gives 2500 / 1000 = 2, shown as "2秒"; a
                    // non-numeric string throws NumberFormatException.
                    int delay = Integer.parseInt(mDataBeans.get(position).getAction().getDelay());
                    deviceState.setText(delay / 1000 + "秒");
                }
            } else if (mDataBeans.get(position).getType().equals("scene")) {
                icon.setImageResource(R.drawable.icon_automation_scene);
                deviceName.setText("场景");
                // Scene rows show a fixed not-supported notice instead of the action's details.
                deviceState.setText("暂不支持场景模式设置");
            } else {
                // Device rows get their icon from AddressNameUtil rather than this adapter's
                // setIcon, and their state line from setOpers.
                AddressNameUtil.setdeviceIcon(icon, mDataBeans.get(position).getAction().getDeviceType(),
                        mDataBeans.get(position).getAction().getDeviceModel(), mDataBeans.get(position).getAction()
                                .getSubType());
                setOpers(deviceState, mDataBeans.get(position).getAction().getOpers());
            }
            // Visibility is set both ways on every bind because a reused holder may carry the
            // other state.
            if (isEdit) {
                deleteRl.setVisibility(View.VISIBLE);
            } else {
                deleteRl.setVisibility(View.GONE);
            }
            // The listener receives type 100 for a tap on the row body and -1 for a tap on the
            // delete area, each with the position captured at bind time; new listeners replace the
            // old ones on every bind.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });
            deleteRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, -1);
                    }
                }
            });
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so on release the row's
                    // click listener can also run and report type 100.
                    return false;
                }
            });

        }


    }

    /**
     * Builds one line from the operation list: for each entry a label from its name, then a phrase
     * from its value, with pieces separated by "、". For example switch with value power, then
     * brightness with symbol > and value 50, gives "开关:开启、亮度:大于50、", and the trailing separator is
     * cut before display.
     */
    private void setOpers(TextView deviceState, List<AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean>
            opers) {
        String text = "";
        // The list must be non-null, and every name and value non-null, since each is switched on
        // as a String.
        for (int i = 0; i < opers.size(); i++) {
            switch (opers.get(i).getName()) {
                // Travel, temperature and brightness add label and number in one piece, using 大于
                // or 小于 for > and <, while "=" and any other symbol show the bare value.
                case "travelControl":
                    switch (opers.get(i).getSymbol()) {
                        case ">":
                            text += "行程:大于" + opers.get(i).getValue() + "、";
                            break;
                        case "<":
                            text += "行程:小于" + opers.get(i).getValue() + "、";
                            break;
                        case "=":
                        default:
                            text += "行程:" + opers.get(i).getValue() + "、";
                            break;
                    }
                    break;
                case "tempSet":
                    switch (opers.get(i).getSymbol()) {
                        case ">":
                            text += "温度:大于" + opers.get(i).getValue() + "、";
                            break;
                        case "<":
                            text += "温度:小于" + opers.get(i).getValue() + "、";
                            break;
                        case "=":
                        default:
                            text += "温度:" + opers.get(i).getValue() + "、";
                            break;
                    }
                    break;
                // These names add only a label ending in ":", relying on the value switch below to
                // supply the word; an unlisted name adds nothing.
                case "safetyAlarm":
                    text += "安防报警:";
                    break;
                case "brightness":
                    switch (opers.get(i).getSymbol()) {
                        case ">":
                            text += "亮度:大于" + opers.get(i).getValue() + "、";
                            break;
                        case "<":
                            text += "亮度:小于" + opers.get(i).getValue() + "、";
                            break;
                        case "=":
                        default:
                            text += "亮度:" + opers.get(i).getValue() + "、";
                            break;
                    }
                    break;
                case "mode":
                    text += "模式:";
                    break;
                case "windSpeed":
                    text += "风速:";
                    break;
                case "switch":
                    text += "开关:";
                    break;
                case "safetySwitch":
                    text += "开关:";
                    break;
                case "key":
                    text += "开关:";
                    break;
            }
            // The value is matched regardless of the name, so a value from 1 to 6 adds a key
            // phrase even after a brightness or temperature piece, e.g. brightness = 3 yields
            // "亮度:3、按键3、".
            switch (opers.get(i).getValue()) {
                case "poweroff":
                    text += "关闭、";
                    break;
                case "power":
                    text += "开启、";
                    break;
                case "windSpeedAuto":
                    text += "自动风、";
                    break;
                case "windSpeedLow":
                    text += "低速风、";
                    break;
                case "windSpeedMedium":
                    text += "中速风、";
                    break;
                case "windSpeedHigh":
                    text += "高速风、";
                    break;
                case "cold":
                    text += "制冷、";
                    break;
                case "dehumidification":
                    text += "除湿、";
                    break;
                case "stoving":
                    text += "烘干开、";
                    break;
                case "stovingoff":
                    text += "烘干关、";
                    break;
                case "anion":
                    text += "负离子开、";
                    break;
                case "anionoff":
                    text += "负离子关、";
                    break;
                case "airdrying":
                    text += "风干开、";
                    break;
                case "airdryingoff":
                    text += "风干关、";
                    break;
                case "heat":
                    text += "制热、";
                    break;
                case "disinfect":
                    text += "消毒开、";
                    break;
                case "disinfectoff":
                    text += "消毒关、";
                    break;
                case "remove":
                    text += "解除、";
                    break;
                case "trigger":
                    text += "触发、";
                    break;
                case "alarmTrigger":
                    text += "触发、";
                    break;
                case "down":
                    text += "下降、";
                    break;
                case "up":
                    text += "上升、";
                    break;
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                case "6":
                    text += "按键" + opers.get(i).getValue() + "、";
                    break;
            }
        }
        // When text is not empty its last character is a separator, "、" or ":" when a label found
        // no matching value (mode with an unknown value ends as "模式"); empty text leaves the
        // previous state text in place.
        if (text.length() > 1) {
            deviceState.setText(text.substring(0, text.length() - 1));
        }
    }

}
