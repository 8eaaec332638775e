/*
 * Drives one second-generation air-conditioner screen: it shows the unit's reported on/off state,
 * temperature, mode and fan speed, and sends control codes either to the hub over NettyManager
 * (when Constans.isLocalControl is set) or to the server via subset/control. Hub pushes arrive as
 * EventBus events, server replies arrive in ReqCallBack threads, and all of them are posted to
 * mHandler with a what code so that callBackUiThread alone touches the views. When airStateTag is
 * not "1", the screen starts in a loading state: a progress strip follows infrared download
 * progress, and back and the menu are held until the load completes. onResume refreshes the next
 * timer and the last known state each time the screen returns.
 */
package com.mivoria.z1.devicea2.aira2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AirControlEvent;
import com.mivoria.z1.database.entity.AirStateEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 空调二代
 */
public class AirA2Activity extends BaseActivity {
    private TitleView mTitleView;
    private ImageView localControlIv;
    private RelativeLayout mProgressTop;
    private RelativeLayout airTopBg;
    private TextView loadBackTv;
    private TextView tv_cancel_load;
    private ImageView airIconStation;
    private TextView airTempicon, airTempoC, airWindIcon;
    private TextView mOpenClose, mLeftRight, mUpDown, mCold, mWarm, mSleep;
    private TextView mAdd, mReduce;
    private TextView mWindSpeed;
    private View mSavePower;
    private TextView mTiming;
    private TextView tv_next_time;
    private TextView tv_next_time_state, tv_next_week;
    private RelativeLayout progressRl;
    private TextView progressTv;
    private HorizontalProgressBarWithNumber mProgressBar;
    private LoadingDialog mLoadingDialog;

    private boolean mOpenCloseTag = false;
    private boolean mLeftRightTag = false;
    private boolean mUpDownTag = false;
    private boolean mSavePowerTag = false;
    private boolean mColdTag = false;
    private boolean mWarmTag = false;
    private boolean mSleepTag = false;
    private boolean mAddTag = false;
    private boolean mReduceTag = false;
    private boolean mWindSpeedTag = false;
    /**
     * Mirrors whether the unit is on. State reports set it, and the open/close button flips it as
     * soon as a command is sent, so it decides which of the two codes the next press sends.
     */
    private boolean isOpen = false;

    /**
     * Hub or sub-device id from the launching intent. It is sent as ziId or macId in every request
     * and is compared with macId to filter progress pushes.
     */
    private String ziId;
    /**
     * Launch flag: "1" opens the screen ready to use, and any other value opens it in the loading
     * state.
     */
    private String airStateTag;
    private String airName;
    private String cancelFlag;
    /**
     * True while an infrared download is in progress. It blocks the title back and menu actions
     * and makes the hardware back key post a close event; it becomes false when a progress push
     * reports completion.
     */
    private boolean isLoading = false;

    private static final int MSG_PROGRESS_UPDATE = 0x110;

    private String deviceIp = "";
    /**
     * Holds the most recently parsed report. The state case and the progress case both overwrite
     * it.
     */
    private NettyEntity nettyEntity;

