/*
 * Guides the user through teaching one remote-control key, for either a TV or a set-top box, to an
 * infrared learning device. On creation it reads the intent extras and picks the key from the
 * "learnGuide" number. It shows the key's label, may play a voice prompt, and posts a key-study
 * request to the server. The server reply and the later learn events received by the
 * onEventMainThread methods become handler messages that callBackUiThread acts on. A countdown
 * started in onResume runs alongside, sharing sec and learningFlag with that event path: at its
 * end the page opens the confirmation screen if learning had begun, or closes otherwise.
 */
package com.mivoria.z1.devicea2.tva2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.mivoria.z1.devicea2.SureLearnA2Activity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 电视学习指引页
 */
public class TvLearnGuideA2Activity extends BaseActivity {

    private TitleView mTitleView;
    private MediaPlayer mediaPlayer01;
    private LinearLayout ll_learn_bg;

    /**
     * Seconds left on the countdown shown on mStateButton; it starts at 30 and is reset to 10 when
     * the device reports that learning has begun.
     */
    private int sec = 30;
    /**
     * Chooses the device type ("004" for TV, "006" for set-top box), the title and which of the
     * two voice prompts plays.
     */
    private boolean isTv;
    private StateButton mStateButton;
    private String userId;
    /**
     * Taken from the "ziId" extra; it is sent as macId in the request and used to look up the
     * model.
     */
    private String ziId;

