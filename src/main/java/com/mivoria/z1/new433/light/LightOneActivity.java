/*
 * Lets the user pick one of two switch panel types and then opens ChooseRoomActivity. Tapping a
 * checkbox stores "0" or "1" in panelType, clears the other checkbox and enables the next button,
 * which starts grey and disabled. The next button forwards the incoming ziId and addressId extras,
 * plus a fixed deviceType and the chosen panelType as deviceModel.
 */
package com.mivoria.z1.new433.light;

import android.content.Intent;
import android.graphics.Color;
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

public class LightOneActivity extends BaseActivity {


    /**
     * Null until a checkbox is tapped, but the next button stays disabled until then, so
     * deviceModel is always "0" or "1" when it is sent.
     */
    private String panelType;
    private CheckBox cb_position0;
    private CheckBox cb_position1;
    private Button nextConfig;
    private TitleView mTitleView;

    /**
     * Any EventBusEntity delivered here, whatever its message, is logged and closes this screen;
     * LightStepFive1Activity posts one after a successful light type update.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        Log.e("nettyUtil", eventBusEntity.getMsg());
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_one);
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
        // The NoDoubleClickListener set just below replaces this listener, so onClick never
        // receives this button's id.
        nextConfig.setOnClickListener(this);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent it = new Intent(LightOneActivity.this, ChooseRoomActivity.class);
                // Both extras must be on the launching intent; a missing one makes toString()
                // throw NullPointerException.
                it.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                it.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                it.putExtra("deviceType", "008");
                it.putExtra("deviceModel", panelType);
                startActivity(it);
            }
        });
        mTitleView = (TitleView) findViewById(R.id.title_light_one);
        mTitleView.setHead(R.string.Select_smart_switch_panel_type);
        mTitleView.setHeadColor(Color.BLACK);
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

    /**
     * The two checkboxes act as a radio pair. A CheckBox toggles itself before its click listener
     * runs, so re-tapping the checked box would clear it; setChecked(true) restores it, and the
     * other box is cleared explicitly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_position0:
                panelType = "0";
                cb_position0.setChecked(true);
                cb_position1.setChecked(false);
                // Either choice gives the button the active background and enables it, and nothing
                // disables it again.
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
            case R.id.cb_position1:
                panelType = "1";
                cb_position1.setChecked(true);
                cb_position0.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
        }

    }

    /**
     * No handler messages are acted on by this screen.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }

}
