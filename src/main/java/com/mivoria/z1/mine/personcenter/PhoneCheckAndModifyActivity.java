/*
 * Walks a signed-in user through verifying their account and then changing the bound phone number,
 * in one activity that runs in one of three modes chosen by the "tag" extra. In "msgCheck" or
 * "pwCheck" mode the user proves ownership with an SMS code or the password, and checkUserCode
 * posts it to user/mobile/change/check. On success the activity relaunches itself in change mode,
 * passing the returned checkCode and the area prefix, then finishes. In change mode
 * mobileChangeUpdate sends the new number, SMS code and checkCode to user/mobile/change/update. On
 * success it clears the stored session and returns to login. Network callbacks never touch views
 * except the captcha image; they post Message codes to mHandler, and callBackUiThread handles
 * them.
 */
package com.mivoria.z1.mine.personcenter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.net.Constans;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class PhoneCheckAndModifyActivity extends BaseActivity {
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private EditText mUserPhone, mUserCode, edit_pw, editTextCode;
    private TextView mGetCode, phoneArea, tv_declare;
    private LinearLayout phoneAreaLl, panePwLl;
    private RelativeLayout rl_msg;
    private Button btNext;
    /**
     * Seconds left in the resend countdown for the SMS button; callBackUiThread decrements it and
     * puts it back to 60 when the countdown ends.
     */
    private int sec = 60;
    private ImageView renovateIv, renovateRefresh;
    /**
     * Random key sent both when fetching the captcha image and with sms/sendCode, so each SMS
     * request carries the same key the shown image was fetched with.
     */
    private String randomString = "";
    /**
     * Mode selector read from the launching Intent: "msgCheck", "pwCheck" or any other value,
     * which means change mode.
     */
    private String tag = "";
    /**
     * JSON request body built by hand just before each POST; checkUserCode and mobileChangeUpdate
     * both overwrite it.
     */
    private String body = "{}";

    /**
     * A new LoadingDialog is created on every call; only getCode shows it, and the success and
     * failure handlers dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down the keyboard is hidden before normal dispatch, so tapping outside a
        // field closes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(ev, this.getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_change_pw);
        initView();
        initListener();
    }

    /**
     * 图片验证码
     */
    @Override
    public void onResume() {
        super.onResume();
        // The captcha is fetched again each time the activity comes to the front, so a fresh
        // randomString always matches the image on screen.
        picValidateCode();
    }

    /**
     * UI控件初始化绑定
     */
    private void initView() {
        // The launching Intent must carry a "tag" extra; change mode also reads "phoneArea" and
        // "checkCode" extras later, from setPhone and mobileChangeUpdate.
        tag = getIntent().getExtras().get("tag").toString();
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        editTextCode = (EditText) findViewById(R.id.editText_code);
        edit_pw = (EditText) findViewById(R.id.edit_pw);
        renovateIv = (ImageView) findViewById(R.id.iv_renovate);
        renovateRefresh = (ImageView) findViewById(R.id.iv_renovate_refresh);
        renovateRefresh.setOnClickListener(this);
        phoneArea = (TextView) findViewById(R.id.tv_phone_area);
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        panePwLl = (LinearLayout) findViewById(R.id.pane_pw);
        mUserPhone = (EditText) findViewById(R.id.edit_username);
        mUserCode = (EditText) findViewById(R.id.edit_code);
        mGetCode = (TextView) findViewById(R.id.tv_getcode);
        tv_declare = (TextView) findViewById(R.id.tv_declare);
        btNext = (Button) findViewById(R.id.bt_forgetpw_next);
        // The Next button starts with the grey background; the text watchers switch it to blue
        // once a code or password is typed.
        btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        mTitleView = (TitleView) findViewById(R.id.title_forgetpw);
        // In "msgCheck" mode the SMS row stays visible; "pwCheck" hides it and shows the password
        // pane; change mode shows the notice with the current number masked.
        if (tag.equals("msgCheck")) {
            mTitleView.setHead("帐号验证");
        } else if (tag.equals("pwCheck")) {
            mTitleView.setHead("帐号验证");
            rl_msg.setVisibility(View.GONE);
            panePwLl.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setHead("更换手机");
            tv_declare.setVisibility(View.VISIBLE);
            setPhone(SharedpreferencesUtil.get("userphone", ""));
        }

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // A stored area prefix, if any, replaces the layout's default; getCode and the submit
        // methods later parse this text.
        if (!SharedpreferencesUtil.get("phoneArea", "").isEmpty()) {
            phoneArea.setText(SharedpreferencesUtil.get("phoneArea", ""));
        }
    }

    /**
     * Masks positions 3 to 6 of the number, e.g. "12345678901" becomes "123****8901", and numbers
     * of 6 or fewer characters leave the notice unchanged.
     */
    private void setPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                char c = phone.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            // The prefix comes from the "phoneArea" extra passed by the verification step, not
            // from the TextView.
            tv_declare.setText("更换手机号，下次登录使用新的手机号登录。当前绑定手机号" + getIntent().getExtras().get("phoneArea").toString() +
                    sb.toString());
        }
    }


    /**
     * 监听初始化
     */
    private void initListener() {
        phoneAreaLl.setOnClickListener(this);
        btNext.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        // Each watcher sets btNext from its own field only: blue and enabled when it has text,
        // grey and disabled when empty. In practice only the field visible for the current mode
        // drives the button.
        mUserCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    btNext.setEnabled(true);
                } else {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    btNext.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    btNext.setEnabled(true);
                } else {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    btNext.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The same button submits in every mode; "pwCheck" sends the password field in the
            // code slot, and checkUserCode turns it into a "password" field.
            case R.id.bt_forgetpw_next:
                if (tag.equals("msgCheck")) {
                    checkUserCode(mUserPhone.getText().toString().trim(), mUserCode.getText().toString());
                } else if (tag.equals("pwCheck")) {
                    checkUserCode(mUserPhone.getText().toString().trim(), edit_pw.getText().toString());
                } else {
                    mobileChangeUpdate(mUserPhone.getText().toString().trim(), mUserCode.getText().toString());
                }
                break;
            case R.id.ll_phone_area:
                // The picker's answer comes back through onActivityResult under request code
                // GET_PHONE_AREA.
                Intent phoneAreaIntent = new Intent(this, PhoneAreaActivity.class);
                phoneAreaIntent.putExtra("type", "forgetPw");
                startActivityForResult(phoneAreaIntent, Constans.GET_PHONE_AREA);
                break;
            case R.id.tv_getcode:
                getCode();
                break;
            case R.id.iv_renovate_refresh:
                picValidateCode();
                break;
            default:
                break;
        }
    }

    /**
     * 图片验证码
     */
    private void picValidateCode() {
        // A new 8-character key is generated before each image request, which replaces the one
        // used for any earlier image.
        randomString = RegisterActivity.getRandomString(8);
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> random = new HashMap<>();
        random.put("randomStr", randomString);
        instans.requestGetByAsy("code?", random, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                try {
                    // The response body is raw image bytes, decoded here on the callback thread;
                    // only setImageBitmap is moved to the UI thread. A decode or read failure just
                    // leaves the old image.
                    byte[] picbytes = body.bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(picbytes, 0, picbytes.length);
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
            public void onFail(String obj) {

            }
        });
    }

    /**
     * 更换手机号
     */
    private void mobileChangeUpdate(final String phone, String checkCode) {
        String phoneArea1 = phoneArea.getText().toString();
        // Drops everything up to and including "+", e.g. "+86" gives "86"; with no "+" indexOf
        // returns -1, so the whole text is kept.
        final String area = phoneArea1.substring(phoneArea1.indexOf("+") + 1, phoneArea1.length());
        if (!VerificationUtils.checkPhoneNumber(phone, area)) {//手机号码校验
            ToastUtil.show(this, R.string.phone_error);
            return;
        } else if (checkCode.isEmpty()) {
            ToastUtil.show(this, "验证码不能为空");
            return;
        }
        // smsCode goes through JSON.toJSONString, which adds the quotes and escapes the value; the
        // other fields are wrapped in quotes by hand. checkCode is the value the server returned
        // from the verification step.
        body = "{" +
                "\"mobile\":" + "\"" + phone + "\"" + "," +
                "\"smsCode\":" + JSON.toJSONString(checkCode) + "," +
                "\"telAreaCode\":" + "\"" + area + "\"" + "," +
                "\"checkCode\":" + "\"" + getIntent().getExtras().get("checkCode").toString() + "\"" +
                "}";
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> updateRequest = new HashMap<>();
        instans.requestPostByAsyBody("user/mobile/change/update?", updateRequest, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String body) {
                Log.i("PhoneCheckModify", "checkUserCode onSuccess()" + body);
                SimpleEntty simpleEntty = JSON.parseObject(body, SimpleEntty.class);
                // flag 1 means success; the new number is saved locally before the UI is told. Any
                // other flag, or a transport failure, ends in GET_CODE_FAIL with the server or
                // error message.
                if (1 == simpleEntty.getFlag()) {
                    SharedpreferencesUtil.save("userphone", phone);
                    Message msg = mHandler.obtainMessage(Constans.CHECK_USER_CODE_SUCCESS);
                    msg.obj = simpleEntty.getData();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String obj) {
                Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * 校验验证码
     */
    private void checkUserCode(final String phone, String checkCode) {
        String phoneArea1 = phoneArea.getText().toString();
        final String area = phoneArea1.substring(phoneArea1.indexOf("+") + 1, phoneArea1.length());
        if (!VerificationUtils.checkPhoneNumber(phone, area)) {//手机号码校验
            ToastUtil.show(this, R.string.phone_error);
            return;
        } else if (checkCode.isEmpty()) {
            ToastUtil.show(this, "验证码不能为空");
            return;
        }

        // Only these two modes build a body here, and onClick calls checkUserCode only in them, so
        // body is always set before the POST.
        if (tag.equals("msgCheck")) {
            body = "{" +
                    "\"mobile\":" + "\"" + phone + "\"" + "," +
                    "\"smsCode\":" + JSON.toJSONString(checkCode) + "," +
                    "\"telAreaCode\":" + "\"" + area + "\"" + "," +
                    "\"checkType\":" + "\"" + "smsCode" + "\"" + "" +
                    "}";
        } else if (tag.equals("pwCheck")) {
            body = "{" +
                    "\"mobile\":" + "\"" + phone + "\"" + "," +
                    "\"password\":" + JSON.toJSONString(checkCode) + "," +
                    "\"telAreaCode\":" + "\"" + area + "\"" + "," +
                    "\"checkType\":" + "\"" + "password" + "\"" + "" +
                    "}";
        }
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> updateRequest = new HashMap<>();
        // On success the server's data field is forwarded as msg.obj; callBackUiThread passes it
        // on as the "checkCode" extra for change mode.
        instans.requestPostByAsyBody("user/mobile/change/check?", updateRequest, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String body) {
                Log.i("PhoneCheckModify", "checkUserCode onSuccess()" + body);
                SimpleEntty simpleEntty = JSON.parseObject(body, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {//验证码验证成功
                    Message msg = mHandler.obtainMessage(Constans.CHECK_USER_CODE_SUCCESS);
                    msg.obj = simpleEntty.getData();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String obj) {
                Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The typed captcha must be non-empty and the number must pass validation before any
        // request is sent or the loading dialog is shown.
        String code = editTextCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "请输入图片验证码");
            return;
        }
        String phoneArea1 = phoneArea.getText().toString();
        String area = phoneArea1.substring(phoneArea1.indexOf("+") + 1, phoneArea1.length());
        if (!VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString(), phoneArea1)) {//手机号码校验
            ToastUtil.show(this, R.string.phone_error);
            return;
        }
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> getCodeRequest = new HashMap<>();
        // Sent as query parameters of a GET, together with the randomString of the captcha
        // currently shown and the parsed area digits.
        getCodeRequest.put("appId", "1103");
        getCodeRequest.put("code", code);
        getCodeRequest.put("mobile", mUserPhone.getText().toString());
        getCodeRequest.put("randomStr", randomString);
        getCodeRequest.put("telAreaCode", area);
        instans.requestGetByAsy("sms/sendCode?", getCodeRequest, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("UPdatePw", "onSuccess: " + response);
                ResponeEntity forgetpw = JSON.parseObject(response, ResponeEntity.class);
                if (1 == forgetpw.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.GET_CODE_SUCCESS);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    msg.obj = forgetpw.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String obj) {
                Message msg = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        });
    }


    @Override
    public void callBackUiThread(Message msg) {
        String resultDesc;
        switch (msg.what) {
            // Starts the resend countdown: the button is disabled, shows 60 seconds, and the first
            // tick is scheduled one second later.
            case Constans.GET_CODE_SUCCESS:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec, sec));
                mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                break;
            // Each tick decrements sec and schedules the next one a second later. Once sec is no
            // longer above 2, the button is re-enabled, and sec goes back to 60 for the next send.
            case Constans.UPDATE_SEC:
                if (sec > 2) {
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mGetCode.setText(getResources().getString(R.string.sec, sec - 1));
                } else {
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec = 60;
                }
                break;
            case Constans.GET_CODE_FAIL:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // GET_CODE_FAIL is shared by SMS sending, verification and update failures. Each
                // of them refreshes the captcha, and a null message falls back to the generic SMS
                // failure text.
                picValidateCode();
                resultDesc = (String) msg.obj;
                ToastUtil.show(this, resultDesc != null ? resultDesc : getResources().getString(R.string.sms_fail));
                break;
            case Constans.CHECK_USER_CODE_SUCCESS:
                resultDesc = (String) msg.obj;
                // Change mode succeeded: the session, token, password and background URL are
                // blanked, the Netty context is closed, and one second later login opens with
                // CLEAR_TOP.
                if (!(tag.equals("msgCheck") || tag.equals("pwCheck"))) {
                    ToastUtil.show(this, "修改手机号成功，请用新手机号重新登录");
                    SharedpreferencesUtil.save("sessionId", "");
                    SharedpreferencesUtil.save("tokenId", "");
                    SharedpreferencesUtil.save("password", "");
                    SharedpreferencesUtil.save("mainBgUrl", "");
                    NettyHandlerUtil.closeCtx();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(PhoneCheckAndModifyActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }, 1000);
                } else {
                    // Verification succeeded: a new instance opens in change mode with the
                    // server-issued checkCode and the current area text, and this one finishes.
                    Intent next = new Intent(this, PhoneCheckAndModifyActivity.class);
                    next.putExtra("checkCode", resultDesc);
                    next.putExtra("phoneArea", phoneArea.getText().toString());
                    next.putExtra("tag", "PhoneCheckAndModifyActivity");
                    startActivity(next);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constans.GET_PHONE_AREA) {
            // Only a result carrying a non-null "phoneArea" extra updates the prefix; a cancelled
            // picker with no data leaves it unchanged.
            if (data != null && data.getExtras().get("phoneArea") != null) {
                phoneArea.setText(data.getExtras().get("phoneArea").toString());
            }
        }

    }
}
