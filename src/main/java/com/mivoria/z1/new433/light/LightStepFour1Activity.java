/*
 * Runs the fourth configuration step when lights are being added, where the user picks a second
 * light type from eight icons and stores it in lightType2. It reads the light entity, add count,
 * sub-device id and the first type code from the Intent. With addNum "1" confirming forwards
 * everything to LightStepFive1Activity and closes. With "2" it shows a loading dialog and hands
 * both codes to LightStepOneActivity.setLightTypes. Replies to that request and to the
 * deleteLights call made on back navigation come back as Messages in callBackUiThread, which
 * dismisses the dialog and finishes or shows a toast.
 */
package com.mivoria.z1.new433.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.LightTestEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

public class LightStepFour1Activity extends BaseActivity {
    /**
     * Icon views for the eight selectable types; each is wired to onClick, and its id picks the
     * code stored in lightType2.
     */
    private ImageView                dengGuangIv;
    private ImageView                tongDengIv;
    private ImageView                dengDaiIv;
    private ImageView                sheDengIv;
    private ImageView                biDengIv;
    private ImageView                diaoDengIv;
    private ImageView                langDengIv;
    private ImageView                paqiIv;


    /**
     * Key position boxes; addNum "1" and "2" uncheck the first and check the second, and "2" also
     * hides the third.
     */
    private CheckBox                 lightOne;
    private CheckBox                 lightTwo;
    private CheckBox                 lightThree;
    private Button                   mButton;
    private LoadingDialog            mLoadingDialog;
    private TitleView                mTitleView;
    /**
     * Null when the Intent has no "mLightEntity" extra; it is forwarded to the next step or passed
     * to setLightTypes and deleteLights as-is.
     */
    private LightTestEntity lightEntity;
    private TextView                 tv_guide_bottom;
    private String                   ziId;
    private TextView                 stepThreeTv;
    /**
     * Compared as a String against "1", "2" and "3" in initView and onClick.
     */
    private String                   addNum;
    private String                   lightType1;
    /**
     * Starts at "0", the code of the first icon, so confirming without tapping any icon forwards
     * or sends "0".
     */
    private String lightType2="0";

