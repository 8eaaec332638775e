/*
 * Second learning step. On creation it asks the server to learn the curtain through subset/study.
 * The user can then try close, open and stop through subset/control, and confirming marks the
 * device learned through infrared/updateStudyFlag. Network callbacks only post messages to
 * mHandler, and callBackUiThread does the UI work. After a successful flag update with the reverse
 * box ticked, it requests subset/modify with the flipped reverseFlag, then passes the first
 * returned code to ExecSendUtil. The no-use and help entries open CurtainsLearnFailActivity.
 */
package com.mivoria.z1.device.curtains;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class SureCurtainsLearnActivity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout closeRl;
    private RelativeLayout stopRl;
    private RelativeLayout opneRl;
    private TextView noUse;
    private TextView openLight;
    private TextView openLightBelow;
    private TextView guide1Tv;
    private TextView guide2Tv;
    private CheckBox selectUnnorReveal;
    private Button sureBtn;
    private String studyType;
    private String ziId;
    private String pid;
    private String id;
    /**
     * Created only when the voice preference is on; otherwise it stays null and onDestroy skips
     * releasing it.
     */
    private MediaPlayer mediaPlayer01;
    private ImageView mLearnHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_curtains_learn);
        initView();
        initListener();
        boolean state = SharedpreferencesUtil.get("voice");
        if (state) {
            mediaPlayer01 = MediaPlayer.create(SureCurtainsLearnActivity.this, R.raw.recording_36);
            mediaPlayer01.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mediaPlayer01)
            mediaPlayer01.release();
    }

    /**
     * Uses the greenrobot EventBus main-thread method convention. Any EventBusEntity, whatever its
     * message, closes this screen by queueing CLOSE_THIS_ACTIVITY on the handler.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }

    private void initView() {
        // studyType goes through toString() and throws if missing. ziId, pid and id are cast and
        // may be null, and they are sent as they are in every request below.
        studyType = getIntent().getExtras().get("studyType").toString();
        ziId = (String) getIntent().getExtras().get("ziId");
        pid = (String) getIntent().getExtras().get("pid");
        id = (String) getIntent().getExtras().get("id");

        closeRl = (RelativeLayout) findViewById(R.id.tv_close_curtains);
        opneRl = (RelativeLayout) findViewById(R.id.tv_open_curtains);
        stopRl = (RelativeLayout) findViewById(R.id.tv_stop_curtains);
        openLightBelow = (TextView) findViewById(R.id.tv_open_light_below);
        guide1Tv = (TextView) findViewById(R.id.tv_guide1);
        guide2Tv = (TextView) findViewById(R.id.tv_guide2);
        noUse = (TextView) findViewById(R.id.tv_no_use);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        mLearnHelp = (ImageView) findViewById(R.id.iv_learn_help);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);

        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        mTitleView.setHead(R.string.learn_guide);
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
        // Learning starts as soon as the screen is built. With data "ff" and type "01",
        // sendPidStudyBlind posts oper "open" to subset/study.
        sendPidStudyBlind("ff", "01");
    }

    private void initListener() {
        // Every clickable view goes through onClick(View), which dispatches on the view id.
        closeRl.setOnClickListener(this);
        opneRl.setOnClickListener(this);
        stopRl.setOnClickListener(this);
        noUse.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        mLearnHelp.setOnClickListener(this);
        selectUnnorReveal.setOnClickListener(this);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATEBLIND_STUDYFLAG_SUCCESS:
                // The checkbox is read when the server reply arrives, not when the confirm button
                // was tapped.
                if (selectUnnorReveal.isChecked()) {
                    reverseBlindControl();
                }
                finish();
                break;
            case Constans.UPDATEBLIND_STUDYFLAG_FAIL:
                // This code carries either the server's message or a network error text. All three
                // requests share it, so any failure only shows a toast and leaves the screen open.
                String sMsg = (String) msg.obj;
                ToastUtil.show(this, sMsg);
                break;
            case Constans.REVERSE_BLIND_CONTROL_SUCCESS:
                // Uses the first code in the returned list, so the reply must contain at least one
                // code.
                VoiceControllEntity entity = (VoiceControllEntity) msg.obj;
                String code = entity.getObj().getCodeList().get(0);
                sendReverseBlindMsg(code);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_close_curtains:
                // Vibrates as feedback, then sends close; no reply is shown unless the request
                // fails.
                setShake();
                sendPidStudyBlind("00", "02");
                break;
            case R.id.tv_open_curtains:
                setShake();
                sendPidStudyBlind("ff", "02");
                break;
            case R.id.tv_stop_curtains:
                setShake();
                sendPidStudyBlind("fe", "02");
                break;
            // This path finishes the screen. The help path below does not, so this screen stays
            // under the tip screen until the EventBus event closes it.
            case R.id.tv_no_use:
                intent = new Intent(SureCurtainsLearnActivity.this, CurtainsLearnFailActivity.class);
                intent.putExtra("id", getIntent().getExtras().get("id").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("studyType", studyType);
                intent.putExtra("pid", getIntent().getExtras().get("pid").toString());
                intent.putExtra("reverseFlag", getIntent().getExtras().get("reverseFlag").toString());
                startActivity(intent);
                finish();
                break;
            case R.id.bt_sure_config:
                // Only the confirm button writes the learned flag; the test buttons above change
                // nothing on the server record.
                updateBlindStudyFlag();
                break;
            case R.id.iv_learn_help:
                intent = new Intent(SureCurtainsLearnActivity.this, CurtainsLearnFailActivity.class);
                intent.putExtra("id", getIntent().getExtras().get("id").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("studyType", studyType);
                intent.putExtra("reverseFlag", getIntent().getExtras().get("reverseFlag").toString());
                intent.putExtra("pid", getIntent().getExtras().get("pid").toString());
                intent.putExtra("reverseFlag", getIntent().getExtras().get("reverseFlag").toString());
                startActivity(intent);
                break;

        }
    }

    private void setShake() {
        // With the pattern {0, 100} and repeat -1, the vibration starts at once, lasts 100 ms and
        // plays a single time.
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // 第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，0 一直重复
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    private void updateBlindStudyFlag() {
        // Sends id, studyType and studyFlag "1". A reply counts as success only when its flag is
        // 1; any other flag is routed to onFail with the server's msg.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("studyType", studyType);
        map.put("studyFlag", "1");
        NetWorkUtil.instans().requestPostByAsynewApi("infrared/updateStudyFlag?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindStudyFlag", "SureCurtainsLearnActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATEBLIND_STUDYFLAG_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.UPDATEBLIND_STUDYFLAG_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * type "01" has the hub learn the curtain's code (pairing, on opening), "02" works it: data
     * "00" closes it, "ff" opens it, "fe" stops it.
     */
    private void sendPidStudyBlind(String data, String type) {
        // oper is derived from data: "00" gives close, "ff" gives open, and any other value,
        // including "fe", gives stop. type "01" posts to subset/study and any other type posts to
        // subset/control; for example ("fe", "02") gives stop on subset/control. A success posts
        // nothing to the handler.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("oper", "00".equals(data) ? "close" : "ff".equals(data) ? "open" : "stop");
        params.put("pid", pid);
        String path = "01".equals(type) ? "subset/study?" : "subset/control?";
        NetWorkUtil.instans().requestPostByAsyBody(path, params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sendPidStudyBlind", "SureCurtainsLearnActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 != entity.getFlag()) {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.UPDATEBLIND_STUDYFLAG_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 窗帘反向控制
     */
    private void reverseBlindControl() {
        // The request changes the curtain's reverse setting and, on success, returns a code that
        // is then sent to the device.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        // Flips the current setting: an extra equal to the String "1" sends "0", and anything else
        // sends "1". That includes "0", a missing extra, or a non-String value such as Integer 1.
        params.put("reverseFlag", "1".equals(getIntent().getExtras().get("reverseFlag")) ? "0" : "1");
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reverseBlindControl", "SureCurtainsLearnActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.REVERSE_BLIND_CONTROL_SUCCESS);
                    // The reply was already parsed as LightEntity to check the flag; it is parsed
                    // again as VoiceControllEntity to read its code list.
                    msg.obj = JSON.parseObject(result, VoiceControllEntity.class);
                    mHandler.sendMessage(msg);
                } else {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.UPDATEBLIND_STUDYFLAG_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void sendReverseBlindMsg(String reverseCode) {
        // Hands the reverse code and this device's ziId to ExecSendUtil.execSend, using this
        // activity as the context.
        ExecSendUtil.execSend(SureCurtainsLearnActivity.this, reverseCode, ziId);
    }
}
