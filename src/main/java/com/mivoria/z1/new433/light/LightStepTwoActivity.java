/*
 * Second step of adding a light panel that is driven by the light's stored on- and off-codes, sent
 * through ExecSendUtil. On start it sends the on-code of one light. Each tap on a switch checkbox
 * then sends that light's on- or off-code. The panel data, addNum and ziId come from the launching
 * Intent and pass unchanged to LightStepThreeActivity when the user confirms. Cancelling by back
 * or by the no-use text hands the panel to LightStepOneActivity.deleteLights. callBackUiThread
 * shows error toasts, closes the screen or moves between steps by message code.
 */
package com.mivoria.z1.new433.light;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.entitya2.LightTestEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

public class LightStepTwoActivity extends BaseActivity {

    private TitleView mTitleView;
    private CheckBox lightOne, lightTwo, lightThree;
    /**
     * Panel data from the "mLightEntity" extra. Each getObj() entry supplies getOnInfrared() and
     * getOffInfrared() codes, indexed 0 to 2 by the three checkboxes.
     */
    private LightTestEntity mLightEntity;
    /**
     * Panel size code from the Intent ("3", "2" or "1"). It sets how many checkboxes stay visible
     * and which light's code is sent first.
     */
    private String addNum;
    private String ziId;
    private TextView tv_top_22;
    private TextView noUse;
    private Button sureBtn;
    private LoadingDialog mLoadingDialog;
    /**
     * Exists only when the "voice" preference is true, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer01;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_step_two);
        initView();
        initListener();
        if (SharedpreferencesUtil.get("voice")) {
            mediaPlayer01 = MediaPlayer.create(LightStepTwoActivity.this,
                    R.raw.recording_39);
            mediaPlayer01.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null)
            mediaPlayer01.release();
    }

    /**
     * Closes this screen on any EventBusEntity by posting CLOSE_THIS_ACTIVITY to mHandler instead
     * of finishing directly.
     */
    public void onEventMainThread(EventBusEntity msg) {
        Log.e("nettyUtil", msg.getMsg());
        Message mMessage = new Message();
        mMessage.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(mMessage);
    }

    @Override
    public void onBackPressed() {
        // The cancel runs after super.onBackPressed() has begun finishing. It uses num 0, as the
        // title bar's back does.
        super.onBackPressed();
        cancelAddLight(0);
    }

    private void initView() {
        // Only mLightEntity is guarded. addNum and ziId are required extras, since toString() is
        // called on them directly.
        if (null != getIntent().getExtras()) {
            if (null != getIntent().getExtras().get("mLightEntity")) {
                mLightEntity = (LightTestEntity) getIntent().getExtras().get("mLightEntity");
            }
        }
        addNum = getIntent().getExtras().get("addNum").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        lightOne = (CheckBox) findViewById(R.id.cb_position0);
        lightTwo = (CheckBox) findViewById(R.id.cb_position1);
        lightThree = (CheckBox) findViewById(R.id.cb_position2);
        tv_top_22 = (TextView) findViewById(R.id.tv_top_22);
        noUse = (TextView) findViewById(R.id.tv_no_use);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        mTitleView.setHead(R.string.Add_smart_switch_panel);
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

        // Sends the on-code of the last visible light. "3" keeps one box and sends obj(0) with
        // "2/3". "2" keeps two boxes and sends obj(1) with "2/4". "1" keeps three boxes and sends
        // obj(2) with "2/5". Other values change nothing and send no code.
        switch (addNum) {
            case "3":
                tv_top_22.setText("2/3");
                lightTwo.setVisibility(View.GONE);
                lightThree.setVisibility(View.GONE);
                studyAndControllLight(mLightEntity.getObj().get(0).getOnInfrared());
                break;
            case "2":
                tv_top_22.setText("2/4");
                lightThree.setVisibility(View.GONE);
                studyAndControllLight(mLightEntity.getObj().get(1).getOnInfrared());
                break;
            case "1":
                tv_top_22.setText("2/5");
                studyAndControllLight(mLightEntity.getObj().get(2).getOnInfrared());
                break;
        }

    }

