/*
 * Runs the last configuration step when lights are being added, where the user picks one more
 * light type from eight icons. It reads the light entity, sub-device id, add count and two earlier
 * type codes from the Intent, and keeps the new choice in lightType3. On confirm with addNum "1"
 * it shows a loading dialog and hands all three codes, with the inherited mHandler, to
 * LightStepOneActivity.setLightTypes. Replies arrive as Messages in callBackUiThread, which
 * dismisses the dialog and then finishes or shows a toast. Leaving by the back key or the title
 * bar's back action calls LightStepOneActivity.deleteLights to undo the addition.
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

public class LightStepFiveActivity extends BaseActivity {
    /**
     * Icon views for the eight selectable types; each is wired to onClick, and its id picks the
     * code stored in lightType3.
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
     * Key position boxes; only the first and third are changed, and only when addNum is "1".
     */
    private CheckBox lightOne;
    private CheckBox lightTwo;
    private CheckBox lightThree;
    private Button                   mButton;
    private LoadingDialog            mLoadingDialog;
    private TitleView                mTitleView;
    /**
     * Null when the Intent has no "mLightEntity" extra; it is passed as-is to setLightTypes and
     * deleteLights.
     */
    private LightTestEntity mLightEntity;
    private TextView                 tv_guide_bottom;
    private String                   ziId;
    private TextView                 stepThreeTv;
    /**
     * Compared as a String against "1", "2" and "3" in initView and onClick.
     */
    private String                   addNum;
    /**
     * Codes chosen on the earlier steps, passed through unchanged to setLightTypes alongside
     * lightType3.
     */
    private String                   lightType1;
    private String                   lightType2;
    /**
     * Starts at "0", the code of the first icon, so confirming without tapping any icon sends "0".
     */
    private String lightType3="0";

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
        setContentView(R.layout.activity_light_step_three);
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
        // The entity is read only when the extras and that key both exist; otherwise mLightEntity
        // stays null.
        if (null != getIntent().getExtras() && null != getIntent().getExtras().get("mLightEntity")) {
            mLightEntity = (LightTestEntity) getIntent().getExtras().get("mLightEntity");
        }
        // These four extras are read without null checks, so the starting Intent must carry
        // addNum, ziId, lightType1 and lightType2; toString turns each stored value into a String.
        addNum = getIntent().getExtras().get("addNum").toString();//第几次添加灯的标签
        ziId = getIntent().getExtras().get("ziId").toString();//首灯的子设备号
        lightType1 = getIntent().getExtras().get("lightType1").toString();//按键1点亮的灯带状态
        lightType2 = getIntent().getExtras().get("lightType2").toString();//按键2点亮的灯带状态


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

        tv_guide_bottom.setText(R.string.third_switch_button);//第几个键的说明

        // Only addNum "1" changes the screen: it unchecks the first box, checks the third and
        // shows "5/5". For "2" and "3" the views stay as inflated, and any other value matches no
        // case.
        switch (addNum) {
            case "1":
                lightOne.setChecked(false);
                lightThree.setChecked(true);
                stepThreeTv.setText("5/5");//此位置第五步
                break;

            case "2":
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
        // Each icon case stores a code from "0" to "7" in lightType3 and shows only its own mark.
        // For example, tapping iv_bi_deng sets "4" and leaves biDengMark as the only visible mark;
        // a later tap on iv_pai_qi replaces it with "7".
        switch (v.getId()) {

            case R.id.iv_deng_guang://灵动灯光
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
            case R.id.iv_tong_deng://同递灯光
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
            case R.id.iv_deng_dai://灯带联动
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
            case R.id.iv_she_deng://射灯联动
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
            case R.id.iv_bi_deng://壁灯联动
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
            case R.id.iv_diao_deng://吊灯灯光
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
            case R.id.iv_lang_deng://廊灯灯光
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
            case R.id.iv_pai_qi://排气扇联动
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

            case R.id.bt_sure_config:
                // The bundle is filled here but not handed to any Intent on this screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("mLightEntity", mLightEntity);
                // With "1" the three codes are sent and the screen stays open until a reply
                // message comes back. With "2" or "3" it closes at once without sending anything.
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
                // The null check covers replies that arrive before initLoadDialog has ever run.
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
        // Sends three codes; the reply is expected as one of the Message codes handled in
        // callBackUiThread.
        LightStepOneActivity.setLightTypes(mLightEntity, ziId, mHandler, lightType1, lightType2, lightType3);
    }

    private void cancelAddLight(int errorCode) {
        // Both callers pass 0, and ziId and the entity are the same values used when setting
        // types.
        LightStepOneActivity.deleteLights(mLightEntity, ziId, mHandler, errorCode);
    }
}
