/*
 * Lets a user who has verified a phone number choose a new password, typed twice, and then signs
 * in with it. Two text watchers keep spaces out of both fields and enable the confirm button only
 * while both hold text. A confirm click checks length and equality, then findbackPw posts the
 * reset request built from the intent extras. Each network callback turns its result into a
 * message on mHandler, and callBackUiThread acts on it by message code. After a reset succeeds,
 * the code either clears the stored session and returns to login, or calls login() and saves the
 * returned session before opening the main screen.
 */
package com.mivoria.z1.login.forgetpw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码设置密码
 */
public class SetPassWordActivity extends BaseActivity {
	/**
	 * The new password and its confirmation; onClick requires both to be at least 6 characters and
	 * equal.
	 */
	private EditText mUserPass,mUserPassTwice;
	private Button bt_sure;
	private TitleView mTitleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		initView();
		initListener();
	}
	

	private void initView() {
		mUserPass = (EditText) findViewById(R.id.edit_userpass);
		mUserPassTwice = (EditText) findViewById(R.id.edit_pw_twice);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		// Starts with the grey drawable, the same one the watchers set whenever a field is empty.
		bt_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
		mTitleView = (TitleView) findViewById(R.id.title_set_pw);
		mTitleView.setHead(R.string.set_pw);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			
			@Override
			public void onFunctionText() {
			}
			
			@Override
			public void onFunction() {
				
			}
			
			@Override
			public void onBack() {
				// Back closes the screen without sending anything.
				finish();
			}
		});
	}
	private void initListener() {
		// Clicks go to this activity's onClick, which dispatches on the view id.
		bt_sure.setOnClickListener(this);
		mUserPass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both fields are tested because either one may be the last to get text; the
				// second watcher repeats this check.
				if (!TextUtils.isEmpty(mUserPass.getText()) && !TextUtils.isEmpty(mUserPassTwice.getText())) {
					bt_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
					bt_sure.setEnabled(true);
				} else {
					bt_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
					bt_sure.setEnabled(false);
				}
				// strip spaces from the entered password
				if (s.toString().contains(" ")) {
					// Removes spaces by splitting on them and joining the pieces, so "ab c d"
					// gives ["ab","c","d"] and then "abcd". setText runs this watcher again, but
					// the new text has no space, so that call stops here.
					String[] str = s.toString().split(" ");
					String str1 = "";
					for (int i = 0; i < str.length; i++) {
						str1 += str[i];
					}
					mUserPass.setText(str1);
					// start is where the edit began, so typing a space at index 2 of "ab " leaves
					// "ab" with the cursor at 2.
					mUserPass.setSelection(start);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {
				}
			}
		});
		// Same rules as the first field: enable when both fields have text, and strip spaces.
		mUserPassTwice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(mUserPassTwice.getText()) && !TextUtils.isEmpty(mUserPass.getText())) {
					bt_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
					bt_sure.setEnabled(true);
				} else {
					bt_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
					bt_sure.setEnabled(false);
				}
				// strip spaces from the entered password
				if (s.toString().contains(" ")) {
					String[] str = s.toString().split(" ");
					String str1 = "";
					for (int i = 0; i < str.length; i++) {
						str1 += str[i];
					}
					mUserPassTwice.setText(str1);
					mUserPassTwice.setSelection(start);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure:
			// Checks run in order (first field, then second, then whether they match), and only
			// the first failure is shown.
			if (TextUtils.isEmpty(mUserPass.getText().toString())||mUserPass.getText().toString().length()<6) {
				ToastUtil.show(SetPassWordActivity.this, R.string.password_error_6);
			} else if (TextUtils.isEmpty(mUserPassTwice.getText().toString())||mUserPassTwice.getText().toString().length()<6) {
				ToastUtil.show(SetPassWordActivity.this, R.string.password_error_6);
			} else if(!mUserPass.getText().toString().equals(mUserPassTwice.getText().toString())){
				ToastUtil.show(SetPassWordActivity.this, R.string.login_new_different);
			} else {
				// Reached only when both fields have 6 or more characters and are equal.
				findbackPw();
			}
			break;
		default:
			break;
		}
	}

	private void findbackPw() {
		// phoneArea must be present. Only the part after "+" is sent later, so "+86" becomes "86".
		String region = getIntent().getExtras().get("phoneArea").toString();
		final String mobile;
		final String  verCode;
		// Phone and verification code are optional extras and stay null when absent.
		if(getIntent().getExtras().get("mUserPhone")!=null){
		 mobile = getIntent().getExtras().get("mUserPhone").toString();
		}else{
		 mobile=null;}
		if(getIntent().getExtras().get("mUserCode")!=null){
		 verCode = getIntent().getExtras().get("mUserCode").toString();
		}else{
		verCode=null;
		}
		Map<String, String> map = new HashMap<>();
		// checkCode and username are sent only when a verification code was passed in.
		if(verCode!=null&&verCode!=null) {
			map.put("checkCode", verCode);
			map.put("username", mobile);
		}
		// Fixed app id and user type go with every reset request.
		map.put("appId", "1103");
		map.put("newPassword", mUserPass.getText().toString());
		// If there is no "+", indexOf gives -1 and substring starts at 0, so the whole value is
		// sent.
		map.put("telAreaCode", region.substring(region.indexOf("+") + 1, region.length()));
		map.put("userType", "3");
		NetWorkUtil.instans().requestPostByAsynewApi("login/forgetPwd?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("UPdatePw", "onSuccess: "+result);
				// A flag of 1 means success. Any other flag sends the server's message with
				// UPDATE_PW_FAIL.
				SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
				if (1 == simpleEntty.getFlag()) {
					mHandler.sendEmptyMessage(Constans.UPDATE_PW_SUCCESS);
				} else {
					Message message = mHandler.obtainMessage(Constans.UPDATE_PW_FAIL);
					message.obj = simpleEntty.getMsg();
					mHandler.sendMessage(message);
				}
            }

            @Override
            public void onFail(final String msg) {
                // The failure text may be null; the UPDATE_PW_FAIL case then shows a default
                // string.
                Message message = mHandler.obtainMessage(Constans.UPDATE_PW_FAIL);
				message.obj = msg;
				mHandler.sendMessage(message);
            }
        });

	}

	/**
	 * 登录
	 */
	private void login() {
		// Signs in with the phone, area code and confirmed password. mobileLogin and clientType
		// are fixed values. On flag 1 the whole response is passed on so its session data can be
		// stored.
		String mobile = getIntent().getExtras().get("mUserPhone").toString();
		String region = getIntent().getExtras().get("phoneArea").toString();
		String pw = mUserPassTwice.getText().toString().trim();
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		Map<String, String> map = new HashMap<>();
		map.put("appId", "1103");
		map.put("mobile", mobile);
		map.put("password", pw);
		map.put("telAreaCode", region.substring(region.indexOf("+")+1,region.length()));
		map.put("mobileLogin", "true");
		map.put("clientType", "1");
		netWorkUtil.requestPostByAsynewApi("login?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
				ResponeEntity respone = JSON.parseObject(result, ResponeEntity.class);
                Log.i("login111", "onSuccess");
				// Any flag other than 1 is treated as a login failure and shows the server's
				// message.
				if (respone.getFlag()==1) {
					Message message = mHandler.obtainMessage(Constans.LOGIN_SUCCESS);
					message.obj = respone;
					mHandler.sendMessage(message);
				} else {
					Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
					message.obj = respone.getMsg();
					mHandler.sendMessage(message);
				}
            }

            @Override
            public void onFail(final String msg) {
                Message message = mHandler.obtainMessage(Constans.LOGIN_FAIL);
				message.obj = msg;
				mHandler.sendMessage(message);
            }
        });

	}
	@Override
	public void callBackUiThread(Message msg) {
		switch (msg.what) {
		case Constans.LOGIN_SUCCESS:
			ResponeEntity respone = (ResponeEntity) msg.obj;
			// Stores the session id, user id and phone. The password is saved as a digest from
			// VerificationUtils, not as typed.
			SharedpreferencesUtil.save("sessionId", respone.getData().getSession());
			SharedpreferencesUtil.save( "userId", respone.getData().getUserId());
			SharedpreferencesUtil.save( "userphone", getIntent().getExtras().get("mUserPhone").toString());
			SharedpreferencesUtil.save( "password", VerificationUtils.passwordDigest(mUserPass.getText().toString()));
			// Finishing stops Back from returning to the password form.
			startActivity(new Intent(SetPassWordActivity.this, MainActivity4.class));
			finish();
			break;
		case Constans.LOGIN_FAIL:
			ToastUtil.show(SetPassWordActivity.this, (String)msg.obj);
			break;
		case Constans.UPDATE_PW_SUCCESS:
			ToastUtil.show(SetPassWordActivity.this, R.string.modify_success);
			// The 1000 ms delay lets the success toast show before the screen changes.
			mUserPass.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					// When the "tag" extra is "PersonCenterActivity", the code clears the stored
					// session, token, password and background URL, closes the Netty connection and
					// goes to LoginActivity with CLEAR_TOP. Otherwise it logs in automatically.
					if (getIntent().getExtras().get("tag")!= null 
							&& getIntent().getExtras().get("tag").equals("PersonCenterActivity")) {
						SharedpreferencesUtil.save("sessionId", "");
						SharedpreferencesUtil.save("tokenId", "");
						SharedpreferencesUtil.save("password", "");
						SharedpreferencesUtil.save("mainBgUrl","");
						NettyHandlerUtil.closeCtx();
						Intent intent = new Intent(SetPassWordActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						login();
					}
				}
			}, 1000);
			break;
		case Constans.UPDATE_PW_FAIL:
			// Uses the update_fail string when no message came back.
			ToastUtil.show(SetPassWordActivity.this, msg.obj!=null ? (String)msg.obj : getResources().getString(R.string.update_fail));
			break;
		default:
			break;
		}
	}

}
