/*
 * Runs the test-and-confirm step for adding a curtain, sheer, dual-track curtain or window-opener
 * panel. initView reads a serialized DataBean and the device identifiers from the launching
 * intent, then sets the title and labels from deviceType and subtype. The open, stop and close
 * buttons each send one request to subset/test, and only a failure produces visible feedback, as a
 * toast. The confirm button sends the body to subset/add, with the open and close codes swapped
 * when the checkbox is ticked. Request results come back as message 169 or 170 through mHandler,
 * and on success callBackUiThread posts EventBus close messages and opens a device control screen.
 */
package com.mivoria.z1.version5.curtainandWindow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 窗帘测试面板
 */

public class CurtainAndWindowTestActivity extends BaseActivity {

    /**
     * subtype starts as "" and stays empty for device types other than "009" and "021", so
     * subsetAdd then sends an empty subtype and the equals("2") checks are false; addressTypeCode
     * comes from the "addressTypeCode" extra but is forwarded as "addressId".
     */
    private String deviceModel, deviceType, subtype = "", addressTypeCode, ziId;
    /**
     * Read only in subsetAdd. onClick has no case for it, so its checked state is simply its own
     * toggle at the moment confirm is pressed.
     */
    private CheckBox selectUnnorReveal;
    private RelativeLayout closeRl, opneRl, stopRl, stopScreenRl, closeScreenRl, opneScreenRl;
    private LinearLayout ll_try_again, ll_top, ll_screen_curtain;
    private TitleView mTitleView;
    private TextView tv_null, tvOpenCurtains, tvStopCurtains, tvCloseCurtains;
    private Button sureBtn;
    private LoadingDialog mLoadingDialog;
    /**
     * JSON payload for both subset/test and subset/add. It is rebuilt from dataBean when the order
     * is set; subsetAdd swaps the open and close codes in a copy it sends, not in body.
     */
    private String body;
    private boolean isReAddCurtain;//判断是否是恢复之前的窗帘配置
    /**
     * Deserialized once from the "body" extra; subsetTest writes the order into it and
     * reserializes body, so the order of the last test button pressed is what subsetAdd later
     * sends.
     */
    private BaseVersion5Entity.DataBean dataBean;

