/*
 * Shows one floor-heating sub-device of type "050" and lets the user switch it on or off, set its
 * target temperature with a seek bar, open its timer screen, rename it, delete it, or edit its
 * aliases. Each action sends an asynchronous request through NetWorkUtil. Every response and every
 * EventBus push becomes a Message posted to UIHandle, which hands it to callBackUiThread, where
 * all view updates happen. onResume fetches the next timer and the last known status, so the
 * screen refreshes each time the fragment comes back to the foreground. The fragment must be built
 * by getInstance, since initView and every request read the devicesBean it stores.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Acts as the click listener for the three control buttons wired in initListener. The title bar
 * and the seek bar use anonymous listeners set up in initView.
 */
public class FloorHeatingFragment extends BaseFragment implements View.OnClickListener {
    private TextView mOpenClose, mCloseAir, mTiming, airTempicon, airTempoC,tv_next_time, tv_next_time_state, tv_next_week;
    private TitleView mTitleView;
    /**
     * Last power state reported by a push (message 42) or by the status query (message 125). It is
     * true only when openFlag was "1".
     */
    private boolean isOpen = false;
    private RelativeLayout airTopBg;
    private View fragView;
    private Context context;
    private TextView tv_seek;
    private SeekBar brightNessSb;
    private String airName, ziId,deviceIp ="";
    private UIHandle mHandler;
    private LoadingDialog mLoadingDialog;
    private boolean isInit = false;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private NettyEntity nettyEntity;
    /**
     * Target temperature in ℃ as a decimal string, starting at the seek bar's lowest value, 16.
     * Both the seek bar and the status query overwrite it, and onStopTrackingTouch appends it to
     * "tempSet" to build the command, for example "tempSet25".
     */
    private String thisProgress = "16";

