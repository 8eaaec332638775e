/*
 * Shows one light-type child device taken from the "DATA" argument. From this screen the user can
 * switch the light on or off, toggle voice control, pick its position, edit or delete it, and open
 * its timer screen. Every network callback and each EventBus event is turned into a Message with a
 * what-code and posted to the UIHandle. The UIHandle hands the Message to callBackUiThread on the
 * main thread, but only while the fragment is still added. The ids, type, address and voice flag
 * that initView copies from the device bean are shared by all requests, and successful replies
 * update them in place. EventBus registration runs from onCreate to onDestroy, and onResume
 * reloads the on/off state and the next timer each time the page comes back.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightModifyActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks on the control views itself, so onClick dispatches on the clicked view's id.
 */
public class LightFragment extends Fragment implements View.OnClickListener {
    private View fragView;
    private TitleView mTitleView;
    private CheckBox childVoiceCb;
    private CheckBox childPicture;
    private TextView thirdControl, firstControl, timeControl, tv_next_week, tv_switcher_time;
    private LoadingDialog mLoadingDialog;
    /**
     * setLightTypePic maps a type string from "0" to "7" to a title and picture; any other value,
     * including the empty default, gets the same look as "0".
     */
    private String lightType = "";
    /**
     * Only the exact string "1" counts as voice control on, both for the checkbox and for deciding
     * which value the toggle sends.
     */
    private String voiceFlag, addressId, addressName;
    private String ziId;
    /**
     * Created in onCreate, before initView or onResume can start a request whose callback posts to
     * it.
     */
    private UIHandle mHandler;
    /**
     * Supplies the device model and the on and off infrared codes as well as the ids copied into
     * the fields below.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String lightId;
    private TextView childPosition;
    private ImageView localControlIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; while registered, the two onEventMainThread methods
        // receive LocalControlEvent and AppControlEvent.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_light4, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View view) {
        // The fragment must be created with a "DATA" argument holding a DevicesBean, because every
        // later request reads ids from it.
        devicesBean = (DeviceEntityV4.DataBean.DevicesBean) getArguments().get("DATA");
        ziId = devicesBean.getZiId();
        lightType = devicesBean.getLightType();
        lightId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        addressName = devicesBean.getAddressName();
        voiceFlag = devicesBean.getVoiceFlag();
        childPosition = (TextView) view.findViewById(R.id.tv_child_position);
        childVoiceCb = (CheckBox) view.findViewById(R.id.tv_child_voice);
        childPicture = (CheckBox) view.findViewById(R.id.iv_child_picture);
        firstControl = (TextView) view.findViewById(R.id.tv_first_control);
        thirdControl = (TextView) view.findViewById(R.id.tv_third_control);
        timeControl = (TextView) view.findViewById(R.id.tv_time_control);
        tv_switcher_time = (TextView) view.findViewById(R.id.tv_switcher_time);
        tv_next_week = (TextView) view.findViewById(R.id.tv_next_week);
        localControlIv = (ImageView)view.findViewById(R.id.iv_local_control);
        childVoiceCb.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        childPicture.setOnClickListener(this);
        mTitleView = (TitleView) view.findViewById(R.id.title_light4);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        // Has to run after mTitleView and childPicture are looked up, because it writes the title
        // and the picture background.
        setLightTypePic();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // The bottom dialog reports a tag: 1 asks for delete confirmation, 2 opens the
                // position picker, 3 opens the voice help screen, and 4 opens the edit screen for
                // a result.
                DeviceBottomDialog mDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int tag) {
                        switch (tag) {
                            case 1:
                                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int tag) {
                                        if (tag == 1) {
                                            delLightEntity(0, 0);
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
                                showPositionBottom(lightId, addressId);
                                break;
                            case 3:
                                Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                intent.putExtra("tag", "008");
                                intent.putExtra("lightType", lightType);
                                startActivity(intent);
                                break;
                            case 4:
                                Intent intent2 = new Intent(getContext(), LightModifyActivity.class);
                                intent2.putExtra("lightType", lightType);
                                intent2.putExtra("lightId", lightId);
                                intent2.putExtra("deviceAddress", addressId);
                                intent2.putExtra("ziId", ziId);
                                // Request code 250 is the one onActivityResult checks before
                                // reading devicePosition, lightType and addressId from the
                                // returned extras.
                                startActivityForResult(intent2, 250);
                                break;
                        }
                    }
                });
                mDialog.setContent();
                mDialog.setLearnTxt(R.string.Edit_smart_switch_panel);
                mDialog.setSureBtnTxt(R.string.Delete_light);
                mDialog.setCancelable(false);
                // Turns the dialog into a full-width sheet anchored to the bottom of the screen.
                Window window = mDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                mDialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });
        childPosition.setText(addressName);
        // The checkbox is set only from voiceFlag here and in the voice-control success branch,
        // never from its own click state.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
    }

    private void setLightTypePic() {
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
        // "008" is the device type that this fragment sends with every request and matches in
        // pushed events.
        queryDeviceLastInfo(lightId, "008");
        queryNextTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event already arrives on the main thread, but routing it through mHandler means the
     * isAdded check in UIHandle applies to it too.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * The payload is a JSON string that the APP_CONTROL_SUCCESS branch parses to decide whether
     * this light's on/off picture changes.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    private void showPositionBottom(String switcherId, String switcherAddressId) {
        final String id = switcherId;
        // The fragment's attached root view serves only as the anchor that showAtLocation requires.
        View bottomView = fragView;
        // The listener receives the picked index as a decimal string, and the value sent as
        // addressId is shifted by one with "13" wrapping to zero. For example, "0" is sent as "1",
        // "12" as "13" and "13" as "0".
        PositionPopupWindow mPositionPopupWindow = new PositionPopupWindow(getContext(), switcherAddressId, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String s, List<String> list) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + s + list.toString());
                if (s.equals("13")) {
                    updateLightEntityName("0", id);
                } else {
                    updateLightEntityName(String.valueOf(Integer.valueOf(s) + 1), id);
                }
            }
        });
        mPositionPopupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_control:
                //定时控制
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", lightId);
                intent.putExtra("deviceType", "008");
                startActivity(intent);
                break;
            case R.id.tv_first_control:
                ShakeUtil.setShake(getContext());
                // Constans.isLocalControl is a global flag: when it is set, the infrared code is
                // completed with "01" and sent over the Netty connection; otherwise it goes
                // through ExecSendUtil with the hub id.
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(devicesBean.getOnInfrared(), "01"));
                } else {
                    studyAndControllLight(devicesBean.getOnInfrared());
                }
                break;
            case R.id.tv_third_control:
                //开关
                ShakeUtil.setShake(getContext());
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(devicesBean.getOffInfrared(), "01"));
                } else {
                    // Same routing as the on button, but with the bean's off code.
                    studyAndControllLight(devicesBean.getOffInfrared());
                }
                break;
            case R.id.tv_child_voice:
                //允许语音控制
                ShakeUtil.setShake(getContext());
                // A CheckBox flips its checked state on click, so it is reset to voiceFlag here.
                // It then changes only after the server confirms the change in
                // ALLOW_VOICE_CONTROLL_SUCCESS.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int tag) {
                        if (tag == 1) {
                            // Sends the opposite of the current flag: "1" requests 0 and any other
                            // value requests 1.
                            if (voiceFlag.equals("1")) {
                                allowVoiceControll(0, "id");
                            } else {
                                allowVoiceControll(1, "id");
                            }
                        }
                    }
                });
                if (!voiceFlag.equals("1")) {
                    dialog.setContent("开启语音控制？");
                } else {
                    dialog.setContent("关闭语音控制？");
                }
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }


    /**
     * Posts subset/delete for this light. A reply with flag 1 leads to the success branch, which
     * closes the host activity after a second; any other flag or a transport failure shows a
     * toast. The two arguments are not read.
     */
    private void delLightEntity(final int position, int delAdd) {
        // Shows a fresh loading dialog, which both the success and the fail branch of the handler
        // dismiss.
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("delLightEntity", "LightFragment onSuccess()" + result);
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

    /**
     * Gets the next scheduled timer for this light. A reply with flag 1 goes to the formatting
     * branch, while the rest post code 77, which only shows a toast. No loading dialog is shown
     * for this request.
     */
    private void queryNextTimer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", lightId);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "008");
        NetWorkUtil.instans().requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "LightFragment onSuccess()" + result);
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

