/*
 * Runs the detail page of a lock accessory inside DeviceDetailLCActivity. It reads a serialized
 * device bean from its arguments and ids from the host intent, fills the name, version, wifi,
 * location, battery and scene-linkage rows, and routes taps to sub-fragments or other activities.
 * SDK results arrive through the DeviceDetailService callbacks this class implements. Most HTTP
 * results from NetWorkUtil are posted as Messages to a weakly held Handler and applied on the main
 * thread. The lock detail is fetched when the view is created and again on each EventBusEntity
 * event. Values from that fetch are cached in fields and passed on as extras to the hub-binding
 * and scene-mode pages.
 */
package com.lorreno.demo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import com.common.openapi.ClassInstanceManager;
import com.common.openapi.DeviceDetailService;
import com.common.openapi.IGetDeviceInfoCallBack;
import com.common.openapi.entity.DeviceDetailListData;
import com.common.openapi.entity.DeviceLocalCacheData;
import com.common.openapi.entity.DeviceUnBindData;
import com.lorreno.demo.tools.DialogUtils;
import com.lorreno.demo.tools.MediaPlayHelper;
import com.lorreno.demo.mivoria.RecoverSDCardActivity;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;
import com.mm.android.deviceaddmodule.mobilecommon.entity.device.DHDevice;
import com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.gateway.UnlockRecordActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ChooseA1OrUnbindActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.model.ModelBindActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 配件设备详情页面
 */
public class DeviceDetailLockFragment extends Fragment implements View.OnClickListener, IGetDeviceInfoCallBack.IUnbindDeviceCallBack, IGetDeviceInfoCallBack.IDeviceCacheCallBack, IGetDeviceInfoCallBack.IModifyDeviceName {

    /**
     * Used as the log tag when onError records a throwable.
     */
    private static final String TAG = "DeviceDetailLockFragment";
    /**
     * Type, model and subtype codes sent with the lock's subset requests. getDetail sends
     * DEVICE_MODEL_LOCK as deviceModel, while setModeTriggerFlag sends SUBTYPE_MODEL_LOCK; both
     * hold "1".
     */
    private static final String DEVICE_TYPE_LOCK = "023";
    private static final String DEVICE_MODEL_LOCK = "1";
    private static final String SUBTYPE_MODEL_LOCK = "1";
    private RelativeLayout rlDeviceDetail;
    private RelativeLayout rlDetailVersion;
    private RelativeLayout rlDeployment;
    private RelativeLayout rlDetele;
    private TextView tvDeviceName;
    private ImageView ivDevicePic;
    private TextView tvDeviceVersion;
    private TextView tvCurrentWifi;
    private RelativeLayout rlCurWifi;
    /**
     * Last wifi state reported for the device. It is set only when the SDK reports an enabled link
     * or when result 209 carries one. It is handed as-is, possibly null, to the network-change
     * flow when the wifi row is tapped.
     */
    private CurWifiInfo wifiInfo;
    private DeviceDetailService deviceDetailService;
    /**
     * Bean read from the "deviceDetail" argument. deviceName() writes name edits back into this
     * same object, and several click handlers read deviceId from it.
     */
    private DeviceDetailListData.ResponseData.DeviceListBean deviceListBean;
    private IGetDeviceInfoCallBack.IModifyDeviceName modifyNameListener;
    /**
     * Value of the "list" argument. For a multi-channel device, "list" selects the whole-device
     * presentation and any other value selects the per-channel one; deviceName() applies the same
     * test.
     */
    private String fromWhere;
    private DeviceDetailLCActivity deviceDetailActivity;
    private RelativeLayout rl_device_storage;
    private TextView tv_device_address;
    /**
     * Room or address id of the device. It starts as "1" and is replaced by the intent's addressId
     * in onViewCreated, then by any addressId returned from the room page (250) or the hub chooser
     * (1009). It is sent back out as both deviceAddress and addressId.
     */
    private String devicePosition = "1";
    /**
     * Read from the host intent's "deviceId" extra and used for the room page and the HTTP unbind.
     * The subset requests and the binding pages use the intent's "id" extra instead.
     */
    private String deviceId;
    private RelativeLayout rl_bind_ai;
    private TextView tv_bind_ai;
    private TextView tv_safe_model;
    private String bindZiId = "";
    private String modelId = "";
    private String modelName = "";
    /**
     * Scene-mode delay passed to ModelBindActivity. It stays -1 until a detail response arrives,
     * then becomes the trigger's validTimeAfter, or 0 when the response has no mode trigger.
     */
    private int modelDelay = -1;
    /**
     * Stays "true" unless a detail response carries a non-empty autoCloseAfterTrigger value.
     */
    private String autoCloseAfterTrigger = "true";
    private RelativeLayout safeModelRl;
    private TextView localStageTv;
    private CheckBox mCheckBox;
    /**
     * Captured in onCreate and reused unchanged as the arguments of every sub-fragment this page
     * opens, so they see the same deviceDetail and list entries.
     */
    private Bundle arguments;

