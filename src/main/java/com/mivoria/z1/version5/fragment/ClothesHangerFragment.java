/*
 * Shows and controls one clothes-hanger device: it reads the device's ids and last known state,
 * draws that state, and sends commands when the user taps a button. Each tap posts an async
 * request through NetWorkUtil. Every outcome, and each EventBus event, is turned into a Message
 * for mHandler, and callBackUiThread handles them one at a time on the thread that made the
 * handler. The string flag fields are the shared state: device events overwrite them,
 * setClothesModel draws them, and onClick reads them to choose between an "on" and an "off"
 * command. The fragment must be built with getInstance, then go through onCreate before
 * onCreateView, because initView reads devicesBean and every callback posts to mHandler.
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
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 智能晾衣机
 */

public class ClothesHangerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Source of the ids, model and initial state. onCreate restores it from the arguments bundle,
     * and subsetModify writes the new name back into it before the title is redrawn.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Handle
     */
    private UIHandle mHandler;
    /** 控制设备loading */
    private LoadingDialog mLoadingDialog;
    private String ziId; //网关ID
    private String deviceId; //设备ID
    private String addressId; //设备location
    private String addressName;
    private String voiceFlag;
    /**
     * The state fields hold "1" or "0" as strings. They stay "" until initView copies them from
     * lastInfo, and a device event can replace them later.
     */
    private String openFlag = "";//设备开关状态
    private String airdrying = "";//风干
    private String anion = "";//负离子
    private String disinfect = "";//消毒
    private String light = "";//照明
    private String stoving = "";//烘干
    private String voice = "";//声音
    private String deviceModel = "";//设备型号
    /**
     * UI
     */
    private View fragView;
    private TitleView mTitleView;
    private TextView childPosition, aiNameAndState, aiModelName,   lightTv, disinfectionTv, airDryingTv, stovingTv, upTv, stopTv, downTv;
    private CheckBox childVoiceCb;
    private ImageView iv_clothes_position,iv_clothes_disinfect,iv_clothes_dry,  iv_clothes_lighting,localControlIv;
    private TextView tv_model_dry,tv_model_disinfection;

    /**
     * EventBus calls this on the main thread. The event string ("1" or anything else) goes to
     * callBackUiThread as SHOW_LOCAL_CONTROL, which shows or hides the local-control icon.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String data = event.getMsg();
        Log.e("nettyUtil", data);
        Message msg = new Message();
        msg.obj = data;
        msg.what = Constans.SHOW_LOCAL_CONTROL;
        mHandler.sendMessage(msg);
    }

    /**
     * The payload is JSON that callBackUiThread parses into a NettyEntity and checks against this
     * device before taking its state.
     */
    public void onEventMainThread(AppControlEvent event) {
        String data = event.getMsg();
        Log.e("nettyUtil", data);
        Message msg = new Message();
        msg.obj = data;
        msg.what = Constans.APP_CONTROL_SUCCESS;
        mHandler.sendMessage(msg);
    }


    /**
     * initView reads devicesBean, so the fragment must be built through this method. The bean is
     * kept in a field and, as JSON, in the arguments bundle, so a recreated fragment reads it back.
     */
    public static ClothesHangerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        ClothesHangerFragment mClothesFrag = new ClothesHangerFragment();
        mClothesFrag.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        mClothesFrag.setArguments(args);
        return mClothesFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment from getInstance already has the field set. One built again through the
        // no-argument constructor has null here, so the bean is rebuilt from the JSON saved under
        // "devicesBean".
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Paired with unregister in onDestroy, so the two event handlers run only between onCreate
        // and onDestroy.
        EventBus.getDefault().register(this);
        // The handler is made on the thread that runs onCreate and uses that thread's Looper. All
        // network callbacks and event handlers post to it, so they need onCreate to have run
        // first.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent. initView runs for every new view, so the fields
        // are read again from devicesBean each time the view is rebuilt.
        fragView = View.inflate(getActivity(), R.layout.frgment_clothes_hanger, null);
        initView(fragView);
        return fragView;
    }

    /**
     * Copies the ids and last state out of the bean, finds the views and wires their listeners,
     * then calls setClothesModel. If lastInfo is null, the state fields keep "", so a first tap on
     * a toggle sends the "on" command, for example "light" and not "lightoff".
     */
    private void initView(View view) {
        ziId = devicesBean.getZiId();
        deviceId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        deviceModel = devicesBean.getDeviceModel();
        if (devicesBean.getLastInfo() != null) {
            openFlag = devicesBean.getLastInfo().getOpenFlag();
            airdrying = devicesBean.getLastInfo().getAirdrying();
            anion = devicesBean.getLastInfo().getAnion();
            disinfect = devicesBean.getLastInfo().getDisinfect();
            light = devicesBean.getLastInfo().getLight();
            stoving = devicesBean.getLastInfo().getStoving();
            voice = devicesBean.getLastInfo().getVoice();
        }
        // The room name is looked up from addressId. It is not refreshed when the room changes
        // later; onActivityResult writes the new name into childPosition directly.
        addressName = AddressNameUtil.getAddressName(addressId);
        voiceFlag = devicesBean.getVoiceFlag();
        iv_clothes_position =  view.findViewById(R.id.iv_clothes_position);
        iv_clothes_disinfect =  view.findViewById(R.id.iv_clothes_disinfect);
        iv_clothes_dry =  view.findViewById(R.id.iv_clothes_dry);
        iv_clothes_lighting =  view.findViewById(R.id.iv_clothes_lighting);
        tv_model_dry =  view.findViewById(R.id.tv_model_dry);
        tv_model_disinfection =  view.findViewById(R.id.tv_model_disinfection);

        lightTv =  view.findViewById(R.id.tv_light);
        disinfectionTv =  view.findViewById(R.id.tv_disinfection);
        airDryingTv =  view.findViewById(R.id.tv_air_drying);
        stovingTv =  view.findViewById(R.id.tv_stoving);
        upTv =  view.findViewById(R.id.tv_up);
        stopTv =  view.findViewById(R.id.tv_stop);
        downTv =  view.findViewById(R.id.tv_down);

        lightTv.setOnClickListener(this);
        disinfectionTv.setOnClickListener(this);
        airDryingTv.setOnClickListener(this);
        stovingTv.setOnClickListener(this);
        upTv.setOnClickListener(this);
        stopTv.setOnClickListener(this);
        downTv.setOnClickListener(this);
        // The seven command buttons and the voice checkbox all share this fragment's onClick,
        // which tells them apart by view id.
        childPosition = (TextView) view.findViewById(R.id.tv_child_position);
        aiNameAndState = (TextView) view.findViewById(R.id.tv_ai_state);
        aiModelName = (TextView) view.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = (CheckBox) view.findViewById(R.id.tv_child_voice);
        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);
        childVoiceCb.setOnClickListener(this);
        mTitleView = (TitleView) view.findViewById(R.id.title_light4);
        // The title bar shows the device name; its function icon opens the device menu built in
        // onFunction.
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
                // The bottom menu reports a number: 1 deletes, 3 opens VoiceDeclareActivity, 4
                // opens ModifyRoomActivity, 5 renames and 7 opens DeviceOtherNameActivity. Any
                // other number does nothing.
                DeviceBottomDialog mDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int num) {
                        switch (num) {
                            case 1: //delete device
                                // Delete, move and rename stop here with a toast when
                                // AddressNameUtil.isVirtual(ziId) is true; options 3 and 7 have no
                                // such check.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmDialog mConfirmDialog = new ConfirmDialog(getContext(),
                                        new Callback() {
                                            @Override
                                            public void callback(int type) {
                                                // Only type 1 from the confirm dialog starts the
                                                // delete; any other type does nothing.
                                                if (type == 1) {
                                                    subsetDelete();
                                                }
                                            }
                                        });
                                mConfirmDialog.setContent(R.string.sure_delete_device);
                                mConfirmDialog.setCancleBtn(R.string.cancel);
                                mConfirmDialog.setSureBtn(R.string.sure);
                                mConfirmDialog.setCancelable(false);
                                mConfirmDialog.show();
                                break;
                            case 3:
                                Intent intent4 = new Intent(getContext(), VoiceDeclareActivity.class);
                                intent4.putExtra("tag", "019");
                                startActivity(intent4);
                                break;
                            case 4:
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                // Fields are passed rather than bean getters, so a room changed
                                // earlier in this session is sent as the current addressId.
                                Intent intent2 = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent2.putExtra("ziId", ziId);
                                intent2.putExtra("deviceType", "019");
                                intent2.putExtra("deviceModel", deviceModel);
                                intent2.putExtra("deviceId", deviceId);
                                intent2.putExtra("addressId", addressId);
                                // Request code 1009 is the one onActivityResult matches to update
                                // the room label.
                                startActivityForResult(intent2, 1009);
                                break;
                            case 5:
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog mRenameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int type, String content) {
                                        if (type == 1) {
                                            // A name that is blank once trimmed is dropped.
                                            // Otherwise the untrimmed text is sent, so " abc "
                                            // goes out with its spaces.
                                            if (TextUtils.isEmpty(content.trim())) {
                                                return;
                                            }
                                            subsetModify(content);
                                        }
                                    }
                                });
                                mRenameDialog.setMaxEms(12);
                                // The current title text is offered as the starting value, so a
                                // second rename starts from the name set by the last successful
                                // rename.
                                mRenameDialog.setOldName(mTitleView.getHead());
                                mRenameDialog.setContent("修改设备名称");
                                mRenameDialog.setCancleBtn(R.string.cancel);
                                mRenameDialog.setSureBtn(R.string.sure);
                                mRenameDialog.setCancelable(false);
                                mRenameDialog.show();
                                break;
                            case 7:
                                Intent intent3 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent3.putExtra("ziId", ziId);
                                intent3.putExtra("deviceType", devicesBean.getDeviceType());
                                intent3.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent3.putExtra("addressId", devicesBean.getAddressId());
                                intent3.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent3);
                                break;
                        }
                    }
                });
                mDialog.setContent();
                mDialog.setLearnTxt("修改设备位置");
                mDialog.setSureBtnTxt("删除智能晾衣机");
                mDialog.setCancelable(false);
                // The menu sits at the bottom of the screen at full width: the window's gravity
                // and its layout width are changed before show.
                Window win = mDialog.getWindow();
                win.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                win.setAttributes(lp);
                mDialog.show();
            }

            @Override
            public void onFunctionText() {
            }
        });
        childPosition.setText(addressName);
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // Only the exact string "1" checks the box; any other value leaves it unchecked.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        setClothesModel();
    }

    /**
     * Redraws the picture and mode labels from the state fields; it runs from initView and again
     * after each matching device event. The path depends on AppIdUtil.isZhiKong(): the first
     * branch also shows or hides the dry, disinfect and light views, while the other sets only the
     * picture and the dry-mode text.
     */
    private void setClothesModel() {
        if (AppIdUtil.isZhiKong()) {
            iv_clothes_position.setImageDrawable(this.getResources().getDrawable(R.drawable.pic_airer_decline));
            // For airdrying, "1" shows the mode text; "0" or any other value hides both the icon
            // and the text.
            switch (airdrying) {
                case "1":
                    tv_model_dry.setVisibility(View.VISIBLE);
                    break;
                case "0":
                default:
                    iv_clothes_dry.setVisibility(View.GONE);
                    tv_model_dry.setVisibility(View.GONE);
                    break;
            }
            switch (anion) {
                case "0":
                    break;
                case "1":
                    break;
            }
            switch (disinfect) {
                case "1":
                    tv_model_disinfection.setVisibility(View.VISIBLE);
                    break;
                case "0":
                default:
                    iv_clothes_disinfect.setVisibility(View.GONE);
                    tv_model_disinfection.setVisibility(View.GONE);
                    break;
            }
            switch (light) {
                case "1":
                    break;
                case "0":
                default:
                    iv_clothes_lighting.setVisibility(View.GONE);
                    break;
            }
            // The text depends only on stoving: "1" gives the combined dry text, and "0" or any
            // other value gives the air-dry text. For example, stoving "1" with airdrying "0" sets
            // the combined text on a view the switch above has hidden.
            switch (stoving) {
                case "0":
                    tv_model_dry.setText("风干模式");
                    break;
                case "1":
                    tv_model_dry.setText("烘干模式·风干模式");
                    break;
                default:
                    tv_model_dry.setText("风干模式");
                    break;
            }
            switch (voice) {
                case "0":
                    break;
                case "1":
                    break;
            }
        } else {
            // In this branch the visibility of the icons and labels is left as the layout set it.
            iv_clothes_position.setImageDrawable(this.getResources().getDrawable(R.drawable.pic_airer_decline));
            switch (stoving) {
                case "0":
                    tv_model_dry.setText("风干模式");
                    break;
                case "1":
                    tv_model_dry.setText("烘干模式·风干模式");
                    break;
                default:
                    tv_model_dry.setText("风干模式");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each toggle picks its command from the cached flag: "1" sends the name with "off" added, any
     * other value sends the plain name. For example, light "1" sends "lightoff". Up, stop and down
     * always send the same command. None of these change local state here; new state comes in
     * later through APP_CONTROL_SUCCESS.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_light:
                if (light.equals("1")) {
                    subsetControl("lightoff");
                } else {
                    subsetControl("light");
                }
                break;
            case R.id.tv_disinfection:
                if (disinfect.equals("1")) {
                    subsetControl("disinfectoff");
                } else {
                    subsetControl("disinfect");
                }
                break;
            case R.id.tv_air_drying:
                if (airdrying.equals("1")) {
                    subsetControl("airdryingoff");
                } else {
                    subsetControl("airdrying");
                }
                break;
            case R.id.tv_stoving:
                if (stoving.equals("1")) {
                    subsetControl("stovingoff");
                } else {
                    subsetControl("stoving");
                }
                break;
            case R.id.tv_up:
                subsetControl("up");
                break;
            case R.id.tv_stop:
                subsetControl("stop");
                break;
            case R.id.tv_down:
                subsetControl("down");
                break;
            case R.id.tv_child_voice:
                ShakeUtil.setShake(getContext());
                // A CheckBox toggles itself when tapped, so it is set back to match voiceFlag
                // here. It only changes when ALLOW_VOICE_CONTROLL_SUCCESS confirms the new value.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog mDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int num) {
                        if (num == 1) {
                            // Asks for the opposite of the current flag: "1" requests "0", and any
                            // other value requests "1".
                            if (voiceFlag.equals("1")) {
                                subseSetVoice("0");
                            } else {
                                subseSetVoice("1");
                            }
                        }
                    }
                });
                // The dialog asks whether to turn voice control on or off, based on the same
                // voiceFlag test that decides the request.
                if (!voiceFlag.equals("1")) {
                    mDialog.setContent("开启语音控制？");
                } else {
                    mDialog.setContent("关闭语音控制？");
                }
                mDialog.setCancleBtn(R.string.cancel);
                mDialog.setSureBtn(R.string.sure);
                mDialog.setCancelable(false);
                mDialog.show();
                break;
        }
    }

    /**
     * A static class holding a WeakReference, so queued messages and the delayed finish runnable
     * do not keep the fragment itself alive.
     */
    private static class UIHandle extends Handler {
        WeakReference<ClothesHangerFragment> mFrag;

        public UIHandle(ClothesHangerFragment clothesHangerFragment) {
            mFrag = new WeakReference<>(clothesHangerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is passed to the fragment's own dispatcher.
            mFrag.get().callBackUiThread(msg);
        }
    }

    /**
     * Dispatches on msg.what. The bare numbers 63 and 170 are the codes subsetDelete and
     * subsetControl send; the named codes come from Constans. A code with no case falls to default
     * and is ignored.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 63: //delete device
                ToastUtil.show(getContext(), R.string.Delete_successful);
                // Finishing waits 1000 ms so the toast can be seen. The activity is checked again
                // when the runnable runs, because the fragment may have been detached by then.
                mHandler.postDelayed((//延迟
                        new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }), 1000);
                break;
            case 64:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.MODIFY_NAME_SUCCESS:    //update device name
                // subsetModify has already put the new name into devicesBean, so reading it back
                // here shows the name the server accepted.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.MODIFY_NAME_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 68:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.ALLOW_VOICE_CONTROLL_SUCCESS:
                // msg.obj is the voice string subseSetVoice asked for. "0" turns voice off; any
                // other number, such as "1", turns it on, and the flag and checkbox are updated
                // together.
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
            case 77:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 78:
                LightListEntity mLightListEntity = (LightListEntity) msg.obj;
                break;
            case 80:
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 233://Dismiss Loading
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                // Only the exact string "1" shows the local-control icon; anything else hides it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.APP_CONTROL_SUCCESS:
                // The event JSON is kept only when its deviceIds equals this deviceId and its
                // deviceType equals "019"; other devices' events are ignored. A match replaces all
                // seven state fields and redraws. For example, light "1" in the payload makes the
                // next light tap send "lightoff".
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceIds().equals(deviceId)
                        &&
                        nettyEntity.getDeviceType().equals("019")) {
                    openFlag = nettyEntity.getOpenFlag();
                    airdrying = nettyEntity.getAirdrying();
                    anion = nettyEntity.getAnion();
                    disinfect = nettyEntity.getDisinfect();
                    light = nettyEntity.getLight();
                    stoving = nettyEntity.getStoving();
                    voice = nettyEntity.getVoice();
                    setClothesModel();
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
     * Sends a rename for this device to "subset/modify?". The name is added only when it is
     * non-empty. Flag 1 updates the bean's name and sends MODIFY_NAME_SUCCESS; any other flag, or
     * a request failure, sends MODIFY_NAME_FAIL with a message string.
     */
    private void subsetModify(String name) {
        NetWorkUtil network = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", devicesBean.getId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", devicesBean.getDeviceType());
        param.put("ziId", ziId);
        if (!TextUtils.isEmpty(name)) {
            param.put("name", name);
        }
        network.requestPostByAsyBody("subset/modify?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + json);
                BaseVersion5Entity mSimpleEntty = JSON.parseObject(json, BaseVersion5Entity.class);
                if (1 == mSimpleEntty.getFlag()) {
                    devicesBean.setDeviceName(name);
                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    msg.obj = mSimpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    msg.obj = mSimpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The requested value is final, so the success callback can send it back as msg.obj. The
     * handler then knows which state to show without reading the reply body.
     */
    private void subseSetVoice(final String voice) {
        NetWorkUtil network = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", deviceId);
        param.put("deviceModel", deviceModel);
        param.put("deviceType", "019");
        param.put("ziId", ziId);
        param.put("voiceFlag", voice);
        network.requestPostByAsyBody("subset/setVoice?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + json);
                SimpleEntty simpleEntty = JSON.parseObject(json, SimpleEntty.class);
                // Success is flag 1. Any other flag, or a request failure, sends
                // ALLOW_VOICE_CONTROLL_FAIL with the server's or the network layer's message.
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_SUCCESS);
                    msg.obj = voice;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = mHandler.obtainMessage(Constans.ALLOW_VOICE_CONTROLL_FAIL);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Deletes this device through "subset/delete?". Flag 1 sends code 63, which shows a toast and
     * finishes; any other flag or a failure sends code 170 with a message to show as a toast.
     */
    private void subsetDelete() {
        NetWorkUtil network = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", deviceId);
        param.put("deviceModel", deviceModel);
        param.put("deviceType", "019");
        param.put("ziId", ziId);
        network.requestPostByAsyBody("subset/delete?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + json);
                SimpleEntty simpleEntty = JSON.parseObject(json, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(63);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends one command to "subset/control?" and vibrates first as tap feedback. Only failures are
     * reported, as code 170 toasts. A success changes nothing here; the new state arrives as an
     * AppControlEvent.
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil network = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", deviceId);
        param.put("deviceModel", deviceModel);
        param.put("deviceType", "019");
        param.put("ziId", ziId);
        param.put("oper", oper);
        network.requestPostByAsyBody("subset/control?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + json);
                SimpleEntty simpleEntty = JSON.parseObject(json, SimpleEntty.class);
                // A reply whose flag is 1 sends no message at all.
                if (1 != simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * init Loading Dialog
     */
    private void initLoadDialog() {
        // Builds the dialog and shows it right away; the loading dialog exists only after this
        // call.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 1009, from the move-room screen, is handled. With no result intent, or no
        // "devicePosition" extra, nothing changes. Otherwise the room label and addressId are
        // updated, so later requests and a second move use the new room; addressName and the bean
        // keep the old values.
        switch (requestCode) {
            case 1009:
                if (intent == null
                        || intent.getExtras().get("devicePosition") == null) {
                    return;
                }
                childPosition.setText(intent.getExtras().get("devicePosition").toString());
                addressId = intent.getExtras().get("addressId").toString();
                break;
            default:
                break;
        }
    }
}
