/*
 * Drives the control screen for one device shown in a fragment. Button taps become subset/control
 * requests. The status header (on/off, temperature, mode, fan) is redrawn from the last-status
 * query and from pushes delivered over EventBus. Every network callback and push is turned into a
 * Message for the weakly referenced UIHandle, whose callBackUiThread switch applies it to the
 * views on the main thread. devicesBean must come from getInstance or the saved state, and the
 * arguments must carry loadStatus and loadErrorType before the view is built, because initView
 * reads them and copies ziId, which every request and push filter uses. A second path follows a
 * download reported through LoadEvent pushes: a progress bar fills, a prompt offers a reload when
 * cancelFlag is "1", and the panel hides when the counts complete.
 */
package com.mivoria.z1.version4.fragment;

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
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AirStateEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmValueDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback4;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.SwoitSyncActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the one click listener for every control view registered in initListener; onClick tells
 * them apart by view id.
 */
public class AirA2Fragment extends BaseFragment implements View.OnClickListener {

    private TextView mOpenClose;//开关 风
    private boolean mOpenCloseTag = false;//开关状态
    private TextView mCloseAir;//关闭 风
    /**
     * Set true by either state-rendering case when the reported open flag is "1", and false when
     * the closed state is drawn, so it follows whatever the header last showed.
     */
    private boolean isOpen = false;
    //风向
    private TextView mLeftRight;//左右 风
    private boolean mLeftRightTag = false;//开关状态
    private TextView mUpDown;//上下 风
    private boolean mUpDownTag = false;//开关状态
    //模式
    private TextView mSavePower;//模式 风 弃用

    private TextView mCold;//制冷 风
    private boolean mColdTag = false;//开关状态

    private TextView mWarm;//制热 风
    private boolean mWarmTag = false;//开关状态

    private TextView mSleep;//除湿 风
    private boolean mSleepTag = false;//开关状态
    //温度
    private TextView mAdd;//加号 风
    private boolean mAddTag = false;//开关状态
    private TextView mReduce;//减号 风
    private boolean mReduceTag = false;//开关状态

    private TextView mWindSpeed;//风速
    private boolean mWindSpeedTag = false;//开关状态

    private TextView mTiming;//定时


    /**
     * These three views are filled by the QUERY_NEXT_TIMER_SUCCESS case. A countdown timer writes
     * only tv_next_time, while a weekly timer fills weekday, clock time and open/close state.
     */
    private TextView tv_next_time;
    private TextView tv_next_time_state;
    private TextView tv_next_week;

    private RelativeLayout airTopBg;

    //顶部状态显示
    private TextView airTempicon;
    private TextView airTempoC;
    private TextView airWindIcon;
    private ImageView airIconStation;

    /**
     * Created in onCreate. Network callbacks and event handlers post here instead of touching
     * views, so it must exist before any request or push is handled.
     */
    private UIHandle mHandler; //回调中转
    private LoadingDialog mLoadingDialog;
    private View fragView;
    private Context context;
    private TextView loadBackTv;
    private TitleView mTitleView;
    /**
     * Source of every request parameter and of the title. subsetModify writes the new name back
     * into it and the download-complete branch resets its cancel flag, so later reads and the
     * saved state see those changes.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Copied from devicesBean in initView and null until then, so AppControlEvent and progress
     * pushes that arrive earlier fail the macId comparison and are dropped.
     */
    private String ziId;
    private String airName;
    private RelativeLayout mProgressTop;
    private TextView progressTv;
    private RelativeLayout progressRl;
    private TextView tv_cancel_load;
    /**
     * String form of devicesBean's cancel flag; the value "1" makes showLoadDiaolog show the
     * reload prompt.
     */
    private String cancelFlag;
    /**
     * True while a download is running. It blocks the title bar's back and menu actions and is
     * broadcast as a CanloopEvent when initView sets it and when progress completes.
     */
    private boolean isLoading = false;
    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * Shared parse target, overwritten by each LoadEvent and AppControlEvent and by the
     * AIR_CONTROL_SUCCESS case, so it only ever holds the most recently parsed push.
     */
    private NettyEntity nettyEntity;
    private ImageView localControlIv;
    private String deviceIp = "";
    private String airStateTag;
    /**
     * Set at the start of initView so that showLoadDiaolog does nothing when setUserVisibleHint
     * calls it before the view has been built.
     */
    private boolean isInit = false;
    /**
     * Default-state name/value pairs sent to subset/openInit/set. A detail reply replaces them,
     * they are seeded with mode=cold and temperature=26 if still empty when the dialog opens, and
     * the dialog callback edits them in place.
     */
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings= new ArrayList<>();
    /**
     * Taken from the detail reply's abilities. When true, the bottom menu shows the default-state
     * entry in place of the plain learn button.
     */
    private boolean openInit = false;


