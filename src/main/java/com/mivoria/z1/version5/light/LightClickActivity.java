/*
 * Shows the instruction step for pairing a smart panel's lights. From the address, model, light
 * count and ziId in the launching Intent, it picks a hint text and picture and builds a JSON body
 * carrying the light count. The next button stays disabled until the confirmation checkbox is
 * ticked, and onResume resets both, so the user must confirm again after returning. Pressing next
 * calls subsetStudy, which shows a loading dialog and posts a subset/study request. The callback
 * turns the response into handler messages that callBackUiThread receives, either opening
 * LightTestAndModifyActivity with the returned data or showing a toast.
 */
package com.mivoria.z1.version5.light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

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

public class LightClickActivity extends BaseActivity {

    /**
     * The first four values come from the launching Intent's extras as strings, and bodyMap is the
     * request body string built from lightNumber.
     */
    private String deviceModel,lightNumber,addressTypeCode,ziId,bodyMap;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private TextView lightClickDeclare,tv_second_declare;
    private ImageView lightClickPic;
    private CheckBox selectUnnorReveal;
    private Button nextConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_click);
        initView();
    }

    /**
     * Any EventBusEntity delivered here is logged and closes this screen.
     */
    public void onEventMainThread(EventBusEntity messageEvent){
        Log.e("nettyUtil",messageEvent.getMsg());
        finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every return to the screen, for example back from LightTestAndModifyActivity, so
        // the checkbox is cleared and the next button is greyed and disabled again; the null check
        // skips this if the views were not found.
        if(nextConfig!=null&&selectUnnorReveal!=null){
            nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
            nextConfig.setClickable(false);
            nextConfig.setEnabled(false);
            selectUnnorReveal.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView(){
        // Each extra is read with get(...).toString(), so addressId, deviceModel, lightNumber and
        // ziId must all be present or this throws. Only their string form is kept, and addressId
        // is stored as addressTypeCode.
        addressTypeCode = getIntent().getExtras().get("addressId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        lightNumber = getIntent().getExtras().get("lightNumber").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        tv_second_declare = findViewById(R.id.tv_second_declare);
        lightClickPic = findViewById(R.id.iv_click_light_pic);
        lightClickDeclare = findViewById(R.id.tv_click_light_three);
        selectUnnorReveal = findViewById(R.id.iv_select_unnor_reveal);
        // The checkbox routes to this activity's onClick, which enables or disables the next
        // button.
        selectUnnorReveal.setOnClickListener(this);
        nextConfig = findViewById(R.id.bt_start_config);
        // A view keeps only one click listener, so the NoDoubleClickListener set below replaces
        // this one. Next-button taps therefore reach subsetStudy, not onClick.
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
        mTitleView = findViewById(R.id.title_light_learn);
        mTitleView.setHead("添加智能面板");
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
        // request body carries the number of lights
        switch (lightNumber){
            // The body is a JSON string with a leading space: for example, lightNumber "3" gives
            // {"deviceCount":3}. Only counts 1 to 4 set it.
            case "1":
                bodyMap = " {\"deviceCount\":1}";
                break;
            case "2":
                bodyMap = " {\"deviceCount\":2}";
                break;
            case "3":
                bodyMap = " {\"deviceCount\":3}";
                break;
            case "4":
                bodyMap = " {\"deviceCount\":4}";
                break;
        }
        // hint text and picture depend on the device model and light count
        switch (deviceModel){
            // Model "3" changes only the picture, so the hint text keeps the layout's text. Each
            // model has its own picture set per count, and a count without a case leaves the
            // layout's default image.
            case "3":
            switch (lightNumber){
                case "1":
                    lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_t3_one));
                    break;
                case "2":
                    lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_t3_two));
                    break;
                case "3":
                    lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_t3_three));
                    break;
                case "4":
                    lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_t3_four));
                    break;
            }
                break;
            // Models 1 and 0 differ in the beep cue named in the hint (one beep against two) and
            // in their picture set. Both have pictures only for counts 1 to 3.
            case "1":
                lightClickDeclare.setText("听到“嘀”提示音后，立即松手，点击下一步。");
                switch (lightNumber){
                    case "1":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_one1));
                        break;
                    case "2":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_two1));
                        break;
                    case "3":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_three1));
                        break;
                }
                break;
            case "0":
                lightClickDeclare.setText("听到“嘀嘀”提示音后，立即松手，点击下一步。");
                switch (lightNumber){
                    case "1":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_one));
                        break;
                    case "2":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_two));
                        break;
                    case "3":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_three));
                        break;
                }
                break;
            // Model 4 replaces the second hint line instead of the first, describing a rapid
            // triple tap followed by a three-second press.
            case "4":
                tv_second_declare.setText("3秒内快速点击面板的任意按钮三次以上，然后长按面板约3秒；");
                switch (lightNumber){
                    case "1":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_t5_one));
                        break;
                    case "2":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_t5_two));
                        break;
                    case "3":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_t5_three));
                        break;
                    case "4":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_t5_four));
                        break;
                }
                break;
        }
    }


    /**
     * Only the checkbox is handled. When it is checked, for example after the first tap, the
     * button gets the active background and is enabled; when it is unchecked, the grey disabled
     * state returns.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_select_unnor_reveal:
                if(selectUnnorReveal.isChecked()==true){
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    nextConfig.setClickable(true);
                    nextConfig.setEnabled(true);
                }else{
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    nextConfig.setClickable(false);
                    nextConfig.setEnabled(false);
                }
                break;
        }

    }

    /**
     * Creates a new dialog on each call; callBackUiThread dismisses the one stored last.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // subsetStudy sends 169 when the response has flag 1, and 170 for any other flag or when
        // the request fails. 174 is handled the same way as 170. Every branch first dismisses the
        // loading dialog if it is showing.
        switch (msg.what) {
            case 174:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 169:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The response's data is passed on as the serializable extra "body". The
                // identifiers this screen received go with it: addressId is forwarded under the
                // key addressTypeCode, and deviceType is fixed to "008". This screen stays open
                // beneath the new one.
                BaseVersion5Entity bean = (BaseVersion5Entity)msg.obj;
                Intent intent = new Intent(this, LightTestAndModifyActivity.class);
                intent.putExtra("deviceModel",deviceModel);
                intent.putExtra("deviceType","008");
                intent.putExtra("ziId",ziId);
                intent.putExtra("addressTypeCode",addressTypeCode);
                intent.putExtra("lightNumber",lightNumber);
                Bundle bundle = new Bundle();
                bundle.putSerializable("body", bean.getData());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 170:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Sends the model, the fixed device type "008" and ziId as parameters, with bodyMap as the
     * request body, to subset/study?. Results arrive on the request callback and are handed to
     * mHandler, so all UI work happens in callBackUiThread.
     */
    private void subsetStudy() {
        initLoadDialog();
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String,Object> parameter = new HashMap<>();
        parameter.put("deviceModel",deviceModel);
        parameter.put("deviceType","008");
        parameter.put("ziId",ziId);
        instance.requestPostByAsyBody("subset/study?", parameter,bodyMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetStudy", "ShareDeviceActivity onSuccess()"+result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // Flag 1 counts as success here: the whole parsed entity goes to the 169 branch.
                // Otherwise only its msg text goes to 170 for a toast.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = baseVersion5Entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String errMsg) {
                // Failures reuse code 170, so the dialog closes and the user sees errMsg in a
                // toast.
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
}
