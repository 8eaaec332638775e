/*
 * Shows the failure screen after an automatic match or learning attempt, choosing both the
 * instruction image and the retry target from the tag extra. initView reads tag, sets the
 * background and wires the restart button. That button forwards ziId and, for learning tags, the
 * learnGuide, deviceId and deviceModel extras to the matching guide screen. These extras are read
 * from the launching intent on each click, so each tag needs its own set present. The screen
 * finishes after any restart click.
 */
package com.mivoria.z1.device.airconditioner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.device.LearnGuideActivity;
import com.mivoria.z1.device.sweep.SweepLearnGuideActivity;
import com.mivoria.z1.device.tv.TvLearnGuideActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class AirAutoFailActivity extends BaseActivity {

    private Button restart;
    /**
     * Device type code from the launching intent; it picks the image in initView and the target on
     * restart.
     */
    private String tag;
    private LinearLayout mLinearLayoutBg;
    private TitleView mTitleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_air_auto_fail);

        initView();
    }

    private void initView() {

        // Throws if the intent lacks a tag extra; both failure paths in AddAirAutoActivity send
        // 001.
        tag = getIntent().getExtras().get("tag").toString();
        mLinearLayoutBg = findViewById(R.id.ll_fan_auto_fail);
        mTitleView = findViewById(R.id.title_add_air_auto_fail);
        mTitleView.setHead(R.string.add_fail);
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
        // Only 001, 004, 005 and 006 change the background; any other tag, such as 003, keeps the
        // layout's own.
        switch (tag) {
            case "001":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_kt));
                break;
            case "004":
            case "006":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tv));
                break;
            case "005":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_swap));
                break;
        }
        restart = findViewById(R.id.bt_restart);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case rebuilds the extras its guide screen expects from this screen's own
                // intent; a tag with no case, such as 006, starts nothing and only closes this
                // screen.
                switch (tag) {
                    case "001":
                        Intent intent = new Intent(AirAutoFailActivity.this, AddAirAutoActivity.class);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        startActivity(intent);
                        break;
                    case "003":
                    case "028":
                    case "029":
                        Intent learnGuideIntent = new Intent(AirAutoFailActivity.this, LearnGuideActivity.class);
                        learnGuideIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        // This guide gets learnGuide as text and the tag as deviceType, while the
                        // 004 and 005 cases parse learnGuide to an int.
                        learnGuideIntent.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                        learnGuideIntent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        learnGuideIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        learnGuideIntent.putExtra("deviceType", tag);
                        startActivity(learnGuideIntent);
                        break;
                    case "004":
                        Intent tVIntent = new Intent(AirAutoFailActivity.this, TvLearnGuideActivity.class);
                        tVIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        // learnGuide must be the text of a whole number and isTv a Boolean extra;
                        // a missing value or another type throws at the click.
                        tVIntent.putExtra("learnGuide", Integer.parseInt(getIntent().getExtras().get("learnGuide").toString()));
                        tVIntent.putExtra("isTv", ((Boolean) getIntent().getExtras().get("isTv")).booleanValue());
                        tVIntent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        tVIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(tVIntent);
                        break;
                    case "005":
                        Intent sweepIntent = new Intent(AirAutoFailActivity.this, SweepLearnGuideActivity.class);
                        sweepIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        sweepIntent.putExtra("learnGuide", Integer.parseInt(getIntent().getExtras().get("learnGuide").toString()));
                        sweepIntent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        sweepIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        sweepIntent.putExtra("deviceType", tag);
                        startActivity(sweepIntent);
                        break;
                }
                // Runs for every tag, so a retry replaces this screen instead of stacking on top
                // of it.
                finish();
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
