/*
 * Creates or edits a timed scene: the user picks a mode, an execution time and either a one-off
 * run or a set of weekdays, and the title's confirm button sends them to the server. initView
 * reads the required "flag" extra and, when editing, fills the screen and the week field from the
 * passed entity. Mode and weekday choices come back from ModelSelectActivity and
 * ReapetTimeActivity through onActivityResult, which updates modelType, the labels and week.
 * addModelTime or updateModelTime then sends the form with a loading dialog open. callBackUiThread
 * closes the dialog and either finishes or shows the error.
 */
package com.mivoria.z1.model;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 新建情景时间设置
 * 
 */
public class TimeSettingActivity extends BaseActivity
{

	private RelativeLayout modelSelectRl, repeatTimeRl, timeSetRl;
	private TitleView mTitleView;
	private TextView timeSetTv, modelSelectTv, onceTimeTv;
	/**
	 * Server mode code, "1" to "4". It stays null until set from the edited entity or a picked
	 * mode; while it is null, requests send "1".
	 */
	private String modelType;
	private boolean isModify;
	private LoadingDialog mLoadingDialog;
	private TimeSetEntity.ObjEntity mObjEntity;
	/**
	 * Id of the scene being edited, sent as "id" by updateModelTime. It is set only when isModify
	 * is true.
	 */
	private String useId;