    public DeviceDetailLockFragment() {
        // Required empty public constructor
    }

    /**
     * The caller must supply arguments holding "deviceDetail" (and optionally "list"); without
     * them onViewCreated wires the click listeners and stops before any data is loaded.
     */
    public static DeviceDetailLockFragment newInstance() {
        return new DeviceDetailLockFragment();
    }

    /**
     * EventBus delivers each EventBusEntity here on the main thread, including the "关闭" entity
     * posted by unBindDevice() below while this fragment is still registered. Each event simply
     * re-requests the lock detail.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        subsetGetDetail();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast, so this fragment works only inside DeviceDetailLCActivity, whose
        // llOperate bar, rlLoading, tvTitle and result are all used directly.
        deviceDetailActivity = (DeviceDetailLCActivity) getActivity();
        deviceDetailActivity.llOperate.setVisibility(View.GONE);
        // Paired with unregister in onDestroy, so events keep refreshing the detail even while
        // this page is hidden behind a sub-fragment.
        EventBus.getDefault().register(this);
        arguments = getArguments();
        // Created here on the main thread, so the handler is bound to the main looper and
        // callBackUiThread runs where views may be touched. Every request method below posts to
        // it, so it must exist before the first request in onViewCreated.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_detail_lock, container, false);
    }

    /**
     * Sets an outside listener; deviceName() forwards each new name to it after updating this
     * page.
     */
    public void setModifyNameListener(IGetDeviceInfoCallBack.IModifyDeviceName modifyNameListener) {
        this.modifyNameListener = modifyNameListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlDeviceDetail = view.findViewById(R.id.rl_device_detail);
        rlDetailVersion = view.findViewById(R.id.rl_detail_version);
        rlDeployment = view.findViewById(R.id.rl_deployment);
        rlDetele = view.findViewById(R.id.rl_detele);
        tvDeviceName = view.findViewById(R.id.tv_device_name);
        ivDevicePic = view.findViewById(R.id.iv_device_pic);
        tvDeviceVersion = view.findViewById(R.id.tv_device_version);
        tvCurrentWifi = view.findViewById(R.id.tv_current_wifi);
        rlCurWifi = view.findViewById(R.id.rl_cur_wifi);
        localStageTv = view.findViewById(R.id.tv_local_stage);
        tv_device_address = view.findViewById(R.id.tv_device_address);
        tv_electric = view.findViewById(R.id.tv_electric);
        tv_bind_ai = view.findViewById(R.id.tv_bind_ai);
        tv_safe_model = view.findViewById(R.id.tv_safe_model);
        rl_device_storage = view.findViewById(R.id.rl_device_storage);
        unlockRecordRl = view.findViewById(R.id.rl_unlock_record);
        safeModelRl = view.findViewById(R.id.rl_safe_model);
        rl_bind_ai = view.findViewById(R.id.rl_bind_ai);
        mCheckBox = view.findViewById(R.id.cb_device_defence);

        // Every row, the address text and the checkbox share onClick. The version row is
        // registered further down, and only when the device or its checked channel is not offline.
        rlDeployment.setOnClickListener(this);
        rlDetele.setOnClickListener(this);
        rlDeviceDetail.setOnClickListener(this);
        rlCurWifi.setOnClickListener(this);
        tv_device_address.setOnClickListener(this);
        rl_device_storage.setOnClickListener(this);
        unlockRecordRl.setOnClickListener(this);
        rl_bind_ai.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        safeModelRl.setOnClickListener(this);


        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText(getResources().getString(R.string.lc_demo_device_detail_title));
        // Without arguments, or without a bean below, the page keeps its static layout and never
        // requests the detail.
        if (arguments == null) {
            return;
        }
        deviceListBean = (DeviceDetailListData.ResponseData.DeviceListBean) arguments.getSerializable("deviceDetail");
        fromWhere = arguments.getString("list");
        if (deviceListBean == null) {
            return;
        }
        // Assigned only past the bean check, so getCurrentWifiInfo and the SDK unbind callback
        // depend on a bean having been read.
        deviceDetailService = ClassInstanceManager.newInstance().getDeviceDetailService();
        // Three layouts by channel count: more than one, exactly one, or none/null. For example, a
        // bean with two channels opened with list="list" shows the device name and version, hides
        // deployment and fetches wifi. The same bean opened from the channel list shows the
        // checked channel's name and snapshot and hides the version, wifi and delete rows.
        if (deviceListBean.channels != null && deviceListBean.channels.size() > 1) { // 多通道下列表页和详情页不同的展现效果
            if ("list".equals(fromWhere)) { // 多通道列表跳转到详情
                tvDeviceName.setText(deviceListBean.name);
                tvDeviceVersion.setText(deviceListBean.version);
                rlDeployment.setVisibility(View.GONE);
                rlCurWifi.setVisibility(View.VISIBLE);
                getCurrentWifiInfo();
            } else { // 多通道通道列表跳转到详情
                // checkedChannel indexes into channels, so it must be in range in both channel
                // branches and in the offline check below.
                tvDeviceName.setText(deviceListBean.channels.get(deviceListBean.checkedChannel).channelName);
                getDeviceLocalCache(); // 获取设备截图
                rlDetailVersion.setVisibility(View.GONE);
                rlCurWifi.setVisibility(View.GONE);
                rlDetele.setVisibility(View.GONE);
            }
        } else if (deviceListBean.channels != null && deviceListBean.channels.size() == 1) { // 单通道下通道列表页跳转
            tvDeviceName.setText(deviceListBean.channels.get(deviceListBean.checkedChannel).channelName);
            getDeviceLocalCache(); // 获取设备截图
            tvDeviceVersion.setText(deviceListBean.version);
            // A single-channel device with deviceSource 2 cannot be deleted from this page because
            // its delete row is hidden.
            if (deviceListBean.deviceSource == 2) {
                rlDetele.setVisibility(View.GONE);
            }
            rlCurWifi.setVisibility(View.VISIBLE);
            getCurrentWifiInfo();
        } else { // 没有通道时列表跳转到详情
            tvDeviceName.setText(deviceListBean.name);
            tvDeviceVersion.setText(deviceListBean.version);
            rlDeployment.setVisibility(View.GONE);
            // Reached when channels is null or empty. ability must be non-null here, and the wifi
            // row appears only if the ability string contains "WLAN".
            if (deviceListBean.ability.contains("WLAN")) {
                rlCurWifi.setVisibility(View.VISIBLE);
                getCurrentWifiInfo();
            } else {
                rlCurWifi.setVisibility(View.GONE);
            }
        }
        // 没有通道时且设备离线的情况列表跳转到详情
        if (deviceListBean.channels != null && deviceListBean.channels.size() == 0) {
            if ("offline".equals(deviceListBean.status)) {
                rlCurWifi.setVisibility(View.GONE);
            } else {
                rlDetailVersion.setOnClickListener(this);
            }
        }
        // 有通道时且设备离线的情况列表跳转到详情
        else if (deviceListBean.channels != null && "offline".equals(deviceListBean.channels.get(deviceListBean.checkedChannel).status)) {
            rlCurWifi.setVisibility(View.GONE);
        } else {
            rlDetailVersion.setOnClickListener(this);
        }

        // The host intent must carry "deviceId" and "addressId" extras, because toString is called
        // on them without a null check.
        deviceId = getActivity().getIntent().getExtras().get("deviceId").toString();
        String addressId = getActivity().getIntent().getExtras().get("addressId").toString();
        devicePosition = addressId;
        tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
        // First detail load. Later loads come only from EventBusEntity events.
        subsetGetDetail();
    }

