/*
 * Collects the Wi-Fi SSID and password for a device being added and hands them, with the extras
 * this screen was started with, to the next setup screen. On create it asks for fine location
 * permission where the platform needs it at runtime, fills the SSID from the current connection,
 * and restores the last saved password when the saved SSID matches. A connectivity broadcast
 * receiver keeps the SSID field and start button in step with the Wi-Fi state while the screen is
 * alive. The value of the "from" extra picks both the title and which activity and extras the
 * start button launches.
 */
package com.mivoria.z1.device.deviceadd;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hiflying.smartlink.ISmartLinker;
import com.lorreno.demo.mivoria.ResetLechengActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

public class ConnectWifiActivity extends BaseActivity {
    private static final String TAG = "CustomizedActivity";
    /**
     * Registered at the end of initListener and unregistered in onDestroy; it refreshes the SSID
     * field whenever connectivity changes.
     */
    private BroadcastReceiver mWifiChangedReceiver;
    private TitleView mTitleView;
    protected EditText mSsidEditText;
    protected EditText mPasswordEditText;
    protected Button mStartButton;
    protected ISmartLinker mSnifferSmartLinker;
    protected ProgressDialog mWaitingDialog;
    private ImageView showPassword;
    /**
     * Copy of the "from" extra, compared against fixed strings to choose the title in initView and
     * the target screen when start is pressed.
     */
    private String fromActivity;
    private TextView topTextView;

