/*
 * Screen for one fan child device, with two modes chosen by isLearn. In learning mode the user
 * teaches each of five keys through LearnGuideActivity. In control mode the keys that are already
 * learned send their codes. The learned keys come from subset/getControlKeys: queryStudyValue
 * turns the reply into a StudyEntity, callBackUiThread sets the five tags through setIsLearned,
 * and then it redraws with showLearn or showControl. Network callbacks and the two event handlers
 * never touch views themselves; they post Messages to mHandler, and callBackUiThread has a case
 * for each code. Control codes go over NettyManager when Constans.isLocalControl is set, and
 * otherwise as a subset/control POST.
 */
package com.mivoria.z1.device.fan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import java.util.List;
import java.util.ArrayList;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.StudyEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.device.LearnGuideActivity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanList1Activity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class FanLearnActivity extends BaseActivity {

    private ImageView localControlIv; // 本地控制标记
    private ImageView fanBladeIv; // 风扇叶子 需要开关风扇显示旋转动画
    private ImageView openFanMark; // 开关风扇选中标记
    private ImageView timingMark; // 定时选中标记
    private ImageView windSpeedMark; // 风速选中标记
    private ImageView shakeHeadMark; // 摇头选中标记
    private ImageView windTypeMark; // 风类型选中标记
    private TextView openFan; // 开/关风扇
    private TextView openFanBg; // 开/关风扇
    private TextView timing; // 定时
    private TextView timingBg; // 定时
    private TextView windSpeed; // 风速
    private TextView windSpeedBg; // 风速
    private TextView shakeHead; // 摇头
    private TextView shakeheadbg; // 摇头
    private TextView windType; // 风类型
    private TextView windTypeBg; // 风类型

    private LinearLayout fanTopLl; // 学习时显示
    private TextView learnInstruction; // 学习提示
    private TextView learnComplete; // 学习完成

    private LinearLayout learningLl; // 学习中 显示
    private LinearLayout fanContinueLearnLl; // 继续学习 隐藏

    /**
     * True for learning mode, false for control mode. It starts from the fanStateTag extra and is
     * flipped by the title function button, the continue-learn row and menu choice 4. Each flip is
     * followed by queryStudyValue, so the new mode is drawn when that reply reaches
     * callBackUiThread.
     */
    private boolean isLearn;

    private TitleView mTitleView;

    /**
     * Loaded again on every showLearn call and started on the background view of the first
     * unlearned key, so that key blinks as the one to teach next.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Loaded once in initView and reused. It is started on fanBladeIv whenever a status or Netty
     * message reports openFlag "1", and cleared otherwise.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Taken from the ziId extra. It goes as ziId in every request and LearnGuide intent, and also
     * as macId in the control POST.
     */
    private String ziId;
    /**
     * Read from shared preferences under userphone, defaulting to empty, and sent only with the
     * control POST.
     */
    private String userId;

    private String fanName;

    // 判断是否已经学习
    private boolean openTag = false; // 开关风扇
    /**
     * Like openTag, each of these flags is only ever set to true, and only by setIsLearned.
     * showLearn uses them to place marks and pick the next key; showControl uses them to enable or
     * grey out buttons.
     */
    private boolean shakeTag = false; // 摇头
    private boolean windTag = false;// 风速
    private boolean timeTag = false; // 定时
    private boolean windTypeTag = false; // 风类型

    private String deviceIp = "";

    /**
     * Posts the raw string under APP_CONTROL_SUCCESS; callBackUiThread parses it as a NettyEntity
     * and only reacts when its deviceType is "003".
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AppControlEvent mEvent) {
        String msg = mEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Posts the raw string under SHOW_LOCAL_CONTROL; callBackUiThread shows the local-control icon
     * only when the string equals "1".
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(LocalControlEvent mEvent) {
        String msg = mEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * initView must run before initListener, because the listeners are attached to views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_learn);
        initView();
        initListener();
    }

    /**
     * Reads the extras, binds the views, installs the title listener, draws the starting mode,
     * then asks for learned keys and opens the Netty link. The ziId, fanStateTag, fanName and id
     * extras are expected to be present: get() returns null for a missing key, and the following
     * toString or equals call would then throw.
     */
    private void initView() {
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = getIntent().getExtras().get("ziId").toString();
        String flag = (String) getIntent().getExtras().get("fanStateTag");
        // Only "0" opens learning mode; any other value, such as "1", opens control mode.
        if (flag.equals("0")) { // 0未学习
            isLearn = true;
        } else {
            isLearn = false;
        }
        localControlIv = findViewById(R.id.iv_local_control);
        fanBladeIv = findViewById(R.id.iv_fan_blade);
        openFanMark = findViewById(R.id.tv_fan_open_mark);
        timingMark = findViewById(R.id.tv_timing_mark);
        windSpeedMark = findViewById(R.id.tv_wind_speed_mark);
        shakeHeadMark = findViewById(R.id.tv_shake_head_mark);
        windTypeMark = findViewById(R.id.tv_wind_type_mark);

        openFan = findViewById(R.id.tv_fan_open);
        openFanBg = findViewById(R.id.tv_fan_open_bg);
        timing = findViewById(R.id.tv_timing);
        timingBg = findViewById(R.id.tv_timing_bg);
        windSpeed = findViewById(R.id.tv_wind_speed);
        windSpeedBg = findViewById(R.id.tv_wind_speed_bg);
        shakeHead = findViewById(R.id.tv_shake_head);
        shakeheadbg = findViewById(R.id.tv_shake_head_bg);
        windType = findViewById(R.id.tv_wind_type);
        windTypeBg = findViewById(R.id.tv_wind_type_bg);

        fanTopLl = findViewById(R.id.ll_fan_top);
        learnInstruction = findViewById(R.id.tv_learn_instruction);
        learnComplete = findViewById(R.id.tv_learn_complete);
        learningLl = findViewById(R.id.ll_learning);
        fanContinueLearnLl = findViewById(R.id.ll_fan_continue_learn);

        mTitleView = findViewById(R.id.title_fan);
        // An empty fanName extra falls back to the generic fan string, so the title is never
        // blank.
        if (TextUtils.isEmpty(getIntent().getExtras().get("fanName").toString())) {
            fanName = getString(R.string.fan);
        } else {
            fanName = getIntent().getExtras().get("fanName").toString();
        }
        mTitleView.setHead(fanName);
        mTitleView.clearBackGroud();

        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_fan_anim);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            // The right-hand title button. showLearn turns it into save text and showControl into
            // the more icon. All five key highlights are stopped first, so none keeps blinking
            // after leaving learning mode. A tap in learning mode returns to control mode and
            // re-queries; in control mode it opens the device menu.
            @Override
            public void onFunction() {
                shakeheadbg.clearAnimation();
                windSpeedBg.clearAnimation();
                timingBg.clearAnimation();
                openFanBg.clearAnimation();
                windTypeBg.clearAnimation();
                if (isLearn) {
                    isLearn = false;
                    queryStudyValue();
                } else {
                    DeviceBottomDialog mDialog = new DeviceBottomDialog(FanLearnActivity.this, new Callback() {

                        @Override
                        public void callback(int choice) {
                            switch (choice) {
                                case 1: // 删除设备

                                    // Only choice 1 sends the delete request; choice 0 just closes
                                    // the dialog.
                                    ConfirmDialog askDialog = new ConfirmDialog(FanLearnActivity.this, new Callback() {

                                        @Override
                                        public void callback(int choice) {
                                            switch (choice) {
                                                case 0://
                                                    break;
                                                case 1:// sure
                                                    deleteChildDevice("003", ziId);
                                                    break;
                                            }
                                        }
                                    });
                                    askDialog.setContent(R.string.sure_delete_device);
                                    askDialog.setCancleBtn(R.string.cancel);
                                    askDialog.setSureBtn(R.string.sure);
                                    askDialog.setCancelable(false);
                                    askDialog.show();
                                    break;
                                case 2: // 编辑设备
                                    // Started for result 1009. onActivityResult reads the
                                    // deviceName extra from the returned Intent and retitles the
                                    // screen with it.
                                    Intent editDevice = new Intent(FanLearnActivity.this, FanList1Activity.class);
                                    editDevice.putExtra("ziId", ziId);
                                    editDevice.putExtra("nameTag", "name");
                                    editDevice.putExtra("id", getIntent().getExtras().get("id").toString());
                                    editDevice.putExtra("deviceType", "003");
                                    startActivityForResult(editDevice, 1009);
                                    break;
                                case 3: // 声明联网
                                    Intent intent2 = new Intent(FanLearnActivity.this, VoiceDeclareActivity.class);
                                    intent2.putExtra("tag", "003");
                                    startActivity(intent2);
                                    break;
                                // Entering learning here re-queries keys instead of calling
                                // showLearn directly, so the highlight is chosen from fresh tags.
                                case 4:// 学习指令
                                    isLearn = true;
                                    queryStudyValue();
                                    break;
                            }
                        }
                    });
                    mDialog.setContent();
                    mDialog.setCancelable(false);
                    // Puts the menu at the bottom of the screen at full width; the attributes must
                    // be written back with setAttributes to take effect.
                    Window mWnd = mDialog.getWindow();
                    mWnd.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = mWnd.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                    mWnd.setAttributes(lp);
                    mDialog.show();
                }
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // This first draw uses the tags before any reply, and all of them are still false. So
        // learning mode starts on the switch key, and control mode starts with every button greyed
        // until QUERY_STUDY_SUCCESS redraws.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        queryStudyValue();
        // Opens the Netty link for this ziId; onDestroy closes it only when
        // Constans.isLocalControl is set.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    /**
     * Control mode: hides the learning panels and every mark, then enables only the keys whose tag
     * is true. An unlearned key drops to half alpha and is disabled, so Android does not deliver
     * its clicks to onClick.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();

        fanTopLl.setVisibility(View.GONE);
        learningLl.setVisibility(View.GONE);

        openFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);

        fanContinueLearnLl.setVisibility(View.GONE);

        if (!windTag) {
            windSpeed.setAlpha(0.5f);
            windSpeed.setEnabled(false);
        } else {
            windSpeed.setAlpha(1f);
            windSpeed.setEnabled(true);
        }
        if (!shakeTag) {
            shakeHead.setAlpha(0.5f);
            shakeHead.setEnabled(false);
        } else {
            shakeHead.setAlpha(1f);
            shakeHead.setEnabled(true);
        }
        if (!openTag) {
            openFan.setAlpha(0.5f);
            openFan.setEnabled(false);
        } else {
            openFan.setAlpha(1f);
            openFan.setEnabled(true);
        }
        if (!timeTag) {
            timing.setAlpha(0.5f);
            timing.setEnabled(false);
        } else {
            timing.setAlpha(1f);
            timing.setEnabled(true);
        }
        if (!windTypeTag) {
            windType.setAlpha(0.5f);
            windType.setEnabled(false);
        } else {
            windType.setAlpha(1f);
            windType.setEnabled(true);
        }
    }

    /**
     * Learning mode: enables all five keys, marks each learned one, and highlights the first
     * unlearned key in the fixed order switch, wind speed, shake head, wind type, timing, setting
     * the instruction text to match. For example, with openTag and windTag true and shakeTag
     * false, the switch and speed keys are marked and the shake-head background blinks. When all
     * five are learned, the learning row gives way to the completion text.
     */
    private void showLearn() {
        // 设置动画
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(FanLearnActivity.this, R.anim.alpha_anim_device);

        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();

        fanTopLl.setVisibility(View.VISIBLE);
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);

        openFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);

        fanContinueLearnLl.setVisibility(View.GONE);

        // Every key is enabled in this mode, not just the highlighted one, so any key can be
        // taught or retaught.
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

        if (windTag) {
            windSpeedMark.setVisibility(View.VISIBLE);
        }

        if (shakeTag) {
            shakeHeadMark.setVisibility(View.VISIBLE);
        }

        if (openTag) {
            openFanMark.setVisibility(View.VISIBLE);
        }
        if (timeTag) {
            timingMark.setVisibility(View.VISIBLE);
        }
        if (windTypeTag) {
            windTypeMark.setVisibility(View.VISIBLE);
        }

        // Each branch clears the other four background animations, so only one key blinks at a
        // time.
        if (!openTag) { // 未学习
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText(R.string.Switch);
            timingBg.clearAnimation();
            shakeheadbg.clearAnimation();
            windSpeedBg.clearAnimation();
            windTypeBg.clearAnimation();
            openFanBg.startAnimation(mAlphaAnimation);
        } else if (!windTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            timingBg.clearAnimation();
            openFanBg.clearAnimation();
            shakeheadbg.clearAnimation();
            windTypeBg.clearAnimation();
            learnInstruction.setText(R.string.wind_speed_fan);
            windSpeedBg.startAnimation(mAlphaAnimation);
        } else if (!shakeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            windSpeedBg.clearAnimation();
            timingBg.clearAnimation();
            openFanBg.clearAnimation();
            windTypeBg.clearAnimation();
            learnInstruction.setText(R.string.shake_head);
            shakeheadbg.startAnimation(mAlphaAnimation);
        } else if (!windTypeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            windSpeedBg.clearAnimation();
            timingBg.clearAnimation();
            openFanBg.clearAnimation();
            shakeheadbg.clearAnimation();
            learnInstruction.setText(R.string.wind_type);
            windTypeBg.startAnimation(mAlphaAnimation);
        } else if (!timeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            openFanBg.clearAnimation();
            windSpeedBg.clearAnimation();
            shakeheadbg.clearAnimation();
            windTypeBg.clearAnimation();
            learnInstruction.setText(R.string.time);
            timingBg.startAnimation(mAlphaAnimation);
        } else {
            shakeheadbg.clearAnimation();
            windSpeedBg.clearAnimation();
            timingBg.clearAnimation();
            openFanBg.clearAnimation();
            windTypeBg.clearAnimation();
            learningLl.setVisibility(View.GONE);
            learnComplete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing this works because the activity is the View.OnClickListener; its onClick below tells
     * the views apart by id.
     */
    private void initListener() {
        openFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        windSpeed.setOnClickListener(this);
        shakeHead.setOnClickListener(this);
        windType.setOnClickListener(this);

        fanContinueLearnLl.setOnClickListener(this);
    }

    /**
     * In learning mode each key opens LearnGuideActivity with its learnGuide number: 1 switch, 2
     * shake head, 3 wind speed, 4 timing, 5 wind type. The same numbers come back in
     * onActivityResult to place marks. In control mode each key sends its code instead.
     */
    @Override
    public void onClick(View v) {
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_fan_open: // 开关风扇
                    // The switch key uses startActivity, not startActivityForResult, so no 1004
                    // result arrives for it. Its mark appears only after onResume re-queries and
                    // the reply sets openTag.
                    Intent goFanSwitchIntent = new Intent(FanLearnActivity.this, LearnGuideActivity.class);
                    goFanSwitchIntent.putExtra("learnGuide", 1);
                    goFanSwitchIntent.putExtra("ziId", ziId);
                    startActivity(goFanSwitchIntent);
                    break;
                case R.id.tv_timing: // 定时
                    Intent goFanTimingIntent = new Intent(FanLearnActivity.this, LearnGuideActivity.class);
                    goFanTimingIntent.putExtra("learnGuide", 4);
                    goFanTimingIntent.putExtra("ziId", ziId);
                    // Request code 1004 is handled in onActivityResult, which shows the mark
                    // matching the learnGuide number that comes back.
                    startActivityForResult(goFanTimingIntent, 1004);
                    break;
                case R.id.tv_wind_speed: // 几档风速
                    Intent goFanWindSpeedIntent = new Intent(FanLearnActivity.this, LearnGuideActivity.class);
                    goFanWindSpeedIntent.putExtra("learnGuide", 3);
                    goFanWindSpeedIntent.putExtra("ziId", ziId);
                    startActivityForResult(goFanWindSpeedIntent, 1004);
                    break;
                case R.id.tv_shake_head:// 左右摇头
                    Intent goFanLeftAndRightIntent = new Intent(FanLearnActivity.this, LearnGuideActivity.class);
                    goFanLeftAndRightIntent.putExtra("learnGuide", 2);
                    goFanLeftAndRightIntent.putExtra("ziId", ziId);
                    startActivityForResult(goFanLeftAndRightIntent, 1004);
                    break;
                case R.id.tv_wind_type:// 风类型
                    Intent goWindType = new Intent(FanLearnActivity.this, LearnGuideActivity.class);
                    goWindType.putExtra("learnGuide", 5);
                    goWindType.putExtra("ziId", ziId);
                    startActivityForResult(goWindType, 1004);
                    break;
            }
        } else {
            // 本地控制时直接通过netty发送，否则走服务器
            switch (v.getId()) {
                // The local path wraps the code with ToolsUtil.completeAiInfo and sends it over
                // NettyManager. The break skips both the server request and the vibration, because
                // setShake is only called from sendAirControlOrder.
                case R.id.tv_fan_open: // 开关风扇
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0301"));
                        break;
                    }
                    // Type 1 maps back to the same "0301" code inside sendAirControlOrder, so both
                    // paths send the same key.
                    sendAirControlOrder(1);
                    break;
                case R.id.tv_timing: // 定时
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0304"));
                        break;
                    }
                    sendAirControlOrder(2);
                    break;
                case R.id.tv_wind_speed: // 几档风速
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0303"));
                        break;
                    }
                    sendAirControlOrder(3);
                    break;
                case R.id.tv_shake_head:// 左右摇头
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0302"));
                        break;
                    }
                    sendAirControlOrder(4);
                    break;
                case R.id.tv_wind_type:// 风类型
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0306"));
                        break;
                    }
                    sendAirControlOrder(5);
                    break;
                // Switches to learning mode; the redraw happens when the key query answers.
                case R.id.ll_fan_continue_learn: // 继续学习
                    isLearn = true;
                    queryStudyValue();
                    break;
            }
        }
    }

    /**
     * Vibrates, then, if a network is available, POSTs the code for type to subset/control. Types
     * 1 to 5 map to 0301, 0304, 0303, 0302 and 0306, the same codes onClick sends locally and
     * setIsLearned recognises. A reply flag other than 1, or a transport failure, becomes a
     * SEND_CONTROL_ORDER_FAIL toast; a success posts nothing.
     */
    private void sendAirControlOrder(int type) {
        // Runs before the network check, so a tap vibrates even when the request is not sent.
        setShake();
        if (DensityUtil.isNetworkConnected(FanLearnActivity.this)) {
            NetWorkUtil netWorkUtil = NetWorkUtil.instans();
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("macId", ziId);
            // A type outside 1 to 5 adds no sendMsg entry, and oper below is then null.
            switch (type) {
                case 1:
                    map.put("sendMsg", "0301");
                    break;
                case 2:
                    map.put("sendMsg", "0304");
                    break;
                case 3:
                    map.put("sendMsg", "0303");
                    break;
                case 4:
                    map.put("sendMsg", "0302");
                    break;
                case 5:
                    map.put("sendMsg", "0306");
                    break;
            }
            // Sent as the fan's control: the learned key is named by oper, the code in sendMsg.
            map.put("deviceId", getIntent().getStringExtra("id"));
            map.put("deviceType", "003");
            map.put("ziId", ziId);
            // Must come after the switch: oper copies whatever code sendMsg now holds.
            map.put("oper", map.get("sendMsg"));
            netWorkUtil.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("subsetControl", "FanLearnActivity onSuccess()" + result);
                    SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                    if (1 != simpleEntty.getFlag()) {
                        Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                        msg.obj = simpleEntty.getMsg();
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String str) {
                    Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            ToastUtil.show(this, R.string.net_error);
        }
    }

    private void setShake() {
        // Vibrates for 100 ms after no delay and does not repeat.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);// 实例化震动器
        long[] patter = {0, 100}; // 自定义震动模式 单位是ms 代表手机静止0ms 震动100ms
        // 开始震动 patter为震动数组 -1代表不重复，0代表一直重复
        vibrator.vibrate(patter, -1);
    }

    /**
     * Handles each Message posted to mHandler by the network callbacks and event handlers. The
     * what code selects the case, and msg.obj carries a type that the case casts to. A new poster
     * must therefore put in the same object type the matching case expects.
     */
    @Override
    public void callBackUiThread(Message msg) {
        AddChildDeviceEntity entity;
        switch (msg.what) {
            case Constans.ADD_CHILDDEVICE_SUCCESS: // 添加到服务器
                entity = (AddChildDeviceEntity) msg.obj;
                ToastUtil.show(this, entity.getMsg());
                break;
            case Constans.ADD_CHILDDEVICE_FAIL: // 添加设备接口错误返回
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                String errorMsg = (String) msg.obj;
                ToastUtil.show(this, errorMsg);
                break;
            // The new tags are merged into the old ones, since setIsLearned only sets flags to
            // true. The screen is then redrawn for the current isLearn. This is where a mode
            // change actually renders, because every change of isLearn is followed by a query.
            case Constans.QUERY_STUDY_SUCCESS:
                StudyEntity bean = (StudyEntity) msg.obj;
                if (null != bean) {
                    setIsLearned(bean);
                }
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                break;
            // queryStudyValue also posts its transport failures under this code, so a failed key
            // query shows the same toast as a failed command.
            case Constans.SEND_CONTROL_ORDER_FAIL:
                String errorMsg2 = (String) msg.obj;
                ToastUtil.show(this, errorMsg2);
                break;
            // queryDeviceLastInfo posts only when flag is 1 and data is present, so getData() is
            // non-null here. An openFlag of "1" spins the blade; any other value stops it.
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS: // 设备最新状态
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                    fanBladeIv.startAnimation(rotateAnimation);
                } else {
                    fanBladeIv.clearAnimation();
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                String netty = (String) msg.obj;
                if (netty.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            // Only messages whose deviceType is "003", the type this screen uses in all its
            // requests, change the blade. A toast appears only when the fan reports open.
            case Constans.APP_CONTROL_SUCCESS: // netty返回的数据
                String info = msg.obj.toString();
                NettyEntity controlEntity = JSON.parseObject(info, NettyEntity.class);
                if (controlEntity.getDeviceType().equals("003")) {
                    if (controlEntity.getOpenFlag().equals("1")) {
                        fanBladeIv.startAnimation(rotateAnimation);
                        ToastUtil.show(FanLearnActivity.this, "风扇已打开");
                    } else {
                        fanBladeIv.clearAnimation();
                    }
                }
                break;
        }
    }

    /**
     * Sets the tag for each code it recognises. Unknown codes and repeats change nothing, and a
     * null list leaves every tag as it was. For example, ["0301","0303","0301"] sets openTag and
     * windTag and leaves the other three untouched.
     */
    private void setIsLearned(StudyEntity bean) {
        if (null != bean.getObj()) {
            for (int i = 0; i < bean.getObj().size(); i++) {
                String msg = bean.getObj().get(i);
                switch (msg) {
                    case "0301": // 开关
                        openTag = true;
                        break;
                    case "0302": // 左右摇头
                        shakeTag = true;
                        break;
                    case "0303": // 风速
                        windTag = true;
                        break;
                    case "0304": // 定时
                        timeTag = true;
                        break;
                    case "0306": // 风类型
                        windTypeTag = true;
                        break;
                }
            }
        }
    }

    /**
     * Runs after onCreate and on every return from LearnGuideActivity or the edit screen. It
     * refreshes the blade state and, in learning mode, re-queries keys so newly learned ones get
     * their marks and the highlight moves on.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(getIntent().getExtras().get("id").toString(), "003");
        if (isLearn) {
            queryStudyValue();
        }
    }

    /**
     * Shows the mark for a just-learned key at once. The tag itself changes only on the next key
     * query reply, which onResume requests in learning mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1004:
                // 学习完成后显示对应标记
                if (null != data) {
                    if (null != data.getExtras().get("learnGuide")) {
                        // The numbers match the learnGuide values that onClick put in for each
                        // key.
                        int state = (int) data.getExtras().get("learnGuide");
                        switch (state) {
                            case 1:
                                openFanMark.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                shakeHeadMark.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                windSpeedMark.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                timingMark.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                windTypeMark.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
                break;
            // The returned deviceName is trimmed and becomes both fanName and the title.
            case 1009: // 编辑之后返回
                if (null != data) {
                    if (null != data.getExtras().get("deviceName")) {
                        fanName = data.getExtras().get("deviceName").toString().trim();
                        mTitleView.setHead(fanName);
                    }
                }
                break;
        }
    }

    /**
     * GETs the keys learned for this device. A reply flag other than 1 posts nothing, so the
     * screen keeps its last drawing; a transport failure is shown as a SEND_CONTROL_ORDER_FAIL
     * toast.
     */
    private void queryStudyValue() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("deviceId", getIntent().getStringExtra("id"));
        param1.put("deviceType", "003");
        param1.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", param1, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetGetControlKeys", "FanLearnActivity onSuccess()" + result);
                Key5Entity baseEntity = JSON.parseObject(result, Key5Entity.class);
                // Message 31 reads the learned key codes (each key's oper) as a StudyEntity.
                if (1 == baseEntity.getFlag()) {
                    List<String> codes = new ArrayList<>();
                    // Null data gives an empty list. The message is still posted, so the screen
                    // redraws with the tags unchanged.
                    if (baseEntity.getData() != null) {
                        for (Key5Entity.DataBean key : baseEntity.getData()) {
                            codes.add(key.getOper());
                        }
                    }
                    StudyEntity studyEntity = new StudyEntity();
                    studyEntity.setObj(codes);
                    Message msg = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                    msg.obj = studyEntity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * GETs the latest state of this device. Failures, and replies without flag 1 and data, post
     * nothing, so the blade keeps its current animation.
     */
    private void queryDeviceLastInfo(String id, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("deviceId", id);
        param1.put("deviceType", deviceType);
        param1.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", param1, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "FanLearnActivity onSuccess()" + result);
                DeviceStateEntity baseEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == baseEntity.getFlag() && baseEntity.getData() != null) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String str) {
            }
        });
    }

    /**
     * POSTs subset/delete for this device. The server's message on a reply and the error text on a
     * failure are both posted under DELETE_CHILDDEVICE_FAIL, whose case only shows a toast; the
     * activity stays open in both cases.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", getIntent().getStringExtra("id"));
        param.put("deviceType", deviceType);
        param.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "FanLearnActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = baseEntity.getMsg();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }
}
