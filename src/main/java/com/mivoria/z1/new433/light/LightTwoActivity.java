/*
 * Lets the user pick one of three panel options before configuration. The three checkboxes act as
 * a single choice: each selection stores addNum ("3", "2" or "1") and enables the next button. The
 * next button opens LightClickActivity with the incoming ziId, addressId and deviceModel, plus the
 * choice as lightNumber, and leaves this screen open. panelType from the Intent only changes which
 * panel pictures are shown, and any EventBusEntity closes the screen.
 */
package com.mivoria.z1.new433.light;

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
import com.mivoria.z1.version5.light.LightClickActivity;
import com.mivoria.z1.view.TitleView;

public class LightTwoActivity extends BaseActivity {
	
	private TitleView mTitleView;
	private Button nextConfig;
	private CheckBox cb_position0,cb_position1,cb_position2;
	private ImageView panelOneIv,panelTwoIv,panelThreeIv;
	private String panelType;
	/**
	 * Null until a checkbox is tapped; then "3", "2" or "1" for the first, second or third option.
	 */
	private String addNum;
	
	public void onEventMainThread(EventBusEntity msg) {
		Log.e("nettyUtil",msg.getMsg());
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_two);
		initView();
		initListener();
	}

	private void initListener() {
		cb_position0.setOnClickListener(this);
		cb_position1.setOnClickListener(this);
		cb_position2.setOnClickListener(this);
	}

	private void initView() {
		// panelType is a required extra, since toString() is called on it without a null check.
		panelType = getIntent().getExtras().get("panelType").toString();
		cb_position0 = (CheckBox) findViewById(R.id.cb_position0);
		cb_position1 = (CheckBox) findViewById(R.id.cb_position1);
		cb_position2 = (CheckBox) findViewById(R.id.cb_position2);
		panelOneIv = (ImageView)findViewById(R.id.iv_panel_one);
		panelTwoIv = (ImageView)findViewById(R.id.iv_panel_two);
		panelThreeIv = (ImageView)findViewById(R.id.iv_panel_three);
		nextConfig = (Button) findViewById(R.id.bt_start_config);
		// The NoDoubleClickListener set below replaces this one, because a View keeps only one
		// click listener.
		nextConfig.setOnClickListener(this);
		// The button stays grey, unclickable and disabled until onClick records a choice.
		nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
		nextConfig.setClickable(false);
		nextConfig.setEnabled(false);
		nextConfig.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(LightTwoActivity.this, LightClickActivity.class);
				// These three extras are read before the addNum check, so they must exist even
				// when no choice has been made.
				intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
				intent.putExtra("addressId",getIntent().getExtras().get("addressId").toString());
				intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());

				// Stops without starting anything when no option is selected. After a successful
				// start this screen also stays open.
				if(TextUtils.isEmpty(addNum)){
					return;
				}
				intent.putExtra("lightNumber",addNum);
				LightTwoActivity.this.startActivity(intent);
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
			public void onFunction() {

			}

			@Override
			public void onBack() {
				finish();
			}
		});
		// Only "1" swaps in the alternate panel images; other values keep the layout's defaults.
		if(panelType.equals("1")){
			panelOneIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_panel_one1));
			panelTwoIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_panel_two1));
			panelThreeIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_panel_three1));
		}
		

	}

	@Override
	public void onClick(View v) {
		// Each case ticks its own box and clears the other two, so exactly one stays checked. This
		// holds even when the tapped box was already checked and the tap toggled it off, because
		// setChecked(true) turns it back on.
		switch (v.getId()) {
		case R.id.cb_position0:
			addNum = "3";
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
			addNum = "1";
			cb_position1.setChecked(false);
			cb_position0.setChecked(false);
			cb_position2.setChecked(true);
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
