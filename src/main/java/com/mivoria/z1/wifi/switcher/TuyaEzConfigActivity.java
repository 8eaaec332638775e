/*
 * Pairs a Tuya device over Wi-Fi in EC mode and then registers it with the server. On creation it
 * requests a pairing token, and the 301 reply passes the Wi-Fi extras and the token to
 * DeviceBindModel.setEC, starts the model and begins a once-a-second countdown (message 7) that
 * drives the progress ring. From tick 15, every fifth tick polls the server for devices under the
 * token. When one appears, the countdown stops, subset/add registers the first device, and a 169
 * reply opens AddLCSafeCompleteActivity. Reaching 100 ticks, or a token failure, posts a close
 * event and opens SearchFailActivity, while mSafeHandler, handed to the model, only logs, toasts
 * and sets the stage text.
 */
package com.mivoria.z1.wifi.switcher;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.BindDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.LockKeyEntity;
import com.mivoria.z1.database.entity.entity5.TuyaDeviceEntity;
import com.mivoria.z1.device.deviceadd.SearchFailActivity;
import com.mivoria.z1.device.deviceadd.SearchWaitActivity;
import com.mivoria.z1.fragment.scene.CircularProgressBar;
import com.mivoria.z1.gateway.AddLCSafeCompleteActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 涂鸦EC配网.
 */
public class TuyaEzConfigActivity extends BaseActivity {
    private static final String TAG = "ApConfigActivity1111";

    private ImageView apStageIv;
    private TextView apStageTv;
    private TextView apTopTv;
    private TextView progressTv;
    private Button mButtonNext;
    private Button mButtonTryAgain;
    private TitleView mTitleView;
    private CircularProgressBar circularProgressBar;
    protected EditText mSsidEditText;
    protected EditText mPasswordEditText;
    private TextView mStatusTextView;
    protected ImageView mStartButton;
    private DeviceBindModel mModel;
    private LockKeyEntity lockKeyEntity;
    private TuyaDeviceEntity tuyaDeviceEntity;
    /**
     * Device token from the 301 reply. It stays empty until that reply arrives, and only then is
     * it passed to setEC.
     */
    private String tuyaToken = "";
    /**
     * Countdown ticks, one per second once pairing starts. Values 1 to 100 drive the progress,
     * exactly 100 leads to the failure page, and 101 (set when a device is found) matches neither
     * branch, so the countdown stops.
     */
    private int sec = 0;//配网进度计时

