/*
 * Shows the list of device models that can be added, in two linked lists, and when a model is
 * tapped it runs the server check that the model's type code calls for, then opens the next setup
 * screen. The catalogue loads once from initView. Its parsed entity feeds a right-hand list of
 * models and a left-hand list of categories, and the two lists' scroll positions are kept in step.
 * addDevice stores the tapped model in dataBean and picks one of five request methods. Each
 * request posts a Message with a what code, and sometimes an arg1 tag, through mHandler;
 * callBackUiThread switches on those codes to dismiss the loading dialog, show an error toast or
 * build the Intent. The handler later reads dataBean and skyworthIsadd, so a model must be chosen
 * before any of those device-check responses arrive.
 */
package com.mivoria.z1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.lorreno.demo.mivoria.LechengLoginActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.gateway.GatewayTypeActivity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.adapter.AddLeftListAdapter;
import com.mivoria.z1.version5.adapter.AddListAdapter;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;

public class AsxAddDeviceListActivity extends BaseActivity{

	private TitleView mTitleView;
	private RecyclerView verticalRecyclerView;
	private RecyclerView leftRecyclerView;
	private AddListAdapter mVerticalAdapter;
	private RelativeLayout a1Rl;
	private RelativeLayout lechengRl;
	private LoadingDialog mLoadingDialog;
	/**
	 * The model last tapped in addDevice. Several handler cases and getAideviceList read it, so it
	 * must be set before their requests go out.
	 */
	private AllDeviceTypeEntity.DataBean.DeviceModelsBean dataBean;
	/**
	 * The category list from the server. Both adapters are built on its getData() list, so a
	 * position in the left list matches the same group in the right list.
	 */
	private AllDeviceTypeEntity allDeviceTypeEntity;
	private AddLeftListAdapter mLeftAdapter;
	/**
	 * Set to true when a left-hand item is tapped. Then the programmatic scroll of the right list
	 * that follows does not overwrite the left list's highlighted position when it stops.
	 */
	private boolean isSlideChange=false;
	/**
	 * Holds the data string from the bind check (the SKYWORTH_ISADD_SUCCESS case). The initial
	 * "true" means no platform extras are added in the 266 case.
	 */
	private String skyworthIsadd="true";
	/**
	 * Closes the activity when an incoming event's message equals the fixed close text. Any other
	 * message is only logged.
	 */
	public void onEventMainThread(final EventBusEntity eventEntity) {
		String msg = eventEntity.getMsg();
		Log.e("nettyUtil",msg);
		if (msg.equals("关闭")) {
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asx_add_device_list);
		initView();
		initListener();
	}

	/**
	 * Looks up the views and sets up the title bar, whose back action finishes the activity. It
	 * then starts the catalogue request, so the lists are empty until the response arrives.
	 */
	private void initView() {
		verticalRecyclerView = (RecyclerView)findViewById(R.id.vertical_RecyclerView);
		leftRecyclerView = (RecyclerView)findViewById(R.id.left_RecyclerView);
		a1Rl = (RelativeLayout)findViewById(R.id.rl_a1);
		lechengRl = (RelativeLayout)findViewById(R.id.rl_lecheng);

		//titleView
		mTitleView = (TitleView) findViewById(R.id.title_asx_add_device);
		//页面标题
		mTitleView.setHead(R.string.add_device);
		mTitleView.setHeadColor(Color.BLACK);
		mTitleView.clearBackGroud();
		mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
		mTitleView.setTitleListener(new OnTitleItemClickListener(){

			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onFunction() {
			}

			@Override
			public void onFunctionText() {
			}});
		getDevicemodelList();
	}

