/*
 * Lists candidate sub-devices passed in by the launching screen and lets the user test, select,
 * relabel and then register one of them. The default type is a clothes hanger; other types are
 * chosen by a type-code extra. Row taps from FskClothesAdapter either fire subset/test requests
 * using bodyTest, or record a selection into yblDevices and body. Other taps open
 * ModifyLightTypeActivity or ModifyRoomActivity, whose results are written back into
 * mNettyEntities. Confirming posts body to subset/add, and network callbacks reach
 * callBackUiThread as mHandler messages. modifyPosition and modifyChildPosition carry the edited
 * row between the tap, the returned result and the add request.
 */
package com.mivoria.z1.version5.clotheshanger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：显示设备,点击添加
 **/

public class FskListActivity extends BaseActivity {

    /**
     * Replaced in initView by a fresh ArrayList copy of the "mNettyEntities" extra and handed to
     * the adapter, so in-place edits to its entities show after notifyDataSetChanged.
     */
    private List<YblEntity> mNettyEntities = new ArrayList<>();
    private FskClothesAdapter mLightAdapter;
    private SwipeMenuRecyclerView mRecyclerView;
    private LoadingDialog mLoadingDialog;
    /**
     * Stays "CLOTHES_HANGER" unless the intent carries "deviceType"; any code not matched in
     * initView's title chain gets the clothes-hanger title.
     */
    private String deviceType = "CLOTHES_HANGER";
    /**
     * Row index and light index of the item last opened for editing; set in onVoiceClick, read in
     * onActivityResult and, for type "008", by subsetAdd, where both are still 0 if no edit was
     * started.
     */
    private int modifyPosition;
    private int modifyChildPosition;
    /**
     * Payload sent by subsetAdd; its tmpId is overwritten by each row selected in
     * onLightOpenCloseClick.
     */
    private BaseVersion5Entity.DataBean body;
    /**
     * Independent copy of body used only for subset/test, so writing a tested row's tmpId here
     * never changes what subset/add sends.
     */
    private BaseVersion5Entity.DataBean bodyTest;
    /**
     * Only its size is read: a non-empty list is the gate that lets either confirm path call
     * subsetAdd.
     */
    private List<YblEntity> yblDevices = new ArrayList<>();
    private TitleView mTitleView;
    private Button nextButton;
    /**
     * Sent as addressId by subset/add and stamped on every light by setInitAddressAndType;
     * replaced when a child screen returns "addressId".
     */
    private String deviceAddress;
    private TextView tv_air_declare;

