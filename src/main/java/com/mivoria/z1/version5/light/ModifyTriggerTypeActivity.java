/*
 * Lets the user pick a subtype for a device of type "048", either one of eight preset icons or a
 * custom-named type, and then saves the choice or passes it on. initView reads the Intent extras
 * and shows the check mark for the current subtype. initListener sends every icon, the confirm
 * button and the custom row to onClick, which keeps lightType and the marks in step. Whether the
 * extras hold "deviceId" decides the path: with it, subsetModify posts the change and
 * callBackUiThread handles the reply; without it, the choice goes forward to
 * YblPanelStepTwoActivity or back to the caller as a result.
 */
package com.mivoria.z1.version5.light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ModifyTriggerTypeActivity extends BaseActivity{

    private TitleView mTitleView;//标题栏
    private Button mButton;
    /**
     * Row that opens the naming dialog; confirming a non-blank name there switches lightType to
     * "254".
     */
    private RelativeLayout rl_light_type;//自定义

    private ImageView dengGuangIv;//灯光
    private ImageView tongDengIv;//筒灯
    private ImageView dengDaiIv;//灯带
    private ImageView sheDengIv;//射灯
    private ImageView biDengIv;//壁灯
    private ImageView diaoDengIv;//吊灯
    private ImageView langDengIv;//廊灯
    private ImageView paqiIv;//排气扇

    /**
     * Check marks paired one-to-one with the icons above; each icon click leaves only its own mark
     * VISIBLE.
     */
    private ImageView dengGuangMark;//灯光
    private ImageView tongDengMark;//筒灯
    private ImageView dengDaiMark;//灯带
    private ImageView sheDengMark;//射灯
    private ImageView biDengMark;//壁灯
    private ImageView diaoDengMark;//吊灯
    private ImageView langDengMark;//廊灯
    private ImageView paqiMark;//排气扇

    private LoadingDialog mLoadingDialog;
    /**
     * Current subtype code, sent as "subtype" to the server and as "subType" to the next screen.
     * The "254" default is overwritten by the "lightType" extra in initView and is set again for a
     * custom name.
     */
    private String lightType="254";
    /**
     * Stays null when the "deviceId" extra is absent; in that case onClick takes the non-server
     * paths, so subsetModify is not reached from them.
     */
    private String deviceId;
    private String ziId;

    private String deviceModel;

    /**
     * Builds and shows a new dialog on each call; callBackUiThread dismisses it for both reply
     * codes 71 and 72.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * EventBus main-thread handler that finishes on the "关闭" message. callBackUiThread posts that
     * same message after a successful save, so every subscriber that matches it closes along with
     * this screen.
     */
    public void onEventMainThread(EventBusEntity msg) {
        String entity = msg.getMsg();
        Log.e("nettyUtil", entity);
        if(entity.equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_trigger);

        // initView must run first because initListener attaches listeners to the views it finds.
        initView();
        initListener();
    }
    private void initView() {

        // The "lightType", "ziId" and "deviceModel" extras are read with toString(), so the caller
        // must supply them; only "deviceId" is checked for null.
        lightType=getIntent().getExtras().get("lightType").toString();
        ziId=getIntent().getExtras().get("ziId").toString();
        if (getIntent().getExtras().get("deviceId")!=null)
        deviceId=getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();

        mButton = findViewById(R.id.bt_sure_config);

        rl_light_type = findViewById(R.id.rl_light_type);

        dengGuangIv = findViewById(R.id.iv_deng_guang);
        tongDengIv = findViewById(R.id.iv_tong_deng);
        dengDaiIv = findViewById(R.id.iv_deng_dai);
        sheDengIv = findViewById(R.id.iv_she_deng);
        biDengIv = findViewById(R.id.iv_bi_deng);
        diaoDengIv = findViewById(R.id.iv_diao_deng);
        langDengIv = findViewById(R.id.iv_lang_deng);
        paqiIv = findViewById(R.id.iv_pai_qi);

        dengGuangMark = findViewById(R.id.iv_deng_guang_mark);
        tongDengMark = findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark = findViewById(R.id.iv_deng_dai_mark);
        sheDengMark = findViewById(R.id.iv_she_deng_mark);
        biDengMark = findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark = findViewById(R.id.iv_diao_deng_mark);
        langDengMark = findViewById(R.id.iv_lang_deng_mark);
        paqiMark = findViewById(R.id.iv_pai_qi_mark);

        mTitleView = findViewById(R.id.title_type_light);
        mTitleView.setHead("修改类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                ModifyTriggerTypeActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // Marks the incoming subtype. Note that "1" maps to dengDai and "2" to tongDeng, not in
        // field order. Only one mark is switched on here, and any other code, such as "254",
        // switches none on.
        switch (lightType ){
            case "0":
                dengGuangMark.setVisibility(View.VISIBLE);
                break;
            case "2":
                tongDengMark.setVisibility(View.VISIBLE);
                break;
            case "1":
                dengDaiMark.setVisibility(View.VISIBLE);
                break;
            case "3":
                sheDengMark.setVisibility(View.VISIBLE);
                break;
            case "4":
                biDengMark.setVisibility(View.VISIBLE);
                break;
            case "5":
                diaoDengMark.setVisibility(View.VISIBLE);
                break;
            case "6":
                langDengMark.setVisibility(View.VISIBLE);
                break;

            case "7":

                paqiMark.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }

    }

    /**
     * The activity is itself the click listener for all ten views, and onClick tells them apart by
     * view id.
     */
    private void initListener()
    {
        dengGuangIv.setOnClickListener(this);
        tongDengIv.setOnClickListener(this);
        dengDaiIv.setOnClickListener(this);
        sheDengIv.setOnClickListener(this);
        biDengIv.setOnClickListener(this);
        diaoDengIv.setOnClickListener(this);
        langDengIv.setOnClickListener(this);
        paqiIv.setOnClickListener(this);
        mButton.setOnClickListener(this);

        rl_light_type.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:
                // A "deviceId" extra means an existing device, so the choice is saved at once with
                // no name. Without it, the subtype is carried forward to the next step instead.
                if (getIntent().getExtras().get("deviceId")!=null)
                subsetModify("");
                else {
                    Intent intent =new Intent(ModifyTriggerTypeActivity.this,YblPanelStepTwoActivity.class);
                    intent.putExtra("panelType","2");
                    intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                    // The "addressId" extra fills both "addressId" and "deviceAddress", so the
                    // caller must supply it on this path.
                    intent.putExtra("addressId",getIntent().getExtras().get("addressId").toString());
                    intent.putExtra("deviceAddress",getIntent().getExtras().get("addressId").toString());
                    intent.putExtra("deviceModel",deviceModel);
                    // The device type is fixed at "048" here and in subsetModify.
                    intent.putExtra("deviceType","048");
                    intent.putExtra("subType",lightType);


                    startActivity(intent);


                }

                break;

            case R.id.iv_deng_guang:
                // Each icon case sets its code and then writes all eight marks, so exactly one
                // stays visible whatever was shown before.
                lightType = "0";

                dengGuangMark.setVisibility(View.VISIBLE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;

            case R.id.iv_tong_deng:
                // This icon uses code "2", matching the initView switch.
                lightType = "2";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.VISIBLE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;

            case R.id.iv_deng_dai:
                // This icon uses code "1".
                lightType = "1";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.VISIBLE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;

            case R.id.iv_she_deng:
                lightType = "3";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.VISIBLE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;

            case R.id.iv_bi_deng:
                lightType = "4";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.VISIBLE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;

            case R.id.iv_diao_deng:
                lightType = "5";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.VISIBLE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

                break;

            case R.id.iv_lang_deng:
                lightType = "6";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.VISIBLE);
                paqiMark.setVisibility(View.GONE);

                break;

            case R.id.iv_pai_qi:
                // Code "7" is the last preset; the custom row uses "254" instead.
                lightType = "7";

                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);

                break;
            case R.id.rl_light_type:
                // The callback runs when the dialog reports a choice; only witch == 1 is acted on,
                // and other values leave the screen as it is.
                RenameNameDialog dialog1 = new RenameNameDialog(this,
                        new Callback1() {
                            @Override
                            public void callback(int witch, String data) {

                                if (witch == 1) {
                                        // A name that is empty after trimming is ignored and the
                                        // dialog result is dropped. The untrimmed data is what
                                        // gets sent onward.
                                        if(TextUtils.isEmpty(data.trim())) {
                                            return;
                                        }
                                        // A custom name always carries subtype "254", replacing
                                        // any icon picked before.
                                        lightType="254";
                                    if (getIntent().getExtras().get("deviceId")!=null)
                                 subsetModify(data);
                                else {
                                        Intent intent = new Intent(ModifyTriggerTypeActivity.this, LightTestAndModifyActivity.class);
                                        intent.putExtra("lightType", lightType);
                                        intent.putExtra("lightName", data);
                                        // Result code 1009 hands "lightType" ("254") and
                                        // "lightName" back to the caller, then this screen closes.
                                        setResult(1009, intent);
                                        finish();
                                    }




                                }
                            }
                        });
                dialog1.setHintName("");
                dialog1.setContent("设置设备类型名称");
                // Caps the name field at 10 ems; setCancelable(false) below keeps back presses
                // from dismissing the dialog.
                dialog1.setMaxEms(10);

                dialog1.setCancleBtn(R.string.cancel);
                dialog1.setSureBtn(R.string.save);
                dialog1.setCancelable(false);
                dialog1.show();
                break;

            default:
                break;
        }
    }

    /**
     * Posts the subtype change for the device and shows the loading dialog first. Callers pass ""
     * from the confirm button and the typed name from the custom dialog.
     */
    private void subsetModify(String name) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "048");
        params.put("subtype",lightType);
        params.put("ziId",ziId);
        // An empty name leaves the "name" key out, so a confirm-button save changes only the
        // subtype.
        if (!TextUtils.isEmpty(name)){
            params.put("name",name);
        }



        // The reply comes back through the callback below and is sent on as message 71 (saved) or
        // 72 (error text).
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result)
            {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()"+result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // The reply is parsed with fastjson into BaseVersion5Entity; only flag 1 counts as
                // success, and any other flag passes the server's msg on as the error text.
                if(1 == baseVersion5Entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = baseVersion5Entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                // A transport failure shares code 72 with a rejected save, so both show their text
                // in a toast.
                Message msg = mHandler.obtainMessage(72);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 71: {
                if(null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Broadcasts "关闭" so this and other subscribed screens close, then shows the saved
                // toast.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(ModifyTriggerTypeActivity.this, "保存成功");
                // Queues finish() for 1000 ms later; the screen may already be closing because of
                // the event just posted.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            }
            case 72: {
                if(null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Shows the server msg or failure text and leaves the screen open so the user can
                // choose again.
                ToastUtil.show(ModifyTriggerTypeActivity.this, (String)msg.obj);

                break;
            }


            default:
                break;
        }
    }
}
