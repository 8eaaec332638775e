/*
 * Drives the screen for one infrared-controlled air purifier: it shows which remote keys have been
 * learned, sends control commands, and runs a learn mode that walks the user through the keys
 * still to be recorded. Network calls made through NetWorkUtil and EventBus events from the device
 * connection both end as Message objects on mHandler, and callBackUiThread is the one place that
 * turns them into view changes. The eleven boolean key flags are shared state: setIsLearned sets
 * them from the server's key list, then showControl or showLearn reads them to enable, dim or
 * highlight buttons. While an infrared data download is running (isLoading), back and title
 * actions are blocked, and key lists are fetched only after the progress event reports completion.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.devicea2.LearnGuideA2Activity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.SaveCodeDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：   净化器  ===空净
 */

public class AirCleanerFragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    /**
     * Device record this screen controls; read by almost every request for its id, model and type,
     * and written back when a rename or download completes so later reads see the new values.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private ImageView localControlIv, windAddIv, windReduceIv, fanBladeIv;
    private TextView openFan, closeFan, timing, auto, atomize, sleep, anion, sterilize;
    private TextView windAdd, windReduce, childlock, progressTv, learnInstruction;
    private TextView openFanBg, closeFanBg, timingBg, autoBg, atomizeBg, sleepBg, anionBg, sterilizeBg;
    private TextView windAddBg, windReduceBg, childlockBg;
    private RelativeLayout progressRl;
    private RelativeLayout rl_learn_guide;
    private TextView loadBackTv, tv_cancel_load;
    private LinearLayout learningLl, fanTopLl;
    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * One flag per remote key, set to true by setIsLearned when the server lists that key name;
     * showControl dims and disables a button whose flag is false, and showLearnInstruction picks
     * the first false one as the next key to learn.
     */
    private boolean openTag = false;
    private boolean closeTag = false;
    private boolean timeTag = false;
    private boolean childlockTag = false;
    private boolean autoTag = false;
    private boolean atomizeTag = false;
    private boolean sleepTag = false;
    private boolean anionTag = false;
    private boolean sterilizeTag;
    private boolean windReduceTag;
    private boolean windAddTag;
    /**
     * True while the screen is in learn mode; it switches onClick from sending commands to opening
     * the learn screen, and makes the key-list response call showLearn instead of showControl.
     */
    private boolean isLearn = false;
    /**
     * True while infrared data is still downloading; the back button, the title function button
     * and the key-list fetch in initView all wait until it is false.
     */
    private boolean isLoading = false;
    /**
     * Set when the arguments carry acStateTag; initView then opens the save-to-code-library dialog
     * straight away.
     */
    private boolean isShow = false;
    /**
     * Becomes true when a download finishes, so the next key-list response shows the learn guide
     * panel whatever the stored preference says.
     */
    private boolean isShowLearnGuide = false;

    /**
     * cancelFlag holds devicesBean's cancel flag as text, fanName is the brand used as the title,
     * and ziId is copied from devicesBean in initView and sent with most requests.
     */
    private String cancelFlag, fanName, ziId;
    private TitleView mTitleView;
    private RotateAnimation rotateAnimation;
    /**
     * Created in onCreate, before any request can post a result to it.
     */
    private UIHandle mHandler;
    private LoadingDialog mLoadingDialog;
    /**
     * Loaded in showLearn and reused by showLearnInstruction to pulse the background of the key to
     * be learned next.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Set at the start of initView so showLoadDiaolog can tell whether the views and devicesBean
     * fields it needs are ready.
     */
    private boolean isInit = false;


    /**
     * The device is stored in a field, not in the arguments bundle, and kept in the saved state
     * across recreation. The caller must still supply
     * the arguments that initView reads.
     */
    public static AirCleanerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        AirCleanerFragment fragment = new AirCleanerFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    /**
     * 更新本地ui接收
     *
     * @param event
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // The raw JSON text is passed on untouched; callBackUiThread parses it under
        // APP_CONTROL_SUCCESS and discards it unless it refers to this device.
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * 更新本地UI
     *
     * @param event
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // The message text is passed on as is; callBackUiThread shows the local-control icon when
        // the text is "1" and hides it for any other value.
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    public void onEventMainThread(LoadEvent event) {
        String msg = event.getMsg();
        // Each load frame is parsed here so that only frames for device type "029" reach the
        // handler; frames for other device types are dropped silently.
        NettyEntity nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (nettyEntity.getDeviceType().equals("029")) {
            Log.e("nettyUtilFan", msg);
            Message message = new Message();
            // Code 127 is handled in callBackUiThread, which parses the JSON again to read the
            // loaded and total counts.
            message.what = 127;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    public void onEventMainThread(LearnWhatEvent event) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment may be recreated by the system without going through getInstance; in that
        // case devicesBean comes back from the JSON string that onSaveInstanceState stored under
        // the same key.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers run, on
        // the main thread, for the fragment's whole lifetime, including while its view is
        // destroyed.
        EventBus.getDefault().register(this);
        // Must exist before onCreateView and onResume, because both can start requests whose
        // callbacks post to mHandler.
        mHandler = new UIHandle(this);
    }

    /**
     * Holds the fragment through a WeakReference so queued or delayed messages do not keep a
     * destroyed fragment alive; handleMessage drops a message once the fragment is gone or no
     * longer added to an activity.
     */
    private static class UIHandle extends Handler {
        WeakReference<AirCleanerFragment> weakReference;

        public UIHandle(AirCleanerFragment reference) {
            weakReference = new WeakReference<AirCleanerFragment>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // Created with the no-argument Handler constructor in onCreate, so messages are
            // handled on the main thread's looper.
            super.handleMessage(msg);
            AirCleanerFragment fragment = weakReference.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_air_cleaner, null);
        // initView must run before initListener, because initListener attaches click listeners to
        // views that initView finds.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the view exists; showLoadDiaolog returns until isInit is
        // set, and initView calls it again once the views are ready.
        showLoadDiaolog(getUserVisibleHint());
    }

    private void showLoadDiaolog(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            return;
        }
        if (!isInit) {
            return;
        }
        // The cancel flag is turned into text before comparing; for example a flag of 1 becomes
        // "1" and opens the re-download prompt, while 0 (set when a download completes) does not.
        cancelFlag = devicesBean.getCancelFlag() + "";
        if (cancelFlag.equals("1")) {//未下载完成
            // CanloopEvent(true) is posted before the dialog appears; the same event type is
            // posted with false when a download finishes or learn mode is left.
            EventBus.getDefault().post(new CanloopEvent(true));
            ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                @Override
                public void callback(int which) {
                    switch (which) {
                        case 0://不下载
                            // Choosing not to download closes the host activity, because the
                            // remote cannot be used without its infrared data.
                            getActivity().finish();
                            break;
                        case 1://确定
                            // Starts the download again; the progress panel appears when the
                            // request succeeds, and progress then arrives through LoadEvent.
                            reloadInfrared("029");
                            break;
                    }
                }
            });
            dialog.setContent(R.string.Data_not_downloaded_reloaded);
            dialog.setCancleBtn(R.string.cancel);
            dialog.setSureBtn(R.string.sure);
            // Not cancelable, so the user has to choose either finishing or re-downloading.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the device's last status so the fan blade animation matches whether
        // the purifier is on; this needs devicesBean, which onCreate restores after recreation.
        queryDeviceLastInfo(devicesBean.getId(), "029");
        // Returning from the learn screen resumes this fragment, so in learn mode the key list is
        // fetched again and the newly learned key stops being prompted.
        if (isLearn) {
            subsetGetControlKeys();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the device as JSON so onCreate can rebuild it after the process or fragment is
        // recreated.
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; after this no EventBus events reach the
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取设备最后状态
     *
     * @param deviceId
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        // The response is parsed into DeviceStateEntity; a flag of 1 sends
        // QUERY_DEVICE_LASTINFO_SUCCESS with the entity, any other flag or a network failure sends
        // QUERY_DEVICE_LASTINFO_FAIL, which callBackUiThread ignores.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceId", deviceId);
        param.put("deviceType", deviceType);
        param.put("deviceModel", devicesBean.getDeviceModel());
        // ziId is taken from the field that initView fills, so this call relies on initView having
        // run, as it does before onResume.
        param.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity entty = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = entty;
                    message.arg1 = (R.string.position);
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });

    }

    private void initView(View view) {
        // Set first so a showLoadDiaolog call made from later in this method, or from a later
        // visibility change, is allowed through.
        isInit = true;
        fanName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        // Precondition: the arguments must contain loadStatus and loadErrorType, because toString
        // is called on both. Loading mode is chosen only when loadStatus is "1", the fragment is
        // visible and the error type is "029"; for example loadStatus "1" with error type "030"
        // leaves isLoading false.
        if (getArguments().get("loadStatus").toString().equals("1") && getUserVisibleHint() && getArguments().get("loadErrorType").toString().equals("029")) {
            isLoading = true;
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }
        // Only the presence of acStateTag matters; its value is not read.
        if (getArguments().get("acStateTag") != null) {
            isShow = true;
        } else {
            isShow = false;
        }
        localControlIv = view.findViewById(R.id.iv_local_control);
        windAddIv = view.findViewById(R.id.iv_wind_add);
        windReduceIv = view.findViewById(R.id.iv_wind_reduce);
        progressRl = view.findViewById(R.id.rl_progress_top);
        rl_learn_guide = view.findViewById(R.id.rl_learn_guide);
        loadBackTv = view.findViewById(R.id.tv_load_back);
        tv_cancel_load = view.findViewById(R.id.tv_cancel_load);
        openFan = view.findViewById(R.id.tv_fan_open);
        closeFan = view.findViewById(R.id.tv_fan_close);
        timing = view.findViewById(R.id.tv_timing);
        childlock = view.findViewById(R.id.tv_childlock);
        auto = view.findViewById(R.id.tv_auto);
        atomize = view.findViewById(R.id.tv_atomize);
        sleep = view.findViewById(R.id.tv_sleep);
        anion = view.findViewById(R.id.tv_anion);
        sterilize = view.findViewById(R.id.tv_sterilize);
        windAdd = view.findViewById(R.id.tv_wind_add);
        windReduce = view.findViewById(R.id.tv_wind_reduce);
        openFanBg = view.findViewById(R.id.tv_fan_open_bg);
        closeFanBg = view.findViewById(R.id.tv_fan_close_bg);
        timingBg = view.findViewById(R.id.tv_timing_bg);
        childlockBg = view.findViewById(R.id.tv_childlock_bg);
        autoBg = view.findViewById(R.id.tv_auto_bg);
        atomizeBg = view.findViewById(R.id.tv_atomize_bg);
        sleepBg = view.findViewById(R.id.tv_sleep_bg);
        anionBg = view.findViewById(R.id.tv_anion_bg);
        sterilizeBg = view.findViewById(R.id.tv_sterilize_bg);
        windAddBg = view.findViewById(R.id.tv_wind_add_bg);
        windReduceBg = view.findViewById(R.id.tv_wind_reduce_bg);
        fanTopLl = view.findViewById(R.id.ll_fan_top);
        learnInstruction = view.findViewById(R.id.tv_learn_instruction);
        learningLl = view.findViewById(R.id.ll_learning);
        fanBladeIv = view.findViewById(R.id.iv_fan_blade);
        progressTv = view.findViewById(R.id.tv_progress_top);
        mProgressBar = view.findViewById(R.id.pg_horizontal_fan);
        mTitleView = view.findViewById(R.id.title_fan);
        mTitleView.clearBackGroud();
        // An empty brand falls back to a fixed purifier title.
        if (!fanName.isEmpty()) {
            mTitleView.setHead(fanName);
        } else {
            mTitleView.setHead("净化器");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // Loaded once and reused; status and real-time control results start or clear this same
        // animation on the fan blade.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotate360_fan_anim);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // While a download is running the back button does nothing, so the user cannot
                // leave mid-download this way.
                if (!isLoading)
                    getActivity().finish();
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    // In learn mode the title function button acts as the save button set by
                    // showLearn: it leaves learn mode, and fetching keys again makes the response
                    // call showControl.
                    if (isLearn) {
                        isLearn = false;
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        // The callback index selects the action: 1 delete, 2 save to code library,
                        // 3 voice declaration, 4 learn mode, 5 rename, 7 alias settings; other
                        // values do nothing.
                        DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int index) {
                                switch (index) {
                                    case 1://删除设备
                                        // Delete, save, learn and rename are refused with a toast
                                        // when AddressNameUtil reports ziId as virtual; voice
                                        // declaration and alias settings are not checked.
                                        if (AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                            @Override
                                            public void callback(int index) {
                                                if (index == 1) {//确定
                                                    deleteChildDevice("029", ziId);
                                                }
                                            }
                                        });
                                        dialog.setContent(R.string.sure_delete_device);
                                        dialog.setCancleBtn(R.string.cancel);
                                        dialog.setSureBtn(R.string.sure);
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        break;
                                    case 2://保存红外码库
                                        if (AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        showSavecode();
                                        break;
                                    case 3://语音申报
                                        Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                        intent.putExtra("tag", "029");
                                        startActivity(intent);
                                        break;
                                    case 4://学习指令
                                        if (AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        // Learn mode takes effect when the key list comes back,
                                        // because the response handler calls showLearn while
                                        // isLearn is true.
                                        isLearn = true;
                                        subsetGetControlKeys();
                                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                                        break;
                                    case 5://修改设备名称
                                        if (AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmNameDialog dialog_modify = new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int index, String deviceName) {
                                                if (index == 1) {//确定
                                                    // A name that is empty after trimming closes the
                                                    // dialog without sending anything.
                                                    if (TextUtils.isEmpty(deviceName.trim())) {
                                                        return;
                                                    }
                                                    subsetModify(deviceName);
                                                }
                                            }
                                        });
                                        // Limits the name field to 12 ems, and prefills it with
                                        // the current title.
                                        dialog_modify.setMaxEms(12);
                                        dialog_modify.setOldName(mTitleView.getHead());
                                        dialog_modify.setContent("修改设备名称");
                                        dialog_modify.setCancleBtn(R.string.cancel);
                                        dialog_modify.setSureBtn(R.string.sure);
                                        dialog_modify.setCancelable(false);
                                        dialog_modify.show();
                                        break;
                                    case 7://其他别名设置
                                        Intent intent_other = new Intent(getContext(), DeviceOtherNameActivity.class);
                                        intent_other.putExtra("ziId", ziId);
                                        intent_other.putExtra("deviceType", devicesBean.getDeviceType());
                                        intent_other.putExtra("deviceModel", devicesBean.getDeviceModel());
                                        intent_other.putExtra("addressId", devicesBean.getAddressId());
                                        intent_other.putExtra("deviceId", devicesBean.getId());
                                        startActivity(intent_other);
                                        break;
                                }
                            }
                        });
                        dialog.setContent("保存到码库");
                        dialog.setCancelable(false);
                        // The dialog window is moved to the bottom of the screen and stretched to
                        // full width, so it shows as a bottom sheet.
                        Window window1 = dialog.getWindow();
                        window1.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams params = window1.getAttributes();
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window1.setAttributes(params);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // During a download the progress panel is shown and the key list is not fetched; the
        // completion branch for code 127 fetches it about 2000 ms after the last frame.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            subsetGetControlKeys();
        }
        if (isShow) {
            showSavecode();
        }
        // Covers the case where the fragment was already visible when its view was created,
        // because the setUserVisibleHint call that came first was blocked by isInit.
        showLoadDiaolog(getUserVisibleHint());
    }

    private void showSavecode() {
        // Only index 1 saves, and only when the trimmed name is non-empty; otherwise a toast asks
        // for a name and the dialog result is dropped.
        SaveCodeDialog dialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int index, String name, String remark) {
                if (index == 1) {//确定
                    if (TextUtils.isEmpty(name.trim())) {
                        ToastUtil.show(getContext(), "请输入码库名称");
                        return;
                    }
                    infraredHistoryAdd(name, remark);
                }
            }
        });
        // The name field starts with the device brand, so the user can save without typing.
        dialog.setOldName(devicesBean.getDeviceBrand());
        dialog.setCancleBtn("不用了");
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 重新下载红外数据
     *
     * @param deviceType 设备类型
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        // The download request identifies the device by ziId sent as macId, together with the
        // device type and the device's rid.
        param.put("macId", ziId);
        param.put("deviceType", deviceType);
        param.put("rid", devicesBean.getRid());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // The success code is sent whatever flag the response carries; callBackUiThread
                // only shows the progress panel, and the actual progress comes later through
                // LoadEvent frames.
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_FAN);
                message.obj = entty;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void initListener() {
        // Every button and panel routes to onClick, which picks an action from the view id and the
        // isLearn flag.
        openFan.setOnClickListener(this);
        closeFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        atomize.setOnClickListener(this);
        anion.setOnClickListener(this);
        sterilize.setOnClickListener(this);
        windAdd.setOnClickListener(this);
        windReduce.setOnClickListener(this);
        sleep.setOnClickListener(this);
        auto.setOnClickListener(this);
        childlock.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same view ids map to the same key names in both modes ("power", "poweroff", "timer"
        // and so on), and these names match the ones setIsLearned reads from the server's key
        // list.
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_fan_open:
                    toLearnByNmber("power");
                    break;
                case R.id.tv_fan_close:
                    toLearnByNmber("poweroff");
                    break;
                case R.id.tv_timing:
                    toLearnByNmber("timer");
                    break;
                case R.id.tv_atomize:
                    toLearnByNmber("atomize");
                    break;
                case R.id.tv_anion:
                    toLearnByNmber("anion");
                    break;
                case R.id.tv_sterilize:
                    toLearnByNmber("sterilize");
                    break;
                case R.id.tv_wind_add:
                    toLearnByNmber("speed");
                    break;
                case R.id.tv_wind_reduce:
                    toLearnByNmber("windspeedreduction");
                    break;
                case R.id.tv_sleep:
                    toLearnByNmber("sleep");
                    break;
                case R.id.tv_auto:
                    toLearnByNmber("auto");
                    break;
                case R.id.tv_childlock:
                    toLearnByNmber("childlock");
                    break;

                case R.id.tv_load_back:
                    // Stores true under ziId plus "029"; the key-list response shows the learn
                    // guide panel while this stored value is true.
                    SharedpreferencesUtil.save(ziId + "029", true);//已经显示过了
                    // During a download an EventCloseEntity is also posted before the activity
                    // closes; otherwise the activity just finishes.
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        getActivity().finish();
                        break;
                    }
                    getActivity().finish();
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_fan_open:
                    subsetControl("power");
                    break;
                case R.id.tv_fan_close:
                    subsetControl("poweroff");
                    break;
                case R.id.tv_timing:
                    subsetControl("timer");
                    break;
                case R.id.tv_atomize:
                    subsetControl("atomize");
                    break;
                case R.id.tv_anion:
                    subsetControl("anion");
                    break;
                case R.id.tv_sterilize:
                    subsetControl("sterilize");
                    break;
                case R.id.tv_wind_add:
                    subsetControl("speed");
                    break;
                case R.id.tv_wind_reduce:
                    subsetControl("windspeedreduction");
                    break;
                case R.id.tv_sleep:
                    subsetControl("sleep");
                    break;
                case R.id.tv_auto:
                    subsetControl("auto");
                    break;
                case R.id.tv_childlock:
                    subsetControl("childlock");
                    break;

                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "029", true);//已经显示过了
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        getActivity().finish();
                        break;
                    }
                    getActivity().finish();
                    break;
                // Asks the server to cancel the running download; the activity closes when that
                // request succeeds.
                case R.id.tv_cancel_load:
                    cancelDownload();
                    break;
                case R.id.rl_learn_guide:
                    // Hides the guide and stores false under the same preference key, so later
                    // key-list responses keep it hidden unless a new download sets
                    // isShowLearnGuide.
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "029", false);
                    break;
            }
        }
    }

    private void toLearnByNmber(String learnGuide) {
        // Opens the learn screen for one key, passing the key name, device type "029" and the
        // identifiers the learn screen needs; onResume fetches the key list again when the user
        // returns.
        Intent intentLearn = new Intent(getContext(), LearnGuideA2Activity.class);//空净
        intentLearn.putExtra("learnGuide", learnGuide);
        intentLearn.putExtra("ziId", ziId);
        intentLearn.putExtra("deviceType", "029");
        intentLearn.putExtra("deviceId", devicesBean.getId());
        intentLearn.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intentLearn, 1004);
    }

    /**
     * 设备修改
     * deviceName 设备名称
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        // The name is added only when non-empty, so an empty name sends a request carrying just
        // the device identifiers.
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", devicesBean.getId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", devicesBean.getDeviceType());
        param.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            param.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    // The new name is written to devicesBean before the message is posted, because
                    // handler code 71 reads the title from devicesBean rather than from the
                    // message.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(71);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(72);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 设备控制
     */
    private void subsetControl(String oper) {
        // Vibrates as click feedback before the request is sent, whether or not the command later
        // succeeds.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", devicesBean.getId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", "029");
        param.put("ziId", ziId);
        param.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // A flag of 1 posts nothing; the result of a command arrives separately through
                // AppControlEvent, and only a rejected command or a network failure shows a toast
                // through code 170.
                if (1 != entty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("ziId", ziId);
        param.put("deviceType", "029");
        // The activity is closed only when the cancel request succeeds; a failure leaves the
        // screen as it was.
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + result);
                getActivity().finish();
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void callBackUiThread(Message msg) {
        // Central dispatch for results posted to mHandler, from network callbacks and from
        // EventBus handlers; it runs on the main thread, and UIHandle drops a message before it
        // gets here when the fragment is no longer added.
        switch (msg.what) {
            case Constans.DELETE_CHILDDEVICE_SUCCESS://删除成功
                ToastUtil.show(getContext(), "删除成功");
                // The 2000 ms delay lets the success toast be seen before the activity closes; the
                // null check covers the fragment having been detached in the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL://删除失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 71://修改成功
                // Shows the name that subsetModify stored in devicesBean before posting this code.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72://修改失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_FAIL://重新下载失败
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS://查询控制指令成功
                // The flags are set before the layout is chosen, because showLearn and showControl
                // both read them.
                setIsLearned((Key5Entity) msg.obj);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                // Closes the loading dialog that the download-complete branch opened while this
                // key list was being fetched.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The guide shows if a download just finished or the stored preference for ziId
                // plus "029" is true; otherwise it is hidden.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "029")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL://查询控制指令失败
            // Code 120 is a network failure of the key-list request and is handled like a
            // server-side failure: dismiss the loading dialog and toast the message.
            case 120:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 85://保存红外码库成功
                ToastUtil.show(getContext(), "保存成功");
                break;
            case 86://保存红外码库失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_FAN://重新下载
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 170://控制指令发送失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 127://加载进度
                // Progress is loaded divided by total, scaled to percent: 30 of 120 gives 0.25,
                // shown as 25. Both counts are parsed as integers and then held as floats so the
                // division keeps its fraction.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                float countNum = Integer.parseInt(nettyEntity.getCountNum()); //总数
                float loadNum = Integer.parseInt(nettyEntity.getLoadNum()); //加载数
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int) ((loadNum / countNum) * 100));
                // Completion is detected by the ratio being exactly 1.0f, which happens when
                // loadNum equals countNum, for example 120 of 120.
                if (loadNum / countNum == 1.0f) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    // A loading dialog covers the roughly 2000 ms wait before the key list is
                    // fetched; if one is already showing, no second dialog is created.
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subsetGetControlKeys();//查询指令集
                        }
                    }, 2000);
                    // Setting the cancel flag to 0 stops showLoadDiaolog from offering the
                    // re-download prompt on a later visibility change.
                    devicesBean.setCancelFlag(0);//设置为下载完取消
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL://本地控制
                String tag = (String) msg.obj;                                       // 1有效 其他无效
                if (tag.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS://查询空净信息
                DeviceStateEntity entity = (DeviceStateEntity) msg.obj;
                // An open flag of "1" spins the fan blade; any other value, including null, stops
                // it.
                if ("1".equals(entity.getData().getOpenFlag())) {
                    fanBladeIv.startAnimation(rotateAnimation);
                } else {
                    fanBladeIv.clearAnimation();
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_FAIL://查询空净信息失败
                break;
            case Constans.APP_CONTROL_SUCCESS://实时控制
                NettyEntity nettyEntity1 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // A message with no context or no device type is ignored before the device id is
                // compared.
                if (nettyEntity1.getContext() == null || TextUtils.isEmpty(nettyEntity1.getContext().getDeviceType())) {
                    break;
                }
                // Messages for other devices are dropped, so only this device's state changes the
                // fan animation and toasts.
                if (!nettyEntity1.getContext().getDeviceId().equals(devicesBean.getId())) {
                    break;
                }
                // The open state is applied only for device type "029" with a non-empty open flag;
                // "1" starts the blade and shows an opened toast, anything else stops it and shows
                // a closed toast.
                if (nettyEntity1.getContext().getDeviceType() != null && nettyEntity1.getContext().getDeviceType().equals("029") && !TextUtils.isEmpty(nettyEntity1.getContext().getLastInfo().getOpenFlag())) {
                    if (nettyEntity1.getContext().getLastInfo().getOpenFlag().equals("1")) {
                        fanBladeIv.startAnimation(rotateAnimation);
                        ToastUtil.show(getContext(), "净化器已打开");
                    } else {
                        fanBladeIv.clearAnimation();
                        ToastUtil.show(getContext(), "净化器已关闭");
                    }
                }
                break;
        }
    }

    private void initLoadDialog() {
        // Creates and shows a new dialog on each call; the caller checks whether one is already
        // showing.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();//加载条
    }

    private void subsetGetControlKeys() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceId", devicesBean.getId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", "029");
        param.put("ziId", ziId);
        // A flag of 1 posts the parsed Key5Entity for the layout update; another flag posts its
        // message as a failure, and a network failure posts code 120.
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                Key5Entity key5Entity = JSON.parseObject(result, Key5Entity.class);
                if (1 == key5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                    message.obj = key5Entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                    message.obj = key5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(120);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Sets the flag for each key name found in the list; for example data containing "power" and
     * "timer" sets openTag and timeTag. Names not in the switch are ignored, and flags are only
     * set to true here, not cleared.
     */
    private void setIsLearned(Key5Entity listBeans) {
        List<Key5Entity.DataBean> data = listBeans.getData();
        // An empty or missing key list returns early and leaves every flag as it was.
        if (data == null || data.size() == 0) return;
        for (int i = 0; i < data.size(); i++) {
            switch (data.get(i).getName()) {
                case "power":
                    openTag = true;
                    break;
                case "poweroff":
                    closeTag = true;
                    break;
                case "speed":
                    windAddTag = true;
                    break;
                case "windspeedreduction":
                    windReduceTag = true;
                    break;
                case "timer":
                    timeTag = true;
                    break;
                case "auto":
                    autoTag = true;
                    break;
                case "atomize":
                    atomizeTag = true;
                    break;
                case "sterilize":
                    sterilizeTag = true;
                    break;
                case "childlock":
                    childlockTag = true;
                    break;
                case "sleep":
                    sleepTag = true;
                    break;
                case "anion":
                    anionTag = true;
                    break;
            }
        }
    }

    /**
     * 删除子设备
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        // The request uses the device type from devicesBean, and on a flag of 1 the success code
        // makes callBackUiThread toast and close the activity after a delay.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", devicesBean.getId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", devicesBean.getDeviceType());
        param.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    message.obj = entty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void showLearn() {
        // Reloaded on each entry to learn mode; showLearnInstruction starts this instance on the
        // background of the key to learn next.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        // The function button becomes a save text, which onFunction treats as leaving learn mode.
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        fanTopLl.setVisibility(View.VISIBLE);
        learningLl.setVisibility(View.VISIBLE);
        // Every key button is enabled and fully opaque in learn mode, so even keys not yet learned
        // can be tapped to learn them.
        setLearnAlph();
        showLearnInstruction();
    }

    private void showLearnInstruction() {
        // Keys are prompted in a fixed order: open, close, wind up, wind down, child lock, auto,
        // timer, atomize, sleep, anion, sterilize. For example, with power and poweroff learned
        // but speed not, the prompt reads the wind-up label and windAddBg pulses.
        if (!openTag) {
            // Each branch clears every pulse first, so only one key background animates at a time.
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.open);
            openFanBg.startAnimation(mAlphaAnimation);
        } else if (!closeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(getString(R.string.close));
            closeFanBg.startAnimation(mAlphaAnimation);
        } else if (!windAddTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("风速+");
            windAddBg.startAnimation(mAlphaAnimation);
        } else if (!windReduceTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("风速-");
            windReduceBg.startAnimation(mAlphaAnimation);
        } else if (!childlockTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("童锁");
            childlockBg.startAnimation(mAlphaAnimation);
        } else if (!autoTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("自动");
            autoBg.startAnimation(mAlphaAnimation);
        } else if (!timeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.time);
            timingBg.startAnimation(mAlphaAnimation);
        } else if (!atomizeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("雾化");
            atomizeBg.startAnimation(mAlphaAnimation);
        } else if (!sleepTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("睡眠");
            sleepBg.startAnimation(mAlphaAnimation);
        } else if (!anionTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("负离子");
            anionBg.startAnimation(mAlphaAnimation);
        } else if (!sterilizeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("杀菌");
            sterilizeBg.startAnimation(mAlphaAnimation);
        } else {
            // When every key is learned, the prompt falls back to the open key rather than leaving
            // nothing highlighted.
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.open);
            openFanBg.startAnimation(mAlphaAnimation);
        }
    }

    private void clearAlph() {
        // Stops the pulse on all eleven key backgrounds; called before a new pulse starts and when
        // returning to control mode.
        timingBg.clearAnimation();
        atomizeBg.clearAnimation();
        anionBg.clearAnimation();
        sterilizeBg.clearAnimation();
        windAddBg.clearAnimation();
        windReduceBg.clearAnimation();
        sleepBg.clearAnimation();
        autoBg.clearAnimation();
        childlockBg.clearAnimation();
        openFanBg.clearAnimation();
        closeFanBg.clearAnimation();
    }

    private void setLearnAlph() {
        // Undoes the dimming that showControl applies, including the two wind-speed icons that
        // have no enabled state of their own.
        windAddIv.setAlpha(1.0f);
        windReduceIv.setAlpha(1.0f);
        openFan.setAlpha(1.0f);
        openFan.setEnabled(true);
        timing.setAlpha(1.0f);
        timing.setEnabled(true);
        atomize.setAlpha(1.0f);
        atomize.setEnabled(true);
        anion.setAlpha(1.0f);
        anion.setEnabled(true);
        sterilize.setAlpha(1.0f);
        sterilize.setEnabled(true);
        windAdd.setAlpha(1.0f);
        windAdd.setEnabled(true);
        windReduce.setAlpha(1.0f);
        windReduce.setEnabled(true);
        sleep.setAlpha(1.0f);
        sleep.setEnabled(true);
        auto.setAlpha(1.0f);
        auto.setEnabled(true);
        childlock.setAlpha(1.0f);
        childlock.setEnabled(true);
        closeFan.setAlpha(1.0f);
        closeFan.setEnabled(true);
    }

    private void showControl() {
        // Pulses left over from learn mode are cleared before the learning panels are hidden.
        clearAlph();
        // Restores the more icon in place of the save text that showLearn set.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        fanTopLl.setVisibility(View.GONE);
        learningLl.setVisibility(View.GONE);
        //开
        if (!openTag) {
            openFan.setAlpha(0.5f);
            openFan.setEnabled(false);
        } else {
            openFan.setAlpha(1.0f);
            openFan.setEnabled(true);
        }
        //关
        if (!closeTag) {
            closeFan.setAlpha(0.5f);
            closeFan.setEnabled(false);
        } else {
            closeFan.setAlpha(1.0f);
            closeFan.setEnabled(true);
        }
        //定时
        if (!timeTag) {
            timing.setAlpha(0.5f);
            timing.setEnabled(false);
        } else {
            timing.setAlpha(1.0f);
            timing.setEnabled(true);
        }
        //雾化
        if (!atomizeTag) {
            atomize.setAlpha(0.5f);
            atomize.setEnabled(false);
        } else {
            atomize.setAlpha(1.0f);
            atomize.setEnabled(true);
        }
        //负离子
        if (!anionTag) {
            anion.setAlpha(0.5f);
            anion.setEnabled(false);
        } else {
            anion.setAlpha(1.0f);
            anion.setEnabled(true);
        }
        //杀菌
        if (!sterilizeTag) {
            sterilize.setAlpha(0.5f);
            sterilize.setEnabled(false);
        } else {
            sterilize.setAlpha(1.0f);
            sterilize.setEnabled(true);
        }
        //风速+
        if (!windAddTag) {
            windAdd.setAlpha(0.5f);
            // The wind buttons also dim their matching icon views, which setLearnAlph later
            // restores.
            windAddIv.setAlpha(0.5f);
            windAdd.setEnabled(false);
        } else {
            windAdd.setAlpha(1.0f);
            windAddIv.setAlpha(1.0f);
            windAdd.setEnabled(true);
        }
        //风速-
        if (!windReduceTag) {
            windReduce.setAlpha(0.5f);
            windReduceIv.setAlpha(0.5f);
            windReduce.setEnabled(false);
        } else {
            windReduce.setAlpha(1.0f);
            windReduceIv.setAlpha(1.0f);
            windReduce.setEnabled(true);
        }
        //睡眠
        if (!sleepTag) {
            sleep.setAlpha(0.5f);
            sleep.setEnabled(false);
        } else {
            sleep.setAlpha(1.0f);
            sleep.setEnabled(true);
        }
        //自动
        if (!autoTag) {
            auto.setAlpha(0.5f);
            auto.setEnabled(false);
        } else {
            auto.setAlpha(1.0f);
            auto.setEnabled(true);
        }
        //童锁
        if (!childlockTag) {
            childlock.setAlpha(0.5f);
            childlock.setEnabled(false);
        } else {
            childlock.setAlpha(1.0f);
            childlock.setEnabled(true);
        }
    }

    /**
     * 添加红外码库
     *
     * @param oldRemoteName
     * @param remoteName
     */
    private void infraredHistoryAdd(final String oldRemoteName, final String remoteName) {
        // The request carries the device id and the name entered in the save dialog; on a flag of
        // 1 code 85 shows a saved toast, while another flag or a network failure shows the message
        // through code 86.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceId", devicesBean.getId());
        param.put("name", oldRemoteName);
        netWorkUtil.requestPostByAsynewApi("infrared/history/add?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(85);
                    // The saved name is attached to the success message, though callBackUiThread
                    // shows a fixed toast for this code.
                    message.obj = oldRemoteName;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(86);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(86);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
}
