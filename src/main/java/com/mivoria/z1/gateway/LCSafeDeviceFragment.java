/*
 * Shows the detail screen for one security sub-device and keeps it in step with the server.
 * initView reads the device passed to getInstance and chooses the title, image and visible rows by
 * device type. It then starts asynchronous requests for device info and, for some types, for
 * scene-linkage detail. Every request callback, whether it succeeds or fails, posts a Message with
 * an integer code to UIHandle, and callBackUiThread turns that code into view changes on the main
 * thread. Fields such as voiceEntity, the model values and isSeteModel are filled from those
 * replies, and they decide later labels and the extras sent to the next screens. Each
 * EventBusEntity event triggers a new detail request.
 */
package com.mivoria.z1.gateway;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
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
 * Every clickable row registers this fragment as its listener, so onClick tells the rows apart by
 * view id.
 */
public class LCSafeDeviceFragment extends BaseFragment implements View.OnClickListener {

    private View fragView;
    private TextView defenceTv;
    private TextView localStageTv;
    private TextView deviceName;
    private TextView devicePosition;
    private TextView tv_device_power;
    private TextView tv_device_number;
    private TextView tv_device_version;
    private TextView tv_device_model;
    private TextView safePositionTv;
    private TextView iv_user_modifyPw_mac;
    private TextView safeTypeName;
    private TextView safeTypeNameM;

    private TextView deleteTv;
    /**
     * Created in onCreate, before onCreateView starts any request. Network callbacks can therefore
     * always post their results through it.
     */
    private UIHandle mHandler;

    /**
     * A new LoadingDialog is created and shown on each initLoadDialog call. Only the result
     * handlers for codes 196, 298, 197, 170, 194 and DEL_SAFETY_ENTITY_SUCCESS dismiss it, and
     * only when it is still showing.
     */
    private LoadingDialog mLoadingDialog;
    private CheckBox mCheckBox;
    private TitleView mTitleView;
    private ImageView safeImage;
    private RelativeLayout deviceOwnerRl;
    private RelativeLayout deviceSafeRl;
    private RelativeLayout deviceStorageRl;
    private RelativeLayout safePositionRL;
    private RelativeLayout panelNameRl;
    private RelativeLayout devicePowerRl;
    private RelativeLayout deviceDefenceRl;
    private RelativeLayout safeModelRl;
    private RelativeLayout keyManagementRl;
    private RelativeLayout unlockRecordRl;
    private RelativeLayout temporaryKeyRl;


    private TextView tv_safe_model;

    private String addressId;
    private String ziId;
    private String id;
    private String addressName;
    private String deviceType;
    private String deviceInfrared;
    /**
     * Starts empty. It is replaced only when a scene-linkage detail reply contains a target
     * object.
     */
    private  String targetId = "";
    private  boolean isDelete = false;
    /**
     * The model fields start as empty, -1 and empty. They are handed to ModelBindActivity as they
     * stand, so opening that screen before any detail reply sends these defaults.
     */
    private String modelId = "";
    private  String modelName = "";
    private  int modelDelay = -1;
    /**
     * Chooses between the scene-linkage labels and the arm/disarm labels each time the state text
     * is written. Device type 023 sets it in initView, and each detail reply sets it again.
     */
    private  boolean isSeteModel = false;
    /**
     * Sent to ModelBindActivity as a string. It is overwritten only when a reply carries a
     * non-empty value, so an empty value in a reply keeps the previous one.
     */
    private String autoCloseAfterTrigger = "true";

