/*
 * Lets the user pick one of two panel types before configuration continues. The two checkboxes
 * behave as a single choice: each click sets subtype and panelType, checks one box, unchecks the
 * other and enables the next button, which starts disabled. The next button passes ziId,
 * deviceType, subtype, addressId and deviceModel from the incoming extras to one of two screens.
 * Requests with deviceType "018" and deviceModel "4" go to YblPanelStepTwoActivity, which also
 * receives panelType, and all others go to CurtainAndWindowClickActivity. The title, labels and
 * images change with deviceType and deviceModel.
 */
package com.mivoria.z1.version5.curtainandWindow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

public class CurtainTypeActivity extends BaseActivity {
    private String deviceType;
    private TitleView mTitleView;
    private Button nextConfig;
    /**
     * Null until a checkbox is clicked, which cannot leave it null when forwarded because the next
     * button stays disabled until then.
     */
    private String subtype;
    private CheckBox cb_position0, cb_position1;
    /**
     * Set to "0" by the first box and "6" by the second, and forwarded only on the
     * YblPanelStepTwoActivity route.
     */
    private String panelType;
    private LinearLayout ll_second_position;
    private ImageView curtainPic, sheerPic;
    private TextView tv_panel_four, tv_panel_six, tv_choose_position;


    /**
     * 退出整个流程,重新配置
     *
     * @param bean 消息实体类
     */
    public void onEventMainThread(EventBusEntity bean) {
        // Any EventBusEntity finishes this screen regardless of its text.
        Log.e("nettyUtil", bean.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_type);
        initView();
        initListener();
    }

    private void initListener() {
        // The checkboxes go through onClick rather than a check-change listener, so the radio-like
        // unchecking happens there.
        cb_position0.setOnClickListener(this);
        cb_position1.setOnClickListener(this);
    }

    private void initView() {
        deviceType = getIntent().getExtras().get("deviceType").toString();
        ll_second_position = (LinearLayout) findViewById(R.id.ll_second_position);
        tv_choose_position = (TextView) findViewById(R.id.tv_choose_position);
        curtainPic = (ImageView) findViewById(R.id.iv_t_curtain);
        sheerPic = (ImageView) findViewById(R.id.iv_t_sheer);
        cb_position0 = (CheckBox) findViewById(R.id.cb_position0);
        cb_position1 = (CheckBox) findViewById(R.id.cb_position1);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        // The grey background, clickable false and enabled false keep the button inert until
        // onClick enables it after a choice.
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent;
                // Example: deviceType "018" with deviceModel "4" opens YblPanelStepTwoActivity
                // with panelType; "018" with deviceModel "2", or any "009", opens
                // CurtainAndWindowClickActivity.
                if (deviceType.equals("018") && getIntent().getExtras().get("deviceModel").toString().equals("4")) {
                    intent = new Intent(CurtainTypeActivity.this, YblPanelStepTwoActivity.class);
                    intent.putExtra("panelType", panelType);
                } else {
                    intent = new Intent(CurtainTypeActivity.this, CurtainAndWindowClickActivity.class);
                }

                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("subtype", subtype);
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                startActivity(intent);
            }
        });
        mTitleView = (TitleView) findViewById(R.id.title_switcher_one);
        // "009" only sets the title, while "018" relabels the two choices as four- and
        // six-position scene panels and picks their images by deviceModel.
        if (deviceType.equals("009")) {
            mTitleView.setHead("选择窗帘面板类型");
        } else if (deviceType.equals("018")) {
            tv_panel_four = (TextView) findViewById(R.id.tv_panel_four);
            tv_panel_six = (TextView) findViewById(R.id.tv_panel_six);
            mTitleView.setHead("选择情景面板");
            tv_choose_position.setText("选择添加的情景面板类型");
            tv_panel_four.setText("四位");
            tv_panel_six.setText("六位");
            switch (getIntent().getExtras().get("deviceModel").toString()) {
                case "2":
                    curtainPic.setImageResource(R.drawable.icon_t5_four);
                    sheerPic.setImageResource(R.drawable.icon_t5_scene_six);
                    break;
                case "1":
                    // For deviceModel "1" the second position's container is hidden.
                    ll_second_position.setVisibility(View.GONE);
                    curtainPic.setImageResource(R.drawable.icon_t3_four);
                    sheerPic.setImageResource(R.drawable.icon_add_t3_six);
                    break;
                case "4":
                    curtainPic.setImageResource(R.drawable.icon_t6_scene_four);
                    sheerPic.setImageResource(R.drawable.icon_t6_scene_six);
                    break;
            }


        }

        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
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
        // This runs after the "018" branch and for any deviceType, so deviceModel "3" shows the
        // same drawable in both image slots.
        switch (getIntent().getExtras().get("deviceModel").toString()) {
            case "3":
                curtainPic.setImageResource(R.drawable.icon_t5_three);
                sheerPic.setImageResource(R.drawable.icon_t5_three);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_position0:
                // The first box gives subtype "0" and panelType "0", and the second gives subtype
                // "1" and panelType "6".
                subtype = "0";
                panelType = "0";
                cb_position0.setChecked(true);
                cb_position1.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
            case R.id.cb_position1:
                subtype = "1";
                panelType = "6";
                cb_position1.setChecked(true);
                cb_position0.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;

        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
