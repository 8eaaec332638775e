/*
 * Shows one security sub-device and lets the user edit it. The fragment is built from a device
 * bean handed to getInstance. initView picks labels, images and visible rows from the device type
 * and model, then subsetGetDetail fetches the detail, and setInitDate fills the remaining views
 * and the linkage fields. Each user action (rename, arm toggle, manipulator control, delete) sends
 * a POST through NetWorkUtil. Most callbacks post a Message to UIHandle so that callBackUiThread
 * updates views on the main thread; subsetControl's success path uses runOnUiThread instead. Any
 * EventBusEntity on the default bus reloads the detail.
 */
package com.mivoria.z1.version4.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DateTimeUitl;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.NoticeDelayActivity;
import com.mivoria.z1.version4.NoticeTypeActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.light.ModifyTriggerTypeActivity;
import com.mivoria.z1.version5.model.ModelBindActivity;
import com.mivoria.z1.version5.model.SafeFunctionSelectActivity;
import com.mivoria.z1.version5.model.TriggerBindActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the device's identifiers, copied from the bean in initView, and the linkage state last
 * loaded by setInitDate. Both are sent with every request and every screen launch in onClick.
 */
public class SafeDeviceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Type code from the bean. It selects branches in initView, setInitDate and the
     * SAFE_VOICE_SUCCESS case, and a null value would make the string switch in initView throw.
     */
    private String deviceType;
    private RelativeLayout safePositionRL, panelNameRl,noticeDelayRl,noticeTypeRl;
    private ImageView safeImage;
    private TextView safeTypeName, deleteTv, defenceTv, localStageTv, tv_device_power, devicePosition, deviceName, noticeDelayTv,safePositionTv,
            deviceMessageTv,deviceSubtypeTv,safeTypeNameM,triggerOnTv,triggerOffTv,tv_heartbeat_time,safeFunctionTv;
    /**
     * mCheckBox is the arm or linkage toggle. Its checked state is committed only after the server
     * confirms, through the handler cases.
     */
    private CheckBox mCheckBox,manipulatorOpenCb,manipulatorReverseCb;
    /**
     * Copied from the bean in initView. addressId and deviceInfrared are overwritten by each
     * detail load in setInitDate.
     */
    private String id, ziId, addressId, addressName,deviceInfrared;
    /**
     * Source of the ids and the model. It is restored from JSON in onCreate after recreation and
     * written back in onSaveInstanceState. setSubType and setDeviceName change it when the server
     * reports a new subtype or a rename succeeds.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private View fragView;
    private TitleView mTitleView;
    /**
     * Created in onCreate on the main thread, so every message posted from network callbacks is
     * handled on the main looper.
     */
    private UIHandle mHandler;
    /**
     * Replaced by each initLoadDialog call; the handler cases dismiss whichever instance is
     * current.
     */
    private LoadingDialog mLoadingDialog;
    private boolean isDelete = false;//是否刚删除设备
    private RelativeLayout devicePowerRl,deviceDefenceRl,seeTimeRl,triggerOnRl,triggerOffRl,deviceSubtypeRl,safeModelRl,heartbeatRl,safeFunctionRl
            ;
    /**
     * The trigger and manipulator blocks are shown only by the 048 and 053 branches; heartbeatLl
     * is the long-gap warning toggled in setInitDate.
     */
    private LinearLayout securityTriggerLl,securityManipulatorLl,heartbeatLl;
    private String modelId = "";//联动id
    private String modelName = "";//联动名称
    /**
     * Starts at -1 and becomes 0 when setInitDate finds no linkage, so -1 reaches
     * ModelBindActivity only if the linkage row is tapped before the first detail arrives.
     */
    private int modelDelay = -1;//延迟
    private TextView tv_safe_model;
    private ImageView iv_heartbeat_help;
    /**
     * Picks linkage wording over arm/disarm wording in every toggle update in callBackUiThread.
     */
    private boolean isSeteModel = false;//是否是设置了场景联动
    /**
     * Passed to ModelBindActivity. setInitDate overwrites it only with a non-empty server value,
     * so an empty value keeps the last one.
     */
    private String autoCloseAfterTrigger = "true";


    /**
     * The bean is kept in a field, not in the arguments Bundle, and in the saved state across
     * recreation. initView reads it straight away, so it must be non-null and the fragment must
     * be made through this method.
     */
    public static SafeDeviceFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        SafeDeviceFragment fragment = new SafeDeviceFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance made by the system after recreation has no bean, because getInstance
        // was not called. The JSON written in onSaveInstanceState restores it, and this must
        // happen before onCreateView because initView dereferences the bean at once.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Paired with unregister in onDestroy. greenrobot EventBus finds the onEventMainThread
        // methods by name and calls them on the main thread.
        EventBus.getDefault().register(this);
        // Must exist before onCreateView, since initView starts subsetGetDetail, whose callbacks
        // post to this handler.
        mHandler = new UIHandle(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        fragView = View.inflate(getActivity(), R.layout.activity_safe_detail, null);
        // initView binds the views and starts the detail request. initListener runs after it
        // because it uses the views bound there.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serializes the current bean, including a name or subtype changed after creation, so that
        // onCreate can rebuild it.
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only logs the message; no view changes.
     */
    public void onEventMainThread(SafeVoiceEvent entity) {
        Log.e("nettyUtil", entity.getMsg());
    }

    /**
     * Any EventBusEntity posted on the default bus reloads the detail, whatever its contents.
     */
    public void onEventMainThread(EventBusEntity entity) {
        subsetGetDetail();
    }


    /**
     * Copies ids from the bean, binds every view and sets up the title bar. It then chooses the
     * label, image and visible rows by type and model, applies a stored device name, and starts
     * the detail load. Rows a type does not touch keep the visibility set in the layout.
     */
    private void initView(final View view) {
        deviceType = devicesBean.getDeviceType();
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        deviceInfrared = devicesBean.getDeviceInfrared();
        addressId = devicesBean.getAddressId();
        // The room name is looked up from the bean's id here, and again in setInitDate once the
        // server sends its own address id.
        addressName = AddressNameUtil.getAddressName(addressId);

        tv_device_power = (TextView) view.findViewById(R.id.tv_device_power);
        localStageTv = (TextView) view.findViewById(R.id.tv_local_stage);
        defenceTv = (TextView) view.findViewById(R.id.tv_defence);
        devicePosition = (TextView)view.findViewById(R.id.tv_device_position);
        deviceName = (TextView)view.findViewById(R.id.tv_device_name);
        noticeDelayTv = (TextView)view.findViewById(R.id.tv_notice_delay);
        deviceMessageTv = (TextView) view.findViewById(R.id.tv_device_message);
        mCheckBox = (CheckBox) view.findViewById(R.id.cb_device_defence);
        manipulatorOpenCb = (CheckBox) view.findViewById(R.id.cb_manipulator_open);
        manipulatorReverseCb = (CheckBox) view.findViewById(R.id.cb_manipulator_reverse);
        safePositionTv = (TextView) view.findViewById(R.id.tv_safe_position);
        deviceSubtypeTv = (TextView) view.findViewById(R.id.tv_device_subtype);
        safeFunctionTv  = (TextView) view.findViewById(R.id.tv_safe_function);
        // openStateTv is declared further down beside UIHandle but is bound here like the other
        // views.
        openStateTv = (TextView) view.findViewById(R.id.tv_manipulator_open_state);
        triggerOnTv = (TextView) view.findViewById(R.id.tv_trigger_on);
        triggerOffTv = (TextView) view.findViewById(R.id.tv_trigger_off);


        safePositionRL = (RelativeLayout) view.findViewById(R.id.rl_safe_position);
        panelNameRl = (RelativeLayout)view.findViewById(R.id.rl_panel_name);
        devicePowerRl = (RelativeLayout)view.findViewById(R.id.rl_device_power);
        safeFunctionRl = (RelativeLayout)view.findViewById(R.id.rl_safe_function);
        heartbeatRl = (RelativeLayout)view.findViewById(R.id.rl_heartbeat);
        noticeDelayRl = (RelativeLayout)view.findViewById(R.id.rl_notice_delay);
        noticeTypeRl = (RelativeLayout)view.findViewById(R.id.rl_notice_type);
        deviceDefenceRl = (RelativeLayout) view.findViewById(R.id.rl_device_defence);
        seeTimeRl = (RelativeLayout) view.findViewById(R.id.rl_see_time);
        triggerOnRl = (RelativeLayout) view.findViewById(R.id.rl_trigger_on);
        triggerOffRl = (RelativeLayout) view.findViewById(R.id.rl_trigger_off);
        deviceSubtypeRl  = (RelativeLayout) view.findViewById(R.id.rl_device_subtype);


        securityTriggerLl = (LinearLayout) view.findViewById(R.id.ll_security_trigger);
        securityManipulatorLl = (LinearLayout) view.findViewById(R.id.ll_security_manipulator);
        heartbeatLl = (LinearLayout) view.findViewById(R.id.ll_no_heartbeat);

        safeModelRl = (RelativeLayout) view.findViewById(R.id.rl_safe_model);
        tv_safe_model = (TextView) view.findViewById(R.id.tv_safe_model);


        tv_heartbeat_time = (TextView) view.findViewById(R.id.tv_heartbeat_time);

        deleteTv = (TextView) view.findViewById(R.id.btn_exit);
        safeImage = (ImageView) view.findViewById(R.id.iv_safe_image);
        iv_heartbeat_help = (ImageView) view.findViewById(R.id.iv_heartbeat_help);
        safeTypeName = (TextView) view.findViewById(R.id.iv_safe_name);
        safeTypeNameM = (TextView) view.findViewById(R.id.tv_panel_name);


        mTitleView = (TitleView) view.findViewById(R.id.title_safe_detail);
        // The head set here is replaced later by a type-specific title, and then by the device
        // name if one exists. The text is opaque black (0xFF000000) over a cleared background.
        mTitleView.setHead(R.string.device_info);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xFF000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                // Back in the title bar closes the hosting activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Trigger, manipulator and function rows are hidden for every type first; only the 048 and
        // 053 branches show them again.
        securityTriggerLl.setVisibility(View.GONE);
        securityManipulatorLl.setVisibility(View.GONE);
        safeFunctionRl.setVisibility(View.GONE);

        // For detector types, model "2" gets its own label, its own image and a visible heartbeat
        // row, while other models use a string resource and an entry of Constans.SAFE_BIG_IMG.
        // Type and model are compared as whole strings, so model "02" would take the default
        // branch.
        switch (deviceType) {
            case "012":
                switch (devicesBean.getDeviceModel()){
                    case "2":
                        safeTypeName.setText("门磁探测器");
                        safeImage.setImageResource(R.drawable.pic_magnetism_jd);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        safeTypeName.setText(R.string.door_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[3]);
                        break;
                }
                safeModelRl.setVisibility(View.VISIBLE);
                break;
            case "013":
                switch (devicesBean.getDeviceModel()){
                    case "2":
                        safeTypeName.setText("红外探测器");
                        safeImage.setImageResource(R.drawable.pic_infrared_jd);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        safeTypeName.setText(R.string.red_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[4]);
                        break;
                }
                safeModelRl.setVisibility(View.VISIBLE);
                break;
            case "014":
                switch (devicesBean.getDeviceModel()){
                    case "2":
                        safeTypeName.setText("烟雾探测器");
                        safeImage.setImageResource(R.drawable.pic_smoke_jd);
                        devicePowerRl.setVisibility(View.VISIBLE);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        safeTypeName.setText(R.string.smoke_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[2]);
                        devicePowerRl.setVisibility(View.GONE);
                        break;
                }
                deviceDefenceRl.setVisibility(View.VISIBLE);
                safeModelRl.setVisibility(View.VISIBLE);
                break;
            case "015":
                switch (devicesBean.getDeviceModel()){
                    // This type has two special models, "1" and "2"; both show the heartbeat row
                    // and hide the power row.
                    case "1":
                        safeTypeName.setText("可燃气探测器");
                        safeImage.setImageResource(R.drawable.pic_gas_jd);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        devicePowerRl.setVisibility(View.GONE);
                        break;
                    case "2":
                        safeTypeName.setText("壁挂燃气探测器");
                        safeImage.setImageResource(R.drawable.pic_wall_hanging_gas_jd);
                        devicePowerRl.setVisibility(View.GONE);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        safeTypeName.setText(R.string.gas_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[1]);
                        devicePowerRl.setVisibility(View.GONE);
                        break;
                }
                deviceDefenceRl.setVisibility(View.VISIBLE);
                safeModelRl.setVisibility(View.VISIBLE);
                break;
            case "016":
                switch (devicesBean.getDeviceModel()){
                    case "2":
                        safeTypeName.setText("水浸探测器");
                        safeImage.setImageResource(R.drawable.pic_water_jd);
                        devicePowerRl.setVisibility(View.VISIBLE);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        safeTypeName.setText(R.string.water_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[0]);
                        break;
                }
                deviceDefenceRl.setVisibility(View.VISIBLE);
                safeModelRl.setVisibility(View.VISIBLE);
                break;
            case "024":
                mTitleView.setHead("紧急按钮");
                safeTypeName.setText("紧急求助按钮");
                safeImage.setImageResource(R.drawable.pic_sos);
                heartbeatRl.setVisibility(View.GONE);
                devicePowerRl.setVisibility(View.GONE);
                break;
            // For triggers, the label and image come from the subtype in setSecurityTriggerName,
            // not from the model.
            case "048":
                mTitleView.setHead("安防触发器");
                devicePowerRl.setVisibility(View.GONE);
                seeTimeRl.setVisibility(View.GONE);
                securityTriggerLl.setVisibility(View.VISIBLE);
                setSecurityTriggerName();
                break;
            // Shows the manipulator controls and the function row. setInitDate later decides, from
            // the server's bound flag, whether the linkage row stays visible.
            case "053":
                mTitleView.setHead("安防机械手");
                safeTypeName.setText("安防机械手");
                safeImage.setImageResource(R.drawable.pic_security_manipulator);
                safeModelRl.setVisibility(View.VISIBLE);
                heartbeatRl.setVisibility(View.GONE);
                devicePowerRl.setVisibility(View.GONE);
                securityManipulatorLl.setVisibility(View.VISIBLE);
                safeFunctionRl.setVisibility(View.VISIBLE);
                break;

        }
        // Filled from the bean's address before the detail arrives, so the row has text even if
        // the request fails.
        safePositionTv.setText(addressName);
        // A non-null device name overrides every label chosen above, including the 024 and 053
        // titles; even an empty string replaces them.
        if(devicesBean.getDeviceName() !=null ) {
            mTitleView.setHead(devicesBean.getDeviceName());
            safeTypeName.setText(devicesBean.getDeviceName());
            safeTypeNameM.setText(devicesBean.getDeviceName());
        }

        // Started last, after all views are bound, because setInitDate applies its result to those
        // views.
        subsetGetDetail();

    }

    /**
     * Subtype codes "0" to "4" each set the same text on the subtype row and the main label, plus
     * a matching image. Any other subtype leaves both as they were.
     */
    private void setSecurityTriggerName(){
        switch (devicesBean.getSubType()){
            case "0":
                deviceSubtypeTv.setText("燃气触发器");
                safeTypeName.setText("燃气触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_gas);
                break;
            case "1":
                deviceSubtypeTv.setText("烟雾触发器");
                safeTypeName.setText("烟雾触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_smoke);
                break;
            case "2":
                deviceSubtypeTv.setText("红外触发器");
                safeTypeName.setText("红外触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_infrared);
                break;
            case "3":
                deviceSubtypeTv.setText("门磁触发器");
                safeTypeName.setText("门磁触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_magnetism);
                break;
            case "4":
                deviceSubtypeTv.setText("紧急按钮触发器");
                safeTypeName.setText("紧急按钮触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_sos);
                break;
        }
    }

    /**
     * Applies one detail response to the views: address, reminder interval, type-specific parts,
     * heartbeat, reminders, linked device, battery, and the arm or linkage toggle with the linkage
     * fields later sent to ModelBindActivity. It expects data and target to be present, since both
     * are dereferenced without checks. It ends by closing a loading dialog left open by a previous
     * action.
     */
    private void setInitDate(SafeVoiceEntity entity) {
         deviceInfrared = entity.getData().getTarget().getDeviceInfrared();
         addressId = entity.getData().getTarget().getAddressId();
         safePositionTv.setText(AddressNameUtil.getAddressName(entity.getData().getTarget().getAddressId()));
         // The interval is shown with a minute suffix, e.g. 5 becomes "5分钟". That same text is
         // later passed to NoticeDelayActivity as the interval extra.
         noticeDelayTv.setText(entity.getData().getInterval()+"分钟");
        if(deviceType.equals("048")){
            // For triggers, the server's subtype is written into the bean before relabeling. It is
            // therefore also what gets saved and sent to ModifyTriggerTypeActivity.
            devicesBean.setSubType(entity.getData().getTarget().getSubType());
            setSecurityTriggerName();
            // Only keys named key1 and key2 are used, setting the on and off labels; any other key
            // is ignored.
            List<SafeVoiceEntity.DataBean.KeysBean> keys = entity.getData().getKeys();
            for(int i=0;i<keys.size();i++){
                if(keys.get(i).getName().equals("key1")){
                    triggerOnTv.setText(keys.get(i).getLabel());
                }
                if(keys.get(i).getName().equals("key2")){
                    triggerOffTv.setText(keys.get(i).getLabel());
                }
            }
        }
        if(deviceType.equals("053")){
            // The power flag sets both the switch and the state line; reverse sets only its
            // switch.
            manipulatorOpenCb.setChecked(entity.getData().isPower());
            if(entity.getData().isPower()){
                openStateTv.setText("当前为开启状态");
            }else{
                openStateTv.setText("当前为关闭状态");
            }
            manipulatorReverseCb.setChecked(entity.getData().isReverse());
        }
        // An empty heartbeat leaves the time and the warning block as they were. Otherwise the
        // value is parsed as epoch milliseconds and shown as the distance from now; a non-numeric
        // value would make Long.parseLong throw.
        if(!entity.getData().getLastHeartbeat().isEmpty()){
            String  lastHeartbeat = entity.getData().getLastHeartbeat();
            DateTimeUitl.getCurrentWithFormate(lastHeartbeat);
            tv_heartbeat_time.setText( DateTimeUitl.getDistanceTime(System.currentTimeMillis(), Long.parseLong(lastHeartbeat)));

            // The no-heartbeat block is shown only when the server flags a long gap.
            if(entity.getData().isLongHeartbeat()){
                heartbeatLl.setVisibility(View.VISIBLE);
            }else{
                heartbeatLl.setVisibility(View.GONE);
            }
        }

        // An empty list shows the all-off text. Otherwise each "app" or "sms" entry appends a
        // space and a label in list order, so ["app","sms"] gives " APP 短信提醒" with a leading
        // space. Unknown entries add nothing, so a list of only unknown entries shows empty text.
        if (entity.getData().getReminds().size() == 0) {
            deviceMessageTv.setText("已关闭所有提醒");
        } else {
            List<String> reminds = entity.getData().getReminds();
            String deviceMessage = "";
            for (int i = 0; i < reminds.size(); i++) {
                String temp = reminds.get(i);
                switch (temp) {
                    case "app":
                        deviceMessage = deviceMessage + " APP";
                        break;
                    case "sms":
                        deviceMessage = deviceMessage + " 短信提醒";
                        break;
                }
            }
            deviceMessageTv.setText(deviceMessage);
        }

        // The linked device name and room are shown only when the response has one; otherwise the
        // previous text stays.
        if (entity.getData().getAiDevice() != null) {
            deviceName.setText(entity.getData().getAiDevice().getName());
            devicePosition.setText(AddressNameUtil.getAddressName(entity.getData().getAiDevice().getAddressId()));
        }
        // Only the exact string "1" means low battery, shown in orange. Null or any other value
        // shows the normal text in grey.
        if(entity.getData().getTarget().getPowerFlag() == null || !entity.getData().getTarget().getPowerFlag().equals("1")){
            tv_device_power.setText(R.string.zheng_chang);
            tv_device_power.setTextColor(0xFF666666);
        }else{
            tv_device_power.setText(R.string.Electric_quantity_low);
            tv_device_power.setTextColor(0xFFF79D28);
        }
        // For the manipulator, the target's bound flag decides between linkage and alarm mode and
        // shows or hides the linkage row; for other types, the presence of a mode trigger decides.
        // In every branch, voiceFlag "1" checks the toggle, and the label uses linkage or arm
        // wording to match isSeteModel.
        if(deviceType.equals("053")){
            if(entity.getData().getTarget().isModeTriggerBound()){
                safeFunctionTv.setText("场景联动");
                safeModelRl.setVisibility(View.VISIBLE);
                if(entity.getData().getModeTrigger() != null){
                    if(!entity.getData().getModeTrigger().getAutoCloseAfterTrigger().isEmpty()) {
                        autoCloseAfterTrigger = entity.getData().getModeTrigger().getAutoCloseAfterTrigger();
                    }
                    // modelId is set only here and in the matching non-manipulator branch. The
                    // branches without a trigger reset name and delay but keep the previous
                    // modelId.
                    modelId = entity.getData().getModeTrigger().getModeId();
                    modelDelay = entity.getData().getModeTrigger().getValidTimeAfter();
                    modelName = entity.getData().getModeTrigger().getModeName();
                    tv_safe_model.setText(modelName);
                }else{
                    modelName = "";
                    modelDelay =0;
                    tv_safe_model.setText("设置您需要联动的场景模式");
                }
                isSeteModel = true;
                defenceTv.setText("场景联动：");
                // getVoiceFlag must be non-null here, since equals is called on it; the same holds
                // in the three branches below.
                if(entity.getData().getTarget().getVoiceFlag().equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动开");
                }else{
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动关");
                }
            }else {
                safeFunctionTv.setText("安防报警");
                safeModelRl.setVisibility(View.GONE);
                modelName = "";
                modelDelay =0;
                tv_safe_model.setText("设置您需要联动的场景模式");
                isSeteModel = false;
                defenceTv.setText("布防：");
                if(entity.getData().getTarget().getVoiceFlag().equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText(R.string.defence_stage);
                }else{
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText(R.string.defence_back_stage);
                }
            }
        }else {
            // Any non-null mode trigger switches a non-manipulator device to linkage wording.
            if (entity.getData().getModeTrigger() != null) {
                if(!entity.getData().getModeTrigger().getAutoCloseAfterTrigger().isEmpty()) {
                    autoCloseAfterTrigger = entity.getData().getModeTrigger().getAutoCloseAfterTrigger();
                }
                modelId = entity.getData().getModeTrigger().getModeId();
                modelDelay = entity.getData().getModeTrigger().getValidTimeAfter();
                modelName = entity.getData().getModeTrigger().getModeName();
                tv_safe_model.setText(modelName);
                isSeteModel = true;
                defenceTv.setText("场景联动：");
                if (entity.getData().getTarget().getVoiceFlag().equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动开");
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动关");
                }
            } else {
                modelName = "";
                modelDelay = 0;
                tv_safe_model.setText("设置您需要联动的场景模式");
                isSeteModel = false;
                defenceTv.setText("布防：");
                if (entity.getData().getTarget().getVoiceFlag().equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText(R.string.defence_stage);
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText(R.string.defence_back_stage);
                }
            }
        }

        // A detail reload can follow an action that opened the loading dialog, so the dialog is
        // closed here as well.
        if( mLoadingDialog !=null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Every clickable row and switch routes to onClick. Rows hidden for a type are still wired,
     * but a GONE view receives no clicks.
     */
    private void initListener() {
        deleteTv.setOnClickListener(this);
        safePositionRL.setOnClickListener(this);
        panelNameRl.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        manipulatorOpenCb.setOnClickListener(this);
        manipulatorReverseCb.setOnClickListener(this);
        safeModelRl.setOnClickListener(this);
        noticeDelayRl.setOnClickListener(this);
        noticeTypeRl.setOnClickListener(this);
        triggerOnRl.setOnClickListener(this);
        triggerOffRl.setOnClickListener(this);
        deviceSubtypeRl.setOnClickListener(this);
        safeFunctionRl.setOnClickListener(this);
        iv_heartbeat_help.setOnClickListener(this);

    }

    /**
     * Dispatches by view id. Screens opened for a result use request code 1009 for the room and
     * 1012 for the rest; onActivityResult handles only 1009 and 1002, so 1012 results change
     * nothing here directly.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_exit:// 删除
                // The delete request starts only when the dialog reports result 1; any other
                // result closes the dialog without action.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int result) {
                        if (result == 1) {
                            subsetDelete();
                        }
                    }
                });

                confirmDialog.setContent(R.string.sure_delete_device);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();

                break;
            case R.id.cb_device_defence://安防扩展---布防or撤防
                // Records this type in a static field on DeviceControlActivity, which the
                // SAFE_VOICE_SUCCESS case compares to decide whether a result belongs to this
                // fragment.
                DeviceControlActivity.safeDefenceType = deviceType;
                isDelete = false;
                // A CheckBox has already toggled itself when onClick runs, so isChecked is the new
                // state the user wants. The box is put back, and the request asks for that state:
                // checked now sends "1", unchecked sends "0". SEND_UPDATEVOICE_CONTROL_SUCCESS
                // then sets the box from the flag that succeeded.
                if(mCheckBox.isChecked()){
                    mCheckBox.setChecked(false);
                    subseSetVoice("1");
                }else {
                    mCheckBox.setChecked(true);
                    subseSetVoice("0");
                }
                break;
            case R.id.cb_manipulator_open://安防机械手开或者关
                // Same pattern: the self-toggle is undone and subsetControl receives the wanted
                // state. For example, turning on reverts the box to unchecked and sends "power"
                // with true, which is applied only on success.
                if(manipulatorOpenCb.isChecked()){
                    manipulatorOpenCb.setChecked(false);
                    subsetControl(manipulatorOpenCb,true,"power");
                }else {
                    manipulatorOpenCb.setChecked(true);
                    subsetControl(manipulatorOpenCb,false,"poweroff");
                }
                break;
            case R.id.cb_manipulator_reverse://安防机械手反转
                // Reverse follows the same revert-then-request pattern, with reverse_open and
                // reverse_close.
                if(manipulatorReverseCb.isChecked()){
                    manipulatorReverseCb.setChecked(false);
                    subsetControl(manipulatorReverseCb,true,"reverse_open");
                }else {
                    manipulatorReverseCb.setChecked(true);
                    subsetControl(manipulatorReverseCb,false,"reverse_close");
                }
                break;
            case R.id.rl_panel_name:// 修改名称
                subsetModifyName();
                break;
            case R.id.rl_safe_position://修改安防位置
                intent = new Intent(getContext(), ModifyRoomActivity.class);
                // An empty ziId is sent to this screen, unlike the other screens, which get the
                // device's ziId.
                intent.putExtra("ziId", "");
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceId", id);
                // Request code 1009 is handled in onActivityResult, which shows the new room name.
                startActivityForResult(intent, 1009);
                break;
            case R.id.rl_notice_delay://提醒延迟
                intent = new Intent(getContext(),NoticeDelayActivity.class);
                intent.putExtra("deviceId",id);
                intent.putExtra("deviceType",deviceType);
                intent.putExtra("ziId",ziId);
                intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                // The displayed text, e.g. "5分钟", is passed rather than a number.
                intent.putExtra("interval",noticeDelayTv.getText().toString());
                startActivityForResult(intent,1012);
                break;
            case R.id.rl_notice_type://提醒方式
                intent = new Intent(getContext(),NoticeTypeActivity.class);
                intent.putExtra("deviceId",id);
                intent.putExtra("deviceType",deviceType);
                intent.putExtra("ziId",ziId);
                intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                // The reminder text built in setInitDate is passed as shown, including its leading
                // space.
                intent.putExtra("deviceMessage",deviceMessageTv.getText().toString());
                startActivityForResult(intent,1012);
                break;
            case R.id.rl_device_subtype://触发器类型
                intent = new Intent(getContext(),ModifyTriggerTypeActivity.class);
                intent.putExtra("deviceId",id);
                intent.putExtra("deviceType",deviceType);
                intent.putExtra("ziId",ziId);
                intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                intent.putExtra("deviceMessage",deviceMessageTv.getText().toString());
                // The current subtype goes as the lightType extra.
                intent.putExtra("lightType",devicesBean.getSubType());
                startActivityForResult(intent,1012);
                break;
            case R.id.rl_safe_function:
                intent = new Intent(getContext(),SafeFunctionSelectActivity.class);
                intent.putExtra("deviceId",id);
                intent.putExtra("deviceType",deviceType);
                intent.putExtra("ziId",ziId);
                intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                intent.putExtra("safeFunction",safeFunctionTv.getText().toString());
                startActivityForResult(intent,1012);
                break;
            case R.id.rl_safe_model:
                intent = new Intent(getContext(), ModelBindActivity.class);
                intent.putExtra("modelId",modelId);
                // These come from the last detail load; before the first load they are the empty
                // defaults and -1.
                intent.putExtra("modelDelay",modelDelay);
                intent.putExtra("modelName",modelName);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("autoCloseAfterTrigger", autoCloseAfterTrigger);
                startActivityForResult(intent, 1012);

                break;
            case R.id.rl_trigger_on:
                intent = new Intent(getContext(), TriggerBindActivity.class);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                // configKey "1" and "2" open the on and off bindings, the same rows whose labels
                // setInitDate fills from key1 and key2.
                intent.putExtra("configKey", "1");
                startActivityForResult(intent, 1012);

                break;
            case R.id.rl_trigger_off:
                intent = new Intent(getContext(), TriggerBindActivity.class);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("configKey", "2");
                startActivityForResult(intent, 1012);

                break;
            case R.id.iv_heartbeat_help://长时间未心跳帮助
                // Opened without a result, passing "heartbeat" as the platform extra.
                Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                webViewIntent.putExtra("platform", "heartbeat");
                startActivity(webViewIntent);
                break;
        }
    }

    /**
     * 修改设备名称
     */
    private void subsetModifyName() {
        ConfirmNameDialog confirmDialog = new ConfirmNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int result, final String deviceName) {
                if (result == 1) {
                    // Names that are empty after trimming are ignored; accepted names are sent
                    // untrimmed.
                    if ("".equals(deviceName.trim())) {
                        return;
                    } else {
                        subsetModify(deviceName);
                    }
                }
            }
        });

        // Limits the field to 12 ems and pre-fills the current title, which is the device name
        // once one is set.
        confirmDialog.setMaxEms(12);
        confirmDialog.setOldName(mTitleView.getHead());
        confirmDialog.setContent("修改设备名称");
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn(R.string.sure);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Sends the rename. The bean is updated only on flag 1, before the message is posted, so the
     * success case reads the new name from the bean.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqParamsMap = new HashMap<>();

        reqParamsMap.put("deviceId", devicesBean.getId());
        reqParamsMap.put("deviceModel", devicesBean.getDeviceModel());
        reqParamsMap.put("deviceType", devicesBean.getDeviceType());
        reqParamsMap.put("ziId", ziId);
        // The name key is left out for an empty name; subsetModifyName already filters out blank
        // names.
        if (!TextUtils.isEmpty(deviceName)) {
            reqParamsMap.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", reqParamsMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseEntity.getFlag()) {
                    // Written before sending the message, so callBackUiThread, which runs after
                    // this, sees the new name.
                    devicesBean.setDeviceName(deviceName);
                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String error) {
                // A network failure and a non-1 flag both end in MODIFY_NAME_FAIL, with the error
                // or the server message as the toast text.
                Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Each call creates and shows a new dialog and replaces the field, so later dismiss calls
     * reach only the newest one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();

    }

    private TextView openStateTv;
    /**
     * Holds the fragment weakly so pending messages do not keep it alive. It drops any message
     * once the fragment is collected or no longer added.
     */
    private static class UIHandle extends Handler {
        WeakReference<SafeDeviceFragment> weakReference;

        public UIHandle(SafeDeviceFragment baseFragment) {
            weakReference = new WeakReference<>(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SafeDeviceFragment fragment = weakReference.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

    /**
     * Runs on the main thread for each message posted to mHandler. Codes with no case here, such
     * as SELECT_SAFETY_DETAIL_FAIL, are dropped without feedback.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {

            case Constans.MODIFY_NAME_SUCCESS://修改名称成功
                mTitleView.setHead(devicesBean.getDeviceName());
                safeTypeName.setText(devicesBean.getDeviceName());
                safeTypeNameM.setText(devicesBean.getDeviceName());
                break;
            case Constans.MODIFY_NAME_FAIL://修改名称失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // Code 170 carries control and delete failures from subsetControl and subsetDelete. It
            // shares handling with a failed voice update: close the dialog and toast the text in
            // msg.obj.
            case 170:
            case Constans.SEND_UPDATEVOICE_CONTROL_FAIL:
                if( mLoadingDialog !=null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // msg.obj is the parsed detail posted by subsetGetDetail.
            case Constans.SELECT_SAFETY_DETAIL_SUCCESS:
                SafeVoiceEntity entity = (SafeVoiceEntity) msg.obj;
                setInitDate(entity);
                break;
            case Constans.DELLIGHT_ENTITY_SUCCESS:
            // subsetDelete posts DELLIGHT_ENTITY_SUCCESS. Both codes close the dialog, show a
            // toast, and finish the activity after 1000 ms. The delayed runnable bypasses
            // UIHandle's isAdded check, so it checks getActivity itself.
            case Constans.DEL_SAFETY_ENTITY_SUCCESS:
                if( mLoadingDialog !=null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), R.string.Delete_successful);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) getActivity().finish();
                    }
                }, 1000);
                break;
            // Code 194 flips the toggle from its current state instead of setting it from a flag,
            // choosing linkage or arm wording by isSeteModel.
            case 194:
                if( mLoadingDialog !=null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                if(mCheckBox.isChecked()){
                    mCheckBox.setChecked(false);
                    if(isSeteModel) {
                        localStageTv.setText("场景联动关");
                    }else{
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Close_off_success);
                }else {
                    mCheckBox.setChecked(true);
                    if(isSeteModel) {
                        localStageTv.setText("场景联动开");
                    }else{
                        localStageTv.setText(R.string.defence_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Open_up_success);
                }
                break;
            case Constans.SAFE_VOICE_SUCCESS:
                // Ignored right after a delete, and when the type recorded by the last toggle
                // click is a different device type.
                if(isDelete) {
                    return;
                }
                if(!DeviceControlActivity.safeDefenceType.equals(deviceType)) return;

                if( mLoadingDialog !=null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                // As with code 194, the toggle is flipped from its current state rather than set
                // from a value.
                if(mCheckBox.isChecked()){
                    mCheckBox.setChecked(false);
                    if(isSeteModel) {
                        localStageTv.setText("场景联动关");
                    }else{
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Close_off_success);
                }else {
                    mCheckBox.setChecked(true);
                    if(isSeteModel) {
                        localStageTv.setText("场景联动开");
                    }else{
                        localStageTv.setText(R.string.defence_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Open_up_success);
                }
                break;
            case Constans.SEND_UPDATEVOICE_CONTROL_SUCCESS:
                if( mLoadingDialog !=null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the voiceFlag the request sent. "1" checks the box and any other
                // value unchecks it, with wording chosen by isSeteModel.
                String voce = (String) msg.obj;
                if (voce.equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if(isSeteModel) {
                        localStageTv.setText("场景联动开");
                    }else{
                        localStageTv.setText(R.string.defence_stage);
                    }
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if(isSeteModel) {
                        localStageTv.setText("场景联动关");
                    }else{
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                }

                break;
        }
    }


    /**
     * resultCode is not checked; only the presence of the extras decides what is shown.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        switch (requestCode) {
            // For 1002, a null data extra returns early; otherwise the room name string is shown
            // as is.
            case 1002:// 区域修改
                if (data != null) {
                    String roomName = (String) data.getExtras().get("data");
                    if (data.getExtras().get("data") == null) {
                        return;
                    }
                    safePositionTv.setText(roomName);

                }
                break;
            // Only the label changes here. The local addressId hides the field, which keeps its
            // old value until setInitDate runs on the next detail load.
            case 1009: //安防位置
                if (data != null) {
                    if (data.getExtras().get("addressId") == null) {
                        return;
                    }
                    String addressId = data.getExtras().get("addressId").toString();
                    safePositionTv.setText(AddressNameUtil.getAddressName(addressId));
                }
                break;

        }
    }

    //获取安防详情
    private void subsetGetDetail() {
        // Called from initView and on every EventBusEntity. It sends a GET with the four
        // identifiers as string parameters. Flag 1 posts the parsed entity for setInitDate;
        // anything else posts SELECT_SAFETY_DETAIL_FAIL with the message or error.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqParamsMap = new HashMap<>();
        reqParamsMap.put("deviceId", id);
        reqParamsMap.put("deviceModel", devicesBean.getDeviceModel());
        reqParamsMap.put("deviceType", deviceType);
        reqParamsMap.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getDetail?", reqParamsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + result);
                SafeVoiceEntity baseEntity = JSON.parseObject(result, SafeVoiceEntity.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_SUCCESS);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Shows the loading dialog, then posts the wanted flag. On success the flag is echoed back in
     * the message, so the handler sets the box to it.
     */
    private void subseSetVoice(final String voiceFlag){
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,Object> reqParamsMap = new HashMap<>();
        reqParamsMap.put("deviceId",id);
        reqParamsMap.put("deviceModel",devicesBean.getDeviceModel());
        reqParamsMap.put("deviceType",deviceType);
        reqParamsMap.put("voiceFlag",voiceFlag);
        reqParamsMap.put("ziId",ziId);
        netWorkUtil.requestPostByAsyBody("subset/setVoice?", reqParamsMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEND_UPDATEVOICE_CONTROL_SUCCESS);
                    msg.obj = voiceFlag;
                    mHandler.sendMessage(msg);
                } else {
                    // A failure only closes the dialog and shows a toast; the box keeps the state
                    // onClick restored before the request.
                    Message msg = mHandler.obtainMessage(Constans.SEND_UPDATEVOICE_CONTROL_FAIL);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SEND_UPDATEVOICE_CONTROL_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Shows the loading dialog and vibrates, then sends key as the oper value. On flag 1 it
     * bypasses the handler and updates views through runOnUiThread, returning early if the
     * fragment has no activity.
     */
    private void subsetControl(final CheckBox checkBox, final boolean isCheck, final String key){
        initLoadDialog();
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqParamsMap = new HashMap<>();
        reqParamsMap.put("deviceId", id);
        reqParamsMap.put("deviceModel", devicesBean.getDeviceModel());
        reqParamsMap.put("deviceType", deviceType);
        reqParamsMap.put("ziId", ziId);
        reqParamsMap.put("oper", key);
        netWorkUtil.requestPostByAsyBody("subset/control?", reqParamsMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == baseEntity.getFlag()) {
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if( mLoadingDialog !=null ) mLoadingDialog.dismiss();
                            // isCheck is the state computed in onClick before the self-toggle was
                            // undone.
                            checkBox.setChecked(isCheck);
                            // power and poweroff change only the state line. For either reverse
                            // key, the open switch and state line are flipped from their current
                            // values; for example, a checked open switch becomes unchecked with
                            // the closed text.
                            if(key.equals("power")){
                                openStateTv.setText("当前为开启状态");
                            }else if(key.equals("poweroff")){
                                openStateTv.setText("当前为关闭状态");
                            }else if(key.equals("reverse_open")){
                                ToastUtil.show(getContext(), "设置反向成功");
                                if (manipulatorOpenCb.isChecked()) {
                                    manipulatorOpenCb.setChecked(false);
                                    openStateTv.setText("当前为关闭状态");
                                }else{
                                    manipulatorOpenCb.setChecked(true);
                                    openStateTv.setText("当前为开启状态");
                                }
                            }else if(key.equals("reverse_close")){
                                ToastUtil.show(getContext(), "设置反向成功");
                                if (manipulatorOpenCb.isChecked()) {
                                    manipulatorOpenCb.setChecked(false);
                                    openStateTv.setText("当前为关闭状态");
                                }else{
                                    manipulatorOpenCb.setChecked(true);
                                    openStateTv.setText("当前为开启状态");
                                }
                            }

                        }
                    });

                } else {
                    // Failures leave both switches as onClick restored them, since onClick
                    // reverted them to the pre-click state.
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Shows the loading dialog and posts the delete. Flag 1 leads to the delete-success case,
     * which finishes the activity; failures go through code 170 to a toast.
     */
    private void subsetDelete(){
        initLoadDialog();

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqParamsMap = new HashMap<>();
        reqParamsMap.put("deviceId", id);                          //设备的ID
        reqParamsMap.put("deviceModel", devicesBean.getDeviceModel());
        reqParamsMap.put("deviceType", deviceType);                   //设备类型的ID
        reqParamsMap.put("ziId", ziId);

        netWorkUtil.requestPostByAsyBody("subset/delete?", reqParamsMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELLIGHT_ENTITY_SUCCESS);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });

    }
}
