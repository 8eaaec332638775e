/*
 * Shows the guide for learning one light key; its Intent extras must carry studyType and id. The
 * start button stays disabled until the check box is ticked. Pressing it posts a key-study
 * request, and the result reaches callBackUiThread through mHandler. On success it opens
 * SureLightLearnActivity with the captured code, the device ids and studyType, then closes; on
 * failure it shows a toast.
 */
package com.mivoria.z1.device.light;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 灯光学习指引页面
 */
public class LightLearnActivity extends BaseActivity {

    private TitleView mTitleViewl;
    private CheckBox selectUnnorReveal;
    private Button nextConfig;
    /**
     * "1" means the on key is being learned; any other value means the off key.
     */
    private String studyType;
    private MediaPlayer mediaPlayer01;
    private ImageView iv_bg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_learn);
        initView();
    }

    private void initView() {
        Bundle bundle = this.getIntent().getExtras();
        // Throws if the extras or studyType are missing. The value is read once and kept for the
        // request and the next screen.
        studyType = bundle.get("studyType").toString();

        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        // Start stays unusable until the check box is ticked; onClick toggles it.
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);

        // This listener replaces the one set just above, so a start press sends the study request.
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                saveLightStudyInfo();
            }
        });


        mTitleViewl = (TitleView) findViewById(R.id.title_light_learn);
        mTitleViewl.setHead(R.string.learn_guide);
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_unnor_reveal:
                // isChecked already holds the new state when the click arrives, so ticking enables
                // start and unticking disables it again.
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
        switch (msg.what) {
            case Constans.SAVELIGHT_STUDYINFO_SUCCESS:
                // Only the code extra matching studyType is set, and SureLightLearnActivity reads
                // that same key.
                LightEntity obj = (LightEntity) msg.obj;
                Intent intent = new Intent(LightLearnActivity.this, SureLightLearnActivity.class);
                if(studyType.equals("1")){
                    intent.putExtra("onInfrared",obj.getObj().getOnInfrared());
                }else{
                    intent.putExtra("offInfrared",obj.getObj().getOffInfrared());
                }
                intent.putExtra("ziId",obj.getObj().getZiId());
                intent.putExtra("id",obj.getObj().getId());
                intent.putExtra("studyType",studyType);
                startActivity(intent);
                // Finishing here keeps the guide off the back stack.
                finish();
                break;
            case Constans.SAVELIGHT_STUDYINFO_FAIL:
                // msg.obj is either the server's message or the network error string.
                Toast.makeText(LightLearnActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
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
     * The hub learns the light's on key (studyType "1") or its off key; the answer is the light with
     * the code caught (message 65).
     */
    private void saveLightStudyInfo() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // The same "on" or "off" value goes into both oper and pushKey.
        String oper = studyType.equals("1") ? "on" : "off";
        map.put("deviceId", getIntent().getExtras().get("id").toString());
        map.put("deviceType", "008");
        map.put("oper", oper);
        map.put("pushKey", oper);
        // Results are posted to mHandler instead of touching views here, and callBackUiThread
        // handles them.
        netWorkUtil.requestPostByAsynewApi("subset/infrared/keyStudy?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("saveLightStudyInfo", "LightLearnActivity onSuccess()" + result);
                LightEntity lightEntity = JSON.parseObject(result, LightEntity.class);
                // A flag of 1 means success; any other value sends the response's msg text down
                // the failure path.
                if (1 == lightEntity.getFlag()) {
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

}
