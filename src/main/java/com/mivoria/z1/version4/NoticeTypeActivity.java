/*
 * Lets the user choose how alarms are delivered: by app, by SMS, both, or off. Each choice has its
 * own checkbox, and the list reminds holds the selection as "app" and "sms" entries. An empty list
 * means off and checks the third box. On start, the current setting is parsed from the intent
 * extra "deviceMessage", and the SMS balance is fetched and shown. Checking SMS while the known
 * balance is zero opens a dialog that can lead to UpgradeSmsActivity. Commit sends reminds as a
 * JSON array. Replies come back as mHandler messages: 196/197 for saving and 284/285 for the
 * balance.
 */
package com.mivoria.z1.version4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.MessageEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.fragment.person.upgrade.UpgradeSmsActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeTypeActivity extends BaseActivity {
    private Button bt_commit;
    private TitleView mTitleView;
    private RelativeLayout oneRl, twoRl, threeRl;
    private CheckBox oneIv, twoIv, threeIv;
    /**
     * Holds each channel at most once; onClick checks contains before add. Committed as JSON, e.g.
     * ["app","sms"], or [] when notifications are off.
     */
    private List<String> reminds = new ArrayList<>();
    private TextView messageNumberTv;//短信剩余条数
    /**
     * Stays "0" until the balance reply arrives, so ticking SMS before then also shows the
     * low-balance dialog.
     */
    private String smsSurplus = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_type);
        initView();
        initListener();
    }

    private void initListener() {
        // Listeners sit on the checkboxes themselves. By the time onClick runs, the tapped box has
        // already toggled, so onClick reads the new state.
        oneIv.setOnClickListener(this);
        twoIv.setOnClickListener(this);
        threeIv.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    private void initView() {
        messageNumberTv = (TextView)findViewById(R.id.tv_message_number);
        bt_commit = (Button)findViewById(R.id.bt_commit);
        oneRl = (RelativeLayout)findViewById(R.id.rl_one);
        twoRl = (RelativeLayout)findViewById(R.id.rl_two);
        threeRl = (RelativeLayout)findViewById(R.id.rl_three);
        oneIv = (CheckBox) findViewById(R.id.cb_one);
        twoIv = (CheckBox)findViewById(R.id.cb_two);
        threeIv = (CheckBox)findViewById(R.id.cb_three);
        mTitleView = (TitleView) findViewById(R.id.title_repeat_time);
        mTitleView.setHead("提醒方式");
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
        // Starts the balance query first. Its reply arrives later as message 284 or 285, after the
        // checkboxes are set from the extras.
        getUserSmsInfo();   //获得短信剩余条数
        if (getIntent().getExtras()!=null) {
            // Substring matching: "APP" adds app and "短信" adds sms. "关闭" anywhere clears both, so
            // "APP,关闭" ends as an empty list. A null value would throw at isEmpty. An empty string
            // returns early and leaves the checkboxes as the layout sets them.
            String deviceMessage = (String) getIntent().getExtras().get("deviceMessage");
            if(deviceMessage.isEmpty()){
                return;
            }
            if(deviceMessage.contains("APP")){
                reminds.add("app");
            }
            if(deviceMessage.contains("短信")){
                reminds.add("sms");
            }
            if(deviceMessage.contains("关闭")){
                reminds.clear();
            }

            setIntervalVisible(reminds);
        }
    }

    /**
     * Syncs the three boxes to the list. An empty list checks only the third box. Otherwise the
     * third box is cleared, and the first two mirror the list. Unticking the last remaining
     * channel therefore ticks the third box.
     */
    private void setIntervalVisible(List<String> reminds){
        if(reminds.size()==0){
            oneIv.setChecked(false);
            twoIv.setChecked(false);
            threeIv.setChecked(true);
        }else{
            threeIv.setChecked(false);
            if(reminds.contains("app")){
                oneIv.setChecked(true);
            }else{
                oneIv.setChecked(false);
            }
            if(reminds.contains("sms")){
                twoIv.setChecked(true);
            }else{
                twoIv.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_one:
                // isChecked already reflects the tap. For example, with reminds ["app"], unticking
                // app leaves [] and setIntervalVisible then ticks the third box.
                if(!oneIv.isChecked()){
                    reminds.remove("app");
                }else if(!reminds.contains("app")){
                    reminds.add("app");
                }
                setIntervalVisible(reminds);
                break;
            case R.id.cb_two:
                if(!twoIv.isChecked()){
                    reminds.remove("sms");
                }else{
                    // The dialog is only a warning: whatever the user picks, the code below still
                    // adds "sms". setCancelable(false) prevents dismissal via the back key or an
                    // outside tap.
                    if (smsSurplus.equals("0")){
                        ConfirmNextDialog dialog = new ConfirmNextDialog(NoticeTypeActivity.this, new Callback() {
                            @Override
                            public void callback(int status) {
                                // status 1 跳转页面
                                if(status==1){
                                    // Only status 1 opens the top-up screen. Any other status does
                                    // nothing here.
                                    Intent intent = new Intent(NoticeTypeActivity.this,UpgradeSmsActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        dialog.setTopTxt("短信不足告");
                        dialog.setContent("警尊敬的客户，目前您帐号下短信剩余0条，为避免影响您错过重要告警提醒，请及时充值。");
                        dialog.setCancleBtn("取消");
                        dialog.setSureBtn("立即充值");
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    if(!reminds.contains("sms")){
                        reminds.add("sms");
                    }
                }
                setIntervalVisible(reminds);
                break;
            case R.id.cb_three:
                // Always empties the list. If the third box was already ticked, its tap unticks
                // it, but setIntervalVisible ticks it again because the list is empty.
                reminds.clear();
                setIntervalVisible(reminds);
                break;
            case R.id.bt_commit:
                safetySetreminds();
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 196:
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(NoticeTypeActivity.this, "保存成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 197:
                ToastUtil.show(NoticeTypeActivity.this,String.valueOf(msg.obj));
                break;
                // Adds the paid and free counts, so "3" and "2" give "5". A non-numeric or null
                // count makes Integer.parseInt throw.
                case 284://短信剩余
                MessageEntity getSMSmessageEntity = (MessageEntity)msg.obj;
                smsSurplus = String.valueOf(Integer.parseInt(getSMSmessageEntity.getData().getSmsSurplus()) + Integer.parseInt(getSMSmessageEntity.getData().getFreeSmsSurplus()));
                if(smsSurplus.isEmpty()||smsSurplus.equals("0")){
                    messageNumberTv.setText("短信剩余0条,请立即购买！");
                }else{
                    messageNumberTv.setText("短信剩余"+smsSurplus+"条");
                }

                break;
            // The balance query failed or was refused. smsSurplus keeps its previous value, "0" if
            // no balance has arrived.
            case 285:
                ToastUtil.show(NoticeTypeActivity.this, String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }
    /**
     * 查询短信剩余
     */
    private void getUserSmsInfo() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        // Sends no parameters. On success the whole parsed MessageEntity is passed in msg.obj for
        // case 284 to read.
        netWorkUtil.requestPostByAsynewApi("userSms/getUserSmsInfo?", params,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("getUserSmsInfo", "onSuccess()" + result);
                        MessageEntity meesageEntity = JSON.parseObject(result, MessageEntity.class);
                        if (1 == meesageEntity.getFlag()) {//成功
                            Message message = mHandler.obtainMessage(284);
                            message.obj = meesageEntity;
                            mHandler.sendMessage(message);
                        } else {//失败
                            Message message = mHandler.obtainMessage(285);
                            message.obj = meesageEntity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        Message message = mHandler.obtainMessage(285);
                        message.obj = err;
                        mHandler.sendMessage(message);

                    }

                });
    }

    /**
     * 设置提醒方式
     */
    private void safetySetreminds() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        // The body is the JSON form of reminds, e.g. [] when off. The device fields come from the
        // same required extras as in NoticeDelayActivity.
        netWorkUtil.requestPostByAsyBody("subset/safety/setReminds?", params,
                JSONObject.toJSONString(reminds),
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("safetySetinterval", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        if (1 == simpleEntty.getFlag()) {//成功
                            Message message = mHandler.obtainMessage(196);
                            mHandler.sendMessage(message);
                        } else {//失败
                            Message message = mHandler.obtainMessage(197);
                            message.obj = simpleEntty.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }
                    @Override
                    public void onFail(String err) {
                        Message message = mHandler.obtainMessage(197);
                        message.obj = err;
                        mHandler.sendMessage(message);
                    }
                });
    }
}
