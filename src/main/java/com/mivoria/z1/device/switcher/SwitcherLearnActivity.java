/*
 * Gates remote learning for a plug behind a checkbox: the start button stays disabled until the
 * checkbox is ticked, and pressing it posts the device id and study type to the plug study
 * endpoint. The reply is parsed with fastjson and forwarded to mHandler as a success or failure
 * message. callBackUiThread then opens SureSwitchLearnActivity with the returned on/off infrared
 * codes and closes this screen. The launching intent must carry id, ziId and studyType extras.
 */
package com.mivoria.z1.device.switcher;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class SwitcherLearnActivity extends BaseActivity {

    private TitleView mTitleViewl;
    /**
     * Created and started only when the stored "voice" preference is true, so it may be null;
     * onDestroy releases it.
     */
    private MediaPlayer mediaPlayer01;
    private Button nextConfig;
    private CheckBox selectUnnorReveal;
    private ImageView iv_bg;
    /**
     * Read from the launching intent in initView and passed on both to the request and to the next
     * screen.
     */
    private String studyType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_learn);
        initView();
        if (SharedpreferencesUtil.get("voice")) {
            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_100);
            mediaPlayer01.start();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Calls toString on the extra it reads, so a missing studyType extra makes setup throw.
        studyType = getIntent().getExtras().get("studyType").toString();
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        // The button starts with the disabled look and state; onClick enables it when the checkbox
        // is ticked.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);

        // Replaces the listener set just above, since a View keeps only one click listener, so
        // taps on this button go to saveSwitchStudyInfo and not to onClick.
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                saveSwitchStudyInfo();
            }
        });
        mTitleViewl = (TitleView) findViewById(R.id.title_light_learn);
        mTitleViewl.setHead(R.string.Socket_remote_learning);
        mTitleViewl.setTitleListener(new OnTitleItemClickListener() {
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
        selectUnnorReveal.setOnClickListener(this);
    }

    /**
     * 红外学习接口
     */
    private void saveSwitchStudyInfo() {
        // Posts id and studyType; a reply with flag 1 sends the parsed LightEntity as a success
        // message, any other flag sends its msg text as a failure, and a transport error sends the
        // error string under the same failure code.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getExtras().get("id").toString());
        map.put("studyType", studyType);
        netWorkUtil.requestPostByAsynewApi("plug/savePlugStudyInfo?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("saveLightStudyInfo", "ShareDeviceActivity onSuccess()" + result);
                LightEntity lightEntity = JSON.parseObject(result, LightEntity.class);
                if (1 == lightEntity.getFlag()) {//请求成功
                    Message message = mHandler.obtainMessage(Constans.SAVELIGHT_STUDYINFO_SUCCESS);
                    message.obj = lightEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SAVELIGHT_STUDYINFO_FAIL);
                    message.obj = lightEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.SAVELIGHT_STUDYINFO_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the checkbox is handled: its checked state decides whether the start button gets
        // the active style and is enabled.
        switch (v.getId()) {
            case R.id.iv_select_unnor_reveal:
                if (selectUnnorReveal.isChecked()) {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    nextConfig.setClickable(true);
                    nextConfig.setEnabled(true);
                } else {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    nextConfig.setClickable(false);
                    nextConfig.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Only the success code is acted on here. The next screen gets the infrared codes from the
        // reply and the original extras, plus learnGuide 0 and type "010"; finish removes this
        // screen so that back does not return to it.
        if (msg.what == Constans.SAVELIGHT_STUDYINFO_SUCCESS) {
            LightEntity lightObjEntity = (LightEntity) msg.obj;
            Intent intent = new Intent(SwitcherLearnActivity.this, SureSwitchLearnActivity.class);
            intent.putExtra("onInfrared", lightObjEntity.getObj().getOnInfrared());
            intent.putExtra("offInfrared", lightObjEntity.getObj().getOffInfrared());
            intent.putExtra("id", getIntent().getExtras().get("id").toString());
            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
            intent.putExtra("studyType", studyType);
            intent.putExtra("learnGuide", 0);
            intent.putExtra("type", "010");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the voice preference was off at creation.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }
}
