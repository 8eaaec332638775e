/*
 * Binds a phone number to an account for a user who arrives with a WeChat name, avatar URL and id
 * in the launching intent's extras. Each onResume fetches an image captcha keyed by a fresh
 * 8-character randomString. getCode1 sends that same key with the typed captcha to request an SMS
 * code, and quickRegist posts the phone, SMS code and WeChat extras. Network callbacks post
 * message codes to mHandler, and callBackUiThread switches on those codes to update the UI, run
 * the 60-second resend countdown and open the next screen. The area-code label is filled by
 * PhoneAreaActivity through onActivityResult and is read by both requests.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.RegisterEntity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.mine.personcenter.PersonCenterActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.CircleImageView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.net.Constans;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 类描述：微信登录的
 */
public class WxRegisterActivity extends BaseActivity{
    private EditText mUserPhone;
    private EditText mUserCode,editTextCode;
    private ImageView renovateIv,renovateRefresh;
    private TextView conpyRightTv,phoneArea;
    private LinearLayout phoneAreaLl;
    private Button mSure;
    private TextView mGetCode,wxUserNameTv;
    private LoadingDialog mLoadingDialog;
    /**
     * Key that ties the captcha image to the SMS request; picValidateCode replaces it, so the
     * image on screen always matches the latest value and getCode1 must send that value.
     */
    private String randomString = "";
    /**
     * Seconds left before another SMS code may be requested; callBackUiThread counts it down and
     * resets it to 60.
     */
    private int sec = 60;
    private TitleView mTitleView;
    private CheckBox selectUnnorReveal;
    private CircleImageView civ_personl;

