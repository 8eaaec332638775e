/*
 * Second learning step: on open it sends the just-learned code once, so the user can check whether
 * the light reacts. Tapping the open text vibrates briefly and resends the code. Tapping the
 * no-use text goes to LightLearnFailActivity. Confirm marks the key learned on the server, closing
 * on success or showing a toast on failure. An EventBusEntity delivered to onEventMainThread also
 * closes the screen through mHandler.
 */
package com.mivoria.z1.device.light;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 灯光学习第二跳页面
 */
public class SureLightLearnActivity extends BaseActivity {

    private TitleView mTitleView;
    private Button sureBtn;
    private MediaPlayer mediaPlayer01;
    private TextView openLight, openLightBelow, guide1Tv, guide2Tv, guide3Tv, noUse;
    private String ziId;
    /**
     * "1" picks the on key and anything else the off key, both for the code that is sent and for
     * the flag that is updated.
     */
    private String studyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_light_learn);
        initView();
        initListener();
    }

    //接收推送的EventBus
    public void onEventMainThread(EventBusEntity eventEntity) {

        // Any event closes the screen whatever its message; routing through mHandler lets
        // callBackUiThread do the finish.
        Log.e("nettyUtil", eventEntity.getMsg());
        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);

    }

    private void initView() {
        Bundle bundle = this.getIntent().getExtras();
        studyType = bundle.get("studyType").toString();
        // Bundle.get returns null for a missing key, and ziId is passed on as is with each send.
        ziId = (String) this.getIntent().getExtras().get("ziId");

        openLight = (TextView) findViewById(R.id.tv_open_light);
        openLightBelow = (TextView) findViewById(R.id.tv_open_light_below);
        guide1Tv = (TextView) findViewById(R.id.tv_guide1);
        guide2Tv = (TextView) findViewById(R.id.tv_guide2);
        guide3Tv = (TextView) findViewById(R.id.tv_guide3);
        noUse = (TextView) findViewById(R.id.tv_no_use);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);

        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        mTitleView.setHead(R.string.learn_guide);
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


        // Sends the code once as soon as the views are ready, before the listeners are attached.
        this.studyAndControllLight();
    }

    private void initListener() {
        openLight.setOnClickListener(this);
        noUse.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_light://开启灯光
                // Vibrates, then resends the same code so the user can try again.
                this.setShake();
                this.studyAndControllLight();
                break;

            case R.id.tv_no_use://无效
                Intent intent = new Intent(SureLightLearnActivity.this, LightLearnFailActivity.class);
                // id must be in this screen's extras, because LightLearnFailActivity reads it back
                // to restart learning.
                intent.putExtra("id", this.getIntent().getExtras().get("id").toString());
                intent.putExtra("studyType", studyType);
                startActivity(intent);
                // Finishing here means leaving the fail screen does not return to this one.
                finish();
                break;

            case R.id.bt_sure_config://确认
                updateStudyFlag();
                break;
        }
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {0, 100}; // 等待0毫秒，振动100毫秒
        vibrator.vibrate(pattern, -1);//不重复
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_STUDYFLAG_SUCCESS://移除当前页面
                finish();
                break;
            case Constans.UPDATE_STUDYFLAG_FAIL://提示消息

                ToastUtil.show(SureLightLearnActivity.this, (String) msg.obj);

                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    /**
     * Sends the code just learned (the onInfrared or offInfrared extra) to the hub as it is.
     */
    private void studyAndControllLight() {
        // The extra name follows studyType; if that extra is missing, the code passed on is null.
        String code = (String) getIntent().getExtras().get(studyType.equals("1") ? "onInfrared" : "offInfrared");
        ExecSendUtil.execSend(SureLightLearnActivity.this, code, ziId);
    }

    /**
     * Marks the key as learned: onFlag for the on key (studyType "1"), offFlag for the off key.
     */
    private void updateStudyFlag() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getExtras().get("id").toString());
        map.put("studyType", studyType);
        // e.g. studyType "2" sends id, studyType "2" and offFlag "1".
        map.put(studyType.equals("1") ? "onFlag" : "offFlag", "1");
        NetWorkUtil.instans().requestPostByAsynewApi("infrared/updateStudyFlag?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateStudyFlag", "SureLightLearnActivity onSuccess()" + result);
                LightEntity lightEntity = JSON.parseObject(result, LightEntity.class);
                if (1 == lightEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_STUDYFLAG_SUCCESS);
                    msg.obj = lightEntity;
                    mHandler.sendMessage(msg);
                } else {
                    // A flag other than 1 takes the same failure path as a network error, carrying
                    // the server's msg.
                    onFail(lightEntity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_STUDYFLAG_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

}
