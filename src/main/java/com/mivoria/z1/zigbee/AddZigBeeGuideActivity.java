/*
 * Shows a pairing guide for one ZigBee device type, chosen by the "ZigBeeType" extra. The type
 * code selects two illustrations, and a handler message (what == 7) swaps which one is visible
 * every 500 ms, giving a simple animation. A confirm checkbox turns the start button on and off,
 * and the button opens ZigBeeSearchActivity with the same type code.
 */
package com.mivoria.z1.zigbee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class AddZigBeeGuideActivity extends BaseActivity {
    private TitleView mTitleView;
    private ImageView picOne;
    private ImageView picTwo;
    private CheckBox selectUnnorReveal;
    private Button startConfig;
    /**
     * Device type code from the launching intent, such as "031"; it picks the images and is passed
     * on to the search screen.
     */
    private String zigbeeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_guide);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing any pending message 7 before posting a new one leaves only one blink chain
        // running, even after several resumes.
        mHandler.removeMessages(7);
        mHandler.sendEmptyMessageDelayed(7, 500);
    }

    private void initView() {
        // The "ZigBeeType" extra must be present, or toString() on the null result throws a
        // NullPointerException.
        zigbeeType = getIntent().getExtras().get("ZigBeeType").toString();

        picOne = findViewById(R.id.pic_one);
        picTwo = findViewById(R.id.pic_two);

        selectUnnorReveal = findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal.setOnClickListener(this);

        mTitleView = findViewById(R.id.title_add_zigbee);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setBackTxt(getString(R.string.cancel));

        startConfig = findViewById(R.id.bt_start_config);
        startConfig.setOnClickListener(this);
        startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        startConfig.setClickable(false);
        // The start button begins disabled and only the confirm checkbox in onClick can turn it
        // on.
        startConfig.setEnabled(false);

        // This listener replaces the activity listener set on the button above, so taps on start
        // come here.
        startConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddZigBeeGuideActivity.this, ZigBeeSearchActivity.class);
                intent.putExtra("ZigBeeType",zigbeeType);
                // This screen is not finished, so pressing back on the search screen returns to
                // the guide.
                startActivity(intent);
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

        // Each known code sets a "_pre" image and a second image for the two frames of the
        // animation.
        switch (zigbeeType){
            case "031":
                picOne.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_dimmer_pre));
                picTwo.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_dimmer));
                break;
            case "033":
                picOne.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_infrared_pre));
                picTwo.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_infrared));
                break;
            case "034":
                picOne.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_humiture_pre));
                picTwo.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_humiture));
                break;
            case "035":
                picOne.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_gatemagnetic_pre));
                picTwo.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_gatemagnetic));
                break;
            // Codes "035", "036" and "039" all use the gate-magnetic images.
            case "036":
                picOne.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_gatemagnetic_pre));
                picTwo.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_gatemagnetic));
                break;
            case "037":
                picOne.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_waterimmersion_pre));
                picTwo.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_waterimmersion));
                break;
            case "038":
                picOne.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_smoke_pre));
                picTwo.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_smoke));
                break;
            case "039":
                picOne.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_gatemagnetic_pre));
                picTwo.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_gatemagnetic));
                break;
            case "032":
                // Both frames use the same socket image, so the 500 ms swap causes no visible
                // change for code "032".
                picOne.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_socket));
                picTwo.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_socket));
                break;
            // Unknown codes keep whatever images the layout sets for the two views.
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_select_unnor_reveal:
                // By the time this runs the click has already toggled the checkbox, so isChecked()
                // gives the new state and the button follows it both ways.
                if(selectUnnorReveal.isChecked()){
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    startConfig.setClickable(true);
                    startConfig.setEnabled(true);
                }else{
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    startConfig.setClickable(false);
                    startConfig.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Swaps the two images. If picOne is visible, picTwo is shown and picOne is hidden; on the
        // next tick it flips back. Each image stays up for 500 ms, so one full cycle takes 1 s.
        if (msg.what == 7) {
            if(picOne.getVisibility()==View.VISIBLE){
                picTwo.setVisibility(View.VISIBLE);
                picOne.setVisibility(View.GONE);
            }else{
                picTwo.setVisibility(View.GONE);
                picOne.setVisibility(View.VISIBLE);
            }

            // Each tick posts the next one, which keeps the animation running until the messages
            // are removed.
            mHandler.sendEmptyMessageDelayed(7, 500);
        }
    }
}