    /**
     * The device is handed over in a field and, as JSON, in the arguments Bundle, so a recreated
     * fragment reads it back. initView reads it, so the fragment must be created through this
     * method before its view is built.
     */
    public static LCSafeDeviceFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
       LCSafeDeviceFragment fragment = new LCSafeDeviceFragment();
         fragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set directly by getInstance or parsed back from the arguments in onCreate. initView
     * dereferences it without a null check.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is only null when the system recreated the fragment through its no-argument
        // constructor. In that case the JSON copy stored by getInstance rebuilds the device.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        //注册事件
        EventBus.getDefault().register(this);
        // Built on the main thread inside onCreate, so the handler posts to the main looper and
        // callBackUiThread runs there.
        mHandler = new UIHandle(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, because the listener setup uses the views that
        // initView looks up.
        fragView = View.inflate(getActivity(),R.layout.activity_lc_safe_detail,null);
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
        // Pairs with the register call in onCreate. Without it, EventBus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

    // 接收event事件
    public void onEventMainThread(SafeVoiceEvent event) {
        Log.e("nettyUtil", event.getMsg());
    }

    /**
     * Any EventBusEntity posted on the bus reloads the scene-linkage detail, whatever this
     * fragment's device type is. The reply then goes through SELECT_SAFETY_DETAIL_SUCCESS as
     * usual.
     */
    public void onEventMainThread(EventBusEntity entity){
        subsetGetDetail();
    }

    /**
     * 控件初始化
     */
    private void initView(View view){
        // The identifiers are copied into fields once. Later requests use them, except where a
        // request reads devicesBean directly, such as getDeviceId or getDeviceModel.
        deviceType = devicesBean.getDeviceType();
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        deviceInfrared =  devicesBean.getDeviceInfrared();
        addressId = devicesBean.getAddressId();
        // The address id is turned into a display name through AddressNameUtil. The result is
        // written to the position row after the type switch.
        addressName = AddressNameUtil.getAddressName(addressId);

        iv_user_modifyPw_mac = (TextView) view.findViewById(R.id.iv_user_modifyPw_mac);
        tv_device_version = (TextView) view.findViewById(R.id.tv_device_version);
        tv_device_model= (TextView)view.findViewById(R.id.tv_device_model);
        tv_device_number= (TextView)view.findViewById(R.id.tv_device_number);
        tv_device_power= (TextView)view.findViewById(R.id.tv_device_power);
        localStageTv= (TextView)view.findViewById(R.id.tv_local_stage);
        defenceTv= (TextView) view.findViewById(R.id.tv_defence);
        devicePosition= (TextView)view.findViewById(R.id.tv_device_position);
        deviceName= (TextView)view.findViewById(R.id.tv_device_name);
        mCheckBox = (CheckBox) view.findViewById(R.id.cb_device_defence);
        safePositionTv = (TextView) view.findViewById(R.id.tv_safe_position);

        deviceOwnerRl = (RelativeLayout) view.findViewById(R.id.rl_device_owner);
        deviceSafeRl = (RelativeLayout) view.findViewById(R.id.rl_device_safe);
        deviceStorageRl = (RelativeLayout) view.findViewById(R.id.rl_device_storage);
        safePositionRL = (RelativeLayout) view.findViewById(R.id.rl_safe_position);
        panelNameRl = (RelativeLayout) view.findViewById(R.id.rl_panel_name);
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
        safeTypeNameM = (TextView) view.findViewById(R.id.tv_panel_name);

        mTitleView = (TitleView) view.findViewById(R.id.title_safe_detail);
        // Styles the title bar with a transparent background, black text and a black back icon.
        // Pressing back finishes the hosting activity.
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xFF000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // Each case sets the header, type label and image, and hides or shows rows. Any type not
        // listed keeps the layout's default visibility and gets no header text unless the device
        // has a name.
        switch (deviceType){
            case "012":
                mTitleView.setHead("门磁感应器");
                safeTypeName.setText("门磁感应器");
                safeImage.setImageResource(R.drawable.pic_magnetism_dh);
                break;
            case "013":
                mTitleView.setHead("无线红外探测器");
                safeTypeName.setText("无线红外探测器");
                safeImage.setImageResource(R.drawable.pic_infrared_dh);
                break;
            case "014":
                mTitleView.setHead("无线烟感探测器");
                safeTypeName.setText("无线烟感探测器");
                safeImage.setImageResource(R.drawable.pic_smoke_dh);
                devicePowerRl.setVisibility(View.GONE);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "016":
                mTitleView.setHead("无线水浸探测器");
                safeTypeName.setText("无线水浸探测器");
                safeImage.setImageResource(R.drawable.pic_water_immersion_dh);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "023":
                // Marks the lock so that the state labels use the scene-linkage wording before any
                // reply arrives.
                isSeteModel = true;
                mTitleView.setHead("智能门锁");
                safeTypeName.setText("智能门锁");
                safeImage.setImageResource(R.drawable.pic_lock_dh);
                devicePowerRl.setVisibility(View.VISIBLE);
                deviceDefenceRl.setVisibility(View.GONE);
                safeModelRl.setVisibility(View.VISIBLE);
                unlockRecordRl.setVisibility(View.VISIBLE);
                temporaryKeyRl.setVisibility(View.VISIBLE);

                // Only this case and device type 024 with model "1" ask for scene-linkage detail
                // while the view is built. Other types get voiceEntity only after an
                // EventBusEntity event triggers a refresh.
                subsetGetDetail();
                break;
            case "015":
                // Case 015 sets no header here, so the title stays empty unless the device name
                // below fills it.
                safeTypeName.setText(R.string.gas_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[1]);
                devicePowerRl.setVisibility(View.GONE);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "025":
                mTitleView.setHead("幕帘式红外探测器");
                safeTypeName.setText("幕帘式红外探测器");
                safeImage.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "044":
                mTitleView.setHead("声光报警器");
                safeTypeName.setText("无线声光报警器");
                safeImage.setImageResource(R.drawable.pic_acousto_optic_dh_1);
                break;
            case "043":
                mTitleView.setHead("位移探测器");
                safeTypeName.setText("位移探测器");
                safeImage.setImageResource(R.drawable.pic_shift_dh_1);
                break;
            case "045":
                mTitleView.setHead("无线遥控器");
                safeTypeName.setText("无线遥控器");
                safeImage.setImageResource(R.drawable.pic_remote_control_dh_1);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "024":
                String deviceModel = devicesBean.getDeviceModel();
                // For type 024 the device model picks between two variants. Model "1" hides the
                // owner, safe and storage rows, shows the arming row and loads detail; any other
                // model hides the arming row.
                if (deviceModel.equals("1")){
                    mTitleView.setHead("紧急按钮");
                    safeTypeName.setText("紧急求助按钮");
                    safeImage.setImageResource(R.drawable.pic_sos);
                    deviceDefenceRl.setVisibility(View.VISIBLE);
                    deviceOwnerRl.setVisibility(View.GONE);
                    deviceSafeRl.setVisibility(View.GONE);
                    deviceStorageRl.setVisibility(View.GONE);
                    subsetGetDetail();
                }else {
                    mTitleView.setHead("无线紧急按钮");
                    safeTypeName.setText("无线紧急按钮");
                    safeImage.setImageResource(R.drawable.pic_panic_button_dh);
                    deviceDefenceRl.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        safePositionTv.setText(addressName);
        // A non-null device name overrides the type label chosen above in the title, the type
        // label and the panel-name row.
        if(devicesBean.getDeviceName() != null){
            mTitleView.setHead(devicesBean.getDeviceName());
            safeTypeName.setText(devicesBean.getDeviceName());
            safeTypeNameM.setText(devicesBean.getDeviceName());

        }

        // 获取设备的详细信息及绑定的设备
        getDeviceInfo();

    }

    /**
     * 监听
     */
    private void initListener(){
        // The rows for unlock record, temporary key and scene model get listeners here even when
        // initView left them hidden; a hidden row just cannot be clicked.
        deleteTv.setOnClickListener(this);
        safePositionRL.setOnClickListener(this);
        panelNameRl.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        iv_user_modifyPw_mac.setOnClickListener(this);
        safeModelRl.setOnClickListener(this);
        keyManagementRl.setOnClickListener(this);
        unlockRecordRl.setOnClickListener(this);
        temporaryKeyRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent inte;
        switch (v.getId()){
            case R.id.btn_exit:
                //删除设备
                ConfirmDialog deleteDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int i) {
                        // Only a callback value of 1 starts a removal; any other value leaves the
                        // device as it is.
                        if (i == 1){
                            isDelete =true;
                            // Type 024 with model "1" is removed through subset/delete, which
                            // posts 63 or 170. Every other device is unbound through
                            // thirdDevice/unBindDevice.
                            if (deviceType.equals("024")){
                                String deviceModel = devicesBean.getDeviceModel();
                                if (deviceModel.equals("1")){
                                    subsetDelete();
                                }else  {
                                    unBindDevice();
                                }
                            }else {
                                unBindDevice();
                            }

                        }
                    }
                });
                deleteDialog.setContent(R.string.sure_delete_device);
                deleteDialog.setCancleBtn(R.string.cancel);
                deleteDialog.setSureBtn(R.string.sure);
                deleteDialog.setCancelable(false);
                deleteDialog.show();

                break;
            case R.id.cb_device_defence:
                // Writes a static field on DeviceControlActivity, so that activity can see which
                // device type was last switched here.
                DeviceControlActivity.safeDefenceType = deviceType;
                isDelete = false;
                // CheckBox flips its checked state before calling the click listener, so isChecked
                // already shows the value the user asked for. The box is flipped back and the
                // request is sent. For example, an unchecked box that is tapped reads as checked,
                // is reset to unchecked, and sends "1"; only code 196 then checks it.
                if(mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    subseSetVoice("1");
                } else {
                    mCheckBox.setChecked(true);
                    subseSetVoice("0");
                }

                break;
            case R.id.iv_user_modifyPw_mac:
                // Copies the device number shown in tv_device_number, which the getDeviceInfo
                // reply filled, and shows a toast confirming the copy.
                ClipboardManager b=(ClipboardManager) getActivity().getSystemService(getContext().CLIPBOARD_SERVICE);
                b.setText(tv_device_number.getText());
                CharSequence charSequence = b.getText();
                Toast.makeText(getContext(),"复制成功！",Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_panel_name:
                subsetModifyName();
                break;
            case R.id.rl_safe_model:
                // The extras describe the scene-model binding as the last detail reply left it.
                // Before any reply they are the field defaults.
                Intent intent = new Intent(getContext(),ModelBindActivity.class);
                intent.putExtra("modelId",modelId);
                intent.putExtra("modelDelay",modelDelay);
                intent.putExtra("modelName",modelName);
                intent.putExtra("deviceId", devicesBean.getDeviceId());
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("autoCloseAfterTrigger",autoCloseAfterTrigger);
                startActivityForResult(intent,1012);
                break;
            case R.id.rl_safe_position:
                // Opens ModifyRoomActivity with request code 1009. onActivityResult then reads the
                // chosen addressId and updates the position label.
                inte=new Intent(getContext(), ModifyRoomActivity.class);
                inte.putExtra("ziId", "");
                inte.putExtra("deviceType", deviceType);
                inte.putExtra("deviceModel",devicesBean.getDeviceModel());
                inte.putExtra("addressId", addressId);
                inte.putExtra("deviceId", id);
                startActivityForResult(inte,1009);
                break;
            case R.id.rl_temporary_key:
                Intent intent4 = new Intent(getContext(),TemporaryKeyActivity.class);
                // voiceEntity exists only after a successful detail reply. Without a third-party
                // info block the click does nothing and no screen opens.
                if(voiceEntity == null || voiceEntity.getData() == null ||voiceEntity.getData().getThirdInfo() == null){
                       return;
                    }
                intent4.putExtra("deviceId",voiceEntity.getData().getThirdInfo().getDeviceId());
                // When the reply has an addition block, its expiry, residue count and snap key go
                // to the next screen. Otherwise only isExpire is sent, with the value "false".
                if(voiceEntity != null && voiceEntity.getData() != null && voiceEntity.getData().getThirdInfo().getAddition() != null ){
                    intent4.putExtra("expireData",voiceEntity.getData().getThirdInfo().getAddition().getExpireData());
                    intent4.putExtra("isExpire",voiceEntity.getData().getThirdInfo().getAddition().getIsExpire());
                    intent4.putExtra("securityCode",voiceEntity.getData().getThirdInfo().getAddition().getResidueNum());
                    intent4.putExtra("snapKey", voiceEntity.getData().getThirdInfo().getAddition().getSnapKey());
                }else {
                    intent4.putExtra("isExpire","false");
                }
                startActivity(intent4);
                break;
            case R.id.rl_unlock_record:
                Intent intent3 = new Intent(getContext(),UnlockRecordActivity.class);
                // Like the temporary-key row, this row needs the third-party device id from
                // voiceEntity and silently returns when it is missing.
                if(voiceEntity == null || voiceEntity.getData() == null ||voiceEntity.getData().getThirdInfo() == null){
                    return;
                }
                intent3.putExtra("deviceId",voiceEntity.getData().getThirdInfo().getDeviceId());
                startActivity(intent3);
                break;
            default:
                break;
        }
    }


    private void subsetModifyName(){
        ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int i, String inputContent) {
                if (i == 1) {
                    // The name is trimmed only for this check. A blank or whitespace-only name
                    // ends the flow without a request, while a valid name is sent untrimmed.
                    if (TextUtils.isEmpty(inputContent.trim())) {
                        return;
                    }
                    subsetModify (inputContent);
                }
            }
        });
        // The dialog is prefilled with the current title, which is the device name after a rename
        // or the type label before one.
        dialog.setMaxEms(12);
        //初始化
        dialog.setOldName(mTitleView.getHead());
        dialog.setContent("修改设备名称");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void subsetModify (final String newName){
        // Posts the new name with an empty JSON body. The identifiers go as parameters, with
        // deviceId taken from getId rather than getDeviceId. The result reaches the UI as
        // MODIFY_NAME_SUCCESS or MODIFY_NAME_FAIL.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> requestParams = new HashMap<>();

        requestParams.put("deviceId",devicesBean.getId());
        requestParams.put("deviceModel",devicesBean.getDeviceModel());
        requestParams.put("deviceType",devicesBean.getDeviceType());
        requestParams.put("ziId",ziId);
            // newName has already passed the non-blank check in subsetModifyName, so the name is
            // always included when called from there.
            if (!TextUtils.isEmpty(newName)){
                requestParams.put("name",newName);
            }

        netWorkUtil.requestPostByAsyBody("subset/modify?", requestParams, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + data);
                BaseVersion5Entity logEntity = JSON.parseObject(data, BaseVersion5Entity.class);
                // The name is stored on devicesBean before the message is posted. The success
                // handler reads the name from devicesBean, so reversing these steps would show the
                // old name.
                if (1 == logEntity.getFlag()) {
                    devicesBean.setDeviceName(newName);
                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_SUCCESS);
                    msg.obj = logEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.MODIFY_NAME_FAIL);
                    msg.obj = logEntity.getMsg();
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

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Static, holding only a WeakReference, so a pending message does not keep the fragment alive.
     * Messages that arrive after the fragment has been collected are dropped.
     */
    private static class UIHandle extends Handler {
        WeakReference<LCSafeDeviceFragment> weakReference;

        public UIHandle(LCSafeDeviceFragment activity) {
            weakReference = new WeakReference<LCSafeDeviceFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LCSafeDeviceFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.callBackUiThread(msg);
            }

        }
    }

    /**
     * Each network method posts a code here. SELECT_SAFETY_DETAIL_SUCCESS and MODIFY_NAME_SUCCESS
     * change state and views, error codes show msg.obj as a toast, and codes without a case are
     * ignored.
     */
    private void callBackUiThread(Message msg) {

        switch (msg.what) {
            // 修改名称成功
            case Constans.MODIFY_NAME_SUCCESS:
                // Shows the name that subsetModify stored on devicesBean in all three places where
                // initView put the name.
                mTitleView.setHead(devicesBean.getDeviceName());
                safeTypeName.setText(devicesBean.getDeviceName());
                safeTypeNameM.setText(devicesBean.getDeviceName());
                break;
            // 修改名称失败
            case Constans.MODIFY_NAME_FAIL:
                ToastUtil.show(getContext(),(String) msg.obj);
                break;
            // 布防撤防成功
            case 196:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the flag string the request sent, so the box shows what the server
                // accepted. For example, sending "0" leads to an unchecked box and either the
                // "scene linkage off" label or the disarmed label, depending on isSeteModel.
                if (((String)msg.obj).equals("1")){
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel){
                        localStageTv.setText("场景联动开");
                    }else {
                        localStageTv.setText(R.string.defence_stage);
                    }
                }else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel){
                        localStageTv.setText("场景联动关");
                    }else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                }
                break;
            // 删除或布防撤防失败
            case 170:
            // For codes 170, 197 and 298, msg.obj is either the server message or the callback's
            // error string. It is shown as a toast after any loading dialog is closed.
            case 197:
            case 298:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(),(String) msg.obj);
                break;

            case Constans.DEL_SAFETY_ENTITY_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(),R.string.Delete_successful);
                // The activity is finished one second later so the toast can be seen. The
                // getActivity check covers the fragment being detached during that second.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) getActivity().finish();
                    }
                }, 1000);

                break;
            // 子设备删除成功
            case 63:
                // Posted by subsetDelete on success. This path shows no loading dialog, so it only
                // shows the toast and finishes after one second.
                ToastUtil.show(getContext(),R.string.Delete_successful);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) getActivity().finish();
                    }
                }, 1000);

                break;

            case 194:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Unlike 196, this code carries no flag and simply inverts the current box.
                // Checked becomes unchecked with the close toast, and unchecked becomes checked
                // with the open toast.
                if (!mCheckBox.isChecked()){
                    mCheckBox.setChecked(true);
                    if (isSeteModel){
                        localStageTv.setText("场景联动开");
                    }else {
                        localStageTv.setText(R.string.defence_stage);
                    }
                    ToastUtil.show(getContext(),R.string.Open_up_success);

                }else {
                    mCheckBox.setChecked(false);
                    if (isSeteModel){
                        localStageTv.setText("场景联动关");
                    }else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                    ToastUtil.show(getContext(),R.string.Close_off_success);
                }

                break;
            // 获取设备信息成功
            case 301:

                // Posted by getDeviceInfo when the flag is 1. It fills the version, device number
                // and model from the reply, and the name and room of the parent device.
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                tv_device_version.setText(entity.getData().getApVersion());
                tv_device_number.setText(entity.getData().getDeviceId());
                tv_device_model.setText(entity.getData().getApModel());
                deviceName.setText(entity.getData().getParentDeviceName());
                devicePosition.setText(AddressNameUtil.getAddressName(entity.getData().getParentDeviceAddressId()));

                // An open flag of "1" checks the box. Any other value unchecks it, and the label
                // wording again follows isSeteModel.
                if (entity.getData().getOpenFlag().equals("1")){
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel){
                        localStageTv.setText("场景联动开");
                    }else {
                        localStageTv.setText(R.string.defence_stage);
                    }
                }else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel){
                        localStageTv.setText("场景联动关");
                    }else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                }

                // The battery level is shown with a percent sign, so an electric value of 80
                // displays as "80%". A null value leaves the power text unchanged.
                if (entity.getData().getElectric() != null){
                    tv_device_power.setText(entity.getData().getElectric() + "%");
                }

                break;


            // 获取场景联动信息成功
            case Constans.SELECT_SAFETY_DETAIL_SUCCESS:
                // voiceEntity is kept for the unlock record and temporary key screens. targetId is
                // taken from getTarget() when the reply has one.
                voiceEntity = (SafeVoiceEntity) msg.obj;
                if (voiceEntity.getData().getTarget() != null) {
                    targetId = voiceEntity.getData().getTarget().getId();
                }
                // A mode trigger means the device is linked to a scene. The arming row becomes the
                // scene-linkage switch, and the model fields are filled for ModelBindActivity.
                if(voiceEntity.getData().getModeTrigger() != null){
                    // Only a non-empty value replaces the stored flag, so the "true" default or an
                    // earlier value survives an empty field.
                    if (!voiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger().isEmpty()){
                        autoCloseAfterTrigger = voiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger();
                    }
                       deviceDefenceRl.setVisibility(View.VISIBLE);
                    isSeteModel = true;
                    defenceTv.setText("场景联动：");
                    modelId = voiceEntity.getData().getModeTrigger().getModeId();
                    modelDelay = voiceEntity.getData().getModeTrigger().getValidTimeAfter();
                    modelName = voiceEntity.getData().getModeTrigger().getModeName();
                    tv_safe_model.setText(modelName);
                }else {
                    // Without a mode trigger, the model fields are reset with modelDelay set to 0,
                    // not the initial -1. Only type 024 with model "1" keeps the arming row
                    // visible and sets the box from the target's voice flag.
                    if(deviceType.equals("024")){
                        String deviceModel = devicesBean.getDeviceModel();
                        if (deviceModel.equals("1")){
                            // For this button the reply can name a linked device. Its name and
                            // room then replace the parent-device values written by code 301.
                            if (voiceEntity.getData().getAiDevice() != null){
                                deviceName.setText(voiceEntity.getData().getAiDevice().getName());
                                devicePosition.setText(AddressNameUtil.getAddressName(voiceEntity.getData().getAiDevice().getAddressId()));
                            }
                            deviceDefenceRl.setVisibility(View.VISIBLE);

                            modelName = "";
                            modelDelay = 0;
                            tv_safe_model.setText(" 设置您需要联动的场景模式");
                            isSeteModel = false;
                            defenceTv.setText("布防：");
                            // A missing target or any voice flag other than "1" shows the box
                            // unchecked with the disarmed label.
                            if (voiceEntity.getData().getTarget() != null && voiceEntity.getData().getTarget().getVoiceFlag().equals("1")){
                                mCheckBox.setChecked(true);
                                mCheckBox.setVisibility(View.VISIBLE);
                                localStageTv.setText(R.string.defence_stage);
                            }else {
                                mCheckBox.setChecked(false);
                                mCheckBox.setVisibility(View.VISIBLE);
                                localStageTv.setText(R.string.defence_back_stage);
                            }
                        }else {
                            // Other 024 models and all other types hide the arming row. Type 023
                            // keeps isSeteModel true, so the lock stays on scene-linkage wording.
                            deviceDefenceRl.setVisibility(View.GONE);
                            if (deviceType.equals("023")) {
                                isSeteModel = true;
                            } else {
                                isSeteModel = false;
                            }

                            defenceTv.setText("布防：");
                            modelName = "";
                            modelDelay = 0;
                            tv_safe_model.setText(" 设置您需要联动的场景模式");
                        }
                    }else {
                        deviceDefenceRl.setVisibility(View.GONE);
                        if (deviceType.equals("023")) {
                            isSeteModel = true;
                        } else {
                            isSeteModel = false;
                        }

                        defenceTv.setText("布防：");
                        modelName = "";
                        modelDelay = 0;
                        tv_safe_model.setText(" 设置您需要联动的场景模式");
                    }
                }
                break;
            default:
                break;
        }
    }


    //修改位置后回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request codes 1002 and 1009 are handled; code 1012 from the scene-model row does
        // not reach a case here. A null intent is ignored, but getExtras is dereferenced once the
        // intent is present.
        switch (requestCode) {
            case 1002:
                if (data != null) {
                    if (data.getExtras().get("data") != null) {
                        String a = (String) data.getExtras().get("data");
                        safePositionTv.setText(a);
                    }
                }
                break;
            case 1009:
                if (data != null){
                    // Only the label is refreshed from the returned address id; the addressId
                    // field keeps the value read in initView.
                    if(data.getExtras().get("addressId") != null){
                        String addressId = data.getExtras().get("addressId").toString();
                        String addressName = AddressNameUtil.getAddressName(addressId);
                        safePositionTv.setText(addressName);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs once at the end of initView. A success posts 301 with the whole entity, and a non-1
     * flag or failure posts 302 with the message.
     */
    private synchronized void getDeviceInfo(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> requestParams2 = new HashMap<>();
        // The house id comes from shared preferences, with an empty string when none is stored.
        requestParams2.put("houseId",SharedpreferencesUtil.get("houseId", ""));
        requestParams2.put("deviceId",id);

        netWorkUtil.requestGetByAsy("thirdDevice/getDeviceInfo?", requestParams2, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("getDeviceInfo", "onSuccess()" + data);
                BaseVersion5Entity updata = JSON.parseObject(data, BaseVersion5Entity.class);
                if (1 == updata.getFlag()) {
                    Message msg = mHandler.obtainMessage(301);
                    msg.obj = updata;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(302);
                    msg.obj = updata.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(302);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * 设置设备布防撤防
     */
    private void subseSetVoice(final String model){
        // The loading dialog is shown before the request is sent. The 196 or 298 result closes it.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> requestParams = new HashMap<>();
        // This request takes deviceId from getDeviceId, while the type comes from the field set in
        // initView. The sent flag is echoed back in msg.obj on success.
        requestParams.put("deviceId",devicesBean.getDeviceId());
        requestParams.put("deviceModel",devicesBean.getDeviceModel());
        requestParams.put("deviceType",deviceType);
        requestParams.put("voiceFlag",model);
        requestParams.put("ziId",ziId);

        netWorkUtil.requestPostByAsyBody("subset/setVoice?", requestParams, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + data);
                SimpleEntty entity = JSON.parseObject(data, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(196);
                    msg.obj = model;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(298);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(298);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Follows the same pattern as subseSetVoice and posts the same codes, 196 and 298. The
     * difference is that the flag goes to thirdDevice/setApAlarmStatus as openFlag, together with
     * the house id.
     */
    private void setApAlarmStatus(final String model){
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> requestParams2 = new HashMap<>();
        requestParams2.put("deviceId",id);
        requestParams2.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        requestParams2.put("openFlag",model);
        netWorkUtil.requestPostByAsynewApi("thirdDevice/setApAlarmStatus?", requestParams2, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("setApAlarmStatus", "onSuccess()" + data);
                BaseVersion5Entity entity = JSON.parseObject(data, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(196);
                    msg.obj = model;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(298);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(298);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }




    /**
     * 解绑设备
     */
    private void unBindDevice(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> requestParams2 = new HashMap<>();
        // Only the device's id goes to the server. On a non-1 flag or a failure, code 197 carries
        // the message to a toast.
        requestParams2.put("deviceId",id);

        netWorkUtil.requestPostByAsynewApi("thirdDevice/unBindDevice?", requestParams2,  new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("unBindDevice", "onSuccess()" + data);
                BaseVersion5Entity entity = JSON.parseObject(data, BaseVersion5Entity.class);
                // A successful unbind finishes the activity directly from the callback, with no
                // toast and no delay.
                if (1 == entity.getFlag()) {
                    getActivity().finish();
                } else {
                    Message msg = mHandler.obtainMessage(197);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(197);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Null until the first successful detail reply. It is replaced on each later reply and read by
     * the unlock-record and temporary-key rows.
     */
    private SafeVoiceEntity voiceEntity;


    /**
     * 获取场景联动信息和锁详情
     */
    private void subsetGetDetail(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> requestParams2 = new HashMap<>();
        // Sends the device id, model, type and ziId as query parameters. A flag of 1 posts the
        // whole SafeVoiceEntity, and anything else posts SELECT_SAFETY_DETAIL_FAIL with the
        // message.
        requestParams2.put("deviceId",devicesBean.getDeviceId());
        requestParams2.put("deviceModel",devicesBean.getDeviceModel());
        requestParams2.put("deviceType",deviceType);
        requestParams2.put("ziId",ziId);

        netWorkUtil.requestGetByAsy("subset/getDetail?", requestParams2, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + data);
                SafeVoiceEntity logEntity = JSON.parseObject(data, SafeVoiceEntity.class);
                if (1 == logEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_SUCCESS);
                    msg.obj = logEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                    msg.obj = logEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 删除子设备
     */
    private void subsetDelete(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> requestParams = new HashMap<>();
        // The parameters go with an empty JSON body. A flag of 1 posts 63, and any other result
        // posts 170, whose handler shows the message.
        requestParams.put("deviceId",devicesBean.getDeviceId());
        requestParams.put("deviceModel",devicesBean.getDeviceModel());
        requestParams.put("deviceType",deviceType);
        requestParams.put("ziId",ziId);

        netWorkUtil.requestPostByAsyBody("subset/delete?", requestParams, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + data);
                SimpleEntty logEntity = JSON.parseObject(data, SimpleEntty.class);
                if (1 == logEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(63);
                    msg.obj = logEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = logEntity.getMsg();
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

}
