/*
 * Screen that binds the user's phone number for third-party devices by SMS code and then moves on
 * to ScanCodeActivity. The phone field is pre-filled from saved preferences; the get-code text
 * sends the phone to userBindSms, and the next button sends the phone and code to userBind. Both
 * requests handle their replies off the views by posting Constans codes to mHandler, which
 * callBackUiThread switches on to show toasts, run the 60-second resend countdown, or, on a bind
 * success, hand the user token to Business and open the scanner with this screen's houseId extra.
 * checkSms and getUserSms follow the same flow through Business's own calls.
 */
package com.lorreno.demo.mivoria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class LechengLoginActivity extends BaseActivity{
    private EditText mUserPhone;
    private EditText mUserCode;
    private TextView mGetCode;
    private Button btNext;
    private TitleView mTitleView;
    /**
     * Seconds left in the resend countdown; it starts at 60 and is reset to 60 when the countdown
     * ends.
     */
    private int sec = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecheng_login);
        initView();
        initListener();
    }

    private void initView(){
        mUserPhone = findViewById(R.id.edit_username);
        mUserCode = findViewById(R.id.edit_code);
        mGetCode = findViewById(R.id.tv_getcode);
        btNext = findViewById(R.id.bt_forgetpw_next);
        // The pale background marks an empty code field; the TextWatcher switches it to the darker
        // one once text exists.
        btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        mTitleView = findViewById(R.id.title_forgetpw);
        mTitleView.setHead(R.string.login);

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
        // Pre-fills the phone saved under "userphone", with an empty string as the default.
        mUserPhone.setText(SharedpreferencesUtil.get("userphone","").toString());
    }

    private void initListener(){
        // All three views route through this activity's onClick, which switches on the view id.
        btNext.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        findViewById(R.id.ll_phone_area).setOnClickListener(this);

        mUserCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only empty versus non-empty matters, and the button stays enabled either way;
                // userBind repeats the empty check itself.
                if(s.length()!=0){
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                }else {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_phone_area:
                Intent intent = new Intent(this, PhoneAreaActivity.class);
                intent.putExtra("type","forgetPw");
                // Opens the area-code picker with type "forgetPw" and request code 286.
                startActivityForResult(intent,286);
                break;
            case R.id.bt_forgetpw_next:
                userBind();
                break;
            case R.id.tv_getcode:
                userBindSms();
                break;
        }
    }

    public void checkSms()
    {
        // The code is trimmed, so input that is only spaces counts as empty and shows a toast
        // without sending anything.
        final String code = mUserCode.getText().toString().trim();
        if (code.length() == 0)
        {
            Toast.makeText(getApplicationContext(), R.string.toast_userbind_no_idcode, Toast.LENGTH_LONG).show();
            return;
        }

        Business.getInstance().checkUserSms(mUserPhone.getText().toString().trim(),
                code,new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    Intent intent = new Intent(LechengLoginActivity.this, ScanCodeActivity.class);
                    intent.putExtra("ziId", "LechengLoginActivity");
                    intent.putExtra("deviceAddress", "LechengLoginActivity");
                    // The launching Intent must carry a houseId extra, since getExtras() or get()
                    // returning null would throw here.
                    intent.putExtra("houseId",getIntent().getExtras().get("houseId").toString());
                    startActivity(intent);
                    finish();
                }
                else
                {
                    // On failure this handler expects msg.obj to be the error text.
                    String ret = (String)msg.obj;
                    ToastUtil.show(LechengLoginActivity.this, ret);
                }
            }
        });
    }

    public void getUserSms(){
        Business.getInstance().getUserSms(mUserPhone.getText().toString().trim(), new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    ToastUtil.show(LechengLoginActivity.this,R.string.notice_sms);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mGetCode.setEnabled(false);
                    // The button first shows the full 60, and the first countdown tick is queued
                    // one second later.
                    mGetCode.setText(getResources().getString(R.string.sec,sec));
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC,1000);
                }
                else
                {
                    String ret = (String)msg.obj;
                    ToastUtil.show(LechengLoginActivity.this, ret);
                }
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // The cases arrive as codes posted to mHandler by the request callbacks below and by the
        // countdown itself.
        switch (msg.what){
            case Constans.GET_CODE_SUCCESS:
                ToastUtil.show(LechengLoginActivity.this,R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec,sec));
                mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC,1000);
                break;
            case Constans.GET_CODE_FAIL:
                String msgtxt = (String) msg.obj;
                // A null message falls back to the generic sms_fail text.
                if(msgtxt != null){
                    ToastUtil.show(LechengLoginActivity.this,msgtxt);
                }else {
                    ToastUtil.show(LechengLoginActivity.this,getResources().getString(R.string.sms_fail));
                }
                break;
            case Constans.UPDATE_SEC:
                // Countdown tick for the SMS code button
                if(sec>2){
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC,1000);
                    mGetCode.setText(getResources().getString(R.string.sec,sec - 1));
                }else {
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec=60;
                }
                break;
            case Constans.CHECK_USER_BIND_SUCCESS:
                CheckBindEntity phoneAreaEntity1 = (CheckBindEntity) msg.obj;
                // The token must reach Business before leaving, since the next screens use it for
                // device calls.
                Business.getInstance().setToken(phoneAreaEntity1.getData().getUserToken());
                Intent intent = new Intent(LechengLoginActivity.this, ScanCodeActivity.class);
                intent.putExtra("ziId", "LechengLoginActivity");
                intent.putExtra("deviceAddress", "LechengLoginActivity");
                // Same houseId requirement as in checkSms: a missing extra throws here.
                intent.putExtra("houseId",getIntent().getExtras().get("houseId").toString());
                startActivity(intent);
                finish();
                break;
            case Constans.CHECK_USER_BIND_FAIL:
                String ret = (String)msg.obj;
                ToastUtil.show(LechengLoginActivity.this, ret);
                break;
            case Constans.USER_BIND_SMS_SUCCESS:
                ToastUtil.show(LechengLoginActivity.this,R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec,sec));
                mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC,1000);
                break;
            case Constans.USER_BIND_SMS_FAIL:
                String ret1 = (String)msg.obj;
                ToastUtil.show(LechengLoginActivity.this, ret1);
                break;
        }
    }

    private void userBind() {
        final String code = mUserCode.getText().toString().trim();
        // An empty code stops before any request is made.
        if (code.length() == 0)
        {
            Toast.makeText(getApplicationContext(), R.string.toast_userbind_no_idcode, Toast.LENGTH_LONG).show();
            return;
        }

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,String> map = new HashMap<>();
        map.put("phone", mUserPhone.getText().toString().trim());
        map.put("smsCode", code);
        // The POST runs asynchronously; its callbacks only post messages to mHandler, so the views
        // are updated in callBackUiThread rather than inside the callback.
        netWorkUtil.requestPostByAsynewApi("thirdDevice/userBind?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                // The response carries the user token, so it is not logged
                Log.i("userBind","onSuccess()");
                CheckBindEntity checkBindEntity = JSON.parseObject(msg,CheckBindEntity.class);
                // A flag of 1 is success and carries the parsed entity; any other flag passes the
                // server's msg text to the fail case.
                if(1 == checkBindEntity.getFlag()){
                    Message message = mHandler.obtainMessage(Constans.CHECK_USER_BIND_SUCCESS);
                    message.obj = checkBindEntity;
                    mHandler.sendMessage(message);
                }else {
                    Message message = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
                    message.obj = checkBindEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String err) {
                // A transport failure uses the same fail code as a rejected bind, so both show a
                // toast with the given text.
                Message message = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
                message.obj = err;
                mHandler.sendMessage(message);
            }
        });
    }

    private void userBindSms() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,String> map = new HashMap<>();
        map.put("phone", mUserPhone.getText().toString().trim());
        netWorkUtil.requestPostByAsynewApi("thirdDevice/userBindSms?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("userBindSms","onSuccess()"+msg);
                // The success message carries the parsed SimpleEntty, but the
                // USER_BIND_SMS_SUCCESS case never reads it; only the flag matters.
                SimpleEntty checkBindEntity = JSON.parseObject(msg,SimpleEntty.class);
                if(1 == checkBindEntity.getFlag()){
                    Message message = mHandler.obtainMessage(Constans.USER_BIND_SMS_SUCCESS);
                    message.obj = checkBindEntity;
                    mHandler.sendMessage(message);
                }else {
                    Message message = mHandler.obtainMessage(Constans.USER_BIND_SMS_FAIL);
                    message.obj = checkBindEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String err) {
                // Request errors end in the same toast path as a flag other than 1.
                Message message = mHandler.obtainMessage(Constans.USER_BIND_SMS_FAIL);
                message.obj = err;
                mHandler.sendMessage(message);
            }
        });
    }
}
