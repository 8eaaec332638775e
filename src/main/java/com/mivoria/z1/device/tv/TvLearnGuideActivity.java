/*
 * Runs one step of infrared remote-key learning for a TV (device type "004") or a set-top box
 * ("006"): the intent's learnGuide number picks the key, its on-screen label and voice clip, and a
 * keyStudy request is posted as soon as the screen is built. A one-second tick started in onResume
 * counts down from sec, while three device events (learning, success, failure) are turned into
 * handler messages. All of them meet in callBackUiThread, which shows progress and then opens
 * SureLearnActivity on success or on timeout after learning began, opens AirAutoFailActivity on
 * failure, or simply closes the screen. The fields sec, learningFlag and cmds are the state shared
 * between the event handlers and the countdown.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.SureLearnActivity;
import com.mivoria.z1.device.airconditioner.AirAutoFailActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

/**
 * 引导学习电视等设备
 */
public class TvLearnGuideActivity extends BaseActivity {
    /**
     * Shows the remaining seconds of the countdown, rewritten on each UPDATE_SEC tick.
     */
    private StateButton mStateButton;
    /**
     * type is "004" for a TV and "006" otherwise; it is only forwarded to SureLearnActivity, while
     * the request works out its own deviceType from isTv.
     */
    private String userId,type;
    private String ziId;
    /**
     * Stays 0 when the intent carries no learnGuide extra, in which case no key is selected and no
     * request is sent.
     */
    private int learnGuide;
    private TextView mLearnGuide;
    private TextView tv_2_second;
    private TextView tv_press;
    /**
     * Holds the most recently created voice clip; each new clip replaces the reference without
     * releasing the previous player.
     */
    private MediaPlayer mediaPlayer01;
    private TextView tv_guide_device;//引导设备
    private boolean isTv;//是否是电视设备
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;//加载对话框
    /**
     * Keeps the last device message that differed from the plain success text, so
     * SureLearnActivity receives it as the "cmds" extra.
     */
    private CharSequence cmds = "";//学习结果消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_guide);
        NettyHandlerUtil.getInstance();
        // initView both builds the screen and sends the learning request, so key learning starts
        // as soon as the activity is created.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing any pending tick first keeps the countdown at one step per second when onResume
        // runs more than once; sec is not reset, so the count carries on from where it stopped.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    private void initView() {
        // The launching intent must carry isTv and ziId, and later deviceId and deviceModel; these
        // reads assume the extras are present.
        isTv = (boolean) getIntent().getExtras().get("isTv");
        mStateButton = findViewById(R.id.bt_sec);
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = getIntent().getExtras().get("ziId").toString();
        mLearnGuide = findViewById(R.id.tv_learn_guide);
        tv_2_second = findViewById(R.id.tv_2_second);
        tv_press = findViewById(R.id.tv_press);
        tv_guide_device = findViewById(R.id.tv_guide_device);
        mTitleView = findViewById(R.id.title_learn_guide);
        mTitleView.setHead(R.string.tv_learn_guide);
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
        // The TV branch only changes the hint text, while the set-top box branch only changes the
        // title.
        if (isTv) {
            type = "004";
            tv_guide_device.setText("提示灯变为红色后，将电视遥控器对");
        } else {
            type = "006";
            mTitleView.setHead("机顶盒遥控学习");

        }


