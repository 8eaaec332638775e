/*
 * Controls an infrared fan sub-device through six buttons (open, close, shake head, wind speed,
 * timing, wind type) and offers a learn mode that teaches those buttons. Network callbacks and
 * EventBus events never touch views directly: each one posts a Message to mHandler, and
 * callBackUiThread switches on the same codes to update the screen. The isLearn flag decides what
 * a button click does and whether the key-list reply draws the learn or the control layout. While
 * infrared data is still downloading, isLoading shows a progress panel and blocks the title bar
 * until the reported count reaches the total.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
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
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.devicea2.LearnGuideA2Activity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Needs intent extras "id", "fanStateTag", "fanName" and "ziId", because each one is read with
 * toString(). "cancelFlag" and "rid" are optional.
 */
public class FanA2Activity extends BaseActivity {

    private TitleView mTitleView;
    private ImageView openFanMark;
    private TextView openFan, openFanBg, closeFanBg, loadBackTv, progressTv, tv_cancel_load;
    private TextView closeFan, timing, timingBg, windSpeed, windSpeedBg, shakeHead, shakeheadbg, windType, windTypeBg;

    private LinearLayout fanContinueLearnLl, fanTopLl, learningLl;
    private RelativeLayout progressRl, rl_learn_guide;
    /**
     * The six *Tag flags record which keys the server reports as taught. They are only ever set to
     * true here, so repeated key fetches add to them and never clear them. isLoading is true while
     * infrared data is still downloading.
     */
    private boolean isLearn = false, openTag = false, closeTag = false, shakeTag = false, windTag = false, timeTag = false, windTypeTag = false, isLoading = false;
    private ImageView closeFanMark;
    /**
     * ziId is the sub-device id sent with every request. The preference key ziId + "003" stores
     * whether the learn guide overlay should be shown.
     */
    private String fanStateTag, fanName, cancelFlag, userId, ziId;
    private HorizontalProgressBarWithNumber mProgressBar;

    private static final int MSG_PROGRESS_UPDATE = 0x110;
    private ImageView fanBladeIv, shakeHeadMark, windTypeMark, windSpeedMark, timingMark, localControlIv;
    private RotateAnimation rotateAnimation;
    /**
     * These flags are set from learn feedback ("1" to "6") and drive the learned-key marks in
     * learn mode. They differ from the *Tag flags, which come from the server's key list.
     */
    private boolean isOpenLearn = false, isCloselearn = false, isShakeLearn = false, isSpeedLearn = false, isTypeLearn = false, isTimelearn = false;
    private TextView learnInstruction, learnComplete;
    private String deviceIp = "";
    /**
     * Set when a download completes, so the next key-list reply shows the learn guide overlay even
     * if the stored preference is false.
     */
    private boolean isShowLearnGuide = false;
    private AlphaAnimation mAlphaAnimation;
    /**
     * Created when a download finishes and dismissed once the key-list reply arrives, covering the
     * 2 s wait between the two.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 退出时结束loading的业务
     * 1. 发送关闭加载的EventBus事件
     * 2. 关闭该activity
     */
    @Override
    public void onBackPressed() {
        // System back always finishes, even while loading, unlike the title bar back button. It
        // first posts EventCloseEntity when a download is in progress.
        if (isLoading) {
            EventBus.getDefault().post(new EventCloseEntity("关闭"));
            finish();
        } else {
            finish();
        }
    }

    /**
     * 设备app控制
     *
     * @param msgEvent
     */
    public void onEventMainThread(AppControlEvent msgEvent) {
        // EventBus calls onEventMainThread handlers on the main thread. This one forwards the raw
        // JSON string for callBackUiThread to parse under APP_CONTROL_SUCCESS.
        String str = msgEvent.getMsg();
        Log.e("nettyUtil", msgEvent.getMsg());
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = str;
        mHandler.sendMessage(message);
    }

