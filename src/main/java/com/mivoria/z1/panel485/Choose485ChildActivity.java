/*
 * Lets the user pick one child device model, from a list the server returns for a 485 panel, and
 * then opens the setup screen that model needs. On creation, initView calls getListByParentid,
 * which sends the parent model and type from the launching Intent to
 * "device/model/listByParentType". The reply goes to mHandler as message 303 (the list) or 304
 * (error text), and callBackUiThread handles it. Case 303 replaces dataList and builds a
 * three-column grid whose taps set nowPosition. The "next" button reads dataList at nowPosition
 * and opens Light485ListActivity, Choose485ChildDetailActivity or Window2TestActivity, forwarding
 * the Intent extras each one needs.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.curtainandWindow.Window2TestActivity;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Choose485ChildActivity extends BaseActivity {
    private TitleView mTitleView;
    private RecyclerView chooseHouseTypeRv;
    private Button bt_start_config;
    /**
     * Starts at 0, so tapping "next" without tapping a cell uses the first item of the list.
     */
    private int nowPosition;

    private Child485Adapter mAdapter;
    private List<HouseEntity.DataBean> dataList = new ArrayList<>();

    /**
     * Entries added by the click handler stay for the life of the activity. Whether two entities
     * count as one depends on YblEntity's equals and hashCode.
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_485_child);
        initView();
        initListener();

    }

    /**
     * When an EventBusEntity is delivered, its message is logged and the screen closes.
     * Choose485ChildDetailActivity posts one after a successful subset add.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();

    }

    private void initView() {


        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);

        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHead("添加设备");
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

        // Only starts the request. The grid stays empty until message 303 arrives.
        getListByParentid();


    }


    private void initListener() {
        bt_start_config.setText(R.string.next);

        bt_start_config.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {


                // Only items whose postStatus is "1" open a next screen; any other value just
                // shows a toast. Until case 303 has filled dataList, a tap does nothing.
                if (nowPosition >= dataList.size()) {
                    return;
                }
                if (dataList.get(nowPosition).getPostStatus().equals("1")) {
                    // Type "008" with code "6" or "7" skips the detail screen and goes straight to
                    // the light list with a single light: one YblEntity, lightCount 1, deviceCount
                    // "1" and deviceModel "6".
                    if (dataList.get(nowPosition).getDeviceTypeCode().equals("008")) {
                        if (dataList.get(nowPosition).getCode().equals("6") || dataList.get(nowPosition).getCode().equals("7")) {
                            YblEntity entity = new YblEntity();
                            entity.setLightCount(1);
                            entity.setYblId("1");

                            mNettyEntities.add(entity);
                            Intent intent = new Intent(Choose485ChildActivity.this, Light485ListActivity.class);
                            intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                            // The launching Intent must carry ziId, addressId, code, deviceId and
                            // addressNo. If any is missing, get returns null and toString throws
                            // NullPointerException.
                            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                            intent.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                            intent.putExtra("deviceModel", "6");
                            intent.putExtra("deviceType", "008");
                            intent.putExtra("code", getIntent().getExtras().get("code").toString());
                            intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                            intent.putExtra("addressNo", getIntent().getExtras().get("addressNo").toString());
                            intent.putExtra("deviceCount", "1");
                            startActivity(intent);
                        } else {

                            // The detail screen builds its option grid from deviceTypeCode: "008"
                            // offers 1–4 positions and "018" offers 1, 2, 3, 4 and 6. It only acts
                            // on those two codes.
                            Intent intent = new Intent(Choose485ChildActivity.this, Choose485ChildDetailActivity.class);
                            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                            intent.putExtra("deviceType", "042");//042面板
                            intent.putExtra("deviceTypeCode", dataList.get(nowPosition).getDeviceTypeCode());
                            intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                            intent.putExtra("dataList", (Serializable) dataList.get(nowPosition));
                            intent.putExtra("code", getIntent().getExtras().get("code").toString());
                            intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                            intent.putExtra("addressNo", getIntent().getExtras().get("addressNo").toString());
                            // sendSetAddress and deviceModel are optional, so they are forwarded
                            // only when the launching Intent has them.
                            if(getIntent().getExtras().get("sendSetAddress")!=null) {
                                intent.putExtra("sendSetAddress", getIntent().getExtras().get("sendSetAddress").toString());
                            }
                            if(getIntent().getExtras().get("deviceModel")!=null) {
                                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                            }
                            startActivity(intent);
                        }

                    } else if (dataList.get(nowPosition).getDeviceTypeCode().equals("009")){

                        Intent intent = new Intent(Choose485ChildActivity.this, Window2TestActivity.class);
                        intent.putExtra("deviceModel", dataList.get(nowPosition).getCode());//窗帘设备型号
                        intent.putExtra("deviceType", "009");//编码窗帘009
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("subtype", "10");
                        intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressId").toString());
                        intent.putExtra("isReAddCurtain", false);//是否再次添加窗帘
                        // Packs this panel's code, addressNo and device id (used as the parent id)
                        // into the "body" extra.
                        BaseVersion5Entity.DataBean testBody = new BaseVersion5Entity.DataBean();
                        testBody.setCode(getIntent().getExtras().get("code").toString());
                        testBody.setAddressNo(getIntent().getExtras().get("addressNo").toString());
                        testBody.setParentId(getIntent().getExtras().get("deviceId").toString());//面板设备id
                        Bundle bundle1=new Bundle();
                        bundle1.putSerializable("body",testBody);
                        intent.putExtras(bundle1);
                        startActivity(intent);

                    }else {

                        Intent intent = new Intent(Choose485ChildActivity.this, Choose485ChildDetailActivity.class);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceType", "042");//042面板
                        intent.putExtra("deviceTypeCode", dataList.get(nowPosition).getDeviceTypeCode());
                        intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                        intent.putExtra("dataList", (Serializable) dataList.get(nowPosition));
                        intent.putExtra("code", getIntent().getExtras().get("code").toString());
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("addressNo", getIntent().getExtras().get("addressNo").toString());
                        if(getIntent().getExtras().get("sendSetAddress")!=null) {
                            intent.putExtra("sendSetAddress", getIntent().getExtras().get("sendSetAddress").toString());
                        }
                        if(getIntent().getExtras().get("deviceModel")!=null) {
                            intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        }
                        startActivity(intent);
                    }
                } else{
                    // Shown for any postStatus other than "1".
                    ToastUtil.show(Choose485ChildActivity.this,"暂未开放");
                }
            }
        });

    }

    private void getListByParentid() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        // Requires the deviceModel and deviceType extras; they are sent to the server as the
        // parent's model and type.
        map.put("parentDeviceModel", getIntent().getExtras().get("deviceModel").toString());
        map.put("parentDeviceType", getIntent().getExtras().get("deviceType").toString());

        // Both callbacks hand their result to mHandler, so the views are changed only in
        // callBackUiThread.
        netWorkUtil.requestGetByAsy("device/model/listByParentType?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getListByParentid", "onSuccess()" + result);
                HouseEntity houseEntity = JSON.parseObject(result, HouseEntity.class);
                // Only flag 1 counts as success. Any other flag shows the server's msg through
                // case 304, and so does onFail with its error text.
                if (1 == houseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(303);
                    msg.obj = houseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(304);
                    msg.obj = houseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String erroInfo) {
                Message msg = mHandler.obtainMessage(304);
                msg.obj = erroInfo;
                mHandler.sendMessage(msg);
            }
        });

    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 303:

                HouseEntity houseEntity = (HouseEntity) msg.obj;
                // nowPosition is not reset here, so a position from an earlier list may exceed the
                // new size. The size check in the click handler covers that.
                dataList = houseEntity.getData();

                GridLayoutManager listLayoutManager1 = new GridLayoutManager(this, 3);
                chooseHouseTypeRv.setLayoutManager(listLayoutManager1);
                mAdapter = new Child485Adapter(this, dataList);
                chooseHouseTypeRv.setAdapter(mAdapter);

                mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The position is stored here for the button and also passed to the
                        // adapter.
                        nowPosition = position;
                        mAdapter.setNowPosition(position);
                    }
                });

                break;//303 485获取二级列表
            case 304:
                ToastUtil.show(Choose485ChildActivity.this, (String) msg.obj);
                break;//304 485获取二级列表失败
            default:
                break;
        }
    }
}
