/*
 * Lets the user type a device serial by hand and sends it to the matching add flow. A 26-character
 * code that starts with "01" is checked against its own 4-character checksum and leads to
 * SafeDevicePositionActivity. A 15-character code is checked for binding through the Business SDK
 * and leads to a Wi-Fi setup screen. When the deviceType extra is "000", any other text goes to
 * the server check in aiIscCanAdd. The text watcher caps input at 26 characters and keeps a
 * remaining-count label up to date. Failures from aiIscCanAdd come back as CAMERA_ISADD_FAIL
 * messages to callBackUiThread.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.lorreno.opensdk.api.bean.CheckDeviceBindOrNot;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.device.deviceadd.SearchH3eDeviceActivity;
import com.mivoria.z1.gateway.AddLCSafeCompleteActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.EncodingConversionTools;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * describe: 手动输入添加序列号页面(安防设备添加页面)
 */
public class HandAddCodeActivity extends BaseActivity {

    private TitleView mTitleView;
    private EditText editText;
    private TextView number;
    /**
     * Read from the intent and only forwarded to SafeDevicePositionActivity, together with
     * deviceAddress.
     */
    private String ziId;
    private String deviceAddress;

    /**
     * Input limit; the counter label shows this value minus the current text length.
     */
    private int numbers = 26;
    /**
     * Last text that fitted within the limit; it is put back when an edit goes past 26 characters.
     */
    private String textcontent = "";

