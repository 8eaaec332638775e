/*
 * Shows and controls one device of type "049" by sending operation strings to a server and showing
 * the device state and next timer that come back. Each button click in onClick maps to an
 * operation string that subsetControl posts. Server replies from NetWorkUtil and EventBus pushes
 * are turned into Messages on mHandler, and every view change happens in callBackUiThread.
 * onResume asks for the last status and the next timer each time the fragment comes back. The
 * title bar's menu offers delete, rename and a separate naming screen. devicesBean must be set
 * through getInstance before the view is built, because initView reads it at once.
 */
package com.mivoria.z1.version5.fragment;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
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
 * One onClick serves every button registered in initListener, switching on the view id.
 */
public class FreshAirFragment extends BaseFragment implements View.OnClickListener {

    private ImageView localControlIv;
    private TextView airTempicon;//温度icon
    private TextView airWindIcon;
    private TextView mOpenClose;//开关
    private TextView mCloseAir;//关闭
    private TextView mLeftRight;//高速风
    private TextView mUpDown;//中速风
    private TextView mSavePower;//低速风
    private TextView tv_timing;//定时
    /**
     * Set to true when a status reply or push reports openFlag "1", and to false otherwise.
     */
    private boolean isOpen=false;
    /**
     * Copied from devicesBean in initView. It identifies the device in every request and is used
     * to drop pushes meant for other devices.
     */
    private String ziId;
    /**
     * Checked by the title bar's back and menu handlers, which do nothing while it is true.
     */
    private boolean isLoading=false;
    private View fragView;
    private LoadingDialog mLoadingDialog;
    /**
     * Device record supplied by getInstance. Its id, model, type, name and address id feed every
     * request and intent here.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String airName;
    private TitleView mTitleView; //设备名称
    private RelativeLayout progressRl;//进度条

    private TextView tv_next_time;
    private TextView tv_next_week;
    private TextView tv_next_time_state;

    /**
     * Last parsed push. It is overwritten in onEventMainThread(AppControlEvent) and again when the
     * AIR_CONTROL_SUCCESS message is handled.
     */
    private NettyEntity nettyEntity;//云端推送接受的Entity

