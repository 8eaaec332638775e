/*
 * Lets the user pick one of three gateway types, then opens a room picker for the new device. Each
 * checkbox tap goes to onClick, which records the type in addNum and enables the Next button. Next
 * builds its intent from addNum, a fixed deviceType of "022", and the houseId and optional
 * floorList from the launch intent. Any EventBusEntity event closes the screen.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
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
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.view.TitleView;

public class GatewayTypeActivity extends BaseActivity {
    private TitleView mTitleView;

    private CheckBox cb_position0;
    private CheckBox cb_position1;
    private CheckBox cb_position2;


    /**
     * Stays null until a box is tapped. Next is disabled until then, so its intent never carries a
     * null deviceModel.
     */
    private String addNum;
    private Button nextConfig;
    private ImageView panelOneIv;
    private ImageView panelTwoIv;
    private ImageView panelThreeIv;


    /**
     * Every EventBusEntity closes the screen whatever its message; the message is only logged.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity){
        String msg = eventBusEntity.getMsg();
        Log.e("nettyUtil",msg);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_type);
        initView();
        initListener();
    }

    private void initListener() {
        cb_position0.setOnClickListener(this);
        cb_position1.setOnClickListener(this);
        cb_position2.setOnClickListener(this);
    }

    private void initView() {
        cb_position0 = findViewById(R.id.cb_position0);
        cb_position1 = findViewById(R.id.cb_position1);
        cb_position2 = findViewById(R.id.cb_position2);
        panelOneIv = findViewById(R.id.iv_panel_one);
        panelTwoIv = findViewById(R.id.iv_panel_two);
        panelThreeIv = findViewById(R.id.iv_panel_three);
        //下一步
        nextConfig = findViewById(R.id.bt_start_config);
        // A view keeps only one click listener, so the NoDoubleClickListener set below replaces
        // this one, and onClick never receives the Next button.
        nextConfig.setOnClickListener(this);
        // Next starts greyed, unclickable and disabled; onClick switches all three once a type is
        // chosen.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent;
                // A floorList extra that is present and non-empty selects the floor-based room
                // picker and is passed on to it. A missing or empty one falls back to
                // ChooseRoomActivity without it.
                if (getIntent().getExtras().get("floorList") != null && !TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())){
                      intent = new Intent(GatewayTypeActivity.this, ChooseRoomInFloorActivity.class);
                      intent.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                }else {
                      intent = new Intent(GatewayTypeActivity.this, ChooseRoomActivity.class);
                }
                intent.putExtra("houseTypeName",  "房间选择");
                intent.putExtra("deviceType", "022");
                intent.putExtra("deviceModel", addNum);
                // The launch intent must carry houseId, since toString is called on its value
                // here.
                intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                startActivity(intent);
            }
        });
        mTitleView = (TitleView) findViewById(R.id.title_light_one);
        mTitleView.setHead("选择网关类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xff000000);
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
     * The three boxes act as radio buttons: a tap checks one box, clears the other two and enables
     * Next. addNum becomes the deviceModel sent on: box 0 gives "1", box 1 gives "2" and box 2
     * gives "3".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_position0:
                addNum = "1";
                cb_position0.setChecked(true);
                cb_position1.setChecked(false);
                cb_position2.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
            case R.id.cb_position1:
                addNum = "2";
                cb_position1.setChecked(true);
                cb_position0.setChecked(false);
                cb_position2.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
            case R.id.cb_position2:
                addNum = "3";
                cb_position1.setChecked(false);
                cb_position0.setChecked(false);
                cb_position2.setChecked(true);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
            // Taps from any other view registered with this listener are ignored.
            default:
                break;
        }
    }

    /**
     * Left empty because nothing in this activity posts handler messages.
     */
    @Override
    public void callBackUiThread(Message msg) {
    }
}