    /**
     * 长连接接收的方法
     *
     * @param event
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // The raw message string is forwarded as is; the SHOW_LOCAL_CONTROL case compares it with
        // "1" to show or hide the local-control icon.
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);

    }

    /**
     * 下载进度的长连接
     *
     * @param event
     */
    public void onEventMainThread(LoadEvent event) {
        // Only air-conditioner ("001") progress is forwarded. Case 127 parses the message again.
        String msg = event.getMsg();
        // Every progress push overwrites the shared nettyEntity before the device-type test, even
        // pushes that are then ignored.
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (nettyEntity.getDeviceType().equals("001")) {
            Log.e("nettyUtilAir", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 长连接接收的方法
     *
     * @param event
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        // A push is forwarded only when it has a context whose macId equals this device's ziId and
        // whose type is "001". Pushes without a context stop here, so messages from this sender
        // always reach AIR_CONTROL_SUCCESS with a context.
        if(nettyEntity.getContext() != null && nettyEntity.getContext().getMacId().equals(ziId) && nettyEntity.getContext().getDeviceType().equals("001")) {
            Message message = new Message();
            message.what = Constans.AIR_CONTROL_SUCCESS;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    /**
     * devicesBean is held in this field and kept in the saved state across recreation. Every
     * lifecycle method and request reads it, so it must be non-null before onCreate.
     */
    public static AirA2Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {


        AirA2Fragment fragment = new AirA2Fragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // devicesBean is rebuilt from the JSON written by onSaveInstanceState only when
        // getInstance did not set it and saved state exists; a fresh creation without getInstance
        // leaves it null.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Paired with unregister in onDestroy; between the two calls, each onEventMainThread
        // overload receives its event type on the main thread.
        EventBus.getDefault().register(this);
        // The no-argument Handler binds to the looper of the thread that creates it. Because it is
        // built here on the main thread, messages posted from network callback threads are handled
        // on the main thread.
        mHandler = new UIHandle(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView needs devicesBean and the arguments, and initListener needs the views that
        // initView finds, so the two calls keep this order.
        fragView = View.inflate(getActivity(), R.layout.activity_air_a2, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page is re-checked each time its visibility changes. The prompt appears only once
        // initView has run and the page is visible.
        showLoadDiaolog(isVisibleToUser);
    }

    private void showLoadDiaolog(boolean isVisibleToUser) {
        if(isVisibleToUser && isInit) {
            // The flag is read from devicesBean on every call, so once the download-complete
            // branch sets it to 0 the prompt stops appearing.
            cancelFlag = devicesBean.getCancelFlag() + "";
            if (cancelFlag.equals("1")) {
                // Broadcasts CanloopEvent(true) before the prompt, the same event initView posts
                // when loading starts.
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {

                    @Override
                    public void callback(int tag) {
                        // Tag 0 closes the hosting activity. Tag 1 restarts the download through
                        // reloadInfrared, whose success shows the progress panel.
                        switch (tag) {
                            case 0:
                                getActivity().finish();
                                break;
                            case 1:
                                reloadInfrared("001");
                                break;
                        }
                    }


                });
                confirmDialog.setContent(R.string.Data_not_downloaded_reloaded);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                // Not cancelable, so the prompt can only be left through one of its two buttons.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        }
    }

    private void initView(View fragView) {
        isInit = true;
        // Copies the brand for the title, ziId for requests and filters, and the cancel flag,
        // before any of them are used below.
        airName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        cancelFlag = devicesBean.getCancelFlag() + "";
        // Both argument keys must be present, since toString is called on the value and a missing
        // key yields null.
        String loadStatus = getArguments().get("loadStatus").toString();
        String loadErrorType = getArguments().get("loadErrorType").toString();
        // Loading starts only when all three hold. For example, loadStatus "1" with loadErrorType
        // "0" leaves isLoading false and the progress panel hidden.
        if (loadStatus.equals("1") && getUserVisibleHint() && loadErrorType.equals("001")) {
            isLoading = true;
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }
        localControlIv = fragView.findViewById(R.id.iv_local_control);
        mProgressTop = fragView.findViewById(R.id.rl_progress_top);
        airTopBg = fragView.findViewById(R.id.rl_air_top_bg);
        loadBackTv = fragView.findViewById(R.id.tv_load_back);
        tv_cancel_load = fragView.findViewById(R.id.tv_cancel_load);
        airTempicon = fragView.findViewById(R.id.tv_air_temp_icon);
        airTempoC = fragView.findViewById(R.id.tv_air_temp_oc);
        airWindIcon = fragView.findViewById(R.id.tv_air_wind_icon);
        airIconStation = fragView.findViewById(R.id.iv_air_icon_station);

        mOpenClose = fragView.findViewById(R.id.tv_fan_open);
        mCloseAir = fragView.findViewById(R.id.tv_close_air);

        mLeftRight = fragView.findViewById(R.id.tv_right_left);
        mUpDown = fragView.findViewById(R.id.tv_up_down);

        mCold = fragView.findViewById(R.id.tv_cold);
        mWarm = fragView.findViewById(R.id.tv_warm);
        mSleep = fragView.findViewById(R.id.tv_sleep);

        mAdd = fragView.findViewById(R.id.tv_temperature_add);
        mReduce = fragView.findViewById(R.id.tv_temperature_reduce);

        mWindSpeed = fragView.findViewById(R.id.tv_air_wind_speed);

        mTiming = fragView.findViewById(R.id.tv_timing);
        tv_next_time = fragView.findViewById(R.id.tv_next_time);
        tv_next_time_state = fragView.findViewById(R.id.tv_next_time_state);
        tv_next_week = fragView.findViewById(R.id.tv_next_week);
        // progressRl and mProgressTop are found by the same id, rl_progress_top, so both fields
        // refer to one view.
        progressRl = fragView.findViewById(R.id.rl_progress_top);
        progressTv = fragView.findViewById(R.id.tv_progress_top);

        mProgressBar = ((HorizontalProgressBarWithNumber) fragView.findViewById(R.id.pg_horizontal_fan));

        mTitleView = (TitleView) fragView.findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        // A null or empty brand falls back to the fixed default title.
        if (airName != null && !airName.isEmpty()) {
            mTitleView.setHead(airName);
        } else {
            mTitleView.setHead("空调");
        }

        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                // While a download runs, back and menu taps are ignored, so the screen cannot be
                // left or reconfigured through the title bar.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    // Device type "056" gets the reduced menu from showSkyworthBottom; every other
                    // type gets showAirBootom.
                    if (devicesBean.getDeviceType().equals("056")) {
                        showSkyworthBottom();
                    } else {
                        showAirBootom();
                    }
                }
            }

            @Override
            public void onFunctionText() {
            }

        });
        // Reads loadErrorType again. When it is "0", the reload-prompt check runs now, because an
        // earlier setUserVisibleHint call found isInit still false and did nothing.
        loadErrorType = getArguments().get("loadErrorType").toString();
        if (loadErrorType.equals("0")) {
            showLoadDiaolog(getUserVisibleHint());
        }

        // The progress panel starts visible only when the checks above set isLoading.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the full device menu. The callback's tag selects one action, and rename and delete
     * are refused with a toast when AddressNameUtil.isVirtual reports ziId as virtual.
     */
    private void showAirBootom() {
        DeviceBottomDialog bottomDialog = new DeviceBottomDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {


            @Override
            public void callback(int tag) {
                switch (tag) {
                    case 5://修改名称
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        final ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                            @Override
                            public void callback(int which, String name) {
                                // which 1 is the confirm button. Text that is blank after trimming
                                // is ignored, so subsetModify is only called with a non-blank
                                // name, passed untrimmed.
                                if (which == 1){
                                    if(TextUtils.isEmpty(name.trim())){
                                        return;
                                    }
                                    subsetModify(name);
                                }
                            }
                        });
                        // Limits input to 12 ems and prefills the current title so the user edits
                        // the existing name.
                        confirmNameDialog.setMaxEms(12);
                        confirmNameDialog.setOldName(mTitleView.getHead());
                        confirmNameDialog.setContent("修改设备名称");
                        confirmNameDialog.setCancleBtn(R.string.cancel);
                        confirmNameDialog.setSureBtn(R.string.sure);
                        confirmNameDialog.setCancelable(false);
                        confirmNameDialog.show();
                        break;
                    case 1://删除设备
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {

                            @Override
                            public void callback(int tag) {
                                switch (tag) {
                                    case 1:
                                        // Only tag 1 deletes. Success shows a toast and closes the
                                        // activity two seconds later through the
                                        // DELETE_CHILDDEVICE_SUCCESS case.
                                        deleteChildDevice(devicesBean.getDeviceType(), ziId);
                                        break;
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
                    case 4://设置默认状态
                        // When no server list has been loaded, two defaults are seeded, mode=cold
                        // and temperature=26, so the dialog opens with entries to edit.
                        if (settings.size() == 0) {
                            NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean = new NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean();
                            settingsBean.setName("mode");
                            settingsBean.setValue("cold");
                            NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean1 = new NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean();
                            settingsBean1.setName("temperature");
                            settingsBean1.setValue("26");
                            settings.add(settingsBean);
                            settings.add(settingsBean1);
                        }
                        // The dialog receives the field's list object together with type "001" and
                        // the device model. Its callback reports the chosen mode and value
                        // separately.
                        ConfirmValueDialog confirmValueDialog = new ConfirmValueDialog(getActivity(), settings, "001", devicesBean.getDeviceModel(), new Callback4() {
                            @Override
                            public void callback(int which, String value, String model, List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings) {
                                if (which == 1) {
                                    // 更新所选的模式和温度
                                    for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settings1 : AirA2Fragment.this.settings) {
                                        if (settings1.getName().equals("mode") || settings1.getName().equals("function")) {
                                            settings1.setValue(model);
                                        } else {
                                            settings1.setValue(value);
                                        }
                                    }
                                    //发送服务器
                                    subsetOpeninitSet();
                                }

                            }
                        });
                        confirmValueDialog.setTopTxt("设置默认状态");
                        confirmValueDialog.setContent("温度");
                        confirmValueDialog.setCancleBtn(R.string.cancel);
                        confirmValueDialog.setSureBtn(R.string.save);
                        confirmValueDialog.setCancelable(false);
                        confirmValueDialog.show();
                        break;


                    case 7://修改备注名称
                        Intent manager = new Intent(getContext(), DeviceOtherNameActivity.class);
                        manager.putExtra("ziId", ziId);
                        manager.putExtra("deviceType", devicesBean.getDeviceType());
                        manager.putExtra("deviceModel", devicesBean.getDeviceModel());
                        manager.putExtra("addressId", devicesBean.getAddressId());
                        manager.putExtra("deviceId", devicesBean.getId());
                        startActivity(manager);
                        break;
                }
            }
        });
        // The no-argument setContent runs first and setContent(airName) after the learn option is
        // chosen; both menus configure the dialog before the window is resized.
        bottomDialog.setContent();
        //根据设备开放的能力显示默认状态设置
        if (openInit) {
            // The default-state entry appears only after a detail reply has set openInit, so a
            // menu opened before onResume's query answers shows the learn button.
            bottomDialog.setLearnTxt("设置默认状态");
        } else {
            bottomDialog.setLearn();//添加一个学习的按钮
        }
        bottomDialog.setContent(airName);
        bottomDialog.setCancelable(false);
        // Docks the dialog at the bottom of the screen and stretches it to full width; the other
        // menu does the same after configuring its content.
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        bottomDialog.show();
    }

    /**
     * Reduced menu for type "056": tag 1 opens the sync info screen, tag 3 opens room change with
     * request code 1009, and tag 7 opens the remark-name screen, each passing ziId.
     */
    private void showSkyworthBottom() {
        DeviceBottomDialog bottomDialog = new DeviceBottomDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
            @Override
            public void callback(int tag) {
                switch (tag) {
                    case 1:
                        //查看同步信息
                        Intent intent1 = new Intent(getContext(), SwoitSyncActivity.class);
                        intent1.putExtra("ziId", devicesBean.getZiId());
                        startActivity(intent1);
                        break;
                    case 3:// 修改房间
                        Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                        intent.putExtra("ziId", devicesBean.getZiId());
                        intent.putExtra("deviceType", devicesBean.getDeviceType());
                        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intent.putExtra("addressId", devicesBean.getAddressId());
                        intent.putExtra("deviceId", devicesBean.getId());
                        startActivityForResult(intent, 1009);
                        break;
                    case 7://修改备注名称
                        Intent manager = new Intent(getContext(), DeviceOtherNameActivity.class);
                        manager.putExtra("ziId", ziId);
                        manager.putExtra("deviceType", devicesBean.getDeviceType());
                        manager.putExtra("deviceModel", devicesBean.getDeviceModel());
                        manager.putExtra("addressId", devicesBean.getAddressId());
                        manager.putExtra("deviceId", devicesBean.getId());
                        startActivity(manager);
                        break;
                }
            }


        });
        bottomDialog.setTop("修改设备位置");
        bottomDialog.setContent();
        bottomDialog.setLearn();//添加一个学习的按钮
        bottomDialog.setModifyName();
        bottomDialog.setBottom("查看同步设备信息");
        bottomDialog.setCancelable(false);
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        bottomDialog.show();
    }

    private void initListener() {
        // Every view listed here routes to onClick, which dispatches on the view's id.
        mOpenClose.setOnClickListener(this);
        mCloseAir.setOnClickListener(this);

        mLeftRight.setOnClickListener(this);
        mUpDown.setOnClickListener(this);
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
     * 删除设备
     *
     * @param deviceType
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        // Posts the device identity as parameters with an empty JSON body.
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 in the reply counts as success. Any other flag sends the server message,
                // and a transport failure sends its error text, to the shared failure toast.
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 下载红外
     *
     * @param deviceType
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", devicesBean.getRid());
        // Any reply that reaches onSuccess posts DOWNLOAD_INFRARED_BYRID_SUCCESS_AIR whatever its
        // flag, which makes the progress panel visible; the percentage then follows from LoadEvent
        // pushes.
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_AIR);
                message.obj = simpleEntty;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }

        });
    }


    //设置设备的默认状态
    private void subsetOpeninitSet() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        // The body is the current settings list serialized to JSON, so the dialog callback must
        // finish editing it before this call.
        netWorkUtil.requestPostByAsyBody("subset/openInit/set?", params, JSONObject.toJSONString(settings), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sceneModeTriggerSet", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 posts 73, the saved toast. Any other flag, or a transport failure, posts
                // 72, which toasts the message.
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(73);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(72);
                message.obj = error;
                mHandler.sendMessage(message);
            }

        });
    }


    /**
     * 主线程
     *
     * @param message
     */
    private void callBackUiThread(Message message) {
        // Runs on the main thread through UIHandle, and only while the fragment is added, so each
        // case may touch views and getContext.
        switch (message.what) {
            case Constans.DELETE_CHILDDEVICE_SUCCESS://删除设备成功
                ToastUtil.show(getContext(), "删除成功");
                // A posted Runnable is run by the handler directly, not through handleMessage, so
                // UIHandle's isAdded check does not cover it; hence the null test on getActivity.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
                break;
            case 71://修改名称成功
                // subsetModify stored the new name in devicesBean before posting 71, so the title
                // reads it from there.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
            // Delete failures and rename or default-state failures share one toast showing the
            // message text.
            case 72:
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case 127://下载进度
                // Reads the push carried in message.obj, so a later parse into the nettyEntity
                // field does not change what this branch sees.
                // Progress is applied only when the push's macId equals this device's ziId.
                NettyEntity loadEntity = JSON.parseObject(message.obj.toString(), NettyEntity.class);
                if (loadEntity.getMacId().equals(ziId)) {
                    //这里更新进度值
                    int countNum = Integer.parseInt(loadEntity.getCountNum());
                    int loadNum = Integer.parseInt(loadEntity.getLoadNum());
                    progressRl.setVisibility(View.VISIBLE);
                    // Integer percentage. For example, countNum 3 and loadNum 1 give 100000/3 =
                    // 33333, times 1, divided by 1000 = 33; countNum 50 and loadNum 25 give 2000 ×
                    // 25 / 1000 = 50. A countNum of 0 throws ArithmeticException.
                    mProgressBar.setProgress(100000 / countNum * loadNum / 1000);
                    // Integer division makes loadNum/countNum equal 1 from loadNum = countNum up
                    // to just under twice countNum. The loadNum != 1 test keeps a 1-of-1 push from
                    // counting as complete.
                    if (loadNum / countNum == 1 && loadNum != 1) {
                        isLoading = false;
                        progressTv.setText(R.string.load_complete);
                        progressRl.setVisibility(View.GONE);
                        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                            initLoadDialog();
                        }
                        // Clearing the cancel flag on devicesBean stops showLoadDiaolog from
                        // prompting again. CanloopEvent(false) then broadcasts that loading has
                        // ended.
                        devicesBean.setCancelFlag(0);
                        EventBus.getDefault().post(new CanloopEvent(isLoading));
                    }
                }
                break;
            case Constans.AIR_CONTROL_SUCCESS://设备操作推送
                String switchMsg = "";
                String speedMsg = "";
                String modelMsg = "";
                nettyEntity = JSON.parseObject(message.obj.toString(), NettyEntity.class);
                // Devices of model "2", or pushes with no context, read switch, speed and mode
                // from the top level; all others read them from context.lastInfo.
                if (nettyEntity.getContext() != null && !devicesBean.getDeviceModel().equals("2")) {
                    switchMsg = nettyEntity.getContext().getLastInfo().getOpenFlag();
                    speedMsg = nettyEntity.getContext().getLastInfo().getSpeed();
                    modelMsg = nettyEntity.getContext().getLastInfo().getModel();
                } else {
                    switchMsg = nettyEntity.getSwitch();
                    speedMsg = nettyEntity.getSpeed();
                    modelMsg = nettyEntity.getModel();
                }
                // Only "1" counts as on; any other switch value draws the closed state.
                if (switchMsg.toString().equals("1")) {
                    isOpen = true;

                    // The temperature always comes from lastInfo, even when switch, speed and mode
                    // were taken from the top level.
                    if (nettyEntity.getContext() != null) {
                        if(nettyEntity.getContext().getLastInfo().getTemp() != null){
                            airTempoC.setVisibility(View.VISIBLE);
                            airTempicon.setText(" "+nettyEntity.getContext().getLastInfo().getTemp().toString());
                        }

                    }
                    if (modelMsg != null) {
                        // Mode "1", "2" and "4" set both the background and the status icon. Mode
                        // "3" hides the icon and keeps the current background, and other codes
                        // leave both unchanged.
                        switch (modelMsg.toString()) {
                            case "1":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_cold));
                                break;
                            case "2":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_chushi));
                                break;
                            case "3":
                                airIconStation.setVisibility(View.GONE);
                                break;
                            case "4":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_hot));
                                break;

                        }
                    }
                    if (speedMsg != null) {
                        // Speed "0" to "3" select the fan label; other codes keep the previous
                        // label.
                        switch (speedMsg.toString()) {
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

                        }
                    }

                } else {
                    // The closed state resets all four status views so that mode, temperature and
                    // fan text from the open state do not remain.
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_AIR:// 开始重新下载

                // Only the panel is shown here; its percentage is set by later progress pushes.
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 73:
                ToastUtil.show(getContext(), "保存成功");
                break;
            case Constans.SELECT_SAFETY_DETAIL_FAIL:// 失败

                ToastUtil.show(getContext(), (String) message.obj);
                break;

            case Constans.QUERY_NEXT_TIMER_SUCCESS://下一定时
                // Two reply shapes are handled. When data.min is non-empty the next timer is a
                // countdown; otherwise data carries a weekday, a time and a command.
                Z1TimeEntity timerEntity = (Z1TimeEntity) message.obj;
                if (timerEntity.getData() != null && !TextUtils.isEmpty(timerEntity.getData().getMin())) {
                    String cmdType = timerEntity.getData().getCmdType();
                    int min = Integer.parseInt(timerEntity.getData().getMin());
                    // Under an hour the text is in minutes, for example min 45 gives "45分钟后开启"
                    // when cmdType is "1" and "45分钟后关闭" for any other cmdType.
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_next_time.setText(min + "分钟后开启");
                        } else {
                            tv_next_time.setText(min + "分钟后关闭");
                        }

                    } else {
                        // Splits the minutes into hours and remainder. For example, min 120 gives
                        // h 2, m 0 and the hours-only text, while min 135 gives h 2, m 15 and
                        // "2小时15分钟后…".
                        int m = min % 60;
                        int h = min / 60;
                        if (m == 0) {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(h + "小时后开启");
                            } else {
                                tv_next_time.setText(h + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(h + "小时" + m + "分钟后开启");
                            } else {
                                tv_next_time.setText(h + "小时" + m + "分钟后关闭");
                            }
                        }
                    }
                    // The countdown shape clears the weekday view but leaves tv_next_time_state as
                    // it was.
                    tv_next_week.setText("");
                } else {
                    if (timerEntity.getData() != null) {
                        // Week codes "1" to "7" map to 周日 through 周六 in that order; other codes
                        // leave the previous weekday text.
                        String week = timerEntity.getData().getWeek().toString();

                        switch (week) {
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
                        }
                        tv_next_time.setText(timerEntity.getData().getTime().toString());
                        if (timerEntity.getData().getCmdType().toString().equals("1")) {
                            tv_next_time_state.setText(R.string.open);
                        } else {
                            tv_next_time_state.setText(getString(R.string.close));
                        }
                    } else {
                        tv_next_week.setText("");
                        tv_next_time.setText("");
                        tv_next_time_state.setText("");
                    }

                }
                break;
            case Constans.QUERY_AIR_LASTSTATUS_SUCCESS://最后操作状态
                // Renders the same way as AIR_CONTROL_SUCCESS, except that null data or a null
                // open flag is drawn as closed.
                AirStateEntity airStateEntity = (AirStateEntity) message.obj;
                if (airStateEntity.getData() != null && airStateEntity.getData().getOpenFlag() != null
                        && airStateEntity.getData().getOpenFlag().equals("1")) {
                    isOpen = true;
                    if (airStateEntity.getData().getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        airTempicon.setText(" " + airStateEntity.getData().getTemp().toString());
                    }
                    if (airStateEntity.getData().getModel() != null) {
                        switch (airStateEntity.getData().getModel().toString()) {
                            case "1":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_cold));
                                break;
                            case "2":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_chushi));
                                break;
                            case "3":
                                airIconStation.setVisibility(View.GONE);
                                break;
                            case "4":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_hot));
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

                        }
                    }

                } else {

                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }
                break;
            case 170://控制失败
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case Constans.SELECT_SAFETY_DETAIL_SUCCESS://成功
                SafeVoiceEntity voiceEntity = (SafeVoiceEntity) message.obj;
                // When abilities are absent, openInit keeps its previous value.
                if (voiceEntity.getData().getAbilities() != null) {
                    openInit = voiceEntity.getData().getAbilities().isOpenInit();
                }

                // A missing or empty server list keeps the current settings, including any seeded
                // defaults. A non-empty list replaces them with one entry per server key.
                if (voiceEntity.getData().getOpenInit() != null && voiceEntity.getData().getOpenInit().size() != 0) {
                    settings.clear();
                    for (SafeVoiceEntity.DataBean.KeysBean bean : voiceEntity.getData().getOpenInit()) {
                        NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean = new NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean();
                        settingsBean.setName(bean.getName());
                        settingsBean.setValue(bean.getValue());
                        settings.add(settingsBean);
                    }
                }
                break;

            case Constans.SHOW_LOCAL_CONTROL:

                // The message is the raw push string, so only exactly "1" shows the local-control
                // icon.
                String isLocal = (String) message.obj;
                if (isLocal.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }

        }

    }

    @Override
    public void onClick(View v) {
        // Each control button maps to one oper string for subsetControl. The header is not changed
        // here but by the AppControlEvent push that follows.
        switch (v.getId()) {
            case R.id.tv_temperature_add://加号
                subsetControl("tempUp");
                break;
            case R.id.tv_temperature_reduce://减号
                subsetControl("tempDown");
                break;
            case R.id.tv_air_wind_speed://风速
                subsetControl("windSpeed");
                break;
            case R.id.tv_fan_open://开启
                subsetControl("power");
                break;
            case R.id.tv_right_left://左右
                subsetControl("windHorizontal");
                break;
            case R.id.tv_up_down://上下
                subsetControl("windVertical");

                break;
            case R.id.tv_save_power://模式
                subsetControl("0109");
                break;
            case R.id.tv_cold://制冷
                subsetControl("cold");

                break;
            case R.id.tv_sleep://除湿
                subsetControl("dehumidification");
                break;
            case R.id.tv_close_air://关闭
                subsetControl("poweroff");
                break;
            case R.id.tv_warm://制热
                subsetControl("heat");

                break;
            case R.id.tv_timing:
                // Timers are refused for virtual homes, the same as rename and delete in the menu.
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", devicesBean.getId());
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("deviceType", devicesBean.getDeviceType());

                startActivity(intent);
                break;
            case R.id.tv_cancel_load:
                cancelDownload();
                break;
            case R.id.tv_load_back:
                // Posts EventCloseEntity before finishing, so subscribers to that event are told
                // the screen is closing.
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                getActivity().finish();
                break;
        }
    }

    /**
     * 取消下载红外库
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "001");
        // Only a reply that reaches onSuccess closes the activity. A failure leaves the screen and
        // the loading state as they were.
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + result);
                getActivity().finish();
            }

            @Override
            public void onFail(String error) {

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timer and detail queries run only for type "001". The last-status query runs on every
        // resume, so returning from the timer or settings screens refreshes the header.
        if (devicesBean.getDeviceType().equals("001")) {
            queryNextTimer();
            subsetGetDetail();
        }
        queryAirLastStatus();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as JSON so that onCreate can rebuild devicesBean when the system recreates the
        // fragment without getInstance.
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, no new pushes arrive. Messages still queued are dropped by UIHandle once
        // isAdded is false.
        EventBus.getDefault().unregister(this);

    }

    /**
     * 查询设备详情
     */
    private void subsetGetDetail() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + result);
                SafeVoiceEntity safeVoiceEntity = JSON.parseObject(result, SafeVoiceEntity.class);
                // Flag 1 sends the parsed detail to SELECT_SAFETY_DETAIL_SUCCESS, which sets
                // openInit and settings. Other flags and transport failures toast the message.
                if (1 == safeVoiceEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_SUCCESS);
                    message.obj = safeVoiceEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                    message.obj = safeVoiceEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 查询下一次定时
     */
    private void queryNextTimer() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", devicesBean.getId());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("deviceModel", devicesBean.getDeviceModel());
        // When the reply's flag is 1, the parsed Z1TimeEntity goes to QUERY_NEXT_TIMER_SUCCESS,
        // which formats the next timer text.
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + result);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);
                if (1 == z1TimeEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
                    message.obj = z1TimeEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                    message.obj = z1TimeEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 查询最后操作的状态
     */
    private void queryAirLastStatus() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryAirLastStatus", "ShareDeviceActivity onSuccess()" + result);

                AirStateEntity airStateEntity = JSON.parseObject(result, AirStateEntity.class);
                // When the reply's flag is 1, the parsed state goes to
                // QUERY_AIR_LASTSTATUS_SUCCESS, which redraws the status header.
                if (1 == airStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_SUCCESS);
                    message.obj = airStateEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_FAIL);
                    message.obj = airStateEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 控制二级设备
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        params.put("oper", oper);
        // Sends oper as a parameter with an empty JSON body. A flag-1 reply does nothing here; any
        // other flag or a transport failure posts 170, which toasts the message.
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(170);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 修改二级设备名称
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        // The rename dialog calls this only with text that is not blank after trimming, so the
        // name parameter is normally present.
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }

        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity simpleEntty = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == simpleEntty.getFlag()) {
                    // Updates devicesBean before posting 71, so the title, later requests and the
                    // saved state all use the new name.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(71);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(72);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }
    //--------------------------------------公共methods-------------------------

    private void initLoadDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }
    }
//--------------------------------------内部类------------------------------

    /***********************用弱引用处理UI线程*********************************/
    private static class UIHandle extends Handler {
        /**
         * Holds the fragment weakly so that queued messages do not keep a destroyed fragment in
         * memory.
         */
        WeakReference<AirA2Fragment> mReference; // 弱引用

        public UIHandle(AirA2Fragment fragment) {
            mReference = new WeakReference<AirA2Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AirA2Fragment fragment = mReference.get();
            // Messages that arrive after the fragment is collected or detached are dropped, so
            // callBackUiThread only runs while the fragment has a host.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }
}
