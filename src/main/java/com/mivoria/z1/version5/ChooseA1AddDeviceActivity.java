/*
 * Lets the user pick the host, identified by ziId, that a new device of a given type is added to,
 * then opens the next setup screen or completes the add through a server call. The candidate hosts
 * arrive as an intent extra and fill a three-column grid. For some device types that list is first
 * trimmed against the house's appliance list, and for type "047" it is replaced by a list fetched
 * from the server. Tapping a grid entry stores the chosen ziId and model and writes the address
 * and floor ids into static fields of Constans; only then is the Next button enabled. Network
 * replies become Message codes on mHandler and are handled in callBackUiThread, where a successful
 * add or bind posts the "关闭" event that onEventMainThread answers by finishing.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.device.tv.AirListActivity;
import com.mivoria.z1.device.tv.FanListActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightOneActivity;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version5.adapter.ChooseA1Adapter;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * mHandler is not declared here and comes from BaseActivity. The request callbacks below only post
 * Message codes to it, and callBackUiThread, overridden from the same base, holds the matching UI
 * handling.
 */
public class ChooseA1AddDeviceActivity extends BaseActivity {

    private TitleView mTitleView;
    private RecyclerView deviceNumberRv;
    /**
     * The caller's list, handed to the adapter as the same object. It is later filtered with
     * remove and refilled with clear and addAll in place, so it must be mutable and must stay the
     * list the adapter was built with.
     */
    private List<DeviceSimpleEntity.DataBean> dataBeanList;
    private ChooseA1Adapter mChooseA1Adapter;
    private Button bt_next;
    /**
     * Set to "Y" when the tapped entry's model starts with "B", and reset otherwise. For example,
     * "B2" gives "Y" and "A1-L" does not.
     */
    private String subVersion = "";

    /**
     * ziId and deviceVersion come from the tapped grid entry, and deviceType and deviceModel come
     * from the launching intent. parentThirdDeviceId is filled only when the list holds type "022"
     * entries.
     */
    private String ziId, deviceVersion, deviceType, deviceModel = "", parentThirdDeviceId = "";

