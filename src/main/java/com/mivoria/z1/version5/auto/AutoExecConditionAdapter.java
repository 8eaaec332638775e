/*
 * Shows the execution conditions of an automation as a RecyclerView list. Each row gets a
 * location-prefixed device name, an icon and a state text, or a fixed timing icon and label when
 * the condition is a timer. The caller supplies the condition list and may switch edit mode, which
 * shows or hides a delete area on every row through a full rebind. Row taps, delete taps and long
 * presses all go to one optional listener with the row index and a type code. A static helper maps
 * device type, subtype and model codes to drawable icons.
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

public class AutoExecConditionAdapter  extends RecyclerView.Adapter<AutoExecConditionAdapter.MessageViewHolder> {
    private List<String> photos = null;
    /**
     * Backing list of conditions, indexed by adapter position in every bind and click.
     */
    private List<AutomationEntity.DataBean.ExecConditionsBean> mDataBeans;
    private Context mContext;
    /**
     * Read by every bind to show or hide the delete area. Change it through setIsEdit so visible
     * rows are rebound.
     */
    private boolean isEdit = false;
    /**
     * May stay null; each click path checks it before calling, so an unset listener makes taps do
     * nothing.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private int timeType;

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it appear
     * after the next notify call. The tp argument is kept in timeType.
     */
    public AutoExecConditionAdapter(Context context, List<AutomationEntity.DataBean.ExecConditionsBean> dataBeans, int tp){
        mDataBeans = dataBeans;
        mContext = context;
        timeType = tp;
    }
    /**
     * Picks an icon from the condition's device type, and for some types from its subtype, its
     * model or the AppIdUtil variant checks.
     */
    public static void setIcon(final ImageView view, AutomationEntity.DataBean.ExecConditionsBean execConditionsBean) {
        String deviceType = execConditionsBean.getDeviceType();
        // Switching on a null type throws NullPointerException. A type with no case sets no image,
        // so a reused ImageView keeps whatever picture it showed before.
        switch (deviceType) {
            case "003":
                view.setImageResource(Constans.Img[2]);
                break;
            case "004":
                view.setImageResource(Constans.Img[0]);
                break;
            case "001":
                view.setImageResource(Constans.Img[1]);
                break;
            case "005":
                view.setImageResource(Constans.Img[3]);
                break;
            case "006":
                view.setImageResource(R.drawable.icon_set_top_box);
                break;
            case "008"://智能照明
                // In the work variant every lighting device gets the generic light icon, whatever
                // its subtype.
                if (AppIdUtil.isWork()) {
                    view.setImageResource(R.drawable.icon_light);
                    break;
                }
                // A null subtype throws here, because the string switch needs a non-null value;
                // unknown subtypes fall back to the generic light icon.
                String subType = execConditionsBean.getSubType();
                switch (subType) {
                    case "0":
                        view.setImageResource(R.drawable.icon_light);
                        break;
                    case "1":
                        view.setImageResource(R.drawable.icon_tubelamp);
                        break;
                    case "2":
                        view.setImageResource(R.drawable.icon_lightbelt);
                        break;
                    case "3":
                        view.setImageResource(R.drawable.icon_lamp);
                        break;
                    case "4":
                        view.setImageResource(R.drawable.icon_walllamp);
                        break;
                    case "5":
                        view.setImageResource(R.drawable.icon_chandelier);
                        break;
                    case "6":
                        view.setImageResource(R.drawable.icon_porchlamp);
                        break;
                    case "7":
                        view.setImageResource(R.drawable.icon_exhaust);
                        break;
                    default:
                        view.setImageResource(R.drawable.icon_light);
                        break;
                }
                break;
            case "009":
                view.setImageResource(R.drawable.icon_curtains);
                break;
            case "010":
                if (AppIdUtil.isWork()) {
                    view.setImageResource(R.drawable.icon_chazuo);
                    break;
                }
                String subType1 = execConditionsBean.getSubType();
                switch (subType1) {
                    case "0"://智能插座
                        // For plain sockets the model chooses the picture. For example, model "4"
                        // gives the Wi-Fi socket icon, and an unlisted model gives the generic
                        // socket icon.
                        String p_pic = execConditionsBean.getDeviceModel();
                        switch (p_pic) {
                            case "0":
                                view.setImageResource(R.drawable.icon_device_plug_t1);
                                break;
                            case "1":
                                view.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                break;
                            case "4":
                                view.setImageResource(R.drawable.icon_device_wifi_socket);
                                break;
                            case "2":
                                view.setImageResource(R.drawable.icon_device_plug_t4);
                                break;
                            default:
                                view.setImageResource(R.drawable.icon_chazuo);
                                break;
                        }
                        break;
                    case "1"://台灯
                        view.setImageResource(R.drawable.icon_desklamp);
                        break;
                    case "2"://厨房电源
                        view.setImageResource(R.drawable.icon_kitchenpower);
                        break;
                    case "3"://墙面插座
                        // The ZhiKong variant reuses the wall-socket picture that model "1" gets
                        // above, instead of the generic wall-socket icon.
                        if (AppIdUtil.isZhiKong()) {
                            view.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            break;
                        }
                        view.setImageResource(R.drawable.icon_wallsocket);
                        break;
                    case "4"://开水壶
                        view.setImageResource(R.drawable.icon_kettle);
                        break;
                    case "5"://暖手宝
                        view.setImageResource(R.drawable.icon_heater);
                        break;
                    case "6"://对外插座
                        view.setImageResource(R.drawable.icon_dwx);
                        break;
                    case "7"://消毒柜
                        view.setImageResource(R.drawable.icon_sterilizing_lamp);
                        break;
                    default:
                        //插座默认图片
                        String p_pic1 = execConditionsBean.getDeviceModel();
                        switch (p_pic1) {
                            case "0":
                                view.setImageResource(R.drawable.icon_device_plug_t1);
                                break;
                            case "1":
                                view.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                break;
                            case "4":
                                view.setImageResource(R.drawable.icon_device_wifi_socket);
                                break;
                            case "2":
                                view.setImageResource(R.drawable.icon_device_plug_t4);
                                break;
                            default:
                                view.setImageResource(R.drawable.icon_chazuo);
                                break;
                        }
                        break;
                }
                break;
            case "012"://磁门禁
                // The model is compared with equals on the returned value, so a null model throws
                // for this type and for the other types checked the same way. Model "2" selects
                // the alternative picture.
                if (execConditionsBean.getDeviceModel().equals("2")) {
                    view.setImageResource(R.drawable.icon_magnetism_jd);
                    break;
                }
                view.setImageResource(R.drawable.pic_magnetism_dh);
                break;
            case "013"://红外
                if (execConditionsBean.getDeviceModel().equals("2")) {
                    view.setImageResource(R.drawable.icon_infrared_jd);
                    break;
                }
                view.setImageResource(R.drawable.pic_infrared_dh);
                break;
            case "014":
                view.setImageResource(R.drawable.icon_smoke_jd);
                break;
            case "015"://燃气
                if (execConditionsBean.getDeviceModel().equals("2")) {
                    view.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                }else {
                    view.setImageResource(R.drawable.icon_gas_jd);
                }
                break;
            case "016":
                view.setImageResource(R.drawable.icon_water_jd);
                break;
            case "017":
                view.setImageResource(Constans.Img[13]);
                break;
            case "018":
                view.setImageResource(R.drawable.icon_device_qingjing_t5);
                break;
            case "019":
                view.setImageResource(R.drawable.icon_airer);
                break;
            case "021":
                //窗户
                view.setImageResource(R.drawable.icon_window_opener);
                break;
            case "023":
                view.setImageResource(R.drawable.pic_lock_dh);
                break;
            case "024":
                if (execConditionsBean.getDeviceModel().equals("1")) {
                    view.setImageResource(R.drawable.icon_device_sos);
                    break;
                }
                view.setImageResource(R.drawable.pic_panic_button_dh);
                break;
            case "025":
                //窗帘
                view.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "026":
                // Motor-driven devices are split by subtype. For example, "1" gives the gauze icon
                // except in the work variant, where it gives the curtain icon, and "3" and "9"
                // share the garage picture.
                String subType2 = execConditionsBean.getSubType();
                switch (subType2) {
                    case "0":
                        view.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        if (AppIdUtil.isWork() ) {
                            view.setImageResource(R.drawable.icon_curtains);
                        } else {
                            view.setImageResource(R.drawable.icon_gauze);
                        }
                        break;
                    case "2":
                        view.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "3":
                        view.setImageResource(R.drawable.pic_garage);
                        break;
                    case "4":
                        view.setImageResource(R.drawable.pic_sunshade);
                        break;
                    case "5":
                        view.setImageResource(R.drawable.pic_autogate);
                        break;
                    case "6":
                        view.setImageResource(R.drawable.pic_elevator);
                        break;
                    case "7":
                        view.setImageResource(R.drawable.pic_curtain_elevator);
                        break;
                    case "8":
                        view.setImageResource(R.drawable.pic_spray);
                        break;
                    case "9":
                        view.setImageResource(R.drawable.pic_garage);
                        break;
                    default:
                        view.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                break;
            case "027":
                view.setImageResource(R.drawable.icon_gemstone_elves);
                break;
            case "028":
                view.setImageResource(R.drawable.icon_device_projector);
                break;
            case "029":
                view.setImageResource(R.drawable.icon_purifier);
                break;
            // Three device types share the temperature icon.
            case "040":
            case "049":
            case "050":
                view.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "041":
                view.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "042":
                if (execConditionsBean.getDeviceModel().equals("1")) {
                    view.setImageResource(R.drawable.icon_485_12v);
                } else {
                    view.setImageResource(R.drawable.icon_485);
                }
                break;
            case "048":
                String subType3 = execConditionsBean.getSubType();
                switch (subType3) {
                    case "0":
                        view.setImageResource(R.drawable.icon_trigger_gas);
                        break;
                    case "1":
                        view.setImageResource(R.drawable.icon_trigger_smoke);
                        break;
                    case "2":
                        view.setImageResource(R.drawable.icon_trigger_infrared);
                        break;
                    case "3":
                        view.setImageResource(R.drawable.icon_trigger_magnetism);
                        break;
                    case "4":
                        view.setImageResource(R.drawable.icon_trigger_sos);
                        break;
                    // An unlisted trigger subtype sets no image, so the view keeps its previous
                    // picture.
                    default:
                        break;
                }
                break;
            case "052"://供排水控制器
                view.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "053":
                    view.setImageResource(R.drawable.icon_security_manipulator);
                    break;
        }
    }
    /**
     * notifyDataSetChanged rebinds every visible row, and setViews reads isEdit during that
     * rebind, so delete areas appear or disappear at once.
     */
    public void setIsEdit(boolean fla){
        isEdit = fla;
        notifyDataSetChanged();
    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself, while
        // the parent still supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_auto_device_edit,parent,false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder,  final int position) {
        // All binding work lives in the holder, which reads the adapter's list and flags through
        // its implicit outer reference.
        holder.setViews(holder,position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    /**
     * An inner, non-static class, so it can reach mDataBeans, isEdit and the listener. Its fields
     * are package-private so the binding class can assign them.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView deviceName;
        TextView deviceState;
        TextView devicePosition;
        RelativeLayout mLlBg;
        RelativeLayout deleteRl;

        public MessageViewHolder(View view){
            super(view);
            // Fills the six view fields through the binding class; this must run before setViews
            // uses any of them.
            ButterKnife.bind(this,view);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position){
            // The location name is looked up from the device id and put directly in front of the
            // device name with no separator.
            String position_name = AddressNameUtil.getDevicePosition(mDataBeans.get(position).getDeviceId());
            deviceName.setText(position_name + mDataBeans.get(position).getDeviceName());
            // A null type throws here. Timer rows then overwrite the name just set with a fixed
            // label and clear the state text, so recycled rows do not show an old state.
            if(mDataBeans.get(position).getType().equals("timer")){
                icon.setImageResource(R.drawable.pic_automation_timing);
                deviceName.setText("定时");
                deviceState.setText("");
            }else {
                String deviceType = mDataBeans.get(position).getDeviceType();
                String deviceModel = mDataBeans.get(position).getDeviceModel();
                String subType = mDataBeans.get(position).getSubType();
                AddressNameUtil.setdeviceIcon(icon,deviceType,deviceModel,subType);
                // Non-timer rows get their state text from the condition.
                setOpers(deviceState,mDataBeans.get(position));
            }
            // Both branches set visibility explicitly, because a recycled row may carry the other
            // state from an earlier bind.
            if(isEdit){
                deleteRl.setVisibility(View.VISIBLE);
            }else {
                deleteRl.setVisibility(View.GONE);
            }
            // Listeners are replaced on each bind and capture the index given at that time. A row
            // tap reports type 100 and a delete tap reports -1, so the listener tells them apart
            // by that code.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onClick(v,position,100);
                    }
                }
            });
            deleteRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onClick(v,position,-1);
                    }
                }
            });

            // Returning false leaves the long press unconsumed, so the framework may still deliver
            // the ordinary row click on release. A row tap then follows the long-press callback
            // with type 100.
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onLongClick(holder,position);
                    }
                    return false;
                }
            });
        }

    }

    /**
     * May be called at any time; rows already bound read the field when tapped, so the new
     * listener takes effect without a rebind.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener listener){
        mOnItemClickListener = listener;
    }

    /**
     * 场景执行条件
     * @param item
     */
    private void setOpers(TextView text,AutomationEntity.DataBean.ExecConditionsBean item){
        // The state string must not be null. Its last character is always dropped: a
        // four-character result such as "abcd" becomes "abc".
        String oper = AddressNameUtil.getStateString(item);
        // A result of length 0 or 1 leaves the TextView unchanged. A recycled row can then keep
        // the state text of the condition it showed before.
        if(oper.length() > 1){
            text.setText(oper.substring(0,oper.length() - 1));
        }
    }

    /**
     * Formats a trigger's repeat schedule and time into the given TextView. A null item, or a
     * repeat type with no case, leaves the text unchanged; a null repeat type throws.
     */
    private void setEffctiveTime(AutomationEntity.DataBean.TriggerConditionsBean item,TextView text){
        if(item != null){
            switch (item.getRepeatType()){
                case "1":
                    // For weekly repeats, each day flag equal to "1" appends its day name in
                    // Monday-to-Sunday order. For example, flags set only for week1 and week3 give
                    // 周一周三 followed by a colon and the time.
                    String week = "";
                    // Only week1 is checked for null. When it is present, week2 through week7 must
                    // be non-null as well, since they are compared with equals directly; when it
                    // is null, the text is just a colon followed by the time.
                    if (item.getWeek1() != null) {
                        if (item.getWeek1().equals("1")) {
                            week = "周一";
                        }
                        if (item.getWeek2().equals("1")) {
                            week += "周二";
                        }
                        if (item.getWeek3().equals("1")) {
                            week += "周三";
                        }
                        if (item.getWeek4().equals("1")) {
                            week += "周四";
                        }
                        if (item.getWeek5().equals("1")) {
                            week += "周五";
                        }
                        if (item.getWeek6().equals("1")) {
                            week += "周六";
                        }
                        if (item.getWeek7().equals("1")) {
                            week += "周天";
                        }
                    }
                    text.setText(week + ":" + item.getTime());
                    break;
                case "2":
                    // One-off triggers show only the stored time, with no prefix.
                    text.setText(item.getTime());
                    break;
                case "3":
                    text.setText("每天"+item.getTime());
                    break;
                case "4":
                    // Types 4, 5 and 6 differ only in the fixed label placed before the colon and
                    // the time.
                    text.setText("法定工作日:"+ item.getTime());
                    break;
                case "5":
                    text.setText("法定节假日:"+ item.getTime());
                    break;
                case "6":
                    text.setText("周一到周五:" + item.getTime());
                    break;
            }
        }
    }
}