	/**
	 * Shows the loading dialog, then sends a GET request for the category list. A flag of 1 posts
	 * DEIVCE_DEVICEMODEL_LIST_SUCCESS with the parsed entity. Any other flag, or a failed request,
	 * posts code 18 with the message text, which the handler shows as a toast.
	 */
	private void getDevicemodelList(){											//获取添加设备列表
		initLoadDialog();
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		netWorkUtil.requestGetByAsy("device/devicemodel/category/list?", params,new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				ToastUtil.i("getDevicemodelList",result);
				AllDeviceTypeEntity simpleEntty = JSON.parseObject(result, AllDeviceTypeEntity.class);
				if (1==simpleEntty.getFlag()){
					Message msg = mHandler.obtainMessage(Constans.DEIVCE_DEVICEMODEL_LIST_SUCCESS);
					msg.obj = simpleEntty;
					mHandler.sendMessage(msg);
				}else {
					Message msg = mHandler.obtainMessage(18);
					msg.obj = simpleEntty.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String value) {
				Message msg = mHandler.obtainMessage();
				msg.what = 18;
				msg.obj = value;
				mHandler.sendMessage(msg);
			}
		});
	}

	private void initListener(){
		a1Rl.setOnClickListener(this);
		lechengRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_a1:

				break;
			case R.id.rl_lecheng:

				break;
			default:
				break;
		}
	}

	/**
	 * Runs each network result on the UI thread. Every request method in this class reports here
	 * through a what code, and dataBean must already hold the chosen model for the device-check
	 * cases.
	 */
	@Override
	public void callBackUiThread(Message msg) {
		switch (msg.what){
			case 18:
				if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				ToastUtil.show(this,(String)msg.obj);
				break;
			// Catalogue loaded: the dialog is dismissed and both lists are built on the same data
			// list. Then the scroll and click listeners that tie the two lists together are
			// attached.
			case Constans.DEIVCE_DEVICEMODEL_LIST_SUCCESS:
				if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				allDeviceTypeEntity = (AllDeviceTypeEntity) msg.obj;
				mVerticalAdapter = new AddListAdapter(this, allDeviceTypeEntity.getData());
				mLeftAdapter = new AddLeftListAdapter(this, allDeviceTypeEntity.getData());
				RecyclerViewNoBugLinearLayoutManager linearLayoutManager=new RecyclerViewNoBugLinearLayoutManager(this);
				linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				verticalRecyclerView.setHasFixedSize(true);
				verticalRecyclerView.setLayoutManager(linearLayoutManager);
				verticalRecyclerView.setAdapter(mVerticalAdapter);
				RecyclerViewNoBugLinearLayoutManager linearLayoutleft=new RecyclerViewNoBugLinearLayoutManager(this);
				linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				leftRecyclerView.setHasFixedSize(true);
				leftRecyclerView.setLayoutManager(linearLayoutleft);
				leftRecyclerView.setAdapter(mLeftAdapter);

				// When the right list stops scrolling, the left list scrolls to the right list's
				// first visible group. Math.abs keeps that index non-negative.
				verticalRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
					boolean isSlidingToLast = false;

					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
						LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
						// 当不滚动时
						if (newState == RecyclerView.SCROLL_STATE_IDLE) {//SCROLL_STATE_IDLE=0:停止滚动
							//获取最后一个完全显示的item位置
							int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
							// findFirstVisibleItemPosition counts partly visible items. So if
							// group 3 is half on screen at the top, the left list goes to 3, not
							// 4.
							int firstVisItemPosition = manager.findFirstVisibleItemPosition();
							int totalItemCount = manager.getItemCount();
							Log.i("TAG", "AsxAddDeviceListActivity onScrollStateChanged()" + lastVisibleItemPosition + "----" + newState + "----" + firstVisItemPosition);
							leftRecyclerView.smoothScrollToPosition(Math.abs(firstVisItemPosition));
							// After a scroll the user dragged (flag false), the left adapter's
							// highlight moves to the new first group. After a scroll started by a
							// left tap (flag true), the highlight the tap chose is kept. Either
							// way the flag ends up false for the next scroll.
							if (!isSlideChange){
								mLeftAdapter.setNowPosition(Math.abs(firstVisItemPosition));
								isSlideChange =false;
							}else {
								isSlideChange =false;
							}
						}
					}
					// Records horizontal direction only: isSlidingToLast becomes true while dx is
					// positive and false otherwise.
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						//dx用来判断横向滑动方向，dy用来判断纵向滑动方向
						if (dx > 0) {
							//大于0表示，正在向右滚动
							isSlidingToLast = true;
						} else {
							// 小于等于0 表示停止或向左滚动
							isSlidingToLast = false;
						}
					}
				});

				// A tap on a model in the right list passes its group and child indexes to
				// addDevice, which resolves them against allDeviceTypeEntity.
				mVerticalAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
					@Override
					public void onClick(View v, int groupPosition, int childPosition, int idd, int idc, String name) {
						addDevice(groupPosition,childPosition);
					}
				});
				// A tap on a left category sets isSlideChange before scrolling the right list to
				// that group. This is what keeps the idle handler above from moving the highlight.
				mLeftAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
					@Override
					public void onClick(View v, int groupPosition, int childPosition, int idd, int idc, String name) {
						isSlideChange =true;
						verticalRecyclerView.smoothScrollToPosition(groupPosition);
					}
				});
				break;
			// Failure code shared by getLcDeviceList and getAideviceList: the error text in
			// msg.obj is shown as a toast.
			case 267:
				if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				ToastUtil.show(this,(String)msg.obj);
				break;
			// Device list returned by getLcDeviceList (arg1 1) or getAideviceList (arg1 0), with
			// dataBean still holding the tapped model.
			case 266:
				if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				// Type "010" with model code "4" skips the returned list and goes straight to room
				// selection. The room screen is ChooseRoomActivity when the floorList extra is
				// empty; otherwise it is ChooseRoomInFloorActivity, which is also given floorList.
				if (dataBean.getDeviceTypeCode().equals("010")){
					if (dataBean.getCode().equals("4")){
						Intent intent;
						if (TextUtils.isEmpty(getIntent().getExtras().get ("floorList").toString())) {
							intent = new Intent(AsxAddDeviceListActivity.this, ChooseRoomActivity.class);
						} else {
							intent = new Intent(AsxAddDeviceListActivity.this, ChooseRoomInFloorActivity.class);
							intent.putExtra ("floorList", getIntent().getExtras().get ("floorList").toString());
						}
						intent.putExtra("houseTypeName","房间选择");
						intent.putExtra ("deviceType",dataBean.getDeviceTypeCode());
						intent.putExtra ("deviceModel",dataBean.getCode());
						intent.putExtra ("houseId",getIntent().getExtras().get ("houseId").toString());
						startActivity(intent);
						return;
					}
				}
				// A non-empty list is passed on as a Serializable extra. Type "047" opens
				// DeviceList4Activity; every other type opens ChooseA1AddDeviceActivity.
				DeviceSimpleEntity simpleEntty = (DeviceSimpleEntity) msg.obj;
				if (simpleEntty.getData().size()!=0){
					Intent intent;
					if (dataBean.getDeviceTypeCode().equals("047")){
						intent = new Intent(AsxAddDeviceListActivity.this, DeviceList4Activity.class);
					}else {
						intent = new Intent(AsxAddDeviceListActivity.this, ChooseA1AddDeviceActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("dataBeanList", (Serializable) simpleEntty.getData());
					intent.putExtras(bundle);
					intent.putExtra ("deviceType",dataBean.getDeviceTypeCode());
					intent.putExtra ("deviceModel",dataBean.getCode());
					intent.putExtra ("subType",dataBean.getSubType());
					intent.putExtra("standardCodes",dataBean.getStandardCodes());
					intent.putExtra("ziId","");
					intent.putExtra("nameTag","");
					intent.putExtra("id","");
					// For type "056", the platform and data extras are added only when
					// skyworthIsadd has been changed from its initial "true" by the bind check.
					if (dataBean.getDeviceTypeCode().equals("056")){
						if (!skyworthIsadd.equals("true")){
							intent.putExtra("platform","skyworth_tv");
							intent.putExtra("data",skyworthIsadd);
						}
					}
					startActivity(intent);
				}else {
					// An empty list shows a toast chosen by arg1. 0 means the list came from
					// getAideviceList and 1 means it came from the "022" gateway lookup.
					if (msg.arg1==0){
						ToastUtil.show(this,"暂无语音管家，无法添加该设备");
					}else {
						ToastUtil.show(this,"暂无网关，无法添加该设备");
					}
				}
				break;
			// Bind check result. The account counts as linked when bindStatus is 1 or a user token
			// is present. The token is then stored in Business before the next screen opens.
			case Constans.CHECK_USER_BIND_SUCCESS:
				CheckBindEntity checkBindEntity = (CheckBindEntity) msg.obj;
				if (checkBindEntity.getData().getBindStatus()==1||!TextUtils.isEmpty(checkBindEntity.getData().getUserToken())){
					//该设备属于乐橙，直接进入乐橙后台
					Business.getInstance ().setToken (checkBindEntity.getData().getUserToken());
					// Type "022" goes to room selection; this branch picks the floor-based screen
					// only when floorList is present and non-empty. The GatewayTypeActivity intent
					// built first is never started.
					if (dataBean.getDeviceTypeCode().equals("022")){
						Intent intent22 = new Intent(this, GatewayTypeActivity.class);
						Intent intent;
						if (getIntent ().getExtras().get ("floorList") != null && !TextUtils.isEmpty (getIntent ().getExtras().get ("floorList").toString())) {
							intent = new Intent(this, ChooseRoomInFloorActivity.class);
							intent.putExtra ("floorList",getIntent ().getExtras().get ("floorList").toString());
						} else {
							intent = new Intent(this, ChooseRoomActivity.class);
						}
						intent.putExtra("houseTypeName","房间选择");
						intent.putExtra ("deviceType",dataBean.getDeviceTypeCode());
						intent.putExtra ("deviceModel",dataBean.getCode());
						intent.putExtra ("houseId",getIntent().getExtras ().get ("houseId").toString());
						startActivity(intent);
					}else if (dataBean.getDeviceTypeCode().equals("020")){
						Intent intent;
						if (TextUtils.isEmpty(getIntent().getExtras().get ("floorList").toString())) {
							intent = new Intent(AsxAddDeviceListActivity.this, ChooseRoomActivity.class);
						} else {
							intent = new Intent(AsxAddDeviceListActivity.this, ChooseRoomInFloorActivity.class);
							intent.putExtra ("floorList", getIntent().getExtras().get ("floorList").toString());
						}
						intent.putExtra("houseTypeName","房间选择");
						intent.putExtra ("deviceType",dataBean.getDeviceTypeCode());
						intent.putExtra ("deviceModel",dataBean.getCode());
						intent.putExtra ("houseId",getIntent().getExtras ().get ("houseId").toString());
						startActivity(intent);
					}else {
						// Any other type goes to the scan screen, which gets this class's simple
						// name as its ziId and deviceAddress.
						Intent intent = new Intent(this, ScanCodeActivity.class);
						intent.putExtra("ziId","AsxAddDeviceListActivity");
						intent.putExtra ("deviceAddress","AsxAddDeviceListActivity");
						intent.putExtra ("houseId",getIntent().getExtras ().get ("houseId").toString());
						intent.putExtra ("deviceType",dataBean.getDeviceTypeCode());
						startActivity(intent);
					}
				}else {
					// No linked account: the login screen opens with fixed placeholder ids and the
					// current houseId.
					Intent intent2222 = new Intent(this, LechengLoginActivity.class);		//先去登录界面
					intent2222.putExtra ("ziId","123");
					intent2222.putExtra ("deviceAddress","123");
					intent2222.putExtra ("houseId",getIntent().getExtras ().get ("houseId").toString());
					startActivity(intent2222);
				}
				break;
			case Constans.CHECK_USER_BIND_FAIL:
				if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				ToastUtil.show(this,(String)msg.obj);
				break;
			// Result of cameraIscCanAdd. Adding is allowed only when isAdd is "1".
			case Constans.CAMERA_ISADD_SUCCESS:
				CheckBindEntity checkBindEntity1 = (CheckBindEntity) msg.obj;
				if (checkBindEntity1.getData().getIsAdd().equals("1")){
					// arg1 1 (types "023" and "051") goes straight to room selection. arg1 0 (for
					// example type "020") first runs checkUserBind, whose CHECK_USER_BIND_SUCCESS
					// case then opens the room screen.
					if (msg.arg1==1){				//乐橙接口
						Intent intent;
						if (TextUtils.isEmpty(getIntent().getExtras().get ("floorList").toString())) {
							intent = new Intent(AsxAddDeviceListActivity.this, ChooseRoomActivity.class);
						} else {
							intent = new Intent(AsxAddDeviceListActivity.this, ChooseRoomInFloorActivity.class);
							intent.putExtra ("floorList", getIntent().getExtras().get ("floorList").toString());
						}
						intent.putExtra("houseTypeName","房间选择");
						intent.putExtra ("deviceType",dataBean.getDeviceTypeCode());
						intent.putExtra ("deviceModel",dataBean.getCode());
						intent.putExtra ("houseId",getIntent().getExtras().get ("houseId").toString());
						startActivity(intent);
					}else{
						checkUserBind();
					}
				}else {
					ToastUtil.show(this,"暂无语音管家，无法添加该设备");
				}
				break;
			case Constans.CAMERA_ISADD_FAIL:
				if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				ToastUtil.show(this,(String)msg.obj);
				break;
			// The bind check for type "056" succeeded. Its data is kept for the 266 case, and the
			// flow continues with the device list for the same type code.
			case Constans.SKYWORTH_ISADD_SUCCESS:
				 skyworthIsadd = (String) msg.obj;
				getAideviceList(dataBean.getDeviceTypeCode());
				break;
			default:
				break;
		}
	}

	/**
	 * Sticky group header decoration, built only by setRecycleView.
	 */
	private PowerfulStickyDecoration decoration;
	/**
	 * Switches the right list to a four-column grid with sticky group headers. It then installs a
	 * fresh AddListAdapter whose taps call addDevice, the same as the linear setup.
	 */
	private void setRecycleView() {
		GridLayoutManager manager = new GridLayoutManager(this, 4);
		verticalRecyclerView.setLayoutManager(manager);
		decoration = PowerfulStickyDecoration.Builder
				.init(new PowerGroupListener() {
					// Maps an item's sort value to one of four fixed labels. Under 3 gives the
					// first, 3–8 the second, 9–49 the third, and 50 or more the fourth; for
					// example, sort 20 gives the third label. Positions past the data size return
					// null.
					@Override
					public String getGroupName(int position) {
						//获取组名，用于判断是否是同一组
						if (allDeviceTypeEntity.getData().size() > position) {
							int sort = allDeviceTypeEntity.getData().get(position).getSort();
							String cName;
							if (sort<3){
								cName="网关";
							}else if (sort<9){
								cName="红外";
							}else if (sort<50){
								cName="433";
							}else {
								cName="大华";
							}
							return cName;
						}
						return null;
					}

					// Builds a header view with the same sort thresholds as getGroupName, so each
					// header shows its group's label. Positions past the data size return null.
					@Override
					public View getGroupView(int position) {
						//获取自定定义的组View
						if (allDeviceTypeEntity.getData().size() > position) {
							int sort = allDeviceTypeEntity.getData().get(position).getSort();
							String cName;
							if (sort<3){
								cName="网关";
							}else if (sort<9){
								cName="红外";
							}else if (sort<50){
								cName="433";
							}else {
								cName="大华";
							}
							View view = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
							TextView roomType = (TextView) view.findViewById(R.id.tv_room_type);
							roomType.setText(cName);
							return view;
						}
						return null;
					}
				})
				.setCacheEnable(true)
				.resetSpan(verticalRecyclerView, manager)
				.setGroupHeight(DensityUtil.dip2px(this, 40)) //设置高度
				.setDivideHeight(0) //设置分割线高度
				.setGroupBackground(0xfffafafa) //设置背景色
				.setOnClickListener(new OnGroupClickListener() {
					@Override
					public void onClick(int position, int id) {
						allDeviceTypeEntity.getData().size();
					}

				})
				.build();
		// Headers are 40dp tall with no divider line and a fixed light background.
		verticalRecyclerView.addItemDecoration(decoration);
		verticalRecyclerView.setVisibility(View.VISIBLE);
		mVerticalAdapter = new AddListAdapter(this, allDeviceTypeEntity.getData());
		verticalRecyclerView.setAdapter(mVerticalAdapter);
		mVerticalAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
			@Override
			public void onClick(View v, int group, int child, int poid, int id,String url) {
				addDevice(group,child);
			}
		});

	}

	/**
	 * Resolves the tapped model from the group and child indexes and stores it in dataBean. It
	 * then chooses the next step from the model's type code. An empty type code only shows the
	 * coming-soon toast.
	 */
	private void addDevice(int group,int child) {
		dataBean = allDeviceTypeEntity.getData().get(group).getDeviceModels().get(child);
		if (TextUtils.isEmpty(dataBean.getDeviceTypeCode())){
			ToastUtil.show(this,"敬请期待！");
		}else {
			switch (dataBean.getDeviceTypeCode()) {
				// Type "000" needs no server check: it opens room selection directly and also
				// passes titleRemark.
				case "000":
					Intent intent;
					if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
						intent = new Intent(AsxAddDeviceListActivity.this, ChooseRoomActivity.class);
					} else {
						intent = new Intent(AsxAddDeviceListActivity.this, ChooseRoomInFloorActivity.class);
						intent.putExtra ("floorList", getIntent().getExtras().get("floorList").toString());
					}
					intent.putExtra("houseTypeName", "房间选择");
					intent.putExtra("deviceType", dataBean.getDeviceTypeCode());
					intent.putExtra("deviceModel", dataBean.getCode());
					intent.putExtra("titleRemark", dataBean.getTitleRemark());
					intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
					startActivity(intent);
					break;
				// For these types a postStatus of 0 shows the coming-soon toast. Otherwise model
				// code "1" looks up gateways, "0" or "2" looks up devices of this type, and any
				// other code does nothing.
				case "011":
				case "012":
				case "013":
				case "014":
				case "016":
					if (dataBean.getPostStatus() == 0) {
						ToastUtil.show(this, "敬请期待！");
					} else {
						if (dataBean.getCode().equals ("1")) {
							getLcDeviceList();    //获取大华设备
						} else if (dataBean.getCode ().equals ("0") || dataBean.getCode ().equals ("2")) {
							getAideviceList (dataBean.getDeviceTypeCode ());
						}
					}
					break;
				// Type "015" always looks up devices of its own type when postStatus is not 0.
				case "015":                     //从语音管家添加
					if (dataBean.getPostStatus() == 0) {
						ToastUtil.show(this, "敬请期待！");
					} else {
						getAideviceList (dataBean.getDeviceTypeCode ());
					}
					break;
				// Type "022" runs the account bind check with no postStatus test.
				case "022":                    //大华网关
					checkUserBind();
					break;
				// For type "023", model code "1" runs cameraIscCanAdd, which tags its result arg1
				// 1. Code "2" looks up devices of this type, and any other code looks up gateways.
				case "023":
					if (dataBean.getPostStatus() == 0) {
						ToastUtil.show (AsxAddDeviceListActivity.this, "敬请期待！");
					} else {
						if (dataBean.getCode ().equals ("1")) {            //乐橙类型
							cameraIscCanAdd (dataBean.getDeviceTypeCode ());
						} else if (dataBean.getCode ().equals ("2")) {            //红外类型
							getAideviceList (dataBean.getDeviceTypeCode ());
						} else {                                        //网关类型
							getLcDeviceList ();    //获取大华设备
						}
					}
					break;
				// Type "020" runs cameraIscCanAdd with no postStatus test; its result comes back
				// tagged arg1 0.
				case "020":
					cameraIscCanAdd(dataBean.getDeviceTypeCode());
					break;
				// For type "024", model code "0" looks up gateways and any other code looks up
				// devices of this type.
				case "024":
					if (dataBean.getPostStatus() == 0) {
						ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
					} else {
						if (dataBean.getCode ().equals ("0")) {            //网关类型
							getLcDeviceList ();    //获取大华设备
						} else {
							getAideviceList (dataBean.getDeviceTypeCode ());
						}
					}
					break;
				// These types always look up gateways once postStatus is not 0.
				case "025":
				case "043":
				case "044":
				case "045":
					if (dataBean.getPostStatus() == 0) {
						ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
					} else {
						getLcDeviceList ();    //获取大华设备
					}
					break;
				case "051":
					if (dataBean.getPostStatus() == 0) {
						ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
					} else {
						cameraIscCanAdd (dataBean.getDeviceTypeCode ());
					}
					break;
				// Type "056" starts with the bind check, which then continues through
				// getAideviceList.
				case "056":            //创维电视
					swaiotDeviceIsbind (dataBean.getDeviceTypeCode ());
					break;
				// Any other type code looks up devices of that type unless postStatus is 0.
				default:
					if (dataBean.getPostStatus() == 0) {
						ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
					} else {
						getAideviceList (dataBean.getDeviceTypeCode ());
					}
					break;
			}
		}
		return;
	}

	/**
	 * Shows the loading dialog, then asks the server for the house's devices of type "022",
	 * whatever model was tapped. The result is posted as code 266 tagged arg1 1, or as 267 on
	 * failure. synchronized only serialises starting the request on this activity; the callback
	 * runs later.
	 */
	private synchronized void getLcDeviceList(){											//查询所有大华设备信息
		initLoadDialog();
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		// houseId here comes from shared preferences, while cameraIscCanAdd and checkUserBind read
		// it from the launching Intent's extras.
		params.put("houseId", SharedpreferencesUtil.get("houseId",""));
		params.put("deviceType","022");
		netWorkUtil.requestPostByAsynewApi("thirdDevice/findDevices?", params,new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("findDevices","onSuccess()"+result);
				DeviceSimpleEntity simpleEntty = JSON.parseObject(result, DeviceSimpleEntity.class);
				if (1==simpleEntty.getFlag()){
					Message msg = mHandler.obtainMessage(266);
					msg.obj = simpleEntty;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				}else {
					Message msg = mHandler.obtainMessage(267);
					msg.obj = simpleEntty.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String value) {
				Message msg = mHandler.obtainMessage(267);
				msg.obj = value;
				mHandler.sendMessage(msg);
			}
		});
	}


	/**
	 * Shows the loading dialog and asks for the house's devices of the given type, filtered by the
	 * chosen model's standardCodes. It therefore reads dataBean, which must already be set. The
	 * result is posted as 266 tagged arg1 0, or as 267 on failure.
	 */
	private void getAideviceList(final String deviceType){											//查询对应设备信息
		initLoadDialog();
		NetWorkUtil netWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("houseId", SharedpreferencesUtil.get("houseId",""));
		params.put("standardCodes",dataBean.getStandardCodes());
		params.put("deviceType",deviceType);
		netWorkUtil.requestGetByAsy("device/aiDevice/list?", params,new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				ToastUtil.i("getAideviceList",result);
				DeviceSimpleEntity simpleEntty = JSON.parseObject(result, DeviceSimpleEntity.class);
				if (1==simpleEntty.getFlag()){
					Message msg = mHandler.obtainMessage(266);
					msg.obj = simpleEntty;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}else {
					Message msg = mHandler.obtainMessage(267);
					msg.obj = simpleEntty.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String value) {
				Message msg = mHandler.obtainMessage();
				msg.what = 267;
				msg.obj = value;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Asks whether a device can be added to the house named in the Intent extras. It shows no
	 * loading dialog. A flag of 1 posts CAMERA_ISADD_SUCCESS, with arg1 1 for types "023" and
	 * "051" and 0 for the rest; any other flag or a failed request posts CAMERA_ISADD_FAIL with
	 * the message text.
	 */
	private void cameraIscCanAdd(final String deviceType){											//查询乐橙设备能否被添加
		NetWorkUtil mNetWorkUtil = NetWorkUtil.instans ();
		HashMap<String, String> params = new HashMap<>();
		params.put("houseId",getIntent ().getExtras ().get ("houseId").toString ());
		mNetWorkUtil.requestGetByAsy ("thirdDevice/isAdd?", params, new NetWorkUtil.ReqCallBack () {
			@Override
			public void onSuccess(String result) {
				Log.i ("cameraIscCanAdd","onSuccess()"+result);
				CheckBindEntity checkBindEntity = JSON.parseObject (result, CheckBindEntity.class);
				if (1==checkBindEntity.getFlag()){
					Message msg = mHandler.obtainMessage(Constans.CAMERA_ISADD_SUCCESS);
					msg.obj = checkBindEntity;
					if (deviceType.equals("023")||deviceType.equals("051")){
						msg.arg1 = 1;
					}else{
						msg.arg1 = 0;
					}
					mHandler.sendMessage(msg);
				}else {
					Message msg = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
					msg.obj = checkBindEntity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String value) {
				Message msg = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
				msg.obj = value;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Checks whether the user has the linked account with an empty GET; the deviceType argument is
	 * not sent. On a flag of 1 the response data goes to SKYWORTH_ISADD_SUCCESS. Other flags and
	 * failures reuse CAMERA_ISADD_FAIL, so they get the same dismiss-and-toast handling.
	 */
	private void swaiotDeviceIsbind(final String deviceType){							//判断当前用户是否绑定了创维账号
		NetWorkUtil mNetWorkUtil = NetWorkUtil.instans ();
		HashMap<String, String> params = new HashMap<>();
		mNetWorkUtil.requestGetByAsy ("swaiot/device/isBind?", params, new NetWorkUtil.ReqCallBack () {
			@Override
			public void onSuccess(String result) {
				Log.i ("swaiotDeviceIsbind","onSuccess()"+result);
				SimpleEntty simpleEntty = JSON.parseObject (result, SimpleEntty.class);
				if (1==simpleEntty.getFlag()){
					Message msg = mHandler.obtainMessage(Constans.SKYWORTH_ISADD_SUCCESS);
					msg.obj = simpleEntty.getData();
					mHandler.sendMessage(msg);
				}else {
					Message msg = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
					msg.obj = simpleEntty.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String value) {
				Message msg = mHandler.obtainMessage(Constans.CAMERA_ISADD_FAIL);
				msg.obj = value;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Posts the Intent's houseId to the bind check without showing a dialog. A flag of 1 sends the
	 * parsed entity as CHECK_USER_BIND_SUCCESS, and anything else sends the message text as
	 * CHECK_USER_BIND_FAIL.
	 */
	private void checkUserBind(){								//判断当前用户是否绑定了乐橙账号....大华网关
		NetWorkUtil mNetWorkUtil = NetWorkUtil.instans ();
		HashMap<String, String> params = new HashMap<>();
		params.put("houseId",getIntent ().getExtras ().get ("houseId").toString ());
		mNetWorkUtil.requestPostByAsynewApi ("thirdDevice/checkUserBind?", params, new NetWorkUtil.ReqCallBack () {
			@Override
			public void onSuccess(String result) {
				Log.i ("checkUserBind","onSuccess()"+result);
				CheckBindEntity checkBindEntity = JSON.parseObject (result, CheckBindEntity.class);
				if (1==checkBindEntity.getFlag()){
					Message msg = mHandler.obtainMessage(Constans.CHECK_USER_BIND_SUCCESS);
					msg.obj = checkBindEntity;
					mHandler.sendMessage(msg);
				}else {
					Message msg = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
					msg.obj = checkBindEntity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String value) {
				Message msg = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
				msg.obj = value;
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 功能描述:初始化loading框
	 */
	private void initLoadDialog(){
		// Each call builds and shows a new dialog and overwrites the field. The handler cases
		// dismiss whichever dialog the field holds when their message arrives.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
	}

}
