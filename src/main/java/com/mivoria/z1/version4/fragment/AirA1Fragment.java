/*
 * Shows and drives one infrared air conditioner attached to a main device (ziId), in one of three
 * modes picked by the "airStateTag" argument: "0" adds a new device, "2" tests a code group, and
 * any other value controls an existing one. Every network request goes through NetWorkUtil, and
 * its callbacks turn results into Messages for UIHandle, so view updates happen in
 * callBackUiThread on the main thread. Live state also arrives through EventBus: AirControlEvent
 * pushes for this ziId and LocalControlEvent flags feed the same handler. isAdd and isTestControl
 * are set in initView and cleared when an add succeeds. They decide whether buttons send raw test
 * codes or named operations, and whether the status and timer queries run.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.AirControlEvent;
import com.mivoria.z1.database.entity.AirStateEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Lifecycle order matters here. onCreate registers with EventBus and builds the handler before
 * onCreateView runs initView, whose network callbacks and setAirStage queries post to that
 * handler. onDestroy unregisters.
 */
public class AirA1Fragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    /**
     * Main device id, sent as ziId or macId with every request. It is read from the activity
     * intent, replaced by devicesBean.getZiId() in normal-control mode, and compared against the
     * ziId in pushed AirControlEvent payloads.
     */
    private String ziId;
    /**
     * Mode argument: "0" adds, "2" tests a stored code group, anything else is normal control. The
     * value "1" also lets the title use the device brand and keeps state updates drawn even if a
     * flag is set.
     */
    private String airStateTag;
    /**
     * Child device id used by control, timer, status and rename requests. It stays empty until
     * devicesBean supplies it in initView or an add succeeds.
     */
    private String deviceId = "";
    private ImageView localControlIv;
    private TextView mOpenClose, mCloseAir, mLeftRight, mUpDown, mSavePower, mCold, mWarm, mSleep, mAdd, mReduce, mWindSpeed, mTiming, tv_next_time, tv_next_week, tv_next_time_state, airTempicon, airTempoC, airWindIcon, mTestTv;
    private ImageView airSleepIcon, airIconStation;
    private RelativeLayout rl_main_screen, airTopBg,mAirControl;
    /**
     * Set by getInstance or restored from the saved-state JSON in onCreate. In add mode it stays
     * null until ADD_CHILDDEVICE_SUCCESS builds one, so code that reads it must not run before
     * then.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Handler bound to the main looper; every network callback and event handler posts here
     * instead of touching views directly.
     */
    private UIHandle mHandler;
    private TitleView mTitleView;
    /**
     * Last drawn power state: true when a switch value of "1" is shown, false when the off state
     * is drawn.
     */
    private boolean isOpen;
    private String userId;
    /**
     * True in add mode ("0"). It routes buttons to airAutoTest and makes the title button register
     * the device; it is cleared once the add succeeds.
     */
    private boolean isAdd;
    /**
     * True in test mode ("2"), with the same button routing as add mode. It is cleared together
     * with isAdd after a successful add.
     */
    private boolean isTestControl;
    private String deviceIp = "";
    private FrameLayout mTimingFl;
    private String airName;
    /**
     * Four hex digit group code built in initView, with the low byte first. airAutoSureOrder and
     * airAutoSendOrder send it.
     */
    private String sendMsg;
    static int groupNum = 1;
    /**
     * Static, so the value survives across fragment instances. If the intent lacks "GroupNum1",
     * the previous instance's value is used, or 0 the first time.
     */
    static int groupNum1 = 0;
    static int groupNum2 = 0;
    static int groupNum3 = 0;

    /**
     * Hands devicesBean over through the field rather than the arguments bundle, which is why
     * onSaveInstanceState stores it. The caller must still set arguments holding "airStateTag",
     * since initView reads them.
     */
    public static AirA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        AirA1Fragment mFragment = new AirA1Fragment();
        mFragment.devicesBean = devicesBean;
        return mFragment;
    }

    /**
     * EventBus calls this on the main thread because of the method name. The message still goes
     * through the handler so that UIHandle's isAdded check applies before any view is touched.
     */
    public void onEventMainThread(LocalControlEvent messageEvent) {
            String msg;
            msg = messageEvent.getMsg();
            Log.e("nettyUtil", msg);
            Message message = new Message();
            message.what = Constans.SHOW_LOCAL_CONTROL;
            message.obj = msg;
            mHandler.sendMessage(message);
        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment, it does not use getInstance, so devicesBean
        // comes back from the JSON written in onSaveInstanceState. A fresh fragment already has
        // the field set and skips this.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Must be registered before any AirControlEvent or LocalControlEvent can arrive. It is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Built here on the main thread, so its messages are handled there. It must exist before
        // initView starts requests whose callbacks post to it.
        mHandler = new UIHandle(AirA1Fragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_air_condition, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    private void initView(View view) {
        // The hosting activity's intent must carry "ziId". In normal mode this value is replaced
        // below by the device's own ziId.
        ziId = getActivity().getIntent().getExtras().get("ziId").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        // Arguments must be set and contain "airStateTag", otherwise this line throws.
        airStateTag = getArguments().get("airStateTag").toString();
        if (airStateTag.equals("0")) {
            isAdd = true;
            // Add mode takes the group number as an Integer extra. Without the extra, the static
            // groupNum1 keeps its earlier value.
            if (getActivity().getIntent().getExtras().get("GroupNum1") != null) {
                Object code = getActivity().getIntent().getExtras().get("GroupNum1");
                groupNum1 = (int) code;
            }
            // Converts the group number into four hex digits, low byte first. For example, 5 gives
            // "5" then "0500", 42 gives "2a" then "2a00", and 300 gives "12c" then "2c" + "0" +
            // "1" = "2c01". Only hex forms of one to three digits set sendMsg.
            String str = Integer.toHexString(groupNum1);
            int length = str.length();
            switch (length) {
                case 3:
                    sendMsg = str.substring(1, 3)+"0"+str.substring(0, 1);
                    break;
                case 2:
                    sendMsg = str+"00";
                    break;
                case 1:
                    sendMsg = "0"+str+"00";
                    break;
            }
            // airAutoSureOrder sends the field sendMsg just built. In add mode setAirStage then
            // follows with airAutoSendOrder.
            airAutoSureOrder(sendMsg);
        } else if (airStateTag.equals("2")) {
            isAdd = false;
            isTestControl = true;
            // Test mode gets the group as a decimal string in "mGroupList". A missing or
            // non-numeric value leaves test at -1, so sendMsg is not set here.
            if (getActivity().getIntent().getExtras().get("mGroupList") != null) {
                String code = (String) getActivity().getIntent().getExtras().get("mGroupList");
                int test = -1;
                try {
                    test = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (test != -1) {
                    // Same low-byte-first layout as in add mode: 300 becomes "2c01".
                    String str = Integer.toHexString(test);
                    int length = str.length();
                    switch (length) {
                        case 3:
                            sendMsg = str.substring(1, 3)+"0"+str.substring(0, 1);
                            break;
                        case 2:
                            sendMsg = str+"00";
                            break;
                        case 1:
                            sendMsg = "0"+str+"00";
                            break;
                    }
                }
            }
            airAutoSureOrder(sendMsg);
        } else {
            // Normal control needs devicesBean to be set, because its ziId replaces the intent
            // value.
            ziId = devicesBean.getZiId();
            isAdd = false;
            isTestControl = false;
        }
        airSleepIcon = (ImageView) view.findViewById(R.id.iv_icon_pinxian);
        airTopBg = (RelativeLayout) view.findViewById(R.id.rl_air_top_bg);
        localControlIv = (ImageView) (view.findViewById(R.id.iv_local_control));
        airIconStation = (ImageView) view.findViewById(R.id.iv_air_icon_station);
        airTempicon = (TextView) view.findViewById(R.id.tv_air_temp_icon);
        airTempoC = (TextView) view.findViewById(R.id.tv_air_temp_oc);
        airWindIcon = (TextView) view.findViewById(R.id.tv_air_wind_icon);
        mTimingFl = (FrameLayout) view.findViewById(R.id.fl_timing);
        mTestTv = (TextView) view.findViewById(R.id.tv_air_top_test);
        rl_main_screen = (RelativeLayout) view.findViewById(R.id.rl_main_screen);
        mAirControl = (RelativeLayout) view.findViewById(R.id.rl_activity_control);
        mTiming = (TextView) view.findViewById(R.id.tv_timing);
        tv_next_time = (TextView) view.findViewById(R.id.tv_next_time);
        tv_next_time_state = (TextView) view.findViewById(R.id.tv_next_time_state);
        tv_next_week = (TextView) view.findViewById(R.id.tv_next_week);
        mTitleView = (TitleView) view.findViewById(R.id.title_aircondition);
        if (devicesBean != null) {
            deviceId = devicesBean.getId();
            // The title shows the brand only in mode "1" with a non-empty brand. Every other case,
            // including a null devicesBean, shows the generic label "空调".
            if (!TextUtils.isEmpty(devicesBean.getDeviceBrand()) && airStateTag.equals("1")) {
                airName = devicesBean.getDeviceBrand();
            } else {
                airName = "空调";
            }
        } else {
            airName = "空调";
        }
        mTitleView.setHead(airName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // In add and test modes the title button reads as confirm and registers the device
                // through addChildDevice. In normal mode it opens the device menu.
                if (isAdd) {
                    addChildDevice("001", "空调");
                } else if (isTestControl) {
                    addChildDevice("001", "空调");
                } else {
                    DeviceBottomDialog bottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int tag) {
                            // Tag 1 asks for confirmation and then deletes, 3 opens
                            // VoiceDeclareActivity, 5 renames, and 7 opens DeviceOtherNameActivity
                            // with the device's keys. Any other tag does nothing.
                            switch (tag) {
                                case 1:
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int tag) {
                                            switch (tag) {
                                                case 1:
                                                    deleteChildDevice("001", ziId);
                                                    break;
                                                default:
                                            }
                                        }
                                    });
                                    confirmDialog.setContent(R.string.sure_delete_device);
                                    confirmDialog.setCancleBtn(R.string.cancel);
                                    confirmDialog.setSureBtn(R.string.sure);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show();
                                    break;
                                case 3:
                                    Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                    intent.putExtra("tag", "001");
                                    startActivity(intent);
                                    break;
                                case 5:
                                    // Renaming is refused when AddressNameUtil.isVirtual reports
                                    // ziId as virtual. The return only leaves this dialog
                                    // callback.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                        @Override
                                        public void callback(int tag, String name) {
                                            switch (tag) {
                                                case 1:
                                                    // A name that is blank after trimming is ignored.
                                                    // Otherwise the untrimmed text is passed to
                                                    // subsetModify.
                                                    if (TextUtils.isEmpty(name.trim())) {
                                                        return;
                                                    }
                                                    subsetModify(name);
                                                    break;
                                            }

                                        }
                                    });
                                    // Limits input to 12 ems and prefills the current title, which
                                    // may be the brand, the generic label, or a name set by an
                                    // earlier rename.
                                    dialog.setMaxEms(12);
                                    dialog.setOldName(mTitleView.getHead());
                                    dialog.setContent("修改设备名称");
                                    dialog.setCancleBtn(R.string.cancel);
                                    dialog.setSureBtn(R.string.sure);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    break;
                                case 7:
                                    Intent intent1 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    intent1.putExtra("ziId", ziId);
                                    // These extras read devicesBean, which is present in normal
                                    // mode, the only mode that shows this menu.
                                    intent1.putExtra("deviceType", devicesBean.getDeviceType());
                                    intent1.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    intent1.putExtra("addressId", devicesBean.getAddressId());
                                    intent1.putExtra("deviceId", devicesBean.getId());
                                    startActivity(intent1);
                                    break;
                                default:
                            }
                        }
                    });
                    bottomDialog.setContent();
                    bottomDialog.setLearn();
                    bottomDialog.setCancelable(false);
                    // The window is moved to the bottom and widened to full width before show(),
                    // so the first display already uses these attributes.
                    Window window = bottomDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(lp);
                    bottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Must run after mAirControl, rl_main_screen, mTestTv and mTitleView are found above,
        // because it changes them. The control buttons found below are not used there.
        setAirStage();
        //对应id
        mOpenClose = (TextView) view.findViewById(R.id.tv_fan_open);
        mCloseAir = (TextView) view.findViewById(R.id.tv_close_air);
        mLeftRight = (TextView) view.findViewById(R.id.tv_right_left);
        mUpDown = (TextView) view.findViewById(R.id.tv_up_down);
        mSavePower = (TextView) view.findViewById(R.id.tv_save_power);
        mCold = (TextView) view.findViewById(R.id.tv_cold);
        mWarm = (TextView) view.findViewById(R.id.tv_warm);
        mSleep = (TextView) view.findViewById(R.id.tv_sleep);
        mAdd = (TextView) view.findViewById(R.id.tv_temperature_add);
        mReduce = (TextView) view.findViewById(R.id.tv_temperature_reduce);
        mWindSpeed = (TextView) view.findViewById(R.id.tv_air_wind_speed);
    }
    /**
     * Every button routes to onClick, which dispatches by view id. This must run after initView
     * has found the views.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mCloseAir.setOnClickListener(this);
        mLeftRight.setOnClickListener(this);
        mUpDown.setOnClickListener(this);
        mSavePower.setOnClickListener(this);
        mCold.setOnClickListener(this);
        mWarm.setOnClickListener(this);
        mSleep.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mWindSpeed.setOnClickListener(this);
        mTimingFl.setOnClickListener(this);
        mTiming.setOnClickListener(this);
    }
    /**
     * Posts the group code for the main device to infrared/cmd/sendSearchInfo. The response is
     * only logged, and a failure produces no message.
     */
    private void airAutoSureOrder(String code) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("macId", ziId);//主设备id
        paramMap.put("code", sendMsg);
        Log.i("airAutoSureOrder", "AirConditionActivity airAutoSureOrder()" + sendMsg);
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendSearchInfo?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("airAutoSureOrder", "onSuccess: " + result);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }
    /**
     * 空调-添加子设备
     */
    private void addChildDevice(String deviceType, String deviceName) {
        // Registers the air conditioner under the main device, with model "0" at
        // Constans.localAddAddressId. The answer is sent to callBackUiThread as
        // ADD_CHILDDEVICE_SUCCESS or ADD_CHILDDEVICE_FAIL.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceModel", "0");//子设备型号
        paramMap.put("deviceType", deviceType);//子设备类型
        paramMap.put("ziId", ziId);//主设备id
        paramMap.put("addressId", Constans.localAddAddressId);
        // Add mode uses the name passed in. Test mode requires the intent's "deviceBrand" extra,
        // since toString is called on it.
        if (isAdd) {
            paramMap.put("deviceBrand", deviceName);//设备品牌
        } else {
            paramMap.put("deviceBrand", getActivity().getIntent().getExtras().get("deviceBrand").toString());//设备品牌
        }
        netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity addChildDeviceEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 means success. The same body is parsed again as AddChildDeviceEntity
                // so callBackUiThread can read the new id from getObj().
                if (1 == addChildDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                    msg.obj = JSON.parseObject(result, AddChildDeviceEntity.class);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                    msg.obj = addChildDeviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Transport errors use the same failure code as server refusals, so either way the
                // text is shown as a toast.
                Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * 空调-删除子设备
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        // Deletes the current child using devicesBean's id, model and type. The caller passes the
        // ziId field as the parameter. On success, callBackUiThread shows a toast and later closes
        // the activity.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceId", devicesBean.getId());//子设备主键id
        paramMap.put("deviceModel", devicesBean.getDeviceModel());//子设备型号
        paramMap.put("deviceType", devicesBean.getDeviceType());//子设备类型
        paramMap.put("ziId", ziId);//主设备id
        netWorkUtil.requestPostByAsyBody("subset/delete?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty deleteChildDeviceEntity = JSON.parseObject(result, SimpleEntty.class);
                // Only a flag of 1 counts as deleted. Any other flag sends the server's message to
                // DELETE_CHILDDEVICE_FAIL.
                if (1 == deleteChildDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj = deleteChildDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj = deleteChildDeviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * 空调-设备上下文
     */
    private void setAirStage() {
        // Both add and test modes show the control pad and a confirm button and hide the status
        // screen. Add mode also posts the group code to sendRound, while test mode relies on the
        // sendSearchInfo request made in initView.
        if (isAdd) {
            mAirControl.setVisibility(View.VISIBLE);
            mTitleView.setHeadFuntionTxt(R.string.sure);//所有控制为确定按钮
            rl_main_screen.setVisibility(View.GONE);//不显示主页-风速，模式等
            mTestTv.setVisibility(View.VISIBLE);
            //调用接口发送一遍测试命令
            airAutoSendOrder();
        } else if (isTestControl) {
            mAirControl.setVisibility(View.VISIBLE);
            mTitleView.setHeadFuntionTxt(R.string.sure);//所有控制为确定按钮
            rl_main_screen.setVisibility(View.GONE);//不显示主页-风速，模式等
            mTestTv.setVisibility(View.VISIBLE);
        } else {
            // Normal mode shows the status screen and the menu icon, then asks for the next timer
            // and the last state. Both requests read devicesBean.
            mAirControl.setVisibility(View.VISIBLE);
            mTitleView.setHeadFuntionTxtGone();
            mTitleView.setHeadFuntion(R.drawable.icon_device_more);
            rl_main_screen.setVisibility(View.VISIBLE);//显示主页-风速，模式等
            mTestTv.setVisibility(View.GONE);
            queryNextTimer();//获取下一个定时器
            queryAirLastStatus();
        }
    }
    /**
     * 空调-发送轮询测试命令
     */
    private void airAutoSendOrder() {
        // Posts sendMsg for the main device to infrared/cmd/sendRound. Only a successful response
        // is logged.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("macId", ziId);//主设备id
        paramMap.put("code", sendMsg);
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("airAutoSendOrder", "onSuccess: " + result);
            }
            @Override
            public void onFail(String error) {
            }
        });
    }
    /**
     * 空调-定时器查询
     */
    private void queryNextTimer() {
        // Sends a GET to device/timer/queryTimerNext for this child. A flag of 1 posts the whole
        // Z1TimeEntity for callBackUiThread to format; any other flag posts its message.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ziId", ziId); // 主设备ziId
        paramMap.put("deviceId", deviceId); // 子设备ID
        paramMap.put("deviceType", "001"); // 子设备类型
        paramMap.put("deviceModel", devicesBean.getDeviceModel()); // 子设备型号
        // The device type is fixed at "001", the same type addChildDevice registers and
        // subsetControl sends.
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + result);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);
                if (1 == z1TimeEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
                    msg.obj = z1TimeEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                    msg.obj = z1TimeEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * 空调-查询最新状态
     */

    private void queryAirLastStatus() {
        // Sends a GET to subset/getLastStatus for this child. On a flag of 1, callBackUiThread
        // draws the returned state the same way as a pushed AirControlEvent.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("deviceId", deviceId);//子设备id
        paramMap.put("deviceType", "001");//子设备类型
        paramMap.put("deviceModel", devicesBean.getDeviceModel());//子设备型号
        paramMap.put("ziId", ziId);//主设备id

        netWorkUtil.requestGetByAsy("subset/getLastStatus?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryAirLastStatus", "ShareDeviceActivity onSuccess()" + result);
                AirStateEntity airStateEntity = JSON.parseObject(result, AirStateEntity.class);
                if (1 == airStateEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_SUCCESS);
                    msg.obj = airStateEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_FAIL);
                    msg.obj = airStateEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs on the main thread through UIHandle, and only while the fragment is added, so
     * getResources and getContext are usable in every branch. Dispatch is by msg.what.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.AIR_CONTROL_SUCCESS:
                // The payload is the raw JSON of a pushed AirControlEvent whose ziId matched,
                // parsed a second time here.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Pushed state is drawn in mode "1" or in normal control. In add and test modes
                // the status screen is hidden, so the push is skipped.
                if (airStateTag.equals("1") || (!isTestControl && !isAdd)) {
                    // getSwitch must be non-null. "1" draws the on state from whichever of temp,
                    // model, speed and screen are present and leaves the others as they were; any
                    // other value draws the off state.
                    if (nettyEntity.getSwitch().toString().equals("1")) {
                        isOpen = true;
                        if (nettyEntity.getTemp() != null) {
                            airTempoC.setVisibility(View.VISIBLE);
                            airTempicon.setText(" " + nettyEntity.getTemp().toString() + "℃");
                        }
                        if (nettyEntity.getModel() != null) {
                            // Model "1", "4" and "2" each set their own background and mode icon.
                            // "3" only hides the icon and keeps the previous background. Unknown
                            // codes change nothing.
                            switch (nettyEntity.getModel().toString()) {
                                case "1":
                                    //制冷
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_cold));
                                    break;
                                case "4":
                                    //制热
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_heating_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_hot));
                                    break;
                                case "2":
                                    //除湿
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_chushi));
                                    break;
                                case "3":
                                    //自动
                                    airIconStation.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (nettyEntity.getSpeed() != null) {
                            // Speed codes "0" to "3" map to the auto, low, medium and high wind
                            // labels. Other codes leave the label unchanged.
                            switch (nettyEntity.getSpeed().toString()) {
                                case "0":
                                    airWindIcon.setText("自动风");
                                    break;
                                case "1":
                                    airWindIcon.setText("低速风");
                                    break;
                                case "2":
                                    airWindIcon.setText("中速风");
                                    break;
                                case "3":
                                    airWindIcon.setText("高速风");
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Screen "0" hides airSleepIcon and "1" shows it. Other values leave it
                        // unchanged.
                        if (nettyEntity.getScreen() != null) {
                            switch (nettyEntity.getScreen().toString()) {
                                case "0":
                                    airSleepIcon.setVisibility(View.GONE);
                                    break;
                                case "1":
                                    airSleepIcon.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_close_back));
                        isOpen = false;
                        airTempicon.setText("已关闭");
                        airTempoC.setVisibility(View.GONE);
                        airIconStation.setVisibility(View.GONE);
                        airWindIcon.setText("");
                    }
                }
                break;
            // Three cases. With data.min set, a relative countdown is shown and the weekday
            // cleared. With data but no min, the weekday, clock time and on/off state are shown.
            // With no data, all three fields are cleared.
            case Constans.QUERY_NEXT_TIMER_SUCCESS:
                Z1TimeEntity z1TimeEntity = (Z1TimeEntity) msg.obj;
                if (z1TimeEntity.getData() != null && !TextUtils.isEmpty(z1TimeEntity.getData().getMin())) {
                    String cmdType = z1TimeEntity.getData().getCmdType();
                    // min must parse as an integer, because parseInt throws on anything else.
                    int min = Integer.parseInt(z1TimeEntity.getData().getMin());
                    // Below an hour only minutes are shown: 45 with cmdType "1" gives "45分钟后开启".
                    // Otherwise 135 splits into time2 = 2 hours and time1 = 15 minutes, giving
                    // "2小时15分钟后" plus the action, and 120 gives "2小时后" because time1 is 0.
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_next_time.setText(min + "分钟后开启");
                        } else {
                            tv_next_time.setText(min + "分钟后关闭");
                        }
                    } else {
                        int time1 = min % 60;
                        int time2 = min / 60;
                        if (time1 == 0) {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(time2 + "小时后开启");
                            } else {
                                tv_next_time.setText(time2 + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(time2 + "小时" + time1 + "分钟后开启");
                            } else {
                                tv_next_time.setText(time2 + "小时" + time1 + "分钟后关闭");
                            }
                        }
                    }
                    tv_next_week.setText("");
                } else if (z1TimeEntity.getData() != null) {
                    // Week codes count from Sunday: "1" is 周日 and "7" is 周六. Other codes leave the
                    // field unchanged. getWeek, getTime and getCmdType must be non-null on this
                    // path.
                    switch (z1TimeEntity.getData().getWeek().toString()) {
                        case "1":
                            tv_next_week.setText("周日");
                            break;
                        case "2":
                            tv_next_week.setText("周一");
                            break;
                        case "3":
                            tv_next_week.setText("周二");
                            break;
                        case "4":
                            tv_next_week.setText("周三");
                            break;
                        case "5":
                            tv_next_week.setText("周四");
                            break;
                        case "6":
                            tv_next_week.setText("周五");
                            break;
                        case "7":
                            tv_next_week.setText("周六");
                            break;
                        default:
                            break;
                    }
                    tv_next_time.setText(z1TimeEntity.getData().getTime().toString());
                    // cmdType "1" shows the open string resource; any other value shows the close
                    // one.
                    if (z1TimeEntity.getData().getCmdType().toString().equals("1")) {
                        tv_next_time_state.setText(R.string.open);
                    } else {
                        tv_next_time_state.setText(getString(R.string.close));
                    }
                } else {
                    tv_next_week.setText("");
                    tv_next_time.setText("");
                    tv_next_time_state.setText("");
                }
                break;
            case Constans.ADD_CHILDDEVICE_SUCCESS://子设备添加成功--跳转到控制界面
                // The new id replaces deviceId, so later control, timer and status requests
                // address the device just added.
                AddChildDeviceEntity addChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                deviceId = addChildDeviceEntity.getObj().getId();
                // The device just added, as addChildDevice sent it, for the normal-control
                // queries and menu that read devicesBean.
                devicesBean = new DeviceEntityV4.DataBean.DevicesBean();
                devicesBean.setId(deviceId);
                devicesBean.setDeviceModel("0");
                devicesBean.setDeviceType("001");
                devicesBean.setAddressId(Constans.localAddAddressId);
                ToastUtil.show(getContext(), addChildDeviceEntity.getMsg());
                // A zero delay still queues the EventBusEntity broadcast after this message
                // finishes, so it goes out after the switch to normal mode below.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                    }
                }, 0);
                // Clearing both flags and rerunning setAirStage turns this screen into normal
                // control. That sends the timer and status queries for the new device.
                isAdd = false;
                isTestControl = false;
                setAirStage();
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS://子设备删除成功
                ToastUtil.show(getContext(), "删除成功");
                // The activity finishes after 2 * 1000 ms. Posted Runnables bypass UIHandle's
                // isAdded check, so getActivity is tested here because the fragment may be
                // detached by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2 * 1000);
                break;
            // 170 is what subsetControl posts for a non-1 flag or a transport error. Both codes
            // show the message text as a toast.
            case 170:
            case Constans.SEND_CONTROL_ORDER_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // 71 follows a successful rename, after subsetModify has already stored the new name
            // in devicesBean.
            case 71:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            // 72 carries the rename failure message or the transport error.
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.QUERY_AIR_LASTSTATUS_SUCCESS:
                AirStateEntity airStateEntity = (AirStateEntity) msg.obj;

                // The same mode rule as the pushed-state branch, negated. Outside mode "1", add
                // and test modes ignore the status reply, and the return leaves callBackUiThread.
                if (!airStateTag.equals("1") && (isTestControl || isAdd)) {
                    return;
                }
                // The on branch uses the same model, speed and screen codes as the pushed-state
                // branch, with getAirSwitch and getAirScreen as field names.
                if (airStateEntity.getData() != null && airStateEntity.getData().getAirSwitch() != null) {
                    if (airStateEntity.getData().getAirSwitch().toString().equals("1")) {
                        isOpen = true;
                        if (airStateEntity.getData().getTemp() != null) {
                            airTempoC.setVisibility(View.VISIBLE);
                            airTempicon.setText(" " + airStateEntity.getData().getTemp().toString() + "℃");
                        }
                        if (airStateEntity.getData().getModel() != null) {
                            switch (airStateEntity.getData().getModel().toString()) {
                                case "1":
                                    //制冷
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_cold));
                                    break;
                                case "4":
                                    //制热
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_heating_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_hot));
                                    break;
                                case "2":
                                    //除湿
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_chushi));
                                    break;
                                case "3":
                                    //自动
                                    airIconStation.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (airStateEntity.getData().getSpeed() != null) {
                            switch (airStateEntity.getData().getSpeed().toString()) {
                                case "0":
                                    airWindIcon.setText("自动风");
                                    break;
                                case "1":
                                    airWindIcon.setText("低速风");
                                    break;
                                case "2":
                                    airWindIcon.setText("中速风");
                                    break;
                                case "3":
                                    airWindIcon.setText("高速风");
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (airStateEntity.getData().getAirScreen() != null) {
                            switch (airStateEntity.getData().getAirScreen().toString()) {
                                case "0":
                                    airSleepIcon.setVisibility(View.GONE);
                                    break;
                                case "1":
                                    airSleepIcon.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_close_back));
                        isOpen = false;
                        airTempicon.setText("已关闭");
                        airTempoC.setVisibility(View.GONE);
                        airIconStation.setVisibility(View.GONE);
                        airWindIcon.setText("");
                    }
                } else {
                    // Missing data or a missing airSwitch is drawn as the off state, the same as a
                    // switch value other than "1".
                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                String f = (String) msg.obj;
                // LocalControlEvent text "1" shows the local control icon; any other text hides
                // it.
                if (f.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each control button has two routes. In normal mode a named operation goes to
        // subsetControl; in add or test mode a fixed four-character code goes to airAutoTest for
        // the main device. Save power is the one button that sends "0109" on both routes.
        switch (v.getId()) {
            case R.id.tv_fan_open:
                if (!isAdd && !isTestControl) {
                    subsetControl("power");
                } else {
                    airAutoTest("0101");
                }
                break;
            case R.id.tv_temperature_add:
                if (!isAdd && !isTestControl) {
                    subsetControl("tempUp");
                } else {
                    airAutoTest("0102");
                }
                break;
            case R.id.tv_temperature_reduce:
                if (!isAdd && !isTestControl) {
                    subsetControl("tempDown");
                } else {
                    airAutoTest("0103");
                }
                break;
            case R.id.tv_air_wind_speed:
                if (!isAdd && !isTestControl) {
                    subsetControl("windSpeed");
                } else {
                    airAutoTest("0105");
                }
                break;
            case R.id.tv_right_left:
                if (!isAdd && !isTestControl) {
                    subsetControl("windHorizontal");
                } else {
                    airAutoTest("0106");
                }
                break;
            case R.id.tv_up_down:
                if (!isAdd && !isTestControl) {
                    subsetControl("windVertical");
                } else {
                    airAutoTest("0107");
                }
                break;
            case R.id.tv_save_power:
                if (!isAdd && !isTestControl) {
                    subsetControl("0109");
                } else {
                    airAutoTest("0109");
                }
                break;
            case R.id.tv_cold:
                if (!isAdd && !isTestControl) {
                    subsetControl("cold");
                } else {
                    airAutoTest("010d");
                }
                break;
            case R.id.tv_warm:
                if (!isAdd && !isTestControl) {
                    subsetControl("heat");
                } else {
                    airAutoTest("010e");
                }
                break;
            case R.id.tv_close_air:
                if (!isAdd && !isTestControl) {
                    subsetControl("poweroff");
                } else {
                    airAutoTest("010c");
                }
                break;
            case R.id.tv_sleep:
                if (!isAdd && !isTestControl) {
                    subsetControl("sleep");
                } else {
                    airAutoTest("010f");
                }
                break;
            case R.id.tv_timing:
                // Opens the timer screen for this child. It reads devicesBean.getId(), so it needs
                // a device, which add mode lacks until the add succeeds.
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", devicesBean.getId());
                intent.putExtra("deviceType", "001");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * 空调-测试命令
     *
     * @param code 指令码
     */
    private void airAutoTest(String code) {
        // Posts the given code for ziId to infrared/cmd/controlDevice, with no child device
        // fields. Only a successful response is logged.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("macId", ziId);//主设备id
        paramMap.put("code", code);//指令码
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/controlDevice?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("airAutoSendOrder", "onSuccess: " + result);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }
    /**
     * 空调设备控制
     */
    private void subsetControl(String oper) {
        // ShakeUtil.setShake is called on every press before the request is built. Model "0" and
        // type "001" are fixed, matching what addChildDevice registers.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceId", deviceId);
        paramMap.put("deviceModel", "0");
        paramMap.put("deviceType", "001");
        paramMap.put("ziId", ziId);
        paramMap.put("oper", oper);

        netWorkUtil.requestPostByAsyBody("subset/control?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty subsetControlEntity = JSON.parseObject(result, SimpleEntty.class);
                // Success posts nothing; the display changes only when an AirControlEvent arrives
                // or the status query runs. Failures and transport errors go to message 170 and
                // appear as a toast.
                if (1 != subsetControlEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = subsetControlEntity.getMsg();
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
     * 修改子设备名称
     */
    private void subsetModify(final String deviceName) {
        // Renames the child. The name is copied into devicesBean only after the server returns a
        // flag of 1, and message 71 then sets the title from it.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceId", deviceId);
        paramMap.put("deviceModel", devicesBean.getDeviceModel());
        paramMap.put("deviceType", devicesBean.getDeviceType());
        paramMap.put("ziId", ziId);
        // An empty name is left out of the request. The rename dialog already drops input that is
        // blank after trimming.
        if (!TextUtils.isEmpty(deviceName)) {
            paramMap.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity subsetModifyEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == subsetModifyEntity.getFlag()) {

                    devicesBean.setDeviceName(deviceName);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = subsetModifyEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = subsetModifyEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(72);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries read devicesBean.getDeviceModel(), so, as in setAirStage, only normal
        // control sends them: the add and test flows have no device until message 21.
        if (!isAdd && !isTestControl) {
            queryNextTimer();//获取下一个定时器
            queryAirLastStatus();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores devicesBean as JSON, including a null value, for onCreate to restore when the
        // field is empty.
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with register in onCreate, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AirControlEvent messageEvent) {
        String msg = messageEvent.getMsg();
        Log.e("nettyUtil", msg);
        NettyEntity nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        // Only pushes whose ziId equals this fragment's main device are forwarded, and the payload
        // must carry a ziId. The raw JSON is passed on for callBackUiThread to parse.
        if (nettyEntity.getZiId().equals(ziId)) {
            Message message = new Message();
            message.what = Constans.AIR_CONTROL_SUCCESS;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }
    /**
     * Holds the fragment through a WeakReference, so queued or delayed messages do not keep a
     * destroyed fragment reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<AirA1Fragment> weakReference;

        public UIHandle(AirA1Fragment mActivity) {
            weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AirA1Fragment layoutAnalyze = weakReference.get();
            // Drops the message once the fragment is collected or detached. callBackUiThread calls
            // getResources and getContext, which need an attached fragment.
            if (layoutAnalyze == null || !layoutAnalyze.isAdded()) {
                return;
            }
            layoutAnalyze.callBackUiThread(msg);
        }
    }
}