    /**
     * A new dialog is created and shown on each call; callBackUiThread dismisses whichever one the
     * field references at that time.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_light_list);
        NettyHandlerUtil.getInstance();

        // initView must run first because initListener attaches listeners to nextButton and
        // mLightAdapter, which initView creates.
        initView();
        initListener();
    }

    private void initView() {

        //获取设备类型
        if (getIntent().getExtras().get("deviceType")!= null) {
            // getExtras() is dereferenced directly, so the launching intent must carry extras even
            // when "deviceType" is absent.
            deviceType=getIntent().getExtras().get("deviceType").toString();
        }

        body = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
        // A fastjson serialise-then-parse round trip builds a separate DataBean, so setTmpId on
        // bodyTest leaves body untouched.
        bodyTest = JSON.parseObject(JSONObject.toJSONString(body), BaseVersion5Entity.DataBean.class);

        nextButton =  findViewById(R.id.bt_restart_config);
        tv_air_declare =  findViewById(R.id.tv_air_declare);

        tv_air_declare.setText("尝试以下按钮是否可用，并选择位置");

        // Required extra, since toString() is called on it without a check. It must be read before
        // setInitAddressAndType runs, because that method copies it into each light.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();

        mNettyEntities = (List<YblEntity>) (ArrayList) getIntent().getSerializableExtra("mNettyEntities");

        mNettyEntities = new ArrayList<>(mNettyEntities);
        setInitAddressAndType(mNettyEntities);

        mTitleView = findViewById(R.id.title_air_list);
        // The title is picked by type code: for example "049" gives the fresh-air title, "008" a
        // generic one, and anything unmatched, including the default "CLOTHES_HANGER", the
        // clothes-hanger title.
        if (deviceType.equals("040")) {
            mTitleView.setHead("添加温控系统");
        } else if (deviceType.equals("049")) {
            mTitleView.setHead("添加新风系统");
        } else if (deviceType.equals("050")) {
            mTitleView.setHead("添加地暖系统");
        } else if (deviceType.equals("008")) {
            mTitleView.setHead("添加设备");
        } else if (deviceType.equals("052")) {
            mTitleView.setHead("添加阀门控制器");
        }else if (deviceType.equals("053")) {
            mTitleView.setHead("添加安防机械手");
        }else {
            mTitleView.setHead("添加智能晾衣机");
        }
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setHeadFuntionTxtAndSise16("确定");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() { //确定
                // Proceeds only after at least one row was selected. Otherwise a type-specific
                // prompt is shown, and "052", "053" and "008" fall through to the generic one.
                if (yblDevices.size() > 0) {
                    subsetAdd();
                } else {
                    if (deviceType.equals("040")) {
                        ToastUtil.show(FskListActivity.this,"请选择温控系统");
                    } else if (deviceType.equals("049")) {
                        ToastUtil.show(FskListActivity.this,"请选择新风系统");
                    } else if (deviceType.equals("050")) {
                        ToastUtil.show(FskListActivity.this,"请选择地暖系统");
                    } else {
                        ToastUtil.show(FskListActivity.this,"请选择设备");
                    }
                }

            }

            @Override
            public void onFunctionText() {

            }
        });

        // The adapter receives the same list instance, which is why onActivityResult can edit
        // entities in place and just call notifyDataSetChanged.
        mLightAdapter = new FskClothesAdapter(this, mNettyEntities, false, deviceType);
        mRecyclerView =  findViewById(R.id.smr_child_device_list);
        RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置为垂直布局，这也是默认的
        mRecyclerView.setHasFixedSize(true); // 设置固定大小
        mRecyclerView.setItemViewCacheSize(0); // 设置缓存的个数
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mLightAdapter);

        // The bottom button is hidden and disabled, leaving the title's confirm as the visible
        // submit path; its listener in initListener repeats the same check.
        nextButton.setVisibility(View.GONE);
        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextButton.setClickable(false);
        nextButton.setEnabled(false);

    }

    /**
     * 为多个可能存在的灯赋于初始化类型和编号
     * @param mNettyEntities
     */
    private void setInitAddressAndType(List<YblEntity> mNettyEntities) {
        // Each entity's lights are replaced with fresh beans of type 0 carrying the current
        // deviceAddress. There are two beans when getLightCount() is 2 and one otherwise, so
        // counts [2, 1, 3] give 2, 1 and 1 lights.
        for (int i = 0; i < mNettyEntities.size() ; i++) {
            List<YblEntity.LightsBean> mList = new ArrayList<>();
            if (mNettyEntities.get(i).getLightCount() == 2) {
                YblEntity.LightsBean bean = new YblEntity.LightsBean();
                bean.setAddressId(deviceAddress);
                bean.setLightType(0);
                mList.add(bean);
                YblEntity.LightsBean bean2 = new YblEntity.LightsBean();
                bean2.setAddressId(deviceAddress);
                bean2.setLightType(0);
                mList.add(bean2);
            } else {
                YblEntity.LightsBean bean = new YblEntity.LightsBean();
                bean.setAddressId(deviceAddress);
                bean.setLightType(0);
                mList.add(bean);
            }
            mNettyEntities.get(i).setLights(mList);
        }
    }

