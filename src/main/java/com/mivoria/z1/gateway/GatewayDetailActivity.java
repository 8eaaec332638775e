/*
 * Shows one gateway's details and lets the user copy its number, rename it, move it to another
 * room or unbind it. Launch extras supply the name, model, type, id and address id. onCreate fills
 * the views, then getDeviceInfo asks the server for the version, Wi-Fi name, id and model. Each
 * network callback posts a numbered message to mHandler instead of touching views, and
 * callBackUiThread handles 169 and 170 for renames, 298 for unbind errors and 301 for device info.
 * Room changes come back through onActivityResult under request code 1009, and name changes can
 * also arrive as ChooseHomeEvent events.
 */
package com.mivoria.z1.gateway;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class GatewayDetailActivity extends BaseActivity {
    private TitleView mTitleView;
    private TextView iv_user_modifyPw_mac;
    private TextView tv_device_name;
    private TextView tv_device_version;
    private TextView tv_device_model;
    private TextView tv_device_number;
    private TextView tv_wifi_name;
    private TextView deleteDevice;
    private TextView tv_device_address;
    private ImageView iv_last_pic;
    private RelativeLayout rl_device_detail_top;
    /**
     * Copied from the launch extras in initView. deviceName is replaced after each successful
     * rename, and deviceId keys every request this screen sends.
     */
    private String deviceName,deviceModel,deviceType,deviceId,addressId;

    /**
     * Event messages "1", "2", "3" and "5" are ignored, and any other text is shown as the device
     * name. Only the label changes, so deviceName, which is used as the rename hint, keeps its old
     * value.
     */
    public void onEventMainThread(ChooseHomeEvent homeEvent){
        String msg = homeEvent.getMsg();
        Log.e("nettyUtil",msg);
        if(!msg.equals("1") && !msg.equals("3")
                && !msg.equals("2") && !msg.equals("5")) {
            tv_device_name.setText(msg);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_detail);
        initView();
        initListener();
    }

    private void initView() {
        // Each of the five extras must be present, since toString is called on whatever get
        // returns; a missing key throws before any view is bound.
        deviceName = getIntent().getExtras().get("deviceName").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceId = getIntent().getExtras().get("deviceId").toString();
        addressId = getIntent().getExtras().get("addressId").toString();
        rl_device_detail_top = findViewById(R.id.rl_device_detail_top);
        iv_user_modifyPw_mac = findViewById(R.id.iv_user_modifyPw_mac);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_version = findViewById(R.id.tv_device_version);
        tv_device_model = findViewById(R.id.tv_device_model);
        tv_device_number = findViewById(R.id.tv_device_number);
        tv_wifi_name = findViewById(R.id.tv_wifi_name);
        deleteDevice = findViewById(R.id.tv_delete_device);
        tv_device_address = findViewById(R.id.tv_device_address);
        //设备图标
        iv_last_pic = findViewById(R.id.iv_last_pic);
        mTitleView = (TitleView) findViewById(R.id.title_device_detail);
        mTitleView.setHead("设备详情");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xff000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
        // These two labels use the launch values at once. Version, Wi-Fi, number and model keep
        // their layout text until message 301 from getDeviceInfo is handled.
        tv_device_name.setText(deviceName);
        tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
        getDeviceInfo();


    }

    private void initListener() {
        // The activity itself listens to all four views, so their taps land in onClick.
        deleteDevice.setOnClickListener(this);
        tv_device_address.setOnClickListener(this);
        iv_user_modifyPw_mac.setOnClickListener(this);
        rl_device_detail_top.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_modifyPw_mac:  //复制mac地址
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) UniKongApp.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tv_device_number.getText());
                cm.getText();
                Toast.makeText(this, "复制成功！",Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_device_detail_top:
                //修改设备名称
                RenameNameDialog mRenameDialog = new RenameNameDialog(GatewayDetailActivity.this, new Callback1() {
                    @Override
                    public void callback(int result,String changedName) {
                        // Result 1 is the save button. The trim only rejects a blank entry; the
                        // name passed to modifyDevice is untrimmed, so "  Hall " goes to the
                        // server with its spaces.
                        if (result ==1){
                            if (!TextUtils.isEmpty(changedName.trim())) {
                                //成功后的处理
                                modifyDevice(changedName);
                            }
                        }
                    }
                });
                // The hint is deviceName, which message 169 keeps in step with the last successful
                // rename.
                mRenameDialog.setHintName(deviceName);
                mRenameDialog.setContent("修改设备名称");
                mRenameDialog.setMaxEms(10);
                mRenameDialog.setCancleBtn(R.string.cancel);
                mRenameDialog.setSureBtn(R.string.save);
                mRenameDialog.setCancelable(false);
                mRenameDialog.show();
                break;
            case R.id.tv_delete_device:
                //删除设备
                ConfirmDialog mConfirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int result) {
                        if(result == 1) {//是
                            // Only result 1 (yes) unbinds; any other result leaves the device as
                            // it is.
                            unBindDevice();
                        }
                    }
                });
                mConfirmDialog.setContent("是否删除网关？");
                mConfirmDialog.setCancleBtn(R.string.cancel);
                mConfirmDialog.setSureBtn(R.string.sure);
                mConfirmDialog.setCancelable(false);
                mConfirmDialog.show();
                break;
            case R.id.tv_device_address:
                // The current home's floor list at Constans.deviceNumListPosition picks the
                // branch. A non-empty list opens the floor-based room picker with deviceType fixed
                // to "101"; otherwise ModifyRoomActivity receives the deviceType from the launch
                // intent. Both branches use request code 1009, which onActivityResult checks for.
                if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())){
                    Intent addressIntent = new Intent(this, ChooseRoomInFloorActivity.class);
                    addressIntent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    addressIntent.putExtra("houseTypeName",  "房间选择");
                    addressIntent.putExtra("houseId",  SharedpreferencesUtil.get("houseId", ""));
                    addressIntent.putExtra("ziId", "");
                    addressIntent.putExtra("deviceType", "101");
                    addressIntent.putExtra("deviceModel", deviceModel);
                    addressIntent.putExtra("addressId", addressId);
                    addressIntent.putExtra("deviceId", deviceId);
                    startActivityForResult(addressIntent, 1009);
                }else {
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

    private void unBindDevice() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        mNetWorkUtil.requestPostByAsynewApi("thirdDevice/unBindDevice?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("unBindDevice", "onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // Flag 1 means the device was unbound and closes the screen. Any other flag, or a
                // failed request, posts 298 with the text to toast.
                if(1 == entity.getFlag()) {
                    finish();
                }else {
                    Message msg = mHandler.obtainMessage(298);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(298);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 改名成功
            case 169:
                // Storing the new name in deviceName makes the next rename dialog use it as its
                // hint.
                String rename = (String) msg.obj;
                deviceName = rename;
                tv_device_name.setText(rename);
                break;
            case 170:
            case 298:
                //错误提示框
                ToastUtil.show(GatewayDetailActivity.this, (String) msg.obj);
                break;
            // 设备信息获取成功
            case 301:
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                tv_wifi_name.setText(entity.getData().getWifiName());
                tv_device_version.setText(entity.getData().getVersion());
                tv_device_number.setText(entity.getData().getDeviceId());
                tv_device_model.setText(entity.getData().getThirdDeviceModel());
                //图标
                if (entity.getData().getThirdDeviceModel().contains("G1")){
                    iv_last_pic.setImageResource(R.drawable.icon_gateway_dh);
                }

                break;


        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // resultCode is not checked, so any returned intent that carries an addressId extra
        // updates the label.
        if (requestCode == 1009){
            if (result != null){
                if (result.getExtras().get("addressId") != null){
                    // This local variable shadows the field, so only the label changes, and later
                    // address taps still pass the addressId from the launch intent.
                    String addressId = result.getExtras().get("addressId").toString();
                    tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
                }
            }
        }
    }

    /**
     * Sends a GET with the stored houseId and this deviceId. synchronized covers only issuing the
     * request, because the reply arrives later in the callback. Flag 1 posts 301 with the whole
     * entity; any other flag, or a failure, posts 302 with a message.
     */
    private synchronized void getDeviceInfo() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("deviceId", deviceId);
        mNetWorkUtil.requestGetByAsy("thirdDevice/getDeviceInfo?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getDeviceInfo", "onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if(1 == baseVersion5Entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(301);
                    msg.obj = baseVersion5Entity;
                    mHandler.sendMessage(msg);
                }else {
                    Message msg = mHandler.obtainMessage(302);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(302);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * rename is final so the callback can put it in message 169 on success. A flag other than 1,
     * or a failed request, posts 170 with the error text, which callBackUiThread toasts.
     */
    private void modifyDevice(final String rename) {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("deviceName", rename);
        mNetWorkUtil.requestPostByAsynewApi("thirdDevice/modifyDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if(1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = rename;
                    mHandler.sendMessage(msg);
                }else {
                    //修改设备名称错误
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

}
