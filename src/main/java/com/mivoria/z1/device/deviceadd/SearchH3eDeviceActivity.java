/*
 * Drives the device-search screen for the device whose id arrives in the "result" extra. On start
 * it sends a module-scan command over the shared UDP broadcaster and runs a 30-second countdown.
 * When the device is found, either by the refresh event or by a match in saveDevices, the screen
 * shows it and calls saveDevice to bind it on the server. The server reply comes back as a handler
 * message, and callBackUiThread reacts to it and moves on to SearchWaitActivity. All UI updates,
 * countdown ticks and animation steps run as handler messages in callBackUiThread.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hiflying.smartlink.ISmartLinker;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.BindDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.A1A2Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.net.Udp1Broadcast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchH3eDeviceActivity extends BaseActivity {

	private static final String TAG = "CustomizedActivity";
	private ImageView mScanTop;
	private TextView msg1;
	private TextView msg2;
	private TextView msg3;
	private TextView msg4;
	private TextView msg5;
	private String ssid;
	private TitleView mTitleView;
	protected Handler mViewHandler = new Handler();
	private BroadcastReceiver mWifiChangedReceiver;

	private String pswd;

	private boolean mIsConncting = false;
	private WifiManager wifimanager;

	protected ISmartLinker mSnifferSmartLinker;
	private AlphaAnimation alphaAnimation;
	private RotateAnimation rotateAnimation;

	private ImageView mImageView01;
	private ImageView mImageView02;
	private ImageView mImageView03;
	private ImageView mImageView04;
	private ImageView mImageView05;

	private ImageView markIv01;
	private ImageView markIv02;
	private ImageView markIv03;
	private ImageView markIv04;
	private ImageView markIv05;
	private ImageView circleIv01;
	private ImageView circleIv02;
	private ImageView circleIv03;
	private ImageView circleIv04;
	private ImageView circleIv05;
	private Timer timer;
	private TimerTask timerTask;
	private MediaPlayer mediaPlayer01;
	private Button bt_start_config;
	private StateButton mStateButton;
	/**
	 * Seconds left in the countdown; onClick resets it to 30 and each UPDATE_SEC tick lowers it by
	 * one.
	 */
	private int sec = 30;
	/**
	 * Id of the device that was found; it stays null until a match is seen, and saveDevice and the
	 * title and countdown navigation only act once it is set.
	 */
	private String mac;
	private String moduleIP;
	private Udp1Broadcast udpBroadcast;
	private List<Module> mModules;
	/**
	 * Running count of matches seen; it is passed as the message object with each
	 * LINK_WIFI_SUCCESS_CIRCLE message.
	 */
	private int searchDeviceNum = 0;
	/**
	 * Private handler message codes; the LINK_WIFI_SUCCESS and MARK codes carry a slot number 1 to
	 * 5 in msg.obj.
	 */
	private final static int LINK_WIFI_SUCCESS = 1;
	private final static int LINK_WIFI_SUCCESS_MARK = 2;
	private final static int LINK_WIFI_SUCCESS_CIRCLE = 3;
	private int addedNumber = 0;

	/**
	 * ziId holds the device id from the intent's "result" extra, and deviceIp is the IP resolved
	 * for it, with "" meaning not yet found.
	 */
	private String deviceIp = "";
	private String ziId = "";

	/**
	 * 收到可刷新事件后查找当前设备
	 */
	public void onEventMainThread(EventBusEntity events) {
		String msg = events.getMsg();
		Log.e("nettyUtil", msg);

		// Only this exact message text triggers a lookup; any other EventBusEntity message is
		// logged and ignored.
		if (msg.equals("可以刷新了")) {
			// Reload the saved module list first, because getDeviceIp's fallback search walks
			// mModules.
			mModules = loadDevices();
			getDeviceIp();
			// getDeviceIp only overwrites deviceIp on a match, so a value found by an earlier call
			// still passes this check.
			if (!deviceIp.isEmpty()) {
				searchDeviceNum++;
				mac = ziId;
				Message msg1 = mHandler.obtainMessage(LINK_WIFI_SUCCESS_CIRCLE);
				msg1.obj = searchDeviceNum;
				mHandler.sendMessage(msg1);
			}
		}

	}


	/**
	 * Prefers the IP that saveDevices stored under the device id as its key.
	 */
	private void getDeviceIp() {
		// 检查是否是当前设备，若是则取得当前设备ip
		if (!TextUtils.isEmpty(SharedpreferencesUtil.get(ziId, ""))) {
			deviceIp = SharedpreferencesUtil.get(ziId, "").toString();
		} else {
			// Fallback when no saved IP exists: exact, case-sensitive match on MAC, and if several
			// modules match, the last one wins.
			for (int j = 0; j < mModules.size(); j++) {
				if (mModules.get(j).getMac().equals(ziId)) {
					deviceIp = mModules.get(j).getIp();
				}
			}
		}
		Log.i("netty", "SolidVersionActivity onCreate()" + deviceIp + "===");

	}


	/**
	 * 读取SharedPreferences中的模块列表
	 */
	private List<Module> loadDevices() {
		List<Module> list = new ArrayList<Module>();
		SharedPreferences preferences = getSharedPreferences("module_list",
				MODE_PRIVATE);
		// The list is stored flat as module_count plus indexed keys id_i, ip_i, mac_i and
		// moduleid_i; a count of 0 gives an empty list, and absent keys give id -1 and null
		// strings.
		int count = preferences.getInt("module_count", 0);
		for (int i = 0; i < count; ++i) {
			Module m = new Module();
			m.setId(preferences.getInt("id_" + i, -1));
			m.setIp(preferences.getString("ip_" + i, null));
			m.setMac(preferences.getString("mac_" + i, null));
			m.setModuleID(preferences.getString("moduleid_" + i, null));
			list.add(m);
		}

		return list;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_h3e);
		wifimanager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		// Reuses the UDP broadcaster owned by Scene5Fragment rather than creating one, and sends
		// the scan command right away so the search starts with the screen.
		udpBroadcast = Scene5Fragment.getUdpBroadcast1();
		udpBroadcast.send(Utils.getCMDScanModules(SearchH3eDeviceActivity.this));
		initView();
	}


	@Override
	public void onStart() {
		Log.i("UdpBroadcast", "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the once-per-second countdown ticks (message 7). A resume replaces the pending
		// tick, so only one countdown runs.
		mHandler.removeMessages(Constans.UPDATE_SEC);
		mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1 * 1000);
	}

	private void initView() {
		// Reads the target device id; the same "result" extra is read again in saveDevices for the
		// case-insensitive match.
		ziId = getIntent().getExtras().get("result").toString();
		mStateButton = (StateButton) findViewById(R.id.bt_sec);
		bt_start_config = (Button) findViewById(R.id.bt_start_config);
		bt_start_config.setOnClickListener(this);
		mTitleView = (TitleView) findViewById(R.id.title_wifi_search);
		mScanTop = (ImageView) findViewById(R.id.iv_scan_top);
		msg1 = (TextView)findViewById(R.id.msg1);
		msg2 = (TextView)findViewById(R.id.msg2);
		msg3 = (TextView)findViewById(R.id.msg3);
		msg4 = (TextView)findViewById(R.id.msg4);
		msg5 = (TextView)findViewById(R.id.msg5);
		mImageView01 = (ImageView) findViewById(R.id.imageView01);
		mImageView02 = (ImageView) findViewById(R.id.imageView02);
		mImageView03 = (ImageView) findViewById(R.id.imageView03);
		mImageView04 = (ImageView) findViewById(R.id.imageView04);
		mImageView05 = (ImageView) findViewById(R.id.imageView05);

		markIv01 = (ImageView) findViewById(R.id.iv_mark01);
		markIv02 = (ImageView) findViewById(R.id.iv_mark02);
		markIv03 = (ImageView) findViewById(R.id.iv_mark03);
		markIv04 = (ImageView) findViewById(R.id.iv_mark04);
		markIv05 = (ImageView) findViewById(R.id.iv_mark05);

		circleIv01 = (ImageView) findViewById(R.id.iv_circle_search01);
		circleIv02 = (ImageView) findViewById(R.id.iv_circle_search02);
		circleIv03 = (ImageView) findViewById(R.id.iv_circle_search03);
		circleIv04 = (ImageView) findViewById(R.id.iv_circle_search04);
		circleIv05 = (ImageView) findViewById(R.id.iv_circle_search05);
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_anim);
		alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim);

		mScanTop.startAnimation(rotateAnimation);

		mTitleView.setHead(R.string.add_device);
		mTitleView.setHeadFuntionTxt("");
		mTitleView.setTitleListener(new OnTitleItemClickListener() {

			@Override
			public void onFunctionText() {

			}

			@Override
			public void onFunction() {
				// Leaves for the waiting screen only after a device was found; the "关闭" event is
				// posted either way.
				if (mac != null) {
					startActivity(new Intent(
							SearchH3eDeviceActivity.this,
							SearchWaitActivity.class));
					finish();
				}
				EventBus.getDefault().post(new EventBusEntity("关闭"));
			}

			@Override
			public void onBack() {
				finish();
			}
		});

	}

	private void saveDevice() {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();

		HashMap<String, String> params = new HashMap<String, String>();

		// Without a found device id no request is sent and nothing is posted back to the handler.
		if (mac != null) {
			params.put("ziId", mac);
			params.put("isOwner", "1");
			params.put("deviceAddress", getIntent().getExtras().get("addressTypeCode").toString());
			params.put("wifiName", getSSid());
			params.put("netType", "0");// 有无网状态码
			params.put("houseId", getIntent().getExtras().get("houseId").toString());// 房屋id
			// Floor is optional and is sent only when the extra is present, while addressTypeCode
			// and houseId are read without a check.
			if (getIntent().getExtras().get("floor") != null) {
				params.put("floor", getIntent().getExtras().get("floor").toString()); // 楼层
			}
            params.put("appBrandId", "110302");// 设置品牌
            netWorkUtil.requestPostByAsynewApi("device/aiDevice/add?", params, new NetWorkUtil.ReqCallBack() {
				@Override
				public void onSuccess(String jsonStr) {
					BindDeviceEntity deviceNickNameEntity = JSON.parseObject(
							jsonStr, BindDeviceEntity.class);

					Log.i("bind_device", "onSuccess: " + jsonStr);

					// A flag of 1 means the bind succeeded; any other flag turns the server's
					// message into a BIND_FAIL toast.
					if (1 == deviceNickNameEntity.getFlag()) {
						Message msg = mHandler
								.obtainMessage(Constans.BIND_SUCCESS);
						msg.obj = deviceNickNameEntity;
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage(
								Constans.BIND_FAIL);
						msg.obj = deviceNickNameEntity.getMsg();
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(String ex) {
					Message msg = mHandler.obtainMessage(Constans.BIND_FAIL);
					msg.obj = ex;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mScanTop.clearAnimation();
		if (mediaPlayer01 != null) {
			mediaPlayer01.release();
		}
	}

	/**
	 * 解析UDP广播报文
	 */
	private List<Module> decodePackets(List<DatagramPacket> packets) {
		List<String> recvMsgs = new ArrayList<String>();
		List<Module> modules = new ArrayList<Module>();

		int moduleId = 1;
		for (DatagramPacket p : packets) {
			String packet = new String(p.getData(), 0, p.getLength());
			Log.i("UdpBroadcast", moduleId + ": " + packet);

			// Skips the echo of this app's own scan command, which the broadcaster can receive
			// back.
			if (packet.equals(Utils.getCMDScanModules(SearchH3eDeviceActivity.this)))
				continue;
			// Identical payloads are dropped, so a module that answers twice is decoded once.
			boolean isRepeate = false;
			for (String s : recvMsgs) {
				if (s.equals(packet)) {
					isRepeate = true;
					break;
				}
			}

			if (isRepeate)
				continue;

			recvMsgs.add(packet);
			// Ids count only decodable packets; for example, packets [scan command, A, A, B] with
			// A and B decodable give A id 1 and B id 2.
			Module module = Utils.decodeBroadcast2Module(packet);
			if (module != null) {
				module.setId(moduleId);
				modules.add(module);
				moduleId++;
			}
		}

		return modules;
	}

	/**
	 * 保存找到的模块到SharedpreferencesUtil，找到当前设备时通知界面
	 */
	private void saveDevices(List<Module> modules) {
		if (modules.size() > 0) {
			for (Module m : modules) {
				SharedpreferencesUtil.save(m.getMac(), m.getIp());
				// Each module's IP is saved under its MAC first, which is the key getDeviceIp
				// later reads, and the MAC is then compared case-insensitively with the target id.
				if (m.getMac().equalsIgnoreCase(getIntent().getExtras().get("result").toString())) {
					searchDeviceNum++;
					mac = m.getMac();
					Message msg = mHandler.obtainMessage(LINK_WIFI_SUCCESS_CIRCLE);
					msg.obj = searchDeviceNum;
					mHandler.sendMessage(msg);
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_start_config) {
			Log.i("UdpBroadcast", "onStart");
			// Restarts a finished search: resets the count to 30, swaps the start button for the
			// countdown button and sends the scan command again.
			sec = 30;
			mScanTop.startAnimation(rotateAnimation);
			mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1 * 1000);
			mStateButton.setText(getResources().getString(
					R.string.sec_30, sec));
			bt_start_config.setVisibility(View.GONE);
			mStateButton.setVisibility(View.VISIBLE);
			udpBroadcast.send(Utils.getCMDScanModules(SearchH3eDeviceActivity.this));
		}
	}

	@Override
	public void callBackUiThread(Message msg) {
		// Display chain: GET_ZI_VER_SUCCESS sets a slot image and posts LINK_WIFI_SUCCESS, which
		// fades the slot in and posts LINK_WIFI_SUCCESS_MARK to fade its mark.
		int idx = msg.what;
		switch (idx) {
		case LINK_WIFI_SUCCESS:
			int index1 = (int) msg.obj;
			switch (index1) {
			case 1:
				// The sound plays only for slot 1 and only when the "voice" preference is on.
				if (SharedpreferencesUtil.get("voice") && SharedpreferencesUtil.get("voice")) {
					mediaPlayer01 = MediaPlayer.create(this, R.raw.recording1_1);
					mediaPlayer01.start();
				}
				setPicAnimate(circleIv01, mImageView01, index1);
				break;

			case 2:
				setPicAnimate(circleIv02, mImageView02, index1);
				break;

			case 3:
				setPicAnimate(circleIv03, mImageView03, index1);
				break;

			case 4:
				setPicAnimate(circleIv04, mImageView04, index1);
				break;

			case 5:
				setPicAnimate(circleIv05, mImageView05, index1);
				break;

			default:
				break;
			}
			break;

		case LINK_WIFI_SUCCESS_MARK:
			int index2 = (int) msg.obj;
			switch (index2) {
			case 1:
				markIv01.startAnimation(alphaAnimation);
				break;

			case 2:
				markIv02.startAnimation(alphaAnimation);
				break;

			case 3:
				markIv03.startAnimation(alphaAnimation);
				break;

			case 4:
				markIv04.startAnimation(alphaAnimation);
				break;

			case 5:
				markIv05.startAnimation(alphaAnimation);
				break;

			default:
				break;
			}
			break;

		case LINK_WIFI_SUCCESS_CIRCLE:
			// A found device is always shown in slot 1 whatever searchDeviceNum is, and each
			// CIRCLE message sends one bind request.
			mImageView01.setImageDrawable(getResources().getDrawable(R.drawable.icon_device_b3));
			mImageView01.setVisibility(View.VISIBLE);
			markIv01.startAnimation(alphaAnimation);
			saveDevice();
			break;

		case Constans.GET_ZI_VER_SUCCESS:
			// The slot number comes from arg1, not from obj, which holds the entity.
			int index = msg.arg1;
			A1A2Entity entity = (A1A2Entity) msg.obj;
			if (entity.getFlag() == 1) {
				switch (index) {
				case 1:
					setPicA1OrA2(mImageView01,entity, index);
					break;

				case 2:
					setPicA1OrA2(mImageView02,entity, index);
					break;

				case 3:
					setPicA1OrA2(mImageView03,entity, index);

					break;

				case 4:
					setPicA1OrA2(mImageView04,entity, index);
					break;

				case 5:
					setPicA1OrA2(mImageView05,entity, index);
					break;
				default:
					break;
				}
			}else{

				// On a non-1 flag the slot still gets its picture, and the entity's message is
				// shown next to a red error mark.
				switch (index) {
					case 1:
						setPicA1OrA2(mImageView01,entity, index);
						setFailMark(entity,markIv01,msg1);
						break;

					case 2:
						setFailMark(entity,markIv02,msg2);
						setPicA1OrA2(mImageView02,entity, index);
						break;

					case 3:
						setFailMark(entity,markIv03,msg3);
						setPicA1OrA2(mImageView03,entity, index);
						break;

					case 4:
						setFailMark(entity,markIv04,msg4);
						setPicA1OrA2(mImageView04,entity, index);
						break;

					case 5:
						setFailMark(entity,markIv05,msg5);
						setPicA1OrA2(mImageView05,entity, index);
						break;
				}
			}
			break;

		case Constans.UPDATE_SEC:
			int time = sec;
			// Ticks reschedule themselves while more than one second is left; for example, from
			// sec=2 one tick shows 1, and the next tick goes to the else branch.
			if (time > 1) {
				time = time - 1;
				sec = time;
				mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1 * 1000);
				mStateButton.setText(getResources().getString(
						R.string.sec_30, sec));

			} else {
				// When time runs out, the screen moves on only if a device is known and
				// addedNumber is positive; otherwise it stops the spinner and brings the start
				// button back.
				if (mac != null && addedNumber > 0) {
					startActivity(new Intent(this, SearchWaitActivity.class));
					finish();
				} else {
					rotateAnimation.cancel();
					mStateButton.setVisibility(View.GONE);
					bt_start_config.setVisibility(View.VISIBLE);
				}
			}

			break;

		case Constans.BIND_SUCCESS:
			EventBus.getDefault().post(new EventBusEntity("关闭"));
			startActivity(new Intent(this, SearchWaitActivity.class));
			finish();
			break;

		case Constans.BIND_FAIL:
		case Constans.GET_ZI_VER_FAIL:
			ToastUtil.show(SearchH3eDeviceActivity.this, (String) msg.obj);
			break;

		default:
			break;

		}
	}

	/**
	 * Marks a slot as failed and shows the entity's message for 3000 ms.
	 */
	private synchronized void setFailMark(final A1A2Entity entity,ImageView imageView, final TextView msg){
		imageView.setImageResource(R.drawable.icon_add_error);
		msg.setVisibility(View.VISIBLE);//加个提示
		msg.setText(entity.getMsg());
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Hides the text only if it is still visible when the delay ends.
				if (msg.getVisibility() == View.VISIBLE ){
					msg.setVisibility(View.INVISIBLE);
				}
			}
		}, 3000);
	}

	/**
	 * Posts the MARK step for the same slot, hides the search circle and fades in the device
	 * image.
	 */
	private void setPicAnimate(ImageView imageView01, ImageView imageView02,
			int index1) {
		Message msg2marke = mHandler.obtainMessage(LINK_WIFI_SUCCESS_MARK);
		msg2marke.obj = index1;
		mHandler.sendMessage(msg2marke);
		imageView01.setVisibility(View.INVISIBLE);
		imageView02.startAnimation(alphaAnimation);
	}

	private void setPicA1OrA2(ImageView imageView01, A1A2Entity entity , int index) {


		// Each later check can override the picture: A2 gives pic_a2, other versions give online
		// or offline by connectFlag "1", then A3 with an H3 standard code and finally D1-L take
		// priority.
		if(entity.getData().getVer().equals("A2")){
			imageView01.setImageDrawable(getResources().getDrawable(R.drawable.pic_a2));
		}else{
			if(entity.getData().getConnectFlag().equals("1")){
				imageView01.setImageDrawable(getResources().getDrawable(R.drawable.pic_z1_online));
			}else{
				imageView01.setImageDrawable(getResources().getDrawable(R.drawable.pic_z1));
			}

		}
		if(entity.getData().getVer().equals("A3") && entity.getData().getStandardCode().contains("H3")){
			imageView01.setImageDrawable(getResources().getDrawable(R.drawable.icon_device_b3));
		}
		if(entity.getData().getStandardCode().equals("D1-L")){
			imageView01.setImageDrawable(getResources().getDrawable(R.drawable.pic_d1_online));
		}

		// Moves on to the LINK_WIFI_SUCCESS step of the display chain for this slot.
		Message msg2marke = mHandler.obtainMessage(LINK_WIFI_SUCCESS);
		msg2marke.obj = index;
		mHandler.sendMessage(msg2marke);
	}

	private String getSSid() {
		String ssid = "";
		WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		if (mWifiManager != null) {
			WifiInfo info = mWifiManager.getConnectionInfo();
			if (info == null) {
				return ssid;
			} else {
				ssid = info.getSSID();
				// WifiInfo reports an SSID inside double quotes, so they are stripped; for
				// example, "\"Home\"" becomes Home, while a bare "\"\"" of length 2 is returned
				// unchanged.
				if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
					return ssid.substring(1, ssid.length() - 1);
				} else {
					return ssid;
				}
			}
		}
		return "";
	}

}
