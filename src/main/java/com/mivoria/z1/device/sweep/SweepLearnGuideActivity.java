/*
 * Runs the countdown screen that puts one sweeper remote key into learning mode. On creation it
 * reads the learnGuide extra, shows that key's label, sends a keyStudy request with the key's
 * name, and plays a voice prompt if the "voice" preference is on. A message posted once a second
 * counts sec down from 30. The onEventMainThread callbacks turn learn-start, success and failure
 * events into handler messages, and callBackUiThread acts on each one. Success, or a timeout after
 * learning has started, opens SureLearnActivity; failure opens AirAutoFailActivity; a timeout
 * before learning started just closes the screen.
 */
package com.mivoria.z1.device.sweep;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.device.SureLearnActivity;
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

/**
 * 扫地机--学习进度
 */
public class SweepLearnGuideActivity extends BaseActivity {

    /**
     * Shows the remaining seconds, formatted with the sec_30 string on every UPDATE_SEC tick.
     */
    private StateButton mStateButton;//30S计时

    private TitleView mTitleView;

    private TextView mLearnGuide;//开关 上下左右

    private TextView tvGuideDevice;//提示灯变为红色后，将扫地机遥控器对

    private String userId;

    private String ziId;

    private LoadingDialog mLoadingDialog;

    private LinearLayout ll_learn_bg;

    private MediaPlayer mediaPlayer01;

    private TextView tv_press;

    private TextView tv_2_second;

    /**
     * Set once in initView from the learnGuide extra and forwarded to whichever screen comes next,
     * so it knows which key was handled.
     */
    private int learnGuide;//1开关2向上3向下4向左5向右6回充7沿边模式8强力模式

    /**
     * Remaining countdown seconds. A tick decrements only while the value is above 1, so from 30
     * it takes 29 ticks to reach 1 and the 30th tick (about 30 s after onResume) leaves the
     * screen.
     */
    private int sec = 30;

    /**
     * Becomes true only when a LearnEvent arrives; at timeout it decides between opening the
     * confirmation screen and just finishing.
     */
    private boolean learningFlag = false;

