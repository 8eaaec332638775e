/*
 * Lets the user pick devices to upgrade and pay for them through WeChat. On each resume it clears
 * the selection and asks the server for the devices in the stored house. That reply reaches
 * callBackUiThread through mHandler, and callBackUiThread builds an UpgradeDeviceAdapter from it.
 * Checkbox taps in the adapter call back here to add or remove a device id, and the total is
 * recomputed as unit price times selected count. Tapping buy posts the total and the joined ids to
 * the payment endpoint, and a successful reply becomes a WeChat PayReq.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AppPayEntity;
import com.mivoria.z1.database.entity.UpgradeDeviceEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Describe: 设备升级到正式环境下的界面
 */
public class UpgradeChooseActivity extends BaseActivity {

    private CheckBox weChatPay;
    private CheckBox aliPay;
    private TextView totalMoney;
    private TextView toBuy;
    private DeviceExpandableListView mListView;

    private UpgradeDeviceAdapter deviceAdapter;
    /**
     * Static, so it keeps the last loaded first-device price across instances; every total is this
     * value times the number of selected devices.
     */
    private static double price;//单价取第一台设备的价格
    
    /**
     * Ids of the selected devices in tap order; appPay joins them with "_", and the list size
     * drives the total.
     */
    private List<String> mStringList = new ArrayList<>();
    /**
     * Kept in the same string form that totalMoney shows, because both the buy checks and the
     * payment request read that text; exactly "0" means nothing is selected.
     */
    private String totalAmount="0";
    private IWXAPI iwxapi;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_upgrade);

        initView();

        //微信支付
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // The API object must exist and be registered before callBackUiThread sends a PayReq
        // through it, so this runs once here.
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        // The selection is reset on every resume, because the list is fetched again and a new
        // adapter with no ticked boxes replaces the old one; ids kept from before would be charged
        // without being shown as ticked.
        totalAmount="0";
        mStringList.clear();
        needUpgradeToOnlineDevices();
    }
    @Override
    public void callBackUiThread(Message msg) {
        // Codes 282 and 283 are posted by the payment request in appPay, and 284 and 285 by the
        // device list request; both requests post to mHandler from their network callbacks.
        switch (msg.what) {
            case 282:
                AppPayEntity obj282 = (AppPayEntity) msg.obj;

                String appid = obj282.getData().getAppid();
                String partnerid = obj282.getData().getPartnerid();
                String prepayid = obj282.getData().getPrepayid();
                String noncestr = obj282.getData().getNoncestr();
                String timestamp = obj282.getData().getTimestamp();
                String sign = obj282.getData().getSign();

                // packageValue is the fixed value the WeChat SDK expects for app payments; every
                // other field is copied from the server's signed reply.
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.packageValue = "Sign=WXPay";
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.sign = sign;
                iwxapi.sendReq(req);

                break;
            case 283:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 284:
                // Shows the "0" set in onResume and greys out buy, so the screen matches the
                // cleared selection before the new list appears.
                totalMoney.setText(totalAmount);
                toBuy.setEnabled(false);
                toBuy.setBackground(getDrawable(R.drawable.btn_round_360_gray));
                UpgradeDeviceEntity obj = (UpgradeDeviceEntity) msg.obj;
                // With no data, no new adapter is built, although the selection was already
                // cleared.
                if (obj.getData() != null) {
                    setViewData(obj);
                }
                break;
            case 285:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    private void initView() {
        weChatPay = (CheckBox) findViewById(R.id.cb_wechat_pay);
        aliPay = (CheckBox) findViewById(R.id.cb_ali_pay);
        totalMoney = (TextView) findViewById(R.id.tv_total_money);
        toBuy = (TextView) findViewById(R.id.tv_to_buy);
        mTitleView = (TitleView) findViewById(R.id.title_choose_upgrade);
        mTitleView.setHead(R.string.choose_upgrade_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener()
        {

            @Override
            public void onFunction()
            {
            }

            @Override
            public void onBack()
            {
                finish();
            }

            @Override
            public void onFunctionText()
            {
            }
        });
        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        //绑定监听
        weChatPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        toBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_wechat_pay:
                isGray();
                break;
            case R.id.tv_to_buy:
                // The shown text is compared with "0" because totalAmount is set to exactly "0"
                // when nothing is selected; any selection gives a value such as "99.0".
                if (totalMoney.getText().toString().trim().equals("0")) {
                    ToastUtil.show(this, "请选择需要升级的设备");
                    return;
                }
                // WeChat is the only payment route handled here, so its box must be ticked.
                if (!weChatPay.isChecked()) {
                    ToastUtil.show(this, "请选择支付方式");
                    return;
                }
                appPay();
                break;
        }
    }

    /**
     * Enables buy only when something is selected and WeChat is ticked; it runs after every
     * WeChat-box tap and every device tap, so the button tracks both.
     */
    private void isGray() {
        if (!totalMoney.getText().toString().trim().equals("0") && weChatPay.isChecked()) {
            toBuy.setEnabled(true);
            toBuy.setBackground(getDrawable(R.drawable.btn_round_360_bg));
        } else {
            toBuy.setEnabled(false);
            toBuy.setBackground(getDrawable(R.drawable.btn_round_360_gray));
        }
    }

    //把device返回的数据分类存放到UpgradeDeviceAdapter中
    private void setViewData(UpgradeDeviceEntity obj) {
        // 将获取的数据封装在mObjEntity中
        deviceAdapter = new UpgradeDeviceAdapter(getBaseContext(), obj.getData());
        // An empty list leaves price at its previous value.
        if (obj.getData().size() > 0)
        {
            price = Double.parseDouble(obj.getData().get(0).getPrice());
        }
        mListView.setAdapter(deviceAdapter);
        //默认全部展开
        for (int m = 0; m < deviceAdapter.getGroupCount(); m++) {
            mListView.expandGroup(m);
        }
        //点击响应
        deviceAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {

            @Override
            public void onClick(View convertView, int groupPosition, int childPosition, int id, int type, String ziId) {
                // Type 0 means unticked and 1 means ticked, as the adapter passes it. For example,
                // with price 99.0, ticking three devices gives 99.0 * 3 = "297.0", and unticking
                // one then gives "198.0".
                switch (type) {
                    case 0:
                            // remove drops only the first matching id, so each untick cancels
                            // exactly one earlier tick.
                            mStringList.remove(ziId);
                        if (mStringList.size()==0)
                        {
                            totalAmount="0";
                        }else{
                            totalAmount = String.valueOf(price * mStringList.size());
                        }
                        totalMoney.setText(totalAmount);
                        break;
                    case 1:
                        mStringList.add(ziId);
                        if (mStringList.size()==0)
                        {
                            totalAmount="0";
                        }else{
                            totalAmount = String.valueOf(price * mStringList.size());
                        }
                        totalMoney.setText(totalAmount);

                        break;
                }
                isGray();
            }
        });
    }

    /**
     * 微信支付
     */
    private void appPay() {
        StringBuilder sb = new StringBuilder();

        // Checks the list itself as well as the displayed total that onClick already tested.
        if (mStringList.size()==0) {
            ToastUtil.show(this, "请选择需要升级的设备");
            return;
        } else {
            // Joins the ids with "_" and no trailing separator, so ["a1","b2","c3"] becomes
            // "a1_b2_c3".
            for (int m = 0; m < mStringList.size(); m++) {
                if (m < mStringList.size()-1) {
                    sb.append(mStringList.get(m));
                    sb.append("_");
                } else {
                    sb.append(mStringList.get(m));
                }
            }
        }

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parentMap = new HashMap<>();
        parentMap.put("totalAmount",totalAmount);
        parentMap.put("macs", String.valueOf(sb));
        parentMap.put("goodsType", "1");//1为升级业务
        parentMap.put("payMode", "2");//1为ali 2 为微信
        // The callback runs off the UI thread, so results go to mHandler instead of touching views
        // here.
        netWorkUtil.requestPostByAsynew("pay/appPay?", parentMap, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("appPay", "onSuccess()" + result);
                AppPayEntity obj = JSON.parseObject(result, AppPayEntity.class);
                // A flag of 1 marks success; any other flag, or a transport failure in onFail,
                // posts 283 with the text to show.
                if (1 == obj.getFlag()) {

                    Message msg = mHandler.obtainMessage(282);
                    msg.obj = obj;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(283);
                    msg.obj = obj.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(283);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    //升级到正式版的设备
    private void needUpgradeToOnlineDevices() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parentMap = new HashMap<>();
        // The house id comes from shared preferences, and an empty string is used if none is
        // stored.
        parentMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestPostByAsynewApi("pay/needUpgradeToOnlineDevices?", parentMap, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("needUpgrade", "onSuccess()" + result);
                UpgradeDeviceEntity obj = JSON.parseObject(result, UpgradeDeviceEntity.class);
                // A flag of 1 delivers the list as 284; any other flag, or onFail, posts 285 with
                // the text to toast.
                if (1 == obj.getFlag()) {

                    Message msg = mHandler.obtainMessage(284);
                    msg.obj = obj;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(285);
                    msg.obj = obj.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(285);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
}
