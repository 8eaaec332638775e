/*
 * Shows and edits one device, identified by the ziId extra, and reloads its details from the
 * server every time the screen resumes. The server data is drawn into the views by setDeviceInfo.
 * Clicks go through onClick, and a few of them through confirm dialogs first, then on to one of
 * the request methods. Each request method's callbacks don't touch views: they put a result code
 * and payload in a Message sent to mHandler, and callBackUiThread, which switches on those codes,
 * updates the screen. The last loaded entity1, the isVirtual and isOwner flags and the static
 * childControlLock are shared by all handlers and decide which actions may run.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.LockEvent;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1DetailEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.devicelog.DeviceLog4Activity;
import com.mivoria.z1.fragment.person.upgrade.DeviceUpgradeActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.adapter.DeviceTagAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备详情界面
 */
public class DeviceDetailActivity extends BaseActivity {

    // 左上到右下
    private ImageView deviceIcon;

    /**
     * 频繁离线提示
     */
    private LinearLayout ll_frequentOffline;

    private TextView deviceOwner;

    private TextView deviceHardVersion;

    private TextView deviceSolidVersion;

    /**
     * Tapping this view copies the text of deviceMacTxt, which setDeviceInfo fills with ziId
     * rather than with a value read from the server data.
     */
    private TextView deviceMac;

    private TextView deviceMacTxt;

    private TextView deviceWifi;

    /**
     * The row containers below are click targets handled in onClick by view id; setDeviceInfo
     * hides the voice and lock rows for some models.
     */
    private RelativeLayout deviceLogRl;

    private RelativeLayout deviceVoiceRl;

    private RelativeLayout deviceVoiceSetRl;

    private RelativeLayout deviceLockRl;

    /**
     * Shown only while the last detail load reports the device online ("1"), and hidden again for
     * the models setDeviceInfo treats as having no voice features.
     */
    private RelativeLayout deviceLockDeclRl;
    
    private RelativeLayout resetRl;

    private RelativeLayout deviceNameRl;

    private RelativeLayout devicePositionRl;

    private RelativeLayout deviceShareRl;

    private TextView deviceNameTv;

    private TextView devicePositionTv;

    private TextView deleteDeviceTv;

    private TitleView mTitle;

    /**
     * Last detail response. It starts as an empty entity, so getData() is null before the first
     * load and every online check that reads it fails until the response arrives.
     */
    private Z1DetailEntity entity1 = new Z1DetailEntity();

    /**
     * Device key sent with every request and passed to each child screen; stays null when the
     * launching intent has no ziId extra.
     */
    private String ziId;

    /**
     * Phone number read from shared preferences, sent as userId when querying details.
     */
    private String userId;

    /**
     * 1 marks the current user as the owner; only owners can share, open the firmware screen and
     * see the update badge.
     */
    private int isOwner;

    /**
     * Child lock switch; its checked state is set from server data or from a confirmed request,
     * never left at the user's own toggle.
     */
    private CheckBox lockVoiceCb;

    private CheckBox voiceSetCb;

    /**
     * "No Wi-Fi" banner, visible while the device is offline; tapping it opens DeviceLossActivity.
     */
    private LinearLayout noWifiTv;

    /**
     * Static, so its value is shared by every instance of this activity and survives between them;
     * it decides whether the volume label reads as off.
     */
    static boolean childControlLock;

    /**
     * Last child lock value accepted from the server, "0" or "1"; other values leave it unchanged.
     */
    private String childControl; // 童锁

    /**
     * Volume level from the last detail load, passed on to DeviceVoiceActivity; null until data
     * with a voice control arrives.
     */
    private String voiceControl;

    /**
     * Default "6" is kept unless the no-disturb data carries a non-empty preVolume.
     */
    private String voiceControlRe = "6"; // 提示音设置前的音量大小

    /**
     * "0" or "1"; set to "0" when the server sends no switch value or the response has no data.
     */
    private String voiceSwitch; // 语音开关

    private TextView mVoiceHigh;

    private TextView mVoiceStageTv; // 音量

    /**
     * Its text doubles as state: empty means no-disturb has never been set up, which makes the
     * no-disturb switch open the settings screen instead of sending a request.
     */
    private TextView mVoiceStageSetTv; // 免打扰设置

    /**
     * Holds "start - end", the same format as the "00:00 - 20:00" default passed to
     * DeviceVoiceSetActivity.
     */
    private TextView mVoiceStageTimeTv; // 免打扰时间

    private ImageView noWifiBg;

    /**
     * Latest loading dialog; initLoadDialog replaces it on each call and the result handlers
     * dismiss it only when it is non-null.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Red badge shown only to owners when the server reports new firmware.
     */
    private TextView updateSolidTv;

    /**
     * Kept in step with the badge and passed to SolidVersionActivity; stays "0" for non-owners
     * because it is only written in the owner branch.
     */
    private String IsNewOtaFlag = "0"; // 1 有新固件可升级

    /**
     * Firmware version from the last load; while null, tapping the firmware row does nothing.
     */
    private String nowVersion;

    private Bitmap bitmap;

    /**
     * Copied from the detail data and forwarded unchanged to SolidVersionActivity, together with
     * standardCode.
     */
    private String subVersion = "";

    private RelativeLayout rl_device_solid_version;

    private RelativeLayout rl_device_night_light;

    private CheckBox nightLightCb;
    private TextView tv_night_light_state;

    private String standardCode = "";

    /**
     * No-disturb record id from the server; empty until loaded, and together with the volume label
     * it marks no-disturb as configured.
     */
    private String voiceId = "";

    private boolean isShowAll;

    private RecyclerView deviceTagRc;

    private DeviceTagAdapter mAdapter;

    /**
     * Tags from the last load that had any; drawn as a four-column grid.
     */
    private List<Z1DetailEntity.DataBean.TagsBean> dataList = new ArrayList<Z1DetailEntity.DataBean.TagsBean>();

    /**
     * Null when the intent had no ziId extra; only the value "2" shows the night-light row and
     * picks the A2 icon.
     */
    private String deviceVersion; // 2 --> A2

