/*
 * Shows the detail screen for one Wi-Fi switch device and runs its actions: copying the device
 * number, binding through a device list, factory reset, deletion, changing the plug type and
 * moving it to another room. Identifiers come from the launching Intent, then getDeviceInfo
 * fetches the rest from the server. Each network callback posts a Message to mHandler, and
 * callBackUiThread matches its code to update views, show a toast or finish. plugType, bindZiId
 * and gatewayName are shared state, refreshed by the info response and by child screens. Children
 * start with request code 1009, and back returns result 1009 carrying room, plug type and gateway
 * name.
 */
package com.mivoria.z1.wifi.switcher;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.switcher.SwitcherModifyActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.SwitchFragment;
import com.mivoria.z1.version5.ChooseA1OrUnbindActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;

public class WifiSwitcherDetailActivity extends BaseActivity {

    /**
     * Clicking this view copies the text of tv_device_number to the clipboard, not its own text.
     */
    private TextView iv_user_modifyPw_mac;
    private TextView tv_device_name, tv_device_version, tv_device_model, tv_device_number, tv_wifi_name, tv_bind_name, tv_is_bind;
    private RelativeLayout rl_device_detail_top, rl_device_night_light, rl_device_storage, rl_device_wifi, rl_device_bind;
    /**
     * Filled once from Intent extras in initView and never reassigned afterwards. Info and reset
     * requests send deviceType, while delete and the bind list send the literal "010".
     */
    private String deviceName,deviceModel,deviceType,deviceId,addressId;
    private TitleView mTitleView;
    private TextView deleteDevice;
    /**
     * Starts empty and stays so until the info response (code 301) or a child result sets it. It
     * is passed to child screens and back to the caller, and setPlugName maps it to a label.
     */
    private String plugType = "";
    /**
     * Holds the last successful info response, stored when code 301 arrives.
     */
    private BaseVersion5Entity obj;
    /**
     * Starts as the "ziId" extra and is replaced by the ziId in each info response. Whether it
     * contains "wifi" decides the bound or unbound label.
     */
    private String bindZiId = "";
    /**
     * Filled from the info response and returned to the caller when the screen closes.
     */
    private String gatewayName = "";
    private TextView tv_device_address;

    /**
     * Only the name label changes here. The deviceName field keeps the launch value, so
     * resetFactory still sends the original name with its success message.
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // "1", "2", "3" and "5" are status codes, anything else is a new device name
        if (msg.equals("1") || msg.equals("3") || msg.equals("2") || msg.equals("5")) {

        } else {
            tv_device_name.setText(msg);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        // initListener comes after because it attaches listeners to those views.
        setContentView(R.layout.activity_wifi_switcher);
        initView();
        initListener();
    }

    private void initView() {
        // Every extra read here must be present. A missing key makes get return null and toString
        // throw, so the launcher must supply ziId, deviceName, deviceModel, deviceType, deviceId
        // and addressId.
        bindZiId = getIntent().getExtras().get("ziId").toString();
        deviceName=getIntent().getExtras().get("deviceName").toString();
        deviceModel=getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceId = getIntent().getExtras().get("deviceId").toString();
        addressId = getIntent().getExtras().get("addressId").toString();
        rl_device_detail_top = (RelativeLayout) findViewById(R.id.rl_device_detail_top);
        rl_device_night_light = (RelativeLayout) findViewById(R.id.rl_device_night_light);
        rl_device_storage = (RelativeLayout) findViewById(R.id.rl_device_storage);
        rl_device_wifi = (RelativeLayout) findViewById(R.id.rl_device_wifi);
        rl_device_bind = (RelativeLayout) findViewById(R.id.rl_device_bind);
        iv_user_modifyPw_mac = (TextView) findViewById(R.id.iv_user_modifyPw_mac);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_version = (TextView) findViewById(R.id.tv_device_version);
        tv_device_model = (TextView) findViewById(R.id.tv_device_model);
        tv_device_number = (TextView) findViewById(R.id.tv_device_number);
        tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
        tv_bind_name = (TextView) findViewById(R.id.tv_bind_name);
        tv_is_bind = (TextView) findViewById(R.id.tv_is_bind);
        deleteDevice = (TextView) findViewById(R.id.tv_delete_device);
        tv_device_address = (TextView) findViewById(R.id.tv_device_address);
        mTitleView = (TitleView) findViewById(R.id.title_device_detail);
        mTitleView.setHead("设备详情");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // The title bar's back action matches onBackPressed but leaves out plugType and plugName.
        // The caller receives those two extras only when the system back is used.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                Intent intent = new Intent(WifiSwitcherDetailActivity.this, SwitchFragment.class);
                intent.putExtra("devicePosition", tv_device_address.getText().toString());
                // The room id is worked out from the displayed room name, not from the addressId
                // field. A room change applied in onActivityResult updates only the label, so this
                // is how the new room reaches the caller.
                intent.putExtra("addressId", AddressNameUtil.getAddressId(tv_device_address.getText().toString()));
                intent.putExtra("gatewayName", gatewayName);
                setResult(1009, intent);
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // The name and room label appear at once from the extras. Number, IP, gateway, binding
        // state and plug type fill in later, when the info response arrives as code 301.
        tv_device_name.setText(deviceName);
        tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
        getDeviceInfo();

    }

    @Override
    public void onBackPressed() {
        // Sets result 1009 with the current room, plug type, plug label and gateway name before
        // finishing, so the caller can refresh its list entry.
        Intent intent = new Intent(this, SwitchFragment.class);
        intent.putExtra("devicePosition", tv_device_address.getText().toString());
        intent.putExtra("addressId", AddressNameUtil.getAddressId(tv_device_address.getText().toString()));
        intent.putExtra("plugType", plugType);
        intent.putExtra("plugName", tv_wifi_name.getText().toString());
        intent.putExtra("gatewayName", gatewayName);
        setResult(1009, intent);
        finish();
    }

    /**
     * Maps "0" to "7" to a label, and any other value falls back to the same label as "0". A
     * switch on a null String throws NullPointerException, so the value passed in must not be
     * null.
     */
    private void setPlugName(String plugType) {
        switch (plugType) {
            case "0":
                tv_wifi_name.setText(R.string.chazuo);
                break;
            case "1":
                tv_wifi_name.setText(R.string.tai_deng);
                break;
            case "2":
                tv_wifi_name.setText(R.string.chu_dian);
                break;
            case "3":
                tv_wifi_name.setText(R.string.bi_cha);
                break;
            case "4":
                tv_wifi_name.setText(R.string.reshui_hu);
                break;
            case "5":
                tv_wifi_name.setText(R.string.qunuan_qi);
                break;
            case "6":
                tv_wifi_name.setText(R.string.dianwen_xiang);
                break;
            case "7":
                tv_wifi_name.setText("紫外消毒灯");
                break;
            default:
                tv_wifi_name.setText(R.string.chazuo);
                break;
        }
    }

