/*
 * First step of a password change: it checks the typed current password against the digest stored
 * in shared preferences under "password". On a match it opens EnterNewPwActivity with the typed
 * text as "oldPw". initView sets up the title and its listener, then initData attaches
 * textWatcher. The watcher caps input at 20 characters, updates the remaining-character counter
 * and strips spaces.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;

/**
 * 修改密码
 */

public class ModifyPwActivity extends BaseActivity {

    private TitleView mTitle;
    private TextView number;
    private EditText editText;
    /**
     * Maximum length; the counter shows this value minus the current length.
     */
    private int numbers = 20;
    /**
     * Last accepted text of at most 20 characters, restored whenever an edit goes over the limit.
     */
    private String textcontent = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
        initData();
    }

    private void initView() {
        number = (TextView) findViewById(R.id.number_modifypw);
        editText = (EditText) findViewById(R.id.editText_modifypw);
        editText.setText(getIntent().getStringExtra("content"));
        mTitle = findViewById(R.id.title_modifypw);
        mTitle.setHead(R.string.modify_password);
        mTitle.setHeadFuntionTxt(R.string.next);
        // The prefilled "content" extra sets the Next item's initial colour; it is trimmed, so
        // text made only of spaces counts as empty.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            mTitle.setHeadFuntionTxtColor(false);
        } else {
            mTitle.setHeadFuntionTxtColor(true);
        }
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                ModifyPwActivity.this.finish();
            }

            @Override
            public void onFunction() {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.show(ModifyPwActivity.this, "密码不能为空");
                } else if (VerificationUtils.passwordDigest(editText.getText().toString()).equals(SharedpreferencesUtil.get("password", ""))) {
                    Intent intent = new Intent(new Intent(ModifyPwActivity.this, EnterNewPwActivity.class));
                    intent.putExtra("oldPw", editText.getText().toString().trim());
                    startActivity(intent);
                    // This screen finishes, so going back from EnterNewPwActivity does not return
                    // here.
                    ModifyPwActivity.this.finish();
                } else if (editText.getText().toString().length()<6) {
                    ToastUtil.show(ModifyPwActivity.this, R.string.password_error_6);
                }else {
                    ToastUtil.show(ModifyPwActivity.this, R.string.old_pw_wrong);
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Seeds the restore value with the prefilled text, so the first over-limit edit has
        // something to revert to.
        textcontent = editText.getText().toString();

    }

    private void initData() {
        numbers = 20;
        // Attached after the prefill, so setting the initial content does not run the watcher; the
        // counter then starts at 20 whatever that text is.
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.VISIBLE);
        number.setText("20");
    }

    /*
    * 文本输入框变化
    * */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length(); //文本输入长度
            // Example: with 20 accepted characters, a 21st shows the toast, and setText restores
            // the 20. That re-enters this method with length 20 and leaves the counter at 0.
            if (length > 20) {
                ToastUtil.show(ModifyPwActivity.this, "超过20字符");
            }
            if (length <= 20) {
                // For example, 8 characters gives a counter of 12.
                number.setText((numbers - length) + "");
                textcontent = s.toString();
            } else {
                editText.setText(textcontent);
                editText.setSelection(textcontent.length());
            }
            if (length != 0) {
                mTitle.setHeadFuntionTxtColor(true);
            } else {
                mTitle.setHeadFuntionTxtColor(false);
            }
            // The nested setText call re-runs this method on the stripped text, which updates the
            // counter and textcontent for it.
            if (s.toString().contains(" ")) {
                //去掉输入中的空格
                String[] str = s.toString().split(" ");
                String str1 = "";
                for (int i = 0; i < str.length; i++) {
                    str1 += str[i];
                }
                editText.setText(str1);
                editText.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void callBackUiThread(Message msg) {
    }
}
