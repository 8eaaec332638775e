/*
 * Collects an end time and a use count, then asks the server to create a temporary key. The two
 * rows open pickers that write a formatted end time into onceTimeTv and a count such as "3次" into
 * timeSetTv. The complete button checks both and shows a loading dialog. It then sends an
 * asynchronous GET whose callback posts 301 or 302 to mHandler. On 301 the key, its expiry date
 * and the count are returned to the caller with result code 1009, an EventBus event is posted and
 * the screen finishes; on 302 a toast shows the error.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.LockKeyEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DateTimeUitl;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置临时密钥
 * */
public class TemporaryKeySetActivity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout repeatTimeRl;
    private RelativeLayout timeSetRl;
    private TextView timeSetTv;
    private Button completeBt;
    private TextView onceTimeTv;
    /**
     * Taken from the required "deviceId" extra and sent with the request.
     */
    private String deviceId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tempoary_key_set);
        initView();
    }

    private void initView() {
        deviceId=getIntent().getExtras().get("deviceId").toString();
        repeatTimeRl = findViewById(R.id.rl_repeat_time);
        onceTimeTv =  findViewById(R.id.tv_once_time);
        timeSetRl =  findViewById(R.id.rl_time_set);
        timeSetTv =  findViewById(R.id.tv_time_set);
        completeBt =  findViewById(R.id.bt_complete);

        // This activity itself is the click listener, and onClick tells the three rows apart by
        // view id.
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);
        completeBt.setOnClickListener(this);

        mTitleView = (TitleView) findViewById(R.id.title_temporary_key);
        mTitleView.clearBackGroud();
        mTitleView.setHead("设置临时密钥");
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "repeat time" row actually sets the end time shown in onceTimeTv.
            case R.id.rl_repeat_time:
                setTime(onceTimeTv);
                break;
            case R.id.rl_time_set:
                setTime1(timeSetTv);
                break;
            case R.id.bt_complete:
                getDeviceSnapKey();

                break;
        }
    }

    /**
     * A new dialog is created for each request, and whichever of 301 or 302 arrives dismisses it.
     */
    private LoadingDialog mLoadingDialog;

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 301:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                LockKeyEntity result = (LockKeyEntity) msg.obj;
                Intent mIntent =new  Intent(TemporaryKeySetActivity.this, TemporaryKeyActivity.class);
                // Key and expiry date come from the server reply.
                mIntent.putExtra("snapKey",result.getData().getSnapKey());
                mIntent.putExtra("expireDate",result.getData().getExpireDate());
                // The count text loses its last character, the 次 suffix, so "3次" is returned as
                // "3".
                mIntent.putExtra("securityCode",timeSetTv.getText().toString().substring(0,timeSetTv.getText().toString().length()-1));
                // 1009 is passed as the result code; TemporaryKeyActivity matches its own request
                // code 1009 and reads these extras.
                setResult(1009, mIntent);

                // Posted on the default bus before finishing.
                EventBusEntity eventBusEntity=new EventBusEntity("关闭");
                EventBus.getDefault().post(eventBusEntity);

                finish();
                break;
            case 302:
                if (mLoadingDialog != null) {
                    // On failure the screen stays open so the user can retry.
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }


    /**
     * 生成临时密码key
     */
    private synchronized void getDeviceSnapKey() {
        // The end time is checked first, then the count; each missing value gets its own toast and
        // no request is sent.
        if(onceTimeTv.getText().toString().isEmpty()){
            ToastUtil.show(this,"请设置截止时间");
        }else if(timeSetTv.getText().toString().isEmpty()){
            ToastUtil.show(this,"请设置使用次数");
        }else {
            // The dialog is shown before the request so that both callback paths have one to
            // dismiss.
            initLoadDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            // The end time is sent as the formatted text from the picker, not as seconds.
            map.put("expirationDate", onceTimeTv.getText().toString());
            map.put("deviceId", deviceId);
            // Strips the 次 suffix the same way as the returned count, e.g. "10次" becomes "10".
            map.put("number", timeSetTv.getText().toString().substring(0,timeSetTv.getText().toString().length()-1));
            NetWorkUtil.instans().requestGetByAsy("thirdDevice/getDeviceSnapKey?", map, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("getDeviceSnapKey", "onSuccess()");
                    LockKeyEntity lockKeyEntity = JSON.parseObject(result, LockKeyEntity.class);
                    // A flag of 1 marks success; otherwise the server's message becomes a 302
                    // toast.
                    if (1 == lockKeyEntity.getFlag() ) {
                        Message msg = mHandler.obtainMessage(301);
                        msg.obj = lockKeyEntity;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler.obtainMessage(302);
                        msg.obj = lockKeyEntity.getMsg();
                        mHandler.sendMessage(msg);
                    }
                }
                @Override
                public void onFail(String msg) {
                    // Transport failures are reported through the same 302 path.
                    Message msgs = mHandler.obtainMessage(302);
                    msgs.obj = msg;
                    mHandler.sendMessage(msgs);
                }
            });
        }
    }

    /**
     * Offers fixed durations from 5 minutes to 24 hours and writes the chosen end time into the
     * given view. The end time is the current epoch second plus that duration.
     */
    private void setTime(final TextView textView) {
        final List<String> options1Items = new ArrayList<>();
        options1Items.clear();
        options1Items.add("5分钟");
        options1Items.add("10分钟");
        options1Items.add("15分钟");
        options1Items.add("30分钟");
        options1Items.add("45分钟");
        options1Items.add("1小时");
        options1Items.add("2小时");
        options1Items.add("3小时");
        options1Items.add("5小时");
        options1Items.add("8小时");
        options1Items.add("12小时");
        options1Items.add("24小时");
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String time = options1Items.get(options1);
                textView.setVisibility(View.VISIBLE);
                long currentTime= System.currentTimeMillis()/1000;//秒
                // Every label ends in a two-character unit, so dropping it leaves the number:
                // "45分钟" gives 45 and "1小时" gives 1.
                long amount=Integer.parseInt(time.substring(0,time.length()-2));
                long sendTime;
                // Minutes add 60 seconds each and hours 3600, so "10分钟" adds 600 and "2小时" adds
                // 7200.
                if(time.contains("分钟")){
                    sendTime=currentTime+(60*amount);
                }else if(time.contains("小时")){
                    sendTime=currentTime+(3600*amount);
                }else {
                    sendTime=currentTime;
                }
                // The end time in seconds is formatted here, and this text is what goes out as
                // expirationDate.
                textView.setText(DateTimeUitl.toTimeFullString(sendTime));
            }
        }).setTextColorCenter(Color.BLACK).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Offers counts from 1 to 10, each with the 次 suffix, which getDeviceSnapKey and
     * callBackUiThread strip later.
     */
    private void setTime1(final TextView textView) {
        final List<String> options1Items = new ArrayList<>();
        options1Items.clear();
        options1Items.add("1次");
        options1Items.add("2次");
        options1Items.add("3次");
        options1Items.add("4次");
        options1Items.add("5次");
        options1Items.add("6次");
        options1Items.add("7次");
        options1Items.add("8次");
        options1Items.add("9次");
        options1Items.add("10次");
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String setTime = options1Items.get(options1);
                textView.setVisibility(View.VISIBLE);
                // The label is stored as shown, suffix included.
                textView.setText(setTime);
            }
        }).setTextColorCenter(Color.BLACK).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }
}
