/*
 * Tests and labels each light of a switch panel being added, then saves all of them in one
 * request. initView takes the device bean and ids from the launching intent and builds one row per
 * light for a Light5Adapter. Adapter callbacks either send an on or off test for one row through
 * subsetLight and subsetTest, or open a type or room editor; onActivityResult writes that editor's
 * result into the row at modifyPosition. The confirm button sends every row to subset/addMulti,
 * and the network callbacks send mHandler messages whose what codes are the ones callBackUiThread
 * switches on. A flag of 1 leads to an EventBusEntity post, and any such entity reaching
 * onEventMainThread finishes the screen.
 */
package com.mivoria.z1.version5.light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.BaseVersionMultiEntity;
import com.mivoria.z1.database.entity.entity5.YBLBodyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备添加-开关面板-测试修改页面
 */

public class LightTestAndModifyActivity extends BaseActivity {


    private Light5Adapter mLightAdapter;
    private SwipeMenuRecyclerView mRecyclerView;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * Holds the rows the adapter shows, one per light. onActivityResult edits them in place and
     * then calls notifyDataSetChanged, and subsetAddmulti reads them when saving.
     */
    private List<YblEntity.LightsBean> lightsBeans = new ArrayList<>();
    private String deviceType;
    private String ziId;
    private String deviceModel;
    private String addressTypeCode;
    private String lightNumber;
    /**
     * JSON of dataBean, rebuilt by subsetLight, subsetAdd and the up key before each request.
     * subsetTest sends whatever it holds at that moment.
     */
    private String body;
        /**
         * Holds the row whose editor was opened last. Both editors use request code 1009, so this
         * index alone tells onActivityResult which row a result belongs to.
         */
        private int modifyPosition= 0;
    /**
     * Holds the device bean from the "body" extra. subsetLight and subsetAdd change its order,
     * count and lists before serialising it, and subsetAddmulti copies its code into every item.
     */
    private BaseVersion5Entity.DataBean dataBean;
    private LinearLayout ll_try_again;
    private Button sureBtn;


    private void initLoadDialog() {
        // Makes a new dialog on every call and shows it; callBackUiThread dismisses whichever one
        // mLoadingDialog last pointed at.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_modify_light);
        initView();
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * EventBus回调
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        // Logs the message and finishes for any entity, including the "关闭" one that
        // callBackUiThread posts after a successful save.
        finish();
    }

