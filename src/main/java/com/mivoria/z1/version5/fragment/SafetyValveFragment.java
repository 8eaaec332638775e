/*
 * Runs the control screen for one valve-type child device. It reads the device bean, loads the
 * last on/off state and the next timer from the server on every resume, and shows both; buttons
 * send power commands or open the timer screen, and the title menu offers delete, rename, reverse,
 * room change and aliases. Every network reply and every EventBus event becomes a Message whose
 * "what" code callBackUiThread switches on, and the views change there on the main thread.
 * initView fills ziId, deviceId, addressId and deviceModel from the bean, and these fields then
 * feed every request. The EventBus registration in onCreate is paired with the unregister in
 * onDestroy.
 */
package com.mivoria.z1.version5.fragment;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightListEntity;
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
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so that the single onClick method dispatches, by view id, every click
 * listener set in initView.
 */
public class SafetyValveFragment extends BaseFragment implements View.OnClickListener{
    private TitleView mTitleView;
    private TextView tv_window_state;

    private View fragView;
    private TextView tv_switcher_time;/**< 多久开关**/
    private TextView tv_next_week;/**< 下次开关 **/
    /**
     * Receives every asynchronous result. It is created in onCreate, before onResume sends the
     * first request, so the callbacks never find it unset.
     */
    private UIHandle mHandler;
    /**
     * Supplies the ids and names used throughout. It is set by getInstance, or rebuilt from the
     * JSON argument in onCreate.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**
     * The device bean is kept in a field and, as JSON, in the arguments, so a recreated fragment
     * reads it back. initView reads it directly, so the fragment must be built through this method.
     */
    public static SafetyValveFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean){
        SafetyValveFragment fragment = new SafetyValveFragment();
        fragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * greenrobot EventBus delivers this on the main thread because of the method name. The event's
     * text is passed on as SHOW_LOCAL_CONTROL, and callBackUiThread shows localControlIv when the
     * text is "1" and hides it otherwise.
     */
    public void onEventMainThread(LocalControlEvent event){

        String msg = event.getMsg();
        Log.e("nettyUtil",msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Passes the raw event text on as APP_CONTROL_SUCCESS. callBackUiThread parses it as a
     * NettyEntity JSON and applies it only when it targets this device.
     */
    public void onEventMainThread(AppControlEvent event){

        String msg = event.getMsg();
        Log.e("nettyUtil",msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parses only when the field is still null, which is the case when the fragment was
        // recreated through the no-argument constructor. A fragment built by getInstance already
        // holds the bean and skips the parse.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration starts event delivery to the two onEventMainThread methods. onDestroy must
        // unregister it, or the bus keeps calling a destroyed fragment.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.frgment_safety_valve,null);
        initView(fragView);
        return fragView;
    }

    private void initView(View view) {
        // These copies, not the bean, are what the requests, the intents and the APP_CONTROL
        // filter read. Later changes go to the copies: addressId, for example, is replaced in
        // onActivityResult.
        ziId = devicesBean.getZiId();
        deviceId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        deviceModel = devicesBean.getDeviceModel();
        // The resolved name is shown in childPosition at the end of initView, and a room change
        // overwrites it with the returned position.
        addressName = AddressNameUtil.getAddressName(addressId);
        openWindow = view.findViewById(R.id.tv_first_control);
        stopWindow = view.findViewById(R.id.tv_second_control);
        closeWindow = view.findViewById(R.id.tv_third_control);
        childPicture = view.findViewById(R.id.iv_child_picture);
        tv_window_state = view.findViewById(R.id.tv_window_state);
        tv_switcher_time = view.findViewById(R.id.tv_switcher_time);
        tv_next_week = view.findViewById(R.id.tv_next_week);
        openWindow.setOnClickListener(this);
        stopWindow.setOnClickListener(this);
        closeWindow.setOnClickListener(this);
        childPicture.setOnClickListener(this);
        childPosition = view.findViewById(R.id.tv_child_position);
        aiNameAndState = view.findViewById(R.id.tv_ai_state);
        childVoiceCb = view.findViewById(R.id.tv_child_voice);
        localControlIv = view.findViewById(R.id.iv_local_control);
        childVoiceCb.setOnClickListener(this);
        mTitleView = view.findViewById(R.id.title_light4);
        // The title starts as the bean's device name. A successful rename writes the new name into
        // the bean, and MODIFY_NAME_SUCCESS reads it back into the title.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setHead(devicesBean.getDeviceName());
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // The bottom sheet reports a tag. Tags 1, 3, 4, 5 and 7 are handled below, and any
                // other tag does nothing.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int tag) {
                        switch (tag) {
                            case 1:
                                // Deletion runs only when the confirm dialog calls back with tag
                                // 1, and the dialog cannot be cancelled by touching outside or
                                // pressing back.
                                ConfirmDialog dialog1 = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int tag) {
                                        if (tag == 1) {
                                            subsetDelete();
                                        }
                                    }
                                });
                                dialog1.setContent(R.string.sure_delete_device);
                                dialog1.setCancleBtn(R.string.cancel);
                                dialog1.setSureBtn(R.string.sure);
                                dialog1.setCancelable(false);
                                dialog1.show();
                                break;
                            case 3:
                                // In a virtual family the rename is refused with a toast, and the
                                // return leaves the callback before any dialog is built.
                                if (AddressNameUtil.isVirtual(ziId)){
                                    ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog dialog3 = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int which, String newName) {
                                        if (which == 1) {
                                            // A name of only spaces, such as "   ", trims to ""
                                            // and sends nothing. A name with text is sent
                                            // untrimmed, so " ab " goes out as " ab ".
                                            if(TextUtils.isEmpty(newName.trim())){
                                                return;
                                            }
                                            subsetModify(newName);
                                        }
                                    }
                                });
                                // The rename field is limited to 12 ems and starts filled with the
                                // current title text.
                                dialog3.setMaxEms(12);
                                dialog3.setOldName(mTitleView.getHead());
                                dialog3.setContent("修改设备名称");
                                dialog3.setCancleBtn(R.string.cancel);
                                dialog3.setSureBtn(R.string.sure);
                                dialog3.setCancelable(false);
                                dialog3.show();
                                break;
                            case 4:
                                // Reverse goes through subsetControl, which shows a loading dialog
                                // and, on success, flips the on/off state shown on screen.
                                subsetControl("reverse");
                                break;
                            case 5://设备位置
                                Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "052");
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("addressId", addressId);
                                // Request code 1009 is the one onActivityResult checks before it
                                // reads back the new position and address id.
                                startActivityForResult(intent, 1009);
                                break;
                            case 7:
                                // The alias screen is started without a result, so nothing on this
                                // screen is refreshed when it returns, apart from the requests in
                                // onResume.
                                Intent intent1 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent1.putExtra("ziId", ziId);
                                intent1.putExtra("deviceType", devicesBean.getDeviceType());
                                intent1.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent1.putExtra("addressId", devicesBean.getAddressId());
                                intent1.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent1);
                                break;

                            default:
                                break;
                        }
                    }
                });
                dialog.setContent();
                dialog.setModifyName("修改设备位置");
                dialog.setTop("修改设备名称");
                dialog.setLearnTxt("设置设备反向");
                dialog.setSureBtnTxt("删除设备");
                dialog.setCancelable(false);
                // The window is pinned to the bottom and stretched to full width with
                // MATCH_PARENT, so the dialog appears as a bottom sheet.
                Window window = dialog.getWindow();

                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);

                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Both labels are filled once, when the view is built. Of the two, only the position label
        // changes later, in onActivityResult.
        childPosition.setText(addressName);
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the queries in onResume means a return from the timer, room or alias screens
        // reloads the state and the next timer.
        queryDeviceLastInfo(deviceId,"052");
        queryNextTimer();
    }

    /**
     * 查询子设备最新状态
     */
    private void queryDeviceLastInfo(final String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> userParams = new HashMap<>();
        userParams.put("deviceId", deviceId);
        userParams.put("deviceType", deviceType);
        userParams.put("deviceModel",devicesBean.getDeviceModel());
        userParams.put("ziId", ziId);
        // Sends an asynchronous GET. A reply with flag 1 posts the whole DeviceStateEntity, and
        // any other flag or a network failure posts a message text as QUERY_DEVICE_LASTINFO_FAIL,
        // which callBackUiThread has no case for.
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", userParams, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String msg) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + msg);
                // Views are not touched in this callback; the parsed result is only posted to
                // mHandler, and the handler updates the screen.
                DeviceStateEntity entityInfo = JSON.parseObject(msg, DeviceStateEntity.class);
                if (1 == entityInfo.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = entityInfo;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = entityInfo.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }

        });
    }

    /**
     * 查询下次定时
     */
    private void queryNextTimer() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> userParams = new HashMap<>();
        userParams.put("ziId", ziId);
        userParams.put("deviceType", devicesBean.getDeviceType());
        userParams.put("deviceModel", devicesBean.getDeviceModel());
        userParams.put("deviceId", deviceId);
        // On flag 1 the Z1TimeEntity is posted for formatting, and every other outcome posts a
        // text that callBackUiThread shows as a toast.
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", userParams, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String msg) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + msg);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(msg, Z1TimeEntity.class);
                if (1 == z1TimeEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
                    message.obj = z1TimeEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                    message.obj = z1TimeEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The first control sends "power" and the second sends "poweroff". The third opens the
        // timer screen, but only for families that are not virtual.
        switch (v.getId()) {

            case R.id.tv_first_control:
                subsetControl("power");
                break;
            case R.id.tv_second_control:
                subsetControl("poweroff");
                break;
            case R.id.tv_third_control:
                if (AddressNameUtil.isVirtual(ziId)){
                    ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                    return;
                }
                Intent intents = new Intent(getContext(), SwitcherTimeActivity.class);
                intents.putExtra("ziId", ziId);
                intents.putExtra("id", deviceId);
                intents.putExtra("deviceType", "052");
                startActivity(intents);
                break;
            default:
                break;
        }
    }

    /**
     * 回调handle消息方法
     */
    private void callBackUiThread(Message msg) {
        // This is the only place where asynchronous results reach the views. Each case casts
        // msg.obj to the type its sender put there, so a sender and its case must agree on that
        // type.
        switch (msg.what) {
            case Constans.QUERY_NEXT_TIMER_SUCCESS://下次定时
                Z1TimeEntity z1TimeEntity = (Z1TimeEntity) msg.obj;
                // A non-empty min gives a countdown. For example, 45 shows "45分钟后…", 120 gives 2
                // hours with 0 left and shows "2小时后…", and 135 gives 2 hours and 15 minutes and
                // shows "2小时15分钟后…". The ending is 开启 when cmdType is "1" and 关闭 otherwise.
                if (z1TimeEntity.getData() != null && !TextUtils.isEmpty(z1TimeEntity.getData().getMin())) {
                    String cmdType = z1TimeEntity.getData().getCmdType();
                    int min = Integer.parseInt(z1TimeEntity.getData().getMin());
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_switcher_time.setText(min + "分钟后开启");
                        } else {
                            tv_switcher_time.setText(min + "分钟后关闭");
                        }
                    } else {
                        int remainMinutes = min % 60;
                        int hours = min / 60;
                        if (remainMinutes == 0) {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(hours + "小时后开启");
                            } else {
                                tv_switcher_time.setText(hours + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(hours + "小时" + remainMinutes + "分钟后开启");
                            } else {
                                tv_switcher_time.setText(hours + "小时" + remainMinutes + "分钟后关闭");
                            }
                        }
                    }
                    // A countdown has no weekday, so any weekday left from an earlier reply is
                    // cleared.
                    tv_next_week.setText("");
                } else if (z1TimeEntity.getData() != null) {
                    switch (z1TimeEntity.getData().getWeek().toString()) {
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
                    // The string resource R.string.open or R.string.close is appended to the time,
                    // chosen by whether cmdType is "1", and two leading spaces are added for
                    // spacing.
                    if (z1TimeEntity.getData().getCmdType().toString().equals("1")) {
                        tv_switcher_time.setText("  " + z1TimeEntity.getData().getTime().toString() + getString(R.string.open));
                    } else {
                        tv_switcher_time.setText("  " + z1TimeEntity.getData().getTime().toString() + getString(R.string.close));
                    }
                } else {
                    // A reply with no data clears both labels, so an old timer is not left on
                    // screen.
                    tv_switcher_time.setText("");
                    tv_next_week.setText("");
                }
                break;
            case Constans.QUERY_NEXT_TIMER_FAIL://下次定时查询失败
            // These failure codes share one branch that shows msg.obj as a toast, so every sender
            // of these codes must put a String in obj.
            case 68:
            case 77:
            case Constans.MODIFY_NAME_FAIL://修改设备名称失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 63://设备删除成功
                ToastUtil.show(getContext(), R.string.Delete_successful);
                // The one-second delay lets the success toast appear before the screen closes.
                // getActivity is checked again because the fragment may have been detached during
                // the wait.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);
                break;
            case 78:
                LightListEntity mLightListEntity = (LightListEntity) msg.obj;

                break;
            case Constans.MODIFY_NAME_SUCCESS://修改设备名称成功
                // subsetModify stores the new name in the bean before it posts this message, so
                // reading the bean here returns the updated name.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS://查询子设备状态成功
                DeviceStateEntity stateInfo = (DeviceStateEntity) msg.obj;
                // openFlag "1" checks the picture and shows the opened text, and "0" clears the
                // check and shows the closed text. Any other value leaves both views unchanged.
                if (stateInfo.getData().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                    tv_window_state.setText("阀门控制器已开启");
                } else if(stateInfo.getData().getOpenFlag().equals("0")){
                    childPicture.setChecked(false);
                    tv_window_state.setText("阀门控制器已关闭");
                }
                break;
            case 80:
            case 170://控制或删除等失败
                // The dialog exists only after a reverse has been started, so it is checked for
                // null and for being visible before it is dismissed. The toast is shown either
                // way.
                LoadingDialog mLoadingDialog1 = mLoadingDialog;
                if (mLoadingDialog1 != null && mLoadingDialog1.isShowing()) {
                    mLoadingDialog1.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 64:
            case 233:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            case Constans.APP_CONTROL_SUCCESS://子设备串码控制
                // The event applies only if its addressId equals this screen's addressId and its
                // type is "052". deviceIds is a comma-separated list; for example "a1,b2" becomes
                // [a1, b2], and the event applies only if that list contains this deviceId.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(),NettyEntity.class);
                if(nettyEntity.getAddressId().equals(addressId) && nettyEntity.getDeviceType().equals("052")){
                    List<String> list = Arrays.asList(nettyEntity.getDeviceIds().split(","));
                    if(list.contains(deviceId)){
                        if(nettyEntity.getOpenFlag().equals("1")){
                            childPicture.setChecked(true);
                            tv_window_state.setText(" 阀门控制器已开启");
                        }else if(nettyEntity.getOpenFlag().equals("0")){
                            childPicture.setChecked(false);
                            tv_window_state.setText(" 阀门控制器已关闭");
                        }
                    }
                }
                break;

            case Constans.SHOW_LOCAL_CONTROL://本地控制总反馈
                // The local-control icon is visible only for the exact text "1"; any other text
                // hides it.
                if(((String) msg.obj).equals("1")){
                    localControlIv.setVisibility(View.VISIBLE);
                }else{
                    localControlIv.setVisibility(View.GONE);
                }
                break;

            case Constans.CLOSE_THIS_ACTIVITY:
                getActivity().finish();
                break;

            default:
                break;

        }
    }


    /**
     * Filled by initView; addressName is the text first shown in childPosition.
     */
    private String addressName;
    private CheckBox childPicture, childVoiceCb;
    private TextView closeWindow;
    private TextView openWindow;
    private TextView stopWindow;
    private TextView childPosition;
    private TextView aiNameAndState;
    /**
     * Sent as ziId in every request and passed to AddressNameUtil.isVirtual to refuse some
     * operations.
     */
    private String ziId;
    private String deviceId;
    /**
     * Used to filter the APP_CONTROL events, and replaced by the value returned from the room
     * screen.
     */
    private String addressId;
    /**
     * Holds "0" until initView copies the bean's model into it.
     */
    private String deviceModel = "0";

    /**
     * 修改设备名称
     */
    private void subsetModify(final String newName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> userParams = new HashMap<>();
        userParams.put("deviceId", devicesBean.getId());//非空
        userParams.put("deviceModel", devicesBean.getDeviceModel());
        userParams.put("deviceType", devicesBean.getDeviceType());
        userParams.put("ziId", ziId);
        // The "name" key is added only for a non-empty name, so an empty name sends no name at
        // all.
        if (!TextUtils.isEmpty(newName))
            userParams.put("name", newName);
        // Sends an asynchronous POST with the map as parameters and "{}" as the body.
        netWorkUtil.requestPostByAsyBody("subset/modify?", userParams, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + msg);
                BaseVersion5Entity entityInfo = JSON.parseObject(msg, BaseVersion5Entity.class);
                if (1 == entityInfo.getFlag()) {
                    // The bean is updated first and the message sent second; MODIFY_NAME_SUCCESS
                    // relies on this order when it reads the name from the bean.
                    devicesBean.setDeviceName(newName);
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    message.obj = entityInfo;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    message.obj = entityInfo.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * 删除设备
     */
    private void subsetDelete() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> userParams = new HashMap<>();
        userParams.put("deviceId", deviceId);//非空
        userParams.put("deviceModel", deviceModel);//设备model
        userParams.put("deviceType", "052");
        userParams.put("ziId", ziId);
        // Posts code 63 on flag 1, which shows a toast and closes the screen after one second. Any
        // other flag, or a network failure, posts code 170 with a text, which is shown as a toast.
        netWorkUtil.requestPostByAsyBody("subset/delete?", userParams, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + msg);
                SimpleEntty entityInfo = JSON.parseObject(msg, SimpleEntty.class);
                if (1 == entityInfo.getFlag()) {
                    Message message = mHandler.obtainMessage(63);
                    message.obj = entityInfo;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entityInfo.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 控制设备
     */

    private void subsetControl(final String key) {
        // Only reverse shows a loading dialog. For "power" and "poweroff", a flag-1 reply changes
        // nothing here; the on/off display moves only through APP_CONTROL_SUCCESS events or the
        // next status query.
        if (key.equals("reverse")) {
            initLoadDialog();
        }
        // Every control command, reverse included, first makes the phone vibrate.
        ShakeUtil.setShake(getContext());//震动

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> userParams = new HashMap<>();
        userParams.put("deviceId", deviceId);//非空
        userParams.put("deviceModel", deviceModel);//非空
        userParams.put("deviceType", "052");
        userParams.put("ziId", ziId);
        userParams.put("oper", key);
        netWorkUtil.requestPostByAsyBody("subset/control?", userParams, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + msg);
                SimpleEntty entityInfo = JSON.parseObject(msg, SimpleEntty.class);
                if (1 == entityInfo.getFlag()) {
                    // This success path uses runOnUiThread instead of mHandler. It returns early
                    // if the fragment is detached, because there is no Activity to run on.
                    if (key.equals("reverse")){
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                                ToastUtil.show(getContext(),"设置反向成功");
                                // The displayed state is flipped by comparing the label to the
                                // exact closed and opened texts. Any other text, such as an empty
                                // label before the status has loaded, is left unchanged.
                                if (tv_window_state.getText().equals("阀门控制器已关闭")) {
                                    childPicture.setChecked(true);
                                    tv_window_state.setText("阀门控制器已开启");
                                } else if (tv_window_state.getText().equals("阀门控制器已开启")) {
                                    childPicture.setChecked(false);
                                    tv_window_state.setText("阀门控制器已关闭");
                                }
                            }
                        });
                    }
                } else {
                    // Code 170 dismisses the loading dialog if one is showing, then shows the
                    // server's message as a toast.
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entityInfo.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Stays null until the first reverse command. Each later call to initLoadDialog replaces it
     * with a new dialog.
     */
    private LoadingDialog mLoadingDialog;

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Shown or hidden only by the SHOW_LOCAL_CONTROL case.
     */
    private ImageView localControlIv;

    /**
     * 修改位置信息后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reply is applied only for request code 1009 with data that carries a devicePosition
        // extra. The addressId is replaced as well, so later events are filtered against the new
        // address.
        if(requestCode == 1009 && data != null && data.getExtras().get("devicePosition") != null){
            childPosition.setText(data.getExtras().get("devicePosition").toString());
            addressId = data.getExtras().get("addressId").toString();
        }
    }

    /**
     * Static, and holding the fragment only through a WeakReference, so pending messages do not
     * keep the fragment strongly referenced.
     */
    private static class UIHandle extends Handler {
        WeakReference<SafetyValveFragment> weakReference;

        public UIHandle(SafetyValveFragment mFragment) {
            weakReference = new WeakReference<>(mFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is passed on unchanged, and callBackUiThread chooses the branch by
            // msg.what.
            weakReference.get().callBackUiThread(msg);
        }
    }

}