    /**
     * Under greenrobot EventBus, methods named onEventMainThread run on the main thread for posted
     * events of their parameter type. This one forwards the hub's local-control flag string to
     * mHandler under SHOW_LOCAL_CONTROL.
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String msg = localControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Forwards a download-progress JSON string. The literal what code 127 must match the progress
     * case in callBackUiThread.
     */
    public void onEventMainThread(LoadEvent loadEvent) {
        String msg = loadEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 127;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Forwards a state-report JSON string from the hub, which is rendered by the same case that
     * shows the server's last-status reply.
     */
    public void onEventMainThread(AirControlEvent airControlEvent) {
        String msg = airControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.AIR_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because initListener attaches listeners to the
        // views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_a2);
        initView();
        initListener();
    }

    private void initView() {
        // The launching intent must carry airStateTag, airName and ziId. Each one is read through
        // toString, so a missing extra throws before any view is bound.
        airStateTag = getIntent().getExtras().get("airStateTag").toString();
        airName = getIntent().getExtras().get("airName").toString();
        ziId = getIntent().getExtras().get("ziId").toString();

        mProgressTop = (RelativeLayout) findViewById(R.id.rl_progress_top);
        airTopBg = (RelativeLayout) findViewById(R.id.rl_air_top_bg);
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);
        // Any airStateTag other than "1" starts the screen in the loading state. That state
        // decides whether the progress strip is shown further down.
        if (airStateTag.equals("1")) {
            isLoading = false;
        } else {
            NettyHandlerUtil.getInstance();
            isLoading = true;
        }
        loadBackTv = (TextView) findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) findViewById(R.id.tv_cancel_load);
        airTempicon = (TextView) findViewById(R.id.tv_air_temp_icon);
        airTempoC = (TextView) findViewById(R.id.tv_air_temp_oc);
        airWindIcon = (TextView) findViewById(R.id.tv_air_wind_icon);
        airIconStation = (ImageView) findViewById(R.id.iv_air_icon_station);
        mOpenClose = (TextView) findViewById(R.id.tv_fan_open);
        mLeftRight = (TextView) findViewById(R.id.tv_right_left);
        mUpDown = (TextView) findViewById(R.id.tv_up_down);
        mCold = (TextView) findViewById(R.id.tv_cold);
        mWarm = (TextView) findViewById(R.id.tv_warm);
        mSleep = (TextView) findViewById(R.id.tv_sleep);
        mAdd = (TextView) findViewById(R.id.tv_temperature_add);
        mReduce = (TextView) findViewById(R.id.tv_temperature_reduce);
        mWindSpeed = (TextView) findViewById(R.id.tv_air_wind_speed);
        mSavePower = findViewById(R.id.tv_save_power);
        mTiming = (TextView) findViewById(R.id.tv_timing);
        tv_next_time = (TextView) findViewById(R.id.tv_next_time);
        tv_next_time_state = (TextView) findViewById(R.id.tv_next_time_state);
        tv_next_week = (TextView) findViewById(R.id.tv_next_week);

