/*
 * Shows a static agreement screen: onCreate inflates its layout, puts a fixed header on the title
 * bar and makes the bar's back action call finish(), returning to whichever screen started it. The
 * bar's two other actions and the UI-thread message callback are left empty, so this screen reacts
 * to nothing else.
 */
package com.mivoria.z1.login.register;

import android.os.Bundle;
import android.os.Message;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class CopyRightActivity extends BaseActivity {

    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright);

        mTitleView = findViewById(R.id.title_text);
        mTitleView.setHead("用户协议");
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
    }

    @Override
    public void callBackUiThread(Message message) {

    }
}