    private void initListener() {

        nextButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (yblDevices.size() > 0) {
                    subsetAdd();
                } else {
                    if (deviceType.equals("040")) {
                        ToastUtil.show(FskListActivity.this,"请选择温控系统");
                    } else if (deviceType.equals("049")) {
                        ToastUtil.show(FskListActivity.this,"请选择新风系统");
                    } else if (deviceType.equals("050")) {
                        ToastUtil.show(FskListActivity.this,"请选择地暖系统");
                    } else {
                        ToastUtil.show(FskListActivity.this,"请选择设备");
                    }
                }
            }
        });

        mLightAdapter.setOnItemLightClickListener(new FskClothesAdapter.OnItemLightClickListener() {

            @Override
            public void onLearnLightClick(int position, int lightPosition, int type) {
                // The tapped row's tmpId is written into bodyTest before any request, so each test
                // targets that row.
                bodyTest.setTmpId(mNettyEntities.get(position).getTmpId());
                if (lightPosition == 0) {
                    ShakeUtil.setShake(getApplicationContext());
                    // Light positions map to operations. For "040", "049", "050", "052" and "053",
                    // position 0 sends "poweroff" and 1 sends "power"; other types send "up" and
                    // "down". Any other position sends nothing but still sets tmpId.
                    if (deviceType.equals("040")|| deviceType.equals("049")|| deviceType.equals("050") || deviceType.equals("052") || deviceType.equals("053")) {
                        subsetTest("poweroff");
                    } else {
                        subsetTest("up");  //向上
                    }
                } else if (lightPosition == 1) {
                    ShakeUtil.setShake(getApplicationContext());
                    if (deviceType.equals("040")|| deviceType.equals("049")|| deviceType.equals("050") || deviceType.equals("052") || deviceType.equals("053")) {
                        subsetTest("power");
                    } else {
                        subsetTest("down");  //向下
                    }
                }
            }

            @Override
            public void onLightOpenCloseClick(int position, int lightPosition) {
                // A row with a tmpId is appended to yblDevices and becomes body's target; after
                // several taps, body holds the last one. Rows without a tmpId are ignored.
                if (mNettyEntities.get(position).getTmpId()!=null) {
                    body.setTmpId(mNettyEntities.get(position).getTmpId());
                    yblDevices.add(mNettyEntities.get(position));
                }
            }

            @Override
            public void onVoiceClick(int position, int lightPosition, int type) {
                // Recorded before any branch so the result handler knows which light to update;
                // the type argument serves as the light index.
                modifyPosition = position;
                modifyChildPosition = type;
                // Renaming a light is allowed only for type "008"; other types return here with
                // modifyPosition already recorded.
                if (lightPosition == 2) { //修改灯名称
                    if (!deviceType.equals("008")) {
                        return;
                    }
                    Intent intent = new Intent(FskListActivity.this, ModifyLightTypeActivity.class);
                    // getDeviceName() must be non-null here; an empty name is sent as the default
                    // label instead.
                    if ( mNettyEntities.get(position).getLights().get(type).getDeviceName().isEmpty()) {
                        intent.putExtra("deviceName", "灯光");
                    } else {
                        intent.putExtra("deviceName", mNettyEntities.get(position).getLights().get(type).getDeviceName());
                    }
                    intent.putExtra("lightType", mNettyEntities.get(position).getLights().get(type).getLightType());
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceType", "008");
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    // Both branches use request code 1009, so onActivityResult handles renames and
                    // room changes in one case, told apart by which extras come back.
                    startActivityForResult(intent, 1009);
                } else { //修改区域
                    Intent intent = new Intent(FskListActivity.this, ModifyRoomActivity.class);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceType", (deviceType));
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    intent.putExtra("addressId", (deviceAddress));
                    startActivityForResult(intent, 1009);
                }
            }

        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Success dismisses the dialog and posts a "关闭" event on EventBus. It then opens the
            // by-room control screen when AppIdUtil.isBaseZhiKong() is true, or the older control
            // screen otherwise, passing the new id and addressId from the response, and finishes
            // this screen.
            case Constans.YBL_ADD_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity resultBean = (BaseVersion5Entity) msg.obj;
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(FskListActivity.this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(FskListActivity.this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("id", resultBean.getData().getId());
                intent.putExtra("addressId", resultBean.getData().getAddressId());
                startActivity(intent);
                finish();

                break;
            // msg.obj is the server's msg or the network error text; the screen stays open, so the
            // user can confirm again.
            case Constans.YBL_ADD_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String) msg.obj);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Sets type and address on the remembered light; an "addressId" extra must accompany
            // "lightType", or toString() throws.
            case 250: {
                if (data != null && data.getExtras().get("lightType") != null) {
                    int lightType = Integer.parseInt(data.getExtras().get("lightType").toString());
                    String addressId = data.getExtras().get("addressId").toString();
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(lightType);
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(addressId);

                    mLightAdapter.notifyDataSetChanged();
                }
                break;
            }
            // The three checks are independent, so one result can carry any mix of address, type
            // and name extras. An "addressId" also replaces deviceAddress, so the next subset/add
            // uses the newly chosen room.
            case 1009: {
                if (data != null && data.getExtras().get("addressId") != null) {
                    deviceAddress = data.getExtras().get("addressId").toString();

                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(data.getExtras().get("addressId").toString());
                    mLightAdapter.notifyDataSetChanged();
                }
                if (data != null && data.getExtras().get("lightType") != null) {
                    int lightType = Integer.parseInt(data.getExtras().get("lightType").toString());
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(lightType);
                    if (data.getExtras().get("lightName") != null) {
                        mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(data.getExtras().get("lightName").toString());
                    }
                    mLightAdapter.notifyDataSetChanged();
                }
                if (data != null && data.getExtras().get("deviceName") != null) {
                    String deviceName = data.getExtras().get("deviceName").toString();
                    // The unboxing cast requires "deviceNamePosition" to be an Integer whenever
                    // "deviceName" is returned. Its value becomes the light's type and the subType
                    // of both the light and the entity: 3 sets lightType 3 and subType "3". Type
                    // "026" also copies the name into the label.
                    int lightType = (int) (data.getExtras().get("deviceNamePosition"));
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(deviceName);
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(lightType);
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setSubType(String.valueOf(lightType));
                    mNettyEntities.get(modifyPosition).setSubType(String.valueOf(lightType));
                    if (deviceType.equals("026")) {
                        mNettyEntities.get(modifyPosition).setYblLabel(deviceName);
                    }
                    mLightAdapter.notifyDataSetChanged();
                }
                break;
            }

        }
    }

    /**
     * Query parameters come from intent extras and current state, and body travels as the JSON
     * request body. The outcome is relayed to callBackUiThread as YBL_ADD_SUCCESS or YBL_ADD_FAIL
     * messages on mHandler.
     */
    private void subsetAdd() {
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", deviceType);
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("addressId", deviceAddress);
        // "floor" is optional and is sent only when the launching intent supplied it.
        if (getIntent().getExtras().get("floor")!= null) {
            params.put("floor", getIntent().getExtras().get("floor").toString());

        }
        // Only type "008" sends subtype, taken from the light at modifyPosition and
        // modifyChildPosition. That is row 0, light 0 unless the user opened an edit screen, and
        // it throws if that row has no lights.
        if (deviceType.equals("008")) {
            params.put("subtype", mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).getLightType());

        }

        instans.requestPostByAsyBody("subset/add?", params, JSONObject.toJSONString(body), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                final BaseVersion5Entity subResultDTO = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 means success and the whole response is forwarded; any other flag
                // forwards only the server's msg text as a failure.
                if (1 == subResultDTO.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.YBL_ADD_SUCCESS);
                    message.obj = subResultDTO;
                    mHandler.sendMessage(message);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.YBL_ADD_FAIL);
                    msg.obj = subResultDTO.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.YBL_ADD_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * No loading dialog is shown and a successful test posts nothing. A non-1 flag or a network
     * failure posts message 170 carrying the error text.
     */
    private void subsetTest(String oper) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", deviceType);
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("oper", oper);

        instans.requestPostByAsyBody("subset/test?", params, JSONObject.toJSONString(bodyTest), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 != entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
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


}