        // progressRl and mProgressTop are looked up with the same id, so both fields refer to one
        // progress strip.
        progressRl = (RelativeLayout) findViewById(R.id.rl_progress_top);
        progressTv = (TextView) findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.pg_horizontal_fan);

        mTitleView = (TitleView) findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        if (airName != null) {
            mTitleView.setHead(airName);
        } else {
            mTitleView.setHead("空调");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                // While loading, the title back arrow does nothing. Only the hardware back key
                // (onBackPressed) or the load-back text can leave the screen during a download.
                if (!isLoading) {
                    finish();
                }
            }

            @Override
            public void onFunction() {
                // The device menu opens only after loading has finished. It is a bottom sheet with
                // no cancel-on-outside-touch.
                if (!isLoading) {
                    DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(AirA2Activity.this,
                            new Callback() {

                                @Override public void callback(int result) {
                                    // Menu result 1 asks for confirmation and then deletes the
                                    // device, and result 3 opens the voice description screen.
                                    // Other results are ignored.
                                    switch (result) {
                                        case 1:
                                            ConfirmDialog dialog = new ConfirmDialog(AirA2Activity.this,
                                                    new Callback() {

                                                        @Override public void callback(int result) {
                                                            switch (result) {
                                                                case 1:
                                                                    // Only the confirm button (result 1) deletes, using
                                                                    // device type "001", which is the type this screen
                                                                    // sends in all its requests.
                                                                    deleteChildDevice("001", ziId);
                                                                    break;
                                                            }
                                                        }
                                                    });
                                            dialog.setContent(R.string.sure_delete_device);
                                            dialog.setCancleBtn(R.string.cancel);
                                            dialog.setSureBtn(R.string.sure);
                                            dialog.setCancelable(false);
                                            dialog.show();
                                            break;
                                        case 3:
                                            Intent intent = new Intent(AirA2Activity.this, VoiceDeclareActivity.class);
                                            intent.putExtra("tag", "001");
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                    deviceBottomDialog.setContent();
                    deviceBottomDialog.setLearn();
                    deviceBottomDialog.setCancelable(false);
                    // The sheet is pinned to the bottom of the window and stretched to full width
                    // before it is shown.
                    Window dialogWindow = deviceBottomDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.FILL_PARENT;
                    dialogWindow.setAttributes(lp);
                    deviceBottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {
            }
        });
        // The strip is shown only when the screen opens in the loading state. Later, a download
        // reply shows it again and completion hides it.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
        }
        // When cancelFlag is "1", the screen asks at once whether to download the infrared data
        // again, and this dialog cannot be dismissed by touching outside it.
        if (getIntent().getExtras().get("cancelFlag") != null) {
            cancelFlag = getIntent().getExtras().get("cancelFlag").toString();
            if (cancelFlag.equals("1")) {
                ConfirmDialog dialog = new ConfirmDialog(this, new Callback() {

                    @Override public void callback(int result) {
                        switch (result) {
                            // Cancel (0) leaves the screen. Confirm (1) restarts the download for
                            // device type "001", and its progress then arrives as load events.
                            case 0:
                                finish();
                                break;
                            case 1:
                                reloadInfrared("001");
                                break;
                        }
                    }
                });
                dialog.setContent(R.string.Data_not_downloaded_reloaded);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        // Opens the hub connection for this ziId, passing deviceIp as its second argument; this
        // class never reassigns deviceIp.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, AirA2Activity.this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The Netty channel is closed only in local-control mode. Otherwise it is left as it is.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    private void initListener() {
        // The activity itself handles every click, and onClick routes each click by view id.
        mOpenClose.setOnClickListener(this);
        mLeftRight.setOnClickListener(this);
        mUpDown.setOnClickListener(this);
        mCold.setOnClickListener(this);
        mWarm.setOnClickListener(this);
        mSleep.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mWindSpeed.setOnClickListener(this);
        mSavePower.setOnClickListener(this);
        mTiming.setOnClickListener(this);
        mProgressTop.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
    }

    @Override public void callBackUiThread(Message msg) {
        // Holds the fan-speed code taken from a report. It is filled only when the report says the
        // unit is on.
        String speed = "";  //  风速
        switch (msg.what) {
            // Every request in this class reports its failures through this what code, so it
            // serves as a general error toast that shows the server or network message.
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.AIR_CONTROL_SUCCESS:
                // The server's last status and the hub's pushed reports share this JSON shape:
                // switch, temp, model and speed as strings. queryAirLastStatus always fills switch
                // with "1" or "0".
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Only "1" counts as on. Any other switch value takes the off branch and resets
                // the display.
                if (nettyEntity.getSwitch().toString().equals("1")) {
                    isOpen = true;
                    if (nettyEntity.getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        // The temperature is shown with a leading space, and the unit label
                        // becomes visible only when a temperature is present.
                        airTempicon.setText(" " + nettyEntity.getTemp().toString());
                    }
                    if (nettyEntity.getModel() != null) {
                        String model = nettyEntity.getModel().toString();   // 模式
                        // Model codes 1, 2 and 4 each set a background and a mode icon. An unknown
                        // code leaves the previous background and icon unchanged.
                        switch (model) {
                            case "1":
                                airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_cold));
                                break;
                            case "2":
                                airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_chushi));
                                break;
                            // Code 3 hides the mode icon but keeps the current background.
                            case "3":
                                airIconStation.setVisibility(View.GONE);
                                break;
                            case "4":
                                airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_heating_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_hot));
                                break;
                        }
                    }
                    if (nettyEntity.getSpeed() != null) {
                        speed = nettyEntity.getSpeed().toString();
                        // Speed codes 0 to 3 map to auto, low, medium and high. Any other code
                        // leaves the previous label in place.
                        switch (speed) {
                            case "0":
                                airWindIcon.setText("自动风");
                                break;
                            case "1":
                                airWindIcon.setText("低速风");
                                break;
                            case "2":
                                airWindIcon.setText("中速风");
                                break;
                            case "3":
                                airWindIcon.setText("高速风");
                                break;
                        }
                    }
                } else {
                    // Off state: the close background is shown, the temperature text is replaced
                    // by 已关闭, and the unit label, mode icon and fan label are cleared.
                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }
                break;
            case 127:
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Progress pushes for other devices are ignored. Only a macId equal to this
                // screen's ziId moves the bar.
                if (nettyEntity.getMacId().equals(ziId)) {
                    int countNum = Integer.parseInt(nettyEntity.getCountNum());
                    int loadNum = Integer.parseInt(nettyEntity.getLoadNum());
                    // The progress is computed in integer steps. For example, countNum 200 and
                    // loadNum 50 give 100000/200=500, then 500*50=25000, then 25000/1000=25
                    // percent.
                    mProgressBar.setProgress(100 * 1000 / countNum * loadNum / 1000);
                    Log.i("setProgress",
                            "AirA2Activity callBackUiThread()" + 100 / countNum * loadNum);
                    // Integer division makes this true from loadNum equal to countNum (200/200=1)
                    // up to just below twice countNum. Partial counts such as 199/200 give 0.
                    if (loadNum / countNum == 1) {
                        isLoading = false;
                        progressTv.setText(R.string.load_complete);
                        progressRl.setVisibility(View.GONE);
                        // A new loading dialog is created only when none is showing, so repeated
                        // completion pushes do not stack dialogs.
                        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                            initLoadDialog();
                        }
                        // Two seconds after completion the push keys are requested, and their
                        // success reply dismisses the loading dialog.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectConnDevicePushkey();
                            }
                        }, 2000);

                    }
                }
                break;
            // A reply to the reload request shows the strip again. isLoading is left unchanged
            // here.
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS:
                progressRl.setVisibility(View.VISIBLE);
                break;
            case Constans.QUERY_NEXT_TIMER_SUCCESS:
                // The next timer: a countdown in minutes ("90" shows 1小时30分钟后关闭), else a
                // scheduled time with its day; none clears the three texts.
                Z1TimeEntity.DataBean timer = ((Z1TimeEntity) msg.obj).getData();
                tv_next_week.setText("");
                tv_next_time.setText("");
                tv_next_time_state.setText("");
                // More examples: min 120 gives 2小时, because a zero remainder drops the minutes
                // part, and min 45 gives 45分钟. cmdType "1" appends 后开启, and any other value
                // appends 后关闭.
                if (timer != null && !TextUtils.isEmpty(timer.getMin())) {
                    int min = Integer.parseInt(timer.getMin());
                    String left = (min >= 60 ? min / 60 + "小时" : "") + (min % 60 != 0 ? min % 60 + "分钟" : "");
                    tv_next_time.setText(left + ("1".equals(timer.getCmdType()) ? "后开启" : "后关闭"));
                } else if (timer != null) {
                    String[] days = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
                    String week = String.valueOf(timer.getWeek());
                    // Week codes 1 to 7 index the array from Sunday, so "1" shows 周日 and "7" shows
                    // 周六. Any other value, including a null that becomes "null", shows nothing.
                    tv_next_week.setText(week.matches("[1-7]") ? days[Integer.parseInt(week) - 1] : "");
                    tv_next_time.setText(timer.getTime());
                    // cmdType "1" shows the open label, and any other value shows the close label.
                    tv_next_time_state.setText("1".equals(timer.getCmdType()) ? R.string.open : R.string.close);
                }
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS:
                KeyEntity keyEntity = (KeyEntity) msg.obj;
                List<KeyEntity.ObjEntity> pushKeys = keyEntity.getObj();
                // The push keys are only logged. A null or empty list skips the logging, but the
                // dialog below is still dismissed.
                if (pushKeys != null && pushKeys.size() != 0) {
                    for (int i = 0; i < pushKeys.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + pushKeys.get(i).getPushKey());
                    }
                }
                // This closes the loading dialog that was opened when the download completed.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                break;
            case Constans.SHOW_LOCAL_CONTROL:
                String msg1 = (String) msg.obj;
                // Only the string "1" shows the local-control icon, and any other value hides it.
                if (msg1.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override public void onClick(View view) {
        // Each control button sends a fixed code: to the hub through NettyManager, wrapped by
        // ToolsUtil.completeAiInfo, when Constans.isLocalControl is set, or otherwise to the
        // server through controllerDevice. Replies update the display through the state case, not
        // here.
        switch (view.getId()) {
            case R.id.tv_cancel_load:
                cancelDownload();
                break;
            case R.id.tv_fan_open:
                // The code sent depends on isOpen: "010c" when the screen believes the unit is on,
                // "0101" when it believes it is off.
                if (isOpen) {
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010c"));
                    } else {
                        controllerDevice("010c");
                    }
                    // isOpen is flipped right after sending, before any reply arrives. The next
                    // state report then sets it from the actual switch value.
                    isOpen = false;
                } else {
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0101"));
                    } else {
                        controllerDevice("0101");
                    }
                    isOpen = true;
                }
                break;
            case R.id.tv_temperature_add:
                if (Constans.isLocalControl) {
                    // 温度加
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0102"));
                } else {
                    // 温度加
                    controllerDevice("0102");
                }
                break;
            case R.id.tv_temperature_reduce:
                if (Constans.isLocalControl) {
                    // 温度减
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0103"));
                } else {
                    // 温度减
                    controllerDevice("0103");
                }
                break;
            case R.id.tv_right_left:
                if (Constans.isLocalControl) {
                    // 左右扫风
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0106"));
                } else {
                    // 左右扫风
                    controllerDevice("0106");
                }
                break;
            case R.id.tv_up_down:
                if (Constans.isLocalControl) {
                    // 上下扫风
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0107"));
                } else {
                    // 上下扫风
                    controllerDevice("0107");
                }
                break;
            case R.id.tv_cold:
                if (Constans.isLocalControl) {
                    // 制冷模式
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010d"));
                } else {
                    // 制冷模式
                    controllerDevice("010d");
                }
                break;
            case R.id.tv_warm:
                if (Constans.isLocalControl) {
                    // 制热模式
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010e"));
                } else {
                    // 制热模式
                    controllerDevice("010e");
                }
                break;
            case R.id.tv_sleep:
                if (Constans.isLocalControl) {
                    // 睡眠模式
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010f"));
                } else {
                    // 睡眠模式
                    controllerDevice("010f");
                }
                break;
            case R.id.tv_save_power:
                if (Constans.isLocalControl) {
                    // 节能模式
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0109"));
                } else {
                    // 节能模式
                    controllerDevice("0109");
                }
                break;
            case R.id.tv_timing:
                // The timer screen receives ziId, the device id and type "001". Because onResume
                // queries the next timer again, returning from that screen refreshes the timer
                // text.
                Intent timeIntent = new Intent(this, SwitcherTimeActivity.class);
                timeIntent.putExtra("ziId", ziId);
                timeIntent.putExtra("id", getIntent().getStringExtra("id"));
                timeIntent.putExtra("deviceType", "001");
                startActivity(timeIntent);
                break;
            case R.id.tv_air_wind_speed:
                if (Constans.isLocalControl) {
                    // 风速
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0105"));
                } else {
                    // 风速
                    controllerDevice("0105");
                }
                break;
            case R.id.tv_load_back:
                // Posts a close event for other listeners before leaving, as the hardware back key
                // does while loading.
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                finish();
                break;
        }
    }

    @Override public void onBackPressed() {
        // Both branches finish the screen. Only a back press during loading also posts the close
        // event.
        if (isLoading) {
            EventBus.getDefault().post(new EventCloseEntity("关闭"));
            finish();
        } else {
            finish();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Both queries run on every resume, including the first one after onCreate, so the timer
        // and state texts refresh whenever the screen comes back.
        queryNextTimer();

        // 查询设备
        queryAirLastStatus();
    }

    /**
     * The air conditioner's last state, shown as message 42 shows the hub's reports (switch, temp,
     * model and speed codes).
     */
    private void queryAirLastStatus() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", getIntent().getStringExtra("id"));
        params.put("deviceType", "001");
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryAirLastStatus", "AirA2Activity onSuccess()" + result);
                AirStateEntity airStateEntity = JSON.parseObject(result, AirStateEntity.class);
                // A reply counts as usable only when flag is 1 and data is present. Otherwise its
                // msg is shown through the failure path.
                if (1 == airStateEntity.getFlag() && airStateEntity.getData() != null) {
                    AirStateEntity.DataBean state = airStateEntity.getData();
                    JSONObject report = new JSONObject();
                    // openFlag "1" becomes switch "1", and any other value, including null,
                    // becomes "0", so the state case never sees a missing switch.
                    report.put("switch", "1".equals(state.getOpenFlag()) ? "1" : "0");
                    report.put("temp", state.getTemp());
                    report.put("model", state.getModel());
                    report.put("speed", state.getSpeed());
                    // The reply arrives on a callback thread, so it is posted to mHandler rather
                    // than applied to views here.
                    Message message = mHandler.obtainMessage(Constans.AIR_CONTROL_SUCCESS);
                    message.obj = report.toJSONString();
                    mHandler.sendMessage(message);
                } else {
                    onFail(airStateEntity.getMsg());
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Fetches the next scheduled timer for this device. Only a reply with flag 1 reaches the timer
     * case, which clears and refills the three timer texts.
     */
    private void queryNextTimer() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", getIntent().getStringExtra("id"));
        params.put("deviceType", "001");
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "AirA2Activity onSuccess()" + result);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);
                // With any flag other than 1, or on a network failure, nothing is posted, so the
                // timer texts keep their previous contents.
                if (1 == z1TimeEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
                    message.obj = z1TimeEntity;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
            }
        });
    }

    /**
     * Asks the server to download the infrared data again for this ziId, using the rid extra from
     * the launching intent. The argument is sent under the deviceType key.
     */
    private void reloadInfrared(String deviceId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("deviceType", deviceId);
        params.put("rid", getIntent().getStringExtra("rid"));
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "AirA2Activity onSuccess()" + result);
                // Any reply shows the progress strip (case 135); progress arrives as case 127.
                mHandler.sendEmptyMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Sends one control code to the server for this device. A reply with flag 1 is not acted on,
     * and any other flag or a failure shows a toast.
     */
    private void controllerDevice(String deviceCode) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", getIntent().getStringExtra("id"));
        params.put("deviceType", "001");
        params.put("ziId", ziId);
        params.put("oper", deviceCode);
        // The parameters go in the request's parameter map, and the body is an empty JSON object.
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("controllerDevice", "AirA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Success is silent; the state follows as case 42.
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Vibrates once for 100 ms, starting immediately.
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // In the pattern {0, 100}, 0 ms is the wait and 100 ms the vibration; repeat index -1
        // plays it once.
        vibrator.vibrate(new long[] { 0, 100 }, -1);
    }

    /**
     * Creates a new dialog and shows it on every call, so callers check whether one is already
     * showing.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(AirA2Activity.this);
        mLoadingDialog.show();
    }

    /**
     * Asks the server to stop the infrared download for this ziId and device type "001".
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "001");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "AirA2Activity onSuccess()" + result);
                // The screen closes on any successful reply, without parsing the reply's flag.
                finish();
            }

            // On failure nothing is shown and the screen stays open in its current state.
            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Requests this device's push keys after a download has completed. A reply with flag 1 goes to
     * the push-key case, and any other flag or a failure shows a toast.
     */
    private void selectConnDevicePushkey() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "001");
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConnDevicePushkey", "AirA2Activity onSuccess()" + result);
                KeyEntity keyEntity = JSON.parseObject(result, KeyEntity.class);
                if (1 == keyEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                    message.obj = keyEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = keyEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Deletes this sub-device on the server. A reply with flag 1 closes the screen, and any other
     * result shows the server or network message.
     */
    private void deleteChildDevice(String type, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", getIntent().getStringExtra("id"));
        params.put("deviceType", type);
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "AirA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    finish();
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

}