    /**
     * Set after each detail load; while true, every action in onClick and the delete button only
     * shows a toast.
     */
    private boolean isVirtual = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Details are not loaded here; onResume requests them, and it also runs after this first
        // create.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // ziId and deviceVersion are read only when a ziId extra is present.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("ziId") != null) {
            ziId = getIntent().getExtras().get("ziId").toString();
            deviceVersion = getIntent().getExtras().get("deviceVersion").toString();
        }
        // The isOwner extra is unboxed to int straight from the extras.
        isOwner = (int) getIntent().getExtras().get("isOwner");
        // initView must run first, because initListener attaches to the views it looks up.
        initView();
        initListener();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // An empty string is sent as userId when no phone number has been saved.
        userId = SharedpreferencesUtil.get("userphone", "");
        rl_device_night_light = (RelativeLayout) findViewById(R.id.rl_device_night_light);
        rl_device_solid_version = (RelativeLayout) findViewById(R.id.rl_device_solid_version);
        deviceIcon = (ImageView) findViewById(R.id.iv_device_icon);
        mVoiceHigh = (TextView) findViewById(R.id.tv_voice_high);
        updateSolidTv = (TextView) findViewById(R.id.tv_red_to_update_solid);
        lockVoiceCb = (CheckBox) findViewById(R.id.cb_voice_lock); // 童锁
        nightLightCb = (CheckBox) findViewById(R.id.cb_voice_night_light); // 夜灯
        voiceSetCb = (CheckBox) findViewById(R.id.cb_voice_set); // 免打扰
        noWifiTv = (LinearLayout) findViewById(R.id.tv_no_wifi);
        ll_frequentOffline = (LinearLayout) findViewById(R.id.ll_frequentOffline);
        deviceOwner = (TextView) findViewById(R.id.tv_device_owner);
        deviceHardVersion = (TextView) findViewById(R.id.tv_device_hard_version);
        deviceSolidVersion = (TextView) findViewById(R.id.tv_device_solid_version);
        deviceMac = (TextView) findViewById(R.id.iv_user_modifyPw_mac);
        deviceMacTxt = (TextView) findViewById(R.id.tv_device_mac);
        deviceWifi = (TextView) findViewById(R.id.tv_wifi_name);
        tv_night_light_state = (TextView) findViewById(R.id.tv_night_light_state);
        deviceLogRl = (RelativeLayout) findViewById(R.id.rl_device_log);
        deviceVoiceRl = (RelativeLayout) findViewById(R.id.rl_device_voice);
        deviceVoiceSetRl = (RelativeLayout) findViewById(R.id.rl_device_voice_set);
        deviceLockRl = (RelativeLayout) findViewById(R.id.rl_device_lock);
        deviceLockDeclRl = (RelativeLayout) findViewById(R.id.rl_lock_declare);
        resetRl = (RelativeLayout) findViewById(R.id.rl_reset);
        deviceNameRl = (RelativeLayout) findViewById(R.id.rl_device_detail_top);
        devicePositionRl = (RelativeLayout) findViewById(R.id.rl_device_position);
        deviceShareRl = (RelativeLayout) findViewById(R.id.rl_device_share);
        deviceNameTv = (TextView) findViewById(R.id.tv_device_name);
        devicePositionTv = (TextView) findViewById(R.id.tv_device_address);
        deleteDeviceTv = (TextView) findViewById(R.id.tv_delete_device);
        mTitle = (TitleView) findViewById(R.id.title_device_detail);
        // Title and name label start from the deviceName extra; the position label shows the
        // devicePosition extra as given.
        mTitle.setHead(getIntent().getExtras().get("deviceName").toString());
        deviceNameTv.setText(getIntent().getExtras().get("deviceName").toString());
        devicePositionTv.setText(getIntent().getExtras().get("devicePosition").toString());
        mVoiceStageTv = (TextView) findViewById(R.id.tv_voice_stage);
        mVoiceStageSetTv = (TextView) findViewById(R.id.tv_voice_stage_set);
        mVoiceStageTimeTv = (TextView) findViewById(R.id.tv_voice_stage_time);
        deviceTagRc = (RecyclerView) findViewById(R.id.rc_device_tag);
        // Only the back action does anything: it closes this screen.
        mTitle.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onBack() {
                DeviceDetailActivity.this.finish();
            }
        });
        
        // Only A2 devices (deviceVersion "2") keep the night-light row; setDeviceInfo still sets
        // the hidden switch.
        if (deviceVersion == null || !deviceVersion.equals("2")) {
            // 隐藏夜灯
            rl_device_night_light.setVisibility(View.GONE);
        }
        
        // Without a network the icon keeps its layout default and a network error toast is shown.
        if (DensityUtil.isNetworkConnected(this)) {
            // An icon URL from the intent wins; otherwise a built-in picture is chosen by model.
            // setDeviceInfo later replaces either with the server icon if it has one.
            if (getIntent().getExtras().get("deviceIcon") != null) {
                ImageLoader.getInstance().displayImage(getIntent().getExtras().get("deviceIcon").toString(),
                deviceIcon, UniKongApp.getHiApp().getImageLoaderOption());
            } else {
                if (deviceVersion != null && deviceVersion.equals("2")) {
                    deviceIcon.setImageResource(R.drawable.pic_a2);
                } else {
                    if (deviceHardVersion.getText().equals("A1联机版")) {
                        deviceIcon.setImageResource(R.drawable.pic_z1_online);
                    } else {
                        deviceIcon.setImageResource(R.drawable.pic_a1);
                    }
                }
            }
        } else {
            ToastUtil.show(this, R.string.net_error);
        }
    }

    /**
     * 点击监听
     */
    private void initListener() {
    	// The activity itself handles these clicks in onClick; the delete button gets its own
    	// NoDoubleClickListener so a quick second tap won't open a second dialog.
    	ll_frequentOffline.setOnClickListener(this);
        deviceMac.setOnClickListener(this);
        deviceHardVersion.setOnClickListener(this);
        lockVoiceCb.setOnClickListener(this);
        nightLightCb.setOnClickListener(this); // 夜灯
        voiceSetCb.setOnClickListener(this);
        deviceNameRl.setOnClickListener(this);
        devicePositionRl.setOnClickListener(this);
        deviceShareRl.setOnClickListener(this);
        deleteDeviceTv.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The network check comes before the virtual check, so with no network a virtual
                // device gets the network error toast.
                if (DensityUtil.isNetworkConnected(getApplicationContext())) {
                    if (isVirtual) {
                        ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                        return;
                    }
                    // upgradeStatus comes from the launching intent, not from the detail response,
                    // so it doesn't change while this screen stays open.
                    if (getIntent().getExtras().get("upgradeStatus") != null && !getIntent().getExtras().get("upgradeStatus").toString().isEmpty()) {
                        // 升级失败状态下删除需二次确认
                        if (getIntent().getExtras().get("upgradeStatus").toString().equals("3") || getIntent().getExtras().get("upgradeStatus").toString().equals("5")) {
                            ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                                @Override
                                public void callback(int index) {
                                    // Only index 1 moves on; any other index ends the flow without
                                    // deleting.
                                    if (index == 1) {
                                        ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                                            @Override
                                            public void callback(int index) {
                                                if (index == 1) {
                                                    deleteDevice();
                                                }
                                            }
                                        });
                                        dialog.setContent("请尝试重新升级直到成功为止，否则该网关只能返厂维修，确定要删除吗？");
                                        dialog.setCancleBtn(R.string.cancel);
                                        dialog.setSureBtn(R.string.sure);
                                        // Made non-cancelable, so the dialog is closed through its
                                        // buttons.
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }
                                }
                            });
                            dialog.setContent("升级失败之后请继续尝试重新升级，否则该网关将无法继续使用，确定要删除吗？");
                            dialog.setCancleBtn(R.string.cancel);
                            dialog.setSureBtn(R.string.sure);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                                @Override
                                public void callback(int index) {
                                    if (index == 1) {
                                        deleteDevice();
                                    }
                                }
                            });
                            dialog.setContent(R.string.sure_delete_device);
                            dialog.setCancleBtn(R.string.cancel);
                            dialog.setSureBtn(R.string.sure);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                            @Override
                            public void callback(int index) {
                                if (index == 1) {
                                    deleteDevice();
                                }
                            }
                        });
                        dialog.setContent(R.string.sure_delete_device);
                        dialog.setCancleBtn(R.string.cancel);
                        dialog.setSureBtn(R.string.sure);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else {
                    ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                }
            }
        });
        noWifiTv.setOnClickListener(this);
        deviceLogRl.setOnClickListener(this);
        deviceVoiceRl.setOnClickListener(this);
        deviceVoiceSetRl.setOnClickListener(this);
        resetRl.setOnClickListener(this);
        rl_device_solid_version.setOnClickListener(this);
    }

    /**
     * GET request with ziId and userId. Its outcome goes to callBackUiThread as one of three
     * codes: flag -401 for an expired session, flag 1 for success, and anything else, or a
     * transport failure, as the detail failure code carrying the server's or the error's message.
     */
    private void queryDeviceDetail() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("userId", userId);
        String url = "device/aiDevice/detail?";
        util.requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceDetail", "ShareDeviceActivity onSuccess()" + result);
                // fastjson builds the entity from the raw body; flag -401 is checked before flag
                // 1.
                Z1DetailEntity entity = JSON.parseObject(result, Z1DetailEntity.class);
                if (-401 == entity.getFlag()) {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = Constans.GET_USER_SESSION_NULL;
                    msgToUI.obj = entity;
                    mHandler.sendMessage(msgToUI);
                } else if (1 == entity.getFlag()) {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = Constans.QUERY_DEVICE_DETAIL_SUCCESS;
                    msgToUI.obj = entity;
                    mHandler.sendMessage(msgToUI);
                } else {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = Constans.QUERY_DEVICE_DETAIL_FAIL;
                    msgToUI.obj = entity.getMsg();
                    mHandler.sendMessage(msgToUI);
                }
            }

            @Override
            public void onFail(String error) {
                // Transport failures use the same code as server rejections; the error string
                // becomes the toast text.
                Message msgToUI = mHandler.obtainMessage();
                msgToUI.what = Constans.QUERY_DEVICE_DETAIL_FAIL;
                msgToUI.obj = error;
                mHandler.sendMessage(msgToUI);
            }
        });
    }

    /**
     * POST with ziId only, sent only after the delete confirmations. Flag 1 means deleted; any
     * other flag or a failed request reports a message through the delete failure code.
     */
    private void deleteDevice() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        String url = "device/aiDevice/delete?";
        util.requestPostByAsynewApi(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                // Only flag 1 counts as success.
                ResponeEntity respone = JSON.parseObject(result, ResponeEntity.class);
                if (1 == respone.getFlag()) {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = Constans.DELETE_DEVICE_SUCCESS;
                    msgToUI.obj = respone;
                    mHandler.sendMessage(msgToUI);
                } else {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = Constans.DELETE_DEVICE_FAIL;
                    msgToUI.obj = respone.getMsg();
                    mHandler.sendMessage(msgToUI);
                }
            }

            @Override
            public void onFail(String error) {
                Message msgToUI = mHandler.obtainMessage();
                msgToUI.what = Constans.DELETE_DEVICE_FAIL;
                msgToUI.obj = error;
                mHandler.sendMessage(msgToUI);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msgToUi) {
        switch (msgToUi.what) {
            // The screen closes 1000 ms after the toast instead of at once, so the success message
            // shows while the screen is still up.
            case Constans.DELETE_DEVICE_SUCCESS: // 删除成功
                ResponeEntity result = (ResponeEntity)msgToUi.obj;
                ToastUtil.show(DeviceDetailActivity.this, "删除成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case Constans.DELETE_DEVICE_FAIL: // 删除失败
                ToastUtil.show(DeviceDetailActivity.this, (String)msgToUi.obj);
                break;
            // Session lost: the saved session and token are cleared and the long-lived connection
            // is closed before the toast, then after 1000 ms the login screen opens and this one
            // finishes.
            case Constans.GET_USER_SESSION_NULL: // 登录失效
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(DeviceDetailActivity.this, "用户在其他手机登陆");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DeviceDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        DeviceDetailActivity.this.finish();
                    }
                }, 1000);
                break;
            // Every successful load replaces entity1, so later online checks in onClick use the
            // freshest data.
            case Constans.QUERY_DEVICE_DETAIL_SUCCESS: // 查询详情成功
                entity1 = (Z1DetailEntity)msgToUi.obj;
                if (entity1.getData() != null) {
                    isVirtual = entity1.getData().isVirtual();
                    // A wifiName of "wifi_virtual" forces virtual mode even when the server's
                    // isVirtual is false. For example, isVirtual false with wifiName
                    // "wifi_virtual" still blocks every action.
                    if ("wifi_virtual".equals(entity1.getData().getWifiName())) {
                        isVirtual = true;
                    }
                    setDeviceInfo(entity1);
                } else {
                    voiceSwitch = "0";
                    childControlLock = true;
                    mVoiceHigh.setVisibility(View.GONE);
                    mVoiceStageTv.setText("音量已关闭");
                }
                break;
            // The dialog is dismissed here because a detail reload can follow a lock change while
            // a loading dialog is still showing.
            case Constans.QUERY_DEVICE_DETAIL_FAIL: // 查询详情失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceDetailActivity.this, (String)msgToUi.obj);
                break;
            // Code 109 comes from childLockSwitch and setNoDisturb failures. The switch keeps the
            // state onClick put back before the request, so it still shows the old value.
            case 109: // 童锁或免打扰设置失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceDetailActivity.this, (String)msgToUi.obj);
                break;
            // obj is the "1"/"0" that childLockSwitch sent and echoes back; only now does the
            // switch take the requested state.
            case Constans.CHILD_CONTROL_SUCCESS: // 童锁设置成功
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (((String)msgToUi.obj).equals("1")) {
                    lockVoiceCb.setChecked(true);
                } else {
                    lockVoiceCb.setChecked(false);
                }
                break;
            // Code 116 comes from setNoDisturb, whose obj is the "open" value it sent.
            case 116: // 免打扰设置成功
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (((String)msgToUi.obj).equals("1")) {
                    voiceSetCb.setChecked(true);
                } else {
                    voiceSetCb.setChecked(false);
                }
                break;
            // The lock events also set the static flag and reload details, so setDeviceInfo works
            // out the volume label again with the new lock state.
            case Constans.OPEN_LOCK_SUCCESS: // 童锁已打开
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                lockVoiceCb.setChecked(true);
                childControlLock = true;
                queryDeviceDetail();
                break;
            case Constans.CLOSE_LOCK_SUCCESS: // 童锁已关闭
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                lockVoiceCb.setChecked(false);
                childControlLock = false;
                queryDeviceDetail();
                break;
            // 266 and 267 come only from aideviceReset; success shows a fixed message.
            case 266: // 重置成功
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceDetailActivity.this, "重置成功");
                break;
            case 267: // 重置失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceDetailActivity.this, (String)msgToUi.obj);
                break;
            // The switch is flipped here, not set from the response. onClick put it back to its
            // state before the tap, so flipping gives the requested state. Example: the light is
            // off, the user taps, onClick puts the switch back to off and sends "1"; on success
            // this branch turns it on and shows the "light on" text.
            case Constans.NIGHT_LIGHT_SUCCESS: // 夜灯
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (nightLightCb.isChecked()) {
                    tv_night_light_state.setText("夜灯已关闭");
                    nightLightCb.setChecked(false);
                } else {
                    tv_night_light_state.setText("夜灯已打开");
                    nightLightCb.setChecked(true);
                }
                break;
            // On failure the switch keeps the state from before the tap and the message is shown.
            case Constans.NIGHT_LIGHT_FAIL: // 夜灯设置失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                String msg = (String)msgToUi.obj;
                ToastUtil.show(this, msg);
                break;
            // Hides the frequent-offline banner; the next detail load while online shows it again
            // if the server still reports frequent offline.
            case 112: { // 忽略频繁离线成功
            	if (null != mLoadingDialog) {
            		mLoadingDialog.dismiss();
            	}
            	ll_frequentOffline.setVisibility(View.GONE);
             
            	break;
            }
            // Failure of the ignore request leaves the banner showing and toasts the message.
            case 113: { // 忽略频繁离线失败
            	if (null != mLoadingDialog) {
            		mLoadingDialog.dismiss();
            	}
            	ToastUtil.show(DeviceDetailActivity.this, (String)msgToUi.obj);
            	break;
            }
            default:
                break;
        }
    }

    /**
     * 点击事件
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every case starts with the same virtual-device check and returns after a toast, so no
        // request or new screen starts for virtual devices.
        switch (v.getId()) {
            // Rename needs a network; the new name comes back through onActivityResult with
            // request code 1001.
            case R.id.rl_device_detail_top:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                if (DensityUtil.isNetworkConnected(this)) {
                    Intent intentDeviceName = new Intent(this, RenameDeviceActivity.class);
                    intentDeviceName.putExtra("name", deviceNameTv.getText().toString());
                    intentDeviceName.putExtra("ziId", ziId);
                    startActivityForResult(intentDeviceName, 1001);
                } else {
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.rl_device_position:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                // The room picker depends on the shared home list at
                // Constans.deviceNumListPosition. A non-empty floorList opens the floor-based
                // picker with device type "100"; otherwise ModifyRoomActivity opens with type
                // "000" and an addressId that AddressNameUtil works out from the current position
                // label. Both use request code 1009, and this case doesn't check the network.
                if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition)
                    .getFloorList())) {
                    Intent intent = new Intent(this, ChooseRoomInFloorActivity.class);
                    intent.putExtra("floorList", Constans.homeListEntity.getData()
                        .get(Constans.deviceNumListPosition).getFloorList());
                    intent.putExtra("houseTypeName", "房间选择");
                    intent.putExtra("deviceType", "100");
                    intent.putExtra("deviceModel", "0");
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    intent.putExtra("ziId", ziId);
                    startActivityForResult(intent, 1009);
                } else {
                	Intent intent = new Intent(UniKongApp.getActivity(), ModifyRoomActivity.class);
                	intent.putExtra("ziId",ziId);
                    intent.putExtra("deviceType", "000");
                    intent.putExtra("deviceModel", "0");
                    intent.putExtra("addressId", AddressNameUtil.getAddressId(devicePositionTv.getText().toString()));
                    intent.putExtra("deviceId", ziId);
                    startActivityForResult(intent, 1009);
                }
                break;
            // Sharing needs both a network and ownership (isOwner == 1).
            case R.id.rl_device_share:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                if (DensityUtil.isNetworkConnected(this)) {
                    if (isOwner == 1) {
                        Intent intentShare = new Intent(this, ShareDeviceActivity.class);
                        intentShare.putExtra("ziId", ziId);
                        startActivity(intentShare);
                    } else {
                        ToastUtil.show(this, "您没有分享的权限");
                    }
                } else {
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            // For owners the firmware screen opens only once nowVersion is loaded; it gets the
            // firmware data from the last detail load plus the OTA flag.
            case R.id.rl_device_solid_version:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                if (isOwner == 1) {
                    if (nowVersion != null) {
                        Intent intentVersion = new Intent(this, SolidVersionActivity.class);
                        intentVersion.putExtra("deviceVersion", deviceVersion);
                        intentVersion.putExtra("nowVersion", nowVersion);
                        intentVersion.putExtra("ziId", ziId);
                        intentVersion.putExtra("isNewOtaFlag", IsNewOtaFlag);
                        intentVersion.putExtra("subVersion", subVersion);
                        intentVersion.putExtra("standardCode", standardCode);
                        startActivity(intentVersion);
                    }
                } else {
                    ToastUtil.show(this, "您没有升级权限");
                }
                break;
            // Opens the upgrade screen only when the hardware label exactly equals "A1单机版";
            // setDeviceInfo sets that label from the server's standardName.
            case R.id.tv_device_hard_version: // deviceHardVersion
            	if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
            	if (deviceHardVersion.getText().equals("A1单机版")) {
            		startActivity(new Intent(UniKongApp.getActivity(), DeviceUpgradeActivity.class));
            	}
                
                break;
            case R.id.iv_user_modifyPw_mac: // 复制mac地址
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                // Copies the visible ID text to the clipboard through the text-based
                // ClipboardManager API, then confirms with a short toast.
                ClipboardManager clip = (ClipboardManager)UniKongApp.getActivity().getSystemService(
                android.content.Context.CLIPBOARD_SERVICE);
                clip.setText(deviceMacTxt.getText());
                @SuppressWarnings("unused")
                CharSequence cs = clip.getText();
                Toast.makeText(this, "复制成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_no_wifi:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                // Opens without extras, so DeviceLossActivity gets no device ID from here.
                Intent intent = new Intent(this, DeviceLossActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_device_log:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                // The log screen needs a network and receives ziId and isOwner.
                if (DensityUtil.isNetworkConnected(this)) {
                    Intent intentLog = new Intent(this, DeviceLog4Activity.class);
                    intentLog.putExtra("ziId", ziId);
                    intentLog.putExtra("isOwner", isOwner);
                    startActivity(intentLog);
                } else {
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.rl_device_voice: // 音量
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                // Needs a network and an online flag of "1" in the last load; voiceControl and
                // voiceSwitch are passed as they were after that load.
                if (DensityUtil.isNetworkConnected(this)) {
                    if (entity1.getData() != null && !TextUtils.isEmpty(entity1.getData().getOnline()) && entity1.getData().getOnline().equals("1")) {
                        Intent intent1 = new Intent(this, DeviceVoiceActivity.class);
                        intent1.putExtra("ziId", ziId);
                        intent1.putExtra("isOwner", isOwner);
                        intent1.putExtra("voiceControl", voiceControl);
                        intent1.putExtra("voiceSwitch", voiceSwitch);
                        startActivity(intent1);
                    } else {
                        ToastUtil.show(this, "设备不在线，设置失败");
                    }
                } else {
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.rl_device_voice_set: // 语音设置
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                if (DensityUtil.isNetworkConnected(this)) {
                    if (entity1.getData() != null && !TextUtils.isEmpty(entity1.getData().getOnline()) && entity1.getData().getOnline().equals("1")) {
                        Intent intent2 = new Intent(this, DeviceVoiceSetActivity.class);
                        intent2.putExtra("ziId", ziId);
                        intent2.putExtra("isOwner", isOwner);
                        intent2.putExtra("voiceSwitch", voiceSwitch);
                        intent2.putExtra("voiceId", voiceId);
                        // A non-empty no-disturb label means saved settings exist, so the labels
                        // and voiceControlRe are passed. Otherwise defaults go: volume "1",
                        // previous volume "6", time "00:00 - 20:00".
                        if (!mVoiceStageSetTv.getText().toString().isEmpty()) {
                            intent2.putExtra("voiceControl", mVoiceStageSetTv.getText().toString());
                            intent2.putExtra("voiceControlRe", voiceControlRe);
                            intent2.putExtra("voiceTime", mVoiceStageTimeTv.getText().toString());
                        } else {
                            intent2.putExtra("voiceControl", "1");
                            intent2.putExtra("voiceControlRe", "6");
                            intent2.putExtra("voiceTime", "00:00 - 20:00");
                        }
                        startActivity(intent2);
                    } else {
                        ToastUtil.show(this, "设备不在线，设置失败");
                    }
                } else {
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            // A CheckBox toggles itself before its click listener runs, so each branch here first
            // puts it back to its state before the tap. Only a confirmed server result (code 116)
            // sets the final state, and the offline and no-network branches leave it as it was.
            case R.id.cb_voice_set: // 免打扰
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                if (DensityUtil.isNetworkConnected(this)) {
                    // No-disturb counts as configured only when both the volume label and voiceId
                    // are non-empty.
                    if (!mVoiceStageSetTv.getText().toString().isEmpty() && !voiceId.isEmpty()) {
                        if ("1".equals(entity1.getData().getOnline())) {
                            // Checked now means it was unchecked before the tap: it is put back to
                            // unchecked and "1" (turn on) is requested. The other branch requests
                            // "0".
                            if (voiceSetCb.isChecked()) {
                                voiceSetCb.setChecked(false);
                                setNoDisturb("1");
                            } else {
                                voiceSetCb.setChecked(true);
                                setNoDisturb("0");
                            }
                        } else {
                            if (voiceSetCb.isChecked()) {
                                voiceSetCb.setChecked(false);
                            } else {
                                voiceSetCb.setChecked(true);
                            }
                            ToastUtil.show(this, "设备不在线，设置失败");
                        }
                    } else { // 免打扰未设置 --> 打开免打扰设置页面
                        // Not configured yet: opens the settings screen with the same defaults as
                        // the voice-set row.
                        if (entity1.getData() != null && !TextUtils.isEmpty(entity1.getData().getOnline()) && entity1.getData().getOnline().equals("1")) {
                            Intent intent3 = new Intent(this, DeviceVoiceSetActivity.class);
                            intent3.putExtra("ziId", ziId);
                            intent3.putExtra("isOwner", isOwner);
                            intent3.putExtra("voiceSwitch", voiceSwitch);
                            intent3.putExtra("voiceId", voiceId);
                            intent3.putExtra("voiceControl", "1");
                            intent3.putExtra("voiceControlRe", "6");
                            intent3.putExtra("voiceTime", "00:00 - 20:00");
                            startActivity(intent3);
                        } else {
                            ToastUtil.show(this, "设备不在线，设置失败");
                        }
                    }
                } else {
                    // Without a network the tap is undone before the toast.
                    if (voiceSetCb.isChecked()) {
                        voiceSetCb.setChecked(false);
                    } else {
                        voiceSetCb.setChecked(true);
                    }
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.cb_voice_night_light:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                // 夜灯
                if (DensityUtil.isNetworkConnected(this)) {
                    // Same undo-then-request pattern as no-disturb. initLoadDialog is called here
                    // because nightLight opens no dialog itself, while both of its result codes
                    // dismiss one.
                    if (entity1.getData() != null && "1".equals(entity1.getData().getOnline())) {
                        if (nightLightCb.isChecked()) {
                            nightLightCb.setChecked(false);
                            initLoadDialog();
                            nightLight("1");
                        } else {
                            nightLightCb.setChecked(true);
                            initLoadDialog();
                            nightLight("0");
                        }
                    } else {
                        if (nightLightCb.isChecked()) {
                            nightLightCb.setChecked(false);
                        } else {
                            nightLightCb.setChecked(true);
                        }
                        ToastUtil.show(this, "设备不在线，设置失败");
                    }
                } else {
                    if (nightLightCb.isChecked()) {
                        nightLightCb.setChecked(false);
                    } else {
                        nightLightCb.setChecked(true);
                    }
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.cb_voice_lock: // 儿童锁
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                if (DensityUtil.isNetworkConnected(this)) {
                    // Same pattern: after the undo, "1" asks to lock and "0" to unlock;
                    // childLockSwitch likewise relies on the dialog opened here.
                    if (entity1.getData() != null && "1".equals(entity1.getData().getOnline())) {
                        if (lockVoiceCb.isChecked()) {
                            lockVoiceCb.setChecked(false);
                            initLoadDialog();
                            childLockSwitch("1");
                        } else {
                            lockVoiceCb.setChecked(true);
                            initLoadDialog();
                            childLockSwitch("0");
                        }
                    } else {
                        if (lockVoiceCb.isChecked()) {
                            lockVoiceCb.setChecked(false);
                        } else {
                            lockVoiceCb.setChecked(true);
                        }
                        ToastUtil.show(this, "设备不在线，设置失败");
                    }
                } else {
                    if (lockVoiceCb.isChecked()) {
                        lockVoiceCb.setChecked(false);
                    } else {
                        lockVoiceCb.setChecked(true);
                    }
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.rl_reset: // 恢复出厂设置
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                // Reset runs only after sure is picked; aideviceReset opens its own loading
                // dialog.
                ConfirmDialog dialog5 = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int index) {
                        if (index == 1) {
                            aideviceReset();
                        }
                    }
                });
                dialog5.setContent("是否确定恢复出厂设置？");
                dialog5.setCancleBtn(R.string.cancel);
                dialog5.setSureBtn(R.string.sure);
                dialog5.setCancelable(false);
                dialog5.show();
                break;
            case R.id.ll_frequentOffline: {
            	
            	// 频繁离线点击 弹框
            	ConfirmDialog dialog = new ConfirmDialog(this, new Callback() {

            		@Override
            		public void callback(int result) {
            			// Only result 1 sends the ignore request. Once the dialog is shown this
            			// case falls through to default, which only breaks.
            			if (result == 1) {
            				ignoreFrequentOffline();
            			}
            		}

            	});
            	dialog.setContent("是否忽略本段时间频繁检测？");
            	dialog.setCancleBtn(R.string.cancel);
            	dialog.setSureBtn(R.string.sure);
            	dialog.setCancelable(false);
            	dialog.show();
            }
            	 
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also brings in changes made in the child screens when the user
        // returns, besides doing the first load.
        queryDeviceDetail();

    }

    /**
     * 设置loding框
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage("设置中…");
        mLoadingDialog.show();
    }

    /**
     * 设置免打扰开关
     */
    private void setNoDisturb(final String open) {
        // POSTs the no-disturb record id, ziId, the requested open value and the current volume
        // label. Success reports code 116 with the sent open value; server rejection or failure
        // reports 109 with a message.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", voiceId);
        params.put("ziId", ziId);
        params.put("open", open);
        params.put("volume", mVoiceStageSetTv.getText().toString());
        String url = "aiDevice/config/setNoDisturb?";
        util.requestPostByAsynewApi(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("setNoDisturb", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity respone = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == respone.getFlag()) {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = 116;
                    msgToUI.obj = open;
                    mHandler.sendMessage(msgToUI);
                } else {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = 109;
                    msgToUI.obj = respone.getMsg();
                    mHandler.sendMessage(msgToUI);
                }
            }

            @Override
            public void onFail(String error) {
                Message msgToUI = mHandler.obtainMessage();
                msgToUI.what = 109;
                msgToUI.obj = error;
                mHandler.sendMessage(msgToUI);
            }
        });
    }

    /**
     * Opens no loading dialog itself; its caller does. The parameters go in an Object-valued map
     * and the body is the literal "{}". Flag 1 reports the child-lock success code carrying
     * sendMsg, anything else reports 109.
     */
    private void childLockSwitch(final String sendMsg) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("lock", sendMsg);
        params.put("ziId", ziId);
        String url = "device/aiDevice/childLockSwitch?";
        util.requestPostByAsyBody(url, params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("childLockSwitch", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity respone = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == respone.getFlag()) {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = Constans.CHILD_CONTROL_SUCCESS;
                    msgToUI.obj = sendMsg;
                    mHandler.sendMessage(msgToUI);
                } else {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = 109;
                    msgToUI.obj = respone.getMsg();
                    mHandler.sendMessage(msgToUI);
                }
            }

            @Override
            public void onFail(String error) {
                Message msgToUI = mHandler.obtainMessage();
                msgToUI.what = 109;
                msgToUI.obj = error;
                mHandler.sendMessage(msgToUI);
            }
        });
    }

    private void aideviceReset() {
        // Reset is a GET with ziId only; flag 1 reports 266 with the parsed entity and arg1 0,
        // anything else reports 267 with a message.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        String url = "device/aiDevice/reset?";
        util.requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("aideviceReset", result);
                DeviceSimpleEntity respone = JSON.parseObject(result, DeviceSimpleEntity.class);
                if (1 == respone.getFlag()) {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = 266;
                    msgToUI.obj = respone;
                    msgToUI.arg1 = 0;
                    mHandler.sendMessage(msgToUI);
                } else {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = 267;
                    msgToUI.obj = respone.getMsg();
                    mHandler.sendMessage(msgToUI);
                }
            }

            @Override
            public void onFail(String error) {
                Message msgToUI = mHandler.obtainMessage();
                msgToUI.what = 267;
                msgToUI.obj = error;
                mHandler.sendMessage(msgToUI);
            }
        });
    }

    /**
     * 忽略频繁离线
     */
    private void ignoreFrequentOffline() {
    	// loading框
        initLoadDialog();
        // POST with ziId only, sent only after the confirm dialog; flag 1 reports 112, anything
        // else reports 113 with a message.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        String url = "device/aiDevice/ignoreFrequentOffline?";
        util.requestPostByAsynewApi(url, params, new NetWorkUtil.ReqCallBack() {
			
			@Override
			public void onSuccess(String result) {
				Log.i("ignoreFrequentOffline", "onSuccess: " + result);
				SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
				if (1 == entity.getFlag()) {
					Message msgToUI = mHandler.obtainMessage();
					msgToUI.what = 112;
					msgToUI.obj = entity;
					mHandler.sendMessage(msgToUI);
				} else {
					Message msgToUI = mHandler.obtainMessage();
					msgToUI.what = 113;
					msgToUI.obj = entity.getMsg();
					mHandler.sendMessage(msgToUI);
				}
			}
			
			@Override
			public void onFail(String error) {
				Message msgToUI = mHandler.obtainMessage();
				msgToUI.what = 113;
				msgToUI.obj = error;
				mHandler.sendMessage(msgToUI);
			}
		});
    }

    /**
     * A2夜灯开关 网络请求
     * 
     * @param light
     */
    private void nightLight(final String light) {
        // Sends open "1" to turn the A2 night light on and "0" to turn it off. Flag 1 reports
        // success; flag 5003 and every other flag report a failure with the server's message.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("open", light);
        String url = "device/aiDevice/nightLightSwitch?";
        util.requestPostByAsynewApi(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("nightLight", "onSuccess: " + result);
                SimpleEntty respone = JSON.parseObject(result, SimpleEntty.class);
                if (1 == respone.getFlag()) {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = Constans.NIGHT_LIGHT_SUCCESS;
                    msgToUI.obj = respone;
                    mHandler.sendMessage(msgToUI);
                } else if (5003 == respone.getFlag()) {
                    // For flag 5003 NettyHandlerUtil.getInstance() is called, and the server
                    // message is reported as a failure through callBackUiThread.
                    NettyHandlerUtil.getInstance();
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = Constans.NIGHT_LIGHT_FAIL;
                    msgToUI.obj = respone.getMsg();
                    mHandler.sendMessage(msgToUI);
                } else {
                    Message msgToUI = mHandler.obtainMessage();
                    msgToUI.what = Constans.NIGHT_LIGHT_FAIL;
                    msgToUI.obj = respone.getMsg();
                    mHandler.sendMessage(msgToUI);
                }
            }

            @Override
            public void onFail(String error) {
                Message msgToUI = mHandler.obtainMessage();
                msgToUI.what = Constans.NIGHT_LIGHT_FAIL;
                msgToUI.obj = error;
                mHandler.sendMessage(msgToUI);
            }
        });
    }

    /**
     * 设置设备信息
     * 
     * @param entity
     */
    private void setDeviceInfo(Z1DetailEntity entity) {
        // Must be called only with non-null data: the online check below reads getData() before
        // the null check, and callBackUiThread calls this only when data exists.
        deviceMacTxt.setText(ziId); // 显示mac地址
        // Online status "1" hides the no-Wi-Fi banner and shows the lock note; any other value, or
        // null, shows the banner and sets the Wi-Fi label to the unconnected text.
        if ("1".equals(entity.getData().getOnline())) {
            noWifiTv.setVisibility(View.GONE);
            deviceLockDeclRl.setVisibility(View.VISIBLE);
        } else {
            noWifiTv.setVisibility(View.VISIBLE);
            deviceWifi.setText(R.string.Unconnected);
            deviceLockDeclRl.setVisibility(View.GONE);
        }
        if (entity.getData() != null) {
            // Kept only to be forwarded to SolidVersionActivity.
            subVersion = entity.getData().getSubVersion();
            standardCode = entity.getData().getStandardCode();

            deviceOwner.setText(entity.getData().getOwnerUserName()); // 添加者
            // An empty icon URL keeps whatever icon initView picked.
            if (!TextUtils.isEmpty(entity.getData().getIcon())) {
                ImageLoader.getInstance().displayImage(entity.getData().getIcon(), deviceIcon,
                UniKongApp.getHiApp().getImageLoaderOption());
            }
            // This label also decides whether a tap on the hardware version opens the upgrade
            // screen.
            deviceHardVersion.setText(entity.getData().getStandardName());
            deviceSolidVersion.setText(entity.getData().getFirmwareVersion());
            nowVersion = entity.getData().getFirmwareVersion();
            // While online a null wifiName keeps the earlier label, and the frequent-offline
            // banner is checked only in this branch; offline leaves the banner as it was.
            if ("1".equals(entity.getData().getOnline())) {
                noWifiTv.setVisibility(View.GONE);
                if (entity.getData().getWifiName() != null) {
                    deviceWifi.setText(entity.getData().getWifiName());
                }
                /**
                 * true 频繁离线 false 正常离线
                 */
                if(entity.getData().isFrequentOffline()) {
                	ll_frequentOffline.setVisibility(View.VISIBLE);
                } else {
                	ll_frequentOffline.setVisibility(View.GONE);
                }
            } else {
                noWifiTv.setVisibility(View.VISIBLE);
                deviceWifi.setText("未连接");
            }

            // Server values other than "0" and "1" leave the switch, childControl and the static
            // childControlLock unchanged, possibly still holding a value from another instance.
            if (entity.getData().getChildControl() != null) {
                // 以设备状态为准
                String control = entity.getData().getChildControl();
                switch (control) {
                    case "0":
                        childControl = "0";
                        lockVoiceCb.setChecked(false);
                        childControlLock = false;
                        break;
                    case "1":
                        childControl = "1";
                        lockVoiceCb.setChecked(true);
                        childControlLock = true;
                        break;
                    default:
                        break;
                }
            }

            // Matches on the exact name "小水滴", the exact code "YK1", or any code containing "B3"
            // or "B4". Nothing in this class makes the voice, voice-set or lock rows visible again
            // once hidden.
            if (entity.getData().getStandardName().equals("小水滴") || entity.getData().getStandardCode().equals("YK1")
                || entity.getData().getStandardCode().contains("B3") || entity.getData().getStandardCode().contains("B4")) { // 小水滴等型号没有语音功能，隐藏
                deviceVoiceRl.setVisibility(View.GONE);
                deviceVoiceSetRl.setVisibility(View.GONE);
                deviceLockRl.setVisibility(View.GONE);
                deviceLockDeclRl.setVisibility(View.GONE);
            }

            // 根据网络数据判断语音开关开启或关闭
            if (entity.getData().getVoiceControl() != null && childControlLock) {
                // 儿童锁开
                setVoiceControl(entity);
                mVoiceHigh.setVisibility(View.GONE);
                mVoiceStageTv.setText("音量已关闭");
            } else {
                if (entity.getData().getVoiceControl() != null && "1".equals(entity.getData().getVoiceSwitch())) {
                    // 语音开关开
                    mVoiceHigh.setVisibility(View.VISIBLE);
                    setVoiceControl(entity);
                    mVoiceStageTv.setText(voiceControl);
                } else {
                    if (entity.getData().getVoiceControl() != null) {
                        setVoiceControl(entity);
                        mVoiceStageTv.setText(voiceControl);
                    }
                    mVoiceHigh.setVisibility(View.GONE);
                    mVoiceStageTv.setText("音量已关闭");
                }
            }

            // 获取免打扰设置
            if (entity.getData().getNoDisturb() != null) {
                voiceId = entity.getData().getNoDisturb().getId();
                mVoiceStageSetTv.setText(entity.getData().getNoDisturb().getVolume());
                
                // An empty preVolume keeps the earlier voiceControlRe, which starts as "6".
                if (!entity.getData().getNoDisturb().getPreVolume().isEmpty()) {
                    voiceControlRe = entity.getData().getNoDisturb().getPreVolume();
                }
                mVoiceStageTimeTv.setText(entity.getData().getNoDisturb().getStartTime() + " - "
                    + entity.getData().getNoDisturb().getEndTime());
                // Only an open value of exactly "1" checks the switch.
                if (entity.getData().getNoDisturb().getOpen().equals("1")) {
                    voiceSetCb.setChecked(true);
                } else {
                    voiceSetCb.setChecked(false);
                }
            }

            // Unknown switch values keep the earlier voiceSwitch; a missing one resets it to "0".
            if (entity.getData().getVoiceSwitch() != null) {
                switch (entity.getData().getVoiceSwitch()) {
                    case "0":
                        voiceSwitch = "0";
                        break;
                    case "1":
                        voiceSwitch = "1";
                        break;
                    default:
                        break;
                }
            } else {
                voiceSwitch = "0"; // 默认显示音量关闭
            }

            // 夜灯开关
            if (entity.getData().getLightFlag() != null && entity.getData().getLightFlag().equals("1")) {
                nightLightCb.setChecked(true);
                tv_night_light_state.setText("夜灯已打开");
            } else {
                nightLightCb.setChecked(false);
                tv_night_light_state.setText("夜灯已关闭");
            }

            // The update badge and IsNewOtaFlag are updated only for owners.
            if (isOwner == 1) {
                if (entity.getData().getIsNewOtaFlag() != null && entity.getData().getIsNewOtaFlag().equals("1")) {
                    updateSolidTv.setVisibility(View.VISIBLE);
                    IsNewOtaFlag = "1";
                } else {
                    updateSolidTv.setVisibility(View.GONE);
                    IsNewOtaFlag = "0";
                }
            }

            // An empty or missing tag list keeps the previous grid. Otherwise a new four-column
            // adapter is built, so for example 6 tags fill one row of 4 and a second row of 2.
            if(entity.getData().getTags() != null && entity.getData().getTags().size() != 0){
                dataList = entity.getData().getTags();
                GridLayoutManager linearLayoutManager = new GridLayoutManager(this,4);
                deviceTagRc.setLayoutManager(linearLayoutManager);// 布局
                mAdapter = new DeviceTagAdapter(this,dataList,false);
                deviceTagRc.setAdapter(mAdapter);
            }

        }
    }

    private void setVoiceControl(Z1DetailEntity entity) {
        // Copies the volume level into the field that the voice row click passes on.
        voiceControl = entity.getData().getVoiceControl();
    }

    public void onEventMainThread(LockEvent event) {
        // Only the exact text "打开成功" counts as the lock being opened; any other text, including an
        // error, is handled as the lock being closed. Both post messages to mHandler, so they are
        // handled by callBackUiThread like the network results.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("打开成功")) {
            Message msg1 = new Message();
            msg1.what = Constans.OPEN_LOCK_SUCCESS;
            mHandler.sendMessage(msg1);
        } else {
            Message msg1 = new Message();
            msg1.what = Constans.CLOSE_LOCK_SUCCESS;
            mHandler.sendMessage(msg1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the request code is checked, not the result code. A null intent, which a child
        // finishing without result data gives, changes nothing.
        switch (requestCode) {
            case 1001: // 重命名
                if (intent != null) {
                    // A rename updates only the local label; the title bar keeps the name from
                    // launch.
                    if (intent.getExtras().get("data") != null) {
                        deviceNameTv.setText((String)intent.getExtras().get("data"));
                    }
                }
                break;
            case 1009: // 房间选择
                if (intent != null) {
                    // The returned position key is turned into a display name by AddressNameUtil
                    // before it is shown.
                    if (intent.getExtras().get("devicePosition") != null) {
                        devicePositionTv.setText(AddressNameUtil.getAddressName(intent.getExtras().get("devicePosition")
                            .toString()));
                    }
                }
                break;
            default:
                break;
        }
    }
}
