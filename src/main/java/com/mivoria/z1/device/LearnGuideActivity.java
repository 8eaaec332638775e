/*
 * Guides the user through teaching one fan remote key: the learnGuide extra picks the key, sets
 * its label, posts its operation name to the infrared keyStudy endpoint, and plays a voice prompt
 * when the voice setting is on. A handler loop ticks once a second and counts down from 30 on the
 * button. Learning, success and failure events are turned into handler messages that
 * callBackUiThread acts on. A learning event shows a saving dialog and cuts the countdown to 10.
 * Success, or the countdown ending while learning, opens SureLearnActivity; failure opens
 * AirAutoFailActivity; the countdown ending otherwise just closes the screen.
 */
package com.mivoria.z1.device;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;


public class LearnGuideActivity extends BaseActivity {
    /**
     * Seconds left in the countdown shown on mStateButton; it starts at 30 and is set to 10 once a
     * learning event arrives.
     */
    private int sec = 30;
    private StateButton mStateButton;
    private TextView mLearnGuide;
    /**
     * Key code from the learnGuide extra; it picks label, operation and prompt, and is passed on
     * to the next screen. It stays 0 when the extra is absent.
     */
    private int learnGuide;
    private TitleView mTitleView;
    private String userId;
    private String ziId;
    private LinearLayout ll_learn_bg;
    private TextView getLearnGuide;
    /**
     * Sent as deviceType in the request; the same "003" is passed as the type or tag extra to the
     * following screens.
     */
    private String deviceType = "003";
    /**
     * Holds the one voice prompt player created in initView, released in onDestroy.
     */
    private MediaPlayer mediaPlayer01;
    /**
     * Set by the learning event; it decides whether the end of the countdown leads to the
     * confirmation screen or just closes.
     */
    private boolean learningFlag = false;
    private LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_guide);
        NettyHandlerUtil.getInstance();
        initView();
    }

    private void initView() {
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        userId = SharedpreferencesUtil.get("userphone", "");
        // The ziId extra must be present; it is sent as both macId and ziId and forwarded to the
        // next screens.
        ziId = getIntent().getExtras().get("ziId").toString();
        mLearnGuide = (TextView) findViewById(R.id.tv_learn_guide);
        mTitleView = (TitleView) findViewById(R.id.title_learn_guide);
        ll_learn_bg = (LinearLayout) findViewById(R.id.ll_learn_bg);
        ll_learn_bg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_fs));
        getLearnGuide = (TextView) findViewById(R.id.tv_guide_device);
        getLearnGuide.setText("提示灯变为红色后，将风扇遥控器对");
        mTitleView.setHead(R.string.fan_learn_guide);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // Without a learnGuide extra no label, request or prompt is set up, but the countdown
        // started in onResume still runs.
        if (getIntent().getExtras().get("learnGuide") != null) {
            learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
            // Each code maps to a label, an operation and a prompt; for example, 3 shows the wind
            // speed add text, sends "speedplus" and plays recording_20. Codes other than 1 to 7 do
            // nothing.
            switch (learnGuide) {
                case 1:
                    mLearnGuide.setText(R.string.open);
                    enterLearnState("power");
                    // A prompt plays only when the stored voice setting is true; codes 1 and 6
                    // share one recording and 3 and 7 share another.
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_18);
                        mediaPlayer01.start();
                    }
                    break;
                case 6:
                    mLearnGuide.setText(R.string.close);
                    enterLearnState("poweroff");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_18);
                        mediaPlayer01.start();
                    }
                    break;
                case 3:
                    mLearnGuide.setText(R.string.wind_speed_add);
                    enterLearnState("speedplus");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_20);
                        mediaPlayer01.start();
                    }
                    break;
                case 7:
                    mLearnGuide.setText(R.string.wind_speed_reduce);
                    enterLearnState("speedreduce");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_20);
                        mediaPlayer01.start();
                    }
                    break;
                case 2:
                    mLearnGuide.setText(R.string.shake_head);
                    enterLearnState("oscillation");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_19);
                        mediaPlayer01.start();
                    }
                    break;
                case 5:
                    mLearnGuide.setText(R.string.wind_type);
                    enterLearnState("mode");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_64);
                        mediaPlayer01.start();
                    }
                    break;
                case 4:
                    mLearnGuide.setText(R.string.time);
                    enterLearnState("timer");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_21);
                        mediaPlayer01.start();
                    }
                    break;
            }
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_SEC:
                // Each tick lowers sec and schedules the next one. From 30 the button shows 29
                // down to 1, and the tick that finds sec at 1 ends the screen, about 30 seconds
                // after onResume.
                if (sec > 1) {
                    sec -= 1;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    // The sec_30 string resource is formatted with the current number of seconds
                    // left.
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    // The countdown ending while learning is handled like a success: the
                    // confirmation screen opens with the same extras.
                    if (learningFlag) {
                        Intent intent = new Intent(LearnGuideActivity.this, SureLearnActivity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", "003");
                        intent.putExtra("ziId", ziId);
                        // The deviceId and deviceModel extras must exist here, since both are read
                        // with toString.
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            // The text is either the server's msg or the network failure info from
            // enterLearnState.
            case Constans.SEND_CONTROL_ORDER_FAIL:
                ToastUtil.show(LearnGuideActivity.this, (String) msg.obj);
                break;
            case Constans.FAN_LEARN_SUCCESS:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                Toast.makeText(this, "学习成功", Toast.LENGTH_SHORT).show();
                // The one-second delay lets the success toast show before this screen is replaced
                // by the confirmation screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LearnGuideActivity.this, SureLearnActivity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", "003");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(intent);
                        finish();
                    }
                },1000);
                break;
            // Learning has started on the device. The countdown keeps ticking, so the next tick
            // shows 9 and the screen moves on about ten seconds later unless success or failure
            // comes first.
            case Constans.FAN_LEARN_ING:
                initLoadDialog();
                learningFlag = true;
                sec = 10;
                break;
            case Constans.FAN_LEARN_FAIL:
                // On failure the ziId, tag "003" and learnGuide are handed to the failure screen,
                // and this screen closes.
                Intent intent = new Intent(LearnGuideActivity.this, AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", "003");
                intent.putExtra("learnGuide",learnGuide);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing pending ticks first means that resuming again does not start a second countdown
        // chain that would count twice as fast.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only if a prompt was played.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Posts one key-study request for the chosen operation; the same operate string fills sendMsg,
     * oper and pushKey. The outcome is reported only through handler messages.
     */
    private void enterLearnState(final String operate) {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("userId", userId);
        mHashMap.put("appId", "1103");
        mHashMap.put("macId", ziId);
        mHashMap.put("ziId", ziId);
        mHashMap.put("sendMsg", operate);
        mHashMap.put("oper", operate);
        mHashMap.put("pushKey", operate);
        mHashMap.put("deviceType", deviceType);
        mHashMap.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        mNetWorkUtil.requestPostByAsynewApi("subset/infrared/keyStudy?", mHashMap, new NetWorkUtil.ReqCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("enterLearnState", "onSuccess: " + result);
                final SimpleEntty mSimpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 sends SEND_CONTROL_ORDER_SUCCESS with the parsed entity. Flag 5003 only
                // calls NettyHandlerUtil.getInstance() and sends no message. Any other flag sends
                // the server's msg as a failure.
                switch (mSimpleEntty.getFlag()) {
                    case 1:
                        android.os.Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_SUCCESS);
                        msg.obj = mSimpleEntty;
                        mHandler.sendMessage(msg);
                        break;
                    case 5003:
                        NettyHandlerUtil.getInstance();
                        break;
                    default:
                        android.os.Message msgfail = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                        msgfail.obj=mSimpleEntty.getMsg();
                        mHandler.sendMessage(msgfail);
                        break;
                }
            }

            @Override
            public void onFail(String info) {
                android.os.Message msgfail = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msgfail.obj=info;
                mHandler.sendMessage(msgfail);
            }
        });
    }

    /**
     * A SecondEvent means the key was learned; like the two handlers below, this method only logs
     * the event text and forwards a message code to callBackUiThread.
     */
    public void onEventMainThread(SecondEvent event) {
        Log.e("nettyUtil", event.getMsg());
        android.os.Message msg = new android.os.Message();
        msg.what = Constans.FAN_LEARN_SUCCESS;
        mHandler.sendMessage(msg);
    }
    /**
     * A LearnFailEvent is forwarded as FAN_LEARN_FAIL, which opens the failure screen.
     */
    public void onEventMainThread(LearnFailEvent event) {
        Log.e("nettyUtil", event.getMsg());
        android.os.Message msg = new android.os.Message();
        msg.what = Constans.FAN_LEARN_FAIL;
        mHandler.sendMessage(msg);
    }
    /**
     * A LearnEvent is forwarded as FAN_LEARN_ING, which shows the saving dialog and shortens the
     * countdown.
     */
    public void onEventMainThread(LearnEvent event) {
        Log.e("nettyUtil", event.getMsg());
        android.os.Message msg = new android.os.Message();
        msg.what = Constans.FAN_LEARN_ING;
        mHandler.sendMessage(msg);
    }

    /**
     * Each call creates and shows a new dialog; mLoadingDialog keeps the latest one so that
     * success or onDestroy can dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.saving);
        mLoadingDialog.show();
    }
}
