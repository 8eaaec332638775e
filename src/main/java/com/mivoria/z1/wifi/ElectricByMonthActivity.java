/*
 * Shows one month's electricity total and a curve of that month's readings for one device.
 * initView reads the device and month details from intent extras, fills the labels and starts the
 * request. The network callback posts what 301 with the parsed entity or 302 with an error text to
 * mHandler. callBackUiThread then builds the chart from 301 or shows the text from 302 as a toast.
 */
package com.mivoria.z1.wifi;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.ElectricMonthEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.LineChartView;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ElectricByMonthActivity extends BaseActivity {

    private TitleView titleView;
    private TextView monthName;
    private TextView monthElctric;
    LineChartView lineChartView;

    private int[] dataArr = new int[0];
    private String deviceName;
    private String deviceModel;
    private String deviceType;
    private String deviceId;
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_month);
        initView();
        initListener();

    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_electric_quantity);
        monthName = (TextView) findViewById(R.id.tv_month_name);
        monthElctric = (TextView) findViewById(R.id.tv_month_electric);
        lineChartView = (LineChartView) findViewById(R.id.line_chart_view);

        // Every extra read here must be present: Bundle.get returns null for a missing key, and
        // toString() on it throws.
        deviceName = getIntent().getExtras().get("deviceName").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceId = getIntent().getExtras().get("deviceId").toString();
        addressId = getIntent().getExtras().get("addressId").toString();

        monthName.setText(getIntent().getExtras().get("monthName").toString() + "电量(度)");
        monthElctric.setText(getIntent().getExtras().get("monthElctric").toString());

        titleView.setHead("用电量");
        titleView.setTitleListener(new OnTitleItemClickListener() {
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

        // Must stay after the extras are read, because the request parameters use deviceId,
        // deviceModel and deviceType.
        getElectricQuantityByMonth();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 301 carries an ElectricMonthEntity whose flag was 1; 302 carries a plain String
            // message.
            case 301:
                ElectricMonthEntity entity = (ElectricMonthEntity) msg.obj;
                List<ElectricMonthEntity.DataBean> bean = entity.getData();
                // Orders the points by DataBean's own compareTo, so the chart plots them in that
                // order.
                Collections.sort(bean);
                List<LineChartView.Data> lineChartData = new ArrayList<>();
                int maxNumber = 0;
                for (ElectricMonthEntity.DataBean data : bean) {
                    // Readings are scaled by 100 and truncated, so "12.345" becomes 1234. A
                    // non-numeric value makes parseDouble throw. Since maxNumber starts at 0,
                    // negative readings never raise it.
                    int number = (int) (Double.parseDouble(data.getValue()) * 100);
                    if (number > maxNumber) {
                        maxNumber = number;
                    }
                    lineChartData.add(new LineChartView.Data(number));
                }
                lineChartView.setData(lineChartData);
                if (lineChartView != null) {
                    // round the maximum up to the next step to get the Y range
                    int startY;
                    // Rounds the peak up to the next step of 10000, 1000 or 100, chosen by its
                    // size. For example, 23456 becomes 30000, 1500 becomes 2000, and 10000 stays
                    // 10000 through the 1000 branch. A peak of 0 leaves startY at 0.
                    if (maxNumber > 10000) {
                        startY = (maxNumber / 10000) * 10000;
                        if (startY < maxNumber) {
                            startY += 10000;
                        }
                    } else if (maxNumber > 1000) {
                        startY = (maxNumber / 1000) * 1000;
                        if (startY < maxNumber) {
                            startY += 1000;
                        }
                    } else {
                        startY = (maxNumber / 100) * 100;
                        if (startY < maxNumber) {
                            startY += 100;
                        }
                    }
                    // Splits the rounded range into ten ruler divisions, e.g. 30000 gives a step
                    // of 3000 and 2000 gives 200.
                    lineChartView.setRulerYSpace(startY / 10);
                    lineChartView.setStepSpace(30);
                    lineChartView.setBezierLine(true);
                    lineChartView.setShowTable(true);
                }
                break;
            case 302:
                ToastUtil.show(ElectricByMonthActivity.this, (String) msg.obj);
                break;
        }
    }

    // 用电量-月-曲线图
    private synchronized void getElectricQuantityByMonth() {
        // month and ziId come straight from extras as well, so these keys must also be present.
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("month", getIntent().getExtras().get("month").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());

        netUtil.requestGetByAsy("subset/plug/electricQuantityByMonth?", params,
                new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String strValue) {
                        Log.i("electricQuantityByMonth", "onSuccess()" + strValue);
                        ElectricMonthEntity entity = JSON.parseObject(strValue, ElectricMonthEntity.class);
                        // Only flag 1 counts as success; any other flag sends the server's msg
                        // text down the 302 toast path.
                        if (1 == entity.getFlag()) {
                            Message msg = mHandler.obtainMessage(301);
                            msg.obj = entity;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(302);
                            msg.obj = entity.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // Transport failures reuse the same 302 path, so the user sees the error
                        // text as a toast.
                        Message msg = mHandler.obtainMessage(302);
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    private void initListener() {


    }
}