    /**
     * Looks up the cached snapshot for the device, narrowed to the checked channel when channels
     * exist. The service answers through deviceCache() or onError() on this fragment.
     */
    private void getDeviceLocalCache() {
        DeviceLocalCacheData deviceLocalCacheData = new DeviceLocalCacheData();
        deviceLocalCacheData.setDeviceId(deviceListBean.deviceId);
        if (deviceListBean.channels != null && deviceListBean.channels.size() > 0) // 多通道下通道列表页
            deviceLocalCacheData.setChannelId(deviceListBean.channels.get(deviceListBean.checkedChannel).channelId);
        ClassInstanceManager.newInstance().getDeviceLocalCacheService().findLocalCache(deviceLocalCacheData, this);
    }

    private void getCurrentWifiInfo() {
        // Shows a progress dialog that both callback paths below dismiss, whether or not the
        // fragment is still attached.
        DialogUtils.show(getActivity());
        deviceDetailService.currentDeviceWifi(deviceListBean.deviceId, new IGetDeviceInfoCallBack.IDeviceCurrentWifiInfoCallBack() {
            @Override
            public void deviceCurrentWifiInfo(final CurWifiInfo curWifiInfo) {
                DialogUtils.dismiss();
                // The fragment may be detached by the time the SDK answers, so views are left
                // alone in that case.
                if (!isAdded() || curWifiInfo == null) {
                    return;
                }
                rlCurWifi.setVisibility(View.VISIBLE);
                // When the link is not enabled, the row stays visible but wifiInfo and the SSID
                // text keep their earlier values.
                if (!curWifiInfo.isLinkEnable()) {
                    return;
                }
                DeviceDetailLockFragment.this.wifiInfo = curWifiInfo;
                tvCurrentWifi.setText(wifiInfo.getSsid());
            }

            @Override
            public void onError(Throwable throwable) {
                DialogUtils.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hides this page, rather than removing it, and adds the name editor to fr_content, so this
     * fragment's views and fields survive. The back-stack entry lets the back key reveal this page
     * again. The editor reports edits to deviceName() here.
     */
    public void gotoModifyNamePage(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }
        final DeviceDetailNameFragment nameFragment = DeviceDetailNameFragment.newInstance();
        nameFragment.setArguments(arguments);
        nameFragment.setModifyNameListener(this);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(DeviceDetailLockFragment.this).add(R.id.fr_content, nameFragment).addToBackStack(null);
        // Commits even after the activity has saved its state; the transaction is then lost if the
        // activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same hide, add and back-stack pattern as the name page, opening the version page with the
     * same arguments but no name listener.
     */
    public void gotoUpdatePage(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }
        final DeviceDetailVersionFragment versionFragment = DeviceDetailVersionFragment.newInstance();
        versionFragment.setArguments(arguments);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(DeviceDetailLockFragment.this).add(R.id.fr_content, versionFragment).addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same hide, add and back-stack pattern, opening the deployment page with the same arguments.
     */
    public void gotoDeploymentPage(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }
        final DeviceDetailDeploymentFragment deploymentFragment = DeviceDetailDeploymentFragment.newInstance();
        deploymentFragment.setArguments(arguments);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(DeviceDetailLockFragment.this).add(R.id.fr_content, deploymentFragment).addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Two switches run in turn on the same id. Each id appears in only one of them and hits
        // the default of the other, so each tap triggers exactly one action.
        switch (view.getId()) {
            case R.id.rl_device_detail:
                gotoModifyNamePage(getActivity());
                break;
            case R.id.rl_cur_wifi:
                // Builds a minimal device carrying only id, name and status for the SDK
                // network-change flow, along with whatever wifiInfo is cached.
                final DHDevice device = new DHDevice();
                device.setDeviceId(deviceListBean.deviceId);
                device.setName(deviceListBean.name);
                device.setStatus(deviceListBean.status);
                LCDeviceEngine.newInstance().deviceOnlineChangeNet(getActivity(), device, wifiInfo);
                break;
            case R.id.rl_deployment:
                gotoDeploymentPage(getActivity());
                break;
            case R.id.rl_detail_version:
                gotoUpdatePage(getActivity());
                break;
            case R.id.rl_detele:
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int index) {
                        // Index 1 is the confirm button. It calls the private HTTP unBindDevice()
                        // below, not the SDK callback overload of the same name.
                        if (index == 1)
                            unBindDevice();
                    }
                });
                confirmDialog.setContent(R.string.sure_delete_device);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case R.id.tv_device_address:
                //点击设备位置
                Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("ziId", "");
                intent.putExtra("deviceType", "020");
                intent.putExtra("deviceModel", "1");
                intent.putExtra("deviceAddress", devicePosition);
                intent.putExtra("addressId", devicePosition);
                // Request code 250 is matched in onActivityResult, which reads addressId back into
                // devicePosition.
                startActivityForResult(intent, 250);
                break;
            case R.id.rl_device_storage:
                Intent intent1 = new Intent(getContext(), RecoverSDCardActivity.class);
                // The storage page receives the bean's deviceId under the key "UUID".
                intent1.putExtra("UUID", deviceListBean.deviceId);
                startActivity(intent1);
                break;
            default:
                break;
        }
        switch (view.getId()) {
            case R.id.cb_device_defence://布防选择
                // A CheckBox toggles itself before its click listener runs, so isChecked() here is
                // the state the user asked for. The code flips the box straight back and sends the
                // requested state ("1" on, "0" off). The box changes only when UPDATA_CHECK_UI
                // confirms success; for example, tapping an unchecked box sends "1" and leaves it
                // unchecked until the server accepts.
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    subseSetVoice("1");
                } else {
                    mCheckBox.setChecked(true);
                    subseSetVoice("0");
                }
                break;
            case R.id.rl_bind_ai:
                // 绑定ai管家
                getAideviceList("023");
                break;
            case R.id.rl_safe_model:
                // 安全模式
                Intent intent3 = new Intent(getContext(), ModelBindActivity.class);
                intent3.putExtra("modelId", modelId);
                intent3.putExtra("modelDelay", modelDelay);
                intent3.putExtra("modelName", modelName);
                intent3.putExtra("autoCloseAfterTrigger", autoCloseAfterTrigger);
                // Uses the host intent's "id" extra, like the subset requests, not the deviceId
                // field.
                intent3.putExtra("deviceId", getActivity().getIntent().getExtras().get("id").toString());
                intent3.putExtra("deviceType", "023");
                intent3.putExtra("deviceModel", "1");
                startActivityForResult(intent3, 1012);
                break;
            case R.id.rl_unlock_record:
                // 开锁记录
                Intent intent2 = new Intent(getContext(), UnlockRecordActivity.class);
                intent2.putExtra("deviceId", deviceListBean.deviceId);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }


