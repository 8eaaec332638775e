/*
 * Guides the user through teaching the hub one infrared remote key, then moves on to a confirm
 * screen or a failure screen. initView reads the intent extras and sets the title and instruction
 * text for the device type. It then sends the key-study request through enterLearnState1 for the
 * chosen key. Results arrive by two routes, the HTTP callback and the onEventMainThread handlers,
 * and both turn into message codes, so callBackUiThread makes every screen change. A countdown
 * driven by repeated delayed messages ends the screen when time runs out; it opens the confirm
 * screen only if the device already reported learning in progress.
 */
package com.mivoria.z1.devicea2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.airconditioner.AirAutoFailActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class LearnGuideA2Activity extends BaseActivity {
    private TextView getLearnGuide;
    private StateButton mStateButton;
    /**
     * Seconds left on the countdown shown on mStateButton. It starts at 30 and is reset to 10 once
     * the device reports learning in progress, which gives the device a shorter window to finish.
     */
    private int sec = 30;
    private MediaPlayer mediaPlayer01;
    private TextView mLearnGuide;
    private TitleView mTitleView;
    private LinearLayout ll_learn_bg;
    private String userId, ziId;
    /**
     * Key number for fan devices, parsed from the learnGuide extra. It stays 0 for the four listed
     * non-fan types, and callBackUiThread uses that 0 to decide which form of learnGuide to
     * forward on failure.
     */
    private int learnGuide;
    private LoadingDialog mLoadingDialog;
    /**
     * Becomes true on a learning-in-progress event; at timeout it sends the user to the confirm
     * screen instead of simply closing.
     */
    private boolean learningFlag = false;
    /**
     * Device type code used when the intent carries none; any code outside the four listed cases
     * takes the fan branches below.
     */
    private String deviceType = "003";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_guide);
        // Obtains the NettyHandlerUtil instance before the views are built; the 5003 reply in
        // enterLearnState1 calls the same getter again.
        NettyHandlerUtil.getInstance();
        initView();
    }

    @Override
    public void onResume() {
        // sec is not reset here, so returning to the screen resumes the countdown from where it
        // stood rather than restarting at 30.
        super.onResume();
        // Starts the one-second tick loop handled by message 7, replacing a tick still pending.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    private void initView() {
        // getExtras() must be non-null. The ziId, deviceId, deviceModel and learnGuide extras are
        // read with toString() in several places, so any of them missing at that point throws a
        // NullPointerException.
        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        mStateButton = findViewById(R.id.bt_sec);
        userId = SharedpreferencesUtil.get("userphone", "");
        // ziId picks the instruction picture through AddressNameUtil, is sent with the study
        // request and is forwarded to whichever screen comes next.
        ziId = getIntent().getExtras().get("ziId").toString();
        mLearnGuide = findViewById(R.id.tv_learn_guide);
        mTitleView = findViewById(R.id.title_learn_guide);
        ll_learn_bg = findViewById(R.id.ll_learn_bg);
        // Default instruction picture; it is replaced below when the hub model for ziId contains
        // B3.
        ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_fs);
        getLearnGuide = findViewById(R.id.tv_guide_device);
        // Each of the four listed codes sets its own instruction line and title. Every other code,
        // including the default, gets the fan text and the fan title string resource.
        switch (deviceType) {
            case "028":
                getLearnGuide.setText("指示灯变为红色后，将投影仪遥控器对");
                mTitleView.setHead("投影仪遥控器学习");
                break;
            case "029":
                getLearnGuide.setText("指示灯变为红色后，将净化器遥控器对");
                mTitleView.setHead("净化器遥控学习");
                break;
            case "047":
                getLearnGuide.setText("指示灯变为红色后，将RGB灯带遥控器对");
                mTitleView.setHead("RGB灯带遥控学习");
                break;
            case "057":
                getLearnGuide.setText("指示灯变为红色后，将独立空调遥控器对");
                mTitleView.setHead("独立空调遥控学习");
                break;
            default:
                getLearnGuide.setText("指示灯变为红色后，将风扇遥控器对");
                mTitleView.setHead(R.string.fan_learn_guide);
                break;
        }
        // Only back does anything in the title bar, and it just closes the screen.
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
        if (AddressNameUtil.getAiModel(ziId).contains("B3")) {
            ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_b3);
        }
        // With no learnGuide extra no key-study request is sent, so only the countdown runs and
        // the screen closes when it ends.
        if (getIntent().getExtras().get("learnGuide") != null) {
            // For these four types learnGuide is a key name such as "jump3". It is shown through
            // setGuideText and sent unchanged as the learn command.
            switch (deviceType) {
                case "057":
                case "047":
                case "028":
                case "029":
                    setGuideText(getIntent().getExtras().get("learnGuide").toString());
                    enterLearnState1(getIntent().getExtras().get("learnGuide").toString());
                    break;
                default:
                    // Fan keys arrive as a number, and Integer.parseInt throws
                    // NumberFormatException for non-numeric text. Each case maps the number to a
                    // command name; for example, 3 sends "speedplus". Numbers outside 1 to 7 match
                    // no case, so nothing is sent and no label is set.
                    learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
                    switch (learnGuide) {
                        case 1:
                            mLearnGuide.setText(R.string.open);
                            enterLearnState1("power");
                            // A prompt recording plays only when the voice preference is on;
                            // mediaPlayer01 is released in onDestroy.
                            if (com.mivoria.z1.utils.SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this,
                                        R.raw.recording_18);
                                mediaPlayer01.start();
                            }
                            break;
                        case 6:
                            mLearnGuide.setText(R.string.close);
                            enterLearnState1("poweroff");
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this,
                                        R.raw.recording_18);
                                mediaPlayer01.start();
                            }
                            break;
                        case 2:
                            mLearnGuide.setText(R.string.shake_head);
                            enterLearnState1("oscillation");
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this,
                                        R.raw.recording_19);
                                mediaPlayer01.start();
                            }
                            break;
                        case 3:
                            mLearnGuide.setText(R.string.wind_speed_add);
                            enterLearnState1("speedplus");
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this,
                                        R.raw.recording_20);
                                mediaPlayer01.start();
                            }
                            break;
                        // Speed down reuses the speed-up recording, just as power off (case 6)
                        // reuses the power-on one.
                        case 7:
                            mLearnGuide.setText(R.string.wind_speed_reduce);
                            enterLearnState1("speedreduce");
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this,
                                        R.raw.recording_20);
                                mediaPlayer01.start();
                            }
                            break;
                        case 4:
                            mLearnGuide.setText(R.string.time);
                            enterLearnState1("timer");
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this,
                                        R.raw.recording_21);
                                mediaPlayer01.start();
                            }
                            break;
                        case 5:
                            mLearnGuide.setText(R.string.wind_type);
                            enterLearnState1("mode");
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this,
                                        R.raw.recording_64);
                                mediaPlayer01.start();
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Maps a key name to the label shown in mLearnGuide. A name with no case leaves the label as
     * the layout set it, and "power" and "poweroff" show the same label.
     */
    private void setGuideText(String binding) {
        switch (binding) {
            case "jump3":
                mLearnGuide.setText("跳变3");
                break;
            case "jump7":
                mLearnGuide.setText("跳变7");
                break;
            case "jump":
                mLearnGuide.setText("跳变");
                break;
            case "gradient3":
                mLearnGuide.setText("渐变3");
                break;
            case "gradient7":
                mLearnGuide.setText("渐变7");
                break;
            case "gradient":
                mLearnGuide.setText("渐变");
                break;
            case "diy1":
                mLearnGuide.setText("DIY1");
                break;
            case "diy2":
                mLearnGuide.setText("DIY2");
                break;
            case "diy3":
                mLearnGuide.setText("DIY3");
                break;
            case "diy4":
                mLearnGuide.setText("DIY4");
                break;
            case "diy5":
                mLearnGuide.setText("DIY5");
                break;
            case "diy6":
                mLearnGuide.setText("DIY6");
                break;
            case "speedPlus":
                mLearnGuide.setText("速度+");
                break;
            case "speedLess":
                mLearnGuide.setText("速度-");
                break;
            case "volplus":
                mLearnGuide.setText("音量+");
                break;
            case "volminus":
                mLearnGuide.setText("音量-");
                break;
            case "modelCycle":
                mLearnGuide.setText("模式循环");
                break;
            case "strobe":
                mLearnGuide.setText("频闪");
                break;
            case "orange":
                mLearnGuide.setText("橙");
                break;
            case "up":
                mLearnGuide.setText("向上");
                break;
            case "down":
                mLearnGuide.setText("向下");
                break;
            case "left":
                mLearnGuide.setText("向左");
                break;
            case "right":
                mLearnGuide.setText("向右");
                break;

            case "white":
                mLearnGuide.setText("白");
                break;
            case "acidBlue":
                mLearnGuide.setText("湖蓝");
                break;
            case "lemonYellow":
                mLearnGuide.setText("柠檬黄");
                break;
            case "green":
                mLearnGuide.setText("绿");
                break;
            case "skyBlue":
                mLearnGuide.setText("天蓝");
                break;
            case "amber":
                mLearnGuide.setText("琥珀");
                break;
            case "blue":
                mLearnGuide.setText("蓝");
                break;
            case "azure":
                mLearnGuide.setText("蔚蓝");
                break;
            case "pink":
                mLearnGuide.setText("粉色");
                break;
            case "red":
                mLearnGuide.setText("红");
                break;
            case "vividBlue":
                mLearnGuide.setText("碧蓝");
                break;
            case "blackishgreen":
                mLearnGuide.setText("墨绿");
                break;

            case "orangeYellow":
                mLearnGuide.setText("橙黄");
                break;
            case "grassGreen":
                mLearnGuide.setText("草绿");
                break;
            case "redPurple":
                mLearnGuide.setText("红紫");
                break;
            case "bluishViolet":
                mLearnGuide.setText("蓝紫");
                break;
            case "vermilion":
                mLearnGuide.setText("朱砂红");
                break;
            case "purple":
                mLearnGuide.setText("紫");
                break;
            case "darkBlue":
                mLearnGuide.setText("深蓝");
                break;
            case "sterilize":
                mLearnGuide.setText("杀菌");
                break;
            case "anion":
                mLearnGuide.setText("负离子");
                break;
            case "timer":
                mLearnGuide.setText("定时");
                break;
            case "poweroff":
                mLearnGuide.setText("开关");
                break;
            case "mute":
                mLearnGuide.setText("静音");
                break;
            case "speed":
                mLearnGuide.setText("风速+");
                break;
            case "windspeedreduction":
                mLearnGuide.setText("风速-");
                break;
            case "atomize":
                mLearnGuide.setText("雾化");
                break;
            case "auto":
                mLearnGuide.setText("自动调整");
                break;
            case "smoothGradient":
                mLearnGuide.setText("平滑渐变");
                break;
            case "greenLess":
                mLearnGuide.setText("绿色-");
                break;
            case "greenPlus":
                mLearnGuide.setText("绿色+");
                break;
            case "redLess":
                mLearnGuide.setText("红色-");
                break;
            case "redPlus":
                mLearnGuide.setText("红色+");
                break;
            case "blueLess":
                mLearnGuide.setText("蓝色-");
                break;
            case "bluePlus":
                mLearnGuide.setText("蓝色+");
                break;
            case "brightnessLess":
                mLearnGuide.setText("亮度-");
                break;
            case "brightnessPlus":
                mLearnGuide.setText("亮度+");
                break;
            case "brightnessSpeedLess":
                mLearnGuide.setText("亮/速度-");
                break;
            case "brightnessSpeedPlus":
                mLearnGuide.setText("亮/速度+");
                break;
            case "tempUp":
                mLearnGuide.setText("温度+");
                break;
            case "tempDown":
                mLearnGuide.setText("温度-");
                break;
            case "childlock":
                mLearnGuide.setText("童锁");
                break;
            case "menu":
                mLearnGuide.setText("菜单");
                break;
            case "ok":
                mLearnGuide.setText("OK");
                break;
            case "sleep":
                mLearnGuide.setText("睡眠");
                break;
            case "power":
                mLearnGuide.setText("开关");
                break;
            case "reset":
                mLearnGuide.setText("重置");
                break;
            case "exit":
                mLearnGuide.setText("返回");
                break;
            case "zoomplus":
                mLearnGuide.setText("放大");
                break;
            case "zoomminus":
                mLearnGuide.setText("缩小");
                break;
            case "stop":
                mLearnGuide.setText("暂停");
                break;
            case "fanspeed":
                mLearnGuide.setText("风速");
                break;
            case "signal":
                mLearnGuide.setText("输入选择");
                break;
            // This is the last case, so with nothing after it no break is needed.
            case "flash":
                mLearnGuide.setText("白光屏闪");

        }
    }


    /**
     * 进入学习状态
     */
    private void enterLearnState1(String learnType) {
        // Sends the key name in three fields (sendMsg, oper and pushKey) and ziId as both macId
        // and ziId. userId is the phone number saved in preferences, or empty when none is saved.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("appId", "1103");
        params.put("macId", ziId);
        params.put("ziId", ziId);
        params.put("sendMsg", learnType);
        params.put("oper", learnType);
        params.put("pushKey", learnType);
        params.put("deviceType", deviceType);
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        netWorkUtil.requestPostByAsynewApi("subset/infrared/keyStudy?",
                params, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(final String result) {
                        Log.i("enterLearnState", "onSuccess: " + result);
                        // The reply is parsed as SimpleEntty and branched on its flag. A flag of 1
                        // posts a success message carrying the entity. A flag of 5003 only calls
                        // NettyHandlerUtil.getInstance() again and posts nothing. Any other value
                        // posts a failure carrying the server's message.
                        final SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        int flag = simpleEntty.getFlag();
                        if (1 == flag) {
                            // Results are handed to mHandler rather than touching views here, so
                            // UI work is done in callBackUiThread.
                            Message mMessage = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_SUCCESS);
                            mMessage.obj = simpleEntty;
                            mHandler.sendMessage(mMessage);
                        } else if (5003 == flag) {
                            NettyHandlerUtil.getInstance();
                        } else {
                            Message mMessage = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                            mMessage.obj = simpleEntty.getMsg();
                            mHandler.sendMessage(mMessage);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // A transport failure reuses the failure code, so its text is shown as a
                        // toast in the same way as a server refusal.
                        Message mMessage = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                        mMessage.obj = result;
                        mHandler.sendMessage(mMessage);
                    }
                });
    }

    /**
     * Device event meaning learning finished successfully. Like the two handlers below, it only
     * logs the event text and forwards a message code to mHandler.
     */
    public void onEventMainThread(SecondEvent event) {
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = Constans.FAN_LEARN_SUCCESS;
        mHandler.sendMessage(message);
    }

    /**
     * Device event meaning learning failed; it leads to the failure screen.
     */
    public void onEventMainThread(LearnFailEvent event) {
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = Constans.FAN_LEARN_FAIL;
        mHandler.sendMessage(message);
    }

    /**
     * Device event meaning the device has started learning; it shows the saving dialog and
     * shortens the countdown.
     */
    public void onEventMainThread(LearnEvent event) {
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = Constans.FAN_LEARN_ING;
        mHandler.sendMessage(message);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_SEC:
                // Worked count: from 30, the tick decrements and re-posts 29 times, showing 29
                // down to 1. The next tick, about 30 seconds in, finds sec at 1 and ends the
                // screen. After a learning event resets sec to 10, the end comes about 10 seconds
                // later.
                if (sec > 1) {
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    // A timeout after a learning event still opens the confirm screen, with the
                    // same extras as the success path. Without such an event the screen just
                    // closes, and the loop stops because no tick is re-posted.
                    if (learningFlag) {
                        Intent intent = new Intent(this, SureLearnA2Activity.class);
                        intent.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case Constans.FAN_LEARN_SUCCESS:
                // The dialog exists only if a learning event arrived first.
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, "学习成功");
                // The one-second delay lets the toast show before moving to the confirm screen.
                // learnGuide, deviceId and deviceModel must all be present, or toString() throws.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent1 = new Intent(LearnGuideA2Activity.this
                                , SureLearnA2Activity.class);
                        intent1.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                        intent1.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent1.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent1.putExtra("type", deviceType);
                        intent1.putExtra("ziId", ziId);
                        startActivity(intent1);
                        finish();
                    }
                }, 1000);
                break;
            case Constans.SEND_CONTROL_ORDER_FAIL:
                // The text is either the server's msg or the transport error string, both passed
                // from enterLearnState1.
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.FAN_LEARN_ING:
                initLoadDialog();
                // Marks learning as started and cuts the remaining time to 10 seconds; the tick
                // already pending keeps counting from the new value.
                learningFlag = true;
                sec = 10;
                break;
            case Constans.FAN_LEARN_FAIL:
                Intent intent = new Intent(this,
                        AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", deviceType);
                intent.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                // putExtra with the same key replaces the string written above. Fan devices
                // therefore forward learnGuide as the int key number, while the other types keep
                // the string key name.
                if (learnGuide != 0) {
                    intent.putExtra("learnGuide", learnGuide);
                }
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Shows a new saving dialog and keeps it in mLoadingDialog so the success path and onDestroy
     * can dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.saving);
        mLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Frees the prompt player and closes the dialog so neither outlives the screen.
        super.onDestroy();
        if (null != mediaPlayer01) {
            mediaPlayer01.release();
        }
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }
}
