/*
 * Drives a one-key infrared match for a sub-device. It asks the gateway to capture a remote press
 * and sends each captured code to the server; once the server settles on a code set, it registers
 * the sub-device, downloads the codes and opens a control screen. Control moves through mHandler:
 * network callbacks, the EventBus KeyMatchEvent and the countdown post message codes, and
 * callBackUiThread routes each one to the next step. A 7002 reply loops back into keyMatch with a
 * new nextKey prompt, while a 7003 reply or a skip leads to subsetAdd, then message 169, then
 * downloadInfraredByRid. A 30-second countdown, restarted each round, closes the screen when it
 * runs out.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.KeyMatchEvent;
import com.mivoria.z1.database.entity.entitya2.NextkeyEntity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 风扇：一键学习第一步,从一键添加开始
 */
public class FanStepOneActivity extends BaseActivity {

    /**
     * Shows the remaining countdown seconds, formatted through R.string.sec_30.
     */
    private StateButton mStateButton; //倒计时布局
    private LoadingDialog mLoadingDialog; //加载布局
    /**
     * lossAuto becomes visible with the text 跳过 only after the first 7002 reply, and onClick acts
     * only while that text is shown.
     */
    private TextView mDeclare, lossAuto, tv_learn_guide; //mDeclare为自动添加的说明
    private TitleView mTitleView; //自动添加页面标题
    /**
     * ll_anim_top and mLinearLayoutBg are both looked up from R.id.ll_anim_top, so the view that
     * fades on each new round is the same view whose background initView picks.
     */
    private LinearLayout ll_anim_top;
    private LinearLayout mLinearLayoutBg;
    /**
     * nextKey names the key the user should press next and is sent as cmd by keyMatchHttp. It
     * starts as power for the first round and is replaced by next_cmp_key from each 7002 reply.
     * redId holds the id returned by subset/add and is passed on as the id extra.
     */
    private String deviceType, ziId, brandId, redId, nextKey = "power"; //业务类型，子id，品牌id
    private AlphaAnimation alphaAnimation;
    /**
     * Set by a 7002 or 7003 reply. subsetAdd and the download methods read its rid, so at least
     * one such reply must arrive before they run.
     */
    private NextkeyEntity nextkeyEntity;
    private boolean isJumpTo = false;
    /**
     * Drops by one per tick from 30. It is reset to 30 on each 7002 round but not on resume.
     */
    private int sec = 30;      //倒计时秒
    /**
     * While true, a countdown tick returns without rescheduling itself, so the countdown stays
     * stopped until onResume posts a new tick.
     */
    private boolean isShowDioalog = false; //是否正在显示对话框
    /**
     * Counts every keyMatch call over the activity's life, including calls for later keys, so all
     * rounds share the retry limit on flag 5003. For example, the 9th call's 5003 still triggers a
     * 10th call, but the 10th call's own 5003 triggers none.
     */
    private int keyMatchTime = 0;

    /**
     * Views and intent extras are read before keyMatch runs, because keyMatch sends ziId and later
     * prompts depend on deviceType. NettyHandlerUtil.getInstance() is called here and again on
     * each 5003 reply, and its result is not kept.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_step_one);
        NettyHandlerUtil.getInstance();
        initView();
        initListener();
        keyMatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the countdown loop driven by message 7 in callBackUiThread, replacing a tick still
        // pending. Each tick reschedules the next one.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    //处理收到的按键匹配数据
    public void onEventMainThread(KeyMatchEvent event) {
        Log.i("keyMatch", "FanStepOneActivity onEventMainThread()" + event.getMsg());
        // Kept for keyMatchHttp, which reads its infrared value when the posted KEY_MATCH_RECEIVE
        // is handled.
        mKeyMatchEvent = event.getMsg();
        Message message = new Message();
        message.what = Constans.KEY_MATCH_RECEIVE;
        mHandler.sendMessage(message);
    }

    /**
     * Latest capture reported by the gateway; each KeyMatchEvent overwrites it.
     */
    private NettyEntity mKeyMatchEvent;

