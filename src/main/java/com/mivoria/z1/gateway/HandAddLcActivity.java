/*
 * Manual-entry screen for adding a device by typing its serial code, with an optional
 * six-character safety code. The title-bar action and the start button run the same check. A
 * 26-character code beginning with "01" is verified against its own trailing four-character
 * checksum and forwarded to SafeDevicePositionActivity. A 15-character code is sent to the
 * server's isAdd query by cameraIscCanAdd, and a successful answer routes to AddLCSafeActivity,
 * ConnectWifiActivity or NoWifiConnectActicity depending on the "from" and "deviceType" extras and
 * whether Wi-Fi is enabled. Refusals and failures are posted as messages and shown as toasts by
 * callBackUiThread; initView must run before initData because the length watcher is attached to
 * the EditText that initView looks up.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.lorreno.opensdk.api.bean.CheckDeviceBindOrNot;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.devicea2.safedevice.SafeDevicePositionActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.EncodingConversionTools;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class HandAddLcActivity extends BaseActivity {

    private TitleView mTitleView;
    private Button bt_start_config;
    private EditText editText;
    private EditText editTextCode;
    /**
     * Counter showing how many of the 26 allowed characters remain in editText.
     */
    private TextView number;
    /**
     * Defaults to an empty string so equals in initView never sees null when the extra is missing.
     */
    private String deviceModel="";
    /**
     * Taken from the launching intent and only passed on to SafeDevicePositionActivity, together
     * with deviceAddress.
     */
    private String ziId;
    private String deviceAddress;
    /**
     * Empty default keeps the string switch on deviceType from throwing when no extra was given;
     * an empty value matches no case.
     */
    private String deviceType="";

    /**
     * Row holding the safety-code field; its visibility decides whether the start button insists
     * on a six-character safety code.
     */
    private LinearLayout ll_code;
    private TextView tv_123456;

    /**
     * When an EventBusEntity arrives, logs its message and closes this screen.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_add_lc);
        initView();
        initData();
    }

    private void initView() {
        // Assumes the launching intent carries a non-null extras bundle; only the presence of each
        // key is checked.
        if(getIntent().getExtras().get("deviceModel")!=null){
            deviceModel=getIntent().getExtras().get("deviceModel").toString();
        }
        if(getIntent().getExtras().get("deviceType")!=null){
            deviceType=getIntent().getExtras().get("deviceType").toString();
        }

        number=findViewById(R.id.number);
        ziId = (String) getIntent().getExtras().get("ziId");
        deviceAddress = (String)getIntent().getExtras().get("deviceAddress");

        ll_code=findViewById(R.id.ll_code);
        tv_123456=findViewById(R.id.tv_123456);

        editText = findViewById(R.id.editText);
        editTextCode=findViewById(R.id.editText_safe_code);
        bt_start_config = findViewById(R.id.bt_start_config);
        mTitleView = (TitleView) findViewById(R.id.title_nickname);
        mTitleView.setHead("手动输入添加");
        mTitleView.clearBackGroud();//清除背景色
        mTitleView.setHeadColor(Color.BLACK);//设置文字颜色
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // The title-bar function action repeats the start button's code validation but without the
        // safety-code length check.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // A 26-character code must start with "01"; a 26-character code with any other
                // prefix falls through to the serial-number error toast.
                if (editText.getText().toString().trim() != null && editText.getText().toString().trim().length() == 26 && editText.getText().toString().trim().substring(0, 2).equals("01")) {
                    String zhongxing = editText.getText().toString().trim();
                    // The checksum covers the first 22 characters: for a 26-character input,
                    // indices 0 to 21 go into makeChecksum and indices 22 to 25 are the expected
                    // value.
                    String code1 = EncodingConversionTools.makeChecksum(zhongxing.substring(0, zhongxing.length() - 4));
                    String code2 = zhongxing.substring(zhongxing.length() - 4, zhongxing.length());
                    // The comparison is case-insensitive, so a checksum typed in lowercase still
                    // passes.
                    if (code1.toUpperCase().equals(code2.toUpperCase())) {
                        Intent intent = new Intent(HandAddLcActivity.this, SafeDevicePositionActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceAddress", deviceAddress);
                        intent.putExtra("addType", "0");//0手动添加
                        // Forwards the untrimmed text, so any surrounding spaces the user typed
                        // stay in rawCode.
                        intent.putExtra("rawCode", editText.getText().toString());
                        startActivity(intent);
                        // Closing here keeps this screen out of the back stack once the code is
                        // accepted; the 15-character path never finishes this activity.
                        finish();
                    } else {
                        ToastUtil.show(HandAddLcActivity.this, R.string.Enter_correct_code);
                    }
                } else if (editText.getText().toString().trim() != null && editText.getText().toString().trim().length() == 15) {
                    //首先判断能否添加
                    cameraIscCanAdd(editText.getText().toString().trim(), editTextCode.getText().toString().trim());
                } else {
                    // A 20-character entry, for instance, matches neither 26 nor 15 and ends up
                    // here.
                    ToastUtil.show(HandAddLcActivity.this,"请输入正确的序列号");
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // NoDoubleClickListener suppresses repeated taps, so one press starts one validation and
        // at most one server request.
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // The safety code must be exactly six characters, but only while its row is
                // visible. With the row hidden, as for types 011 to 016 with model "0", an empty
                // or wrong-length code passes.
                if(editTextCode.getText().toString().trim()!=null&&editTextCode.getText().toString().trim().length()!=6&&ll_code.getVisibility()==View.VISIBLE){
                    ToastUtil.show(HandAddLcActivity.this,"请输入正确的安全码");
                    return ;
                }

                // Same branching as the title action: 26-character "01" codes go through the local
                // checksum, 15-character codes go to the server, and any other length is rejected
                // with a toast.
                if (editText.getText().toString().trim() != null && editText.getText().toString().trim().length() == 26 && editText.getText().toString().trim().substring(0, 2).equals("01")) {
                    String zhongxing = editText.getText().toString().trim();
                    String code1 = EncodingConversionTools.makeChecksum(zhongxing.substring(0, zhongxing.length() - 4));
                    String code2 = zhongxing.substring(zhongxing.length() - 4, zhongxing.length());
                    if (code1.toUpperCase().equals(code2.toUpperCase())) {
                        Intent intent = new Intent(HandAddLcActivity.this, SafeDevicePositionActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceAddress", deviceAddress);
                        intent.putExtra("addType", "0");//0手动添加
                        intent.putExtra("rawCode", editText.getText().toString());
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.show(HandAddLcActivity.this, R.string.Enter_correct_code);
                    }
                } else if (editText.getText().toString().trim() != null && editText.getText().toString().trim().length() == 15) {
                    //首先判断能否添加
                    cameraIscCanAdd(editText.getText().toString().trim(), editTextCode.getText().toString().trim());
                } else {
                    ToastUtil.show(HandAddLcActivity.this,"请输入正确的序列号");
                }
            }
        });

        // Types "011" to "016" with model "0" get no safety code, so its input row and tv_123456
        // are hidden; every other combination keeps them visible.
        switch (deviceType){
            case "011":
            case "012":
            case "013":
            case "014":
            case "015":
            case "016":
                //情景设备没有安全码,故不用设置
                if(deviceModel.equals("0")) {
                    ll_code.setVisibility(View.GONE);
                    tv_123456.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * 首先判断能否添加
     */
    private void cameraIscCanAdd(String deviceSN, String deviceCode) {
        // Sends the request only when the stored houseId is non-null; otherwise nothing happens
        // and no message is shown.
        NetWorkUtil net = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();

        if(SharedpreferencesUtil.get("houseId","") !=null){
            params.put("houseId", SharedpreferencesUtil.get("houseId",""));
            params.put("deviceId",deviceSN);
            // deviceModel is optional, but deviceType is read with toString and so must be present
            // in the extras.
            if(getIntent().getExtras().get("deviceModel")!=null){
                params.put("deviceModel",getIntent().getExtras().get("deviceModel").toString());
            }
            params.put("deviceType",getIntent().getExtras().get("deviceType").toString());

            // Asynchronous; the result arrives through the callback below, which only navigates or
            // posts a message and never finishes this activity.
            net.requestGetByAsy("thirdDevice/isAdd?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(final String response) {
                    Log.i("cameraIscCanAdd", "onSuccess()" + response);
                    // Parsed with fastjson into CheckBindEntity; only its flag and msg are read.
                    CheckBindEntity entity = JSON.parseObject(response, CheckBindEntity.class);
                    // A flag of 1 means the device may be added; any other flag sends the server's
                    // message to mHandler under CAMERA_ISADD_FAIL.
                    if (1 == entity.getFlag()) {
                        //接口调用成功
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                        // The "from" extra is read with toString, so it must be present; "022"
                        // selects the Wi-Fi setup flow that also forwards floor, model and
                        // address.
                        if (getIntent().getExtras().get("from").toString().equals("022")) {
                            //有网络需要判断
                            if (wifiManager.isWifiEnabled()) {
                                Intent intent = new Intent(HandAddLcActivity.this, ConnectWifiActivity.class);
                                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
                                intent.putExtra("from", "022");
                                intent.putExtra("deviceSN", deviceSN);
                                if(getIntent().getExtras().get("floor")!=null) {
                                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                                }
                                if(getIntent().getExtras().get("deviceModel") != null) {
                                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                                }
                                // deviceAddress is required here, unlike floor and deviceModel,
                                // which are forwarded only when present.
                                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                                intent.putExtra("deviceCode", editTextCode.getText().toString().trim());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(HandAddLcActivity.this, NoWifiConnectActicity.class);
                                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
                                intent.putExtra("deviceSN", deviceSN);
                                intent.putExtra("from", "022");
                                if(getIntent().getExtras().get("deviceModel") != null) {
                                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                                }
                                if(getIntent().getExtras().get("floor")!=null) {
                                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                                }
                                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                                intent.putExtra("deviceCode", editTextCode.getText().toString().trim());
                                startActivity(intent);
                            }
                        } else {
                        // Outside the "022" flow the device type picks the target: types 011 to
                        // 016 and 023 to 025 go to AddLCSafeActivity, and every other type goes to
                        // a Wi-Fi screen.
                        switch (getIntent().getExtras().get("deviceType").toString()) {
                            case "011":
                            case "012":
                            case "013":
                            case "014":
                            case "015":
                            case "016":
                            case "023":
                            case "025":
                            case "024":
                                Intent intent = new Intent(HandAddLcActivity.this, AddLCSafeActivity.class);
                                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
                                intent.putExtra("from", "HandAddLcActivity");
                                intent.putExtra("deviceSN", deviceSN);
                                // Uses the safety code captured when the request was made, whereas
                                // the Wi-Fi branches re-read editTextCode when the response
                                // arrives.
                                intent.putExtra("deviceCode", deviceCode);
                                intent.putExtra("deviceType", deviceType);
                                intent.putExtra("deviceModel", deviceModel);
                                if(getIntent().getExtras().get("parentThirdDeviceId")!=null) {
                                    intent.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                                }
                                if(getIntent().getExtras().get("floor")!=null) {
                                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                                }
                                startActivity(intent);
                                break;
                            default:
                                // Enabled Wi-Fi leads to ConnectWifiActivity, otherwise to
                                // NoWifiConnectActicity; both receive houseId from the intent
                                // extra rather than from the stored preference, so that extra must
                                // be present.
                                if (wifiManager.isWifiEnabled()) {
                                    Intent intent1 = new Intent(HandAddLcActivity.this, ConnectWifiActivity.class);
                                    intent1.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                                    intent1.putExtra("deviceSN", deviceSN);
                                    intent1.putExtra("deviceCode", editTextCode.getText().toString().trim());
                                    intent1.putExtra("from", "HandAddCodeActivity");
                                    startActivity(intent1);
                                } else {
                                    Intent intent2 = new Intent(HandAddLcActivity.this, NoWifiConnectActicity.class);
                                    intent2.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                                    intent2.putExtra("from", "HandAddCodeActivity");
                                    intent2.putExtra("deviceSN", deviceSN);
                                    intent2.putExtra("deviceCode", editTextCode.getText().toString().trim());
                                    startActivity(intent2);
                                }
                                break;


                        }

                    }

                    } else {
                        // 不能添加
                        Message msg = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
                        // The server's reason text travels in msg.obj so callBackUiThread can show
                        // it.
                        msg.obj = entity.getMsg();
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String response) {
                    // 联网失败
                    Message msg = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            });
        }


    }

    /**
     * 检测设备是否已被绑定
     *
     * @param deviceId 设备ID
     */
    public void checkOnBindandremind(String deviceId) {
        // 调用SDK接口，查询设备是否已被当前用户绑定
        Business.getInstance().checkBindOrNot(deviceId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Business.RetObject carries both the SDK response and an error message; msg.what
                // of 0 marks a successful query, and anything else toasts retObj.mMsg.
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) retObj.resp;
                    // An unbound device follows the same Wi-Fi routing as cameraIscCanAdd, except
                    // that the "022" flow does not forward deviceModel and there is no
                    // AddLCSafeActivity branch.
                    if (!resp.data.isBind) {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                        if (getIntent().getExtras().get("from").toString().equals("022")) {
                            //有网络需要判断
                            if (wifiManager.isWifiEnabled()) {
                                Intent intent = new Intent(HandAddLcActivity.this, ConnectWifiActivity.class);
                                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
                                intent.putExtra("from", "022");
                                intent.putExtra("deviceSN", deviceId);
                                if(getIntent().getExtras().get("floor")!=null) {
                                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                                }
                                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                                intent.putExtra("deviceCode", editTextCode.getText().toString().trim());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(HandAddLcActivity.this, NoWifiConnectActicity.class);
                                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
                                intent.putExtra("deviceSN", deviceId);
                                intent.putExtra("from", "022");
                                if(getIntent().getExtras().get("floor")!=null) {
                                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                                }
                                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                                intent.putExtra("deviceCode", editTextCode.getText().toString().trim());
                                startActivity(intent);
                            }
                        } else {
                            if (wifiManager.isWifiEnabled()) {
                                Intent intent = new Intent(HandAddLcActivity.this, ConnectWifiActivity.class);
                                intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                                intent.putExtra("deviceSN", deviceId);
                                intent.putExtra("deviceCode", editTextCode.getText().toString().trim());
                                intent.putExtra("from", "HandAddCodeActivity");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(HandAddLcActivity.this, NoWifiConnectActicity.class);
                                intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                                intent.putExtra("from", "HandAddCodeActivity");
                                intent.putExtra("deviceSN", deviceId);
                                intent.putExtra("deviceCode", editTextCode.getText().toString().trim());
                                startActivity(intent);
                            }
                        }
                    } else {
                        String warn;
                        // A bound device is reported as bound by the current user only when isMine
                        // is also true; otherwise the bound-by-others toast is shown.
                        if (resp.data.isBind && resp.data.isMine) {
                            warn = getString(R.string.toast_adddevice_already_binded_by_self);
                            Toast.makeText(HandAddLcActivity.this, warn, Toast.LENGTH_SHORT).show();
                        } else {
                            warn = getString(R.string.toast_adddevice_already_binded_by_others);
                            Toast.makeText(HandAddLcActivity.this, warn, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(HandAddLcActivity.this, retObj.mMsg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    private void repCheck(String microwave) {


    }

    /**
     * Maximum length for editText, matching the 26-character checksummed code format.
     */
    private int numbers = 26;
    /**
     * Last text whose length was within the limit, used to roll back an over-long edit.
     */
    private String numbers_text = "";
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // The counter shows the remaining room: 10 characters typed gives 26 - 10 = 16.
            int number = s.length();
            if (number > 26) {
                ToastUtil.show(HandAddLcActivity.this, "超出限制");
            }
            if (number <= 26) {
                HandAddLcActivity.this.number.setText("" + (numbers - number));
                numbers_text = s.toString();
            } else {
                // Replacing the text re-enters this watcher with the restored text of at most 26
                // characters, which refreshes the counter and numbers_text; the cursor is then
                // moved to the end so typing continues after the restored text.
                editText.setText(numbers_text);
                //光标移到最后
                editText.setSelection(numbers_text.length());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Attaches the length watcher and shows the full allowance of 26 before anything is typed.
     */
    private void initData() {
        numbers = 26;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.VISIBLE);
        number.setText("26");

    }

    /**
     * Handles messages delivered to the activity; CAMERA_ISADD_FAIL and 186 both toast the String
     * in msg.obj, so their senders must put text there.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.CAMERA_ISADD_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 186:
                ToastUtil.show(this, (String) msg.obj);
                break;
            // 185 opens SafeDevicePositionActivity with the typed code, matching the local
            // checksum success path, and closes this screen.
            case 185:
                Intent intent = new Intent(HandAddLcActivity.this, SafeDevicePositionActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceAddress", deviceAddress);
                intent.putExtra("addType", "0");//0手动添加
                intent.putExtra("rawCode", editText.getText().toString());
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

    }


}
