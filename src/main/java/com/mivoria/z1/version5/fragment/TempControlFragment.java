/*
 * Shows the live state of one subdevice of type "040": on/off, temperature, heat/cold/ventilate
 * mode, wind speed, and the next scheduled timer. It also sends control, rename and delete
 * requests for that device. onCreate registers with EventBus and builds the handler, onCreateView
 * builds the views from the injected device bean and the fragment arguments, and onResume fires
 * the status and timer queries. Network callbacks and EventBus events never touch views directly;
 * they wrap results in Messages for UIHandle, which hands them to callBackUiThread, the one place
 * where displayed state changes. getInstance must supply the bean and the caller must set the
 * arguments before the view is created.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * One onClick serves every button registered in initListener, dispatching on the view id.
 */
public class TempControlFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout progressRl;
    private TextView progressTv, tv_next_time, tv_next_week, tv_next_time_state, loadBackTv, tv_cancel_load, airTempicon, airTempoC, airWindIcon;
    private ImageView localControlIv, airIconStation;
    private TitleView mTitleView;
    private TextView mOpenClose, mCloseAir, mLeftRight, mUpDown, mSavePower, mCold, mWarm, mSleep, mAdd, mReduce, mWindSpeed, mTiming;
    private Context context;
    private View fragView;
    private HorizontalProgressBarWithNumber mProgressBar;
    private RelativeLayout mProgressTop, airTopBg;
    private boolean mOpenCloseTag = false, mLeftRightTag = false, mUpDownTag = false, mSavePowerTag = false,
            mColdTag = false, mWarmTag = false, mSleepTag = false, mAddTag = false, mReduceTag = false, mWindSpeedTag = false;
    /**
     * Set only through getInstance, not restored from arguments. It supplies the id, model, type
     * and name for every request, and initView dereferences it at once, so it must be non-null
     * before onCreateView runs.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Filled in initView from the bean. ziId is sent with every request and is also the MAC value
     * that incoming AppControlEvent messages must match to be accepted.
     */
    private String ziId, cancelFlag, airName, airStateTag;
    /**
     * Created in onCreate, before any request can be made. Background network callbacks post to it
     * so that view updates run on the thread that created it.
     */
    private UIHandle mHandler;
    private LoadingDialog mLoadingDialog;
    /**
     * Holds the most recently parsed push message; both onEventMainThread and the
     * AIR_CONTROL_SUCCESS case overwrite it.
     */
    private NettyEntity nettyEntity;
    /**
     * isOpen tracks the last reported power state. isLoading, while true, blocks the title bar's
     * back and menu actions.
     */
    private boolean isOpen = false, isLoading = false;
    private String deviceIp = "";
    private boolean isInit = false;

    public TempControlFragment() {
    }

    /**
     * Assigns the bean straight into the field rather than into the arguments Bundle, so the
     * caller must still attach arguments with "loadStatus" and "loadErrorType", because initView
     * reads both.
     */
    public static TempControlFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        TempControlFragment temp = new TempControlFragment();
        temp.devicesBean = devicesBean;
        return temp;
    }


    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread. The raw
     * message text is forwarded unparsed, and callBackUiThread compares it with "1".
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String msg = localControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message nettyMsg = new Message();
        nettyMsg.what = Constans.SHOW_LOCAL_CONTROL;
        nettyMsg.obj = msg;
        mHandler.sendMessage(nettyMsg);
    }

    /**
     * Parses the pushed JSON only to decide whether it belongs to this device; the handler parses
     * the raw string again before updating the views.
     */
    public void onEventMainThread(AppControlEvent appControl) {
        String msg = appControl.getMsg();
        Log.e("nettyUtil", msg);
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (nettyEntity.getContext() != null) {
            // Messages without a context object, or whose MAC or type differ, are dropped here and
            // never reach the handler.
            if (nettyEntity.getContext().getMacId().equals(ziId) && nettyEntity.getContext().getDeviceType().equals("040")) { //mac地址相同 && 自己的设备
                Message nettyMsg = new Message();
                nettyMsg.what = Constans.AIR_CONTROL_SUCCESS;
                nettyMsg.obj = msg;
                mHandler.sendMessage(nettyMsg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events can arrive while no
        // view exists; UIHandle drops them once getContext() is null.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied.
        fragView = View.inflate(getActivity(), R.layout.activity_temp_control, null);
        // initView must run before initListener, since the listeners are attached to fields that
        // initView assigns.
        initView(fragView);
        initListener();

        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View fragView) {
        isInit = true;
        airName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        // String concatenation turns the value into text whatever its type, so the field is never
        // null after this line.
        cancelFlag = devicesBean.getCancelFlag() + "";
        // Loading mode starts only when loadStatus is "1", loadErrorType is "040" and the fragment
        // is currently visible to the user. Other subscribers are told through CanloopEvent.
        if (getArguments().get("loadStatus").toString().equals("1") && getUserVisibleHint() && getArguments().get("loadErrorType").toString().equals("040")) {
            isLoading = true;
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }

        localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
        mProgressTop = (RelativeLayout) fragView.findViewById(R.id.rl_progress_top);
        airTopBg = (RelativeLayout) fragView.findViewById(R.id.rl_air_top_bg);

        loadBackTv = (TextView) fragView.findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) fragView.findViewById(R.id.tv_cancel_load);

        airTempicon = (TextView) fragView.findViewById(R.id.tv_air_temp_icon);
        airTempoC = (TextView) fragView.findViewById(R.id.tv_air_temp_oc);
        airWindIcon = (TextView) fragView.findViewById(R.id.tv_air_wind_icon);
        airIconStation = (ImageView) fragView.findViewById(R.id.iv_air_icon_station);
        mOpenClose = (TextView) fragView.findViewById(R.id.tv_fan_open);

        mCloseAir = (TextView) fragView.findViewById(R.id.tv_close_air);
        mLeftRight = (TextView) fragView.findViewById(R.id.tv_right_left);
        mUpDown = (TextView) fragView.findViewById(R.id.tv_up_down);
        mSavePower = (TextView) fragView.findViewById(R.id.tv_save_power);
        mCold = (TextView) fragView.findViewById(R.id.tv_cold);
        mWarm = (TextView) fragView.findViewById(R.id.tv_warm);
        mSleep = (TextView) fragView.findViewById(R.id.tv_sleep);
        mAdd = (TextView) fragView.findViewById(R.id.tv_temperature_add);
        mReduce = (TextView) fragView.findViewById(R.id.tv_temperature_reduce);
        mWindSpeed = (TextView) fragView.findViewById(R.id.tv_air_wind_speed);
        mTiming = (TextView) fragView.findViewById(R.id.tv_timing);

        //定时
        tv_next_time = (TextView) fragView.findViewById(R.id.tv_next_time);
        tv_next_time_state = (TextView) fragView.findViewById(R.id.tv_next_time_state);
        tv_next_week = (TextView) fragView.findViewById(R.id.tv_next_week);
        // Same view id as mProgressTop, so progressRl and mProgressTop refer to one layout.
        progressRl = (RelativeLayout) fragView.findViewById(R.id.rl_progress_top);
        progressTv = (TextView) fragView.findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) fragView.findViewById(R.id.pg_horizontal_fan);

        mTitleView = (TitleView) fragView.findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud(); //去掉原背景色
        // An empty device name falls back to the default title "空调".
        if (devicesBean.getDeviceName().isEmpty()){
            mTitleView.setHead("空调");
        }else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // While loading, back presses on the title bar do nothing.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    // Only result codes 1 (delete), 3 (rename) and 7 (alias) are acted on; any
                    // other code from the bottom dialog is ignored.
                    DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                        @Override
                        public void callback(int result) {
                            switch (result) {
                                case 1:
                                    ConfirmDialog dialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                        @Override
                                        public void callback(int result) {
                                            // The delete request is sent only when the confirm
                                            // button returns 1; cancelling sends nothing.
                                            if (result == 1) {
                                                subsetDelete();
                                            }
                                        }
                                    });
                                    dialog.setContent(R.string.sure_delete_device);
                                    dialog.setCancleBtn(R.string.cancel);
                                    dialog.setSureBtn(R.string.sure);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    break;
                                case 3:
                                    // For a virtual family, the return leaves the callback before
                                    // the rename dialog is built.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                        @Override
                                        public void callback(int result1, String name) {
                                            switch (result1) {
                                                case 1://确定按钮
                                                    // A name that is empty after trimming sends no
                                                    // request; otherwise the untrimmed name is passed
                                                    // on.
                                                    if (TextUtils.isEmpty(name.trim())) {
                                                        return;
                                                    } else {
                                                        subsetModify(name);
                                                    }

                                                    break;
                                            }
                                        }
                                    });
                                    confirmNameDialog.setMaxEms(12);
                                    // The current title is prefilled, so after a successful rename
                                    // a second edit starts from the new name.
                                    confirmNameDialog.setOldName(mTitleView.getHead());
                                    confirmNameDialog.setContent("修改设备名称");
                                    confirmNameDialog.setCancleBtn(R.string.cancel);
                                    confirmNameDialog.setSureBtn(R.string.sure);
                                    confirmNameDialog.setCancelable(false);
                                    confirmNameDialog.show();
                                    break;
                                case 7://设备别名

                                    // The alias screen gets the identifiers it needs through
                                    // extras, taken from the bean at the time of the click.
                                    Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType",devicesBean.getDeviceType());
                                    intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    intent.putExtra("addressId", devicesBean.getAddressId());
                                    intent.putExtra("deviceId", devicesBean.getId());
                                    startActivity(intent);
                                    break;
                            }
                        }
                    });
                    dialog.setTop("修改设备名称");
                    dialog.setModifyName();
                    dialog.setContent();
                    dialog.setLearn();
                    dialog.setCancelable(false);
                    // The dialog window is pinned to the bottom and stretched to full width after
                    // it is built and before show, so it appears as a bottom sheet.
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogWindow.setAttributes(lp);
                    dialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
    }


    /**
     * @param modifyName :修改设备名称
     */
    private void subsetModify(final String modifyName) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "040");
        params.put("ziId", ziId);
        // Blank names are already filtered in the dialog, but the check keeps "name" out of the
        // request if an empty string arrives here.
        if (!TextUtils.isEmpty(modifyName))
            params.put("name", modifyName);
        String urlReq = "subset/modify?";
        // POSTs the parameters with an empty JSON body "{}". The callback runs off the main
        // thread, so results go only through mHandler.
        netWorkUtil.requestPostByAsyBody(urlReq, params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity subsetAddDevEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 means success; any other flag, or a transport failure, sends code 72
                // carrying the server or error text.
                if (1 == subsetAddDevEntity.getFlag()) {
                    // The bean is updated before code 71 is posted because case 71 reads the new
                    // title from the bean, not from the message.
                    devicesBean.setDeviceName(modifyName);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = subsetAddDevEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = subsetAddDevEntity.getMsg();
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


    private void initListener() {
        // Every control, the timer button and the loading controls share this fragment's onClick;
        // views without a case there do nothing when tapped.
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
        mTiming.setOnClickListener(this);
        mProgressTop.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
    }

    /**
     * 删除绑定设备
     */
    private void subsetDelete() {
        // Unlike subsetModify, no loading dialog is requested here; the user sees only the toast
        // from the handler.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "040");
        params.put("ziId", ziId);
        String urlReq = "subset/delete?";
        netWorkUtil.requestPostByAsyBody(urlReq, params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Success and failure use the shared delete constants, so callBackUiThread shows
                // either "删除成功" or the returned message text.
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj = simpleEntty.getMsg();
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


    // 定义弱引用的handler
    private static class UIHandle extends Handler {
        /**
         * The weak reference lets the fragment be garbage-collected while requests or delayed
         * posts are still queued.
         */
        WeakReference<TempControlFragment> mActivityReference;

        public UIHandle(TempControlFragment fragment) {
            mActivityReference = new WeakReference<TempControlFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TempControlFragment activity = mActivityReference
                    .get();
            // Drops messages once the fragment has been collected or detached, since every case
            // below needs a live context for resources and toasts.
            if (activity == null || activity.getContext() == null) {
                return;
            }
            activity.callBackUiThread(msg);
        }
    }

    /**
     * Each view update in this class goes through this switch on msg.what; codes without a case
     * leave the screen unchanged.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 71:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(), "删除成功");
                // The 2000 ms delay leaves the success toast visible before the screen closes.
                // getActivity() is checked again because the fragment may detach during the wait.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.AIR_CONTROL_SUCCESS:
                // msg.obj is the raw JSON string posted by onEventMainThread, parsed again here.
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                String openFlag, speed, mode;
                // Two payload shapes are accepted: a nested context with lastInfo, which must
                // again be type "040", or flat switch/speed/model fields at the top level.
                if (nettyEntity.getContext() != null) {
                    if (!"040".equals(nettyEntity.getContext().getDeviceType())) {
                        // This return leaves callBackUiThread entirely, so no view changes for a
                        // foreign device type.
                        return;
                    } else {
                        openFlag = nettyEntity.getContext().getLastInfo().getOpenFlag();
                        speed = nettyEntity.getContext().getLastInfo().getSpeed();
                        mode = nettyEntity.getContext().getLastInfo().getModel();
                    }
                } else {
                    openFlag = nettyEntity.getSwitch();
                    speed = nettyEntity.getSpeed();
                    mode = nettyEntity.getModel();
                }
                // Only "1" counts as on; every other value falls to the off branch, which resets
                // all status views.
                if (openFlag.toString().equals("1")) { //开机
                    isOpen = true;
                    // Temperature is refreshed only for the nested payload shape; a flat payload
                    // leaves the last shown temperature in place.
                    if (nettyEntity.getContext() != null && nettyEntity.getContext().getLastInfo().getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        airTempicon.setText(" " + nettyEntity.getContext().getLastInfo().getTemp().toString());
                    }
                    // A mode outside these four cases leaves the previous background and icon; "3"
                    // hides the mode icon without changing the background.
                    if (mode != null) {
                        switch (mode.toString()) {
                            case "heat":// 暖模式
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_hot));
                                break;
                            case "cold":// 冷模式
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_cold));
                                break;
                            case "ventilate":// 通风
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_wind));
                                break;
                            case "3":
                                airIconStation.setVisibility(View.GONE);
                                break;
                        }
                    }
                    // An unrecognised speed value keeps whatever wind text was shown before.
                    if (speed != null) {
                        switch (speed.toString()) {
                            case "low":// 低风
                                airWindIcon.setText("低速风");
                                break;
                            case "medium":// 中风
                                airWindIcon.setText("中速风");
                                break;
                            case "high":// 高风
                                airWindIcon.setText("高速风");
                                break;
                            case "auto":// 自动风
                                airWindIcon.setText("自动风");
                                break;
                        }
                    }
                } else {// 关机状态
                    // The off state restores the closed background, shows "已关闭" instead of a
                    // temperature, and hides the unit, mode icon and wind text.
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }
                break;
            case Constans.QUERY_AIR_LASTSTATUS_SUCCESS: // 设备最后状态
                // Posted only after the last-status query returns flag 1, so msg.obj is always a
                // DeviceStateEntity here.
                DeviceStateEntity.DataBean data = ((DeviceStateEntity) msg.obj).getData();

                // A missing data block or open flag is treated the same as a reported "off" state.
                if (data != null && data.getOpenFlag() != null && data.getOpenFlag().equals("1")) { //开机
                    isOpen = true;
                    if (data.getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        // Temperature, mode and speed follow the same rules as the push path
                        // above, so both sources render a state identically.
                        airTempicon.setText(" " + data.getTemp());
                    }
                    if (data.getModel() != null) {
                        switch (data.getModel()) {
                            case "heat":// 暖模式
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_hot));
                                break;
                            case "cold":// 冷模式
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_cold));
                                break;
                            case "ventilate":// 通风
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_wind));
                                break;
                            case "3":
                                airIconStation.setVisibility(View.GONE);
                                break;
                        }
                    }
                    if (data.getSpeed() != null) {
                        switch (data.getSpeed().toString()) {
                            case "low":// 低风
                                airWindIcon.setText("低速风");
                                break;
                            case "medium":// 中风
                                airWindIcon.setText("中速风");
                                break;
                            case "high":// 高风
                                airWindIcon.setText("高速风");
                                break;
                            case "auto":// 自动风
                                airWindIcon.setText("自动风");
                                break;
                        }
                    }
                } else {// 关机状态
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }

                break;
            case Constans.SHOW_LOCAL_CONTROL:
                // The local-control badge shows only for the exact text "1"; any other text hides
                // it.
                if (((String) msg.obj).equals("1")) { //开启本地控制
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.QUERY_NEXT_TIMER_SUCCESS:
                Z1TimeEntity nextEntity = (Z1TimeEntity) msg.obj;
                //tv_next_time等未定的情况
                if (nextEntity.getData() == null || TextUtils.isEmpty(nextEntity.getData().getMin())) {
                    if (nextEntity.getData() != null) {
                        // Weekdays count from "1" for Sunday up to "7" for Saturday, so "2" shows
                        // 周一. Any other value leaves the previous weekday text.
                        switch (nextEntity.getData().getWeek().toString()) {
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
                            case "1":
                                tv_next_week.setText("周日");
                                break;
                        }
                        tv_next_time.setText(nextEntity.getData().getTime().toString());
                        if (nextEntity.getData().getCmdType().toString().equals("1")) {  //打开命令
                            tv_next_time_state.setText(R.string.open); //开启
                        } else {  //关闭命令
                            tv_next_time_state.setText(getString(R.string.close));
                        }
                    } else {
                        // No timer data clears all three timer labels.
                        tv_next_week.setText("");
                        tv_next_time.setText("");
                        tv_next_time_state.setText("");
                    }
                } else {
                    // Despite its name, min holds the command type: "1" means an open command and
                    // any other value a close command.
                    String min = nextEntity.getData().getCmdType();
                    // Integer.parseInt throws on a non-numeric count; only emptiness was checked
                    // above.
                    int total = Integer.parseInt(nextEntity.getData().getMin());
                    int hour, minute;
                    // For example, a count of 45 with command type "1" shows "45分钟后开启".
                    if (total < 60) {  //小于60分钟
                        if (min.equals("1")) { //执行打开命令
                            tv_next_time.setText(total + "分钟后开启");
                        } else {  //执行关闭命令
                            tv_next_time.setText(total + "分钟后关闭");
                        }
                    } else {  //大于等于60分钟
                        // For example, 135 gives hour 2 and minute 15, shown as "2小时15分钟后…". A
                        // count of 120 gives minute 0 and shows just "2小时后…".
                        hour = total / 60;
                        minute = total % 60;
                        if (minute == 0) { //无分钟
                            if (min.equals("1")) { //执行打开命令
                                tv_next_time.setText(hour + "小时后开启");
                            } else {  //执行关闭命令
                                tv_next_time.setText(hour + "小时后关闭");
                            }
                        } else {
                            if (min.equals("1")) { //执行打开命令
                                tv_next_time.setText(hour + "小时" + minute + "分钟后开启");
                            } else {  //执行关闭命令
                                tv_next_time.setText(hour + "小时" + minute + "分钟后关闭");
                            }
                        }
                    }
                    // The weekday label is cleared because a countdown is relative, not tied to a
                    // day.
                    tv_next_week.setText("");
                }
                break;
            // Message code 262 only reveals the progress panel; nothing hides it again in this
            // method.
            case 262:
                progressRl.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Each control button sends exactly one operation string through subsetControl. The
        // displayed state is not changed by the request's response; it changes when a push event
        // or the next status query arrives.
        switch (v.getId()) {
            case R.id.tv_fan_open: //开关
                subsetControl("power");
                break;
            case R.id.tv_close_air:  //关闭
                subsetControl("poweroff");
                break;
            case R.id.tv_right_left://高速风
                subsetControl("windSpeedHigh");
                break;
            case R.id.tv_up_down://中速风
                subsetControl("windSpeedMedium");
                break;
            case R.id.tv_cold://制冷
                subsetControl("cold");
                break;
            case R.id.tv_warm://制热
                subsetControl("heat");
                break;
            case R.id.tv_sleep://通风
                subsetControl("ventilate");
                break;
            case R.id.tv_temperature_add://增温
                subsetControl("tempUp");
                break;
            case R.id.tv_temperature_reduce://温度减少
                subsetControl("tempDown");
                break;
            case R.id.tv_air_wind_speed://自动风
                subsetControl("windSpeedAuto");
                break;
            case R.id.tv_save_power://低速风
                subsetControl("windSpeedLow");
                break;
            case R.id.tv_timing://定时
                // The timer screen gets the device identifiers and the fixed type "040". When it
                // closes, onResume queries the next timer again, so the label reflects any
                // changes.
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", devicesBean.getId());
                intent.putExtra("deviceType", "040");
                startActivity(intent);
                break;
            case R.id.tv_load_back:
                // The close event is posted before finishing so that subscribers hear of it while
                // this fragment is still registered.
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                getActivity().finish();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both queries run on every resume, not only the first, so returning from another screen
        // refreshes the status and the timer.
        queryNextTimer();//请求定时
        queryDeviceLastInfo(devicesBean.getId(), "040");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery; queued handler messages are still dropped by
        // UIHandle once the context is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询下一次定时
     */
    private void queryNextTimer() {
        // A GET request whose parameters are strings, unlike the POST helpers, which take an
        // Object map and a "{}" body.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        // The device type here comes from the bean, whereas the status, control, rename and delete
        // requests send the fixed "040".
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceId", devicesBean.getId());
        String urlReq = "device/timer/queryTimerNext?";
        netWorkUtil.requestGetByAsy(urlReq, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + result);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);
                // Flag 1 passes the whole parsed entity to the handler, since the timer case needs
                // getData(); failures carry only text.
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
     * 查询子设备最后状态信息
     */
    private void queryDeviceLastInfo( String deviceId,String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Takes the id and type as parameters but reads the model and ziId from fields. onResume
        // passes the bean's id and "040".
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        String urlReq = "subset/getLastStatus?";
        netWorkUtil.requestGetByAsy(urlReq, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                // Success passes the parsed entity, whose data block callBackUiThread reads;
                // failures send only the message text.
                if (1 == deviceStateEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_SUCCESS);
                    msg.obj = deviceStateEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_FAIL);
                    msg.obj = deviceStateEntity.getMsg();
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
     * 控制子设备
     */
    private void subsetControl(String oper) {
        // The vibration happens before the request, so every tap gives feedback even if the
        // request later fails.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "040");
        params.put("ziId", ziId);
        // oper is the only parameter that differs between buttons; the device identifiers are the
        // same for every call.
        params.put("oper", oper);
        String urlReq = "subset/control?";
        // Success and failure are posted under the send-control constants with either the parsed
        // entity or the error text.
        netWorkUtil.requestPostByAsyBody(urlReq, params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_SUCCESS);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * A new dialog is built and shown only when one already exists and is not showing; when the
     * field is null, nothing is created or shown.
     */
    private void initLoadDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }
    }
}
