/*
 * Runs the sign-in screen. It offers phone-and-password login and WeChat authorization login, and
 * links to registration, password recovery and an area-code picker. The login and quick-login
 * network callbacks do not touch views: each sends a Message with a Constans code on mHandler, and
 * callBackUiThread switches on those codes to show toasts, store the session through
 * SharedpreferencesUtil and open MainActivity4. The WeChat path runs wxLogin, then onResp, which
 * posts a WxLoginEvent on EventBus, then onEventMainThread, which sends message 213, then
 * callBackUiThread, which calls quickLogin with the code. When no sessionId is stored, onCreate
 * first requests a token and saves it under tokenId.
 */
package com.mivoria.z1.login;

import android.content.Intent;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.TokenEntity;
import com.mivoria.z1.database.entity.entitya2.WxLoginEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.login.register.WxRegisterActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.net.Constans;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Implements IWXAPIEventHandler so that the handleIntent call in onCreate can deliver WeChat
 * requests and responses to onReq and onResp on this activity.
 */
public class LoginActivity extends BaseActivity implements IWXAPIEventHandler {

    private TextView mRegister;
    private TextView mForgetPw;
    private Button mLogin;
    private EditText mUserName;
    private EditText mPassWord;
    private LoadingDialog mLoadingDialog;
    private TitleView mTitle;

    /**
     * Clear buttons for the phone and password fields; the text watchers show each one only while
     * its field holds text.
     */
    private ImageView cleanPhoneIv;
    private RelativeLayout rl_weixin_login;
    /**
     * WeChat SDK handle created in onCreate; onClick's install check, wxLogin and the handleIntent
     * dispatch all depend on it.
     */
    private IWXAPI iwxapi;
    /**
     * Shows the chosen area code, such as "+86"; login strips everything up to the plus sign
     * before sending it.
     */
    private TextView phoneArea;
    private LinearLayout phoneAreaLl;
    private ImageView cleanPasswordIv;


    /**
     * 隐藏键盘
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on every finger-down anywhere on screen, then still hands the event
        // to super so normal touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(ev, getCurrentFocus(), LoginActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initListener();
        // The handle must exist before handleIntent, because handleIntent may call onReq or onResp
        // right away when the activity was launched with a WeChat intent.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.handleIntent(getIntent(), this);
        // Registers the app id with WeChat, which wxLogin's later sendReq relies on.
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        // callBackUiThread saves sessionId after a successful login, so a fresh token is requested
        // only when no session is stored yet.
        if (TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", ""))) {  //没有sessionId时先调用expose/getTokenAndVers？
            getToken();
        }
    }

    private void getToken() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", "1103");
        map.put("appSecret", "YOUR_APP_SECRET");
        // Sends the app credentials to expose/getTokenAndVers; on success the token is stored, and
        // on failure the message is forwarded as GET_TOKEN_FAIL.
        netWorkUtil.requestPostByAsynewApi("expose/getTokenAndVers?", map, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("getToken", "onSuccess");
                TokenEntity tokenEntity = JSON.parseObject(result, TokenEntity.class);
                // trim drops surrounding whitespace so the stored tokenId is exact.
                SharedpreferencesUtil.save("tokenId", tokenEntity.getData().getToken().toString().trim());
            }


            public void onFail(String msg) {
                Log.i("getToken", "onSuccess: " + msg);
                Message message = mHandler.obtainMessage(Constans.GET_TOKEN_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    /*
    * 微信登录回调监听事件
    * */
    public void onEventMainThread(WxLoginEvent event) {
        // EventBus calls this method on the main thread because of its name; the code is not used
        // here but re-sent as message 213, so quickLogin starts from callBackUiThread like the
        // other flows.
        String code = event.getMsg();
        Log.e("nettyUtil", "WxLoginEvent received");
        Message message = new Message();
        message.what = 213;
        message.obj = code;
        mHandler.sendMessage(message);
    }

