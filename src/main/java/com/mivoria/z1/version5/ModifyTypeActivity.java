/*
 * Lets the user pick a new type for a device, either from a four-column grid of names or as a
 * typed name. It then either saves the choice on the server or returns it to the page that opened
 * this one with result code 1009. initView reads the intent extras and fills dataList according to
 * deviceType. setRecycleView builds the grid, and a tap in it records deviceName and
 * deviceNamePosition. initListener's confirm handler branches on deviceType to one of three
 * requests (saveUserInfo, subsetModify, modifyDevice) or straight to a result. Each request
 * callback posts a message code that callBackUiThread turns into a toast, or into a result and
 * finish().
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.gateway.GatewayDetailActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.DeviceTypeChooseAdapter;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowClickActivity;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.version5.light.LightTestAndModifyActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.light.YblLightListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields deviceName and deviceNamePosition carry the current choice from grid taps and the
 * name dialog to the confirm handler, the request maps and the result intents.
 */
public class ModifyTypeActivity extends BaseActivity {
    private TextView roomTypeTv;
    private RelativeLayout rl_light_type;
    private Button bt_start_config;
    private RecyclerView chooseHouseTypeRv;
    private PowerfulStickyDecoration decoration;
    /**
     * Grid entries for the current deviceType; a tapped position indexes into this list, and the
     * 026 confirm path reads an index back out of it with indexOf.
     */
    private List<String> dataList = new ArrayList<>();
    private TitleView mTitleView;
    private DeviceTypeChooseAdapter mAdapter;
    /**
     * Room code from the optional addressId extra; it stays null when the extra is absent, and is
     * sent as such by saveUserInfo, modifyDevice and the 019 result.
     */
    private String addressTypeCode;
    /**
     * Subtype code sent to the server or returned; starts at 0, is set from the tapped index, and
     * becomes 254 for a typed name or the 026 "控制器" entry.
     */
    private int deviceNamePosition = 0;
    /**
     * Only subsetModify creates and shows this dialog, so handlers that may run after other
     * requests check it for null before dismissing.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Null unless the deviceId extra was given; its presence decides whether confirm calls the
     * server or just returns a result.
     */
    private String deviceId;
    private String deviceModel;
    private String deviceType;
    private String deviceName;
    private String ziId;

