/*
 * Screen for one device record. It sends open, stop and close commands, shows the last known open
 * or closed state, toggles voice control, and offers rename, delete, move and alias actions
 * through a bottom dialog. The identifiers are copied from devicesBean in initView and sent with
 * every request, so devicesBean must be restored in onCreate before the view is built. Network
 * callbacks and EventBus pushes never touch views directly: each becomes a Message on mHandler,
 * whose UIHandle calls callBackUiThread to update the views. onResume re-queries the device's last
 * status each time the screen returns.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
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
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WindowOpenerFragment extends BaseFragment implements View.OnClickListener{

    private View fragView;
    private TitleView mTitleView;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Copied from devicesBean in initView. deviceModel starts as "0" but initView overwrites it.
     * addressId is replaced by onActivityResult after a room change. voiceFlag is "1" when voice
     * control is on, and it changes only when the server confirms a change.
     */
    private String ziId,deviceId,addressId,deviceModel = "0",addressName,voiceFlag;
    private TextView openWindow,stopWindow,closeWindow,aiNameAndState;

    private ImageView localControlIv;
    private LoadingDialog mLoadingDialog;

    private CheckBox childPicture,childVoiceCb;
    private TextView childPosition,tv_window_state;
    /**
     * Created in onCreate. Every network callback and event handler posts to it, and it delivers
     * to callBackUiThread.
     */
    private UIHandle mHandler;

    /**
     * devicesBean is set directly on the instance and also kept in the arguments as JSON, so it can
     * be restored when the fragment is recreated. initView dereferences it, so it must be non-null
     * before the view is created.
     */
    public static WindowOpenerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean){
        WindowOpenerFragment mFragment = new WindowOpenerFragment();
        mFragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * EventBus delivers this on the main thread. The raw string is passed on as
     * SHOW_LOCAL_CONTROL, where "1" shows localControlIv and any other value hides it.
     */
    public void onEventMainThread(LocalControlEvent event){
        String recvCmd = event.getMsg();
        Log.e("nettyUtil", recvCmd);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = recvCmd;
        mHandler.sendMessage(message);
    }
    /**
     * 设备控制状态推送
     */
    public void onEventMainThread(AppControlEvent event) {
        // The payload is JSON parsed into NettyEntity later in callBackUiThread. It is applied
        // only when its address, device type and device id list match this device.
        String recvCmd = event.getMsg();
        Log.e("nettyUtil", recvCmd);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = recvCmd;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment through the no-argument constructor, the field is
        // null and the JSON saved by getInstance is parsed back. On the getInstance path the field
        // is already set and nothing is parsed.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Paired with the unregister in onDestroy, so events arrive for the whole fragment
        // lifetime.
        EventBus.getDefault().register(this);
        // Built here, on the main thread, so its messages are handled on the main looper.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs after onCreate, so devicesBean is available for initView to dereference.
        fragView = View.inflate(getActivity(), R.layout.frgment_window_opener,null);
        initView(fragView);
        return fragView;
    }

    private void initView(View view){

        // These copies, not devicesBean, are what the control, voice and delete requests send.
        // Only rename and the alias screen read devicesBean again.
        ziId = devicesBean.getZiId();
        deviceId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        deviceModel = devicesBean.getDeviceModel();
        addressName = AddressNameUtil.getAddressName(addressId);
        voiceFlag = devicesBean.getVoiceFlag();

        openWindow = (TextView)view.findViewById(R.id.tv_first_control);
        stopWindow = (TextView)view.findViewById(R.id.tv_second_control);
        closeWindow = (TextView)view.findViewById(R.id.tv_third_control);
        childPicture = (CheckBox)view.findViewById(R.id.iv_child_picture);
        tv_window_state = (TextView) view.findViewById(R.id.tv_window_state);
        openWindow.setOnClickListener(this);
        stopWindow.setOnClickListener(this);
        closeWindow.setOnClickListener(this);
        childPicture.setOnClickListener(this);

        childPosition = (TextView)view.findViewById(R.id.tv_child_position);
        aiNameAndState = (TextView) view.findViewById(R.id.tv_ai_state);
        childVoiceCb = (CheckBox)view.findViewById(R.id.tv_child_voice);
        localControlIv = (ImageView)view.findViewById(R.id.iv_local_control);
        childVoiceCb.setOnClickListener(this);

        mTitleView = (TitleView) view.findViewById(R.id.title_light4);
        // The function icon on the title bar opens the device action dialog built in onFunction
        // below.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setHead(devicesBean.getDeviceName());
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                DeviceBottomDialog mDeviceDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int way) {
                        // Maps the bottom dialog's action codes: 1 asks to confirm deletion, 4
                        // opens room change for result, 5 renames, 7 opens the alias screen and 3
                        // opens the voice description screen. Any other code does nothing.
                        switch (way) {

                            case 1:
                                ConfirmDialog mDialog =  new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int way) {
                                        // Only way 1 starts the delete request; any other value
                                        // closes the dialog without a request.
                                        if(way == 1){
                                            subsetDelete();
                                        }
                                    }
                                });
                                mDialog.setContent(R.string.sure_delete_device);
                                mDialog.setCancleBtn(R.string.cancel);
                                mDialog.setSureBtn(R.string.sure);
                                mDialog.setCancelable(false);
                                mDialog.show();
                                break;
                            case 4:
                                Intent intent = new Intent(getActivity(),ModifyRoomActivity.class);
                                intent.putExtra("ziId",ziId);
                                intent.putExtra("deviceType","021");
                                intent.putExtra("deviceModel",deviceModel);
                                intent.putExtra("deviceId",deviceId);
                                intent.putExtra("addressId",addressId);
                                // Request code 1009 is matched in onActivityResult, which reads
                                // the new position and addressId back.
                                startActivityForResult(intent,1009);
                                break;
                            case 5:
                                // Returning here leaves the callback before the rename dialog is
                                // built, so virtual homes only get a toast.
                                if(AddressNameUtil.isVirtual(ziId)){
                                    ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog mNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int way, String name) {
                                        if (way == 1) {
                                            // A name made only of spaces sends no request, e.g. "
                                            // " trims to empty and the method returns.
                                            if (TextUtils.isEmpty(name.trim())) {
                                                return;
                                            }
                                            subsetModify(name);

                                        }
                                    }
                                });
                                mNameDialog.setMaxEms(12);
                                // Prefills the dialog with the title's current text, which
                                // MODIFY_NAME_SUCCESS keeps equal to devicesBean's name.
                                mNameDialog.setOldName(mTitleView.getHead());
                                mNameDialog.setContent("修改设备名称");
                                mNameDialog.setCancleBtn(R.string.cancel);
                                mNameDialog.setSureBtn(R.string.sure);
                                mNameDialog.setCancelable(false);
                                mNameDialog.show();


                                break;
                            case 7:
                                Intent otherNameIntent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                otherNameIntent.putExtra("ziId",ziId);
                                otherNameIntent.putExtra("deviceType",devicesBean.getDeviceType());
                                otherNameIntent.putExtra("deviceModel",devicesBean.getDeviceModel());
                                otherNameIntent.putExtra("addressId",devicesBean.getAddressId());
                                otherNameIntent.putExtra("deviceId",devicesBean.getId());
                                startActivity(otherNameIntent);
                                break;
                            case 3:
                                Intent voiceIntent = new Intent(getContext(), VoiceDeclareActivity.class);
                                voiceIntent.putExtra("tag","021");
                                startActivity(voiceIntent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                mDeviceDialog.setContent();
                mDeviceDialog.setLearnTxt("修改设备位置");
                mDeviceDialog.setSureBtnTxt("删除开窗器");
                mDeviceDialog.setCancelable(false);
                // Anchors the dialog to the bottom of the screen and stretches it to full width,
                // giving a bottom sheet layout.
                Window win = mDeviceDialog.getWindow();
                win.setGravity(Gravity.BOTTOM);
                ViewGroup.LayoutParams params = win.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                win.setAttributes((WindowManager.LayoutParams) params);
                mDeviceDialog.show();
            }
        });

        childPosition.setText(addressName);

        // Position and assistant line are set once here. A later room change updates childPosition
        // only through onActivityResult.
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));

        // Only the exact string "1" checks the box; any other value leaves it unchecked.
        if(voiceFlag.equals("1")){
            childVoiceCb.setChecked(true);
        }else{
            childVoiceCb.setChecked(false);
        }



    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs on every return to the foreground, e.g. after the room change or alias screens
        // close, so the open or closed state is refreshed.
        queryDeviceLastInfo(deviceId,"021");

    }

    /**
     * Sends a GET to subset/getLastStatus. With a flag of 1 it posts QUERY_DEVICE_LASTINFO_SUCCESS
     * carrying the parsed DeviceStateEntity; otherwise, or on network failure, it posts
     * QUERY_DEVICE_LASTINFO_FAIL with the message text.
     */
    private void queryDeviceLastInfo(String deviceId,String deviceType) {

        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("deviceId",deviceId);
        mParams.put("deviceType",deviceType);
        mParams.put("deviceModel",devicesBean.getDeviceModel());
        mParams.put("ziId",ziId);

        // The result goes through mHandler, so the checkbox and state text are changed only inside
        // callBackUiThread.
        instans.requestGetByAsy("subset/getLastStatus?", mParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + msg);
                final DeviceStateEntity entty4 = JSON.parseObject(msg,DeviceStateEntity.class);
                if (1 == entty4.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = entty4;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj= entty4.getMsg();
                    mHandler.sendMessage(message);
                }

            }
            @Override
            public void onFail(String msg) {

                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj= msg;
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
        // The three control buttons differ only in the oper string passed to subsetControl. The
        // voice checkbox opens a confirmation dialog.
        switch (v.getId()){
            case R.id.tv_first_control:
                subsetControl("open");
                break;
            case R.id.tv_second_control:
                subsetControl("stop");
                break;
            case R.id.tv_third_control:
                subsetControl("close");
                break;
            case R.id.tv_child_voice:
                ShakeUtil.setShake(getContext());
                // A CheckBox toggles itself when clicked. This resets it to voiceFlag, so the box
                // changes only after the server accepts the new setting.
                if(voiceFlag.equals("1")){
                    childVoiceCb.setChecked(true);
                }else{
                    childVoiceCb.setChecked(false);
                }
                final ConfirmDialog mDialog2 =  new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int way) {
                        if(way == 1){
                            // Requests the opposite of the current flag: "1" sends "0", and any
                            // other value sends "1".
                            if(voiceFlag.equals("1")){
                                subseSetVoice("0");
                            }else{
                                subseSetVoice("1");
                            }

                        }
                    }
                });
                // The prompt is chosen from the same flag, asking to enable when voiceFlag is not
                // "1" and to disable when it is.
                if(!voiceFlag.equals("1")){
                    mDialog2.setContent("开启语音控制？");
                }else{
                    mDialog2.setContent("关闭语音控制？");
                }
                mDialog2.setCancleBtn(R.string.cancel);
                mDialog2.setSureBtn(R.string.sure);
                mDialog2.setCancelable(false);
                mDialog2.show();


                break;
        }
    }

    /**
     * Runs on the handler's thread and dispatches on msg.what. Codes with no branch fall through
     * to default and do nothing.
     */
    private void callBackUiThread(Message msg) {

        switch (msg.what) {
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                // openFlag "1" checks the picture and shows the opened text, and "0" clears it and
                // shows the closed text. Any other value leaves both views unchanged.
                if(deviceStateEntity.getData().getOpenFlag().equals("1")){
                    childPicture.setChecked(true);
                    tv_window_state.setText("窗户已打开");
                }else if(deviceStateEntity.getData().getOpenFlag().equals("0")){
                    childPicture.setChecked(false);
                    tv_window_state.setText("窗户已关闭");
                }
                break;
            case Constans.APP_CONTROL_SUCCESS:
                NettyEntity entty12 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // The id list is split on commas and matched exactly. For example, deviceIds
                // "a,b,c" with deviceId "b" updates the views, while deviceId "ab" does not.
                if(entty12.getAddressId().equals(addressId) && entty12.getDeviceType().equals("021")){
                    final List<String> ids = Arrays.asList(entty12.getDeviceIds().split(","));
                    if(ids.contains(deviceId)){
                        if(entty12.getOpenFlag().equals("1")){
                            childPicture.setChecked(true);
                            tv_window_state.setText("窗户已打开");
                        }else if(entty12.getOpenFlag().equals("0")){
                            childPicture.setChecked(false);
                            tv_window_state.setText("窗户已关闭");
                        }
                    }
                }



                break;
            case 78:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                break;
            case 77:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                // The string forwarded by the LocalControlEvent handler; exactly "1" shows the
                // icon.
                if(((String)msg.obj).equals("1")){
                    localControlIv.setVisibility(View.VISIBLE);
                }else{
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            // Posted by subsetDelete when the server returns flag 1. The toast shows first, and
            // the activity closes 1000 ms later.
            case 63:

                ToastUtil.show(getContext(), R.string.Delete_successful);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may already be gone when the delayed task runs, so finish
                        // is called only when it is still attached.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);

                break;
            // 170 is posted by subsetDelete and subsetControl when the server rejects the request
            // or the call fails. obj holds the message text.
            case 80:
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 64:
            case 233:
                // Closes the loading dialog created by initLoadDialog, if it is still showing,
                // before the message is shown.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 68:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                getActivity().finish();
                break;
            case Constans.MODIFY_NAME_SUCCESS:

                // subsetModify stores the new name in devicesBean before posting this message, so
                // reading the bean here shows the accepted name.
                mTitleView.setHead(devicesBean.getDeviceName());

                break;
            case Constans.MODIFY_NAME_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                // obj is the flag subseSetVoice sent, "0" or "1". Zero turns voice off; any other
                // number turns it on, and voiceFlag follows the same choice.
                if(Integer.parseInt((String)msg.obj ) == 0){
                    voiceFlag = "0";
                    ToastUtil.show(getContext(),"关闭语音成功");
                    childVoiceCb.setChecked(false);
                }else{
                    voiceFlag = "1";
                    ToastUtil.show(getContext(),"开启语音成功");
                    childVoiceCb.setChecked(true);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 修改设备名称
     */
    private void subsetModify(final String name) {

        // Sends a POST to subset/modify with the device keys from devicesBean and an empty JSON
        // body. The name key is sent only when the name is not empty.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId",devicesBean.getId());
        params.put("deviceModel",devicesBean.getDeviceModel());
        params.put("deviceType",devicesBean.getDeviceType());
        params.put("ziId",ziId);
        if (!TextUtils.isEmpty(name))
            params.put("name", name);
        instans.requestPostByAsyBody("subset/modify?",params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + msg);
                final BaseVersion5Entity entty1 = JSON.parseObject(msg, BaseVersion5Entity.class);
                if (1 == entty1.getFlag()) {
                    // The bean is updated before the message is sent, because the
                    // MODIFY_NAME_SUCCESS branch reads the name from the bean rather than from the
                    // message.
                    devicesBean.setDeviceName(name);
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    message.obj = entty1;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    message.obj = entty1.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msgStr) {

                Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                message.obj = msgStr;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Sends a POST to subset/setVoice with the requested flag. The local voiceFlag and checkbox
     * change only when the ALLOW_VOICE_CONTROLL_SUCCESS branch runs.
     */
    private void subseSetVoice(final String flag1) {

        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "021");
        params.put("ziId", ziId);
        params.put("voiceFlag", flag1);

        instans.requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + msg);
                final SimpleEntty entty = JSON.parseObject(msg, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_SUCCESS);
                    // Carries the requested flag, not the response, so the handler knows which
                    // state the server accepted.
                    message.obj = flag1;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msgStr) {
                Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                message.obj = msgStr;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Sends a POST to subset/delete. A flag of 1 posts code 63, which toasts and closes the
     * screen. Rejection or failure posts code 170 with the message text.
     */
    private void subsetDelete() {

        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "021");
        params.put("ziId", ziId);

        instans.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + msg);
                final SimpleEntty entty = JSON.parseObject(msg, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(63);
                    message.obj = entty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msgStr) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msgStr;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * 设备控制操作
     */
    private void subsetControl(String open) {

        // Sends a POST to subset/control with oper "open", "stop" or "close". An accepted command
        // posts no message; the displayed state changes only through an AppControlEvent push or
        // the next getLastStatus query. Rejections and failures post 170.
        ShakeUtil.setShake(getContext());
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "021");
        params.put("ziId", ziId);
        params.put("oper", open);

        instans.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + msg);
                final SimpleEntty entty = JSON.parseObject(msg, SimpleEntty.class);
                if (1 != entty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msgStr) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msgStr;
                mHandler.sendMessage(message);
            }
        });

    }


    private void initLoadDialog(){

        // Creates and shows the loading dialog that the 64 and 233 branches dismiss.
        mLoadingDialog = new LoadingDialog(getContext());
         mLoadingDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1009 is the room change started from the bottom dialog. resultCode is not read,
        // so any returned Intent with a devicePosition extra is applied.
        if(requestCode == 1009) {
            if(data != null){
                if(data.getExtras().get("devicePosition") != null){
                    String stringExtra = data.getExtras().get("devicePosition").toString();
                    childPosition.setText(stringExtra);
                    // The new addressId is what later AppControlEvent pushes are matched against
                    // in callBackUiThread.
                    addressId = data.getExtras().get("addressId").toString();

                }



            }
        }

    }

    /**
     * Static, with only a weak reference to the fragment, so queued messages do not keep the
     * fragment strongly reachable.
     */
    private static class UIHandle extends Handler {

        WeakReference<WindowOpenerFragment> weakReference;
        public UIHandle(WindowOpenerFragment fragment) {
            weakReference = new WeakReference<WindowOpenerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Passes every message to the fragment's dispatcher, including the delayed and
            // network-originated ones.
            weakReference.get().callBackUiThread(msg);
        }
    }
}