    private void initListener() {
        lightOne.setOnClickListener(this);
        lightTwo.setOnClickListener(this);
        lightThree.setOnClickListener(this);
        noUse.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // The box's checked state has already flipped when onClick runs. A newly ticked box
            // therefore sends the off-code, and a cleared box sends the on-code.
            case R.id.cb_position0:
                if (lightOne.isChecked()) {
                    studyAndControllLight(mLightEntity.getObj().get(0).getOffInfrared());
                } else {
                    studyAndControllLight(mLightEntity.getObj().get(0).getOnInfrared());
                }
                break;
            case R.id.cb_position1:
                if (lightTwo.isChecked()) {
                    studyAndControllLight(mLightEntity.getObj().get(1).getOffInfrared());
                } else {
                    studyAndControllLight(mLightEntity.getObj().get(1).getOnInfrared());
                }
                break;
            case R.id.cb_position2:
                if (lightThree.isChecked()) {
                    studyAndControllLight(mLightEntity.getObj().get(2).getOffInfrared());
                } else {
                    studyAndControllLight(mLightEntity.getObj().get(2).getOnInfrared());
                }
                break;
            // Uses num 1 here, versus 0 from back navigation; CANCEL_ADD_LIGHT_SUCCESS branches on
            // arg1 being 1.
            case R.id.tv_no_use:
                cancelAddLight(1);
                break;
            // Needs addressId and isFirst in the incoming extras. The panel data is re-sent as a
            // Serializable under the key that initView reads.
            case R.id.bt_sure_config:
                Intent intent = new Intent(LightStepTwoActivity.this, LightStepThreeActivity.class);
                intent.putExtra("lightStateTag", "1");
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                Bundle bundle = new Bundle();
                bundle.putSerializable("mLightEntity", mLightEntity);
                intent.putExtras(bundle);
                intent.putExtra("addNum", addNum);
                intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                startActivity(intent);
                finish();
                break;
        }
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // obj must be a String for this toast code.
            case 174:
                ToastUtil.show(LightStepTwoActivity.this, (String) msg.obj);
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            // Posts an EventBusEntity and dismisses the loading dialog if one is showing. It then
            // continues to LightStepThreeActivity with the same extras as the confirm button.
            case 175:
                LightEntity mLightEntity2 = (LightEntity) msg.obj;
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                if (mLoadingDialog != null) {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
                Intent mIntent = new Intent(LightStepTwoActivity.this, LightStepThreeActivity.class);
                mIntent.putExtra("lightStateTag", "1");
                mIntent.putExtra("ziId", ziId);
                mIntent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                Bundle bundles = new Bundle();
                bundles.putSerializable("mLightEntity", mLightEntity);
                mIntent.putExtras(bundles);
                mIntent.putExtra("addNum", addNum);
                mIntent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                startActivity(mIntent);
                finish();
                break;
            case Constans.CANCEL_ADD_LIGHT_SUCCESS://切换到开关面板界面
                // When arg1 is 1, LightStepOneActivity reopens with isFirst set to "1" and the
                // incoming panelType, which must then be present. Other values only finish.
                if (msg.arg1 == 1) {
                    Intent intent = new Intent(LightStepTwoActivity.this, LightStepOneActivity.class);
                    intent.putExtra("addNum", addNum);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("isFirst", "1");
                    intent.putExtra("panelType", getIntent().getExtras().get("panelType").toString());
                    intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(LightStepTwoActivity.this);
        mLoadingDialog.show();
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // No initial delay and one 100 ms pulse, not repeated (index -1).
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Forwards num and this activity's mHandler to LightStepOneActivity.deleteLights, along with
     * the panel data and ziId.
     */
    private void cancelAddLight(int num) {
        LightStepOneActivity.deleteLights(mLightEntity, ziId, mHandler, num);
    }

    /** Sends a code of the panel being added through the hub, to try a switch. */
    private void studyAndControllLight(String infrared) {
        // The code string is passed as is, with ziId and this activity as context. No reply is
        // handled here.
        ExecSendUtil.execSend(this, infrared, ziId);
    }
}