    /**
     * Each call makes a new dialog and drops the reference to any earlier one, so only the latest
     * dialog can be dismissed by callBackUiThread.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * When an EventBusEntity is delivered here, the page logs its message and closes without
     * setting a result.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device_type);
        initView();
        initListener();
    }

    private void initView() {
        // The ziId, deviceType, deviceModel and deviceName extras are read with toString(), so
        // each must be present. deviceId is optional, and its presence switches every confirm
        // path between updating on the server and returning a result. addressId is optional too:
        // this page changes only the type, so the room it sends is the one the device is in, the
        // same extra subsetModify sends.
        ziId = getIntent().getExtras().get("ziId").toString();
        if (getIntent().getExtras().get("deviceId") != null) {
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        if (getIntent().getExtras().get("addressId") != null) {
            addressTypeCode = getIntent().getExtras().get("addressId").toString();
        }
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceName = getIntent().getExtras().get("deviceName").toString();
        roomTypeTv = findViewById(R.id.tv_create_house);
        roomTypeTv.setText("选择设备的类型");
        roomTypeTv.setTextSize(16);
        rl_light_type = findViewById(R.id.rl_light_type);
        bt_start_config = findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = findViewById(R.id.rv_choose_house_type);
        mTitleView = findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        // Only deviceType 026 gets the controller heading; every other type, curtains included,
        // shows the panel heading.
        if (deviceType.equals("026")) {
            mTitleView.setHead("添加多功能控制器");
        } else {
            mTitleView.setHead("添加智能面板");
        }
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                //返回处理
                finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });
        // The list order matters: the tap index becomes the subtype, apart from the 026 remapping
        // done on confirm. The curtain type 009 also hides the custom-name row, so only the two
        // fixed names can be chosen.
        if (deviceType.equals("009")) {
            dataList.add("窗帘");
            dataList.add("纱帘");
            rl_light_type.setVisibility(View.GONE);
        } else if (deviceType.equals("026")) {
            dataList.add("控制器");
            dataList.add("窗帘");
            dataList.add("纱帘");
            dataList.add("开窗器");
            dataList.add("车库门");
            dataList.add("电动门");
            dataList.add("投影升降机");
            dataList.add("幕布升降机");
        } else {
            dataList.add("灯光");
            dataList.add("筒灯");
            dataList.add("灯带");
            dataList.add("射灯");
            dataList.add("壁灯");
            dataList.add("吊灯");
            dataList.add("廊灯");
            dataList.add("排气扇");
        }
        setRecycleView();
    }

    private void setRecycleView() {
        // Four names per grid row; the same manager is passed to the sticky decoration so that its
        // header spans the full row.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        chooseHouseTypeRv.setLayoutManager(manager);
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // Every position inside the list gets the same group name, so the grid
                        // shows a single header above all items; positions past the end get null
                        // and no header.
                        if (dataList.size() > position) {
                            if (!deviceType.equals("009") && !deviceType.equals("026")) {
                                return "选择灯光面板的类型";
                            } else {
                                return "选择设备的类型";
                            }
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (dataList.size() > position) {
                            String groupName = "选择设备的类型";
                            if (dataList.size() > position) {
                                if (!deviceType.equals("009") && !deviceType.equals("026")) {
                                    groupName = "选择灯光面板的类型";
                                }
                            } else {
                                groupName = "";
                            }
                            //1.获取自定义的组层布局
                            View view = getLayoutInflater().inflate(R.layout.add_room_group,
                                    null, true);
                            //2.给view 绑定数据
                            TextView tvName = view.findViewById(R.id.tv_room_type);
                            tvName.setText(groupName);

                            //3.返回view
                            return view;
                        }
                        return null;
                    }
                })
                //是否开启缓存
                .setCacheEnable(true)
                //参数分别为父View 和自定义的摆放layout 的View
                .resetSpan(chooseHouseTypeRv, manager)
                .setGroupHeight(DensityUtil.dip2px(this, 40))
                .setDivideHeight(0)
                .setGroupBackground(0xFFFAFAFA)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {

                    }
                })
                .build();
        chooseHouseTypeRv.addItemDecoration(decoration);
        chooseHouseTypeRv.setVisibility(View.VISIBLE);
        mAdapter = new DeviceTypeChooseAdapter(this, dataList, false);
        chooseHouseTypeRv.setAdapter(mAdapter);
        // Marks the entry matching the current name as selected. An empty name falls back to the
        // first entry of the list for that type. This only highlights an entry: the confirm button
        // stays disabled and deviceNamePosition stays 0 until the user taps an item.
        if (deviceName.isEmpty()) {
            if (deviceType.equals("009")) {
                mAdapter.setAddressId("窗帘");
            } else if (deviceType.equals("026")) {
                mAdapter.setAddressId("控制器");
            } else {
                mAdapter.setAddressId("灯光");
            }
        } else {
            mAdapter.setAddressId(deviceName);
        }
        // A tap stores both the name and its index; confirm later reads these fields, so tapping
        // again simply overwrites the earlier choice.
        mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
            @Override
            public void onClick(View view, int position) {
                deviceName = dataList.get(position);
                // For 009 the index is kept as is for positions 0 and 1, the only two entries its
                // list holds.
                if (deviceType.equals("009")) {
                    if (position < 2) {
                        deviceNamePosition = position;
                    } else {
                        deviceNamePosition = position + 1;
                    }
                } else {
                    deviceNamePosition = position;
                }

                // The first tap is what turns the confirm button from its pale disabled look to
                // the active one.
                bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                bt_start_config.setEnabled(true);
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });
    }

    /**
     * 设置相关事件的监听
     */
    private void initListener() {
        // This listener is replaced by the NoDoubleClickListener set on the same view further
        // down; only the later one stays attached.
        rl_light_type.setOnClickListener(this);
        // Confirm starts disabled, so it cannot be pressed before the user taps a grid item.
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_start_config.setEnabled(false);
        bt_start_config.setText("确定");
        // Each deviceType has its own confirm path. 000 saves only the room, 022 to 025 use the
        // third-party modify call, and 018 always calls subsetModify even without a deviceId. The
        // remaining listed types call subsetModify when a deviceId exists; otherwise they return
        // the choice with result code 1009, except 010, which then does nothing. In the result
        // paths the class in each result Intent is only data: the result goes back to whichever
        // page started this one.
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                switch (deviceType) {
                    // Sends only ziId and addressId, so the chosen name and subtype are not saved
                    // for this type.
                    case "000":
                        saveUserInfo();
                        break;
                    case "021":
                    case "026":
                        // For 026 the grid index is turned into a subtype. Index 0 ("控制器")
                        // becomes 254 with its fixed name. Indexes 1 to 4 drop by one, so 窗帘 at 1
                        // sends 0 and 开窗器 at 3 sends 2. Indexes 5 and up are sent unchanged. The
                        // field itself is overwritten, so the mapped value is what subsetModify
                        // and the result intent see. The index is read back from the picked name,
                        // so pressing confirm again after a failed update maps it only once; a
                        // typed name (not in the list) keeps its 254. 021's grid is the light
                        // list, so its index is sent as picked, as for 008.
                        int picked = deviceType.equals("026") ? dataList.indexOf(deviceName) : -1;
                        if (picked == 0) {
                            deviceNamePosition = 254;
                            deviceName = "控制器";
                        } else if (picked > 0 && picked < 5) {
                            deviceNamePosition = picked - 1;
                        }
                        // The extras are read again here rather than through the deviceId field;
                        // both give the same answer because the field is set only when this extra
                        // exists.
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                            return;
                        }
                        Intent intentlampLight = new Intent(ModifyTypeActivity.this, YblLightListActivity.class);
                        intentlampLight.putExtra("deviceName", deviceName);
                        intentlampLight.putExtra("deviceNamePosition", deviceNamePosition);
                        setResult(1009, intentlampLight);
                        finish();
                        break;
                    // Curtains with a deviceId are saved on the server and finish once the 71
                    // reply arrives.
                    case "009":
                        //窗帘
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                            return;
                        }
                        // Model "3" hands over to a click-test page, passing the name, the subtype
                        // as a String and the other extras, and closes this page without a result.
                        // Any other model returns name and index as a 1009 result.
                        if (deviceModel.equals("3")) {
                            Intent intent = new Intent(ModifyTypeActivity.this, CurtainAndWindowClickActivity.class);
                            intent.putExtra("deviceName", deviceName);
                            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                            intent.putExtra("deviceType", deviceType);
                            intent.putExtra("subtype", String.valueOf(deviceNamePosition));
                            // The addressId and deviceModel extras are read with toString() here,
                            // so this path needs both to be present.
                            intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                            intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ModifyTypeActivity.this, LightTestAndModifyActivity.class);
                            intent.putExtra("deviceName", deviceName);
                            intent.putExtra("deviceNamePosition", deviceNamePosition);
                            setResult(1009, intent);

                        }
                        finish();
                        break;
                    case "008":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                            return;
                        }
                        Intent intentLight = new Intent(ModifyTypeActivity.this, LightTestAndModifyActivity.class);
                        intentLight.putExtra("deviceName", deviceName);
                        intentLight.putExtra("deviceNamePosition", deviceNamePosition);
                        setResult(1009, intentLight);
                        finish();
                        break;
                    // Without a deviceId, pressing confirm for 010 leaves the page open and sends
                    // nothing.
                    case "010":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        }
                        break;
                    case "018":
                        subsetModify();
                        break;
                    // These types go through the third-party endpoint, which sends only deviceId,
                    // houseId and addressId, not the chosen name or subtype.
                    case "022":
                    case "023":
                    case "024":
                    case "025":
                        modifyDevice();
                        break;
                    // Model "1" uses the third-party endpoint; every other model of these types
                    // uses subsetModify.
                    case "012":
                    case "013":
                    case "014":
                    case "015":
                    case "016":
                        if (deviceModel.equals("1")) {
                            modifyDevice();
                        } else {
                            subsetModify();
                        }
                        break;
                    // Without a deviceId only the room code is returned; the chosen name is not
                    // put into the result.
                    case "019":
                        //晾衣架
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                            return;
                        }
                        Intent intent = new Intent(ModifyTypeActivity.this, ClothesHangerFragment.class);
                        intent.putExtra("addressId", addressTypeCode);
                        setResult(1009, intent);
                        finish();
                        break;
                    default:
                        break;
                }

            }
        });
        // Opens a dialog for a typed type name of at most 10 ems, saved with the fixed subtype
        // 254.
        rl_light_type.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                final RenameNameDialog dialog = new RenameNameDialog(ModifyTypeActivity.this, new Callback1() {
                    @Override
                    public void callback(int type, String str) {
                        // Only callback type 1 with a name that is not blank after trimming acts.
                        // Any other type or a blank name returns without changing a field.
                        if (type == 1) {
                            if (TextUtils.isEmpty(str.trim())) {
                                return;
                            } else {
                                // The value 254 is set before branching, so it also remains in the
                                // field if the user later taps a grid item without re-entering a
                                // name.
                                deviceNamePosition = 254;
                                if (getIntent().getExtras().get("deviceId") != null) {
                                    deviceName = str;
                                    subsetModify();
                                } else {
                                    Intent intent = new Intent(ModifyTypeActivity.this, LightTestAndModifyActivity.class);
                                    // Here the subtype is put as the String "254", while the grid
                                    // paths put an int under the same key, so the receiver has to
                                    // read this key both ways.
                                    intent.putExtra("deviceNamePosition", deviceNamePosition + "");
                                    intent.putExtra("deviceName", str);
                                    setResult(1009, intent);
                                    finish();
                                }

                            }
                        } else {
                            return;
                        }


                    }
                });
                dialog.setHintName("");
                dialog.setContent("设置设备类型名称");
                dialog.setMaxEms(10);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Updates only the device's room. Flag 1 posts MODIFY_DEVICE_SUCCESS with the room code, and
     * any other flag or a network failure posts MODIFY_DEVICE_FAIL with the message. No loading
     * dialog is shown for this call.
     */
    private void saveUserInfo() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("addressId", addressTypeCode);
        util.requestPostByAsynewApi("device/aiDevice/updateAddress?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String jsondata) {
                Log.i("saveUserInfo", "DeviceA2PositionActivity onSuccess()" + jsondata);
                ModifyDeviceEntity entity = JSON.parseObject(jsondata, ModifyDeviceEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_SUCCESS);
                    message.obj = addressTypeCode;
                    mHandler.sendMessage(message);
                } else if (5003 == entity.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Saves type, name and room through subset/modify with the JSON body "{}". Flag 1 posts 71
     * with the parsed entity, and any other flag or a network failure posts 72 with the message,
     * so every outcome reaches a handler that dismisses the dialog.
     */
    private void subsetModify() {
        // The dialog is shown before the request, so callBackUiThread cases 71 and 72 must be the
        // ones to close it.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        // Object values let subtype go in as an int rather than a String.
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        // This reads the addressId extra directly, so subsetModify needs that extra even when
        // addressTypeCode was never set.
        map.put("addressId", getIntent().getExtras().get("addressId").toString());
        map.put("subtype", deviceNamePosition);
        map.put("ziId", ziId);
        // An empty or null name is left out of the request entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }

        util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String jsondata) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + jsondata);
                BaseVersion5Entity entity = JSON.parseObject(jsondata, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(72);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Posts id, ziId and addressId to the safety endpoint. Flag 1 posts 169, which returns the
     * room code and finishes; anything else posts MODIFY_DEVICE_FAIL for a toast.
     */
    private void updateSafetyEntity() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", deviceId);
        map.put("ziId", ziId);
        map.put("addressId", addressTypeCode);
        netWorkUtil.requestPostByAsynew("safety/updateSafetyEntity?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateSafetyEntity", "ModifyTypeActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * houseId comes from shared preferences with "" as the fallback. Flag 1 posts 169, and any
     * other flag or a failure posts 170 for a toast.
     */
    private void modifyDevice() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("addressId", addressTypeCode);
        util.requestPostByAsynewApi("thirdDevice/modifyDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String jsondata) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + jsondata);
                SimpleEntty entty = JSON.parseObject(jsondata, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    // Case 169 ignores this object and uses addressTypeCode instead, so the name
                    // is not part of the result.
                    message.obj = deviceName;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Handles the message codes the request callbacks above post through mHandler; each code
     * either shows a toast and keeps the page open, or sets a 1009 result and finishes.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Success from modifyDevice or updateSafetyEntity: returns the room code and closes at
            // once, without dismissing a dialog, since neither request shows one.
            case 169:
                Intent intent = new Intent(this, GatewayDetailActivity.class);
                intent.putExtra("addressId", addressTypeCode);
                setResult(1009, intent);
                finish();
                break;
            // 170 comes from modifyDevice failures; the dismiss is guarded because no dialog may
            // exist.
            case 170:
            case 304:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Success from subsetModify. The result takes the room from the server's reply, not
            // from the extra: devicePosition is its name through AddressNameUtil, and addressId is
            // the raw value. deviceNamePosition is the field, which for 026 already holds the
            // remapped code.
            case 71:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                Intent intentlightSub = new Intent(this, ClothesHangerFragment.class);
                intentlightSub.putExtra("devicePosition", AddressNameUtil.getAddressName(entity.getData().getAddressId().toString()));
                intentlightSub.putExtra("deviceNamePosition", deviceNamePosition);
                intentlightSub.putExtra("addressId", entity.getData().getAddressId());
                // The device name from the reply is preferred; when it is empty, the reply's name
                // field is sent instead.
                if (entity.getData().getDeviceName().isEmpty()) {
                    intentlightSub.putExtra("deviceName", entity.getData().getName());
                } else {
                    intentlightSub.putExtra("deviceName", entity.getData().getDeviceName());
                }
                setResult(1009, intentlightSub);
                finish();
                break;
            case 72:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Success from saveUserInfo: a toast shows first, and the page sets its result and
            // closes one second later with the room code as devicePosition.
            case Constans.MODIFY_DEVICE_SUCCESS:
                final String entity1 = (String) msg.obj;
                ToastUtil.show(this, "修改成功");
                // Nothing is dismissed here because saveUserInfo shows no loading dialog.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ModifyTypeActivity.this, DeviceDetailActivity.class);
                        intent.putExtra("devicePosition", entity1);
                        setResult(1009, intent);
                        finish();
                    }
                }, 1000);
                break;
            // Failures from saveUserInfo and updateSafetyEntity only toast; the page stays open so
            // the user can confirm again.
            case Constans.MODIFY_DEVICE_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