    /**
     * Finishes this screen when the "关闭" event is posted, including the posts this class makes
     * after a successful add or bind. Any other message is only logged.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        String msg = eventBusEntity.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_a1_add_device);
        initView();
    }

    /**
     * Reads the launch extras, builds the title and grid, wires the selection and Next handlers,
     * and starts whichever list request the device type needs. The "deviceType" and "deviceModel"
     * extras must be present because toString is called on them directly.
     */
    private void initView() {
        // The unchecked cast trusts the caller to have put a List of DataBean under this key.
        Serializable ds = getIntent().getSerializableExtra("dataBeanList");
        dataBeanList = (List<DeviceSimpleEntity.DataBean>) ds;
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        bt_next = ((Button) findViewById(R.id.bt_next));
        // The Next button starts greyed out and disabled. The item click handler below is the only
        // place that enables it, so routing never runs before a host has been chosen.
        bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_next.setClickable(false);
        bt_next.setEnabled(false);

        deviceNumberRv = ((RecyclerView) findViewById(R.id.rv_device_number));
        mTitleView = ((TitleView) findViewById(R.id.title_device_number));
        // Type "010" with model "4" is the voice-assistant binding case. It gets its own title
        // here, and on Next it goes to subsetBindaidevice instead of the routing tables.
        if (deviceType.equals("010") && deviceModel.equals("4")) {
            mTitleView.setHead("绑定语音管家");
        } else {
            mTitleView.setHead(R.string.add_device);
        }
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        // For these types the house's appliance list is fetched, so callBackUiThread can drop
        // hosts that already carry a device of this type. The reply handling calls
        // notifyDataSetChanged on mChooseA1Adapter, which is only assigned further down in this
        // method.
        if (deviceType.equals("003")
                || deviceType.equals("001")
                || deviceType.equals("004")
                || deviceType.equals("006")
                || deviceType.equals("057")
                || deviceType.equals("005")
                || deviceType.equals("017")
                || deviceType.equals("028")
                || deviceType.equals("029")
        ) {
            getApplicanceList();
        }

        mChooseA1Adapter = new ChooseA1Adapter(ChooseA1AddDeviceActivity.this, dataBeanList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);//如果是2就是2列
        deviceNumberRv.setHasFixedSize(true);
        deviceNumberRv.setLayoutManager(gridLayoutManager);
        deviceNumberRv.setAdapter(mChooseA1Adapter);
        // A tap records everything Next needs from the chosen entry. Tapping another entry
        // overwrites all of it, so only the last tap counts.
        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {

            @Override
            public void onClick(View view, int position) {
                bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                bt_next.setClickable(true);
                bt_next.setEnabled(true);
                ziId = dataBeanList.get(position).getZiId();
                // Address and floor go into static fields of Constans rather than this activity,
                // and they are what subsetAdd and several routed intents below pass on. Floor
                // falls back to getFloorCode when getFloor is null or empty; for example, floor
                // null and floorCode "F2" stores "F2".
                Constans.localAddAddressId = dataBeanList.get(position).getAddressId();
                if (!TextUtils.isEmpty(dataBeanList.get(position).getFloor())) {
                    Constans.localAddFloorId = dataBeanList.get(position).getFloor();
                } else {
                    Constans.localAddFloorId = dataBeanList.get(position).getFloorCode();
                }
                // Only the first entry's type is checked, so the whole list is treated as one
                // kind. A "022" list records the tapped entry's id as parentThirdDeviceId and
                // leaves deviceVersion unset. This is why Next handles "022" before it switches on
                // deviceVersion.
                if (dataBeanList.get(0).getDeviceType() != null && dataBeanList.get(0).getDeviceType().equals("022")) {
                    parentThirdDeviceId = dataBeanList.get(position).getId();
                } else {
                    deviceVersion = dataBeanList.get(position).getDeviceModel();
                    // Only the first character of the model is tested, and the model must be
                    // non-empty for substring(0, 1).
                    if (dataBeanList.get(position).getDeviceModel().substring(0, 1).contains("B")) {
                        subVersion = "Y";
                    } else {
                        subVersion = "";
                    }
                }
            }
        });
        // Routes on Next in three steps: the "010"/"4" bind case, then the "022" list case, then a
        // two-level switch on the chosen entry's model and the device type. The intent field is
        // reused for each launch.
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            Intent intent;

