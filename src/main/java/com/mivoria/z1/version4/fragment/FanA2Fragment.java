/*
 * Remote-control screen for one infrared device of type "003". Each button either sends a local
 * message through NettyManager or asks the server to send a named operation, and the blade image
 * turns or stops to match the power state the device reports. A learning mode instead sends each
 * button to LearnGuideA2Activity and makes the next unlearned key blink. Network callbacks and
 * EventBus events are turned into Handler messages, and callBackUiThread applies them to the views
 * on the main thread. devicesBean must be set before onCreateView, because initView takes ziId and
 * the title from it and almost every request uses them.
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
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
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
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 风扇
 */
public class FanA2Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up every other view from it.
     */
    private View fragView;
    /**
     * 开机
     */
    private TextView openFan;
    /**
     * Each button has a background view like this one, and in learning mode it blinks with
     * mAlphaAnimation to mark the next key to learn.
     */
    private TextView openFanBg;
    /**
     * 关机
     */
    private TextView closeFan;
    private TextView closeFanBg;
    /**
     * 定时
     */
    private TextView timing;
    private TextView timingBg;
    /**
     * 档位加
     */
    private TextView windSpeed;
    private TextView windSpeedBg;
    /**
     * 档位减
     */
    private TextView windReduce;
    private TextView windReduceBg;
    /**
     * 摇头
     */
    private TextView shakeHead;
    private TextView shakeheadbg;
    /**
     * 风类型
     */
    private TextView windType;
    private TextView windTypeBg;
    /**
     * 标题
     */
    private TitleView mTitleView;
    /**
     * 头部学习指引
     */
    private LinearLayout fanTopLl;
    /**
     * 学习中
     */
    private LinearLayout learningLl;
    /**
     * 学习指引
     */
    private TextView learnInstruction;
    /**
     * Loaded again on every showLearn call and null before the first one, so showLearnInstruction
     * only works after showLearn has run.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * 旋转动画
     */
    private RotateAnimation rotateAnimation;
    /**
     * 是否处于学习模式
     */
    private boolean isLearn = false;
    /**
     * 各按键学习完成状态
     */
    private boolean openTag = false, closeTag = false, shakeTag = false, windTag = false, windReduceTag = false, timeTag = false, windTypeTag = false;
    /**
     * Shown when a LocalControlEvent carries "1" and hidden for any other value.
     */
    private ImageView localControlIv;
    /**
     * Icons dimmed and restored together with the speed-up and speed-down buttons, so their look
     * follows the button's learned state.
     */
    private ImageView windAddIv, winReduceIv;
    /**
     * True while the code-library download runs. It blocks the title back and function buttons,
     * and it is cleared when the progress message reaches 1.0.
     */
    private boolean isLoading = false;
    /**
     * Built in onCreate. Every network callback and event handler posts to it, so it must exist
     * before any request is made.
     */
    private UIHandle mHandler;
    /**
     * Created by initLoadDialog when a download finishes. It is dismissed once the learned-key
     * query succeeds or fails.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Device this screen controls. Its id, model, rid and cancel flag feed the requests, and its
     * name is updated after a successful rename.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Cleared the first time a download completes, so the save-to-library dialog opens at most
     * once for each fragment instance.
     */
    private boolean isShow = true;
    /**
     * 开机学习状态
     */
    private ImageView openFanMark;
    /**
     * 关机学习状态
     */
    private ImageView closeFanMark;
    /**
     * 定时状态
     */
    private ImageView timingMark;
    /**
     * 风速状态
     */
    private ImageView windSpeedMark;
    private boolean isOpenLearn = false;
    private boolean isCloselearn = false;
    private ImageView shakeHeadMark;
    /**
     * 摇头状态
     */
    private boolean isShakeLearn = false;
    private boolean isSpeedLearn = false;
    /**
     * 风类型状态
     */
    private ImageView windTypeMark;
    private boolean isTypeLearn = false;
    private boolean isTimelearn = false;
    /**
     * 是否展示学习指引
     */
    private boolean isShowLearnGuide = false;
    private LinearLayout fanContinueLearnLl;
    /**
     * Device brand from devicesBean. It is used as the title, with a string resource in its place
     * when empty, and as the default name in the save dialog.
     */
    private String fanName;
    /**
     * Copied from devicesBean in initView. It is sent with most requests and also builds the
     * SharedPreferences key ziId + "003" that decides whether the learning guide overlay appears.
     */
    private String ziId;
    /**
     * Set as a whole percentage from 0 to 100 by the download-progress message.
     */
    private HorizontalProgressBarWithNumber mProgressBar;
    private TextView progressTv;
    private TextView tv_cancel_load, loadBackTv;
    /**
     * progressRl is the download-progress panel, shown while isLoading. rl_learn_guide is the
     * guide overlay that a tap dismisses.
     */
    private RelativeLayout progressRl, rl_learn_guide;
    private ImageView fanIv;
    /**
     * Turns with rotateAnimation while the device reports power on, and its animation is cleared
     * on power off.
     */
    private ImageView fanBladeIv;
    /**
     * Shown in place of both fanIv and fanBladeIv when AppIdUtil.isBaseZhiKong() is true, which
     * leaves the blade animation with nothing visible.
     */
    private ImageView fan1006Iv;
    /**
     * 为1就弹窗
     */
    private String cancelFlag;
    /**
     * Set at the start of initView. setUserVisibleHint can run before the view exists, so
     * showLoadDiaolog checks this flag and does nothing until the views are built.
     */
    private boolean isInit = false;

    /**
     * devicesBean is kept in a field, not in the arguments, and in the saved state across
     * recreation. Nearly every method reads it, so the fragment must be built here. The caller must still set arguments holding loadStatus and
     * loadErrorType for initView.
     */
    public static FanA2Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        FanA2Fragment fanFragment = new FanA2Fragment();
        fanFragment.devicesBean = devicesBean;
        return fanFragment;
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. The raw JSON goes to the
     * handler, and callBackUiThread parses it and acts only when its deviceType is "003", so
     * events for other devices change nothing.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Passes the raw flag string on, and callBackUiThread shows the local-control icon only when
     * the string equals "1".
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    public void onEventMainThread(LearnWhatEvent event) {

    }

    /**
     * Download-progress events are filtered by device type here rather than in the handler. Only
     * payloads whose deviceType is "003" reach the handler, as message 127, the progress case.
     */
    public void onEventMainThread(LoadEvent event) {
        String msg = event.getMsg();
        NettyEntity nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        String deviceType = nettyEntity.getDeviceType();
        if (deviceType.equals("003")) {
            Log.e("nettyUtilFan", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    /**
     * When the system recreates the fragment it uses the no-argument constructor, so devicesBean
     * is null. It is then rebuilt from the JSON that onSaveInstanceState stored under
     * "devicesBean".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here is paired with unregister in onDestroy, so events reach this instance
        // for its whole lifetime, also while its view is torn down.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. initView must run before initListener, because the listeners
        // are attached to the views that initView finds.
        fragView = View.inflate(getActivity(), R.layout.activity_fan_a2, null);
        initView(fragView);
        initListener();
        return fragView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager calls this when the page is shown or hidden, which lets the reload prompt appear
        // each time the page becomes visible.
        showLoadDiaolog(getUserVisibleHint());
    }

    /**
     * Prompts only when the page is visible, the views are built and the device's cancel flag is
     * "1". Button 0 closes the activity and button 1 downloads the library again.
     */
    private void showLoadDiaolog(boolean userVisibleHint) {
        if (userVisibleHint && isInit) {
            // Concatenating with "" gives a string whatever type the getter returns. For example,
            // a cancel flag of 1 becomes "1" and opens the dialog.
            cancelFlag = devicesBean.getCancelFlag() + "";
            if (cancelFlag.equals("1")) {
                // Posted before the dialog opens, so listeners see the same true value that the
                // loading and learning paths post.
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int i) {
                        switch (i) {
                            case 0:
                                getActivity().finish();
                                break;
                            case 1:
                                reloadInfrared("003");
                                break;
                        }
                    }
                });
                confirmDialog.setContent(R.string.Data_not_downloaded_reloaded);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                // The dialog can't be dismissed by the back key, so the user must pick cancel,
                // which leaves, or sure, which reloads.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the blade state on every resume, so a power change made elsewhere shows when
        // the user returns.
        queryDeviceLastInfo(devicesBean.getId(), "003");
        // In learning mode the learned keys are fetched again, so a key just learned in
        // LearnGuideA2Activity stops blinking and the next one is marked.
        if (isLearn) {
            selectConnDevicePushkey();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as JSON so that onCreate can rebuild the bean after the process or fragment is
        // recreated.
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询设备上一次的状态
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", deviceId);
        reqMaps.put("deviceType", deviceType);
        reqMaps.put("deviceModel", devicesBean.getDeviceModel());
        // ziId is only set in initView, and onResume, the only caller, runs after onCreateView, so
        // the value is filled in by then.
        reqMaps.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = deviceStateEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = deviceStateEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    private void initView(View view) {
        // Set first so that the showLoadDiaolog call at the end of this method can act.
        isInit = true;
        fanName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        //如果为加载状态，通过eventbus发送加载状态
        isLoading = getArguments().get("loadStatus").toString().equals("1") && getUserVisibleHint() && getArguments().get("loadErrorType").toString().equals("003");
        if (isLoading) {
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        }
        localControlIv = view.findViewById(R.id.iv_local_control);
        windAddIv = view.findViewById(R.id.iv_wind_add);
        winReduceIv = view.findViewById(R.id.iv_wind_reduce);
        progressRl = view.findViewById(R.id.rl_progress_top);
        rl_learn_guide = view.findViewById(R.id.rl_learn_guide);
        loadBackTv = view.findViewById(R.id.tv_load_back);
        tv_cancel_load = view.findViewById(R.id.tv_cancel_load);
        openFan = view.findViewById(R.id.tv_fan_open);
        openFanBg = view.findViewById(R.id.tv_fan_open_bg);
        closeFan = view.findViewById(R.id.tv_fan_close);
        closeFanBg = view.findViewById(R.id.tv_fan_close_bg);
        timing = view.findViewById(R.id.tv_timing);
        timingBg = view.findViewById(R.id.tv_timing_bg);
        windSpeed = view.findViewById(R.id.tv_wind_speed);
        windSpeedBg = view.findViewById(R.id.tv_wind_speed_bg);
        windReduce = view.findViewById(R.id.tv_tv_windreduce);
        windReduceBg = view.findViewById(R.id.tv_tv_windreduce_bg);
        shakeHead = view.findViewById(R.id.tv_shake_head);
        shakeheadbg = view.findViewById(R.id.tv_shake_head_bg);
        windType = view.findViewById(R.id.tv_wind_type);
        windTypeBg = view.findViewById(R.id.tv_wind_type_bg);
        fanTopLl = view.findViewById(R.id.ll_fan_top);
        learnInstruction = view.findViewById(R.id.tv_learn_instruction);
        learningLl = view.findViewById(R.id.ll_learning);
        fanBladeIv = view.findViewById(R.id.iv_fan_blade);
        fanIv = view.findViewById(R.id.iv_fan);
        fan1006Iv = view.findViewById(R.id.iv_fan1006);

        progressTv = view.findViewById(R.id.tv_progress_top);
        mProgressBar = view.findViewById(R.id.pg_horizontal_fan);

        mTitleView = view.findViewById(R.id.title_fan);
        mTitleView.clearBackGroud();
        // An empty brand falls back to the string resource title. fanName comes from
        // getDeviceBrand, so a null brand is not covered by this check.
        if (!fanName.isEmpty()) {
            mTitleView.setHead(fanName);
        } else {
            mTitleView.setHead(R.string.fan);
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotate360_fan_anim);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                // The back button does nothing during a download, so the user can't leave while
                // progress messages still arrive.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    // In learning mode the function button acts as an exit. It clears isLearn
                    // before refreshing the keys, so the handler calls showControl instead of
                    // showLearn, and CanloopEvent(false) tells listeners that learning ended.
                    if (isLearn) {
                        isLearn = false;
                        selectConnDevicePushkey();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        final DeviceBottomDialog moreDialog = new DeviceBottomDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int i) {
                                switch (i) {
                                    // Index 7 opens the rename screen in DeviceOtherNameActivity
                                    // with this device's ids, and it is allowed for virtual homes.
                                    case 7:
                                        Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                        intent.putExtra("ziId", ziId);
                                        intent.putExtra("deviceType", devicesBean.getDeviceType());
                                        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                        intent.putExtra("addressId", devicesBean.getAddressId());
                                        intent.putExtra("deviceId", devicesBean.getId());
                                        startActivity(intent);
                                        break;
                                    case 5:
                                        // Indexes 5, 1, 2 and 4 are refused with a toast when
                                        // AddressNameUtil.isVirtual(ziId) holds. Indexes 7 and 3
                                        // have no such check.
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            break;
                                        }
                                        final ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int i, String name) {
                                                if (i == 1) {
                                                    // A name that is blank after trimming is ignored
                                                    // without a message. A name that passes is sent
                                                    // untrimmed, so leading or trailing spaces reach the
                                                    // server.
                                                    if (TextUtils.isEmpty(name.trim())) {
                                                        return;
                                                    }
                                                    subsetModify(name);

                                                }
                                            }
                                        });
                                        // Caps the edit box at 12 ems, and the box is prefilled
                                        // with the title as it is now.
                                        confirmNameDialog.setMaxEms(12);
                                        confirmNameDialog.setOldName(mTitleView.getHead());
                                        confirmNameDialog.setContent("修改设备名称");
                                        confirmNameDialog.setCancleBtn(R.string.cancel);
                                        confirmNameDialog.setSureBtn(R.string.sure);
                                        confirmNameDialog.setCancelable(false);
                                        confirmNameDialog.show();
                                        break;
                                    case 1:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            break;
                                        }
                                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                            @Override
                                            public void callback(int i) {
                                                switch (i) {
                                                    case 1:
                                                        // Only the sure button, index 1, deletes. Any other
                                                        // index closes the dialog and does nothing else.
                                                        deleteChildDevice("003", ziId);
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
                                    case 2:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            break;
                                        }
                                        showSavecode();
                                        break;
                                    case 4:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            break;
                                        }
                                        // Enters learning mode. The key query that follows sees
                                        // isLearn true and calls showLearn, which makes the first
                                        // unlearned key blink.
                                        isLearn = true;
                                        selectConnDevicePushkey();
                                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                                        break;
                                    case 3:

                                        // Index 3 opens the voice-declare screen tagged with this
                                        // device type, and it is allowed for virtual homes.
                                        Intent voicePushkey = new Intent(getContext(), VoiceDeclareActivity.class);
                                        voicePushkey.putExtra("tag", "003");
                                        startActivity(voicePushkey);
                                        break;
                                }
                            }
                        });
                        moreDialog.setContent("保存到码库");
                        moreDialog.setCancelable(false);
                        // Anchors the menu to the bottom of the screen and stretches it to full
                        // width, which makes it a bottom sheet.
                        Window dialogWindow = moreDialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.width = WindowManager.LayoutParams.FILL_PARENT;
                        dialogWindow.setAttributes(lp);
                        moreDialog.show();
                    }
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // During a download the progress panel shows and the key query is skipped. The query runs
        // 2 seconds after the progress message reaches 1.0.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            //查询学习的按键
            selectConnDevicePushkey();
        }
        // Runs here as well as from setUserVisibleHint, because the hint may have arrived before
        // isInit was true and been ignored.
        showLoadDiaolog(getUserVisibleHint());
        if (AppIdUtil.isBaseZhiKong()) {
            fan1006Iv.setVisibility(View.VISIBLE);
            fanIv.setVisibility(View.GONE);
            fanBladeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for a library name, prefilled with the brand. Only index 1 saves, and a blank name
     * shows a toast and sends nothing.
     */
    private void showSavecode() {
        SaveCodeDialog etNameDialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int i, String input, String remark) {
                switch (i) {
                    case 1:
                        if (TextUtils.isEmpty(input.trim())) {
                            ToastUtil.show(getContext(), "请输入码库名称");
                            return;
                        }
                        infraredHistoryAdd(input, remark);
                        break;
                }
            }
        });
        etNameDialog.setOldName(fanName);
        etNameDialog.setCancleBtn("不用了");
        etNameDialog.setSureBtn(R.string.sure);
        etNameDialog.setCancelable(false);
        etNameDialog.show();
    }

    /**
     * Asks the server to download the infrared code library again for this ziId and rid. The
     * progress itself arrives later as LoadEvent messages.
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("macId", ziId);
        reqMaps.put("deviceType", deviceType);
        reqMaps.put("rid", devicesBean.getRid());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Posted whatever flag the reply carries, and the handler only shows the progress
                // panel.
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_FAN);
                message.obj = simpleEntty;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * progressRl and rl_learn_guide get listeners too. Setting a click listener makes a view
     * clickable, so taps on these overlays are taken by them and don't reach the buttons beneath.
     */
    private void initListener() {
        openFan.setOnClickListener(this);
        closeFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        windSpeed.setOnClickListener(this);
        windReduce.setOnClickListener(this);
        shakeHead.setOnClickListener(this);
        windType.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);

    }

    /**
     * In learning mode a key press opens the learning guide for that key. Otherwise the press
     * controls the device, either locally or through the server.
     */
    @Override
    public void onClick(View v) {

        if (isLearn == true) {
            switch (v.getId()) {
                case R.id.tv_fan_open:
                    //开关
                    toLearnByNmber(1);

                    break;
                case R.id.tv_shake_head:
                    //摇头
                    toLearnByNmber(2);
                    break;
                case R.id.tv_wind_speed:
                    //风速
                    toLearnByNmber(3);
                    break;
                case R.id.tv_tv_windreduce:
                    //风速减
                    toLearnByNmber(7);
                    break;
                case R.id.tv_timing:
                    //定时
                    toLearnByNmber(4);

                    break;
                case R.id.tv_fan_close:
                    //关闭
                    toLearnByNmber(6);

                    break;
                case R.id.tv_wind_type:
                    //摆风类型
                    toLearnByNmber(5);
                    break;
                // In learning mode only the back text does more than learning. rl_learn_guide and
                // tv_cancel_load have no case here, so they do nothing until learning ends.
                case R.id.tv_load_back:
                    // Saving true under ziId + "003" makes the guide overlay show the next time
                    // the learned keys load, since the handler reads this key.
                    SharedpreferencesUtil.save(ziId + "003", true);
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        getActivity().finish();
                    } else {
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_fan_open:
                    //开关
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        String completeAiInfo = ToolsUtil.completeAiInfo("0301");
                        NettyManager.sendBleMsg2Server(completeAiInfo);
                        return;
                    }
                    // The server path names the operation instead, and subsetControl vibrates on
                    // its own.
                    subsetControl("power");

                    break;
                case R.id.tv_shake_head:
                    //摇头
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        String completeAiInfo = ToolsUtil.completeAiInfo("0302");
                        NettyManager.sendBleMsg2Server(completeAiInfo);
                        return;
                    }
                    subsetControl("oscillation");
                    break;
                case R.id.tv_wind_speed:
                    //风速
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        String completeAiInfo = ToolsUtil.completeAiInfo("0303");
                        NettyManager.sendBleMsg2Server(completeAiInfo);
                        return;
                    }
                    subsetControl("speedplus");
                    break;
                case R.id.tv_timing:
                    //定时
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        String completeAiInfo = ToolsUtil.completeAiInfo("0304");
                        NettyManager.sendBleMsg2Server(completeAiInfo);
                        return;
                    }
                    subsetControl("timer");

                    break;
                case R.id.tv_tv_windreduce:
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        String completeAiInfo = ToolsUtil.completeAiInfo("0307");
                        NettyManager.sendBleMsg2Server(completeAiInfo);
                        return;
                    }
                    subsetControl("speedreduce");
                    break;
                case R.id.tv_fan_close:
                    //关闭
                    fanBladeIv.clearAnimation();
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        String completeAiInfo = ToolsUtil.completeAiInfo("0305");
                        NettyManager.sendBleMsg2Server(completeAiInfo);
                        return;
                    }
                    subsetControl("poweroff");
                    break;
                case R.id.tv_wind_type:
                    //摆风类型
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        String completeAiInfo = ToolsUtil.completeAiInfo("0306");
                        NettyManager.sendBleMsg2Server(completeAiInfo);
                        return;
                    }
                    subsetControl("mode");
                    break;
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "003", true);
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        getActivity().finish();
                    } else {
                        getActivity().finish();
                    }
                    break;
                // Tapping the overlay hides it and stores false under ziId + "003", so it stays
                // hidden on later loads unless a download finishes again.
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "003", false);

                    break;
                case R.id.tv_cancel_load:
                    // On success the activity closes. A failure leaves the screen unchanged.
                    cancelDownload();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the learning guide with request code 1004, passing the key number and device ids. The
     * new learned state is read again in onResume, because isLearn is still true.
     */
    private void toLearnByNmber(int powerNmber) {
        Intent intent = new Intent(getContext(), LearnGuideA2Activity.class);
        intent.putExtra("learnGuide", powerNmber);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "003");
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }

    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("ziId", ziId);
        reqMaps.put("deviceType", "003");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + result);
                // The activity closes only after the server confirms the cancel, so the user stays
                // on the progress screen until then.
                getActivity().finish();
            }

            @Override
            public void onFail(String s) {

            }
        });

    }

    /**
     * handler 回调
     */
    private void callBackUiThread(Message message) {
        switch (message.what) {
            case Constans.DELETE_CHILDDEVICE_SUCCESS://删除成功
                ToastUtil.show(getContext(), "删除成功");
                // The 2-second delay leaves time to read the toast. The null check covers the
                // fragment having been detached before the delay ends.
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
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case 71://修改名称成功
                // subsetModify has already written the new name into devicesBean before posting
                // 71, so the title shows the name the server accepted.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72://修改名称失败
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case 85://保存码库成功
                ToastUtil.show(getContext(), "保存成功");
                break;

            case 86://保存码库失败
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                String localControl = (String) message.obj;
                if (localControl.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }

                break;
            case 170://控制失败
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case Constans.APP_CONTROL_SUCCESS:
                // Reacts only to payloads for device type "003". An openFlag of "1" starts the
                // blade and shows a toast, any other non-empty value stops it, and an empty or
                // missing flag leaves the blade as it was.
                NettyEntity nettyEntity1 = JSON.parseObject(message.obj.toString(), NettyEntity.class);
                if (nettyEntity1.getDeviceType().equals("003")) {
                    if (!TextUtils.isEmpty(nettyEntity1.getOpenFlag())) {
                        if (nettyEntity1.getOpenFlag().equals("1")) {
                            fanBladeIv.startAnimation(rotateAnimation);
                            ToastUtil.show(getContext(), "风扇已打开");
                        } else {
                            fanBladeIv.clearAnimation();
                        }
                    }
                }
                break;
            case 127://码库下载进度
                NettyEntity nettyEntity = JSON.parseObject(message.obj.toString(), NettyEntity.class);
                // Both counts arrive as strings and are parsed as integers. For example, countNum
                // "40" and loadNum "10" give a progress of 0.25 and a bar at 25.
                int count = Integer.parseInt(nettyEntity.getCountNum());
                int loaded = Integer.parseInt(nettyEntity.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                float progress = ((float) loaded / (float) count);
                mProgressBar.setProgress((int) (progress * 100));
                // The exact comparison holds when loadNum equals countNum, since dividing a float
                // by an equal float gives 1.0. Any smaller loaded count keeps the panel up.
                if (progress == 1.0f) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    // A loading dialog covers the screen while the learned keys load. It opens
                    // only if none is showing, so repeated completion messages don't stack
                    // dialogs.
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }
                    // The key query waits 2 seconds after the download completes, and the dialog
                    // opened above is dismissed when the query answers.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectConnDevicePushkey();
                        }
                    }, 2000);

                    // Clearing the cancel flag stops showLoadDiaolog from asking to reload on
                    // later page switches.
                    devicesBean.setCancelFlag(0);
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                    if (isShow) {
                        isShow = false;
                        showSavecode();
                    }
                }
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_FAN://重新下载码库
                progressRl.setVisibility(View.VISIBLE);
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS://已学习的按键

                // Maps each server key code to its learned flag. The flags are only ever set to
                // true here, so a key stays enabled for the rest of this fragment's life. Unknown
                // codes are skipped, and a null or empty list leaves every flag as it was.
                KeyEntity keyEntity = (KeyEntity) message.obj;
                List<KeyEntity.ObjEntity> temps = keyEntity.getObj();
                if (temps != null && temps.size() != 0) {
                    for (int i = 0; i < temps.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + temps.get(i).getPushKey());
                        String pushKey = temps.get(i).getPushKey();
                        switch (pushKey) {
                            case "01":
                                openTag = true;
                                break;
                            case "02":
                                shakeTag = true;
                                break;
                            case "03":
                                windTag = true;
                                break;
                            case "04":
                                timeTag = true;
                                break;
                            case "05":
                                closeTag = true;
                                break;
                            case "06":
                                windTypeTag = true;
                                break;
                            case "07":
                                windReduceTag = true;
                                break;
                        }
                    }
                }
                // The same answer drives both modes: learning mode makes the next unlearned key
                // blink, and normal mode dims and disables the unlearned ones.
                if (isLearn) {
                    showLearn();
                } else {
                    //正常展示界面
                    showControl();
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The overlay shows after a download completes in this session, or when the stored
                // flag under ziId + "003" is true.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "003")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS://设备上一次的状态
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) message.obj;
                String op = deviceStateEntity.getData().getOpenFlag();
                // Comparing with the literal first makes a null openFlag count as off, so the
                // blade stops.
                if ("1".equals(op)) {
                    fanBladeIv.startAnimation(rotateAnimation);
                } else {
                    fanBladeIv.clearAnimation();
                }
                break;
        }
    }

    /**
     * Replaces the field each time. The dialog is dismissed only by the key-query success or fail
     * cases.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", devicesBean.getId());
        reqMaps.put("deviceModel", devicesBean.getDeviceModel());
        reqMaps.put("deviceType", devicesBean.getDeviceType());
        reqMaps.put("ziId", ziId);
        // An empty name is left out of the request, and the other fields are sent unchanged.
        if (!TextUtils.isEmpty(deviceName)) {
            reqMaps.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", reqMaps, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    // The name is written into devicesBean in the network callback, before message
                    // 71 is posted, because the handler reads the title back from the bean.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(71);
                    message.obj = baseVersion5Entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(72);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The ziId parameter shadows the field, and the device type in the request comes from
     * devicesBean, not from the deviceType argument.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", devicesBean.getId());
        reqMaps.put("deviceModel", devicesBean.getDeviceModel());
        reqMaps.put("deviceType", devicesBean.getDeviceType());
        reqMaps.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", reqMaps, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);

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
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Switches the screen into learning mode. The title function changes to its text state and the
     * top and learning bars show. Every key is re-enabled at full opacity so an unlearned key can
     * be tapped to learn it, and the next target is marked.
     */
    private void showLearn() {
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        fanTopLl.setVisibility(View.VISIBLE);
        learningLl.setVisibility(View.VISIBLE);
        setLearnAlph();
        showLearnInstruction();
    }


    /**
     * 展示学习说明
     */
    private void showLearnInstruction() {
        /**没学必选开关*/
        if (!openTag) {
            // Every branch clears all the blinking first, so only one background blinks at a time.
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.open);
            openFanBg.startAnimation(mAlphaAnimation);
        } else if (!closeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(getString(R.string.close));
            closeFanBg.startAnimation(mAlphaAnimation);
        } else if (!shakeTag) {
            /**没学必选摇头*/
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.shake_head);
            shakeheadbg.startAnimation(mAlphaAnimation);
        } else if (!windTag) {
            /**没学必选风速加*/
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.wind_speed_add);
            windSpeedBg.startAnimation(mAlphaAnimation);

        } else if (!windReduceTag) {
            /**没学必选风速减*/
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.wind_speed_reduce);
            windReduceBg.startAnimation(mAlphaAnimation);

        } else if (!windTypeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.wind_type);
            windTypeBg.startAnimation(mAlphaAnimation);

        } else if (!timeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.time);
            timingBg.startAnimation(mAlphaAnimation);


        } else {

            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.open);
            openFanBg.startAnimation(mAlphaAnimation);

        }
    }


    /**
     * 清除闪动
     */
    private void clearAlph() {
        closeFanBg.clearAnimation();
        shakeheadbg.clearAnimation();
        openFanBg.clearAnimation();
        windSpeedBg.clearAnimation();
        windReduceBg.clearAnimation();
        timingBg.clearAnimation();
        windTypeBg.clearAnimation();
    }

    /**
     * 显示学习标记
     */
    private void learnShowMark() {

        if (isCloselearn) {
            closeFanMark.setVisibility(View.VISIBLE);
        }
        if (isOpenLearn) {
            openFanMark.setVisibility(View.VISIBLE);
        }
        if (isShakeLearn) {
            shakeHeadMark.setVisibility(View.VISIBLE);
        }
        if (isTypeLearn) {
            windTypeMark.setVisibility(View.VISIBLE);
        }
        if (isTimelearn) {
            timingMark.setVisibility(View.VISIBLE);
        }
        if (isSpeedLearn) {
            windSpeedMark.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置学习透明度
     */
    private void setLearnAlph() {
        windSpeed.setAlpha(1.0f);
        windAddIv.setAlpha(1.0f);
        windSpeed.setEnabled(true);
        windReduce.setAlpha(1.0f);
        winReduceIv.setAlpha(1.0f);
        windReduce.setEnabled(true);
        shakeHead.setAlpha(1.0f);
        shakeHead.setEnabled(true);
        openFan.setAlpha(1.0f);
        openFan.setEnabled(true);
        windType.setAlpha(1.0f);
        windType.setEnabled(true);
        timing.setAlpha(1.0f);
        timing.setEnabled(true);
        closeFan.setAlpha(1.0f);
        closeFan.setEnabled(true);
    }

    /**
     * 显示控制界面，未学习的按键置灰
     */
    private void showControl() {
        clearAlph();
        // Puts back the more icon that showLearn swapped out and hides the text function, so the
        // title button opens the bottom menu again.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        fanTopLl.setVisibility(View.GONE);
        learningLl.setVisibility(View.GONE);
        if (!windTag) {
            windSpeed.setAlpha(0.5f);
            windAddIv.setAlpha(0.5f);
            windSpeed.setEnabled(false);
        } else {
            windSpeed.setAlpha(1.0f);
            windAddIv.setAlpha(1.0f);
            windSpeed.setEnabled(true);
        }
        if (!windReduceTag) {
            windReduce.setAlpha(0.5f);
            winReduceIv.setAlpha(0.5f);
            windReduce.setEnabled(false);
        } else {
            windReduce.setAlpha(1.0f);
            winReduceIv.setAlpha(1.0f);
            windReduce.setEnabled(true);
        }
        if (!shakeTag) {
            shakeHead.setAlpha(0.5f);
            shakeHead.setEnabled(false);
        } else {
            shakeHead.setAlpha(1.0f);
            shakeHead.setEnabled(true);
        }
        if (!openTag) {
            openFan.setAlpha(0.5f);
            openFan.setEnabled(false);
        } else {
            openFan.setAlpha(1.0f);
            openFan.setEnabled(true);
        }

        if (!closeTag) {
            closeFan.setAlpha(0.5f);
            closeFan.setEnabled(false);
        } else {
            closeFan.setAlpha(1.0f);
            closeFan.setEnabled(true);
        }

        if (!timeTag) {
            timing.setAlpha(0.5f);
            timing.setEnabled(false);
        } else {
            timing.setAlpha(1.0f);
            timing.setEnabled(true);
        }

        if (!windTypeTag) {
            windType.setAlpha(0.5f);
            windType.setEnabled(false);
        } else {
            windType.setAlpha(1.0f);
            windType.setEnabled(true);
        }
    }

    private void clearMark() {
        openFanMark.setVisibility(View.GONE);
        closeFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);

    }

    /**
     * 查询已学习的按键
     */
    private void selectConnDevicePushkey() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("deviceType", "003");
        reqMaps.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConnDevicePushkey", "ShareDeviceActivity onSuccess()" + result);
                KeyEntity keyEntity = JSON.parseObject(result, KeyEntity.class);
                if (1 == keyEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                    message.obj = keyEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                    message.obj = keyEntity.getMsg();
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Sends a named operation to the server for this device. A successful reply with flag 1 posts
     * nothing, so the blade changes only through APP_CONTROL_SUCCESS or the last-status query. A
     * flag other than 1 and a network failure both post 170, which shows the message.
     */
    private void subsetControl(String operation) {
        //正常调用接口
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", devicesBean.getId());
        reqMaps.put("deviceModel", devicesBean.getDeviceModel());
        reqMaps.put("deviceType", "003");
        reqMaps.put("ziId", ziId);
        reqMaps.put("oper", operation);
        netWorkUtil.requestPostByAsyBody("subset/control?", reqMaps, "{}", new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(170);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 保存到码库
     */
    private void infraredHistoryAdd(final String name, String remark) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", devicesBean.getId());
        reqMaps.put("name", name);
        netWorkUtil.requestPostByAsynewApi("infrared/history/add?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(85);
                    message.obj = name;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(86);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(86);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });

    }


    /**
     * Created in onCreate on the main thread, so it uses the main Looper, and every message it
     * handles runs on the UI thread.
     */
    private static class UIHandle extends Handler {
        /**
         * Holds the fragment only through a weak reference, so messages waiting in the queue don't
         * keep a destroyed fragment reachable through this handler.
         */
        WeakReference<FanA2Fragment> weakReference;

        public UIHandle(FanA2Fragment fanFragment) {
            weakReference = new WeakReference<>(fanFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While the fragment is added, every message goes to callBackUiThread, and what values
            // without a case fall through the switch.
            FanA2Fragment fragment = weakReference.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }
}
