/*
 * Shows one step of infrared remote learning. For the device type and button number passed in the
 * intent, it labels the button, lets the user fire that button on the device, and then either
 * confirms that the button was learned or returns to the guide. initView reads the intent extras
 * and fills the shared fields type, learnGuide, studyKey and key, which the click handlers then
 * use. It must run before initListener, because the listeners attach to the views it finds. Test
 * presses go to subset/control and confirmation goes to infrared/updateStudyFlag, and both
 * callbacks report only by posting messages to mHandler, which callBackUiThread turns into a
 * toast, a return to the guide or finish.
 */
package com.mivoria.z1.device;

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
import com.mivoria.z1.device.sweep.SweepLearnGuideActivity;
import com.mivoria.z1.device.tv.TvLearnGuideActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class SureLearnActivity extends BaseActivity {

    private TextView openLight;
    private TextView noUse;
    private Button sureBtn;
    /**
     * Device type code from the intent. It selects which button table initView uses and which
     * guide screen the 121 message reopens.
     */
    private String type;
    /**
     * Button number within the chosen table. It is handed back unchanged to the guide screen when
     * the user declines.
     */
    private int learnGuide;
    private TitleView mTitleView;
    private String ziId;
    /**
     * Code sent as the key field of updateStudyFlag. It stays null when learnGuide matches no case
     * of the chosen table.
     */
    private String studyKey;
    /**
     * Operation name sent as oper both for test presses and for confirmation. It keeps its initial
     * value when learnGuide matches no case.
     */
    private String key = "";
    private MediaPlayer mediaPlayer01;//定义播放音频方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_learn);
        initView();
        initListener();
        // The prompt sound plays once each time this screen is created, and only when the stored
        // voice setting is true.
        boolean mIsVoice = SharedpreferencesUtil.get("voice");
        if (mIsVoice) {
            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_53);
            mediaPlayer01.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the voice setting was off and no player was
        // created.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    /**
     * Reads the extras ziId, type and learnGuide through toString, so each must be present.
     * learnGuide may arrive as a number or as a numeric string, since it is parsed from its text
     * form. The method then sets the title and the button label and fills studyKey and key from
     * the table for type.
     */
    private void initView() {
        ziId = getIntent().getExtras().get("ziId").toString();
        type = getIntent().getExtras().get("type").toString();
        learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
        openLight = (TextView) findViewById(R.id.tv_open_light);
        noUse = (TextView) findViewById(R.id.tv_no_use);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        // Types "004" and "006" share one table and differ only in the title and in button 10.
        // "003" and "005" have their own tables, and any other type leaves the title unset and key
        // unchanged.
        switch (type) {
            case "004":
            case "006":
                //学习指南-电视
                if (type.equals("006")) {
                    mTitleView.setHead("机顶盒遥控学习");
                } else {
                    mTitleView.setHead(R.string.tv_learn_guide);
                }
                switch (learnGuide) {
                    case 1:
                        openLight.setText("开关");
                        studyKey = "040D";
                        key = "power";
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
                    case 7:
                        openLight.setText("HOME");
                        studyKey = "0407";
                        key = "boot";
                        break;
                    case 8:
                        openLight.setText("返回");
                        studyKey = "0408";
                        key = "back";
                        break;
                    case 9:
                        openLight.setText("菜单");
                        studyKey = "0409";
                        key = "menu";
                        break;
                    // Button 10 shows the same label as button 1 but uses a different study code,
                    // and its oper depends on type. For example, type "006" with learnGuide 10
                    // gives studyKey "0401" and key "powertv", while "004" gives "power".
                    case 10:
                        openLight.setText("开关");
                        studyKey = "0401";
                        if (type.equals("004")) {
                            key = "power";
                        } else if (type.equals("006")) {
                            key = "powertv";
                        }
                        break;
                    case 11:
                        openLight.setText("音量+");
                        studyKey = "040A";
                        key = "volplus";
                        break;
                    case 12:
                        openLight.setText("音量—");
                        studyKey = "040B";
                        key = "volminus";
                        break;
                    case 13:
                        openLight.setText("静音");
                        studyKey = "040C";
                        key = "mute";
                        break;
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
                    case 31:
                        openLight.setText("信号源");
                        studyKey = "041A";
                        key = "signal";
                        break;
                    // The channel buttons carry an empty study code, so updateStudyFlag sends an
                    // empty key for them while oper still names the button.
                    case 32:
                        openLight.setText("频道+");
                        studyKey = "";
                        key = "chplus";
                        break;
                    case 33:
                        openLight.setText("频道-");
                        studyKey = "";
                        key = "chminus";
                        break;
                }
                break;
            case "003":
                //学习指南-风扇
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
                    case 3:
                        openLight.setText(R.string.wind_speed_add);
                        studyKey = "0303";
                        key = "speedplus";
                        break;
                    case 4:
                        openLight.setText(R.string.time);
                        studyKey = "0304";
                        key = "timer";
                        break;
                    case 5:
                        openLight.setText(R.string.wind_type);
                        studyKey = "0306";
                        key = "mode";
                        break;
                    // Fan button 6 reuses the label of button 1 but maps to a separate code, and
                    // to poweroff rather than power.
                    case 6:
                        openLight.setText("开关");
                        studyKey = "0305";
                        key = "poweroff";
                        break;
                    case 7:
                        openLight.setText(R.string.wind_speed_reduce);
                        studyKey = "0307";
                        key = "speedreduce";
                        break;
                }
                break;
            case "005":
                //学习指南-扫地机器人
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
                }
                break;
        }
        // Only the back action does anything here: it closes this screen without sending a
        // confirmation.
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
     * All three clicks go to onClick below, which dispatches by view id.
     */
    private void initListener() {
        noUse.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        openLight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the label sends a test press of the current button to the device, so the
            // user can check whether it was learned.
            case R.id.tv_open_light:
                subsetControl(key);
                break;
            // Declining does not navigate directly. It posts message 121, and callBackUiThread
            // handles that case by reopening the guide and finishing.
            case R.id.tv_no_use:
                Message msg = mHandler.obtainMessage(121);
                mHandler.sendMessage(msg);
                break;
            // Confirming records the current button as learned on the server.
            case R.id.bt_sure_config:
                updateStudyFlag();
                break;
        }
    }

    /**
     * Vibrates for feedback, then posts to subset/control with an empty JSON body. The parameters
     * are deviceId and deviceModel from the intent, together with type, ziId and the given oper. A
     * successful response is parsed as SimpleEntty, and a flag of 1 produces nothing. A flag other
     * than 1, or a failed request, posts SEND_CONTROL_ORDER_FAIL carrying the server message or
     * the failure text for a toast.
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(this);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", type);
        params.put("ziId", ziId);
        params.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends type, ziId, studyKey as key, key as oper, and a fixed studyFlag of "1" to
     * infrared/updateStudyFlag. Any successful callback posts UPDATE_STUDY_FLAG_SUCCESS without
     * reading the response body. A failure posts UPDATE_STUDY_FLAG_FAIL with the failure text.
     */
    private void updateStudyFlag() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", type);
        params.put("ziId", ziId);
        params.put("key", studyKey);
        params.put("oper", key);
        params.put("studyFlag", "1");
        netWorkUtil.requestPostByAsynewApi("infrared/updateStudyFlag?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("updateStudyFlag", "ShareDeviceActivity onSuccess()" + response);
                Message msg = mHandler.obtainMessage(Constans.UPDATE_STUDY_FLAG_SUCCESS);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_STUDY_FLAG_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SEND_CONTROL_ORDER_FAIL:
                ToastUtil.show(SureLearnActivity.this, (String) msg.obj);
                break;
            // Message 121 reopens the guide screen that matches type, handing back the same
            // learnGuide and the device extras so the guide can continue from this button. This
            // screen finishes afterward even when type matches none of the guides.
            case 121:
                switch (type) {
                    case "003":
                        //风扇学习指南
                        Intent fanIntent = new Intent(SureLearnActivity.this, LearnGuideActivity.class);
                        fanIntent.putExtra("learnGuide", learnGuide);
                        fanIntent.putExtra("ziId", ziId);
                        fanIntent.putExtra("deviceType", type);
                        fanIntent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        fanIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(fanIntent);
                        break;
                    case "004":
                    case "006":
                        //电视/机顶盒学习指南
                        Intent tvIntent = new Intent(SureLearnActivity.this, TvLearnGuideActivity.class);
                        tvIntent.putExtra("learnGuide", learnGuide);
                        tvIntent.putExtra("ziId", ziId);
                        // The isTv extra is cast to Boolean and unboxed, so the caller must supply
                        // it as a Boolean for types "004" and "006".
                        tvIntent.putExtra("isTv", ((Boolean) getIntent().getExtras().get("isTv")).booleanValue());
                        tvIntent.putExtra("deviceType", type);
                        tvIntent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        tvIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(tvIntent);
                        break;
                    case "005":
                        //扫地机学习指南
                        Intent sweepIntent = new Intent(SureLearnActivity.this, SweepLearnGuideActivity.class);
                        sweepIntent.putExtra("learnGuide", learnGuide);
                        sweepIntent.putExtra("ziId", ziId);
                        sweepIntent.putExtra("deviceType", type);
                        sweepIntent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        sweepIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(sweepIntent);
                        break;
                }
                finish();
                break;
            // A confirmed button only closes this screen; unlike the 121 case, no guide is started
            // here.
            case Constans.UPDATE_STUDY_FLAG_SUCCESS:
                finish();
                break;
        }

    }

}
