/*
 * Shows and manages one door-lock device (handled when the type is "023"), seeded from a device
 * bean passed in through getInstance and kept in the arguments as JSON. On startup, and again on
 * every EventBusEntity event, it fetches the device detail from the server. The response fills the
 * labels and the scene-linkage state and is kept for the unlock-record screen. The delete,
 * linkage-flag and detail requests all report back by posting Message codes to a weakly referenced
 * Handler, and callBackUiThread applies those codes to the views on the main thread. Other rows
 * open activities for scene binding, room change, unlock records and temporary keys, and return
 * the room change to onActivityResult.
 */
package com.mivoria.z1.gateway;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.model.ModelBindActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 门锁详情界面
 */
public class SwoitLockFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes used between the network callbacks and callBackUiThread; UIHandle forwards
     * each message to callBackUiThread, which switches on its what value.
     */
    private static final int WHAT_DEVICE_SUBSET_DELETE_SUCCESS = 63;
    private static final int WHAT_DEVICE_SUBSET_DELETE_FAIL = 170;
    private static final int WHAT_DEVICE_DELETE_SUCCESS = 192;
    private static final int WHAT_DEVICE_SETDEFENCE_REQUEST_SUCCESS = 194;
    private static final int WHAT_DEVICE_SETVOICE_REQUEST_SUCCESS = 196;
    private static final int SET_TOP_FAIL = 197;
    private static final int WHAT_DEVICE_SUBSET_DETAIL_SUCCESS = 198;
    private static final int WHAT_DEVICE_SUBSET_DETAIL_ERROR = 199;
    private static final int WHAT_DEVICE_SETVOICE_REQUEST_ERROR = 298;

    private View fragView;
    private TitleView mTitleView;
    private CheckBox mCheckBox;   //联动布防/撤防
    private TextView deleteTv, defenceTv, tv_device_version, tv_device_model, tv_device_number, tv_device_power, localStageTv, tv_safe_model, devicePosition, deviceName, safePositionTv, safeTypeName;
    private RelativeLayout safeModelRl, deviceOwnerRl, deviceDefenceRl, safePositionRL, devicePowerRl, unlockRecordRl, keyManagementRl, temporaryKeyRl;
    private ImageView safeImage;
    private UIHandle mHandler;

    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String deviceType, id, ziId, addressId, addressName, deviceId, deviceInfrared;

    /**
     * The bean is stored in a field and also kept in the arguments as JSON. initView reads it in
     * onCreateView, and a re-created instance reads it back from the arguments in onCreate.
     */
    public static SwoitLockFragment getInstance(DeviceEntityV4.DataBean.DevicesBean ctivityName) {
        SwoitLockFragment swoitLockFragment = new SwoitLockFragment();
        swoitLockFragment.devicesBean = ctivityName;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(ctivityName));
        swoitLockFragment.setArguments(args);
        return swoitLockFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance from getInstance already has the field set, so JSON is only parsed when
        // the field was lost, as on re-creation, and only when the argument string exists.
        if (devicesBean == null && getArguments() != null && getArguments().getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here is paired with unregister in onDestroy; the onEventMainThread methods
        // receive events only between the two.
        EventBus.getDefault().register(this);
        // The handler must exist before onCreateView, because initView may call subsetGetDetail at
        // once and its callbacks post through mHandler.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, since initListener attaches click handlers to
        // views that initView looks up and stores in fields.
        fragView = View.inflate(getActivity(), R.layout.activity_swoit_lock, null);
        initView(fragView);
        initListener();
        return fragView;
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
     * Only logs the message of a SafeVoiceEvent; no view or field changes.
     */
    public void onEventMainThread(SafeVoiceEvent event) {
        Log.e("nettyUtil", event.getMsg());
    }

    /**
     * Any EventBusEntity, whatever its content, triggers a fresh detail request, so the labels and
     * linkage state are reloaded from the server.
     */
    public void onEventMainThread(EventBusEntity event) {
        subsetGetDetail();
    }

    private void initView(View view) {
        // devicesBean must be non-null here, and deviceType must be non-null too, because the
        // switch below on a String throws on null.
        deviceType = devicesBean.getDeviceType();
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        deviceInfrared = devicesBean.getDeviceInfrared();
        addressId = devicesBean.getAddressId();
        // The readable room name comes from AddressNameUtil for the bean's address id and is shown
        // in the position row at the end of this method.
        addressName = AddressNameUtil.getAddressName(addressId);
        tv_device_version = (TextView) view.findViewById(R.id.tv_device_version);
        tv_device_model = (TextView) view.findViewById(R.id.tv_device_model);
        tv_device_number = (TextView) view.findViewById(R.id.tv_device_number);
        tv_device_number.setText(devicesBean.getDeviceId());
        tv_device_power = (TextView) view.findViewById(R.id.tv_device_power);
        localStageTv = (TextView) view.findViewById(R.id.tv_local_stage);
        defenceTv = (TextView) view.findViewById(R.id.tv_defence);
        devicePosition = (TextView) view.findViewById(R.id.tv_device_position);
        deviceName = (TextView) view.findViewById(R.id.tv_device_name);
        mCheckBox = (CheckBox) view.findViewById(R.id.cb_device_defence);
        safePositionTv = (TextView) view.findViewById(R.id.tv_safe_position);
        deviceOwnerRl = (RelativeLayout) view.findViewById(R.id.rl_device_owner);
        safePositionRL = (RelativeLayout) view.findViewById(R.id.rl_safe_position);
        devicePowerRl = (RelativeLayout) view.findViewById(R.id.rl_device_power);
        deviceDefenceRl = (RelativeLayout) view.findViewById(R.id.rl_device_defence);
        safeModelRl = (RelativeLayout) view.findViewById(R.id.rl_safe_model);
        keyManagementRl = (RelativeLayout) view.findViewById(R.id.rl_key_management);
        unlockRecordRl = (RelativeLayout) view.findViewById(R.id.rl_unlock_record);
        temporaryKeyRl = (RelativeLayout) view.findViewById(R.id.rl_temporary_key);
        tv_safe_model = (TextView) view.findViewById(R.id.tv_safe_model);
        deleteTv = (TextView) view.findViewById(R.id.btn_exit);
        safeImage = (ImageView) view.findViewById(R.id.iv_safe_image);
        safeTypeName = (TextView) view.findViewById(R.id.iv_safe_name);
        mTitleView = (TitleView) view.findViewById(R.id.title_safe_detail);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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

            }
        });
        // Only type "023" sets the lock title, name and image and starts the first detail request;
        // any other type leaves the defaults and loads no detail here.
        switch (deviceType) {
            case "023":
                isSeteModel = true;
                mTitleView.setHead("门锁");
                safeTypeName.setText("门锁");
                safeImage.setImageResource(R.drawable.pic_lock_k2m);
                subsetGetDetail();
                break;
        }
        // This uses the address from the passed bean; a room change returned through
        // onActivityResult overwrites it later.
        safePositionTv.setText(addressName);
    }

    private void initListener() {
        deleteTv.setOnClickListener(this);
        safePositionRL.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        safeModelRl.setOnClickListener(this);
        unlockRecordRl.setOnClickListener(this);
        temporaryKeyRl.setOnClickListener(this);
        // The copy icon has no field of its own, so it is looked up in the inflated root at this
        // point.
        fragView.findViewById(R.id.iv_user_modifyPw_mac).setOnClickListener(this);

    }

    boolean isDelete = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_exit:
                // The dialog cannot be cancelled, so the user must pick a button; only result 1
                // starts subsetDelete, and no loading dialog is shown for that request.
                final ConfirmDialog exitDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int result) {
                        if (result == 1) {//确定
                            isDelete = true;
                            subsetDelete();//删除
                        }
                    }
                });
                exitDialog.setContent(R.string.sure_delete_device);
                exitDialog.setCancleBtn(R.string.cancel);
                exitDialog.setSureBtn(R.string.sure);
                exitDialog.setCancelable(false);
                exitDialog.show();
                break;
            case R.id.cb_device_defence://布防
                // Writes the device type into a static field of DeviceControlActivity, so the
                // value is shared beyond this fragment.
                DeviceControlActivity.safeDefenceType = deviceType;
                isDelete = false;
                // By now the click has already flipped the box, so the code flips it back and
                // sends the new wish to the server. The box changes only when the success message
                // arrives. Example: the box was off, the tap turns it on, so isChecked() is true;
                // it is reset to off and "1" is sent. When the success message arrives carrying
                // "1", the box turns on and the label reads 场景联动开.
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    subseSetVoice("1");
                } else {
                    mCheckBox.setChecked(true);
                    subseSetVoice("0");
                }
                break;
            case R.id.iv_user_modifyPw_mac://复制
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(tv_device_number.getText()); // 复制文本到粘贴版
                // The text returned by getText() here is not used.
                clipboard.getText();    // 粘贴：从剪贴板中获取内容
                Toast.makeText(getContext(), "复制成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_safe_model://场景联动
                Intent intentR = new Intent(getContext(), ModelBindActivity.class);
                // Before the first detail response, modelDelay is still -1 and modelName is empty.
                // After a response without a mode trigger, they are 0 and empty.
                intentR.putExtra("modelId", modelId);
                intentR.putExtra("modelDelay", modelDelay);
                intentR.putExtra("modelName", modelName);
                intentR.putExtra("deviceId", devicesBean.getDeviceId());
                intentR.putExtra("deviceType", deviceType);
                intentR.putExtra("deviceModel", devicesBean.getDeviceModel());
                intentR.putExtra("autoCloseAfterTrigger", autoCloseAfterTrigger);
                // Request code 1012 has no case in onActivityResult and goes to the default branch
                // there.
                startActivityForResult(intentR, 1012);
                break;
            case R.id.rl_safe_position://区域变化
                Intent preMntIntent = new Intent(getContext(), ModifyRoomActivity.class);
                preMntIntent.putExtra("ziId", ziId);
                preMntIntent.putExtra("deviceType", deviceType);
                preMntIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
                preMntIntent.putExtra("addressId", addressId);
                preMntIntent.putExtra("deviceId", devicesBean.getDeviceId());
                // The new room comes back under request code 1009 and is read from the "addressId"
                // extra in onActivityResult.
                startActivityForResult(preMntIntent, 1009);
                break;
            case R.id.rl_unlock_record://开锁记录
                Intent intentU = new Intent(getContext(), UnlockRecordActivity.class);
                // 详情尚未加载时不跳转
                if (voiceEntity == null || voiceEntity.getData() == null || voiceEntity.getData().getTarget() == null) {
                    return;
                }
                // The device id and model passed on come from the detail response's target, not
                // from devicesBean, and ziId comes from its aiDevice.
                intentU.putExtra("deviceId", voiceEntity.getData().getTarget().getId());
                intentU.putExtra("deviceModel", voiceEntity.getData().getTarget().getDeviceModel());
                intentU.putExtra("ziId", voiceEntity.getData().getAiDevice().getZiId());
                startActivity(intentU);
                break;
            case R.id.rl_temporary_key://临时钥匙
                Intent intentT = new Intent(getContext(), SwoitTemporaryKeyActivity.class);
                intentT.putExtra("deviceId", devicesBean.getDeviceId());
                intentT.putExtra("ziId", ziId);
                // The expiry flag is sent as the string "false", not as a boolean extra.
                intentT.putExtra("isExpire", "false");
                startActivity(intentT);
                break;
            default:
                break;
        }
    }

    private LoadingDialog mLoadingDialog;

    /**
     * Each call builds and shows a new dialog and replaces the reference, so the handlers below
     * can dismiss only the most recent one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Runs on the handler's thread, which is the main thread because UIHandle is created in
     * onCreate. View updates here are therefore made on the UI thread, whatever thread the network
     * callbacks use.
     */
    private void callBackUiThread(final Message msg) {
        switch (msg.what) {
            case WHAT_DEVICE_SETVOICE_REQUEST_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the flag string that subseSetVoice sent ("1" or "0"), so the box
                // shows the value the server accepted. The label wording depends on isSeteModel:
                // the scene-linkage text when true, the defence string resources when false.
                String mMsg = (String) msg.obj;
                if (mMsg.equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel) {
                        localStageTv.setText("场景联动开");
                    } else {
                        localStageTv.setText(R.string.defence_stage);
                    }
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel) {
                        localStageTv.setText("场景联动关");
                    } else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                }
                break;
            // Both failure codes carry a String in msg.obj, either the server's msg or the network
            // error. The dismiss guard does nothing when no dialog is showing, as on the delete
            // path.
            case WHAT_DEVICE_SETVOICE_REQUEST_ERROR:
            case WHAT_DEVICE_SUBSET_DELETE_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case WHAT_DEVICE_SUBSET_DELETE_SUCCESS:
                ToastUtil.show(getContext(), R.string.Delete_successful);
                // Finishes the host activity one second after the toast so the toast stays
                // readable. The null check covers a fragment that was detached during the delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);
                break;
            case WHAT_DEVICE_DELETE_SUCCESS:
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
            case WHAT_DEVICE_SETDEFENCE_REQUEST_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (!mCheckBox.isChecked()) {
                    mCheckBox.setChecked(true);
                    if (isSeteModel) {
                        localStageTv.setText("场景联动开");
                    } else {
                        localStageTv.setText(R.string.defence_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Open_up_success);
                } else {
                    mCheckBox.setChecked(false);
                    if (isSeteModel) {
                        localStageTv.setText("场景联动关");
                    } else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Close_off_success);
                }
                break;
            case SET_TOP_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case WHAT_DEVICE_SUBSET_DETAIL_SUCCESS:
                // The stored entity is what the unlock-record click checks before it opens its
                // screen. Until this message arrives, that click does nothing.
                voiceEntity = (SafeVoiceEntity) msg.obj;
                tv_device_model.setText(voiceEntity.getData().getApModel());
                deviceName.setText(voiceEntity.getData().getAiDevice().getName());
                devicePosition.setText(AddressNameUtil.getAddressName(voiceEntity.getData().getAiDevice().getAddressId()));
                if (voiceEntity.getData().getTarget() != null) {
                    targetId = voiceEntity.getData().getTarget().getId();
                }
                // A non-null mode trigger means the lock is bound to a scene. In that case the
                // linkage row is shown and the mode id, delay and name are kept for
                // ModelBindActivity.
                if (voiceEntity.getData().getModeTrigger() != null) {
                    // An empty server value leaves autoCloseAfterTrigger at its previous value,
                    // which is "true" when no response has set it.
                    if (!voiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger().isEmpty()) {
                        autoCloseAfterTrigger = voiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger();      //是否为自动关闭联动
                    }
                    deviceDefenceRl.setVisibility(View.VISIBLE);
                    isSeteModel = true;
                    defenceTv.setText("场景联动：");
                    modelId = voiceEntity.getData().getModeTrigger().getModeId();//模式id
                    modelDelay = voiceEntity.getData().getModeTrigger().getValidTimeAfter();//延时
                    modelName = voiceEntity.getData().getModeTrigger().getModeName();//模式名字
                    tv_safe_model.setText(modelName);
                    // The box and label follow the target's isModeTriggerFlag only when a target
                    // is present; without a target they keep their current state.
                    if (voiceEntity.getData().getTarget() != null) {
                        if (voiceEntity.getData().getTarget().isModeTriggerFlag()) {
                            mCheckBox.setChecked(true);
                            mCheckBox.setVisibility(View.VISIBLE);
                            localStageTv.setText("场景联动开");
                        } else {
                            mCheckBox.setChecked(false);
                            mCheckBox.setVisibility(View.VISIBLE);
                            localStageTv.setText("场景联动关");
                        }
                    }
                } else {
                    // Without a mode trigger the linkage row is hidden and the mode fields are
                    // cleared, with the delay set to 0 rather than -1. isSeteModel stays true only
                    // for type "023".
                    deviceDefenceRl.setVisibility(View.GONE);
                    if (deviceType.equals("023")) {
                        isSeteModel = true;
                    } else {
                        isSeteModel = false;
                    }
                    modelName = "";
                    modelDelay = 0;
                    tv_safe_model.setText(" 设置您需要联动的场景模式");
                }
                break;
            // A failed detail request leaves every view and field as it was, with no message to
            // the user.
            case WHAT_DEVICE_SUBSET_DETAIL_ERROR:
                break;
        }
    }

    /**
     * Stays null until the first successful detail response; the unlock-record click relies on
     * that to ignore taps that come too early.
     */
    private SafeVoiceEntity voiceEntity;
    private String targetId = "";
    private String modelId = "";//模式id
    private int modelDelay = -1;//联动延时,-1表示未指定
    private String modelName = "";//模式名字
    private boolean isSeteModel = true;      //true:场景联动     false:布防
    private String autoCloseAfterTrigger = "true";      //true 自动关闭联动   false 不关闭联动

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any returned intent carrying the expected extra updates the
        // position label.
        switch (requestCode) {
            case 1009:
                if (data != null) {
                    if (data.getExtras().get("addressId") != null) {
                        String addressId = data.getExtras().get("addressId").toString();
                        safePositionTv.setText(AddressNameUtil.getAddressName(addressId));
                    }
                }
                break;
            case 1002:
                // Under request code 1002, the "data" extra is shown directly as the position
                // text, with no lookup through AddressNameUtil.
                if (null != data && data.getExtras().get("data") != null) {
                    String changePosition = (String) data.getExtras().get("data");
                    safePositionTv.setText(changePosition);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 布防
     */
    private void subseSetVoice(final String data) {
        // The loading dialog shown here is closed by either the success or the error message
        // posted below.
        initLoadDialog();
        // The fields go in the query map and the body is the literal "{}". data is "1" to turn
        // linkage on and "0" to turn it off, as chosen in onClick.
        NetWorkUtil.instans().requestPostByAsyBody("subset/setModeTriggerFlag?", new HashMap<String, Object>() {
            {
                put("deviceId", devicesBean.getDeviceId());
                put("deviceModel", devicesBean.getDeviceModel());
                put("deviceType", deviceType);
                put("modeTriggerFlag", data);
                put("ziId", ziId);
            }
        }, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty voiceEntty = JSON.parseObject(result, SimpleEntty.class);
                // Only flag 1 counts as success. Any other flag sends the server's msg as the
                // error text, and onFail sends the network error under the same code.
                if (1 == voiceEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(WHAT_DEVICE_SETVOICE_REQUEST_SUCCESS);
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(WHAT_DEVICE_SETVOICE_REQUEST_ERROR);
                    msg.obj = voiceEntty.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(WHAT_DEVICE_SETVOICE_REQUEST_ERROR);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 设备详情
     */
    private void subsetGetDetail() {
        // No loading dialog is shown for this GET, so a repeat triggered by an EventBusEntity
        // event refreshes the screen quietly.
        NetWorkUtil.instans().requestGetByAsy("subset/getDetail?", new HashMap<String, String>() {
            {
                put("deviceId", devicesBean.getDeviceId());
                put("deviceModel", devicesBean.getDeviceModel());
                put("deviceType", deviceType);
                put("ziId", ziId);
            }
        }, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + result);
                SafeVoiceEntity voiceEntty = JSON.parseObject(result, SafeVoiceEntity.class);
                // On flag 1 the whole parsed entity travels in msg.obj, for callBackUiThread to
                // cast back to SafeVoiceEntity.
                if (1 == voiceEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(WHAT_DEVICE_SUBSET_DETAIL_SUCCESS);
                    msg.obj = voiceEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(WHAT_DEVICE_SUBSET_DETAIL_ERROR);
                    msg.obj = voiceEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(WHAT_DEVICE_SUBSET_DETAIL_ERROR);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 删除设备
     */
    private void subsetDelete() {
        // Called only after the user confirms the delete dialog. It sends the same device keys as
        // the other requests, with a "{}" body.
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", new HashMap<String, Object>() {
            {
                put("deviceId", devicesBean.getDeviceId());
                put("deviceModel", devicesBean.getDeviceModel());
                put("deviceType", deviceType);
                put("ziId", ziId);
            }
        }, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty voiceEntty = JSON.parseObject(result, SimpleEntty.class);
                // Success posts the parsed entity, but the success handler only shows a toast and
                // closes the screen. Failure and network errors both post a String for a toast.
                if (1 == voiceEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(WHAT_DEVICE_SUBSET_DELETE_SUCCESS);
                    msg.obj = voiceEntty;
                    mHandler.sendMessage(msg);

                } else {
                    Message msg = mHandler.obtainMessage(WHAT_DEVICE_SUBSET_DELETE_FAIL);
                    msg.obj = voiceEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(WHAT_DEVICE_SUBSET_DELETE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * A static class with a weak reference does not keep the fragment alive. If the fragment has
     * been collected when a message arrives, get() returns null and the message is dropped.
     */
    private static class UIHandle extends Handler {
        WeakReference<SwoitLockFragment> weakReference;

        public UIHandle(SwoitLockFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SwoitLockFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.callBackUiThread(msg);
            }
        }
    }

}
