/*
 * Second step of adding a curtain to a hub. It sends the curtain's learned open, close and stop
 * codes through the hub so the user can test them, then registers the curtain with the cloud and
 * opens its control page. initView fills the code and id fields once from the intent extras, and
 * every later step reads those fields. Confirming calls addChildDevice first when isFirst is set,
 * and that call's success message then leads to addBlindEntity; otherwise addBlindEntity runs at
 * once. Network callbacks only post messages to mHandler, and callBackUiThread turns those
 * messages into toasts, dialog dismissal and navigation.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Context;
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

public class CurtainsReAddTwoActivity extends BaseActivity {
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout closeRl;
    private RelativeLayout opneRl;
    private RelativeLayout stopRl;
    private TextView closeTv;
    private TextView opneTv;
    private TextView stopTv;
    private TextView tv_guide1;
    private CheckBox selectUnnorReveal;

    private Button sureBtn;

    /**
     * Curtain subtype kept as text. "1" selects the screen-curtain texts and voice clip, and any
     * other value selects the default ones. It is sent as subtype and passed on as blindType.
     */
    private String largeClass;
    private String ziId;
    private String codePid;
    private String addressId;
    /**
     * Learned codes from the caller. Each is sent alone when the user tests the curtain, and all
     * three go together in the add request body.
     */
    private String openCode;
    private String closeCode;
    /**
     * True only when the isFirst extra's text is exactly "1". It decides whether confirming first
     * creates the child device.
     */
    private boolean isFirst;
    private MediaPlayer mediaPlayer01;
    /**
     * Read by unboxing the pid extra, so the caller must put it as an int.
     */
    private int pid;
    private ImageView mLearnHelp;
    private String deviceAddress;
    private String stopCode;
    private TextView tv_top_number;


    /**
     * Creates a new dialog on each call and shows it. The two ADD_BLIND_ENTITY cases dismiss the
     * one stored last.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(CurtainsReAddTwoActivity.this);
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
        // mediaPlayer01 stays null when the voice preference is off, hence the check before
        // release.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    /**
     * Any EventBusEntity, whatever its message, becomes CLOSE_THIS_ACTIVITY, so the page finishes
     * from callBackUiThread.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);


    }

    /**
     * Finishes only when the message equals this class's simple name. Events naming other pages
     * are logged and ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CloseActivityEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("CurtainsReAddTwoActivity")) {
            CurtainsReAddTwoActivity.this.finish();
        }

    }

    private void initView() {

        // largeClass, deviceAddress and isFirst are read with toString, so these extras must be
        // present. The plain casts below accept a missing string extra as null.
        largeClass = getIntent().getExtras().get("largeClass").toString();
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();

        if (getIntent().getExtras().get("isFirst").toString().equals("1")) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        ziId = (String) getIntent().getExtras().get("ziId");
        openCode = (String) getIntent().getExtras().get("openCode");
        closeCode = (String) getIntent().getExtras().get("closeCode");
        stopCode = (String) getIntent().getExtras().get("stopCode");
        pid = (int) getIntent().getExtras().get("pid");
        addressId = (String) getIntent().getExtras().get("addressId");
        codePid = (String) getIntent().getExtras().get("codePid");
        tv_guide1 = findViewById(R.id.tv_guide1);
        closeTv = findViewById(R.id.tv_close_curtains_below);
        opneTv = findViewById(R.id.tv_open_curtains_below);
        stopTv = findViewById(R.id.tv_stop_curtains_below);
        tv_top_number = findViewById(R.id.tv_top_number);
        selectUnnorReveal = findViewById(R.id.iv_select_unnor_reveal);
        closeRl = findViewById(R.id.tv_close_curtains);
        opneRl = findViewById(R.id.tv_open_curtains);
        stopRl = findViewById(R.id.tv_stop_curtains);
        mLearnHelp = findViewById(R.id.iv_learn_help);
        sureBtn = findViewById(R.id.bt_sure_config);
        mTitleView = findViewById(R.id.title_sure_light);
        if (largeClass.equals("1")) {
            mTitleView.setHead(R.string.add_smart_c);
            tv_guide1.setText(R.string.try_button_c);
            opneTv.setText(R.string.Open_Screen_curtain);
            closeTv.setText(R.string.Close_screen_curtain);
            stopTv.setText(R.string.Stop_screen_curtain);
            if (SharedpreferencesUtil.get("voice")) {
                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_66);
                mediaPlayer01.start();
            }
        } else {

            mTitleView.setHead(R.string.add_smart_c);
            if (SharedpreferencesUtil.get("voice")) {
                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_36);
                mediaPlayer01.start();
            }

        }
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                CurtainsReAddTwoActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // This is the last of two steps, so the counter is fixed at 2/2.
        tv_top_number.setText("2/2");

        // Sends the open code once as soon as the page opens, before any tap.
        studyAndControllBlind(openCode);
    }


    private void initListener() {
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

                // On a first add, the child device must exist before the curtain entity. Its
                // success case in callBackUiThread then calls addBlindEntity.
                if (isFirst) {
                    addChildDevice(ziId, "009", "未知品牌");
                } else {
                    addBlindEntity();
                }
                break;
            case R.id.iv_learn_help:
                // The help page receives the same ids, largeClass and the raw isFirst text.
                Intent learnIntent = new Intent(CurtainsReAddTwoActivity.this, CurtainReAddFailActivity.class);
                learnIntent.putExtra("addressId", addressId);
                learnIntent.putExtra("ziId", ziId);
                learnIntent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                learnIntent.putExtra("addressId", addressId);
                learnIntent.putExtra("deviceAddress", deviceAddress);
                learnIntent.putExtra("largeClass", largeClass);
                startActivity(learnIntent);
                break;
            case R.id.tv_close_curtains:
                // Each test button vibrates briefly and then sends its matching learned code
                // through the hub.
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

    /**
     * ADD_CHILDDEVICE_FAIL dismisses no dialog because addChildDevice never shows one. Only the
     * ADD_BLIND_ENTITY cases close the dialog that addBlindEntity opened.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                addBlindEntity();
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(CurtainsReAddTwoActivity.this, (String) msg.obj);
                break;
            case Constans.ADD_BLIND_ENTITY_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                //添加成功后跳转详细控制页面
                BlindTestEntity blindBack = (BlindTestEntity) msg.obj;

                // Posts an EventBusEntity before navigating. Subscribers such as the handler above
                // treat any such event as a request to close.
                EventBus.getDefault().post(new EventBusEntity("Curtai4Activity"));
                Intent intent;
                // The room-based control page is chosen when AppIdUtil.isBaseZhiKong() returns
                // true; otherwise the per-device page is used.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(CurtainsReAddTwoActivity.this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(CurtainsReAddTwoActivity.this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceAddress", deviceAddress);
                // The id, name and voice flag come from the cloud's answer, not from this page's
                // extras.
                intent.putExtra("id", blindBack.getObj().getRelatedId());
                intent.putExtra("addressName", blindBack.getObj().getAddressName());
                intent.putExtra("voiceFlag", blindBack.getObj().getVoiceFlag());

                // The X-suffixed codes are the ones the server stored, kept apart from the
                // caller's codes passed below.
                intent.putExtra("openCodeX", blindBack.getObj().getOpenCode());
                intent.putExtra("stopCodeX", blindBack.getObj().getStopCode());
                intent.putExtra("closeCodeX", blindBack.getObj().getCloseCode());
                intent.putExtra("blindType", largeClass);
                intent.putExtra("relatedStatus", "1");
                // openCode1, closeCode1 and stopCode1 must be present in this page's extras. They
                // are passed on under the plain code keys.
                intent.putExtra("openCode", getIntent().getExtras().get("openCode1").toString());
                intent.putExtra("closeCode", getIntent().getExtras().get("closeCode1").toString());
                intent.putExtra("stopCode", getIntent().getExtras().get("stopCode1").toString());


                startActivity(intent);
                // Finishing here means Back from the control page does not return to this step.
                CurtainsReAddTwoActivity.this.finish();
                break;
            case Constans.ADD_BLIND_ENTITY_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(CurtainsReAddTwoActivity.this, (String) msg.obj);
                break;
            case 168:
                ToastUtil.show(CurtainsReAddTwoActivity.this, (String) msg.obj);
                break;
            case 80:
                ToastUtil.show(CurtainsReAddTwoActivity.this, (String) msg.obj);

                break;
            case Constans.CLOSE_THIS_ACTIVITY://收到事件通知后关闭界面
                CurtainsReAddTwoActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /** Sends a code of the curtain being added through the hub, to try it. */
    private void studyAndControllBlind(String operType) {
        // Called with openCode when the page opens and with each test button's code on tap. ziId
        // identifies the hub that relays it.
        ExecSendUtil.execSend(this, operType, ziId);
    }

    /** Adds the curtain with the codes it learned; the answer is the curtain as the cloud keeps it. */
    private void addBlindEntity() {
        // The dialog is shown before the request and dismissed in either ADD_BLIND_ENTITY case of
        // callBackUiThread.
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The query params identify the device and its place. subtype carries largeClass
        // unchanged, for example "1" for the screen curtain.
        params.put("deviceModel", "0");
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("addressId", addressId);
        params.put("subtype", largeClass);
        // the other curtain of the same window
        params.put("relatedId", getIntent().getExtras().get("relatedId").toString());
        // The learned codes and the two pid values travel in the JSON body rather than in the
        // query.
        JSONObject body = new JSONObject();
        body.put("openCode", openCode);
        body.put("closeCode", closeCode);
        body.put("stopCode", stopCode);
        body.put("codePid", codePid);
        body.put("pid", pid);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", params, body.toJSONString(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addBlindEntity", "CurtainsReAddTwoActivity onSuccess()" + result);
                BlindTestEntity entity = JSON.parseObject(result, BlindTestEntity.class);
                // Only flag 1 counts as success, and the parsed entity goes on to the navigation
                // case. Any other flag passes the server's message on for a toast, and onFail
                // passes the transport error the same way.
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
                Message msg = mHandler.obtainMessage(Constans.ADD_BLIND_ENTITY_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern {0, 100} with repeat -1 vibrates once for 100 ms with no initial delay.
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    /**
     * Registers the hub's child device with an empty JSON body. The first argument is sent as ziId
     * while the addressId field is sent as addressId, so callers pass the hub id first.
     */
    private void addChildDevice(String addressid, String typecode, String brand) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceModel", "0");//子设备型号
        paramMap.put("deviceType", typecode);//子设备类型
        paramMap.put("ziId", addressid);//主设备id
        paramMap.put("addressId", addressId);
        paramMap.put("deviceBrand", brand);//设备品牌
        netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "CurtainsReAddTwoActivity onSuccess()" + result);
                BaseVersion5Entity addChildDeviceEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                // Flag 1 leads to ADD_CHILDDEVICE_SUCCESS, whose case calls addBlindEntity.
                // Failures only show a toast and leave the user on this page to confirm again.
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
                Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
}