    private void initView() {
        dataBean= (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
        // Each of these extras must be in the launching intent, because a missing one makes get
        // return null and toString throw. lightNumber must also parse as an integer for the loop
        // below.
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        addressTypeCode = getIntent().getExtras().get("addressTypeCode").toString();
        lightNumber = getIntent().getExtras().get("lightNumber").toString();
        ll_try_again=findViewById(R.id.ll_try_again);
        sureBtn=findViewById(R.id.bt_restart_config);
        mTitleView = (TitleView) findViewById(R.id.title_light_test_modify);
        mTitleView.setHead("添加智能面板");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
            }
        });
        // Builds one row per light. For example, lightNumber "3" gives three rows, each starting
        // with addressId = addressTypeCode, lightType 0 and no name (""), which the editors show
        // as "灯光" and the save leaves out. A non-numeric lightNumber throws
        // NumberFormatException.
        for (int i = 0; i < Integer.parseInt(lightNumber); i++) {
            YblEntity.LightsBean lightsBean = new YblEntity.LightsBean();
            lightsBean.setAddressId(addressTypeCode);
            lightsBean.setLightType(0);
            lightsBean.setDeviceName("");
            lightsBeans.add(lightsBean);
        }
        mLightAdapter = new Light5Adapter(this, lightsBeans, false,false);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(0);//设置缓存视图个数
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mLightAdapter);
    }

    private void initListener() {
        // The retry area and the close-curtains text go to onClick; the confirm button uses a
        // NoDoubleClickListener and saves through subsetAddmulti.
        ll_try_again.setOnClickListener(this);
        findViewById(R.id.tv_close_curtains).setOnClickListener(this);
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                subsetAddmulti();
            }
        });
        mLightAdapter.setOnItemLightClickListener(new Light5Adapter.OnItemLightClickListener() {
            @Override
            public void onLearnLightClick(int position, int type, int childPosition) {
                // Type 0 sends "poweroff" and type 1 sends "power" for the tapped row; any other
                // type does nothing.
                switch (type) {
                    case 0:
                        subsetLight( position,"poweroff");
                        break;
                    case 1:
                        subsetLight( position,"power");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onVoiceClick(int position, int type, int childPosition) {
                // Stored before either editor starts, so that onActivityResult can find the row
                // again.
                modifyPosition=position;
                switch (type) {
                    case 0: //修改灯类型
                        Intent voiceIntent;
                        // AppIdUtil.isWork chooses which type editor opens. Either one receives
                        // the row's current lightType and name, and an empty name is sent as "灯光".
                        if (AppIdUtil.isWork()) {
                             voiceIntent = new Intent(LightTestAndModifyActivity.this, ModifyTypeActivity.class);
                        }else {
                             voiceIntent = new Intent(LightTestAndModifyActivity.this, ModifyLightTypeActivity.class);
                        }
                        voiceIntent.putExtra("lightType",lightsBeans.get(position).getLightType());
                        voiceIntent.putExtra("ziId", ziId);
                        voiceIntent.putExtra("deviceType",  "008");
                        voiceIntent.putExtra("deviceModel", deviceModel);
                        if (lightsBeans.get(position).getDeviceName().isEmpty()) {
                            voiceIntent.putExtra("deviceName", "灯光");
                        }else {
                            voiceIntent.putExtra("deviceName", lightsBeans.get(position).getDeviceName());
                        }
                        startActivityForResult(voiceIntent, 1009);
                        break;
                    case 1: //修改所属房间
                        // The room editor gets the row's current addressId, and onActivityResult
                        // reads a new one back under the same extra name.
                        Intent backRoomIntent = new Intent(LightTestAndModifyActivity.this, ModifyRoomActivity.class);
                        backRoomIntent.putExtra("ziId", ziId);
                        backRoomIntent.putExtra("deviceType",  "008");
                        backRoomIntent.putExtra("deviceModel", deviceModel);
                        backRoomIntent.putExtra("addressId", lightsBeans.get(position).getAddressId());
                        startActivityForResult(backRoomIntent, 1009);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLightOpenCloseClick(int type, int switchOnOff) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_try_again:
                finish();
                break;
            case R.id.tv_close_curtains:
                ShakeUtil.setShake(this);
                // The up test sends dataBean as it stands, without setting order. It therefore
                // carries whatever order the last subsetLight call, or the launching intent, left
                // in it.
                body = JSONObject.toJSONString(dataBean);
                subsetTest("up");
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 0x00a9 is sent only when a save reply has flag 1. 0x00aa always carries a String,
            // either the reply's msg or the failure text.
            case 0x00a9:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Posting this entity is what closes the screen, because the onEventMainThread
                // handlers in this activity and in LightT3TypeActivity finish on any
                // EventBusEntity they receive.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                break;
            case 0x00aa:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }

    }
    /**
     * Builds one item per row, in row order. For example, rows with addressIds A, B, C, lightTypes
     * 0, 2, 0 and names "", "Desk", "" give three items with subtypes "0", "2", "0". Each item
     * carries dataBean's code, and only B gets a name.
     */
    private void subsetAddmulti() {
        initLoadDialog();
        YBLBodyEntity  yblBodyEntity=new YBLBodyEntity();
        List<YBLBodyEntity.ItemsBean> entityList=new ArrayList<>();
        for (int i = 0; i <lightsBeans.size() ; i++) {
            YBLBodyEntity.ItemsBean entity=new YBLBodyEntity.ItemsBean();
            entity.setAddressId(lightsBeans.get(i).getAddressId());
            if (!lightsBeans.get(i).getDeviceName().isEmpty()) {
                entity.setDeviceName(lightsBeans.get(i).getDeviceName());
            }
            entity.setSubtype(String.valueOf(lightsBeans.get(i).getLightType()));
            entity.setCode(dataBean.getCode());
            entityList.add(entity);
        }
        // The top-level code and deviceCount are set only when they are non-empty. Both must be
        // non-null, since isEmpty is called on them, and getCode is also called on every loop pass
        // above.
        if (!dataBean.getCode().isEmpty()) {
            yblBodyEntity.setCode(dataBean.getCode());
        }
        if (!dataBean.getDeviceCount().isEmpty()) {
            yblBodyEntity.setDeviceCount(dataBean.getDeviceCount());
        }
        yblBodyEntity.setItems(entityList);
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        // Query values go in params and the item list goes as the JSON body. The loading dialog
        // shown above stays up until a 0x00a9 or 0x00aa message is handled in callBackUiThread.
        instans.requestPostByAsyBody("subset/addMulti?", params, JSONObject.toJSONString(yblBodyEntity), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAddmulti", "ShareDeviceActivity onSuccess()" + result);
                BaseVersionMultiEntity baseEntity = JSON.parseObject(result, BaseVersionMultiEntity.class);
                // Only flag 1 counts as success; any other flag shows the reply's msg as a toast.
                if (1 == baseEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(0x00a9);
                    message.obj = baseEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(0x00aa);
                    message.obj = baseEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(0x00aa);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Joins the rows' addressIds and lightTypes with commas and no trailing comma. For example,
     * addressIds A, B, C and types 0, 1, 0 become "A,B,C" and "0,1,0". Both strings are written
     * into dataBean, together with lightNumber as deviceCount, before body is rebuilt.
     */
    private void subsetAdd() {
        initLoadDialog();
        StringBuilder addressIds= new StringBuilder();
        StringBuilder subtypes= new StringBuilder();
        for (int i = 0; i <lightsBeans.size() ; i++) {
            if (i<lightsBeans.size()-1) {
                addressIds.append(lightsBeans.get(i).getAddressId()).append(",");
                subtypes.append(lightsBeans.get(i).getLightType()).append(",");
            }else {
                addressIds.append(lightsBeans.get(i).getAddressId());
                subtypes.append(lightsBeans.get(i).getLightType());
            }
        }
        Log.i("subsetAdd",addressIds+"---"+subtypes);
        dataBean.setAddressIds(String.valueOf(addressIds));
        dataBean.setSubtypes(String.valueOf(subtypes));
        dataBean.setDeviceCount(lightNumber);
        body = JSONObject.toJSONString(dataBean);
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        // Unlike subsetAddmulti, this request also sends the panel's addressTypeCode and a fixed
        // subtype of "1".
        params.put("addressId", addressTypeCode);
        params.put("subtype", "1");
        instans.requestPostByAsyBody("subset/add?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(0x00a9);
                    message.obj = baseEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(0x00aa);
                    message.obj = baseEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(0x00aa);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * Shows no loading dialog and reports nothing on success; only a flag other than 1, or a
     * failed request, produces a toast.
     */
    private void subsetTest(String oper) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("oper", oper);
        instans.requestPostByAsyBody("subset/test?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 != baseEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(0x00aa);
                    message.obj = baseEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(0x00aa);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void subsetLight( final int position,String oper) {
        ShakeUtil.setShake(LightTestAndModifyActivity.this.getApplicationContext());
        // Order is 1-based, so the row at position 2 is sent as order 3. The change stays in
        // dataBean, so a later "up" test sends the same order.
        dataBean.setOrder(position+1);
        dataBean.setDeviceCount(lightNumber);
        body = JSONObject.toJSONString(dataBean);
        subsetTest(oper);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1009) {
            if (intent != null) {
                if (intent.getExtras().get("addressId") != null) {
                    String addressId = intent.getExtras().get("addressId").toString();
                    // Only addressId changes here; the row keeps its type and name.
                    lightsBeans.get(modifyPosition).setAddressId(intent.getExtras().get("addressId").toString());
                    mLightAdapter.notifyDataSetChanged();
                }
            }
            if (intent != null) {
                if (intent.getExtras().get("lightType") != null) {
                    // lightType may come back as any value whose text parses as an int. lightName,
                    // when present, replaces the row's name.
                    lightsBeans.get(modifyPosition).setLightType(Integer.parseInt(intent.getExtras().get("lightType").toString()));
                    if (intent.getExtras().get("lightName") != null) {
                        lightsBeans.get(modifyPosition).setDeviceName(intent.getExtras().get("lightName").toString());
                    }
                    mLightAdapter.notifyDataSetChanged();
                }
            }
            if (intent != null) {
                if (intent.getExtras().get("deviceName") != null) {
                    String deviceName = intent.getExtras().get("deviceName").toString();
                    String deviceNamePosition = intent.getExtras().get("deviceNamePosition").toString();
                    // deviceNamePosition must come with deviceName. Its number becomes both
                    // lightType and subType, so "2" gives lightType 2 and subType "2".
                    int typePosition= Integer.parseInt(deviceNamePosition);
                    lightsBeans.get(modifyPosition).setDeviceName(deviceName);
                    lightsBeans.get(modifyPosition).setLightType(typePosition);
                    lightsBeans.get(modifyPosition).setSubType(String.valueOf(typePosition));
                    mLightAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
