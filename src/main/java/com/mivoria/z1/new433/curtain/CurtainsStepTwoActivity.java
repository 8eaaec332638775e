/*
 * Lets the user try a curtain's learned open, close and stop codes through a hub, then saves the
 * curtain to the cloud and moves on to its control screen. On creation it reads the codes and ids
 * from the launching intent, sets the title and labels by curtain class, may play a voice prompt,
 * and at once sends the open code. Tapping a panel vibrates and sends that panel's code again.
 * Confirming either registers a subdevice first and then adds the curtain, or adds the curtain
 * directly. Network callbacks post message codes to mHandler, and callBackUiThread acts on those
 * codes on the UI thread.
 */
package com.mivoria.z1.new433.curtain;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.CloseActivityEntity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Its state is set once in initView from intent extras and is only read afterwards, except the
 * loading dialog and the media player.
 */
public class CurtainsStepTwoActivity extends BaseActivity {

    private RelativeLayout closeRl;
    private RelativeLayout opneRl;
    private RelativeLayout stopRl;
    /**
     * The value "1" selects the screen-curtain title, labels and prompt. It is also sent as the
     * subtype when saving and passed on as blindType.
     */
    private String largeClass;
    private TextView tv_guide1;
    private Button sureBtn;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private String ziId;
    private String addressId;
    private String codePid;
    private String openCode;//开的code
    private String closeCode;//关的code
    private String stopCode;//停止的code
    /**
     * Read with an int cast, so the extra must be an Integer; a missing value fails on unboxing.
     */
    private int pid;
    /**
     * Created only when the voice setting is on, so it stays null otherwise; onDestroy checks for
     * that.
     */
    private MediaPlayer mediaPlayer01;
    private CheckBox selectUnnorReveal;
    private ImageView mLearnHelp;
    private TextView closeTv;
    private TextView opneTv;
    private TextView stopTv;
    /**
     * True only when the "isFirst" extra reads "1". Confirming then takes the two-request path
     * through addChildDevice.
     */
    private boolean isFirst=false;
    private String deviceAddress="";


