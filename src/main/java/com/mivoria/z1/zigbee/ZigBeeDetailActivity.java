/*
 * Sets up a ZigBee device detail screen. It reads the "ZigBeeType" extra, finds the image view and
 * calls clearBackGroud on the title bar. The title bar's back action closes the screen, and
 * callBackUiThread handles no messages.
 */
package com.mivoria.z1.zigbee;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class ZigBeeDetailActivity extends BaseActivity {
    private String zigbeeType;
    private TitleView mTitleView;
    private ImageView safeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_detail);

        initView();
    }


    private void initView() {
        // The "ZigBeeType" extra must be in the launching intent, or toString() on the missing
        // value throws a NullPointerException.
        zigbeeType = getIntent().getExtras().get("ZigBeeType").toString();

        safeImage = findViewById(R.id.iv_safe_image);

        mTitleView = findViewById(R.id.title_zigbee_detail);
        mTitleView.clearBackGroud();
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

    }



    @Override
    public void callBackUiThread(Message msg) {

    }
}
