/*
 * Registers a new scene panel. initView reads device identifiers and a serialized DataBean from
 * the launching Intent, maps the incoming subtype code to a key count and picture, and stores the
 * bean as JSON in body. The confirm button calls subsetAdd, which shows a loading dialog and posts
 * to subset/add; its callback sends Message 169 (success) or 170 (failure) through mHandler.
 * callBackUiThread handles those codes, either opening the panel detail screen or showing a toast.
 */
package com.mivoria.z1.version5.curtainandWindow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.panel.YblPanelDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PanelTestAndAddActivity extends BaseActivity {
    private String ziId;
    private String deviceModel;
    private String deviceType;
    private String addressTypeCode;
    private LinearLayout ll_try_again;
    private Button sureBtn;
    private TitleView mTitleView;
    private ImageView lightClickPic;
    /**
     * Starts as the incoming code "0" or "1" and is rewritten in initView to the key count "4" or
     * "6". The rewritten value is what subset/add and the detail screen receive; an unmatched code
     * is sent unchanged.
     */
    private String subtype = "";
    /**
     * Holds the DataBean as JSON with deviceCount set. It stays null when deviceModel or subtype
     * matches no case, and is then passed to the request as null.
     */
    private String body;
    private LoadingDialog mLoadingDialog;


    /**
     * Each call creates and shows a new dialog, replacing the reference; callBackUiThread
     * dismisses whichever one is current.
     */
    private void initLoadDialog() {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
    }
    /**
     * @Description:页面创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_add_panel);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * Any EventBusEntity delivered here, whatever its message, logs it and closes this screen.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity){
        Log.e("nettyUtil",eventBusEntity.getMsg());
        finish();

    }


    //初始化view
    private void initView() {
        // getSerializableExtra returns null if the extra is missing, and a matched case below
        // would then throw on setDeviceCount.
        BaseVersion5Entity.DataBean scene = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");

        // get(...).toString() throws NullPointerException when an extra is absent, so the launcher
        // must supply ziId, deviceModel, deviceType, addressTypeCode and subtype.
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        addressTypeCode = getIntent().getExtras().get("addressTypeCode").toString();

        lightClickPic = (ImageView) findViewById(R.id.iv_click_light_pic);
        ll_try_again = (LinearLayout) findViewById(R.id.ll_try_again);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        mTitleView.setHead("添加情景面板");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        subtype = getIntent().getExtras().get("subtype").toString();
        // Model "1" and model "2" differ only in the picture shown. For example, deviceModel "2"
        // with subtype "1" gives subtype "6", picture icon_t5_scene_six and deviceCount "6" inside
        // body.
        switch (getIntent().getExtras().get("deviceModel").toString()) {
            case "1":
                switch (subtype) {
                    case "0":
                        subtype = "4";
                        lightClickPic.setImageResource(R.drawable.icon_t3_four);
                        scene.setDeviceCount("4");
                        body = JSONObject.toJSONString(scene);


                        break;
                    case "1":
                        subtype = "6";
                        lightClickPic.setImageResource(R.drawable.icon_add_t3_six);
                        scene.setDeviceCount("6");
                        body = JSONObject.toJSONString(scene);
                        break;
                }

                break;
            case "2":
                switch (subtype) {
                    case "0":
                        subtype = "4";
                        scene.setDeviceCount("4");
                        body = JSONObject.toJSONString(scene);
                        lightClickPic.setImageResource(R.drawable.icon_t5_four);

                        break;
                    case "1":
                        subtype = "6";
                        lightClickPic.setImageResource(R.drawable.icon_t5_scene_six);
                        scene.setDeviceCount("6");
                        body = JSONObject.toJSONString(scene);
                        break;
                }

                break;
        }

    }

    //初始化界面监听
    private void initListener() {
        // The retry area goes through onClick below, which only finishes the activity.
        ll_try_again.setOnClickListener(this);
        // The confirm button is the only caller of subsetAdd, so the request always uses the
        // subtype and body prepared in initView.
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                subsetAdd();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_try_again) {
            finish();
        }


    }

    @Override
    public void callBackUiThread(Message message) {
        // 169 and 170 are the what codes that subsetAdd's callback sends.
        switch (message.what) {
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // On 169, obj is the parsed response; getData().getId() supplies the id of the
                // newly added panel.
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) message.obj;

                // Posts a "close" event so that screens receiving EventBusEntity, such as
                // onEventMainThread above, finish themselves.
                EventBus.getDefault().post(new EventBusEntity("关闭"));


                // addressTypeCode is sent as both addressId and deviceAddress, and panelType
                // carries the rewritten key count rather than the original code.
                Intent intent = new Intent(PanelTestAndAddActivity.this, YblPanelDetailActivity.class);
                intent.putExtra("ziId",ziId);
                intent.putExtra("deviceModel",deviceModel);
                intent.putExtra("addressId",addressTypeCode);
                intent.putExtra("id",baseVersion5Entity.getData().getId());
                intent.putExtra("panelType",subtype);
                intent.putExtra("deviceAddress",addressTypeCode);
                intent.putExtra("from","PanelTestAndAddActivity");
                startActivity(intent);
                break;
            // On 170, obj is always a String: either the server's msg or the network error text.
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) message.obj);

                break;
        }
    }


    /**
     * @Description:添加面板
     */
    private void subsetAdd() {
        initLoadDialog();
        final NetWorkUtil net = NetWorkUtil.instans();
        // These five values go to requestPostByAsyBody as param, separately from the JSON body.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("deviceModel", deviceModel);
        param.put("deviceType", deviceType);
        param.put("ziId", ziId);
        param.put("subtype", subtype);
        param.put("addressId", addressTypeCode);

        net.requestPostByAsyBody("subset/add?", param, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                Message message;
                // Only a flag of 1 counts as success; any other flag passes the server's msg on as
                // the failure text.
                if (1 == baseVersion5Entity.getFlag()) {
                    // Views are not touched in this callback; the outcome travels as a Message
                    // through mHandler.
                    message = mHandler.obtainMessage(169);
                    message.obj = baseVersion5Entity;
                    mHandler.sendMessage(message);

                } else {
                    message = mHandler.obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {

                // A network failure reuses code 170, so it ends the same way as a rejected
                // request: the dialog is dismissed and a toast is shown.
                Message message = mHandler.obtainMessage(170);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }


}
