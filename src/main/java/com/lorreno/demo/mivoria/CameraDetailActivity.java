/*
 * Shows and edits the settings of one camera channel, looked up in Business by the UUID extra
 * passed in the starting Intent. Loading runs as a chain: initView asks the server for the house's
 * device list, and the success message handled in callBackUiThread starts currentDeviceWifi, whose
 * success starts breathingLightStatus, then frameReverseStatus, then getAlarmStatus, each filling
 * one control. Checkbox clicks send the new state either through Business (flip, light, alarm
 * plan) or through NetWorkUtil to server endpoints (alarm reminders, unbind). The NetWorkUtil
 * results are posted to mHandler under the codes callBackUiThread switches on. Room changes go
 * through a picker activity and come back in onActivityResult.
 */
package com.lorreno.demo.mivoria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.MainFragment5;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CameraDetailActivity extends BaseActivity {
	private CheckBox cb_camera_reverse, cb_device_light,
			cb_device_check,cb_device_alarm;
	/**
	 * Device code of the channel, compared against each deviceId in the server list to pick out
	 * this camera's entry.
	 */
	private String deviceCode;
	private ChannelInfo channel;
	/**
	 * Key into the Business channel store; also forwarded as the UUID extra to the name and
	 * storage screens.
	 */
	private String mChannelUUID = null;
	private TitleView mTitleView;
	private LinearLayout ll_device_detail_top;
	private RelativeLayout rl_device_storage, rl_alarm;
	private ImageView iv_last_pic;
	private TextView tv_wifi_name, tv_device_name, tv_device_version,
			tv_device_address,deleteDevice;
	/**
	 * Room label shown in tv_device_address and mapped through AddressNameUtil.getAddressId for
	 * the room pickers; it stays "1" when the device name holds no 的.
	 */
	private String devicePosition = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_detail);

		initView();
		initListener();
	}
	/**
	 *
	 * DESC:名称改变得通知
	 */
	public void onEventMainThread(ChooseHomeEvent event) {
		String msg = event.getMsg();
		Log.e("nettyUtil",msg);
		// Codes 1, 2, 3 and 5 are skipped; any other text is taken as a new camera name, as posted
		// by CameraNameDetailActivity after a rename.
		if (msg.equals("1")||msg.equals("3")||msg.equals("2")||msg.equals("5")){

		}else {
			tv_device_name.setText(msg);

		}
	}
	private void initView() {
		// Read first because the channel lookup at the end of this method needs it.
		mChannelUUID = getIntent().getStringExtra("UUID");

		ll_device_detail_top = (LinearLayout) findViewById(R.id.ll_device_detail_top);
		tv_device_name = (TextView) findViewById(R.id.tv_device_name);
		tv_device_version = (TextView) findViewById(R.id.tv_device_version);
		iv_last_pic = (ImageView) findViewById(R.id.iv_last_pic);
		tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
		cb_camera_reverse = (CheckBox) findViewById(R.id.cb_camera_reverse);
		cb_device_light = (CheckBox) findViewById(R.id.cb_device_light);
		cb_device_check = (CheckBox) findViewById(R.id.cb_device_check);
		cb_device_alarm=(CheckBox) findViewById(R.id.cb_device_alarm);
		rl_device_storage = (RelativeLayout) findViewById(R.id.rl_device_storage);
		rl_alarm = (RelativeLayout) findViewById(R.id.rl_alarm);
		deleteDevice=(TextView)findViewById(R.id.tv_delete_device);
		tv_device_address=(TextView)findViewById(R.id.tv_device_address);
		mTitleView = (TitleView) findViewById(R.id.title_device_detail);
		mTitleView.setHead("设备详情");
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
		// The rest of initView dereferences channel without a check, so the UUID must name a
		// channel Business already holds.
		channel = Business.getInstance().getChannel(mChannelUUID);
		deviceCode=channel.getDeviceCode();
		// The room is the part of the device name before the first 的; for "客厅的摄像头" devicePosition
		// becomes "客厅". Without 的 the address label keeps its layout text and devicePosition stays
		// "1".
		if (channel.getDeviceName().contains("的")){
			devicePosition=channel.getDeviceName().substring(0,channel.getDeviceName().indexOf("的"));
			tv_device_address.setText(devicePosition);
		}
		tv_device_name.setText(channel.getName());
		tv_device_version.setText(channel.getDeviceModel());
		// Starts the load chain; the remaining controls are filled only as each step succeeds.
		getLcDeviceList();
	}

	/**
	 * Every listener here is the activity itself, so all these clicks route to onClick and are
	 * told apart by view id.
	 */
	private void initListener() {
		rl_device_storage.setOnClickListener(this);
		cb_camera_reverse.setOnClickListener(this);
		cb_device_light.setOnClickListener(this);
		cb_device_check.setOnClickListener(this);
		cb_device_alarm.setOnClickListener(this);
		deleteDevice.setOnClickListener(this);
		ll_device_detail_top.setOnClickListener(this);
		tv_device_address.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_device_detail_top:
			Intent intent = new Intent(this, CameraNameDetailActivity.class);
			intent.putExtra("UUID", mChannelUUID);
			startActivity(intent);
			break;
		case R.id.rl_device_storage:
			Intent intentStorage = new Intent(this, RecoverSDCardActivity.class);
			intentStorage.putExtra("UUID", mChannelUUID);
			startActivity(intentStorage);
			break;
		// A CheckBox toggles itself before the click callback runs, so isChecked here is the state
		// the user just chose.
		case R.id.cb_camera_reverse:
			if (cb_camera_reverse.isChecked()) {
				modifyFrameReverseStatus("reverse");
			} else {
				modifyFrameReverseStatus("normal");
			}
			break;
		case R.id.cb_device_light:
			if (cb_device_light.isChecked()) {
				modifyBreathingLight("on");
			} else {
				modifyBreathingLight("off");
			}
			break;
		// cb_device_check drives the alarm plan through Business, while cb_device_alarm below
		// switches the server-side alarm reminder; the two are separate settings.
		case R.id.cb_device_check:
			if (cb_device_check.isChecked()) {
				modifyAlarmPlan(true);
			} else {
				modifyAlarmPlan(false);
			}
			break;
		case R.id.cb_device_alarm:
			if (cb_device_alarm.isChecked()){
				modifyAlarmStatus("1");
			}else {
				modifyAlarmStatus("0");
			}
			break;
		case R.id.tv_delete_device:
			// Only status 1 from the dialog unbinds; any other status leaves the screen as it is.
			final ConfirmDialog confirmDialog=new ConfirmDialog(this, new Callback() {
				@Override
				public void callback(int status) {
					if(status==1){
						unBindDevice();
					}
				}
			});
			confirmDialog.setContent("是否删除摄像头？");
			confirmDialog.setCancleBtn(R.string.cancel);
			confirmDialog.setSureBtn(R.string.sure);
			confirmDialog.setCancelable(false);
			confirmDialog.show();
			break;
		case R.id.tv_device_address:
			// With no cached home list, or an empty floor list for the home at
			// Constans.deviceNumListPosition, the plain room editor opens with request code 250;
			// otherwise the floor-aware picker opens with 1009. onActivityResult accepts both
			// codes.
			if (Constans.homeListEntity==null||TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())){
				intent=new Intent(this, ModifyRoomActivity.class);
				intent.putExtra("deviceAddress",AddressNameUtil.getAddressId(devicePosition));
				intent.putExtra("deviceId", channel.getDeviceCode());
				intent.putExtra("ziId", "");
				intent.putExtra("deviceType", "020");
				intent.putExtra("deviceModel", "0");
				intent.putExtra("addressId", AddressNameUtil.getAddressId(devicePosition));
				startActivityForResult(intent,250);
			}else {
				intent= new Intent(this, ChooseRoomInFloorActivity.class);
				intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
				intent.putExtra("houseTypeName", "房间选择");
				intent.putExtra("houseId", SharedpreferencesUtil.get("houseId",""));
				intent.putExtra("deviceId", channel.getDeviceCode());
				intent.putExtra("ziId", "");
				intent.putExtra("deviceType", "102");
				intent.putExtra("deviceModel", "0");
				intent.putExtra("addressId", AddressNameUtil.getAddressId(devicePosition));
				intent.putExtra("deviceAddress", AddressNameUtil.getAddressId(devicePosition));
				startActivityForResult(intent,1009);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 修改报警消息提醒状态
	 * @param status
	 */
	private void modifyAlarmStatus(final String status) {
		// Posts alarmStatus 1 or 0 for this device. Flag 1 maps to MODIFY_ALARM_STATUS_SUCCESS;
		// any other flag, or a request failure, goes out as code 298 carrying the text to toast.
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceId", channel.getDeviceCode());
		params.put("alarmStatus",status);
		instans.requestPostByAsynewApi("thirdDevice/modifyAlarmStatus?",
				params, new NetWorkUtil.ReqCallBack() {
					@Override
					public void onSuccess(String result) {
						Log.i("modifyAlarmStatus", "onSuccess()" + result);
						SimpleEntty simpleEntty= JSON.parseObject(result, SimpleEntty.class);
						if (1==simpleEntty.getFlag()){
							Message message=mHandler.obtainMessage(Constans.MODIFY_ALARM_STATUS_SUCCESS);
							message.obj=simpleEntty;
							mHandler.sendMessage(message);
						}else {
							Message message=mHandler.obtainMessage(298);
							message.obj=simpleEntty.getMsg();
							mHandler.sendMessage(message);
						}

					}

					@Override
					public void onFail(String object) {
						Message message=mHandler.obtainMessage(298);
						message.obj=object;
						mHandler.sendMessage(message);
					}
				});
	}
	/**
	 * 删除摄像头
	 */
	private void unBindDevice() {
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceId", channel.getDeviceCode());
		instans.requestPostByAsynewApi("thirdDevice/unBindDevice?",
				params, new NetWorkUtil.ReqCallBack() {
					@Override
					public void onSuccess(String result) {
						SimpleEntty simpleEntty= JSON.parseObject(result, SimpleEntty.class);
						// On flag 1 the camera list is flagged for refresh, the two EventBus
						// events are posted, and this screen closes; finish is called directly
						// here rather than through mHandler.
						if (1==simpleEntty.getFlag()){
							MainFragment5.isRefreshCamera=true;
							Log.i("unBindDevice", "onSuccess()" + result);
							EventBus.getDefault().post(new EventBusEntity("关闭"));
							EventBus.getDefault().post(new ChooseHomeEvent("2"));
							finish();
						}else {
							// Server refusals and request failures both end up as code 298, which
							// callBackUiThread shows as a toast.
							Message message=mHandler.obtainMessage(298);
							message.obj=simpleEntty.getMsg();
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onFail(String object) {
						Message message=mHandler.obtainMessage(298);
						message.obj=object;
						mHandler.sendMessage(message);
					}
				});
	}
	/**
	 * DESC:获取当前设备Wi-Fi名称
	 */
	private void currentDeviceWifi() {
		// First link after the device list: shows the Wi-Fi name from msg.obj and then starts
		// breathingLightStatus. A what other than 0 ends the chain here, so the later controls
		// keep their layout defaults.
		Business.getInstance().currentDeviceWifi(mChannelUUID, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					final String obj = (String) msg.obj;

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tv_wifi_name.setText(obj);
							breathingLightStatus();
						}
					});
				}
			}
		});
	}

	/**
	 * DESC: 获取设备呼吸灯状态
	 */
	private void breathingLightStatus() {
		Business.getInstance().breathingLightStatus(mChannelUUID, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					final int arg1 = msg.arg1;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (arg1 == 1) { // 1 开
								cb_device_light.setChecked(true);
							} else {
								cb_device_light.setChecked(false);
							}
							// Next link: reads the frame reverse status, which in turn starts
							// getAlarmStatus.
							frameReverseStatus();
						}
					});
				}
			}
		});
	}

	/**
	 * DESC: 报警计划修改/启动/关闭
	 * Param：
	 * enable			报警计划启动或者关闭
	 */
	private void modifyAlarmPlan(final boolean enable) {
		Business.getInstance().modifyAlarmStatus(enable, mChannelUUID,
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							Toast.makeText(
									CameraDetailActivity.this,
									R.string.toast_alarmplan_modifyalarmstatus_success,
									Toast.LENGTH_LONG).show();
							// On success the alarm row follows the requested state; on failure
							// only a toast is shown and the checkbox keeps the value the user
							// toggled to.
							if (enable) {
								rl_alarm.setVisibility(View.VISIBLE);
							} else {
								rl_alarm.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(
									CameraDetailActivity.this,
									R.string.toast_alarmplan_modifyalarmstatus_failed,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * DESC: 修改呼吸灯状态
	 * Param：
	 * status	开关信息  枚举值 off, on
	 */
	private void modifyBreathingLight(String status) {
		Business.getInstance().modifyBreathingLight(status, mChannelUUID,
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							// Only a toast reports the outcome; the light checkbox is not reset
							// when the change fails.
							Toast.makeText(CameraDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CameraDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * DESC: 获取设备帧翻转状态
	 */
	private void frameReverseStatus() {
		Business.getInstance().frameReverseStatus(mChannelUUID, new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				if (msg.what == 0) {
					final int obj = msg.arg1;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// arg1 of 1 checks the reverse box and any other value clears it; then
							// getAlarmStatus runs as the last link.
							if (obj == 1) {
								cb_camera_reverse.setChecked(true);
							} else {
								cb_camera_reverse.setChecked(false);
							}
							getAlarmStatus();
						}
					});
				}
			}
		});
	}

	/**
	 * DESC:获取设备当前报警状态（是否开启）
	 */
	private void getAlarmStatus() {
		Business.getInstance().getAlarmStatus(mChannelUUID, new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				if (msg.what == 0) {
					final int obj = msg.arg1;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// arg1 of 1 means the alarm plan is on, which both checks
							// cb_device_check and shows rl_alarm, matching what modifyAlarmPlan
							// does after a change.
							if (obj == 1) {
								cb_device_check.setChecked(true);
								rl_alarm.setVisibility(View.VISIBLE);
							} else {
								cb_device_check.setChecked(false);
								rl_alarm.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * DESC:修改设备帧翻转状态
	 * Param：
	 * status   Enum values： normal，reverse
	 */
	private void modifyFrameReverseStatus(String status) {
		Business.getInstance().modifyFrameReverseStatus(status, mChannelUUID,
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							Toast.makeText(CameraDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CameraDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void callBackUiThread(Message msg) {
				// Handles the message codes that the NetWorkUtil callbacks in this class post to
				// mHandler.
				switch (msg.what) {
					case Constans.FIND_DEVICES_SUCCESS:
						LcListEntity lcListEntity1= (LcListEntity) msg.obj;
						// Every entry whose deviceId equals deviceCode updates the version label
						// and the reminder box, where alarmStatus "1" checks it; the loop runs to
						// the end even after a match.
						for(int i=0;i< lcListEntity1.getData().size();i++) {
							if (deviceCode.equals(lcListEntity1.getData().get(i).getDeviceId())){
								tv_device_version.setText(lcListEntity1.getData().get(i).getVersion());
								if (lcListEntity1.getData().get(i).getAlarmStatus().equals("1")){
									cb_device_alarm.setChecked(true);
								}else {
									cb_device_alarm.setChecked(false);

								}
							}
						}
						// Runs whether or not a match was found, continuing the load chain.
						currentDeviceWifi();
						break;
					case Constans.MODIFY_ALARM_STATUS_SUCCESS:
						ToastUtil.show(this,"修改报警消息提醒成功");
						break;
					case 298:
						ToastUtil.show(this,(String) msg.obj);
						break;
				}


	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both room pickers return an addressId extra, which is mapped back to a room name for the
		// label; a missing intent or extra leaves the label unchanged.
		if ((requestCode == 250||requestCode==1009 )&& data != null&&data.getExtras().get("addressId")!=null) {
			String addressId =  data.getExtras().get("addressId").toString();
			tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
		}
	}

	/**
	 * 获取用户绑定的摄像头列表
	 */
	private synchronized void getLcDeviceList() {
		// Lists the devices of the house whose id is stored under houseId. Flag 1 sends the parsed
		// LcListEntity as FIND_DEVICES_SUCCESS; any other flag, or a failure, sends
		// FIND_DEVICES_FAIL with the message text.
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("houseId", SharedpreferencesUtil.get("houseId",""));
		instans.requestPostByAsynewApi("thirdDevice/deviceList?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("findDevices", "onSuccess()" + result);
				LcListEntity lcListEntity = JSON.parseObject(result, LcListEntity.class);
				if (1 == lcListEntity.getFlag()) {
					Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_SUCCESS);
					message.obj = lcListEntity;
					mHandler.sendMessage(message);
				} else {
					Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_FAIL);
					message.obj = lcListEntity.getMsg();
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFail(String object) {
				Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_FAIL);
				message.obj = object;
				mHandler.sendMessage(message);
			}
		});
	}

}
