/*
 * Shows and controls one socket-type device. It reads the device's ids, room, voice flag, plug
 * type and on/off code strings from the launching Intent, draws the matching title and picture,
 * and opens the netty connection through ConnectNettyUtil. Each HTTP callback and each netty event
 * is turned into a Message posted to mHandler under a code, and callBackUiThread switches on those
 * codes to update views, dismiss the loading dialog or show an error toast. On/off taps send the
 * Intent's onInfrared or offInfrared string through NettyManager when Constans.isLocalControl is
 * set, and through ExecSendUtil otherwise. The fields plugType, addressId and voiceFlag start from
 * the Intent, are replaced by server results or the edit screen, and are read again by later taps
 * and broadcasts.
 */
package com.mivoria.z1.version4.childdevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.mivoria.z1.database.entity.VoiceControllEntity;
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
import com.mivoria.z1.new433.switcher.SwitcherModifyActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 插座控制界面
 */
public class Switcher4Activity extends BaseActivity {

    //插座对应的cb
    private CheckBox childPicture;
    //插座是否支持语音控制cb
    private CheckBox childVoiceCb;
    //插座位置tv
    private TextView childPosition;
    /**
     * Assigned only by initLoadDialog, which builds and shows a new dialog before each room, voice
     * or delete request; the matching branches in callBackUiThread dismiss it when the result
     * arrives.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * "1" means voice control is on; any other value counts as off. It starts from the Intent and
     * is replaced only by the server's answer to a voice change, so the checkbox never shows an
     * unconfirmed state.
     */
    private String voiceFlag;
    /**
     * Room id, first from the "deviceAddress" extra and later from a room change or the edit
     * screen; APP_CONTROL_SUCCESS broadcasts for any other room are ignored.
     */
    private String addressId;
    private String addressName;
    /**
     * Sent as deviceId in every request here and matched as an exact element of the
     * comma-separated deviceIds of an app control broadcast.
     */
    private String switcherId;
    private TitleView mTitleView;
    private String deviceIp = "";
    /**
     * Chooses the title and picture in setSwitchTypePic; updated by the edit screen result and by
     * UPDATE_PLUG_TYPE_SUCCESS, each followed by a redraw.
     */
    private String plugType;
    private TextView tv_switcher_time;
    private TextView tv_next_week;
    private String largeClass;
    private ImageView localControlIv;
    /**
     * Sent as ziId with every request, passed to connectNetty and forwarded to the timer screen.
     */
    private String ziId;

    /**
     * On, off and timer buttons; thirdControl is bound to tv_second_control, which onClick handles
     * as the off button.
     */
    private TextView firstControl, thirdControl, timeControl;

