/*
 * Confirms a plug or switch key that has just been learned. On opening it reads the intent extras,
 * vibrates, and sends the on/off oper "1001" through subset/control so the user can check that the
 * key works. Tapping the on/off label sends it again. The confirm button posts
 * plug/updateStudyFlag and closes the screen on success. The "no use" label posts
 * plug/delStudyFail and, on success, reopens SwitcherLearnActivity to learn the key again. Network
 * callbacks parse a LightEntity, treat flag 1 as success, and post the results to mHandler for
 * callBackUiThread.
 */
package com.mivoria.z1.device.switcher;

import android.content.Context;
import android.content.Intent;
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
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 开关学习成功Activity
 */
public class SureSwitchLearnActivity extends BaseActivity {

    private TitleView mTitleView;

    /**
     * Parsed from the learnGuide extra, which must be an integer string; passed back unchanged
     * when relearning.
     */
    private int learnGuide;

    /**
     * Fixed to "1001" in initView; this is the only oper this screen sends.
     */
    private String studyKey;

    private TextView noUse;

    private TextView openLight;

    private Button sureBtn;

    /**
     * Taken from the "type" extra and sent as deviceType with each control request.
     */
    private String type;

    private String ziId;

    private String studyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_switch_learn);
        initView();
        initListener();

    }

    private void initView() {

        // The studyType, ziId, type and learnGuide extras must all be present, because each is
        // converted with toString.
        studyType = getIntent().getExtras().get("studyType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        type = getIntent().getExtras().get("type").toString();
        learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
        openLight = (TextView) findViewById(R.id.tv_open_light);
        noUse = (TextView) findViewById(R.id.tv_no_use);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        mTitleView.setHead(R.string.Socket_remote_learning);
        openLight.setText(R.string.On_off);
        studyKey = "1001";
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                SureSwitchLearnActivity.this.finish();
            }
        });

        // Sends the test command as soon as the screen opens, before any click listeners are
        // attached.
        sendAirControlOrder(studyKey);

    }

    private void initListener() {
        // The activity itself is the click listener, and onClick dispatches by view id.
        noUse.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        openLight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_light:
                sendAirControlOrder(studyKey);
                break;
            case R.id.bt_sure_config:
                updateStudyFlag();
                break;
            case R.id.tv_no_use:
                delStudyFail();
                break;
            default:
                break;
        }
    }

    /**
     * 修改学习状态
     */
    private void updateStudyFlag() {

        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("studyFlag", "1");
        // The id extra names the learned record; the same value is used by delStudyFail and as
        // deviceId in control requests.
        map.put("id", getIntent().getExtras().get("id").toString());
        instans.requestPostByAsynewApi("plug/updateStudyFlag?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onFail(String obj) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_STUDYFLAG_FAIL);
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String obj) {
                Log.i("updateStudyFlag", "ShareDeviceActivity onSuccess()" + obj);
                LightEntity lightEntity = JSON.parseObject(obj, LightEntity.class);
                // A flag of 1 means the server accepted the change; any other flag forwards the
                // server's msg as a failure.
                if (1 == lightEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_STUDYFLAG_SUCCESS);
                    msg.obj = lightEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_STUDYFLAG_FAIL);
                    msg.obj = lightEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }


        });
    }

    /**
     * 学习失败
     */
    private void delStudyFail() {

        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getExtras().get("id").toString());
        instans.requestPostByAsynewApi("plug/delStudyFail?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onFail(String obj) {
                Message msg = mHandler.obtainMessage(Constans.DEL_ERROR_STUDY_FAIL);
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String obj) {
                Log.i("delStudyFail", "ShareDeviceActivity onSuccess()" + obj);
                LightEntity lightEntity = JSON.parseObject(obj, LightEntity.class);
                // On success the user is taken back to learning; on a non-1 flag the server's msg
                // is posted as DEL_ERROR_STUDY_FAIL.
                if (1 == lightEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DEL_ERROR_STUDY_SUCCESS);
                    msg.obj = lightEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DEL_ERROR_STUDY_FAIL);
                    msg.obj = lightEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }


        });
    }

    /**
     * 发送操作命令: tries the key just learned on the plug.
     */
    private void sendAirControlOrder(String sendMsg) {
        setShake();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", getIntent().getExtras().get("id").toString());
        map.put("deviceType", type);
        map.put("ziId", ziId);
        map.put("oper", sendMsg);
        // The request body is the literal "{}"; all parameters travel in the map.
        NetWorkUtil.instans().requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String obj) {
                Log.i("sendAirControlOrder", "SureSwitchLearnActivity onSuccess()" + obj);
                LightEntity lightEntity = JSON.parseObject(obj, LightEntity.class);
                // A response that parses but has a flag other than 1 goes through the same onFail
                // path, so the server's msg ends up in a toast.
                if (1 != lightEntity.getFlag()) {
                    onFail(lightEntity.getMsg());
                }
            }

            @Override
            public void onFail(String obj) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Wait 0 ms, then vibrate for 100 ms; a repeat index of -1 plays the pattern once.
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            case Constans.DEL_ERROR_STUDY_SUCCESS:
                // Sends the same key data back to SwitcherLearnActivity so this key can be learned
                // again, then closes this screen.
                Intent failIntent = new Intent(this, SwitcherLearnActivity.class);
                failIntent.putExtra("learnGuide", learnGuide);
                failIntent.putExtra("ziId", ziId);
                failIntent.putExtra("id", getIntent().getExtras().get("id").toString());
                failIntent.putExtra("studyType", getIntent().getExtras().get("studyType").toString());
                startActivity(failIntent);
                finish();
                break;
            case Constans.UPDATE_STUDYFLAG_SUCCESS:
                // Confirming only closes the screen; the server already holds studyFlag 1.
                finish();
                break;
            case Constans.SEND_CONTROL_ORDER_FAIL:
                // Shows either the network error text or the server msg passed through onFail.
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
