/*
 * Lets the user choose a light type for a switch panel button, then either submits all three
 * chosen types or closes, depending on the addNum extra. The entity, ziId, addNum and the first
 * two light types arrive as intent extras. Tapping one of eight icons sets lightType3 to "0"
 * through "7" and shows only that icon's mark. On confirm with addNum "1", a loading dialog shows
 * and LightStepOneActivity.setLightTypes is called with mHandler. callBackUiThread then dismisses
 * the dialog and either shows a toast or posts an EventBusEntity and finishes. Both back paths
 * call cancelAddLight.
 */
package com.mivoria.z1.new433.light;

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

/**
 * 开关类型
 */
public class LightStepFive1Activity extends BaseActivity {

    /**
     * Each icon view pairs with the mark view named after it, and onClick shows only the mark of
     * the tapped icon.
     */
    private ImageView dengGuangIv;
    private ImageView dengGuangMark;
    private ImageView tongDengIv;
    private ImageView tongDengMark;
    private ImageView dengDaiIv;
    private ImageView dengDaiMark;
    private ImageView sheDengIv;
    private ImageView sheDengMark;
    private ImageView biDengIv;
    private ImageView biDengMark;
    private ImageView diaoDengIv;
    private ImageView diaoDengMark;
    private ImageView langDengIv;
    private ImageView langDengMark;
    private ImageView paqiIv;
    private ImageView paqiMark;
    private CheckBox lightOne;
    private CheckBox lightTwo;
    private CheckBox lightThree;
    private TextView tv_guide_bottom;
    private Button mButton;
    /**
     * lightType1 and lightType2 are read from the intent unchanged and are passed on with
     * lightType3 to setLightTypes.
     */
    private String lightType1;
    private String lightType2;
    /**
     * Starts at "0", the same value the iv_deng_guang icon sets, so confirming without tapping an
     * icon sends "0".
     */
    private String lightType3 = "0";
    /**
     * Optional extra that stays null when the intent lacks it; it is still passed to setLightTypes
     * and deleteLights.
     */
    private LightTestEntity mLightEntity;
    private TextView stepThreeTv;
    private LoadingDialog mLoadingDialog;
    private String ziId;
    /**
     * Chooses the confirm action: "1" sends the light types, "2" and "3" just close the screen,
     * and any other value makes the button do nothing.
     */
    private String addNum; // 开关数
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_step_three1);
        initView();
        initListener();
    }

    /**
     * The default back handling runs first, so the activity is already finishing when the cancel
     * request with type 0 is sent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelAddLight(0);
    }

    /**
     * Each call builds and shows a new dialog and overwrites mLoadingDialog, so callBackUiThread
     * can dismiss only the latest one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initView() {
        // Only mLightEntity is null-checked; addNum, ziId, lightType1 and lightType2 must be
        // present, or the toString() calls below throw NullPointerException.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("mLightEntity") != null) {
            mLightEntity = (LightTestEntity) getIntent().getExtras().get("mLightEntity");
        }
        addNum = getIntent().getExtras().get("addNum").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        lightType1 = getIntent().getExtras().get("lightType1").toString();
        lightType2 = getIntent().getExtras().get("lightType2").toString();
        tv_guide_bottom = (TextView) findViewById(R.id.tv_guide_bottom);
        lightOne = (CheckBox) findViewById(R.id.cb_position0);
        lightTwo = (CheckBox) findViewById(R.id.cb_position1);
        lightThree = (CheckBox) findViewById(R.id.cb_position2);
        mButton = (Button) findViewById(R.id.bt_sure_config);
        stepThreeTv = (TextView) findViewById(R.id.tv_light_step_three);
        dengGuangIv = (ImageView) findViewById(R.id.iv_deng_guang);
        tongDengIv = (ImageView) findViewById(R.id.iv_tong_deng);
        dengDaiIv = (ImageView) findViewById(R.id.iv_deng_dai);
        sheDengIv = (ImageView) findViewById(R.id.iv_she_deng);
        biDengIv = (ImageView) findViewById(R.id.iv_bi_deng);
        diaoDengIv = (ImageView) findViewById(R.id.iv_diao_deng);
        langDengIv = (ImageView) findViewById(R.id.iv_lang_deng);
        paqiIv = (ImageView) findViewById(R.id.iv_pai_qi);
        dengGuangMark = (ImageView) findViewById(R.id.iv_deng_guang_mark);
        tongDengMark = (ImageView) findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark = (ImageView) findViewById(R.id.iv_deng_dai_mark);
        sheDengMark = (ImageView) findViewById(R.id.iv_she_deng_mark);
        biDengMark = (ImageView) findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark = (ImageView) findViewById(R.id.iv_diao_deng_mark);
        langDengMark = (ImageView) findViewById(R.id.iv_lang_deng_mark);
        paqiMark = (ImageView) findViewById(R.id.iv_pai_qi_mark);
        mTitleView = (TitleView) findViewById(R.id.title_type_light);
        mTitleView.setHead(R.string.Add_smart_switch_panel);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Unlike the system back key, this only sends the cancel request; the screen
                // closes later in the CANCEL_ADD_LIGHT_SUCCESS case of callBackUiThread.
                cancelAddLight(0);
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });
        tv_guide_bottom.setText(R.string.third_switch_button);
        // With addNum "1", the step label reads "5/5" and the third checkbox is checked instead of
        // the first; other values keep the layout's defaults.
        switch (addNum) {
            case "1":
                stepThreeTv.setText("5/5");
                lightOne.setChecked(false);
                lightThree.setChecked(true);
                break;
        }

    }

    /**
     * Only the eight icons and the confirm button are registered; this class gives the checkboxes
     * no listener.
     */
    private void initListener() {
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
        switch (v.getId()) {
            case R.id.iv_deng_guang:
                lightType3 = "0";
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
                lightType3 = "1";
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
                lightType3 = "2";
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
                lightType3 = "3";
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
                lightType3 = "4";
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
                lightType3 = "5";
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
                lightType3 = "6";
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
                lightType3 = "7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
                break;
            // Only addNum "1" sends a request; "2" and "3" close the screen without one.
            case R.id.bt_sure_config:
                Bundle bundle = new Bundle();
                bundle.putSerializable("mLightEntity", mLightEntity);
                switch (addNum) {
                    case "1":
                        updateLightType4Add();
                        break;
                    case "2":
                        finish();
                        break;
                    case "3":
                        finish();
                        break;
                }

                break;
        }
    }

    /**
     * Shows the loading dialog, then hands the entity, ziId, mHandler and all three light types to
     * LightStepOneActivity.setLightTypes. The UPDATE_LIGHTTYPE4_ADD cases in callBackUiThread are
     * the ones that dismiss this dialog.
     */
    private void updateLightType4Add() {
        initLoadDialog();
        LightStepOneActivity.setLightTypes(mLightEntity, ziId, mHandler, lightType1, lightType2, lightType3);
    }

    /**
     * Every case that shows a toast casts msg.obj to String, so those messages must carry a
     * String.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.CANCEL_ADD_LIGHT_SUCCESS:
                finish();
                break;
            case 174:
                ToastUtil.show(LightStepFive1Activity.this, (String) msg.obj);
                break;
            // On success the dialog is dismissed if it is still showing. An EventBusEntity is then
            // posted, so any screen whose onEventMainThread receives it, as LightOneActivity's
            // does, closes as well before this one finishes.
            case Constans.UPDATE_LIGHTTYPE4_ADD_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            // On failure the dialog is dismissed but the screen stays open with its selections, so
            // the user can confirm again.
            case Constans.UPDATE_LIGHTTYPE4_ADD_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(LightStepFive1Activity.this, (String) msg.obj);
                break;
        }
    }


    /**
     * Passes type unchanged to LightStepOneActivity.deleteLights along with the current entity,
     * ziId and mHandler; both callers pass 0.
     */
    private void cancelAddLight(int type) {
        LightStepOneActivity.deleteLights(mLightEntity, ziId, mHandler, type);
    }
}
