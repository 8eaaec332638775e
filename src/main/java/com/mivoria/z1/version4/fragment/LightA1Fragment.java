/*
 * Shows one light sub-device and lets the user control it. The device fields come from a
 * DevicesBean that getInstance sets or that is restored from saved state. initView copies those
 * fields into string fields that every request reads, wires the buttons, the seek bar and the
 * title menu, and draws the title and picture. onResume asks the server for the light's last state
 * and its next timer, and the user's actions send control, voice, rename and delete requests
 * through NetWorkUtil. Each network reply and EventBus push becomes a Message for UIHandle, which
 * passes it to callBackUiThread to update views by its what code. onCreate must register the bus
 * and build the handler before any event arrives, and onDestroy undoes both.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdditionEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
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
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.ColorTemperatureActivity;
import com.mivoria.z1.new433.light.ResponseActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LightA1Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the spinner shown by initLoadDialog for delete and voice requests. Each call replaces
     * it with a new dialog, and the handler cases for those replies, along with the light type and
     * location cases, dismiss it when it is showing.
     */
    private LoadingDialog mLoadingDialog;
    private LinearLayout ll_light_control;

    /**
     * Source of every id sent to the server and of the displayed name. The name is changed in
     * place after a rename or a returned edit screen, and the whole bean is saved as JSON in
     * onSaveInstanceState.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private TitleView mTitleView;
    private View fragView;
    private CheckBox childVoiceCb, childPicture;
    private TextView aiNameAndState, childPosition, aiModelName, timeControl, firstControl, thirdControl;
    private TextView tv_switcher_time, tv_next_week, tv_state, tv_brightness;//时间
    private SeekBar brightNessSb;

    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper.
     * Every network callback and bus event is routed through it rather than touching views
     * directly.
     */
    private UIHandle mHandler;
    /**
     * Copied from devicesBean in initView and read by every request and every screen launch.
     * lightType, deviceModel and yblType start as empty strings until initView overwrites them,
     * and voiceFlag is only changed after the server confirms a voice switch.
     */
    private String voiceFlag, lightId, ziId, lightType = "", deviceModel = "", addressId, addressName, yblType = "";
    /**
     * Made visible only when a local-control push carries the flag "1", and hidden for any other
     * value.
     */
    private ImageView localControlIv;

    /**
     * devicesBean is stored in a field, not in the fragment arguments, and kept in the saved state
     * across recreation. It must be set before onCreateView, because initView reads it straight
     * away.
     */
    public static LightA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        LightA1Fragment lightA1Fragment = new LightA1Fragment();
        lightA1Fragment.devicesBean = devicesBean;
        return lightA1Fragment;
    }

    /**
     * EventBus delivers this on the main thread because of the method name. The string is
     * forwarded as SHOW_LOCAL_CONTROL and is logged first, so it must not be null.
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
     * Receives every app control push, not just this light's. The raw JSON string is forwarded
     * unparsed, and callBackUiThread filters it by device type and id.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the framework has no devicesBean, so it is parsed back from the
        // JSON that onSaveInstanceState wrote under the same key. A bean set through getInstance
        // takes priority.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Both onEventMainThread methods post to mHandler, so registration and handler creation
        // belong together here. They are reversed in onDestroy.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the container, and the container argument is not used.
        fragView = View.inflate(getActivity(), R.layout.activity_light4, null);
        // initView dereferences devicesBean at once, so the bean must be set by getInstance or
        // restored in onCreate by this point.
        initView(fragView);
        return fragView;
    }

    /**
     * Copies the device fields, looks up every view and then wires listeners, the title menu, the
     * texts and the brightness section. setLightTypePic runs only after childPicture, tv_state and
     * mTitleView are found, because it writes to all three.
     */
    private void initView(View view) {
        deviceModel = devicesBean.getDeviceModel();
        ziId = devicesBean.getZiId();
        lightType = devicesBean.getSubType();
        lightId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        addressName = devicesBean.getAddressName();
        voiceFlag = devicesBean.getVoiceFlag();
        yblType = devicesBean.getYblType();

        childPosition = (TextView) view.findViewById(R.id.tv_child_position);
        brightNessSb = view.findViewById(R.id.sb_lightness);
        tv_brightness = view.findViewById(R.id.tv_brightness);
        ll_light_control = view.findViewById(R.id.ll_light_control);
        aiNameAndState = (TextView) view.findViewById(R.id.tv_ai_state);
        aiModelName = (TextView) view.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = (CheckBox) view.findViewById(R.id.tv_child_voice);
        childPicture = (CheckBox) view.findViewById(R.id.iv_child_picture);
        firstControl = view.findViewById(R.id.tv_first_control);
        thirdControl = view.findViewById(R.id.tv_third_control);
        timeControl = (TextView) view.findViewById(R.id.tv_time_control);
        tv_switcher_time = (TextView) view.findViewById(R.id.tv_switcher_time);
        tv_next_week = (TextView) view.findViewById(R.id.tv_next_week);

        tv_state = (TextView) view.findViewById(R.id.tv_state);

        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);

        // Each of these clicks goes to onClick. The seek bar has its own listener, set at the end
        // of this method.
        childVoiceCb.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        childPicture.setOnClickListener(this);

        mTitleView = (TitleView) view.findViewById(R.id.title_light4);
        // Shows the more icon on the title's right side. Tapping it calls onFunction, which opens
        // the device bottom sheet.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        setLightTypePic();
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
                // The sheet reports the chosen entry as an id from 1 to 7. Any other id does
                // nothing, and each branch below reads the string fields as they stand at the
                // moment of the tap.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int id) {
                        switch (id) {
                            case 1:
                                // For deviceModel "11" id 1 opens type editing instead of
                                // deletion, which matches the label changes made for that model
                                // further down.
                                if (deviceModel.equals("11")) {
                                    modifyType();
                                } else {
                                    showDeleteLight();
                                }
                                break;
                            case 2:

                                // Started for result with request code 1009, so onActivityResult
                                // can pick up the new devicePosition and addressId.
                                Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "008");
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("addressId", addressId);
                                intent.putExtra("deviceId", lightId);
                                startActivityForResult(intent, 1009);
                                break;
                            case 3:
                                Intent VoiceIntent = new Intent(getContext(), VoiceDeclareActivity.class);
                                VoiceIntent.putExtra("tag", "008");
                                VoiceIntent.putExtra("lightType", lightType);
                                startActivity(VoiceIntent);
                                break;
                            case 4:
                                modifyType();
                                break;
                            case 5:
                                // Renaming is refused for a virtual home, so only a toast is shown
                                // and the switch is left.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    break;
                                }
                                // Only id 1 (confirm) renames. A blank or whitespace-only title
                                // such as "  " trims to empty and sends nothing, while any other
                                // title is sent untrimmed.
                                ConfirmNameDialog nameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int id, String title) {
                                        if (id == 1) {
                                            if (TextUtils.isEmpty(title.trim())) return;
                                            subsetModify(title);
                                        }
                                    }
                                });
                                // The input is limited to 12 ems and prefilled with the current
                                // title, so the user edits the displayed name.
                                nameDialog.setMaxEms(12);
                                nameDialog.setOldName(mTitleView.getHead());
                                nameDialog.setContent("修改设备名称");
                                nameDialog.setCancleBtn(R.string.cancel);
                                nameDialog.setSureBtn(R.string.sure);
                                nameDialog.setCancelable(false);
                                nameDialog.show();
                                break;
                            case 6:
                                // deviceModel "9" opens ResponseActivity and any other model opens
                                // ColorTemperatureActivity. Both get the same six extras, and
                                // neither is started for a result.
                                if (deviceModel.equals("9")) {
                                    Intent intent3 = new Intent(getContext(), ResponseActivity.class);
                                    intent3.putExtra("lightType", lightType);
                                    intent3.putExtra("ziId", ziId);
                                    intent3.putExtra("deviceType", "008");
                                    intent3.putExtra("deviceModel", deviceModel);
                                    intent3.putExtra("addressId", addressId);
                                    intent3.putExtra("deviceId", lightId);
                                    startActivity(intent3);
                                } else {
                                    Intent intent2 = new Intent(getContext(), ColorTemperatureActivity.class);
                                    intent2.putExtra("lightType", lightType);
                                    intent2.putExtra("ziId", ziId);
                                    intent2.putExtra("deviceType", "008");
                                    intent2.putExtra("deviceModel", deviceModel);
                                    intent2.putExtra("addressId", addressId);
                                    intent2.putExtra("deviceId", lightId);
                                    startActivity(intent2);
                                }
                                break;
                            case 7:
                                // Opens the alias screen with the same six extras as the other
                                // device screens. It is not started for a result, so nothing here
                                // is refreshed on return.
                                Intent intent4 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent4.putExtra("lightType", lightType);
                                intent4.putExtra("ziId", ziId);
                                intent4.putExtra("deviceType", "008");
                                intent4.putExtra("deviceModel", deviceModel);
                                intent4.putExtra("addressId", addressId);
                                intent4.putExtra("deviceId", lightId);
                                startActivity(intent4);
                                break;
                        }
                    }
                });
                dialog.setContent("修改设备位置");
                dialog.setLearnTxt("修改设备类型");
                // For deviceModel "7" the no-argument setSureBtnTxt is used, and every other model
                // gets the delete label. Models "9" and "11" then get their extra entries added
                // below.
                if (deviceModel.equals("7")) {
                    dialog.setSureBtnTxt();
                } else {

                    dialog.setSureBtnTxt(R.string.Delete_light);
                }
                if (deviceModel.equals("9")) {
                    dialog.setAddTxt("设备感应设置");
                }
                if (deviceModel.equals("11")) {
                    dialog.setLearn();
                    dialog.setBottom("修改设备类型");
                }
                dialog.setCancelable(false);
                // The dialog is pinned to the bottom edge and stretched to the full screen width
                // before it is shown.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
                dialog.show();
            }
        });

        // The room name is looked up from addressId and the AI name and state from ziId, both
        // through AddressNameUtil.
        childPosition.setText(AddressNameUtil.getAddressName(addressId));
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // Only the exact string "1" checks the box, and any other value, such as "0", leaves it
        // unchecked.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        // The brightness row and label show when yblType is "02" or deviceModel is "6" or "9". For
        // example yblType "" with model "9" is visible, and yblType "01" with model "7" is hidden.
        if ((!yblType.isEmpty()&&yblType.equals("02")) || deviceModel.equals("6") || deviceModel.equals("9")) {
            ll_light_control.setVisibility(View.VISIBLE);
            tv_brightness.setVisibility(View.VISIBLE);
        } else {
            ll_light_control.setVisibility(View.GONE);
            tv_brightness.setVisibility(View.GONE);
        }


        //亮度调节，松手后下发
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                tv_brightness.setText("亮度" + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
                subsetControl("dimming", seekBar.getProgress());
            }
        });
    }

    /**
     * Opens the type editor for result 1009, using ModifyTypeActivity when AppIdUtil.isWork()
     * holds and ModifyLightTypeActivity otherwise. The returned lightType and lightName are
     * applied in onActivityResult, and a virtual home only gets a toast.
     */
    private void modifyType() {
        if (AddressNameUtil.isVirtual(ziId)) {
            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
            return;
        }
        Intent intent2;
        if (AppIdUtil.isWork()) {
            intent2 = new Intent(getContext(), ModifyTypeActivity.class);
        } else {
            intent2 = new Intent(getContext(), ModifyLightTypeActivity.class);
        }
        intent2.putExtra("lightType", lightType);
        intent2.putExtra("ziId", ziId);
        intent2.putExtra("deviceType", "008");
        intent2.putExtra("deviceModel", deviceModel);
        intent2.putExtra("addressId", addressId);
        intent2.putExtra("deviceId", lightId);
        // An empty device name is replaced by the default light label, so the editor always
        // receives a non-empty name.
        if (!devicesBean.getDeviceName().isEmpty()) {
            intent2.putExtra("deviceName", devicesBean.getDeviceName());
        } else {
            intent2.putExtra("deviceName", "灯光");
        }
        startActivityForResult(intent2, 1009);
    }

    /**
     * 灯删除
     */
    private void showDeleteLight() {
        if (AddressNameUtil.isVirtual(ziId)) {
            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
            @Override
            public void callback(int id) {
                if (id == 1) {
                    subsetDelete();
                }
            }
        });
        dialog.setContent(R.string.sure_delete_device);
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    //根据灯光类型设置标题和图片
    private void setLightTypePic() {

        // The state line is made visible here, so it appears even before the first status reply
        // fills it.
        tv_state.setVisibility(View.VISIBLE);

        // TextUtils.isEmpty covers both null and "", and either falls back to the string resource
        // for a light.
        if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
            mTitleView.setHead(R.string.light);
        } else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        if (!AppIdUtil.isWork()) {
            // deviceModel "7" gets a fixed picture whatever lightType holds.
            if (deviceModel.equals("7")) {//蚊虫灯
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_b4_mosquito_control));
            } else {
                // Both branches map the same lightType keys "0" to "7". isZhiKong selects the pic_
                // drawable set and the other branch the icon_..._open_close set.
                if (AppIdUtil.isZhiKong()) {
                    switch (lightType) {
                        case "0":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                            break;
                        case "1":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_tubelamp));
                            break;
                        case "2":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_lightbelt));
                            break;
                        case "3":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_lamp));
                            break;
                        case "4":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_walllamp));
                            break;
                        case "5":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_chandelier));
                            break;
                        case "6":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_porchlamp));
                            break;
                        case "7":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_exhaust));//换气扇
                            break;
                        // Any unlisted lightType, for example "" or "9", lands here. The title is
                        // set by the same rule as above and the generic picture is used.
                        default:
                            if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                                mTitleView.setHead(R.string.light);
                            } else {
                                mTitleView.setHead(devicesBean.getDeviceName());
                            }
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                            break;
                    }
                } else {
                    switch (lightType) {
                        case "0":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                            break;
                        case "1":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.icon_tubelamp_open_close));
                            break;
                        case "2":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lightbelt_open_close));
                            break;
                        case "3":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lamp_open_close));
                            break;
                        case "4":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.icon_walllamp_open_close));
                            break;
                        case "5":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.icon_chandelier_open_close));
                            break;
                        case "6":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.icon_porchlamp_open_close));
                            break;
                        case "7":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.icon_exhaust_open_close));//换气扇
                            break;
                        default:
                            if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                                mTitleView.setHead(R.string.light);
                            } else {
                                mTitleView.setHead(devicesBean.getDeviceName());
                            }
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                            break;
                    }
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取展示单个状态
        queryDeviceLastInfo(lightId, "008");
        queryNextTimer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under "devicesBean", the key onCreate reads when the field is null.
        super.onSaveInstanceState(outState);
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取单个灯状态
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);

                DeviceStateEntity entity = JSON.parseObject(result, DeviceStateEntity.class);

                // callBackUiThread has no case for the fail code, so a failed query leaves the
                // switch, state text and brightness as they were.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = entity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 设备修改
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);

                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);

                if (1 == entity.getFlag()) {
                    // The bean is updated before the message is posted because the
                    // MODIFY_NAME_SUCCESS case reads the title from devicesBean, not from the
                    // message.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 设备删除
     */
    private void subsetDelete() {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);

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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //语音控制开关
            case R.id.tv_child_voice:
                ShakeUtil.setShake(getContext());

                // Clicking a CheckBox toggles it before this runs, so the box is reset to match
                // voiceFlag and only changes after the server confirms the switch.
                if (voiceFlag.equals("1")) {//0-关闭，1-打开
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog dialog1 = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int id) {
                        if (id == 1) {
                            // Sends the opposite of the current flag, so voiceFlag "1" sends "0"
                            // and anything else sends "1".
                            if (voiceFlag.equals("1")) {
                                subseSetVoice("0");
                            } else {
                                subseSetVoice("1");
                            }
                        }
                    }
                });
                if (!voiceFlag.equals("1")) {//0-关闭，1-打开
                    dialog1.setContent("开启语音控制？");
                } else {
                    dialog1.setContent("关闭语音控制？");
                }
                dialog1.setCancleBtn(R.string.cancel);
                dialog1.setSureBtn(R.string.sure);
                dialog1.setCancelable(false);
                dialog1.show();
                break;
            //开启
            case R.id.tv_first_control:
                ShakeUtil.setShake(getContext());
                // The number only matters for dimming, so 100 and 0 here do not reach the request.
                subsetControl("power", 100);
                break;
            //关闭
            case R.id.tv_third_control:
                ShakeUtil.setShake(getContext());
                subsetControl("poweroff", 0);
                break;
            //定时
            case R.id.tv_time_control:
                // The timer screen is closed to virtual homes. On return, onResume re-queries the
                // next timer so the summary line updates.
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", lightId);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", "008");

                startActivity(intent);
                break;
        }
    }

    /**
     * 语音开关设置
     */
    private void subseSetVoice(final String flag) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("voiceFlag", flag);
        netWorkUtil.requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);

                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_SUCCESS);
                    message.obj = flag;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 设备控制
     * <p>
     * oper参数：开power/关poweroff/dimming 调节亮度（以brightness下发）
     */
    private void subsetControl(String oper, int value) {

        // Other opers send an empty JSON body. For dimming, progress 40 becomes an AdditionEntity
        // body with value "40" and oper "brightness".
        String content = "{}";
        //调亮度
        if (oper.equals("dimming")) {//手动调节亮度
            AdditionEntity additionEntity = new AdditionEntity();
            additionEntity.setValue(String.valueOf(value));
            content = JSONObject.toJSONString(additionEntity);
            oper = "brightness";
        }

        // Vibrates for every control, including seek-bar releases.
        ShakeUtil.setShake(getContext());

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, content, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);

                // Only failures post a message, under what 170, which the handler shows as a
                // toast. A success updates nothing here, and the view changes through the pushed
                // AppControlEvent or the next status query.
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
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
     * Static and holding only a WeakReference, so queued messages do not keep the fragment alive.
     * A message is dropped when the fragment has been collected or is not added, so late replies
     * never touch detached views.
     */
    private static class UIHandle extends Handler {
        WeakReference<LightA1Fragment> weakReference;

        public UIHandle(LightA1Fragment fragment) {
            weakReference = new WeakReference<LightA1Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LightA1Fragment fragment = weakReference.get();
            if (fragment == null || !fragment.isAdded()) return;
            fragment.callBackUiThread(msg);
        }
    }

    /**
     * Runs on the main thread and switches on msg.what. Failure codes carry a String in obj that
     * is shown as a toast, and success codes carry the parsed entity or value.
     */
    private void callBackUiThread(Message msg) {

        switch (msg.what) {
            //下一个定时任务
            case Constans.QUERY_NEXT_TIMER_SUCCESS:
                Z1TimeEntity timeEntity = (Z1TimeEntity) msg.obj;
                // A null data object, or data with an empty min, means a weekday schedule. A null
                // data object clears both lines, meaning no timer is pending.
                if (timeEntity.getData() == null || TextUtils.isEmpty(timeEntity.getData().getMin())) {
                    //按星期的定时
                    if (timeEntity.getData() != null) {
                        String weekS = timeEntity.getData().getWeek().toString();
                        // "1" maps to Sunday through "7" to Saturday. Any other value leaves the
                        // previous weekday text in place.
                        switch (weekS) {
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
                        // cmdType "1" appends the open string resource and any other value the
                        // close one.
                        if (timeEntity.getData().getCmdType().toString().equals("1")) {
                            tv_switcher_time.setText("  " + timeEntity.getData().getTime().toString() + getString(R.string.open));
                        } else {
                            tv_switcher_time.setText("  " + timeEntity.getData().getTime().toString() + getString(R.string.close));
                        }
                    } else {
                        tv_switcher_time.setText("");
                        tv_next_week.setText("");
                    }
                } else {
                    //计时器的命令
                    String cmdType = timeEntity.getData().getCmdType();
                    // The countdown is in minutes. For example 45 shows minutes only, 120 splits
                    // into 2 hours with remainder 0 and shows hours only, and 135 shows 2 hours 15
                    // minutes.
                    int min = Integer.parseInt(timeEntity.getData().getMin());
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_switcher_time.setText(min + "分钟后开启");
                        } else {
                            tv_switcher_time.setText(min + "分钟后关闭");
                        }
                    } else {
                        int fen = min % 60;
                        int shi = min / 60;
                        if (fen == 0) {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(shi + "小时后开启");
                            } else {
                                tv_switcher_time.setText(shi + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(shi + "小时" + fen + "分钟后开启");
                            } else {
                                tv_switcher_time.setText(shi + "小时" + fen + "分钟后关闭");
                            }
                        }
                    }
                    // A countdown has no weekday, so the week text is cleared.
                    tv_next_week.setText("");
                }
                break;
            case Constans.DELLIGHT_ENTITY_SUCCESS://删除设备
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), R.string.Delete_successful);
                // Closes the host activity one second later so the toast is seen. getActivity is
                // checked because the fragment may have been detached in that second.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);
                break;
            case Constans.DELLIGHT_ENTITY_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.STUDY_ANDCONTROLL_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                getActivity().finish();
                break;
            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // obj is the flag string handed to subseSetVoice, so "0" means voice was turned
                // off and "1" means it was turned on. voiceFlag and the box are set together so
                // the next click asks the right question.
                if (Integer.parseInt((String) msg.obj) == 0) {
                    //设置成关
                    voiceFlag = "0";
                    ToastUtil.show(getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
                    //1,设置成开
                    voiceFlag = "1";
                    ToastUtil.show(getContext(), "开启语音成功");
                    childVoiceCb.setChecked(true);
                }
                break;
            case Constans.ALLOW_VOICE_CONTROLL_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            case Constans.SELECTBLIND_BYZI_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity lightEntity1 = (LightListEntity) msg.obj;
                break;
            case Constans.SENDPID_STUDYBLIND_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.UPDATE_BLINDENTITY_NAME_SUCCESS://设备所属区间
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The new addressId is stored so later room edits send the current location. The
                // displayed room name comes from the same reply.
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;
            // Failure code posted by subsetControl for both a non-1 flag and a transport error.
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.UPDATE_LIGHT_TYPE_SUCCESS://灯光类型修改成功
                // The new lightType is stored before setLightTypePic runs, because that method
                // picks the picture from the field.
                LightEntity lightEntity = (LightEntity) msg.obj;
                lightType = lightEntity.getObj().getLightType();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                setLightTypePic();
                ToastUtil.show(getContext(), "修改成功");
                break;
            case Constans.UPDATE_LIGHT_TYPE_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                //本地控制标识
                String flag = (String) msg.obj;
                // Only "1" shows the local-control icon, and any other value hides it.
                if (flag.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.APP_CONTROL_SUCCESS:
                //设备状态推送
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("008")) {
                    // deviceIds is a comma list matched by exact id. For example "12,34" matches
                    // lightId "34", but "134" does not.
                    List<String> deviceIdList = Arrays.asList((nettyEntity.getDeviceIds()).split(","));
                    if (deviceIdList.contains(lightId)) {
                        if (nettyEntity.getOpenFlag().equals("1")) {
                            childPicture.setChecked(true);
                            tv_state.setText(devicesBean.getDeviceName() + "已打开");
                        } else {
                            childPicture.setChecked(false);
                            tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                        }
                        // An empty brightness is shown as 100 percent. setProgress also fires
                        // onProgressChanged, which writes the same label.
                        if (nettyEntity.getBrightness().isEmpty()) {
                            brightNessSb.setProgress(100);
                            tv_brightness.setText("亮度100%");
                        } else {
                            brightNessSb.setProgress(Integer.parseInt(nettyEntity.getBrightness()));
                            tv_brightness.setText("亮度" + nettyEntity.getBrightness() + "%");
                        }
                    }
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity stateEntity = (DeviceStateEntity) msg.obj;
                // Same update as the push case. "1".equals treats a null openFlag as closed
                // instead of failing.
                if ("1".equals(stateEntity.getData().getOpenFlag())) {
                    childPicture.setChecked(true);
                    tv_state.setText(devicesBean.getDeviceName() + "已打开");
                } else {
                    childPicture.setChecked(false);
                    tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                }
                if (stateEntity.getData().getBrightness().isEmpty()) {
                    brightNessSb.setProgress(100);
                    tv_brightness.setText("亮度100%");
                } else {
                    brightNessSb.setProgress(Integer.parseInt(stateEntity.getData().getBrightness()));
                    tv_brightness.setText("亮度" + stateEntity.getData().getBrightness() + "%");
                }
                break;
            case Constans.MODIFY_NAME_SUCCESS:
                //设备名称修改
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.MODIFY_NAME_FAIL:
                //设备名称修改失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    /**
     * 查询下一个需要执行的时间任务
     */
    private void queryNextTimer() {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", lightId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + result);

                Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);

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
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Builds a new LoadingDialog on every call and shows it at once. The field then points at the
     * latest one, which the handler dismisses when the reply arrives.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1009) {
            if (data != null) {
                // A devicePosition result is expected to carry addressId too. Both are stored, so
                // later requests and room edits use the new location.
                if (data.getExtras().get("devicePosition") != null) {
                    childPosition.setText(data.getExtras().get("devicePosition").toString());
                    addressId = data.getExtras().get("addressId").toString();
                    setLightTypePic();
                }
                if (data.getExtras().get("lightType") != null) {
                    // A lightType result also carries lightName. It is saved into the bean so the
                    // setLightTypePic call below shows it as the title.
                    lightType = data.getExtras().get("lightType").toString();
                    devicesBean.setDeviceName(data.getExtras().get("lightName").toString());
                    setLightTypePic();
                }
                if (data.getExtras().get("deviceName") != null) {
                    String lightName = data.getExtras().get("deviceName").toString();
                    // The title is set directly from the returned name, and the bean keeps it for
                    // the state text and later redraws.
                    devicesBean.setDeviceName(lightName);
                    mTitleView.setHead(lightName);
                }
            }
        }
    }
}
