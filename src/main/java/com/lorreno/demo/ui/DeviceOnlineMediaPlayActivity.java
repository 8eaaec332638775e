/*
 * Shows a live-play screen for a device from the device list. The name and online state come
 * straight from the "deviceDetail" bean in the intent, with no request. The setup button starts
 * DeviceDetailLCActivity for a result with a copy of this intent's extras. onActivityResult closes
 * this screen when that result reports the device unbound.
 */
package com.lorreno.demo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.common.openapi.entity.DeviceDetailListData;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 实时视频 of a camera-cloud device: the "deviceDetail" extra (a DeviceListBean) with its name and
 * whether it is online. The title's setup button opens DeviceDetailLCActivity with the same extras
 * ("deviceDetail", "deviceId", "id", "addressId", "deviceType"); when the device is unbound there,
 * this screen closes too. The video is the camera's stream, which this screen does not receive.
 */
public class DeviceOnlineMediaPlayActivity extends BaseActivity {
    /**
     * Marks the detail screen's result in onActivityResult.
     */
    private static final int REQUEST_DETAIL = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lc_online_play);
        TitleView mTitleView = findViewById(R.id.title_lc_online_play);
        mTitleView.setHead("实时视频");
        mTitleView.setHeadFuntion(R.drawable.icon_setup);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                Intent intent = new Intent(DeviceOnlineMediaPlayActivity.this, DeviceDetailLCActivity.class);
                // Copies all of this intent's extras, so the detail pages see the same keys this
                // screen was opened with.
                intent.putExtras(getIntent());
                startActivityForResult(intent, REQUEST_DETAIL);
            }

            @Override
            public void onFunctionText() {
            }
        });
        DeviceDetailListData.ResponseData.DeviceListBean deviceListBean =
                (DeviceDetailListData.ResponseData.DeviceListBean) getIntent().getSerializableExtra("deviceDetail");
        // Without the bean, the name and state keep the layout's text.
        if (deviceListBean != null) {
            ((TextView) findViewById(R.id.tv_lc_online_name)).setText(deviceListBean.name);
            // The device list gives "online" (or "1") for an online device.
            boolean online = "online".equals(deviceListBean.status) || "1".equals(deviceListBean.status);
            ((TextView) findViewById(R.id.tv_lc_online_state)).setText(online ? "设备在线" : "设备离线");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must hold. A cancelled return, another request, or a result without the
        // flag keeps this screen open.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("DHDEVICE_UNBIND", false)) {
            finish();
        }
    }

    /**
     * No messages are handled on the UI thread here.
     */
    @Override
    public void callBackUiThread(Message msg) {
    }
}
