/*
 * Registers a new account by phone number, then logs in with the same credentials. The sequence
 * is: fetch a captcha image keyed by a random string, check the user name, send an SMS code once
 * the captcha text is typed, post the registration, then log in. Each network callback posts a
 * Message carrying a Constans code, and the switch in callBackUiThread turns that code into the
 * next request, a toast or a screen change. The area label, the captcha key in randomString and
 * the countdown in sec are shared across these steps. The register button is switched on only
 * after a check that phone, SMS code and password are filled and the consent box is checked.
 */
package com.mivoria.z1.login.register;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.RegisterEntity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.net.Constans;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Passes itself as the click listener to several views, so the onClick override below receives
 * those clicks; the callBackUiThread override receives the codes posted by the network callbacks.
 */
public class RegisterActivity extends BaseActivity {
    private EditText mUserPhone, mUserCode, mUserPass;
    private TextView mGetCode;
    private Button mSure;
    /**
     * Seconds left before the get-code label can be used again; it starts at 60 and is set back to
     * 60 when the countdown ends.
     */
    private int sec = 60;
    private TextView conpyRightTv, phoneArea;
    /**
     * initLoadDialog replaces this field with a new instance, so later dismiss calls act on
     * whichever dialog was created last.
     */
    private LoadingDialog mLoadingDialog;
    private LinearLayout phoneAreaLl;
    /**
     * Consent box whose checked state gates both the button's enabled state and the final submit
     * check.
     */
    private CheckBox selectUnnorReveal;
    private TitleView mTitleView;

    private EditText editTextCode;
    private ImageView renovateIv, renovateRefresh;