    /**
     * Closes this screen when an EventBusEntity event is delivered on the main thread, after
     * logging the event's message.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifi);
        // Runs before initView, so the permission prompt may still be open when the SSID field is
        // first filled; onRequestPermissionsResult refills it once the grant arrives.
        showWifiConfig(); // 位置权限判断
        initView();
        initListener();
    }

    public void showWifiConfig() {
        // Below API 23 permissions are granted at install time, so no runtime request is needed.
        boolean okVersion = Build.VERSION.SDK_INT < 23;
        boolean permissionGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Both branches send the same request with code 1, which onRequestPermissionsResult
        // checks; the rationale check only changes what is logged.
        if (!(okVersion || permissionGranted)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.d("Uriah", "Uriah + shouldShowRequestPermission true");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

            }
        }
    }


    private void initView() {
        // The launching intent must carry a "from" extra, since get(...).toString() is called on
        // it with no null check.
        fromActivity = getIntent().getExtras().get("from").toString();
        topTextView = (TextView) findViewById(R.id.tv_ap_top);
        showPassword = (ImageView) findViewById(R.id.iv_show_pwd);
        mSsidEditText = (EditText) findViewById(R.id.editText_hiflying_smartlinker_ssid);
        mPasswordEditText = (EditText) findViewById(R.id.editText_hiflying_smartlinker_password);
        mStartButton = (Button) findViewById(R.id.button_hiflying_smartlinker_start);
        mSsidEditText.setText(getSSid());
        // Restores the saved password only for the network it was saved with: saved ssid "Home"
        // and current SSID "Home" fills the password, current SSID "Office" leaves it empty.
        if (SharedpreferencesUtil.get("ssid", "") != null
                && getSSid().equals(SharedpreferencesUtil.get("ssid", ""))) {
            mPasswordEditText.setText(SharedpreferencesUtil.get("pswd", ""));
        }

        mTitleView = (TitleView) findViewById(R.id.title_wifi_connect);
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
        // The four device-add sources get the add-device title and hide the top text; any other
        // source keeps the text and uses the connect-Wi-Fi title.
        if (fromActivity.equals("ScanCodeActivity") || fromActivity.equals("HandAddCodeActivity") || fromActivity.equals("022") || fromActivity.equals("SwitcherTwoActivity")) {
            mTitleView.setHead(R.string.add_device);
            topTextView.setVisibility(View.GONE);
        } else {
            mTitleView.setHead(R.string.connect_wifi);

        }
    }


    private void initListener() {
        mStartButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                saveWifiInfo();
                Intent intent = null;
                // Each branch picks the next activity and a configWifiType value and copies only
                // the optional extras it uses; extras read without a null check, such as deviceSN
                // here, must be present or toString fails with a NullPointerException.
                if (fromActivity.equals("ScanCodeActivity") || fromActivity.equals("HandAddCodeActivity")) {
                    intent = new Intent(ConnectWifiActivity.this, ResetLechengActivity.class);
                    intent.putExtra("deviceSN", getIntent().getExtras().get("deviceSN").toString());
                    intent.putExtra("configWifiType", "lecheng");
                    if (getIntent().getExtras().get("floor") != null)
                        intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    if (getIntent().getExtras().get("deviceCode") != null)
                        intent.putExtra("deviceCode", getIntent().getExtras().get("deviceCode").toString());
                } else if (fromActivity.equals("022")) {
                    intent = new Intent(ConnectWifiActivity.this, ResetLechengActivity.class);
                    intent.putExtra("deviceSN", getIntent().getExtras().get("deviceSN").toString());
                    intent.putExtra("configWifiType", "022");
                    if (getIntent().getExtras().get("floor") != null)
                        intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    if (getIntent().getExtras().get("deviceAddress") != null)
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    if (getIntent().getExtras().get("deviceCode") != null)
                        intent.putExtra("deviceCode", getIntent().getExtras().get("deviceCode").toString());
                    if (getIntent().getExtras().get("devType") != null)
                        intent.putExtra("devType", getIntent().getExtras().get("devType").toString());
                    if (getIntent().getExtras().get("deviceModel") != null)
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                } else if (fromActivity.equals("SwitcherTwoActivity")) {
                    // The SwitcherTwoActivity source goes to ConfigWifiActicity with type "010"
                    // and requires addressTypeCode; icon is always sent as an empty string.
                    intent = new Intent(ConnectWifiActivity.this, ConfigWifiActicity.class);
                    intent.putExtra("configWifiType", "010");
                    if (getIntent().getExtras().get("floor") != null)
                        intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    if (getIntent().getExtras().get("deviceAddress") != null)
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    if (getIntent().getExtras().get("plugType") != null)
                        intent.putExtra("plugType", getIntent().getExtras().get("plugType").toString());
                    intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressTypeCode").toString());
                    intent.putExtra("icon", "");
                } else {
                    // Fallback for every other source: floor is always set, as an empty string
                    // when absent, while addressTypeCode, deviceCode and titleRemark are passed
                    // only when present.
                    intent = new Intent(ConnectWifiActivity.this, ConfigWifiActicity.class);
                    intent.putExtra("configWifiType", "smartType");
                    if (getIntent().getExtras().get("addressTypeCode") != null)
                        intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressTypeCode").toString());
                    if (getIntent().getExtras().get("floor") != null)
                        intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    else
                        intent.putExtra("floor", "");
                    if (getIntent().getExtras().get("deviceCode") != null)
                        intent.putExtra("deviceCode", getIntent().getExtras().get("deviceCode").toString());
                    if (getIntent().getExtras().get("titleRemark") != null)
                        intent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                }
                // Saving the trimmed values is what lets initView prefill the password the next
                // time the same SSID is connected.
                SharedpreferencesUtil.save("ssid", mSsidEditText.getText().toString().trim());
                SharedpreferencesUtil.save("pswd", mPasswordEditText.getText().toString().trim());
                intent.putExtra("ssid", mSsidEditText.getText().toString().trim());
                intent.putExtra("password", mPasswordEditText.getText().toString().trim());
                // houseId is required for every source.
                intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the next screen
                // skips it.
                finish();
            }
        });

        // Runs on each connectivity change and reads the current Wi-Fi NetworkInfo from
        // ConnectivityManager rather than from the broadcast intent.
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(
                    Context context,
                    Intent intent) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                // With no Wi-Fi connection the SSID field holds a placeholder message instead of a
                // network name, so start is disabled to keep that text from being sent as the
                // SSID, and any waiting dialog still showing is dismissed.
                if (null == mWifi || !mWifi.isConnected()) {
                    mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mSsidEditText.requestFocus();
                    mStartButton.setEnabled(false);
                    if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                } else {
                    // Once Wi-Fi is back the real SSID replaces the placeholder and focus moves to
                    // the password field.
                    mSsidEditText.setText(getSSid());
                    mPasswordEditText.requestFocus();
                    mStartButton.setEnabled(true);
                }
            }
        };
        registerReceiver(mWifiChangedReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles by comparing the exact input type: any type other than visible-password
                // text, including the initial one, switches to visible, and visible switches back
                // to hidden.
                int inputType = mPasswordEditText.getInputType();// 获取当前的输入类型
                if (inputType != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    // 显示密码
                    mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPassword.setImageResource(R.drawable.icon_eye_cansee);
                } else {
                    // 隐藏密码
                    mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPassword.setImageResource(R.drawable.icon_eye_cannotsee);
                }
                String str = mPasswordEditText.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    // Moves the cursor to the end of the existing text after the type change;
                    // skipped for empty text, where there is nothing to move past.
                    mPasswordEditText.setSelection(str.length());// 光标置于最后
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initListener.
        unregisterReceiver(mWifiChangedReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one sent from showWifiConfig; the SSID is refilled only while the
        // start button is enabled, because a disabled button means the receiver has put the
        // no-Wi-Fi placeholder in the field.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mStartButton.isEnabled()) {
            mSsidEditText.setText(getSSid());
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    private void saveWifiInfo() {
    }

    /**
     * Get the target ap's ssid.
     *
     * @return the target ap's ssid.
     * @see WifiInfo#getSSID()
     */
    private String getSSid() {
        // Returns an empty string when no WifiManager or no connection info is available.
        WifiManager wifiManager = (WifiManager)
                this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                String ssid = wifiInfo.getSSID();
                // WifiInfo.getSSID wraps UTF-8 names in double quotes, so "\"Home\"" becomes Home;
                // a value of two characters or fewer, or one not wrapped in quotes, is returned
                // unchanged.
                if (ssid.length() > 2 && ssid.startsWith("\"")
                        && ssid.endsWith("\"")) {
                    return ssid.substring(1, ssid.length() - 1);
                }
                return ssid;
            }
        }
        return "";
    }
}
