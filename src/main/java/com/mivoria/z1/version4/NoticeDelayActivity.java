/*
 * Lets the user pick one of three notification intervals (5, 10 or 30 minutes), marks the chosen
 * row, and saves the choice to the server. The field interval holds the selection. It is preset
 * from the intent extra "interval" or defaults to "10分钟", and row taps change it. The commit
 * button calls safetySetinterval, which builds the request from that field plus device extras from
 * the intent. The network callbacks report through mHandler with codes 196 (saved) or 197 (error
 * text), and callBackUiThread acts on those same codes.
 */
package com.mivoria.z1.version4;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class NoticeDelayActivity extends BaseActivity {
    private Button bt_commit;
    private TitleView mTitleView;
    private RelativeLayout oneRl, twoRl, threeRl;
    private ImageView oneIv, twoIv, threeIv;
    /**
     * Used as is when the intent has no extras. Every value ends in the two-character unit "分钟",
     * which safetySetinterval strips before sending.
     */
    private String interval = "10分钟";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_delay);
        initView();
        initListener();
    }

    private void initListener() {
        oneRl.setOnClickListener(this);
        twoRl.setOnClickListener(this);
        threeRl.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    private void initView() {
        bt_commit = (Button)findViewById(R.id.bt_commit);
        oneRl = (RelativeLayout)findViewById(R.id.rl_one);
        twoRl = (RelativeLayout)findViewById(R.id.rl_two);
        threeRl = (RelativeLayout)findViewById(R.id.rl_three);
        oneIv = (ImageView)findViewById(R.id.iv_one);
        twoIv = (ImageView)findViewById(R.id.iv_two);
        threeIv = (ImageView)findViewById(R.id.iv_three);
        mTitleView = (TitleView) findViewById(R.id.title_repeat_time);
        mTitleView.setHead("通知间隔");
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
        // When extras exist, an "interval" key is expected: a missing key gives null, and
        // switching on a null String throws NullPointerException.
        if (getIntent().getExtras()!=null) {
            interval = (String) getIntent().getExtras().get("interval");
            setIntervalVisible(interval);
        }
    }

    /**
     * Exactly one marker is visible after a matching call. A string other than the three cases
     * leaves all three markers unchanged.
     */
    private void setIntervalVisible(String interval){
        switch (interval){
            case "5分钟":
                oneIv.setVisibility(View.VISIBLE);
                twoIv.setVisibility(View.GONE);
                threeIv.setVisibility(View.GONE);
                break;
            case "10分钟":
                oneIv.setVisibility(View.GONE);
                twoIv.setVisibility(View.VISIBLE);
                threeIv.setVisibility(View.GONE);
                break;
            case "30分钟":
                oneIv.setVisibility(View.GONE);
                twoIv.setVisibility(View.GONE);
                threeIv.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row tap updates the field and the markers together so they stay in step. Commit
        // reads only the field.
        switch (v.getId()) {
            case R.id.rl_one:
                interval = "5分钟";
                setIntervalVisible(interval);
                break;
            case R.id.rl_two:
                interval = "10分钟";
                setIntervalVisible(interval);
                break;
            case R.id.rl_three:
                interval = "30分钟";
                setIntervalVisible(interval);
                break;
            case R.id.bt_commit:
                safetySetinterval();
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 196 means the server accepted the change. 197 carries the text to show in msg.obj,
        // either the server's msg or the network error.
        switch (msg.what) {
            case 196:
                // Tells EventBus subscribers elsewhere that the setting was saved, using the same
                // "关闭" event as NoticeTypeActivity.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(NoticeDelayActivity.this, "保存成功");
                // finish runs 1000 ms later through mHandler, so the screen stays open for one
                // second after the toast appears.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 197:
                ToastUtil.show(NoticeDelayActivity.this,String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }

    /**
     * 设置间隔
     */
    private void safetySetinterval() {
        // Requires extras with deviceId, deviceModel, deviceType and ziId. A missing key makes
        // toString throw NullPointerException, as do absent extras.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        // Drops the last two characters (the unit), so "30分钟" is sent as "30".
        params.put("interval", interval.substring(0,interval.length()-2));
        // The body is the fixed string "{}" and all values travel in params. The callbacks touch
        // no views and pass results on only as mHandler messages.
        netWorkUtil.requestPostByAsyBody("subset/safety/setInterval?", params, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("safetySetinterval", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        // A flag of 1 counts as success. Any other flag sends the server's msg as
                        // an error.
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
