/*
 * Shows a no-network screen during device setup; its button asks the WifiManager to turn Wi-Fi on,
 * and a connectivity receiver watches for the result. On the first broadcast that finds Wi-Fi
 * connected, it forwards the extras it was started with to the next screen, ScanCodeActivity when
 * titleRemark contains "B3E" and ConnectWifiActivity otherwise, then finishes.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 无网络连接
 */
public class NoWifiConnectActicity extends BaseActivity {

    private TitleView mTitleView;
    private Button openWifi;
    private BroadcastReceiver mWifiChangedReceiver;

    /**
     * Cleared on the first connected broadcast, so further connectivity broadcasts do not launch
     * the next screen a second time.
     */
    private boolean isJump = true;

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_wifi);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_wifi_no);
        openWifi = (Button) findViewById(R.id.bt_start_wifi);
        mTitleView.setHead(R.string.wifi_no);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });
        openWifi.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only requests that Wi-Fi be turned on and shows a toast; the screen moves on
                // from the receiver once a connection is actually up, not from this click.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
                Toast.makeText(NoWifiConnectActicity.this, "WIFI打开中...", Toast.LENGTH_LONG).show();
            }
        });

        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(
                    Context context,
                    Intent intent) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                // Requires a connected Wi-Fi network, not just Wi-Fi switched on; enabling Wi-Fi
                // without joining a network does not move on.
                if (null != mWifi && mWifi.isConnected() && isJump) {
                    isJump = false;
                    Intent intent1 = null;
                    // titleRemark, houseId and from must be present, since they are read without
                    // null checks; the ScanCodeActivity route also gets deviceType "000".
                    if (getIntent().getExtras().get("titleRemark").toString().contains("B3E")) {
                        intent1 = new Intent(NoWifiConnectActicity.this, ScanCodeActivity.class);
                        intent1.putExtra("deviceType", "000");
                    } else {
                        intent1 = new Intent(NoWifiConnectActicity.this, ConnectWifiActivity.class);
                    }
                    intent1.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    intent1.putExtra("from", getIntent().getExtras().get("from").toString());
                    // deviceSN is required for these three sources, matching the ScanCodeActivity,
                    // HandAddCodeActivity and 022 branches of ConnectWifiActivity that read it
                    // with no null check.
                    if (getIntent().getExtras().get("from").equals("ScanCodeActivity") || getIntent().getExtras().get("from").equals("HandAddCodeActivity") || getIntent().getExtras().get("from").equals("022")) {
                        intent1.putExtra("deviceSN", getIntent().getExtras().get("deviceSN").toString());
                    }
                    if (getIntent().getExtras().get("deviceAddress") != null)
                        intent1.putExtra("addressTypeCode", getIntent().getExtras().get("deviceAddress").toString());
                    if (getIntent().getExtras().get("floor") != null)
                        intent1.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    if (getIntent().getExtras().get("deviceAddress") != null)
                        intent1.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    if (getIntent().getExtras().get("deviceCode") != null)
                        intent1.putExtra("deviceCode", getIntent().getExtras().get("deviceCode").toString());
                    if (getIntent().getExtras().get("titleRemark") != null)
                        intent1.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                    if (getIntent().getExtras().get("deviceModel") != null)
                        intent1.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    startActivity(intent1);
                    // Finishing here keeps this screen out of the back stack behind the next one.
                    finish();
                }
            }
        };
        registerReceiver(mWifiChangedReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }
}
