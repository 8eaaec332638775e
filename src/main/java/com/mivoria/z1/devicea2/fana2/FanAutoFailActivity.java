/*
 * Shows the screen for a failed automatic add, with an instruction picture as background and a
 * restart button. initView reads the launching extras, picks the background from the deviceType
 * code, and wires the restart button to reopen FanStepOneActivity with the same brand, ziId,
 * deviceType and optional rid, so the user goes through the steps again.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class FanAutoFailActivity extends BaseActivity {

    private TitleView mTitleView;
    private LinearLayout mLinearLayoutBg;
    private Button restart;
    /**
     * Copied from the launching intent to choose the background; restart reads the same extra
     * again rather than this field.
     */
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_air_auto_fail);
        initView();
    }


    private void initView() {
        // The intent must carry a deviceType extra; if it is missing, toString() throws a
        // NullPointerException here.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        mLinearLayoutBg = (LinearLayout) findViewById(R.id.ll_fan_auto_fail);
        mTitleView = (TitleView) findViewById(R.id.title_add_air_auto_fail);
        mTitleView.setHead(R.string.add_fail);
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
        // Only codes 001, 004, 005 and 006 change the background, and 004 and 006 share one
        // picture; any other code keeps the layout's own background.
        switch (deviceType){
            case "001":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_kta2));
                break;
            case "004":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tva2));
                break;
            case "005":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_swapa2));
                break;
            case "006":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tva2));
                break;
        }

        restart = (Button) findViewById(R.id.bt_restart);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // brandId, brandName and ziId must also be in the launching extras, since each is
                // read with toString(); fanStateTag is reset to "0" and rid is copied only when
                // present.
                Intent fanstep1 = new Intent(FanAutoFailActivity.this, FanStepOneActivity.class);
                fanstep1.putExtra("brandId", getIntent().getExtras().get("brandId").toString());
                fanstep1.putExtra("brandName",getIntent().getExtras().get("brandName").toString());
                fanstep1.putExtra("fanStateTag","0");
                fanstep1.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                fanstep1.putExtra("deviceType",getIntent().getExtras().get("deviceType").toString());
                if (getIntent().getExtras().get("rid")!=null) {
                    fanstep1.putExtra("rid", getIntent().getExtras().get("rid").toString());
                }
                startActivity(fanstep1);
                // Finishing removes this screen, so Back from the restarted step does not return
                // here.
                finish();
            }
        });
    }


    @Override
    public void callBackUiThread(Message msg) {

    }
}