    /**
     * Stores the device record in a plain field rather than in the fragment's arguments Bundle, so
     * only an instance built here carries it.
     */
    public static FreshAirFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean){
        FreshAirFragment freshAirFragment=new FreshAirFragment();
        freshAirFragment.devicesBean=devicesBean;
        return freshAirFragment;
    }

    /**
     * Called by EventBus on the main thread because of the onEventMainThread name. It forwards the
     * raw message string as SHOW_LOCAL_CONTROL, where "1" shows the local-control icon.
     */
    public void onEventMainThread(LocalControlEvent localControlEventEntity) {
        String message = localControlEventEntity.getMsg();
        Log.e("nettyUtil",message);
        Message msgFeng=new Message();
        msgFeng.what=Constans.SHOW_LOCAL_CONTROL;
        msgFeng.obj=message;
        mHandler.sendMessage(msgFeng);
    }

    /**
     * Parses the pushed JSON only to compare its ziId with this fragment's. On a match it passes
     * the raw string on, and callBackUiThread parses it again and checks the device type.
     */
    public void onEventMainThread(AppControlEvent appControlEventEntity) {
        String message = appControlEventEntity.getMsg();
        Log.e("nettyUtil",message);
        nettyEntity=JSON.parseObject(message,NettyEntity.class);
        if (nettyEntity.getZiId().equals(ziId)){
            Message msgAir=new Message();
            msgAir.what= Constans.AIR_CONTROL_SUCCESS;
            msgAir.obj=message;
            mHandler.sendMessage(msgAir);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so events are delivered for
        // the whole life of the fragment object, not just while its view exists.
        EventBus.getDefault().register(this);
        // Created before any request is sent, since every network callback and event posts to this
        // handler. Created on the main thread, it delivers messages there.
        mHandler=new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so initView and initListener look up views in this detached
        // root.
        fragView = View.inflate(getActivity(), R.layout.activity_fresh_air, null);
        // initView must run first: it fills the fields that initListener attaches click listeners
        // to.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reads brand, ziId and name from devicesBean, so devicesBean must already be set when the
     * view is created.
     */
    private void initView(View rootView) {
        airName=devicesBean.getDeviceBrand();
        ziId=devicesBean.getZiId();
        localControlIv=rootView.findViewById(R.id.iv_local_control);
        airTempicon=rootView.findViewById(R.id.tv_air_temp_icon);
        airWindIcon=rootView.findViewById(R.id.tv_air_wind_icon);
        mOpenClose=rootView.findViewById(R.id.tv_fan_open);
        mCloseAir=rootView.findViewById(R.id.tv_close_air);
        mLeftRight=rootView.findViewById(R.id.tv_right_left);
        mUpDown=rootView.findViewById(R.id.tv_up_down);
        mSavePower=rootView.findViewById(R.id.tv_save_power);
        tv_timing=rootView.findViewById(R.id.tv_timing);

        tv_next_time=rootView.findViewById(R.id.tv_next_time);
        tv_next_time_state=rootView.findViewById(R.id.tv_next_time_state);
        tv_next_week=rootView.findViewById(R.id.tv_next_week);
        progressRl=rootView.findViewById(R.id.rl_progress_top);
        mTitleView=rootView.findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        // An empty device name falls back to the default heading "新风"; otherwise the stored name
        // is shown.
        if (devicesBean.getDeviceName().isEmpty()){
            mTitleView.setHead("新风");
        }else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }

        // The function icon on the title bar opens the device menu in onFunction below.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if (isLoading) return;
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                if (isLoading) return;
                // Codes from the bottom menu: 1 asks for confirmation and then deletes, 3 opens
                // the rename dialog, and 7 opens DeviceOtherNameActivity with the device's
                // identifiers. Any other code does nothing.
                DeviceBottomDialog notCommunityDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int code) {
                        switch (code){
                            case 1:
                                ConfirmDialog confirmDialog=new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int code) {
                                        // Only the confirm button, code 1, starts the delete
                                        // request; cancelling just closes the dialog.
                                        if (code == 1) {
                                            subsetDelete();
                                        }
                                    }
                                });
                                confirmDialog.setContent(R.string.sure_delete_device);
                                confirmDialog.setCancleBtn(R.string.cancel);
                                confirmDialog.setSureBtn(R.string.sure);
                                confirmDialog.setCancelable(false);
                                confirmDialog.show();
                                break;
                            case 3:
                                // Devices in a virtual home, as judged by
                                // AddressNameUtil.isVirtual, cannot be renamed; a toast explains
                                // this.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog confirmNameDialog=new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int code, String name) {
                                        if (code==1){
                                            // A blank or whitespace-only name is dropped, but a
                                            // non-blank name is sent untrimmed. For example, "
                                            // Hall " is sent with its spaces.
                                            if (TextUtils.isEmpty(name.trim())) return;
                                                subsetModify(name);
                                        }
                                    }
                                });
                                // Caps the input width at 12 ems and pre-fills the field with the
                                // heading now shown.
                                confirmNameDialog.setMaxEms(12);
                                confirmNameDialog.setOldName(mTitleView.getHead());
                                confirmNameDialog.setContent("修改设备名称");
                                confirmNameDialog.setCancleBtn(R.string.cancel);
                                confirmNameDialog.setSureBtn(R.string.sure);
                                confirmNameDialog.setCancelable(false);
                                confirmNameDialog.show();
                                break;
                            case 7:
                                Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", devicesBean.getDeviceType());
                                intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                                intent.putExtra("addressId",devicesBean.getAddressId());
                                intent.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent);
                                break;
                        }
                    }
                });
                notCommunityDialog.setTop("修改设备名称");
                notCommunityDialog.setModifyName();
                notCommunityDialog.setContent();
                notCommunityDialog.setLearn();
                notCommunityDialog.setCancelable(false);
                // Anchors the menu dialog to the bottom of the screen and stretches it to full
                // width.
                Window dialogWindow = notCommunityDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(params);
                notCommunityDialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    /**
     * Posts the new name with the device id, model, fixed type "049" and ziId. On flag 1 it
     * updates the local record and sends message 71, which copies the name into the title. On any
     * other flag, or on failure, it sends message 72 with the error text.
     */
    private void subsetModify(final String modifyName){
        //发请求前 弹出LoadingDialog
        initLoadDialog();
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,Object> params = new HashMap<>();
        params.put("deviceId",devicesBean.getId());
        params.put("deviceModel",devicesBean.getDeviceModel());
        params.put("deviceType","049");
        params.put("ziId",ziId);
        // The name key is left out when the name is empty, so the request then carries only the
        // device identifiers.
        if (!TextUtils.isEmpty(modifyName)) {
            params.put("name", modifyName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?",params,"{}",new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify","ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if(1 == baseVersion5Entity.getFlag()){
                    //本地修改
                    devicesBean.setDeviceName(modifyName);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = baseVersion5Entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(72);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mCloseAir.setOnClickListener(this);
        mLeftRight.setOnClickListener(this);
        mUpDown.setOnClickListener(this);
        mSavePower.setOnClickListener(this);
        tv_timing.setOnClickListener(this);
        // These buttons have no fields; they are looked up by id in fragView, which onCreateView
        // sets before calling this method.
        for (int id : new int[]{R.id.tv_air_wind_speed, R.id.tv_cold, R.id.tv_warm, R.id.tv_sleep,
                R.id.tv_temperature_add, R.id.tv_temperature_reduce, R.id.tv_load_back}) {
            fragView.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 删除设备
     */
    private void subsetDelete(){
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,Object> params = new HashMap<>();
        params.put("deviceId",devicesBean.getId());
        params.put("deviceModel",devicesBean.getDeviceModel());
        params.put("deviceType","049");
        params.put("ziId",ziId);
        // The body is an empty JSON object; the device identifiers travel in params.
        netWorkUtil.requestPostByAsyBody("subset/delete?",params,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The only place views are changed. It runs on the main thread through UIHandle and switches
     * on the message code set by the network callbacks and event handlers.
     */
    private void callBackUiThread(Message msg){
        switch (msg.what){
            case Constans.QUERY_AIR_LASTSTATUS_SUCCESS:
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                DeviceStateEntity.DataBean dataBean = deviceStateEntity.getData();
                // The device counts as open only when data exists and openFlag is exactly the
                // string "1". A missing data block or flag falls to the closed branch, which shows
                // "已关闭" and clears the wind-speed label.
                if(dataBean != null && dataBean.getOpenFlag()!=null && dataBean.getOpenFlag().equals("1")) {
                    //打开状态
                    isOpen = true;
                    //设置温度icon
                    if (dataBean.getTemp()!=null) {
                        airTempicon.setText("智能");
                    }
                    //设置风速icon
                    if (dataBean.getSpeed()!=null) {
                        // Maps the speed word to a label. An unknown word leaves the previous
                        // label in place.
                        switch (dataBean.getSpeed().toString()){
                            case "auto":
                                airWindIcon.setText("自动风");
                                break;
                            case "high":
                                airWindIcon.setText("高速风");
                                break;
                            case "medium":
                                airWindIcon.setText("中速风");
                                break;
                            case "low":
                                airWindIcon.setText("低速风");
                                break;
                            default:

                                break;
                        }
                    }
                } else {
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airWindIcon.setText("");
                }
                break;
            case 71:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.QUERY_NEXT_TIMER_SUCCESS:
                Z1TimeEntity mQueryTimerNext = (Z1TimeEntity)msg.obj;
                // A non-empty min value means a countdown, shown in relative form with the week
                // cleared. Otherwise, if data exists, the absolute week, time and action are shown
                // instead.
                if (mQueryTimerNext.getData()!=null&&!TextUtils.isEmpty(mQueryTimerNext.getData().getMin())){
                    String cmdType = mQueryTimerNext.getData().getCmdType();
                    // min must be a decimal integer string, or parseInt throws.
                    int time=Integer.parseInt(mQueryTimerNext.getData().getMin());

                    //如果小于60分钟
                    if (time < 60) {
                        // cmdType "1" means the timer turns the device on; any other value is
                        // shown as turning it off.
                        if (cmdType.equals("1")) {
                            tv_next_time.setText(time + "分钟后开启");
                        } else {
                            tv_next_time.setText(time + "分钟后关闭");
                        }
                    } else {
                        // Splits minutes into hours and remainder. For example, 135 gives hour 2
                        // and min 15, shown as "2小时15分钟"; 120 gives min 0, so only "2小时" is shown;
                        // 45 stays in the branch above as "45分钟".
                        int min=time%60;
                        int hour=time/60;
                        if (min==0){
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hour+"小时后开启");
                            } else {
                                tv_next_time.setText(hour+"小时后关闭");
                            }
                        }else {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hour+"小时"+min+"分钟后开启");
                            } else {
                                tv_next_time.setText(hour+"小时"+min+"分钟后关闭");
                            }
                        }
                    }
                    tv_next_week.setText("");
                } else {
                    if (mQueryTimerNext.getData()!=null){

                        // Week codes start on Sunday: "1" is 周日 through "7" for 周六. Any other code
                        // leaves the previous week text unchanged.
                        switch (mQueryTimerNext.getData().getWeek().toString()){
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
                            default:

                                break;
                        }
                        tv_next_time.setText(mQueryTimerNext.getData().getTime().toString());
                        if (mQueryTimerNext.getData().getCmdType().toString().equals("1")){
                            tv_next_time_state.setText(R.string.open);
                        }else {
                            tv_next_time_state.setText(getString(R.string.close));
                        }
                    }else {
                        tv_next_week.setText("");
                        tv_next_time.setText("");
                        tv_next_time_state.setText("");
                    }
                }
                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(),"删除成功");
                // Waits two seconds so the toast can be read. The null check covers the fragment
                // having left its activity in the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                },2000L);
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(getContext(),(String) msg.obj);
                break;
            case Constans.AIR_CONTROL_SUCCESS:
                // The push string is parsed again here. Pushes for device types other than "049"
                // are dropped before any view changes.
                nettyEntity= JSON.parseObject(msg.obj.toString(),NettyEntity.class);
                if(!nettyEntity.getDeviceType().equals("049")) return;
                // Applies the same open/closed display rules as the status query above, but
                // without a default case for the speed word.
                if(nettyEntity.getOpenFlag().equals("1")) {
                    //打开状态
                    isOpen = true;
                    //设置温度icon
                    if (nettyEntity.getTemp()!=null) {
                        airTempicon.setText("智能");
                    }
                    //设置风速icon
                    if (nettyEntity.getSpeed()!=null) {
                        switch (nettyEntity.getSpeed().toString()) {
                            case "auto":
                                airWindIcon.setText("自动风");
                                break;
                            case "high":
                                airWindIcon.setText("高速风");
                                break;
                            case "medium":
                                airWindIcon.setText("中速风");
                                break;
                            case "low":
                                airWindIcon.setText("低速风");
                                break;
                        }
                    }
                } else {
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airWindIcon.setText("");
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                String islocal = (String) msg.obj;
                // "1" shows the local-control icon; any other string hides it and frees its layout
                // space.
                if (islocal.equals("1")){
                    localControlIv.setVisibility(View.VISIBLE);
                }else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 262:
                progressRl.setVisibility(View.VISIBLE);
                break;


        }
    }

    @Override
    public void onClick(View v) {
        // Each button sends one operation string. The ids tv_right_left, tv_up_down and
        // tv_save_power send high, medium and low wind speed, and tv_air_wind_speed sends auto.
        switch (v.getId()) {
            case R.id.tv_fan_open:
                subsetControl("power");
                break;
            case R.id.tv_close_air:
                subsetControl("poweroff");
                break;
            case R.id.tv_right_left:
                subsetControl("windSpeedHigh");
                break;
            case R.id.tv_up_down:
                subsetControl("windSpeedMedium");
                break;
            case R.id.tv_save_power:
                subsetControl("windSpeedLow");
                break;
            case R.id.tv_air_wind_speed:
                subsetControl("windSpeedAuto");
                break;
            case R.id.tv_cold:
                subsetControl("cold");
                break;
            case R.id.tv_warm:
                subsetControl("heat");
                break;
            case R.id.tv_sleep:
                subsetControl("ventilate");
                break;
            case R.id.tv_temperature_add:
                subsetControl("tempUp");
                break;
            case R.id.tv_temperature_reduce:
                subsetControl("tempDown");
                break;
            case R.id.tv_load_back:
                // Posts a close event before finishing, so other EventBus subscribers can react to
                // this screen closing.
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                getActivity().finish();
                break;
            case R.id.tv_timing:
                // The timer screen is refused for devices in a virtual home, the same check used
                // for renaming.
                if (AddressNameUtil.isVirtual(ziId)){
                    ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                    return;
                }
                // Opens the timer editor with the ziId, device id and fixed type "049". Returning
                // from it runs onResume, which reloads the next timer.
                Intent intent=new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId",ziId);
                intent.putExtra("id",devicesBean.getId());
                intent.putExtra("deviceType","049");
                startActivity(intent);
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries run on every resume, so the timer and state shown are refreshed after
        // coming back from the timer or naming screens.
        queryNextTimer();
        // Passes the fixed type "049", whereas queryNextTimer sends devicesBean's own device type.
        queryDeviceLastInfo(devicesBean.getId(), "049");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 查询下次定时执行时间
     */
    private void queryNextTimer(){
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        params.put("ziId",ziId);
        params.put("deviceType",devicesBean.getDeviceType());
        params.put("deviceModel",devicesBean.getDeviceModel());
        params.put("deviceId",devicesBean.getId());
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?",params,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer","ShareDeviceActivity onSuccess()" + result);
                Z1TimeEntity mQueryTimerNext = JSON.parseObject(result, Z1TimeEntity.class);
                if(1 == mQueryTimerNext.getFlag()){
                    Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
                    msg.obj = mQueryTimerNext;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                    msg.obj = mQueryTimerNext.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 查询设备最后状态
     * @param deviceId
     * @param deviceType
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType){
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        params.put("deviceId",deviceId);
        params.put("deviceType",deviceType);
        params.put("deviceModel",devicesBean.getDeviceModel());
        params.put("ziId",ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?",params,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo","ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if(1 == deviceStateEntity.getFlag()){
                    Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_SUCCESS);
                    msg.obj = deviceStateEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_FAIL);
                    msg.obj = deviceStateEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 控制设备
     * @param oper
     */
    private void subsetControl(final String oper){
        ShakeUtil.setShake(getContext());
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,Object> params = new HashMap<>();
        params.put("deviceId",devicesBean.getId());
        params.put("deviceModel",devicesBean.getDeviceModel());
        params.put("deviceType","049");
        params.put("ziId",ziId);
        params.put("oper",oper);
        netWorkUtil.requestPostByAsyBody("subset/control?",params,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl","ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if(1 == entty.getFlag()){
                    //控制成功后 此刻的新风状态 未知
                    Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_SUCCESS);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        });


    }

    /**
     * 创建LoadingDialog 并展示
     */
    private void initLoadDialog(){
        if (mLoadingDialog != null){
            if (!mLoadingDialog.isShowing()){
                mLoadingDialog = new LoadingDialog(getContext());
                mLoadingDialog.show();
            }
        }
    }

    /**
     * Assigned in onCreate. Every network callback and event handler posts to it, so
     * callBackUiThread runs one message at a time on the main thread.
     */
    private UIHandle mHandler;

    /**
     * Static, holding the fragment only through a WeakReference, so queued messages do not keep
     * the fragment alive by themselves. Created with no Looper argument, it uses the looper of the
     * thread that builds it in onCreate.
     */
    private static class UIHandle extends Handler{
        WeakReference<FreshAirFragment> weakReference;

        public UIHandle(FreshAirFragment activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hands each message, including delayed Runnables posted to this handler, to the
            // fragment's single dispatch method.
            weakReference.get().callBackUiThread(msg);
        }
    }
}
