/*
 * Drives camera setup as a chain of Handler messages. onCreate starts smart configuration, the
 * bind check and a one-second countdown. The bind check leads to online checks repeated every two
 * seconds, a successful online check leads to the server bind, and the bind result leads to the
 * rename page or a toast. Every SDK and network answer is re-posted to the activity's own handler;
 * onDestroy clears and nulls that handler so late answers are dropped. The countdown runs
 * alongside the whole flow until success finishes the activity or the timeout page replaces it.
 */
package com.lorreno.demo.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.common.ProgressDialog;
import com.lorreno.demo.mivoria.AddCompleteAndRenameActivity;
import com.lorreno.demo.mivoria.TimeOutActivity;
import com.lorreno.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lorreno.opensdk.api.bean.DeviceOnline;
import com.lorreno.opensdk.smartconfig.LCOpenSDK_SmartConfig;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 摄像机添加: sends the Wi-Fi (ssid, password extras) to the camera (deviceSN extra) by smart
 * configuration, waits for the camera to come online on the camera cloud, then binds
 * it to the home through the app server and opens the rename page. After 120 seconds without
 * success the timeout page offers to start again.
 */
public class DeviceAddActivity extends FragmentActivity implements Handler.Callback {
	private static final String TAG = "DeviceAddActivity";

	private final int ON_LINE_SUCCESS = 17;
	private final int CHECK_DEVICE_ONLINE = 27;
	private final int ADD_DEVICE_SUCCESS = 19;
	private final int ADD_DEVICE_FAILED = 20;
	private final int COUNT_DOWN = 7;

