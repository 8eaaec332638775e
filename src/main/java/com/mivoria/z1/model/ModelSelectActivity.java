/*
 * Lets the user pick one of four named modes and hands the choice back to the activity that
 * started this one. initView reads the current mode from the launching intent and shows the check
 * image beside it. onClick moves the check to the tapped row and records that mode in modelSelect.
 * Both the title back button and the system back key return modelSelect as a result under
 * Constans.MODEL_SELECT, then finish.
 */
package com.mivoria.z1.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.scene.TimeSettingFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.view.TitleView;

/**
 * 执行模式切换
 */
public class ModelSelectActivity extends BaseActivity {

    private RelativeLayout inHomeRl;
    private RelativeLayout outHomeRl;
    private RelativeLayout inBedRl;
    private RelativeLayout outBedRl;
    /**
     * Mode passed in by the caller; it is only used to choose which check is shown first.
     */
    private String modelNow;
    private ImageView inHomeIv;
    private ImageView outHomeIv;
    private ImageView inBedIv;
    private ImageView outBedIv;
    /**
     * Stays null until a row is tapped, so leaving without a tap returns a null "modelSelect"
     * extra and the caller must read null as no change.
     */
    private String modelSelect = null;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_model_select);
        initView();
    }


    private void initView() {
        // Requires the launching intent to carry extras with a "modelNow" string, because the
        // switch below cannot take a null.
        modelNow = (String) getIntent().getExtras().get("modelNow");

        inHomeRl = (RelativeLayout) findViewById(R.id.rl_in_home_model);
        outHomeRl = (RelativeLayout) findViewById(R.id.rl_out_home_model);
        inBedRl = (RelativeLayout) findViewById(R.id.rl_in_bed_model);
        outBedRl = (RelativeLayout) findViewById(R.id.rl_out_bed_model);


        inHomeIv = (ImageView) findViewById(R.id.ImageView01);
        outHomeIv = (ImageView) findViewById(R.id.ImageView02);
        inBedIv = (ImageView) findViewById(R.id.ImageView03);
        outBedIv = (ImageView) findViewById(R.id.ImageView04);

        mTitleView = (TitleView) findViewById(R.id.title_model_select);
        mTitleView.setHead(R.string.model_select);
        // Only the back item does any work; the two function items are left empty.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                Intent intent = new Intent(ModelSelectActivity.this, TimeSettingFragment.class);
                intent.putExtra("modelSelect", modelSelect);
                // The result code is Constans.MODEL_SELECT rather than RESULT_OK, so the caller's
                // onActivityResult has to match on that value.
                setResult(Constans.MODEL_SELECT, intent);
                ModelSelectActivity.this.finish();
            }
        });


        // Matches the passed text exactly, so "回家模式" shows only inHomeIv; any other text leaves
        // all four checks as the layout sets them.
        switch (modelNow) {
            case "回家模式":
                inHomeIv.setVisibility(View.VISIBLE);
                break;
            case "离家模式":
                outHomeIv.setVisibility(View.VISIBLE);
                break;
            case "睡眠模式":
                inBedIv.setVisibility(View.VISIBLE);
                break;
            case "起床模式":
                outBedIv.setVisibility(View.VISIBLE);
                break;
        }


        // The activity itself is the click listener, so taps on these rows arrive in onClick
        // below.
        inHomeRl.setOnClickListener(this);
        outHomeRl.setOnClickListener(this);
        inBedRl.setOnClickListener(this);
        outBedRl.setOnClickListener(this);
    }

    /**
     * Does the same as the title back button, so both exits deliver the same result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, TimeSettingActivity.class);
        intent.putExtra("modelSelect", modelSelect);
        setResult(Constans.MODEL_SELECT, intent);

        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Each case shows one check and hides the other three, so exactly one check is visible
        // after a tap. Tapping the row that is already checked still sets modelSelect; tapping
        // rl_in_bed_model, for example, stores "睡眠模式".
        switch (view.getId()) {
            case R.id.rl_in_bed_model:
                inBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                modelSelect = "睡眠模式";
                break;

            case R.id.rl_in_home_model:
                inHomeIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                modelSelect = "回家模式";
                break;

            case R.id.rl_out_bed_model:
                outBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                modelSelect = "起床模式";
                break;
            case R.id.rl_out_home_model:
                outHomeIv.setVisibility(View.VISIBLE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                modelSelect = "离家模式";
                break;
        }
    }

    /**
     * No messages are handled on this screen.
     */
    @Override
    public void callBackUiThread(Message msg) {
    }
}
