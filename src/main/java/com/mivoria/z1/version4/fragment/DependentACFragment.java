/*
 * Shows a remote-control screen for one infrared sub-device of type "057", described by the
 * devicesBean passed to getInstance, and sends its power, temperature up/down and fan-speed keys
 * to the server. Results from server calls (NetWorkUtil callbacks) and from EventBus events are
 * packed into Messages for mHandler, and callBackUiThread applies them to the views by message
 * code. Fields hold the shared state: isLearn switches the key buttons between sending commands
 * and opening the learning guide, isLoading blocks leaving while a code download runs, and the
 * learned-key flags pick which key blinks in learn mode. initView must run before the
 * visibility-driven reload prompt, which isInit guards. onResume refreshes detail, on/off status
 * and, in learn mode, the learned keys each time the screen comes back.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AirStateEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.devicea2.LearnGuideA2Activity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.SaveCodeDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the click listener for the views registered in initListener; onClick acts only on
 * the four key buttons and the back and cancel-download texts.
 */
public class DependentACFragment extends BaseFragment implements View.OnClickListener {
	private TextView mOpenClose, mAdd, mReduce;
	private View fragView;
	private Context context;
	/**
	 * True while in learn mode: onClick then opens the learning guide instead of sending a
	 * command, the title function button leaves learn mode, and onResume refetches the learned
	 * keys.
	 */
	private boolean isLearn = false;
	private TitleView mTitleView;
	private TextView mOpenCloseBg, tv_next_time, tv_next_time_state, tv_next_week;
	/**
	 * String form of devicesBean's cancel flag; the value "1" makes showLoadDiaolog offer to
	 * reload the code data.
	 */
	private String cancelFlag;
	/**
	 * Last parsed push message. The LoadEvent, AppControlEvent and AIR_CONTROL_SUCCESS paths each
	 * overwrite it, so it is not tied to any one message.
	 */
	private NettyEntity nettyEntity;
	private RelativeLayout progressRl;
	private TextView progressTv, airTempicon,airWindIcon;
	/**
	 * Set by setIsLearned when the server lists a key as learned and never cleared here;
	 * showLearnInstruction blinks the first key whose flag is still false.
	 */
	private boolean mOpenCloseTag = false, mAddTag = false, mReduceTag = false, mWindSpeedTag = false;
	private TextView mAddBg, mReduceBg, mWindSpeedBg, mWindSpeed, learnInstruction;
	private LinearLayout fanTopLl;
	private boolean isOpen = false;
	/**
	 * True while a code download is in progress. It decides whether initView shows the progress
	 * bar and makes the title back and function buttons do nothing until case 127 sees the
	 * download finish.
	 */
	private boolean isLoading = false;
	private HorizontalProgressBarWithNumber mProgressBar;
	private LoadingDialog mLoadingDialog;
	private TextView loadBackTv, tv_cancel_load,airTempoC;
	private ImageView airIconStation,localControlIv;
	private String airName;
	private RelativeLayout airTopBg,mProgressTop;
	/**
	 * Sub-device id from devicesBean. Push messages are matched against it by macId, and it goes
	 * into every request as ziId or macId.
	 */
	private String ziId;
	private String deviceIp = "";
	/**
	 * Set once initView has read devicesBean and bound the views, so showLoadDiaolog does nothing
	 * when a visibility hint arrives before the view exists.
	 */
	private boolean isInit = false;
	private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings = new ArrayList<>();
	private boolean openInit = false;

	/**
	 * Forwards the raw message text unparsed; the SHOW_LOCAL_CONTROL case shows the local-control
	 * icon only when that text is exactly "1".
	 */
	public void onEventMainThread(LocalControlEvent localControlEvent) {
		String messge = localControlEvent.getMsg();
		android.util.Log.e("nettyUtil", messge);
		Message message = new Message();
		message.what = Constans.SHOW_LOCAL_CONTROL;
		message.obj = messge;
		mHandler.sendMessage(message);
	}

