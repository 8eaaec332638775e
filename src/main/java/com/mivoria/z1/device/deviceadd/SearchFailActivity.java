/*
 * Shown after a Wi-Fi setup attempt fails, this screen lists likely causes and offers two ways to
 * try again. initView wires the title bar and two click handlers, then fills the cause list
 * according to the deviceType extra. Each handler builds a new Intent from this activity's
 * incoming extras, starts the next setup screen and finishes this one, so Back does not return
 * here. The retry handler goes to ConnectWifiActivity, and the AP handler goes to
 * ConfigWifiActicity.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class SearchFailActivity extends BaseActivity {
    private Button mButton;
    private TextView apConfigTv;
    private TextView tv_fail_result;

    private TitleView mTitleView; // 头部标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_fail);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The title's back action only finishes the activity, and its two function callbacks are
        // left empty.
        mTitleView = (TitleView) findViewById(R.id.title_wifi_fail);
        mTitleView.setHead(R.string.config_fail);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {
            }
            @Override
            public void onFunction() {
            }
            @Override
            public void onBack() {
                finish();
            }
        });
        mButton = findViewById(R.id.bt_restart_config);
        apConfigTv = findViewById(R.id.tv_ap_config);
        tv_fail_result = findViewById(R.id.tv_fail_result);
        //重新配网
        mButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The click listener's base class is NoDoubleClickListener, so this restart is
                // meant to run once per tap rather than on repeated rapid taps.
                Intent intent = new Intent(SearchFailActivity.this, ConnectWifiActivity.class);
                // Only a deviceType of exactly "010" takes the longer branch. A missing or
                // different value sends just "from" = "SearchFailActivity" plus the shared extras
                // below.
                if (null != getIntent().getExtras().get("deviceType")
                        && getIntent().getExtras().get("deviceType").toString().equals("010")){
                    intent.putExtra("from", "SwitcherTwoActivity");
                    // In this branch the extras ziId, addressTypeCode and plugType must be
                    // present, because each is read with toString() and a missing key throws.
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceType", "010");
                    intent.putExtra("largeClass", "4");
                    intent.putExtra("isFirst", "1");
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("addressTypeCode").toString());
                    intent.putExtra("plugType", getIntent().getExtras().get("plugType").toString());
                    // addressTypeCode is copied into both deviceAddress and addressId here, and
                    // again as addressTypeCode below.
                    intent.putExtra("addressId", getIntent().getExtras().get("addressTypeCode").toString());
                }else {
                    intent.putExtra("from", "SearchFailActivity");
                }
                // Both paths require houseId and addressTypeCode. The floor and titleRemark extras
                // are optional and are forwarded only when present.
                intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                intent.putExtra("addressTypeCode",getIntent().getExtras().get("addressTypeCode").toString());
                if(null != getIntent().getExtras().get("floor")) {
                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                }
                if(null != getIntent().getExtras().get("titleRemark")) {
                    intent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                }
                startActivity(intent);
                // Finishing here means a later failure opens a fresh SearchFailActivity with the
                // forwarded extras, not this instance.
                finish();
            }
        });
        //AP方式配网
        apConfigTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AP-mode setup reuses the ssid and password from the incoming extras. These must
                // exist, since toString() is called on them directly.
                Intent intent=new Intent(SearchFailActivity.this, ConfigWifiActicity.class);
                intent.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                intent.putExtra("password", getIntent().getExtras().get("password").toString());
                // The "apType" value is what tells the next screen to use AP configuration.
                intent.putExtra("configWifiType", "apType");

                intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                intent.putExtra("addressTypeCode",getIntent().getExtras().get("addressTypeCode").toString());
                if(null != getIntent().getExtras().get("floor")) {
                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                }
                if(null != getIntent().getExtras().get("titleRemark")) {
                    intent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                }
                startActivity(intent);
                finish();
            }
        });

        // The HTML text lists seven causes, each with a colored hint. For "010" the wording refers
        // to the device, and otherwise to the gateway. The missing-deviceType branch shows the
        // same gateway text as a non-"010" value.
        if (null != getIntent().getExtras().get("deviceType")) {
            if (getIntent().getExtras().get("deviceType").toString().equals("010")) {
                tv_fail_result.setText(Html.fromHtml("1、设备未进入配置状态<font color=\"#398DEE\">（请确保配置前已长按设备配置按钮，使设备指示灯开始闪烁）</font>；<br>2、WIFI的账号或密码错误<font color=\"#398DEE\">（请检查输入的账号 与密码是否正确）</font>；<br>3、设备距离路由器太远，wifi信号差<font color=\"#398DEE\">（请先将网关放置在路由器旁边进行配网）</font>；<br>4、路由器开启时间过长<font color=\"#398DEE\">（请尝试重启路由器）</font>；<br>5、输入的WIFI账号是5G的SSID<font color=\"#398DEE\">（需要改成2.4G 网络的SSID，或关闭5G网络）</font>；<br>6、路由器的2.4G和5G网络共用同一个SSID<font color=\"#398DEE\">（建议修改成不同的SSID并配置2.4G网络，或关闭5G网络）</font>；<br>7、路由器开启了5G网络，产生干扰<font color=\"#398DEE\">（请尝试关 闭路由器的5G网络，并重启路由器）</font>；"));
            } else {
                tv_fail_result.setText(Html.fromHtml("1、网关未进入配置状态<font color=\"#398DEE\">（请确保配置前已长按网关配置按钮，使网关指示灯开始闪烁）</font>；<br>2、WIFI的账号或密码错误<font color=\"#398DEE\">（请检查输入的账号 与密码是否正确）</font>；<br>3、网关距离路由器太远，wifi信号差<font color=\"#398DEE\">（请先将网关放置在路由器旁边进行配网）</font>；<br>4、路由器开启时间过长<font color=\"#398DEE\">（请尝试重启路由器）</font>；<br>5、输入的WIFI账号是5G的SSID<font color=\"#398DEE\">（需要改成2.4G 网络的SSID，或关闭5G网络）</font>；<br>6、路由器的2.4G和5G网络共用同一个SSID<font color=\"#398DEE\">（建议修改成不同的SSID并配置2.4G网络，或关闭5G网络）</font>；<br>7、路由器开启了5G网络，产生干扰<font color=\"#398DEE\">（请尝试关 闭路由器的5G网络，并重启路由器）</font>；"));
            }
        } else {
            tv_fail_result.setText(Html.fromHtml("1、网关未进入配置状态<font color=\"#398DEE\">（请确保配置前已长按网关配置按钮，使网关指示灯开始闪烁）</font>；<br>2、WIFI的账号或密码错误<font color=\"#398DEE\">（请检查输入的账号 与密码是否正确）</font>；<br>3、网关距离路由器太远，wifi信号差<font color=\"#398DEE\">（请先将网关放置在路由器旁边进行配网）</font>；<br>4、路由器开启时间过长<font color=\"#398DEE\">（请尝试重启路由器）</font>；<br>5、输入的WIFI账号是5G的SSID<font color=\"#398DEE\">（需要改成2.4G 网络的SSID，或关闭5G网络）</font>；<br>6、路由器的2.4G和5G网络共用同一个SSID<font color=\"#398DEE\">（建议修改成不同的SSID并配置2.4G网络，或关闭5G网络）</font>；<br>7、路由器开启了5G网络，产生干扰<font color=\"#398DEE\">（请尝试关 闭路由器的5G网络，并重启路由器）</font>；"));
        }

    }

    /**
     * Overrides BaseActivity's message callback with an empty body, so any message delivered here
     * has no effect on this screen.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
