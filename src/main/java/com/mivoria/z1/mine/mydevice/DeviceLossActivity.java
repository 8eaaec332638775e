/*
 * Shows an offline notice for a device, with two ways out: the button closes the screen, and the
 * feedback text opens FeedBackActivity and then closes this one. No requests are made here.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.feedback.FeedBackActivity;
import com.mivoria.z1.view.TitleView;

public class DeviceLossActivity extends BaseActivity {
    private TitleView mTitleView;
    private Button mButton;
    private TextView feedback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_loss);
        initView();
    }

    private void initView() {
        feedback = (TextView) findViewById(R.id.tv_feed_back);
        mButton =(Button) findViewById(R.id.bt_restart_config);
        mTitleView = (TitleView)findViewById(R.id.title_loss);
        mTitleView.setHead("设备离线");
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
        mButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceLossActivity.this, FeedBackActivity.class));
                // Finishing right after startActivity removes this screen, so leaving the feedback
                // screen does not return to it.
                finish();
            }
        });
    }

    /**
     * Left empty because nothing in this screen sends messages through mHandler.
     */
    @Override
    public void callBackUiThread(Message message) {
    }
}
