/*
 * Second step of a password change: it collects a new password twice, checks it, and sends it to
 * the server together with the old password. The old password arrives as the "oldPw" intent extra
 * from ModifyPwActivity. Tapping the title's function item validates both fields and calls
 * modifyPw. The network callback posts UPDATE_PW_SUCCESS or UPDATE_PW_FAIL through mHandler.
 * callBackUiThread then shows the outcome and, on success, stores the digest of the new password
 * before closing.
 */
package com.mivoria.z1.mine.personcenter;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 输入新密码
 */
public class EnterNewPwActivity extends BaseActivity {


    private EditText newPwEt;

    private EditText surePwEt;
    private TitleView mTitleView;
    /**
     * Old password as typed and trimmed on the previous screen; it stays null when the extra is
     * absent, and it is sent as oldPassword.
     */
    private String oldPw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_newpw);
        initView();
    }

    private void initView() {
        if (getIntent().getExtras().get("oldPw") != null) {
            oldPw = getIntent().getExtras().get("oldPw").toString().trim();
        }
        newPwEt = findViewById(R.id.edit_new_pw);
        surePwEt = findViewById(R.id.edit_pw_sure);
        mTitleView = findViewById(R.id.title_input_pw);
        mTitleView.setHead(R.string.modify_password);
        mTitleView.setHeadFuntionTxt(R.string.save);
        // The save item starts in its inactive colour and turns active only while both fields hold
        // text, as the two watchers below track.
        mTitleView.setHeadFuntionTxtColor(false);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                EnterNewPwActivity.this.finish();
            }

            @Override
            public void onFunction() {
                // Both fields need at least six characters before they are compared, and each
                // failed check shows one toast and stops; for example "abc123" and "abc124" pass
                // both length checks but fail the equality check.
                if (TextUtils.isEmpty(newPwEt.getText().toString()) || newPwEt.getText().toString().length() < 6) {
                    ToastUtil.show(EnterNewPwActivity.this, R.string.password_error_6);
                } else if (TextUtils.isEmpty(surePwEt.getText().toString()) || surePwEt.getText().toString().length() < 6) {
                    ToastUtil.show(EnterNewPwActivity.this, R.string.password_error_6);
                } else if (!newPwEt.getText().toString().equals(surePwEt.getText().toString())) {
                    ToastUtil.show(EnterNewPwActivity.this, R.string.login_new_different);
                } else {
                    //修改密码
                    modifyPw();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        newPwEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The colour depends on both fields, so each watcher checks the other field as
                // well as its own.
                if (TextUtils.isEmpty(newPwEt.getText()) || TextUtils.isEmpty(surePwEt.getText())) {
                    mTitleView.setHeadFuntionTxtColor(false);
                } else {
                    mTitleView.setHeadFuntionTxtColor(true);
                }
                // Strips every space by splitting on spaces and joining the pieces, so "ab c"
                // becomes "abc". setText fires this watcher again, but the new text has no space,
                // so the recursion ends there. The cursor is put back at start, where the edit
                // began.
                if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                String str1 = "";
                for (int i = 0; i < str.length; i++) {
                    str1 += str[i];
                }
                newPwEt.setText(str1);
                newPwEt.setSelection(start);
            }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                }
            }
        });
        surePwEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(newPwEt.getText()) || TextUtils.isEmpty(surePwEt.getText())) {
                    mTitleView.setHeadFuntionTxtColor(false);
                } else {
                    mTitleView.setHeadFuntionTxtColor(true);
                }

                // Same space stripping as for the new password field, so the two texts are
                // compared without spaces.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    surePwEt.setText(str1);
                    surePwEt.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                }
            }
        });
    }

    private void modifyPw() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", "1103");
        map.put("oldPassword", oldPw);
        // The confirm field's text is sent; it equals newPwEt at this point because onFunction
        // checked equality first.
        map.put("newPassword", surePwEt.getText().toString());
        NetWorkUtil.instans().requestPostByAsynewApi("user/modifyPwd?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                // A flag of 1 counts as success; any other flag passes the server's msg on as the
                // failure text.
                if (1 == entity.getFlag()) {
                    mHandler.sendEmptyMessage(Constans.UPDATE_PW_SUCCESS);
                } else {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_PW_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Request failures use the same failure code as rejected changes, so both end in
                // the same toast path below.
                Message message = mHandler.obtainMessage(Constans.UPDATE_PW_FAIL);
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_PW_SUCCESS:
                ToastUtil.show(this, R.string.modify_success);
                // The digest is saved and the screen closed one second later, so the toast stays
                // visible first. The stored value is what ModifyPwActivity compares a typed old
                // password against.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedpreferencesUtil.save("password", VerificationUtils.passwordDigest(surePwEt.getText().toString()));
                        finish();
                    }
                }, 1000);
                break;
            case Constans.UPDATE_PW_FAIL:
                String error = (String) msg.obj;
                // A null message, from either the server reply or the failure callback, falls back
                // to the generic update_fail text.
                ToastUtil.show(this, error != null ? error : getResources().getString(R.string.update_fail));
                break;
        }
    }
}
