/*
 * Controls a single light-type child device attached to a hub. It shows the device's position,
 * on/off state, voice-control setting and next timer, and lets the user switch it, toggle voice
 * control, move, edit or delete it. The intent extras supply the ids, the type, the position and
 * the on/off codes; initView reads them and opens Netty to the hub, and onResume queries the last
 * state and the next timer. Switch commands go through NettyManager when Constans.isLocalControl
 * is set and through ExecSendUtil otherwise. Every network reply and event becomes a Message on
 * mHandler, handled in callBackUiThread, which updates the views and dismisses the loading dialog.
 */
package com.mivoria.z1.version4.childdevice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightModifyActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.view.LightTypePopupWindow;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 灯
 */
public class Light4Activity extends BaseActivity {
    private TextView childPosition, firstControl, thirdControl, timeControl,
            tv_next_week, tv_switcher_time;
    private CheckBox childVoiceCb;
    private CheckBox childPicture;

    private TitleView mTitleView;
    private String addressId;
    private String addressName;

    private LoadingDialog mLoadingDialog;
    private String deviceIp = "";
    private String ziId;
    private ImageView localControlIv;
    /**
     * Current voice-control setting as "1" or "0"; the checkbox is forced back to it on click and
     * changes only after the server confirms.
     */
    private String voiceFlag;
    /**
     * Type code that picks the title and icon in setLightTypePic; it is replaced when the edit
     * screen returns a result.
     */
    private String lightType = "";
    private String lightId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light4);
        initView();
    }

    private void initView() {
        // Each of these extras must be present: get returns null for a missing key and toString
        // then throws, so the caller has to supply ziId, lightType, id, addressName, addressId and
        // voiceFlag.
        ziId = getIntent().getExtras().get("ziId").toString();
        lightType = getIntent().getExtras().get("lightType").toString();
        lightId = getIntent().getExtras().get("id").toString();

        addressName = getIntent().getExtras().get("addressName").toString();
        addressId = getIntent().getExtras().get("addressId").toString();
        voiceFlag = getIntent().getExtras().get("voiceFlag").toString();

        childPosition = (TextView) findViewById(R.id.tv_child_position);
        childVoiceCb = (CheckBox) findViewById(R.id.tv_child_voice);
        childPicture = (CheckBox) findViewById(R.id.iv_child_picture);
        firstControl = (TextView) findViewById(R.id.tv_first_control);
        thirdControl = (TextView) findViewById(R.id.tv_third_control);
        timeControl = (TextView) findViewById(R.id.tv_time_control);
        tv_switcher_time = (TextView) findViewById(R.id.tv_switcher_time);
        tv_next_week = (TextView) findViewById(R.id.tv_next_week);
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);

        childVoiceCb.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        childPicture.setOnClickListener(this);
        mTitleView = (TitleView) findViewById(R.id.title_light4);

        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        //灯的图标.
        setLightTypePic();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(Light4Activity.this, new Callback() {
                    @Override
                    public void callback(int value) {
                        // Values from DeviceBottomDialog: 1 deletes after confirmation, 2 opens
                        // the position picker, 3 opens the voice announcement screen, and 4 opens
                        // the edit screen, whose result comes back to onActivityResult under
                        // request code 250.
                        switch (value) {
                            case 1:  //删除

                                ConfirmDialog confirmDialog = new ConfirmDialog(Light4Activity.this, new Callback() {
                                    @Override
                                    public void callback(int value) {
                                        // Deletion happens only when the confirmation returns 1;
                                        // the dialog is not cancelable, so the user must press one
                                        // of its buttons.
                                        if (value == 1) {
                                            delLightEntity(0, 0);
                                        }
                                    }
                                });
                                confirmDialog.setContent(R.string.sure_delete_device);
                                confirmDialog.setCancleBtn(R.string.cancel);
                                confirmDialog.setSureBtn(R.string.sure);
                                confirmDialog.setCancelable(false);
                                confirmDialog.show();
                                break;
                            case 2:  //位置
                                showPositionBottom(lightId, addressId);
                                break;
                            case 3:  //语音播报
                                Intent intent2 = new Intent(Light4Activity.this, VoiceDeclareActivity.class);
                                intent2.putExtra("tag", "008");
                                intent2.putExtra("lightType", lightType);
                                startActivity(intent2);
                                break;
                            case 4:
                                Intent i = new Intent(Light4Activity.this, LightModifyActivity.class);
                                i.putExtra("lightType", lightType);
                                i.putExtra("lightId", lightId);
                                i.putExtra("deviceAddress", addressId);
                                i.putExtra("ziId", ziId);
                                startActivityForResult(i, 250);
                                break;
                        }
                    }
                });

                deviceBottomDialog.setContent();
                deviceBottomDialog.setLearnTxt(R.string.Edit_smart_switch_panel);
                deviceBottomDialog.setSureBtnTxt(R.string.Delete_light);
                deviceBottomDialog.setCancelable(false);
                // The dialog window is pinned to the bottom and stretched to full width; changed
                // attributes take effect only once they are written back with setAttributes.
                Window dialogWindow = deviceBottomDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                deviceBottomDialog.show();

            }
        });

        childPosition.setText(addressName);


        // Any value other than "1" counts as voice control being off.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        // Connects Netty for hub ziId, passing the deviceIp field, which is still empty at this
        // point.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);

    }

    private void setLightTypePic() {
        // Unknown codes, including an empty string, get the same plain-light title and icon as
        // "0".
        switch (lightType) {
            case "0":
                mTitleView.setHead(R.string.light);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                break;
            case "1":
                mTitleView.setHead(R.string.tong_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_tubelamp_open_close));
                break;
            case "2":
                mTitleView.setHead(R.string.deng_dai);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lightbelt_open_close));
                break;
            case "3":
                mTitleView.setHead(R.string.she_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lamp_open_close));
                break;
            case "4":
                mTitleView.setHead(R.string.bi_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_walllamp_open_close));
                break;
            case "5":
                mTitleView.setHead(R.string.diao_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_chandelier_open_close));
                break;
            case "6":
                mTitleView.setHead(R.string.lang_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_porchlamp_open_close));
                break;
            case "7":
                mTitleView.setHead(R.string.paiqi_shan);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_exhaust_open_close));
                break;
            default:
                mTitleView.setHead(R.string.light);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the state and the next timer refresh after returning from the
        // timer or edit screens.
        queryDeviceLastInfo(lightId, "008");
        queryNextTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Netty context is closed only in local-control mode, the mode in which switch
        // commands are sent through NettyManager.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    private void showTypeBottom(final String id, String type) {
        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_light4, null);
        LightTypePopupWindow mLightTypePopupWindow = new LightTypePopupWindow(this, type, new LightTypePopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String type) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + type);
                updateLightType(id, type);
            }
        });

        mLightTypePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 开关位置
     */

    private void showPositionBottom(final String id, String addressId) {

        // Inflates a separate copy of the layout only to supply an anchor view for showAtLocation.
        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_light4, null);
        PositionPopupWindow mPositionPopupWindow = new PositionPopupWindow(this,addressId, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String position, List<String> list) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + position+list.toString());
                // Maps the picker position to an address id: "13" becomes "0", and any other
                // number is shifted up by one, so "4" becomes "5"; a non-numeric position makes
                // Integer.valueOf throw.
                if(position.equals("13")){
                    updateLightEntityName("0", id);
                }else {
                    updateLightEntityName(String.valueOf(Integer.valueOf(position) + 1), id);
                }
            }
        });

        mPositionPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_child_picture: //开/关
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // shows the requested state: checked sends the on code and unchecked sends the off
                // code.
                if (childPicture.isChecked()) {
                    // Local control wraps the code with completeAiInfo using type "01" and sends
                    // it over Netty; otherwise the raw code goes to ExecSendUtil with the hub id.
                    if (Constans.isLocalControl) {
                        String cmd = getIntent().getExtras().get("onInfrared").toString();
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(cmd, "01"));
                    } else {
                        String cmd = getIntent().getExtras().get("onInfrared").toString();
                        studyAndControllLight(cmd);
                    }
                } else {
                    if (Constans.isLocalControl) {
                        String cmd = getIntent().getExtras().get("offInfrared").toString();
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(cmd, "01"));
                    } else {
                        String cmd = getIntent().getExtras().get("offInfrared").toString();
                        studyAndControllLight(cmd);
                    }
                }
                break;
            case R.id.tv_child_voice: //允许语音
                setShake();
                // The click has already toggled the box, so it is set back to the stored flag; it
                // changes only when ALLOW_VOICE_CONTROLL_SUCCESS arrives.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(Light4Activity.this, new Callback() {
                    @Override
                    public void callback(int value) {
                        if (value == 1) {
                            // Asks for the opposite of the current flag: "1" requests 0, and any
                            // other value requests 1.
                            if (voiceFlag.equals("1")) {
                                allowVoiceControll(0, "id");
                            } else {
                                allowVoiceControll(1, "id");
                            }
                        }
                    }
                });
                if (!voiceFlag.equals("1")) {
                    confirmDialog.setContent("开启语音控制？");
                } else {
                    confirmDialog.setContent("关闭语音控制？");
                }
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;

            case R.id.tv_first_control: //第一控
                setShake();
                if (Constans.isLocalControl) {
                    String cmd = getIntent().getExtras().get("onInfrared").toString();
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(cmd, "01"));
                } else {
                    String cmd = getIntent().getExtras().get("onInfrared").toString();
                    studyAndControllLight(cmd);
                }
                break;

            case R.id.tv_third_control: //第二控
                setShake();
                if (Constans.isLocalControl) {
                    String cmd = getIntent().getExtras().get("offInfrared").toString();
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(cmd, "01"));
                } else {
                    String cmd = getIntent().getExtras().get("offInfrared").toString();
                    studyAndControllLight(cmd);
                }
                break;

            case R.id.tv_time_control:
                // Passes the device id from the extras along with type "008", the same type every
                // request in this class uses for the light.
                Intent intent = new Intent(Light4Activity.this, SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", getIntent().getExtras().get("id").toString());
                intent.putExtra("deviceType", "008");
                startActivity(intent);
                break;
        }
    }

    /**
     * Handles every message on mHandler; each request pairs a success code with a failure code:
     * 233 for position and voice updates, 80 for the last state, 77 for the next timer, and the
     * DELLIGHT codes for deletion.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_LIGHT_TYPE_SUCCESS://修改灯的种类
                LightEntity lightEntityName = (LightEntity) msg.obj;
                lightType = lightEntityName.getObj().getLightType();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                setLightTypePic();
                ToastUtil.show(Light4Activity.this, "修改成功");
                break;


            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;

            case 233:
                // Code 233 is shared by failed position and voice updates; both of those requests
                // open the loading dialog before sending, so mLoadingDialog is set here.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Light4Activity.this, (String) msg.obj);
                break;
            case Constans.UPDATE_BLINDENTITY_NAME_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                // Keeps the new address id so the next position picker is given it instead of the
                // one from the intent.
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;

            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                break;


            // Failures of the last-state query carry no loading dialog, so only the message is
            // shown.
            case 80:
                ToastUtil.show(Light4Activity.this, (String) msg.obj);
                break;

            case Constans.QUERY_NEXT_TIMER_SUCCESS://显示下一次定时
                showNextTimer(((Z1TimeEntity) msg.obj).getData(), tv_switcher_time, tv_next_week);
                break;

            // Failures of the next-timer query likewise only show their message.
            case 77:
                ToastUtil.show(Light4Activity.this, (String) msg.obj);
                break;

            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the int flag that was sent, autoboxed, so the cast unboxes it; 0
                // means voice control was turned off.
                if ((int) msg.obj == 0) {
                    voiceFlag = "0";
                    ToastUtil.show(Light4Activity.this, "关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
                    ToastUtil.show(Light4Activity.this, "开启语音成功");
                    voiceFlag = "1";
                    childVoiceCb.setChecked(true);
                }
                break;

            case Constans.DELLIGHT_ENTITY_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Light4Activity.this, R.string.Delete_successful);
                // The activity finishes 1000 ms after the success toast rather than immediately.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;

            case Constans.DELLIGHT_ENTITY_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Light4Activity.this, (String) msg.obj);
                break;

            case Constans.SHOW_LOCAL_CONTROL:
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.APP_CONTROL_SUCCESS: //提交推到App上的数据
                NettyEntity nettyEntity2 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // A pushed update applies only if it is for type "008" and lists this light's id;
                // the comma list is split and compared as whole ids, so "12,34" matches id "34"
                // but not "3".
                if (nettyEntity2.getDeviceType().equals("008") && Arrays.asList(nettyEntity2.getDeviceIds().split(",")).contains(lightId)) {
                    if (nettyEntity2.getOpenFlag().equals("1")) {
                        childPicture.setChecked(true);
                    } else {
                        childPicture.setChecked(false);
                    }
                }
                break;

            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS: //查询灯最后一次状态

                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                // A last known openFlag of "1" checks the switch, and any other value unchecks it.
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                } else {
                    childPicture.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    //接收事件
    public void onEventMainThread(LocalControlEvent event) {
        // Events are forwarded through mHandler instead of touching views here, so every view
        // update happens in callBackUiThread.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message msg4Main = new Message();
        msg4Main.what = Constans.SHOW_LOCAL_CONTROL;
        msg4Main.obj = msg;
        mHandler.sendMessage(msg4Main);
    }

    //接收事件
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message msg4Main = new Message();
        msg4Main.what = Constans.APP_CONTROL_SUCCESS;
        msg4Main.obj = msg;
        mHandler.sendMessage(msg4Main);
    }

    private void setShake() {
        Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Starts after a 0 ms delay and vibrates for 100 ms; the repeat index -1 plays the pattern
        // once.
        long[] pattern = {0, 100};   // 停止 开启
        myVibrator.vibrate(pattern, -1);
    }

    private void initLoadDialog() {
        // Each call creates a new dialog and replaces the reference, so callBackUiThread can
        // dismiss only the most recent one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * addressId here is the mapped id from showPositionBottom, which shadows the field of the same
     * name.
     */
    private void updateLightEntityName(final String addressId, String id) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("addressId", addressId);
        // Posts the fields with an empty JSON body; the reply's flag decides between the success
        // path and code 233.
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateLightEntityName", "Light4Activity onSuccess()" + result);
                BlindTestEntity entity = JSON.parseObject(result, BlindTestEntity.class);
                // Only flag 1 counts as success; any other flag sends the server's message through
                // code 233 as a failure.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_BLINDENTITY_NAME_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(233);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(233);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    //修改灯的种类
    private void updateLightType(String id,String type) {
    }

    /**
     * Shows no loading dialog because it runs from onResume; a failure only produces a toast via
     * code 80.
     */
    private void queryDeviceLastInfo(String lightId, String deviceType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "Light4Activity onSuccess()" + result);
                DeviceStateEntity entity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(80);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(80);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /** Sends the light's learned code through the hub. */
    private void studyAndControllLight(String infraredCode) {
        ExecSendUtil.execSend(this, infraredCode, ziId);
    }

    private void queryNextTimer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", lightId);
        params.put("deviceType", "008");
        NetWorkUtil.instans().requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "Light4Activity onSuccess()" + result);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);
                // Flag 1 passes the entity on, and showNextTimer then takes its data; any other
                // flag reports the message through code 77.
                if (1 == z1TimeEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
                    message.obj = z1TimeEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(77);
                    message.obj = z1TimeEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(77);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The device's next timer: a countdown ("2小时15分钟后关闭") or the time of the next scheduled
     * switch; none clears both texts.
     */
    static void showNextTimer(Z1TimeEntity.DataBean next, TextView timeTv, TextView weekTv) {
        // The week line is always cleared; only the time line carries text.
        weekTv.setText("");
        if (next == null) {
            timeTv.setText("");
        } else if (!TextUtils.isEmpty(next.getMin())) {
            // A countdown in minutes: "60" gives "1小时" with no minute part, "45" gives "45分钟", and
            // "0" leaves only the suffix; cmdType "1" means switching on and anything else off. A
            // non-numeric value makes parseInt throw.
            int min = Integer.parseInt(next.getMin());
            timeTv.setText((min >= 60 ? min / 60 + "小时" : "") + (min % 60 != 0 ? min % 60 + "分钟" : "")
                    + ("1".equals(next.getCmdType()) ? "后开启" : "后关闭"));
        } else {
            // Without minutes, the absolute time follows two spaces, so time 07:30 with cmdType
            // "0" gives "  07:30关闭".
            timeTv.setText("  " + next.getTime() + ("1".equals(next.getCmdType()) ? "开启" : "关闭"));
        }
    }

    /**
     * The int parameter shadows the voiceFlag field; the callback returns this int so that
     * callBackUiThread updates the field only on success.
     */
    private void allowVoiceControll(final int voiceFlag, String id) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("voiceFlag", String.valueOf(voiceFlag));
        NetWorkUtil.instans().requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("allowVoiceControll", "Light4Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_SUCCESS);
                    message.obj = voiceFlag;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(233);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(233);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void delLightEntity(int type, int position) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        // A failed delete uses its own code, so the dialog is dismissed and the message shown
        // without finishing the activity.
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delLightEntity", "Light4Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELLIGHT_ENTITY_SUCCESS);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELLIGHT_ENTITY_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.DELLIGHT_ENTITY_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 250 is the request code used when opening the edit screen; the result code is not
        // checked, so any returned intent that carries devicePosition is applied.
        if (requestCode == 250 && data != null) {
            if (data.getExtras().get("devicePosition") != null) {
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                // When devicePosition is present, lightType and addressId must be present as well,
                // or toString throws.
                lightType =  data.getExtras().get("lightType").toString();
                addressId =  data.getExtras().get("addressId").toString();
                setLightTypePic();
            }
        }
    }
}
