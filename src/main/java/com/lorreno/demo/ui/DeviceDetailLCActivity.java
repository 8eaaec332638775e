/*
 * Frames the device detail pages. It binds the shared title, operation bar and loading view, which
 * the pages reach through these public fields, and on a first start it adds
 * DeviceDetailLockFragment with the whole intent extras as its arguments. The back text runs the
 * normal back press, so a page on the back stack is popped before the activity closes.
 */
package com.lorreno.demo.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;

/**
 * 设备详情: hosts the detail page of a camera-cloud device and the pages it opens (name, version,
 * deployment) in fr_content. The extras go on to the detail page as its arguments: "deviceDetail"
 * (the DeviceListBean), and "deviceId", "id" and "addressId" which it reads from this intent.
 * When the device is unbound the result is RESULT_OK with "DHDEVICE_UNBIND" true.
 */
public class DeviceDetailLCActivity extends FragmentActivity {
    /**
     * Each page sets this in onViewCreated and puts the detail title back in onDestroyView.
     */
    public TextView tvTitle;
    public LinearLayout llOperate;
    public RelativeLayout rlLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lc_device_detail);
        tvTitle = findViewById(R.id.tv_lc_detail_title);
        llOperate = findViewById(R.id.ll_lc_detail_operate);
        rlLoading = findViewById(R.id.rl_lc_detail_loading);
        findViewById(R.id.tv_lc_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After a restart the fragment manager brings the pages back itself.
        if (savedInstanceState == null) {
            DeviceDetailLockFragment detailFragment = DeviceDetailLockFragment.newInstance();
            detailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fr_content, detailFragment).commit();
        }
    }
}