    /**
     * Every view reports to this activity's onClick, which tells them apart by view id.
     */
    private void initListener() {
        deleteDevice.setOnClickListener(this);
        tv_device_address.setOnClickListener(this);
        iv_user_modifyPw_mac.setOnClickListener(this);
        rl_device_detail_top.setOnClickListener(this);
        rl_device_night_light.setOnClickListener(this);
        rl_device_storage.setOnClickListener(this);
        rl_device_wifi.setOnClickListener(this);
        rl_device_bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_modifyPw_mac:
                // Copies whatever the number view holds at that moment, which is empty until the
                // info response has filled it.
                ClipboardManager cm = (ClipboardManager) UniKongApp.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tv_device_number.getText());
                cm.getText();
                Toast.makeText(WifiSwitcherDetailActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_device_bind:
                // Fetches the device list with type "010". The response code then decides whether
                // a selection screen opens or a toast appears.
                getAideviceList("010");
                break;
            case R.id.rl_device_night_light:
                // This row asks for confirmation before a factory reset. Only callback flag 1 runs
                // resetFactory. The dialog cannot be cancelled, so one of its two buttons must be
                // chosen.
                ConfirmDialog confirmDialog1 = new ConfirmDialog(WifiSwitcherDetailActivity.this, new Callback() {
                    @Override
                    public void callback(int flag) {
                        if (flag == 1) {
                            resetFactory();
                        }
                    }
                });
                confirmDialog1.setContent("恢复出厂设置会删除设备，后续需使用需重新添加设备，是否确定恢复出厂设置？");
                confirmDialog1.setCancleBtn(R.string.cancel);
                confirmDialog1.setSureBtn(R.string.sure);
                confirmDialog1.setCancelable(false);
                confirmDialog1.show();
                break;
            case R.id.rl_device_storage:
                // Shows a toast only and sends no request.
                ToastUtil.show(WifiSwitcherDetailActivity.this, "已经是最新固件");
                break;
            case R.id.rl_device_wifi:
                // Opens the plug-type editor for result 1009. The plugType and plugName it returns
                // are applied in onActivityResult. The ids are read again from the Intent extras,
                // which hold the same values as the fields.
                Intent intent = new Intent(this, SwitcherModifyActivity.class);
                intent.putExtra("plugType", plugType);
                intent.putExtra("switcherId", getIntent().getExtras().get("deviceId").toString());
                intent.putExtra("deviceAddress", addressId);
                intent.putExtra("largeClass", getIntent().getExtras().get("deviceModel").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                startActivityForResult(intent, 1009);
                break;
            case R.id.tv_delete_device:
                // Asks for confirmation, and only callback flag 1 sends the delete request.
                ConfirmDialog confirmDialog2 = new ConfirmDialog(WifiSwitcherDetailActivity.this, new Callback() {
                    @Override
                    public void callback(int flag) {
                        if (flag == 1) {
                            subsetDelete();
                        }
                    }
                });
                confirmDialog2.setContent("是否删除设备？");
                confirmDialog2.setCancleBtn(R.string.cancel);
                confirmDialog2.setSureBtn(R.string.sure);
                confirmDialog2.setCancelable(false);
                confirmDialog2.show();
                break;
            case R.id.tv_device_address:
                // Chooses the floor-based room picker when the current home has a non-empty floor
                // list, and the plain room editor otherwise. Constans.homeListEntity must be
                // loaded, and deviceNumListPosition must be a valid index, or this line throws.
                if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                    Intent intent1 = new Intent(this, ChooseRoomInFloorActivity.class);
                    intent1.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    intent1.putExtra("houseTypeName", "房间选择");
                    intent1.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    intent1.putExtra("ziId", "");
                    // The floor path sends the literal "010", while the other path sends the
                    // deviceType field. Both send an empty ziId.
                    intent1.putExtra("deviceType", "010");
                    intent1.putExtra("deviceModel", deviceModel);
                    intent1.putExtra("addressId", addressId);
                    intent1.putExtra("deviceId", deviceId);
                    startActivityForResult(intent1, 1009);
                } else {
                    Intent intent1 = new Intent(this, ModifyRoomActivity.class);
                    intent1.putExtra("ziId", "");
                    intent1.putExtra("deviceType", deviceType);
                    intent1.putExtra("deviceModel", deviceModel);
                    intent1.putExtra("addressId", addressId);
                    intent1.putExtra("deviceId", deviceId);
                    startActivityForResult(intent1, 1009);
                }
                break;
        }
    }

    /**
     * The deviceType parameter shadows the field of the same name. With server flag 1 the parsed
     * list is posted as GET_USERDEVICES4_SIMPLEINFO_SUCCESS with arg1 0. Any other flag, or a
     * network failure, posts the FAIL code with a message string.
     */
    private void getAideviceList(final String deviceType) {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("standardCodes", "");
        map.put("deviceType", deviceType);
        mNetWorkUtil.requestGetByAsy("device/aiDevice/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAideviceList", result);
                DeviceSimpleEntity entty = JSON.parseObject(result, DeviceSimpleEntity.class);
                if (1 == entty.getFlag()) {
                    Message m = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS);
                    m.obj = entty;
                    m.arg1 = 0;
                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL);
                    m.obj = entty.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String error) {
                Message m = mHandler.obtainMessage();
                m.what = Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL;
                m.obj = error;
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * Sends a POST with the ids as parameters and "{}" as body. Flag 1 posts code 63, and
     * callBackUiThread then announces the deletion and closes the screen. Any other flag or a
     * network failure posts code 170 with a text, which is shown as a toast.
     */
    private void subsetDelete() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceId",deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "010");
        mNetWorkUtil.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message m = mHandler.obtainMessage(63);
                    m.obj = entty;
                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage(170);
                    m.obj = entty.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String error) {
                Message m = mHandler.obtainMessage(170);
                m.obj = error;
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * On flag 1 this finishes the activity straight from the callback, without a Message and
     * without the EventBus post used by delete and reset. Failures post code 298 with a text,
     * which is shown as a toast.
     */
    private void unBindDevice() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceId",deviceId);
        mNetWorkUtil.requestPostByAsynewApi("thirdDevice/unBindDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("unBindDevice", "onSuccess()" + result);
                BaseVersion5Entity entty = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    finish();
                } else {
                    Message m = mHandler.obtainMessage(298);
                    m.obj = entty.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String error) {
                Message m = mHandler.obtainMessage(298);
                m.obj = error;
                mHandler.sendMessage(m);
            }
        });
    }

    @Override
    public void callBackUiThread(Message m) {
        // Every network result arrives here as a Message, and its what code picks the branch.
        switch (m.what) {
            case Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS:
                DeviceSimpleEntity obj = (DeviceSimpleEntity) m.obj;
                // A non-empty list opens the selection screen with the list stored in a Bundle.
                // The cast needs the list object to be Serializable at runtime. An empty list only
                // shows a toast.
                if (obj.getData().size() != 0) {
                    Intent add_intent = new Intent(this, ChooseA1OrUnbindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dataBeanList", (Serializable) obj.getData());
                    add_intent.putExtras(bundle);
                    add_intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                    add_intent.putExtra("deviceType", "010");
                    // Sends a fixed device model "4" and type "010" to the selection screen, not
                    // the deviceModel and deviceType fields.
                    add_intent.putExtra("deviceModel", "4");
                    add_intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                    add_intent.putExtra("subType", plugType);
                    // Sends bindZiId as it stands, normally the value from the latest info
                    // response.
                    add_intent.putExtra("ziId", bindZiId);
                    startActivityForResult(add_intent, 1009);
                } else {
                    ToastUtil.show(this, "暂无可绑定的语音管家");
                }
                break;
            // Codes 63 (delete) and 169 (reset) post the same EventBusEntity and finish, so
            // subscribers cannot tell the two apart.
            case 63:
                EventBus.getDefault().post(new EventBusEntity("插座已删除"));
                finish();
                break;
            case 170:
                // Codes 170 and 298 show the server or network message carried in m.obj.
                ToastUtil.show(this, (String) m.obj);
                break;
            case 169:
                EventBus.getDefault().post(new EventBusEntity("插座已删除"));
                finish();
                break;
            case 298:
                ToastUtil.show(this, (String) m.obj);
                break;
            case 301:
                this.obj = (BaseVersion5Entity) m.obj;
                // Fills the device number, and the model line shows the device IP. The version
                // line is cleared.
                tv_device_number.setText(this.obj.getData().getThirdDeviceId());
                tv_device_model.setText(this.obj.getData().getIp());
                tv_device_version.setText("");
                gatewayName = this.obj.getData().getGatewayName();
                tv_bind_name.setText(gatewayName);
                bindZiId = this.obj.getData().getZiId();
                // A ziId containing "wifi", such as "abcwifi", shows as unbound. Any other value
                // shows as bound. A null ziId would throw on contains.
                if (!bindZiId.contains("wifi")) {
                    tv_is_bind.setText("已绑定");
                } else {
                    tv_is_bind.setText("未绑定");
                }
                // Stores the server's plug type so later back results and the plug editor get it,
                // then shows its label.
                plugType=this.obj.getData().getSubType();
                setPlugName(plugType);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three child screens use request code 1009, so each block checks its own key. The
        // result code is not checked. getExtras must not be null whenever data is non-null.
        if (requestCode == 1009) {
            if (data != null && data.getExtras().get("addressId") != null) {
                // This local variable hides the field, so the addressId field keeps its launch
                // value. The plug editor and room screens opened later still get the original room
                // id, while the label and the back result use the new room.
                String addressId = data.getExtras().get("addressId").toString();
                tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
            }

            if (data != null && data.getExtras().get("plugType") != null) {
                plugType = data.getExtras().get("plugType").toString();
                // plugName must come with plugType or toString throws. setPlugName then overwrites
                // the label set here, so the label follows plugType while the device name shows
                // plugName.
                tv_wifi_name.setText(data.getExtras().get("plugName").toString());
                tv_device_name.setText(data.getExtras().get("plugName").toString());
                setPlugName(plugType);
            }

            // The key is spelled "gateWayName", which differs from "gatewayName" used elsewhere.
            // Its presence alone triggers a full re-fetch, which refreshes gatewayName, bindZiId
            // and the binding label.
            if (data != null && data.getExtras().get("gateWayName") != null) {
                getDeviceInfo();
            }
        }
    }

    /**
     * Flag 1 posts the parsed entity as code 301, which fills the views. Any other flag or a
     * network failure posts code 302 with a message.
     */
    private synchronized void getDeviceInfo() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        mNetWorkUtil.requestGetByAsy("subset/info?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getDeviceInfo", "onSuccess()" + result);
                BaseVersion5Entity entty = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    Message m = mHandler.obtainMessage(301);
                    m.obj = entty;
                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage(302);
                    m.obj = entty.getMsg();
                    mHandler.sendMessage(m);
                }

            }

            @Override
            public void onFail(String error) {
                Message m = mHandler.obtainMessage(302);
                m.obj = error;
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * Reads ziId again from the launch extras rather than from bindZiId, so it sends the launch
     * value even after an info response has changed bindZiId. Flag 1 posts code 169, which
     * announces the deletion and closes the screen. Other flags and network failures post code
     * 170, shown as a toast.
     */
    private void resetFactory() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceId",deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        mNetWorkUtil.requestPostByAsynewApi("subset/wifi/resetFactory?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message m = mHandler.obtainMessage(169);
                    m.obj = deviceName;
                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage(170);
                    m.obj = entty.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String error) {
                Message m = mHandler.obtainMessage(170);
                m.obj = error;
                mHandler.sendMessage(m);
            }
        });
    }
}
