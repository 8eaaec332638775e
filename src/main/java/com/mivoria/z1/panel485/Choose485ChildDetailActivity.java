/*
 * Shows a fixed grid of position counts for a 485 switch panel, based on the "deviceTypeCode"
 * extra, and acts on the chosen count. getListByParentid builds the list locally: "008" offers 1–4
 * and "018" offers 1, 2, 3, 4 and 6; other codes leave it empty. On "next", "008" builds
 * nowPosition+1 YblEntity records and opens Light485ListActivity, while "018" calls subsetAdd.
 * subsetAdd shows a loading dialog and posts to "subset/add", and the reply reaches
 * callBackUiThread through mHandler as 169 (success) or 170 (failure). On success it posts an
 * EventBusEntity, which the onEventMainThread handlers here and in Choose485ChildActivity answer
 * by finishing, and opens YblPanelDetailActivity.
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
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.YBLBodyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.panel.YblPanelDetailActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Choose485ChildDetailActivity extends BaseActivity {


    private TitleView mTitleView;
    private RecyclerView chooseHouseTypeRv;
    private Button bt_start_config;

    private Child485DetailAdapter mAdapter;
    private List<HouseEntity.DataBean> dataList = new ArrayList<>();
  private LoadingDialog mLoadingDialog;
    /**
     * Cleared on each "008" tap, so it holds exactly the entities built for the current choice.
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();
    /**
     * Starts at 0, so "next" without a tap uses the first entry ("一位").
     */
    private int nowPosition;
    private String deviceTypeCode;
    private String deviceModel = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_485_child);
        initView();
        initListener();

    }

    /**
     * Any delivered EventBusEntity closes this screen, including the one this class posts in case
     * 169.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();

    }

    private void initView() {


  if( getIntent().getExtras().get("deviceModel")!=null) {
      deviceModel = getIntent().getExtras().get("deviceModel").toString();
  }

        // Required extra, and it must be read before getListByParentid runs, because the list
        // contents depend on it.
        deviceTypeCode = getIntent().getExtras().get("deviceTypeCode").toString();

        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);

        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHead("选择开关面板类型");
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

        getListByParentid();


    }


    private void initListener() {
        bt_start_config.setText(R.string.next);

        bt_start_config.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {

                // Only "008" and "018" do anything. Other codes have an empty list and no case
                // here, so the button does nothing.
                switch (deviceTypeCode) {
                    case "008":
                        mNettyEntities.clear();
                        // Example: nowPosition 2 ("三位") builds entities with ids "1", "2" and "3",
                        // each with lightCount 1, and sends deviceCount "3".
                        for (int i = 0; i < nowPosition + 1; i++) {
                            YblEntity entity = new YblEntity();
                            entity.setLightCount(1);
                            entity.setYblId("" + (i + 1));
                            mNettyEntities.add(entity);
                        }

                        Intent intent = new Intent(Choose485ChildDetailActivity.this, Light485ListActivity.class);
                        intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                        // Fixed at "5" here; the parent screen's direct single-light path sends
                        // "6" instead.
                        intent.putExtra("deviceModel", "5");
                        intent.putExtra("deviceType", deviceTypeCode);
                        intent.putExtra("code", getIntent().getExtras().get("code").toString());
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("addressNo", getIntent().getExtras().get("addressNo").toString());
                        intent.putExtra("deviceCount", nowPosition + 1 + "");
                        startActivity(intent);
                        break;
                    case "018":
                        subsetAdd();
                        break;

                }

            }
        });

    }

    private void getListByParentid() {


        // Each entry's code is its position count. For "018", subsetAdd sends this code as both
        // deviceCount and subtype.
        HouseEntity.DataBean data1 = new HouseEntity.DataBean();
        data1.setName("一位");
        data1.setCode("1");
        data1.setDeviceType(deviceTypeCode);


        HouseEntity.DataBean data2 = new HouseEntity.DataBean();
        data2.setName("二位");
        data2.setCode("2");
        data2.setDeviceType(deviceTypeCode);

        HouseEntity.DataBean data3 = new HouseEntity.DataBean();
        data3.setName("三位");
        data3.setCode("3");
        data3.setDeviceType(deviceTypeCode);

        // The first three entries are shared by both codes. A code that is neither leaves dataList
        // empty.
        switch (deviceTypeCode) {
            case "008":

                HouseEntity.DataBean data4 = new HouseEntity.DataBean();
                data4.setName("四位");

                data4.setCode("4");
                data4.setDeviceType(deviceTypeCode);
                dataList.add(data1);
                dataList.add(data2);
                dataList.add(data3);
                dataList.add(data4);


                break;

            case "018":
                HouseEntity.DataBean data5 = new HouseEntity.DataBean();
                data5.setName("四位");
                data5.setCode("4");
                data5.setDeviceType(deviceTypeCode);

                HouseEntity.DataBean data6 = new HouseEntity.DataBean();
                // Code "6" follows "4" directly; there is no five-position entry.
                data6.setName("六位");
                data6.setDeviceType(deviceTypeCode);
                data6.setCode("6");
                dataList.add(data1);
                dataList.add(data2);
                dataList.add(data3);
                dataList.add(data5);
                dataList.add(data6);

                break;

        }

        GridLayoutManager listLayoutManager1 = new GridLayoutManager(this, 3);
        chooseHouseTypeRv.setLayoutManager(listLayoutManager1);
        mAdapter = new Child485DetailAdapter(this, dataList);
        chooseHouseTypeRv.setAdapter(mAdapter);

        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                nowPosition = position;
                mAdapter.setNowPosition(position);
            }
        });


    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 169:
                // Closes the dialog opened by subsetAdd before the result is shown.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                // Posted before the next screen starts, so screens that receive it finish,
                // including Choose485ChildActivity.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent = new Intent(Choose485ChildDetailActivity.this, YblPanelDetailActivity.class);
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceModel", "3");
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("id", baseVersion5Entity.getData().getId());
                // Reads the same list entry that subsetAdd sent, so the panel type matches the
                // deviceCount that was added.
                intent.putExtra("panelType", dataList.get(nowPosition).getCode());
                intent.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("from", "PanelTestAndAddActivity");

                startActivity(intent);
                break;//169 添加子设备成功
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Choose485ChildDetailActivity.this, (String) msg.obj);
                break;//170 添加子设备失败
            case 303:

                HouseEntity houseEntity = (HouseEntity) msg.obj;
                dataList = houseEntity.getData();

                GridLayoutManager listLayoutManager1 = new GridLayoutManager(this, 3);
                chooseHouseTypeRv.setLayoutManager(listLayoutManager1);
                mAdapter = new Child485DetailAdapter(this, dataList);
                chooseHouseTypeRv.setAdapter(mAdapter);

                mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View view, int position) {

                        nowPosition = position;
                        mAdapter.setNowPosition(position);
                    }
                });


                break;//303 485获取二级列表
            case 304:
                ToastUtil.show(Choose485ChildDetailActivity.this, (String) msg.obj);
                break;//304 485获取二级列表失败
            default:
                break;
        }
    }

    /**
     * Each call creates and shows a new dialog. Cases 169 and 170 dismiss only the one held in
     * mLoadingDialog.
     */
    private void initLoadDialog() {

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();

    }
    private void subsetAdd() {
        initLoadDialog();


        YBLBodyEntity yblAddBody = new YBLBodyEntity();
        // Example: choosing "六位" gives code "6", which goes out as deviceCount here and as subtype
        // in the query map.
        yblAddBody.setDeviceCount(dataList.get(nowPosition).getCode());
        yblAddBody.setAddressNo(getIntent().getExtras().get("addressNo").toString());
        yblAddBody.setParentId(getIntent().getExtras().get("deviceId").toString());
        // Sent only when the launching Intent has sendSetAddress.
        if(getIntent().getExtras().get("sendSetAddress")!=null) {
            yblAddBody.setSendSetAddress(getIntent().getExtras().get("sendSetAddress").toString());
        }

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // deviceModel "3" here matches the deviceModel "3" passed to YblPanelDetailActivity on
        // success.
        map.put("deviceModel", "3");
        map.put("deviceType", deviceTypeCode);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("subtype", dataList.get(nowPosition).getCode());
        map.put("addressId", getIntent().getExtras().get("addressId").toString());
        map.put("modelId", "153");
        netWorkUtil.requestPostByAsyBody("subset/add?", map, JSONObject.toJSONString(yblAddBody), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);

                // Only flag 1 is success and carries the new device's id into case 169. Any other
                // flag sends the server's msg to case 170.
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String erroInfo) {

                // A network failure goes to the same failure path, so the dialog is still
                // dismissed.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = erroInfo;
                mHandler.sendMessage(msg);

            }
        });

    }
}
