/*
 * Shows the screen for a failed light search, or a help variant of it, and shapes it from the
 * launching intent's "from" extra. From there it sends the user back into a search screen and
 * carries the device extras along. initView finds the views, sets up the title bar, then applies
 * the "from" rules in order, so a later rule can override an earlier one. The retry button and the
 * switch row each pick a target screen from "from", copy the extras forward, start that screen and
 * finish this one. Back, from either the title bar or the system, closes the screen.
 */
package com.mivoria.z1.ybl.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.version5.clotheshanger.FSKSearchActivity;
import com.mivoria.z1.view.TitleView;

public class YblLightSearchFailActivity extends BaseActivity {

    private TitleView mTitleView;
    private Button mButton;
    private TextView threeTv;
    private TextView changeHandTv;
    private LinearLayout changeAutoLl;
    private LinearLayout lightFailBgLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_search_fail);
        // initView must run after setContentView, because findViewById only searches the layout
        // set there.
        initView();
    }

    /**
     * Left empty: this screen does nothing with messages delivered here.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }

    /**
     * 初始化布局
     */
    private void initView() {
        lightFailBgLl = findViewById(R.id.ll_light_fail_bg);
        threeTv = findViewById(R.id.tv_three);

        changeHandTv = findViewById(R.id.tv_ap_config);

        changeAutoLl = findViewById(R.id.ll_change_auto);
        // The title bar's background is cleared and its text and back icon are set to black. The
        // "YblHandSearchHelp" rule further down replaces the head text again.
        mTitleView = (TitleView) findViewById(R.id.title_wifi_fail);
        mTitleView.setHead("搜索失败");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xFF000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Each branch calls finish, so back from the title bar closes this screen for
                // every "from" value. The extra is still read first, so it has to be present.
                if(getIntent().getExtras().get("from").toString().equals("YblHandSearchHelp")){
                    finish();
                } else {
                    finish();
                }

            }
            @Override
            public void onFunction() {}
            @Override
            public void onFunctionText() {}
        });
        mButton = (Button) findViewById(R.id.bt_restart_config);
        //关于灯具手动搜索的提示样式
        if(getIntent().getExtras().get("from").toString().equals("YblHandSearchActivity")){
            threeTv.setVisibility(View.VISIBLE);
            changeAutoLl.setVisibility(View.VISIBLE);
        }

        // "009" and "010" are handled the same way. The switch label and the third hint's text are
        // both replaced, and the hint and the switch row are shown.
        if(getIntent().getExtras().get("from").toString().equals("009")){
            changeHandTv.setText("尝试手动搜索");
            threeTv.setText("3.如你的设备未绑定或无开关面板，可切换自动搜索进行匹配，若已绑定开关面板，可切换手动添加。");
            threeTv.setVisibility(View.VISIBLE);
            changeAutoLl.setVisibility(View.VISIBLE);
        }

        if(getIntent().getExtras().get("from").toString().equals("010")){
            changeHandTv.setText("尝试手动搜索");
            threeTv.setText("3.如你的设备未绑定或无开关面板，可切换自动搜索进行匹配，若已绑定开关面板，可切换手动添加。");
            threeTv.setVisibility(View.VISIBLE);
            changeAutoLl.setVisibility(View.VISIBLE);
        }

        // Help mode hides the retry button and renames the title. The background uses INVISIBLE,
        // not GONE, so it keeps its space in the layout.
        if(getIntent().getExtras().get("from").toString().equals("YblHandSearchHelp")){
            threeTv.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.GONE);
            mTitleView.setHead("添加帮助");
            lightFailBgLl.setVisibility(View.INVISIBLE);
        }
        // This runs after every "from" rule, so it wins over them. For example, "from" = "009"
        // with deviceModel "8" ends with the switch row GONE. If deviceModel is absent, the
        // visibility set above is left as it is.
        if (getIntent().getExtras().get("deviceModel") != null) {
            if (getIntent().getExtras().get("deviceModel").toString().equals("8")) {
                changeAutoLl.setVisibility(View.GONE);
            }
        }
        // Retry target: "YblHandSearchActivity" goes back to hand search, and "FskListActivity"
        // goes to FSKSearchActivity with the floor extra. Any other value, "009" and "010"
        // included, goes to YblLightSearchActivity.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                if(getIntent().getExtras().get("from").toString().equals("YblHandSearchActivity")){
                    intent = new Intent(YblLightSearchFailActivity.this,YblHandSearchActivity.class);
                } else if(getIntent().getExtras().get("from").toString().equals("FskListActivity")) {
                    intent = new Intent(YblLightSearchFailActivity.this,FSKSearchActivity.class);
                    if (getIntent().getExtras().get("floor") != null) {
                        intent.putExtra("floor",getIntent().getExtras().get("floor").toString());
                    }
                }else {
                    intent = new Intent(YblLightSearchFailActivity.this,YblLightSearchActivity.class);
                }
                // deviceType, ziId and deviceAddress are read without a null check, so the
                // launching intent must carry them. deviceModel and subType are forwarded only
                // when present.
                intent.putExtra("deviceType",getIntent().getExtras().get("deviceType").toString());
                intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceAddress",getIntent().getExtras().get("deviceAddress").toString());
                if (getIntent().getExtras().get("deviceModel") != null) {
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                }
                if (getIntent().getExtras().get("subType") != null) {
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                }
                // Only the presence of isReAddLight is checked, and true is forwarded whatever its
                // stored value. When it is present, relatedId and lightType must be present as
                // well.
                if (getIntent().getExtras().get("isReAddLight") != null) {
                    intent.putExtra("isReAddLight", true);
                    intent.putExtra("relatedId",getIntent().getExtras().get("relatedId").toString());
                    intent.putExtra("lightType",getIntent().getExtras().get("lightType").toString());

                }
                startActivity(intent);
                // Finishing right after the start removes this screen from the back stack, so
                // leaving the new search does not land back here.
                finish();
            }
        });
        // The switch row inverts the flow: "009" and "010" switch to hand search, and every other
        // "from" value switches to YblLightSearchActivity. Unlike retry, deviceType is optional
        // here, and the re-add extras are not forwarded.
        changeAutoLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = null;
                if(getIntent().getExtras().get("from").toString().equals("009")||getIntent().getExtras().get("from").toString().equals("010")){
                    intent = new Intent(YblLightSearchFailActivity.this,YblHandSearchActivity.class);
                }else {
                    intent = new Intent(YblLightSearchFailActivity.this, YblLightSearchActivity.class);
                }
                intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceAddress",getIntent().getExtras().get("deviceAddress").toString());
                if (getIntent().getExtras().get("deviceType") != null) {
                    intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                }
                if (getIntent().getExtras().get("deviceModel") != null) {
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                }
                if (getIntent().getExtras().get("subType") != null) {
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                }
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * System back behaves like the title's back and finishes for every "from" value.
     */
    @Override
    public void onBackPressed() {
        if(getIntent().getExtras().get("from").toString().equals("YblHandSearchHelp")){
            finish();
        } else {
            finish();
        }
    }

}
