/*
 * First step of adding a smart switch panel: as soon as it opens it asks the server to create one
 * light per switch, keeps the returned lights in mLightEntity, and lets the user continue only
 * after ticking the confirmation box. The network callbacks post their results through mHandler to
 * callBackUiThread, which stores the lights or shows the error. The next button opens
 * LightStepTwo1Activity or LightStepTwoActivity depending on panelType and hands on the lights and
 * the ids received. The two static helpers delete or retype those lights with one request per
 * light, and LightStepFourActivity calls them with its own handler.
 */
package com.mivoria.z1.new433.light;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.LightTestEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

/**
 * ******************************
 * <p>
 * 类的功能描述 兼容原面板，增加新面板的向导图和流程
 *
 * ******************************
 */
public class LightStepOneActivity extends BaseActivity {


    private TitleView mTitleViewl;
    /**
     * Confirmation box; its checked state alone decides whether nextConfig is enabled.
     */
    private CheckBox selectUnnorReveal;
    private Button nextConfig;
    private String addNum;
    private ImageView topBgIv;
    private TextView tv_top_12;
    private ImageView lightNumIv;
    private LoadingDialog mLoadingDialog;
    private MediaPlayer mediaPlayer01;
    private LightTestEntity mLightEntity;
    /**
     * Panel model code, sent as deviceModel; "1" picks other pictures and the
     * LightStepTwo1Activity route.
     */
    private String panelType;
    /**
     * Module id, sent with the add request, put in each item of its body and passed to the next
     * step.
     */
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_step_one);
        initView();
        addLightEntity();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Deletes whatever lights step one created; if none came back yet, deleteLights reports
        // success at once.
        cancelAddLight();

    }

    private void initView() {
        // addNum, panelType and addressId are required extras; ziId and isFirst are read later
        // when the add request is sent and when moving on.
        addNum = getIntent().getExtras().get("addNum").toString();
        panelType = getIntent().getExtras().get("panelType").toString();
        addressId = getIntent().getExtras().get("addressId").toString();
        topBgIv = (ImageView) findViewById(R.id.iv_bg_top);
        lightNumIv = (ImageView) findViewById(R.id.iv_light_addNum);

        tv_top_12 = (TextView) findViewById(R.id.tv_top_12);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal.setOnClickListener(this);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        // The button starts grey and disabled; onClick enables it only while the confirmation box
        // is ticked.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);

        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // The intent is built first, but the next step is started only when mLightEntity
                // is set, so taps before a successful add, or after a failed one, do nothing.
                Intent intent;

                // panelType "1" goes to LightStepTwo1Activity; any other value goes to
                // LightStepTwoActivity.
                if (panelType.equals("1")) {
                    intent = new Intent(LightStepOneActivity.this, LightStepTwo1Activity.class);
                } else {
                    intent = new Intent(LightStepOneActivity.this, LightStepTwoActivity.class);
                }
                Bundle bundle = new Bundle();
                if (mLightEntity != null) {
                    bundle.putSerializable("mLightEntity", mLightEntity);
                    intent.putExtras(bundle);
                    intent.putExtra("addNum", addNum);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    // isFirst is not used here and only passed through to the next step.
                    intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                    intent.putExtra("addressId", addressId);
                    intent.putExtra("panelType", panelType);
                    startActivity(intent);
                    finish();
                }
            }
        });


        mTitleViewl = (TitleView) findViewById(R.id.title_light_learn);
        mTitleViewl.setHead(R.string.Add_smart_switch_panel);
        mTitleViewl.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // As with the back key, the screen closes only when callBackUiThread gets the
                // delete-success code.
                cancelAddLight();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // addNum also sets the step count shown: "1" gives 1/5, "2" gives 1/4 and "3" gives 1/3. A
        // voice prompt plays when the "voice" preference is on.
        switch (addNum) {
            case "1":
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_38);
                    mediaPlayer01.start(); // no need to call prepare(); create() does that for you
                }
                tv_top_12.setText("1/5");
                // Panels with panelType "1" get their own heading picture and the image variants
                // whose names end in 1.
                if(panelType.equals("1")){
                    topBgIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_words_two));
                    lightNumIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_three1));
                }else{
                lightNumIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_three));}
                break;
            case "2":
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_38);
                    mediaPlayer01.start(); // no need to call prepare(); create() does that for you
                }
                tv_top_12.setText("1/4");
                if(panelType.equals("1")){
                    topBgIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_words_two));
                    lightNumIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_two1));
                }else{
                    lightNumIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_two));}
                break;
            case "3":
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_38);
                    mediaPlayer01.start(); // no need to call prepare(); create() does that for you
                }
                tv_top_12.setText("1/3");
                if(panelType.equals("1")){
                    topBgIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_words_two));
                    lightNumIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_one1));
                }else{
                    lightNumIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_one));}
        }


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_select_unnor_reveal:
                // Runs after the box has toggled, so isChecked already holds the new state.
                if (selectUnnorReveal.isChecked()) {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    nextConfig.setClickable(true);
                    nextConfig.setEnabled(true);
                } else {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    nextConfig.setClickable(false);
                    nextConfig.setEnabled(false);
                }
                break;
        }

    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case Constans.ADD_LIGHT_ENTITY_SUCCESS:
                // The whole response parsed as LightTestEntity; its obj list holds the created
                // lights that the later steps and deleteLights use.
                mLightEntity = (LightTestEntity) message.obj;
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;

            // After a failure mLightEntity stays null, so the next button does nothing and the
            // user can only back out.
            case Constans.ADD_LIGHT_ENTITY_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) message.obj);
                break;
            case Constans.CANCEL_ADD_LIGHT_SUCCESS:
                finish();
                break;

            // 174 comes from deleteLights when one deletion fails; the reason is shown and the
            // activity stays open.
            case 174:
                ToastUtil.show(this, (String) message.obj);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only when a voice prompt was played, so it is released only then.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }

    }

    /**
     * 开始获取开关ID: the cloud adds one light a switch of the panel (addNum "1" is a three-way
     * panel, "2" two-way, "3" one-way), each with the codes the hub gives it.
     */
    private void addLightEntity() {
        // The dialog stays until callBackUiThread handles the add result, success or failure.
        initLoadDialog();
        JSONArray items = new JSONArray();
        // One item per switch: 4 - addNum, so "1" gives 3 items, "2" gives 2 and "3" gives 1. A
        // non-numeric addNum makes parseInt throw.
        for (int i = 0; i < 4 - Integer.parseInt(addNum); i++) {
            items.add(new JSONObject().fluentPut("addressId", addressId));
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", panelType);
        // "008" is the device type used by all three requests here, add, delete and modify.
        params.put("deviceType", "008");
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("addressId", addressId);
        // The body is {"items":[{"addressId":…},…]}, while the other values go as params.
        NetWorkUtil.instans().requestPostByAsyBody("subset/addMulti?", params, new JSONObject().fluentPut("items", items).toJSONString(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addLightEntity", "LightStepOneActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // A flag of 1 means success and sends the parsed entity; any other flag sends the
                // server's msg. Results go through mHandler instead of touching views here.
                Message message = mHandler.obtainMessage(1 == simpleEntty.getFlag() ? Constans.ADD_LIGHT_ENTITY_SUCCESS : Constans.ADD_LIGHT_ENTITY_FAIL);
                message.obj = 1 == simpleEntty.getFlag() ? JSON.parseObject(result, LightTestEntity.class) : simpleEntty.getMsg();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = mHandler.obtainMessage(Constans.ADD_LIGHT_ENTITY_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 取消添加开关
     */
    private void cancelAddLight() {
        // arg1 0 is passed through; this activity's callBackUiThread does not read arg1.
        deleteLights(mLightEntity, getIntent().getExtras().get("ziId").toString(), mHandler, 0);
    }

    /**
     * Removes the panel's lights that step one added, one request each. When the last is gone the
     * step's handler gets 173 with arg1 (1: start again at step one), a failure 174.
     */
    static void deleteLights(LightTestEntity lights, String ziId, final Handler handler, final int arg1) {
        // With nothing created yet, there is nothing to delete, and success is reported
        // immediately so the caller can still close.
        if (lights == null || lights.getObj() == null || lights.getObj().isEmpty()) {
            handler.obtainMessage(Constans.CANCEL_ADD_LIGHT_SUCCESS, arg1, 0).sendToTarget();
            return;
        }
        for (int i = 0; i < lights.getObj().size(); i++) {
            // Requests are sent one after another without waiting for replies, and only the reply
            // to the last one can report success; every failing reply sends 174 with its reason.
            final boolean last = i == lights.getObj().size() - 1;
            HashMap<String, Object> params = new HashMap<>();
            // Each light is removed by its own id from the entity's obj list.
            params.put("deviceId", lights.getObj().get(i).getId());
            params.put("deviceType", "008");
            params.put("ziId", ziId);
            NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("cancelAddLight", "LightStep onSuccess()" + result);
                    SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                    if (1 != simpleEntty.getFlag()) {
                        // A flag other than 1 is a server-side failure; its msg becomes the toast
                        // text in the caller.
                        handler.obtainMessage(174, simpleEntty.getMsg()).sendToTarget();
                    } else if (last) {
                        handler.obtainMessage(Constans.CANCEL_ADD_LIGHT_SUCCESS, arg1, 0).sendToTarget();
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    handler.obtainMessage(174, errorMsg).sendToTarget();
                }
            });
        }
    }

    /**
     * Sets the kind of each light of the panel, in switch order (types[0] for the first); the
     * step's handler gets 230 when the last is set, 231 with the reason on a failure.
     */
    static void setLightTypes(LightTestEntity lights, String ziId, final Handler handler, String... types) {
        // types[i] pairs with the light at index i of lights.getObj(), so the list must have at
        // least types.length entries. One modify request goes out per type.
        for (int i = 0; i < types.length; i++) {
            // As in deleteLights, only the last request's reply reports success; any failing reply
            // reports UPDATE_LIGHTTYPE4_ADD_FAIL with its reason.
            final boolean last = i == types.length - 1;
            HashMap<String, Object> params = new HashMap<>();
            params.put("deviceId", lights.getObj().get(i).getId());
            params.put("deviceType", "008");
            params.put("ziId", ziId);
            // The chosen kind code, such as "0" to "7" from LightStepFourActivity's icons, is sent
            // as the light's subtype.
            params.put("subtype", types[i]);
            NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("updateLightType4Add", "LightStep onSuccess()" + result);
                    SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                    if (1 != simpleEntty.getFlag()) {
                        handler.obtainMessage(Constans.UPDATE_LIGHTTYPE4_ADD_FAIL, simpleEntty.getMsg()).sendToTarget();
                    } else if (last) {
                        handler.obtainMessage(Constans.UPDATE_LIGHTTYPE4_ADD_SUCCESS).sendToTarget();
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    handler.obtainMessage(Constans.UPDATE_LIGHTTYPE4_ADD_FAIL, errorMsg).sendToTarget();
                }
            });
        }
    }
}
