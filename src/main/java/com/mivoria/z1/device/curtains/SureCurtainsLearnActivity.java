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

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

/**
 * Second learn step. The buttons send learn commands, and confirm stores the study flag. Results
 * come back through handler codes 93 to 95.
 */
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
    private MediaPlayer mediaPlayer01;
    private ImageView mLearnHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_curtains_learn);
        initView();
        initListener();
        boolean state = (boolean) SharedpreferencesUtil.get("voice");
        if (state) {
            // Released in onDestroy.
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
     * Any EventBusEntity closes this screen through code 1008. The message text is only logged.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        Message msg = new Message();
        msg.what = 1008;
        mHandler.sendMessage(msg);
    }

    private void initView() {
        studyType = getIntent().getExtras().get("studyType").toString();
        // These are cast to String, so the extras must be Strings here. Elsewhere toString accepts
        // any type.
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
        // Sent once on opening with type "01". Button presses use type "02" with "00" for close,
        // "ff" for open and "fe" for stop.
        sendPidStudyBlind("ff", "01");
    }

    private void initListener() {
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
            // Reverse control is sent only when the checkbox is ticked, and the screen closes
            // either way.
            case 93:
                if (selectUnnorReveal.isChecked()) {
                    reverseBlindControl();
                }
                finish();
                break;
            case 94:
                String sMsg = (String) msg.obj;
                ToastUtil.show(this, sMsg);
                break;
            case 95:
                VoiceControllEntity entity = (VoiceControllEntity) msg.obj;
                // Uses the first code only. An empty code list throws IndexOutOfBoundsException.
                String code = (String) entity.getObj().getCodeList().get(0);
                sendReverseBlindMsg(code);
                break;
            case 1008:
                finish();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_close_curtains:
                // Each learn press vibrates briefly as feedback before the command is sent.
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
            case R.id.tv_no_use:
                intent = new Intent(SureCurtainsLearnActivity.this, CurtainsLearnFailActivity.class);
                // This screen finishes here. The help path below leaves it open, and the "关闭"
                // event later closes it.
                intent.putExtra("id", getIntent().getExtras().get("id").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("studyType", studyType);
                intent.putExtra("pid", getIntent().getExtras().get("pid").toString());
                intent.putExtra("reverseFlag", getIntent().getExtras().get("reverseFlag").toString());
                startActivity(intent);
                finish();
                break;
            case R.id.bt_sure_config:
                updateBlindStudyFlag();
                break;
            case R.id.iv_learn_help:
                // This screen is kept open under the tips screen.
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
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // 第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，0 一直重复
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    private void updateBlindStudyFlag() {
    }

    private void sendPidStudyBlind(String data, String type) {
    }

    /**
     * 窗帘反向控制
     */
    private void reverseBlindControl() {

    }

    private void sendReverseBlindMsg(String reverseCode) {

    }
}
