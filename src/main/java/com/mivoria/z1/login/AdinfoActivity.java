/*
 * Splash screen that shows a startup image whose URL is read from shared preferences and counts
 * down once per second using FLAG_TO_MAIN messages sent through mHandler and handled in
 * callBackUiThread. When the countdown ends or the skip button is tapped, it opens MainActivity4
 * if a sessionId is stored, otherwise LoginActivity, and then finishes itself.
 */
package com.mivoria.z1.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;

/**
 * <功能描述> 闪屏页,展示启动广告,倒计时结束或点击跳过后进入主界面或登录界面
 */
public class AdinfoActivity extends BaseActivity {

    private static final int FLAG_TO_MAIN = 1004;

    private ImageView adInfoIv;
    private TextView mStateButton;
    private int sec = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_info);
        initView();
    }

    private void initView() {
        mStateButton = (TextView) findViewById(R.id.bt_sec);
        adInfoIv = (ImageView) findViewById(R.id.ad_info_iv);

        if (null != SharedpreferencesUtil.get("startUpImgUrl", "").toString()) {
            ImageLoader.getInstance().displayImage(SharedpreferencesUtil.get("startUpImgUrl", "").toString(), adInfoIv, UniKongApp.getHiApp().getImageLoaderOption());
        }

        // Starts the countdown; each FLAG_TO_MAIN tick schedules the next one until sec reaches 1.
        mHandler.sendEmptyMessageDelayed(FLAG_TO_MAIN, 1000);
        // Uses NoDoubleClickListener so a second tap within two seconds does not start another
        // activity.
        mStateButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A non-empty stored sessionId counts as an existing login, the same check the
                // countdown uses.
                if (!TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", ""))) {
                    // 用户已有登录信息
                    startActivity(new Intent(getApplicationContext(), MainActivity4.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        if (msg.what == FLAG_TO_MAIN) {
            // With sec starting at 3, the tick at 1 s sets it to 2 and shows "跳过 2", the tick at 2
            // s shows "跳过 1", and at the 3 s tick sec is 1, so the screen navigates away.
            if (sec > 1) {
                sec--;
                mHandler.sendEmptyMessageDelayed(FLAG_TO_MAIN, 1000);
                mStateButton.setText("跳过 " + sec);
            } else {
                if (!TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", ""))) {
                    // 用户已有登录信息
                    startActivity(new Intent(getApplicationContext(), MainActivity4.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                // finish removes the splash screen, so pressing back from the next screen does not
                // return to it.
                finish();
            }
        }
    }
}