    public void onEventMainThread(LocalControlEvent msgEvent) {
        // Forwards "1" or another value, which callBackUiThread uses to show or hide the
        // local-control icon.
        String str = msgEvent.getMsg();
        Log.e("nettyUtil", msgEvent.getMsg());
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = str;
        mHandler.sendMessage(message);
    }

    /**
     * 下载进度
     *
     * @param msgEvent
     */
    public void onEventMainThread(LoadEvent msgEvent) {
        String str = msgEvent.getMsg();
        Log.e("nettyUtil", msgEvent.getMsg());
        Message message = new Message();
        // The literal 127 must match the "case 127" branch in callBackUiThread, which parses
        // countNum and loadNum from this JSON.
        message.what = 127;
        message.obj = str;
        mHandler.sendMessage(message);
    }

    /**
     * 学习反馈
     *
     * @param msgEvent
     */
    public void onEventMainThread(LearnWhatEvent msgEvent) {
        // The string is a learn result from "1" to "6", matching the learnGuide numbers that
        // onClick passes to LearnGuideA2Activity.
        String str = msgEvent.getMsg();
        Log.e("nettyUtil", msgEvent.getMsg());
        Message message = new Message();
        message.what = Constans.FAN_LEARN_WHAT;
        message.obj = str;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_a2);
        // initListener must run after initView, because it dereferences the views that initView
        // looks up.
        initView();
        initListener();
    }

    /**
     * 查询设备最新状态
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from LearnGuideA2Activity, so the fan blade
        // animation reflects the latest open state. The mark block below redraws any keys learned
        // while the guide screen was open.
        queryDeviceLastInfo(getIntent().getExtras().get("id").toString(), "003");
        //学习模式下显示已学习的标记
        if (isLearn) {
            if (isCloselearn == true) {
                closeFanMark.setVisibility(View.VISIBLE);
            }
            if (isOpenLearn == true) {
                openFanMark.setVisibility(View.VISIBLE);
            }
            if (isShakeLearn == true) {
                shakeHeadMark.setVisibility(View.VISIBLE);
            }
            if (isTypeLearn == true) {
                windTypeMark.setVisibility(View.VISIBLE);
            }
            if (isTimelearn == true) {
                timingMark.setVisibility(View.VISIBLE);
            }
            if (isSpeedLearn == true) {
                windSpeedMark.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 界面组件初始化
     */
    private void initView() {
        // toString() on these extras throws if one is absent, so callers must always supply them.
        fanStateTag = getIntent().getExtras().get("fanStateTag").toString();
        fanName = getIntent().getExtras().get("fanName").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        // A fanStateTag of "1" means the infrared data is already on the device. Any other value
        // means a download is still in progress, and the progress panel is shown.
        if (fanStateTag.equals("1")) {
            isLoading = false;
        } else {
            isLoading = true;
        }
        localControlIv = findViewById(R.id.iv_local_control);
        openFanMark = findViewById(R.id.tv_fan_open_mark);
        closeFanMark = findViewById(R.id.tv_fan_close_mark);
        timingMark = findViewById(R.id.tv_timing_mark);
        windSpeedMark = findViewById(R.id.tv_wind_speed_mark);
        shakeHeadMark = findViewById(R.id.tv_shake_head_mark);
        windTypeMark = findViewById(R.id.tv_wind_type_mark);
        progressRl = findViewById(R.id.rl_progress_top);
        rl_learn_guide = findViewById(R.id.rl_learn_guide);
        loadBackTv = findViewById(R.id.tv_load_back);
        tv_cancel_load = findViewById(R.id.tv_cancel_load);
        openFan = findViewById(R.id.tv_fan_open);
        openFanBg = findViewById(R.id.tv_fan_open_bg);
        closeFan = findViewById(R.id.tv_fan_close);
        closeFanBg = findViewById(R.id.tv_fan_close_bg);
        timing = findViewById(R.id.tv_timing);
        timingBg = findViewById(R.id.tv_timing_bg);
        windSpeed = findViewById(R.id.tv_wind_speed);
        windSpeedBg = findViewById(R.id.tv_wind_speed_bg);
        shakeHead = findViewById(R.id.tv_shake_head);
        shakeheadbg = findViewById(R.id.tv_shake_head_bg);
        windType = findViewById(R.id.tv_wind_type);
        windTypeBg = findViewById(R.id.tv_wind_type_bg);
        fanTopLl = findViewById(R.id.ll_fan_top);
        learningLl = findViewById(R.id.ll_learning);
        fanBladeIv = findViewById(R.id.iv_fan_blade);
        progressTv = findViewById(R.id.tv_progress_top);
        mProgressBar = findViewById(R.id.pg_horizontal_fan);
        mTitleView = findViewById(R.id.title_fan);
        mTitleView.clearBackGroud();
        if (fanName != null) {
            mTitleView.setHead(fanName);
        } else {
            mTitleView.setHead(R.string.fan);
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_fan_anim);
        // Both title actions are ignored while isLoading is true, so the user cannot leave or open
        // menus mid-download through the title bar.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                if (isLoading == false) {
                    finish();
                }
            }

            @Override
            public void onFunction() {
                if (isLoading == false) {
                    // Pressing the function button in learn mode leaves learn mode. The refetched
                    // key list then calls showControl, because isLearn is already false when the
                    // reply arrives.
                    if (isLearn) {
                        isLearn = false;
                        selectConnDevicePushkey();
                    } else {
                        DeviceBottomDialog deviceDialog = new DeviceBottomDialog(FanA2Activity.this, new Callback() {

                            @Override
                            public void callback(int position) {
                                // Position 4 enters learn mode, 1 asks for confirmation and then
                                // deletes the sub-device, and 3 opens the voice page. Other
                                // positions do nothing.
                                switch (position) {
                                    case 4:
                                        // isLearn must be set before the fetch, because
                                        // callBackUiThread reads it when the reply arrives to pick
                                        // showLearn over showControl.
                                        isLearn = true;
                                        selectConnDevicePushkey();
                                        break;

                                    case 1:
                                        ConfirmDialog dialog = new ConfirmDialog(FanA2Activity.this, new Callback() {

                                            @Override
                                            public void callback(int position) {
                                                // Only the confirm button, position 1, deletes.
                                                // Cancel falls through to default.
                                                switch (position) {
                                                    case 1:
                                                        deleteChildDevice("003", ziId);
                                                        break;
                                                    default:
                                                        break;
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
                                        Intent intent = new Intent(FanA2Activity.this,
                                                VoiceDeclareActivity.class);
                                        intent.putExtra("tag", "003");
                                        startActivity(intent);
                                        break;
                                }
                            }
                        });
                        deviceDialog.setContent();
                        deviceDialog.setCancelable(false);// 点击dialog以外的地方dialog不会消失
                        // Anchors the dialog to the bottom edge at full screen width, giving a
                        // bottom-sheet look.
                        Window window = deviceDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);//设置dialog位置
                        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参值
                        p.width = ViewGroup.LayoutParams.MATCH_PARENT;   //宽度充满全屏
                        window.setAttributes(p);     //设置生效
                        deviceDialog.show();
                    }

                }

            }

            @Override
            public void onFunctionText() {
            }
        });


        // When not loading, the key list is fetched at once to enable or dim the buttons. When
        // loading, that fetch is delayed until the progress reaches 100%.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            selectConnDevicePushkey();
        }
        if (getIntent().getExtras().get("cancelFlag") != null) {
            cancelFlag = getIntent().getExtras().get("cancelFlag").toString();
            // A cancelFlag of "1" means earlier data was not downloaded. Cancel (position 0)
            // closes the screen and confirm (position 1) requests the download again.
            if (cancelFlag.equals("1")) {
                ConfirmDialog dialog = new ConfirmDialog(FanA2Activity.this, new Callback() {

                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 0:
                                finish();
                                break;

                            case 1:
                                reloadInfrared("003");
                                break;
                        }
                    }
                });
                dialog.setContent(R.string.Data_not_downloaded_reloaded);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        // Opens the Netty link for this sub-device. Local-control sends and LocalControlEvent
        // updates depend on it.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    /**
     * 注销动作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Netty context is closed only when local control was in use, mirroring the branch
        // onClick uses to send commands.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    private void initListener() {
        openFan.setOnClickListener(this);
        closeFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        windSpeed.setOnClickListener(this);
        shakeHead.setOnClickListener(this);
        windType.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // In learn mode each button starts LearnGuideA2Activity with request code 1004 and a guide
        // number: open 1, shake 2, speed 3, timing 4, wind type 5, close 6. Learn feedback later
        // uses the same numbers.
        if (isLearn) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_fan_open:
                    intent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    intent.putExtra("learnGuide", 1);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    // The remaining extras identify the device for the guide screen. They are the
                    // same for every button.
                    intent.putExtra("deviceModel", "0");
                    startActivityForResult(intent, 1004);
                    break;

                case R.id.tv_fan_close:
                    intent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    intent.putExtra("learnGuide", 6);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent.putExtra("deviceModel", "0");
                    startActivityForResult(intent, 1004);
                    break;


                case R.id.tv_shake_head:
                    intent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    intent.putExtra("learnGuide", 2);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent.putExtra("deviceModel", "0");
                    startActivityForResult(intent, 1004);
                    break;

                case R.id.tv_wind_speed:
                    intent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    intent.putExtra("learnGuide", 3);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent.putExtra("deviceModel", "0");
                    startActivityForResult(intent, 1004);
                    break;

                case R.id.tv_timing:
                    intent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    intent.putExtra("learnGuide", 4);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent.putExtra("deviceModel", "0");
                    startActivityForResult(intent, 1004);
                    break;

                case R.id.tv_wind_type:
                    intent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    intent.putExtra("learnGuide", 5);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent.putExtra("deviceModel", "0");
                    startActivityForResult(intent, 1004);
                    break;

                case R.id.tv_load_back:
                    // Storing true means the learn guide overlay appears on the next key-list
                    // reply for this sub-device, even on a later visit.
                    SharedpreferencesUtil.save(ziId + "003", true);
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        finish();
                    } else {
                        finish();
                    }
                    break;

                // In learn mode, taps on the guide overlay, cancel-download and the progress panel
                // are ignored.
                default:

            }

        } else {
            switch (v.getId()) {
                // In control mode each command goes straight over Netty when local control is on,
                // otherwise through the HTTP control request. The last two digits of each code
                // match the push key that enables the same button, for example "0301" and "01" for
                // open.
                case R.id.tv_fan_open:
                    if (Constans.isLocalControl) {
                        String msg = "0301";
                        // completeAiInfo adds the framing needed around the bare code before
                        // NettyManager sends it.
                        String sendMsg = ToolsUtil.completeAiInfo(msg);
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0301");
                    }
                    break;

                case R.id.tv_fan_close:
                    // Close stops the blade animation right away. Open waits for an
                    // APP_CONTROL_SUCCESS or status reply before starting it.
                    fanBladeIv.clearAnimation();
                    if (Constans.isLocalControl) {
                        String msg = "0305";
                        String sendMsg = ToolsUtil.completeAiInfo(msg);
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0305");
                    }
                    break;

                case R.id.tv_shake_head:
                    if (Constans.isLocalControl) {
                        String msg = "0302";
                        String sendMsg = ToolsUtil.completeAiInfo(msg);
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0302");
                    }
                    break;

                case R.id.tv_wind_speed:
                    if (Constans.isLocalControl) {
                        String msg = "0303";
                        String sendMsg = ToolsUtil.completeAiInfo(msg);
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0303");
                    }
                    break;

                case R.id.tv_timing:
                    if (Constans.isLocalControl) {
                        String msg = "0304";
                        String sendMsg = ToolsUtil.completeAiInfo(msg);
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0304");
                    }
                    break;

                case R.id.tv_wind_type:
                    if (Constans.isLocalControl) {
                        String msg = "0306";
                        String sendMsg = ToolsUtil.completeAiInfo(msg);
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0306");
                    }
                    break;

                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "003", true);
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        finish();
                    } else {
                        finish();
                    }
                    break;

                case R.id.rl_learn_guide:
                    // Tapping the overlay dismisses it for good. The stored false value keeps it
                    // hidden on later key-list replies unless a new download sets
                    // isShowLearnGuide.
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "003", false);
                    break;

                case R.id.tv_cancel_load:
                    // The screen only finishes if the cancel request succeeds. A failure leaves
                    // the user on the loading screen.
                    cancelDownload();
                    break;

                default:
            }
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Runs on the main thread for each message code that the event handlers and network
        // callbacks post to mHandler.
        switch (msg.what) {
            // 提示信息
            case Constans.DELETE_CHILDDEVICE_FAIL:
                // Every failure path in this class (delete, control, reload, key list) uses this
                // code, so it serves as the general error toast.
                ToastUtil.show(this, (String) msg.obj);
                break;
            // 显示加载进度
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS:
                progressRl.setVisibility(View.VISIBLE);
                break;
            // 学习反馈
            case Constans.FAN_LEARN_WHAT:
                // Only the learned flag changes here. The matching mark becomes visible on the
                // next onResume or showLearn.
                String str = (String) msg.obj;
                switch (str) {
                    case "1":
                        isOpenLearn = true;
                        break;

                    case "2":
                        isShakeLearn = true;
                        break;

                    case "3":
                        isSpeedLearn = true;
                        break;

                    case "4":
                        isTimelearn = true;
                        break;

                    case "5":
                        isTypeLearn = true;
                        break;

                    case "6":
                        isCloselearn = true;
                        break;
                }
                break;

            // 下载进度
            case 127:
                NettyEntity netty = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Progress is computed in float, then scaled and truncated. For example, countNum
                // 40 and loadNum 10 give 10/40 = 0.25, which becomes 25. The exact ratio 1 means
                // the download is finished.
                float max = Integer.parseInt(netty.getCountNum());
                float progress = Integer.parseInt(netty.getLoadNum());
                mProgressBar.setProgress((int) ((progress / max) * 100));
                if (progress / max == 1) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    // The loading dialog covers the 2 s wait before the key list is fetched. It is
                    // created only if none is already showing.
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }
                    // The key-list reply then draws the buttons and, because isShowLearnGuide is
                    // set, shows the learn guide overlay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectConnDevicePushkey();
                        }
                    }, 2000);
                }
                break;

            // 已学习的按键
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS:

                KeyEntity keyEntity = (KeyEntity) msg.obj;
                // Each reported push key enables one control button: "01" open, "02" shake, "03"
                // wind speed, "04" timing, "05" close, "06" wind type. Unknown keys are skipped,
                // and an empty or null list leaves the tags unchanged.
                List<KeyEntity.ObjEntity> list = keyEntity.getObj();
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + list.get(i).getPushKey());
                        switch (list.get(i).getPushKey()) {
                            case "01":
                                openTag = true;
                                break;

                            case "02":
                                shakeTag = true;
                                break;

                            case "03":
                                windTag = true;
                                break;

                            case "05":
                                closeTag = true;
                                break;

                            case "04":
                                timeTag = true;
                                break;

                            case "06":
                                windTypeTag = true;
                                break;
                        }
                    }
                }
                // This reply is the single point where the screen switches between learn and
                // control layout, so every mode change goes through a key-list fetch.
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "003")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;

            case Constans.APP_CONTROL_SUCCESS://app控制 开启风扇
                // Replies for other device types are ignored. An openFlag of "1" starts the blade
                // rotation, and any other value stops it.
                netty = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (netty.getDeviceType().equals("003")) {
                    if (netty.getOpenFlag().equals("1")) {
                        fanBladeIv.startAnimation(rotateAnimation);
                        ToastUtil.show(this, "风扇已打开");
                    } else {
                        fanBladeIv.clearAnimation();
                    }
                }
                break;

            // 设备状态
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity result = (DeviceStateEntity) msg.obj;
                // Mirrors the APP_CONTROL_SUCCESS branch without the toast. It drives the blade
                // animation from the polled status that onResume requests.
                if (result.getData().getOpenFlag().equals("1")) {
                    fanBladeIv.startAnimation(rotateAnimation);
                } else {
                    fanBladeIv.clearAnimation();
                }
                break;

            // 本地控制图标
            case Constans.SHOW_LOCAL_CONTROL:
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;

            default:
                break;

        }
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // Sends the sub-device id and fan type to the cancel endpoint. On failure nothing happens
        // and the screen stays open.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("ziId", ziId);
        reqMaps.put("deviceType", "003");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "FanA2Activity onSuccess()" + result);
                finish();
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    private void initLoadDialog() {
        // Replaces any earlier dialog reference. The caller checks whether one is already showing
        // before calling this.
        mLoadingDialog = new LoadingDialog(FanA2Activity.this);
        mLoadingDialog.show();
    }

    /**
     * 学习模式的显示
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        // Shows the learn header and instructions. The marks only become visible here and are
        // never hidden, since showControl does the hiding.
        fanTopLl.setVisibility(View.VISIBLE);
        learningLl.setVisibility(View.VISIBLE);
        if (isCloselearn == true) {
            closeFanMark.setVisibility(View.VISIBLE);
        }
        if (isOpenLearn == true) {
            openFanMark.setVisibility(View.VISIBLE);
        }
        if (isShakeLearn == true) {
            shakeHeadMark.setVisibility(View.VISIBLE);
        }
        if (isTypeLearn == true) {
            windTypeMark.setVisibility(View.VISIBLE);
        }
        if (isTimelearn == true) {
            timingMark.setVisibility(View.VISIBLE);
        }
        if (isSpeedLearn == true) {
            windSpeedMark.setVisibility(View.VISIBLE);
        }
        // Every button is enabled at full opacity in learn mode, including untaught keys, so that
        // any key can be learned.
        windSpeed.setAlpha(1f);
        windSpeed.setEnabled(true);
        shakeHead.setAlpha(1f);
        shakeHead.setEnabled(true);
        openFan.setAlpha(1f);
        openFan.setEnabled(true);
        windType.setAlpha(1f);
        windType.setEnabled(true);
        timing.setAlpha(1f);
        timing.setEnabled(true);
        closeFan.setAlpha(1f);
        closeFan.setEnabled(true);
    }

    /**
     * 控制模式的显示
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        // Hides the learn header and all six learned-key marks before the buttons are set from the
        // push-key tags.
        fanTopLl.setVisibility(View.GONE);
        learningLl.setVisibility(View.GONE);
        openFanMark.setVisibility(View.GONE);
        closeFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);
        //未学习的按键置灰不可用
        if (windTag == false) {
            windSpeed.setAlpha(0.5f);
            windSpeed.setEnabled(false);
        } else {
            windSpeed.setAlpha(1f);
            windSpeed.setEnabled(true);
        }
        if (shakeTag == false) {
            shakeHead.setAlpha(0.5f);
            shakeHead.setEnabled(false);
        } else {
            shakeHead.setAlpha(1f);
            shakeHead.setEnabled(true);
        }
        if (openTag == false) {
            openFan.setAlpha(0.5f);
            openFan.setEnabled(false);
        } else {
            openFan.setAlpha(1f);
            openFan.setEnabled(true);
        }
        if (closeTag == false) {
            closeFan.setAlpha(0.5f);
            closeFan.setEnabled(false);
        } else {
            closeFan.setAlpha(1f);
            closeFan.setEnabled(true);
        }
        if (timeTag == false) {
            timing.setAlpha(0.5f);
            timing.setEnabled(false);
        } else {
            timing.setAlpha(1f);
            timing.setEnabled(true);
        }
        if (windTypeTag == false) {
            windType.setAlpha(0.5f);
            windType.setEnabled(false);
        } else {
            windType.setAlpha(1f);
            windType.setEnabled(true);
        }
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 查询设备最新状态
     *
     * @param Id         子设备ID
     * @param deviceType 设备类型
     */
    private void queryDeviceLastInfo(String Id, String deviceType) {
        // GET with the parent id, type and sub-device id. A failed request is silent, and the
        // animation keeps its current state.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", Id);
        reqMaps.put("deviceType", deviceType);
        reqMaps.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "FanA2Activity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                // Only flag 1 carries status (case 242); other replies are dropped.
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = deviceStateEntity;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String s) {
            }
        });
    }

    //重新发送红外文件
    private void reloadInfrared(String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        // The sub-device id is sent as "macId" here. "rid" comes from the intent and may be null
        // if the caller did not supply it.
        reqMaps.put("macId", ziId);
        reqMaps.put("deviceType", deviceType);
        reqMaps.put("rid", getIntent().getStringExtra("rid"));
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "FanA2Activity onSuccess()" + result);
                // Any reply shows the progress panel (case 135); progress arrives as case 127.
                mHandler.sendEmptyMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
            }

            @Override
            public void onFail(String s) {
                // A failed reload shows the error text as a toast through the general error code.
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 控制设备
     *
     * @param keyValue 控制设备的状态码
     */
    private void controllerDevice(String keyValue) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        // The parameters go in the map, and the body is an empty JSON object. The map is typed
        // Object to match requestPostByAsyBody.
        HashMap<String, Object> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", getIntent().getExtras().get("id").toString());
        reqMaps.put("deviceType", "003");
        reqMaps.put("ziId", ziId);
        reqMaps.put("oper", keyValue);
        netWorkUtil.requestPostByAsyBody("subset/control?", reqMaps, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("controllerDevice", "FanA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Success is silent; the state follows in case 241 or 242.
                if (1 != simpleEntty.getFlag()) {
                    // A reply whose flag is not 1 shows its message as a toast.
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
     * 删除子设备
     *
     * @param deviceType 设备类型
     * @param deviceId   子设备ID
     */
    private void deleteChildDevice(String deviceType, String deviceId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqMaps = new HashMap<>();
        // "deviceId" is the parent id from the intent, while the method's deviceId argument is
        // sent as "ziId".
        reqMaps.put("deviceId", getIntent().getExtras().get("id").toString());
        reqMaps.put("deviceType", deviceType);
        reqMaps.put("ziId", deviceId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", reqMaps, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "FanA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // On success the screen simply closes, with no message sent to the handler.
                if (1 == simpleEntty.getFlag()) {
                    finish();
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
     * 查询对应模块接管属性推送数据
     */
    private void selectConnDevicePushkey() {
        // Called at start-up when not loading, 2 s after a download completes, and on every mode
        // switch. Its reply is what enables the buttons and picks the layout.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("deviceType", "003");
        reqMaps.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConnDevicePushkey", "FanA2Activity onSuccess()" + result);
                KeyEntity keyEntity = JSON.parseObject(result, KeyEntity.class);
                // Only flag 1 carries the key list. Any other flag shows the server's message
                // instead and leaves the buttons as they were.
                if (1 == keyEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                    message.obj = keyEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = keyEntity.getMsg();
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
}
