/*
 * Shows the reset steps for a device before it is added, then forwards the launching intent's data
 * to the next setup screen. initView reads the deviceModel and configWifiType extras and uses them
 * to pick the gateway or camera picture, texts and panels. The start button stays grey and
 * disabled until onClick sees one of the two check boxes checked. Tapping the button then starts
 * WifiHotspotActivity for devType "1", or DeviceAddActivity for any other type, and closes this
 * screen.
 */
package com.lorreno.demo.mivoria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.demo.manager.DeviceAddActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 重置「乐橙」设备
 */
public class ResetLechengActivity extends BaseActivity{

    /**
     * Both check boxes send their clicks to onClick, and either one on its own can enable the
     * start button.
     */
    private CheckBox selectUnnorReveal;
    private CheckBox selectUnnorReveal1;
    private TitleView mTitleView;
    private Button startConfig;
    private TextView apSmartTv;
    private TextView tv_ap_smart_declare;
    private TextView tv_ap_smart_declare1;
    private RelativeLayout rl_camera;
    private RelativeLayout rl_gateway;
    private LinearLayout ll_camera;
    private LinearLayout ll_gateway;
    /**
     * Replaced by the deviceModel extra when one is present. Only "1" selects the gateway path, so
     * any other value, including this default, takes the camera path.
     */
    private String devType="0";//设备型号
    private ImageView iv_gateway_pic;
    private TextView tv_gateway;
    /**
     * Only "022" changes behaviour: it shows the gateway panels for a camera and forwards
     * deviceType "022". Any other value forwards "020".
     */
    private String configWifiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_lecheng);
        initView();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // deviceModel is optional, but getExtras() must not be null, or this line throws before
        // any view is set up.
        if (getIntent().getExtras().get("deviceModel") != null) {
            devType = getIntent().getExtras().get("deviceModel").toString();
        }

        // There is no null check here, so the launching intent must carry configWifiType.
        configWifiType=getIntent().getExtras().get("configWifiType").toString();

        iv_gateway_pic = (ImageView) findViewById(R.id.iv_gateway_pic);
        selectUnnorReveal=(CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal1=(CheckBox) findViewById(R.id.iv_select_unnor_reveal1);

        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        rl_gateway = (RelativeLayout) findViewById(R.id.rl_gateway);

        ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
        ll_gateway = (LinearLayout) findViewById(R.id.ll_gateway);

        tv_gateway = (TextView)findViewById(R.id.tv_gateway);

        mTitleView    = (TitleView) findViewById(R.id.title_wifi_stepone);
        mTitleView.setHead(R.string.add_device);
        startConfig   = (Button) findViewById(R.id.bt_start_config);
        startConfig.setOnClickListener(this);
        // The button starts grey and disabled, and only onClick enables it.
        startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        startConfig.setClickable(false);
        startConfig.setEnabled(false);
        // A View keeps a single click listener, so this anonymous listener handles taps on the
        // start button. The activity's onClick only takes effect for the two check boxes.
        startConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startAddDviceIntent = null;
                // The gateway path renames keys for the next screen: deviceSN becomes devId,
                // password becomes mPwd, deviceCode becomes scCode. These are the names
                // WifiHotspotActivity reads in onResume and initView. All four source extras must
                // be present because toString is called on each one.
                if(devType.equals("1")){//网关

                    startAddDviceIntent = new Intent(ResetLechengActivity.this, WifiHotspotActivity.class);
                    startAddDviceIntent.putExtra("devId",getIntent().getExtras().get("deviceSN").toString());
                    startAddDviceIntent.putExtra("devType",devType);
                    startAddDviceIntent.putExtra("ssid",getIntent().getExtras().get("ssid").toString());
                    startAddDviceIntent.putExtra("mPwd",getIntent().getExtras().get("password").toString());
                    startAddDviceIntent.putExtra("scCode",getIntent().getExtras().get("deviceCode").toString());
                }else{//摄像机
                    // On the camera path ssid, password, houseId and deviceSN are required. floor,
                    // deviceAddress and deviceCode are copied only when present.
                    startAddDviceIntent = new Intent(ResetLechengActivity.this, DeviceAddActivity.class);
                    startAddDviceIntent.putExtra("ssid",getIntent().getExtras().get("ssid").toString());
                    startAddDviceIntent.putExtra("password",getIntent().getExtras().get("password").toString());
                    startAddDviceIntent.putExtra("houseId",getIntent().getExtras().get("houseId").toString());
                    startAddDviceIntent.putExtra("deviceSN",getIntent().getExtras().get("deviceSN").toString());
                    if (getIntent().getExtras().get("floor")!=null){
                        startAddDviceIntent.putExtra("floor",getIntent().getExtras().get("floor").toString());
                    }

                    // Example: configWifiType "022" forwards deviceType "022", while "021" or any
                    // other value forwards "020".
                    if(configWifiType.equals("022")){
                        startAddDviceIntent.putExtra("deviceType","022");
                    }else {
                        startAddDviceIntent.putExtra("deviceType","020");
                    }

                    if (getIntent().getExtras().get("deviceAddress")!=null){
                        startAddDviceIntent.putExtra("deviceAddress",getIntent().getExtras().get("deviceAddress").toString());
                    }
                    if (getIntent().getExtras().get("deviceCode")!=null){
                        startAddDviceIntent.putExtra("deviceCode",getIntent().getExtras().get("deviceCode").toString());
                    }
                }
                // finish() removes this instruction screen, so going back from the next screen
                // does not return here.
                startActivity(startAddDviceIntent);
                finish();
            }
        });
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
        selectUnnorReveal.setOnClickListener(this);
        selectUnnorReveal1.setOnClickListener(this);
        apSmartTv=(TextView) findViewById(R.id.tv_ap_smart_top);

        tv_ap_smart_declare=(TextView) findViewById(R.id.tv_ap_smart_declare);
        tv_ap_smart_declare1=(TextView) findViewById(R.id.tv_ap_smart_declare1);

        // For the gateway, the image and both texts are replaced, the gateway panels are shown and
        // the camera panels are hidden.
        if (devType.equals("1")){//网关(以G2为例)

            iv_gateway_pic.setImageResource(R.drawable.pic_add_gateway_g2);
            tv_gateway.setText("已听到热点已开启提示");
            tv_ap_smart_declare.setText("长按配对键6s后松开，设备蓝灯慢闪后，听到 “设备热点已开启”后点击“下一步”");
            tv_ap_smart_declare1.setText("请确保该网关没有在乐橙等第三方app上添加过”");
            rl_gateway.setVisibility(View.VISIBLE);
            rl_camera.setVisibility(View.GONE);
            ll_camera.setVisibility(View.GONE);
            ll_gateway.setVisibility(View.VISIBLE);

        }
        else {//摄像机
            // A camera whose configWifiType is "022" reuses the gateway panels with its own
            // instructions. Other camera types keep the visibility set in the layout.
            if (configWifiType.equals("022")){
                tv_ap_smart_declare.setText("长按配对键5s后松开，听到“开始无线配对”后点击“下一步”");
                tv_ap_smart_declare1.setText("请确保该网关没有在乐橙等第三方app上添加过”");
                rl_gateway.setVisibility(View.VISIBLE);
                rl_camera.setVisibility(View.GONE);
                ll_camera.setVisibility(View.GONE);
                ll_gateway.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each box sets the button from its own checked state only, so the box clicked last
        // decides. Example: check the first box (enabled), then uncheck the second (disabled),
        // even though the first is still checked.
        switch (v.getId()){
            case R.id.iv_select_unnor_reveal:
                if (selectUnnorReveal.isChecked()){
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    startConfig.setClickable(true);
                    startConfig.setEnabled(true);
                }else {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    startConfig.setClickable(false);
                    startConfig.setEnabled(false);
                }
                break;
            case R.id.iv_select_unnor_reveal1:
                if (selectUnnorReveal1.isChecked()){
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    startConfig.setClickable(true);
                    startConfig.setEnabled(true);
                }else {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    startConfig.setClickable(false);
                    startConfig.setEnabled(false);
                }
                break;
        }
    }
}