    /**
     * Closes the screen on any EventBusEntity, whatever its message.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        //收到推送，关闭本界面
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        initView();
        initData();
    }

    private void initData() {
        numbers = 26;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.VISIBLE);
        // The label starts at the full 26 before anything is typed.
        number.setText("26");

    }

    @SuppressLint("WifiManagerLeak")
    private void initView() {
        number = (TextView) findViewById(R.id.number);
        // getExtras() must not be null here, or this line throws NullPointerException.
        ziId = (String) getIntent().getExtras().get("ziId");
        deviceAddress = (String) getIntent().getExtras().get("deviceAddress");

        editText = (EditText) findViewById(R.id.editText);
        mTitleView = (TitleView) findViewById(R.id.title_nickname);
        mTitleView.setHead("手动输入添加");
        mTitleView.setHeadFuntionTxt(R.string.sure);
        // The confirm label starts with its false color; the watcher sets it to true once text is
        // present.
        mTitleView.setHeadFuntionTxtColor(false);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunction() {
                // The branches are tried in order. A 26-character code starting with "01", or any
                // 15-character code, never reaches the deviceType "000" check.
                if (editText.getText().toString().trim() != null
                        && editText.getText().toString().trim().length() == 26
                        && editText.getText().toString().trim().substring(0, 2)
                        .equals("01")) {
                    //数据校验
                    String vin = editText.getText().toString().trim();
                    // The checksum covers the first 22 characters and must equal the last 4. Both
                    // sides are uppercased, so the case of the typed check characters does not
                    // matter.
                    String code = EncodingConversionTools
                            .makeChecksum(vin.substring(0, vin.length() - 4))
                            .toUpperCase();
                    String check = vin.substring(vin.length() - 4, vin.length())
                            .toUpperCase();
                    if (code.equals(check)) {
                        Intent intent = new Intent(HandAddCodeActivity.this,
                                SafeDevicePositionActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceAddress", deviceAddress);
                        intent.putExtra("addType", "0");
                        // rawCode is the untrimmed text, unlike vin, which was trimmed.
                        intent.putExtra("rawCode", editText.getText().toString());
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.show(HandAddCodeActivity.this, R.string.Enter_correct_code);
                    }
                } else if (editText.getText().toString().trim() != null
                        && editText.getText().toString().trim().length() == 15) {
                    checkOnBindandremind(editText.getText().toString().trim());
                } else if (getIntent().getExtras().get("deviceType").toString().equals("000")) {//新AI设备
                    aiIscCanAdd(editText.getText().toString().trim());
                } else {
                    ToastUtil.show(HandAddCodeActivity.this, "请输入正确的序列号");
                }


            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

    }

    /**
     * 新AI序列号查询接口
     */
    private void aiIscCanAdd(String result) {
        NetWorkUtil network = NetWorkUtil.instans();
        HashMap<String, String> parms = new HashMap<>();
        // houseId comes from the shared Constans home list at the stored position, not from the
        // intent. The entered text is sent as ziId.
        parms.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        parms.put("appBrandId", "110301");
        parms.put("ziId", result);
        network.requestPostByAsynewApi("device/aiDevice/add/check?", parms, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result1) {
                // Inside this callback, result still refers to the entered text; the server reply
                // is result1.
                Log.i("aiIscCanAdd", "onSuccess()" + result1);

                SimpleEntty simpleEntty = JSON.parseObject(result1, SimpleEntty.class);
                // A flag of 1 opens SearchH3eDeviceActivity with an empty ssid and password. The
                // houseId extra must be present, while the other extras are copied only when they
                // exist.
                if (1 == simpleEntty.getFlag()) {
                    Intent intent = new Intent(HandAddCodeActivity.this, SearchH3eDeviceActivity.class);
                    intent.putExtra("ssid", "");
                    intent.putExtra("password", "");
                    intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    intent.putExtra("deviceCode", "000");
                    if (getIntent().getExtras().get("deviceAddress") != null)
                        intent.putExtra("addressTypeCode", getIntent().getExtras().get("deviceAddress").toString());
                    if (getIntent().getExtras().get("floor") != null)
                        intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    if (getIntent().getExtras().get("deviceAddress") != null)
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    if (getIntent().getExtras().get("titleRemark") != null)
                        intent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                    if (getIntent().getExtras().get("deviceModel") != null)
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    intent.putExtra("result", result);
                    startActivity(intent);
                    finish();
                } else {
                    // A refusal and a request failure both become CAMERA_ISADD_FAIL, with the
                    // server message or the error text as the message object.
                    Message message = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);

                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    public void checkOnBindandremind(final String deviceSN) {
        // The Handler is created without a Looper argument, so it binds to the calling thread's
        // looper and handleMessage runs on that thread.
        Business.getInstance().checkBindOrNot(deviceSN, new Handler() {
            @SuppressLint("WifiManagerLeak")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject object = (Business.RetObject) msg.obj;

                // When what is 0, object.resp carries a CheckDeviceBindOrNot.Response. Any other
                // value only shows object.mMsg.
                if (msg.what == 0) {

                    CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) object.resp;

                    // Only an unbound device goes on to Wi-Fi setup. A bound device just gets a
                    // toast, which differs depending on whether the binding is the user's own or
                    // someone else's.
                    if (resp.data.isBind == false) {
                        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        // The "from" extra must be present. For "022", houseId comes from shared
                        // preferences and floor and deviceAddress are forwarded, with
                        // deviceAddress required. Otherwise houseId comes from the intent extras.
                        if (getIntent().getExtras().get("from").toString().equals("022")) {
                            // With Wi-Fi on, ConnectWifiActivity opens; with it off,
                            // NoWifiConnectActicity opens with the same extras.
                            if (wifi.isWifiEnabled()) {
                                Intent intent = new Intent(HandAddCodeActivity.this, ConnectWifiActivity.class);
                                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                                intent.putExtra("from", "022");
                                intent.putExtra("deviceSN", deviceSN);
                                if (getIntent().getExtras().get("floor") != null)
                                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(HandAddCodeActivity.this, NoWifiConnectActicity.class);
                                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                                intent.putExtra("deviceSN", deviceSN);
                                intent.putExtra("from", "022");
                                if (getIntent().getExtras().get("floor") != null)
                                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                                startActivity(intent);
                            }
                        } else {
                            if (wifi.isWifiEnabled()) {
                                Intent intent = new Intent(HandAddCodeActivity.this, ConnectWifiActivity.class);
                                intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                                intent.putExtra("deviceSN", deviceSN);
                                intent.putExtra("from", "HandAddCodeActivity");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(HandAddCodeActivity.this, NoWifiConnectActicity.class);
                                intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                                intent.putExtra("from", "HandAddCodeActivity");
                                intent.putExtra("deviceSN", deviceSN);
                                startActivity(intent);
                            }
                        }

                    } else if (resp.data.isBind && resp.data.isMine) {
                        Toast.makeText(HandAddCodeActivity.this, getString(R.string.toast_adddevice_already_binded_by_self), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HandAddCodeActivity.this, getString(R.string.toast_adddevice_already_binded_by_others), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(HandAddCodeActivity.this, object.mMsg, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private void repCheck(String checkCode) {
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Example: 20 characters set the label to 6. An edit that reaches 30 shows the toast
            // and puts textcontent back. That setText calls this method again with a length within
            // the limit, which updates the label.
            int tempCount = charSequence.length();

            if (tempCount > 26) {
                ToastUtil.show(HandAddCodeActivity.this, "超出限制");
            }

            if (tempCount <= 26) {
                number.setText("" + (numbers - tempCount));
                textcontent = charSequence.toString();
            } else {
                editText.setText(textcontent);
                // Places the cursor at the end of the restored text.
                editText.setSelection(textcontent.length());
            }
            // The length counted here is untrimmed, so whitespace alone still switches the confirm
            // label on.
            if (tempCount != 0) {
                mTitleView.setHeadFuntionTxtColor(true);
            } else {
                mTitleView.setHeadFuntionTxtColor(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Opens the same screen with the same extras as the checksum branch in onFunction.
            case Constans.SEND_ADDVOICE_CONTROL_SUCCESS: {
                Intent intent = new Intent(HandAddCodeActivity.this, SafeDevicePositionActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceAddress", deviceAddress);
                intent.putExtra("addType", "0");
                intent.putExtra("rawCode", editText.getText().toString());
                startActivity(intent);
                finish();
                break;
            }
            case Constans.SEND_ADDVOICE_CONTROL_FAIL: {
                ToastUtil.show(this, (String) msg.obj);
                break;
            }
            case Constans.CAMERA_ISADD_FAIL: {
                // Posts a close event on the default EventBus, then opens
                // AddLCSafeCompleteActivity with deviceType "000". msg.obj, the message text from
                // aiIscCanAdd, is passed under the deviceSN key.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent = new Intent(this, AddLCSafeCompleteActivity.class);
                intent.putExtra("deviceSN", (String) msg.obj);
                intent.putExtra("deviceCode", "");
                intent.putExtra("deviceType", "000");
                intent.putExtra("deviceModel", "");
                startActivity(intent);
                finish();


                break;
            }
        }
    }
}