	/**
	 * Only download-progress events for device type "057" go on to the handler. Case 127 parses
	 * the message text again.
	 */
	public void onEventMainThread(LoadEvent loadEvent) {
		String messge = loadEvent.getMsg();
		nettyEntity = JSON.parseObject(messge, NettyEntity.class);
		if(nettyEntity.getDeviceType().equals("057")) {
			android.util.Log.e("nettyUtilAir", messge);
			Message message = new Message();
			message.what = 127;
			message.obj = messge;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Only control pushes whose context carries this screen's ziId as macId and device type "057"
	 * reach the handler, which then reads the open flag from the same text.
	 */
	public void onEventMainThread(AppControlEvent event) {
		String messge = event.getMsg();
		android.util.Log.e("nettyUtil", messge);
		nettyEntity = JSON.parseObject(messge, NettyEntity.class);
		if (nettyEntity.getContext() != null&&nettyEntity.getContext().getMacId().equals(ziId)) {
			if(nettyEntity.getContext().getDeviceType().equals("057")) {
				Message message = new Message();
				message.what = Constans.AIR_CONTROL_SUCCESS;
				message.obj = messge;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Created in onCreate on the main thread, so results posted here from callbacks and events
	 * have their view work run there. Requests post to it, so none may start before onCreate.
	 */
	private UIHandle mHandler;
	/**
	 * Filled from the detail query that onResume starts; while it is false, showAirBootom calls
	 * setLearn on the menu.
	 */
	private boolean showInfraredStudy = false;
	/**
	 * Source of the device id, model and type in every request. Set by getInstance or restored in
	 * onCreate, and changed in place by the rename and download-complete paths.
	 */
	private DeviceEntityV4.DataBean.DevicesBean devicesBean;

	/**
	 * devicesBean is held in a field, not in the arguments Bundle, and kept in the saved state
	 * across recreation. The caller must also set
	 * arguments with loadStatus and loadErrorType, which initView reads without a null check.
	 */
	public static  DependentACFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean){
		DependentACFragment fragment = new DependentACFragment();
		fragment.devicesBean = devicesBean;
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is empty only when the fragment was rebuilt without getInstance; the JSON
		// written by onSaveInstanceState then restores it.
		if (devicesBean == null && savedInstanceState != null) {
			devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
		}
		// Registered here and unregistered in onDestroy, so this follows the fragment's lifetime
		// rather than its view's.
		EventBus.getDefault().register(this);
		mHandler = new UIHandle(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without the container. initListener must run after initView, because it uses
		// the views initView finds.
		fragView = View.inflate(getActivity(), R.layout.activity_ac, null);
		initView(fragView);
		initListener();
		return fragView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reruns the cancel-flag check each time the visibility hint changes; it only acts when
		// the hint is true.
		showLoadDiaolog(isVisibleToUser);
	}
	/**
	 * Shows the reload prompt when the page is visible, the view is set up and the cancel flag is
	 * "1". The dialog cannot be cancelled; result 0 closes the activity and result 1 calls
	 * reloadInfrared for type "057".
	 */
	private  void  showLoadDiaolog(boolean isVisibleToUser){
		if(isVisibleToUser&&isInit){
			cancelFlag = devicesBean.getCancelFlag() + "";
			if (cancelFlag.equals("1")) {
				// CanloopEvent is posted with true here, before the prompt shows, and with false
				// when case 127 sees the download finish.
				EventBus.getDefault().post(new CanloopEvent(true));
				ConfirmDialog cancel = new ConfirmDialog(getContext(), new Callback() {
					@Override
					public void callback(int result) {
						switch (result) {
							case 0:
								getActivity().finish();
								break;
							case 1:
								reloadInfrared("057");
								break;
						}
					}
				});
				cancel.setContent(R.string.Data_not_downloaded_reloaded);
				cancel.setCancleBtn(R.string.cancel);
				cancel.setSureBtn(R.string.sure);
				cancel.setCancelable(false);
				cancel.show();
			}
		}
	}
	private void initView(View view) {
		isInit = true;
		airName = devicesBean.getDeviceBrand();
		ziId = devicesBean.getZiId();
		cancelFlag = devicesBean.getCancelFlag() + "";
		// A download counts as running only when loadStatus is "1", the page is visible and
		// loadErrorType is "057"; only then is CanloopEvent(true) posted.
		if(getArguments().get("loadStatus").toString().equals("1") &&getUserVisibleHint()&&(getArguments().get("loadErrorType").toString()
		.equals("057"))){
			isLoading=true;
			EventBus.getDefault().post(new CanloopEvent(isLoading));

		}else{
			isLoading=false;
		}
		localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);
		mProgressTop=(RelativeLayout) view.findViewById(R.id.rl_progress_top);
		airTopBg = (RelativeLayout) view.findViewById(R.id.rl_air_top_bg);
		loadBackTv = (TextView) view.findViewById(R.id.tv_load_back);
		tv_cancel_load = (TextView) view.findViewById(R.id.tv_cancel_load);
		airTempicon = (TextView) view.findViewById(R.id.tv_air_temp_icon);
		airTempoC = (TextView) view.findViewById(R.id.tv_air_temp_oc);
		airWindIcon = (TextView) view.findViewById(R.id.tv_air_wind_icon);
		airIconStation = (ImageView) view.findViewById(R.id.iv_air_icon_station);
		mOpenClose = (TextView) view.findViewById(R.id.tv_fan_open);
		mAdd = (TextView) view.findViewById(R.id.tv_temperature_add);
		mReduce = (TextView) view.findViewById(R.id.tv_temperature_reduce);
		mWindSpeed = (TextView) view.findViewById(R.id.tv_air_wind_speed);
		mOpenCloseBg = (TextView) view.findViewById(R.id.tv_fan_open_bg);
		mAddBg = (TextView) view.findViewById(R.id.tv_temperature_add_bg);
		mReduceBg = (TextView) view.findViewById(R.id.tv_temperature_reduce_bg);
		mWindSpeedBg = (TextView) view.findViewById(R.id.tv_air_wind_speed_bg);
		fanTopLl = (LinearLayout) view.findViewById(R.id.ll_fan_top);
		learnInstruction = (TextView) view.findViewById(R.id.tv_learn_instruction);
		tv_next_time = (TextView) view.findViewById(R.id.tv_next_time);
		tv_next_time_state = (TextView) view.findViewById(R.id.tv_next_time_state);
		tv_next_week = (TextView) view.findViewById(R.id.tv_next_week);
		progressRl = (RelativeLayout) view.findViewById(R.id.rl_progress_top);
		progressTv = (TextView) view.findViewById(R.id.tv_progress_top);
		mProgressBar = (HorizontalProgressBarWithNumber) view.findViewById(R.id.pg_horizontal_fan);
		mTitleView = (TitleView) view.findViewById(R.id.title_aircondition);
		//公共的部分
		mTitleView.clearBackGroud();
		// Falls back to the default title text when the brand is null or empty.
		if (airName != null&&!airName.isEmpty()) {
			mTitleView.setHead(airName);
		} else {
			mTitleView.setHead("空调");
		}
		mTitleView.setHeadFuntion(R.drawable.icon_device_more);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onBack() {
				// Back does nothing while a download runs; the progress bar's own back and cancel
				// texts still work through onClick.
				if(!isLoading) {

					getActivity().finish();
				}
			}

			@Override
			public void onFunctionText() {

			}

			@Override
			public void onFunction() {
				// In learn mode this ends learning and refetches keys; because isLearn is already
				// false, the key result then calls showControl. Outside learn mode it opens the
				// device menu.
				if(!isLoading) {
					if (isLearn) {
						isLearn = false;
						subsetGetControlKeys();
						EventBus.getDefault().post(new CanloopEvent(isLearn));
					} else {
						showAirBootom();
					}
				}
			}
		});
		// With loadErrorType "0" the reload prompt is checked at once, not only on the next
		// visibility hint.
		if((getArguments().get("loadErrorType").toString().equals("0"))){
			showLoadDiaolog(getUserVisibleHint());
		}
		// The progress bar starts visible only for a running download; case 127 and the
		// reload-accepted case can show it later.
		if(isLoading){
			progressRl.setVisibility(View.VISIBLE);
		}else{
			progressRl.setVisibility(View.GONE);
		}

	}
	/**
	 * Opens the bottom menu and acts on its result code: 1 confirms deletion, 2 saves to the code
	 * library, 3 renames, 4 enters learn mode and 7 opens DeviceOtherNameActivity. Codes 1 to 4
	 * are refused with a toast when AddressNameUtil.isVirtual(ziId) is true; code 7 has no such
	 * check.
	 */
	private void showAirBootom() {
		DeviceBottomDialog bottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
			@Override
			public void callback(int result) {
				switch (result) {
					case 1:
						if(AddressNameUtil.isVirtual(ziId) ){
							ToastUtil.show( getContext(),"虚拟家庭不支持该操作");
						}else {
							ConfirmDialog cancel = new ConfirmDialog(getContext(), new Callback() {
								@Override
								public void callback(int result) {
									switch (result) {
										case 1:
											//删除设备
											deleteChildDevice(devicesBean.getDeviceType(),ziId );
											break;
									}
								}
							});
							cancel.setContent(R.string.sure_delete_device);
							cancel.setCancleBtn(R.string.cancel);
							cancel.setSureBtn(R.string.sure);
							cancel.setCancelable(false);
							cancel.show();
						}
						break;
					case 2:
						//点击保存到码库的时候
						if(AddressNameUtil.isVirtual(ziId) ){
							ToastUtil.show( getContext(),"虚拟家庭不支持该操作");
						}else {
							showSavecode();
						}
						break;
					case 3:
						if(AddressNameUtil.isVirtual(ziId) ){
							ToastUtil.show( getContext(),"虚拟家庭不支持该操作");
						}else {
							ConfirmNameDialog modifyName = new ConfirmNameDialog(getContext(), new Callback1() {
								@Override
								public void callback(int result, String confirmText) {
									switch (result) {
										case 1:
											// A name that is blank after trimming is ignored; a
											// non-blank name is sent as typed, surrounding spaces
											// included.
											if (!TextUtils.isEmpty(confirmText.trim())) {
												subsetModify(confirmText);
											} else {
												return;
											}
											break;
									}
								}
							});
							// Limits the name field to 12 ems and prefills it with the title
							// currently shown.
							modifyName.setMaxEms(12);
							modifyName.setOldName(mTitleView.getHead());
							modifyName.setContent("修改设备名称");
							modifyName.setCancleBtn(R.string.cancel);
							modifyName.setSureBtn(R.string.sure);
							modifyName.setCancelable(false);
							modifyName.show();
						}
						break;
					case 4:
						if(AddressNameUtil.isVirtual(ziId) ){
							ToastUtil.show( getContext(),"虚拟家庭不支持该操作");
						}else {
							// isLearn is set before the key request, so when the result arrives
							// the handler calls showLearn.
							isLearn = true;
							//拿取数据显示闪动动画
							subsetGetControlKeys();
							EventBus.getDefault().post(new CanloopEvent(isLearn));
						}
						break;
					case 7:
						Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
						intent.putExtra("ziId", ziId);
						intent.putExtra("deviceType", devicesBean.getDeviceType());
						intent.putExtra("deviceModel", devicesBean.getDeviceModel());
						intent.putExtra("addressId", devicesBean.getAddressId());
						intent.putExtra("deviceId", devicesBean.getId());
						startActivity(intent);
						break;
				}
			}
		});
		bottomDialog.setTop("修改设备名称");
		// setLearn is called only while showInfraredStudy is false, which depends on the detail
		// query having answered.
		if(!showInfraredStudy) {
			bottomDialog.setLearn();
		}
		bottomDialog.setContent("保存到码库");
		bottomDialog.setModifyName();
		bottomDialog.setCancelable(false);
		// The window is pinned to the bottom and stretched to full width before show.
		Window window = bottomDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(attributes);
		bottomDialog.show();
	}
	private String airStateTag;
	private void initListener() {
		mOpenClose.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mReduce.setOnClickListener(this);
		mWindSpeed.setOnClickListener(this);
		mProgressTop.setOnClickListener(this);
		loadBackTv.setOnClickListener(this);
		tv_cancel_load.setOnClickListener(this);
	}