    /**
     * Builds a new dialog on every call and overwrites the field, so callBackUiThread's dismiss
     * only reaches the most recent dialog.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(WxRegisterActivity.this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_register);
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and after returning from PhoneAreaActivity or WebViewActivity, so
        // each return brings a new captcha and a new randomString, and any captcha typed before
        // leaving no longer matches.
        picValidateCode();
    }

    private void initView(){
        phoneArea = (TextView) this.findViewById(R.id.tv_phone_area);
        phoneAreaLl = (LinearLayout) this.findViewById(R.id.ll_phone_area);
        editTextCode = (EditText) this.findViewById(R.id.editText_code);
        renovateIv = (ImageView) this.findViewById(R.id.iv_renovate);
        renovateRefresh = (ImageView) this.findViewById(R.id.iv_renovate_refresh);
        renovateRefresh.setOnClickListener(this);
        mTitleView = (TitleView) this.findViewById(R.id.title_register);
        mTitleView.setHead("绑定手机");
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
        wxUserNameTv = (TextView) this.findViewById(R.id.tv_user);
        civ_personl = (CircleImageView) this.findViewById(R.id.civ_personl);

        selectUnnorReveal = (CheckBox) this.findViewById(R.id.iv_select_unnor_reveal);
        mLoadingDialog = new LoadingDialog(WxRegisterActivity.this);
        mUserPhone = (EditText) this.findViewById(R.id.edit_username);
        mUserCode = (EditText) this.findViewById(R.id.edit_code);
        mGetCode = (TextView) this.findViewById(R.id.tv_getcode);
        conpyRightTv = (TextView) this.findViewById(R.id.tv_copyright_statement);
        mSure = (Button) this.findViewById(R.id.bt_sure);
        // The confirm button starts grey and disabled; the two text watchers and the checkbox
        // click enable it only when phone and SMS code are both non-empty and the agreement box is
        // checked.
        mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        mSure.setEnabled(false);
        mSure.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        conpyRightTv.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);


        mLoadingDialog = new LoadingDialog(WxRegisterActivity.this);
        // Shows the WeChat nickname passed in the intent extras under "userName"; quickRegist
        // later sends the same extra as nickName.
        wxUserNameTv.setText(getIntent().getExtras().get("userName").toString()+"");
        if(SharedpreferencesUtil.get("usericon","").toString() != null){
            // The avatar is loaded from the "headUrl" extra with the app's shared image-loader
            // options.
            ImageLoader.getInstance().displayImage(getIntent().getExtras().get("headUrl").toString(), civ_personl, UniKongApp.getHiApp().getImageLoaderOption());
        }


        mUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // charSequence is the phone field's new text, so the rule here is the same as at
                // the checkbox: both fields filled and agreement checked enables the button,
                // anything else disables it.
                if (!charSequence.toString().isEmpty() && !TextUtils.isEmpty(mUserPhone.getText().toString()) && !TextUtils.isEmpty(mUserCode.getText().toString()) && selectUnnorReveal.isChecked()) {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mSure.setClickable(true);
                    mSure.setEnabled(true);
                } else {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }
                // Removes every space by splitting on " " and joining the pieces; for example
                // typing a space after "138" gives "138" with the cursor at i = 3. The setText
                // call fires this watcher again, but the new text has no spaces, so it stops after
                // one pass.
                if (charSequence.toString().contains(" ")) {//不能输入空格
                    String str[] = charSequence.toString().split(" ");
                    String text = "";
                    for (String str1 : str) {
                        text += str1;
                    }
                    mUserPhone.setText(text);
                    mUserPhone.setSelection(i);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {

                }
            }
        });

        mUserCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same enable rule as the phone watcher, evaluated when the SMS code text changes.
                if (!charSequence.toString().isEmpty() && !TextUtils.isEmpty(mUserPhone.getText().toString()) && !TextUtils.isEmpty(mUserCode.getText().toString()) && selectUnnorReveal.isChecked()) {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mSure.setClickable(true);
                    mSure.setEnabled(true);
                } else {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }
                // Strips spaces from the SMS code the same way as the phone field, then puts the
                // cursor back at the change start i.
                if (charSequence.toString().contains(" ")) {//不能输入空格
                    String str[] = charSequence.toString().split(" ");
                    String text = "";
                    for (String str1 : str) {
                        text += str1;
                    }
                    mUserCode.setText(text);
                    mUserCode.setSelection(i);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {

                }
            }
        });
    }

    private void initListener(){
        // The checkbox is routed to onClick so that ticking or unticking it re-evaluates whether
        // the confirm button is enabled.
        selectUnnorReveal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_renovate_refresh:
                picValidateCode();
                break;
            case R.id.bt_sure:
                // Checks run in order: phone format against the selected area code, then a
                // non-empty SMS code, then the agreement box; only when all three pass is
                // quickRegist sent, and each failure shows its own toast.
                if(!VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString().trim(),phoneArea.getText().toString())){
                    ToastUtil.show(this,R.string.phone_error);
                }else if(TextUtils.isEmpty(mUserCode.getText().toString())){
                    ToastUtil.show(this,R.string.code_null);
                }else if(!selectUnnorReveal.isChecked()){
                    ToastUtil.show(this,"需要勾选版权声明");
                }else{
                    quickRegist();
                }
                break;
            case R.id.tv_copyright_statement:
                Intent mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("platform", "register");
                startActivity(mIntent);
                break;
            case R.id.tv_getcode:
                getCode1();
                break;
            case R.id.iv_select_unnor_reveal:
                // After the click the checkbox already holds its new state, so unticking it always
                // greys out the button even when both fields are filled.
                if (selectUnnorReveal.isChecked() && !TextUtils.isEmpty(mUserCode.getText().toString()) && !TextUtils.isEmpty(mUserPhone.getText().toString())) {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mSure.setClickable(true);
                    mSure.setEnabled(true);
                }else{
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }
                break;
            case R.id.ll_phone_area:
                Intent intent = new Intent(this, PhoneAreaActivity.class);
                intent.putExtra("type","register");
                // The chosen area comes back in onActivityResult under the same request code.
                startActivityForResult(intent, Constans.GET_PHONE_AREA);
                break;
            default:
                break;
        }
    }
    private void picValidateCode(){
        // A new 8-character key is generated before each request, so every refresh invalidates the
        // previous image's key.
        randomString = RegisterActivity.getRandomString(8);
        NetWorkUtil ota = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("randomStr", randomString);
        ota.requestGetByAsy("code?", map, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                byte[] bytes = null;
                try {
                    bytes = body.bytes();
                    // BitmapFactory returns null for bytes it cannot decode, in which case the
                    // ImageView is cleared rather than keeping the old captcha.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // The ImageView is only touched inside runOnUiThread, not directly in the
                    // network callback.
                    WxRegisterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //更新UI
                            renovateIv.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed captcha request leaves the previous image and randomString in place.
            @Override
            public void onFail(String err) {

            }
        });
    }

    private void quickRegist(){
        String phoneAreaStr = phoneArea.getText().toString();
        // Takes the digits after the "+" in the area label, e.g. "+86" gives "86"; with no "+",
        // indexOf returns -1, the start becomes 0 and the whole label is sent.
        String substring = phoneAreaStr.substring(phoneAreaStr.indexOf("+")+1,phoneAreaStr.length());

        NetWorkUtil ota = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("telAreaCode", substring);
        map.put("appId", "YOUR_APP_ID");
        map.put("checkCode",mUserCode.getText().toString());
        map.put("username",mUserPhone.getText().toString());
        // The nickname, avatar URL and WeChat id are forwarded from the intent extras that started
        // this screen.
        map.put("nickName",getIntent().getExtras().get("userName").toString()+"");
        map.put("headUrl",getIntent().getExtras().get("headUrl").toString()+"");
        map.put("wxId",getIntent().getExtras().get("wxId").toString()+"");
        ota.requestPostByAsynewApi("login/quickRegist?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("quickRegist", "onSuccess");
                ResponeEntity responeEntity = JSON.parseObject(result, ResponeEntity.class);
                // A flag of 1 sends WX_LOGIN_SUCCESS carrying the whole response so
                // callBackUiThread can read the session and user id; any other flag sends
                // WX_LOGIN_FAIL with the server's message.
                if (1 == responeEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_SUCCESS);
                    message.obj = responeEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_FAIL);
                    message.obj = responeEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String err) {
                    // Transport failures use LOGIN_FAIL, which callBackUiThread lists no case for,
                    // so that message only runs the dialog dismissal at its top.
                    Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
                    message.obj = err;
                    mHandler.sendMessage(message);
            }
        });
    }

    private void getCode1() {
        String code = editTextCode.getText().toString().trim();
        // The image captcha is required before an SMS code is requested; an empty field stops here
        // with a toast and no dialog.
        if(TextUtils.isEmpty(code)){
            ToastUtil.show(WxRegisterActivity.this,"请输入图片验证码");
            return;
        }
        initLoadDialog();
        String phoneAreaStr = phoneArea.getText().toString();
        String substring = phoneAreaStr.substring(phoneAreaStr.indexOf("+")+1,phoneAreaStr.length());
        HashMap<String, String> map = new HashMap<>();
        NetWorkUtil ota = NetWorkUtil.instans();
        map.put("appId", "YOUR_APP_ID");
        map.put("code", code);
        map.put("mobile", mUserPhone.getText().toString());
        // Must be the randomString of the captcha currently shown, since the typed code was read
        // from that image.
        map.put("randomStr", randomString);
        map.put("telAreaCode", substring);
        ota.requestGetByAsy("sms/sendCode?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getCode1", "UpdatePwActivity" + " onSuccess()" +result);
                ResponeEntity responeEntity = JSON.parseObject(result, ResponeEntity.class);
                // Only flag 1 counts as success; server rejections and network failures both end
                // in GET_CODE_FAIL, the first with the server message and the second with the
                // error text.
                if (1 == responeEntity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.GET_CODE_SUCCESS);
                } else {
                    Message message = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                    message.obj = responeEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String err) {
                Message message = mHandler.obtainMessage(Constans.GET_CODE_FAIL);
                message.obj = err;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Runs for every message, including each countdown tick, so a loading dialog never stays
        // up after a result arrives.
        mLoadingDialog.dismiss();
        switch (msg.what) {
            case Constans.GET_CODE_SUCCESS://获取短信验证码成功
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                // Shows the starting 60 and schedules the first tick a second later; the get-code
                // button stays disabled until the countdown ends.
                mGetCode.setText(getResources().getString(R.string.sec, sec));
                mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                break;
            case Constans.GET_CODE_FAIL:
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                // A failed request loads a new captcha and randomString, so the user has to type a
                // new image code before trying again.
                picValidateCode();
                ToastUtil.show(this, (String)msg.obj != null? (String)msg.obj :getResources().getString(R.string.sms_fail));
                break;
            case Constans.UPDATE_SEC:
                // Each tick decrements sec and shows sec - 1: the first tick turns 60 into 59 and
                // displays 58. When sec reaches 2 the label is reset, the button is re-enabled and
                // sec returns to 60, so after the initial 60 the label runs 58 down to 1.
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
            case Constans.UPDATE_PW_SUCCESS:
                ToastUtil.show(this, R.string.update_success);
                RegisterEntity entity1 = (RegisterEntity) msg.obj;
                SharedpreferencesUtil.save("userphone", entity1.getObj().getLoginName());
                SharedpreferencesUtil.save("sessionId", entity1.getObj().getId());
                SharedpreferencesUtil.save("userName", entity1.getObj().getLoginName());
                break;
            case Constans.UPDATE_PW_FAIL:
                ToastUtil.show(this, (String)msg.obj != null ? (String)msg.obj:getResources().getString(R.string.update_fail));
                break;
            case Constans.CHECK_USER_NAME_SUCCESS:
                getCode1();
                break;
            case Constans.WX_LOGIN_SUCCESS:
                ResponeEntity responeEntity = (ResponeEntity) msg.obj;
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                // The session and user id from the response are stored before leaving, so the next
                // screen can read them from shared preferences.
                SharedpreferencesUtil.save("sessionId", responeEntity.getData().getSession());
                SharedpreferencesUtil.save("userId", responeEntity.getData().getUserId());
                //进入应用首页
                if((getIntent().getExtras() != null) && (getIntent().getExtras().get("tag") != null)){//表示从个人中心界面跳转过来的
                    startActivity(new Intent(this, PersonCenterActivity.class));
                }else{
                    startActivity(new Intent(this, MainActivity4.class));
                }
                finish();
                break;
            case Constans.WX_LOGIN_FAIL:
                // Shows the server's message from quickRegist as a toast and leaves the form as it
                // is, so the user can correct it and submit again.
                ToastUtil.show(this, (String)msg.obj);
                break;
            case Constans.ADD_PERSONINFO_SUCCESS:
                startActivity(new Intent(WxRegisterActivity.this, MainActivity4.class));
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the area-picker result is handled; a missing intent or missing "phoneArea" extra
        // keeps the current label, which getCode1 and quickRegist read at request time.
        if (requestCode == Constans.GET_PHONE_AREA) {
            if (null != data && data.getExtras().get("phoneArea") != null) {
                phoneArea.setText(data.getExtras().get("phoneArea").toString());
            }
        }
    }
}