            @Override
            protected void onNoDoubleClick(View v) {
                // Checked first, so the bind case never reaches the routing tables, whatever
                // deviceVersion holds.
                if (deviceType.equals("010") && deviceModel.equals("4")) {
                    subsetBindaidevice();
                    return;
                }

                // A list of type "022" always opens ChooseRoomActivity with the parent id from the
                // tapped entry, whatever deviceType is.
                if (dataBeanList.get(0).getDeviceType() != null) {
                    if (dataBeanList.get(0).getDeviceType().equals("022")) {
                        intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("deviceModel", deviceModel);
                        intent.putExtra("parentThirdDeviceId", parentThirdDeviceId);
                        startActivity(intent);
                        return;
                    }
                }
                // deviceVersion is the tapped entry's model. "A1-L", "A1-D" and "100" use the
                // first table, and any other model uses the default one. For example, deviceType
                // "001" opens AirListActivity for an "A1-L" host but DeviceList4Activity for any
                // other model.
                switch (deviceVersion) {
                    case "A1-L":
                    case "A1-D":
                    case "100":
                        // In the first table, types that are not listed, such as "057" or "047",
                        // start nothing, and Next then has no effect.
                        switch (deviceType) {
                            case "001":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, AirListActivity.class);
                                intent.putExtra("airStateTag", "0");
                                intent.putExtra("ziId", ziId);
                                startActivity(intent);
                                break;
                            case "003":
                            case "004":
                            case "005":
                            case "006":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, FanListActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("nameTag", "");
                                intent.putExtra("deviceType", deviceType);
                                startActivity(intent);
                                break;
                            case "008":
                            case "019":
                            case "021":
                            case "052":
                            case "053":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", deviceType);
                                intent.putExtra("deviceModel", deviceModel);
                                startActivity(intent);
                                break;
                            // Type "009" only launches for model "0" or "1", and only "0" also
                            // passes the address id as deviceAddress. Any other model leaves the
                            // tap without effect.
                            case "009":
                                if (deviceModel.equals("0")) {
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                    intent.putExtra("deviceModel", deviceModel);
                                    startActivity(intent);
                                } else if (deviceModel.equals("1")) {
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    intent.putExtra("deviceModel", deviceModel);
                                    startActivity(intent);
                                }
                                break;
                            case "010":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "010");
                                intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                intent.putExtra("deviceModel", deviceModel);
                                startActivity(intent);
                                break;
                            case "011":
                            case "012":
                            case "013":
                            case "014":
                            case "015":
                            case "016":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", deviceType);
                                intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                intent.putExtra("deviceModel", deviceModel);
                                startActivity(intent);
                                break;
                            // In the first table these three types go to DeviceList4Activity with
                            // empty nameTag and id extras instead of a room choice.
                            case "017":
                            case "028":
                            case "029":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, DeviceList4Activity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("nameTag", "");
                                intent.putExtra("id", "");
                                intent.putExtra("deviceType", deviceType);
                                startActivity(intent);
                                break;
                            // Type "018" sends the address id under both deviceAddress and
                            // addressId. The other room-choice types use one of the two or
                            // neither.
                            case "018":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "018");
                                intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("addressId", Constans.localAddAddressId);
                                startActivity(intent);
                                break;
                            case "024":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("addressId", Constans.localAddAddressId);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceType", deviceType);
                                startActivity(intent);
                                break;
                            case "026":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", deviceType);
                                intent.putExtra("deviceModel", deviceModel);
                                // Type "026" requires a "subType" extra on this screen's intent,
                                // and that extra is read only at this point.
                                intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                                startActivity(intent);
                                break;
                            case "040":
                            case "049":
                            case "050":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", deviceType);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                startActivity(intent);
                                break;
                            case "041":
                            case "048":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", deviceType);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                startActivity(intent);
                                break;
                            // Type "042" is the only type that adds panelType "2", and it sends
                            // the address as addressId.
                            case "042":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("panelType", "2");
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("addressId", Constans.localAddAddressId);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceType", deviceType);
                                startActivity(intent);
                                break;
                        }
                        break;

                    default:
                        // The default table adds "057" to the list-style types and "023" and "054"
                        // to the room-choice types, none of which the first table routes.
                        switch (deviceType) {
                            case "001":
                            case "003":
                            case "004":
                            case "005":
                            case "006":
                            case "017":
                            case "028":
                            case "029":
                            case "057":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, DeviceList4Activity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("nameTag", "");
                                intent.putExtra("deviceType", deviceType);
                                startActivity(intent);
                                break;
                            case "008":
                            case "009":
                            case "010":
                            case "011":
                            case "012":
                            case "013":
                            case "014":
                            case "015":
                            case "016":
                            case "019":
                            case "021":
                            case "023":
                            case "040":
                            case "041":
                            case "048":
                            case "049":
                            case "050":
                            case "052":
                            case "053":
                            case "054":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", deviceType);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                startActivity(intent);
                                break;
                            case "018":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "018");
                                intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("addressId", Constans.localAddAddressId);
                                startActivity(intent);
                                break;
                            case "024":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("addressId", Constans.localAddAddressId);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceType", deviceType);
                                startActivity(intent);
                                break;
                            case "026":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", deviceType);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                                startActivity(intent);
                                break;
                            case "042":
                                intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                intent.putExtra("panelType", "2");
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("addressId", Constans.localAddAddressId);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceType", deviceType);
                                startActivity(intent);
                                break;
                            case "047":
                                // Type "047" opens no screen here. subsetAdd posts the add to the
                                // server, and the reply decides in callBackUiThread what opens
                                // next.
                                subsetAdd();
                                break;
                            case "056":
                                // When both the "platform" and "data" extras are present, the bind
                                // screen gets a fixed platform value and the incoming data.
                                // Otherwise the sync screen opens with only the ziId. Either way
                                // this screen finishes after launching.
                                if (getIntent().getExtras().get("platform") != null && getIntent().getExtras().get("data") != null) {
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, SwoitBindActivity.class);
                                    intent.putExtra("platform", "skyworth_tv");
                                    intent.putExtra("data", getIntent().getExtras().get("data").toString());

                                } else {
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, SwoitSyncActivity.class);
                                }
                                intent.putExtra("ziId", ziId);
                                startActivity(intent);
                                finish();
                                break;
                        }
                        break;
                }
            }
        });

        // For type "047" the caller's list is replaced by the server's AI device list once it
        // arrives as GET_USERDEVICES4_SIMPLEINFO_SUCCESS.
        if (deviceType.equals("047")) {
            getAideviceList();
        }


    }

    /**
     * Binds the device named by the "deviceId" extra, which must be present, to the chosen host.
     * Every outcome goes through mHandler: code 169 with the entity on flag 1, or code 170 with
     * the server message or the string handed to onFail. callBackUiThread shows code 170 as a
     * toast.
     */
    private void subsetBindaidevice() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);

        netWorkUtil.requestPostByAsynewApi("subset/bindAiDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetBindaidevice", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                // A flag of 1 counts as success here and in every other reply parser in this
                // class.
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String url) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = url;
                mHandler.sendMessage(msg);
            }
        });

    }

    // 拉取AI设备列表
    private void getAideviceList() {
        // Fetches the AI devices for this house, type and model, filtered by the "standardCodes"
        // extra, which must be present. A flag-1 reply is sent with the whole entity; arg1 is set
        // to 0 but callBackUiThread does not read it.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("standardCodes", getIntent().getExtras().get("standardCodes").toString());
        params.put("deviceType", deviceType);
        params.put("deviceModel", deviceModel);

        netWorkUtil.requestGetByAsy("device/aiDevice/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAideviceList", result);
                DeviceSimpleEntity alDeviceEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                if (1 == alDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS);
                    msg.obj = alDeviceEntity;
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL);
                    msg.obj = alDeviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String url) {
                Message msg = mHandler.obtainMessage();
                msg.what = Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL;
                msg.obj = url;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Fetches every appliance in the house with the withControlKey and isMerge485 flags set to
     * "false", so callBackUiThread can see which hosts already carry a device of this type. Both
     * failure paths send GETZIINFO_FAIL, which is ignored, so the grid stays unfiltered.
     */
    private void getApplicanceList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("withControlKey", "false");
        params.put("isMerge485", "false");
        netWorkUtil.requestGetByAsy("appliance/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getApplicanceList5", result);
                AllDeviceEntity alDeviceEntity = JSON.parseObject(result, AllDeviceEntity.class);
                if (1 == alDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.INDEX_APPLICANCE_LIST_SUCCESS);
                    msg.obj = alDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                    msg.obj = alDeviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String url) {
                Message msg = mHandler.obtainMessage();
                msg.what = Constans.GETZIINFO_FAIL;
                msg.obj = url;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Adds a device of this type and model to the chosen host at the address that the last grid
     * tap stored in Constans, posting an empty JSON object as the body. Success carries the parsed
     * entity as YBL_ADD_SUCCESS, and a non-1 flag or a failure sends a message string as
     * YBL_ADD_FAIL.
     */
    private void subsetAdd() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("addressId", Constans.localAddAddressId);

        netWorkUtil.requestPostByAsyBody("subset/add?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity deviceEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == deviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.YBL_ADD_SUCCESS);
                    msg.obj = deviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.YBL_ADD_FAIL);
                    msg.obj = deviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String url) {
                Message msg = mHandler.obtainMessage(Constans.YBL_ADD_FAIL);
                msg.obj = url;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs the UI side of every request in this class, keyed by Message.what. Codes without a case
     * here are ignored.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // After a successful add, "关闭" is posted before the control screen starts, and this
            // screen then finishes explicitly. The new device's id comes from the reply's data,
            // and the result of AppIdUtil.isBaseZhiKong() selects which control screen opens.
            case Constans.YBL_ADD_SUCCESS:
                BaseVersion5Entity obj2 = (BaseVersion5Entity) msg.obj;
                Intent intent;
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(ChooseA1AddDeviceActivity.this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(ChooseA1AddDeviceActivity.this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", ziId);
                intent.putExtra("musicStateTag", "0");
                intent.putExtra("id", obj2.getData().getId());
                startActivity(intent);
                finish();
                break;
            // The add failure shows the server message or the onFail string as a toast and leaves
            // this screen open, so Next can be pressed again.
            case Constans.YBL_ADD_FAIL:
                ToastUtil.show(ChooseA1AddDeviceActivity.this, (String) msg.obj);
                break;
            // Removes from the grid every host that already has a device of the current type. For
            // example, if any appliance block lists a device of type "001" with ziId "Z" while
            // deviceType is "001", every grid entry with ziId "Z" is dropped.
            case Constans.INDEX_APPLICANCE_LIST_SUCCESS:
                AllDeviceEntity entity4 = (AllDeviceEntity) msg.obj;
                // 去掉已添加过当前类型设备的主机
                if (entity4 != null && entity4.getData().size() != 0) {
                    for (int i = 0; i < entity4.getData().size(); i++) {
                        List<AllDeviceEntity.DataBean.DeviceBean> deviceBeans = entity4.getData().get(i).getDevices();
                        if (deviceBeans != null && deviceBeans.size() > 0) {
                            for (int j = 0; j < deviceBeans.size(); j++) {
                                if (deviceBeans.get(j).getDeviceType().equals(deviceType)) {
                                    String ziid = deviceBeans.get(j).getZiId();
                                    // Walking k downward keeps the indices not yet visited valid
                                    // after remove, so repeated entries for the same ziId are all
                                    // removed.
                                    for (int k = dataBeanList.size() - 1; k >= 0; k--) {
                                        if (ziid.equals(dataBeanList.get(k).getZiId())) {
                                            dataBeanList.remove(k);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                mChooseA1Adapter.notifyDataSetChanged();
                break;
            // The server list replaces the contents of dataBeanList in place rather than assigning
            // a new list. The object passed to the adapter's constructor is therefore the one that
            // changes before notifyDataSetChanged.
            case Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS:
                DeviceSimpleEntity entity = (DeviceSimpleEntity) msg.obj;
                List<DeviceSimpleEntity.DataBean> device = entity.getData();

                dataBeanList.clear();
                dataBeanList.addAll(device);

                mChooseA1Adapter.notifyDataSetChanged();
                break;

            // List failures are dropped without a message, and the grid keeps whatever list it
            // had.
            case Constans.GETZIINFO_FAIL:
            case Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL:
                break;
            // Code 169 is the bind success from subsetBindaidevice. "关闭" is posted, then the
            // room-based control screen opens for the device from the "deviceId" extra. The
            // "addressId" extra must also be present, and it is passed as both addressId and
            // deviceAddress.
            case 169:

                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent2 = new Intent(this, DeviceControlByRoomActivity.class);
                intent2.putExtra("ziId", ziId);
                intent2.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent2.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                intent2.putExtra("id", getIntent().getExtras().get("deviceId").toString());
                intent2.putExtra("isFirst", "true");
                intent2.putExtra("plugType", "");
                intent2.putExtra("largeClass", "");
                startActivity(intent2);
                finish();
                break;

            // Code 170 carries either the server message or the onFail string from the bind
            // request.
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;

            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;

            // Both child-device codes open LightOneActivity with isFirst set to "1", the chosen
            // host and the address id from Constans. This screen is not finished here.
            case Constans.ADD_CHILDDEVICE_SUCCESS:
            case Constans.ADD_CHILDDEVICE:

                Intent intent1 = new Intent(ChooseA1AddDeviceActivity.this, LightOneActivity.class);
                intent1.putExtra("isFirst", "1");
                intent1.putExtra("ziId", ziId);
                intent1.putExtra("addressId", Constans.localAddAddressId);
                startActivity(intent1);

                break;

        }
    }

}
