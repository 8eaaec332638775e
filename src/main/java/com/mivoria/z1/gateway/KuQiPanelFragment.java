/*
 * Shows one device's details from the bean handed to getInstance: its name, its room and, once the
 * detail request answers, its serial number. It also offers rename, room change, sync and delete
 * actions. Each network callback posts a Message with a numeric code and a payload to UIHandle,
 * and callBackUiThread switches on that code on the main thread to update a view or show a toast.
 * The bean must be in place before onCreateView, because initView reads its fields and fires the
 * detail request at once. Name changes also arrive through EventBus, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.SyncEquipmentActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class KuQiPanelFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built in onCreate, which the fragment lifecycle runs before onCreateView, so the requests
     * started from initView always find it set.
     */
    private UIHandle mHandler;
    private TextView deleteDevice;
    private TextView tv_device_name, tv_device_version, tv_device_address, tv_device_model, tv_device_number,tv_wifi_name,iv_user_modifyPw_mac;
    private ImageView iv_last_pic;
    private RelativeLayout rl_device_detail_top;
    private RelativeLayout rl_device_synchro;

    private TitleView mTitleView;
    /**
     * deviceName, addressId, deviceType, deviceId and deviceModel are copied from the bean in
     * initView. deviceName later changes after a rename, and addressId changes after a room
     * result.
     */
    private String deviceName;
    private String addressId;
    private String deviceType;
    private String deviceId;
    private String deviceModel;
    private View fragView;
    /**
     * Supplies the ids sent with every request and the extras of the sync screen. subsetModify
     * updates its name after a successful rename.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    //接受Home修改的标题
    public void onEventMainThread(ChooseHomeEvent event) {
        // EventBus calls this on the main thread because of the onEventMainThread method name. The
        // messages "1", "2", "3" and "5" are ignored, and any other text replaces the shown name.
        // Only the label changes here; the deviceName field and the bean keep their old value.
        String msg = event.getMsg();
        Log.e("nettyUtil",msg);

        if(!msg.equals("1") && !msg.equals("3") && !msg.equals("2") && !msg.equals("5")){
            tv_device_name.setText(msg);

        }
    }

    /**
     * The bean is stored in a field and, as JSON, in the arguments Bundle, so a recreated fragment
     * reads it back. initView reads it straight away, so the fragment must be built through this
     * method with a non-null bean.
     */
    public static KuQiPanelFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        KuQiPanelFragment fragment = new KuQiPanelFragment();
        fragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When Android recreates the fragment through its no-argument constructor, the field is
        // null, so the bean is rebuilt from the JSON that getInstance stored. A fresh instance
        // keeps the object it was given and skips parsing.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // This registration is paired with the unregister in onDestroy; without that, the bus
        // would keep delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment returns a new view tree each time it is shown,
        // and initView rebinds every field to it.
        fragView = View.inflate(getActivity(), R.layout.activity_kuqi_detail, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View v) {

        // The bean values are read before any view lookup because the title, name and address
        // labels below are filled from them.
        deviceName = devicesBean.getDeviceName();
        deviceModel = devicesBean.getDeviceModel();
        deviceType = devicesBean.getDeviceType();
        deviceId = devicesBean.getId();
        addressId = devicesBean.getAddressId();

        rl_device_detail_top = (RelativeLayout) v.findViewById(R.id.rl_device_detail_top);
        rl_device_synchro = (RelativeLayout) v.findViewById(R.id.rl_device_synchro);

        iv_user_modifyPw_mac = v.findViewById(R.id.iv_user_modifyPw_mac);
        tv_device_name = (TextView) v.findViewById(R.id.tv_device_name);
        tv_device_version = (TextView) v.findViewById(R.id.tv_device_version);
        tv_device_model=(TextView)v.findViewById(R.id.tv_device_model);
        tv_device_number=(TextView)v.findViewById(R.id.tv_device_number);
        tv_wifi_name = v.findViewById(R.id.tv_wifi_name);



        deleteDevice = (TextView) v.findViewById(R.id.tv_delete_device);
        tv_device_address = (TextView) v.findViewById(R.id.tv_device_address);
        iv_last_pic = (ImageView) v.findViewById(R.id.iv_last_pic);


        mTitleView = (TitleView) v.findViewById(R.id.title_device_detail);
        mTitleView.setHead("设备详情");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);

        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        tv_device_name.setText(deviceName);
        // The room label is derived from addressId through AddressNameUtil; onActivityResult
        // repeats this after a room change.
        tv_device_address.setText(AddressNameUtil.getAddressName(addressId));

        // Runs on every onCreateView, so a view recreated from the back stack fetches the detail
        // again.
        subsetGetDetail();
    }

    private void initListener() {
        // Must run after initView, because the views it wires up are looked up there.
        deleteDevice.setOnClickListener(this);
        tv_device_address.setOnClickListener(this);
        iv_user_modifyPw_mac.setOnClickListener(this);
        rl_device_detail_top.setOnClickListener(this);
        rl_device_synchro.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_device_detail_top:
                RenameNameDialog dialog = new RenameNameDialog(getContext(), new Callback1() {

                    @Override
                    public void callback(int tag, String value) {
                        // Only tag 1 leads to a request. Whitespace-only text such as "   " is
                        // dropped, but any other text is sent untrimmed, so " Hall " goes to the
                        // server with its spaces.
                        if (tag == 1) {
                            if (TextUtils.isEmpty(value.trim())) {
                                return;
                            }
                            subsetModify(value);
                        }
                    }
                });
                // The current name is shown as the hint, which is why case 169 stores the new name
                // back into deviceName.
                dialog.setHintName(deviceName);
                dialog.setContent("修改设备名称");
                dialog.setMaxEms(10);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.rl_device_synchro:
                // The sync screen gets the bean's ids and name plus an empty ziId. It shares
                // request code 0x03f1 with the room screen, so both results pass through the same
                // check in onActivityResult.
                Intent intentSong = new Intent(getContext(), SyncEquipmentActivity.class);
                intentSong.putExtra("subtype",devicesBean.getSubType());
                intentSong.putExtra("deviceId", deviceId);
                intentSong.putExtra("deviceAddress", addressId);
                intentSong.putExtra("deviceModel", devicesBean.getDeviceModel());
                intentSong.putExtra("ziId", "");
                intentSong.putExtra("deviceName", devicesBean.getDeviceName());
                intentSong.putExtra("deviceType", deviceType);

                startActivityForResult(intentSong, 0x03f1);
                break;
            case R.id.tv_delete_device:
                ConfirmDialog dialogDelete = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {

                    @Override
                    public void callback(int tag) {
                        // Only tag 1 deletes; any other tag closes the dialog without a request.
                        if (tag == 1) {
                            subsetDelete();
                        }
                    }
                });
                dialogDelete.setContent("是否删除设备？");
                dialogDelete.setCancleBtn(R.string.cancel);
                dialogDelete.setSureBtn(R.string.sure);
                dialogDelete.setCancelable(false);
                dialogDelete.show();

                break;
            case R.id.tv_device_address:

                Intent intent = new Intent(getContext(), ModifyRoomActivity.class);
                intent.putExtra("ziId", "");
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 0x03f1);
                break;
        }
    }

    private void subsetDelete() {

        // POSTs the device ids as parameters with an empty JSON object as the body. A flag of 1
        // posts code 63 with the parsed entity; any other flag posts 170 with the server message,
        // and a transport failure also posts 170 with its error text.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", deviceType);
        String reqString = "{}";
        util.requestPostByAsyBody("subset/delete?", map, reqString, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respString) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respString);
                SimpleEntty entty = JSON.parseObject(respString, SimpleEntty.class);
                // Whatever thread NetWorkUtil calls back on, all view and toast work waits for the
                // handler.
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
            public void onFail(String throwable) {
                Message message = mHandler.obtainMessage(170);
                message.obj = throwable;
                mHandler.sendMessage(message);
            }
        });
    }

    public void callBackUiThread(Message msg) {
        // Receives every code the request callbacks post. Codes 63 and 169 act on success, 301 and
        // SELECT_SAFETY_DETAIL_SUCCESS fill labels, and the rest show msg.obj as a toast, so those
        // messages must carry a String.
        switch (msg.what) {
            case 63:// 删除设备：成功
                ToastUtil.show(getContext(), R.string.Delete_successful);
                // Finishes the host activity one second after the success toast. The null check
                // skips this if the fragment has been detached by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 1000);
                break;
            case 169:
                // Keeping the field in step means the next rename dialog shows the new name as its
                // hint.
                deviceName = (String) msg.obj;
                tv_device_name.setText(deviceName);
                break;
            case 301:
                BaseVersion5Entity baseVersionEntity = (BaseVersion5Entity)msg.obj;
                // Fills the Wi-Fi name, version, device number and model labels from the data
                // block of a BaseVersion5Entity.
                tv_wifi_name.setText(baseVersionEntity.getData().getWifiName());
                tv_device_version.setText(baseVersionEntity.getData().getVersion());
                tv_device_number.setText(baseVersionEntity.getData().getDeviceId());
                tv_device_model.setText(baseVersionEntity.getData().getThirdDeviceModel());
                //网关
                if(baseVersionEntity.getData().getThirdDeviceModel().contains("G1")){
                    iv_last_pic.setImageResource(R.drawable.icon_gateway_dh);
                }
                break;
            case Constans.SELECT_SAFETY_DETAIL_SUCCESS:
                SafeVoiceEntity safeVoiceEntity = (SafeVoiceEntity)msg.obj;
                // The detail response fills only the device number, using the serial from its data
                // block.
                tv_device_number.setText(safeVoiceEntity.getData().getSn());
                break;

            case Constans.SELECT_SAFETY_DETAIL_FAIL:
            case 298:
                ToastUtil.show(getContext(), (String)msg.obj);
                break;

            case 64:
            case 170:
                ToastUtil.show(getContext(), (String)msg.obj);
                break;
        }

    }


    /**
     * Static, holding the fragment only through a WeakReference, so queued messages do not keep a
     * finished fragment alive. The no-argument Handler constructor binds to the looper of the
     * thread that creates it, and onCreate runs on the main thread, so messages are handled there.
     */
    private static class UIHandle extends Handler {
        WeakReference<KuQiPanelFragment> weakReference;

        public UIHandle(KuQiPanelFragment activity) {
            weakReference = new WeakReference<KuQiPanelFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the result carries an addressId. The addressId field and the displayed
        // room name both take the returned value.
        if (requestCode == 0x03f1 && data != null && null != data.getExtras().get("addressId")) {// 选择房间的返回
            // The extra is turned into a String with toString, whatever type the returning
            // activity stored.
            addressId = data.getExtras().get("addressId").toString();
            tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
        }

    }

    //获取设备详情
    private void subsetGetDetail(){
        // GETs the detail with three String query parameters. A flag of 1 posts
        // SELECT_SAFETY_DETAIL_SUCCESS with the whole entity; any other flag, or a failure, posts
        // SELECT_SAFETY_DETAIL_FAIL with a String for the toast.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", deviceType);
        util.requestGetByAsy("subset/getDetail?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respString) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respString);
                SafeVoiceEntity safeVoiceEntity = JSON.parseObject(respString, SafeVoiceEntity.class);
                if (1 == safeVoiceEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_SUCCESS);
                    message.obj = safeVoiceEntity;
                    mHandler.sendMessage(message);

                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                    message.obj = safeVoiceEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String throwable) {
                Message message = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
                message.obj = throwable;
                mHandler.sendMessage(message);
            }
        });
    }

    //修改设备名称
    private void subsetModify(final String deviceName) {
        // The deviceName parameter shadows the field. The field changes only when the handler
        // processes code 169, after the server accepts the new name.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", deviceType);

        // Every rename request carries this fixed ziId next to the three device ids.
        map.put("ziId", "wifi_virtual_gateway");
        // The name parameter is left out when the text is empty; the dialog callback has already
        // dropped blank input.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }
        String reqString = "{}";
        util.requestPostByAsyBody("subset/modify?", map, reqString, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respString) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respString);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respString, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    // The bean is updated as soon as the reply arrives, so a later sync screen,
                    // which reads its name from devicesBean, gets the new name.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(169);
                    message.obj = deviceName;
                    mHandler.sendMessage(message);
                } else {
                    // A rejection posts code 170, which toasts the server's message and leaves the
                    // shown name unchanged.
                    Message message = mHandler.obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String throwable) {
                Message message = mHandler.obtainMessage(170);
                message.obj = throwable;
                mHandler.sendMessage(message);
            }
        });
    }


}
