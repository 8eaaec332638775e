/*
 * Shows one safety device's details and lets the user arm or disarm it, change its position or
 * delete it. onCreate fills the views from the launch extras and the device type, and each
 * onResume fetches current details from subset/info. Each request callback here posts a message to
 * mHandler that callBackUiThread handles. Arming and deleting take two steps: sendVoice posts the
 * voice flag first, then isDelete picks safety/updateSafetyEntity or subset/delete. A failure at
 * any step goes to failed, which closes the loading dialog and toasts the message.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class SafeDeviceDetailActivity extends BaseActivity{

    private TitleView mTitleView;
    private CheckBox mCheckBox;
    private TextView localStageTv;
    private TextView safePositionTv,deviceName,tv_device_power;
    private TextView devicePosition,deleteTv,safeTypeName;
    /**
     * deviceInfrared and addressId start from the launch extras and are replaced by setInitDate
     * with the server's values; sendVoice and the position screen read them.
     */
    private String deviceType,id,deviceInfrared,ziId,addressId,addressName;
    private ImageView safeImage;
    private RelativeLayout safePositionRL,devicePowerRl,deviceDefenceRl;

    /*
     * dialog加载*/
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_detail);
        NettyHandlerUtil.getInstance();
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so details are reloaded after coming back from the position
        // screen; no loading dialog is shown for this request.
        selectSafetyDetail();
    }
    /*
     * 安防事件回调,打印日志
     * */
    public void onEventMainThread(SafeVoiceEvent voiceEvent) {
        Log.e("nettyUtil",voiceEvent.getMsg());
    }
    /*
     * 初始化数据*/
    private void initView() {
        // Each extra is read with get().toString(), so a missing key throws NullPointerException;
        // SafeDeviceActivity.onItemClick puts every one of them.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        id = getIntent().getExtras().get("id").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceInfrared = getIntent().getExtras().get("deviceInfrared").toString();
        addressId = getIntent().getExtras().get("addressId").toString();
        addressName = getIntent().getExtras().get("addressName").toString();
        tv_device_power = (TextView) findViewById(R.id.tv_device_power);
        localStageTv = (TextView) findViewById(R.id.tv_local_stage);
        devicePosition = (TextView) findViewById(R.id.tv_device_position);
        deviceName = (TextView) findViewById(R.id.tv_device_name);
        mCheckBox = (CheckBox) findViewById(R.id.cb_device_defence);
        safePositionTv = (TextView) findViewById(R.id.tv_safe_position);
        safePositionRL = (RelativeLayout) findViewById(R.id.rl_safe_position);
        devicePowerRl = (RelativeLayout) findViewById(R.id.rl_device_power);
        deviceDefenceRl= (RelativeLayout) findViewById(R.id.rl_device_defence);
        deleteTv = (TextView) findViewById(R.id.btn_exit);
        safeImage = (ImageView) findViewById(R.id.iv_safe_image);
        safeTypeName = (TextView) findViewById(R.id.iv_safe_name);
        mTitleView = (TitleView) findViewById(R.id.title_safe_detail);
        mTitleView.setHead(R.string.device_info);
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
        devicePosition.setText(getIntent().getExtras().get("devicePosition").toString());
        deviceName.setText(getIntent().getExtras().get("deviceName").toString());
        // Type-specific layout: 014 and 015 hide both the power and defence rows, 016 hides only
        // the defence row, and 012 and 013 keep both. An unlisted code keeps the layout's
        // defaults.
        switch (deviceType) {
            case "012":
                safeTypeName.setText(R.string.door_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[3]);
                break;
            case "013":
                safeTypeName.setText(R.string.red_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[4]);
                break;
            case "014":
                safeTypeName.setText(R.string.smoke_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[2]);
                devicePowerRl.setVisibility(View.GONE);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "015":
                safeTypeName.setText(R.string.gas_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[1]);
                devicePowerRl.setVisibility(View.GONE);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "016":
                safeTypeName.setText(R.string.water_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[0]);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
        }
        safePositionTv.setText(addressName);
    }
    /*
     * 设置
     * */
    private void setInitDate(SafeVoiceEntity safeVoiceEntity){
        // Server values replace those passed from the list, so later voice and position requests
        // use the current code and address.
        deviceInfrared = safeVoiceEntity.getObj().getDeviceInfrared();
        addressId = safeVoiceEntity.getObj().getAddressId().toString();
        safePositionTv.setText(safeVoiceEntity.getObj().getAddressName().toString());
        // Only powerFlag "1" shows the low-battery text; any other value, including null, shows
        // normal.
        if (safeVoiceEntity.getObj().getPowerFlag() != null && safeVoiceEntity.getObj().getPowerFlag().equals("1")){
            tv_device_power.setText("电量低");
            tv_device_power.setTextColor(0xFFF79D28);
        }else{
            tv_device_power.setText("正常");
            tv_device_power.setTextColor(0xFF666666);
        }
        // voiceFlag 1 means armed and checks the box; any other value leaves it unchecked. Both
        // branches make the box visible.
        if (safeVoiceEntity.getObj().getVoiceFlag() == 1){
            mCheckBox.setChecked(true);
            mCheckBox.setVisibility(View.VISIBLE);
            localStageTv.setText(R.string.defence_stage);
        }else{
            mCheckBox.setChecked(false);
            mCheckBox.setVisibility(View.VISIBLE);
            localStageTv.setText(R.string.defence_back_stage);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
    /*
     * 视图监听*/
    private void initListener() {
        // All three views route to onClick below through BaseActivity's View.OnClickListener.
        deleteTv.setOnClickListener(this);
        safePositionRL.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
    }
    /*
     * 删除Dialog弹出
     * */
    private boolean isDelete = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_exit://删除安防设备
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int which) {
                        // Only which == 1 proceeds; any other value from the dialog leaves the
                        // device as it is.
                        if(which == 1) {
                            // This tells the SAFE_VOICE_SUCCESS case in callBackUiThread to delete
                            // instead of update; the checkbox path sets it back to false.
                            isDelete = true;
                            sendDelVoiceControl();
                        }
                    }
                });
                confirmDialog.setContent(R.string.sure_delete_device);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case R.id.rl_safe_position://修改安防位置
                Intent inntent = new Intent(SafeDeviceDetailActivity.this,UpadateSafePosActivity.class);
                inntent.putExtra("id",id);
                inntent.putExtra("ziId",ziId);
                inntent.putExtra("addressId",addressId);
                // Request code 1002 is matched in onActivityResult to show the new position.
                startActivityForResult(inntent,1002);
                break;
            case R.id.cb_device_defence://修改布防与撤防
                isDelete = false;
                // A CheckBox has already toggled itself when its click listener runs, so both
                // branches put it back to its prior state. The box then flips only in
                // callBackUiThread after both requests succeed; a failure leaves it showing the
                // old state.
                if (mCheckBox.isChecked()){
                    mCheckBox.setChecked(false);
                    sendUpdateVoiceControl();
                }else{
                    mCheckBox.setChecked(true);
                    sendUpdateVoiceControl();
                }
                break;
        }
    }

    /**
     * Worked case: an armed device's tap unchecks the box, onClick re-checks it, and isChecked()
     * true sends "0". updateSafetyEntity then sends the same "0", and ADD_SAFETY_ENTITY_SUCCESS
     * unchecks the box.
     */
    private void sendUpdateVoiceControl() {
        initLoadDialog();
        // The box was put back in onClick, so the new flag is the opposite of its state.
        sendVoice(mCheckBox.isChecked() ? "0" : "1", "sendUpdateVoiceControl");
    }

    private void sendDelVoiceControl() {
        initLoadDialog();
        // Delete sends "0" as the voice flag before subset/delete removes the device.
        sendVoice("0", "sendDelVoiceControl");
    }

    /**
     * Sends the voice flag for this device's code to the hub; reply 200 then picks the update or
     * the delete.
     */
    private void sendVoice(String voiceFlag, String tag) {
        // The request carries the hub id, the device code from deviceInfrared, and the flag.
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("deviceInfrared", deviceInfrared);
        map.put("voiceFlag", voiceFlag);
        NetWorkUtil.instans().requestPostByAsynew("safety/sendUpdateVoice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(tag, "SafeDeviceDetailActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                // Only flag 1 continues the chain through SAFE_VOICE_SUCCESS; other flags and
                // transport failures end it in failed.
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.SAFE_VOICE_SUCCESS);
                } else {
                    failed(entity.getMsg());
                }
            }

            @Override
            public void onFail(String result) {
                failed(result);
            }
        });
    }

    private void failed(String msg) {
        // The guard covers selectSafetyDetail failures, which can happen before any dialog has
        // been created.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        ToastUtil.show(this, msg);
    }
    /*
     * Loading dialog
     * */
    private void initLoadDialog(){
        // Each call replaces the reference, so the dismiss calls elsewhere reach only the most
        // recent dialog.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    /*
     * Callback
     * */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Last step of the arm/disarm chain. The box still shows the pre-tap state, so
            // flipping it here and setting the matching stage text makes the change visible only
            // now.
            case Constans.ADD_SAFETY_ENTITY_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                if (!mCheckBox.isChecked()){
                    mCheckBox.setChecked(true);
                    localStageTv.setText(R.string.defence_stage);
                    ToastUtil.show(this,getString(R.string.Open_up_success));
                }else {
                    mCheckBox.setChecked(false);
                    localStageTv.setText(R.string.defence_back_stage);
                    ToastUtil.show(this,getString(R.string.Close_off_success));
                }
                break;
            case Constans.SAFE_VOICE_SUCCESS:
                // isDelete picks the second request of the chain.
                if (isDelete)
                    delSafetyEntity();
                else
                    updateSafetyEntity();
                break;
            case Constans.DEL_SAFETY_ENTITY_SUCCESS://删除成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.Delete_successful);
                // Finishes after a 1000 ms delay; SafeDeviceActivity then reloads its list from
                // the server in onResume.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
                break;
            case Constans.SELECT_SAFETY_DETAIL_SUCCESS:
                // This code is only sent when the flag is 1 and obj is non-null, so setInitDate
                // reads obj without a check.
                setInitDate((SafeVoiceEntity)msg.obj);
                break;
        }
    }

    private void selectSafetyDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", id);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        NetWorkUtil.instans().requestGetByAsy("subset/info?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectSafetyDetail", "SafeDeviceDetailActivity onSuccess()" + result);
                SafeVoiceEntity entity = JSON.parseObject(result, SafeVoiceEntity.class);
                // A success flag with a null obj is treated as a failure, so the toast shows the
                // entity's msg.
                if (1 == entity.getFlag() && entity.getObj() != null) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    failed(entity.getMsg());
                }
            }

            @Override
            public void onFail(String result) {
                failed(result);
            }
        });
    }

    private void updateSafetyEntity() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("ziId", ziId);
        // Same inverted checkbox state as sendUpdateVoiceControl; nothing changes the box between
        // the two requests, so both send the same flag.
        map.put("voiceFlag", mCheckBox.isChecked() ? "0" : "1");
        NetWorkUtil.instans().requestPostByAsynew("safety/updateSafetyEntity?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateSafetyEntity", "SafeDeviceDetailActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.ADD_SAFETY_ENTITY_SUCCESS);
                } else {
                    failed(entity.getMsg());
                }
            }

            @Override
            public void onFail(String result) {
                failed(result);
            }
        });
    }

    private void delSafetyEntity() {
        // The ids go in this map, and the request body is the literal "{}".
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", id);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "SafeDeviceDetailActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.DEL_SAFETY_ENTITY_SUCCESS);
                } else {
                    failed(entity.getMsg());
                }
            }

            @Override
            public void onFail(String result) {
                failed(result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1002 from the position screen is handled. A non-null "data" extra is shown
        // at once, and onResume runs after this callback, so its detail reload also refreshes
        // addressId.
        if (requestCode == 1002){
            if (data != null){
                // getExtras() must be non-null whenever a result Intent comes back.
                if ( data.getExtras().get("data") != null ){
                    safePositionTv.setText((String)data.getExtras().get("data"));
                }
            }
        }
    }
}
