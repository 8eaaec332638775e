/*
 * Lets the user pick one of four positions on a smart switch panel and then move on to
 * LightClickActivity. The layout supplies four icons and four check boxes. onClick makes the boxes
 * act as a single choice, stores the choice as lightNumber "1" to "4" and enables the next button
 * through setNextConfigTrue. The next button passes ziId, addressId and deviceModel from the
 * launching intent, plus lightNumber, to LightClickActivity. Any EventBusEntity delivered to
 * onEventMainThread closes the screen.
 */
package com.mivoria.z1.version5.light;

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

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class LightT3TypeActivity extends BaseActivity {
    private ImageView iconTOne,iconTTwo,iconTThree,iconTFour;
    private CheckBox cb_position1,cb_position2,cb_position3,cb_position4;
    private Button nextConfig;
    /**
     * Holds the chosen position as a string, "1" to "4". It stays null until a check box is
     * clicked, which is why the next button checks it before starting LightClickActivity.
     */
    private String lightNumber;
    private TitleView mTitleView;
    /**
     * EventBus回调
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        // The entity's message is only logged; whatever it says, receiving one ends this activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light5_one);
        initView();
        initListener();
    }

    private void initListener() {
        // The activity itself is the click listener, so taps on the four boxes arrive in onClick
        // below.
        cb_position1.setOnClickListener(this);
        cb_position2.setOnClickListener(this);
        cb_position3.setOnClickListener(this);
        cb_position4.setOnClickListener(this);
    }

    private void initView() {
        iconTOne=findViewById(R.id.iv_t_one);
        iconTTwo=findViewById(R.id.iv_t_two);
        iconTThree=findViewById(R.id.iv_t_three);
        iconTFour=findViewById(R.id.iv_t_four);

        cb_position1=findViewById(R.id.cb_position1);
        cb_position2=findViewById(R.id.cb_position2);
        cb_position3=findViewById(R.id.cb_position3);
        cb_position4=findViewById(R.id.cb_position4);
        nextConfig=findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        // The button starts grey and is neither clickable nor enabled; only setNextConfigTrue,
        // reached after a box is chosen, turns it on.
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(LightT3TypeActivity.this, LightClickActivity.class);
                // ziId, addressId and deviceModel must be extras of the launching intent; a
                // missing one makes get return null and toString throw here.
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                // Nothing starts while no position has been chosen.
                if (TextUtils.isEmpty(lightNumber)) {
                    return;
                }
                intent.putExtra("lightNumber", lightNumber);
                startActivity(intent);
            }
        });
        mTitleView = (TitleView) findViewById(R.id.title_light_one);
        mTitleView.setHead(R.string.Select_smart_switch_panel_type);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
            }
        });
        String deviceModel = getIntent().getExtras().get("deviceModel").toString();
        // Only deviceModel "4" swaps in the t5 icon set; any other model keeps the images the
        // layout defines.
        switch (deviceModel) {
            case "4":
                iconTOne.setImageResource(R.drawable.icon_t5_one);
                iconTTwo.setImageResource(R.drawable.icon_t5_two);
                iconTThree.setImageResource(R.drawable.icon_t5_three);
                iconTFour.setImageResource(R.drawable.icon_t5_four);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Each case sets lightNumber, checks the tapped box and unchecks the other three, so
        // exactly one box stays checked. Tapping a checked box again keeps it checked, because
        // setChecked(true) runs after the click has toggled it.
        switch (view.getId()){
            case R.id.cb_position1:
                lightNumber = "1";
                cb_position1.setChecked(true);
                cb_position2.setChecked(false);
                cb_position3.setChecked(false);
                cb_position4.setChecked(false);
                setNextConfigTrue();
                break;
            case R.id.cb_position2:
                lightNumber = "2";
                cb_position1.setChecked(false);
                cb_position2.setChecked(true);
                cb_position3.setChecked(false);
                cb_position4.setChecked(false);
                setNextConfigTrue();
                break;
            case R.id.cb_position3:
                lightNumber = "3";
                cb_position1.setChecked(false);
                cb_position2.setChecked(false);
                cb_position3.setChecked(true);
                cb_position4.setChecked(false);
                setNextConfigTrue();
                break;
            case R.id.cb_position4:
                lightNumber = "4";
                cb_position1.setChecked(false);
                cb_position2.setChecked(false);
                cb_position3.setChecked(false);
                cb_position4.setChecked(true);
                setNextConfigTrue();
                break;
        }
    }
    private void setNextConfigTrue() {
        // Switches the button to the active background and makes it clickable and enabled; nothing
        // on this screen turns it off again.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
        nextConfig.setClickable(true);
        nextConfig.setEnabled(true);
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
