/*
 * Detail screen opened from LogControlFragment's bar taps. It reads deviceType and ziId from the
 * intent, sets the title and back action, and shows a ChildControlFragment and an
 * AllControlFragment in a MainViewPager. Two radio buttons, handled by onClick, switch between
 * page 0 and page 1.
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;

/**
 * 设备控制记录详情
 */
public class LogControldetailActivity extends BaseActivity {
	private RadioButton childControlRb;
	private RadioButton allControlRb;
	private MainViewPager logViewPager;
	private String ziId;
	private TitleView mTitleView;
	private String deviceType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_detail_log);
		initView();
	}

	private void initView() {
		// Both extras must be present, because getExtras().get(...).toString() throws when either
		// is missing.
		deviceType = getIntent().getExtras().get("deviceType").toString();
		ziId = getIntent().getExtras().get("ziId").toString();
		childControlRb = (RadioButton) findViewById(R.id.rb_log_child_control);
		allControlRb = (RadioButton) findViewById(R.id.rb_log_all_control);
		logViewPager = (MainViewPager) findViewById(R.id.mvp_device_log);
		mTitleView = (TitleView) findViewById(R.id.title_control_log4);
		mTitleView.setHead(R.string.device_log);// 设置标题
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
		// Every listed device type gets the same label on the first radio button; any other type
		// keeps the text set in the layout.
		switch (deviceType) {
			case "001":
				childControlRb.setText(R.string.Number_commands);
				break;
			case "005":
				childControlRb.setText(R.string.Number_commands);
				break;
			case "004":
				childControlRb.setText(R.string.Number_commands);
				break;
			case "003":
				childControlRb.setText(R.string.Number_commands);
				break;
			case "010":
				childControlRb.setText(R.string.Number_commands);
				break;
			case "009":
				childControlRb.setText(R.string.Number_commands);
				break;
			case "017":
				childControlRb.setText(R.string.Number_commands);
				break;
			case "008":
				childControlRb.setText(R.string.Number_commands);
				break;
			default :
				break;
		}
		// The activity itself is the click listener, and onClick maps the two radio ids to pages.
		childControlRb.setOnClickListener(this);
		allControlRb.setOnClickListener(this);

		ArrayList<Fragment> mList = new ArrayList<Fragment>();
		mList.add(new ChildControlFragment());
		mList.add(new AllControlFragment());
		FragmentManager supportFragmentManager = getSupportFragmentManager();

		logViewPager.setAdapter(new MainActivityAdapter(supportFragmentManager, mList));// 子单控制跟全部控制
		// With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
		// not rebuild them.
		logViewPager.setOffscreenPageLimit(2);

	}

	/**
	 * Declared by the superclass; this screen acts on no messages.
	 */
	@Override
	public void callBackUiThread(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_log_child_control:
			// Passing false switches pages without the scroll animation.
			logViewPager.setCurrentItem(0, false);
			break;
		case R.id.rb_log_all_control:
			logViewPager.setCurrentItem(1, false);
			break;
		default :
			break;

		}
	}

}