    /***
     * 加载弹窗
     */
    private void initLoadDialog() {
        // A new dialog is built on each call, and the 169 and 170 handlers dismiss whichever one
        // the field holds then.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_curtains_window);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 退出整个流程,重新配置
     *
     * @param bean 消息实体类
     */
    public void onEventMainThread(EventBusEntity bean) {
        // Any EventBusEntity finishes this screen whatever its text, which is only logged.
        Log.e("nettyUtil", bean.getMsg());
        finish();
    }

    private void initView() {
        // The extra is unboxed by a cast, so it must be present as a Boolean; on a re-add the
        // relatedId extra is written into the bean before serializing, so both requests carry it.
        isReAddCurtain = (boolean) getIntent().getExtras().get("isReAddCurtain");
        if (isReAddCurtain) {
            dataBean = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
            dataBean.setRelatedId(getIntent().getExtras().get("relatedId").toString());
            body = JSONObject.toJSONString(dataBean);
        } else {
            dataBean = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
            body = JSONObject.toJSONString(dataBean);
        }
        // Each of these extras is converted with toString, so all four must be present in the
        // intent.
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        addressTypeCode = getIntent().getExtras().get("addressTypeCode").toString();
        tv_null = (TextView) findViewById(R.id.tv_null);
        ll_screen_curtain = (LinearLayout) findViewById(R.id.ll_screen_curtain);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_try_again = (LinearLayout) findViewById(R.id.ll_try_again);
        closeRl = (RelativeLayout) findViewById(R.id.tv_close_curtains);
        opneRl = (RelativeLayout) findViewById(R.id.tv_open_curtains);
        stopRl = (RelativeLayout) findViewById(R.id.tv_stop_curtains);
        tvOpenCurtains = (TextView) findViewById(R.id.tv_open_curtains_below);
        tvStopCurtains = (TextView) findViewById(R.id.tv_stop_curtains_below);
        tvCloseCurtains = (TextView) findViewById(R.id.tv_close_curtains_below);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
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

        switch (deviceType) {
            case "009":
                // Subtype "0" keeps the default curtain labels, "1" relabels them for a sheer, and
                // "2" wires a second row of buttons to onClick and shows it in place of tv_null.
                subtype = getIntent().getExtras().get("subtype").toString();
                switch (subtype) {
                    case "0":
                        mTitleView.setHead("添加窗帘面板");
                        break;
                    case "1":
                        mTitleView.setHead("添加纱帘面板");
                        tvOpenCurtains.setText("打开纱帘");
                        tvStopCurtains.setText("停止纱帘");
                        tvCloseCurtains.setText("关闭纱帘");
                        break;
                    case "2":
                        closeScreenRl = (RelativeLayout) findViewById(R.id.tv_close_screen_curtain);
                        opneScreenRl = (RelativeLayout) findViewById(R.id.tv_open_screen_curtain);
                        stopScreenRl = (RelativeLayout) findViewById(R.id.tv_stop_screen_curtain);
                        closeScreenRl.setOnClickListener(this);
                        opneScreenRl.setOnClickListener(this);
                        stopScreenRl.setOnClickListener(this);
                        tv_null.setVisibility(View.GONE);
                        ll_screen_curtain.setVisibility(View.VISIBLE);
                        mTitleView.setHead("添加双轨窗帘面板");
                        break;
                }
                // For deviceModel "0" the title set just above is replaced for subtypes "0" and
                // "1", while subtype "2" keeps its dual-track title.
                if (deviceModel.equals("0")) {
                    ll_top.setVisibility(View.VISIBLE);
                    switch (subtype) {
                        case "0":
                            mTitleView.setHead("添加智能窗帘");
                            break;
                        case "1":
                            mTitleView.setHead("添加智能纱帘");
                            break;
                    }
                } else {
                    ll_top.setVisibility(View.GONE);
                }


                break;
            case "021":
                // Forcing "2" makes subsetTest write the order into the body and makes the success
                // path send the id without relatedStatus, the same as for a dual-track curtain.
                subtype = "2";
                mTitleView.setHead("添加开窗器面板");
                tvOpenCurtains.setText("开窗");
                tvStopCurtains.setText("停止");
                tvCloseCurtains.setText("关窗");
                ll_top.setVisibility(View.GONE);
                break;

        }
    }

    private void initListener() {
        closeRl.setOnClickListener(this);
        opneRl.setOnClickListener(this);
        stopRl.setOnClickListener(this);
        ll_try_again.setOnClickListener(this);
        selectUnnorReveal.setOnClickListener(this);
        // The confirm button bypasses onClick, so this listener is the only path to subsetAdd.
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                subsetAdd();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The second row sends order 2 and the main row order 1; for example, the second row's
        // open button calls subsetTest("open", 2), but that 2 reaches the body only when subtype
        // is "2" or deviceModel is "4".
        switch (view.getId()) {
            case R.id.tv_close_screen_curtain:
                subsetTest("close", 2);
                break;
            case R.id.tv_open_screen_curtain:
                subsetTest("open", 2);
                break;
            case R.id.tv_stop_screen_curtain:
                subsetTest("stop", 2);
                break;
            case R.id.tv_close_curtains:
                subsetTest("close", 1);
                break;
            case R.id.ll_try_again:
                // Closes only this screen, so the user goes back to the previous step to retry.
                finish();
                break;

            case R.id.tv_open_curtains:
                subsetTest("open", 1);
                break;
            case R.id.tv_stop_curtains:
                subsetTest("stop", 1);
                break;

        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        BaseVersion5Entity bean1;
        switch (msg.what) {
            // 169: subset added successfully
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                bean1 = (BaseVersion5Entity) msg.obj;
                // Every onEventMainThread handler in this document finishes on any EventBusEntity,
                // so this message works as a close signal; a re-add also posts a second message
                // with its own text.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                if (isReAddCurtain) {
                    EventBus.getDefault().post(new EventBusEntity("Curtai4Activity"));
                }
                Intent intent;
                // AppIdUtil.isBaseZhiKong chooses between the room-based and the plain device
                // control screen; both receive the same extras.
                if (AppIdUtil.isBaseZhiKong()) {

                    intent = new Intent(CurtainAndWindowTestActivity.this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(CurtainAndWindowTestActivity.this, DeviceControlActivity.class);
                }

                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", addressTypeCode);
                // Re-add sends relatedStatus "1" with the relatedId from the response; subtype "2"
                // or deviceModel "4" sends only the new id; any other case sends relatedStatus
                // "-1" with the id.
                if (isReAddCurtain) {
                    intent.putExtra("relatedStatus", "1");
                    intent.putExtra("id", bean1.getData().getRelatedId());
                } else {
                    if (subtype.equals("2") || deviceModel.equals("4")) {
                        intent.putExtra("id", bean1.getData().getId());
                    } else {
                        intent.putExtra("relatedStatus", "-1");
                        intent.putExtra("id", bean1.getData().getId());
                    }
                }


                startActivity(intent);
                break;

            // 170: request failed, message text in obj
            case 170:
                // The null and isShowing checks matter here because subsetTest failures also
                // arrive as 170 without having shown a dialog.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;

        }
    }

    private void subsetAdd() {
        // The codes are swapped in a copy parsed from body, which only this request sends. Body
        // and the dataBean field keep their original codes.
        String addBody = body;
        if (selectUnnorReveal.isChecked()) {
            BaseVersion5Entity.DataBean dataBean = JSON.parseObject(body, BaseVersion5Entity.DataBean.class);
            // Example: with openCode A and closeCode B in body, the request carries openCode B and
            // closeCode A.
            String addressType = dataBean.getAddition().getCloseCode();
            String addressMode = dataBean.getAddition().getOpenCode();
            dataBean.getAddition().setCloseCode(addressMode);
            dataBean.getAddition().setOpenCode(addressType);
            addBody = JSONObject.toJSONString(dataBean);
        }
        // The dialog is shown before the request and stays up until a 169 or 170 message dismisses
        // it.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        // Add sends subtype and addressId as query parameters, while subsetTest sends oper
        // instead; the bean itself travels as the request body.
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("subtype", subtype);
        params.put("addressId", addressTypeCode);
        instans.requestPostByAsyBody("subset/add?", params, addBody, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // Only flag 1 counts as added; any other flag forwards the server's msg text as a
                // 170 error.
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // A transport failure takes the same 170 path, with the error string as the toast
                // text.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void subsetTest(String cmd, int order) {
        ShakeUtil.setShake(this);
        // Only dual-track panels, window openers (subtype forced to "2") and deviceModel "4" carry
        // an order; any other panel sends body exactly as initView built it.
        if (subtype.equals("2") || deviceModel.equals("4")) {
            dataBean.setOrder(order);
            body = JSONObject.toJSONString(dataBean);
        }

        Log.i("subsetTest", body);
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("oper", cmd);
        instans.requestPostByAsyBody("subset/test?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A successful test posts no message, so the screen gives no feedback except the
                // shake; only a flag other than 1 is reported.
                if (1 != entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entity.getMsg();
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
