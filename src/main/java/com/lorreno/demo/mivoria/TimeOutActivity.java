/*
 * Shown after a device setup step times out, and offers a retry that goes back to the right setup
 * screen. The confirm button reads the "from" extra to choose the target: DeviceAddActivity,
 * SoftAPActivity, or AddLCSafeActivity as the fallback. It copies the extras that target expects
 * from this screen's intent. After starting the target, it closes this screen.
 */
package com.lorreno.demo.mivoria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorreno.demo.manager.DeviceAddActivity;
import com.lorreno.demo.manager.SoftAPActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.gateway.AddLCSafeActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

public class TimeOutActivity extends BaseActivity {
    private TitleView mTitleView;
    private TextView bt_sure_config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_out);
        initView();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    private void initView() {
        mTitleView=(TitleView) findViewById(R.id.title_time_out);
        bt_sure_config=(TextView) findViewById(R.id.bt_sure_config);
        mTitleView.setHead(R.string.add_device);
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
        // The retry logic runs in onNoDoubleClick, the callback this listener type exposes.
        bt_sure_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent;
                // The "from" extra must always be present. Each branch then requires every extra
                // it copies, because toString is called on each value without a null check.
                if (getIntent().getExtras().get("from").toString().equals("LcnDeviceAddActivity")) {
                    intent = new Intent(TimeOutActivity.this, DeviceAddActivity.class);
                    intent.putExtra("ssid",getIntent().getExtras().get("ssid").toString());
                    intent.putExtra("password",getIntent().getExtras().get("password").toString());
                    intent.putExtra("houseId",getIntent().getExtras().get("houseId").toString());
                    intent.putExtra("deviceSN",getIntent().getExtras().get("deviceSN").toString());
                    intent.putExtra("deviceType",getIntent().getExtras().get("deviceType").toString());
                    intent.putExtra("deviceCode",getIntent().getExtras().get("deviceCode").toString());
                }else if (getIntent().getExtras().get("from").toString().equals("SoftAPActivity")){
                    intent=new Intent(TimeOutActivity.this, SoftAPActivity.class);
                    intent.putExtra("ssid",getIntent().getExtras().get("ssid").toString());
                    intent.putExtra("pwd", getIntent().getExtras().get("pwd").toString());
                    intent.putExtra("devId",getIntent().getExtras().get("devId").toString());
                    intent.putExtra("scCode",getIntent().getExtras().get("scCode").toString());
                    intent.putExtra("devType",getIntent().getExtras().get("devType").toString());
                    intent.putExtra("from","SoftAPActivity");
                } else {
                    // Any other "from" value lands here. houseId is taken from shared preferences,
                    // with "" as the default, instead of from the intent. "from" is set to
                    // "TimeOutActivity".
                    intent = new Intent(TimeOutActivity.this,AddLCSafeActivity.class);
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
                    intent.putExtra("from", "TimeOutActivity");
                    intent.putExtra("deviceSN", getIntent().getExtras().get("deviceSN").toString());
                    intent.putExtra("deviceCode", getIntent().getExtras().get("deviceCode").toString());

                    intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    intent.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                }
                // finish() removes the timeout screen, so going back from the retried step skips
                // it.
                startActivity(intent);
                finish();
            }
        });
    }
}
