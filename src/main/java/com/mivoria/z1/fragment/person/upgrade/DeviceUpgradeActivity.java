/*
 * Shows a device upgrade screen with a back action in the title and an upgrade text that opens
 * UpgradeChooseActivity.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class DeviceUpgradeActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView toUpgradeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_upgrade);
        initView();
    }

    private void initView() {
        toUpgradeTv = findViewById(R.id.tv_to_upgrade);

        mTitleView = (TitleView) findViewById(R.id.title_device_upgrade);
        mTitleView.setHead(R.string.device_upgrade);
        mTitleView.clearBackGroud();
        // Only onBack does anything; the function callbacks are empty because no function button
        // is set up here.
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
        // Clicks are taken through onNoDoubleClick, which starts UpgradeChooseActivity with a
        // plain intent that carries no extras.
        toUpgradeTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(DeviceUpgradeActivity.this,UpgradeChooseActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * No handler messages are used by this screen.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