	private Handler handler;
	private ProgressDialog mProgressDialog;
	private StateButton mStateButton;
	private String ssid, password, houseId, deviceSN, deviceType, deviceCode;
	/**
	 * Seconds left on the countdown. It also sets the smart configuration timeout in milliseconds:
	 * 120 gives 120000.
	 */
	private int sec = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_ap_activity);
		TitleView mTitleView = findViewById(R.id.title_lecheng_add);
		mTitleView.setHead("设备添加");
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
		mStateButton = findViewById(R.id.bt_sec);
		mProgressDialog = findViewById(R.id.query_load);
		// ssid, password, houseId, deviceSN and deviceType are required; deviceCode is optional.
		ssid = getIntent().getExtras().get("ssid").toString();
		password = getIntent().getExtras().get("password").toString();
		houseId = getIntent().getExtras().get("houseId").toString();
		deviceSN = getIntent().getExtras().get("deviceSN").toString();
		deviceType = getIntent().getExtras().get("deviceType").toString();
		// deviceCode falls back to an empty string, so the bind request always carries a code
		// parameter.
		deviceCode = getIntent().getStringExtra("deviceCode") == null ? "" : getIntent().getStringExtra("deviceCode");

		// Routes this activity's messages to handleMessage on the main thread; smart configuration
		// is given the same handler.
		handler = new Handler(this);
		LCOpenSDK_SmartConfig.startSmartConfig(deviceSN, ssid, password, handler, sec * 1000);
		// checkBindOrNot starts the online polling itself, so CHECK_DEVICE_ONLINE messages only
		// come from retries.
		checkBindOrNot();
		handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case COUNT_DOWN:
				// sec counts down from 120 with one message per second. When a message finds sec
				// at 1, the timeout page opens, about 120 seconds after start.
				if (sec > 1) {
					sec--;
					handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
					mStateButton.setText(getResources().getString(R.string.sec_30, sec));
				} else {
					gotoTimeOutActivity();
				}
				break;
			case CHECK_DEVICE_ONLINE:
				checkOnline();
				break;
			case ON_LINE_SUCCESS:
				// The countdown keeps running while the bind is in progress, so a slow server
				// reply can still be overtaken by the timeout page.
				mProgressDialog.setStart(getResources().getString(R.string.binding_device));
				bindDevice();
				break;
			case ADD_DEVICE_SUCCESS:
				mProgressDialog.setStop();
				// Notifies subscribers of these two event types. The rename page then gets
				// deviceSN, and finishing leads to onDestroy, which stops the countdown.
				EventBus.getDefault().post(new ChooseHomeEvent("5"));
				EventBus.getDefault().post(new EventBusEntity("关闭"));
				Intent intent = new Intent(this, AddCompleteAndRenameActivity.class);
				intent.putExtra("deviceSN", deviceSN);
				startActivity(intent);
				finish();
				break;
			case ADD_DEVICE_FAILED:
				mProgressDialog.setStop();
				// A failure stops the flow with no retry scheduled; the countdown still leads on
				// to the timeout page.
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well; the handler is created
		// as a plain Handler with this activity as its callback.
		return false;
	}

	private void gotoTimeOutActivity() {
		Intent intent = new Intent(this, TimeOutActivity.class);
		// The extras repeat those onCreate reads, with from naming this flow for the timeout page.
		intent.putExtra("from", "LcnDeviceAddActivity");
		intent.putExtra("ssid", ssid);
		intent.putExtra("password", password);
		intent.putExtra("houseId", houseId);
		intent.putExtra("deviceSN", deviceSN);
		intent.putExtra("deviceType", deviceType);
		intent.putExtra("deviceCode", deviceCode);
		startActivity(intent);
		finish();
	}

	/**
	 * Only a camera bound to no one goes on to the online check.
	 */
	private void checkBindOrNot() {
		mProgressDialog.setStart(getResources().getString(R.string.checking_device_online));
		// The no-argument Handler takes the looper of the thread it is created on, here the main
		// thread that runs onCreate.
		Business.getInstance().checkBindOrNot(deviceSN, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Business.checkBindOrNot always sends a RetObject, on error as well as on
				// success.
				Business.RetObject retObj = (Business.RetObject) msg.obj;
				// handler is null after onDestroy, so a late answer is dropped.
				if (handler == null) {
					return;
				}
				if (msg.what != 0) {
					handler.obtainMessage(ADD_DEVICE_FAILED, retObj.mMsg).sendToTarget();
				} else if (((CheckDeviceBindOrNot.Response) retObj.resp).data.isBind) {
					handler.obtainMessage(ADD_DEVICE_FAILED, ((CheckDeviceBindOrNot.Response) retObj.resp).data.isMine
							? getString(R.string.toast_adddevice_already_binded_by_self)
							: getString(R.string.toast_adddevice_already_binded_by_others)).sendToTarget();
				} else {
					// Called directly rather than through CHECK_DEVICE_ONLINE, so the first online
					// check starts immediately.
					checkOnline();
				}
			}
		});
	}

	/**
	 * Asks again every two seconds until the camera is online; the countdown ends the waiting.
	 */
	private void checkOnline() {
		Business.getInstance().checkOnline(deviceSN, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Business.RetObject retObj = (Business.RetObject) msg.obj;
				if (handler == null) {
					return;
				}
				if (msg.what != 0) {
					// Errors, such as a missing token, and offline answers both retry after two
					// seconds, so only the countdown ends repeated failures.
					handler.sendEmptyMessageDelayed(CHECK_DEVICE_ONLINE, 2000);
				} else if ("1".equals(((DeviceOnline.Response) retObj.resp).data.onLine)) {
					handler.sendEmptyMessage(ON_LINE_SUCCESS);
				} else {
					handler.sendEmptyMessageDelayed(CHECK_DEVICE_ONLINE, 2000);
				}
			}
		});
	}

	private void bindDevice() {
		com.mivoria.z1.net.NetWorkUtil netWorkUtil = com.mivoria.z1.net.NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceId", deviceSN);
		params.put("houseId", houseId);
		params.put("code", deviceCode);
		// When AppIdUtil.isBaseZhiKong() holds, addressId comes from Constans.localAddAddressId.
		// Otherwise it comes from the deviceAddress extra, falling back to "1".
		if (AppIdUtil.isBaseZhiKong()) {
			params.put("addressId", Constans.localAddAddressId);
		} else if (getIntent().getStringExtra("deviceAddress") != null) {
			params.put("addressId", getIntent().getStringExtra("deviceAddress"));
		} else {
			params.put("addressId", "1");
		}
		params.put("deviceModel", "0");
		params.put("deviceType", deviceType);
		params.put("wifiName", ssid);
		// floor is sent only when the extra is present.
		if (getIntent().getStringExtra("floor") != null) {
			params.put("floor", getIntent().getStringExtra("floor"));
		}
		netWorkUtil.requestPostByAsynewApi("thirdDevice/bindDevice?", params, new com.mivoria.z1.net.NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "bindDevice onSuccess()" + result);
				SimpleEntty obj = JSON.parseObject(result, SimpleEntty.class);
				if (handler == null) {
					return;
				}
				// Flag 1 is success; any other flag shows the server's msg in a toast.
				if (1 == obj.getFlag()) {
					handler.sendEmptyMessage(ADD_DEVICE_SUCCESS);
				} else {
					handler.obtainMessage(ADD_DEVICE_FAILED, obj.getMsg()).sendToTarget();
				}
			}

			@Override
			public void onFail(String errorMsg) {
				if (handler != null) {
					handler.obtainMessage(ADD_DEVICE_FAILED, errorMsg).sendToTarget();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops smart configuration even if it has already ended. Removing all callbacks and
		// messages cancels the countdown and any pending online check. Nulling handler makes late
		// SDK and network callbacks return early.
		LCOpenSDK_SmartConfig.stopSmartConfig();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
}