    @Override
    public void unBindDevice(boolean success) {
        // A detached fragment ignores the callback. Otherwise it sends an unbind for the bean's
        // deviceId through the service with this fragment as callback, hides the host's loading
        // view, shows a success toast and finishes the host with RESULT_OK and
        // DHDEVICE_UNBIND=true.
        if (!isAdded()) return;
        DeviceUnBindData data = new DeviceUnBindData();
        data.data.deviceId = deviceListBean.deviceId;
        deviceDetailService.unBindDevice(data, this);
        deviceDetailActivity.rlLoading.setVisibility(View.GONE);
        Toast.makeText(getContext(), getResources().getString(R.string.lc_demo_device_unbind_success), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("DHDEVICE_UNBIND", true);
        deviceDetailActivity.setResult(Activity.RESULT_OK, intent);
        deviceDetailActivity.finish();
    }

    @Override
    public void deviceCache(DeviceLocalCacheData deviceLocalCacheData) {
        if (!isAdded()) {
            return;
        }
        BitmapDrawable picDrawable = MediaPlayHelper.picDrawable(deviceLocalCacheData.getPicPath());
        if (picDrawable != null) {
            ivDevicePic.setImageDrawable(picDrawable);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (!isAdded()) {
            return;
        }
        deviceDetailActivity.rlLoading.setVisibility(View.GONE);
        LogUtil.errorLog(TAG, "error", throwable);
        if ("null point".equals(throwable.getMessage())) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 209 is applied only with RESULT_OK and a non-null DEVICE_CURRENT_WIFI_INFO. The
        // location branch below ignores resultCode and assumes that a non-null data has non-null
        // extras.
        if (requestCode == 209 && resultCode == Activity.RESULT_OK && data != null) {
            CurWifiInfo curWifiInfo = (CurWifiInfo) data.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO");
            if (curWifiInfo != null) {
                wifiInfo = curWifiInfo;
                tvCurrentWifi.setText(wifiInfo.getSsid());
            }
        }
        // 设备位置的返回值
        if ((requestCode == 250 || requestCode == 1009) && data != null) {
            Bundle bundle = data.getExtras();
            // Only a returned addressId changes the location; without one, devicePosition and the
            // text keep their previous values.
            if (bundle.get("addressId") != null) {
                String addressId = data.getExtras().get("addressId").toString();
                devicePosition = addressId;
                tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
            }
        }
    }

    @Override
    public void deviceName(String deviceName) {
        tvDeviceName.setText(deviceName);
        if (deviceListBean.channels == null || deviceListBean.channels.size() == 0 || (deviceListBean.channels.size() > 1 && "list".equals(fromWhere))) { // 没有通道或者多通道列表页
            deviceListBean.name = deviceName;
        } else {
            deviceListBean.channels.get(deviceListBean.checkedChannel).channelName = deviceName; // 多通道详情页；设备通道列表点击列表页
        }
        if (modifyNameListener != null) {
            modifyNameListener.deviceName(deviceName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate, so no further detail reloads are
        // triggered for this instance.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Holds the fragment weakly, so queued messages do not keep it reachable. A message that
     * arrives after the fragment has been collected is dropped.
     */
    private static class UIHandle extends Handler {
        WeakReference<DeviceDetailLockFragment> weakReference;

        public UIHandle(DeviceDetailLockFragment deviceDetailHomeActivity) {
            weakReference = new WeakReference<DeviceDetailLockFragment>(deviceDetailHomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceDetailLockFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.callBackUiThread(msg);
            }
        }
    }

    /**
     * Set in onCreate. Every HTTP callback below sends its result through it instead of touching
     * views itself.
     */
    private UIHandle mHandler;
    private RelativeLayout unlockRecordRl;
    private TextView tv_electric;
    // 更新ui的消息类型
    private static final int UPDATA_ELETRICITY_UI = 198;
    private static final int UPDATA_CHECK_UI = 196;
    private static final int UPDATA_CHECK_UI_FALSE = 298;
    private static final int UPDATA_UNBIND_UI_FALSE = 197;
    private static final int UPDATA_UI_FALSE = 199;
    private static final int UPDATA_AIDEVICE_SUCCESS = 266;
    private static final int UPDATA_AIDEVICE_FAIL = 267;

    /**
     * Runs on the main thread for each message posted by the request methods and applies the
     * result to views, fields or navigation according to msg.what.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case UPDATA_AIDEVICE_SUCCESS:
                DeviceSimpleEntity mDeviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                // An empty hub list only shows a toast. Otherwise the list, this lock's type and
                // model, subtype "0", its location, its "id" extra and the current bindZiId go to
                // the chooser, whose result returns as request 1009.
                if (mDeviceSimpleEntity.getData().size() == 0) {
                    ToastUtil.show(getContext(), "暂无可绑定的语音管家");
                } else {
                    Intent intent5 = new Intent(getContext(), ChooseA1OrUnbindActivity.class); //对A1/B1进行编辑
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("dataBeanList", (Serializable) mDeviceSimpleEntity.getData());
                    intent5.putExtras(bundle1);
                    intent5.putExtra("addressId", devicePosition); //位置id
                    intent5.putExtra("deviceType", "023");
                    intent5.putExtra("deviceModel", "1");
                    intent5.putExtra("deviceId", getActivity().getIntent().getExtras().get("id").toString());
                    intent5.putExtra("subType", "0");
                    intent5.putExtra("ziId", bindZiId);
                    startActivityForResult(intent5, 1009);
                }
                break;
            case UPDATA_ELETRICITY_UI:
                SafeVoiceEntity safeVoiceEntity = (SafeVoiceEntity) msg.obj;
                // Only the first electricity entry is read, so a successful response must contain
                // at least one. For example, alkaline 80 and lithium 60 produce "碱性电池80%、锂电池60%".
                SafeVoiceEntity.DataBean.ThirdInfoBean.ElectricitysBean electricitysBean = safeVoiceEntity.getData().getThirdInfo().getElectricitys().get(0);
                tv_electric.setText("碱性电池" + electricitysBean.getAlkElec() + "%、锂电池" + electricitysBean.getLitElec() + "%");
                // bindZiId is sent to the binding page as ziId; it stays "" until this response
                // arrives with a target.
                if (safeVoiceEntity.getData().getTarget() != null) {
                    bindZiId = safeVoiceEntity.getData().getTarget().getZiId();
                }
                // The bound hub row shows the gateway name from thirdInfo, whether or not a target
                // is present.
                tv_bind_ai.setText(safeVoiceEntity.getData().getThirdInfo().getGatewayName());
                // With a mode trigger, the scene fields and text come from it, and the linkage
                // checkbox is shown only when a target exists. Without one, the name and delay are
                // reset and the checkbox keeps its current visibility.
                if (safeVoiceEntity.getData().getModeTrigger() != null) {
                    // An empty value keeps the previous autoCloseAfterTrigger, which starts as
                    // "true".
                    if (!safeVoiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger().isEmpty()) {
                        autoCloseAfterTrigger = safeVoiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger();
                    }
                    modelId = safeVoiceEntity.getData().getModeTrigger().getModeId();
                    modelDelay = safeVoiceEntity.getData().getModeTrigger().getValidTimeAfter();
                    modelName = safeVoiceEntity.getData().getModeTrigger().getModeName();
                    tv_safe_model.setText(modelName);
                    if (safeVoiceEntity.getData().getTarget() != null) {
                        if (safeVoiceEntity.getData().getTarget().isModeTriggerFlag()) {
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
                    modelName = "";
                    modelDelay = 0;
                    tv_safe_model.setText(" 设置您需要联动的场景模式");
                }
                break;
            case UPDATA_CHECK_UI:
                // obj is the flag that was sent, echoed here only after the server accepted it, so
                // the box reflects the confirmed state.
                if (((String) msg.obj).equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动开");
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动关");
                }
                break;
            // Failures of unbind, detail and trigger requests share one path: obj holds the
            // server's msg or the network error text, shown as a toast.
            case UPDATA_UNBIND_UI_FALSE:
            case UPDATA_UI_FALSE:
            case UPDATA_CHECK_UI_FALSE:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }

    }

    /**
     * 修改情景模式
     */
    private void subseSetVoice(final String modeTriggerFlag) {
        // Sends the linkage flag for this lock with its parameters in requestMap and an empty JSON
        // body. A reply flag of 1 posts UPDATA_CHECK_UI with the sent flag; any other flag, or a
        // network failure, posts UPDATA_CHECK_UI_FALSE with the message.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> requestMap = new HashMap();
        requestMap.put("deviceId", getActivity().getIntent().getExtras().get("id").toString());
        requestMap.put("deviceModel", SUBTYPE_MODEL_LOCK);
        requestMap.put("deviceType", DEVICE_TYPE_LOCK);
        requestMap.put("modeTriggerFlag", modeTriggerFlag);
        requestMap.put("ziId", "");
        String bodyJsonStr = "{}";
        instans.requestPostByAsyBody("subset/setModeTriggerFlag?", requestMap, bodyJsonStr, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + result);
                // Views are touched only after the message reaches mHandler on the main thread.
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(UPDATA_CHECK_UI);
                    message.obj = modeTriggerFlag;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(UPDATA_CHECK_UI_FALSE);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errormessage) {
                Message message = mHandler.obtainMessage(UPDATA_CHECK_UI_FALSE);
                message.obj = errormessage;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * 获取智能管家类型
     */
    private void getAideviceList(final String deviceType) {
        // Lists the house's AI hubs for the given standard codes, with houseId from shared
        // preferences ("" when unset). Flag 1 posts UPDATA_AIDEVICE_SUCCESS with the parsed
        // entity; other flags and network failures post UPDATA_AIDEVICE_FAIL with the message.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> requestMap = new HashMap();
        requestMap.put("houseId", SharedpreferencesUtil.get("houseId", "")); //得到默认的houseId
        requestMap.put("standardCodes", "A1-L,A2-L,D1-L,B1-L,B3-L,B3-L-A");
        requestMap.put("deviceType", deviceType);

        instans.requestGetByAsy("device/aiDevice/list" + "?", requestMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Message message = mHandler.obtainMessage();
                ToastUtil.i("getAideviceList", result);
                DeviceSimpleEntity mDeviceSimpleEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                if (1 == mDeviceSimpleEntity.getFlag()) {
                    message.what = UPDATA_AIDEVICE_SUCCESS;
                    message.obj = mDeviceSimpleEntity;
                    message.arg1 = 0;
                    mHandler.sendMessage(message);
                } else {
                    message.what = UPDATA_AIDEVICE_FAIL;
                    message.obj = mDeviceSimpleEntity.getMsg();
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(String errormessage) {
                Message message = mHandler.obtainMessage();
                message.what = UPDATA_AIDEVICE_FAIL;
                message.obj = errormessage;
                mHandler.sendMessage(message);
            }
        });

    }


    /**
     * 获取智能设备电量
     */
    private void subsetGetDetail() {
        // Requests the lock's detail: battery, bound hub and scene-mode trigger, with an empty
        // ziId. Flag 1 hands the parsed SafeVoiceEntity to UPDATA_ELETRICITY_UI; otherwise the
        // message goes to UPDATA_UI_FALSE. getActivity() is dereferenced, so the fragment must be
        // attached when an event triggers it.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> requestMap = new HashMap();
        requestMap.put("deviceId", getActivity().getIntent().getExtras().get("id").toString());
        requestMap.put("deviceModel", DEVICE_MODEL_LOCK);
        requestMap.put("deviceType", DEVICE_TYPE_LOCK);
        requestMap.put("ziId", "");

        instans.requestGetByAsy("subset/getDetail?", requestMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + result);
                SafeVoiceEntity safeVoiceEntity = JSON.parseObject(result, SafeVoiceEntity.class);
                if (1 == safeVoiceEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(UPDATA_ELETRICITY_UI); //得到对应的电池信息
                    message.obj = safeVoiceEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(UPDATA_UI_FALSE);
                    message.obj = safeVoiceEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errormessage) {
                Message message = mHandler.obtainMessage(UPDATA_UI_FALSE);
                message.obj = errormessage;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * Unbinds through the HTTP API using the deviceId field. On flag 1 it posts
     * EventBusEntity("关闭") and ChooseHomeEvent("2"), then finishes the host activity directly from
     * the callback. A rejected or failed request shows its message through UPDATA_UNBIND_UI_FALSE.
     */
    private void unBindDevice() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> requestMap = new HashMap();
        requestMap.put("deviceId", deviceId);
        instans.requestPostByAsynewApi("thirdDevice/unBindDevice" + "?", requestMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("unBindDevice", "onSuccess()" + result);
                BaseVersion5Entity mBaseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == mBaseVersion5Entity.getFlag()) {
                    // This fragment is still registered at this point, so its own
                    // onEventMainThread also receives this event and requests the detail once
                    // more.
                    EventBus.getDefault().post(new EventBusEntity("关闭"));
                    EventBus.getDefault().post(new ChooseHomeEvent("2"));
                    getActivity().finish();
                } else {
                    Message message = mHandler.obtainMessage(UPDATA_UNBIND_UI_FALSE);
                    message.obj = mBaseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);

                }
            }

            @Override
            public void onFail(String errormessage) {
                Message message = mHandler.obtainMessage(UPDATA_UNBIND_UI_FALSE);
                message.obj = errormessage;
                mHandler.sendMessage(message);
            }
        });
    }
}
