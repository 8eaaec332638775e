/*
 * Screen in the add-device flow that shows a pairing picture for the device type and waits for the
 * user to tick a confirmation box. It then asks the server to bind the device to the current home.
 * Device details come in as intent extras, and bindDevice posts them together with the home,
 * address and floor. Its callback sends results as handler messages: 185 for success and 186 for
 * error text. callBackUiThread turns 185 into a hand-off to LCSafeMatchActivity with the same
 * details, and 186 into a toast.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class AddLCSafeActivity extends BaseActivity {
    private TitleView mTitleView;
    private CheckBox selectUnnorReveal;
    private CheckBox selectUnnorReveal1;
    private Button startConfig;
    private TextView apSmartTv, tv_ap_smart_declare;
    private ImageView lcSafePic;
    private String deviceSN;
    private String parentThirdDeviceId;
    private String deviceCode;
    private String deviceType;
    private String deviceModel;
    private LinearLayout ll_not_lock, ll_lock, ll_lock_declare, ll_not_lock_declare;
    private TextView tv_light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lecheng_safe);
        initView();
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
        // All five extras are required. A missing key makes get return null, and toString then
        // throws, so callers must supply every one.
        deviceSN = getIntent().getExtras().get("deviceSN").toString();
        parentThirdDeviceId = getIntent().getExtras().get("parentThirdDeviceId").toString();
        deviceCode = getIntent().getExtras().get("deviceCode").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        ll_not_lock = findViewById(R.id.ll_not_lock);
        ll_lock = findViewById(R.id.ll_lock);
        ll_lock_declare = findViewById(R.id.ll_lock_declare);
        ll_not_lock_declare = findViewById(R.id.ll_not_lock_declare);
        tv_light = findViewById(R.id.tv_light);
        lcSafePic = (ImageView) findViewById(R.id.pic_one);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal1 = (CheckBox) findViewById(R.id.iv_select_unnor_reveal1);
        mTitleView = (TitleView) findViewById(R.id.title_wifi_stepone);
        mTitleView.setHead(R.string.add_device);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);

        // The start button begins greyed out and disabled, and only the confirmation checkboxes in
        // onClick enable it.
        startConfig = (Button) findViewById(R.id.bt_start_config);
        startConfig.setOnClickListener(this);
        startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        startConfig.setClickable(false);
        startConfig.setEnabled(false);
        // This listener replaces the one set to the activity above, so a tap on the start button
        // reaches bindDevice through NoDoubleClickListener rather than onClick.
        startConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                bindDevice();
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

        apSmartTv = (TextView) findViewById(R.id.tv_ap_smart_top);
        tv_ap_smart_declare = (TextView) findViewById(R.id.tv_ap_smart_declare);
        // Picks the pairing picture by three-digit type code. 023 also swaps the non-lock
        // instructions and the light hint for the lock sections. Any other code keeps the layout's
        // default image and sections.
        switch (deviceType) {
            case "024":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panic_button_dh));
                break;
            case "014":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_smoke_dh));
                break;
            case "016":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_water_dh));
                break;
            case "023":
                ll_not_lock.setVisibility(View.GONE);
                tv_light.setVisibility(View.GONE);
                ll_lock.setVisibility(View.VISIBLE);
                ll_lock_declare.setVisibility(View.VISIBLE);
                ll_not_lock_declare.setVisibility(View.GONE);
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_lock_dh));
                break;
            case "022":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_gateway_dh));
                break;
            case "012":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_magnetism_dh));
                break;
            case "013":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_infrared_dh));
                break;
            case "045":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_remote_control_dh));
                break;
            case "043":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_shift_dh));
                break;
            case "044":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_acousto_optic_dh));
                break;
            case "025":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_curtain_dh));
                break;
        }
    }

    /**
     * Each checkbox enables or disables the start button from its own checked state alone, so the
     * box tapped last decides. Ticking one box and then unticking the other leaves the button
     * disabled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_unnor_reveal:
                if (selectUnnorReveal.isChecked()) {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    startConfig.setClickable(true);
                    startConfig.setEnabled(true);
                } else {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    startConfig.setClickable(false);
                    startConfig.setEnabled(false);
                }
                break;

            case R.id.iv_select_unnor_reveal1:
                if (selectUnnorReveal1.isChecked()) {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    startConfig.setClickable(true);
                    startConfig.setEnabled(true);
                } else {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    startConfig.setClickable(false);
                    startConfig.setEnabled(false);
                }
                break;

        }

    }

    @Override
    public void callBackUiThread(Message msg) {
        // The codes match those sent from bindDevice: 186 carries a String message, and 185 means
        // the server accepted the bind.
        switch (msg.what) {
            case 186:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 185:
                // Passes the same device details on to the matching step, but not the floor extra.
                // This screen then closes, so going back skips it.
                Intent intent = new Intent(this, LCSafeMatchActivity.class);
                intent.putExtra("deviceSN", deviceSN);
                intent.putExtra("deviceCode", deviceCode);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("parentThirdDeviceId", parentThirdDeviceId);
                startActivity(intent);
                finish();
                break;

        }
    }


    /**
     * The request is built from the intent details, the saved houseId (empty string if none) and
     * the shared address id, with onlySendAdd set to "true".
     */
    private void bindDevice() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceSN);
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("code", deviceCode);
        map.put("addressId", Constans.localAddAddressId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("onlySendAdd", "true");
        map.put("parentThirdDeviceId", parentThirdDeviceId);
        // Floor is sent only when the selected home has a non-empty floor list. The first
        // available source wins: the intent's floor extra, then Constans.localAddFloorId, then the
        // value saved under the home's id (empty string if none). The innermost check repeats this
        // outer condition, so it always passes.
        if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
            if (getIntent().getExtras().get("floor") != null) {
                map.put("floor", getIntent().getExtras().get("floor").toString());

            } else {
                if (!TextUtils.isEmpty(Constans.localAddFloorId)) {
                    map.put("floor", Constans.localAddFloorId);
                } else {
                    if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList()))
                        map.put("floor", SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""));
                }
            }
        }
        instans.requestPostByAsynewApi("thirdDevice/bindDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i("bindDevice", "onSuccess()" + t);
                // Only flag 1 counts as success. Any other flag sends 186 with the server's msg,
                // which is shown as a toast.
                SimpleEntty simpleEntty = JSON.parseObject(t, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(185);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(186);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                // Network failures take the same path as rejected binds and show the error text.
                Message message = mHandler.obtainMessage(186);
                message.obj = error;
                mHandler.sendMessage(message);

            }
        });
    }


}