    /**
     * The first argument is sent as addressId. On success the handler reads the new addressId and
     * display name from the response object instead of using the value that was sent.
     */
    private void updateLightEntityName(String addressName, final String id) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("addressId", addressName);
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateLightEntityName", "LightFragment onSuccess()" + result);
                BlindTestEntity entity = JSON.parseObject(result, BlindTestEntity.class);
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

    private void updateLightType(String lightType, String id) {

    }

    /** Sends the light's learned code through the hub. */
    private void studyAndControllLight(String httpCmdId) {
        ExecSendUtil.execSend(getContext(), httpCmdId, ziId);
    }

    /**
     * Single dispatch point for all what-codes. It runs on the main thread through UIHandle, so
     * views can be touched directly.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.DELLIGHT_ENTITY_SUCCESS://删除灯
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), R.string.Delete_successful);
                // The one-second delay leaves the success toast visible before the activity
                // closes. getActivity is checked again because the fragment can detach during the
                // wait.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                getActivity().finish();
                break;
            // Codes 77 and 80 come from the timer and last-status queries, which open no loading
            // dialog, so these branches only show the message.
            case Constans.STUDY_ANDCONTROLL_FAIL:
            case 77:
            case 80:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.DELLIGHT_ENTITY_FAIL:
            // Code 233 is shared by the position update and the voice toggle failures. Both
            // requests opened a loading dialog, so it is dismissed here.
            case 233:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity moPositionEntity = (LightListEntity) msg.obj;
                break;
            case Constans.UPDATE_BLINDENTITY_NAME_SUCCESS://更新界面上的位置名称
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                // Keeping addressId current means the next position picker opens with the newly
                // saved position.
                addressId = blindTestEntity.getObj().getAddressId();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;
            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the int tag that allowVoiceControll sent, so 0 turns the flag and
                // checkbox off and 1 turns them on.
                if ((Integer) (msg.obj) == 0) {
                    voiceFlag = "0";
                    ToastUtil.show(getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
                    voiceFlag = "1";
                    ToastUtil.show(getContext(), "开启语音成功");
                    childVoiceCb.setChecked(true);
                }
                break;
            case Constans.UPDATE_LIGHT_TYPE_SUCCESS:
                lightType = ((LightEntity) msg.obj).getObj().getLightType();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Re-applies the title and picture for the type taken from the response.
                setLightTypePic();
                ToastUtil.show(getContext(), "修改成功");
                break;
            case Constans.QUERY_NEXT_TIMER_SUCCESS:
                //显示下一次定时
                Z1TimeEntity info1 = (Z1TimeEntity) msg.obj;
                // When the timer reply has a minute count, a relative countdown is shown and the
                // weekday label is cleared. Otherwise, if data is present, the weekday and clock
                // time are shown.
                if (info1.getData() != null && !TextUtils.isEmpty(info1.getData().getMin())) {

                    String mTag2 = info1.getData().getCmdType();
                    int mTotalTime = Integer.parseInt(info1.getData().getMin());
                    // Below one hour only minutes are shown, for example 45 gives "45" plus the
                    // minute suffix. cmdType "1" picks the opening wording and anything else picks
                    // the closing wording.
                    if (mTotalTime < 60) {
                        if (mTag2.equals("1")) {
                            tv_switcher_time.setText(mTotalTime + "分钟后开启");
                        } else {
                            tv_switcher_time.setText(mTotalTime + "分钟后关闭");

                        }
                    } else {
                        // Splits the total into hours and minutes, for example 135 gives h=2 and
                        // m=15, while 120 gives h=2 and m=0, so only hours are shown.
                        int m = mTotalTime % 60;
                        int h = mTotalTime / 60;
                        if (m == 0) {
                            if (mTag2.equals("1")) {

                                tv_switcher_time.setText(h + "小时后开启");
                            } else {
                                tv_switcher_time.setText(h + "小时后关闭");
                            }
                        } else {
                            if (mTag2.equals("1")) {
                                tv_switcher_time.setText(h + "小时" + m + "分钟后开启");
                            } else {
                                tv_switcher_time.setText(h + "小时" + m + "分钟后关闭");
                            }
                        }
                    }
                    tv_next_week.setText("");
                } else if (info1.getData() != null) {
                    // Week codes "1" to "7" map to Sunday through Saturday labels. Any other value
                    // leaves the previous label in place.
                    String str = info1.getData().getWeek().toString();
                    switch (str) {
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
                    // Appends the open or close string resource to the clock time, using cmdType
                    // "1" for open.
                    if (info1.getData().getCmdType().toString().equals("1")) {
                        tv_switcher_time.setText("  " + info1.getData().getTime().toString() + getString(R.string.open));
                    } else {
                        tv_switcher_time.setText("  " + info1.getData().getTime().toString() + getString(R.string.close));
                    }
                } else {
                    // No data in the reply means no timer is set, so both labels are cleared.
                    tv_switcher_time.setText("");
                    tv_next_week.setText("");
                }
                break;

            case Constans.SHOW_LOCAL_CONTROL:
                //本地控制图标的显示与隐藏
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;

            case Constans.APP_CONTROL_SUCCESS:
                // A pushed state applies only if the device type is "008" and lightId is one of
                // the comma-separated ids, with whole entries matched. For example, "12,34"
                // matches light "34" but not "3".
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("008")) {
                    if (Arrays.asList(nettyEntity.getDeviceIds().split(",")).contains(lightId)) {
                        if (nettyEntity.getOpenFlag().equals("1")) {
                            childPicture.setChecked(true);

                        } else {
                            childPicture.setChecked(false);

                        }
                    }
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity mDeviceStateEntity = (DeviceStateEntity) msg.obj;
                // Writing the constant first means a null openFlag shows the light as off.
                if ("1".equals(mDeviceStateEntity.getData().getOpenFlag())) {
                    childPicture.setChecked(true);
                } else {
                    childPicture.setChecked(false);
                }
                break;

        }
    }

    /**
     * Static, and holding only a weak reference, so queued messages do not keep the fragment
     * strongly reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<LightFragment> weakRf;

        public UIHandle(LightFragment lightFragment) {
            this.weakRf = new WeakReference<LightFragment>(lightFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LightFragment fragment = weakRf.get();
            // Drops messages once the fragment has been collected or is no longer added. This way,
            // replies that arrive late never reach views of a removed fragment.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

    /**
     * Reads the last known on/off state for the given device. A reply with flag 1 updates the
     * picture; any other flag or a failure posts code 80 for a toast.
     */
    private void queryDeviceLastInfo(String id, String deviceType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", deviceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        NetWorkUtil.instans().requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "LightFragment onSuccess()" + result);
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

    /**
     * Replaces mLoadingDialog on every call, so the handler branches always dismiss the most
     * recently shown dialog.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * The tag is sent as the voiceFlag string and handed back unchanged as msg.obj, so the success
     * branch knows which state was set. The id argument is not read.
     */
    private void allowVoiceControll(final int tag, String id) {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("voiceFlag", String.valueOf(tag));
        NetWorkUtil.instans().requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("allowVoiceControll", "LightFragment onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_SUCCESS);
                    message.obj = tag;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 250) {
            // The edit screen can finish without result data, in which case nothing on this screen
            // changes.
            if (data == null) {
                return;
            }
            // The edit screen's result is applied only when devicePosition is present. lightType
            // and addressId are then expected in the same extras.
            if (data.getExtras().get("devicePosition") != null) {
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                lightType = data.getExtras().get("lightType").toString();
                addressId = data.getExtras().get("addressId").toString();
                setLightTypePic();
            }
        }
    }
}
