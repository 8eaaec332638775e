/*
 * Runs the confirm step of infrared key learning: it reads the device type, sub-device id and
 * guide key from the launching intent, turns them into a button label, a study key code and an
 * operation name, and plays an optional voice prompt. Tapping the label sends the operation to
 * "subset/control?" so the user can test the learned key. Confirming posts
 * "infrared/updateStudyFlag?" with studyFlag "1", and a success closes the screen. "Not usable"
 * posts message 121, which reopens the guide screen that matches the device type and then closes
 * this one. All network and button results come back as Message objects on the inherited mHandler
 * and are handled in callBackUiThread.
 */
package com.mivoria.z1.devicea2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.devicea2.sweepa2.SweepLearnGuideA2Activity;
import com.mivoria.z1.devicea2.tva2.TvLearnGuideA2Activity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * Reads its setup from intent extras in initView, so the "ziId", "type" and, for every handled
 * type, "learnGuide" extras must be present. The network calls also read "deviceId" and
 * "deviceModel" at call time.
 */
public class SureLearnA2Activity extends BaseActivity {

    private TextView openLight, noUse;
    private Button sureBtn;
    private TitleView mTitleView;
    /**
     * type picks the branch in both initView and callBackUiThread. key is the operation name sent
     * as "oper", and studyKey is the code sent as "key" to updateStudyFlag. Both start as "", so
     * an unmatched type or guide number sends empty strings.
     */
    private String type, ziId, studyKey = "", key = "";
    /**
     * Set only for types "003", "004", "005" and "006", where the "learnGuide" extra is numeric.
     * The "004" and "006" routes pass it back as an int extra.
     */
    private int learnGuide;
    /**
     * Created only when the "voice" preference is on and null otherwise, which is why onDestroy
     * checks it before releasing.
     */
    private MediaPlayer mediaPlayer01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_learn);
        initView();
        initListener();
        // Plays the voice prompt once when the screen opens. The views and listeners are set up
        // first, so the screen is ready while the sound plays.
        if (SharedpreferencesUtil.get("voice")) {
            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_53);
            mediaPlayer01.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the voice-off case, where no player was ever created.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    private void initView() {
        // get(...).toString() throws if the extra is missing. The launching screen must therefore
        // always supply "ziId" and "type".
        ziId = getIntent().getExtras().get("ziId").toString();
        type = getIntent().getExtras().get("type").toString();
        openLight = findViewById(R.id.tv_open_light);
        noUse = findViewById(R.id.tv_no_use);
        sureBtn = findViewById(R.id.bt_sure_config);
        mTitleView = findViewById(R.id.title_sure_light);
        // Two families of types are handled here. For "028", "029", "047" and "057", the
        // "learnGuide" extra is already an operation name: it becomes key as is, picks the label
        // via setGuideText, and studyKey is fixed at "01". For "003" to "006", the extra is a
        // number that selects a label, studyKey and key from a table. Any other type leaves the
        // layout's label and empty keys.
        switch (type) {
            // 红外投影仪
            case "028":
                // Example: learnGuide "red" gives key "red", label "红" and studyKey "01". The same
                // string is later sent as "oper" when testing.
                key = getIntent().getExtras().get("learnGuide").toString();
                setGuideText(key);
                mTitleView.setHead("投影仪遥控学习");
                studyKey = "01";
                break;
            // 净化器
            case "029":
                key = getIntent().getExtras().get("learnGuide").toString();
                setGuideText(key);
                mTitleView.setHead("净化器遥控学习");
                studyKey = "01";
                break;
            // RGB灯带
            case "047":
                key = getIntent().getExtras().get("learnGuide").toString();
                setGuideText(key);
                mTitleView.setHead("RGB灯带遥控学习");
                studyKey = "01";
                break;
            // 独立空调
            case "057":
                key = getIntent().getExtras().get("learnGuide").toString();
                setGuideText(key);
                mTitleView.setHead("独立空调遥控学习");
                studyKey = "01";
                break;
            case "004":
            case "006":
                // parseInt throws NumberFormatException if the extra is not a plain integer
                // string. "004" and "006" share one table and differ only in guide number 10.
                learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
                mTitleView.setHead(R.string.tv_learn_guide);
                // Example: learnGuide 11 gives label "音量+", studyKey "040A" and key "volplus". A
                // number with no case falls to default and keeps the empty keys, so the label
                // stays as the layout sets it.
                switch (learnGuide) {
                    case 1:
                        openLight.setText("开关");
                        studyKey = "040D";
                        key = "power";
                        break;
                    case 9:
                        openLight.setText("菜单");
                        studyKey = "0409";
                        key = "menu";
                        break;
                    case 13:
                        openLight.setText("静音");
                        studyKey = "040C";
                        key = "mute";
                        break;
                    case 31:
                        openLight.setText("信号源");
                        studyKey = "041A";
                        key = "signal";
                        break;
                    case 7:
                        openLight.setText("HOME");
                        studyKey = "0407";
                        key = "boot";
                        break;
                    case 32:
                        openLight.setText("频道+");
                        // Channel keys 32 and 33 have an empty studyKey, so confirming them posts
                        // an empty "key" parameter while "oper" still carries the name.
                        studyKey = "";
                        key = "chplus";
                        break;
                    case 11:
                        openLight.setText("音量+");
                        studyKey = "040A";
                        key = "volplus";
                        break;
                    case 33:
                        openLight.setText("频道-");
                        studyKey = "";
                        key = "chminus";
                        break;
                    case 12:
                        openLight.setText("音量-");
                        studyKey = "040B";
                        key = "volminus";
                        break;
                    case 2:
                        openLight.setText("向上");
                        studyKey = "0402";
                        key = "up";
                        break;
                    case 3:
                        openLight.setText("向下");
                        studyKey = "0403";
                        key = "down";
                        break;
                    case 4:
                        openLight.setText("向左");
                        studyKey = "0404";
                        key = "left";
                        break;
                    case 5:
                        openLight.setText("向右");
                        studyKey = "0405";
                        key = "right";
                        break;
                    case 6:
                        openLight.setText("OK");
                        studyKey = "0406";
                        key = "ok";
                        break;
                    case 8:
                        openLight.setText("返回");
                        studyKey = "0408";
                        key = "back";
                        break;
                    // Shares the "开关" label with guide 1 but uses a different study code. The
                    // operation name depends on the type: "004" reuses "power" and "006" uses
                    // "powertv". Because this switch is reached only for those two types, one of
                    // the branches always sets key.
                    case 10:
                        openLight.setText("开关");
                        studyKey = "0401";
                        if (type.equals("004")) key = "power";
                        else if (type.equals("006")) key = "powertv";
                        break;
                    // Guide numbers 21 to 29 map to digit keys "1" to "9". Guide 30 maps to "0"
                    // with studyKey "0410".
                    case 21:
                        openLight.setText("1");
                        studyKey = "0411";
                        key = "1";
                        break;
                    case 22:
                        openLight.setText("2");
                        studyKey = "0412";
                        key = "2";
                        break;
                    case 23:
                        openLight.setText("3");
                        studyKey = "0413";
                        key = "3";
                        break;
                    case 24:
                        openLight.setText("4");
                        studyKey = "0414";
                        key = "4";
                        break;
                    case 25:
                        openLight.setText("5");
                        studyKey = "0415";
                        key = "5";
                        break;
                    case 26:
                        openLight.setText("6");
                        studyKey = "0416";
                        key = "6";
                        break;
                    case 27:
                        openLight.setText("7");
                        studyKey = "0417";
                        key = "7";
                        break;
                    case 28:
                        openLight.setText("8");
                        studyKey = "0418";
                        key = "8";
                        break;
                    case 29:
                        openLight.setText("9");
                        studyKey = "0419";
                        key = "9";
                        break;
                    case 30:
                        openLight.setText("0");
                        studyKey = "0410";
                        key = "0";
                        break;
                    default:
                        break;
                }
                break;
            case "005":
                // Same parse as above, but with a separate table for type "005". Here guide 1 maps
                // to "0506" and "power", unlike the TV table.
                learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
                mTitleView.setHead(R.string.sweep_learn_guide);
                switch (learnGuide) {
                    case 1:
                        openLight.setText("开关");
                        studyKey = "0506";
                        key = "power";
                        break;
                    case 2:
                        openLight.setText("向上");
                        studyKey = "0502";
                        key = "up";
                        break;
                    case 3:
                        openLight.setText("向下");
                        studyKey = "0503";
                        key = "down";
                        break;
                    case 4:
                        openLight.setText("向左");
                        studyKey = "0504";
                        key = "left";
                        break;
                    case 5:
                        openLight.setText("向右");
                        studyKey = "0505";
                        key = "right";
                        break;
                    case 6:
                        openLight.setText("回充");
                        studyKey = "0501";
                        key = "charge";
                        break;
                    case 7:
                        openLight.setText("沿边");
                        studyKey = "0507";
                        key = "edgewise";
                        break;
                    case 8:
                        openLight.setText("强劲");
                        studyKey = "0508";
                        key = "strong";
                        break;
                    // An unmatched number falls through to the end of the switch and keeps the
                    // empty keys.
                    default:
                }
                break;
            case "003":
                // Fan table for type "003". Some labels come from string resources rather than
                // literals. Guides 1 and 6 both show "开关" but send "power" and "poweroff"
                // respectively.
                learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
                mTitleView.setHead(R.string.fan_learn_guide);
                switch (learnGuide) {
                    case 1:
                        openLight.setText("开关");
                        studyKey = "0301";
                        key = "power";
                        break;
                    case 2:
                        openLight.setText(R.string.shake_head);
                        studyKey = "0302";
                        key = "oscillation";
                        break;
                    case 4:
                        openLight.setText(R.string.time);
                        studyKey = "0304";
                        key = "timer";
                        break;
                    case 3:
                        openLight.setText(R.string.wind_speed_add);
                        studyKey = "0303";
                        key = "speedplus";
                        break;
                    case 7:
                        openLight.setText(R.string.wind_speed_reduce);
                        studyKey = "0307";
                        key = "speedreduce";
                        break;
                    case 5:
                        openLight.setText(R.string.wind_type);
                        studyKey = "0306";
                        key = "mode";
                        break;
                    case 6:
                        openLight.setText("开关");
                        studyKey = "0305";
                        key = "poweroff";
                        break;
                    default:
                }
                break;
            default:
        }
        // Only the back action does something: it closes the screen without starting any guide,
        // unlike the "not usable" path.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    /**
     * The activity itself is the click listener, so every tap lands in onClick and is routed by
     * view id.
     */
    private void initListener() {
        noUse.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        openLight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 不可用：返回学习引导页
            case R.id.tv_no_use:
                // Does not navigate directly. It posts what 121 so that routing and finish happen
                // in callBackUiThread, the same place the network results are handled.
                Message message = mHandler.obtainMessage(121);
                mHandler.sendMessage(message);
                break;
            // 发送当前按键进行测试
            case R.id.tv_open_light:
                // Tests with the operation name in key, not with studyKey.
                subsetControl(key);
                break;
            // 确认学习成功
            case R.id.bt_sure_config:
                updateStudyFlag();
                break;
            default:
        }
    }

    /**
     * Vibrates as tap feedback, then posts the control request with an empty JSON body "{}" and
     * the parameters as a map. The parameter shadows the field but receives the same value from
     * onClick.
     */
    private void subsetControl(String key) {
        ShakeUtil.setShake(SureLearnA2Activity.this);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paras = new HashMap<String, Object>();
        // Read at call time, so a missing "deviceId" or "deviceModel" extra throws here on the
        // first tap rather than at startup.
        paras.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        paras.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        paras.put("deviceType", type);
        paras.put("ziId", ziId);
        paras.put("oper", key);
        netWorkUtil.requestPostByAsyBody("subset/control?", paras, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                // Only a flag other than 1 is reported. A flag of 1 means the device took the
                // command, and nothing is shown, because the user judges success by watching the
                // device.
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                // A transport failure is reported through the same message id as a rejected
                // command, so both end up as a toast of the given text.
                Message message = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Marks the key as learned. It sends studyKey as "key", the operation name as "oper" and
     * studyFlag "1", through a different request method that takes a String-only map. Any
     * onSuccess callback counts as success, whatever the response body says.
     */
    private void updateStudyFlag() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paras = new HashMap<>();
        paras.put("deviceType", type);
        paras.put("ziId", ziId);
        paras.put("key", studyKey);
        paras.put("oper", key);
        paras.put("studyFlag", "1");
        netWorkUtil.requestPostByAsynewApi("infrared/updateStudyFlag?", paras, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateStudyFlag", "ShareDeviceActivity onSuccess()" + result);
                // The response body is only logged. The success message alone makes
                // callBackUiThread close the screen.
                Message message = mHandler.obtainMessage(Constans.UPDATE_STUDY_FLAG_SUCCESS);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.UPDATE_STUDY_FLAG_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Receives every message that this screen posts to mHandler: the study-flag result, a
        // failed control command, and the "not usable" request 121.
        switch (msg.what) {
            case Constans.UPDATE_STUDY_FLAG_SUCCESS:
                finish();
                break;
            case Constans.SEND_CONTROL_ORDER_FAIL:
                // msg.obj is set to a String by both the rejected-command and failed-request paths
                // in subsetControl.
                ToastUtil.show(SureLearnA2Activity.this, (String) msg.obj);
                break;
            case 121:
                // Picks the guide screen for the device type. Note that "003" goes to the generic
                // LearnGuideA2Activity with the IR types, even though it parsed learnGuide as a
                // number in initView.
                switch (type) {
                    case "003":
                    case "028":
                    case "029":
                    case "047":
                    case "057":
                        Intent intent = new Intent(SureLearnA2Activity.this, LearnGuideA2Activity.class);
                        // Forwards the original string extra rather than the parsed field, so this
                        // works for both the numeric "003" guide and the name-based IR guides.
                        intent.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceType", type);
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(intent);
                        break;
                    case "004":
                        Intent tvLearnGuideIntent0 = new Intent(SureLearnA2Activity.this,
                                TvLearnGuideA2Activity.class);
                        // Passed as an int here, whereas the generic and sweep guides receive the
                        // original string.
                        tvLearnGuideIntent0.putExtra("learnGuide", learnGuide);
                        tvLearnGuideIntent0.putExtra("ziId", ziId);
                        // The cast unboxes the incoming extra, so type "004" must be launched with
                        // a Boolean "isTv" extra. A missing extra throws NullPointerException, and
                        // another type throws ClassCastException.
                        tvLearnGuideIntent0.putExtra("isTv", (boolean) getIntent().getExtras().get("isTv"));
                        tvLearnGuideIntent0.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        tvLearnGuideIntent0.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(tvLearnGuideIntent0);
                        break;
                    case "006":
                        Intent tvLearnGuideIntent1 = new Intent(SureLearnA2Activity.this, TvLearnGuideA2Activity.class);
                        tvLearnGuideIntent1.putExtra("learnGuide", learnGuide);
                        tvLearnGuideIntent1.putExtra("ziId", ziId);
                        // Type "006" never reads an incoming "isTv" and always sends false.
                        tvLearnGuideIntent1.putExtra("isTv", false);
                        tvLearnGuideIntent1.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        tvLearnGuideIntent1.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(tvLearnGuideIntent1);
                        break;
                    case "005":
                        Intent sweepLearnGuideIntent = new Intent(SureLearnA2Activity.this,
                                SweepLearnGuideA2Activity.class);
                        sweepLearnGuideIntent.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                        sweepLearnGuideIntent.putExtra("ziId", ziId);
                        sweepLearnGuideIntent.putExtra("deviceType", type);
                        sweepLearnGuideIntent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        sweepLearnGuideIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(sweepLearnGuideIntent);
                        break;
                    default:
                }
                // Runs for every type, including ones with no route, so an unknown type just
                // closes this screen. Finishing after startActivity removes this screen from the
                // back stack, so backing out of the guide does not return here.
                finish();
                break;
            default:
        }
    }

    /**
     * Turns an operation name into the Chinese label shown on the test button, and is used only by
     * the name-based types "028", "029", "047" and "057". An unknown name matches no case and
     * leaves the layout's label unchanged. Several names share a label, for example "power" and
     * "poweroff" both show "开关".
     */
    private void setGuideText(String s) {
        switch (s) {
            case "red":
                openLight.setText("红");
                break;
            case "green":
                openLight.setText("绿");
                break;
            case "lemonYellow":
                openLight.setText("柠檬黄");
                break;
            case "orange":
                openLight.setText("橙");
                break;
            case "purple":
                openLight.setText("紫");
                break;
            case "skyBlue":
                openLight.setText("天蓝");
                break;
            case "bluePlus":
                openLight.setText("蓝色+");
                break;
            case "gradient7":
                openLight.setText("渐变7");
                break;
            case "blue":
                openLight.setText("蓝");
                break;
            case "blueLess":
                openLight.setText("蓝色-");
                break;
            case "gradient3":
                openLight.setText("渐变3");
                break;
            case "brightnessSpeedPlus":
                openLight.setText("亮/速度+");
                break;
            case "bluishViolet":
                openLight.setText("蓝紫");
                break;
            case "greenPlus":
                openLight.setText("绿色+");
                break;
            case "smoothGradient":
                openLight.setText("平滑渐变");
                break;
            case "greenLess":
                openLight.setText("绿色-");
                break;
            case "azure":
                openLight.setText("蔚蓝");
                break;
            case "redPlus":
                openLight.setText("红色+");
                break;
            case "vermilion":
                openLight.setText("朱砂红");
                break;
            case "acidBlue":
                openLight.setText("湖蓝");
                break;
            case "redLess":
                openLight.setText("红色-");
                break;
            case "strobe":
                openLight.setText("频闪");
                break;
            case "brightnessPlus":
                openLight.setText("亮度+");
                break;
            case "darkBlue":
                openLight.setText("深蓝");
                break;
            case "amber":
                openLight.setText("琥珀");
                break;
            case "brightnessLess":
                openLight.setText("亮度-");
                break;
            case "vividBlue":
                openLight.setText("碧蓝");
                break;
            case "grassGreen":
                openLight.setText("草绿");
                break;
            case "gradient":
                openLight.setText("渐变");
                break;
            case "diy1":
                openLight.setText("DIY1");
                break;
            case "redPurple":
                openLight.setText("红紫");
                break;
            case "brightnessSpeedLess":
                openLight.setText("亮/速度-");
                break;
            case "speedPlus":
                openLight.setText("速度+");
                break;
            case "blackishgreen":
                openLight.setText("墨绿");
                break;
            case "modelCycle":
                openLight.setText("模式循环");
                break;
            case "flash":
                openLight.setText("白光屏闪");
                break;
            case "white":
                openLight.setText("白");
                break;
            case "speedLess":
                openLight.setText("速度-");
                break;
            case "jump":
                openLight.setText("跳变");
                break;
            case "diy2":
                openLight.setText("DIY2");
                break;
            case "orangeYellow":
                openLight.setText("橙黄");
                break;
            case "diy3":
                openLight.setText("DIY3");
                break;
            case "pink":
                openLight.setText("粉色");
                break;
            case "up":
                openLight.setText("向上");
                break;
            case "signal":
                // The embedded newline splits the label over two lines on the button, as "auto"
                // does below.
                openLight.setText("输入\n选择");
                break;
            case "volminus":
                openLight.setText("音量-");
                break;
            case "diy4":
                openLight.setText("DIY4");
                break;
            case "power":
                openLight.setText("开关");
                break;
            case "diy5":
                openLight.setText("DIY5");
                break;
            case "diy6":
                openLight.setText("DIY6");
                break;
            case "volplus":
                openLight.setText("音量+");
                break;
            case "left":
                openLight.setText("向左");
                break;
            case "atomize":
                openLight.setText("雾化");
                break;
            case "fanspeed":
                openLight.setText("风速");
                break;
            case "right":
                openLight.setText("向右");
                break;
            case "down":
                openLight.setText("向下");
                break;
            case "anion":
                openLight.setText("负离子");
                break;
            case "sleep":
                openLight.setText("睡眠");
                break;
            // "speed" shows "风速+", while "fanspeed" shows the plain "风速" and "windspeedreduction"
            // shows "风速-".
            case "speed":
                openLight.setText("风速+");
                break;
            case "jump7":
                openLight.setText("跳变7");
                break;
            case "jump3":
                openLight.setText("跳变3");
                break;
            case "reset":
                openLight.setText("重置");
                break;
            case "zoomplus":
                openLight.setText("放大");
                break;
            case "zoomminus":
                openLight.setText("缩小");
                break;
            // "exit" shows "返回", the same label that the TV table uses for its "back" key.
            case "exit":
                openLight.setText("返回");
                break;
            case "ok":
                openLight.setText("OK");
                break;
            case "menu":
                openLight.setText("菜单");
                break;
            case "auto":
                openLight.setText("自动\n调整");
                break;
            case "timer":
                openLight.setText("定时");
                break;
            case "sterilize":
                openLight.setText("杀菌");
                break;
            case "stop":
                openLight.setText("暂停");
                break;
            case "childlock":
                openLight.setText("童锁");
                break;
            case "poweroff":
                openLight.setText("开关");
                break;
            case "windspeedreduction":
                openLight.setText("风速-");
                break;
            case "tempDown":
                openLight.setText("温度-");
                break;
            case "mute":
                openLight.setText("静音");
                break;
            case "tempUp":
                openLight.setText("温度+");
                break;
            default:
        }

    }
}
