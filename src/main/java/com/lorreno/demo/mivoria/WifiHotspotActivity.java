/*
 * Asks the user to join a device's own Wi-Fi hotspot, then hands over to the matching
 * configuration screen. The button opens the system Wi-Fi picker. When the user comes back,
 * onResume reads the current SSID through getSSid. If the SSID contains "G2", it forwards to
 * SoftAPActivity; if it contains "HF-LPT220", it forwards to ApConfigActivity. Either way it
 * closes this screen. initView sets the instruction text from devType, using the scCode extra for
 * type "1" and a fixed text and image for "000".
 */
package com.lorreno.demo.mivoria;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.demo.manager.SoftAPActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.device.deviceadd.ApConfigActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

public class WifiHotspotActivity extends BaseActivity {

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
     * Replaced by the devType extra when present. The value is forwarded to SoftAPActivity and
     * also chooses the instruction text in initView.
     */
    private String devType="1";//设备型号
    private ImageView iv_gateway_pic;
    private TextView tv_gateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_hotspot);
        initView();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first display, so a phone already on a matching network is
        // forwarded at once. The two checks are separate ifs, and each one calls getSSid again.
        if (getSSid().contains("G2")){
            Intent intent=new Intent(this,SoftAPActivity.class);
            // The extras devId, ssid, mPwd and scCode are required. These are the keys
            // ResetLechengActivity's gateway path puts into its intent.
            intent.putExtra("devId",getIntent().getExtras().get("devId").toString());
            intent.putExtra("devType",devType);
            intent.putExtra("ssid",getIntent().getExtras().get("ssid").toString());
            intent.putExtra("mPwd",getIntent().getExtras().get("mPwd").toString());
            intent.putExtra("scCode", getIntent().getExtras().get("scCode").toString());
            startActivity(intent);
            finish();
        }

        // This path requires ssid and password. houseId comes from shared preferences, and the
        // five optional extras are copied only when present.
        if (getSSid().contains("HF-LPT220")){
            Intent intent=new Intent(this,ApConfigActivity.class);
            intent.putExtra("ssid",getIntent().getExtras().get("ssid").toString());
            intent.putExtra("password",getIntent().getExtras().get("password").toString());
            intent.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
            if (getIntent().getExtras().get("addressTypeCode")!=null){
                intent.putExtra("addressTypeCode",getIntent().getExtras().get("addressTypeCode").toString());
            }
            if (getIntent().getExtras().get("deviceAddress")!=null){
                intent.putExtra("deviceAddress",getIntent().getExtras().get("deviceAddress").toString());
            }
            if (getIntent().getExtras().get("floor")!=null){
                intent.putExtra("floor",getIntent().getExtras().get("floor").toString());
            }
            if (getIntent().getExtras().get("deviceCode")!=null){
                intent.putExtra("deviceCode",getIntent().getExtras().get("deviceCode").toString());
            }
            if (getIntent().getExtras().get("titleRemark")!=null){
                intent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initView() {

        // The devType extra is optional. Without it the default "1" stays, which makes initView
        // need the scCode extra.
        if (getIntent().getExtras().get("devType")!=null){
            devType=getIntent().getExtras().get("devType").toString();
        }
        iv_gateway_pic = (ImageView) findViewById(R.id.pic_one);

        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        rl_gateway = (RelativeLayout) findViewById(R.id.rl_gateway);

        ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
        ll_gateway = (LinearLayout) findViewById(R.id.ll_gateway);

        tv_gateway = (TextView)findViewById(R.id.tv_gateway);

        mTitleView    = (TitleView) findViewById(R.id.title_wifi_stepone);
        mTitleView.setHead(R.string.add_device);
        startConfig   = (Button) findViewById(R.id.bt_start_config);
        startConfig.setOnClickListener(this);
        // ACTION_PICK_WIFI_NETWORK opens the system network picker. Returning from it triggers
        // onResume, which checks the new connection.
        startConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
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
        apSmartTv=(TextView) findViewById(R.id.tv_ap_smart_top);

        tv_ap_smart_declare=(TextView) findViewById(R.id.tv_ap_smart_declare);
        tv_ap_smart_declare1=(TextView) findViewById(R.id.tv_ap_smart_declare1);

        if (devType.equals("1")){//网关(以G2为例)

            // The hotspot password shown to the user is the scCode extra, which must be present
            // for type "1".
            tv_ap_smart_declare.setText("请将手机Wi-Fi连接到“G2-XXXX”后，返回此页面，" +
                    "热点密码"+getIntent().getExtras().get("scCode").toString());
            tv_ap_smart_declare1.setText("请确保该网关没有在乐橙等第三方app上添加过”");
        }
        // This check is separate from the "1" check above. For any other type the layout's own
        // text stays.
        if (devType.equals("000")) {
            tv_ap_smart_declare.setText("请将手机Wi-Fi连接到“HF-LPT220”后，返回App");
            iv_gateway_pic.setImageResource(R.drawable.pic_setup_apwifi);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * 获取当前连接的WiFi的SSID
     */
    private String getSSid(){
        // Stays empty when the Wi-Fi service or connection info is null. An empty string matches
        // neither check in onResume, so the screen stays open.
        String ssid = "";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                // getSSID returns the name in double quotes when it can be decoded as UTF-8.
                // Example: "\"G2-1234\"" (length 9) becomes G2-1234. The length check keeps a bare
                // pair of quotes unchanged.
                if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }

            }
        }
        return ssid;
    }
}
