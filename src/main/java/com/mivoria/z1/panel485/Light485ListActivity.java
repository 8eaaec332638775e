/*
 * Lets the user check and name the lights of a bus-connected panel, then registers them all as
 * sub-devices in one request. It takes a set of panel entities from the intent, gives each one a
 * list of light entries tied to the panel address, and shows them in a swipe list. Tapping an item
 * either sends a test command to "subset/test?" or opens an editor. The editor's result comes back
 * through onActivityResult and is written into the entry recorded by modifyPosition and
 * modifyChildPosition. Network replies are passed on as mHandler messages, and callBackUiThread
 * closes the loading dialog and shows a toast.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.mivoria.z1.database.entity.entity5.BaseVersionMultiEntity;
import com.mivoria.z1.database.entity.entity5.YBLBodyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 485带名称的开关列表
 */
public class Light485ListActivity extends BaseActivity {

    private SwipeMenuRecyclerView mRecyclerView;

    private Light485Adapter mLightAdapter;

    private List<YblEntity> mNettyEntities = new ArrayList<>();

    private Button nextButton;

    private TextView tv_air_declare;

    private TitleView mTitleView;

    /**
     * Index in mNettyEntities of the entity whose editor was opened last. It is set in
     * onVoiceClick before the editor starts and read when its result arrives.
     */
    private int modifyPosition;

    /**
     * Index of the edited light inside that entity's lights list, paired with modifyPosition.
     */
    private int modifyChildPosition;

    private LoadingDialog mLoadingDialog;
    /**
     * Holds the same entity objects as mNettyEntities, copied each time the submit button is
     * pressed. onActivityResult also uses it to check whether an entity has already been
     * submitted.
     */
    private List<YblEntity> yblDevices = new ArrayList<>();
    private String deviceType;
    private String deviceAddress;
    /**
     * Overwritten in onActivityResult from the plugType or deviceNamePosition extras, but only for
     * entities already in yblDevices.
     */
    private String subtype = "0";

    private YblEntity body = new YblEntity();

    /**
     * Makes a new dialog on every call and shows it at once. callBackUiThread dismisses it when a
     * reply message arrives.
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
        // initView must run first, because it creates nextButton and mLightAdapter, which
        // initListener attaches listeners to.
        initView();
        initListener();
    }

    private void initView() {
        // deviceType is read only when the extra is present; otherwise it stays null.
        if (null != getIntent().getExtras().get("deviceType")) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        // deviceAddress and the entity set are required extras, and calling toString on a missing
        // one throws.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        Set mNettyEntitiesSets = (Set) getIntent().getSerializableExtra("mNettyEntities");
        nextButton = (Button) findViewById(R.id.bt_restart_config);
        // Copies the set into a list so that the adapter and modifyPosition can refer to entries
        // by stable index. The order follows the set's iteration order.
        mNettyEntities = new ArrayList<>(mNettyEntitiesSets);

        tv_air_declare = (TextView) findViewById(R.id.tv_air_declare);
        tv_air_declare.setText("尝试以下按钮是否可用,并修改灯光类型");
        mTitleView = (TitleView) findViewById(R.id.title_air_list);
        mTitleView.setHead("添加开关面板");

        // Runs after setHead because, for type "026", setInitAddressAndType reads the title text
        // to build each entity's label.
        setInitAddressAndType(mNettyEntities);

        mTitleView.setHeadFuntionGone();

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // The adapter shares the mNettyEntities list instance, so changes made in onActivityResult
        // show up after notifyDataSetChanged.
        mLightAdapter = new Light485Adapter(this, mNettyEntities, false, false);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        RecyclerViewNoBugLinearLayoutManager mGatewayManager = new RecyclerViewNoBugLinearLayoutManager(this);
        mGatewayManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        // With no off-screen cache, rows scrolled back into view are bound again from the current
        // data.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(mGatewayManager);
        mRecyclerView.setAdapter(mLightAdapter);
    }


    /**
     * 设置初始化的地址为当前面板的地址，默认灯光类型为0
     */
    private void setInitAddressAndType(List<YblEntity> mNettyEntities) {
        // Replaces every entity's lights list. An entity with lightCount n gets n entries, and one
        // with count 0 gets exactly one. Every entry uses deviceAddress, the default name for the
        // type and light type 0. For example, a count of 3 gives three entries that all share the
        // panel address.
        for (int i = 0; i < mNettyEntities.size(); i++) {
            List<YblEntity.LightsBean> mLightsBeanList = new ArrayList<>();
            if (mNettyEntities.get(i).getLightCount() != 0) {
                for (int j = 0; j < mNettyEntities.get(i).getLightCount(); j++) {
                    YblEntity.LightsBean mLightsBean = new YblEntity.LightsBean();
                    mLightsBean.setAddressId(deviceAddress);
                    setInitDeviceName(mLightsBean);
                    mLightsBean.setLightType(0);
                    mLightsBeanList.add(mLightsBean);
                }
            } else {
                YblEntity.LightsBean mLightsBean = new YblEntity.LightsBean();
                mLightsBean.setAddressId(deviceAddress);
                setInitDeviceName(mLightsBean);
                mLightsBean.setLightType(0);
                mLightsBeanList.add(mLightsBean);
            }

            if (deviceType.equals("026")) {
                mNettyEntities.get(i).setSubType("254");
                // With the six-character head set in initView, substring(2) keeps the last four
                // characters as the label.
                mNettyEntities.get(i).setYblLabel(mTitleView.getHead().substring(2, mTitleView.getHead().length()));
            }

            mNettyEntities.get(i).setLights(mLightsBeanList);

        }
    }

