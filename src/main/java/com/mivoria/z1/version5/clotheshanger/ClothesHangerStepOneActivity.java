/*
 * Runs the first step of adding a device. The user must tick a checkbox before the start button is
 * enabled, and pressing the button posts a study request for the device named by the launching
 * intent. The network callback turns the reply into handler message 169 (success, with the parsed
 * entity) or 170 (failure text). callBackUiThread then either shows the text or opens
 * ClothesHangerStepTwoActivity with the reply data. Coming back to this screen clears the tick and
 * disables the button again.
 */
package com.mivoria.z1.version5.clotheshanger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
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

import java.util.HashMap;
import java.util.Map;

public class ClothesHangerStepOneActivity extends BaseActivity {
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private String addressTypeCode;
    private String deviceModel;
    private String ziId;
    private CheckBox selectUnnorReveal;
    private Button nextConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clothes_step_one);
        initView();
    }

    /**
     * Logs the event text and finishes. Step two posts such an event after a successful add.
     */
    public void onEventMainThread(EventBusEntity message) {
        Log.e("nettyUtil", message.getMsg());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Resets on every resume, including the return from step two, so the user must tick the
     * checkbox again before the button works.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(nextConfig!=null&&selectUnnorReveal!=null){
            nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
            nextConfig.setClickable(false);
            nextConfig.setEnabled(false);
            selectUnnorReveal.setChecked(false);
        }
    }

    private void initView(){
        // All three extras must be present in the launching intent, because toString is called on
        // each get result without a null check.
        addressTypeCode = getIntent().getExtras().get("addressTypeCode").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        // Checkbox clicks go to onClick, where isChecked already reports the state after the
        // toggle.
        selectUnnorReveal.setOnClickListener(this);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        // This listener is replaced a few lines below, because a view holds a single click
        // listener. Start-button clicks therefore reach subsetStudy through the
        // NoDoubleClickListener.
        nextConfig.setOnClickListener(this);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                subsetStudy();
            }
        });
        // 设置头部
        mTitleView = (TitleView) findViewById(R.id.title_light_learn);
        mTitleView.setHead("添加智能晾衣机");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xff000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            public void onBack() {
                ClothesHangerStepOneActivity.this.finish();
            }

            public void onFunctionText() {
            }

            public void onFunction() {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_select_unnor_reveal:
                // Ticking enables the button with the btn_round_5dp background. Unticking restores
                // the grey, disabled state also set in initView and onResume.
                if (selectUnnorReveal.isChecked()){
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    nextConfig.setClickable(true);
                    nextConfig.setEnabled(true);
                }else {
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
    public void callBackUiThread(Message msg) {
        switch (msg.what){
            // On failure, the loading dialog opened by subsetStudy is closed and the error text is
            // shown. The user stays on this step and can press the button again.
            case 170:
            case 174:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ClothesHangerStepOneActivity.this, (String) msg.obj);
                break;
            case 169:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                // The reply's data object travels to step two as the serializable "body" extra,
                // together with the same ids that step two needs for its own requests.
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                Intent intent = new Intent(ClothesHangerStepOneActivity.this, ClothesHangerStepTwoActivity.class);
                intent.putExtra("deviceModel",deviceModel);
                intent.putExtra("deviceType","019");
                intent.putExtra("ziId",ziId);
                intent.putExtra("addressTypeCode",addressTypeCode);
                Bundle bundle = new Bundle();
                bundle.putSerializable("body",entity.getData());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void subsetStudy() {
        // Shows a loading dialog that only callBackUiThread dismisses, on code 169, 170 or 174.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> maps = new HashMap<>();
        maps.put("deviceModel", deviceModel);
        maps.put("deviceType", "019");
        maps.put("ziId", ziId);
        // The study call sends an empty JSON object as its body. The device is identified by the
        // query map, with deviceType fixed to "019".
        String params = "{}";
        netWorkUtil.requestPostByAsyBody("subset/study?", maps, params, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("subsetStudy", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // Flag 1 means success. Any other flag, and a failure reported through onFail,
                // both end as message 170 carrying text for the toast.
                if (baseEntity.getFlag() == 1) {
                    Message mess = mHandler.obtainMessage(169);
                    mess.obj = baseEntity;
                    mHandler.sendMessage(mess);
                } else {
                    Message mess = mHandler.obtainMessage(170);
                    mess.obj = baseEntity.getMsg();
                    mHandler.sendMessage(mess);
                }
            }

            public void onFail(String result) {
                Message mess = mHandler.obtainMessage(170);
                mess.obj = result;
                mHandler.sendMessage(mess);
            }
        });
    }



}
