/*
 * Shows the trigger conditions of an automation as a RecyclerView list, one row per condition.
 * Rows are inflated in onCreateViewHolder, bound by ButterKnife in the holder, and filled by
 * setViews, which reads the shared condition list at the holder's position. A timer condition gets
 * a fixed label and icon, plus a schedule text from setEffctiveTime. Any other condition gets an
 * icon from AddressNameUtil and a state text from setOpers. setIsEdit toggles a delete area on
 * every row, and taps, deletes and long presses go to the listener set through
 * setmOnItemClickListener, together with the row position.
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
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class TriggerConditionAdapter extends RecyclerView.Adapter<TriggerConditionAdapter.MessageViewHolder> {
    private Context mContext;

    private int timeType;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    /**
     * Stored by reference from the constructor, so the caller's later changes to this list reach
     * the screen only after a notify call. A null list shows as empty rather than failing.
     */
    private List<AutomationEntity.DataBean.TriggerConditionsBean> mDataBeans = null;
    private List<String> photos = null;
    private boolean isEdit = false;//是否是编辑状态中
    /**
     * No listener is set here; rows ignore taps until setmOnItemClickListener is called, because
     * each callback checks for null first.
     */
    public TriggerConditionAdapter(Context mContext, List<AutomationEntity.DataBean.TriggerConditionsBean> mDataRows, int typeId) {
        super();
        this.mDataBeans = mDataRows;
        this.mContext = mContext;
        this.timeType = typeId;
    }

    /**
     * 设置是否是编辑状态
     *
     * @param isEdit true 为编辑中的
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;

        // Rebinding every visible row is the only point where setViews reads isEdit again. Without
        // it, the delete areas would keep their old visibility until rows scroll and rebind.
        notifyDataSetChanged();

    }


    @Override
    public MessageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the row's layout width and height be resolved against it.
        View rootView = inflater.inflate(R.layout.item_auto_device_edit, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(rootView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        // The holder passes itself in, so that a long press can hand the listener the holder and
        // not only the index.
        holder.setViews(holder, position);

    }


    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }


    /**
     * A non-static inner class, so it reads mDataBeans, isEdit and mOnItemClickListener of the
     * enclosing adapter directly.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.tv_child_device)
        TextView deviceName;
        @BindView(R.id.tv_child_device_state)
        TextView deviceState;
        @BindView(R.id.tv_position)
        TextView devicePosition;
        @BindView(R.id.rl_device_child)
        RelativeLayout mLlBg;
        @BindView(R.id.rl_delete)
        RelativeLayout deleteRl;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class. It must run after
            // super so itemView is set, and before setViews touches any field.
            ButterKnife.bind(this, itemView);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            //设置文字
            String positionName = AddressNameUtil.getDevicePosition(mDataBeans.get(position).getDeviceId());
            // The location name from AddressNameUtil is put in front of the device name: location
            // "A" and name "B" give "AB".
            deviceName.setText(positionName + mDataBeans.get(position).getDeviceName());
            // For a timer, the fixed label replaces the text set just above, and the state line
            // shows the schedule instead of a device state.
            if (mDataBeans.get(position).getType().equals("timer")) {
                icon.setImageResource(R.drawable.pic_automation_timing);
                deviceName.setText("定时");
                setEffctiveTime(mDataBeans.get(position), deviceState);
            } else {
                AddressNameUtil.setdeviceIcon(icon, mDataBeans.get(position).getDeviceType(), mDataBeans.get(position).getDeviceModel(),
                        mDataBeans.get(position).getSubType());
                setOpers(deviceState, mDataBeans.get(position));

            }

            // Both branches are needed because holders are reused. A row bound while editing would
            // otherwise keep its delete area after editing ends. GONE also removes the area's
            // space from the layout.
            if (isEdit) {
                deleteRl.setVisibility(View.VISIBLE);
            } else {
                deleteRl.setVisibility(View.GONE);
            }
            // The listeners capture the position from this bind, so they report that index until
            // the row is bound again. Code 100 marks a tap on the row body and -1 a tap on delete,
            // so one listener can tell them apart.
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
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a normal click to mLlBg when the finger lifts.
                    return false;
                }
            });
        }


    }


    public void setmOnItemClickListener(OnRecyclerTypeClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Chooses the icon by device type first, then for some types by sub type or device model. Some
     * branches also depend on AppIdUtil.isWork or isZhiKong. A type that matches no case leaves
     * the icon as it was. A null type or sub type throws NullPointerException from the string
     * switch.
     */
    private void setIcon(ImageView icon, AutomationEntity.DataBean.TriggerConditionsBean dataRowsBean) {
        switch (dataRowsBean.getDeviceType()) {
            case "004":
                // The Constans.Img indexes do not follow type order (type 005 uses index 3, type
                // 003 uses index 2), so keep each type paired with its index when editing.
                icon.setImageResource(Constans.Img[0]);
                break;
            case "001":
                icon.setImageResource(Constans.Img[1]);
                break;
            case "005":
                icon.setImageResource(Constans.Img[3]);
                break;
            case "003":
                icon.setImageResource(Constans.Img[2]);
                break;
            case "006":
                icon.setImageResource(R.drawable.icon_set_top_box);
                break;
            case "019":
                icon.setImageResource(R.drawable.icon_airer);
                break;
            case "010":
                // When isWork is true, every 010 device gets the one socket icon, and neither sub
                // type nor model is read.
                if (AppIdUtil.isWork()) {
                    icon.setImageResource(R.drawable.icon_chazuo);
                } else
                    switch (dataRowsBean.getSubType()) {
                        // Sub type 0, and any sub type without its own case (see default below),
                        // go through the same device-model lookup, ending in icon_chazuo for
                        // unknown models.
                        case "0":
                            switch (dataRowsBean.getDeviceModel()) {
                                case "1":
                                    icon.setImageResource(R.drawable.icon_device_wallsocket_t2);//三口插座T2
                                    break;
                                case "0":
                                    icon.setImageResource(R.drawable.icon_device_plug_t1);//插头T1
                                    break;
                                case "4":
                                    icon.setImageResource(R.drawable.icon_device_wifi_socket);//WiFi插座T3
                                    break;
                                case "2":
                                    icon.setImageResource(R.drawable.icon_device_plug_t4);//插头T4
                                    break;
                                default:
                                    icon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                        case "1":
                            icon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2":
                            icon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3":
                            // Sub type 3 picks between two wall-socket drawables depending on the
                            // isZhiKong result.
                            if (AppIdUtil.isZhiKong()) {
                                icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            } else
                                icon.setImageResource(R.drawable.icon_wallsocket);
                            break;
                        case "4":
                            icon.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5":
                            icon.setImageResource(R.drawable.icon_heater);
                            break;
                        case "6":
                            icon.setImageResource(R.drawable.icon_dwx);
                            break;
                        case "7":
                            icon.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        default:
                            switch (dataRowsBean.getDeviceModel()) {
                                case "1":
                                    icon.setImageResource(R.drawable.icon_device_wallsocket_t2);//三口插座T2
                                    break;
                                case "0":
                                    icon.setImageResource(R.drawable.icon_device_plug_t1);//插头T1
                                    break;
                                case "4":
                                    icon.setImageResource(R.drawable.icon_device_wifi_socket);//WiFi插座T3
                                    break;
                                case "2":
                                    icon.setImageResource(R.drawable.icon_device_plug_t4);//插头T4
                                    break;
                                default:
                                    icon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                    }
                break;
            case "041":
                icon.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "008":
                // As with type 010, isWork makes every 008 device use one icon; otherwise the sub
                // type decides, with unknown sub types falling back to icon_light.
                if (AppIdUtil.isWork()) {
                    icon.setImageResource(R.drawable.icon_light);
                } else
                    switch (dataRowsBean.getSubType()) {
                        case "0":
                            icon.setImageResource(R.drawable.icon_light);
                            break;
                        case "1":
                            icon.setImageResource(R.drawable.icon_tubelamp);
                            break;
                        case "2":
                            icon.setImageResource(R.drawable.icon_lightbelt);
                            break;
                        case "3":
                            icon.setImageResource(R.drawable.icon_lamp);
                            break;
                        case "4":
                            icon.setImageResource(R.drawable.icon_walllamp);
                            break;
                        case "5":
                            icon.setImageResource(R.drawable.icon_chandelier);
                            break;
                        case "6":
                            icon.setImageResource(R.drawable.icon_porchlamp);
                            break;
                        case "7":
                            icon.setImageResource(R.drawable.icon_exhaust);
                            break;
                        default:
                            icon.setImageResource(R.drawable.icon_light);
                            break;
                    }
                break;
            case "009":
                icon.setImageResource(R.drawable.icon_curtains);
                break;
            case "026":
                // Sub types 3 and 9 share pic_garage, and sub type 1 also depends on isWork.
                // Unknown sub types fall back to icon_multifunctional.
                switch (dataRowsBean.getSubType()) {
                    case "0":
                        icon.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        if (AppIdUtil.isWork()) {
                            icon.setImageResource(R.drawable.icon_curtains);
                        } else
                            icon.setImageResource(R.drawable.icon_gauze);
                        break;
                    case "2":
                        icon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "3":
                        icon.setImageResource(R.drawable.pic_garage);
                        break;
                    case "4":
                        icon.setImageResource(R.drawable.pic_sunshade);
                        break;
                    case "5":
                        icon.setImageResource(R.drawable.pic_autogate);
                        break;
                    case "6":
                        icon.setImageResource(R.drawable.pic_elevator);
                        break;
                    case "7":
                        icon.setImageResource(R.drawable.pic_curtain_elevator);
                        break;
                    case "8":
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
            case "025":
                icon.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "012":
                // Any model other than "2" takes the else branch. The same two-way test on the
                // model is used for types 015, 042, 013 and 024, and a null model throws from
                // equals.
                if (dataRowsBean.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_magnetism_jd);
                } else {
                    icon.setImageResource(R.drawable.pic_magnetism_dh);
                }
                break;
            case "014":
                icon.setImageResource(R.drawable.icon_smoke_jd);
                break;
            case "015":
                if (dataRowsBean.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                } else {
                    icon.setImageResource(R.drawable.icon_gas_jd);
                }

                break;
            case "016":
                icon.setImageResource(R.drawable.icon_water_jd);
                break;
            case "017":
                icon.setImageResource(Constans.Img[13]);
                break;
            case "023":
                icon.setImageResource(R.drawable.pic_lock_dh);
                break;
            case "021":
                icon.setImageResource(R.drawable.icon_window_opener);
                break;
            case "052":
                icon.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "053":
                icon.setImageResource(R.drawable.icon_security_manipulator);
                break;
            case "042":
                if (dataRowsBean.getDeviceModel().equals("1")) {
                    icon.setImageResource(R.drawable.icon_485_12v);
                } else {
                    icon.setImageResource(R.drawable.icon_485);
                }
                break;

            // Three type codes fall through to one shared temperature icon.
            case "040":
            case "050":
            case "049":
                icon.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "013":
                if (dataRowsBean.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_infrared_jd);
                } else {
                    icon.setImageResource(R.drawable.pic_infrared_dh);
                }
                break;
            case "018":
                icon.setImageResource(R.drawable.icon_device_qingjing_t5);//场景宝石
                break;
            case "027":
                icon.setImageResource(R.drawable.icon_gemstone_elves);//场景宝石
                break;
            case "028":
                icon.setImageResource(R.drawable.icon_device_projector);//投影仪
                break;
            case "029":
                icon.setImageResource(R.drawable.icon_purifier);//空气净化器
                break;
            case "024":
                // Each branch ends with its own break, so neither falls through into the 048 case
                // below.
                if (dataRowsBean.getDeviceModel().equals("1")) {
                    icon.setImageResource(R.drawable.icon_device_sos);
                    break;
                } else {
                    icon.setImageResource(R.drawable.pic_panic_button_dh);
                    break;
                }
            case "048":
                // Only sub types 0 to 4 set an icon here; any other sub type keeps whatever the
                // view showed before.
                switch (dataRowsBean.getSubType()) {
                    case "0":
                        icon.setImageResource(R.drawable.icon_trigger_gas);
                        break;
                    case "1":
                        icon.setImageResource(R.drawable.icon_trigger_smoke);
                        break;
                    case "2":
                        icon.setImageResource(R.drawable.icon_trigger_infrared);
                        break;
                    case "3":
                        icon.setImageResource(R.drawable.icon_trigger_magnetism);
                        break;
                    case "4":
                        icon.setImageResource(R.drawable.icon_trigger_sos);
                        break;
                }
                break;
            default:
                break;

        }
    }

    /**
     * Writes the schedule of a timer condition into the given TextView. A null bean, or a repeat
     * type outside "1" to "6", writes nothing, and a null repeat type throws from the string
     * switch.
     */
    private void setEffctiveTime(AutomationEntity.DataBean.TriggerConditionsBean dataRowsBean, TextView effctiveTime) {
        if (dataRowsBean != null) {
            String descri = "";
            // Repeat type 1 lists the marked weekdays in Monday-to-Sunday order with no separator,
            // then a colon and the time. For example, week1 and week3 set to "1" with time T give
            // "周一周三:T".
            switch (dataRowsBean.getRepeatType()) {
                case "1":
                    // When week1 is null, no day flag is read and the text is just ":" followed by
                    // the time.
                    if (dataRowsBean.getWeek1() != null) {
                        // Assigning rather than appending gives the same result here, since descri
                        // starts empty.
                        if (dataRowsBean.getWeek1().equals("1"))
                            descri = "周一";
                        if (dataRowsBean.getWeek2().equals("1"))
                            descri += "周二";
                        if (dataRowsBean.getWeek3().equals("1"))
                            descri += "周三";
                        if (dataRowsBean.getWeek4().equals("1"))
                            descri += "周四";
                        if (dataRowsBean.getWeek5().equals("1"))
                            descri += "周五";
                        if (dataRowsBean.getWeek6().equals("1"))
                            descri += "周六";
                        if (dataRowsBean.getWeek7().equals("1"))
                            descri += "周天";
                    }
                    effctiveTime.setText(descri + ":" + dataRowsBean.getTime());
                    break;
                case "2":
                    // Repeat type 2 shows the time alone, with no day prefix; types 3 to 6 put a
                    // fixed label before it.
                    effctiveTime.setText(dataRowsBean.getTime());
                    break;
                case "3":
                    effctiveTime.setText("每天" + dataRowsBean.getTime());
                    break;
                case "4":
                    effctiveTime.setText("法定工作日:" + dataRowsBean.getTime());
                    break;
                case "5":
                    effctiveTime.setText("法定节假日:" + dataRowsBean.getTime());
                    break;
                case "6":
                    effctiveTime.setText("周一到周五:" + dataRowsBean.getTime());
                    break;

            }

        }
    }

    /**
     * Builds the state text in two independent passes. The first names the property from getName,
     * the second describes getValue, and each piece ends with a colon or a "、" separator. The last
     * character is then dropped, so name "switch" with value "power" builds "开关:开启、" and shows
     * "开关:开启".
     */
    private void setOpers(TextView opers, AutomationEntity.DataBean.TriggerConditionsBean dataRowsBean) {
        String deviceState = "";
        switch (dataRowsBean.getName()) {
            case "switch":
            case "key":
            case "safetySwitch":
                deviceState += "开关:";
                break;
            case "mode":
                deviceState += "模式:";
                break;
            case "windSpeed":
                deviceState += "风速:";
                break;
            case "safetyAlarm":
                deviceState += "安防报警:";
                break;
            case "tempSet":
                String oper = "";
                // The comparison symbol is turned into words. "=" and any unlisted symbol add
                // nothing, so tempSet with symbol ">" and value "26" ends as "温度:大于26".
                switch (dataRowsBean.getSymbol()) {
                    case ">":
                        oper = "大于";
                        break;
                    case "<":
                        oper = "小于";
                        break;
                    case "=":
                        oper = "";
                        break;
                }
                deviceState += "温度:" + oper + dataRowsBean.getValue() + "、";
                break;
            case "brightness":
                // Brightness keeps the raw symbol instead of words: symbol "<" and value "50" give
                // "亮度:<50".
                deviceState += "亮度:" + dataRowsBean.getSymbol() + dataRowsBean.getValue() + "、";
                break;
            case "travelControl":
                String oper1 = "";
                // Same symbol-to-words mapping as tempSet, here for the travel value.
                switch (dataRowsBean.getSymbol()) {
                    case ">":
                        oper1 = "大于";
                        break;
                    case "<":
                        oper1 = "小于";
                        break;
                    case "=":
                        oper1 = "";
                        break;
                }
                deviceState += "行程:" + oper1 + dataRowsBean.getValue() + "、";
                break;
        }
        // This pass runs whatever the name matched, so a value listed here adds a second piece
        // after any numeric one from above. For example, tempSet with symbol "=" and value "1"
        // builds "温度:1、按键1、" and shows "温度:1、按键1". A null value throws from the string switch.
        switch (dataRowsBean.getValue()) {
            case "stoving":
                deviceState += "烘干开、";
                break;
            case "airdryingoff":
                deviceState += "风干关、";
                break;
            case "dehumidification":
                deviceState += "除湿、";
                break;
            case "anion":
                deviceState += "负离子开、";
                break;
            // trigger and alarmTrigger produce the same text.
            case "trigger":
                deviceState += "触发、";
                break;
            case "alarmTrigger":
                deviceState += "触发、";
                break;
            case "stovingoff":
                deviceState += "烘干关、";
                break;
            case "disinfect":
                deviceState += "消毒开、";
                break;
            case "anionoff":
                deviceState += "负离子关、";
                break;
            case "power":
                deviceState += "开启、";
                break;
            case "disinfectoff":
                deviceState += "消毒关、";
                break;
            case "airdrying":
                deviceState += "风干开、";
                break;
            case "windSpeedHigh":
                deviceState += "高速风、";
                break;
            case "windSpeedAuto":
                deviceState += "自动风、";
                break;
            case "windSpeedLow":
                deviceState += "低速风、";
                break;
            case "windSpeedMedium":
                deviceState += "中速风、";
                break;
            case "poweroff":
                deviceState += "关闭、";
                break;
            case "heat":
                deviceState += "制热、";
                break;
            case "cold":
                deviceState += "制冷、";
                break;
            case "down":
                deviceState += "下降、";
                break;
            case "remove":
                deviceState += "解除、";
                break;
            case "up":
                deviceState += "上升、";
                break;
            // Values "1" to "6" are shown as a key number: "3" becomes "按键3、".
            case "1":
                deviceState += "按键" + dataRowsBean.getValue() + "、";
                break;
            case "2":
                deviceState += "按键" + dataRowsBean.getValue() + "、";
                break;
            case "3":
                deviceState += "按键" + dataRowsBean.getValue() + "、";
                break;
            case "4":
                deviceState += "按键" + dataRowsBean.getValue() + "、";
                break;
            case "5":
                deviceState += "按键" + dataRowsBean.getValue() + "、";
                break;
            case "6":
                deviceState += "按键" + dataRowsBean.getValue() + "、";
                break;
        }
        // If only the name matched, the trailing colon is what gets cut, so "switch" with an
        // unlisted value shows "开关". If neither pass matched, the string is empty and the TextView
        // is left as it was.
        if (deviceState.length() > 1)
            opers.setText(deviceState.substring(0, deviceState.length() - 1));
    }
}
