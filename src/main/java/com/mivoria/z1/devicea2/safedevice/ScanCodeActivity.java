/*
 * Screen with a title bar and one hand-entry button. Back finishes it, and the button forwards to
 * the next add step, chosen by the device type this screen was started with. The screen then
 * finishes, so going back from the next step skips it.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.gateway.HandAddLcActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 扫码添加: the step where a device's code is taken. The code is entered by hand in
 * HandAddLcActivity for the kinds it adds (011 to 016, 023 to 025), else in HandAddCodeActivity.
 * Either gets every extra this screen was started with ("ziId", "deviceAddress", "houseId",
 * "deviceType", ...), and "deviceType" "" and "from" "ScanCodeActivity" where its caller gave none.
 */
public class ScanCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        TitleView titleView = (TitleView) findViewById(R.id.title_scan_code);
        titleView.setHead("添加设备");
        // The function button is hidden, which is why onFunction and onFunctionText have nothing
        // to do.
        titleView.setHeadFuntionGone();
        titleView.setTitleListener(new OnTitleItemClickListener() {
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
        // The activity itself is the click listener, and onClick tells the button apart by its id.
        findViewById(R.id.bt_scan_hand_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_scan_hand_add) {
            // String.valueOf turns a missing extra into "null", which matches neither range and
            // leads to HandAddCodeActivity. matches needs the whole string, so "014" and "024" go
            // to HandAddLcActivity, while "017", "022" and "0145" do not.
            boolean lc = String.valueOf(getIntent().getStringExtra("deviceType")).matches("01[1-6]|02[3-5]");
            Intent intent = new Intent(this, lc ? HandAddLcActivity.class : HandAddCodeActivity.class);
            // putExtras runs last, so this screen's own extras, including any deviceType or from,
            // overwrite the two defaults set before it.
            intent.putExtra("deviceType", "").putExtra("from", "ScanCodeActivity").putExtras(getIntent());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