    /**
     * Stores the device in a field, not in arguments. The fragment needs it before onCreateView,
     * because initView reads its brand, ziId and name straight away.
     */
    public static FloorHeatingFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        FloorHeatingFragment fragment = new FloorHeatingFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    /**
     * Forwards every local-control push as SHOW_LOCAL_CONTROL without checking which device it
     * names. callBackUiThread only reads the text for that code.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String result = event.getMsg();
        Log.e("nettyUtil", result);
        Message mmessage = new Message();
        mmessage.what = Constans.SHOW_LOCAL_CONTROL;
        mmessage.obj = result;
        mHandler.sendMessage(mmessage);
    }

    /**
     * Parses the push here only to compare its ziId with this device's. Matching pushes reach the
     * handler as message 42 with the raw JSON, which callBackUiThread parses again.
     */
    public void onEventMainThread(AppControlEvent event) {
        String result = event.getMsg();
        Log.e("nettyUtil", result);
        nettyEntity = JSON.parseObject(result, NettyEntity.class);
        if (nettyEntity.getZiId().equals(ziId)) {
            Message mmessage = new Message();
            mmessage.what = 42;
            mmessage.obj = result;
            mHandler.sendMessage(mmessage);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here until the matching unregister call in onDestroy, and during
        // that time both onEventMainThread methods receive pushes.
        EventBus.getDefault().register(this);
        // The handler holds only a weak reference, so queued network results do not keep a closed
        // fragment alive.
        mHandler = new UIHandle(FloorHeatingFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, because initListener uses the buttons that
        // initView assigns.
        fragView = View.inflate(getActivity(), R.layout.activity_floor_heating, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void initView(View view) {
        isInit = true;
        // devicesBean must already be set by getInstance. Every later request reuses the ziId read
        // here.
        airName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        airTopBg = view.findViewById(R.id.rl_air_top_bg);
        brightNessSb = view.findViewById(R.id.sb_lightness);
        airTempicon = view.findViewById(R.id.tv_air_temp_icon);
        airTempoC = view.findViewById(R.id.tv_air_temp_oc);
        mOpenClose = view.findViewById(R.id.tv_first_control);
        mCloseAir = view.findViewById(R.id.tv_third_control);
        mTiming = view.findViewById(R.id.tv_timing);
        tv_next_time = view.findViewById(R.id.tv_next_time);
        tv_next_time_state = view.findViewById(R.id.tv_next_time_state);
        tv_next_week = view.findViewById(R.id.tv_next_week);
        tv_seek = view.findViewById(R.id.tv_seek);
        mTitleView = view.findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        // An empty stored name falls back to a fixed default title.
        if (devicesBean.getDeviceName().isEmpty()){
            mTitleView.setHead("地暖");
        }else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }
            @Override
            public void onFunction() {
                // The bottom dialog reports the chosen item by tag: 1 asks to confirm deletion, 3
                // opens the rename dialog, and 7 opens DeviceOtherNameActivity. Other tags do
                // nothing.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int tag) {
                        switch (tag) {
                            case 1:
                                ConfirmDialog delDialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                    @Override
                                    public void callback(int tag) {
                                        // Only tag 1, the confirm button, triggers the delete
                                        // request.
                                        if (tag == 1) {
                                            subsetDelete();
                                        }
                                    }
                                });
                                delDialog.setContent(R.string.sure_delete_device);
                                delDialog.setCancleBtn(R.string.cancel);
                                delDialog.setSureBtn(R.string.sure);
                                delDialog.setCancelable(false);
                                delDialog.show();
                                break;
                            case 3:
                                // For a virtual family, renaming is refused with a toast before
                                // any dialog appears. The timing button applies the same check.
                                if (AddressNameUtil.isVirtual(ziId)){
                                    ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog con = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int tag, final String username) {
                                        if (tag == 1) {
                                            // A name made only of spaces is ignored and no request
                                            // is sent. Otherwise the untrimmed text is what
                                            // subsetModify sends.
                                            if (TextUtils.isEmpty(username.trim())) {
                                                return;
                                            }
                                            subsetModify(username);
                                        }
                                    }
                                });
                                con.setMaxEms(12);
                                // The dialog is seeded from the current title, not from
                                // devicesBean, so after a rename it shows the name that message 71
                                // set.
                                con.setOldName(mTitleView.getHead());
                                con.setContent("修改设备名称");
                                con.setCancleBtn(R.string.cancel);
                                con.setSureBtn(R.string.sure);
                                con.setCancelable(false);
                                con.show();
                                break;
                            case 7:
                                // Passes the device's identifying fields so the alias screen
                                // addresses the same device.
                                Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent.putExtra("ziId",ziId);
                                intent.putExtra("deviceType",devicesBean.getDeviceType());
                                intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                                intent.putExtra("addressId",devicesBean.getAddressId());
                                intent.putExtra("deviceId",devicesBean.getId());
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.setTop("修改设备名称");
                dialog.setModifyName();
                dialog.setContent();
                dialog.setLearn();
                dialog.setCancelable(false);
                // The window is pinned to the bottom and stretched to full width, so the dialog
                // appears as a bottom sheet.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // The tv_seek bubble follows the drag, but the command is sent only once, on release, with
        // the last computed temperature.
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                tv_seek.setVisibility(View.VISIBLE);
                // progress 0..100 maps onto 16..35 ℃
                if (progress == 100) {
                    // The top end of the bar is pinned to 35 ℃.
                    thisProgress = "35";
                } else {
                    // Integer division rounds down. Progress 50 gives 50000 / 5263 = 9, so 25 ℃.
                    // Progress 99 gives 99000 / 5263 = 18, so 34 ℃.
                    thisProgress = (progress * 1000 / 5263 + 16) + "";
                }
                tv_seek.setText(thisProgress + "℃");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tv_seek.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
                tv_seek.setVisibility(View.INVISIBLE);
                // Sends, for example, "tempSet25". The value is the one from the last
                // onProgressChanged call, which the status query also triggers when it moves the
                // bar.
                subsetControl("tempSet" + thisProgress);
            }
        });
    }

    /**
     * Renames the device on the server. On flag 1, the new name is written into devicesBean before
     * message 71 is posted, so the handler's title update reads the new value. Any other flag, or
     * a network failure, posts 72 with the server message or the error text.
     */
    private void subsetModify(final String username) {
        initLoadDialog();
        NetWorkUtil mWorkInstance = NetWorkUtil.instans();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("deviceId", devicesBean.getId());
        requestMap.put("deviceModel", devicesBean.getDeviceModel());
        // The type is fixed to "050" here and in the delete and control requests, while
        // queryNextTimer sends the bean's own deviceType.
        requestMap.put("deviceType", "050");
        requestMap.put("ziId", ziId);
        // name is added only when it is non-empty. The rename dialog has already filtered out
        // blank input.
        if (!TextUtils.isEmpty(username)) {
            requestMap.put("name", username);
        }
        mWorkInstance.requestPostByAsyBody("subset/modify?", requestMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    devicesBean.setDeviceName(username);
                    Message mMessage = mHandler.obtainMessage(71);
                    mMessage.obj = entity;
                    mHandler.sendMessage(mMessage);
                } else {
                    Message mMessage = mHandler.obtainMessage(72);
                    mMessage.obj = entity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String error) {
                Message mMessage = mHandler.obtainMessage(72);
                mMessage.obj = error;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    /**
     * Only these three buttons use this fragment as their listener, and onClick tells them apart
     * by view id.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mCloseAir.setOnClickListener(this);
        mTiming.setOnClickListener(this);
    }

    /**
     * Deletes the device on the server. Flag 1 posts DELETE_CHILDDEVICE_SUCCESS. Any other flag,
     * or a network failure, posts DELETE_CHILDDEVICE_FAIL with the message text, which
     * callBackUiThread shows as a toast.
     */
    private void subsetDelete() {
        NetWorkUtil mWorkInstance = NetWorkUtil.instans();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("deviceId", devicesBean.getId());
        requestMap.put("deviceModel", devicesBean.getDeviceModel());
        requestMap.put("deviceType", "050");
        requestMap.put("ziId", ziId);
        mWorkInstance.requestPostByAsyBody("subset/delete?", requestMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message mMessage = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    mMessage.obj = entity;
                    mHandler.sendMessage(mMessage);
                } else {
                    Message mMessage = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    mMessage.obj = entity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String error) {
                Message mMessage = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                mMessage.obj = error;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the fragment. Results reach the fragment
     * through the weak reference instead.
     */
    private static class UIHandle extends Handler {
        WeakReference<FloorHeatingFragment> reference;

        public UIHandle(FloorHeatingFragment mFragment) {

            reference = new WeakReference<FloorHeatingFragment>(mFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FloorHeatingFragment fragment = reference.get();
            // Drops the message when the fragment has been collected or is no longer attached,
            // since callBackUiThread needs a Context for toasts and resources.
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }


    /**
     * Runs on the handler's thread and is the only place in this class where views change. Each
     * case matches a code posted by a network callback or an event handler above.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(), "删除成功");
                // Waits 2000 ms so the toast can be read, then closes the screen. The activity is
                // checked again because the fragment may be detached by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 71:
                // devicesBean already holds the new name, which subsetModify's success callback
                // set.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                String result = (String) msg.obj;
                break;
            case 42:
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Pushes for the same ziId but another device type are ignored.
                if (!nettyEntity.getDeviceType().equals("050")) return;
                // openFlag "1" means on, so the heating background and the temperature are shown.
                // Any other value shows the closed background and hides the unit label.
                if (nettyEntity.getOpenFlag().equals("1")) {
                    isOpen = true;
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                    // If the push carries no temperature, the previous reading stays on screen.
                    if (nettyEntity.getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        airTempicon.setText(" " + nettyEntity.getTemp().toString());
                    }
                } else {
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                }
                break;

            case Constans.QUERY_NEXT_TIMER_SUCCESS:
                Z1TimeEntity entity = (Z1TimeEntity) msg.obj;
                // The timer line has three layouts: a countdown when min is present, a weekday
                // plus clock time when it is not, and blank fields when there is no data.
                if (entity.getData() != null && !TextUtils.isEmpty(entity.getData().getMin())) {
                    String cmdType = entity.getData().getCmdType();
                    int min = Integer.parseInt(entity.getData().getMin());
                    // For example, 45 shows 45 minutes and 120 shows 2 hours. For 135, the display
                    // is 135 / 60 = 2 hours and 135 % 60 = 15 minutes.
                    if (min < 60) {
                        // cmdType "1" means the timer will switch the device on. Any other value
                        // means off.
                        if (cmdType.equals("1")) {
                            tv_next_time.setText(min + "分钟后开启");
                        } else {
                            tv_next_time.setText(min + "分钟后关闭");
                        }
                    } else {
                        int mod_min = min % 60;
                        int hour = min / 60;
                        if (mod_min == 0) {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hour + "小时后开启");
                            } else {
                                tv_next_time.setText(hour + "小时后关闭");
                            }

                        } else {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hour + "小时" + mod_min + "分钟后开启");
                            } else {
                                tv_next_time.setText(hour + "小时" + mod_min + "分钟后关闭");
                            }

                        }
                    }
                    // The weekday field is cleared because a countdown needs none.
                    tv_next_week.setText("");
                } else if (entity.getData() != null) {
                    // Week values run from 1 for Sunday to 7 for Saturday. A value outside that
                    // range leaves the previous weekday text unchanged.
                    switch (entity.getData().getWeek().toString()) {
                        case "1":
                            tv_next_week.setText("周日");
                            break;
                        case "2":
                            tv_next_week.setText("周一");
                            break;
                        case "3":
                            tv_next_week.setText("周二");
                            break;
                        case "4":
                            tv_next_week.setText("周三");
                            break;
                        case "5":
                            tv_next_week.setText("周四");
                            break;
                        case "6":
                            tv_next_week.setText("周五");
                            break;
                        case "7":
                            tv_next_week.setText("周六");
                            break;
                    }
                    tv_next_time.setText(entity.getData().getTime().toString());
                    if (entity.getData().getCmdType().toString().equals("1")) {
                        tv_next_time_state.setText(R.string.open);
                    } else {
                        tv_next_time_state.setText(getString(R.string.close));
                    }
                } else {
                    // With no data, all three fields are cleared so an old timer is not left on
                    // screen.
                    tv_next_week.setText("");
                    tv_next_time.setText("");
                    tv_next_time_state.setText("");
                }
                break;
            case 125:
                DeviceStateEntity statusEntity = (DeviceStateEntity) msg.obj;
                DeviceStateEntity.DataBean mData = statusEntity.getData();
                // Missing data, a missing openFlag, or any value other than "1" is treated as off.
                if (mData != null && mData.getOpenFlag() != null && mData.getOpenFlag().equals("1")) {
                    isOpen = true;
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                    if (mData.getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        // The reported temperature replaces thisProgress, so a later tempSet
                        // command starts from the device's own value.
                        thisProgress = mData.getTemp();
                        airTempicon.setText(" " + mData.getTemp());
                        // This is the reverse of the mapping in onProgressChanged: (temp - 16) *
                        // 5263 / 1000, rounded up. For example, 26 ℃ gives 53, which maps back to 26.
                        // temp must be an integer string, or parseInt throws NumberFormatException.
                        brightNessSb.setProgress(((Integer.parseInt(thisProgress) - 16) * 5263 + 999) / 1000);
                        // When the progress actually changes, setProgress calls onProgressChanged.
                        // That call recomputes thisProgress from the bar and makes tv_seek
                        // visible, so these two lines restore the reported text and hide the
                        // bubble again.
                        tv_seek.setText(thisProgress + "℃");
                        tv_seek.setVisibility(View.INVISIBLE);
                    }
                } else {
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // "power" and "poweroff" are sent as the oper value through subsetControl. The timing
        // button opens the timer screen instead.
        switch (v.getId()) {
            case R.id.tv_first_control:
                subsetControl("power");
                break;
            case R.id.tv_third_control:
                subsetControl("poweroff");
                break;
            case R.id.tv_timing:
                // A virtual family gets a toast and no timer screen.
                if (AddressNameUtil.isVirtual(ziId)){
                    ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                    return;
                }
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", devicesBean.getId());
                intent.putExtra("deviceType", "050");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both queries run on every resume, so returning from the timer or alias screen refreshes
        // the timer line and the power state.
        queryNextTimer();
        queryDeviceLastInfo(devicesBean.getId(), "050");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the next scheduled timer. Flag 1 posts QUERY_NEXT_TIMER_SUCCESS with the parsed
     * entity; anything else posts QUERY_NEXT_TIMER_FAIL with the message or error text.
     */
    private void queryNextTimer() {
        NetWorkUtil mWorkInstance = NetWorkUtil.instans();
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("ziId", ziId);
        requestMap.put("deviceType", devicesBean.getDeviceType());
        requestMap.put("deviceModel", devicesBean.getDeviceModel());
        requestMap.put("deviceId", devicesBean.getId());
        mWorkInstance.requestGetByAsy("device/timer/queryTimerNext?", requestMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + result);
                Z1TimeEntity entity = JSON.parseObject(result, Z1TimeEntity.class);
                if (1 == entity.getFlag()) {
                    Message mMessage = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
                    mMessage.obj = entity;
                    mHandler.sendMessage(mMessage);
                } else {
                    Message mMessage = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                    mMessage.obj = entity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String error) {
                Message mMessage = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                mMessage.obj = error;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    /**
     * Fetches the last reported status. Flag 1 posts message 125 with the parsed entity, which
     * sets the power state, temperature and seek bar. Other flags, or a failure, post 126 with the
     * message text.
     */
    private void queryDeviceLastInfo(String deviceID, String deviceType) {
        NetWorkUtil mWorkInstance = NetWorkUtil.instans();
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("deviceId", deviceID);
        requestMap.put("deviceType", deviceType);
        requestMap.put("deviceModel", devicesBean.getDeviceModel());
        requestMap.put("ziId", ziId);
        mWorkInstance.requestGetByAsy("subset/getLastStatus?", requestMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity entity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == entity.getFlag()) {
                    Message mMessage = mHandler.obtainMessage(125);
                    mMessage.obj = entity;
                    mMessage.arg1 = R.string.position;
                    mHandler.sendMessage(mMessage);
                } else {
                    Message mMessage = mHandler.obtainMessage(126);
                    mMessage.obj = entity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String error) {
                Message mMessage = mHandler.obtainMessage(126);
                mMessage.obj = error;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    /**
     * Sends one operation string for this device: "power", "poweroff", or "tempSet" followed by a
     * temperature. ShakeUtil.setShake is called before the request. The outcome is posted as
     * SEND_CONTROL_ORDER_SUCCESS with the parsed entity, or as SEND_CONTROL_ORDER_FAIL with the
     * message or error text.
     */
    private void subsetControl(String str) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("deviceId", devicesBean.getId());
        requestMap.put("deviceModel", devicesBean.getDeviceModel());
        requestMap.put("deviceType", "050");
        requestMap.put("ziId", ziId);
        requestMap.put("oper", str);
        util.requestPostByAsyBody("subset/control?", requestMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message mMessage = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_SUCCESS);
                    mMessage.obj = entty;
                    mHandler.sendMessage(mMessage);
                } else {
                    Message mMessage = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                    mMessage.obj = entty.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String error) {
                Message mMessage = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                mMessage.obj = error;
                mHandler.sendMessage(mMessage);
            }
        });
    }


    private void initLoadDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }
    }
}
