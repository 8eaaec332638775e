/*
 * Android fragment that shows one light sub-device and lets the user switch it, dim it, set colour
 * temperature through a linked second device, toggle voice control, see the next timer, and
 * rename, move, retype, re-pair or delete it. The device bean arrives through getInstance.
 * initView copies it into string fields, and the request builders read those fields. Every network
 * callback and EventBus event only packs a Message for UIHandle. callBackUiThread then applies
 * that Message to the views, once UIHandle has checked that the fragment is still added. onResume
 * re-reads the last device status and the next timer each time, and onActivityResult merges
 * results from the room and type editors back into the screen.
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
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.ColorTemperatureActivity;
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
import com.mivoria.z1.ybl.light.YblHandSearchActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the voice checkbox, the picture checkbox and the open, close
 * and timer buttons registered in initView. onClick picks the action by view id.
 */
public class LightMultiFragment extends BaseFragment implements View.OnClickListener{

    private View fragView;
    private TextView tv_brightness;
    private TextView tv_color;
    private LinearLayout ll_light_control;
    private LinearLayout ll_light_color;
    private TextView aiNameAndState;
    private TextView aiModelName;
    private CheckBox childVoiceCb;
    private CheckBox childPicture;
    private TextView childPosition;
    private TextView timeControl;
    private TextView firstControl;
    private TextView thirdControl;
    private SeekBar brightNessSb;
    private SeekBar colorSb;
    private TextView tv_switcher_time;
    private TextView tv_next_week;
    private TextView tv_state;
    /**
     * Created in onCreate and bound to the looper of the thread that created it. Every network
     * callback and EventBus event posts here, so all view updates run in callBackUiThread on that
     * thread.
     */
    private UIHandle mHandler;
    /**
     * Assigned only by initLoadDialog, which subsetDelete and subseSetVoice call before they send.
     * The result handlers for those requests dismiss it.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Filled from the bean in initView. It is compared with "7" to pick the picture, and with "8"
     * to show the brightness panel and to choose the colour-temperature entry in the menu.
     */
    private String deviceModel = "";
    private String ziId;
    private String lightType = "";
    /**
     * "1" means voice control is on: the checkbox is checked and the dialog offers to turn it off.
     * It changes only in ALLOW_VOICE_CONTROLL_SUCCESS, after the server accepts the change.
     */
    private String voiceFlag;
    private String lightId;
    /**
     * An empty value means no linked colour-temperature device. Otherwise it hides or shows the
     * colour panel, switches power commands to allOpen/allClose, and becomes the deviceId for
     * colour changes.
     */
    private String relatedId;
    private String yblType = "";
    private String addressId;
    private String addressName;
    /**
     * Source of all device fields. It may be set directly by getInstance or rebuilt from the JSON
     * argument in onCreate. Its device name is updated in place after a rename or a type change.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private TitleView mTitleView;
    private ImageView localControlIv;
    /**
     * A value of "-1" read from the bean makes setPicState offer to add the colour controller
     * again. Either dialog answer sets it back to "0".
     */
    private String relatedStatus = "0";

