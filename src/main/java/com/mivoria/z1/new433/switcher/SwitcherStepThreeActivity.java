/*
 * Lets the user pick one of six load kinds for a socket and then registers it with the server.
 * Each option icon sets plugType and shows only its own check mark. On confirm, a first-time setup
 * (isFirst) posts subset/add with a fixed type and brand, and only if that succeeds calls
 * addPlugEntity. Otherwise addPlugEntity runs directly, posting subset/add with the chosen subtype
 * and the on/off infrared strings from the intent. Both requests report back as message codes that
 * callBackUiThread turns into a toast or into closing the screen.
 */
package com.mivoria.z1.new433.switcher;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class SwitcherStepThreeActivity extends BaseActivity {
    private TitleView mTitleView;
    private String ziId;//子设备id
    private LoadingDialog mLoadingDialog;
    private Button mButton;
    private ImageView chazuoIv;
    private ImageView taidengIv;
    private ImageView chudianIv;
    private ImageView reshuihuIv;
    private ImageView qunuanqiIv;
    private ImageView dwxIv;
    private ImageView chazuoMark;
    private ImageView taidengMark;
    private ImageView chudianMark;
    private ImageView reshuihuMark;
    private ImageView qunuanqiMark;
    private ImageView dwxMark;
    /**
     * Starts at "0", the first option, so confirming without tapping any icon sends subtype "0";
     * the taps below set only "0", "1", "2", "4", "5" or "6".
     */
    private String plugType = "0";
    /**
     * True only when the isFirst extra reads "1"; it decides whether confirm adds the child device
     * before the socket entity.
     */
    private boolean isFirst ;
    private String addressId;
    /**
     * Both infrared strings come unchanged from the intent extras and are sent only as the JSON
     * body of addPlugEntity.
     */
    private String offInfrared;
    private String onInfrared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_switch_type);
        initView();
        initListener();
    }

    private void initView() {
        // The isFirst extra must be present, since toString is called on it; any value but "1",
        // for example "0", leaves isFirst false.
        if (getIntent().getExtras().get("isFirst").toString().equals("1")){
            isFirst = true;
        }else {
            isFirst = false;
        }
        offInfrared = (String) getIntent().getExtras().get("offInfrared");
        onInfrared = (String) getIntent().getExtras().get("onInfrared");
        ziId = (String) getIntent().getExtras().get("ziId");
        addressId = (String) getIntent().getExtras().get("addressId");
        // This second read of ziId calls toString, so the ziId extra must be present or initView
        // fails here.
        ziId = getIntent().getExtras().get("ziId").toString();
        mButton = (Button) findViewById(R.id.bt_sure_config);
        chazuoIv = (ImageView) findViewById(R.id.iv_nothing);
        taidengIv = (ImageView) findViewById(R.id.iv_taideng);
        chudianIv = (ImageView) findViewById(R.id.iv_chudian);
        reshuihuIv = (ImageView) findViewById(R.id.iv_reshuihu);
        qunuanqiIv = (ImageView) findViewById(R.id.iv_qunuanqi);
        dwxIv = (ImageView) findViewById(R.id.iv_dwx);
        chazuoMark = (ImageView) findViewById(R.id.iv_nothing_mark);
        taidengMark = (ImageView) findViewById(R.id.iv_taideng_mark);
        chudianMark = (ImageView) findViewById(R.id.iv_chudian_mark);
        reshuihuMark = (ImageView) findViewById(R.id.iv_reshuihu_mark);
        qunuanqiMark = (ImageView) findViewById(R.id.iv_qunuanqi_mark);
        dwxMark = (ImageView) findViewById(R.id.iv_dwx_mark);

        mTitleView = (TitleView) findViewById(R.id.title_switcher_three);
        mTitleView.setHead(R.string.Add_socket);
        // Only the back action does anything; it closes this screen without sending any request.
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
    }

    /**
     * The Override on onClick means the superclass already declares it, so this activity itself
     * serves as the click listener for all seven views.
     */
    private void initListener() {
        chazuoIv.setOnClickListener(this);
        taidengIv.setOnClickListener(this);
        chudianIv.setOnClickListener(this);
        reshuihuIv.setOnClickListener(this);
        qunuanqiIv.setOnClickListener(this);
        dwxIv.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure_config:
                // For a first-time setup the socket is created in two requests; the second starts
                // only from the success message of the first.
                if (isFirst){
                   addChildDevice(ziId,"010","未知品牌");
                }else {
                    addPlugEntity();
                }
                break;
            // Each option case sets plugType and makes exactly one mark visible; for example
            // tapping iv_reshuihu sets "4", shows reshuihuMark and hides the other five.
            case R.id.iv_nothing:
                plugType = "0";
                chazuoMark.setVisibility(View.VISIBLE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                break;
            case R.id.iv_taideng:
                plugType = "1";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.VISIBLE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                break;
            case R.id.iv_chudian:
                plugType = "2";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.VISIBLE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                break;
            case R.id.iv_reshuihu:
                plugType = "4";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.VISIBLE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                break;
            case R.id.iv_qunuanqi:
                plugType = "5";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.VISIBLE);
                dwxMark.setVisibility(View.GONE);
                break;
            case R.id.iv_dwx:
                plugType = "6";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Success of addChildDevice chains straight into addPlugEntity; a failure only shows
            // the message text and leaves the screen open for another try.
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                addPlugEntity();
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Codes 165 and 166 come only from addPlugEntity, which shows mLoadingDialog before
            // its request, so the dialog exists when they arrive.
            case 165:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                finish();
                break;
            case 166:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is built on every call, so each addPlugEntity run shows its own loading dialog.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);//dialog样式
        mLoadingDialog.show();
    }

    /**
     * Posts subset/add with the values as query parameters and an empty JSON object as body; no
     * loading dialog is shown for this request.
     */
    private void addChildDevice(String ziId, String cureentBrandId, String currentBrand){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceModel", "0");//子设备型号
        paramMap.put("deviceType", cureentBrandId);//子设备类型
        paramMap.put("ziId", ziId);//主设备id
        paramMap.put("addressId", addressId);
        paramMap.put("deviceBrand", currentBrand);//设备品牌
        netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "SwitcherStepThreeActivity onSuccess()" + result);
                BaseVersion5Entity addChildDeviceEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 counts as success and carries the parsed entity; any other flag
                // sends the server's message text as a failure, as does a network error in onFail.
                if (1 == addChildDeviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                    msg.obj = addChildDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                    msg.obj = addChildDeviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }


    /** Adds the socket of the chosen kind with the codes it learned. */
    private void addPlugEntity(){
        // The dialog must be shown first because the 165 and 166 handlers call isShowing on it.
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceModel", "0");
        // The type is fixed at "010" here as in addChildDevice; the chosen kind travels only in
        // the subtype parameter.
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        params.put("addressId", addressId);
        params.put("subtype", plugType);
        // The learned on and off codes go in the request body, not in the query parameters.
        JSONObject body = new JSONObject();
        body.put("onInfrared", onInfrared);
        body.put("offInfrared", offInfrared);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", params, body.toJSONString(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addPlugEntity", "SwitcherStepThreeActivity onSuccess()" + result);
                BlindTestEntity entity = JSON.parseObject(result, BlindTestEntity.class);
                // Flag 1 sends code 165 with the entity, which closes the screen; any other flag,
                // or onFail, sends 166 with the text to show.
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(165);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(166);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(166);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
}