        // Each case sets the label, sends its key code and may play a clip; for example,
        // learnGuide 2 on a set-top box shows "向上", sends "up" and plays recording_82, and on a TV
        // it plays recording_8.
        if (getIntent().getExtras().get("learnGuide") != null) {
            learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
            switch (learnGuide) {
                case 1:
                    tv_guide_device.setText("提示灯变为红色后，将机顶盒遥控器对");
                    // Key 1 sends "power" and uses the same clip for both device kinds.
                    setViewAndVoiceDate(getString(R.string.Switch), "power", R.raw.recording_77, R.raw.recording_77);
                    break;
                case 2:
                    // The direction and volume keys show the long-press hint and reveal the
                    // two-second text.
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("向上", "up", R.raw.recording_8, R.raw.recording_82);
                    break;
                case 3:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("向下", "down", R.raw.recording_9, R.raw.recording_83);
                    break;
                case 4:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("向左", "left", R.raw.recording_10, R.raw.recording_84);
                    break;
                case 5:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("向右", "right", R.raw.recording_11, R.raw.recording_85);
                    break;
                case 6:
                    setViewAndVoiceDate(getString(R.string.sure), "ok", R.raw.recording_12, R.raw.recording_81);
                    break;
                case 7:
                    setViewAndVoiceDate(getString(R.string.main_page), "boot", R.raw.recording_13, R.raw.recording_79);
                    break;
                case 8:
                    setViewAndVoiceDate("返回", "back", R.raw.recording_15, R.raw.recording_80);
                    break;
                case 9:
                    setViewAndVoiceDate("菜单", "menu", R.raw.recording_14, R.raw.recording_78);
                    break;
                case 10:
                    tv_guide_device.setText("提示灯变为红色后，将电视遥控器对");
                    // Key 10 sends "power" for a TV but "powertv" for a set-top box.
                    if (isTv) {
                        setViewAndVoiceDate("开关", "power", R.raw.recording_6, R.raw.recording_6);
                    } else {
                        setViewAndVoiceDate("开关", "powertv", R.raw.recording_6, R.raw.recording_6);
                    }
                    break;
                case 11:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("音量+", "volplus", R.raw.recording_16, R.raw.recording_86);
                    break;
                case 12:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("音量-", "volminus", R.raw.recording_17, R.raw.recording_87);
                    break;
                case 13:
                    tv_guide_device.setText("提示灯变为红色后，将电视遥控器对");
                    // Mute bypasses setViewAndVoiceDate because it plays one clip, recording_7,
                    // whatever the device kind.
                    mLearnGuide.setText("静音");
                    enterLearnState("mute");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_7);
                        mediaPlayer01.start();
                    }
                    break;
                case 21:
                    setViewAndVoiceDate("1", "1", R.raw.recording_67, R.raw.recording_88);
                    break;
                case 22:
                    setViewAndVoiceDate("2", "2", R.raw.recording_68, R.raw.recording_89);
                    break;
                case 23:
                    setViewAndVoiceDate("3", "3", R.raw.recording_69, R.raw.recording_90);
                    break;
                case 24:
                    setViewAndVoiceDate("4", "4", R.raw.recording_70, R.raw.recording_91);
                    break;
                case 25:
                    setViewAndVoiceDate("5", "5", R.raw.recording_71, R.raw.recording_92);
                    break;
                case 26:
                    setViewAndVoiceDate("6", "6", R.raw.recording_72, R.raw.recording_93);
                    break;
                case 27:
                    setViewAndVoiceDate("7", "7", R.raw.recording_73, R.raw.recording_94);
                    break;
                case 28:
                    setViewAndVoiceDate("8", "8", R.raw.recording_74, R.raw.recording_95);
                    break;
                case 29:
                    setViewAndVoiceDate("9", "9", R.raw.recording_75, R.raw.recording_96);
                    break;
                case 30:
                    setViewAndVoiceDate("0", "0", R.raw.recording_76, R.raw.recording_97);
                    break;
                case 31:
                    setViewAndVoiceDate("信号源", "signal", R.raw.recording_98, R.raw.recording_99);
                    break;
                case 32:
                    // The channel keys only set the label and send the request; they play no clip.
                    mLearnGuide.setText("频道+");
                    enterLearnState("chplus");
                    break;
                case 33:
                    mLearnGuide.setText("频道-");
                    enterLearnState("chminus");
                    break;

            }
        }

    }

    //设值和语音播报
    private void setViewAndVoiceDate(String learnGuide, String oper, int voiceTv, int voiceStb) {
        // Shows the label, asks the server to start learning oper, then picks the TV or set-top
        // box clip when the voice preference is on.
        mLearnGuide.setText(learnGuide);
        enterLearnState(oper);
        if (SharedpreferencesUtil.get("voice")) {
            if (isTv)
                mediaPlayer01 = MediaPlayer.create(this, voiceTv);
            else
                mediaPlayer01 = MediaPlayer.create(this, voiceStb);
            mediaPlayer01.start();
        }
    }

    //进入学习状态
    private void enterLearnState(String oper) {
        // Posts the key code asynchronously to subset/infrared/keyStudy; learning progress then
        // arrives later through the events below, not through this response.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> paramas = new HashMap<>();
        paramas.put("userId", userId);
        paramas.put("macId", ziId);
        // The same key code is sent under the sendMsg, oper and pushKey parameters.
        paramas.put("sendMsg", oper);
        paramas.put("oper", oper);
        paramas.put("pushKey", oper);
        if (isTv) {
            paramas.put("deviceType", "004");
        } else {
            paramas.put("deviceType", "006");
        }
        // The device type sent here is derived from isTv again, matching the value stored in type.
        paramas.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        util.requestPostByAsynewApi("subset/infrared/keyStudy?", paramas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("enterLearnState", "onSuccess: " + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Only a flag other than 1 is inspected; flag 5003 triggers another
                // NettyHandlerUtil.getInstance() call, and every other outcome is only logged.
                if (1 != simpleEntty.getFlag()) {
                    if (5003 == simpleEntty.getFlag()) {
                        NettyHandlerUtil.getInstance();
                    }
                }
            }

            // A failed request has no handler here, so the countdown alone decides when the screen
            // closes.
            @Override
            public void onFail(String error) {

            }
        });

    }

    /**
     * Handles a success event from the device; the same message codes are handled in
     * callBackUiThread.
     */
    public void onEventMainThread(SecondEvent msg) {
        String info = msg.getMsg();
        Log.e("nettyUtil", info);
        // The plain success text is not stored, so cmds keeps any earlier non-success message or
        // stays empty.
        if (!info.equals("学习成功")) {
            cmds = info;
        }
        Message message = new Message();
        message.what = Constans.FAN_LEARN_SUCCESS;
        mHandler.sendMessage(message);
    }

    /**
     * Handles a learning-failure event by posting FAN_LEARN_FAIL; the message text is only logged.
     */
    public void onEventMainThread(LearnFailEvent msg) {
        String info = msg.getMsg();
        Log.e("nettyUtil", info);
        Message message = new Message();
        message.what = Constans.FAN_LEARN_FAIL;
        mHandler.sendMessage(message);
    }

    /**
     * Handles a learning-in-progress event by posting FAN_LEARN_ING, which shortens the countdown.
     */
    public void onEventMainThread(LearnEvent msg) {
        String info = msg.getMsg();
        Log.e("nettyUtil", info);
        Message message = new Message();
        message.what = Constans.FAN_LEARN_ING;
        mHandler.sendMessage(message);
    }

    /**
     * Handles all four message codes on the UI thread: countdown ticks, success, failure and
     * learning in progress.
     */
    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case Constans.UPDATE_SEC:
                // Starting from 30, ticks one to twenty-nine bring sec down to 1, and the
                // thirtieth tick, about thirty seconds in, takes the timeout branch without
                // rescheduling.
                if (sec > 1) {
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {//超时
                    // On a timeout after learning began, the screen still moves on to
                    // SureLearnActivity with the full set of extras; if learning never began, it
                    // just closes.
                    if (learningFlag) {
                        Intent intent = new Intent(TvLearnGuideActivity.this, SureLearnActivity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("isTv", isTv);
                        intent.putExtra("type", type);
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        if (!TextUtils.isEmpty(cmds)){
                            intent.putExtra("cmds", cmds);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }

                }
                break;
            case Constans.FAN_LEARN_SUCCESS:
                // Dismisses the saving dialog shown by FAN_LEARN_ING, if any, then shows a toast
                // and releases the current clip.
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                Toast.makeText(this, "学习成功", Toast.LENGTH_SHORT).show();
                if (null != mediaPlayer01) {
                    mediaPlayer01.release();
                }
                // Opens SureLearnActivity one second later with the same extras as the timeout
                // branch, then finishes this screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TvLearnGuideActivity.this,
                                SureLearnActivity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", type);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("isTv", isTv);
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        if (!TextUtils.isEmpty(cmds)){
                            intent.putExtra("cmds", cmds);
                        }
                        startActivity(intent);
                        TvLearnGuideActivity.this.finish();
                    }
                }, 1000);
                break;
            case Constans.FAN_LEARN_FAIL:
                // A failure goes straight to AirAutoFailActivity with the fixed tag "004" and the
                // current key and device extras.
                Intent intent1 = new Intent(this, AirAutoFailActivity.class);
                intent1.putExtra("ziId", ziId);
                intent1.putExtra("tag", "004");
                intent1.putExtra("learnGuide", learnGuide);
                intent1.putExtra("isTv", isTv);
                intent1.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                intent1.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                startActivity(intent1);
                finish();
                break;
            case Constans.FAN_LEARN_ING:
                // Shows the saving dialog and marks learning as begun, so a later timeout leads to
                // SureLearnActivity rather than a plain close.
                initLoadDialog();
                learningFlag = true;
                // Leaves about ten more ticks before the timeout; the next tick may come sooner
                // because the already-scheduled tick is kept.
                sec = 10;
                break;
        }
    }

    /**
     * 加载对话框
     */
    private void initLoadDialog() {
        // Each call builds a new dialog and stores it in mLoadingDialog, replacing any earlier
        // reference.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.save);
        mLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the last clip and dismisses the dialog when the screen is torn down.
        super.onDestroy();
        if (null != mediaPlayer01) {
            mediaPlayer01.release();
        }
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Countdown value in seconds; it starts at 30 and is set to 10 once learning begins.
     */
    private int sec = 30;
    /**
     * Becomes true on the first learning-in-progress event and is never cleared, which picks the
     * timeout branch.
     */
    private boolean learningFlag = false;
}
