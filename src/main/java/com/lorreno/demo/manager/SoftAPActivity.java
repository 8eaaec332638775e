/*
 * Drives one device through Wi-Fi pairing and binding to a house, then opens a completion screen
 * or a timeout screen. onCreate reads the device and Wi-Fi values from the intent, starts a device
 * search and a 120-second countdown on the shared handler. Replies from the search, the SoftAP
 * config and the online queries come back as handler messages. Online polling runs until the
 * device reports online or a 30-second guard fires; success leads to binding through the HTTP API.
 * onDestroy nulls the handler, and each async callback checks for that before touching the screen.
 */
package com.lorreno.demo.manager;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.common.log.Logger;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.util.WifiManagerUtil;
import com.lorreno.demo.common.ProgressDialog;
import com.lorreno.demo.dialog.PasswordDialog;
import com.lorreno.demo.listener.PasswordSetListener;
import com.lorreno.demo.mivoria.TimeOutActivity;
import com.lorreno.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lorreno.opensdk.api.bean.DeviceOnline;
import com.lorreno.opensdk.softap.LCOpenSDK_SoftAPConfig;
import com.lorreno.opensdk.utils.NetWorkUtil;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.gateway.AddLCSafeCompleteActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * AP配置
 */
public class SoftAPActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener, PasswordSetListener,Runnable {
	private static final String TAG = "LCOpenSDK_Demo_SoftAPActivity";
	TitleView mTitleView;
	private ProgressDialog mProgressDialog;

	/**
	 * Message codes for the shared handler; handleMessage switches on them together with
	 * Constans.UPDATE_SEC and Integer.MAX_VALUE.
	 */
	private final int ON_LINE_SUCCESS = 17;
	private final int ON_LINE_FAILED = 18;
	private final int CHECK_DEVICE_ONLINE = 27;
	private final int ADD_DEVICE_SUCCESS = 19;

	/**
	 * Created in onCreate on the main thread, so every message here is handled on the UI thread;
	 * set to null in onDestroy as the signal for late callbacks to do nothing.
	 */
	private Handler handler;
	private String devId, devType;
	private String devHotSpot = "";
	private String ssid = "";
	private String pwd = "";
	private String scCode = "";
	/**
	 * Code sent as "code" in the bind request; set from scCode, from onSaveSuccess, or cleared by
	 * the unbind-info reply.
	 */
	private String key = "";

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private WifiManagerUtil managerUtil;
	private PasswordDialog passwordDialog;

