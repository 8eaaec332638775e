/*
 * Shows the first step of adding a device over Wi-Fi. It reads configWifiType and titleRemark from
 * the launching intent and sets the instruction picture and text to match them. The start button
 * stays disabled until the checkbox is ticked. When started, the NoDoubleClickListener picks one
 * of four setup screens by configWifiType, copies the Wi-Fi and location extras onto a new intent,
 * launches it and finishes this screen. The apConfigTv link relaunches this same activity with
 * configWifiType "apType" instead. Messages arriving through callBackUiThread alternate the two
 * pictures and may play a setup sound, which onDestroy releases.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.Intent;
import android.media.MediaPlayer;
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
import com.lorreno.demo.mivoria.WifiHotspotActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.wifi.switcher.TuyaEzConfigActivity;

public class ConfigWifiActicity extends BaseActivity {
    private TitleView mTitleView;
    private CheckBox selectUnnorReveal;
    private Button startConfig;
    private ImageView picOne,picTwo;
    private TextView apConfigTv,apSmartTv,tv_ap_smart_declare,tv_declare,tv_light;
    private ImageView mLearnHelp;
    private LinearLayout ll_light;
    private RelativeLayout rl_show_text;
    /**
     * Routing key read once in initView. "smartType", "lecheng" and "010" each select their own
     * screen; any other value, such as "apType", falls through to the AP flow.
     */
    private String configWifiType;
    /**
     * Only set when a PLAY_SOUND message plays the config sound, so it stays null until then,
     * which is why onDestroy checks it.
     */
    private MediaPlayer mediaPlayer01;
    /**
     * Starts empty so the contains checks in initView and callBackUiThread match nothing when the
     * intent carries no titleRemark.
     */
    private String titleRemark="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_wifi_stepone);
        initView();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01!=null){
            // Frees the player's native resources; only the player most recently created in
            // callBackUiThread is held here.
            mediaPlayer01.release();
        }
    }

    private  void initView(){
        // configWifiType must be present in the extras, because toString on a missing entry throws
        // NullPointerException before any view is bound.
        configWifiType= getIntent().getExtras().get("configWifiType").toString();
        apConfigTv = (TextView) findViewById(R.id.tv_ap_config);
        picOne = (ImageView) findViewById(R.id.pic_one);
        picTwo = (ImageView) findViewById(R.id.pic_two);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        mLearnHelp = (ImageView) findViewById(R.id.iv_learn_help);
        ll_light = (LinearLayout) findViewById(R.id.ll_light);
        tv_light = (TextView) findViewById(R.id.tv_light);
        mTitleView = (TitleView) findViewById(R.id.title_wifi_stepone);
        mTitleView.setHead(R.string.config_wifi);
        startConfig= (Button) findViewById(R.id.bt_start_config);
        // A view keeps one click listener, so the NoDoubleClickListener set just below replaces
        // this one and onClick never receives bt_start_config.
        startConfig.setOnClickListener(this);
        startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        // The button starts unclickable and disabled with the btn_round_e3e3e3_5dp background;
        // only checking selectUnnorReveal in onClick turns it on.
        startConfig.setClickable(false);
        startConfig.setEnabled(false);
        //防双击
        startConfig.setOnClickListener(new NoDoubleClickListener() {
            // Each branch below launches the next setup screen and then calls finish, so pressing
            // back from that screen does not return here.
            @Override
            public void onNoDoubleClick(View v) {
                // ssid, password, houseId and floor are read without a null check here, so they
                // must be in the extras for this type. addressTypeCode, deviceAddress, deviceCode
                // and titleRemark are forwarded only when present.
                if (configWifiType.equals("smartType")){
                    Intent intent = new Intent(ConfigWifiActicity.this, SearchDeviceActivity.class);
                    intent.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                    intent.putExtra("password",getIntent().getExtras().get("password").toString());
                    intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    if (getIntent().getExtras().get("addressTypeCode")!=null){
                        intent.putExtra("addressTypeCode",getIntent().getExtras().get("addressTypeCode").toString());
                    }
                    if (getIntent().getExtras().get("deviceAddress")!=null){
                        intent.putExtra("deviceAddress",getIntent().getExtras().get("deviceAddress").toString());
                    }
                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    if (getIntent().getExtras().get("deviceCode")!=null) {
                        intent.putExtra("deviceCode", getIntent().getExtras().get("deviceCode").toString());
                    }
                    if (getIntent().getExtras().get("titleRemark")!=null){
                        intent.putExtra("titleRemark",getIntent().getExtras().get("titleRemark").toString());
                    }
                    startActivity(intent);
                    finish();
                }else if (configWifiType.equals("lecheng")){
                    //乐橙 SoftAP 方式
                    Intent intent = new Intent(ConfigWifiActicity.this, SoftAPActivity.class);
                    // This branch forwards only ssid from the incoming intent; devId, devType and
                    // mPwd are fixed literals.
                    intent.putExtra("devId", "5K07055AAZ88D77");
                    intent.putExtra("devType", "ARC2000E-SW-LC");
                    intent.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                    intent.putExtra("mPwd", "YOUR_DEVICE_PASSWORD");
                    startActivity(intent);
                    finish();
                }
                //涂鸦配网
                else if (configWifiType.equals("010")){
                    Intent intent01 = new Intent(ConfigWifiActicity.this, TuyaEzConfigActivity.class);
                    intent01.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                    intent01.putExtra("password", getIntent().getExtras().get("password").toString());
                    intent01.putExtra("houseId",getIntent().getExtras().get("houseId").toString());
                    if (getIntent().getExtras().get("deviceCode")!=null) {
                        intent01.putExtra("deviceCode", getIntent().getExtras().get("deviceCode").toString());
                    }
                    if (getIntent().getExtras().get("floor")!=null) {
                        intent01.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    }
                    if (getIntent().getExtras().get("deviceAddress")!=null) {
                        intent01.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    }
                    if (getIntent().getExtras().get("plugType")!=null) {
                        intent01.putExtra("plugType", getIntent().getExtras().get("plugType").toString());
                    }
                    startActivity(intent01);
                    finish();
                }
                else {
                    //AP方法
                    Intent intent = new Intent(ConfigWifiActicity.this, WifiHotspotActivity.class);
                    intent.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                    intent.putExtra("password", getIntent().getExtras().get("password").toString());
                    // houseId comes from shared preferences, not the intent, and is an empty
                    // string when none is stored.
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    if (getIntent().getExtras().get("addressTypeCode") != null) {
                        intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressTypeCode").toString());
                    }
                    if (getIntent().getExtras().get("deviceAddress") != null) {
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    }
                    if (getIntent().getExtras().get("floor") != null) {
                        intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    }
                    if (getIntent().getExtras().get("deviceCode") != null) {
                        intent.putExtra("deviceCode", getIntent().getExtras().get("deviceCode").toString());
                    }
                    if (getIntent().getExtras().get("titleRemark") != null) {
                        intent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                    }
                    // Fixed devType passed to the hotspot screen for every configWifiType that
                    // reaches this branch.
                    intent.putExtra("devType", "000");
                    startActivity(intent);
                    finish();
                }
            }
        });
        apConfigTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//ap配网操作
                // Relaunches this activity rather than a new screen. With configWifiType "apType",
                // the new instance takes the AP branch both in its layout setup and in its start
                // handler. This intent carries no deviceAddress or deviceCode, so that instance
                // skips both when forwarding.
                Intent intent = new Intent(ConfigWifiActicity.this, ConfigWifiActicity.class);
                intent.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                intent.putExtra("password", getIntent().getExtras().get("password").toString());
                intent.putExtra("configWifiType","apType");
                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                if (getIntent().getExtras().get("addressTypeCode") != null) {
                    intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressTypeCode").toString());
                }
                if (getIntent().getExtras().get("floor") != null) {
                    intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                }
                if (getIntent().getExtras().get("titleRemark") != null) {
                    intent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                }
                startActivity(intent);
                finish();
            }
        });
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                // Back in the title bar just closes this screen; the two other callbacks do
                // nothing.
                finish();
            }
        });
        selectUnnorReveal.setOnClickListener(this);
        mLearnHelp.setOnClickListener(this);
        //判断types值 加载不同类型图标
        apSmartTv= (TextView) findViewById(R.id.tv_ap_smart_top);
        tv_ap_smart_declare = (TextView) findViewById(R.id.tv_ap_smart_declare);
        tv_declare= (TextView) findViewById(R.id.tv_declare);
        // The two app checks run in order, so when both hold, the isWork picture replaces the one
        // set by the first check. titleRemark checks further down can override either.
        if (!AppIdUtil.isZhiKong()){
            picOne.setImageResource(R.drawable.pic_003);
        }
        if (AppIdUtil.isWork()){
            picOne.setImageResource(R.drawable.pic_001_nor);
        }
        // The smartType branch leaves the inflated layout unchanged; only "010" and the AP default
        // change texts and visibility.
        if (configWifiType.equals("smartType")){//智能配网

        }else if (configWifiType.equals("010")){//涂鸦插座智能模式
            mTitleView.setHead("添加智能WiFi插座");
            tv_ap_smart_declare.setText("接通电源，长按设备开关约3~5秒后");
            // rl_show_text is looked up only in this branch, so the field stays null for other
            // types.
            rl_show_text = (RelativeLayout) findViewById(R.id.rl_show_text);
            picOne.setImageResource(R.drawable.pic_add_socket);
            rl_show_text.setVisibility(View.VISIBLE);
            mLearnHelp.setVisibility(View.VISIBLE);
            apSmartTv.setVisibility(View.INVISIBLE);

        }
        else {//AP模式
            // Hiding apConfigTv here means an instance already in AP mode offers no link to switch
            // again.
            apSmartTv.setVisibility(View.INVISIBLE);
            apConfigTv.setVisibility(View.INVISIBLE);
            tv_ap_smart_declare.setText("按配置键5下，等待指示灯黄灯长亮");
            tv_declare.setVisibility(View.GONE);
        }
        // Fills titleRemark before the marker checks; without it the field stays "" and none of
        // them match.
        if (getIntent().getExtras().get("titleRemark")!=null){
            titleRemark=getIntent().getExtras().get("titleRemark").toString();
        }
        // The checks are independent and run in order, so the last matching marker decides picOne.
        // For example, a titleRemark containing both "A2" and "B3" ends with pic_b3.
        if (titleRemark.contains("A2")){
            picOne.setImageResource(R.drawable.pic_a2_add);
        }
        if (titleRemark.contains("B1")){
            picOne.setImageResource(R.drawable.pic_b1);
        }
        if (titleRemark.contains("B3")){
            picOne.setImageResource(R.drawable.pic_b3);
        }
        // This marker and the next one also hide ll_light and tv_declare and show tv_light,
        // overriding whatever the configWifiType branch set.
        if (titleRemark.contains("B4")){
            tv_ap_smart_declare.setText("网关接通电源5秒后，长按配置键约5秒点击开始配置");
            tv_declare.setVisibility(View.GONE);
            picOne.setImageResource(R.drawable.pic_add_b4);
            ll_light.setVisibility(View.GONE);
            tv_light.setVisibility(View.VISIBLE);
        }
        if (titleRemark.contains("雅今")){
            tv_ap_smart_declare.setText("网关接通电源5秒后，长按配置键约5秒听到提示音点击开始配置");
            tv_declare.setVisibility(View.GONE);
            picOne.setImageResource(R.drawable.pic_add_y5);
            ll_light.setVisibility(View.GONE);
            tv_light.setVisibility(View.VISIBLE);
        }
        if (titleRemark.contains("小水滴")){
            picOne.setImageResource(R.drawable.pic_a2_add);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            // Mirrors the checkbox onto the start button. Checked swaps in btn_round_5dp and
            // enables it; unchecked restores btn_round_e3e3e3_5dp and disables it again.
            case R.id.iv_select_unnor_reveal:
                if(selectUnnorReveal.isChecked()==true){
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    startConfig.setClickable(true);
                    startConfig.setEnabled(true);
                }
                else {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    startConfig.setClickable(false);
                    startConfig.setEnabled(false);
                }
                break;
            // Opens the help screen with the same "010" tag used by the socket flow and a fixed
            // plugType of "100".
            case R.id.iv_learn_help:
                Intent intent = new Intent(this, VoiceDeclareActivity.class);
                intent.putExtra("tag", "010");
                intent.putExtra("plugType","100");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message paramMessage) {

        switch (paramMessage.what){
            // Each message 7 toggles which of picOne and picTwo is visible and posts another 7
            // after 500 ms. Once started, the two pictures alternate every half second for as long
            // as the handler keeps delivering it.
            case 7:
                if (picOne.getVisibility()==View.VISIBLE){
                    picTwo.setVisibility(View.VISIBLE);
                    picOne.setVisibility(View.GONE);
                }
                else {
                    picTwo.setVisibility(View.GONE);
                    picOne.setVisibility(View.VISIBLE);
                }
                mHandler.sendEmptyMessageDelayed(7,500);
                break;
            case Constans.PLAY_SOUND:
                // No sound plays for titleRemarks containing the two markers whose layouts switch
                // to tv_light. Otherwise the sound plays only when the "voice" preference is true.
                if (!titleRemark.contains("雅今")&&!titleRemark.contains("B4")){
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.config_wifi);
                        mediaPlayer01.start();
                    }
                }
               break;

                default:break;

        }


    }


}
