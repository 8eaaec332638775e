/*
 * Shows the first step of adding a scenario panel, where five checkboxes act as a single-choice
 * group and each one stores a panel type code from "1" to "5". Clicks on the checkboxes go to
 * onClick, which checks only the tapped box, records its code and turns on the Next button. Next
 * starts the second step activity with the chosen code and the ziId, addressId, deviceModel and
 * deviceType extras passed through from the launching intent, then closes this screen.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class YblPanelStepOneActivity extends BaseActivity {
    private CheckBox cb_position1;
    private CheckBox cb_position2;
    private CheckBox cb_position3;
    private CheckBox cb_position4;
    /**
     * Fifth choice: selecting this box sets panelType to "5", not "6".
     */
    private CheckBox cb_position6;
    /**
     * Stays null until a checkbox is tapped; because Next is disabled until then, it is always set
     * by the time it is forwarded.
     */
    private String panelType;
    private Button nextConfig;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_panel_one);

        initView();
        initListener();
    }

    private void initListener() {
        cb_position1.setOnClickListener(this);
        cb_position2.setOnClickListener(this);
        cb_position3.setOnClickListener(this);
        cb_position4.setOnClickListener(this);
        cb_position6.setOnClickListener(this);
    }

    private void initView() {
        cb_position1 = findViewById(R.id.cb_position1);
        cb_position2 = findViewById(R.id.cb_position2);
        cb_position3 = findViewById(R.id.cb_position3);
        cb_position4 = findViewById(R.id.cb_position4);
        cb_position6 = findViewById(R.id.cb_position6);

        nextConfig = findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        // Next starts greyed out and neither clickable nor enabled, so the user must pick a panel
        // type before moving on.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);

        // A view keeps one click listener, so this replaces the activity listener set just above,
        // and taps on Next run this code instead of onClick.
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(YblPanelStepOneActivity.this, YblPanelStepTwoActivity.class);
                intent.putExtra("panelType", panelType);
                // Each of these four extras must be in the launching intent, or get(...) returns
                // null and toString() throws a NullPointerException.
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                startActivity(intent);
                // Finishing here means pressing back on step two does not return to this screen.
                finish();
            }
        });

        mTitleView = findViewById(R.id.title_panel_one);
        mTitleView.setHead(R.string.Add_Scenario_Panel);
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
    public void onClick(View view) {
        // Each branch checks only the tapped box and clears the other four, so exactly one box is
        // checked after any tap.
        switch (view.getId()) {
            case R.id.cb_position1:
                panelType = "1";
                cb_position1.setChecked(true);
                cb_position2.setChecked(false);
                cb_position3.setChecked(false);
                cb_position4.setChecked(false);
                cb_position6.setChecked(false);
                setNextVisible();
                break;
            case R.id.cb_position2:
                panelType = "2";
                cb_position1.setChecked(false);
                cb_position2.setChecked(true);
                cb_position3.setChecked(false);
                cb_position4.setChecked(false);
                cb_position6.setChecked(false);
                setNextVisible();
                break;
            case R.id.cb_position3:
                panelType = "3";
                cb_position1.setChecked(false);
                cb_position2.setChecked(false);
                cb_position3.setChecked(true);
                cb_position4.setChecked(false);
                cb_position6.setChecked(false);
                setNextVisible();
                break;
            case R.id.cb_position4:
                panelType = "4";
                cb_position1.setChecked(false);
                cb_position2.setChecked(false);
                cb_position3.setChecked(false);
                cb_position4.setChecked(true);
                cb_position6.setChecked(false);
                setNextVisible();
                break;
            case R.id.cb_position6:
                panelType = "5";
                cb_position1.setChecked(false);
                cb_position2.setChecked(false);
                cb_position3.setChecked(false);
                cb_position4.setChecked(false);
                cb_position6.setChecked(true);
                setNextVisible();
                break;
            default:
                break;
        }
    }

    /**
     * Only ever enables Next and nothing disables it again, so after the first choice the button
     * stays active.
     */
    private void setNextVisible() {
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
        nextConfig.setClickable(true);
        nextConfig.setEnabled(true);
    }


    /**
     * This screen posts no handler messages, so there is nothing to handle.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
