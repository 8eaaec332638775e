/*
 * Drives an infrared air-conditioner screen in three modes chosen by the airStateTag extra:
 * pairing a new sub-device, testing an infrared code group, or controlling an existing unit.
 * initData reads the extras, encodes a group number into a four-hex-digit code, posts it to the
 * infrared endpoints, binds the views, and lets setAirStage show the layout for the mode.
 * initListener must run afterwards because it wires the views that initData finds. Server replies
 * and EventBus events from the gateway link become Messages on mHandler, and callBackUiThread
 * applies them to the views by their what code. Button presses send fixed codes either over the
 * local Netty link or through sendAirControlOrder, depending on Constans.isLocalControl.
 */
package com.mivoria.z1.device.airconditioner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AirConditionActivity extends BaseActivity {
    private FrameLayout mTimingFl;
    private TextView tv_next_time, tv_next_time_state, tv_next_week;
    private TextView mTestTv;
    private TextView mOpenClose, mLeftRight, mUpDown, mSavePower, mCold, mWarm, mSleep,//按钮
            mAdd, mReduce, mTiming, mWindSpeed;//按钮
    private TitleView mTitleView;
    private RelativeLayout mAirControl;
    /**
     * isAdd and isTestControl are never both true; with neither set the screen is in ordinary
     * control mode. Both are cleared once the sub-device has been saved.
     */
    private boolean isAdd,isTestControl;//判断是添加子设备
    private String airName;
    private String userId;
    private String ziId;
    /**
     * Tracks the power state on the phone. Each gateway report sets it and each press of the power
     * button flips it, and it decides whether that button sends the on code or the off code.
     */
    private boolean isOpen;

    /**
     * Passed to ConnectNettyUtil.connectNetty; nothing in this class assigns it after this
     * initialiser.
     */
    private String deviceIp = "";

    /**
     * These are static, so their values outlive this screen, and a later launch whose intent lacks
     * a GroupNum extra reuses the earlier value. Only groupNum1 feeds the code that is sent.
     */
    static int groupNum = 1, groupNum1, groupNum2, groupNum3;
    /**
     * Four hex digits built in initData and read by both infrared requests. It stays null when no
     * encoding case matches.
     */
    private String sendMsg;

    private RelativeLayout rl_main_screen;
    private TextView airWindIcon, airTempicon, airTempoC;  //风速 温度
    private ImageView airIconStation, airSleepIcon; //模式  睡眠
    private ImageView localControlIv;    //局控标识
    private RelativeLayout airTopBg;    //空调开关机状态背景


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition);
        initData();
        initListener();
    }

    private void initData() {
		userId = SharedpreferencesUtil.get("userphone", "");
		// The intent must carry ziId, airStateTag and airName extras, because each one is
		// dereferenced without a null check.
		ziId = getIntent().getExtras().get("ziId").toString();

		String airStateTag = (String) getIntent().getExtras().get("airStateTag");

		// "0" selects pairing, "2" selects infrared test, and any other value selects control
		// mode.
		if (airStateTag.equals("0")) { //红外添加控制


			isAdd = true;

			// Each GroupNum extra is optional; when one is absent, the matching static field keeps
			// its earlier value.
			if (getIntent().getExtras().get("GroupNum") != null) {
				//				发后四位
				groupNum = (int) getIntent().getExtras().get("GroupNum");
			}
			if (getIntent().getExtras().get("GroupNum1") != null) {
				//				发后四位
				groupNum1 = (int) getIntent().getExtras().get("GroupNum1");
			}
			if (getIntent().getExtras().get("GroupNum2") != null) {
				//				发后四位
				groupNum2 = (int) getIntent().getExtras().get("GroupNum2");
			}
			if (getIntent().getExtras().get("GroupNum3") != null) {
				//				发后四位
				groupNum3 = (int) getIntent().getExtras().get("GroupNum3");
			}

			// Encodes groupNum1 as two little-endian bytes, low byte first and high byte padded to
			// two digits. For 5, hex "5" gives "0500"; for 26, "1a" gives "1a00"; for 427, "1ab"
			// gives "ab" + "0" + "1" = "ab01". Values of 0x1000 and above match no case and leave
			// sendMsg unchanged.
			String groupNumString = Integer.toHexString(groupNum1);
			int len = groupNumString.length();
			switch (len) {
				case 1:
					sendMsg = "0" + groupNumString + "00";
					break;
				case 2:
					sendMsg = groupNumString + "00";
					break;
				case 3:
					sendMsg = groupNumString.substring(1, 3) + "0" + groupNumString.substring(0, 1);
					break;
			}
			// Sends the search code now. In this mode setAirStage later sends the same code to the
			// round endpoint as well.
			airAutoSureOrder(sendMsg);

		}else if(airStateTag.equals("2")){
            isAdd = false;
            isTestControl = true;

            // Here the group arrives as a decimal string under mGroupList. The local groupNum1
            // hides the static field of the same name, so the static value is not touched.
            if (getIntent().getExtras().get("mGroupList") != null) {
                String groupNumString1 = (String) getIntent().getExtras().get("mGroupList");
                int groupNum1 = -1;
                try {
                    // If parsing fails the value stays -1, whose hex form has eight digits, so no
                    // case below matches it.
                    groupNum1 = Integer.parseInt(groupNumString1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Uses the same little-endian encoding as the pairing branch; for example, "300"
                // is 0x12c and gives "2c01".
                String groupNumString = Integer.toHexString(groupNum1);
                int len = groupNumString.length();
                switch (len) {
                    case 1:
                        sendMsg = "0" + groupNumString + "00";
                        break;
                    case 2:
                        sendMsg = groupNumString + "00";
                        break;
                    case 3:
                        sendMsg = groupNumString.substring(1, 3) + "0" + groupNumString.substring(0, 1);
                        break;
                }
            }

            // Posts whatever sendMsg holds, which is still null if mGroupList was absent.
            airAutoSureOrder(sendMsg);
        } else {
            isAdd = false;
            isTestControl = false;
        }
        airSleepIcon = (ImageView) findViewById(R.id.iv_icon_pinxian);
        airTopBg = (RelativeLayout) findViewById(R.id.rl_air_top_bg);
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);
        airIconStation = (ImageView) findViewById(R.id.iv_air_icon_station);
        airTempicon = (TextView) findViewById(R.id.tv_air_temp_icon);
        airTempoC = (TextView) findViewById(R.id.tv_air_temp_oc);
        airWindIcon = (TextView) findViewById(R.id.tv_air_wind_icon);
        mTimingFl = (FrameLayout) findViewById(R.id.fl_timing);
        //		测试使用
        mTestTv = (TextView) findViewById(R.id.tv_air_top_test);
        rl_main_screen = (RelativeLayout) findViewById(R.id.rl_main_screen);
        mAirControl = (RelativeLayout) findViewById(R.id.rl_activity_control);
        mTiming = (TextView) findViewById(R.id.tv_timing);
        tv_next_time = (TextView) findViewById(R.id.tv_next_time);
        tv_next_time_state = (TextView) findViewById(R.id.tv_next_time_state);
        tv_next_week = (TextView) findViewById(R.id.tv_next_week);

        mTitleView = (TitleView) findViewById(R.id.title_aircondition);
        // Falls back to the default device label when the supplied name is empty.
        if (TextUtils.isEmpty(getIntent().getExtras().get("airName").toString())) {
            airName = "空调";
        } else {
            airName = getIntent().getExtras().get("airName").toString();
        }

        mTitleView.setHead(airName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunction() {  //点了以后要给子设备更改名字
                // In pairing or test mode the title button acts as confirm and saves this unit as
                // a type "001" sub-device. In control mode it opens a bottom sheet instead.
                if (isAdd) {
                    addChildDevice("001", "空调");
                } else if(isTestControl){
                    addChildDevice("001", "空调");
				}else {
					DeviceBottomDialog dialog = new DeviceBottomDialog(AirConditionActivity.this, new Callback() {

						@Override
						public void callback(int type) {
							// Callback type 1 asks for deletion through a confirm dialog that back
							// press cannot dismiss. Type 3 opens the learning screen for device
							// type "001".
							if (type == 1) {//删除该设备
								ConfirmDialog dialog = new ConfirmDialog(AirConditionActivity.this, new Callback() {

									@Override
									public void callback(int type) {
										if (type == 1) {
											deleteChildDevice("001", ziId);
										}
									}
								});
								dialog.setContent(R.string.sure_delete_device);
								dialog.setCancleBtn(R.string.cancel);
								dialog.setSureBtn(R.string.sure);
								dialog.setCancelable(false);
								dialog.show();
							} else if (type == 3) {//学习
								Intent intent = new Intent(AirConditionActivity.this, VoiceDeclareActivity.class);
								intent.putExtra("tag", "001");
								AirConditionActivity.this.startActivity(intent);
							}
						}
					});
					dialog.setContent();
					dialog.setLearn();
					dialog.setCancelable(false);
					// Pins the sheet to the bottom and stretches it to full width by rewriting the
					// window's layout parameters before it is shown.
					Window window = dialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					WindowManager.LayoutParams layoutParams = window.getAttributes();
					layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					window.setAttributes(layoutParams);
					dialog.show();
				}

			}

			@Override
			public void onFunctionText() {

			}

			@Override
			public void onBack() {
				AirConditionActivity.this.finish();
			}
		});
		// Must run after mTitleView, rl_main_screen, mAirControl and mTestTv are bound, since it
		// changes their visibility and text.
		setAirStage();
		mOpenClose = (TextView) findViewById(R.id.tv_fan_open);
		mLeftRight = (TextView) findViewById(R.id.tv_right_left);
		mUpDown = (TextView) findViewById(R.id.tv_up_down);
		mSavePower = (TextView) findViewById(R.id.tv_save_power);
		mCold = (TextView) findViewById(R.id.tv_cold);
		mWarm = (TextView) findViewById(R.id.tv_warm);
		mSleep = (TextView) findViewById(R.id.tv_sleep);
		mAdd = (TextView) findViewById(R.id.tv_temperature_add);
		mReduce = (TextView) findViewById(R.id.tv_temperature_reduce);
		mWindSpeed = (TextView) findViewById(R.id.tv_air_wind_speed);

		// Opens the gateway link for this main device, identified by ziId.
		ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
	}

	/**
	 * Relies on initData having found every view; onCreate calls the two methods in that order.
	 */
	private void initListener() {
		mOpenClose.setOnClickListener(this);
		mLeftRight.setOnClickListener(this);
		mUpDown.setOnClickListener(this);
		mSavePower.setOnClickListener(this);
		mCold.setOnClickListener(this);
		mWarm.setOnClickListener(this);
		mSleep.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mReduce.setOnClickListener(this);
		mWindSpeed.setOnClickListener(this);
		mTimingFl.setOnClickListener(this);
		mTiming.setOnClickListener(this);
	}

	/**
	** 发送定位配对的码
	**/
	private void airAutoSureOrder(String sendAutoMsg) {

		// Posts macId and the sendMsg field to sendSearchInfo. The reply is only logged, and a
		// failure is ignored.
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("macId", ziId);
		map.put("code", sendMsg);

		Log.i("airAutoSureOrder", "AirConditionActivity airAutoSureOrder()" + sendMsg);
		netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendSearchInfo?", map, new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String result) {

				Log.i("airAutoSureOrder", "onSuccess: " + result);

			}

			@Override
			public void onFail(String result) {

			}

		});
	}

	/**
	 * Pairing and test modes show the confirm text and test label and hide the status screen, and
	 * pairing also sends the round code. Control mode shows the more icon and the status screen
	 * and fetches the next timer. initData calls this method, and so does a successful add.
	 */
	private void setAirStage() {
		if (isAdd) {  //添加子设备
			mAirControl.setVisibility(View.VISIBLE);
			mTitleView.setHeadFuntionTxt(R.string.sure);
			rl_main_screen.setVisibility(View.GONE);
			mTestTv.setVisibility(View.VISIBLE);
			airAutoSendOrder();
		}else if(isTestControl){   //红外调试
			mAirControl.setVisibility(View.VISIBLE);
			mTitleView.setHeadFuntionTxt(R.string.sure);
			rl_main_screen.setVisibility(View.GONE);//控制界面
			mTestTv.setVisibility(View.VISIBLE);
		}else {
			mAirControl.setVisibility(View.VISIBLE);
			mTitleView.setHeadFuntionTxtGone();
			mTitleView.setHeadFuntion(R.drawable.icon_device_more);
			rl_main_screen.setVisibility(View.VISIBLE);//控制界面
			mTestTv.setVisibility(View.GONE);
			queryNextTimer();
			queryAirLastStatus();
		}
		
	}

    /**
     * Deletes the sub-device whose key is the intent's id extra, under main device ziId. Both the
     * server's message and a transport error go to the ADD_CHILDDEVICE_FAIL case, which only shows
     * the text as a toast.
     */
    private void deleteChildDevice(String tag, String ziId) {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("deviceId", getIntent().getStringExtra("id"));//子设备主键id
		paramMap.put("deviceModel", "0");//子设备型号
		paramMap.put("deviceType", tag);//子设备类型
		paramMap.put("ziId", ziId);//主设备id
		netWorkUtil.requestPostByAsyBody("subset/delete?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("subsetDelete", "AirConditionActivity onSuccess()" + result);
				SimpleEntty deleteChildDeviceEntity = JSON.parseObject(result, SimpleEntty.class);
				Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
				msg.obj = deleteChildDeviceEntity.getMsg();
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
    }


    /**
     * Registers this unit as a type "001", model "0" sub-device under ziId, at
     * Constans.localAddAddressId. A flag of 1 forwards the reply, parsed again as
     * AddChildDeviceEntity, to ADD_CHILDDEVICE_SUCCESS. Any other flag, or a transport error,
     * sends the message text to SEND_CONTROL_ORDER_FAIL to be shown as a toast.
     */
    private void addChildDevice(String tag, String name) {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("deviceModel", "0");//子设备型号
		paramMap.put("deviceType", tag);//子设备类型
		paramMap.put("ziId", ziId);//主设备id
		paramMap.put("addressId", Constans.localAddAddressId);
		paramMap.put("deviceBrand", name);//设备品牌
		netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("subsetAdd", "AirConditionActivity onSuccess()" + result);
				SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
				if (1 == entity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
					msg.obj = JSON.parseObject(result, AddChildDeviceEntity.class);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
					msg.obj = entity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
    }


	private void queryAirLastStatus() {

	}

	/**
	 * Asks for the next scheduled on or off of this sub-device. Only a reply with flag 1 reaches
	 * the handler; other flags and failures leave the timer line as it is. It runs from
	 * setAirStage in control mode and again from every onResume, so a control-mode launch queries
	 * twice.
	 */
	private void queryNextTimer() {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ziId", ziId); // 主设备ziId
		paramMap.put("deviceId", getIntent().getStringExtra("id")); // 子设备ID
		paramMap.put("deviceType", "001"); // 子设备类型
		paramMap.put("deviceModel", "0"); // 子设备型号
		netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", paramMap, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("queryNextTimer", "AirConditionActivity onSuccess()" + result);
				Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);
				if (1 == z1TimeEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
					msg.obj = z1TimeEntity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the Netty context only when Constans.isLocalControl is set.
		if (Constans.isLocalControl) {
			NettyManager.closeCtx();
		}
	}

	/**
	 * greenrobot EventBus calls onEventMainThread methods on the main thread, matching them by
	 * event type, for a registered subscriber. A LocalControlEvent is relayed as
	 * SHOW_LOCAL_CONTROL to toggle the local-control icon.
	 */
	public void onEventMainThread(LocalControlEvent event) {
		String str = event.getMsg();
		Log.e("nettyUtil", str);
		Message message = new Message();
		message.what = Constans.SHOW_LOCAL_CONTROL;
		message.obj = str;
		mHandler.sendMessage(message);
	}

	/**
	 * A SecondEvent holds the gateway's JSON status and is relayed as AIR_CONTROL_SUCCESS, where
	 * it is parsed into a NettyEntity.
	 */
	public void onEventMainThread(SecondEvent event) {
		String str = event.getMsg();
		Log.e("nettyUtil", str);
		Message message = new Message();
		message.what = Constans.AIR_CONTROL_SUCCESS;
		message.obj = str;
		mHandler.sendMessage(message);
	}

	/**
	 * Applies the Messages produced by the network callbacks and event handlers to the views. The
	 * what code selects the case, and unknown codes are ignored.
	 */
	@Override
	public void callBackUiThread(Message msg) {

		final int what = msg.what;

		switch (what) {

			case Constans.QUERY_NEXT_TIMER_SUCCESS://定时器信息
				Z1TimeEntity result = (Z1TimeEntity) msg.obj;
				// A non-empty min means a one-off countdown in minutes. Otherwise the data, if
				// there is any, describes a weekly timer.
				if (result.getData() != null && !TextUtils.isEmpty(result.getData().getMin())) {
					//					非循环定时
					String type = result.getData().getCmdType();
					int time = Integer.parseInt(result.getData().getMin());
					// For example, 45 gives "45分钟后…", 120 gives hour 2 and min 0 and so "2小时后…",
					// and 135 gives hour 2 and min 15 and so "2小时15分钟后…". A cmdType of "1" picks
					// the opening wording; anything else picks the closing one.
					if (time < 60) {
						if (type.equals("1")) {
							tv_next_time.setText(time + "分钟后开启");
						} else {
							tv_next_time.setText(time + "分钟后关闭");
						}
					} else {
						int min = time % 60;
						int hour = time / 60;
						if (min == 0) {
							if (type.equals("1")) {
								tv_next_time.setText(hour + "小时后开启");
							} else {
								tv_next_time.setText(hour + "小时后关闭");
							}
						} else {
							if (type.equals("1")) {
								tv_next_time.setText(hour + "小时" + min + "分钟后开启");
							} else {
								tv_next_time.setText(hour + "小时" + min + "分钟后关闭");
							}
						}
					}
					// A countdown has no weekday, so the week label is cleared.
					tv_next_week.setText("");

				} else {
					if (result.getData() != null) {
						// Week numbers start at Sunday: "1" is 周日 and so on up to "7", which is
						// 周六. Any other value leaves the label unchanged.
						switch (result.getData().getWeek().toString()) {
							case "1":
								tv_next_week.setText("周日");
								break;
							case "2":
								tv_next_week.setText("周一");
								break;
							case "3":
								tv_next_week.setText("周二");
								break;
							case "4":
								tv_next_week.setText("周三");
								break;
							case "5":
								tv_next_week.setText("周四");
								break;
							case "6":
								tv_next_week.setText("周五");
								break;
							case "7":
								tv_next_week.setText("周六");
								break;
						}
						tv_next_time.setText(result.getData().getTime().toString());
						if (result.getData().getCmdType().toString().equals("1")) {
							tv_next_time_state.setText(R.string.open);
						} else {
							tv_next_time_state.setText(getString(R.string.close));
						}
					} else {
						// With no data at all, all three timer labels are blanked.
						tv_next_week.setText("");
						tv_next_time.setText("");
						tv_next_time_state.setText("");
					}
				}
				break;
			case Constans.AIR_CONTROL_SUCCESS://获得网关返回来的信息
				NettyEntity nettyUtil = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
				// && binds tighter than ||, so the status is shown when the airStateTag extra is
				// "1", or when the screen is in control mode (neither add nor test).
				if (getIntent().getExtras().get("airStateTag").equals("1") || !isTestControl && !isAdd) {
					// A switch value of "1" means powered on. isOpen follows it, so the next press
					// of the power button sends the off code. Each field present updates its icon,
					// and absent fields keep their last display.
					if (nettyUtil.getSwitch().toString().equals("1")) {//开关
						isOpen = true;
						if (nettyUtil.getTemp() != null) {
							airTempoC.setVisibility(View.VISIBLE);
							airTempicon.setText(" " + nettyUtil.getTemp().toString() + "℃");
						}
						if (nettyUtil.getModel() != null) {//模式
							String type = nettyUtil.getModel().toString();
							// Mode "3" only hides the mode icon and keeps the previous background;
							// unknown modes change nothing.
							switch (type) {
								case "1": //制冷
									airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_refrigeration_back));
									airIconStation.setVisibility(View.VISIBLE);
									airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_cold));
									break;
								case "2": //除湿
									airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_dehumidify_back));
									airIconStation.setVisibility(View.VISIBLE);
									airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_chushi));
									break;
								case "3"://自动
									airIconStation.setVisibility(View.GONE);
									break;
								case "4"://加热
									airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_heating_back));
									airIconStation.setVisibility(View.VISIBLE);
									airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_hot));
									break;
							}
						}
						if (nettyUtil.getSpeed() != null) {//风速
							String speed = nettyUtil.getSpeed().toString();
							switch (speed) {
								case "0":
									airWindIcon.setText("自动风");
									break;
								case "1":
									airWindIcon.setText("低速风");
									break;
								case "2":
									airWindIcon.setText("中速风");
									break;
								case "3":
									airWindIcon.setText("高速风");
									break;
							}
						}
						if (nettyUtil.getSleep() != null) {
							switch (nettyUtil.getSleep().toString()) {
								case "0":
									airSleepIcon.setVisibility(View.GONE);
									break;
								case "1":
									airSleepIcon.setVisibility(View.VISIBLE);
									break;
							}
						}
					} else {//关机
						// Any other switch value is treated as off: the off background and text
						// replace the readings, and isOpen becomes false.
						airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_close_back));
						isOpen = false;
						airTempicon.setText("已关闭");   //已关闭
						airTempoC.setVisibility(View.GONE);
						airIconStation.setVisibility(View.GONE);
						airWindIcon.setText("");
					}
				}
				break;
			case Constans.SEND_CONTROL_ORDER_FAIL:
				ToastUtil.show(this, (String) msg.obj);
				break;
			case Constans.ADD_CHILDDEVICE_SUCCESS://更改名字
				// After saving, a "关闭" EventBusEntity is queued through a zero-delay post, so it
				// runs after this message has been handled. Then both mode flags are cleared and
				// setAirStage redraws the screen in control mode, which also fetches the next
				// timer.
				AddChildDeviceEntity result1 = (AddChildDeviceEntity) msg.obj;
				ToastUtil.show(this, result1.getMsg());

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new EventBusEntity("关闭"));
					}
				}, 0);

				isAdd = false;
				isTestControl = false;
				setAirStage();
				break;
			case Constans.ADD_CHILDDEVICE_FAIL://删除子设备
				ToastUtil.show(this, (String) msg.obj);
				break;
			case Constans.SHOW_LOCAL_CONTROL://局控标识
				String judge = (String) msg.obj;
				// Only the exact string "1" shows the local-control icon.
				if (judge.equals("1")) {
					localControlIv.setVisibility(View.VISIBLE);
				} else {
					localControlIv.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each button maps to one fixed four-digit code. In local control mode the code is wrapped
		// by ToolsUtil.completeAiInfo and sent over the Netty link; otherwise it goes to
		// sendAirControlOrder.
		switch (v.getId()) {
			case R.id.tv_fan_open://远程0x01打 0x0c关
				// isOpen is flipped right after sending, without waiting for a gateway report. Two
				// quick presses starting from off therefore send "0101" and then "010c", and the
				// next report overwrites the flag.
				if (isOpen) {
					if (Constans.isLocalControl) { //局控
						NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010c"));
					} else {
						sendAirControlOrder("010c");
					}
					isOpen = false;
				} else {
					if (Constans.isLocalControl) { //局控
						NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0101"));
					} else {
						sendAirControlOrder("0101");
					}
					isOpen = true;
				}
				break;
			case R.id.tv_right_left:
				if (Constans.isLocalControl) { //局控
					NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0106"));
				} else {
					sendAirControlOrder("0106");
				}
				break;
			case R.id.tv_up_down:
				if (Constans.isLocalControl) { //局控
					NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0107"));
				} else {
					sendAirControlOrder("0107");
				}
				break;
			case R.id.tv_save_power:
				if (Constans.isLocalControl) { //局控
					NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0109"));
				} else {
					sendAirControlOrder("0109");
				}
				break;
			case R.id.tv_cold:
				if (Constans.isLocalControl) { //局控
					NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010d"));
				} else {
					sendAirControlOrder("010d");
				}
				break;
			case R.id.tv_warm:
				if (Constans.isLocalControl) { //局控
					NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010e"));
				} else {
					sendAirControlOrder("010e");
				}
				break;
			case R.id.tv_sleep:
				if (Constans.isLocalControl) { //局控
					NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010f"));
				} else {
					sendAirControlOrder("010f");
				}
				break;
			case R.id.tv_temperature_add:
				if (Constans.isLocalControl) { //局控
					NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0102"));
				} else {
					sendAirControlOrder("0102");
				}
				break;
			case R.id.tv_temperature_reduce:
				if (Constans.isLocalControl) { //局控
					NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0103"));
				} else {
					sendAirControlOrder("0103");
				}
				break;
			case R.id.tv_air_wind_speed:  //风速档数:自动,最低,中风,最高风速切换
				if (Constans.isLocalControl) { //局控
					NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0105"));
				} else {
					sendAirControlOrder("0105");
				}
				break;
		}
	}

	private void sendAirControlOrder(String sendMsg) {
		setShake();
	}

	private void setShake() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The pattern {0, 100} means no initial delay and then 100 ms of vibration; a repeat index
		// of -1 plays it once.
		long[] pattern = {0, 100};
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Posts the same macId and sendMsg to sendRound, logs the reply and ignores failure. Only
	 * setAirStage calls it, in pairing mode, after initData has already sent the search code.
	 */
	private void airAutoSendOrder() {

		NetWorkUtil netWorkUtil = NetWorkUtil.instans();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("macId", ziId);
		map.put("code", sendMsg);
		netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", map, new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String result) {
				Log.i("airAutoSendOrder", "onSuccess: " + result);
			}

			@Override
			public void onFail(String result) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		NettyHandlerUtil.getInstance();
		// Refreshes the next-timer line each time the screen returns to the foreground, in every
		// mode.
		queryNextTimer();
		queryAirLastStatus();
	}
}