    /**
     * Sent as deviceType in the keyStudy request; the intents built later repeat the "005" literal
     * separately.
     */
    private String deviceType = "005";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_guide);
        // The returned instance is discarded; the call is made only for whatever setup getInstance
        // performs.
        NettyHandlerUtil.getInstance();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing pending ticks first stops a resumed screen from running two tick chains, which
        // would halve the interval; sec is not reset, so the count carries on from its current
        // value.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    private void initView() {
        mStateButton = findViewById(R.id.bt_sec);
        userId = SharedpreferencesUtil.get("userphone", "");
        // The ziId extra must be present. It is sent as both macId and ziId and is forwarded to
        // every following screen.
        ziId = getIntent().getExtras().get("ziId").toString();
        mLearnGuide = findViewById(R.id.tv_learn_guide);
        mTitleView = findViewById(R.id.title_learn_guide);
        ll_learn_bg = (LinearLayout) findViewById(R.id.ll_learn_bg);
        ll_learn_bg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_swap));
        tvGuideDevice = (TextView) findViewById(R.id.tv_guide_device);
        tv_2_second = (TextView) findViewById(R.id.tv_2_second);
        tv_press = (TextView) findViewById(R.id.tv_press);
        tvGuideDevice.setText("提示灯变为红色后，将扫地机遥控器对");
        mTitleView.setHead(R.string.sweep_learn_guide);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                SweepLearnGuideActivity.this.finish();
            }
        });
        // When the learnGuide extra is absent, learnGuide stays 0: no label, request or audio, but
        // the countdown still runs and ends by finishing.
        if (getIntent().getExtras().get("learnGuide") != null) {
            learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
            // Every case sets the label, sends its key name and plays its own recording when voice
            // is on. Cases 2 to 5 also switch the prompt to long-press and show the two-second
            // hint. Values outside 1 to 8 do nothing.
            switch (learnGuide) {
                case 1:
                    mLearnGuide.setText(R.string.Switch);
                    enterLearnState("power");
                    if (SharedpreferencesUtil.get("voice")) {
                        // At most one player is created per screen; it is released on success and
                        // again in onDestroy.
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_22);
                        mediaPlayer01.start(); // 开始播放
                    }
                    break;
                case 2:
                    mLearnGuide.setText("向上");
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    enterLearnState("up");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_24);
                        mediaPlayer01.start(); // 开始播放
                    }
                    break;
                case 3:
                    mLearnGuide.setText("向下");
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    enterLearnState("down");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_25);
                        mediaPlayer01.start(); // 开始播放
                    }
                    break;
                case 4:
                    mLearnGuide.setText("向左");
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    enterLearnState("left");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_26);
                        mediaPlayer01.start(); // 开始播放
                    }
                    break;
                case 5:
                    mLearnGuide.setText("向右");
                    tv_press.setText("长按");
                    tv_2_second.setVisibility(View.VISIBLE);
                    enterLearnState("right");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_27);
                        mediaPlayer01.start(); // 开始播放
                    }
                    break;
                case 6:
                    mLearnGuide.setText("回充");
                    enterLearnState("charge");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_23);
                        mediaPlayer01.start(); // 开始播放
                    }
                    break;
                case 7:
                    mLearnGuide.setText(R.string.Edgeways_mode);
                    enterLearnState("edgewise");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_28);
                        mediaPlayer01.start(); // 开始播放
                    }
                    break;
                case 8:
                    mLearnGuide.setText(R.string.Strong_mode);
                    enterLearnState("strong");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_29);
                        mediaPlayer01.start(); // 开始播放
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 进入学习状态
     */
    private void enterLearnState(String learnType) {

        // Sends a single keyStudy request, with the same key name used for sendMsg, oper and
        // pushKey. Its response does not decide the outcome: failures are ignored and success is
        // only logged. Progress comes later through the onEventMainThread callbacks.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("appId", "1103");
        map.put("macId", ziId);
        map.put("ziId", ziId);
        map.put("sendMsg", learnType);
        map.put("oper", learnType);
        map.put("pushKey", learnType);
        map.put("deviceType", deviceType);
        // The deviceId extra must be present here; it is read again when forwarding to
        // SureLearnActivity.
        map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        instans.requestPostByAsynewApi("subset/infrared/keyStudy?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onFail(String obj) {

            }

            @Override
            public void onSuccess(String obj) {
                Log.i("enterLearnState", "onSuccess: " + obj);
            }
        });
    }

    /**
     * Any SecondEvent counts as learning success, and its text is only logged. Posting to mHandler
     * lets callBackUiThread handle every outcome in one switch.
     */
    public void onEventMainThread(SecondEvent secondEvent) {
        Log.e("nettyUtil", secondEvent.getMsg());
        Message msg = new Message();
        msg.what = Constans.FAN_LEARN_SUCCESS;
        mHandler.sendMessage(msg);
    }

    public void onEventMainThread(LearnFailEvent LearnFailEvent) {
        // Any LearnFailEvent is passed on as FAN_LEARN_FAIL, which leaves the screen for the
        // failure page.
        Log.e("nettyUtil", LearnFailEvent.getMsg());
        Message msg = new Message();
        msg.what = Constans.FAN_LEARN_FAIL;
        mHandler.sendMessage(msg);
    }

    /**
     * 开始学习
     */
    public void onEventMainThread(LearnEvent learnEvent) {
        // A LearnEvent means learning has begun; it becomes FAN_LEARN_ING, which sets learningFlag
        // and shortens the countdown.
        Log.e("nettyUtil", learnEvent.getMsg());
        Message msg = new Message();
        msg.what = Constans.FAN_LEARN_ING;
        mHandler.sendMessage(msg);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            case Constans.UPDATE_SEC:

                // Example: with sec at 2, the tick lowers it to 1, shows 1 and schedules another
                // tick; that next tick takes the else branch and leaves the screen.
                if (sec > 1) {
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mStateButton.setText(this.getResources().getString(R.string.sec_30, sec));

                } else {
                    // At timeout, only a run that received a LearnEvent goes on to confirmation;
                    // otherwise the screen simply closes.
                    if (learningFlag == true) {
                        Intent intent = new Intent(this, SureLearnActivity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", "005");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        // The deviceModel extra is read only on the two paths to SureLearnActivity
                        // and must be present there.
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;

            case Constans.FAN_LEARN_SUCCESS:

                // The dialog exists only if a LearnEvent arrived earlier.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, "学习成功");
                if (mediaPlayer01 != null) {
                    mediaPlayer01.release();
                }
                // Waiting one second before switching screens leaves the success toast visible.
                // The countdown is not cancelled during this wait.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SweepLearnGuideActivity.this, SureLearnActivity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", "005");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
                break;
            case Constans.FAN_LEARN_FAIL:

                // Failure passes ziId, the "005" tag and learnGuide to AirAutoFailActivity; no
                // deviceId is sent.
                Intent failIntent = new Intent(this, AirAutoFailActivity.class);
                failIntent.putExtra("ziId", ziId);
                failIntent.putExtra("tag", "005");
                failIntent.putExtra("learnGuide", learnGuide);
                startActivity(failIntent);
                finish();
                break;

            case Constans.FAN_LEARN_ING:

                // Example: if learning starts with 22 seconds left, sec becomes 10; nine more
                // ticks bring it to 1 and the tenth opens the confirmation screen, unless a
                // success event comes first.
                initLoadDialog();
                learningFlag = true;
                sec = 10;

                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog with the saving message on each call and stores it so the success
     * handler and onDestroy can dismiss it.
     */
    private void initLoadDialog() {

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.saving);
        mLoadingDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the voice player and closes the saving dialog when the screen goes away, whichever
        // exit path was taken.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

    }

}