    /**
     * 设置默认名称
     */
    private void setInitDeviceName(YblEntity.LightsBean mLightsBean) {
        // Only types "008" and "010" get a default name; for any other type the name is left
        // unset.
        if (deviceType.equals("008")) {
            mLightsBean.setDeviceName("灯光");
        } else if (deviceType.equals("010")) {
            mLightsBean.setDeviceName("插座");
        }
    }

    private void initListener() {
        nextButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Clears the list before refilling it, so repeated taps do not add the same
                // entities twice.
                yblDevices.clear();
                for (int i = 0; i < mNettyEntities.size(); i++) {
                    yblDevices.add(mNettyEntities.get(i));
                }
                // Submits every entity, whether or not its lights have been tested or edited.
                subsetAddmulti();
            }
        });
        mLightAdapter.setOnItemLightClickListener(new Light485Adapter.OnItemLightClickListener() {
            @Override
            public void onLearnLightClick(int position, int type, int childPosition) {
                ShakeUtil.setShake(getApplicationContext());

                // Type 0 sends "poweroff" and type 1 sends "power"; any other type sends nothing.
                // childPosition is not used, so the command targets the entity at position.
                switch (type) {
                    case 0:
                        subsetTest("poweroff", position);
                        break;
                    case 1:
                        subsetTest("power", position);
                        break;
                }


            }

            @Override
            public void onLightOpenCloseClick(int position, int type) {
            }


            @Override
            public void onVoiceClick(int position, int type, int childPosition) {
                // Records both indices before launching, so the later result can find the light it
                // belongs to.
                modifyPosition = position;
                modifyChildPosition = childPosition;
                switch (type) {
                    case 0:
                        Intent intent = new Intent(Light485ListActivity.this, ModifyLightTypeActivity.class);
                        // An empty name is replaced by the default light name before it is handed
                        // to the editor.
                        if (mNettyEntities.get(position).getLights().get(childPosition).getDeviceName().isEmpty()) {
                            intent.putExtra("deviceName", "灯光");
                        } else {
                            intent.putExtra("deviceName", mNettyEntities.get(position).getLights().get(childPosition).getDeviceName());
                        }
                        intent.putExtra("lightType", mNettyEntities.get(position).getLights().get(childPosition).getLightType());
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceType", "008");
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        // Both editors use request code 1009, so their results go through the same
                        // branch in onActivityResult.
                        startActivityForResult(intent, 1009);
                        break;
                    case 1:
                        Intent intent2 = new Intent(Light485ListActivity.this, ModifyRoomActivity.class);
                        intent2.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent2.putExtra("deviceType", "008");
                        intent2.putExtra("deviceModel", "");
                        intent2.putExtra("addressId", mNettyEntities.get(position).getLights().get(childPosition).getAddressId());
                        startActivityForResult(intent2, 1009);
                        break;
                }

            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 169 and 291 count as success, and codes 170 and 292 show msg.obj as the error
        // text. This file itself only sends 169 (addMulti succeeded) and 170 (any failure).
        switch (msg.what) {
            case 170:
            case 292:
            case 291:
            case 169:
                // Test requests never open the dialog, so the check keeps a failed test from
                // dismissing a dialog that is missing or already closed.
                if(null!=mLoadingDialog&&mLoadingDialog.isShowing()) {
                      mLoadingDialog.dismiss();
                }

                if(msg.what==169 || msg.what==291)
                {
                    ToastUtil.show(this, "添加成功");
                    EventBus.getDefault().post(new EventBusEntity("关闭"));
                    // The screen closes 2000 ms after the success toast and event.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                }
                else
                {
                    // For these codes msg.obj must be a String; both senders put in either the
                    // server message or the error text.
                    ToastUtil.show(this,  (String) msg.obj);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In this branch lightType must be present for either field to change; addressId is then
        // read and applied along with it.
        if (requestCode == 250 && data != null) {
            if (data.getExtras().get("lightType") != null) {
                int lightType = Integer.parseInt(data.getExtras().get("lightType").toString());
                String addressId = data.getExtras().get("addressId").toString();
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(lightType);
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(addressId);
                mLightAdapter.notifyDataSetChanged();
            }
        }
        // Each extra is checked on its own, so one result can apply several updates in a row, and
        // later blocks overwrite earlier ones. For example, lightType=2 together with
        // deviceNamePosition=5 leaves the light type at 5.
        if (requestCode == 1009) {
            if (data != null && data.getExtras().get("addressId") != null) {
                String addressId = data.getExtras().get("addressId").toString();
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(addressId);
                mLightAdapter.notifyDataSetChanged();
            }
            if (data != null && data.getExtras().get("lightType") != null) {
                int lightType = Integer.parseInt(data.getExtras().get("lightType").toString());
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(lightType);
                // lightName is applied only together with lightType.
                if (data.getExtras().get("lightName") != null) {
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName( data.getExtras().get("lightName").toString());
                }

                mLightAdapter.notifyDataSetChanged();
            }
            if (data != null && data.getExtras().get("deviceName") != null) {
                String deviceName = data.getExtras().get("deviceName").toString();
                // The cast needs the extra to be stored as an Integer; any other type throws
                // ClassCastException.
                int deviceNamePosition = (int) data.getExtras().get("deviceNamePosition");
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(deviceName);
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(deviceNamePosition);
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setSubType(deviceNamePosition + "");
                // The same position value becomes the light's type, the light's subtype and the
                // parent entity's subtype.
                mNettyEntities.get(modifyPosition).setSubType(deviceNamePosition + "");


                if (deviceType.equals("026")) {
                    mNettyEntities.get(modifyPosition).setYblLabel(deviceName);
                }

                mLightAdapter.notifyDataSetChanged();
            }
            if (data != null && data.getExtras().get("plugType") != null) {
                // When plugType is present, plugName must be present too, or toString throws.
                mNettyEntities.get(modifyPosition).setYblLabel(data.getExtras().get("plugName").toString());
                mNettyEntities.get(modifyPosition).setSubType(data.getExtras().get("plugType").toString());
                mLightAdapter.notifyDataSetChanged();

            }

            // Applies only after the submit button has copied this entity into yblDevices.
            // deviceNamePosition is checked last, so it wins when both extras are present.
            if (yblDevices.contains(mNettyEntities.get(modifyPosition))) {
                if (data != null && data.getExtras().get("plugType") != null) {
                    subtype = data.getExtras().get("plugType").toString();
                }
                if (data != null && data.getExtras().get("deviceNamePosition") != null) {
                    subtype = data.getExtras().get("deviceNamePosition").toString();
                }
            }

        }
    }

    private void subsetTest(String oper, int position) {
        YblEntity body = new YblEntity();
        // Builds the request body from intent extras. The order field is 1-based, so position 0 is
        // sent as "1".
        body.setCode(getIntent().getExtras().get("code").toString());
        body.setOrder(position + 1 + "");
        body.setAddressNo(getIntent().getExtras().get("addressNo").toString());
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap mHashMap = new HashMap<String, Object>();
        mHashMap.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        mHashMap.put("deviceType", deviceType);
        mHashMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        mHashMap.put("oper", oper);
        // The query parameters go in mHashMap, and the body is sent as JSON serialized by
        // fastjson.
        mNetWorkUtil.requestPostByAsyBody("subset/test?", mHashMap, JSONObject.toJSONString(body), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity mBaseVersion2Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 means success and needs no UI update; any other flag is reported
                // with code 170 and the server's message.
                if (1 == (mBaseVersion2Entity.getFlag())) {
                    // 成功时无需处理
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = mBaseVersion2Entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {

                // Transport failures use the same code 170, so callBackUiThread shows the error
                // text as a toast.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 添加子设备
     */
    private void subsetAddmulti() {
        // The loading dialog opens before the request and stays up until callBackUiThread receives
        // 169 or 170.
        initLoadDialog();
        YBLBodyEntity body = new YBLBodyEntity();
        body.setDeviceCount(getIntent().getExtras().get("deviceCount").toString());
        body.setAddressNo(getIntent().getExtras().get("addressNo").toString());
        // The parent id comes from the "deviceId" extra.
        body.setParentId(getIntent().getExtras().get("deviceId").toString());
        List<YBLBodyEntity.ItemsBean> mItemsBeanList = new ArrayList<>();
        for (int i = 0; i < yblDevices.size(); i++) {
            // yblId, yblType and ziId are overwritten on each pass, so the body carries the last
            // entity's values. Items, however, build up across all entities. For example, two
            // entities with 2 and 1 lights give three items, with yblId taken from the second
            // entity.
            body.setYblId(yblDevices.get(i).getYblId());
            body.setYblType(yblDevices.get(i).getYblType());
            body.setZiId(getIntent().getExtras().get("ziId").toString());

            for (int j = 0; j < yblDevices.get(i).getLights().size(); j++) {
                YBLBodyEntity.ItemsBean mItemsBean = new YBLBodyEntity.ItemsBean();
                mItemsBean.setAddressId(yblDevices.get(i).getLights().get(j).getAddressId());
                mItemsBean.setDeviceName(yblDevices.get(i).getLights().get(j).getDeviceName());
                // Each item's subtype is its numeric light type turned into a string.
                mItemsBean.setSubtype(String.valueOf(yblDevices.get(i).getLights().get(j).getLightType()));
                mItemsBeanList.add(mItemsBean);
            }
        }
        // If yblDevices is empty, the item list is empty and the id fields stay unset.
        body.setItems(mItemsBeanList);
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap mHashMap = new HashMap<String, Object>();
        mHashMap.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        mHashMap.put("deviceType", deviceType);
        mHashMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        mNetWorkUtil.requestPostByAsyBody("subset/addMulti?", mHashMap, JSONObject.toJSONString(body), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAddmulti", "ShareDeviceActivity onSuccess()" + result);
                BaseVersionMultiEntity mBaseVersionMultiEntity = JSON.parseObject(result, BaseVersionMultiEntity.class);
                if (1 == (mBaseVersionMultiEntity.getFlag())) {
                    // The parsed reply goes in msg.obj, but callBackUiThread does not read it for
                    // code 169.
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = mBaseVersionMultiEntity;
                    mHandler.sendMessage(msg);
                } else {
                    // Any flag other than 1 is reported as code 170 with the server message, which
                    // dismisses the dialog and shows the text.
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = mBaseVersionMultiEntity.getMsg();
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
