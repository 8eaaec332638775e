/*
 * Shows and controls one device of type "026". The screen gives its picture, room, voice-control
 * switch and open/stop/close buttons, and a title menu for delete, rename, type, room and alias
 * screens. getInstance must be used to create it: onCreate restores the device bean if needed,
 * registers with EventBus and creates UIHandle, and onCreateView then builds the views from that
 * bean. Network callbacks and EventBus events do not touch views directly. Each one posts a
 * Message to UIHandle, which passes it to callBackUiThread only while the fragment is still added.
 * onResume fetches the last status, and onDestroy unregisters and drops all pending messages.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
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
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.version5.MulitiControlModifyActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

//电动窗帘模块
public class MultiControllerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onCreate. Every network callback and both EventBus handlers go through it, so
     * that all view updates run in callBackUiThread.
     */
    private MultiControllerFragment.UIHandle mHandler;
    private View fragView;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Sent as "ziId" with every request and every launched screen. It is also the key for the
     * virtual-home check and for the AI name and state label.
     */
    private String ziId;
    /**
     * "1" means voice control is on, and the checkbox mirrors it. It changes only when the server
     * confirms a change (ALLOW_VOICE_CONTROLL_SUCCESS), not when the box is tapped.
     */
    private String voiceFlag;
    private CheckBox childPicture, childVoiceCb;
    private TextView childPosition, aiNameAndState, tv_window_state;
    /**
     * onActivityResult can replace addressId after a room change. The APP_CONTROL_SUCCESS filter
     * compares against this field, so the filter follows the new room.
     */
    private String addressId, addressName;
    private String deviceId;
    /**
     * Never reassigned here, so the voice, delete, control and room-change calls send "0". The
     * status query, rename and type-change calls send devicesBean.getDeviceModel() instead.
     */
    private String deviceModel = "0";
    /**
     * Stays null unless initLoadDialog has run. The failure branch in callBackUiThread checks for
     * null before dismissing it.
     */
    private LoadingDialog mLoadingDialog;
    private TitleView mTitleView;
    /**
     * Visible only while the latest LocalControlEvent carried "1".
     */
    private ImageView  localControlIv;
    /**
     * In onClick these buttons send the opers "open", "stop" and "close".
     */
    private TextView openWindow,closeWindow,stopWindow;

    /**
     * EventBus calls this on the main thread. The payload still goes through mHandler, so
     * UIHandle's isAdded check runs before any view is touched.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String data = event.getMsg();
        Log.e("nettyUtil", data);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    /**
     * The string is JSON that callBackUiThread parses as a NettyEntity. This method only forwards
     * it.
     */
    public void onEventMainThread(AppControlEvent event) {
        String data = event.getMsg();
        Log.e("nettyUtil", data);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    /**
     * devicesBean is stored in a field and, as JSON, in the argument Bundle. initView reads it
     * without a null check, so the fragment must be created through this method.
     */
    public static MultiControllerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean deviceBean) {

        MultiControllerFragment fragment = new MultiControllerFragment();
        fragment.devicesBean = deviceBean;
        Bundle args = new Bundle();
        // The JSON copy in the arguments survives recreation of the fragment. After recreation the
        // system uses the no-argument constructor, so the field starts as null.
        args.putString("devicesBean", JSON.toJSONString(deviceBean));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean is parsed back only when the field is empty. A fragment that was just built by
        // getInstance keeps the same object it was given.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }

        // Pairs with unregister in onDestroy. From here on, the two onEventMainThread methods
        // receive events.
        EventBus.getDefault().register(this);
        // UIHandle keeps only a weak reference, so messages that are still queued do not hold the
        // fragment in memory.
        mHandler = new UIHandle(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.frgment_multi_controller, null);
        // initView reads devicesBean directly, so onCreate must already have set or restored it.
        initView(fragView);
        return fragView;
    }

    /**
     * Copies ids and flags from devicesBean into fields, binds the views and click listeners, and
     * installs the title menu. It then fills in the room label, the AI state label, the type
     * picture and the voice checkbox.
     */
    private void initView(View view) {
        ziId = devicesBean.getZiId();
        deviceId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        // The room name shown comes from AddressNameUtil, looked up by address id. It is not a
        // field of the bean.
        addressName = AddressNameUtil.getAddressName(addressId);

        voiceFlag = devicesBean.getVoiceFlag();

        // The names do not follow the layout ids: first is open, second is stop and third is
        // close, as in onClick.
        openWindow = (TextView) view.findViewById(R.id.tv_first_control);
        stopWindow = (TextView) view.findViewById(R.id.tv_second_control);
        closeWindow = (TextView) view.findViewById(R.id.tv_third_control);
        // setMulticontrolTypePic sets its background from the subtype. Its checked state shows
        // open (checked) or closed. onClick has no case for its id, so a tap only toggles the box
        // itself.
        childPicture = (CheckBox) view.findViewById(R.id.iv_child_picture);
        tv_window_state=(TextView) view.findViewById(R.id.tv_window_state);

        openWindow.setOnClickListener(this);
        stopWindow.setOnClickListener(this);
        closeWindow.setOnClickListener(this);
        childPicture.setOnClickListener(this);

        childPosition = (TextView) view.findViewById(R.id.tv_child_position);
        aiNameAndState = (TextView) view.findViewById(R.id.tv_ai_state);
        childVoiceCb = (CheckBox) view.findViewById(R.id.tv_child_voice);
        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);

        // A tap on the voice box opens a confirm dialog. onClick then puts the box back to the
        // stored flag until the server answers.
        childVoiceCb.setOnClickListener(this);

        //设置标题
        mTitleView = (TitleView) view.findViewById(R.id.title_light4);
        // The function icon is what triggers onFunction below, which opens the bottom device menu.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setHead(devicesBean.getDeviceName());
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // The menu reports a code. 1 is delete (after a confirm), 2 is change type, 3 is
                // voice help, 4 is change room, 5 is rename and 7 is aliases. Any other value does
                // nothing.
                DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int value) {

                        switch (value) {
                            case 1:


                                // subsetDelete runs only when the confirm dialog returns 1. The
                                // dialog cannot be cancelled, so the user has to pick one of its
                                // buttons.
                                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                    @Override
                                    public void callback(int value) {
                                        if (value == 1) {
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
                            case 2:
                                Intent intent;
                                // AppIdUtil.isWork picks which editor opens. Both get the same
                                // extras and request code 1009, so onActivityResult handles either
                                // result.
                                if (AppIdUtil.isWork()) {
                                    intent = new Intent(getContext(), ModifyTypeActivity.class);
                                } else {
                                    intent = new Intent(getContext(), MulitiControlModifyActivity.class);
                                }
                                intent.putExtra("subtype", devicesBean.getSubType());
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("deviceAddress", addressId);
                                intent.putExtra("deviceModel", devicesBean.getDeviceModel());

                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceName", devicesBean.getDeviceName());
                                // "026" is the same type code that every request in this fragment
                                // sends.
                                intent.putExtra("deviceType", "026");
                                intent.putExtra("addressId", addressId);
                                // Request code 1009 is shared with the room change in case 4.
                                // onActivityResult tells them apart by which extras come back, not
                                // by the code.
                                startActivityForResult(intent, 1009);
                                break;
                            case 4:
                                Intent intent2;
                                intent2 = new Intent(getActivity(), ModifyRoomActivity.class);

                                intent2.putExtra("ziId", ziId);
                                intent2.putExtra("deviceType", "026");
                                // Passes the deviceModel field ("0"), where case 2 passes the
                                // bean's own model.
                                intent2.putExtra("deviceModel", deviceModel);
                                intent2.putExtra("deviceId", deviceId);
                                intent2.putExtra("addressId", addressId);
                                startActivityForResult(intent2, 1009);
                                break;
                            case 5:

                                // Virtual homes get a toast, and return leaves the callback before
                                // the rename dialog is built.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int value, String name) {
                                        if (value == 1) {
                                            // A blank or whitespace-only name is ignored. Any
                                            // other name is sent untrimmed, so " Blind " goes to
                                            // the server with its spaces.
                                            if (TextUtils.isEmpty(name.trim())) {
                                                return;
                                            }
                                            subsetModify(name);
                                        }
                                    }
                                });
                                // Input is limited to 12 ems and starts with the current title,
                                // which may already reflect an earlier rename.
                                confirmNameDialog.setMaxEms(12);
                                confirmNameDialog.setOldName(mTitleView.getHead());
                                confirmNameDialog.setContent("修改设备名称");
                                confirmNameDialog.setCancleBtn(R.string.cancel);
                                confirmNameDialog.setSureBtn(R.string.sure);
                                confirmNameDialog.setCancelable(false);
                                confirmNameDialog.show();
                                break;
                            case 3:
                                Intent voice = new Intent(getContext(), VoiceDeclareActivity.class);
                                voice.putExtra("tag", "026");
                                startActivity(voice);
                                break;
                            case 7:
                                Intent intent15 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent15.putExtra("ziId", ziId);
                                intent15.putExtra("deviceType", devicesBean.getDeviceType());
                                intent15.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent15.putExtra("addressId", devicesBean.getAddressId());
                                intent15.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent15);
                                break;
                        }
                    }
                });
                // These three labels set the dialog's button texts. The codes the dialog reports
                // are decided inside DeviceBottomDialog.
                deviceBottomDialog.setContent("修改设备类型");
                deviceBottomDialog.setLearnTxt("修改设备位置");
                deviceBottomDialog.setSureBtnTxt("删除设备");
                deviceBottomDialog.setCancelable(false);
                Window dialogWindow = deviceBottomDialog.getWindow();

                // Anchors the dialog to the bottom of the screen at full width, like a bottom
                // sheet.
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                p.width = LinearLayout.LayoutParams.FILL_PARENT;
                dialogWindow.setAttributes(p);
                deviceBottomDialog.show();

            }

        });

        childPosition.setText(addressName);
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        setMulticontrolTypePic();

        // Only the exact string "1" checks the box. Any other value, such as "0", leaves it
        // unchecked.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }

    }


    /**
     * Sets the title from the bean name, then picks the picture and whether the state text shows,
     * based on subType. Two tables are used depending on AppIdUtil.isZhiKong. It runs at setup and
     * again whenever onActivityResult changes the subtype or name.
     */
    private void setMulticontrolTypePic() {
        mTitleView.setHead(devicesBean.getDeviceName());
        if (AppIdUtil.isZhiKong()){
            // On this branch, subtypes "0" and "1" use pic_curtain and pic_gauze. Every other
            // subtype here also shows the state text.
            switch (devicesBean.getSubType()) {
                case "0":
                    childPicture.setBackgroundResource(R.drawable.pic_curtain);
                    if (AppIdUtil.isZhiKong()){
                        tv_window_state.setVisibility(View.VISIBLE);
                    }else {
                        tv_window_state.setVisibility(View.GONE);
                    }

                    break;
                case "1":
                    childPicture.setBackgroundResource(R.drawable.pic_gauze);
                    if (AppIdUtil.isZhiKong()){
                        tv_window_state.setVisibility(View.VISIBLE);
                    }else {
                        tv_window_state.setVisibility(View.GONE);
                    }
                    break;
                case "2":
                    childPicture.setBackgroundResource(R.drawable.pic_window_open_close);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    childPicture.setBackgroundResource(R.drawable.pic_garage);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    childPicture.setBackgroundResource(R.drawable.pic_sunshade);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    childPicture.setBackgroundResource(R.drawable.pic_autogate);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    childPicture.setBackgroundResource(R.drawable.pic_elevator);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "7":
                    childPicture.setBackgroundResource(R.drawable.pic_curtain_elevator);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "8":
                    childPicture.setBackgroundResource(R.drawable.pic_spray);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "9":
                    // Subtypes "3" and "9" share the garage picture. Any subtype not listed, such
                    // as "10", falls to the multifunctional picture with the state text visible.
                    childPicture.setBackgroundResource(R.drawable.pic_garage);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                default:
                    childPicture.setBackgroundResource(R.drawable.pic_multifunctional);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
            }
        }else {
            // Unlike the branch above, subtypes "0" and "1" use the open/close pictures here and
            // hide the state text. Subtypes "2" to "9" match the other table.
            switch (devicesBean.getSubType()) {
                case "0":
                    childPicture.setBackgroundResource(R.drawable.pic_curtain_open_close);
                    tv_window_state.setVisibility(View.GONE);
                    break;
                case "1":
                    childPicture.setBackgroundResource(R.drawable.pic_shalian_open_close);
                    tv_window_state.setVisibility(View.GONE);
                    break;
                case "2":
                    childPicture.setBackgroundResource(R.drawable.pic_window_open_close);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                //车库门
                case "3":
                    childPicture.setBackgroundResource(R.drawable.pic_garage);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "8":
                    childPicture.setBackgroundResource(R.drawable.pic_spray);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    childPicture.setBackgroundResource(R.drawable.pic_sunshade);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    childPicture.setBackgroundResource(R.drawable.pic_autogate);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    childPicture.setBackgroundResource(R.drawable.pic_elevator);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "7":
                    childPicture.setBackgroundResource(R.drawable.pic_curtain_elevator);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "9":
                    childPicture.setBackgroundResource(R.drawable.pic_garage);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                default:
                    childPicture.setBackgroundResource(R.drawable.pic_multifunctional);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the open or closed state refreshes after returning from an
        // editor screen or from the background.
        queryDeviceLastInfo(deviceId, "026");
    }

    /**
     * 获取设备最后状态
     *
     * @param deviceId
     * @param deviceType
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        // Sends a GET to subset/getLastStatus. A reply with flag 1 posts the whole
        // DeviceStateEntity as QUERY_DEVICE_LASTINFO_SUCCESS. Any other flag, or a network
        // failure, posts a message string as QUERY_DEVICE_LASTINFO_FAIL.
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        // This call takes the model from the bean, not from the deviceModel field.
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);

                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    msg.obj = deviceStateEntity;
                    // arg1 carries a string resource id. callBackUiThread does not read it.
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);

                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    msg.obj = deviceStateEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first so that no new events arrive. Then removeCallbacksAndMessages(null)
        // clears every queued message and runnable, including the delayed finish posted after a
        // deletion.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_child_voice:
                ShakeUtil.setShake(getContext());

                // A CheckBox toggles itself on click. Resetting it to the stored flag keeps it
                // accurate until the server confirms the change in ALLOW_VOICE_CONTROLL_SUCCESS.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int value) {
                        if (value == 1) {
                            // Requests the opposite of the current flag: "1" sends "0", and
                            // anything else sends "1".
                            if (voiceFlag.equals("1")) {
                                subseSetVoice("0");
                            } else {
                                subseSetVoice("1");
                            }

                        }
                    }
                });

                // The wording follows the same rule: when the flag is not "1", the dialog asks to
                // turn voice on.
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
            case R.id.tv_first_control:
                // Each button sends its oper to subsetControl. The display is not changed here.
                subsetControl("open");
                break;
            case R.id.tv_second_control:
                subsetControl("stop");
                break;
            case R.id.tv_third_control:
                subsetControl("close");
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread and only through UIHandle, which has already checked that the
     * fragment is attached. Most branches cast msg.obj to String, so senders must put a String
     * there for those codes.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Codes 68, 80 and 170 all just toast the String in obj. subsetDelete and
            // subsetControl send 170 for server or network failures.
            case 68:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 80:     //失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            // subsetDelete sends 63 after a successful delete. The activity finishes one second
            // later, and only if the fragment still has one.
            case 63:

                ToastUtil.show(getContext(), R.string.Delete_successful);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);

                break;

            //设置语音返回
            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                // obj is the flag that subseSetVoice sent, "0" or "1". Zero turns voice off, and
                // any other number turns it on. The field and the box change together only here.
                if (Integer.parseInt((String) msg.obj) == 0) {
                    voiceFlag = "0";
                    ToastUtil.show(getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
                    voiceFlag = "1";
                    ToastUtil.show(getContext(), "开启语音成功");
                    childVoiceCb.setChecked(true);
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity devicePollingDeviceStatus = (DeviceStateEntity) msg.obj;
                // openFlag "1" checks the picture and shows "opened", and "0" unchecks it and
                // shows "closed". "2" shows "stopped" only when the subtype is not "0", "1" or
                // "2". For example, subtype "3" with flag "2" gives name + "已停止". Other values
                // change nothing.
                if (devicePollingDeviceStatus.getData().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                    tv_window_state.setText(devicesBean.getDeviceName()+"已打开");
                } else if (devicePollingDeviceStatus.getData().getOpenFlag().equals("0")) {
                    childPicture.setChecked(false);
                    tv_window_state.setText(devicesBean.getDeviceName()+"已关闭");
                } else if(devicePollingDeviceStatus.getData().getOpenFlag().equals("2")){
                    //支控特殊判断
                    if(!devicesBean.getSubType().equals("0")&&!devicesBean.getSubType().equals("1")&&!devicesBean.getSubType().equals("2")){
                        tv_window_state.setText(devicesBean.getDeviceName()+"已停止");
                    }

                }
                break;
            case Constans.APP_CONTROL_SUCCESS:

                // A control broadcast applies here only if the address and type "026" match and
                // deviceId is one entry of the comma list. With deviceIds "12,34", id "34" matches
                // but "3" does not, because whole entries are compared.
                NettyEntity bean = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (bean.getAddressId().equals(addressId)&&bean.getDeviceType().equals("026")) {
                    List<String> strings = Arrays.asList(bean.getDeviceIds().split(","));
                    if (strings.contains(deviceId)) {

                        //app控制的回调
                        if (bean.getOpenFlag().equals("1")) {
                            childPicture.setChecked(true);
                            tv_window_state.setText(devicesBean.getDeviceName()+"已打开");
                        } else if (bean.getOpenFlag().equals("0")) {
                            childPicture.setChecked(false);
                            tv_window_state.setText(devicesBean.getDeviceName()+"已关闭");
                        }


                        // This break leaves the whole switch. A broadcast that does not match
                        // reaches the break below instead.
                        break;
                    }

                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                String data = (String) msg.obj;
                // "1" shows the local-control icon. Any other string hides it.
                if(data.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                }else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.CLOSE_THIS_ACTIVITY: //跳转主界面
                getActivity().finish();
                break;
           // Shared failure branch: it closes the loading dialog if one is showing, then toasts
           // the message. The voice-change failure from subseSetVoice lands here.
           case 64:
           case 233:
           case Constans.ALLOW_VOICE_CONTROLL_FAIL:
               if(null!=mLoadingDialog&&mLoadingDialog.isShowing()){
                   mLoadingDialog.dismiss();
               }
               ToastUtil.show(getContext(), (String) msg.obj);
               break;
            case Constans.MODIFY_NAME_SUCCESS://修改设置返回

                // subsetModify has already stored the new name in the bean before posting, so
                // reading it back here shows the new title.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
          case Constans.MODIFY_NAME_FAIL://失败

                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }


    /**
     * 修改名称设置
     */
    private void subsetModify(String deviceName) {

        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        netUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);

                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseEntity.getFlag()) {

                    // This runs in the network callback, before the message is queued. The bean
                    // already holds the new name by the time the UI thread reads it.
                    devicesBean.setDeviceName(deviceName);
                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends flag "0" or "1" to subset/setVoice. On success the same flag comes back as obj, so the
     * handler knows which way the switch went without parsing the reply.
     */
    private void subseSetVoice(String flag) {

        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "026");
        params.put("ziId", ziId);
        params.put("voiceFlag", flag);
        netUtil.requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {

                    Message msg = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_SUCCESS);
                    msg.obj = flag;
                    mHandler.sendMessage(msg);

                } else {
                    Message msg = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    //删除设备
    private void subsetDelete() {
        // Sends a POST to subset/delete. Success posts code 63, which shows a toast and closes the
        // screen. A rejected reply or a network error posts 170 with a message for a toast.
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "026");
        params.put("ziId", ziId);
        netUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty deviceEntityEmpty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == deviceEntityEmpty.getFlag()) {
                    Message msg = mHandler.obtainMessage(63);
                    msg.obj = deviceEntityEmpty;
                    mHandler.sendMessage(msg);
                } else {
                    //错误
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = deviceEntityEmpty.getMsg();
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

    //支控开关操作
    private void subsetControl(String oper) {
        // Vibrates, then sends the oper. Only failures come back as code 170. A successful reply
        // posts nothing, so the state display changes only through APP_CONTROL_SUCCESS or the next
        // status query.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "026");
        params.put("ziId", ziId);
        params.put("oper", oper);
        netUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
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


    /**
     * A static class with a weak reference, so queued messages do not keep a destroyed fragment
     * alive. It is built in onCreate with the no-argument Handler constructor, so it runs on that
     * thread's looper, the main one.
     */
    private static class UIHandle extends Handler {

        WeakReference<MultiControllerFragment> weakReference;

        public UIHandle(MultiControllerFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MultiControllerFragment fragment = weakReference.get();
            // Drops any message that arrives after the fragment has been collected or detached.
            // Without this, callBackUiThread could call getContext() or views that no longer
            // exist.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }


    /**
     * Creates the loading dialog and shows it at once. The failure branch for codes 64 and 233 and
     * voice failures dismisses it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Handles only request 1009. Three independent groups of extras are checked in order: position
     * with addressId, plugType with plugName, and deviceName with deviceNamePosition. A later
     * group overwrites the name and subtype set by an earlier one. For example, deviceName "Blind"
     * with deviceNamePosition "4" sets subtype "4" and the sunshade picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断跳转的界面加载
        if (requestCode == 1009) {
            if (data != null) {
                if (data.getExtras().get("devicePosition") != null) {
                    childPosition.setText(data.getExtras().get("devicePosition").toString());
                    // addressId is read whenever devicePosition is present. Later
                    // APP_CONTROL_SUCCESS filtering then uses the new room.
                    addressId = data.getExtras().get("addressId").toString();
                }
                if (data.getExtras().get("plugType") != null) {
                    // After the subtype and name change, setMulticontrolTypePic redraws the
                    // picture and title from the updated bean.
                    devicesBean.setSubType(data.getExtras().get("plugType").toString());
                    devicesBean.setDeviceName(data.getExtras().get("plugName").toString());
                    setMulticontrolTypePic();
                }
                if (data.getExtras().get("deviceName") != null) {
                    String type = data.getExtras().get("deviceName").toString();
                    devicesBean.setDeviceName(type);
                    devicesBean.setSubType(data.getExtras().get("deviceNamePosition").toString());
                    mTitleView.setHead(type);
                    setMulticontrolTypePic();
                }
            }
        }
    }
}
