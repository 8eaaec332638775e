/*
 * Runs the forgot-password phone check: it shows an image captcha, sends an SMS code once the
 * phone is confirmed as registered, checks that code and then opens SetPassWordActivity. A code
 * request goes from a tv_getcode click to checkUserName and then to getCode. Each network callback
 * posts a Message code to mHandler, and callBackUiThread switches on those same codes to update
 * the views. randomString ties the captcha image fetched in picValidateCode to the later sendCode
 * request, and it is renewed on every resume and after every failure. A "tag" extra equal to
 * "PersonCenterActivity" locks the phone number to the stored one, blocks the area picker and is
 * passed on to the next screen.
 */
package com.mivoria.z1.login.forgetpw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.net.Constans;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The activity is its own click listener, registered in initView and initListener for the area
 * row, the code button, the next button and the captcha refresh icon.
 */
public class ForgetPWActivity extends BaseActivity {
    private TitleView mTitleView;
    private EditText mUserPhone;//手机号
    private EditText mUserCode;//验证码 输入框
    private Button btNext;
    private TextView mGetCode;//倒计时
    /**
     * Countdown value for the code button; callBackUiThread lowers it once a second and sets it
     * back to 60 when the countdown ends.
     */
    private int sec = 60;
    private LoadingDialog mLoadingDialog;

    private TextView phoneArea;
    private EditText editTextCode;
    private ImageView renovateIv;
    private ImageView renovateRefresh;
    /**
     * Key sent as the randomStr header when the captcha image is fetched and again as a parameter
     * in getCode, so the typed captcha is sent with the key of the image it was read from; every
     * picValidateCode call replaces it.
     */
    private String randomString="";
    private LinearLayout phoneAreaLl;

