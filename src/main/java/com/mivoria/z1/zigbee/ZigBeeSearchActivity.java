/*
 * Shows the ZigBee device search screen with a rotating scan image and a countdown label. Starting
 * in onResume, an UPDATE_SEC handler message fires once a second and lowers the count shown on the
 * state button. The screen closes itself when the count runs out.
 */
package com.mivoria.z1.zigbee;

import android.os.Bundle;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

public class ZigBeeSearchActivity extends BaseActivity {
    private TitleView mTitleView;
    private StateButton mStateButton;
    private ImageView mScanTop;
    /**
     * Seconds left in the countdown. It is not reset in onResume, so after a pause the count
     * resumes from where it stopped.
     */
    private int sec = 30;

    private ImageView mImageView01;
    private ImageView mImageView02;
    private ImageView mImageView03;
    private ImageView mImageView04;
    private ImageView mImageView05;
    private RotateAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_search);

        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clearing any pending tick before posting a new one keeps a resume from starting a second
        // countdown chain that would double the speed.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    private void initView() {
        mStateButton = findViewById(R.id.bt_sec);
        mScanTop = findViewById(R.id.iv_scan_top);

        mImageView01 = findViewById(R.id.imageView01);
        mImageView02 = findViewById(R.id.imageView02);
        mImageView03 = findViewById(R.id.imageView03);
        mImageView04 = findViewById(R.id.imageView04);
        mImageView05 = findViewById(R.id.imageView05);

        mTitleView = findViewById(R.id.title_zigbee_search);
        mTitleView.setHead("搜索设备");
        mTitleView.setBackGone();

        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_anim_zigbee);
        mScanTop.startAnimation(rotateAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation started in initView when the screen is destroyed.
        mScanTop.clearAnimation();
    }


    @Override
    public void callBackUiThread(Message msg) {
        if (msg.what == Constans.UPDATE_SEC) {
            // Starting from 30, the first tick shows 29, and the ticks keep going down to 1. The
            // next tick finds sec equal to 1 and finishes, about 30 s after the first resume.
            if (sec > 1) {
                sec--;
                mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                mStateButton.setText(getResources().getString(R.string.sec_30, sec));
            } else {
                finish();
            }
        }
    }
}