	/**
	 * While true, a failed or not-yet-online reply queues another online query; checkRunnable and
	 * onDestroy clear it to end polling.
	 */
	private boolean isCheckOnline = true;
	TextView mSSidView;
	private StateButton mStateButton;
	/**
	 * Countdown in seconds; the UPDATE_SEC branch only decrements while it is between 2 and 120.
	 */
	private int sec = 120;
	/**
	 * True only for an 8-character scCode; passed to the SoftAP config call and chooses direct
	 * binding on ON_LINE_SUCCESS.
	 */
	private boolean isSC = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_ap_activity);
		mTitleView = findViewById(R.id.title_lecheng_add);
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
		mProgressDialog = (ProgressDialog) findViewById(R.id.query_load);
		managerUtil = new WifiManagerUtil(getApplicationContext());
		devId = getIntent().getStringExtra("devId");
		devType = getIntent().getStringExtra("devType");
		ssid = getIntent().getStringExtra("ssid");
		pwd = getIntent().getStringExtra("mPwd");
		scCode = getIntent().getStringExtra("scCode");
		// A null scCode leaves isSC false rather than throwing.
		if (scCode != null && scCode.length() == 8) {
			isSC = true;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);

		handler = new Handler(this);

		passwordDialog = new PasswordDialog();
		passwordDialog.setListener(this);
		// Hotspot name is devType, a dash and the last four characters of devId, e.g. "T" and
		// "AB1234" give "T-1234"; devId must have at least four characters or substring throws.
		devHotSpot = devType + "-" + devId.substring(devId.length() - 4);

		// The search starts before the first tick, so the 120-second countdown covers the search,
		// configuration and online check.
		startApConfig();
		handler.sendEmptyMessageDelayed(Constans.UPDATE_SEC,1000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false at the end also passes each message to Handler's own handleMessage,
		// which does nothing by default.
		switch (msg.what) {
			// Stops the progress view, shows arg1, then waits 35 seconds before starting the
			// online check.
			case Integer.MAX_VALUE:
				mProgressDialog.setStop();
				Toast.makeText(getApplicationContext(), String.valueOf(msg.arg1), Toast.LENGTH_SHORT).show();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.switch_wifi_and_start_check_online),
						Toast.LENGTH_LONG).show();

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkOnlineState();
					}
				}, 35000);

				break;
			case ON_LINE_FAILED:
				Logger.d(TAG, "check_online_failed");
				Toast.makeText(getApplicationContext(), "check_online_failed", Toast.LENGTH_SHORT).show();
				handler.removeCallbacksAndMessages(CHECK_DEVICE_ONLINE);
				mProgressDialog.setStop();
				break;
			case ON_LINE_SUCCESS:
				Logger.d(TAG, "check_online_success");
				// Cancels the 30-second guard so it cannot post ON_LINE_FAILED after success.
				handler.removeCallbacks(checkRunnable);
				// With an 8-character code the key is already known, so binding happens directly;
				// otherwise the server is asked which kind of key the device needs.
				if (scCode != null && scCode.length() == 8) {
					key = scCode;
					bindDevice();
					Logger.d(TAG, "scDevice");
				} else {
					unBindDeviceInfo();
				}
				mProgressDialog.setStart(getResources().getString(R.string.binding_device));
				break;
			// Each CHECK_DEVICE_ONLINE sends one online query for the device.
			case CHECK_DEVICE_ONLINE:
				checkOnline();
				break;
			case Constans.UPDATE_SEC:
				// countdown tick, once per second
				if(sec > 1&&sec<121){
					sec--;
					handler.sendEmptyMessageDelayed(Constans.UPDATE_SEC,1000);
					mStateButton.setText(getResources().getString(R.string.sec_30,sec));
				}else if(sec<=1){
					gotoTimeOutActivity();
				}
				break;
			case ADD_DEVICE_SUCCESS:
				mProgressDialog.setStop();
				Logger.d(TAG, "add_device_success");
				Toast.makeText(getApplicationContext(), "SuccessAddDevice", Toast.LENGTH_SHORT).show();
				// Both events go out before the completion screen opens, so subscribers react
				// while this screen is finishing.
				EventBus.getDefault().post(new ChooseHomeEvent("5"));
				EventBus.getDefault().post(new EventBusEntity("关闭"));
				Intent intent = new Intent(SoftAPActivity.this, AddLCSafeCompleteActivity.class);
				intent.putExtra("deviceType", "022");
				intent.putExtra("deviceSN", devId);
				intent.putExtra("deviceModel", "1");
				intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
				startActivity(intent);
				finish();
				break;
		}
		return false;
	}

	/**
	 * Hands the timeout screen the same Wi-Fi and device values this screen received, plus "from"
	 * naming this screen.
	 */
	private void gotoTimeOutActivity(){
		EventBus.getDefault().post(new EventBusEntity("关闭"));
		Intent intent = new Intent(SoftAPActivity.this,TimeOutActivity.class);
		intent.putExtra("ssid", ssid);
		intent.putExtra("pwd",pwd);
		intent.putExtra("devId", devId);
		intent.putExtra("scCode", scCode);
		intent.putExtra("devType", devType);
		intent.putExtra("from", "SoftAPActivity");
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Resets isCheckOnline so a new round can poll, sends the first query at once and arms
	 * checkRunnable to end the round after 30 seconds.
	 */
	private void checkOnlineState() {
		isCheckOnline = true;
		handler.obtainMessage(CHECK_DEVICE_ONLINE).sendToTarget();
		handler.postDelayed(checkRunnable, 30000);
		mProgressDialog.setStart(getResources().getString(R.string.checking_device_online));
	}

	/**
	 * 开始配置wifi
	 */
	private void startApConfig() {
		// Without Wi-Fi nothing starts, though the countdown from onCreate keeps running toward
		// the timeout screen.
		if (!managerUtil.isWifi(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getString(R.string.connect_device_wifi), Toast.LENGTH_SHORT).show();
			return;
		}
		Logger.d(getClass().getSimpleName(), " devHotSpot : " + devHotSpot);

		if (passwordDialog != null && !passwordDialog.isAdded()) {
			// Drops any pending run() of this activity, which shows the Wi-Fi switch timeout
			// toast.
			handler.removeCallbacks(this);
			mProgressDialog.setStart(getString(R.string.search_devices));
			Business.getInstance().searchDevice(devId, 30 * 1000, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (handler == null) {
						return;
					}
					// Reply codes 0, 1 and 2 all count as found and start SoftAP configuration
					// with scCode as key and the shared handler for results; any other code ends
					// with a search-timeout toast.
					if (msg.what == 0 || msg.what == 1 || msg.what == 2) {
						mProgressDialog.setStart(getResources().getString(R.string.soft_ap_config));
						key = scCode;
						LCOpenSDK_SoftAPConfig.startSoftAPConfig(ssid, pwd, devId, key, isSC, handler, 30 * 1000);
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.search_devices_timeout),
								Toast.LENGTH_LONG).show();
						mProgressDialog.setStop();
					}
				}
			});
		}
	}

	/**
	 * Guard posted by checkOnlineState: after 30 seconds it clears isCheckOnline so pending
	 * replies stop re-querying, and posts ON_LINE_FAILED.
	 */
	Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacksAndMessages(CHECK_DEVICE_ONLINE);
			handler.obtainMessage(ON_LINE_FAILED).sendToTarget();
			isCheckOnline = false;
			Logger.d(TAG, "check online timeout");
		}
	};

	/**
	 * True only when the network type is Wi-Fi and the current SSID equals devHotSpot.
	 */
	public boolean isConnectedDevHot() {
		WifiInfo info;
		boolean isWifi = NetWorkUtil.NetworkType.NETWORK_WIFI.equals(NetWorkUtil.getNetworkType(getApplicationContext())) ? true
				: false;
		info = managerUtil.getCurrentWifiInfo();
		if (info != null && isWifi) {
			// WifiInfo.getSSID returns a UTF-8 name wrapped in double quotes, so the comparison
			// adds them, e.g. "\"T-1234\"".
			String wifiSSid = "\"" + devHotSpot + "\"";
			return info.getSSID().equals(wifiSSid);
		}
		return false;
	}

	@Override
	public void onSaveSuccess(String key) {
		mProgressDialog.setStart(getResources().getString(R.string.soft_ap_config));
		this.key = key;
		LCOpenSDK_SoftAPConfig.startSoftAPConfig(ssid, pwd, devId, key, isSC, handler, 30 * 1000);
	}

	@Override
	public void onWifiPassWord(String wifiPassWord) {
	}

	@Override
	public void run() {
		Toast.makeText(getApplicationContext(), getString(R.string.switch_wifi_timeout), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the SoftAP config before the handler is cleared and nulled, so no further config
		// results reach this screen.
		LCOpenSDK_SoftAPConfig.cancel();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			isCheckOnline = false;
			handler = null;
		}
	}

	/**
	 * Each call makes one query; follow-ups are sent by this reply handler, so polling continues
	 * only while isCheckOnline holds.
	 */
	private void checkOnline() {
		Business.getInstance().checkOnline(devId, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Business.RetObject retObj = (Business.RetObject) msg.obj;
				if (handler == null) {
					return;
				}
				switch (msg.what) {
					case 0:
						DeviceOnline.Response resp = (DeviceOnline.Response) retObj.resp;
						// Only "1" counts as online; any other value re-queries immediately,
						// without the 2-second pause used after errors.
						if (resp.data.onLine.equals("1")) {
							handler.obtainMessage(ON_LINE_SUCCESS).sendToTarget();
						} else if(isCheckOnline){
							Logger.d(TAG, "onLine : " + resp.data.onLine);
							handler.obtainMessage(CHECK_DEVICE_ONLINE).sendToTarget();
						}
						break;
					default:
						// -1000 ends the check with ON_LINE_FAILED and a toast. Any other failure
						// asks again while isCheckOnline is true.
						if (msg.what == -1000) {
							Logger.e(TAG, "check_online_respond : " + -1000 + "  " + ((Business.RetObject) msg.obj).mMsg);
							handler.obtainMessage(ON_LINE_FAILED).sendToTarget();
							Toast.makeText(getApplicationContext(), ((Business.RetObject) msg.obj).mMsg, Toast.LENGTH_SHORT).show();
							return;
						}
						Logger.e(TAG, "checkonline  :  " + msg.what);
						if (isCheckOnline) {
							handler.sendEmptyMessageDelayed(CHECK_DEVICE_ONLINE, 2000);
						}
						break;
				}
			}

		});
	}

	private void unBindDevice() {
		Business.getInstance().unBindDevice(devId, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String text = "";
				Business.RetObject retObj = (Business.RetObject) msg.obj;
				switch (msg.what) {
					case 0:
						text = getString(R.string.toast_device_delete_success);
						Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
						break;
					default:
						text = retObj.mMsg;
						Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
						break;
				}

			}
		});
	}

	/**
	 * Outside the overseas mode the server reply text picks the key: "Auth" keeps the current key,
	 * "RegCode" uses scCode, anything else binds with an empty key; in overseas mode the current
	 * key is used as is.
	 */
	private void unBindDeviceInfo() {
		Logger.e(TAG, "------------isOversea = " + Business.getInstance().isOversea());
		if (!Business.getInstance().isOversea()) {
			Business.getInstance().unBindDeviceInfo(devId, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String message = (String) msg.obj;
					switch (msg.what) {
						case 0:
							if (message.contains("Auth")) {
								Logger.d(TAG, " Auth  bindDevice(), deviceID = " + devId);
								bindDevice();
							} else if (message.contains("RegCode")) {
								key = scCode;
								bindDevice();
							} else {
								key = "";
								bindDevice();
							}
							break;
						default:
							mProgressDialog.setStop();
							Toast.makeText(getApplicationContext(), "unBindDeviceInfo failed", Toast.LENGTH_SHORT).show();
							Logger.d(TAG, message);
							break;
					}

				}
			});
		} else {
			Logger.d(TAG, " oversea  bindDevice(), deviceID = " + devId);
			bindDevice();
		}
	}

	/**
	 * Builds the bind request from devId, the stored houseId, key and the fixed model and type
	 * values, then posts it asynchronously.
	 */
	private void bindDevice() {
		com.mivoria.z1.net.NetWorkUtil netWorkUtil = com.mivoria.z1.net.NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceId", devId);
		params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
		params.put("code", key);
		// addressId comes from Constans when isBaseZhiKong is true, otherwise from the
		// "deviceAddress" extra, falling back to "1".
		if (AppIdUtil.isBaseZhiKong()) {
			params.put("addressId", Constans.localAddAddressId);
		}else {
			if(getIntent().getExtras().get("deviceAddress")!=null) {
				params.put("addressId",getIntent().getExtras().get("deviceAddress")+"");
			}else {
				params.put("addressId","1");
			}
		}
		params.put("deviceModel", "1");
		params.put("thirdModel", "G2");
		params.put("deviceType", "022");
		params.put("wifiName", ssid);

		// floor is sent only when a home list exists, the entry at deviceNumListPosition has a
		// non-empty floor list, and the intent carries "floor".
		if(Constans.homeListEntity!=null
				&&!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())
				&&getIntent().getExtras().get("floor")!=null) {
			params.put("floor",getIntent().getExtras().get("floor")+"");
		}

		netWorkUtil.requestPostByAsynewApi("thirdDevice/bindDevice?", params, new com.mivoria.z1.net.NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(final String result) {
				Log.i("bindDevice", "onSuccess()" + result);
				final SimpleEntty obj = JSON.parseObject(result, SimpleEntty.class);
				// A flag of 1 means bound.
				if (1 == obj.getFlag()) {
					// Reads the field once into a local, so a null set by onDestroy between the
					// check and the send cannot be dereferenced.
					Handler h = handler;
					if (h != null) {
						h.obtainMessage(ADD_DEVICE_SUCCESS).sendToTarget();
					}
				} else {
					// runOnUiThread shows the server message on the main thread, whichever thread
					// delivers this callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), obj.getMsg(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onFail(String errorMsg) {

			}
		});
	}


	/**
	 * Asks the server whether devId is bound: unbound starts an online query; bound to this
	 * account, bound to others, or a failed request each show a toast, cancel the 30-second guard
	 * and stop the progress view.
	 */
	public void checkOnBindAndRemind() {
		// 检测设备是否绑定
		Business.getInstance().checkBindOrNot(devId, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Business.RetObject retObj = (Business.RetObject) msg.obj;
				if (msg.what == 0) {
					CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) retObj.resp;
					if (resp.data.isBind == false) {
						checkOnline();
					} else if (resp.data.isBind == true && resp.data.isMine == true) {
						Toast.makeText(getApplicationContext(), getString(R.string.toast_adddevice_already_binded_by_self),
								Toast.LENGTH_SHORT).show();
						handler.removeCallbacks(checkRunnable);
						mProgressDialog.setStop();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.toast_adddevice_already_binded_by_others),
								Toast.LENGTH_SHORT).show();
						handler.removeCallbacks(checkRunnable);
						mProgressDialog.setStop();
					}
				} else {
					Toast.makeText(getApplicationContext(), retObj.mMsg, Toast.LENGTH_SHORT).show();
					handler.removeCallbacks(checkRunnable);
					mProgressDialog.setStop();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
