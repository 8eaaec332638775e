/*
 * Runs step three of adding lights: the user picks one of eight light types from image tiles, and
 * the choice is kept as a string code in lightType1. The entity, addNum and ziId come from intent
 * extras, and addNum decides the step label, which checkboxes are hidden and what confirm does.
 * For addNum "1" or "2" confirm hands all data to LightStepFourActivity and finishes. For "3" it
 * saves the type through LightStepOneActivity.setLightTypes and waits for the result in
 * callBackUiThread. Both back paths call LightStepOneActivity.deleteLights, and a cancel-success
 * message finishes the screen.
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

/**
 * @Description :第3步
 */
public class LightStepThreeActivity extends BaseActivity {
    /**
     * Light being added, taken from the "mLightEntity" extra; it stays null when that extra is
     * absent, and null is then passed to step four and to the helpers.
     */
    private LightTestEntity mLightEntity;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * Copy of the "addNum" extra; only "1", "2" and "3" change the layout and give confirm an
     * action, and any other value leaves confirm doing nothing.
     */
    private String addNum;
    /**
     * Copy of the "ziId" extra, handed to step four and to both LightStepOneActivity helpers.
     */
    private String ziId;
    private Button mButton;
    /**
     * Position checkboxes that this screen hides according to addNum; their checked state is never
     * read here.
     */
    private CheckBox lightOne, lightTwo, lightThree;
    /**
     * Selected type code, "0" to "7" as mapped above the tile cases in onClick; its starting value
     * "0" is what gets sent if no tile is tapped.
     */
    private String lightType1 = "0";
    private TextView stepThreeTv;
    /**
     * Tappable tiles, one for each light type, all handled in onClick.
     */
    private ImageView dengGuangIv, tongDengIv, dengDaiIv, sheDengIv, biDengIv, diaoDengIv, langDengIv, paqiIv;
    /**
     * Markers paired with the tiles; a tap shows the tapped tile's marker and hides the other
     * seven.
     */
    private ImageView dengGuangMark, tongDengMark, dengDaiMark, sheDengMark, biDengMark, diaoDengMark, langDengMark, paqiMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initView, whose findViewById lookups need the inflated
        // layout, and initListener relies on the views initView stored.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_step_three);
        initView();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the cancel request goes out while the screen is closing; addAndDel
        // is 0 here.
        super.onBackPressed();
        cancelAddLight(0);
    }

    private void initView() {
        // The entity is cast only after both the bundle and the key are found, so its absence
        // leaves the field null instead of failing.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("mLightEntity") != null) {
            mLightEntity = (LightTestEntity) getIntent().getExtras().get("mLightEntity");
        }
        // addNum and ziId have no null check, so the starting intent must contain both or toString
        // is called on null.
        addNum = getIntent().getExtras().get("addNum").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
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
        // Only the title-bar back action has behaviour; it sends the cancel request but leaves
        // closing the screen to the cancel-success message.
        mTitleView.setHead(R.string.Add_smart_switch_panel);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                cancelAddLight(0);
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Example: addNum "1" shows "3/5" and sets the button to next with all checkboxes visible;
        // addNum "3" shows "3/3", hides the second and third checkboxes and keeps the layout's
        // button text, since confirm then saves the type on this screen.
        switch (addNum) {
            case "1":
                stepThreeTv.setText("3/5");
                mButton.setText(R.string.next);
                break;
            case "2":
                stepThreeTv.setText("3/4");
                lightThree.setVisibility(View.GONE);
                mButton.setText(R.string.next);
                break;
            case "3":
                stepThreeTv.setText("3/3");
                lightTwo.setVisibility(View.GONE);
                lightThree.setVisibility(View.GONE);
                break;
        }

    }

    private void initListener() {
        // The activity is the single click listener for the eight tiles and the button, so onClick
        // tells them apart by view id.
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
            case R.id.bt_sure_config:
                // The entity is wrapped as a Serializable under the key this screen reads, so step
                // four can read it back the same way.
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mLightEntity", mLightEntity);
                switch (addNum) {
                    case "1":
                        Intent mIntent = new Intent(this, LightStepFourActivity.class);
                        mIntent.putExtra("lightStateTag", "1");
                        mIntent.putExtra("ziId", ziId);
                        // addressId and isFirst are copied from the incoming intent unchecked, so
                        // the caller must supply them for addNum "1" and "2".
                        mIntent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                        mIntent.putExtras(mBundle);
                        mIntent.putExtra("addNum", addNum);
                        mIntent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                        // The type is not saved yet in this flow; it rides to step four, and the
                        // finish call below takes this screen off the back stack.
                        mIntent.putExtra("lightType1", lightType1);
                        startActivity(mIntent);
                        finish();
                        break;
                    // Same extras as case "1", with addNum forwarded as "2" so step four knows
                    // which flow it is in.
                    case "2":
                        Intent mIntent3 = new Intent(this, LightStepFourActivity.class);
                        mIntent3.putExtra("lightStateTag", "1");
                        mIntent3.putExtra("ziId", ziId);
                        mIntent3.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                        mIntent3.putExtras(mBundle);
                        mIntent3.putExtra("addNum", addNum);
                        mIntent3.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                        mIntent3.putExtra("lightType1", lightType1);
                        startActivity(mIntent3);
                        finish();
                        break;
                    case "3":
                        // With addNum "3" there is no step four, so the type is sent now and the
                        // screen waits for the result message.
                        updateLightType4Add();
                        break;
                    default:
                        break;
                }

                break;
            //0:灯光，1，筒灯，2：灯带，3：射灯，4：壁灯，5：吊灯，6：落地灯，7：排气
            case R.id.iv_deng_guang:
                // Each tile case stores its code and shows only its own marker, keeping lightType1
                // and the visible marker in agreement.
                lightType1 = "0";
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
                lightType1 = "1";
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
                lightType1 = "2";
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
                lightType1 = "3";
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
                lightType1 = "4";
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
                lightType1 = "5";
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
                lightType1 = "6";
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
                lightType1 = "7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 第三步手动取消添加灯的方法
     */
    private void cancelAddLight(int addAndDel) {
        // Delegates to the static LightStepOneActivity.deleteLights with this screen's entity,
        // ziId and mHandler; every caller in this class passes 0.
        LightStepOneActivity.deleteLights(mLightEntity, ziId, mHandler, addAndDel);
    }

    /**
     * 修改添加的灯光类型
     */
    private void updateLightType4Add() {
        // The dialog is created and shown before the request, so callBackUiThread can dismiss it
        // when the success or failure code arrives.
        initLoadDialog();
        LightStepOneActivity.setLightTypes(mLightEntity, ziId, mHandler, lightType1);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Dispatches on msg.what; unlisted codes reach default and are ignored.
        switch (msg.what) {
            case Constans.UPDATE_LIGHTTYPE4_ADD_SUCCESS:
                // Guarded because mLoadingDialog exists only after updateLightType4Add, so it may
                // be null or no longer showing.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Posts an EventBusEntity carrying "关闭" (close) on the default EventBus before
                // finishing; its effect depends on whichever subscribers are registered.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            case 174:
                // Toasts the text carried in msg.obj without touching the loading dialog.
                ToastUtil.show(this, (String) msg.obj);
                break;
            // On failure the dialog closes and the screen stays, so confirm can be tapped again,
            // which builds a new dialog and resends the type.
            case Constans.UPDATE_LIGHTTYPE4_ADD_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case Constans.CANCEL_ADD_LIGHT_SUCCESS:
                // Closes the screen after deleteLights reports success, which is how the title-bar
                // back path ends.
                finish();
                break;
            default:
                break;
        }
    }

    private void initLoadDialog() {
        // A new dialog is built on every call and replaces the reference held in the field.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

}
