/*
 * Shows an account-binding screen whose only action forwards the caller's data and ziId extras,
 * with a fixed platform tag, to WebViewActivity and then closes itself. The back arrow simply
 * finishes, and callBackUiThread does nothing, since this screen posts no messages.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class SwoitBindActivity extends BaseActivity {
    private TitleView mTitleView;
    private Button bt_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swoit_bind);
        mTitleView = findViewById(R.id.title_swoit_bind);
        bt_bind = findViewById(R.id.bt_bind);

        mTitleView.setHead("帐号绑定");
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
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwoitBindActivity.this, WebViewActivity.class);
                intent.putExtra("platform", "skyworth_tv");
                // Both extras are read without null checks, so the launching intent must carry
                // data and ziId.
                intent.putExtra("data",getIntent().getExtras().get("data").toString());
                intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                startActivity(intent);
                // Finishing right after starting the web view means backing out of it skips this
                // screen.
                finish();
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
