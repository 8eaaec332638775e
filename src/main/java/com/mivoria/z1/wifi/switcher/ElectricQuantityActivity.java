/*
 * Shows a smart plug's power usage. On creation it reads the device extras, shows the current year
 * and asks the server for usage with the device id, model, type and ziId. The network callback
 * parses the reply and hands it back through mHandler: 301 carries the parsed entity when flag is
 * 1, and 302 carries the error text. Case 301 fills in today's and total usage, current, power and
 * voltage, and lists the status entries. Tapping an entry opens ElectricByMonthActivity for that
 * month, while 302 only shows a toast.
 */
package com.mivoria.z1.wifi.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.ElectricQuantityEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.wifi.ElectricByMonthActivity;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 智能插座.用电量
 */
public class ElectricQuantityActivity extends BaseActivity {
    private RecyclerView verticalRecyclerView;//纵向recyclerview
    private TitleView mtTitleView;
    private TextView yearTv;
    private TextView todayTv;//今日电量度数
    private TextView tatalTv;//累计电量度数
    private TextView curCurrentTv;//电流
    private TextView curPowerTv;//功率
    private TextView curVoltageTv;//电压
    private String deviceId;
    private String deviceName;
    private String deviceModel;
    private String deviceType;
    private String addressId;//区域id
    /**
     * The last successful reply, set in case 301. The click handler reads it again when an item is
     * tapped, so the tapped position indexes the status list of the most recent reply.
     */
    private ElectricQuantityEntity electricQuantityEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_quantity);

        initView();
        initListener();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Success reply: msg.obj is the parsed ElectricQuantityEntity. Every 301 builds a new
            // adapter and layout manager, so a repeated reply replaces the list instead of
            // appending to it.
            case 301:
                //获取用电量成功
                electricQuantityEntity = (ElectricQuantityEntity) msg.obj;
                todayTv.setText(electricQuantityEntity.getData().getToday());
                curCurrentTv.setText(electricQuantityEntity.getData().getCurCurrent());
                curPowerTv.setText(electricQuantityEntity.getData().getCurPower());
                curVoltageTv.setText(electricQuantityEntity.getData().getCurVoltage());
                tatalTv.setText(electricQuantityEntity.getData().getTotal());
                // The adapter gets the same status list that the click handler indexes below, so
                // position picks out the entry that was tapped.
                ElectricAllAdapter devicesAdapter = new ElectricAllAdapter(ElectricQuantityActivity.this, electricQuantityEntity.getData().getStatus());
                RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                verticalRecyclerView.setHasFixedSize(true);
                verticalRecyclerView.setLayoutManager(linearLayoutManager);
                verticalRecyclerView.setAdapter(devicesAdapter);

                devicesAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(
                            View view, int position, int group_positon, int group, int child,String monthName) {
                        Intent intent = new Intent(ElectricQuantityActivity.this, ElectricByMonthActivity.class);
                        intent.putExtra("deviceName", deviceName);
                        intent.putExtra("deviceModel", deviceModel);
                        // A fixed type "010" is sent here, not the deviceType extra read in
                        // initView.
                        intent.putExtra("deviceType", "010");
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("addressId", addressId);
                        // The month and its usage come from the status entry at position, and
                        // monthName is whatever the adapter passes to the listener.
                        intent.putExtra("month", electricQuantityEntity.getData().getStatus().get(position).getDate());
                        intent.putExtra("monthElctric", electricQuantityEntity.getData().getStatus().get(position).getValue());
                        intent.putExtra("monthName", monthName);
                        // ziId is read from this activity's own extras at click time. It must be
                        // present, or toString() throws.
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        startActivity(intent);
                    }
                });

                break;
            // Failure: msg.obj is either the server's msg text or the network error text, and the
            // views keep their earlier values.
            case 302:
                //获取用电量失败
                ToastUtil.show(ElectricQuantityActivity.this, String.valueOf(msg.obj));
                break;
        }

    }


    private void initView() {
        // Each of these extras must be present, because get() returns null for a missing key and
        // toString() then throws. getElectricQuantity, called at the end of this method, sends
        // these fields, so they must be read before it runs.
        deviceName = getIntent().getExtras().get("deviceName").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceId = getIntent().getExtras().get("deviceId").toString();
        addressId = getIntent().getExtras().get("addressId").toString();

        verticalRecyclerView = findViewById(R.id.vertical_RecyclerView);
        yearTv = findViewById(R.id.tv_year);
        todayTv = findViewById(R.id.tv_today);
        curCurrentTv = findViewById(R.id.tv_curCurrent);
        curPowerTv = findViewById(R.id.tv_curPower);
        curVoltageTv = findViewById(R.id.tv_curVoltage);
        tatalTv = findViewById(R.id.tv_total);
        mtTitleView = findViewById(R.id.title_electric_quantity);
        mtTitleView.setHead("用电量");
        mtTitleView.setTitleListener(new OnTitleItemClickListener() {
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

        Calendar calendar = Calendar.getInstance();
        // The year shown is taken from the device clock, not from the reply.
        yearTv.setText(calendar.get(Calendar.YEAR) + "");

        //获取用电量
        getElectricQuantity();
    }

    private void initListener() {


    }


    /*****
     * 获取智能插座用电量
     */
    private void getElectricQuantity() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("deviceId", deviceId);
        param.put("deviceModel", deviceModel);
        param.put("deviceType", deviceType);
        param.put("ziId", getIntent().getExtras().get("ziId").toString());

        // onSuccess and onFail only post messages, and every view update happens later in
        // callBackUiThread.
        util.requestGetByAsy("subset/plug/electricQuantity?", param, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("getElectricQuantity", "onSuccess()" + result);
                ElectricQuantityEntity electricQuantityEntity = JSON.parseObject(result, ElectricQuantityEntity.class);
                // Only flag 1 counts as success. Any other flag sends the server's msg text as
                // 302, the same code that onFail uses.
                if (1 == electricQuantityEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(301);
                    msg.obj = electricQuantityEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(302);
                    msg.obj = electricQuantityEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            public void onFail(String e) {
                Message msg = mHandler.obtainMessage(302);
                msg.obj = e;
                mHandler.sendMessage(msg);
            }
        });
    }

}