    /**
     * 初始化组件
     */
    private void initView() {
        mLinearLayoutBg = (LinearLayout) findViewById(R.id.ll_anim_top);
        // deviceType, ziId and brandId must be in the launching intent's extras, because a missing
        // key makes toString() throw a NullPointerException here. brandName is read the same way
        // later, when a device is added or a result screen opens.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        brandId = getIntent().getExtras().get("brandId").toString();
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        mDeclare = (TextView) findViewById(R.id.tv_guide_device);
        ll_anim_top = (LinearLayout) findViewById(R.id.ll_anim_top);
        tv_learn_guide = (TextView) findViewById(R.id.tv_learn_guide);
        lossAuto = (TextView) findViewById(R.id.bt_loss_auto);
        mTitleView = (TitleView) findViewById(R.id.title_add_fan_auto);//头部
        //头部监听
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
        // Sets the title, and for most types the instruction text and background, by device type
        // code. 003 keeps the layout's background and instruction text, and unlisted codes keep
        // the layout defaults and title.
        switch (deviceType) {
            case "003":
                mTitleView.setHead("风扇一键匹配");
                break;
            case "001":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_kta2));
                mTitleView.setHead("空调一键匹配");
                mDeclare.setText("指示灯变为红色后，将空调遥控器对");
                break;
            case "004":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tva2));
                mTitleView.setHead("电视一键匹配");
                mDeclare.setText("指示灯变为红色后，将电视遥控器对");
                break;
            case "005":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_swapa2));
                mTitleView.setHead("扫地机一键匹配");
                mDeclare.setText("指示灯变为红色后，将扫地机遥控器对");
                break;
            case "006":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tva2));
                mTitleView.setHead("机顶盒一键匹配");
                mDeclare.setText("指示灯变为红色后，将机顶盒遥控器对");
                break;
            case "028":
                mTitleView.setHead("投影仪一键匹配");
                mDeclare.setText("指示灯变为红色后，将投影仪遥控器对");
                break;
            case "029":
                mTitleView.setHead("净化器一键匹配");
                mDeclare.setText("指示灯变为红色后，将净化器遥控器对");
                break;

            case "057":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_kta2));
                mTitleView.setHead("独立空调一键匹配");
                mDeclare.setText("指示灯变为红色后，将独立空调遥控器对");
                break;
        }

        // The three checks below run after the switch and in order, so the last matching one sets
        // the background. A ziId whose model contains B1 gets the tv picture even when
        // is_add_baoshi is set or the model also contains B3.
        if (SharedpreferencesUtil.get("is_add_baoshi")) {//从宝石进入添加
            mLinearLayoutBg.setBackgroundResource(R.drawable.pic_instruction_d1);
        }

        if (AddressNameUtil.getAiModel(ziId).contains("B3")) {
            mLinearLayoutBg.setBackgroundResource(R.drawable.pic_instruction_b3);
        }

        if (AddressNameUtil.getAiModel(ziId).contains("B1")) {
            mLinearLayoutBg.setBackgroundResource(R.drawable.pic_instruction_tv);
        }
    }

    private void initListener() {
        // The activity itself is the click listener, and onClick filters by view id.
        lossAuto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_loss_auto) {
            // The text check means this acts only after a 7002 reply, which also guarantees that
            // nextkeyEntity is set for subsetAdd.
            if (lossAuto.getText().toString().equals("跳过")) {
                isJumpTo = true;
                subsetAdd(ziId
                        , deviceType
                        , getIntent().getExtras().get("brandName").toString());
            }
        }
    }

    /**
     * Routes the messages posted by the network callbacks, the EventBus handler and the countdown.
     * Cases are keyed by Constans codes plus the literals 169 and 170, which subsetAdd posts.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.KEY_MATCH_RECEIVE://收到按键匹配数据
                // A new dialog is shown for each capture, and the HTTP reply cases below dismiss
                // it.
                initLoadDialog();//弹出加载
                keyMatchHttp();//请求接口，学习按键
                break;
            case Constans.UPDATE_SEC://倒计时
                if (isShowDioalog) {//显示对话框时不继续倒计时
                    return;
                }
                // Trace: sec starts at 30 and the first tick shows 29. The 29th tick shows 1, and
                // the 30th finds sec at 1, stops rescheduling and closes the activity one second
                // later.
                if (sec > 1) {
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            case Constans.KEY_MATCH_HTTP_SUCCESS://按键匹配调用接口成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A 7003 reply means the code set is matched, so the device is registered at once
                // with that reply's rid.
                nextkeyEntity = (NextkeyEntity) msg.obj;
                subsetAdd(ziId
                        , deviceType
                        , getIntent().getExtras().get("brandName").toString());
                break;
            case Constans.KEY_MATCH_HTTP_FAIL://按键匹配调用接口失败
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // The activity stays open and the countdown keeps running.
                ToastUtil.show(FanStepOneActivity.this, (String) msg
                        .obj);
                break;
            case Constans.KEY_MATCH_HTTP_CONTINUE://继续下一步按键匹配调用接口成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A 7002 reply means matching is not settled yet. The skip button appears so the
                // user can register with the rid from this reply.
                lossAuto.setVisibility(View.VISIBLE);
                lossAuto.setText("跳过");
                nextkeyEntity = (NextkeyEntity) msg.obj;
                nextKey = nextkeyEntity.getObj().getNext_cmp_key();
                // Only 003, 004, 006 and 005 get a new prompt here. Other types, and key names not
                // listed, keep the previous prompt text.
                switch (deviceType) { //按键切换提示语
                    case "003":

                        switch (nextKey) {
                            case "timer":
                                tv_learn_guide.setText(R.string.timing);
                                break;
                            case "fanspeed":
                                tv_learn_guide.setText(R.string.wind_speed);
                                break;
                            case "mode":
                                tv_learn_guide.setText("模式");
                                break;
                            case "oscillation":
                                tv_learn_guide.setText(R.string.shake_head);
                                break;
                            case "poweroff":
                                tv_learn_guide.setText("关机");
                                break;
                            case "power":
                                tv_learn_guide.setText("开机");
                                break;
                        }
                        break;
                    case "004":
                    case "006": //电视,机顶盒
                        switch (nextKey) {
                            case "signal":
                                tv_learn_guide.setText("输入源");
                                break;
                            case "back":
                                tv_learn_guide.setText("返回");
                                break;
                            case "power":
                                tv_learn_guide.setText(R.string.Switch);
                                break;
                            case "boot":
                                tv_learn_guide.setText("主页");
                                break;
                            case "recall":
                                tv_learn_guide.setText("回看");
                                break;
                            case "vol+":
                                tv_learn_guide.setText("音量+");
                                break;
                            case "vol-":
                                tv_learn_guide.setText("音量-");
                                break;
                            case "ok":
                                tv_learn_guide.setText(R.string.sure);
                                break;
                        }
                        break;

                    case "005":
                        switch (nextKey) {
                            case "z":
                                tv_learn_guide.setText("Z字型");
                                break;
                            case "fixedpoint":
                                tv_learn_guide.setText("定点");
                                break;
                            case "pause":
                                tv_learn_guide.setText("暂停");
                                break;
                            case "charge":
                                tv_learn_guide.setText("返回充电");
                                break;
                            case "timer":
                                tv_learn_guide.setText(R.string.time);
                                break;
                            case "auto":
                                tv_learn_guide.setText("自动");
                                break;
                            case "edgewise":
                                tv_learn_guide.setText("沿边");
                                break;
                            case "power":
                                tv_learn_guide.setText("电源");
                                break;
                        }
                        break;

                }
                // The round restarts: the countdown goes back to 30, the fade animation replays,
                // and keyMatch asks the gateway to capture the next key. Resetting sec is enough
                // because the tick loop already pending picks up the new value.
                sec = 30;
                mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(FanStepOneActivity.this,
                        R.anim.alpha_anim);
                ll_anim_top.startAnimation(alphaAnimation);
                keyMatch();//继续学习按键匹配,风扇是模式，定时，风速等
                break;
            case Constans.KEY_MATCH_HTTP_ERROR://自动添加失败
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // The fail screen gets the brand, sub-device id and type, and gets rid only when
                // the launching intent carried one.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent = new Intent(this, FanAutoFailActivity.class);
                intent.putExtra("brandId", getIntent().getExtras().get("brandId").toString());
                intent.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                intent.putExtra("fanStateTag", "0");
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", deviceType);
                if (getIntent().getExtras().get("rid") != null) {
                    intent.putExtra("rid", getIntent().getExtras().get("rid").toString());
                }
                startActivity(intent);
                finish();

                break;
            // 001 and 057 replies with flag 1 land here, and the SimpleEntty is handed to
            // AirChoseListActivity as deviceDetail. Those types never produce a 7002 reply, so in
            // this activity they never reach subsetAdd.
            case Constans.AIR_KEY_MATCH_HTTP_SUCCESS://显示按键匹配的结果列表
                SimpleEntty simpleEntty = (SimpleEntty) msg.obj;
                Intent intent1 = new Intent(this, AirChoseListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceDetail", simpleEntty);
                intent1.putExtras(bundle);
                intent1.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                intent1.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                startActivity(intent1);
                finish();
                break;

            // A 170 from subsetAdd and a failed download end the same way: the dialog closes, the
            // message is toasted and the activity stays open.
            case 170: //添加子设备失败
            case Constans.DOWNLOAD_INFRARED_BYRID_FAIL: //下载红外码失败
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(FanStepOneActivity.this, (String) msg.obj);
                break;
            case 169: //添加子设备成功
                // subset/add succeeded. The new record's id becomes redId, which is passed to the
                // control screen as id, and the loading dialog stays up through the download.
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                redId = baseVersion5Entity.getData().getId().toString();
                downloadInfraredByRid();
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS: //下载红外码成功
                // Each branch opens the room-based or the classic control screen, chosen by
                // AppIdUtil.isBaseZhiKong(), and passes ziId and redId. The tag and name extras
                // differ per type: fan keys for 003, 028 and 029, tv keys for 004 and 006, and
                // sweep keys for 005.
                switch (deviceType) {
                    case "003":
                    case "028":
                    case "029":
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        Intent intent2;
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent2 = new Intent(FanStepOneActivity.this,
                                    DeviceControlByRoomActivity.class);

                        } else {
                            intent2 = new Intent(FanStepOneActivity.this,
                                    DeviceControlActivity.class);
                        }
                        intent2.putExtra("fanStateTag", "0");
                        intent2.putExtra("ziId", ziId);
                        intent2.putExtra("id", redId);
                        intent2.putExtra("fanName", getIntent().getExtras().get("brandName").toString());
                        startActivity(intent2);
                        break;
                    case "004":
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        Intent intent3;
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent3 = new Intent(FanStepOneActivity.this,
                                    DeviceControlByRoomActivity.class);

                        } else {
                            intent3 = new Intent(FanStepOneActivity.this,
                                    DeviceControlActivity.class);
                        }
                        intent3.putExtra("tvStateTag", "0");
                        intent3.putExtra("ziId", ziId);
                        intent3.putExtra("id", redId);
                        intent3.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                        startActivity(intent3);
                        break;
                    case "006":
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        Intent intent4;
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent4 = new Intent(FanStepOneActivity.this,
                                    DeviceControlByRoomActivity.class);

                        } else {
                            intent4 = new Intent(FanStepOneActivity.this,
                                    DeviceControlActivity.class);
                        }
                        intent4.putExtra("tvStateTag", "0");
                        intent4.putExtra("ziId", ziId);
                        intent4.putExtra("id", redId);
                        intent4.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                        startActivity(intent4);
                        finish();
                        break;

                    case "005":
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        Intent intent6;
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent6 = new Intent(FanStepOneActivity.this,
                                    DeviceControlByRoomActivity.class);

                        } else {
                            intent6 = new Intent(FanStepOneActivity.this,
                                    DeviceControlActivity.class);
                        }
                        intent6.putExtra("sweepStateTag", "0");
                        intent6.putExtra("ziId", ziId);
                        intent6.putExtra("id", redId);
                        intent6.putExtra("sweepName", getIntent().getExtras().get("brandName").toString());
                        startActivity(intent6);
                        finish();
                        break;

                }
                // Whichever type reaches this case, with or without a branch above, this activity
                // finishes here.
                finish();
                break;

        }
    }

    //下载红外数据
    private void downloadOnlyTv() {
        // Posts macId and the rid from nextkeyEntity to the download endpoint, without deviceType,
        // and reports through DOWNLOAD_TV_SUCCESS or DOWNLOAD_TV_FAIL. A transport failure posts
        // nothing.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("macId", ziId);
        param.put("rid", nextkeyEntity.getObj().getRid());
        instans.requestPostByAsynewApi("infrared/yky/download?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String value) {
                Log.i("downloadOnlyTv", "ShareDeviceActivity onSuccess()" + value);
                NormalEntity normalEntity = JSON.parseObject(value, NormalEntity.class);
                if (1 == normalEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DOWNLOAD_TV_SUCCESS);
                    message.obj = normalEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DOWNLOAD_TV_FAIL);
                    message.obj = normalEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String value) {

            }
        });
    }

    //下载红外数据
    private void downloadOnlyBox() {
        // Sends the same request and the same message codes as downloadOnlyTv; only the log tag
        // differs.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("macId", ziId);
        param.put("rid", nextkeyEntity.getObj().getRid());
        instans.requestPostByAsynewApi("infrared/yky/download?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String value) {
                Log.i("downloadOnlyBox", "ShareDeviceActivity onSuccess()" + value);
                NormalEntity normalEntity = JSON.parseObject(value, NormalEntity.class);
                if (1 == normalEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DOWNLOAD_TV_SUCCESS);
                    message.obj = normalEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DOWNLOAD_TV_FAIL);
                    message.obj = normalEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String value) {

            }
        });
    }

    //按键匹配
    private void keyMatchHttp() {
        // Runs when KEY_MATCH_RECEIVE is handled, so mKeyMatchEvent holds the latest capture and
        // nextKey names the key that was prompted for.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceType", deviceType);
        param.put("ziId", ziId);
        param.put("bid", brandId);
        // 001 and 057 always send on as cmd, so their matching is a single round on that key;
        // other types send nextKey.
        if (deviceType.equals("001") || deviceType.equals("057")) { //空调指定电源键
            param.put("cmd", "on"); //空调固定
        } else {
            param.put("cmd", nextKey);
        }
        param.put("infrared", mKeyMatchEvent.getInfrared());
        String url = "infrared/yky/keyMatch?";
        // 004 and 006 share the airKeyMatch endpoint with 001 and 057, but their replies are still
        // parsed as NextkeyEntity below, so they can go round again on 7002.
        if (deviceType.equals("001")
                || deviceType.equals("004")
                ||deviceType.equals("006")
                ||deviceType.equals("057")) { //空调电视一样
            url = "infrared/yky/airKeyMatch?";
        }
        instans.requestPostByAsynewApi(url, param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String value) {
                Log.i("keyMatchHttp", "ShareDeviceActivity onSuccess()" + value);
                // For 001 and 057, flag 1 shows the result list, 7004 opens the fail screen and
                // any other flag toasts. For other types, 7003 registers the device, 7002 starts
                // another round, 7004 opens the fail screen and any other flag toasts.
                if (deviceType.equals("001")
                        || deviceType.equals("057")) {
                    final SimpleEntty keyMatchEntity = JSON.parseObject(value, SimpleEntty.class);
                    if (1 == keyMatchEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.AIR_KEY_MATCH_HTTP_SUCCESS);
                        message.obj = keyMatchEntity;
                        mHandler.sendMessage(message);
                    } else if (7004 == keyMatchEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.KEY_MATCH_HTTP_ERROR);
                        message.obj = keyMatchEntity.getMsg();
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.KEY_MATCH_HTTP_FAIL);
                        message.obj = keyMatchEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                } else {
                    final NextkeyEntity nextkeyEntity = JSON.parseObject(value, NextkeyEntity.class);
                    if (7003 == nextkeyEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.KEY_MATCH_HTTP_SUCCESS);
                        message.obj = nextkeyEntity;
                        mHandler.sendMessage(message);
                    } else if (7002 == nextkeyEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.KEY_MATCH_HTTP_CONTINUE);
                        message.obj = nextkeyEntity;
                        mHandler.sendMessage(message);
                    } else if (7004 == nextkeyEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.KEY_MATCH_HTTP_ERROR);
                        message.obj = nextkeyEntity.getMsg();
                        mHandler.sendMessage(message);
                    }  else {
                        Message message = mHandler.obtainMessage(Constans.KEY_MATCH_HTTP_FAIL);
                        message.obj = nextkeyEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFail(String value) {
                // A transport failure is handled like a rejected match: its text is toasted via
                // KEY_MATCH_HTTP_FAIL.
                Message message = mHandler.obtainMessage(Constans.KEY_MATCH_HTTP_FAIL);
                message.obj = value;
                mHandler.sendMessage(message);
            }
        });
    }

    //迭代发送一键匹配指令
    private void keyMatch() {
        // The count goes up before the network check, so an offline attempt also uses part of the
        // retry budget.
        keyMatchTime++;
        if (DensityUtil.isNetworkConnected(this)) {
            NetWorkUtil instans = NetWorkUtil.instans();
            final HashMap<String, String> param = new HashMap<>();
            param.put("macId", ziId);
            // Asks for a capture on macId ziId. The code sent on to keyMatchHttp comes from the
            // later KeyMatchEvent, not from this reply.
            instans.requestPostByAsynewApi("infrared/cmd/sendKeyMatch?", param, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String value) {
                    Log.i("keyMatch", "ShareDeviceActivity onSuccess()" + value);
                    SimpleEntty keyMatchEntity = JSON.parseObject(value, SimpleEntty.class);
                    if (1 == keyMatchEntity.getFlag()) {//成功
                        Message message = mHandler.obtainMessage(Constans.KEY_MATCH_SUCCESS);
                        message.obj = keyMatchEntity;
                        mHandler.sendMessage(message);
                    } else if (5003 == keyMatchEntity.getFlag()) {//网关失败再来一次
                        NettyHandlerUtil.getInstance();
                        if (keyMatchTime < 10) {
                            keyMatch();
                        }
                    } else if (1004 == keyMatchEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.KEY_MATCH_FAIL);
                        message.obj = keyMatchEntity.getMsg();
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.KEY_MATCH_FAIL);
                        message.obj = keyMatchEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String value) {
                    Message message = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
                    message.obj = value;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            // When offline, only a toast is shown and no retry is scheduled, so the round waits on
            // the countdown.
            ToastUtil.show(FanStepOneActivity.this, R.string.net_error);
        }
    }

    /**
     * 初始化加载视图
     */
    private void initLoadDialog() {
        // Each call creates a new dialog and overwrites the field, so the dismiss checks in
        // callBackUiThread act on the most recent one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Registers the matched sub-device. The rid from nextkeyEntity and the brand name go in the
     * JSON body, and type, ziId and Constans.localAddAddressId go as request parameters. Success
     * posts 169 with the parsed entity, while any other flag or a transport failure posts 170 with
     * a message. It is reached from a 7003 reply or the skip button, and both leave nextkeyEntity
     * set.
     */
    private void subsetAdd(String ziId, String deviceType, String brandName) {//添加子设备
        BaseVersion5Entity.DataBean dataBean = new BaseVersion5Entity.DataBean();

        dataBean.setRid(nextkeyEntity.getObj().getRid());
        dataBean.setDeviceBrand(brandName);

        // This dialog stays up through 169 and the download; a 170 or a failed download dismisses
        // it.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> pr = new HashMap<>();
        pr.put("deviceModel", "0");
        pr.put("deviceType", deviceType);
        pr.put("ziId", ziId);
        pr.put("addressId", Constans.localAddAddressId);
        instans.requestPostByAsyBody("subset/add?",
                pr,
                JSONObject.toJSONString(dataBean),
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String value) {
                        Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + value);
                        BaseVersion5Entity baseVersion5Entity = JSON.parseObject(value, BaseVersion5Entity.class);
                        if (1 == baseVersion5Entity.getFlag()) {
                            Message message = mHandler.obtainMessage(169);
                            message.obj = baseVersion5Entity;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(170);
                            message.obj = baseVersion5Entity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String value) {
                        Message message = mHandler.obtainMessage(170);
                        message.obj = value;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Runs after 169 has set redId. It requests the code set for the matched rid with macId ziId
     * and, unlike the other download methods, deviceType, then posts
     * DOWNLOAD_INFRARED_BYRID_SUCCESS or DOWNLOAD_INFRARED_BYRID_FAIL. A transport failure also
     * posts the fail code, with its text.
     */
    private void downloadInfraredByRid() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("macId", ziId);
        param.put("deviceType", deviceType);
        param.put("rid", nextkeyEntity.getObj().getRid());
        instans.requestPostByAsynewApi("infrared/yky/download?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String value) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + value);
                NormalEntity normalEntity = JSON.parseObject(value, NormalEntity.class);
                if (1 == normalEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
                    message.obj = normalEntity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                    message.obj = normalEntity.getMsg();
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(String value) {
                Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                message.obj = value;
                mHandler.sendMessage(message);
            }
        });
    }

}
