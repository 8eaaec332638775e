/*
 * Runs the second step of adding the device: the user sends test commands to it and then confirms
 * the add. initView turns the study reply that step one passes as the serializable "body" extra
 * into a JSON string. That string is reused as the request body of both subsetTest and subsetAdd.
 * Test replies only show up on failure, as message 170. A successful add arrives as message 169,
 * which posts an EventBusEntity and opens a device control screen for the new id.
 */
package com.mivoria.z1.version5.clotheshanger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ClothesHangerStepTwoActivity extends BaseActivity {
    private TitleView mTitleView;
    private RelativeLayout closeRl, opneRl, stopRl;
    private Button sureBtn;
    private String deviceModel;
    private String ziId;
    private String addressTypeCode;
    private String deviceType;
    private LoadingDialog mLoadingDialog;
    /**
     * JSON text of step one's reply data, shared by the test and add requests. It is set in
     * initView before either can be sent.
     */
    private String body;
    private LinearLayout ll_try_again;

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_clothes_hanger);
        initView();
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs and finishes on any delivered EventBusEntity, including the one this class posts in
     * callBackUiThread.
     */
    public void onEventMainThread(EventBusEntity message) {
        Log.e("nettyUtil", message.getMsg());
        finish();
    }

    private void initView() {
        // Turns the serializable object from step one back into JSON text for reuse as a request
        // body.
        body = JSONObject.toJSONString(getIntent().getSerializableExtra("body"));
        // All four string extras must be present, because toString is called on each. Step one
        // puts all four, with deviceType fixed to "019".
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        addressTypeCode = getIntent().getExtras().get("addressTypeCode").toString();
        ll_try_again = (LinearLayout) findViewById(R.id.ll_try_again);
        closeRl = (RelativeLayout) findViewById(R.id.tv_close_curtains);
        opneRl = (RelativeLayout) findViewById(R.id.tv_open_curtains);
        stopRl = (RelativeLayout) findViewById(R.id.tv_stop_curtains);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        // 设置头部
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        mTitleView.setHead("添加智能晾衣机");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xff000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            public void onBack() {
                ClothesHangerStepTwoActivity.this.finish();
            }

            public void onFunctionText() {
            }

            public void onFunction() {
            }
        });
    }

    private void initListener() {
        closeRl.setOnClickListener(this);
        opneRl.setOnClickListener(this);
        stopRl.setOnClickListener(this);
        ll_try_again.setOnClickListener(this);
        // The confirm button goes through NoDoubleClickListener instead of onClick and is the only
        // path to subsetAdd.
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                subsetAdd();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each test row calls ShakeUtil.setShake and sends one oper value: the open row sends
        // "light", the stop row "down" and the close row "up". These strings are what the request
        // carries, not the view names.
        switch (v.getId()) {
            case R.id.tv_open_curtains:
                ShakeUtil.setShake(ClothesHangerStepTwoActivity.this);
                subsetTest("light");
                break;
            case R.id.tv_stop_curtains:
                ShakeUtil.setShake(ClothesHangerStepTwoActivity.this);
                subsetTest("down");
                break;
            case R.id.tv_close_curtains:
                ShakeUtil.setShake(ClothesHangerStepTwoActivity.this);
                subsetTest("up");
                break;
            // Finishing returns to step one, whose onResume clears the checkbox, so the user
            // starts that step again.
            case R.id.ll_try_again:
                finish();
                break;

        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Only subsetAdd posts 169, so this branch runs only after the device is added. The
            // event is posted before the next screen starts.
            case 169:
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                // The target screen depends on AppIdUtil.isBaseZhiKong(), and both targets receive
                // the same three extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                }else {
                    intent = new Intent(this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", ziId);
                // The new device id comes from the add reply's data, and addressTypeCode travels
                // under the key "addressId".
                intent.putExtra("id", entity.getData().getId());
                intent.putExtra("addressId", addressTypeCode);
                startActivity(intent);
                break;
            // Test and add failures share this code, so the toast alone does not say which request
            // failed.
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    private void subsetAdd() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> maps = new HashMap<>();
        maps.put("deviceModel", deviceModel);
        maps.put("deviceType", "019");
        maps.put("ziId", ziId);
        maps.put("addressId", addressTypeCode);
        // Unlike the test call, add also sends addressId in the query map. The body is the same
        // JSON text from step one.
        netWorkUtil.requestPostByAsyBody("subset/add?", maps, body, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (baseEntity.getFlag() == 1) {
                    Message mess = mHandler.obtainMessage(169);
                    mess.obj = baseEntity;
                    mHandler.sendMessage(mess);
                } else {
                    Message mess = mHandler.obtainMessage(170);
                    mess.obj = baseEntity.getMsg();
                    mHandler.sendMessage(mess);
                }
            }

            public void onFail(String result) {
                Message mess = mHandler.obtainMessage(170);
                mess.obj = result;
                mHandler.sendMessage(mess);
            }
        });
    }

    private void subsetTest(String oper) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> maps = new HashMap<>();
        maps.put("deviceModel", deviceModel);
        maps.put("deviceType", "019");
        maps.put("ziId", ziId);
        maps.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/test?", maps, body, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A successful test sends no message, so the screen reacts only when the flag is
                // not 1 or the request fails.
                if (baseEntity.getFlag() != 1) {
                    Message mess = mHandler.obtainMessage(170);
                    mess.obj = baseEntity.getMsg();
                    mHandler.sendMessage(mess);
                }
            }

            public void onFail(String result) {
                Message mess = mHandler.obtainMessage(170);
                mess.obj = result;
                mHandler.sendMessage(mess);
            }
        });
    }
}
