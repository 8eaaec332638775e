/*
 * Shows the last step after a device is added. It displays a name and picture chosen by the
 * deviceType extra, lets the user pick one of 14 position boxes and edit the name, and then acts
 * on confirm: most types save the choice with a POST request, and type "010" asks the server for
 * voice devices in the house. onCheckedChanged makes the boxes behave as a single choice and
 * writes the checked index into addressId, which modifyDevice converts to the position number it
 * sends. The shown network callbacks only parse the reply and post a Message to mHandler;
 * callBackUiThread then reacts to its what code by showing a toast, closing the screen or offering
 * to link a voice device.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the checked-change listener for all 14 position boxes, and it also receives the
 * clicks of the confirm button and the clear icon through onClick.
 */
public class AddLCSafeCompleteActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageView cleanIv;
    private TextView deviceName;
    private TextView tv_complete;
    private TextView deviceName1;
    private ImageView deviceIcon;
    private Button nextConfig;
    private TitleView mTitleView;
    /**
     * Holds the 14 position boxes in the same order as positionIds, so index i is the box with id
     * cb_position i; that index, as a string, is the value stored in addressId.
     */
    private CheckBox[] timeCheckBox = new CheckBox[14];
    /**
     * Box ids in index order; onCheckedChanged also uses this list to tell a position box from any
     * other button.
     */
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * The box checked most recently; onCheckedChanged unchecks it when another box is checked,
     * which is what makes the choice single.
     */
    private CompoundButton lastTimeCheckBox;
    /**
     * Fixed at "1", so the switch in initView always takes its "1" branch and box 0 starts
     * checked; the other branches run only if this value is changed.
     */
    private String deviceAddress = "1";
    /**
     * Index of the box now checked, from "0" to "13"; modifyDevice converts it before sending.
     */
    private String addressId;
    /**
     * Holds the index of the box checked when the screen opens; while addressId still equals it,
     * modifyDevice sends no position.
     */
    private List<String> condition = new ArrayList<>();
    /**
     * Read from the deviceType extra; it picks the label and picture in initView and the action of
     * the confirm button in onClick.
     */
    private String deviceType;

    /**
     * Any EventBusEntity delivered here closes the screen after logging its message.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lc_success);
        // initView has to run after setContentView, because every findViewById in it looks up
        // views of that layout.
        initView();
        initListener();
    }

    private void initView() {
        // The deviceType extra must be present, or toString throws. addressId starts as
        // deviceAddress, but it is replaced as soon as a box is checked below.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        addressId = deviceAddress;
        cleanIv = (ImageView) findViewById(R.id.iv_clean);
        cleanIv.setOnClickListener(this);
        deviceName =  (TextView) findViewById(R.id.tv_device_name);
        deviceName1 = (TextView) findViewById(R.id.tv_device_name1);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        deviceIcon = (ImageView) findViewById(R.id.iv_device_icon);
        nextConfig = (Button) findViewById(R.id.bt_sure_config);
        nextConfig.setOnClickListener(this);
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {}
            @Override
            public void onFunction() {}
            @Override
            public void onBack() {
                finish();
            }
        });
        positionIds.add(R.id.cb_position0);
        positionIds.add(R.id.cb_position1);
        positionIds.add(R.id.cb_position2);
        positionIds.add(R.id.cb_position3);
        positionIds.add(R.id.cb_position4);
        positionIds.add(R.id.cb_position5);
        positionIds.add(R.id.cb_position6);
        positionIds.add(R.id.cb_position7);
        positionIds.add(R.id.cb_position8);
        positionIds.add(R.id.cb_position9);
        positionIds.add(R.id.cb_position10);
        positionIds.add(R.id.cb_position11);
        positionIds.add(R.id.cb_position12);
        positionIds.add(R.id.cb_position13);
        // Each listener is attached before the switch below checks a box, so that setChecked goes
        // through onCheckedChanged.
        for (int i=0;i<positionIds.size();i++) {
            timeCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            timeCheckBox[i].setOnCheckedChangeListener(this);
        }
        // Position p selects box p-1, and position "0" selects box 13. With "1", box 0 is checked;
        // if it starts unchecked, onCheckedChanged records it as lastTimeCheckBox and sets
        // addressId to "0". The assignment in the branch then points at the same box again, and
        // condition keeps "0" so that an untouched choice is not re-sent. An unlisted value leaves
        // no box checked and condition empty.
        switch (deviceAddress) {
            case "0":
                timeCheckBox[13].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                timeCheckBox[0].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                timeCheckBox[1].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                timeCheckBox[2].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                timeCheckBox[3].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                timeCheckBox[4].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                timeCheckBox[5].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                timeCheckBox[6].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                timeCheckBox[7].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                timeCheckBox[8].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                timeCheckBox[9].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                timeCheckBox[10].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                timeCheckBox[11].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                timeCheckBox[12].setChecked(true);
                lastTimeCheckBox = (CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;
        }
        // An unlisted type keeps whatever the layout shows. Type "000" hides the normal name and
        // the completion text and shows the deviceSN extra instead, which must then be present.
        switch (deviceType) {
            case "000":
                tv_complete.setVisibility(View.GONE);
                deviceName.setVisibility(View.GONE);
                deviceName1.setVisibility(View.VISIBLE);
                deviceName1.setText(getIntent().getExtras().get("deviceSN").toString());
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_binding));
                break;
            case "022":
                deviceName.setText("智能报警网关");
                // A deviceModel of "1" picks pic_complete_gateway_g2; a missing or different model
                // picks pic_complete_gateway_dh.
                if(getIntent().getExtras().get("deviceModel")!=null && getIntent().getExtras().get("deviceModel").toString().equals("1"))
                    deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_gateway_g2));
                else
                    deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_gateway_dh));
                break;
            case "045":
                deviceName.setText("无线遥控器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_remote_control_dh));
                break;
            case "025":
                deviceName.setText("幕帘式红外探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_curtain_dh));
                break;
            case "016":
                deviceName.setText("无线水浸探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_water_dh));
                break;
            case "023":
                deviceName.setText("智能门锁");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_lock_dh));
                break;
            case "013":
                deviceName.setText("无线红外探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_infrared_dh));
                break;
            case "012":
                deviceName.setText("门磁感应器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_magnetism_dh));
                break;
            case "024":
                deviceName.setText("无线紧急按钮");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_panic_button_dh));
                break;
            case "044":
                deviceName.setText("声光报警器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_acousto_optic_dh));
                break;
            case "014":
                deviceName.setText("无线烟感探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_smoke_dh));
                break;
            case "010":
                // Type "010" gets no name text. Its confirm goes to getAideviceList instead of
                // modifyDevice, so this empty name is not sent.
                deviceName.setText("");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_wifi_socket_complete));
                break;
            case "043":
                deviceName.setText("位移探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete__shift_dh));
                break;
            case "054":
                deviceName.setText("智能触控屏");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_complete_touch_panel));
                break;
        }
    }

    // 修改设备位置
    private void modifyDevice(String addressId) {
        // Builds the request from the box choice, the deviceSN extra, the stored houseId and the
        // edited name, then posts it without waiting for the reply.
        NetWorkUtil n = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // Reverses the mapping in initView: box index n is sent as n+1, except index 13, which is
        // sent as "0". For example, addressId "4" is sent as "5". A non-numeric addressId makes
        // Integer.valueOf throw NumberFormatException. While the box first shown stays checked, no
        // position is sent and the room the device was bound in is kept.
        if (!condition.contains(addressId)) {
            if(addressId.equals("13")) {
                map.put("addressId", "0");
            } else {
                Integer position = Integer.valueOf(addressId) + 1;
                map.put("addressId", String.valueOf(position));
            }
        }
        // Requires the deviceSN extra; a missing extra throws when toString is called. The house
        // is the current one, in which the device was just bound.
        map.put("deviceId", getIntent().getExtras().get("deviceSN").toString());
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // The name sent is whatever the field holds now, trimmed, so after the clear icon is
        // tapped an empty name is sent.
        map.put("deviceName", deviceName.getText().toString().trim());
        // Flag 1 posts what 169 with the parsed entity. Any other flag posts 170 with the server
        // message, and a transport failure also posts 170 with its own message, so msg.obj is a
        // String whenever what is 170.
        n.requestPostByAsynewApi("thirdDevice/modifyDevice?", map,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        if (1 == simpleEntty.getFlag()) {
                            Message message = mHandler.obtainMessage(169);
                            message.obj = simpleEntty;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(170);
                            message.obj = simpleEntty.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }
                    @Override
                    public void onFail(String message) {
                        Message msg = mHandler.obtainMessage(170);
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:
                // Type "000" (a device refused before it was added) closes the screen without any
                // request. Other types save the chosen position and name.
                if (deviceType.equals("010")) {
                    getAideviceList("010");
                } else if (deviceType.equals("000")) {
                    finish();
                } else{
                    modifyDevice(addressId);
                }
                break;
            // Clears the name field only; the empty name reaches the server with the next
            // modifyDevice.
            case R.id.iv_clean:
                deviceName.setText("");
                break;
        }
    }

    // 判读语音管家设备
    private void getAideviceList(final String deviceType) {
        // Sends a GET request that asks for the house's devices matching the listed standard codes
        // and the given type, and reports the result to callBackUiThread.
        NetWorkUtil n = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // Uses the houseId stored in shared preferences, as modifyDevice does. It is sent as
        // empty if nothing is stored.
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // The standard codes go as one comma-separated parameter.
        map.put("standardCodes", "A1-L,A2-L,D1-L,B1-L,B3-L");
        map.put("deviceType", deviceType);
        // Flag 1 posts GET_USERDEVICES4_SIMPLEINFO_SUCCESS with the parsed entity. Other flags and
        // transport failures post GET_USERDEVICES4_SIMPLEINFO_FAIL with a message string. arg1 is
        // set to 0, but callBackUiThread does not read it.
        n.requestGetByAsy("device/aiDevice/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAideviceList", result);
                DeviceSimpleEntity simpleEntty = JSON.parseObject(result, DeviceSimpleEntity.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS);
                    message.obj = simpleEntty;
                    message.arg1 = 0;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage();
                message.what = Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // The success toast shows at once, and finish runs 2000 ms later through mHandler, so
            // the screen stays open for that time.
            case 169:
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            // Shows the server or transport message posted by modifyDevice; the screen stays open,
            // so the user can change the choice and confirm again.
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
            // A non-empty device list opens the dialog; setCancelable(false) stops back or an
            // outside touch from dismissing it. An empty list closes the screen at once.
            case Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS:
                final DeviceSimpleEntity simpleEntity = (DeviceSimpleEntity)msg.obj;
                if(simpleEntity.getData().size() != 0) {
                    final ConfirmNextDialog mConfirmNextDialog = new ConfirmNextDialog(this,
                            new Callback() {
                                @Override
                                public void callback(int index) {
                                    // Index 0 closes the screen. Index 1 opens
                                    // ChooseA1AddDeviceActivity with the device list and leaves
                                    // this screen open. It forwards the addressId, deviceId and
                                    // subType extras this screen was started with, which must all
                                    // be present; it does not use the box choice held in the
                                    // addressId field.
                                    switch (index) {
                                        case 0:
                                            finish();
                                            break;
                                        case 1:
                                            Intent intent = new Intent(AddLCSafeCompleteActivity.this, ChooseA1AddDeviceActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("dataBeanList", (Serializable) simpleEntity.getData());
                                            intent.putExtras(bundle);
                                            intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                                            intent.putExtra("deviceType", "010");
                                            intent.putExtra("deviceModel", "4");
                                            intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                                            intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                    // The texts are set before show, so the dialog opens with them.
                    mConfirmNextDialog.setTopTxt("是否绑定语音管家");
                    mConfirmNextDialog.setContent("绑定语音管家后能够通过语音管家，语音触发情景模式一起执行");
                    mConfirmNextDialog.setCancelable(false);
                    mConfirmNextDialog.show();
                } else{
                    finish();
                }
                break;
            // A failed lookup does nothing: no toast, and the screen stays open, so confirm can be
            // tapped again.
            case Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL:
                break;
        }
    }

    private void initListener() {}

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Keeps one position box checked at a time and stores the index of the checked box in
        // addressId; other buttons skip the single-choice part and fall through the switch
        // unchanged.
        int checkId = v.getId();
        if (positionIds.contains(checkId)) {
            // The loop leaves hasChecked true only when no box is checked any more. In that case v
            // is checked again and the method returns, so the last choice cannot be cleared and
            // addressId keeps its value.
            if (!isChecked) {
                boolean hasChecked = true;
                for (int j = 0; j < timeCheckBox.length; j++) {
                    if (timeCheckBox[j].isChecked()) {
                        hasChecked = false;
                    }
                }
                if (hasChecked) {
                    v.setChecked(true);
                    return;
                }
            } else {
                // The previous box is unchecked first. That nested call arrives with isChecked
                // false while v is already checked, so its loop finds a checked box and does not
                // undo the change. Only then does v become lastTimeCheckBox.
                if (lastTimeCheckBox != null) {
                    lastTimeCheckBox.setChecked(false);
                }
                lastTimeCheckBox = v;
            }
        }
        // Only a box being checked changes addressId, to its own index; unchecking leaves it.
        // Example: moving from box 0 to box 5 unchecks box 0 (addressId unchanged) and then sets
        // addressId to "5", which modifyDevice sends as "6". Choosing box 13 sets "13", which is
        // sent as "0".
        switch (checkId) {
            case R.id.cb_position0:
                if (isChecked) {
                    addressId = "0";
                }
                break;
            case R.id.cb_position1:
                if (isChecked) {
                    addressId = "1";
                }
                break;
            case R.id.cb_position2:
                if (isChecked) {
                    addressId = "2";
                }
                break;
            case R.id.cb_position3:
                if (isChecked) {
                    addressId = "3";
                }
                break;
            case R.id.cb_position4:
                if (isChecked) {
                    addressId = "4";
                }
                break;
            case R.id.cb_position5:
                if (isChecked) {
                    addressId = "5";
                }
                break;
            case R.id.cb_position6:
                if (isChecked) {
                    addressId = "6";
                }
                break;
            case R.id.cb_position7:
                if (isChecked) {
                    addressId = "7";
                }
                break;
            case R.id.cb_position8:
                if (isChecked) {
                    addressId = "8";
                }
                break;
            case R.id.cb_position9:
                if (isChecked) {
                    addressId = "9";
                }
                break;
            case R.id.cb_position10:
                if (isChecked) {
                    addressId = "10";
                }
                break;
            case R.id.cb_position11:
                if (isChecked) {
                    addressId = "11";
                }
                break;
            case R.id.cb_position12:
                if (isChecked) {
                    addressId = "12";
                }
                break;
            case R.id.cb_position13:
                if (isChecked) {
                    addressId = "13";
                }
                break;
        }
    }
}