    /**
     * Creates and shows a new dialog before the SMS request; callBackUiThread dismisses it when
     * any message arrives.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Picks each of the length characters with nextInt(62), which returns 0 to 61 and so covers
     * exactly the 62 letters and digits of str. For example, length 8 yields eight such
     * characters, and length 0 yields none.
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs the keyboard check on every finger-down, then still passes the event on, so the
        // touched view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//隐藏键盘
            KeyboardUtil.hideKeyboard(ev, getCurrentFocus(), this);//隐藏键盘
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initListener must come after initView because it uses selectUnnorReveal and phoneAreaLl,
        // which initView looks up.
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取图形验证码
        picValidateCode();
    }


    private void initView() {

        //图形验证码
        editTextCode = findViewById(R.id.editText_code);
        renovateIv = findViewById(R.id.iv_renovate);
        renovateRefresh = findViewById(R.id.iv_renovate_refresh);
        // A tap on the refresh icon reaches the iv_renovate_refresh case in onClick, which fetches
        // a new key and image.
        renovateRefresh.setOnClickListener(this);

        phoneArea = findViewById(R.id.tv_phone_area);
        phoneAreaLl = findViewById(R.id.ll_phone_area);
        mTitleView = (TitleView) findViewById(R.id.title_register);
        mTitleView.setHead(R.string.register_);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }
        });


        // Shows the area label saved under "phoneArea" if one exists; otherwise the layout's
        // default text stays.
        if (!SharedpreferencesUtil.get("phoneArea", "").isEmpty()) {
            phoneArea.setText(SharedpreferencesUtil.get("phoneArea", ""));
        }

        selectUnnorReveal = findViewById(R.id.iv_select_unnor_reveal);
        mLoadingDialog = new LoadingDialog(this);
        mUserPhone = (EditText) findViewById(R.id.edit_username);
        mUserCode = (EditText) findViewById(R.id.edit_code);
        mUserPass = (EditText) findViewById(R.id.edit_pw);
        mGetCode = (TextView) findViewById(R.id.tv_getcode);
        conpyRightTv = findViewById(R.id.tv_copyright_statement);
        mSure = (Button) findViewById(R.id.bt_sure);
        // The button starts grey and disabled; only the password watcher and the checkbox click
        // change its state afterwards.
        mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        mSure.setEnabled(false);
        mGetCode.setOnClickListener(this);
        conpyRightTv.setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);

        // On each password edit the button turns blue and enabled when password, phone and SMS
        // code are non-empty and the box is checked; otherwise it turns grey and disabled.
        mUserPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    if (!TextUtils.isEmpty(mUserPhone.getText().toString()) && !TextUtils.isEmpty(mUserCode.getText().toString()) && selectUnnorReveal.isChecked()) {
                        mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                        mSure.setClickable(true);
                        mSure.setEnabled(true);
                    } else {
                        mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                        mSure.setClickable(false);
                        mSure.setEnabled(false);
                    }
                } else {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }
                // 判断是否有空格，如果有就把其替换掉
                if (s.toString().contains(" ")) {
                    // Splitting on spaces and joining the pieces removes every space. For example,
                    // typing a space after "abc" gives "abc ", which splits to ["abc"] and becomes
                    // "abc".
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    // setText fires this callback again with space-free text, which skips this
                    // branch, so the rewrite does not repeat. The cursor is then put back at the
                    // position where the edit began.
                    mUserPass.setText(str1);
                    mUserPass.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {

                }
            }
        });

        mSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The checks run in this order: phone format for the chosen area, a non-empty SMS
                // code, a password of at least 6 characters, then the consent box. The first
                // failure shows its toast and returns before any request is sent; a 5-character
                // password stops here, while a 6-character one passes.
                if (!VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString().trim(), phoneArea.getText().toString())) {
                    ToastUtil.show(RegisterActivity.this, R.string.phone_error);
                    return;
                }
                if (TextUtils.isEmpty(mUserCode.getText().toString())) {
                    ToastUtil.show(RegisterActivity.this, R.string.code_null);
                    return;
                }
                if (TextUtils.isEmpty(mUserPass.getText().toString()) || mUserPass.getText().toString().length() < 6) {
                    ToastUtil.show(RegisterActivity.this, R.string.password_error_6);
                    return;
                }

                if (!selectUnnorReveal.isChecked()) {
                    ToastUtil.show(RegisterActivity.this, "需要勾选版权声明");
                    return;
                }

                //注册
                updatePassword();

            }
        });
    }

    /**
     * Routes the checkbox and the area row to onClick through this activity.
     */
    private void initListener() {
        selectUnnorReveal.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A CheckBox toggles itself before its click listener runs, so isChecked already holds
            // the new state here.
            case R.id.iv_select_unnor_reveal:
                if (selectUnnorReveal.isChecked() && !TextUtils.isEmpty(mUserPass.getText().toString()) && !TextUtils.isEmpty(mUserCode.getText().toString()) && !TextUtils.isEmpty(mUserPhone.getText().toString())) {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mSure.setClickable(true);
                    mSure.setEnabled(true);
                } else {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }
                break;
            case R.id.ll_phone_area:
                // The picker's answer comes back in onActivityResult under the same GET_PHONE_AREA
                // request code.
                Intent intent = new Intent(this, PhoneAreaActivity.class);
                intent.putExtra("type", "register");
                startActivityForResult(intent, Constans.GET_PHONE_AREA);
                break;
            case R.id.tv_getcode:
                // Starts the chain getCode, then checkUserName, then getCode1, which sends the SMS
                // request.
                getCode();
                break;
            case R.id.tv_copyright_statement:
                intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("platform", "register");
                startActivity(intent);
                break;
            case R.id.iv_renovate_refresh:  //更新图片验证码
                picValidateCode();
                break;
        }
    }

    /**
     * Key of the captcha image currently requested; getCode1 sends it together with the typed
     * captcha text.
     */
    private String randomString = "";

    //图形验证码
    private void picValidateCode() {
        // A new 8-character key is made for each fetch, so every refresh asks for an image under a
        // new key.
        randomString = getRandomString(8);
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("randomStr", randomString);

        util.requestGetByAsy("code?", params, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response response) {
                ResponseBody test = response.body();
                try {
                    // Reads the whole body as bytes and decodes it on the callback thread; only
                    // setImageBitmap is posted to the UI thread, because views must be touched
                    // there. If the bytes are not an image, decodeByteArray returns null and the
                    // view is left without an image.
                    byte[] buf = test.bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renovateIv.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    /**
     * 注册
     */
    private void updatePassword() {
        String smsCode = mUserCode.getText().toString();
        String phone = mUserPhone.getText().toString();

        // Forwards to updatePassword1 when both strings are non-null; the field checks have
        // already run in the button's click listener.
        if (smsCode != null && phone != null) {
            updatePassword1();
        }
    }

    private void updatePassword1() {

        // The label looks like "+44"; taking the text after the first '+' gives "44". A label with
        // no '+' makes indexOf return -1, so the substring starts at 0 and the whole label is
        // sent.
        String areaNum = phoneArea.getText().toString();

        // 由 JSON 库转义用户输入
        Map<String, String> bodyMap = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the JSON keys come out as appId, loginName,
        // password, telAreaCode.
        bodyMap.put("appId", "1103");
        bodyMap.put("loginName", mUserPhone.getText().toString());
        bodyMap.put("password", mUserPass.getText().toString());
        bodyMap.put("telAreaCode", areaNum.substring(areaNum.indexOf("+") + 1, areaNum.length()));
        String body = JSON.toJSONString(bodyMap);

        HashMap<String, Object> params = new HashMap<>();
        // The SMS code is sent in params, apart from the JSON body.
        params.put("smsCode", mUserCode.getText().toString());

        NetWorkUtil.instans().requestPostByAsyBody("register/?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("regdebug", "UpdatePwActivity onSuccess()" + result + "注册成功");
                RegisterEntity resp = JSON.parseObject(result, RegisterEntity.class);
                // A flag of 1 passes the whole RegisterEntity on as success; any other flag sends
                // the server's msg, which callBackUiThread replaces with update_fail when it is
                // null.
                if (1 == resp.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_PW_SUCCESS);
                    message.obj = resp;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_PW_FAIL);
                    message.obj = resp.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Log.i("regdebug", "UpdatePwActivity onFail()" + "注册失败");
                // A transport failure uses the same failure code as a rejected flag, so both paths
                // end in the same toast.
                Message message = mHandler.obtainMessage(Constans.UPDATE_PW_FAIL);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void saveUserInfo() {

    }

    private void getCode() {
        // A valid number goes first to the user-name check, not straight to the SMS request.
        if (VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString().trim(), phoneArea.getText().toString())) {
            checkUserName(mUserPhone.getText().toString());
        } else {
            // An empty field gets its own message, so the user can tell an empty field from a
            // malformed number.
            if (TextUtils.isEmpty(mUserPhone.getText().toString().trim())) {
                ToastUtil.show(RegisterActivity.this, R.string.phone_error_null);
            } else {
                ToastUtil.show(RegisterActivity.this, R.string.phone_error);
            }
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCode1() {

        String code = editTextCode.getText().toString().trim();
        // The SMS request needs the captcha text; without it the method stops before the dialog is
        // shown or any request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(RegisterActivity.this, "请输入图片验证码");
            return;
        }

        String areaNum = phoneArea.getText().toString();
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "1103");
        params.put("code", code);
        params.put("mobile", mUserPhone.getText().toString());
        // Sends the key of the image that was fetched, paired with the text the user typed for it.
        params.put("randomStr", randomString);
        // Derived the same way as in updatePassword1: the text after the first '+', or the whole
        // label if it has none.
        params.put("telAreaCode", areaNum.substring(areaNum.indexOf("+") + 1, areaNum.length()));

        NetWorkUtil.instans().requestGetByAsy("sms/sendCode?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("regdebug", "UpdatePwActivity onSuccess()" + result);
                ResponeEntity resp = JSON.parseObject(result, ResponeEntity.class);
                // Success starts the countdown in callBackUiThread; a failure flag, or the onFail
                // path, shows the message and refreshes the captcha.
                if (1 == resp.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.GET_CODE_SUCCESS);
                } else {

                    Message message = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    message.obj = resp.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message message = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Asks whether the number can be registered, with userType "3". A flag of 1 leads to
     * CHECK_USER_NAME_SUCCESS and then getCode1. Any other flag, or a transport failure, is posted
     * as GET_CODE_FAIL, so it also gets a new captcha and a toast.
     */
    private void checkUserName(String phone) {
        String areaNum = phoneArea.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "1103");
        params.put("username", phone);
        params.put("userType", "3");
        params.put("telAreaCode", areaNum.substring(areaNum.indexOf("+") + 1, areaNum.length()));

        NetWorkUtil.instans().requestPostByAsynewApi("register/checkUserName?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("regdebug", "checkUserName onSuccess()" + result);
                ResponeEntity resp = JSON.parseObject(result, ResponeEntity.class);
                if (1 == resp.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.CHECK_USER_NAME_SUCCESS);
                } else {

                    Message message = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    message.obj = resp.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message message = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Dismisses the dialog on every message, including each countdown tick, before the code is
        // handled.
        mLoadingDialog.dismiss();
        switch (msg.what) {
            case Constans.LOGIN_SUCCESS:
                ResponeEntity reg = (ResponeEntity) msg.obj;
                // Stores the session, the user id, the phone text and the result of passwordDigest
                // rather than the typed password; these keys are read back through
                // SharedpreferencesUtil.
                SharedpreferencesUtil.save("sessionId", reg.getData().getSession()); //保存sessionId
                SharedpreferencesUtil.save("userId", reg.getData().getUserId()); //保存userId
                SharedpreferencesUtil.save("userphone", mUserPhone.getText().toString());
                SharedpreferencesUtil.save("password", VerificationUtils.passwordDigest(mUserPass.getText().toString()));

                if (!TextUtils.isEmpty(SharedpreferencesUtil.get(SharedpreferencesUtil.get("userId", ""), ""))) {

                } else {

                }

                // Opens the main screen and finishes this one, so Back does not return to
                // registration.
                Intent intent = new Intent(this, MainActivity4.class);
                startActivity(intent);

                finish();
                break;
            case Constans.ADD_PERSONINFO_SUCCESS:  //自动登录
                startActivity(new Intent(this, MainActivity4.class));
                finish();
                break;
            case Constans.LOGIN_FAIL:
                ToastUtil.show(RegisterActivity.this, (String) msg.obj);
                break;

            case Constans.GET_CODE_SUCCESS:
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(RegisterActivity.this, R.string.notice_sms);
                // Greys and disables the get-code label and shows 60 at once; the first tick
                // arrives 1000 ms later.
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec, sec));
                mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);

                break;
            case Constans.GET_CODE_FAIL:
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }

                // Any SMS or user-name failure fetches a new image and key before the toast is
                // shown.
                picValidateCode();

                String msg1 = (String) msg.obj;
                if (null == msg1) {
                    // Falls back to sms_fail when the posted object is null.
                    msg1 = getResources().getString(R.string.sms_fail);
                }

                ToastUtil.show(RegisterActivity.this, msg1);
                break;
            case Constans.UPDATE_PW_SUCCESS:
                ToastUtil.show(RegisterActivity.this, R.string.update_success);
                RegisterEntity re = (RegisterEntity) msg.obj;
                // After a 1000 ms delay, login() runs with the phone, area and password still in
                // the fields; its result arrives as LOGIN_SUCCESS or LOGIN_FAIL.
                mUserPass.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("checkCode", mUserCode.getText().toString());

                        //自动登录
                        login();
                    }
                }, 1000);
                break;
            case Constans.UPDATE_PW_FAIL:
                String msg6 = (String) msg.obj;
                // Falls back to update_fail when no message text was posted.
                if (null == msg6) {
                    msg6 = getResources().getString(R.string.update_fail);
                }
                ToastUtil.show(RegisterActivity.this, msg6);
                break;

            case Constans.UPDATE_SEC:
                // Each tick lowers sec by one and shows sec - 1. From 60, the first tick sets 59
                // and shows 58. At sec 3, the tick sets 2 and shows 1. The next tick finds sec
                // equal to 2, so it restores the label text, blue drawable and enabled state, and
                // resets sec to 60 for the next request.
                if (sec > 2) {
                    sec -= 1;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mGetCode.setText(getResources().getString(R.string.sec, sec - 1));
                } else {
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec = 60;
                }
                break;
            case Constans.CHECK_USER_NAME_SUCCESS:  //检查用户存在
                // The user name was accepted, so the SMS request is sent next.
                getCode1();
                break;
        }
    }

    /**
     * Signs in with the trimmed phone and password, plus the area digits, mobileLogin "true" and
     * clientType "1". A flag of 1 posts the whole ResponeEntity as LOGIN_SUCCESS; any other flag
     * or a failure posts the message text as LOGIN_FAIL.
     */
    private void login() {
        String userName = mUserPhone.getText().toString().trim();
        String areaNum = phoneArea.getText().toString().trim();
        String password = mUserPass.getText().toString().trim();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "1103");
        params.put("mobile", userName);
        params.put("password", password);
        params.put("telAreaCode", areaNum.substring(areaNum.indexOf("+") + 1, areaNum.length()));
        params.put("mobileLogin", "true");
        params.put("clientType", "1");

        // Shows the current dialog instance; callBackUiThread dismisses it when the login result
        // arrives.
        mLoadingDialog.show();

        util.requestPostByAsynewApi("login?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ResponeEntity resp = JSON.parseObject(result, ResponeEntity.class);
                Log.i("login111", "onSuccess: flag=" + resp.getFlag());
                if (resp.getFlag() == 1) {
                    Message message = mHandler.obtainMessage(Constans.LOGIN_SUCCESS);
                    message.obj = resp;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
                    message.obj = resp.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only area-picker results that carry data; the label changes only when a
        // "phoneArea" extra is present, and it is not saved to preferences here.
        if (requestCode == Constans.GET_PHONE_AREA && data != null) {
            if (data.getExtras().get("phoneArea") != null) {
                phoneArea.setText(data.getExtras().get("phoneArea").toString());
            }
        }
    }
}
