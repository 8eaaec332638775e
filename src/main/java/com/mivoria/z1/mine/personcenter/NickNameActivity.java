/*
 * Edits the nickname. The current value arrives in the "content" extra, a watcher holds input to
 * 20 characters with a remaining-count label, and the title's save text posts the trimmed name to
 * the server. Success comes through mHandler as ADD_PERSONINFO_SUCCESS; the name is then stored
 * under "userName" and returned to the caller in the "data" extra with result code 1006. Failure
 * shows the message as a toast, and touching the screen hides the soft keyboard.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NewRecordEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class NickNameActivity extends BaseActivity {


    private TitleView mTitle;
    private TextView number;
    private EditText editText;
    private int numbers = 20;
    private String textcontent = "";


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the hide, so it happens once per gesture. The event still goes
        // on to super, so taps reach their views as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            KeyboardUtil.hideKeyboard(ev, v, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        initView();
        initData();
    }

    private void initView() {
        number = findViewById(R.id.number);
        editText = findViewById(R.id.editText);
        editText.setHint(R.string.Enter_nickname);
        // Set before initData attaches the watcher, so initData counts the prefilled name rather
        // than the watcher.
        editText.setText(getIntent().getStringExtra("content"));
        mTitle = findViewById(R.id.title_nickname);
        mTitle.setHead(R.string.nickname);
        mTitle.setHeadFuntionTxt(R.string.save);
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            mTitle.setHeadFuntionTxtColor(false);
        } else {
            mTitle.setHeadFuntionTxtColor(true);
        }
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                NickNameActivity.this.finish();
            }

            @Override
            public void onFunction() {
                saveUserInfo();
            }

            @Override
            public void onFunctionText() {

            }
        });
        textcontent = editText.getText().toString();
    }

    private void initData() {
        numbers = 20;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.VISIBLE);
        // The counter shows 20 minus the prefilled length, so "Tom" shows "17".
        if (textcontent.length() == 0) {
            number.setText("20");
        } else {
            number.setText((20 - textcontent.length()) + "");
        }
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
            if (length > 20) {
                ToastUtil.show(NickNameActivity.this, "超过20字符");
            }
            // Over-long edits are undone by restoring textcontent, the last text of at most 20
            // characters, and that setText re-enters this method with the restored length. For
            // example, pasting up to 22 characters shows the toast, restores the previous text,
            // and the counter shows that text's remaining count.
            if (length <= 20) {
                number.setText((numbers - length) + "");
                textcontent = s.toString();
            } else {
                editText.setText(textcontent);
                editText.setSelection(textcontent.length());
            }
            // This test counts spaces, so a name made only of spaces still lights the save text;
            // saveUserInfo then refuses it after trimming.
            if (length != 0) {
                mTitle.setHeadFuntionTxtColor(true);
            } else {
                mTitle.setHeadFuntionTxtColor(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void saveUserInfo() {
        // Trimmed before the empty check, so names made only of whitespace are refused without a
        // request.
        String nickName = editText.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.show(NickNameActivity.this, R.string.nickname_null);
            return;
        }
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", nickName);
        // Uses requestPostByAsynew, not the requestPostByAsynewApi variant used for the password
        // call.
        util.requestPostByAsynew("userInfo/saveUserInfo?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                NewRecordEntity newRecordEntity = JSON.parseObject(result, NewRecordEntity.class);
                // A flag of 1 is success and carries the response's obj along; anything else
                // forwards its msg as the failure text.
                if (1 == newRecordEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ADD_PERSONINFO_SUCCESS);
                    message.obj = newRecordEntity.getObj();
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.ADD_PERSONINFO_FAIL);
                    message.obj = newRecordEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.ADD_PERSONINFO_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.ADD_PERSONINFO_SUCCESS:
                // The result is handled in a runnable posted 10 ms later. The name saved and
                // returned is read from the field again at that point and trimmed the same way as
                // the one sent.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(NickNameActivity.this, PersonCenterActivity.class);
                        intent.putExtra("data", editText.getText().toString().trim());
                        SharedpreferencesUtil.save("userName", editText.getText().toString().trim());
                        setResult(1006, intent);
                        finish();
                    }
                }, 10);
                break;
            case Constans.ADD_PERSONINFO_FAIL:
                // Network failures and rejected saves both arrive here, and the toast shows
                // whatever text the message carried.
                ToastUtil.show(NickNameActivity.this, (String) msg.obj);
                break;
        }
    }


}
