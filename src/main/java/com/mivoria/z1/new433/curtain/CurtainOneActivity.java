/*
 * Lets the user choose one of two curtain kinds before adding a curtain, then opens
 * CurtainsStepOneActivity. The two checkboxes act as a radio pair through onClick, which stores
 * the choice in largeClass and enables the next button. Until then the button is grey and
 * disabled, so largeClass is set whenever the button can fire. The next step receives the incoming
 * "ziId" and "addressId" extras, deviceType "009", the chosen largeClass and isFirst "1". Any
 * EventBusEntity delivered to onEventMainThread closes this screen.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class CurtainOneActivity extends BaseActivity {
    private CheckBox cb_position0;
    private CheckBox cb_position1;
    private Button nextConfig;
    private TitleView mTitleView;
    private String largeClass;

    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_one);
        initView();
        initListener();
    }

    private void initListener() {
        cb_position0.setOnClickListener(this);
        cb_position1.setOnClickListener(this);
    }

    private void initView() {
        cb_position0 = (CheckBox) findViewById(R.id.cb_position0);
        cb_position1 = (CheckBox) findViewById(R.id.cb_position1);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intentTwo = new Intent(CurtainOneActivity.this, CurtainsStepOneActivity.class);
                // Both the "ziId" and the "addressId" extras must be present, or toString()
                // throws. "deviceAddress" is filled with the same addressId value, not with any
                // "deviceAddress" extra from the caller.
                intentTwo.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intentTwo.putExtra("deviceType", "009");
                intentTwo.putExtra("largeClass", largeClass);
                intentTwo.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intentTwo.putExtra("isFirst", "1");
                intentTwo.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                startActivity(intentTwo);
            }
        });

        mTitleView = (TitleView) findViewById(R.id.title_switcher_one);
        mTitleView.setHead(R.string.select_smart_c);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_position0:
                // Checking one box unchecks the other, so after the first tap exactly one stays
                // checked. Tapping the box that is already checked keeps it checked, because
                // setChecked(true) overrides the toggle.
                largeClass = "0";
                cb_position0.setChecked(true);
                cb_position1.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
            case R.id.cb_position1:
                largeClass = "1";
                cb_position1.setChecked(true);
                cb_position0.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
