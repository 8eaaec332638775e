/*
 * Shows the user's remaining SMS count and a grid of SMS packages, and starts a WeChat Pay order
 * for the chosen package. Two requests run: the package list once from initView, and the remaining
 * count on every onResume. Each network callback posts a numbered Message that callBackUiThread
 * handles on the UI thread. The choice lives in packageId, quantity and payAmount: they default to
 * the first package when the list loads and change on taps in the adapter's click listener or in
 * the custom-count dialog. createOrder reads those three fields and sends nothing while any of
 * them is still "0".
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AppPayEntity;
import com.mivoria.z1.database.entity.MessageEntity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购买短信套餐
 *
 */
public class UpgradeSmsActivity extends BaseActivity {
    private RecyclerView mListView;
    private UpgradeSmsAdapter mSmsAdapter;
    private TitleView mTitleView;
    private TextView messageManagerTv;
    private TextView messageNumberTv;
    private TextView toBuy;//购买
    private TextView totalMoney;//总金额
    private IWXAPI iwxapi;
    /**
     * Per-message price, replaced by the value in the package list; every amount here is discount
     * × count × price, so the adapter's shown prices and the order amount both scale with it.
     */
    private int price = 1;//1条短信的价格
    private List<String> mStringList = new ArrayList<String>();
    /**
     * The three selection fields are kept as strings, and "0" in any of them means nothing is
     * chosen yet: setViewData then picks a default, and createOrder refuses to order.
     */
    private String packageId = "0";//套餐类型id
    private String payAmount = "0";//支付金额
    private String quantity = "0";//短信的数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_sms);
        initView();
        // Created here because callBackUiThread (sendReq) and createOrder (isWXAppInstalled) both
        // use this API object, and it is registered before either can run.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the remaining count is fetched
        // again after the user comes back from another screen.
        mStringList.clear();
        getUserSmsInfo();
    }

    private void initView() {
        messageNumberTv = findViewById(R.id.tv_message_number);
        messageManagerTv = findViewById(R.id.tv_message_manager);
        totalMoney = findViewById(R.id.tv_total_money);
        toBuy = findViewById(R.id.tv_to_buy);
        mTitleView = findViewById(R.id.title_choose_upgrade);
        mTitleView.setHead("短信提醒");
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
        mListView = findViewById(R.id.expandablelist);
        // Both clickable texts are routed to this activity's onClick.
        toBuy.setOnClickListener(this);
        messageManagerTv.setOnClickListener(this);
        //获取短信套餐列表
        getSmsPackageList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message_manager://短信记录
                startActivity(new Intent(this, MessageManageActivity.class));
                break;
            case R.id.tv_to_buy://购买
                createOrder();
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes come from the network callbacks below: 281 list loaded, 282 order created, 283
        // order failed, 284 remaining count loaded, 285 either query failed.
        switch (msg.what) {
            case 281://获取短信套餐列表成功
                MessageEntity messageEntity = (MessageEntity) msg.obj;
                if (messageEntity.getData() != null) {
                    setViewData(messageEntity);
                }
                break;
            case 282://创建订单成功，调起微信支付
                AppPayEntity payEntity = (AppPayEntity) msg.obj;
                payEntity.getData().getAppid();
                payEntity.getData().getPartnerid();
                final String prepayid = payEntity.getData().getPrepayId();
                final String noncestr = payEntity.getData().getNoncestr();
                final String timestamp = payEntity.getData().getTimestamp();
                final String sign = payEntity.getData().getSign();
                // Builds the pay request from the server's prepay id, nonce, timestamp and
                // signature; the fixed package value is the one the WeChat SDK uses for app
                // payments.
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                request.prepayId = prepayid;
                request.packageValue = "Sign=WXPay";
                request.nonceStr = noncestr;
                request.timeStamp = timestamp;
                request.sign = sign;
                // Hands control to the WeChat app; this class does not handle the payment result.
                iwxapi.sendReq(request);
                break;
            case 283://创建订单失败
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 284://获取短信套餐信息
                MessageEntity infoEntity = (MessageEntity) msg.obj;
                // The text adds paid and free remaining messages, e.g. 30 paid and 20 free shows
                // 50, with 20 of them free.
                int smsSurplus = Integer.parseInt(infoEntity.getData().getSmsSurplus());
                int freeSmsSurplus = Integer.parseInt(infoEntity.getData().getFreeSmsSurplus());
                if (infoEntity.getData() != null) {
                    messageNumberTv.setText("剩余短信：" + (smsSurplus + freeSmsSurplus) + "条" + "（其中赠送短信" +
                            freeSmsSurplus + "条）");
                }
                break;
            case 285://获取短信套餐信息错误
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * 获取短信套餐列表成功后，设置界面
     *
     * @param messageEntity
     */
    private void setViewData(MessageEntity messageEntity) {
        final List<MessageEntity.DataBean.PackageRegionsBean> packageRegions = messageEntity.getData().getPackageRegions();
        price = messageEntity.getData().getPrice();
        // Three columns. A new adapter is built on each successful list load, and its highlight
        // starts at position 0, which matches the default choice below.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mListView.setLayoutManager(layoutManager);
        mSmsAdapter = new UpgradeSmsAdapter(this, packageRegions, price);
        mListView.setAdapter(mSmsAdapter);
        //给支付金额、短信数量赋值
        if ((payAmount.equals("0") || quantity.equals("0") || packageId.equals("0")) && packageRegions.size() > 0) {
            packageId = packageRegions.get(0).getId();
            payAmount = "" + packageRegions.get(0).getDiscount() * packageRegions.get(0).getMax() * price;
            quantity = String.valueOf(packageRegions.get(0).getMax());
        }
        mSmsAdapter.setmOnItemClickListener(new OnRecyclerListener() {
            @Override
            public void onClick(View view, final int position) {
                // packageId is taken on every tap, before any dialog input, and the adapter then
                // moves its highlight to this position.
                packageId = packageRegions.get(position).getId();
                // The last package is the custom-count slot, whose count comes from this dialog
                // rather than from the server.
                if (position == packageRegions.size() - 1) {
                    //最后一项：输入自定义短信数量
                    RenameNameDialog dialog = new RenameNameDialog(UpgradeSmsActivity.this, new Callback1() {
                        @Override
                        public void callback(int flag, String number) {
                            if (flag == 1) {
                                //确认输入的短信数量
                                if (Integer.parseInt(number) <= 0) {
                                    ToastUtil.show(UpgradeSmsActivity.this, "请输入大于0的数字");
                                } else {
                                    // Edit mode makes the adapter draw the last row with the
                                    // normal layout and show the entered count.
                                    mSmsAdapter.setIsEdit(true);
                                    packageRegions.get(position).setMax(Integer.parseInt(number));
                                    quantity = String.valueOf(packageRegions.get(position).getMax());
                                    // Takes the discount and id of the first package whose max is
                                    // at least the entered count. The loop reaches the custom slot
                                    // itself, so a count above every earlier max keeps the slot's
                                    // own discount and id. E.g. maxes 100, 500, 1000 and input 300
                                    // use the 500 package.
                                    for (int i = 0; i < packageRegions.size(); i++) {
                                        if (packageRegions.get(position).getMax() <= packageRegions.get(i).getMax()) {
                                            packageRegions.get(position).setDiscount(packageRegions.get(i).getDiscount());
                                            packageId = packageRegions.get(i).getId();
                                            break;
                                        }
                                    }
                                    // Uses the copied discount, so the adapter's price display and
                                    // createOrder's rounding apply to the custom count too.
                                    payAmount = "" + packageRegions.get(position).getDiscount() * packageRegions.get(position).getMax() * price;
                                    mSmsAdapter.notifyDataSetChanged();
                                }

                            }
                        }
                    });
                    dialog.setHintName("请输入想要购买的短信数额");
                    dialog.setContent("购买其他短信数额");
                    dialog.setInputTYpe();
                    dialog.setMaxEms(5);
                    dialog.setCancleBtn(R.string.cancel);
                    dialog.setSureBtn(R.string.save);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // Fixed packages take count and amount straight from the package; e.g.
                    // discount 85, max 3, price 7 gives quantity "3" and payAmount "1785".
                    quantity = String.valueOf(packageRegions.get(position).getMax());
                    payAmount = "" + packageRegions.get(position).getDiscount() * packageRegions.get(position).getMax() * price;
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });
    }


    /**
     * 获取用户短信剩余数量
     */
    private void getUserSmsInfo() {
        // Sends an empty parameter map. A response with flag 1 posts 284 with the entity; any
        // other flag, or a failed request, posts 285 with the message.
        NetWorkUtil.instans().requestPostByAsynewApi("userSms/getUserSmsInfo?", new HashMap<>(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String str) {
                Log.i("getUserSmsInfo", "onSuccess()" + str);
                MessageEntity messageEntity = JSON.parseObject(str, MessageEntity.class);
                if (1 == messageEntity.getFlag()) {//获取短信套餐信息成功
                    Message message = mHandler.obtainMessage(284);
                    message.obj = messageEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(285);
                    message.obj = messageEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String mes) {
                Message message = mHandler.obtainMessage(285);
                message.obj = mes;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 获取短信服务列表
     */
    private void getSmsPackageList() {
        // Follows the same pattern, posting 281 on success; its errors share code 285 and the same
        // toast as getUserSmsInfo.
        NetWorkUtil.instans().requestPostByAsynewApi("userSms/getSmsPackageList?", new HashMap<>(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String str) {
                Log.i("getSmsPackageList", "onSuccess()" + str);
                MessageEntity messageEntity = JSON.parseObject(str, MessageEntity.class);
                if (1 == messageEntity.getFlag()) {//获取成功
                    Message message = mHandler.obtainMessage(281);
                    message.obj = messageEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(285);
                    message.obj = messageEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String mes) {
                Message message = mHandler.obtainMessage(285);
                message.obj = mes;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // WeChat must be installed before an order is created, because payment continues in that
        // app.
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(this, getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
        } else {
            if (payAmount.equals("0") || quantity.equals("0") || packageId.equals("0")) {
                ToastUtil.show(this, "请选择短信套餐");
            } else {
                // Divides by 100 and rounds up, matching the figure the adapter shows: 45000
                // becomes 450 and 1785 becomes 18.
                int amount = Integer.parseInt(payAmount);
                if (amount % 100 > 0) {
                    amount = amount / 100;
                    amount = amount + 1;
                } else {
                    amount = amount / 100;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("packageId", packageId);
                map.put("payAmount", "" + amount);
                map.put("payMode", "2");
                map.put("quantity", quantity);
                // A response with flag 1 posts 282, which launches payment; anything else posts
                // 283 with the server or network message.
                NetWorkUtil.instans().requestPostByAsynewApi("userSms/createOrder?", map, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String str) {
                        Log.i("createOrder", "onSuccess()" + str);
                        AppPayEntity appPayEntity = JSON.parseObject(str, AppPayEntity.class);
                        if (1 == appPayEntity.getFlag()) {
                            Message message = mHandler.obtainMessage(282);
                            message.obj = appPayEntity;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(283);
                            message.obj = appPayEntity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String mes) {
                        Message message = mHandler.obtainMessage(283);
                        message.obj = mes;
                        mHandler.sendMessage(message);
                    }
                });
            }
        }

    }
}
