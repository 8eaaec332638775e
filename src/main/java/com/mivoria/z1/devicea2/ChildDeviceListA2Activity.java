/*
 * Shows one hub's infrared and 433 child devices and routes taps on them to control, add or delete
 * flows. The hub is chosen by its index in the house's hub list. onResume fetches the house's
 * hubs, and callBackUiThread filters them and picks the hub at childPosition into the static
 * mObjEntity. getStringList then orders that hub's devices into mStringList, and setData hands the
 * hub to the adapter. Network callbacks and bus events post what-codes on mHandler, and the add
 * menu posts its choice on the separate handler. Row positions minus the header row index
 * mStringList, and commands go over the local Netty link when Constans.isLocalControl is set,
 * otherwise to the server.
 */
package com.mivoria.z1.devicea2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.childdevice.ChilidSlideAdapter;
import com.mivoria.z1.device.curtains.CurtainsActivity;
import com.mivoria.z1.device.light.LightActivity;
import com.mivoria.z1.device.sweep.SweepActivity;
import com.mivoria.z1.device.switcher.SwitcherActivity;
import com.mivoria.z1.device.tv.TvControlActivity;
import com.mivoria.z1.devicea2.aira2.AirA2Activity;
import com.mivoria.z1.devicea2.childdevicea2.SmartMic2;
import com.mivoria.z1.devicea2.childdevicea2.ViewPagerDelegate2;
import com.mivoria.z1.devicea2.fana2.FanA2Activity;
import com.mivoria.z1.devicea2.fana2.FanListA2Activity;
import com.mivoria.z1.devicea2.safedevice.SafeDeviceActivity;
import com.mivoria.z1.devicea2.sweepa2.SweepA2Activity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.devicea2.tva2.TvA2Activity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.mydevice.DeviceLossActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.curtain.CurtainNewActivity;
import com.mivoria.z1.new433.curtain.CurtainsStepOneActivity;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.new433.switcher.SwitcherNewActivity;
import com.mivoria.z1.new433.switcher.SwitcherStepOneActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildDeviceListA2Activity extends BaseActivity implements SwipeItemClickListener {

	private TitleView mTitleView;
	private SwipeMenuRecyclerView mRecyclerView;
	private RelativeLayout rl_progress_top,mAddRl;
	private LinearLayout  tv_no_wifi;
	private HorizontalProgressBarWithNumber pg_horizontal_fan;
	private TextView tv_load_back,tv_cancel_load;
	private ChilidSlideAdapter slideAdapter;
	/**
	 * Static, so it keeps the last hub chosen by any instance until the next fetch or intent extra
	 * replaces it; every handler and the adapter read the hub from here.
	 */
	public static DeviceEntity.ObjEntity mObjEntity = new DeviceEntity.ObjEntity();
	private ImageView mAdd;
	private boolean isOnline = true;
	private boolean isOpen = false;
	/**
	 * Index into the hub list after owner filtering (see GETZIINFO_SUCCESS), not into the raw
	 * server list.
	 */
	public static int childPosition;
	/**
	 * Hub id sent as ziId or macId in every request; it comes from the intent extras and is
	 * overwritten with mObjEntity.getZiId() on each row tap.
	 */
	private String ziId;
	private String deviceIp;
	/**
	 * Device rows in display order, rebuilt by getStringList; swipe and tap positions index it
	 * after subtracting the header row.
	 */
	private List<DeviceDetailEntity> mStringList = new ArrayList<>();
	/**
	 * isAddLight/isAddCurtains/isAddSwitcher record whether the hub's raw list holds a 008/009/010
	 * entry, even when that row is hidden because its count is "0".
	 */
	private boolean isAddLight, isAddCurtains, isAddSwitcher,isShowAll;
	private String name;
	private CoordinatorLayout layout1;
	private List<Module> mModules;
	private SmartMic2 mSmartMic2;
	private ViewPagerDelegate2 mViewPagerDelegate2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_device_a2);
		layout1 = (CoordinatorLayout) findViewById(R.id.layout);
		// With isShowAll false, hubs whose isOwner is "1" are dropped before childPosition is
		// applied.
		isShowAll =(Boolean) getIntent().getExtras().get("isShowAll");
		childPosition = (int) getIntent().getExtras().get("position");
		name = (String) getIntent().getExtras().get("name");
		ziId = (String) getIntent().getExtras().get("ziId");
		// Reset on entry; this class never sets it to true, so a local session only takes over
		// commands when other code sets it.
		Constans.isLocalControl = false;
		// The cached modules must be loaded before initView, which scans them for this hub's IP.
		mModules = loadDevices();
		initView();
	}

	@Override
	public void callBackUiThread(Message msg) {
		switch (msg.what) {
		case Constans.GETZIINFO_SUCCESS:
			DeviceEntity mDeviceEntity = (DeviceEntity) msg.obj;
			if (msg.obj != null) {
				if(!isShowAll){
					if(mDeviceEntity != null && mDeviceEntity.getObj().size() != 0){
						for (int i = 0; i < mDeviceEntity.getObj().size(); i++) {
							// Removing shifts the next entry into slot i, so i is stepped back to
							// re-check that slot; e.g. isOwner values [1,1,0] leave only the third
							// hub at index 0.
							if (mDeviceEntity.getObj().get(i).getIsOwner() != null&&mDeviceEntity.getObj().get(i).getIsOwner().equals("1")) {
								mDeviceEntity.getObj().remove(i);
								i--;
							}
						}
					}
				}
				// An index past the filtered list's end hides the list instead of throwing, and
				// mObjEntity keeps its earlier value.
				if (mDeviceEntity.getObj() == null || mDeviceEntity.getObj().size() == 0 || mDeviceEntity.getObj().size() <= childPosition) {
					mRecyclerView.setVisibility(View.GONE);
				} else {
					mObjEntity = mDeviceEntity.getObj().get(childPosition);
					// mStringList must be rebuilt before setData, because reloadInfrared and the
					// row handlers look rows up in it.
					getStringList(mObjEntity);
				}
			}
			// Runs even when msg.obj was null, so a hub still held in the static field from
			// earlier is shown again.
			if (mObjEntity.getList() != null) {
				mRecyclerView.setVisibility(View.VISIBLE);
				setData();
			}
			break;
		case Constans.ADD_CHILDDEVICE_FAIL:
			ToastUtil.show(this, (String) msg.obj);
			break;
		case Constans.RELOAD_INFRARED_SUCCESS:
			rl_progress_top.setVisibility(View.VISIBLE);
			break;
		case 127:
			// The payload is the JSON text relayed by onEventMainThread(LoadEvent), carrying
			// countNum and loadNum as strings.
			NettyEntity mNettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
			int mCountNum = Integer.parseInt(mNettyEntity.getCountNum());
			int mLoadNum = Integer.parseInt(mNettyEntity.getLoadNum());
			// Integer arithmetic gives a whole percent: countNum 8 and loadNum 3 give
			// 100000/8=12500, then 12500*3=37500, then 37500/1000=37.
			pg_horizontal_fan.setProgress(100000 / mCountNum * mLoadNum / 1000);
			Log.i("setProgress", "AirA2Activity callBackUiThread()" + (100 / mCountNum * mLoadNum));
			// Integer division gives 1 once loadNum reaches countNum (for example 8/8), which
			// hides the overlay; smaller counts give 0.
			if (mLoadNum / mCountNum == 1) {
				rl_progress_top.setVisibility(View.GONE);
			}
			break;
		case Constans.SEND_CONTROL_ORDER_FAIL:
			ToastUtil.show(this, (String) msg.obj);
			break;
		case Constans.ADD_CHILDDEVICE_SUCCESS:
			AddChildDeviceEntity mAddChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
			// The reply's deviceId selects the screen for the newly added type; each screen gets
			// its state tag "0" and the hub id.
			switch (mAddChildDeviceEntity.getObj().getDeviceId()) {
			case "003":
				Intent intent2 = new Intent(ChildDeviceListA2Activity.this, FanA2Activity.class);
				intent2.putExtra("fanStateTag", "0");
				intent2.putExtra("ziId", ziId);
				intent2.putExtra("id",mAddChildDeviceEntity.getObj().getId().toString());
				startActivity(intent2);
				break;
			case "005":
				Intent intent4 = new Intent(ChildDeviceListA2Activity.this, SweepActivity.class);
				intent4.putExtra("sweepStateTag", "0");
				intent4.putExtra("ziId", ziId);
				startActivity(intent4);
				break;
			case "004":
				Intent intent3 = new Intent(ChildDeviceListA2Activity.this, TvControlActivity.class);
				intent3.putExtra("tvStateTag", "0");
				intent3.putExtra("ziId", ziId);
				startActivity(intent3);
				break;

			// Also sets the flag, so the next "灯光" choice from the add menu opens the light screen
			// instead of adding again.
			case "008":
				isAddLight = true;
				showLightBottom("008");
				break;
			case "009":
				Intent intent6 = new Intent(ChildDeviceListA2Activity.this, CurtainsActivity.class);
				intent6.putExtra("curtainsStateTag", "0");
				intent6.putExtra("ziId", ziId);
				startActivity(intent6);
				break;
			case "010":
				Intent intent5 = new Intent(ChildDeviceListA2Activity.this, SwitcherActivity.class);
				intent5.putExtra("switcherStateTag", "0");
				intent5.putExtra("ziId", ziId);
				startActivity(intent5);
				break;
			// Reached from the row's option 1 when the hub had no safety devices yet (safeNum
			// "0").
			case "011":
				Intent safeIntent = new Intent(ChildDeviceListA2Activity.this, SafeDeviceActivity.class);
				safeIntent.putExtra("ziId", ziId);
				safeIntent.putExtra("deviceAddress", mObjEntity.getAddressId());
				safeIntent.putExtra("devicePosition", mObjEntity.getDeviceAddress().toString());
				safeIntent.putExtra("deviceName", mObjEntity.getZiName().toString());
				startActivity(safeIntent);
				break;
			}
			break;
		case Constans.CLOSE_THIS_ACTIVITY:
			finish();
			break;
		// Opens the same safety-device screen that case 011 opens, with the same extras.
		case Constans.ADD_CHILDDEVICE:
			Intent noWifiIntent = new Intent(ChildDeviceListA2Activity.this, SafeDeviceActivity.class);
			noWifiIntent.putExtra("deviceAddress", mObjEntity.getAddressId());
			noWifiIntent.putExtra("ziId", ziId);
			noWifiIntent.putExtra("devicePosition", mObjEntity.getDeviceAddress().toString());
			noWifiIntent.putExtra("deviceName", mObjEntity.getZiName().toString());
			startActivity(noWifiIntent);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_device_add:
			if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
				// Adding is only offered while the hub reports onlineFlag "1".
				if("1".equals(mObjEntity.getOnlineFlag())){
					openSmartMic();
				}else{
					ToastUtil.show(this,"设备已离线");
				}
			} else {
				ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
			}
			break;
		case R.id.tv_no_wifi:
			startActivity(new Intent(ChildDeviceListA2Activity.this, DeviceLossActivity.class));
			break;
		case R.id.tv_load_back:
			finish();
			break;
		case R.id.tv_cancel_load:
			// The cancel request needs the type whose infrared download failed, so it is skipped
			// when there is none.
			if(mObjEntity.getLoadErrorType() != null){
				cancelDownload();
			}
			break;
			default:
				break;

		}
	}

	/**
	 * The menu is built with an empty gateway bean; the user's choice comes back as
	 * REQUEST_ADD_CHILDDEVICE on the field handler, not on mHandler.
	 */
	private void openSmartMic() {
		mSmartMic2 = new SmartMic2(layout1);
        mViewPagerDelegate2 = new ViewPagerDelegate2();
        DeviceEntityV4.DataBean gateWay = new DeviceEntityV4.DataBean();
        mSmartMic2.setDelegate(mViewPagerDelegate2)
                .setMenuList(gateWay, handler)
                .show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching here means returning from an add, control or delete screen refreshes the hub
		// and its rows.
		if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
			getZ1Info();
		} else {
			ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only closes the Netty context when local control was switched on while this screen was
		// open.
		if(Constans.isLocalControl){
			NettyManager.closeCtx();
		}
	}

	/**
	 * The home's hubs with their devices (DeviceEntity); message 17 picks this hub by childPosition.
	 */
	private void getZ1Info() {
		// The house id comes from shared preferences and defaults to an empty string when none is
		// stored.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
		NetWorkUtil.instans().requestGetByAsy("appliance/listByAi?", paramMap, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("getZ1Info", "ChildDeviceListA2Activity onSuccess()" + result);
				DeviceEntity entity = JSON.parseObject(result, DeviceEntity.class);
				// Any flag other than 1 is sent through onFail, so server errors and transport
				// errors end in the same toast.
				if (1 == entity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.GETZIINFO_SUCCESS);
					msg.obj = entity;
					mHandler.sendMessage(msg);
				} else {
					onFail(entity.getMsg());
				}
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
	 * 获取子设备状态
	 * 
	 * @param mDeviceChild
	 */
	private List<DeviceDetailEntity> getStringList(DeviceEntity.ObjEntity mDeviceChild) {
		// Filled in a fixed order, all 001 rows first, then 004, 003, 005, 008, 009 and 010,
		// whatever the server's order; for example [008, 001] with lightNum "2" becomes [001,
		// 008].
		mStringList.clear();
		if (mDeviceChild.getList() != null) {
			for (int i = 0; i < mDeviceChild.getList().size(); i++) {
				switch (mDeviceChild.getList().get(i).getDeviceType()) {
				case "001":
					mStringList.add(mDeviceChild.getList().get(i));
					break;
				}
			}
			for (int i = 0; i < mDeviceChild.getList().size(); i++) {
				switch (mDeviceChild.getList().get(i).getDeviceType()) {
				case "004":
					mStringList.add(mDeviceChild.getList().get(i));
					break;
				}
			}
			for (int i = 0; i < mDeviceChild.getList().size(); i++) {
				switch (mDeviceChild.getList().get(i).getDeviceType()) {
				case "003":
					mStringList.add(mDeviceChild.getList().get(i));
					break;
				}
			}
			for (int i = 0; i < mDeviceChild.getList().size(); i++) {
				switch (mDeviceChild.getList().get(i).getDeviceType()) {
				case "005":
					mStringList.add(mDeviceChild.getList().get(i));
					break;
				}
			}
			// Each flag is cleared before its scan so it reflects only this hub.
			isAddLight = false;
			for (int i = 0; i < mDeviceChild.getList().size(); i++) {
				switch (mDeviceChild.getList().get(i).getDeviceType()) {
				// 灯
				case "008":
					isAddLight = true;
					// Light, curtain and switch entries are rows only when their count is not "0";
					// with lightNum "0" the 008 entry is skipped but isAddLight is still true.
					if (!mDeviceChild.getLightNum().equals("0")) {
						mStringList.add(mDeviceChild.getList().get(i));
					}
					break;
				}
			}

			isAddCurtains = false;
			for (int i = 0; i < mDeviceChild.getList().size(); i++) {
				switch (mDeviceChild.getList().get(i).getDeviceType()) {
				// 窗帘
				case "009":
					isAddCurtains = true;
					if (!mDeviceChild.getBlindNum().equals("0")) {
						mStringList.add(mDeviceChild.getList().get(i));
					}
					break;
				}
			}

			isAddSwitcher = false;
			for (int i = 0; i < mDeviceChild.getList().size(); i++) {
				switch (mDeviceChild.getList().get(i).getDeviceType()) {
				// 开关
				case "010":
					isAddSwitcher = true;
					if (!mDeviceChild.getPlugNum().equals("0")) {
						mStringList.add(mDeviceChild.getList().get(i));
					}
					break;
				}
			}
		}
		// 遍历子设备状态列表，根据子设备类型添加到需要展示的列表中，并记录是否添加了灯/窗帘/插座的标志位

		return mStringList;
	}
	

	/**
	 * Rebuilds the module list from indexed keys id_0, ip_0, mac_0, moduleid_0 and so on up to
	 * module_count; with no cache, count is 0 and the list is empty.
	 */
	private List<Module> loadDevices() {
		List<Module> modules = new ArrayList<>();
		SharedPreferences cache = getSharedPreferences("module_list",
				MODE_PRIVATE);
		int count = cache.getInt("module_count", 0);
		for (int i = 0; i < count; i++) {
			Module module = new Module();
			// Missing keys give id -1 and null strings rather than being skipped.
			module.setId(cache.getInt("id_" + i, -1));
			module.setIp(cache.getString("ip_" + i, null));
			module.setMac(cache.getString("mac_" + i, null));
			module.setModuleID(cache.getString("moduleid_" + i, null));
			modules.add(module);
		}
		return modules;
	}

	private void initView() {
		
		mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
		tv_no_wifi = (LinearLayout) findViewById(R.id.tv_no_wifi);
		rl_progress_top = (RelativeLayout) findViewById(R.id.rl_progress_top);
		pg_horizontal_fan = (HorizontalProgressBarWithNumber) findViewById(R.id.pg_horizontal_fan);
		tv_load_back = (TextView) findViewById(R.id.tv_load_back);
		tv_cancel_load = (TextView) findViewById(R.id.tv_cancel_load);
		mAdd = (ImageView) findViewById(R.id.bt_device_add);
		mAddRl = (RelativeLayout) findViewById(R.id.rl_device_add);

		mTitleView = (TitleView) findViewById(R.id.title_child_device);
		mTitleView.setHead(name);
		mTitleView.setHeadFuntionTxtGone();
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

		mAdd.setOnClickListener(this);
		tv_no_wifi.setOnClickListener(this);
		// Registering a listener makes the progress overlay clickable, so taps on it reach
		// onClick's default case instead of the list underneath.
		rl_progress_top.setOnClickListener(this);
		tv_load_back.setOnClickListener(this);
		tv_cancel_load.setOnClickListener(this);

		// 添加适配器
		slideAdapter = new ChilidSlideAdapter(this, mObjEntity);
		RecyclerViewNoBugLinearLayoutManager mLinearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
		// 垂直方向
		mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setVisibility(View.VISIBLE);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		// The swipe menu creator, menu click listener and item listener all offset positions by
		// the header row at position 0.
		mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
		mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
		mRecyclerView.setSwipeItemClickListener(this);
		mRecyclerView.setAdapter(slideAdapter);

		// A hub passed in the extras is shown at once, before the fetch in onResume; mStringList
		// stays empty until that fetch, so a row tap in the meantime triggers a refetch.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("deviceDetail") != null) {
			mObjEntity = (DeviceEntity.ObjEntity) getIntent().getExtras().get("deviceDetail");
			if(mObjEntity.getList() != null){
				setData();
			}
		}
		for (int i = 0; i < mModules.size(); i++) {
			// Only a cached module whose MAC equals the hub id supplies the device IP.
			if (mModules.get(i).getMac().equals(ziId)) {
				deviceIp = mModules.get(i).getIp();	
				WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				String mSSid = wifiManager.getConnectionInfo().getSSID().toString();
				// The SSID comes back wrapped in double quotes, so the first and last characters
				// are cut; for example "\"Home\"" becomes Home.
				mSSid = mSSid.substring(1, mSSid.length() - 1);
				Log.i("nettymanager", "ChildDeviceListActivity onCreate()"+deviceIp+"==="+mSSid+"==="+mObjEntity.getWifiName());
				// 与设备处于同一 WiFi 时建立本地连接
				if(wifiManager.isWifiEnabled() && mSSid.equals(mObjEntity.getWifiName())){
					NettyManager.getInstance(deviceIp);	
				}
			}
			
		}
		
	}

	private void deleteChildDevice(String deviceType, String ziId) {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The row of that type gives the child device's id.
		for (DeviceDetailEntity detail : mStringList) {
			if (deviceType.equals(detail.getDeviceType())) {
				paramMap.put("deviceId", detail.getId());
			}
		}
		paramMap.put("deviceType", deviceType);
		paramMap.put("ziId", ziId);
		netWorkUtil.requestPostByAsyBody("subset/delete?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("subsetDelete", "ChildDeviceListA2Activity onSuccess()" + result);
				SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
				// The server's message is shown as a toast through the failure what-code whatever
				// the outcome.
				Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
				msg.obj = entity.getMsg();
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

	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
			// Position 0 is the header row and gets no menu; device rows get the delete item only
			// while the hub is online.
			if (position != 0) {
				int width = getResources().getDimensionPixelSize(R.dimen.x60);
				// 添加右侧的，如果不添加，则右侧不会出现菜单。
				if ("1".equals(mObjEntity.getOnlineFlag())) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(ChildDeviceListA2Activity.this)
							.setBackground(R.color.z1_ff0000).setText(R.string.delete)
							.setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
					swipeRightMenu.addMenuItem(deleteItem);
				}
			}

		}
	};

	private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
		@Override
		public void onItemClick(SwipeMenuBridge menuBridge) {
			menuBridge.closeMenu();
			int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
			// The minus one removes the header row so the value indexes mStringList.
			final int adapterPosition = menuBridge.getAdapterPosition() - 1;// RecyclerView的Item的position。
			int menuPosition = menuBridge.getPosition();// 菜单在RecyclerView的Item中的Position。
			if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
				// 右侧菜单。
				if (mStringList.size() == 0) {
					return;
				}
				// getStringList adds each raw entry at most once, so this holds for any list it
				// built; the row guard against an empty list comes just before.
				if (mStringList.size() <= mObjEntity.getList().size()
						|| (mStringList.size() == mObjEntity.getList().size() - 1)) {
					String mId = mStringList.get(adapterPosition).getDeviceType();
					// Light, curtain and switch rows cannot be deleted here and only show a
					// notice.
					if (mId.equals("008") || mId.equals("009") || mId.equals("010")) {
						ToastUtil.show(ChildDeviceListA2Activity.this, R.string.no_delete);
					} else {
						if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
							ConfirmDialog mDeleteDialog = new ConfirmDialog(ChildDeviceListA2Activity.this,new Callback() {
								@Override
								public void callback(int result) {
									switch (result) {
									case 1:
										// The type is re-read from the row when the dialog is
										// confirmed, so it uses mStringList as it is at that
										// moment.
										switch (mStringList.get(adapterPosition).getDeviceType()) {
										case "001":
											deleteChildDevice("001", ziId);
											break;
										case "003":
											deleteChildDevice("003", ziId);
											break;
										case "004":
											deleteChildDevice("004", ziId);
											break;
										case "005":
											deleteChildDevice("005", ziId);
											break;
										}
										break;
									default:
										break;
									}
								}
							});
							mDeleteDialog.setContent(R.string.sure_delete_device);
							mDeleteDialog.setCancleBtn(R.string.cancel);
							mDeleteDialog.setSureBtn(R.string.sure);
							// Not cancelable, so the dialog only closes through its two buttons.
							mDeleteDialog.setCancelable(false);
							mDeleteDialog.show();
						} else {
							ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
						}

					}
				}

			}
		}
	};

	/**
	 * 设置数据
	 */
	private void setData() {
		// loadStatus "1" means an infrared download is running and shows its overlay, "-1" with an
		// error type re-requests the download, and any other value hides the overlay.
		if(mObjEntity.getLoadStatus().equals("1")){				
			rl_progress_top.setVisibility(View.VISIBLE);
		}else if(mObjEntity.getLoadStatus().equals("-1")){
			if(mObjEntity.getLoadErrorType() != null){
				reloadInfrared(mObjEntity.getLoadErrorType().toString());
			}
		}else{
			rl_progress_top.setVisibility(View.GONE); 
		}
		// A null or non-"1" onlineFlag shows the offline banner, which opens the loss-help screen
		// when tapped.
		if(mObjEntity.getOnlineFlag() != null && mObjEntity.getOnlineFlag().equals("1")){
			tv_no_wifi.setVisibility(View.GONE);
		}else{
			tv_no_wifi.setVisibility(View.VISIBLE);
		}
		
		slideAdapter.getNewData(mObjEntity);
		slideAdapter.notifyDataSetChanged();
		// The listener is replaced on every setData, so the latest hub and mStringList are used.
		slideAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
			@Override
			public void onLongClick(View view, int position) {
			}

			@Override
			public void onClick(View view, int position, List<String> list, int option) {
				// Option 0 is the row's quick key, and option 1 opens or adds the hub's safety
				// devices.
				switch (option) {
				case 0:
					if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
						if ("1".equals(mObjEntity.getOnlineFlag())) {
							setShake();
							// Vibration happens before the empty-list check, so a tap gives
							// feedback even when no command is sent.
							if (mStringList.size() == 0) {
								return;
							}
							switch (mStringList.get(position).getDeviceType()) {
							case "001":
								// isOpen flips after each command, on the local and the remote
								// path alike.
								if (isOpen) {
									if (Constans.isLocalControl) {
										NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010c"));	
									} else {
										sendAirControlOrder("010c", ziId);
									}
									isOpen = false;
								} else {
									if (Constans.isLocalControl) {
										NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0101"));
									} else {
										sendAirControlOrder("0101", ziId);
									}
									isOpen = true;
								}
								break;
							// 风扇
							case "003":
								// The other types send a single fixed code each time, through the
								// same local-or-server choice.
								if (Constans.isLocalControl) {
									NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0301"));
								} else {
									sendAirControlOrder("0301", ziId);
								}
								break;
							// 电视
							case "004":
								if (Constans.isLocalControl) {
									NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0401"));
								} else {
									sendAirControlOrder("0401", ziId);
								}
								break;
							// 扫地机
							case "005":
								if (Constans.isLocalControl) {
									NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
								} else {
									sendAirControlOrder("0506", ziId);
								}
								break;
							// 电灯
							case "008":
								Toast.makeText(ChildDeviceListA2Activity.this,"暂无功能",Toast.LENGTH_SHORT).show();
								break;
								// 窗帘
							case "009":

								Toast.makeText(ChildDeviceListA2Activity.this,"暂无功能",Toast.LENGTH_SHORT).show();
								break;
							}
						}
					} else {
						ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
					}
					break;
				case 1:
					// With no safety devices yet, one is added first, and case 011 of the add
					// reply then opens the screen.
					if (mObjEntity.getSafeNum().equals("0")) {
						addChildDevice(ziId, "011", "未知品牌");
					} else {
						Intent safeIntent = new Intent(ChildDeviceListA2Activity.this, SafeDeviceActivity.class);
						safeIntent.putExtra("deviceAddress", mObjEntity.getAddressId());
						safeIntent.putExtra("ziId", ziId);
						safeIntent.putExtra("devicePosition", mObjEntity.getDeviceAddress().toString());
						safeIntent.putExtra("deviceName", mObjEntity.getZiName().toString());
						startActivity(safeIntent);
					}
					break;
				}
			}
		});
	    
		
		
	}


	/**
	 * Opens the hub's lights: in learn state ("0") while it has none yet, else in control state.
	 */
	private void showLightBottom(String type) {
		Intent intent = new Intent(ChildDeviceListA2Activity.this, LightActivity.class);
		// Any count other than "0", including a null count, gives state "1".
		intent.putExtra("lightStateTag", "0".equals(mObjEntity.getLightNum()) ? "0" : "1");
		intent.putExtra("ziId", ziId);
		startActivity(intent);
	}


	private void addChildDevice(String macId, String type, String id) {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// deviceBrand carries the third argument, and the hub's addressId goes along with every
		// add.
		paramMap.put("deviceModel", "0");
		paramMap.put("deviceType", type);
		paramMap.put("ziId", macId);
		paramMap.put("addressId", mObjEntity.getAddressId());
		paramMap.put("deviceBrand", id);
		netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("subsetAdd", "ChildDeviceListA2Activity onSuccess()" + result);
				SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
				// On flag 1 the reply is parsed again as AddChildDeviceEntity so callBackUiThread
				// can switch on the new device's type.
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

	private void setShake() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Starts with no delay, vibrates for 100 ms, and -1 plays the pattern once without
		// repeating.
		long[] pattern = { 0, 100 };
		vibrator.vibrate(pattern, -1);
	}

	// 取消正在下发的红外
	private void cancelDownload() {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ziId", ziId);
		paramMap.put("deviceType", mObjEntity.getLoadErrorType().toString());
		netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", paramMap, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("cancelDownload", "ChildDeviceListA2Activity onSuccess()" + result);
				// On success the whole screen closes; on failure nothing changes and the overlay
				// stays.
				finish();
			}

			@Override
			public void onFail(String error) {

			}
		});
	}

	// 重新下发红外信息
	private void reloadInfrared(String type) {
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("macId", ziId);
		paramMap.put("deviceType", type);
		// When setData calls this from the fetch path, getStringList has already run, so the rid
		// of the failed type's last matching row is found; with an empty mStringList, no rid is
		// sent.
		for (DeviceDetailEntity detail : mStringList) {
			if (type.equals(detail.getDeviceType())) {
				paramMap.put("rid", detail.getRid());
			}
		}
		netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", paramMap, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("reloadInfrared", "ChildDeviceListA2Activity onSuccess()" + result);
				// Any reply shows the progress overlay (case 210); progress arrives as case 127.
				mHandler.sendEmptyMessage(Constans.RELOAD_INFRARED_SUCCESS);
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
	 * Bus events are relayed to mHandler so closing happens through callBackUiThread like every
	 * other message.
	 */
	public void onEventMainThread(EventCloseEntity mEventCloseEntity) {
		Log.e("nettyUtil",mEventCloseEntity.getMsg());
		Message mMsg = new Message();
		mMsg.what = Constans.CLOSE_THIS_ACTIVITY;
		mHandler.sendMessage(mMsg);
	}
	
	public void onEventMainThread(LoadEvent mLoadEvent) {
		String LoadMsg = mLoadEvent.getMsg();
		Log.e("nettyUtil", LoadMsg);
		Message mMsg = new Message();
		// The raw message text is passed on unparsed; case 127 parses it as NettyEntity.
		mMsg.what = 127;
		mMsg.obj = LoadMsg;
		mHandler.sendMessage(mMsg);
	}

	@Override
	public void onItemClick(View itemView, int position) {
		// Adapter position 0 is the header, so taps on it are ignored and device rows start at
		// index 0 of mStringList.
		position -= 1;
		if (position < 0) {
			return;
		}
		if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
			// The hub id is refreshed from the chosen hub before it is passed to any screen.
			ziId = mObjEntity.getZiId();
			// 判断当前的list是否是刷入子设备状态下的list
			if (mStringList.size() != 0 && (mStringList.size()<= mObjEntity.getList().size() || mStringList.size() == mObjEntity.getList().size() - 1)) {
					switch (mStringList.get(position).getDeviceType()) {
							case "001":
							// 空调
							Intent intent = new Intent(ChildDeviceListA2Activity.this,AirA2Activity.class);
							// Existing devices open in state "1", unlike the "0" used right after
							// an add in callBackUiThread.
							intent.putExtra("airStateTag", "1");
							intent.putExtra("ziId", ziId);
							intent.putExtra("airName",mStringList.get(position).getDeviceBrand().toString());
							intent.putExtra("cancelFlag",mStringList.get(position).getCancelFlag().toString());
							intent.putExtra("rid",mStringList.get(position).getRid().toString());
							intent.putExtra("id",mStringList.get(position).getId());
							startActivity(intent);
							break;
						case "003":
							// 风扇
							Intent intent1 = new Intent(ChildDeviceListA2Activity.this, FanA2Activity.class);
							intent1.putExtra("fanStateTag", "1");
							intent1.putExtra("ziId", ziId);
							intent1.putExtra("fanName",mStringList.get(position).getDeviceBrand().toString());
							intent1.putExtra("id",mStringList.get(position).getId().toString());
							intent1.putExtra("cancelFlag",mStringList.get(position).getCancelFlag().toString());
							intent1.putExtra("rid",mStringList.get(position).getRid().toString());
							startActivity(intent1);
							break;
						case "005":
							// 扫地机
							Intent intent4 = new Intent(ChildDeviceListA2Activity.this, SweepA2Activity.class);
							intent4.putExtra("sweepStateTag", "1");
							intent4.putExtra("ziId", ziId);
							intent4.putExtra("sweepName",mStringList.get(position).getDeviceBrand().toString());
							intent4.putExtra("id",mStringList.get(position).getId().toString());
							intent4.putExtra("cancelFlag",mStringList.get(position).getCancelFlag().toString());
							intent4.putExtra("rid",mStringList.get(position).getRid().toString());
							startActivity(intent4);
							break;
						case "004":
							// 电视
							Intent intent3 = new Intent(ChildDeviceListA2Activity.this, TvA2Activity.class);
							intent3.putExtra("tvStateTag", "1");
							intent3.putExtra("ziId", ziId);
							// Only an assistFlag of exactly "1" is passed on as "1"; null and any
							// other value become "0".
							if(mStringList.get(position).getAssistFlag()!=null&&mStringList.get(position).getAssistFlag().equals("1")){
								intent3.putExtra("tvName",mStringList.get(position).getDeviceBrand().toString());
								intent3.putExtra("assistFlag","1");
							}else{
								intent3.putExtra("tvName",mStringList.get(position).getDeviceBrand().toString());
								intent3.putExtra("assistFlag","0");
							}
							intent3.putExtra("id",mStringList.get(position).getId().toString());
							intent3.putExtra("cancelFlag",mStringList.get(position).getCancelFlag().toString());
							intent3.putExtra("rid",mStringList.get(position).getRid().toString());
							startActivity(intent3);
							break;
						case "008":
							// 灯光
							Intent intent5 = new Intent(ChildDeviceListA2Activity.this, LightNewActivity.class);
							// New-style 433 screens open for lights, curtains and switches, and
							// get the hub's addressId as well.
							if(mObjEntity.getLightNum().toString().equals("0")){
								intent5.putExtra("lightStateTag", "0");
							}else{
								intent5.putExtra("lightStateTag", "1");
							}
							intent5.putExtra("ziId", ziId);
							intent5.putExtra("addressId", mObjEntity.getAddressId());
							startActivity(intent5);
						break;
						case "009":
							// 窗帘
							Intent intent6 = new Intent(ChildDeviceListA2Activity.this, CurtainNewActivity.class);
							intent6.putExtra("ziId", ziId);
							intent6.putExtra("addressId", mObjEntity.getAddressId());
							intent6.putExtra("deviceAddress", mObjEntity.getAddressId());
							startActivity(intent6);

							break;
						// 插座
						case "010":
							Intent intent8 = new Intent(ChildDeviceListA2Activity.this, SwitcherNewActivity.class);
							intent8.putExtra("ziId", ziId);
							intent8.putExtra("addressId", mObjEntity.getAddressId());
							intent8.putExtra("deviceAddress", mObjEntity.getAddressId());
							startActivity(intent8);
							break;
					}
			} else {
				if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
					getZ1Info();
				} else {
					ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
				}
			}
		} else {
			ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
		}
	}

	private void sendAirControlOrder(String msg, String ziId) {
		// A key code starts with its device type's last two digits ("0301" works the "003" fan).
		String deviceType = "0" + msg.substring(0, 2);
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The id of the last row of the derived type is sent as deviceId; a type without a row
		// sends none.
		for (DeviceDetailEntity detail : mStringList) {
			if (deviceType.equals(detail.getDeviceType())) {
				paramMap.put("deviceId", detail.getId());
			}
		}
		paramMap.put("deviceType", deviceType);
		paramMap.put("ziId", ziId);
		paramMap.put("oper", msg);
		netWorkUtil.requestPostByAsyBody("subset/control?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("sendAirControlOrder", "ChildDeviceListA2Activity onSuccess()" + result);
				SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
				// Only failures are reported; a successful command shows nothing.
				if (1 != entity.getFlag()) {
					Message message = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
					message.obj = entity.getMsg();
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFail(String error) {
				Message message = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
				message.obj = error;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Receives the add menu's choice as a name string; the first four open the brand list for
	 * their type code.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constans.REQUEST_ADD_CHILDDEVICE) {

                String name = (String) msg.obj;
                if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
                    switch (name) {
                        case "空调":
                            Intent intent9 = new Intent(ChildDeviceListA2Activity.this, FanListA2Activity.class);
                            intent9.putExtra("airStateTag", "0");
                            intent9.putExtra("ziId", ziId);
                            intent9.putExtra("nameTag", "");
                            intent9.putExtra("deviceType", "001");
                            startActivity(intent9);
                            break;
                        case "风扇":
                            Intent intent8 = new Intent(ChildDeviceListA2Activity.this, FanListA2Activity.class);
                            intent8.putExtra("ziId", ziId);
							intent8.putExtra("nameTag", "");
                            intent8.putExtra("deviceType", "003");
							startActivity(intent8);
                            break;
                        case "扫地机":
							Intent intent7 = new Intent(ChildDeviceListA2Activity.this, FanListA2Activity.class);
							intent7.putExtra("ziId", ziId);
                            intent7.putExtra("nameTag", "");
							intent7.putExtra("id","");
							intent7.putExtra("deviceType","005");
							startActivity(intent7);
                            break;
                        case "电视":
							Intent intent5 = new Intent(ChildDeviceListA2Activity.this, FanListA2Activity.class);
							intent5.putExtra("ziId", ziId);
							intent5.putExtra("nameTag", "");
							intent5.putExtra("deviceType","004");
							startActivity(intent5);
 
                            break;
                            //灯光
                        case "灯光":
                            // A hub that already lists a light opens the light screen; otherwise
                            // the light is added first and the add reply opens it (case 008).
                            if (isAddLight) {
                                showLightBottom("008");
                            } else {
                                addChildDevice(ziId,"008","未知品牌");
                            }
                            break;
                            //窗帘
                        case "窗帘":
                            // Curtains and switches first ask for a position in a popup, and the
                            // step-one screen opens after the user confirms.
                            showPositionBottom("009");
                            break;
                        case "插座":
                            showPositionBottom("010");
                            break;

                    }
                } else {
                    ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
                }
            }
        }
    };

	private void showPositionBottom(String type) {
		// The screen's attached root layout serves as the anchor that showAtLocation needs.
		View view1 = layout1;
		PositionPopupWindow window = new PositionPopupWindow(this,mObjEntity.getAddressId(), new PositionPopupWindow.OnCompleteListener() {
			@Override
			public void onComplete(String addressId, List<String> modelList) {
				Log.i("showPositionBottom", "SwitcherActivity onComplete()"+addressId+modelList.toString());
				switch (type) {
					case "009":
						Intent intent6 = new Intent(ChildDeviceListA2Activity.this,CurtainsStepOneActivity.class);
						// isFirst is "1" only when the hub lists no curtain entry at all.
						if (isAddCurtains) {
							intent6.putExtra("isFirst", "0");
						} else {
							intent6.putExtra("isFirst", "1");
						}
						// The chosen addressId is passed on one higher, wrapping at "13"; for
						// example "4" becomes "5" and "13" becomes "0".
						if(addressId.equals("13")){
							intent6.putExtra("addressId", "0");
						}else{
							intent6.putExtra("addressId", String.valueOf(Integer.valueOf(addressId) + 1));
						}
						intent6.putExtra("ziId", ziId);
						intent6.putExtra("deviceAddress", mObjEntity.getAddressId());
						startActivity(intent6);
						break;
					case "010":
                            Intent intent4 = new Intent(ChildDeviceListA2Activity.this,SwitcherStepOneActivity.class);
							// Same rule as curtains, based on isAddSwitcher and the same addressId
							// step.
							if (isAddSwitcher) {
								intent4.putExtra("isFirst", "0");
							} else {
								intent4.putExtra("isFirst", "1");
							}
							if(addressId.equals("13")){
								intent4.putExtra("addressId", "0");
							}else{
								intent4.putExtra("addressId", String.valueOf(Integer.valueOf(addressId) + 1));
							}
							intent4.putExtra("deviceAddress", mObjEntity.getAddressId());
							intent4.putExtra("ziId", ziId);
							startActivity(intent4);
						break;

				}
			}
		});
		// The popup is anchored to the bottom of the screen's root layout with no offset.
		window.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
	}

}