    /**
     * Stores the bean both on the instance and as a JSON string argument. After the system
     * recreates the fragment, only the argument survives, and onCreate parses it back.
     */
    public static LightMultiFragment getInstance(DeviceEntityV4.DataBean.DevicesBean deviceBean) {
        LightMultiFragment fragment = new LightMultiFragment();
        fragment.devicesBean = deviceBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(deviceBean));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread. The
     * message text is forwarded unchanged. In callBackUiThread, "1" shows the local-control icon
     * and any other text hides it.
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
     * The message is a JSON string. callBackUiThread parses it as a NettyEntity and updates switch
     * state, brightness and colour for this light or its linked device.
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
        // When the fragment is recreated through its no-argument constructor, devicesBean is null.
        // It is then rebuilt from the "devicesBean" JSON that getInstance put in the arguments.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration is paired with the unregister in onDestroy. It must happen before events
        // can reach the two onEventMainThread methods.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and then wired by initView. initView must run
        // before the view is returned, because the lifecycle callbacks that follow use the bound
        // fields.
        fragView = View.inflate(getActivity(), R.layout.activity_lightmulti, null);
        initView(fragView);
        return fragView;
    }

    /**
     * Copies the bean into fields, binds the views, and installs the title menu and seek-bar
     * listeners. It then sets panel visibility from yblType, deviceModel and relatedId, and
     * finally runs setPicState.
     */
    private void initView(View rootView) {
        // Later code calls equals or isEmpty on deviceModel, voiceFlag, yblType and relatedId, so
        // these bean values must be non-null when the view is built.
        deviceModel = devicesBean.getDeviceModel();
        ziId = devicesBean.getZiId();
        lightType = devicesBean.getLightType();
        lightId = devicesBean.getId();
        relatedId = devicesBean.getRelatedId();
        addressId = devicesBean.getAddressId();
        addressName = devicesBean.getAddressName();
        voiceFlag = devicesBean.getVoiceFlag();
        yblType = devicesBean.getYblType();
        childPosition = (TextView) rootView.findViewById(R.id.tv_child_position);
        brightNessSb = rootView.findViewById(R.id.sb_lightness);
        colorSb = rootView.findViewById(R.id.sb_color);
        tv_brightness = rootView.findViewById(R.id.tv_brightness);
        tv_color = rootView.findViewById(R.id.tv_color);
        ll_light_control = rootView.findViewById(R.id.ll_light_control);
        ll_light_color = rootView.findViewById(R.id.ll_light_color);
        aiNameAndState = rootView.findViewById(R.id.tv_ai_state);
        aiModelName = rootView.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = (CheckBox) rootView.findViewById(R.id.tv_child_voice);
        childPicture = (CheckBox) rootView.findViewById(R.id.iv_child_picture);
        firstControl = (TextView) rootView.findViewById(R.id.tv_first_control);
        thirdControl = (TextView) rootView.findViewById(R.id.tv_third_control);
        timeControl = (TextView) rootView.findViewById(R.id.tv_time_control);
        tv_switcher_time = rootView.findViewById(R.id.tv_switcher_time);
        tv_next_week = rootView.findViewById(R.id.tv_next_week);
        tv_state = rootView.findViewById(R.id.tv_state);
        localControlIv = (ImageView) rootView.findViewById(R.id.iv_local_control);

        // Each of these views routes to onClick, where the view id selects voice toggling, power
        // on, power off or the timer screen.
        childVoiceCb.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        childPicture.setOnClickListener(this);


        mTitleView = (TitleView) rootView.findViewById(R.id.title_light4);
        // The head function icon opens the device menu through onFunction below. clearBackGroud is
        // called before setLightTypePic fills in the title and picture.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);

        mTitleView.clearBackGroud();
        setLightTypePic();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // The bottom sheet reports the chosen entry as an int. The switch maps codes 1 to
                // 7 to delete, change room, declare, change type, rename, pair or colour
                // temperature, and alias. Any other code is ignored.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int obj) {
                        switch (obj) {
                            case 1: //删除设备
                                // Delete, change type, rename and pairing each return early for a
                                // virtual home, showing a toast. Room change, declare and alias
                                // have no such check.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                // A second confirmation is shown. Only callback value 1 calls
                                // subsetDelete, and any other value closes the dialog without a
                                // request.
                                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int obj) {
                                        switch (obj) {
                                            case 1: //删除设备
                                                subsetDelete();
                                                break;
                                            default:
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
                            case 2: //修改设备房间
                                // Request code 1009 is also used by the change-type branch.
                                // onActivityResult tells the two results apart by the extras they
                                // carry, not by the code.
                                Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "008");
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("addressId", addressId);
                                intent.putExtra("deviceId", lightId);
                                startActivityForResult(intent, 1009);
                                break;
                            case 3: //声明设备
                                Intent intents = new Intent(getContext(), VoiceDeclareActivity.class);
                                intents.putExtra("tag", "008");
                                intents.putExtra("lightType", lightType);
                                startActivity(intents);
                                break;
                            case 4: //修改设备类型
                            {
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                // AppIdUtil.isWork selects ModifyTypeActivity. Otherwise
                                // ModifyLightTypeActivity is used. Both receive the same extras.
                                Intent intent1;
                                if (AppIdUtil.isWork()) {
                                    intent1 = new Intent(getContext(), ModifyTypeActivity.class);
                                } else {
                                    intent1 = new Intent(getContext(), ModifyLightTypeActivity.class);
                                }
                                intent1.putExtra("lightType", lightType);
                                intent1.putExtra("ziId", ziId);
                                intent1.putExtra("deviceType", "008");
                                intent1.putExtra("deviceModel", deviceModel);
                                intent1.putExtra("addressId", addressId);
                                intent1.putExtra("deviceId", lightId);
                                // An empty device name is replaced by the fixed light label, so
                                // the editor always receives a non-empty name.
                                if (devicesBean.getDeviceName().isEmpty()) {
                                    intent1.putExtra("deviceName", "灯光");
                                } else {
                                    intent1.putExtra("deviceName", devicesBean.getDeviceName());
                                }
                                startActivityForResult(intent1, 1009);
                            }
                            break;
                            case 5: //修改设备名称
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                // Text that is empty after trimming is ignored. Otherwise the text
                                // is passed to subsetModify exactly as typed, including any
                                // surrounding spaces.
                                ConfirmNameDialog nameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int type, String obj) {
                                        switch (type) {
                                            case 1: //确认修改名称
                                                if (TextUtils.isEmpty(obj.trim())) {
                                                    return;
                                                }
                                                subsetModify(obj);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                // The field is limited to 12 ems and prefilled with the name
                                // currently shown in the title bar.
                                nameDialog.setMaxEms(12);
                                nameDialog.setOldName(mTitleView.getHead());
                                nameDialog.setContent("修改设备名称");
                                nameDialog.setCancleBtn(R.string.cancel);
                                nameDialog.setSureBtn(R.string.sure);
                                nameDialog.setCancelable(false);
                                nameDialog.show();
                                break;
                            case 6://设备配对
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                // With deviceModel "8" and a linked device, this opens the
                                // colour-temperature screen. In every other case it starts a fresh
                                // search through gotoReAddCurtain, passing this light as the
                                // related device.
                                if (deviceModel.equals("8") && !relatedId.isEmpty()) {
                                    Intent intent1 = new Intent(getContext(), ColorTemperatureActivity.class);
                                    intent1.putExtra("lightType", lightType);
                                    intent1.putExtra("ziId", ziId);
                                    intent1.putExtra("deviceType", "008");
                                    intent1.putExtra("deviceModel", deviceModel);
                                    intent1.putExtra("addressId", addressId);
                                    intent1.putExtra("deviceId", lightId);
                                    startActivity(intent1);
                                } else {
                                    gotoReAddCurtain();
                                }
                                break;
                            case 7://设备别名
                            {
                                // This reuses the intent variable declared under case 2. That is
                                // legal because the whole switch body is one scope, and the
                                // variable is assigned here before use.
                                intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", devicesBean.getDeviceType());
                                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent.putExtra("addressId", devicesBean.getAddressId());
                                intent.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent);
                            }
                            break;
                            default:
                                break;

                        }
                    }
                });

                // The sheet's generic button labels are overwritten for this device: position,
                // type and delete.
                dialog.setContent("修改设备位置");
                dialog.setLearnTxt("修改设备类型");
                dialog.setSureBtnTxt(R.string.Delete_light);
                // With no linked device, the add entry offers to add a colour controller. With
                // one, setAdd is called, and deviceModel "8" relabels the entry as
                // colour-temperature setup.
                if (relatedId.isEmpty()) {
                    dialog.setAddTxt("添加调色控制器");
                } else {
                    dialog.setAdd();
                    if (deviceModel.equals("8")) {
                        dialog.setAddTxt("配置设备色温");
                    }
                }

                dialog.setCancelable(false);
                // Gravity and width are set on the dialog window before show, so the sheet appears
                // anchored to the bottom at full screen width.
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Position and AI labels are looked up by id through AddressNameUtil, not read from the
        // bean.
        childPosition.setText(AddressNameUtil.getAddressName(addressId));
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // Sets the initial checkbox state from voiceFlag. Only "1" counts as enabled.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        // Because && binds tighter than ||, this reads as (yblType is "02") or (deviceModel is
        // "8"). For example, yblType "01" with deviceModel "8" still shows the brightness panel.
        if (!yblType.isEmpty() && yblType.equals("02") || deviceModel.equals("8")) {
            ll_light_control.setVisibility(View.VISIBLE);
            tv_brightness.setVisibility(View.VISIBLE);
        } else {
            ll_light_control.setVisibility(View.GONE);
            tv_brightness.setVisibility(View.GONE);
        }
        // The colour-temperature panel is visible only when a linked device id exists, matching
        // the device that colour changes are sent to.
        if (relatedId.isEmpty()) {
            ll_light_color.setVisibility(View.GONE);
        }else {
            ll_light_color.setVisibility(View.VISIBLE);
        }
        // The label follows the thumb on every change, but a request is sent only when the thumb
        // is released. Dragging to 60 shows "亮度60%" and sends one subsetControl("dimming", 60).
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
                Log.i("LightA1Fragment", "onStopTrackingTouch()" +  seekBar.getProgress());
                subsetControl("dimming",  seekBar.getProgress());
            }
        });
        // Works like the brightness bar. On release, subsetControl("color", progress) sends the
        // value as brightness to relatedId instead of this light.
        colorSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                tv_color.setText("色温" + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" +  seekBar.getProgress());
                subsetControl("color",  seekBar.getProgress());
            }
        });
        // Runs last, after every view is bound, because it may open a dialog right away when
        // relatedStatus is "-1".
        setPicState();
    }

    /**
     * Reads relatedStatus from the bean. Only "-1" opens the prompt. Callback 1 resets the field
     * and opens the re-add search, while callback 0 only resets the field.
     */
    private void setPicState() {
        relatedStatus = devicesBean.getRelatedStatus();
        if (relatedStatus.equals("-1")) {
            ConfirmNextDialog dialog1 = new ConfirmNextDialog(getContext(), new Callback() {
                @Override
                public void callback(int obj) {
                    switch (obj) {
                        case 1:
                            relatedStatus = "0";
                            gotoReAddCurtain();
                            break;
                        case 0:
                            relatedStatus = "0";
                            break;
                        default:
                            break;
                    }
                }
            });

            dialog1.setContent("添加调色控制器");
            dialog1.setTopTxt("是否继续添加调色控制器？");
            dialog1.setCancleBtn(R.string.no_add);
            dialog1.setSureBtn(R.string.rec_add);
            dialog1.setCancelable(false);
            dialog1.show();
        }
    }

    /**
     * Sets the title to the device name, or to the default light string when the name is empty.
     * The picture is then chosen only when AppIdUtil.isWork is false.
     */
    private void setLightTypePic() {
        tv_state.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
            mTitleView.setHead(R.string.light);
        } else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        if (!AppIdUtil.isWork()) {
            // deviceModel "7" takes priority over lightType and always gets the mosquito-control
            // picture.
            if (deviceModel.equals("7")) {
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_b4_mosquito_control));
            } else if (AppIdUtil.isZhiKong()) {
                // lightType values "0" to "7" each map to a picture. Any other value, including
                // empty, falls back to the plain open/close picture and sets the title again.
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
                        childPicture.setBackground(getResources().getDrawable(R.drawable.pic_exhaust));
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
            } else {
                // Same lightType mapping for builds where isZhiKong is false, using the
                // icon_*_open_close drawables instead of the pic_* set.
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
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_exhaust_open_close));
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

    /**
     * Runs each time the fragment returns to the foreground, for example after the timer or editor
     * screens. It reloads the switch and brightness state and the next-timer text.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(lightId, "008");
        queryNextTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Flag 1 posts the next timer as 45; the light shows its weekday and time.
     */
    private void queryNextTimer() {
        // Only a response with flag 1 is posted to the handler. Other flags and network failures
        // are only logged, so the timer labels keep their previous text.
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", lightId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        NetWorkUtil.instans().requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", result);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);
                if (1 == z1TimeEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
                    message.obj = z1TimeEntity;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Log.i("queryNextTimer", errorMsg);
            }
        });
    }

    /**
     * Flag 1 posts the parsed DeviceStateEntity for QUERY_DEVICE_LASTINFO_SUCCESS. Any other flag
     * or a network failure posts the message text under QUERY_DEVICE_LASTINFO_FAIL.
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil util = NetWorkUtil.instans();

        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("deviceModel", deviceModel);
        map.put("ziId", ziId);
        util.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity entity = JSON.parseObject(result, DeviceStateEntity.class);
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
            public void onFail(String obj) {
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = obj;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The parameter named type carries the new display name. Ids and the device type come from the
     * bean rather than the cached fields.
     */
    private void subsetModify(final String type) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        // An empty name is left out of the parameters, so the request then carries only the
        // identifying keys.
        if (!TextUtils.isEmpty(type)) {
            map.put("name", type);
        }

        // All values travel in the parameter map, and the request body is the empty JSON object
        // "{}".
        util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    // The bean is updated before the message is posted, because
                    // MODIFY_NAME_SUCCESS reads the new name back from devicesBean to set the
                    // title.
                    devicesBean.setDeviceName(type);
                    Message msg = Message.obtain();
                    msg.what = Constans.MODIFY_NAME_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = Constans.MODIFY_NAME_FAIL;
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String obj) {
                Message msg = Message.obtain();
                msg.what = Constans.MODIFY_NAME_FAIL;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Shows the loading dialog, then posts success or failure. On success the handler shows a
     * toast and finishes the activity 1000 ms later.
     */
    private void subsetDelete() {
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", lightId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "008");
        map.put("ziId", ziId);

        util.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = Constans.DELLIGHT_ENTITY_SUCCESS;
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = Constans.DELLIGHT_ENTITY_FAIL;
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String obj) {
                Message msg = Message.obtain();
                msg.what = Constans.DELLIGHT_ENTITY_FAIL;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_child_voice:
                ShakeUtil.setShake(getContext());
                // A CheckBox toggles its own checked state when clicked. The state is reset to
                // voiceFlag here, so the box changes only after the server confirms in
                // ALLOW_VOICE_CONTROLL_SUCCESS.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }

                ConfirmDialog dialog1 = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int obj) {
                        switch (obj) {
                            case 1://确认切换语音控制
                                // Sends the opposite of the current flag: "1" sends "0", and
                                // anything else sends "1".
                                if (voiceFlag.equals("1")) {
                                    subseSetVoice("0");
                                } else {
                                    subseSetVoice("1");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                if (!voiceFlag.equals("1")) {
                    dialog1.setContent("开启语音控制？");
                } else {
                    dialog1.setContent("关闭语音控制？");
                }
                dialog1.setCancleBtn(R.string.cancel);
                dialog1.setSureBtn(R.string.sure);
                dialog1.setCancelable(false);
                dialog1.show();
                break;
            case R.id.tv_first_control:
                //打开
                ShakeUtil.setShake(getContext());
                // Without a linked device, "power" goes to the light alone. With one, "allOpen" is
                // sent instead. The number matters only for dimming and colour, because for other
                // operations the body stays "{}".
                if (relatedId.isEmpty()) {
                    subsetControl("power", 100);
                } else {
                    subsetControl("allOpen", 100);
                }

                break;
            case R.id.tv_third_control:
                //关闭
                ShakeUtil.setShake(getContext());
                // Closing works the same way, with "poweroff" for a lone light and "allClose" when
                // a linked device exists.
                if (relatedId.isEmpty()) {
                    subsetControl("poweroff", 0);
                } else {
                    subsetControl("allClose", 100);
                }
                break;
            case R.id.tv_time_control:
                //定时
                if(AddressNameUtil.isVirtual(ziId)){
                    ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                    return;
                }
                // After the timer screen closes, onResume runs queryNextTimer again, so the
                // next-timer labels reflect any change.
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", lightId);
                intent.putExtra("deviceType", "008");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The requested value ("0" or "1") is returned as msg.obj on success. The handler therefore
     * sets voiceFlag to exactly what the server accepted.
     */
    private void subseSetVoice(final String details) {
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", lightId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "008");
        map.put("ziId", ziId);
        map.put("voiceFlag", details);

        util.requestPostByAsyBody("subset/setVoice?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = Constans.ALLOW_VOICE_CONTROLL_SUCCESS;
                    msg.obj = details;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = Constans.ALLOW_VOICE_CONTROLL_FAIL;
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String obj) {
                Message msg = Message.obtain();
                msg.what = Constans.ALLOW_VOICE_CONTROLL_FAIL;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Maps the caller's operation to the request. "dimming" becomes "brightness" on lightId,
     * "color" becomes "brightness" on relatedId, and other operations pass through unchanged on
     * lightId.
     */
    private void subsetControl(final String oper, int number) {
        String body = "{}";
        // Only brightness and colour carry a value. It is wrapped in an AdditionEntity as a string
        // and serialized, so 40 is sent as "40" inside that object.
        if (oper.equals("dimming") || oper.equals("color")) {
            AdditionEntity additionEntity = new AdditionEntity();
            additionEntity.setValue(String.valueOf(number));
            body = JSONObject.toJSONString(additionEntity);
        }
        ShakeUtil.setShake(getContext());
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        String operStr = oper;
        // color temperature is controlled through the related device as its brightness
        if (oper.equals("color")) {
            operStr = "brightness";
            map.put("deviceId", relatedId);
        }else {
            if (oper.equals("dimming")) {
                operStr = "brightness";
            }
            map.put("deviceId", lightId);
        }
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "008");
        map.put("ziId", ziId);
        map.put("oper", operStr);

        util.requestPostByAsyBody("subset/control?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // A successful response posts nothing. A failed flag or a network error posts the
                // message under the literal code 170, which callBackUiThread shows as a toast.
                if (1 != entty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 170;
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String obj) {
                Message msg = Message.obtain();
                msg.what = 170;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Opens the hand-search screen in re-add mode. This light's id is passed as relatedId, and its
     * address is passed under both addressId and deviceAddress, with an empty icon.
     */
    private void gotoReAddCurtain() {
        Intent intent = new Intent(getContext(), YblHandSearchActivity.class);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "008");
        intent.putExtra("addressId", addressId);
        intent.putExtra("lightType", lightType);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("isReAddLight", true);
        intent.putExtra("relatedId", lightId);
        intent.putExtra("deviceAddress", addressId);
        intent.putExtra("icon", "");
        startActivity(intent);
    }
    /**
     * Static handler holding only a weak reference, so queued messages do not keep the fragment
     * alive. Messages are dropped once the fragment is collected or no longer added, which keeps
     * view access in callBackUiThread to attached fragments.
     */
    private static class UIHandle extends Handler {
        WeakReference<LightMultiFragment> weakReference;

        public UIHandle(LightMultiFragment fragment) {
            weakReference = new WeakReference<LightMultiFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LightMultiFragment fragment = weakReference.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

    /**
     * Runs on the handler's thread for every posted message and turns msg.what and msg.obj into
     * view changes, toasts or finishing the activity. Codes without a case are ignored.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SELECTBLIND_BYZI_SUCCESS:
                LightListEntity entity = (LightListEntity) msg.obj;
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                getActivity().finish();
                break;
            case Constans.QUERY_NEXT_TIMER_SUCCESS:
                Z1TimeEntity timeEntity = (Z1TimeEntity) msg.obj;
                // Without minutes, the branch shows the weekday and clock time of the next timer,
                // or clears both labels when data is null. With minutes, it shows a countdown and
                // clears the weekday.
                if (timeEntity.getData() == null || TextUtils.isEmpty(timeEntity.getData().getMin())) {
                    if (timeEntity.getData() != null) {
                        // Week "1" maps to the Sunday label, through "7" for Saturday. Any other
                        // value leaves the previous weekday text in place.
                        String weektime = timeEntity.getData().getWeek().toString();
                        switch (weektime) {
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
                        // cmdType "1" appends the open string to the time, and any other value
                        // appends the close string.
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
                    String cmdType = timeEntity.getData().getCmdType();
                    // Minutes are split into hours and remainder. For example, 45 gives "45分钟后…",
                    // 120 gives h=2, m=0, "2小时后…", and 125 gives h=2, m=5, "2小时5分钟后…".
                    int min = Integer.parseInt(timeEntity.getData().getMin());
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_switcher_time.setText(min + "分钟后开启");
                        } else {
                            tv_switcher_time.setText(min + "分钟后关闭");
                        }
                    } else {
                        int m = min % 60;
                        int h = min / 60;

                        if (m == 0) {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(h + "小时后开启");
                            } else {
                                tv_switcher_time.setText(h + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(h + "小时" + m + "分钟后开启");
                            } else {
                                tv_switcher_time.setText(h + "小时" + m + "分钟后关闭");
                            }
                        }
                    }

                    tv_next_week.setText("");
                }
                break;
            case Constans.STUDY_ANDCONTROLL_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.SENDPID_STUDYBLIND_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj holds the "0" or "1" sent by subseSetVoice. 0 turns voice off and
                // unchecks the box, and any other number turns it on.
                int vocieStatus = Integer.parseInt((String) msg.obj);
                if (vocieStatus == 0) {
                    voiceFlag = "0";
                    ToastUtil.show(getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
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
            case Constans.MODIFY_NAME_SUCCESS:
                mTitleView.setHead((devicesBean.getDeviceName()));
                break;
            case Constans.MODIFY_NAME_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.DELLIGHT_ENTITY_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.DELLIGHT_ENTITY_SUCCESS:
                // Before finishing, a toast confirms the delete. The finish runs through
                // mHandler.postDelayed after 1000 ms, and the getActivity check skips it if the
                // fragment has been detached by then.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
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

            case Constans.UPDATE_LIGHT_TYPE_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                LightEntity lightEntity = (LightEntity) msg.obj;
                // Replaces lightType with the value from the response and redraws the title and
                // picture for it.
                lightType = lightEntity.getObj().getLightType();
                setLightTypePic();
                ToastUtil.show(getContext(), "修改成功");
                break;
            case Constans.UPDATE_BLINDENTITY_NAME_SUCCESS:
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Keeps addressId in step with the displayed position, so later room changes and
                // re-adds send the new address.
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;
            case Constans.SELECTBLIND_BYZI_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.UPDATE_LIGHT_TYPE_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.APP_CONTROL_SUCCESS:
                // msg.obj is the JSON text from AppControlEvent. Only deviceType "008" is handled,
                // and deviceIds is a comma list. For "12,34", the list is ["12","34"], so a light
                // with id "34" updates.
                NettyEntity entity1 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (entity1.getDeviceType().equals("008")) {
                    List<String> stringList = Arrays.asList(entity1.getDeviceIds().split(","));
                    if (stringList.contains(lightId)) {
                        if (entity1.getOpenFlag().equals("1")) {
                            childPicture.setChecked(true);
                            tv_state.setText((devicesBean.getDeviceName() + "已打开"));
                        } else {
                            childPicture.setChecked(false);
                            tv_state.setText((devicesBean.getDeviceName()+"已关闭"));
                        }
                        // An empty brightness is shown as 100. Otherwise the string is parsed as
                        // an int and used for both the bar and the label.
                        if (entity1.getBrightness().isEmpty()) {
                            brightNessSb.setProgress(100);
                            tv_brightness.setText("亮度100%");
                        } else {
                            brightNessSb.setProgress(Integer.parseInt(entity1.getBrightness()));
                            tv_brightness.setText("亮度" + entity1.getBrightness() + "%");
                        }
                    }
                    // The same event can name the linked device. Its brightness value then drives
                    // the colour-temperature bar and label instead of the brightness ones.
                    if (stringList.contains(relatedId)) {
                        if (entity1.getOpenFlag().equals("1")) {
                            childPicture.setChecked(true);
                            tv_state.setText((devicesBean.getDeviceName() + "已打开"));
                        } else {
                            childPicture.setChecked(false);
                            tv_state.setText((devicesBean.getDeviceName()+"已关闭"));
                        }
                        if (entity1.getBrightness().isEmpty()) {
                            colorSb.setProgress(100);
                            tv_color.setText("色温100%");
                        } else {
                            colorSb.setProgress(Integer.parseInt(entity1.getBrightness()));
                            tv_color.setText("色温" + entity1.getBrightness() + "%");
                        }

                    }
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity stateEntity = (DeviceStateEntity) msg.obj;
                // Putting "1" first keeps the comparison from failing on a null openFlag. Anything
                // other than "1" shows the device as closed.
                if ("1".equals(stateEntity.getData().getOpenFlag())) {
                    childPicture.setChecked(true);
                    tv_state.setText((devicesBean.getDeviceName() + "已打开"));
                } else {
                    childPicture.setChecked(false);
                    tv_state.setText((devicesBean.getDeviceName()+"已关闭"));
                }
                if (stateEntity.getData().getBrightness().isEmpty()) {
                    brightNessSb.setProgress(100);
                    tv_brightness.setText("亮度100%");
                } else {
                    brightNessSb.setProgress(Integer.parseInt(stateEntity.getData().getBrightness()));
                    tv_brightness.setText("亮度" + stateEntity.getData().getBrightness() + "%");
                }
                // The colour bar is updated only when a linked device exists. A missing related
                // record or an empty brightness falls back to 100.
                if (!relatedId.isEmpty()) {
                    if (stateEntity.getData().getRelatedLastInfo() == null || stateEntity.getData().getRelatedLastInfo().getBrightness().isEmpty()) {
                        colorSb.setProgress(100);
                        tv_color.setText("色温100%");
                    } else {
                        colorSb.setProgress(Integer.parseInt(stateEntity.getData().getRelatedLastInfo().getBrightness()));
                        tv_color.setText("色温" + stateEntity.getData().getRelatedLastInfo().getBrightness() + "%");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is created and shown on each call, replacing the field, and the matching result
     * handler dismisses it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from both editors launched with 1009. Each block checks for its own
        // extra, so one result can update position, type and name together.
        if (requestCode == 1009) {
            if (data != null) {
                // The room editor returns devicePosition together with addressId. Both are
                // applied, and the title and picture are redrawn.
                if (data.getExtras().get("devicePosition") != null) {
                    childPosition.setText(data.getExtras().get("devicePosition")
                            .toString());
                    addressId = data.getExtras().get("addressId").toString();
                    setLightTypePic();
                }

                // The type editor's result must also carry lightName, which becomes the bean's
                // device name before the picture is redrawn.
                if (data.getExtras().get("lightType") != null) {
                    lightType = data.getExtras().get("lightType").toString();
                    devicesBean.setDeviceName(data.getExtras().get("lightName").toString());
                    setLightTypePic();
                }

                // Any result carrying deviceName renames the bean and sets the title directly.
                if (data != null && data.getExtras().get("deviceName") != null) {
                    String deviceName = data.getExtras().get("deviceName").toString();
                    devicesBean.setDeviceName(deviceName);
                    mTitleView.setHead(deviceName);
                }
            }
        }
    }
}