    /**
     * Builds a new dialog on each call and shows it at once; the GET_CODE_SUCCESS and
     * GET_CODE_FAIL branches dismiss the latest one.
     */
    private void initLoadDialog(){
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * On every finger-down the keyboard is hidden before normal dispatch, and the event still
     * reaches the views because the super result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(ev,getCurrentFocus(),this);
        }
        return super.dispatchTouchEvent(ev);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpw);
        initView();
        initListener();
    }

    /**
     * Fetches a fresh captcha on each resume, including the return from PhoneAreaActivity, so a
     * captcha typed before that belongs to an older image.
     */
    @Override
    public void onResume() {
        super.onResume();
        picValidateCode();
    }

    private void initView() {
        editTextCode = findViewById(R.id.editText_code);
        renovateIv = findViewById(R.id.iv_renovate);
        renovateRefresh = findViewById(R.id.iv_renovate_refresh);
        renovateRefresh.setOnClickListener(ForgetPWActivity.this);
        phoneArea = findViewById(R.id.tv_phone_area);
        phoneAreaLl = findViewById(R.id.ll_phone_area);

        mUserPhone = findViewById(R.id.edit_username);
        mUserCode = findViewById(R.id.edit_code);
        mGetCode = findViewById(R.id.tv_getcode);
        btNext = findViewById(R.id.bt_forgetpw_next);
        // Starts with the inactive background; the watcher in initListener swaps it once the SMS
        // code field has text.
        btNext.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        mTitleView = findViewById(R.id.title_forgetpw);
        mTitleView.setHead(R.string.phone_vertify);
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
        // An area code saved earlier under "phoneArea" replaces the text the layout shows by
        // default.
        if (!SharedpreferencesUtil.get("phoneArea","").isEmpty()){
            phoneArea.setText(SharedpreferencesUtil.get("phoneArea",""));
        }
        // When opened from the personal center, the phone is filled from the stored "userphone"
        // value and made uneditable, so the code goes to that stored number.
        if (getIntent().getExtras().get("tag")!=null&&getIntent().getExtras().get("tag").equals("PersonCenterActivity")){
            mUserPhone.setText(SharedpreferencesUtil.get("userphone",""));
            mUserPhone.setEnabled(false);
            mUserPhone.setFocusable(false);
        }
    }

    private void initListener() {
        phoneAreaLl.setOnClickListener(this);
        btNext.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mUserCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the background changes here; the next button stays clickable with an empty
                // code, and checkUserCode sends whatever has been typed.
                if (s.length()!=0){
                    btNext.setBackgroundDrawable(ForgetPWActivity.this.getResources().getDrawable(R.drawable.btn_round_398dee));
                }else{
                    btNext.setBackgroundDrawable(ForgetPWActivity.this.getResources().getDrawable(R.drawable.btn_round_9cc6f6));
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
                // Area selection is ignored in the personal-center case, so the area cannot change
                // while the number is locked.
                if (getIntent().getExtras().get("tag")!=null&&getIntent().getExtras().get("tag").equals("PersonCenterActivity")){
                    return;
                }else{
                    Intent intent = new Intent(this, PhoneAreaActivity.class);
                    intent.putExtra("type","forgetPw");
                    startActivityForResult(intent,Constans.GET_PHONE_AREA);
                }

                break;
            case R.id.tv_getcode:
                // A valid number starts the registration check; otherwise the toast tells an empty
                // field apart from a malformed one.
                if (VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString().trim(),phoneArea.getText().toString())){
                    checkUserName(mUserPhone.getText().toString());
                }else {
                    if (TextUtils.isEmpty(mUserPhone.getText().toString().trim())) {
                        ToastUtil.show(this, R.string.phone_error_null);
                    }else {
                        ToastUtil.show(this, R.string.phone_error);
                    }
                }
                break;

            case R.id.bt_forgetpw_next:
                checkUserCode(mUserPhone.getText().toString().trim(),mUserCode.getText().toString());
                break;
            case R.id.iv_renovate_refresh:
                picValidateCode();
                break;
        }
    }

    /**
     * 判断用户是否注册
     */
    private void checkUserName(String userName) {
        String string = phoneArea.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("appId", "APP_ID_PLACEHOLDER");
        params.put("username", userName);
        params.put("userType", "3");
        // telAreaCode is the text after the first "+", so "+44" gives "44"; with no "+", indexOf
        // returns -1, the start becomes 0 and the whole text is sent.
        params.put("telAreaCode", string.substring(string.indexOf("+")+1,string.length()));
        NetWorkUtil.instans().requestPostByAsynewApi("register/isRegistered?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("userlog","checkUserName onSuccess()"+response);
                SimpleEntty entty = JSON.parseObject(response, SimpleEntty.class);
                // Flag 1 means the check call succeeded, not that the user exists; the entity is
                // passed on so callBackUiThread can read its data field.
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.CHECK_USER_NAME_SUCCESS);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msg1 = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }
        });
    }

    private void picValidateCode() {
        // An 8-character key is made before the request, so the header and the later getCode
        // parameter carry the same value.
        randomString = RegisterActivity.getRandomString(8);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> headers = new HashMap<>();
        headers.put("randomStr",randomString);
        // A one-element array lets the anonymous callback store the decoded bitmap through a
        // captured final variable.
        final Bitmap[] bitmap = new Bitmap[1];
        netWorkUtil.requestGetByAsy("code?", headers, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response response) {
                ResponseBody responseBody = response.body();
                try {
                    byte[]  bytes = responseBody.bytes();
                    bitmap[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // Setting the image goes through runOnUiThread, which runs it at once if
                    // already on the main thread and queues it otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //图片验证码
                            renovateIv.setImageBitmap(bitmap[0]);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the old image stays on screen while randomString already holds the new
            // key.
            @Override
            public void onFail(String msg) {

            }
        });

    }

    //验证用户验证码
    private void checkUserCode(String phone, String code) {
        // The number is checked again here because the next button is not gated on it. A valid
        // number posts mobile, SMS code and area digits to sms/check. Flag 1 leads to
        // CHECK_USER_CODE_SUCCESS and any other result to GET_CODE_FAIL.
        String string = phoneArea.getText().toString();
        if (VerificationUtils.checkPhoneNumber(phone,string)){
            Map<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("code", code);
            params.put("telAreaCode", string.substring(string.indexOf("+")+1,string.length()));

            NetWorkUtil instans = NetWorkUtil.instans();
            Log.i("userlogTAG", "UpdatePwActivity checkUserCode()" + "sms/check?");
            instans.requestPostByAsynewApi("sms/check?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String response) {
                    Log.i("userlog", "checkUserCode onSuccess()" + response);
                    ResponeEntity entty = JSON.parseObject(response, ResponeEntity.class);
                    if (1 == entty.getFlag()) {
                        mHandler.sendEmptyMessage(Constans.CHECK_USER_CODE_SUCCESS);
                    } else {
                        Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                        msg.obj = entty.getMsg();
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String msg) {
                    Message msg1 = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    msg1.obj = msg;
                    mHandler.sendMessage(msg1);
                }
            });

        }else{
            ToastUtil.show(this,R.string.phone_error);
        }
    }

    /**
     * Reached only from CHECK_USER_NAME_SUCCESS; returns early with a toast if the captcha field
     * is empty or the phone is invalid.
     */
    private void getCode() {
        String code = editTextCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)){
            ToastUtil.show(this,"请输入图片验证码");
            return;
        }
        //检查手机号合法性
        String string = phoneArea.getText().toString();
        if (!VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString(),string)){
            ToastUtil.show(this,R.string.phone_error);
            return;
        }
        // The dialog appears only after both checks pass, so the early returns never leave it
        // showing.
        initLoadDialog();
        Map<String, String> params = new HashMap<>();
        params.put("appId", "APP_ID_PLACEHOLDER");
        params.put("code", code);
        params.put("mobile", mUserPhone.getText().toString());
        // Sends the key of the last requested image, so the captcha in code is checked against
        // that image.
        params.put("randomStr",randomString);
        params.put("telAreaCode", string.substring(string.indexOf("+")+1,string.length()));

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        netWorkUtil.requestGetByAsy("sms/sendCode?",params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("UPdatePw", "onSuccess: " + result);
                ResponeEntity entty = JSON.parseObject(result, ResponeEntity.class);
                if (1 == entty.getFlag()) {
                  mHandler.sendEmptyMessage(Constans.GET_CODE_SUCCESS);
                } else {
                    Message msg =  mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String msg) {
                Message msg1 = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }
        });

    }

    /**
     * Handles the UI side of every request result, keyed by msg.what.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_CODE_SUCCESS:
                if (mLoadingDialog != null){
                    mLoadingDialog.dismiss();
                }
                //发送验证码
                ToastUtil.show(this, R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec,sec));
                // The first tick is scheduled one second out; each UPDATE_SEC tick schedules the
                // next while the count is running.
                mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                break;

            case Constans.GET_CODE_FAIL:
                if (mLoadingDialog != null){
                    mLoadingDialog.dismiss();
                }
                //提示语句
                picValidateCode();
                String result = (String) msg.obj;
                // The server or network message is shown when present; otherwise the generic
                // sms_fail text is shown.
                ToastUtil.show(this, result == null ? getResources().getString(R.string.sms_fail) : result);
                break;
            case Constans.UPDATE_SEC:
                // Ticks continue while sec is above 2. At sec 3 it becomes 2 and shows 1, and the
                // next tick takes the else branch, which enables the button again and resets sec
                // to 60.
                if (sec > 2) {
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mGetCode.setText(getResources().getString(R.string.sec, sec - 1));
                } else {
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec = 60;//恢复到60s
                }
                break;
            case Constans.CHECK_USER_NAME_SUCCESS:
                SimpleEntty entty = (SimpleEntty) msg.obj;
                String data = entty.getData();
                // The registration result arrives as the string in data; only the exact text
                // "true" goes on to send the SMS code.
                if (data.equals("true")){
                    getCode();
                }else{
                    ToastUtil.show(this,"用户名未注册");
                }
                break;
            case Constans.CHECK_USER_CODE_SUCCESS:
                //跳转
                Intent intent = new Intent(this, SetPassWordActivity.class);
                // The checked SMS code is passed on with the phone and the area text.
                intent.putExtra("mUserPhone",mUserPhone.getText().toString().trim());
                intent.putExtra("mUserCode",mUserCode.getText().toString());
                intent.putExtra("phoneArea",phoneArea.getText().toString());

                // Passes on "PersonCenterActivity" when that was the caller, and "LoginActivity"
                // in every other case.
                if (getIntent().getExtras().get("tag")!=null&&getIntent().getExtras().get("tag").equals("PersonCenterActivity")){
                    intent.putExtra("tag","PersonCenterActivity");
                }else{
                    intent.putExtra("tag","LoginActivity");
                }
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // SetPassWordActivity does not return here.
                finish();
                break;

        }
    }

    /**
     * Only results for the area request that carry data are used; an area returned under
     * "phoneArea" replaces the shown text, which checkPhoneNumber and telAreaCode later read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constans.GET_PHONE_AREA&&data!=null){
            //处理返回的国际信息
            if (data.getExtras().get("phoneArea")!=null){
                phoneArea.setText(data.getExtras().get("phoneArea").toString());
            }
        }
    }
}
