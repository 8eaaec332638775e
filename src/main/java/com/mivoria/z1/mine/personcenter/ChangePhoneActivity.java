/*
 * Shows the current phone number from the "userphone" preference with its middle digits masked,
 * and lets the user choose how to verify identity before changing it. Both buttons open
 * PhoneCheckAndModifyActivity and differ only in the "tag" extra, "msgCheck" or "pwCheck".
 * initView must run before initData, because setPhone writes into the number view that initView
 * looks up.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

/**
 * 选择修改手机号的方式
 */

public class ChangePhoneActivity extends BaseActivity {

    private TitleView mTitle;
    private TextView number;
    private Button bt_msg;
    private Button bt_pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initView();
        initData();
    }

    private void initView() {
        number = (TextView) findViewById(R.id.number);
        bt_msg = (Button) findViewById(R.id.bt_msg);
        bt_pw = (Button)findViewById(R.id.bt_pw);
        mTitle = findViewById(R.id.title_nickname);
        mTitle.setHead("选择身份验证方式");
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                ChangePhoneActivity.this.finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }
        });
        bt_msg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(ChangePhoneActivity.this, PhoneCheckAndModifyActivity.class);
                // This extra is the only thing that tells the next screen which verification path
                // was chosen; the password button below sends "pwCheck" instead.
                intent.putExtra("tag", "msgCheck");
                startActivity(intent);
            }
        });
        bt_pw.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(ChangePhoneActivity.this, PhoneCheckAndModifyActivity.class);
                intent.putExtra("tag", "pwCheck");
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // A missing preference yields the empty default, which setPhone treats as nothing to show.
        String phoneNumResult = SharedpreferencesUtil.get("userphone", "");
        setPhone(phoneNumResult);
    }

    private void setPhone(String phoneNum) {
        // An empty value, or one of six characters or fewer, leaves the view's layout text
        // untouched.
        if (!TextUtils.isEmpty(phoneNum)&&phoneNum.length()>6){
            StringBuilder builder=new StringBuilder();
            for (int i = 0; i <phoneNum.length(); i++) {
                char c = phoneNum.charAt(i);//得到指定索引的字符
                // Characters at indexes 3 through 6 become '*', so "12345678901" becomes
                // "123****8901", and a seven-character value "1234567" becomes "123****".
                if (i>=3&&i<=6){
                    builder.append('*');
                }else {
                    builder.append(c);
                }
            }
            number.setText("当前手机号码："+builder.toString());
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // On ADD_PERSONINFO_SUCCESS the screen closes with result code 1006, the same code
        // NickNameActivity returns to PersonCenterActivity. On ADD_PERSONINFO_FAIL the message
        // object is shown as a toast.
        switch (msg.what) {
            case Constans.ADD_PERSONINFO_SUCCESS:
                Intent intent = new Intent(ChangePhoneActivity.this, PersonCenterActivity.class);
                setResult(1006, intent);
                finish();
                break;
            case Constans.ADD_PERSONINFO_FAIL:
                ToastUtil.show(ChangePhoneActivity.this, (String) msg.obj);
                break;
        }
    }





}