    /**
     * Forwards the event text to mHandler as SHOW_LOCAL_CONTROL, so the local-control icon is
     * shown or hidden inside callBackUiThread rather than here.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        // 把信息用消息发出
        Log.e("nettyUtil", msg);
        android.os.Message message = new android.os.Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Forwards the raw JSON text as APP_CONTROL_SUCCESS; callBackUiThread parses it and updates
     * the switch picture only if the broadcast names this device.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        // 把信息用消息发出
        Log.e("nettyUtil", msg);
        android.os.Message message = new android.os.Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * All view binding, Intent reading and the netty connection happen in initView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher4);
        initView();
    }

    private void initView() {
        //获取上一个界面传递过来的数据
        ziId = getIntent().getExtras().get("ziId").toString();
        switcherId = getIntent().getExtras().get("id").toString();
        addressName = getIntent().getExtras().get("addressName").toString();
        addressId = getIntent().getExtras().get("deviceAddress").toString();
        voiceFlag = getIntent().getExtras().get("voiceFlag").toString();
        plugType = getIntent().getExtras().get("plugType").toString();
        largeClass = getIntent().getExtras().get("largeClass").toString();
        tv_switcher_time = findViewById(R.id.tv_switcher_time);
        tv_next_week = findViewById(R.id.tv_next_week);

        //插座对应的控件
        childPosition = findViewById(R.id.tv_child_position);
        childVoiceCb = findViewById(R.id.tv_child_voice);
        childPicture = findViewById(R.id.iv_child_picture);
        firstControl = findViewById(R.id.tv_first_control);
        thirdControl = findViewById(R.id.tv_second_control);
        timeControl = findViewById(R.id.tv_time_control);

        localControlIv = findViewById(R.id.iv_local_control);
        // The activity itself is the click listener for all five views; onClick tells them apart
        // by view id.
        childVoiceCb.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        childPicture.setOnClickListener(this);

        mTitleView = findViewById(R.id.title_light4);
        mTitleView.setHead(R.string.chazuo);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();

        // Replaces the head set just above with the title that fits plugType, and gives the switch
        // checkbox its picture.
        setSwitchTypePic();

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Position 1 deletes after a confirmation, 2 opens the room picker, 3 opens the
                // voice description with tag "010", and 4 opens the edit screen under request code
                // 250, which onActivityResult reads back.
                DeviceBottomDialog dialog = new DeviceBottomDialog(Switcher4Activity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1:
                                // Order 1 is the confirm button; any other order leaves the device
                                // untouched.
                                ConfirmDialog dialog = new ConfirmDialog(Switcher4Activity.this, new Callback() {
                                    @Override
                                    public void callback(int order) {
                                        if (order == 1) {
                                            delBlindEntity(switcherId);
                                        }
                                    }
                                });
                                dialog.setContent(R.string.sure_delete_device);
                                dialog.setCancleBtn(R.string.cancel);
                                dialog.setSureBtn(R.string.sure);
                                dialog.setCancelable(false);
                                dialog.show();
                                break;
                            case 2:
                                //切换房间 弹出框
                                showPositionBottom(switcherId, "0", addressId);
                                break;
                            case 3:
                                Intent intent = new Intent(Switcher4Activity.this, VoiceDeclareActivity.class);
                                intent.putExtra("tag", "010");
                                intent.putExtra("plugType", plugType);
                                startActivity(intent);
                                break;
                            case 4:
                                Intent intent2 = new Intent(Switcher4Activity.this, SwitcherModifyActivity.class);
                                intent2.putExtra("plugType", plugType);
                                intent2.putExtra("switcherId", switcherId);
                                intent2.putExtra("deviceAddress", addressId);
                                intent2.putExtra("largeClass", largeClass);
                                startActivityForResult(intent2, 250);
                                break;
                        }
                    }
                });
                dialog.setContent();
                dialog.setLearnTxt(R.string.Edit_information_socket);
                dialog.setSureBtnTxt(R.string.Delete_socket);
                dialog.setCancelable(false);

                // The window is pulled to the bottom and widened to MATCH_PARENT before show(), so
                // the dialog appears as a full-width sheet at the bottom of the screen.
                android.view.Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                android.view.WindowManager.LayoutParams wl = window.getAttributes();

                wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });

        //设置插座位置
        childPosition.setText(addressName);

        //判断插座是否支持语音功能
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }

        // Opens the netty connection for this ziId; onDestroy closes it again only in
        // local-control mode.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    /**
     * Maps plugType to a title string and a state drawable for the switch checkbox; for example
     * "4" gives the reshui_hu title and the kettle icon, while any value outside "0" to "6" falls
     * back to the plain socket picture, the same as "0".
     */
    private void setSwitchTypePic() {
        switch (plugType) {
            case "0":
                mTitleView.setHead(R.string.chazuo);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_switch_open_close));
                break;
            case "1":
                mTitleView.setHead(R.string.tai_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_desklamp_open_close));
                break;
            case "2":
                mTitleView.setHead(R.string.chu_dian);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_kitchenpower_open_close));
                break;
            case "3":
                mTitleView.setHead(R.string.bi_cha);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_wallsocket_open_close));
                break;
            case "4":
                mTitleView.setHead(R.string.reshui_hu);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_kettle_open_close));
                break;
            case "5":
                mTitleView.setHead(R.string.qunuan_qi);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_heater_open_close));
                break;
            case "6":
                mTitleView.setHead(R.string.dianwen_xiang);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_dwx_open_close));
                break;
            default:
                mTitleView.setHead(R.string.chazuo);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_switch_open_close));
                break;
        }
    }

    /**
     * Runs on every return to the screen, so the on/off state and the next timer are fresh after
     * coming back from the timer or edit screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(switcherId, "010");
        queryNextTimer();
    }


    /**
     * The netty context is closed only when local control is active.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    //第一个参数是购买的设备id，第二个参数是操作类型，第三个参数是所属房间id
    private void showPositionBottom(final String id, final String tag, String addressID) {
        // The popup is anchored to the decor view at the bottom; its completion callback receives
        // the chosen room's addId.
        View root = getWindow().getDecorView();
        PositionPopupWindow roomPop = new PositionPopupWindow(Switcher4Activity.this, addressID, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String addId, List<String> nameList) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + addId + nameList.toString());
                switch (tag) {
                    case "0"://修改房间
                        // The popup's addId is turned into the server's address id before the
                        // request: "13" becomes "0" and any other value is shifted up by one, so
                        // "2" is sent as "3". Integer.valueOf throws NumberFormatException for
                        // text that is not a number.
                        if (addId.equals("13")) {
                            updateBlindEntityName("0", id);
                        } else {
                            updateBlindEntityName(String.valueOf(Integer.valueOf(addId) + 1), id);
                        }
                        break;
                    case "1":
                        break;

                }
            }
        });
        //显示窗口
        roomPop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Single dispatcher for every result code posted to mHandler by the network callbacks and
     * event handlers in this class.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS://查询单个插座的状态信息成功
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                // Comparing with "1".equals avoids a NullPointerException when openFlag is null;
                // anything but "1" shows the device as off.
                if ("1".equals(deviceStateEntity.getData().getOpenFlag())) {
                    childPicture.setChecked(true);
                } else {
                    childPicture.setChecked(false);
                }
                break;
            // A confirmed delete leaves the screen, since the device no longer exists.
            case Constans.DELBLIND_ENTITY_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                finish();
                break;
            // Stores the new plugType before setSwitchTypePic so the title and picture follow the
            // server's value.
            case Constans.UPDATE_PLUG_TYPE_SUCCESS:
                LightEntity modifyResult = (LightEntity) msg.obj;
                plugType = modifyResult.getObj().getPlugType();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                setSwitchTypePic();
                ToastUtil.show(this, "修改成功");
                break;
            case Constans.UPDATE_PLUG_TYPE_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                String errorMsg = (String) msg.obj;
                ToastUtil.show(this, errorMsg);
                break;
            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;


                break;
            // Failure code of the status query and the next-timer query; neither opens the loading
            // dialog, so only a toast is shown.
            case 77:
                String errorMsgs = (String) msg.obj;
                ToastUtil.show(this, errorMsgs);
                break;
            case Constans.QUERY_NEXT_TIMER_SUCCESS://显示下一次定时
                // Light4Activity.showNextTimer fills the time and weekday text views from the
                // timer data.
                Light4Activity.showNextTimer(((Z1TimeEntity) msg.obj).getData(), tv_switcher_time, tv_next_week);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            // The checkbox and toast follow the voiceFlag returned by the server, not the value
            // that was requested.
            case Constans.SENDVOICE_BLINDMSG_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                VoiceControllEntity modifyVoice = (VoiceControllEntity) msg.obj;
                voiceFlag = modifyVoice.getObj().getVoiceFlag();
                if (voiceFlag.equals("1")) {
                    ToastUtil.show(this, "开启语音成功");
                    childVoiceCb.setChecked(true);
                } else {
                    ToastUtil.show(this, "关闭语音成功");
                    childVoiceCb.setChecked(false);
                }

                break;
            case Constans.STUDY_ANDCONTROLL_FAIL:
                String voiceModifyError = (String) msg.obj;
                ToastUtil.show(this, voiceModifyError);
                break;
            // Storing the new addressId matters because later APP_CONTROL_SUCCESS broadcasts are
            // filtered by room.
            case Constans.UPDATE_BLINDENTITY_NAME_SUCCESS://查询墙插详情成功
                BlindTestEntity blindSuc = (BlindTestEntity) msg.obj;
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                addressId = blindSuc.getObj().getAddressId();
                childPosition.setText(blindSuc.getObj().getAddressName().toString());
                break;
            case Constans.DELBLIND_ENTITY_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                String errorInfo = (String) msg.obj;
                ToastUtil.show(this, errorInfo);
                break;
            // Failure code shared by room change and voice change, both of which show the loading
            // dialog first.
            case 170:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                String s = (String) msg.obj;
                ToastUtil.show(this, s);
                break;
            // Flag "1" shows the local-control icon; any other text hides it.
            case Constans.SHOW_LOCAL_CONTROL:
                String flag = (String) msg.obj;
                if (flag.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            // The broadcast's JSON is parsed with fastjson into a NettyEntity before its fields
            // are compared with this device's room, type and id.
            case Constans.APP_CONTROL_SUCCESS:
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                String nettyAddressId = nettyEntity.getAddressId();
                String nettyDeviceType = nettyEntity.getDeviceType();
                String nettyDeviceIds = nettyEntity.getDeviceIds();
                String nettyOpenFlag = nettyEntity.getOpenFlag();
                // All three must match: same room, device type "010", and switcherId found as a
                // whole element after splitting on commas; with deviceIds "12,34", switcherId "34"
                // matches but "3" does not.
                if (nettyAddressId.equals(addressId) && nettyDeviceType.equals("010") && Arrays.asList(nettyDeviceIds.split(",")).contains(switcherId)) {
                    if (nettyOpenFlag.equals("1")) {
                        childPicture.setChecked(true);
                    } else {
                        childPicture.setChecked(false);
                    }
                }
                break;

        }
    }

    /**
     * Routes taps by view id; the on/off buttons and the picture share one sending path chosen by
     * Constans.isLocalControl.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_child_picture://控制插座
                // A CheckBox toggles its checked state before the click listener runs, so
                // isChecked here is the state the user asked for: checked sends the on code,
                // unchecked sends the off code.
                if (childPicture.isChecked()) {
                    // Local mode wraps the code with completeAiInfo and "05" and sends it over
                    // netty; remote mode passes the bare code to studyAndControllPlug.
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(getIntent().getExtras().get("onInfrared").toString(), "05"));
                    } else {
                        studyAndControllPlug(getIntent().getExtras().get("onInfrared").toString());
                    }
                } else {
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(getIntent().getExtras().get("offInfrared").toString(), "05"));
                    } else {
                        studyAndControllPlug(getIntent().getExtras().get("offInfrared").toString());
                    }
                }
                break;
            case R.id.tv_child_voice://该插座是否支持语音功能
                // The tap has already toggled the checkbox, so it is reset from voiceFlag; the
                // real change waits for the confirmation dialog and the server response.
                setShake();
                //重新设置插座语音的状态，提示用户正确的状态
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int order) {
                        if (order == 1) {
                            // Requests the opposite of the current flag: "1" asks for 0, anything
                            // else asks for 1.
                            if (voiceFlag.equals("1")) {
                                allowVoiceControll(0, "id");
                            } else {
                                allowVoiceControll(1, "id");
                            }
                        }
                    }
                });
                // The dialog text names the action that confirming will take, which is the inverse
                // of voiceFlag.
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
            case R.id.tv_first_control://打开插座
                setShake();
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(getIntent().getExtras().get("onInfrared").toString(), "05"));
                } else {
                    studyAndControllPlug(getIntent().getExtras().get("onInfrared").toString());
                }
                break;
            case R.id.tv_second_control://关闭插座
                setShake();
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(getIntent().getExtras().get("offInfrared").toString(), "05"));
                } else {
                    studyAndControllPlug(getIntent().getExtras().get("offInfrared").toString());
                }
                break;
            case R.id.tv_time_control://定时控制
                // The timer screen gets ziId, the device id and the fixed device type "010", the
                // same values queryNextTimer uses.
                Intent intent = new Intent(this, SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", getIntent().getExtras().get("id").toString());
                intent.putExtra("deviceType", "010");
                startActivity(intent);
                break;
        }
    }

    //定义方法，实现手机的震动，只震动一次
    private void setShake() {
        // Pattern {0, 100} starts at once and vibrates for 100 ms; repeat index -1 means it plays
        // once.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Each call creates and shows a fresh dialog and overwrites the field.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(Switcher4Activity.this);
        mLoadingDialog.show();
    }

    /**
     * The addressId parameter shadows the field; it carries the mapped id from showPositionBottom,
     * and the field is updated only when UPDATE_BLINDENTITY_NAME_SUCCESS returns the server's
     * value.
     */
    private void updateBlindEntityName(String addressId, String plugId) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", plugId);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        params.put("addressId", addressId);
        // A flag of 1 posts the whole BlindTestEntity under the success code; any other flag or a
        // transport failure posts a message string under code 170.
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "Switcher4Activity onSuccess()" + result);
                BlindTestEntity entity = JSON.parseObject(result, BlindTestEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_BLINDENTITY_NAME_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Fetches the device's last reported state without a loading dialog; a flag of 1 posts
     * QUERY_DEVICE_LASTINFO_SUCCESS, other outcomes post the message under code 77.
     */
    private void queryDeviceLastInfo(String switcherId, String deviceType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", switcherId);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "Switcher4Activity onSuccess()" + result);
                DeviceStateEntity entity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(77);
                    message.obj = entity.getMsg();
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
     * The int voiceFlag parameter shadows the field and is sent as "0" or "1"; the field changes
     * only after the server confirms.
     */
    private void allowVoiceControll(int voiceFlag, String id) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", switcherId);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        params.put("voiceFlag", String.valueOf(voiceFlag));
        NetWorkUtil.instans().requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("allowVoiceControll", "Switcher4Activity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SENDVOICE_BLINDMSG_SUCCESS);
                    // The reply is read twice: SimpleEntty gives the flag, and VoiceControllEntity
                    // gives the confirmed voiceFlag that callBackUiThread reads.
                    message.obj = JSON.parseObject(result, VoiceControllEntity.class);
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the edit screen under code 250 that carry "devicePosition" are
        // applied; the "plugType" and "addressId" extras must then also be present, because
        // toString is called on both.
        if (requestCode == 250 && data != null && data.getExtras().get("devicePosition") != null) {
            childPosition.setText(data.getExtras().get("devicePosition").toString());
            plugType = data.getExtras().get("plugType").toString();
            addressId = data.getExtras().get("addressId").toString();
            setSwitchTypePic();
        }
    }

    /**
     * Deletes the device for this ziId; a flag of 1 posts DELBLIND_ENTITY_SUCCESS, which closes
     * the screen, and every other outcome posts DELBLIND_ENTITY_FAIL with a message.
     */
    private void delBlindEntity(String id) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        // The parameters are sent together with a "{}" body; the reply is read as SimpleEntty,
        // since only its flag and message are used.
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delBlindEntity", "Switcher4Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELBLIND_ENTITY_SUCCESS);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELBLIND_ENTITY_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.DELBLIND_ENTITY_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /** Sends the socket's learned code through the hub. */
    private void studyAndControllPlug(String infrared) {
        // Used only when Constans.isLocalControl is false; the code string goes through unchanged,
        // while the local path wraps it with completeAiInfo first.
        ExecSendUtil.execSend(this, infrared, ziId);
    }

    /**
     * Asks for the next scheduled timer of this device without a loading dialog.
     */
    private void queryNextTimer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", switcherId);
        params.put("deviceType", "010");
        // A flag of 1 posts the Z1TimeEntity for showNextTimer; other outcomes share code 77 with
        // the status query.
        NetWorkUtil.instans().requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "Switcher4Activity onSuccess()" + result);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);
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
}
