/*
 * Shows a titled device-selection screen whose back button just closes it; the title's function
 * buttons and handler messages do nothing.
 */
package com.mivoria.z1.model;

import android.os.Bundle;
import android.os.Message;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class SelectDeviceActivity extends BaseActivity
{
	private TitleView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_device);
		initView();
	}

	private void initView()
	{
		mTitleView = (TitleView) findViewById(R.id.title_select_device);
		mTitleView.setHead(R.string.select_device);
		mTitleView.setTitleListener(new OnTitleItemClickListener()
		{
			@Override
			public void onBack()
			{
				// Closes without setting a result, so a caller waiting for one receives
				// RESULT_CANCELED.
				finish();
			}

			@Override
			public void onFunction()
			{
			}

			@Override
			public void onFunctionText()
			{
			}
		});
	}

	@Override
	public void callBackUiThread(Message msg)
	{
	}
}