	/**
	 * Prefills the library name with the device brand. A name that is blank after trimming shows a
	 * toast and sends nothing; any other name goes to infraredHistoryAdd.
	 */
	private void showSavecode() {
		SaveCodeDialog bottomDialog = new SaveCodeDialog(getContext(), new Callback3() {
			@Override
			public void callback(int result,String confirmText,String memo) {
				switch (result) {
					case 1:
						if (!TextUtils.isEmpty(confirmText.trim())) {
							infraredHistoryAdd(confirmText,memo);
						} else {
							ToastUtil.show(getContext(), "请输入码库名称");
							return;
						}break;
				}
			}
		});
		bottomDialog.setOldName(devicesBean.getDeviceBrand());
		bottomDialog.setCancleBtn("不用了");
		bottomDialog.setSureBtn(R.string.sure);
		bottomDialog.setCancelable(false);
		bottomDialog.show();

	}

	/**
	 * Posts the device id and name to the code-library endpoint. Flag 1 sends message 85 with the
	 * name, which shows the saved toast; any other flag, or a failure, sends 86 with the server or
	 * error text to be toasted.
	 */
	private void infraredHistoryAdd(String name, String memo) {
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", devicesBean.getId());
		params.put("name", name);
		instance.requestPostByAsynewApi("infrared/history/add?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + result);
				final SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
				if (1 == entty.getFlag()) {
					Message msg = mHandler.obtainMessage(85);
					msg.obj = name;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(86);
					msg.obj = entty.getMsg();
					mHandler.sendMessage(msg);

				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(86);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Deletes the sub-device on the server by id, model, type and ziId, with an empty JSON body.
	 * On flag 1 the handler shows a toast and closes the activity 2000 ms later; otherwise the
	 * message text is toasted.
	 */
	private void deleteChildDevice(String deviceType, String ziid) {
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", devicesBean.getId());
		params.put("deviceModel", devicesBean.getDeviceModel());
		params.put("deviceType", deviceType);
		params.put("ziId", ziid);
		instance.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
				final SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
				if (1 == entty.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
					msg.obj = entty;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
					msg.obj = entty.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * Asks the server to download the code data again, by macId, type and rid. A parsed reply
	 * sends DOWNLOAD_INFRARED_BYRID_SUCCESS_AIR, which only shows the progress bar; the progress
	 * itself arrives later through LoadEvent and case 127.
	 */
	private void reloadInfrared(String deviceType) {
		NettyHandlerUtil.getInstance();
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macId", ziId);
		params.put("deviceType", deviceType);
		params.put("rid", devicesBean.getRid());
		instance.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + result);
				final SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
				Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_AIR);
				msg.obj = entty;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 标记已学习过的按键
	 *
	 * @param key5Entity
	 */
	private void setIsLearned(Key5Entity key5Entity) {
		// Both "power" and "poweroff" mark the single open/close key. Flags are only ever set to
		// true, and a null or empty list changes nothing.
		List<Key5Entity.DataBean> data = key5Entity.getData();
		if (data == null || data.size() == 0) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			switch (data.get(i).getName()) {
				case "power":
					mOpenCloseTag = true;
					break;
				case "poweroff":
					mOpenCloseTag = true;
					break;
				case "tempUp":
					mAddTag = true;
					break;
				case "tempDown":
					mReduceTag = true;
					break;
				case "fanspeed":
					mWindSpeedTag = true;
					break;
				default:
					break;
			}
		}
	}
	private AlphaAnimation mAlphaAnimation;

	/**
	 * Loads the alpha animation first, because showLearnInstruction starts it on a key background.
	 * It then turns the title function into save text and hides it, shows the learn bar and
	 * enables all four keys.
	 */
	private void showLearn() {
		mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
		mTitleView.setHeadFuntionTxt(R.string.save);
		mTitleView.setHeadFuntionGone();
		fanTopLl.setVisibility(View.VISIBLE);
		setLearnAlph();
		showLearnInstruction();
	}

	/**
	 * Takes the first unlearned key in the fixed order power, temperature up, temperature down,
	 * fan speed; it names that key in learnInstruction and blinks its background. Example: with
	 * power and temperature up learned, the temperature-down background blinks. When all four are
	 * learned, power is shown again.
	 */
	private void showLearnInstruction() {
		if (!mOpenCloseTag) {
			clearAlph();
			learnInstruction.setText("开关");
			mOpenCloseBg.startAnimation(mAlphaAnimation);
		} else if (!mAddTag) {
			clearAlph();
			learnInstruction.setText("温度+");
			mAddBg.startAnimation(mAlphaAnimation);
		} else if (!mReduceTag) {
			clearAlph();
			learnInstruction.setText("温度-");
			mReduceBg.startAnimation(mAlphaAnimation);
		} else if (!mWindSpeedTag) {
			clearAlph();
			learnInstruction.setText("风速");
			mWindSpeedBg.startAnimation(mAlphaAnimation);
		} else {
			learnInstruction.setText("开关");
			mOpenCloseBg.startAnimation(mAlphaAnimation);
		}
	}

	/**
	 * 使学习模式按钮处于可用状态: every key can be tapped to learn it.
	 */
	private void setLearnAlph() {
		mOpenClose.setAlpha(1.0f);
		mOpenClose.setEnabled(true);
		mAdd.setAlpha(1.0f);
		mAdd.setEnabled(true);
		mReduce.setAlpha(1.0f);
		mReduce.setEnabled(true);
		mWindSpeed.setAlpha(1.0f);
		mWindSpeed.setEnabled(true);
	}

	/**
	 * Stops any blink on the four key backgrounds; called before a new key is chosen and when
	 * leaving learn mode.
	 */
	private  void clearAlph(){
		mOpenCloseBg.clearAnimation();
		mAddBg.clearAnimation();
		mReduceBg.clearAnimation();
		mWindSpeedBg.clearAnimation();

	}
	/**
	 * Leaves learn mode on screen: stops the blinking, restores the more-menu icon, and hides the
	 * function text and the learn bar.
	 */
	private void showControl() {
		clearAlph();
		mTitleView.setHeadFuntion(R.drawable.icon_device_more);
		mTitleView.setHeadFuntionTxtGone();
		fanTopLl.setVisibility(View.GONE);
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep it alive. A message is dropped
	 * before any view is touched if the fragment has been collected or is no longer added.
	 */
	private static class UIHandle extends Handler {
		WeakReference<DependentACFragment> weakReference;
		public UIHandle(DependentACFragment dependentACFragment){
			weakReference=new WeakReference<>(dependentACFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DependentACFragment fragment = weakReference.get();
			if (fragment == null || !fragment.isAdded()) {
				return;
			}
			fragment.callBackUiThread(msg);
		}
	}
	/**
	 * Applies each result by its what code. The literal codes match senders in this class: 71 and
	 * 72 from subsetModify, 85 and 86 from infraredHistoryAdd, 127 from the LoadEvent handler and
	 * 170 from subsetControl.
	 */
	private void callBackUiThread(Message msg){
		switch (msg.what) {
			case 71:
				mTitleView.setHead(devicesBean.getDeviceName());
				break;
			case 85:
			case 73:
				ToastUtil.show(getContext(), "保存成功");
				break;
			case 86:
			case 72:
			case Constans.SELECT_SAFETY_DETAIL_FAIL:
			case 170:
				// Each code in this group carries a String in obj, which is toasted as is.
				ToastUtil.show(getContext(), (String) msg.obj);
				break;
			case Constans.DELETE_CHILDDEVICE_SUCCESS:
				ToastUtil.show(getContext(), "删除成功");
				// Closes the activity 2000 ms after the toast, and only if the fragment still has
				// an activity at that point.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				}, 2000);
				break;
			case 127:
				// Parses msg.obj, so it sees the load event that queued this message.
				NettyEntity loadEntity = JSON.parseObject((String) msg.obj, NettyEntity.class);
				// Progress for other sub-devices is ignored. countNum and loadNum must parse as
				// integers, and countNum must not be zero, because it is used as a divisor.
				if(loadEntity.getMacId().equals(ziId)) {
					int countNum = Integer.parseInt(loadEntity.getCountNum());
					int loadNum = Integer.parseInt(loadEntity.getLoadNum());
					progressRl.setVisibility(View.VISIBLE);
					// Integer percent: 100000 / countNum is computed first, then multiplied by
					// loadNum, then divided by 1000. For countNum 8 and loadNum 3 this gives 12500
					// * 3 / 1000 = 37.
					int loadNums = (100000 / countNum * loadNum / 1000);
					mProgressBar.setProgress(loadNums);
					// Integer division makes loadNum / countNum equal 1 for loadNum from countNum
					// up to twice countNum minus one, for example 8 of 8; a loadNum of 1 is
					// excluded.
					if ((loadNum / countNum) == 1 && (loadNum != 1)) {
						isLoading = false;
						progressTv.setText(R.string.load_complete);
						progressRl.setVisibility(View.GONE);
						if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
							initLoadDialog();
						}
						// Clearing the cancel flag stops showLoadDiaolog from offering a reload on
						// the next visibility change.
						devicesBean.setCancelFlag(0);
						EventBus.getDefault().post(new CanloopEvent(isLoading));
					}
				}
				break;
			case Constans.DELETE_CHILDDEVICE_FAIL:
				ToastUtil.show(getContext(), (String) msg.obj);
				break;
			// Shows the bar once the reload reply arrives; case 127 then fills it.
			case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_AIR:
				progressRl.setVisibility(View.VISIBLE);
				break;
			case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS:
				// Learned keys are marked first, because showLearn reads the flags to pick the
				// blinking key; isLearn at this moment picks learn or control mode.
				setIsLearned((Key5Entity) msg.obj);
				if (isLearn) {
					showLearn();
				} else {
					showControl();
				}
				// Dismisses a loading dialog that is still showing once the keys arrive.
				if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				break;
			case Constans.SELECT_SAFETY_DETAIL_SUCCESS:
				// A response with no data leaves showInfraredStudy as it was.
				SafeVoiceEntity safeVoiceEntity = (SafeVoiceEntity) msg.obj;
				if (safeVoiceEntity.getData() != null) {
					if (safeVoiceEntity.getData().isShowInfraredStudy()) {
						showInfraredStudy = true;
					} else {
						showInfraredStudy = false;
					}
				}
				break;
			case Constans.AIR_CONTROL_SUCCESS:
				nettyEntity = JSON.parseObject((String) msg.obj, NettyEntity.class);
				// A null context, or any open flag other than "1", is shown as closed; only the
				// closed branch changes the top background here.
				if (nettyEntity.getContext() != null && nettyEntity.getContext().getLastInfo().getOpenFlag().equals("1")) {
					isOpen = true;
					airTempicon.setText("已开启");
					airTempoC.setVisibility(View.GONE);
					airIconStation.setVisibility(View.GONE);
					airWindIcon.setText("");
				} else {
					airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
					isOpen = false;
					airTempicon.setText("已关闭");
					airTempoC.setVisibility(View.GONE);
					airIconStation.setVisibility(View.GONE);
					airWindIcon.setText("");
				}
				break;

			case Constans.QUERY_NEXT_TIMER_SUCCESS:
				Z1TimeEntity nextTimerEntity = (Z1TimeEntity) msg.obj;
				if (nextTimerEntity.getData() != null && !TextUtils.isEmpty(nextTimerEntity.getData().getMin())) {
					String cmdType = nextTimerEntity.getData().getCmdType();
					int min = Integer.parseInt(nextTimerEntity.getData().getMin());
					if (min < 60) {
						if (cmdType.equals("1")) {
							tv_next_time.setText(min + "分钟后开启");
						} else {
							tv_next_time.setText(min + "分钟后关闭");
						}
					} else {
						int xiaoshi = min % 60;
						int fen = min / 60;
						if (xiaoshi == 0) {
							if (cmdType.equals("1")) {
								tv_next_time.setText(fen + "小时后开启");
							} else {
								tv_next_time.setText(fen + "小时后关闭");
							}
						} else {
							if (cmdType.equals("1")) {
								tv_next_time.setText(fen + "小时" + xiaoshi + "分钟后开启");
							} else {
								tv_next_time.setText(fen + "小时" + xiaoshi + "分钟后关闭");
							}
						}

					}
					tv_next_week.setText("");
				} else if (nextTimerEntity.getData() != null) {
					switch (nextTimerEntity.getData().getWeek().toString()) {
						case "1":
							tv_next_week.setText("周日");
							break;
						case "7":
							tv_next_week.setText("周六");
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
					}
					tv_next_time.setText(nextTimerEntity.getData().getTime().toString());
					if (nextTimerEntity.getData().getCmdType().toString().equals("1")) {
						tv_next_time_state.setText(R.string.open);
					} else {
						tv_next_time_state.setText(getString(R.string.close));
					}
				} else {
					tv_next_week.setText("");
					tv_next_time.setText("");
					tv_next_time_state.setText("");
				}
				break;
			case Constans.QUERY_AIR_LASTSTATUS_SUCCESS:
				AirStateEntity airStateEntity = (AirStateEntity) msg.obj;
				// A null data or open flag counts as closed. Both branches set the same top
				// background and hide the temperature and mode widgets.
				if (airStateEntity.getData() != null && airStateEntity.getData().getOpenFlag() != null && airStateEntity.getData().getOpenFlag().equals("1")) {
					isOpen = true;
					airTopBg.setBackground(airTopBg.getResources().getDrawable(R.drawable.pic_close_back));
					airTempicon.setText("已开启");
					airTempoC.setVisibility(View.GONE);
					airIconStation.setVisibility(View.GONE);
					airWindIcon.setText("");
				} else {
					airTopBg.setBackground(airTopBg.getResources().getDrawable(R.drawable.pic_close_back));
					isOpen = false;
					airTempicon.setText("已关闭");
					airTempoC.setVisibility(View.GONE);
					airIconStation.setVisibility(View.GONE);
					airWindIcon.setText("");
				}
				break;
			case Constans.SHOW_LOCAL_CONTROL:
				// msg.obj is the raw LocalControlEvent text; only "1" shows the icon.
				if(((String) msg.obj).equals("1")){
					localControlIv.setVisibility(View.VISIBLE);
				}else{
					localControlIv.setVisibility(View.GONE);

				}

				break;
			default:
				break;
		}
	}
	@Override
	public void onClick(View v) {
		if (isLearn) {
			switch (v.getId()) {
				case R.id.tv_load_back:
					EventBus.getDefault().post(new EventCloseEntity("关闭"));
					getActivity().finish();
					break;
				case R.id.tv_cancel_load:
					cancelDownload();
					break;
				case R.id.tv_fan_open:
					toLearnByNmber("power");
					break;
				case R.id.tv_temperature_add:
					toLearnByNmber("tempUp");
					break;
				case R.id.tv_temperature_reduce:
					toLearnByNmber("tempDown");
					break;
				case R.id.tv_air_wind_speed:
					toLearnByNmber("fanspeed");
					break;
				default:
					break;
			}
		} else {
			switch (v.getId()) {
				case R.id.tv_load_back:
					EventBus.getDefault().post(new EventCloseEntity("关闭"));
					getActivity().finish();
					break;
				case R.id.tv_cancel_load:
					cancelDownload();
					break;
				case R.id.tv_fan_open:
					subsetControl("power");
					break;
				case R.id.tv_temperature_add:
					subsetControl("tempUp");
					break;
				case R.id.tv_temperature_reduce:
					subsetControl("tempDown");
					break;
				case R.id.tv_air_wind_speed:
					subsetControl("fanspeed");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 负责跳转至学习遥控页面
	 *
	 * @param learnGuide
	 */
	private void toLearnByNmber(String learnGuide) {
		// Uses request code 1004. When the guide returns, onResume refetches the keys while
		// isLearn is set, so the next unlearned key is picked.
		Intent intent = new Intent(getContext(), LearnGuideA2Activity.class);
		intent.putExtra("learnGuide", learnGuide);
		intent.putExtra("ziId", ziId);
		//这个为空调页面显而易见是57
		intent.putExtra("deviceType", "057");
		intent.putExtra("deviceId", devicesBean.getId());
		intent.putExtra("deviceModel", devicesBean.getDeviceModel());
		startActivityForResult(intent, 1004);
	}

	/**
	 * Tells the server to stop the download for this ziId and type "057". Success closes the
	 * activity; failure does nothing, so the screen stays as it is.
	 */
	private void cancelDownload() {
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ziId", ziId);
		//ac取消57
		params.put("deviceType", "057");
		instance.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + result);
				getActivity().finish();
			}

			@Override
			public void onFail(String error) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if ((devicesBean.getDeviceType()).equals("057")) {
			subsetGetDetail();
		}
		queryAirLastStatus();
		if (isLearn) {
			subsetGetControlKeys();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as JSON because the bean is not in the arguments Bundle; onCreate reads it back
		// under the same key.
		outState.putString("devicesBean", JSON.toJSONString(devicesBean));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus stops delivering to this fragment
		// once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 拿数据
	 */
	private void subsetGetControlKeys() {
		// Fetches the learned keys for this sub-device. Flag 1 sends the Key5Entity as
		// SELECT_CONNDEVICE_PUSHKEY_SUCCESS, and the handler marks the keys and shows learn or
		// control mode.
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceId", devicesBean.getId());
		params.put("deviceModel", devicesBean.getDeviceModel());
		params.put("deviceType", devicesBean.getDeviceType());
		params.put("ziId", ziId);
		instance.requestGetByAsy("subset/getControlKeys?", params, new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String result) {
				ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
				Key5Entity key5Entity = JSON.parseObject(result, Key5Entity.class);
				if (1 == key5Entity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
					msg.obj = key5Entity;
					mHandler.sendMessage(msg);

				} else {
					Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
					msg.obj = key5Entity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(120);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * A2设备隐藏红外学习功能接口
	 */
	private void subsetGetDetail() {
		// Flag 1 sends the SafeVoiceEntity so the handler can set showInfraredStudy. Other flags
		// and failures send SELECT_SAFETY_DETAIL_FAIL with text, which is toasted.
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceId", devicesBean.getId());
		params.put("deviceModel", devicesBean.getDeviceModel());
		params.put("deviceType", devicesBean.getDeviceType());
		params.put("ziId", ziId);
		instance.requestGetByAsy("subset/getDetail?", params, new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String result) {
				ToastUtil.i("subsetGetDetail", "onSuccess()" + result);
				SafeVoiceEntity safeVoiceEntity = JSON.parseObject(result, SafeVoiceEntity.class);
				if (1 == safeVoiceEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_SUCCESS);
					msg.obj = safeVoiceEntity;
					mHandler.sendMessage(msg);

				} else {
					Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
					msg.obj = safeVoiceEntity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.SELECT_SAFETY_DETAIL_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});

	}

	private void queryNextTimer() {
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ziId", ziId);
		params.put("deviceId", devicesBean.getId());
		params.put("deviceType", devicesBean.getDeviceType());
		params.put("deviceModel", devicesBean.getDeviceModel());
		instance.requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + result);
				Z1TimeEntity z1TimerEntity = JSON.parseObject(result, Z1TimeEntity.class);
				if (1 == z1TimerEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_SUCCESS);
					msg.obj = z1TimerEntity;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
					msg.obj = z1TimerEntity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.QUERY_NEXT_TIMER_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 请求实际上目标是拿到开关机状态的接口
	 */
	private void queryAirLastStatus() {
		// Asks for the last recorded state of the sub-device. On flag 1 the handler reads only the
		// open flag of the returned AirStateEntity.
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceId", devicesBean.getId());
		params.put("deviceType", devicesBean.getDeviceType());
		params.put("deviceModel", devicesBean.getDeviceModel());
		params.put("ziId", ziId);
		instance.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("queryAirLastStatus", "ShareDeviceActivity onSuccess()" + result);
				AirStateEntity airStateEntity = JSON.parseObject(result, AirStateEntity.class);
				if (1 == airStateEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_SUCCESS);
					msg.obj = airStateEntity;
					msg.arg1 = R.string.position;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_FAIL);
					msg.obj = airStateEntity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(Constans.QUERY_AIR_LASTSTATUS_FAIL);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	private void subsetControl(String oper) {
		// Calls ShakeUtil.setShake, then sends one key name as oper with an empty JSON body.
		// Success is silent; a flag other than 1, or a failure, sends code 170, whose text is
		// toasted. The on/off label changes only when a control push arrives through
		// AppControlEvent.
		ShakeUtil.setShake(getContext());
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", devicesBean.getId());
		params.put("deviceModel", devicesBean.getDeviceModel());
		params.put("deviceType", devicesBean.getDeviceType());
		params.put("ziId", ziId);
		params.put("oper", oper);
		instance.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
				final SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
				if (1 != entty.getFlag()) {
					Message msg = mHandler.obtainMessage(170);
					msg.obj = entty.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(170);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 用于修改设备名称
	 *
	 * @param seek
	 */
	private void subsetModify(final String seek) {
		NetWorkUtil instance = NetWorkUtil.instans();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", devicesBean.getId());
		params.put("deviceModel", devicesBean.getDeviceModel());
		params.put("deviceType", devicesBean.getDeviceType());
		params.put("ziId", ziId);
		// The name is only sent when it is non-empty.
		if (!TextUtils.isEmpty(seek)) {
			params.put("name", seek);
		}
		instance.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
				final BaseVersion5Entity entty = JSON.parseObject(result, BaseVersion5Entity.class);
				if (1 == entty.getFlag()) {
					// devicesBean takes the new name before code 71 is sent, so the handler's
					// title update reads the new value.
					devicesBean.setDeviceName(seek);
					Message msg = mHandler.obtainMessage(71);
					msg.obj = entty;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(72);
					msg.obj = entty.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(72);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	private void initLoadDialog() {
		if(mLoadingDialog!=null&&!mLoadingDialog.isShowing()) {
			mLoadingDialog = new LoadingDialog(getContext());
			mLoadingDialog.show();
		}
	}
}
