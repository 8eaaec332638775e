/*
 * Lets the user pick one of two socket variants, then opens the room chooser with that choice. The
 * two check boxes work like a radio pair: onClick stores "0" or "1" in largeClass, unchecks the
 * other box and enables the next button. The button stays disabled until then, so largeClass is
 * always set before it is forwarded. The button passes on ziId and deviceAddress from the incoming
 * intent, the fixed device type "010", and largeClass as deviceModel.
 */
package com.mivoria.z1.new433.switcher;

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
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.view.TitleView;

public class SwitcherOneActivity extends BaseActivity {
    private CheckBox cb_position0, cb_position1;
    private Button nextConfig;
    private TitleView mTitleView; // 标题

    /**
     * Null until a check box is tapped. onClick sets it to "0" or "1", and the next button stays
     * disabled until that happens.
     */
    private String largeClass;
    /**
     * Event bus callback: any EventBusEntity logs its message and closes this screen, whatever the
     * message says.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_one);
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
        // The listener set below replaces this one, so taps on the button go to the
        // NoDoubleClickListener, not to onClick.
        nextConfig.setOnClickListener(this);

        // The button starts greyed out, not clickable and disabled. onClick turns it on once a
        // variant is picked.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(SwitcherOneActivity.this,
                        ChooseRoomActivity.class);
                // The starting intent must carry both ziId and deviceAddress, because a missing
                // extra makes get() return null and toString() throw.
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", "010");// 设备类型 010
                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());//设备 地址码
                intent.putExtra("deviceModel", largeClass);
                startActivity(intent);
            }
        });


        mTitleView = (TitleView) findViewById(R.id.title_switcher_one);
        mTitleView.setHead(R.string.Selection_Socket);
        mTitleView.setHeadColor(0xFF000000);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // A CheckBox toggles itself before onClick runs, so tapping a box that is already
            // checked would uncheck it. setChecked(true) keeps the tapped box on and the other is
            // cleared, so only one can be chosen.
            case R.id.cb_position0:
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
                break;


            default:
                break;

        }

    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