    /**
     * One mark per icon; each icon tap shows its own mark and hides the other seven, so at most
     * one is visible after any tap.
     */
    private ImageView dengGuangMark;
    private ImageView tongDengMark;
    private ImageView dengDaiMark;
    private ImageView sheDengMark;
    private ImageView biDengMark;
    private ImageView diaoDengMark;
    private ImageView langDengMark;
    private ImageView paqiMark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_step_three1);
        // initView must run first, because initListener sets listeners on the views that initView
        // looks up.
        initView();
        initListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses error code 0, the same call the title bar's back action makes.
        cancelAddLight(0);
    }

    private void initView() {
        // The entity is read only when the extras and that key both exist; otherwise lightEntity
        // stays null.
        if (null != getIntent().getExtras() && null != getIntent().getExtras().get("mLightEntity")) {
            lightEntity = (LightTestEntity) getIntent().getExtras().get("mLightEntity");
        }
        // These three extras are read without null checks, so the starting Intent must carry
        // addNum, lightType1 and ziId.
        addNum = getIntent().getExtras().get("addNum").toString();//第几次添加灯的标签
        lightType1 = getIntent().getExtras().get("lightType1").toString();//按键1点亮的灯带状态
        ziId = getIntent().getExtras().get("ziId").toString();//首灯的子设备号


        tv_guide_bottom = (TextView) findViewById(R.id.tv_guide_bottom);
        lightOne = (CheckBox) findViewById(R.id.cb_position0);
        lightTwo = (CheckBox) findViewById(R.id.cb_position1);
        lightThree = (CheckBox) findViewById(R.id.cb_position2);
        mButton = (Button) findViewById(R.id.bt_sure_config);
        stepThreeTv = (TextView) findViewById(R.id.tv_light_step_three);


        dengGuangIv = (ImageView) findViewById(R.id.iv_deng_guang);;
        tongDengIv = (ImageView) findViewById(R.id.iv_tong_deng);
        dengDaiIv = (ImageView) findViewById(R.id.iv_deng_dai);
        sheDengIv = (ImageView) findViewById(R.id.iv_she_deng);
        biDengIv = (ImageView) findViewById(R.id.iv_bi_deng);
        diaoDengIv = (ImageView) findViewById(R.id.iv_diao_deng);
        langDengIv = (ImageView) findViewById(R.id.iv_lang_deng);
        paqiIv = (ImageView) findViewById(R.id.iv_pai_qi);
        dengGuangMark=(ImageView)findViewById(R.id.iv_deng_guang_mark);
        tongDengMark=(ImageView)findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark=(ImageView)findViewById(R.id.iv_deng_dai_mark);
        sheDengMark=(ImageView)findViewById(R.id.iv_she_deng_mark);
        biDengMark=(ImageView)findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark=(ImageView)findViewById(R.id.iv_diao_deng_mark);
        langDengMark=(ImageView)findViewById(R.id.iv_lang_deng_mark);
        paqiMark=(ImageView)findViewById(R.id.iv_pai_qi_mark);


        mTitleView = (TitleView) findViewById(R.id.title_type_light);
        mTitleView.setHead(R.string.Add_smart_switch_panel);
        // Only onBack does work here; the other two title actions are left empty.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onBack() {
                cancelAddLight(0);
            }
        });

        tv_guide_bottom.setText(R.string.second_switch_button);//第几个键的说明

        // "1" shows "4/5" and relabels the button with R.string.next, because another step
        // follows. "2" shows "4/4" and hides the third box, matching the two codes that path
        // sends. "3" and any unknown value leave the views as inflated.
        switch (addNum) {
            case "1":
                stepThreeTv.setText("4/5");//此位置第四步
                lightOne.setChecked(false);
                lightTwo.setChecked(true);
                mButton.setText(R.string.next);
                break;

            case "2":
                lightThree.setVisibility(View.GONE);
                stepThreeTv.setText("4/4");//此位置第四步
                lightOne.setChecked(false);
                lightTwo.setChecked(true);
                break;

            case "3":
                break;
        }
    }

    private void initListener() {
        // Passing this requires the activity to be a View.OnClickListener, so every icon and the
        // button land in onClick.
        dengGuangIv.setOnClickListener(this);
        tongDengIv.setOnClickListener(this);
        dengDaiIv.setOnClickListener(this);
        sheDengIv.setOnClickListener(this);
        biDengIv.setOnClickListener(this);
        diaoDengIv.setOnClickListener(this);
        langDengIv.setOnClickListener(this);
        paqiIv.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each icon case stores a code from "0" to "7" in lightType2 and shows only its own mark.
        // For example, tapping iv_she_deng sets "3"; a later tap on iv_deng_guang sets it back to
        // "0" and moves the mark to the first icon.
        switch (v.getId()) {

            case R.id.iv_deng_guang://灵动灯光
                lightType2 = "0";
                dengGuangMark.setVisibility(View.VISIBLE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_tong_deng://同递灯光
                lightType2 = "1";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.VISIBLE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_deng_dai://灯带联动
                lightType2 = "2";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.VISIBLE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_she_deng://射灯联动
                lightType2 = "3";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.VISIBLE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_bi_deng://壁灯联动
                lightType2 = "4";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.VISIBLE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_diao_deng://吊灯灯光
                lightType2 = "5";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.VISIBLE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_lang_deng://廊灯灯光
                lightType2 = "6";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.VISIBLE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_pai_qi://排气扇联动
                lightType2 = "7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
                break;

            case R.id.bt_sure_config:
                // The bundle carries the entity under "mLightEntity", the same key initView reads,
                // and it is used only on the "1" path.
                Bundle bundle = new Bundle();
                bundle.putSerializable("mLightEntity", lightEntity);
                // "1" moves on to another screen, "2" sends both codes and waits for a reply, and
                // "3" just closes.
                switch (addNum) {
                    case "1":
                        // Forwards the whole state to LightStepFive1Activity. For example, if the
                        // first step chose "2" and iv_she_deng was tapped here, the Intent carries
                        // lightType1 "2" and lightType2 "3", along with ziId, addNum, the entity
                        // and a fixed lightStateTag of "1".
                        Intent intent = new Intent(this, LightStepFive1Activity.class);
                        intent.putExtra("lightStateTag", "1");
                        intent.putExtra("ziId", ziId);
                        // Both addressId and isFirst are read from this screen's Intent only here,
                        // so the "1" path needs them present or the call fails.
                        intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                        intent.putExtras(bundle);
                        intent.putExtra("addNum", addNum);
                        intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                        intent.putExtra("lightType1", lightType1);
                        intent.putExtra("lightType2", lightType2);
                        startActivity(intent);
                        // Closing here means going back from the next screen does not return to
                        // this step.
                        finish();
                        break;

                    case "2":
                        updateLightType4Add();
                        break;

                    case "3":
                        finish();
                        break;
                }
                break;

        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Handles the reply codes of both setLightTypes and deleteLights. msg.obj is cast to
        // String for the toast cases, so senders must put a String there.
        switch (msg.what) {
            case Constans.CANCEL_ADD_LIGHT_SUCCESS:
                // A successful cancel closes the screen without touching the dialog, since the
                // cancel path never shows one.
                finish();
                break;

            case Constans.UPDATE_LIGHTTYPE4_ADD_SUCCESS:
                // The null check covers replies that arrive before initLoadDialog has ever run, as
                // on the "1" path, which never shows a dialog.
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Tells subscribers on the default bus, through an EventBusEntity holding the text
                // 关闭, before this screen closes itself.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;

            case Constans.UPDATE_LIGHTTYPE4_ADD_FAIL:
                // On failure the dialog is dismissed but the screen stays open, so the user can
                // tap confirm again and start a new request.
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;

            case 174:
                // Shows the message text without closing the screen or touching the dialog.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    private void initLoadDialog() {
        // A new dialog is created on every call; the field keeps the latest one, which
        // callBackUiThread dismisses.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void updateLightType4Add() {
        // The dialog is shown before the request so it is already up when a reply message arrives
        // and dismisses it.
        initLoadDialog();
        // Uses the two-code form of setLightTypes, passing lightType1 from the Intent and the
        // lightType2 chosen here.
        LightStepOneActivity.setLightTypes(lightEntity, ziId, mHandler, lightType1, lightType2);
    }

    private void cancelAddLight(int errorCode) {
        // Both callers pass 0, and ziId and the entity are the same values used when setting
        // types.
        LightStepOneActivity.deleteLights(lightEntity, ziId, mHandler, errorCode);
    }
}
