/*
 * Runs a test-and-confirm step for a switch-type device. Tapping the open-light text vibrates and
 * posts subset/test, alternating "poweroff" and "power" based on isOpen, which flips only when the
 * server reports success. Confirming posts subset/add with the body extra, after writing the
 * optional name extra into it, and with the subtype and class from the intent. On success it posts
 * a close event over EventBus, opens a device control screen chosen by AppIdUtil with the new id,
 * and finishes. An optional voice prompt plays at start when the "voice" preference is set.
 */
package com.mivoria.z1.new433.switcher;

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
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SwitcherStepTwoActivity extends BaseActivity {

    private TitleView mTitleView;
    /**
     * Created only when the voice preference is on, so onDestroy releases it only if it exists.
     */
    private MediaPlayer mediaPlayer01;
    private String largeClass;
    private String deviceAddress;
    private String ziId;//子设备id
    /**
     * JSON text of the body extra; subsetAdd rewrites it with the name, and every later test or
     * add request sends the rewritten text.
     */
    private String body;
    private String plugType;
    private boolean isFirst;
    private LoadingDialog mLoadingDialog;
    private String offInfrared;
    private String onInfrared;
    /**
     * Starts true, so the first tap on the open-light text sends "poweroff".
     */
    private boolean isOpen = true;
    private String addressId;
    private TextView noUse;
    private Button sureBtn;
    private TextView openSwitcher;//打开开关看动静
    /**
     * dataBean holds the parsed body for most classes and dataBean1 for largeClass "3" or "5";
     * only one of them is filled per add.
     */
    private BaseVersion5Entity.DataBean dataBean;
    private YblEntity dataBean1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_switch_learn);
        initView();
        initListener();
        if (SharedpreferencesUtil.get("voice")) {
            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_101);
            mediaPlayer01.start();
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
     * Any delivered EventBusEntity, whatever its text, closes this screen by sending
     * CLOSE_THIS_ACTIVITY through mHandler.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);
    }

    private void initView() {
        body = JSONObject.toJSONString(getIntent().getSerializableExtra("body"));
        // The largeClass, plugType, deviceAddress and isFirst extras must all be present, since
        // toString is called on each.
        largeClass = getIntent().getExtras().get("largeClass").toString();
        plugType = getIntent().getExtras().get("plugType").toString();
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        if (getIntent().getExtras().get("isFirst").toString().equals("1")) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        ziId = (String) getIntent().getExtras().get("ziId");
        offInfrared = (String) getIntent().getExtras().get("offInfrared");
        onInfrared = (String) getIntent().getExtras().get("onInfrared");
        ziId = (String) getIntent().getExtras().get("ziId");
        addressId = (String) getIntent().getExtras().get("addressId");
        noUse = (TextView) findViewById(R.id.tv_no_use);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        openSwitcher = (TextView) findViewById(R.id.tv_open_light);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        // The title follows largeClass: "0" shows the socket title, "3" or "5" the generic
        // add-device text, and any other value the wall-socket title.
        if (largeClass.equals("0")) {
            mTitleView.setHead(R.string.Add_socket);
        } else if (largeClass.equals("3") || largeClass.equals("5")) {
            mTitleView.setHead("添加设备");
        } else {
            mTitleView.setHead(R.string.Add_Wall_socket);
        }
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

    private void initListener() {
        sureBtn.setOnClickListener(this);
        noUse.setOnClickListener(this);
        openSwitcher.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure_config:
                subsetAdd();
                break;
            case R.id.tv_no_use:
                finish();
                break;
            case R.id.tv_open_light:
                // For example, with isOpen true a tap vibrates and sends "poweroff"; if the server
                // returns flag 1, isOpen becomes false and the next tap sends "power". A failed
                // test leaves isOpen unchanged, so the next tap repeats the same command.
                if (isOpen) {
                    setShake();
                    subsetTest("poweroff");
                } else {
                    setShake();
                    subsetTest("power");
                }
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 21:
                addPlugEntity();
                break;
            case 22:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 68:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 166:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            /*添加成功*/
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity data = (BaseVersion5Entity) msg.obj;
                // The close event is posted before the control screen starts, so screens that
                // handle EventBusEntity finish.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent = new Intent();
                // AppIdUtil picks the room-based control screen or the plain one; both get the
                // same extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent.setClass(this, DeviceControlByRoomActivity.class);
                } else {
                    intent.setClass(this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceAddress", deviceAddress);
                intent.putExtra("id", data.getData().getId());
                // isFirst is passed on as the original extra string, not as the parsed boolean.
                intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                intent.putExtra("plugType", plugType);
                intent.putExtra("largeClass", largeClass);
                startActivity(intent);
                finish();
                break;
            /*请求失败*/
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * 手机震动
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // The pattern {0, 100} waits 0 ms and then vibrates for 100 ms; -1 means the pattern plays
        // once without repeating.
        vibrator.vibrate(new long[]{0, 100}, -1); //第一个｛｝里面是节奏数组，
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);//dialog样式
        mLoadingDialog.show();
    }

    /**
     * 提交添加子设备请求
     */
    private void subsetAdd() {
        // Classes "3" and "5" parse the body as YblEntity and set only the device name; other
        // classes parse a DataBean and set both deviceName and name. Re-serializing stores the
        // name in body for this request and any later test request.
        if (largeClass.equals("3") || largeClass.equals("5")) {
            dataBean1 = JSON.parseObject(body, YblEntity.class);
            if (getIntent().getExtras().get("name") != null) {
                dataBean1.setDeviceName(getIntent().getExtras().get("name").toString());
            }
            body = JSONObject.toJSONString(dataBean1);
        } else {
            dataBean = JSON.parseObject(body, BaseVersion5Entity.DataBean.class);
            if (getIntent().getExtras().get("name") != null) {
                dataBean.setDeviceName(getIntent().getExtras().get("name").toString());
                dataBean.setName(getIntent().getExtras().get("name").toString());
            }
            body = JSONObject.toJSONString(dataBean);
        }

        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        // Unlike the fixed type "010", the model sent here is the largeClass extra itself.
        map.put("deviceModel", largeClass);
        map.put("deviceType", "010");
        map.put("ziId", ziId);
        map.put("subtype", plugType);
        map.put("addressId", addressId);
        util.requestPostByAsyBody("subset/add?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + response);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(response, BaseVersion5Entity.class);
                // Flag 1 sends 169 with the whole response for navigation; any other flag, or
                // onFail, sends 170 with the text to show.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = baseVersion5Entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(170);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Shows no loading dialog; a successful response only updates isOpen and sends no message, so
     * the user sees no confirmation.
     */
    private void subsetTest(final String key) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", largeClass);
        map.put("deviceType", "010");
        map.put("ziId", ziId);
        map.put("oper", key);
        util.requestPostByAsyBody("subset/test?", map, body, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + response);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(response, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    // Success with "power" marks the device open; success with any other key, here
                    // only "poweroff", marks it closed.
                    if (key.equals("power")) {
                        isOpen = true;
                    } else {
                        isOpen = false;
                    }
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(170);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * Runs when callBackUiThread receives message code 21.
     */
    private void addPlugEntity() {
    }
}