	/**
	 * Monday-to-Sunday flags such as "1100000", or empty when the scene runs once. Only a
	 * seven-digit value is passed on to the repeat screen.
	 */
	private String week = "";

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_time_setting);
		initView();
	}

	/** 初始化loading */
	private void initLoadDialog()
	{
		// A new dialog is created on every submit. callBackUiThread dismisses it, so each request
		// must start here before any result message is handled.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
	}

	private void initView()
	{
		// The extras and a Boolean "flag" are required: a missing bundle or flag fails here rather
		// than falling back to create mode. When the flag is true, "mDatas" must hold the entity
		// being edited.
		isModify = (Boolean) getIntent().getExtras().get("flag");
		if (isModify)
		{
			mObjEntity = (TimeSetEntity.ObjEntity) getIntent().getExtras()
					.get("mDatas");
			useId = mObjEntity.getId().toString();
		}

		modelSelectRl = (RelativeLayout) findViewById(R.id.rl_model_select);
		repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
		onceTimeTv = (TextView) findViewById(R.id.tv_once_time);
		timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);

		timeSetTv = (TextView) findViewById(R.id.tv_time_set);
		modelSelectTv = (TextView) findViewById(R.id.tv_model_select);

		mTitleView = (TitleView) findViewById(R.id.title_time_set);
		mTitleView.setHead(R.string.time_set);
		mTitleView.setHeadFuntionTxt(R.string.sure);
		mTitleView.setTitleListener(new OnTitleItemClickListener()
		{
			@Override
			public void onBack()
			{
				finish();
			}

			@Override
			public void onFunction()
			{
				if (isModify)
				{
					updateModelTime();
				}
				else
				{
					addModelTime();
				}

			}

			@Override
			public void onFunctionText()
			{
			}
		});
		modelSelectRl.setOnClickListener(this);
		repeatTimeRl.setOnClickListener(this);
		timeSetRl.setOnClickListener(this);

		if (mObjEntity != null)
		{
			timeSetTv.setText(mObjEntity.getExecTime().toString());
			modelType = mObjEntity.getModelType().toString();
			// Maps the code to its display label. A code outside 1 to 4 leaves the layout's text
			// unchanged, while modelType still keeps the raw code.
			switch (modelType)
			{
			case "1":
				modelSelectTv.setText("回家模式");
				break;
			case "2":
				modelSelectTv.setText("离家模式");
				break;
			case "3":
				modelSelectTv.setText("睡眠模式");
				break;
			case "4":
				modelSelectTv.setText("起床模式");
				break;
			}

			// Only a repeating scene (onceFlag 0) fills week and the day label, with one digit per
			// weekNum field from Monday to Sunday; weekNum1 and weekNum2 set to "1" give
			// "1100000". A once-only scene leaves week empty and the label as laid out.
			if (mObjEntity.getOnceFlag() == 0)
			{
				String weekTime = "";
				if (mObjEntity.getWeekNum1().equals("1"))
				{
					weekTime += "周一  ";
					week += "1";
				}
				else
				{
					week += "0";
				}

				if (mObjEntity.getWeekNum2().equals("1"))
				{
					weekTime += "周二  ";
					week += "1";
				}
				else
				{
					week += "0";
				}

				if (mObjEntity.getWeekNum3().equals("1"))
				{
					weekTime += "周三  ";
					week += "1";
				}
				else
				{
					week += "0";
				}

				if (mObjEntity.getWeekNum4().equals("1"))
				{
					weekTime += "周四  ";
					week += "1";
				}
				else
				{
					week += "0";
				}

				if (mObjEntity.getWeekNum5().equals("1"))
				{
					weekTime += "周五  ";
					week += "1";
				}
				else
				{
					week += "0";
				}
				if (mObjEntity.getWeekNum6().equals("1"))
				{
					weekTime += "周六  ";
					week += "1";
				}
				else
				{
					week += "0";
				}
				if (mObjEntity.getWeekNum7().equals("1"))
				{
					weekTime += "周天";

					week += "1";
				}
				else
				{
					week += "0";
				}
				onceTimeTv.setText(weekTime);

			}
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		switch (v.getId())
		{
		case R.id.rl_model_select:
			Intent modelSelectIntent = new Intent(TimeSettingActivity.this,
					ModelSelectActivity.class);
			String modelNow = modelSelectTv.getText().toString().trim();
			modelSelectIntent.putExtra("modelNow", modelNow);
			startActivityForResult(modelSelectIntent, Constans.MODEL_SELECT);

			break;
		case R.id.rl_repeat_time:
			Intent intent = new Intent(TimeSettingActivity.this,
					ReapetTimeActivity.class);
			// ReapetTimeActivity parses seven positions whenever it receives extras, so the extra
			// is attached only when week has exactly seven digits. Otherwise the screen opens with
			// its default ticks.
			if (week.length() == 7)
			{
				intent.putExtra("repeatTime", week);
			}
			startActivityForResult(intent, Constans.MODEL_REAPEAT);
			break;
		case R.id.rl_time_set:
			setTime(timeSetTv);
			break;
		}
	}

	/**
	 * 设置时间选择器
	 * 
	 * @param txt
	 */
	private void setTime(final TextView txt)
	{
		// The six flags passed to setType show only the hour and minute columns, each labelled
		// with its unit string. The picker opens at the current time and writes the chosen time
		// into txt.
		TimePickerView timePickerView = new TimePickerView.Builder(this,
				new TimePickerView.OnTimeSelectListener()
				{

					@Override
					public void onTimeSelect(Date date, View v)
					{

						txt.setText(getTime(date));
					}
				}).setType(new boolean[]
		{ false, false, false, true, true, false }).setLabel("", "", "", "点",
				"分", "").isCenterLabel(false).setDividerColor(Color.DKGRAY)
				.setContentSize(21).setBackgroundId(0xFFFFFF).setDecorView(null)
				.build();

		Calendar calendar = Calendar.getInstance();

		timePickerView.setDate(calendar);
		timePickerView.show();
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime(Date date)
	{
		// Uses the 24-hour format, so 7:05 in the evening becomes "19:05"; this text is sent as
		// execTime.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(date);
	}

	@Override
	public void callBackUiThread(Message msg)
	{
		switch (msg.what)
		{
		// Both outcomes close the loading dialog first. Success closes this screen, while failure
		// keeps it open and shows the server or network message.
		case Constans.ADD_MODEL_TIME_SUCCESS:
			if (mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
			}
			finish();
			AddModelEntity addModelentity = (AddModelEntity) msg.obj;
			break;
		case Constans.ADD_MODEL_TIME_FAIL:
			if (mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
			}
			ToastUtil.show(TimeSettingActivity.this, (String) msg.obj);
			break;

		case Constans.UPDATE_MODEL_TIME_SUCCESS:
			if (mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
			}
			finish();
			AddModelEntity updateModelentity = (AddModelEntity) msg.obj;
			break;
		case Constans.UPDATE_MODEL_TIME_FAIL:
			if (mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
			}
			ToastUtil.show(TimeSettingActivity.this, (String) msg.obj);
			break;

		}
	}

	/**
	 * 编辑定时情景
	 */
	private void updateModelTime()
	{
		initLoadDialog();

		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> paramsMap = new HashMap<String, String>();

		// Sends the same form as addModelTime, plus the scene id, to a different endpoint.
		paramsMap.put("id", useId);
		if (modelType != null)
		{
			paramsMap.put("modelType", modelType);
		}
		else
		{
			paramsMap.put("modelType", "1");
		}
		paramsMap.put("execTime", timeSetTv.getText().toString());
		// The once-only label is what onActivityResult shows when no weekday was picked. Matching
		// it sends onceFlag 1 and no week; any other text sends the stored week with onceFlag 0.
		if (onceTimeTv.getText().toString().equals(getString(R.string.once_time)))
		{
			paramsMap.put("onceFlag", "1");
		}
		else
		{
			paramsMap.put("week", week);// 周一到周日---例如：星期一和星期二则传：1100000
			paramsMap.put("onceFlag", "0");
		}
		// The callbacks only post messages to mHandler. A parsed flag of 1 counts as success and
		// carries the entity, any other flag carries its message, and a transport failure carries
		// the error string; callBackUiThread handles all three.
		netWorkUtil.requestPostByAsynewApi("timeManager/updateSceneTime?",
				paramsMap, new NetWorkUtil.ReqCallBack()
				{
					@Override
					public void onSuccess(String result)
					{
						Log.i("updateModelTime",
								"ShareDeviceActivity onSuccess()" + result);
						AddModelEntity mAddModelsEntity = JSON.parseObject(
								result, AddModelEntity.class);
						int errorCode = mAddModelsEntity.getFlag();
						if (1 == errorCode)
						{
							Message message = mHandler
									.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
							message.obj = mAddModelsEntity;
							mHandler.sendMessage(message);
						}
						else
						{
							Message message = mHandler
									.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
							message.obj = mAddModelsEntity.getMsg();
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onFail(String error)
					{
						Message message = mHandler
								.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
						message.obj = error;
						mHandler.sendMessage(message);
					}
				});
	}

	/**
	 * 新建定时情景
	 */
	private void addModelTime()
	{
		initLoadDialog();

		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> paramsMap = new HashMap<String, String>();

		// A new scene with no mode picked is sent as mode "1".
		if (modelType != null)
		{
			paramsMap.put("modelType", modelType);
		}
		else
		{
			paramsMap.put("modelType", "1");
		}

		paramsMap.put("execTime", timeSetTv.getText().toString());
		if (onceTimeTv.getText().toString().equals(getString(R.string.once_time)))
		{
			paramsMap.put("onceFlag", "1");
		}
		else
		{
			paramsMap.put("week", week);// 周一到周日---例如：星期一和星期二则传：1100000
			paramsMap.put("onceFlag", "0");
		}
		// Result handling mirrors updateModelTime but uses the add success and fail codes.
		netWorkUtil.requestPostByAsynewApi("scene/houseScene/addModelTime?",
				paramsMap, new NetWorkUtil.ReqCallBack()
				{
					@Override
					public void onSuccess(String result)
					{
						Log.i("addModelTime",
								"ShareDeviceActivity onSuccess()" + result);
						AddModelEntity mAddModelsEntity = JSON.parseObject(
								result, AddModelEntity.class);
						int errorCode = mAddModelsEntity.getFlag();
						if (1 == errorCode)
						{
							Message message = mHandler
									.obtainMessage(Constans.ADD_MODEL_TIME_SUCCESS);
							message.obj = mAddModelsEntity;
							mHandler.sendMessage(message);
						}
						else
						{
							Message message = mHandler
									.obtainMessage(Constans.ADD_MODEL_TIME_FAIL);
							message.obj = mAddModelsEntity.getMsg();
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onFail(String error)
					{
						Message message = mHandler
								.obtainMessage(Constans.ADD_MODEL_TIME_FAIL);
						message.obj = error;
						mHandler.sendMessage(message);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data)
	{

		// Branches on the request code only. The result code is not checked, so any returned
		// intent carrying these extras is applied.
		switch (requestCode)
		{
		case Constans.MODEL_SELECT:
			if (data != null)
			{
				if (data.getExtras().get("modelSelect") != null)
				{
					modelSelectTv.setText(data.getExtras().get("modelSelect")
							.toString().trim());
					String modelNow = data.getExtras().get("modelSelect")
							.toString().trim();
					// Turns the returned label back into its server code, the inverse of the
					// mapping in initView. An unknown label updates the text but keeps the
					// previous modelType.
					switch (modelNow)
					{
					case "回家模式":
						modelType = "1";
						break;
					case "起床模式":
						modelType = "4";
						break;
					case "离家模式":
						modelType = "2";
						break;
					case "睡眠模式":
						modelType = "3";
						break;
					}
				}
			}
			break;

		case Constans.MODEL_REAPEAT:
			if (data != null)
			{
				if (data.getExtras().get("modelRepeat") != null)
				{
					// An empty day list means nothing was ticked, so the scene becomes once-only:
					// the once label is shown and week is reset to seven zeros. Otherwise the day
					// names are shown and week takes the seven-digit string returned with them.
					if (!TextUtils.isEmpty(data.getExtras().get("modelRepeat")
							.toString().trim()))
					{
						onceTimeTv.setText(data.getExtras().get("modelRepeat")
								.toString().trim());
						week = data.getExtras().get("week").toString().trim();
					}
					else
					{
						onceTimeTv.setText(R.string.once_time);
						week = "0000000";
					}

				}
			}
			break;
		}
	}
}