    /**
     * A new dialog is made on each call. Both add-curtain outcomes in callBackUiThread dismiss
     * whichever one is current.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_curtains_learn);
        initView();
        initListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mediaPlayer01) {
            mediaPlayer01.release();
        }
    }

    /**
     * Any EventBusEntity, whatever its text, closes this screen. It does so by way of the handler
     * rather than by calling finish here.
     */
    public void onEventMainThread(EventBusEntity entity){
        Log.e("nettyUtil",entity.getMsg());
        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);
    }

    /**
     * Closes only when the message matches this class's simple name, so other screens can share
     * the event type. A null message would throw.
     */
    public void onEventMainThread(CloseActivityEntity entity){
        String msg = entity.getMsg();
        Log.e("nettyUtil",msg);
        if (msg.equals("CurtainsStepTwoActivity")){
            finish();
        }
    }

    /**
     * Handles the message codes posted by the network callbacks and by the EventBus handler.
     */
    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            // Reached after a successful add, on either confirm path. The next screen gets the ids
            // and codes as the server returned them, not the local copies.
            case Constans.ADD_BLIND_ENTITY_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BlindTestEntity mBlindTestEntity = (BlindTestEntity) message.obj;
                // Screens that handle EventBusEntity, as this one does, close on receiving this
                // event.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                // The app variant decides which control screen opens. Both receive the same
                // extras.
                if (AppIdUtil.isBaseZhiKong()){
                    intent =  new Intent(CurtainsStepTwoActivity.this, DeviceControlByRoomActivity.class);
                }else {
                    intent =  new Intent(CurtainsStepTwoActivity.this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId",ziId);
                intent.putExtra("addressId",addressId);
                intent.putExtra("deviceAddress",deviceAddress);
                intent.putExtra("id",mBlindTestEntity.getObj().getId());
                intent.putExtra("addressName",mBlindTestEntity.getObj().getAddressName());
                intent.putExtra("voiceFlag",mBlindTestEntity.getObj().getVoiceFlag());
                intent.putExtra("openCode",mBlindTestEntity.getObj().getOpenCode());
                intent.putExtra("stopCode",mBlindTestEntity.getObj().getStopCode());
                intent.putExtra("closeCode",mBlindTestEntity.getObj().getCloseCode());
                intent.putExtra("blindType",largeClass);
                intent.putExtra("relatedStatus","-1");
                startActivity(intent);

                finish();
                break;
            // Only toasts: addChildDevice shows no loading dialog, so there is nothing to dismiss.
            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(CurtainsStepTwoActivity.this, (String) message.obj);
                break;
            case Constans.ADD_BLIND_ENTITY_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(CurtainsStepTwoActivity.this, (String) message.obj);
                break;
            case 80:
                ToastUtil.show(CurtainsStepTwoActivity.this, (String) message.obj);
                break;
            // Second step of the first-time path: once the subdevice exists, the curtain with its
            // codes is added.
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                addBlindEntity();
                break;
            case 168:
                ToastUtil.show(CurtainsStepTwoActivity.this, (String) message.obj);
                break;
            default:
                break;
        }
    }

    private void initView() {
        // get(...).toString() throws if any of these extras is missing, so the caller must always
        // supply largeClass, deviceAddress and isFirst.
        largeClass = getIntent().getExtras().get("largeClass").toString();
        deviceAddress= getIntent().getExtras().get("deviceAddress").toString();
        if (getIntent().getExtras().get("isFirst").toString().equals("1")){
            isFirst = true;
        }else {
            isFirst = false;
        }
        ziId = (String) getIntent().getExtras().get("ziId");
        openCode = (String) getIntent().getExtras().get("openCode");
        closeCode = (String) getIntent().getExtras().get("closeCode");
        stopCode = (String) getIntent().getExtras().get("stopCode");
        pid = (int) getIntent().getExtras().get("pid");
        addressId = (String) getIntent().getExtras().get("addressId");
        codePid = (String) getIntent().getExtras().get("codePid");

        tv_guide1 = (TextView) findViewById(R.id.tv_guide1);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        closeRl = (RelativeLayout) findViewById(R.id.tv_close_curtains);
        opneRl = (RelativeLayout) findViewById(R.id.tv_open_curtains);
        stopRl = (RelativeLayout) findViewById(R.id.tv_stop_curtains);
        closeTv = (TextView) findViewById(R.id.tv_close_curtains_below);
        opneTv= (TextView) findViewById(R.id.tv_open_curtains_below);
        stopTv= (TextView) findViewById(R.id.tv_stop_curtains_below);

        mLearnHelp = (ImageView) findViewById(R.id.iv_learn_help);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        // Only the screen-curtain class changes the guide and panel labels. Other classes keep the
        // layout's own texts and change only the title.
        if (largeClass.equals("1")) {
            mTitleView.setHead(R.string.add_smart_c_screen);
            tv_guide1.setText(R.string.try_button_c);
            opneTv.setText(R.string.Open_Screen_curtain);
            closeTv.setText(R.string.Close_screen_curtain);
            stopTv.setText(R.string.Stop_the_curtain);
            // The prompt plays only when the stored "voice" setting is true.
            if (SharedpreferencesUtil.get("voice")) {
                mediaPlayer01 = MediaPlayer.create(CurtainsStepTwoActivity.this, R.raw.recording_66);
                mediaPlayer01.start();
            }
        } else {
            mTitleView.setHead(R.string.add_smart_c);
            if (SharedpreferencesUtil.get("voice")) {
                mediaPlayer01 = MediaPlayer.create(CurtainsStepTwoActivity.this, R.raw.recording_36);
                mediaPlayer01.start();
            }
        }

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            // Only back does anything; the other two title actions are left empty.
            @Override
            public void onBack() {
                finish();
            }
        });

        // Sends the open code right away, so the curtain should move as soon as the screen opens.
        studyAndControllBlind(openCode);

    }

    private void initListener() {
        // This activity is the listener for every view, and onClick dispatches on the view id.
        sureBtn.setOnClickListener(this);
        closeRl.setOnClickListener(this);
        opneRl.setOnClickListener(this);
        stopRl.setOnClickListener(this);
        mLearnHelp.setOnClickListener(this);
        selectUnnorReveal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:
                // When isFirst is true, two requests run in order: addChildDevice, then
                // addBlindEntity from the handler once the first succeeds.
                if (isFirst){
                    addChildDevice(ziId,"009","未知品牌");
                }else {
                    addBlindEntity();
                }
                break;
            // Opens the help screen with the same ids and class. It passes the raw isFirst extra
            // so that screen can make the same first-time choice.
            case R.id.iv_learn_help://学习
                Intent intent1 = new Intent(CurtainsStepTwoActivity.this, CurtainFailActivity.class);
                intent1.putExtra("addressId",addressId);
                intent1.putExtra("ziId",ziId);
                intent1.putExtra("isFirst",getIntent().getExtras().get("isFirst").toString());
                intent1.putExtra("addressId",addressId);
                intent1.putExtra("deviceAddress",deviceAddress);
                intent1.putExtra("largeClass",largeClass);

                startActivity(intent1);
                break;

            // Each panel vibrates briefly for feedback and then sends its own code through the
            // hub.
            case R.id.tv_close_curtains:
                setShake();
                studyAndControllBlind(closeCode);
                break;
            case R.id.tv_open_curtains:
                setShake();
                studyAndControllBlind(openCode);
                break;
            case R.id.tv_stop_curtains:
                setShake();
                studyAndControllBlind(stopCode);
                break;
            default:
                break;
        }
    }

    /** Sends a code of the curtain being added through the hub, to try it. */
    private void studyAndControllBlind(String code) {
        ExecSendUtil.execSend(this, code, ziId);
    }
    /*在专用433下添加的窗帘设备*/
    private void addChildDevice(String ziid, String deviceType, String brandName) {
        // Same endpoint and device type "009" as addBlindEntity, but with an empty JSON body, so
        // no codes are sent in this step.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceModel", "0");//子设备型号
        paramMap.put("deviceType", deviceType);//子设备类型
        paramMap.put("ziId", ziid);//主设备id
        paramMap.put("addressId", addressId);
        paramMap.put("deviceBrand", brandName);//设备品牌
        netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "CurtainsStepTwoActivity onSuccess()" + result);
                BaseVersion5Entity addChildDeviceEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 means success. Any other flag sends the server's message to the
                // toast.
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
                // A transport failure ends in the same toast as a rejected request.
                Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        // Zero delay, then 100 ms of vibration. A repeat index of -1 plays the pattern once.
        long[] pattern = {0, 100};
        int repeat = -1;
        vibrator.vibrate(pattern, repeat);
    }

    /** Adds the curtain with the codes it learned; the answer is the curtain as the cloud keeps it. */
    private void addBlindEntity() {
        // The dialog is shown before the request, and both outcomes in callBackUiThread dismiss
        // it.
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceModel", "0");
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("addressId", addressId);
        // The query parameters match addChildDevice except for subtype. The learned codes and the
        // two pids go in the JSON body.
        params.put("subtype", largeClass);
        JSONObject body = new JSONObject();
        body.put("openCode", openCode);
        body.put("closeCode", closeCode);
        body.put("stopCode", stopCode);
        body.put("codePid", codePid);
        body.put("pid", pid);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", params, body.toJSONString(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addBlindEntity", "CurtainsStepTwoActivity onSuccess()" + result);
                BlindTestEntity entity = JSON.parseObject(result, BlindTestEntity.class);
                // On success the whole parsed entity goes to the handler, which reads the saved
                // curtain from getObj().
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ADD_BLIND_ENTITY_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ADD_BLIND_ENTITY_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // A transport failure follows the same path as a rejected request: the dialog is
                // dismissed and the error text is toasted.
                Message msg = mHandler.obtainMessage(Constans.ADD_BLIND_ENTITY_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

}
