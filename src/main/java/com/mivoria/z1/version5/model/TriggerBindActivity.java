/*
 * Hub screen for one security device's scene configuration. The configKey extra picks the mode:
 * "1" sets the trigger title, and any other value the release title. Two rows open the scene
 * picker and the device screen. Both receive the device's deviceId, deviceModel, deviceType and
 * ziId extras, plus the config key as pushKey. The button asks for confirmation, then POSTs
 * clearBind with the same values. A successful clear shows a toast and, a second later, posts the
 * EventBus "关闭" event that onEventMainThread finishes on.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/*
* 绑定安防设备
* */

public class TriggerBindActivity extends BaseActivity {

    private RelativeLayout modelSelectRl;//智能切换模式
    /**
     * Opens TriggerDeviceActivity with request code 1012.
     */
    private RelativeLayout timeSetRl;
    private TitleView mTitleView;
    private Button bt_sure;
    /**
     * The default is replaced in initView by the configKey extra, which must be present.
     */
    private String configKey = "1";//1为触发配置，否则为解除配置

    /**
     * Called by greenrobot EventBus on the main thread for every EventBusEntity post; only the
     * exact text "关闭" finishes the activity.
     */
    public void onEventMainThread(EventBusEntity event) {
        if (event.getMsg().equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trigger_bind);
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initView() {
        // toString() throws when the extra is missing; the device extras read later are required
        // in the same way once a row or the button is used.
        configKey=getIntent().getExtras().get("configKey").toString();
        bt_sure = findViewById(R.id.bt_sure);
        mTitleView = findViewById(R.id.title_time_set);
        if (configKey.equals("1")) {
            mTitleView.setHead("安防触发配置");
        } else {
            mTitleView.setHead("安防解除配置");
        }
        mTitleView.setHeadColor(android.graphics.Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Empty function text; both function callbacks below do nothing, so the only title action
        // is back.
        mTitleView.setHeadFuntionTxtAndSise16("");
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
        modelSelectRl = findViewById(R.id.rl_model_select);
        timeSetRl = findViewById(R.id.rl_time_set);
        modelSelectRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_model_select:
                // The picker gets empty id, keyName and modelId, a supportType naming this screen,
                // and this screen's configKey as pushKey, with request code 132.
                Intent mIntent = new Intent(this, TriggerModelSelectActivity.class);
                mIntent.putExtra("pushKey", configKey);
                mIntent.putExtra("id", "");
                mIntent.putExtra("keyName", "");
                mIntent.putExtra("modelId", "");
                mIntent.putExtra("supportType", "TriggerBindActivity");
                mIntent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                mIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                mIntent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                mIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                startActivityForResult(mIntent, 132);
                break;
            case R.id.rl_time_set:
                Intent intent = new Intent(this, TriggerDeviceActivity.class);
                intent.putExtra("supportType", "TriggerBindActivity");
                intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                // Reads configKey from the extras again; it is the same value the field holds.
                intent.putExtra("pushKey", getIntent().getExtras().get("configKey").toString());
                startActivityForResult(intent, 1012);
                break;
            case R.id.bt_sure:
                ConfirmDialog confirmDialog = new ConfirmDialog(TriggerBindActivity.this, new Callback() {
                    @Override
                    public void callback(int type) {
                        // Only type 1 from the dialog starts the clear; any other type just closes
                        // it.
                        if (type == 1) {
                            sceneClearbind();

                        }
                    }
                });
                confirmDialog.setContent("是否确定清空所有配置？");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
        }

    }
/**
 * POSTs the device identity and the config key as pushKey. A flag of 1 posts 157 with no payload;
 * a server refusal or network failure posts 158 with a message String.
 */
private void sceneClearbind() {
    NetWorkUtil netWorkUtil = NetWorkUtil.instans();
    HashMap<String, String> url_map = new HashMap<>();

    url_map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
    url_map.put("deviceModel",  getIntent().getExtras().get("deviceModel").toString());
    url_map.put("deviceType",  getIntent().getExtras().get("deviceType").toString());
    url_map.put("ziId",  getIntent().getExtras().get("ziId").toString());
    url_map.put("pushKey",  getIntent().getExtras().get("configKey").toString());
    netWorkUtil.requestPostByAsynewApi("subset/scene/clearBind?", url_map, new NetWorkUtil.ReqCallBack() {
        @Override
        public void onSuccess(String result) {
            Log.i("sceneClearbind", "ShareDeviceActivity onSuccess()" + result);
            SimpleEntty
                    entty =
                    JSON.parseObject(result, SimpleEntty.class);

            if (1 == entty.getFlag()) {
                Message msg = mHandler.obtainMessage(157);
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage(158);
                msg.obj = entty.getMsg();
                mHandler.sendMessage(msg);
            }

        }

        @Override
        public void onFail(String result) {
            Message msg = mHandler.obtainMessage(158);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    });
}
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 157:
                ToastUtil.show(this, "清空完成");
                // The 1000 ms delay lets the toast show before the close event is posted.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted on the default EventBus; onEventMainThread here answers this
                        // exact message by finishing.
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                    }
                }, 1000);
                break;
            case 158:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * GETs the safety bindings for the four device fields, without pushKey. Success only logs the
     * body; failure posts 158 so the message shows as a toast.
     */
    private void getSafetyBindList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> url_map = new HashMap<>();

        url_map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        url_map.put("deviceModel",  getIntent().getExtras().get("deviceModel").toString());
        url_map.put("deviceType",  getIntent().getExtras().get("deviceType").toString());
        url_map.put("ziId",  getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/scene/safetyBindList?", url_map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getSafetyBindList", "onSuccess()" + result);
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(158);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
