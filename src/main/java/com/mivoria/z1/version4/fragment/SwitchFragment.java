/*
 * Shows one switch-type subset device with its on/off state, voice flag, position and next timer,
 * and sends control, rename, delete and voice requests for it. The device bean comes from
 * getInstance or from the saved JSON state, and initView copies its ids and flags into fields that
 * every request and screen launch then reuses. Network callbacks and EventBus events never touch
 * views themselves: they post a Message to UIHandle, which runs callBackUiThread on the main
 * thread only while the fragment is still added. onResume reloads the last status and the next
 * timer each time. Screens started with request code 1009 report changes back through
 * onActivityResult.
 */
package com.mivoria.z1.version4.fragment;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.DviceOffLineDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.switcher.SwitcherModifyActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.wifi.switcher.ElectricQuantityActivity;
import com.mivoria.z1.wifi.switcher.WifiSwitcherDetailActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * One onClick switch serves the voice checkbox, the two control buttons, the timer button and the
 * electric-quantity text, all registered in initView; clicks on the picture checkbox reach onClick
 * but match no case, so the checkbox just toggles itself.
 */
public class SwitchFragment extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    /**
     * Device id copied from devicesBean in initView. It is sent as deviceId in the status,
     * control, delete and voice requests, and incoming app-control messages for any other id are
     * dropped.
     */
    private String switcherId;
    /**
     * voiceFlag is "1" when voice control is on and any other value when it is off; it is read on
     * each voice click and overwritten after a confirmed change. plugType picks the picture in
     * setSwitchTypePic and can be replaced by onActivityResult or a plug-type message. addressId
     * is replaced when the room changes.
     */
    private String addressId, voiceFlag, plugType, addressName, largeClass;
    private View fragView;
    /**
     * Created in onCreate, before any request or event can post to it, so onEventMainThread and
     * every request callback use it without a null check.
     */
    private UIHandle mHandler;
    /**
     * Replaced by initLoadDialog before the delete and voice requests; the handler cases that
     * dismiss it expect one of those requests to have created it first.
     */
    private LoadingDialog mLoadingDialog;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Stays the empty string until initView finds a non-null zi id. It is sent as ziId in every
     * request and passed to AddressNameUtil for the virtual-family check and the gateway label.
     */
    private String ziId = "";
    private TextView tv_state;
    private TextView tv_switcher_time;
    private TextView tv_next_week;
    private CheckBox childVoiceCb;
    /**
     * Serves as the device picture: setSwitchTypePic sets its background, and its checked state
     * mirrors openFlag "1" from the cached bean, the status query and app-control messages.
     */
    private CheckBox childPicture;
    private TextView firstControl;
    private TextView thirdControl;
    private TextView timeControl;
    private TextView electricQuantityTv;
    private FrameLayout fl_electric_quantity;
    private TextView childPosition, aiNameAndState, aiModelName;
    /**
     * Shown or hidden only by SHOW_LOCAL_CONTROL messages, which come from LocalControlEvent.
     */
    private ImageView localControlIv;

    /**
     * devicesBean is supplied through this factory, not in arguments, and kept in the saved state
     * across recreation. initView and every request read it, so the fragment must be created
     * through getInstance.
     */
    public static SwitchFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        SwitchFragment switchFragment = new SwitchFragment();
        switchFragment.devicesBean = devicesBean;
        return switchFragment;
    }

    //局域网控制单设备的消息
    public void onEventMainThread(LocalControlEvent msg) {
        // EventBus already delivers this on the main thread, but the string still goes through the
        // handler so the isAdded check in UIHandle applies and callBackUiThread stays the only
        // place that updates views.
        String controlMsg = msg.getMsg();
        Log.e("nettyUtil", controlMsg);
        Message message = new Message();
        // The payload is the raw message string; callBackUiThread shows the local-control icon
        // only when it equals "1".
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = controlMsg;
        mHandler.sendMessage(message);
    }

    //app发出的控制消息
    public void onEventMainThread(AppControlEvent msg) {
        // The payload is a JSON string that callBackUiThread parses into NettyEntity, dropping
        // messages that name another device.
        String controlMsg = msg.getMsg();
        Log.e("nettyUtil", controlMsg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = controlMsg;
        mHandler.sendMessage(message);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the bean only when the factory did not supply one. This is the case when
        // Android recreates the fragment through its no-argument constructor after
        // onSaveInstanceState stored the bean as JSON.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registered here and unregistered in onDestroy, so events keep arriving while the
        // fragment is stopped; UIHandle still drops them once the fragment is no longer added.
        EventBus.getDefault().register(this);  // 注册
        // A Handler built with no looper argument binds to the looper of the creating thread.
        // onCreate runs on the main thread, so every posted message is handled there.
        mHandler = new UIHandle(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_switcher4, null);
        initView(fragView);
        return fragView;
    }

    /**
     * Copies identifiers from devicesBean into fields, binds the views and click listeners, sets
     * the title and picture, then paints the cached state from the bean. The status query in
     * onResume later overwrites that state with fresh data.
     */
    private void initView(View view) {
        // When the bean has no zi id, ziId keeps its empty default, so requests send an empty ziId
        // rather than null.
        if (devicesBean.getZiId() != null) {
            ziId = devicesBean.getZiId();
        }
        switcherId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        // The position text is looked up from addressId once here; later changes come from
        // onActivityResult or an address-update message.
        addressName = AddressNameUtil.getAddressName(addressId);
        voiceFlag = devicesBean.getVoiceFlag();
        plugType = devicesBean.getPlugType();
        largeClass = devicesBean.getLargeClass();
        tv_switcher_time = (TextView) view.findViewById(R.id.tv_switcher_time);
        tv_next_week = (TextView) view.findViewById(R.id.tv_next_week);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        childPosition = (TextView) view.findViewById(R.id.tv_child_position);
        aiNameAndState = (TextView) view.findViewById(R.id.tv_ai_state);
        aiModelName = (TextView) view.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = (CheckBox) view.findViewById(R.id.tv_child_voice);
        childPicture = (CheckBox) view.findViewById(R.id.iv_child_picture);
        firstControl = (TextView) view.findViewById(R.id.tv_first_control);
        thirdControl = (TextView) view.findViewById(R.id.tv_second_control);
        timeControl = (TextView) view.findViewById(R.id.tv_time_control);
        electricQuantityTv = (TextView) view.findViewById(R.id.tv_electric_quantity);
        fl_electric_quantity = (FrameLayout) view.findViewById(R.id.fl_electric_quantity);
        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);
        childVoiceCb.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        electricQuantityTv.setOnClickListener(this);
        childPicture.setOnClickListener(this);
        mTitleView = (TitleView) view.findViewById(R.id.title_light4);
        // An empty device name falls back to a string-resource title. setSwitchTypePic below may
        // replace this title again for some plug types.
        if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
            mTitleView.setHead(R.string.chazuo);
        } else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        // Must run after mTitleView, childPicture and tv_state are bound and plugType is set,
        // because it reads plugType and writes to all three views.
        setSwitchTypePic();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // Devices with electric-quantity support open a detail screen from the title's
                // function button; all other devices get the bottom menu dialog.
                if (devicesBean.isElectricquantity()) {
                    Intent intent = new Intent(getContext(), WifiSwitcherDetailActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceName", devicesBean.getDeviceName());
                    intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                    intent.putExtra("deviceType", "010");
                    intent.putExtra("deviceId", switcherId);
                    intent.putExtra("addressId", devicesBean.getAddressId());
                    // Request code 1009 is shared by every screen that reports changes back.
                    // onActivityResult reads extras only for this code.
                    startActivityForResult(intent, 1009);
                } else {
                    showFunctionDialog();
                }

            }

            @Override
            public void onFunctionText() {

            }
        });
        childPosition.setText(addressName);
        // The gateway line is built from ziId once here and changes later only when a result
        // carries gatewayName.
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // Only "1" checks the box; any other value shows voice control as off.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        // Electric-quantity devices swap the voice checkbox for the electric-quantity area, so
        // only one of the two is visible at a time.
        if (devicesBean.isElectricquantity()) {
            // 显示 电量区
            fl_electric_quantity.setVisibility(View.VISIBLE);
            childVoiceCb.setVisibility(View.GONE);
            // The offline dialog appears only when getUserVisibleHint reports the fragment as
            // visible; a fragment built while hidden shows no dialog here.
            if (!devicesBean.isOnline()&&getUserVisibleHint()) {
                showOfflineDialog();
            }

        } else {
            childVoiceCb.setVisibility(View.VISIBLE);
            fl_electric_quantity.setVisibility(View.GONE);
        }
        // The cached last status paints the picture and state text at once. Without an openFlag
        // the views keep their layout defaults until queryDeviceLastInfo returns.
        if (devicesBean.getLastInfo() != null) {
            if (devicesBean.getLastInfo().getOpenFlag() != null) {
                //1为打开，其余为关闭
                if (devicesBean.getLastInfo().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                    tv_state.setText(devicesBean.getDeviceName() + "已打开");
                } else {
                    childPicture.setChecked(false);
                    tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                }
            }
        }

    }

    /**
     * Builds the bottom menu. Its callback type picks the action: 1 delete, 2 room, 3 voice help,
     * 4 plug type, 5 rename, 7 alias; any other value does nothing.
     */
    private void showFunctionDialog() {
        DeviceBottomDialog dia = new DeviceBottomDialog(getContext(), new Callback() {
            @Override
            public void callback(int type) {
                switch (type) {
                    case 1: // 删除设备
                        // Delete, type change and rename are refused with a toast in a virtual
                        // family. Room change, voice help and alias are not checked.
                        if (!AddressNameUtil.isVirtual(ziId)) {
                            ConfirmDialog dia = new ConfirmDialog(getContext(), new Callback() {
                                @Override
                                public void callback(int position) {
                                    // Only callback position 1 starts the delete; any other
                                    // position just closes the confirmation.
                                    if (position == 1) {
                                        subsetDelete();
                                    }
                                }
                            });
                            dia.setContent(R.string.sure_delete_device);
                            dia.setCancleBtn(R.string.cancel);
                            dia.setSureBtn(R.string.sure);
                            dia.setCancelable(false);
                            dia.show();
                        } else {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                        }
                        break;
                    case 2: // 修改房间
                        Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceType", "010");
                        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intent.putExtra("addressId", addressId);
                        intent.putExtra("deviceId", switcherId);
                        // The room screen reports devicePosition and addressId back through
                        // request code 1009.
                        startActivityForResult(intent, 1009);
                        break;
                    case 3: // 语音说明
                        Intent intentListen = new Intent(getContext(), VoiceDeclareActivity.class);
                        intentListen.putExtra("tag", "010");
                        intentListen.putExtra("plugType", plugType);
                        // The voice help screen gets the plug type so it can match the device, and
                        // is started without a result code.
                        startActivity(intentListen);
                        break;
                    case 4://修改类型
                        if (!AddressNameUtil.isVirtual(ziId)) {
                            Intent switcherIntent = new Intent(getContext(), SwitcherModifyActivity.class);
                            switcherIntent.putExtra("plugType", plugType);
                            switcherIntent.putExtra("switcherId", switcherId);
                            switcherIntent.putExtra("deviceAddress", addressId);
                            // The largeClass extra carries the device model, not the largeClass
                            // field.
                            switcherIntent.putExtra("largeClass",devicesBean.getDeviceModel());
                            switcherIntent.putExtra("ziId", ziId);
                            // The type screen reports plugType and plugName back through request
                            // code 1009, and onActivityResult then redraws the picture.
                            startActivityForResult(switcherIntent, 1009);
                        } else {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                        }
                        break;
                    case 5: // 修改设备名称
                        if (!AddressNameUtil.isVirtual(ziId)) {
                            ConfirmNameDialog dia = new ConfirmNameDialog(getContext(), new Callback1() {
                                @Override
                                public void callback(int position, String input) {
                                    if (position == 1) {
                                        // A name made only of spaces is ignored. Otherwise the
                                        // untrimmed input is sent, so " Lamp " goes to the server
                                        // with its spaces.
                                        if (TextUtils.isEmpty(input.trim())) {
                                            return;
                                        } else {
                                            subsetModify(input);
                                        }
                                    }
                                }
                            });
                            // Limits the input to 12 ems and prefills the current title, which may
                            // be a plug-type title set by setSwitchTypePic rather than the device
                            // name.
                            dia.setMaxEms(12);
                            dia.setOldName(mTitleView.getHead());
                            dia.setContent("修改设备名称");
                            dia.setCancleBtn(R.string.cancel);
                            dia.setSureBtn(R.string.sure);
                            dia.setCancelable(false);
                            dia.show();
                        } else {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                        }
                        break;
                    case 7: // 设备别名
                        // The alias screen gets the bean's own device type instead of the fixed
                        // "010" used by the other launches, and no result is expected.
                        Intent modifyName = new Intent(getContext(), DeviceOtherNameActivity.class);
                        modifyName.putExtra("ziId", ziId);
                        modifyName.putExtra("deviceType", devicesBean.getDeviceType());
                        modifyName.putExtra("deviceModel", devicesBean.getDeviceModel());
                        modifyName.putExtra("addressId", devicesBean.getAddressId());
                        modifyName.putExtra("deviceId", devicesBean.getId());
                        startActivity(modifyName);
                        break;
                }
            }
        });
        dia.setContent("修改设备位置");
        dia.setLearnTxt("修改设备类型");
        dia.setSureBtnTxt(R.string.Delete_socket);

        dia.setCancelable(false);
        // Anchors the dialog at the bottom edge and stretches it to the full screen width.
        Window dialogWindow = dia.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);
        dia.show();
    }

    private void showOfflineDialog() {
        // The callback ignores every type, so the dialog only informs; the transparent window
        // background leaves its look to the dialog's own layout.
        DviceOffLineDialog dviceOffLineDialog = new DviceOffLineDialog(getActivity(), new Callback() {
            @Override
            public void callback(int type) {
            }
        });
        dviceOffLineDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!dviceOffLineDialog.isShowing()) {
            dviceOffLineDialog.show();
        }
    }

    /**
     * Picks the picture, and for some plug types the title, by app flavor. AppIdUtil.isWork uses
     * one plug picture, isZhiKong maps plugType and sometimes the device model, and the remaining
     * case maps plugType to open/close drawables. It is called from initView and again whenever
     * plugType changes.
     */
    private void setSwitchTypePic() {
        if (AppIdUtil.isWork()) {
            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_chazuo));
            tv_state.setVisibility(View.VISIBLE);
        } else if (AppIdUtil.isZhiKong()) {
            tv_state.setVisibility(View.VISIBLE);
            switch (plugType) {
                case "0":
                    // Plug type "0" picks the picture by device model. For example, model "2"
                    // gives pic_plug_t4, and an unlisted model such as "3" falls to pic_chazuo.
                    switch (devicesBean.getDeviceModel()) {
                        case "0":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t1));
                            break;
                        case "1":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wallsocket_t2));
                            break;
                        case "2":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4));
                            break;
                        case "4":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wifi_socket));
                            break;
                        default:
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_chazuo));
                            break;
                    }
                    break;
                case "1":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_desklamp));
                    break;
                case "2":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_kitchenpower));
                    break;
                case "3":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wallsocket_t2));
                    break;
                case "4":
                    // The kettle type replaces the title with a fixed string resource, overriding
                    // the device name set in initView.
                    mTitleView.setHead(R.string.reshui_hu);
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_kettle));
                    break;
                case "5":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_heater));
                    break;
                case "6":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_dwx));
                    break;
                case "7":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_sterilizing_lamp));
                    break;
                default:
                    // Unlisted plug types restore the device-name title, in case an earlier call
                    // for another type replaced it, then pick the picture by model exactly as plug
                    // type "0" does.
                    if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                        mTitleView.setHead(R.string.chazuo);
                    } else {
                        mTitleView.setHead(devicesBean.getDeviceName());
                    }
                    switch (devicesBean.getDeviceModel()) {
                        case "0":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t1));
                            break;
                        case "1":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wallsocket_t2));
                            break;
                        case "2":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4));
                            break;
                        case "4":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wifi_socket));
                            break;
                        default:
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_chazuo));
                            break;
                    }
                    break;
            }
        } else {
            // This branch leaves the visibility of tv_state as the layout defines it.
            switch (plugType) {
                case "0":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_switch_open_close));
                    break;
                case "1":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_desklamp_open_close));
                    break;
                case "2":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_kitchenpower_open_close));
                    break;
                case "3":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_switch_open_close));
                    break;
                case "4":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_kettle_open_close));
                    break;
                case "5":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_heater_open_close));
                    break;
                case "6":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_dwx_open_close));
                    break;
                case "7":
                    // Type "7" sets a literal title rather than a string resource.
                    mTitleView.setHead("紫外消毒灯");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_sterilizing_open_close));
                    break;
                default:
                    if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                        mTitleView.setHead(R.string.chazuo);
                    } else {
                        mTitleView.setHead(devicesBean.getDeviceName());
                    }
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_switch_open_close));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the 1009 screens and the timer screen,
        // so state and next timer are fetched again each time the fragment comes back.
        super.onResume();
        //获取设备状态和下次定时
        queryDeviceLastInfo(switcherId, "010", devicesBean.getDeviceModel());
        queryNextTimer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialized with fastjson and parsed back in onCreate when the fragment is recreated.
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; no events are delivered after this point.
        EventBus.getDefault().unregister(this);  // 解绑注册
    }

    /*************************************************
     * 接口 获取设备状态
     *****************************************************/
    private void queryDeviceLastInfo(String deviceId, String deviceType, String deviceModel) {
        // Sends a GET with deviceId, deviceType, deviceModel and ziId. Flag 1 posts the parsed
        // entity; any other flag, or a transport failure, posts the message text under the fail
        // code.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();

        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("ziId", ziId);
        instans.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                // The callback only parses and posts; views are touched later in callBackUiThread
                // on the handler's thread.
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = deviceStateEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = deviceStateEntity.getMsg();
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


    //修改名字
    private void subsetModify(String deviceName) {
        // Sends a POST with the identifiers in the parameter map and an empty JSON body; the name
        // is added only when it is non-empty.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();

        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName))
            map.put("name", deviceName);
        instans.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    // Updated here before posting, so MODIFY_NAME_SUCCESS reads the new name when
                    // it sets the title; on failure the bean keeps the old name.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    message.obj = baseVersion5Entity;
                    mHandler.sendMessage(message);

                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    message.obj = baseVersion5Entity.getMsg();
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

    private void subsetDelete() {
        // Shows the loading dialog first, and both delete outcomes dismiss it in callBackUiThread.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();

        map.put("deviceId", switcherId);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "010");
        map.put("ziId", ziId);
        instans.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    // On success callBackUiThread finishes the host activity; on failure it toasts
                    // the server or transport message.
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
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.DELBLIND_ENTITY_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Main-thread dispatcher for every code posted by the requests and events; codes without a
     * case change nothing.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity statusEntity = (DeviceStateEntity) msg.obj;
                // A missing data object or openFlag leaves the current picture and text unchanged.
                if (statusEntity.getData() == null || statusEntity.getData().getOpenFlag() == null) {
                    break;
                }
                //1为打开，其余为关闭
                if (statusEntity.getData().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                    tv_state.setText(devicesBean.getDeviceName() + "已打开");
                } else {
                    childPicture.setChecked(false);
                    tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                }

                break;
            case Constans.DELBLIND_ENTITY_SUCCESS:
                // The isShowing check relies on subsetDelete having created mLoadingDialog.
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                getActivity().finish();
                break;
            case Constans.DELBLIND_ENTITY_FAIL:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.MODIFY_NAME_SUCCESS:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.MODIFY_NAME_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.UPDATE_PLUG_TYPE_SUCCESS:
                // Stores the new plug type before setSwitchTypePic so the picture and title follow
                // it.
                plugType = ((LightEntity) msg.obj).getObj().getPlugType();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                setSwitchTypePic();
                ToastUtil.show(getContext(), "修改成功");
                break;
            case Constans.UPDATE_PLUG_TYPE_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                String errMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errMsg);
                break;
            case Constans.UPDATE_BLINDENTITY_NAME_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                // Keeps addressId in step with the shown position, so later room-change launches
                // send the new address.
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName().toString());
                break;
            case Constans.UPDATE_BLINDENTITY_NAME_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                errMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errMsg);
                break;
            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The payload is the flag string subseSetVoice requested. For example, "0" clears
                // the box and stores "0", and any other number checks it and stores "1". The local
                // int shadows the field, hence this.voiceFlag.
                int voiceFlag = Integer.parseInt((String) msg.obj);
                if (voiceFlag == 0) {
                    this.voiceFlag = "0";
                    ToastUtil.show(getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
                    this.voiceFlag = "1";
                    ToastUtil.show(getContext(), "开启语音成功");
                    childVoiceCb.setChecked(true);
                }
                break;
            case Constans.ALLOW_VOICE_CONTROLL_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                errMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errMsg);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                getActivity().finish();
                break;
            case Constans.SENDVOICE_BLINDMSG_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                VoiceControllEntity voiceControllEntity = (VoiceControllEntity) msg.obj;
                // Here the flag comes from the server entity rather than from the request; only
                // "1" counts as on.
                this.voiceFlag = voiceControllEntity.getObj().getVoiceFlag();
                if (this.voiceFlag.equals("1")) {
                    ToastUtil.show(getContext(), "开启语音成功");
                    childVoiceCb.setChecked(true);
                } else {
                    ToastUtil.show(getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                }
                break;
            case Constans.SELECTBLIND_BYZI_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.SELECTBLIND_BYZI_SUCCESS:
                // The entity is cast, but nothing on screen changes for this code.
                LightListEntity entity = (LightListEntity) msg.obj;
                break;
            case Constans.QUERY_NEXT_TIMER_SUCCESS:
                Z1TimeEntity timeEntity = (Z1TimeEntity) msg.obj;
                // There are two response forms. Without a minute count, the absolute weekday and
                // time are shown; with one, a relative countdown is shown and the weekday is
                // cleared.
                if (timeEntity.getData() == null || TextUtils.isEmpty(timeEntity.getData().getMin())) {
                    if (timeEntity.getData() != null) {
                        String z2week = timeEntity.getData().getWeek().toString();
                        // Week "1" is Sunday through "7" Saturday; any other value leaves the
                        // previous weekday text in place.
                        switch (z2week) {
                            case "1":
                                tv_next_week.setText(R.string.Sunday);
                                break;
                            case "2":
                                tv_next_week.setText(R.string.Monday);
                                break;
                            case "3":
                                tv_next_week.setText(R.string.Tuesday);
                                break;
                            case "4":
                                tv_next_week.setText(R.string.Wednesday);
                                break;
                            case "5":
                                tv_next_week.setText(R.string.Thursday);
                                break;
                            case "6":
                                tv_next_week.setText(R.string.Friday);
                                break;
                            case "7":
                                tv_next_week.setText(R.string.Saturday);
                                break;
                        }
                        // cmdType "1" appends the open label, and anything else the close label.
                        if (timeEntity.getData().getCmdType().toString().equals("1")) {
                            tv_switcher_time.setText("  " + timeEntity.getData().getTime().toString() + getString(R.string.open));
                        } else {
                            tv_switcher_time.setText("  " + timeEntity.getData().getTime().toString() + getString(R.string.close));
                        }
                    } else {
                        // When there is no timer data, both texts are cleared so a stale timer is
                        // not shown.
                        tv_switcher_time.setText("");
                        tv_next_week.setText("");
                    }
                } else {
                    String cmdType = timeEntity.getData().getCmdType();
                    // Minutes convert to hours and minutes. 45 stays minutes only; 120 gives k=2,
                    // j=0 and shows hours only; 135 gives k=2, j=15 and shows both.
                    int i = Integer.parseInt(timeEntity.getData().getMin());
                    if (i < 60) {
                        if (cmdType.equals("1")) {
                            tv_switcher_time.setText(i + "分钟后开启");
                        } else {
                            tv_switcher_time.setText(i + "分钟后关闭");
                        }
                    } else {
                        int j = i % 60;
                        int k = i / 60;
                        if (j == 0) {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(k + "小时后开启");
                            } else {
                                tv_switcher_time.setText(k + "小时后关闭");
                            }

                        } else {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(k + "小时" + j + "分钟后开启");
                            } else {
                                tv_switcher_time.setText(k + "小时" + j + "分钟后关闭");
                            }
                        }
                    }
                    tv_next_week.setText("");
                }
                break;
            case Constans.STUDY_ANDCONTROLL_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            //App控制返回
            case Constans.APP_CONTROL_SUCCESS:
                // The JSON carries the state either nested under context or at top level. Each
                // form checks the device id, then type "010", then a non-empty openFlag before
                // changing the picture and text.
                NettyEntity entity1 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (entity1.getContext() != null && !TextUtils.isEmpty(entity1.getContext().getDeviceType())) {
                    // Returns instead of breaking for another device; nothing follows the switch,
                    // so the effect is the same.
                    if (!entity1.getContext().getDeviceId().equals(switcherId)) {
                        return;
                    }
                    if (entity1.getContext().getDeviceType() != null && entity1.getContext().getDeviceType().equals("010")) {
                        if (!TextUtils.isEmpty(entity1.getContext().getLastInfo().getOpenFlag())) {
                            //1为打开，其余为关闭
                            if (entity1.getContext().getLastInfo().getOpenFlag().equals("1")) {
                                childPicture.setChecked(true);
                                tv_state.setText(devicesBean.getDeviceName() + "已打开");
                            } else {
                                childPicture.setChecked(false);
                                tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(entity1.getDeviceType())) {
                    // The flat form matches only when deviceIds equals switcherId exactly.
                    if (!entity1.getDeviceIds().equals(switcherId)) {
                        return;
                    }
                    if (entity1.getDeviceType() != null && entity1.getDeviceType().equals("010")) {
                        if (!TextUtils.isEmpty(entity1.getOpenFlag())) {
                            //1为打开，其余为关闭
                            if (entity1.getOpenFlag().equals("1")) {
                                childPicture.setChecked(true);
                                tv_state.setText(devicesBean.getDeviceName() + "已打开");
                            } else {
                                childPicture.setChecked(false);
                                tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                            }
                        }
                    }
                }
                break;
            //局域网 返回
            case Constans.SHOW_LOCAL_CONTROL:
                String msgJson = (String) msg.obj;
                // Only "1" shows the icon; any other string hides it.
                if (msgJson.equals("1")) { //显示局域网控制图标
                    localControlIv.setVisibility(View.VISIBLE);
                } else { //隐藏局域网控制图标
                    localControlIv.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_child_voice:
                ShakeUtil.setShake(getContext());
                // The checkbox toggles itself on click. Resetting it from voiceFlag undoes that,
                // so it changes only after the server accepts the new flag.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog dia = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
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
                // The question offers to enable voice control when it is off and to disable it
                // when it is on.
                if (!voiceFlag.equals("1")) {
                    dia.setContent("开启语音控制？");
                } else {
                    dia.setContent("关闭语音控制？");
                }
                dia.setCancleBtn(R.string.cancel);
                dia.setSureBtn(R.string.sure);
                dia.setCancelable(false);
                dia.show();
                break;
            case R.id.tv_electric_quantity:
                // Opens the electric-quantity screen with the same extras as the detail screen,
                // but without a result code.
                Intent quantityIntent = new Intent(getContext(), ElectricQuantityActivity.class);
                quantityIntent.putExtra("ziId", ziId);
                quantityIntent.putExtra("deviceName", devicesBean.getDeviceName());
                quantityIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
                quantityIntent.putExtra("deviceType", "010");
                quantityIntent.putExtra("deviceId", switcherId);
                quantityIntent.putExtra("addressId", devicesBean.getAddressId());
                startActivity(quantityIntent);
                break;
            case R.id.tv_first_control:
                ShakeUtil.setShake(getContext());
                // The oper string picks the command. This fragment changes the picture only from
                // status queries and control messages, never from this request's success.
                subsetControl("power");
                break;
            case R.id.tv_second_control:
                ShakeUtil.setShake(getContext());
                subsetControl("poweroff");
                break;
            case R.id.tv_time_control:
                // The timer screen is blocked in a virtual family. It is started without a result
                // code, and the next timer refreshes in onResume on return.
                if (!AddressNameUtil.isVirtual(ziId)) {
                    Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("id", devicesBean.getId());
                    intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                    intent.putExtra("deviceType", "010");
                    startActivity(intent);
                } else {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                }
                break;
        }
    }

    /*************************************************
     * 接口 :  设备控制
     *****************************************************/
    private void subsetControl(String which) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();

        // Sends a POST with the identifiers and the oper in the parameter map and an empty JSON
        // body. Every non-success outcome ends as a STUDY_ANDCONTROLL_FAIL toast.
        map.put("deviceId", switcherId);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "010");
        map.put("ziId", ziId);
        map.put("oper", which);
        instans.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.STUDY_ANDCONTROLL_SUCCESS);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);

                } else if (5003 == simpleEntty.getFlag()) {
                    NettyHandlerUtil.getInstance();
                    Message message = mHandler.obtainMessage(Constans.STUDY_ANDCONTROLL_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);

                } else {
                    Message message = mHandler.obtainMessage(Constans.STUDY_ANDCONTROLL_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.STUDY_ANDCONTROLL_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /*************************************************
     * 接口 查询下一次定时任务
     *****************************************************/
    private void queryNextTimer() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();

        map.put("ziId", ziId);
        // Sends the bean's device type rather than the fixed "010". Flag 1 posts the entity for
        // the formatting in callBackUiThread.
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceId", switcherId);
        instans.requestGetByAsy("device/timer/queryTimerNext?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + result);
                Z1TimeEntity addressListV4Entity = JSON.parseObject(result, Z1TimeEntity.class);
                if (1 == addressListV4Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
                    message.obj = addressListV4Entity;
                    mHandler.sendMessage(message);

                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                    message.obj = addressListV4Entity.getMsg();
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

    /**
     * The flag parameter is final so the callback can post it back; ALLOW_VOICE_CONTROLL_SUCCESS
     * then applies exactly the requested value.
     */
    private void subseSetVoice(final String voiceFlag) {
        // Both voice outcome cases dismiss this loading dialog.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();

        map.put("deviceId", switcherId);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "010");
        map.put("ziId", ziId);
        map.put("voiceFlag", voiceFlag);
        instans.requestPostByAsyBody("subset/setVoice?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_SUCCESS);
                    message.obj = voiceFlag;
                    mHandler.sendMessage(message);

                } else {
                    Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 加载loading的dialog
     */
    private void initLoadDialog() {
        // Creates a new dialog on each call and overwrites the field, so the handler can dismiss
        // only the latest one. No dialog exists until the first delete or voice request.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1009 is handled. The three extras are checked independently, so one result
        // can update position, plug type and gateway name together.
        if (requestCode == 1009) {
            // Position and addressId are read as a pair, keyed on the presence of devicePosition.
            if (data != null && data.getExtras().get("devicePosition") != null) {
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                addressId = data.getExtras().get("addressId").toString();
            }
            if (data != null && data.getExtras().get("plugType") != null) {
                plugType = data.getExtras().get("plugType").toString();
                // Stores the new name on the bean so the state texts use it, then redraws the
                // picture and title for the new type.
                devicesBean.setDeviceName(data.getExtras().get("plugName").toString());
                setSwitchTypePic();
            }
            if (data != null && data.getExtras().get("gatewayName") != null) {
                // The gateway label is replaced with the returned name as given.
                aiNameAndState.setText(data.getExtras().get("gatewayName").toString());
            }
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed fragment
     * reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<SwitchFragment> weakReference;

        public UIHandle(SwitchFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SwitchFragment fragment = weakReference.get();
            // Messages for a collected or detached fragment are dropped, so callBackUiThread can
            // call getActivity and getContext without a null check.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }
}