    /**
     * Given to DeviceBindModel in onCreate. Its cases only log, toast or set apStageTv and never
     * touch sec, the polling or the registration, which all run through mHandler.
     */
    private SafeHandler mSafeHandler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    /**
                     * ec激活设备失败
                     */
                    Log.i(TAG, "ec_active_error");
                    break;
                case 3:
                case 5:
                    /**
                     * ec激活设备成功
                     */
                    Result result = (Result) msg.obj;
                    Log.i(TAG, "active_success");
                    DeviceBean device = (DeviceBean) result.getObj();
                    ToastUtil.show(TuyaEzConfigActivity.this, "ec激活成功");
                    apStageTv.setText("ec激活成功");
                    break;
                case 4:
                    /**
                     * ap激活设备失败
                     */
                    Log.i(TAG, "ap_active_error");
                    break;
                case 6:
                    ToastUtil.show(TuyaEzConfigActivity.this, "网络错误异常情况");
                    apStageTv.setText("网络错误异常情况");
                    /**
                     * 网络错误异常情况
                     */
                    break;
                case 7:
                    /**
                     * 设备已经被找到
                     */
                    Log.i(TAG, "device_find");
                    ToastUtil.show(TuyaEzConfigActivity.this, "发现设备");
                    apStageTv.setText("发现设备");
                    break;
                case 8:
                    /**
                     * 绑定设备成功
                     */
                    Log.i(TAG, "bind_device_success");
                    ToastUtil.show(TuyaEzConfigActivity.this, "绑定成功");
                    apStageTv.setText("绑定成功");
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_config);

        initView();
        initListener();

        // The token request is asynchronous, and its 301 reply calls mModel.setEC, so mModel must
        // be assigned before that reply is handled.
        getDeviceToken();
        mModel = new DeviceBindModel(this, mSafeHandler);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mModel.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_next) {
            Log.i(TAG, "ApConfigActivity onClick()点击了");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        mStatusTextView = findViewById(R.id.textView2);

        Paint paint = mStatusTextView.getPaint();
        paint.setAntiAlias(true);
        paint.setUnderlineText(true);
        apStageIv = findViewById(R.id.iv_ap_stage);
        apStageTv = findViewById(R.id.tv_ap_stage);
        progressTv = findViewById(R.id.tv_progress_text);
        mButtonNext = findViewById(R.id.button_next);
        mButtonTryAgain = findViewById(R.id.button_try_again);
        apTopTv = findViewById(R.id.tv_ap_top);
        // INVISIBLE rather than GONE keeps the hint's space in the layout.
        apTopTv.setVisibility(View.INVISIBLE);
        mSsidEditText = findViewById(R.id.editText_hiflying_smartlinker_ssid);
        mPasswordEditText = findViewById(R.id.editText_hiflying_smartlinker_password);
        mStartButton = findViewById(R.id.button_hiflying_smartlinker_start);
        circularProgressBar = findViewById(R.id.progressbar_circle);
        mTitleView = findViewById(R.id.title_wifi_connect);
        mTitleView.setHead("连接设备");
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
        // Try again simply closes this screen.
        mButtonTryAgain.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

    }

    /*****
     * 获取涂鸦设备token
     */
    private void getDeviceToken() {
        // houseId comes from shared preferences and defaults to "". A failed token request (302)
        // shows the error and opens the failure page.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("houseId", SharedpreferencesUtil.get("houseId", ""));

        util.requestGetByAsy("thirdDevice/tuya/getDeviceToken?", param, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("getDeviceToken", "onSuccess()" + result);
                LockKeyEntity lockKeyEntity = JSON.parseObject(result, LockKeyEntity.class);
                // Only flag 1 counts as success. The whole entity travels in msg.obj to case 301,
                // which reads the token from it.
                if (1 == lockKeyEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(301);
                    msg.obj = lockKeyEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(302);
                    msg.obj = lockKeyEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            public void onFail(String e) {
                Message msg = mHandler.obtainMessage(302);
                msg.obj = e;
                mHandler.sendMessage(msg);
            }
        });
    }

    /*****
     * 获取令牌下的设备列表
     */
    private void getDeviceListOfToken() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<String, String>();
        // Needs lockKeyEntity from the 301 reply. The countdown that calls this is first scheduled
        // after that reply, and the 302 path jumps straight to 100 without polling, so the entity
        // is set whenever this runs.
        param.put("token", lockKeyEntity.getData().getToken());

        util.requestGetByAsy("thirdDevice/tuya/deviceListOfToken?", param, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("getDeviceListOfToken", "onSuccess()" + result);
                TuyaDeviceEntity tuyaDeviceEntity = JSON.parseObject(result, TuyaDeviceEntity.class);
                if (1 == tuyaDeviceEntity.getFlag()) {
                    // Only the success code has a case in callBackUiThread. A failed poll
                    // therefore changes nothing, and the next poll runs five ticks later.
                    Message msg = mHandler.obtainMessage(Constans.TUYA_DEVICELISTOFTOKEN_SUCCESS);
                    msg.obj = tuyaDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.TUYA_DEVICELISTOFTOKEN_FAIL);
                    msg.obj = tuyaDeviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            public void onFail(String e) {
                Message msg = mHandler.obtainMessage(Constans.TUYA_DEVICELISTOFTOKEN_FAIL);
                msg.obj = e;
                mHandler.sendMessage(msg);
            }
        });
    }

    /*****
     * 添加设备
     */
    synchronized private void subsetAdd() {
        // Registers the first entry of successDevices from the latest poll; the caller has already
        // checked that the list is not empty. The body carries the device id and the optional
        // floor, and the rest go as parameters, so the plugType and deviceAddress extras are
        // required.
        TuyaDeviceEntity.DataBean.SuccessDevicesBean tuyaBean = new TuyaDeviceEntity.DataBean.SuccessDevicesBean();
        if (getIntent().getExtras().get("floor") != null) {
            tuyaBean.setFloor(getIntent().getExtras().get("floor").toString());

        }
        tuyaBean.setDeviceId(tuyaDeviceEntity.getData().getSuccessDevices().get(0).getId());
        String bodyStr = JSONObject.toJSONString(tuyaBean);

        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("deviceModel", "4");
        param.put("deviceType", "010");
        param.put("subtype", getIntent().getExtras().get("plugType").toString());
        param.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        param.put("addressId", getIntent().getExtras().get("deviceAddress").toString());


        util.requestPostByAsyBody("subset/add?", param, bodyStr, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // 169 carries the saved entity, whose data id becomes the new deviceId, and 170
                // carries the error text.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = baseVersion5Entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            public void onFail(String e) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = e;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void initConfigDevice() {
        // Requires the ssid and password extras, and uses the token just read in case 301.
        mModel.setEC(getIntent().getExtras().get("ssid").toString(), getIntent().getExtras().get("password").toString(), tuyaToken);
        // startSearch starts the model and sets the first stage icon. The first tick fires one
        // second later, so sec then rises by one roughly every second.
        startSearch();

        //step2:倒计时
        mHandler.sendEmptyMessageDelayed(7, 1000);
    }

    //开始搜索
    public void startSearch() {
        mModel.start();
        startLoop();
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 7: //倒计时
                //step3:计时到100仍未添加设备，说明配网失败，进入失败页面
                if (sec < 100) {
                    // Each tick raises sec before rescheduling, so ticks take sec from 1 up to
                    // 100, and the tick after that takes the failure branch.
                    sec = sec + 1;
                    mHandler.sendEmptyMessageDelayed(7, 1000);
                    circularProgressBar.setProgress(sec);
                    progressTv.setText(sec + "%");
                    // The test runs after the increment, so it polls at sec 15, 20, and so on up
                    // to 100, which is 18 polls; at sec 10 the check 10>10 fails.
                    if(sec>10&&(sec%5==0)){
                        //每隔5秒重新获取一次设备列表
                        getDeviceListOfToken();
                    }

                } else if (sec == 100) {
                    //打开配网失败的页面
                    //step4:通知关闭相关页面
                    EventBus.getDefault().post(new EventBusEntity("关闭"));
                    // The failure page gets the extras it needs to retry. The ssid, password,
                    // houseId and plugType extras must exist here, addressTypeCode falls back to
                    // deviceAddress, and floor is optional.
                    Intent intent = new Intent(TuyaEzConfigActivity.this, SearchFailActivity.class);
                    intent.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                    intent.putExtra("password", getIntent().getExtras().get("password").toString());
                    intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    if (getIntent().getExtras().get("addressTypeCode") != null) {
                        intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressTypeCode").toString());
                    } else if (getIntent().getExtras().get("deviceAddress") != null) {
                        intent.putExtra("addressTypeCode", getIntent().getExtras().get("deviceAddress").toString());
                    }
                    if (getIntent().getExtras().get("floor") != null) {
                        intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    }
                    intent.putExtra("deviceType", "010");
                    intent.putExtra("plugType", getIntent().getExtras().get("plugType").toString());
                    intent.putExtra("ziId", "");//子Id

                    startActivity(intent);
                    finish();
                }

                break;

            case 301:
                //获取token的值
                lockKeyEntity = (LockKeyEntity) msg.obj;
                // The app-side token comes from the reply, and this is the only place that starts
                // pairing.
                tuyaToken = lockKeyEntity.getData().getDeviceTokenToApp();
                initConfigDevice();
                break;

            case 302:
                ToastUtil.show(TuyaEzConfigActivity.this, (String) msg.obj);
                // Setting sec to exactly 100 makes the immediate tick take the failure branch,
                // with no polling.
                sec = 100;
                mHandler.sendEmptyMessage(7);
                break;


            case Constans.TUYA_DEVICELISTOFTOKEN_SUCCESS:
                tuyaDeviceEntity = (TuyaDeviceEntity) msg.obj;
                // An empty list means the device has not shown up under the token yet, so the
                // countdown keeps running and polls again.
                if (tuyaDeviceEntity.getData().getSuccessDevices().size() != 0) {
                    apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_secondsteps));
                    apStageTv.setText("注册设备到云端");
                    // 101 matches neither sec<100 nor sec==100, so the tick already queued does
                    // nothing and no further tick is scheduled.
                    sec = 101;//添加设备的时候停止倒计时
                    subsetAdd();
                }
                break;

            // Shows the complete stage, then one second later opens SearchWaitActivity and closes
            // this screen.
            case Constans.BIND_SUCCESS:
                BindDeviceEntity bindDeviceEntity = (BindDeviceEntity) msg.obj;
                apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_complete));
                apStageTv.setText(R.string.complete);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 添加设备成功
                        startActivity(new Intent(TuyaEzConfigActivity.this, SearchWaitActivity.class));
                        finish();
                    }
                }, 1000);

                break;
            case Constans.BIND_FAIL:
                ToastUtil.show(TuyaEzConfigActivity.this, (String) msg.obj);
                break;
            case 169:
                // Subset add succeeded. It posts the close event, then opens
                // AddLCSafeCompleteActivity with the new server id, an empty SN and code, and the
                // same model, type, subtype and address that subsetAdd sent.
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_thirdsteps));
                apStageTv.setText("设备初始化");
                //添加设备成功，关闭EC配网的Activity
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                //进入安防锁的配置，名称和地址
                Intent intent = new Intent(TuyaEzConfigActivity.this, AddLCSafeCompleteActivity.class);
                //添加设备成功后，初始化设备
                intent.putExtra("deviceId", baseVersion5Entity.getData().getId());
                intent.putExtra("deviceSN", "");
                intent.putExtra("deviceCode", "");
                intent.putExtra("subType", getIntent().getExtras().get("plugType").toString());
                intent.putExtra("deviceType", "010");
                intent.putExtra("deviceModel", "4");
                intent.putExtra("addressId", getIntent().getExtras().get("deviceAddress").toString());//区域Id
                startActivity(intent);
                finish();
                break;
            case 170:
                // Subset add failed, and only the message is shown.
                ToastUtil.show(TuyaEzConfigActivity.this, (String) msg.obj);
                break;
        }
    }


    /**
     * The search is under way: its stage shows until 311 finds the device on the cloud; the
     * countdown (7) asks for it every 5 ticks.
     */
    private void startLoop() {
        apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_firststeps));
    }

}