    private void initView() {
        phoneArea = (TextView) findViewById(R.id.tv_phone_area);
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        cleanPhoneIv = (ImageView) findViewById(R.id.iv_clean_phone);
        cleanPasswordIv = (ImageView) findViewById(R.id.clean_password);
        mUserName = (EditText) findViewById(R.id.edit_username);
        mUserName.setText(SharedpreferencesUtil.get("userphone", ""));  //显示手机号码
        // initListener runs after this line, so the phone watcher does not see the prefill, and
        // the clear icon is made visible by hand instead.
        if (!TextUtils.isEmpty(mUserName.getText().toString())) {
            cleanPhoneIv.setVisibility(View.VISIBLE);
        }
        mPassWord = (EditText) findViewById(R.id.edit_pw);
        mLogin = (Button) findViewById(R.id.bt_sure);
        // Starts with the dimmed background; the watchers below switch to the bright one once both
        // fields have text.
        mLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));  //背景设为#9cc6f6

        mRegister = (TextView) findViewById(R.id.tv_register);
        mForgetPw = (TextView) findViewById(R.id.txt_forget_pw);
        rl_weixin_login = (RelativeLayout) findViewById(R.id.rl_weixin_login);
        mLoadingDialog = new LoadingDialog(this);

        mTitle = (TitleView) findViewById(R.id.title_login);
        mTitle.setHead(R.string.login);
        // Hides the back arrow and sets a blank function label, so the title bar offers no
        // navigation; the listener below does nothing.
        mTitle.setHeadBackGone();
        mTitle.setHeadFuntionTxt("   ");
        mTitle.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {

            }
        });

    }

    private void initListener() {
        // Every clickable view routes to this activity's onClick, which dispatches by view id.
        rl_weixin_login.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForgetPw.setOnClickListener(this);
        cleanPasswordIv.setOnClickListener(this);
        cleanPhoneIv.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);

        mUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //输入框手机号和密码输入完整后，按钮可点击状态
                if (s.length() != 0 && !TextUtils.isEmpty(mPassWord.getText())) {
                    // Example: with phone "138" and an empty password the button stays dimmed and
                    // disabled; typing one password character fires the password watcher, which
                    // enables it.
                    mLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mLogin.setEnabled(true);
                }else {
                    mLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));  //背景设为#9cc6f6
                    mLogin.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is made visible only when it is gone, so repeated keystrokes make no
                // extra calls; clearing the field hides it again.
                if (!TextUtils.isEmpty(s) && cleanPhoneIv.getVisibility() == View.GONE) {
                    cleanPhoneIv.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPhoneIv.setVisibility(View.GONE);
                }
            }
        });

        mPassWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Mirrors the phone watcher, so the button state reflects both fields whichever
                // one changed last.
                if (s.length() != 0 && !TextUtils.isEmpty(mUserName.getText())) {
                    mLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mLogin.setEnabled(true);
                }else {
                    mLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mLogin.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s) && cleanPasswordIv.getVisibility() == View.GONE) {
                    cleanPasswordIv.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPasswordIv.setVisibility(View.GONE);
                }

                // Stops on empty text, because the pattern needs at least one character and would
                // otherwise reject a cleared field.
                if (s.toString().isEmpty()) {
                    return;
                }
                // Only the last character is removed. Editing the Editable inside afterTextChanged
                // fires this watcher again, so "a!b" first loses "b", then "a!" still fails and
                // loses "!", leaving "a", with a toast on each pass.
                if (!s.toString().matches("[A-Za-z0-9]+")) {
                    String temp = s.toString();
                    Toast.makeText(LoginActivity.this, R.string.Enter_a_number, Toast.LENGTH_SHORT).show();
                    s.delete(temp.length() - 1, temp.length());
                    // Moves the cursor back to the end after the deletion.
                    mPassWord.setSelection(s.length());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Runs the BaseActivity handler before dispatching by id.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_phone_area:             //选择区号
                Intent intent = new Intent(this, PhoneAreaActivity.class);
                intent.putExtra("type", "login");
                // The chosen area code comes back in onActivityResult under the same request code.
                startActivityForResult(intent, Constans.GET_PHONE_AREA);
                break;
            case R.id.iv_clean_phone:
                mUserName.setText("");
                break;
            case R.id.clean_password:
                mPassWord.setText("");
                break;
            case R.id.bt_sure:                  //登录
                // Checks connectivity first, so login() runs only with a network; otherwise the
                // user just gets a toast.
                if (DensityUtil.isNetworkConnected(this)) {
                    login();
                } else {
                    ToastUtil.show(this, R.string.no_network_connection);
                }
                break;
            case R.id.tv_register:
                // 注册
                Intent intent1 = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent1);
                break;
            case R.id.txt_forget_pw:
                // 忘记密码
                Intent intent2 = new Intent(LoginActivity.this, ForgetPWActivity.class);
                intent2.putExtra("tag", "LoginActivity");
                startActivity(intent2);
                break;
            case R.id.rl_weixin_login:
                // Returns before wxLogin when WeChat is not installed, since sendReq needs the
                // WeChat app to handle the request.
                if (!iwxapi.isWXAppInstalled()) {
                    Toast.makeText(this, getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
                    return;
                }
                wxLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // Opens WeChat authorization with the user-info scope; the result arrives later through
        // onResp, not as a return value.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

    /**
     * 登录
     */
    private void login() {
        String phone_number = mUserName.getText().toString();
        String phone_area = phoneArea.getText().toString();
        // The trimmed values are used only for this check; the request map below sends
        // phone_number as typed.
        if (!VerificationUtils.checkPhoneNumber(phone_number.trim(), phone_area.trim())) {
            ToastUtil.show(LoginActivity.this, R.string.phone_error);
            return;
        }

        String password = mPassWord.getText().toString();
        // Example: "abc12" has five characters and fails; six spaces also fail because trim leaves
        // nothing.
        boolean pwd_istrue = !TextUtils.isEmpty(password.trim()) && password.length() >= 6;                  //密码不能为空且至少6位
        if (!pwd_istrue) {
            ToastUtil.show(LoginActivity.this, R.string.password_error);
            return;
        }

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appId", "1103");
        map.put("mobile", phone_number);
        map.put("password", password);
        // "+86" becomes "86"; without a plus, indexOf gives -1, so the substring starts at 0 and
        // the whole text is sent.
        map.put("telAreaCode", phone_area.substring(phone_area.indexOf("+") + 1, phone_area.length()));
        map.put("mobileLogin", "true");
        map.put("clientType", "1");   //1android 2 ios

        // The dialog stays up until callBackUiThread dismisses it at the start of handling any
        // message.
        mLoadingDialog.show();
        //真正的接口请求
        netWorkUtil.requestPostByAsynewApi("login?", map, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {              //请求成功回调

                ResponeEntity response = JSON.parseObject(result, ResponeEntity.class);
                Log.i("login111", "onSuccess: flag=" + response.getFlag());
                // Flag 1 is the only success value; any other flag forwards the server's msg as a
                // LOGIN_FAIL toast.
                if (1 == response.getFlag()) {
                    // 登录成功
                    Message message = mHandler.obtainMessage(Constans.LOGIN_SUCCESS);
                    message.obj = response;
                    mHandler.sendMessage(message);
                } else {

                    Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
                    message.obj = response.getMsg();
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        // 刷新UI线程
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ResponeEntity response;
        switch (msg.what) {
            case Constans.LOGIN_FAIL:
                // 失败
                String error = (String) msg.obj;
                ToastUtil.show(LoginActivity.this, error);
                break;
            case Constans.LOGIN_SUCCESS:
                // 登录成功
                response = (ResponeEntity) msg.obj;
                Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();

                // Saves the phone so initView can prefill it next time, plus the session and user
                // id, with sessionId being the key checked in onCreate; the password is stored
                // only as VerificationUtils' digest.
                SharedpreferencesUtil.save("userphone", mUserName.getText().toString());
                SharedpreferencesUtil.save("sessionId", response.getData().getSession());
                SharedpreferencesUtil.save("userId", response.getData().getUserId());
                SharedpreferencesUtil.save("password", VerificationUtils.passwordDigest(mPassWord.getText().toString())); //保存SP 便于之后登录

                TextUtils.isEmpty(SharedpreferencesUtil.get(SharedpreferencesUtil.get("userId", ""), ""));
                startActivity(new Intent(LoginActivity.this, MainActivity4.class));
                // finish removes the login screen, so Back from MainActivity4 does not return
                // here.
                finish();
                break;
            case Constans.WX_LOGIN_SUCCESS:
                // 微信快速登录成功
                response = (ResponeEntity) msg.obj;
                Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                SharedpreferencesUtil.save("sessionId", response.getData().getSession());
                SharedpreferencesUtil.save("userId", response.getData().getUserId());
                startActivity(new Intent(LoginActivity.this, MainActivity4.class));
                finish();
                break;
            case Constans.WX_LOGIN_REGISTER:
                // 绑定手机号
                response = (ResponeEntity) msg.obj;
                // Passes the WeChat account data from getObj to WxRegisterActivity; unlike the
                // success cases, this activity stays open underneath.
                Intent intent = new Intent(this, WxRegisterActivity.class);
                intent.putExtra("wxId", response.getObj().getWxId());
                intent.putExtra("headUrl", response.getObj().getHeadUrl());
                intent.putExtra("userName", response.getObj().getUserName());
                startActivity(intent);
                break;
            // Message 213 comes from onEventMainThread and carries the WeChat authorization code.
            case 213:
                // 请求服务器用code登录
                String code = (String) msg.obj;
                quickLogin(code);
                break;
            case Constans.WX_LOGIN_FAIL: // 微信登录失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                String s = (String) msg.obj;
                // One fixed server message is suppressed; any other failure text is shown as a
                // toast.
                if (!s.equals("\u83b7\u53d6openid\u6216token\u5931\u8d25")) {
                    ToastUtil.show(LoginActivity.this, (String) msg.obj);
                }
                break;

        }
    }

    /**
     * 用微信授权code登录，获取登录用户信息
     */
    private void quickLogin(String code) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("appId", "1103");
        mLoadingDialog.show();
        // Sends the WeChat authorization code to login/quickLogin and shows the loading dialog
        // again, which case 213 had just dismissed.
        netWorkUtil.requestPostByAsynewApi("login/quickLogin?", map, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                ResponeEntity response = JSON.parseObject(result, ResponeEntity.class);
                Log.i("quickLogin", "onSuccess: flag=" + response.getFlag());
                // Flag 1 logs in; flags 1013 and 1011 both lead to WX_LOGIN_REGISTER and open
                // WxRegisterActivity; any other flag becomes WX_LOGIN_FAIL.
                if (1 == response.getFlag()) {
                    // 登录
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_SUCCESS);
                    message.obj = response;
                    mHandler.sendMessage(message);
                } else if (1013 == response.getFlag()) {
                    // 未绑定
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_REGISTER);
                    message.obj = response;
                    mHandler.sendMessage(message);
                } else if (1011 == response.getFlag()) {
                    // 未绑定
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_REGISTER);
                    message.obj = response;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.WX_LOGIN_FAIL);
                    message.obj = response.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                // Transport failures use LOGIN_FAIL rather than WX_LOGIN_FAIL, so their text is
                // always shown, without the message filter of the WX_LOGIN_FAIL case.
                Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onResp(BaseResp baseResp) {

        Log.i("BaseReq", baseResp.openId + "---" + baseResp.transaction + "===" + baseResp.errCode + "==" + baseResp.errStr);
        // The code is read before errCode is checked, but it is forwarded only when errCode is 0,
        // the SDK's success value.
        String code = ((SendAuth.Resp) baseResp).code;
        Log.i("BaseReq", "LoginActivity onResp()");
        if (baseResp.errCode == 0) {
            getString(R.string.Share_success);
            // Posting through EventBus delivers the code to onEventMainThread on the main thread.
            EventBus.getDefault().post(new WxLoginEvent(code));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择区号返回
        if (requestCode == Constans.GET_PHONE_AREA && data != null && data.getExtras().get("phoneArea") != null) {
            phoneArea.setText(data.getExtras().get("phoneArea").toString());
        }
    }

    @Override
    public boolean enableSliding() {
        // Returns false to BaseActivity's sliding hook for this screen.
        return false;
    }

}
