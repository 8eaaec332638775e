/*
 * Lists the devices tied to a code id for the current house in a three-column grid, lets the user
 * pick one, then registers it with a subset-add request and returns its ziId to the caller.
 * initView reads the launch extras, wires the views and starts the list request. Both network
 * callbacks post Messages with "what" codes to the inherited mHandler, and callBackUiThread
 * handles those codes. A grid tap stores ziId in this screen and the address id in the static
 * Constans.localAddAddressId, and subsetAdd reads both when the next button is pressed.
 */
package com.mivoria.z1.version5.code;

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
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.ChooseA1Adapter;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseA1ByCodeActivity extends BaseActivity {

    private TitleView mTitleView;
    private RecyclerView deviceNumberRv;
    private List<DeviceSimpleEntity.DataBean> dataBeanList = new ArrayList<>();
    private ChooseA1Adapter mChooseA1Adapter;

    private Button bt_next;
    /**
     * Sent as the "id" query parameter of the device-list request.
     */
    private String codeId = "";
    private String rid;
    private String brand;
    private String deviceType;
    /**
     * Stays empty until a grid item is tapped; the next button is disabled until then, so
     * subsetAdd only runs with a selected ziId.
     */
    private String ziId = "";

    //EventBus间接接收。
    public void onEventMainThread(EventBusEntity mEventBusEntity) {
        // Any event received this way closes the screen, whatever its message says.
        Log.e("nettyUtil", mEventBusEntity.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_a1_add_device);
        initView();
    }

    private void initView() {
        // The extras must hold codeId, rid, brand and deviceType; missing extras or a missing key
        // throw a NullPointerException on toString().
        codeId = getIntent().getExtras().get("codeId").toString();

        rid = getIntent().getExtras().get("rid").toString();
        brand = getIntent().getExtras().get("brand").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();

        bt_next = (Button)findViewById(R.id.bt_next);
        // The button starts grey and disabled so nothing can be submitted before a device is
        // chosen.
        bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_next.setClickable(false);
        bt_next.setEnabled(false);

        deviceNumberRv = (RecyclerView) findViewById(R.id.rv_device_number);
        mTitleView = (TitleView) findViewById(R.id.title_device_number);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setHeadColor(0xff000000);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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

        // The adapter is given dataBeanList itself, so appending to that list in case 305 and
        // notifying is enough to refresh the grid.
        mChooseA1Adapter = new ChooseA1Adapter(this, dataBeanList);

        GridLayoutManager manager = new GridLayoutManager(this, 3);

        deviceNumberRv.setHasFixedSize(true);
        deviceNumberRv.setLayoutManager(manager);
        deviceNumberRv.setAdapter(mChooseA1Adapter);

        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Selecting a device enables the next button
                bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                bt_next.setClickable(true);
                bt_next.setEnabled(true);

                // Tapping another item overwrites both values, so the last tap wins; the address
                // id goes into a shared static field that subsetAdd reads instead of a field of
                // this screen.
                ziId = dataBeanList.get(position).getZiId();
                Constans.localAddAddressId = dataBeanList.get(position).getAddressId();
            }
        });
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Uses the ziId from the most recent tap together with the deviceType and brand
                // read from the extras.
                subsetAdd(ziId, deviceType, brand);
            }
        });

        getInfraredAidevicelist();
    }

    /**
     * The JSON body carries only rid and brand, while the query map carries the model (fixed at
     * "0"), type, ziId and the address id from the last tap.
     */
    private void subsetAdd(final String newziId, final String deviceType,String deviceBrand) {
        BaseVersion5Entity.DataBean dataBean = new BaseVersion5Entity.DataBean();
        dataBean.setRid(rid);
        dataBean.setDeviceBrand(deviceBrand);

        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String,Object> objectMap = new HashMap<>();
        objectMap.put("deviceModel","0");
        objectMap.put("deviceType",deviceType);
        objectMap.put("ziId",newziId);
        objectMap.put("addressId",Constans.localAddAddressId);

        mNetWorkUtil.requestPostByAsyBody("subset/add?",objectMap, JSONObject.toJSONString(dataBean), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd","ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity mSubsetEntity =
                        JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 sends code 169 with the parsed entity; any other flag sends 170 with
                // the server's message, and a network failure also sends 170, so both errors end
                // as a toast.
                if (1 == mSubsetEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = mSubsetEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = mSubsetEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMSg) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errorMSg;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void getInfraredAidevicelist() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String,String> objectMap = new HashMap<>();
        // The house id comes from shared preferences and is an empty string if none is saved.
        objectMap.put("houseId",SharedpreferencesUtil.get("houseId",""));
        objectMap.put("id",codeId);
        mNetWorkUtil.requestGetByAsy("infrared/history/aiDevice/list?",objectMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getInfraredAidevicelist",result);
                DeviceSimpleEntity mDeviceEntity = JSON.parseObject(result,DeviceSimpleEntity.class);

                // A flag of 1 sends code 305 with the whole entity; any other flag, or a failure,
                // sends 18 with a text message.
                if (1 == mDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(305);
                    msg.obj = mDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(18);
                    msg.obj = mDeviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMSg) {
                // A blank message with what set to 18 here is the same as obtainMessage(18) above.
                Message msg = mHandler.obtainMessage();
                msg.what = 18;
                msg.obj = errorMSg;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 305:
                DeviceSimpleEntity mDeviceEntity = (DeviceSimpleEntity) msg.obj;
                // Results are appended, not swapped in, so fetching the list a second time would
                // show each device twice; initView makes the request once.
                dataBeanList.addAll(mDeviceEntity.getData());
                mChooseA1Adapter.notifyDataSetChanged();
                break;
            case 170:
            case 18:
            case 22:
                // msg.obj must be a String for these codes, which holds for every 170 and 18
                // message sent in this class.
                ToastUtil.show(this,(String)msg.obj);
                break;
            case 169:
                // On success the caller gets result code 1004 with the chosen ziId as an extra;
                // the entity in msg.obj is not read.
                Intent mIntent1 = new Intent(this, MyCodeActivity.class);
                mIntent1.putExtra("ziId", ziId);
                setResult(1004,mIntent1);
                finish();
                break;
        }
    }
}