    /**
     * Set by the first learn event; it decides whether the end of the countdown opens the
     * confirmation screen or just closes the page.
     */
    private boolean learningFlag = false;
    private LoadingDialog mLoadingDialog;
    private TextView mLearnGuide, tv_2_second, tv_press, tv_guide_device;
    /**
     * Either "004" or "006"; passed on as "type" to the confirmation screen.
     */
    private String deviceType = "";
    /**
     * Key number from the "learnGuide" extra; it stays 0 when that extra is absent.
     */
    private int learnGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_guide_new);
        // Gets the shared Netty helper before the view is set up; the same call is made again when
        // the server answers with flag 5003.
        NettyHandlerUtil.getInstance();

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the once-per-second countdown that callBackUiThread handles as message 7. A
        // resume replaces the pending tick, so only one countdown runs.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    private void initView() {

        // The "isTv" extra is unboxed straight to boolean, so it must be present and boolean or
        // this line throws.
        isTv = (boolean) getIntent().getExtras().get("isTv");

        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = getIntent().getExtras().get("ziId").toString();

        mLearnGuide = (TextView) findViewById(R.id.tv_learn_guide);
        tv_2_second = (TextView) findViewById(R.id.tv_2_second);
        tv_press = (TextView) findViewById(R.id.tv_press);
        tv_guide_device = (TextView) findViewById(R.id.tv_guide_device);

        mTitleView = (TitleView) findViewById(R.id.title_learn_guide);
        ll_learn_bg = (LinearLayout) findViewById(R.id.ll_learn_bg);

        //添加D1图片
        if (getIntent().getExtras().get("subVersion") != null && getIntent().getExtras().get("subVersion").toString().equals("D")) {
            ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_d1);
        }
        if(AddressNameUtil.getAiModel(ziId).contains("B3")){
            ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_b3);
        }

        mTitleView.setHead(R.string.tv_learn_guide);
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

        // The device type is fixed here and reused later when leaving for another page; the
        // request builds its own copy from isTv.
        if (isTv) {
            deviceType = "004";
            tv_guide_device.setText("提示灯变为红色后，将电视遥控器对");

        } else {
            deviceType = "006";
            mTitleView.setHead("机顶盒遥控学习");

        }

        // Without a "learnGuide" extra no key is shown and no request is sent, so the page only
        // counts down and closes.
        if (getIntent().getExtras().get("learnGuide") != null) {
            learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());

            // Each case shows the key label, sends its key code and may play a prompt. For
            // example, learnGuide 2 shows "向上", sends "up", and plays recording_8 for a TV or
            // recording_82 for a set-top box. Cases 2 to 5, 11 and 12 also show the long-press
            // hint. Values 14 to 20 and any other value not listed match no case.
            switch (learnGuide) {
                case 1:
                    setViewAndVoiceDate(getString(R.string.Switch), "power", R.raw.recording_77, R.raw.recording_77);
                    break;

                case 2:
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

                // Sends "power" for a TV but "powertv" for a set-top box, with the same prompt for
                // both.
                case 10:
                    tv_guide_device.setText("提示灯变为红色后，将电视遥控器对");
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

                // Cases 13, 32 and 33 set the label and call enterLearnState directly. Case 13
                // plays recording_7 for both device kinds; cases 32 and 33 play no prompt.
                case 13:
                    tv_guide_device.setText("提示灯变为红色后，将电视遥控器对");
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
    /**
     *
     * @param Guide_device 学习的按键名称
     * @param push_key 学习的key
     * @param voice1 电视的提示语音
     * @param voice2 机顶盒的提示语音
     */
    private void setViewAndVoiceDate(String Guide_device, String push_key, int voice1, int voice2) {
        // The label is set and the request sent before any prompt plays, so audio is never
        // required for learning to start.
        mLearnGuide.setText(Guide_device);
        enterLearnState(push_key);
        // The prompt plays only when the stored "voice" preference is true. The player is kept in
        // mediaPlayer01 so it can be released on success or on destroy.
        if (SharedpreferencesUtil.get("voice")) {
            if (isTv) {
                mediaPlayer01 = MediaPlayer.create(this, voice1);
            } else {
                mediaPlayer01 = MediaPlayer.create(this, voice2);
            }
            mediaPlayer01.start();

        }

    }

    /**
     * Builds the key-study request; the same key code goes into sendMsg, oper and pushKey.
     */
    private void enterLearnState(String push_key) {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        Map<String, String> enterLearnCmdMap = new HashMap<>();
        enterLearnCmdMap.put("userId", userId);
        enterLearnCmdMap.put("macId", ziId);
        enterLearnCmdMap.put("sendMsg", push_key);
        enterLearnCmdMap.put("oper", push_key);
        enterLearnCmdMap.put("pushKey", push_key);
        if (isTv) {
            enterLearnCmdMap.put("deviceType", "004");
        } else {
            enterLearnCmdMap.put("deviceType", "006");
        }
        // The "deviceId" extra is read with toString, so it must be in the starting intent.
        enterLearnCmdMap.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        // The reply is turned into handler messages so that UI work happens in callBackUiThread.
        // Flag 1 posts the parsed entity. Flag 5003 only repeats the Netty helper call and posts
        // nothing, which leaves the countdown to end the page. Any other flag posts the server's
        // message as a failure.
        mNetWorkUtil.requestPostByAsynewApi("subset/infrared/keyStudy?", enterLearnCmdMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("enterLearnState", "onSuccess: " + result);
                //解析数据
                SimpleEntty learnStatus = JSON.parseObject(result, SimpleEntty.class);
                if (1 == learnStatus.getFlag()) {
                    Message msg1 = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_SUCCESS);
                    msg1.obj = learnStatus;
                    mHandler.sendMessage(msg1);

                } else if (5003 == learnStatus.getFlag()){
                   NettyHandlerUtil.getInstance();

                } else {
                    Message msg2 = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                    msg2.obj = learnStatus.getMsg();
                    mHandler.sendMessage(msg2);
                }
            }

            @Override
            public void onFail(String msg) {
                // A network failure is reported the same way as a rejected request, carrying the
                // failure text.
                Message message = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * 收到第二条netty信息,学习成功
     *
     * @param e
     */
    public void onEventMainThread(SecondEvent e) {
        Log.e("nettyUtil", e.getMsg());
        Message msg = new Message();
        // Success leads, through callBackUiThread, to the confirmation screen one second later.
        msg.what = Constans.FAN_LEARN_SUCCESS;
        mHandler.sendMessage(msg);
    }

    /**
     * 收到命令执行失败信息
     *
     * @param e
     */
    public void onEventMainThread(LearnFailEvent e) {
        Log.e("nettyUtil", e.getMsg());
        Message msg = new Message();
        // Failure opens the failure page at once.
        msg.what = Constans.FAN_LEARN_FAIL;
        mHandler.sendMessage(msg);
    }

    /**
     * 收到第一条netty信息
     *
     * @param e
     */
    public void onEventMainThread(LearnEvent e) {
        Log.e("nettyUtil", e.getMsg());
        Message msg = new Message();
        // The first event starts the saving dialog and cuts the countdown to ten seconds.
        msg.what = Constans.FAN_LEARN_ING;
        mHandler.sendMessage(msg);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_SEC:
                // Each tick lowers sec and posts the next tick while sec is above 1. Starting from
                // 30, the 29th tick shows 1, and the 30th tick finds sec equal to 1 and leaves the
                // page, about 30 seconds after onResume.
                if (sec > 1) {
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    // If learning had begun but no success or failure arrived before the count ran
                    // out, the page still opens the confirmation screen with the same extras as
                    // the success path; otherwise it only closes.
                    if (learningFlag) {
                        Intent intent = new Intent(this, SureLearnA2Activity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("isTv", isTv);

                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        // The "deviceModel" extra is also read with toString, so the starting
                        // intent must carry it; subVersion is optional and passed on only when
                        // present.
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        if (getIntent().getExtras().get("subVersion") != null)
                            intent.putExtra("subVersion", getIntent().getExtras().get("subVersion").toString());

                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case Constans.FAN_LEARN_SUCCESS:

                // The dialog exists only if the first learn event arrived, hence the null check.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                Toast.makeText(this, "学习成功", Toast.LENGTH_SHORT).show();
                // Stops the voice prompt before the page moves on.
                if (mediaPlayer01 != null) {
                    mediaPlayer01.release();
                }

                ///跳转到 sure
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(TvLearnGuideA2Activity.this, SureLearnA2Activity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("isTv", isTv);
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        if (getIntent().getExtras().get("subVersion") != null)
                            intent.putExtra("subVersion", getIntent().getExtras().get("subVersion").toString());

                        startActivity(intent);
                        finish();
                    }

                }, 1000);

                break;

            case Constans.FAN_LEARN_ING:
                // Each first learn event creates and shows a new saving dialog.
                initLoadDialog();
                learningFlag = true;
                // Setting sec to 10 here gives the device about ten more seconds, counted by the
                // running tick. Because learningFlag is now set, that timeout leads to the
                // confirmation screen.
                sec = 10;
                break;

            case Constans.FAN_LEARN_FAIL: //执行失败
                // The failure page always gets tag "004" whether the device is a TV or a set-top
                // box; the kind is sent separately in isTv.
                Intent intent = new Intent(this, AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", "004");
                intent.putExtra("learnGuide", learnGuide);
                intent.putExtra("isTv", isTv);

                intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                if (getIntent().getExtras().get("subVersion") != null)
                    intent.putExtra("subVersion", getIntent().getExtras().get("subVersion").toString());

                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Shows a "saving" dialog, held in mLoadingDialog so that success or destroy can dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.saving);
        mLoadingDialog.show();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Frees the player and dismisses the dialog however the page was closed, whether by back,
        // timeout, success or failure.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
