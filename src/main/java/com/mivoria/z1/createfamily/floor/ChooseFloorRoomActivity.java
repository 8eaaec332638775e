/*
 * Turns the comma-separated "floorList" extra into a sorted list of HouseEntity floors and shows
 * each floor as one page of a ViewPager with vertical tabs. Each page is an ItemRoomChooseFragment
 * or an ItemRoomFragment, depending on the "houseTypeName" extra. Fragments send their room lists
 * back through AddHouseEvent, and the title button broadcasts EditHouseEvent to switch edit mode
 * on and off. The start button turns every floor's rooms into house addresses, serialises them to
 * JSON and posts them to "house/addHouse?". Results come back as Messages on mHandler and are
 * handled in callBackUiThread.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.database.entity.entity5.AddHouseEvent;
import com.mivoria.z1.database.entity.entity5.EditHouseEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.YViewPager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;

/**
 * <pre>选择房间
 *
 */

public class ChooseFloorRoomActivity extends BaseActivity{
	private TitleView mTitleView;
	private ItemFragmentAdapter adapter;
	/**
	 * One entry per floor, sorted with Collections.sort. A page's position is its index here, and
	 * AddHouseEvent positions rely on that.
	 */
	private List<HouseEntity> dataList;
	private LoadingDialog mLoadingDialog;
	/**
	 * Raw comma-separated floor codes. They are sent unchanged in the request and passed on to the
	 * floor chooser.
	 */
	private String floorList;
	private Button bt_start_config;
	private RelativeLayout bulidNewHomeRl;
	private VerticalTabLayout tabLayout;
	private YViewPager viewPager;
	/**
	 * Request JSON, set by the start button just before addHouse reads it.
	 */
	private String body;
	private String houseId;
	private TextView roomTypeTv;
	private boolean isModifyFloor = false;
	/**
	 * Holds "2" unless the intent supplies "houseTypeCode". The value "9" keeps the new-floor row
	 * hidden.
	 */
	private String houseTypeCode = "2";

	/**
	 * The position is the page index handed to the fragment in getItem, so it indexes the same
	 * sorted dataList and replaces that floor's room list.
	 */
	public void onEventMainThread(AddHouseEvent event){
		int posotion = event.getPosotion();
		List<HouseEntity.DataBean> msg = event.getMsg();
		dataList.get(posotion).setData(msg);
	}

	/**
	 * Only the message "100" closes the screen. Any other message is just logged.
	 */
	public void onEventMainThread(ChooseHomeEvent event){
		String msg = event.getMsg();
		Log.e("nettyUtil", msg);
		if(msg.equals("100")){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_floor_room_type);
		initView();
		initListener();
	}

	private void initView() {
		// houseId is optional. Without it, the start button sends the "houseName" extra instead of
		// an id.
		if(getIntent().getExtras().get("houseId") != null){
			houseId = getIntent().getExtras().get("houseId").toString();
		}

		// "floorList" and "houseTypeName" are read without a null check, so the launching intent
		// must supply both.
		floorList = getIntent().getExtras().get("floorList").toString();
		dataList = new ArrayList<>();

		bulidNewHomeRl = (RelativeLayout)findViewById(R.id.rl_new_build_home);
		tabLayout = (VerticalTabLayout)findViewById(R.id.tab_layout);
		viewPager = (YViewPager)findViewById(R.id.view_pager);
		roomTypeTv = (TextView)findViewById(R.id.tv_create_house);
		roomTypeTv.setText(getIntent().getExtras().get("houseTypeName").toString());
		bt_start_config = (Button)findViewById(R.id.bt_start_config);
		mTitleView = (TitleView) findViewById(R.id.title_house_name);
		mTitleView.clearBackGroud();

		// In "房间选择" mode the title function text is empty. Otherwise it starts as "完成", so the
		// first tap leaves edit mode.
		if(getIntent().getExtras().get("houseTypeName").toString().equals("房间选择")){
			mTitleView.setHeadFuntionTxtAndSise16("");
		}else{
			mTitleView.setHeadFuntionTxtAndSise16("完成");
		}
		if(getIntent().getExtras().get("houseTypeCode") != null) {
			houseTypeCode = getIntent().getExtras().get("houseTypeCode").toString();
			if(houseTypeCode.equals("9")){
				bulidNewHomeRl.setVisibility(View.GONE);
			}
		}
		// The start button stays hidden until the title button switches away from "完成".
		bt_start_config.setVisibility(View.GONE);
		mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onBack() {
				finish();
			}
			@Override
			public void onFunction() {
				// When the text is "编辑", the tap enters edit mode: the start button is hidden, the
				// new-floor row is shown unless the code is "9", and EditHouseEvent(true) is
				// posted. Otherwise the reverse happens.
				if(mTitleView.getHeadFuntionTxt().equals("编辑")){
					mTitleView.setHeadFuntionTxtAndSise16("完成");
					bt_start_config.setVisibility(View.GONE);
					if(houseTypeCode.equals("9")){
						bulidNewHomeRl.setVisibility(View.GONE);
					}else {
						bulidNewHomeRl.setVisibility(View.VISIBLE);
					}
					EventBus.getDefault().post(new EditHouseEvent(true));
				}else{
					mTitleView.setHeadFuntionTxtAndSise16("编辑");
					bt_start_config.setVisibility(View.VISIBLE);
					bulidNewHomeRl.setVisibility(View.GONE);
					EventBus.getDefault().post(new EditHouseEvent(false));
				};
			}
			@Override
			public void onFunctionText() {
			}});


		// For example, "3,1,2" gives three entries. The sort then orders them by HouseEntity's
		// comparison, so tab order can differ from input order.
		List<String> floorLists = Arrays.asList(floorList.split(","));
		for (int i = 0; i< floorLists.size(); i++){
			HouseEntity houseEntity = new HouseEntity();
			houseEntity.setFloorCode(floorLists.get(i));
			dataList.add(houseEntity);
		}

		Collections.sort(dataList);
		// With the limit equal to the floor count, the pager keeps every floor's page loaded while
		// the user switches tabs.
		viewPager.setOffscreenPageLimit(floorLists.size());
		adapter = new ItemFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	private void initListener() {
		bulidNewHomeRl.setOnClickListener(this);
		// In "房间选择" mode the start button gets no click listener.
		if(getIntent().getExtras().get("houseTypeName").toString().equals("房间选择")){
			mTitleView.setHeadFuntionTxtAndSise16("");
		}else{
			bt_start_config.setOnClickListener(new NoDoubleClickListener() {
				@Override
				protected void onNoDoubleClick(View v) {

					HomeDetailEntity.DataBean homeAddEntity = new HomeDetailEntity.DataBean();

					homeAddEntity.setFloorList(floorList);
					// The house category sent is always 2.
					homeAddEntity.setHouseCategory(2);

					// With an id, the request carries that id. Otherwise it carries a name taken
					// from the "houseName" extra.
					if(!TextUtils.isEmpty(houseId)){
						homeAddEntity.setId(houseId);
					}else{
						homeAddEntity.setName(getIntent().getExtras().get("houseName").toString());
					}
					List<HomeDetailEntity.DataBean.HouseAddressesBean> houseAddresses = new ArrayList<>();
					// One address per room per floor. For example, floors with 2 and 3 rooms give
					// 5 addresses, each tagged with its floor code. The type code falls back to
					// getCode when addressTypeCode is empty.
					for (int i = 0; i<dataList.size(); i++){
						String floorCode = dataList.get(i).getFloorCode();
						for (int j = 0; j<dataList.get(i).getData().size(); j++){
							HomeDetailEntity.DataBean.HouseAddressesBean houseAddressesBean = new HomeDetailEntity.DataBean.HouseAddressesBean();
							houseAddressesBean.setFloorCode(floorCode);
							if(!TextUtils.isEmpty(dataList.get(i).getData().get(j).getAddressTypeCode())){
								houseAddressesBean.setAddressTypeCode(dataList.get(i).getData().get(j).getAddressTypeCode());
							}else{
								houseAddressesBean.setAddressTypeCode(dataList.get(i).getData().get(j).getCode());
							}

							houseAddressesBean.setAddressTypeName(dataList.get(i).getData().get(j).getAddressTypeName());
							houseAddresses.add(houseAddressesBean);
						}
					}
					homeAddEntity.setHouseAddresses(houseAddresses);
					body = JSONObject.toJSONString(homeAddEntity);
					addHouse();
				}
			});
		}

	}

	private void initLoadDialog() {
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
	}

	/**
	 * The loading dialog opens before the request and is dismissed in callBackUiThread. Both
	 * callbacks only post Messages, so all UI work happens there.
	 */
	private void addHouse() {
		initLoadDialog();
		NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", new HashMap<String, String>(),
				body, new NetWorkUtil.ReqCallBack() {
					@Override
					public void onSuccess(String responseInfo) {
						Log.i("addHouse", "ShareDeviceActivity onSuccess()" + responseInfo);
						HomeDetailEntity homeAddParseEntity = JSON.parseObject(responseInfo, HomeDetailEntity.class);
						// Only flag 1 counts as success. Any other flag shows the server's message
						// as a toast.
						if(1 == homeAddParseEntity.getFlag()){
							Message message = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_SUCCESS);
							message.obj = homeAddParseEntity;
							mHandler.sendMessage(message);
						}else{
							Message message = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
							message.obj = homeAddParseEntity.getMsg();
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onFail(String errStr) {
						Message message = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
						message.obj = errStr;
						mHandler.sendMessage(message);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the new-floor row is handled. The current floors, dataList and houseId are
		// forwarded, and request code 1013 is matched in onActivityResult.
		if (v.getId() == R.id.rl_new_build_home) {
			Intent intent = new Intent(this,ChooseFloorTypeActivity.class);
			intent.putExtra("houseName","选择楼层");
			intent.putExtra("houseCategory","2");
			intent.putExtra("from","ChooseFloorRoomActivity");
			intent.putExtra("floorList",floorList);
			intent.putExtra("dataList",(Serializable)dataList);
			intent.putExtra("houseId",houseId);
			startActivityForResult(intent,1013);
		}
	}

	@Override
	public void callBackUiThread(Message msg){
		switch (msg.what) {
			case Constans.CREATE_ORUPDATE_HOUSE_SUCCESS:
				if(mLoadingDialog != null&&mLoadingDialog.isShowing()){mLoadingDialog.dismiss();}
				// Posts EventBusEntity("关闭") to other subscribers before this screen finishes.
				EventBus.getDefault().post(new EventBusEntity("关闭"));
				finish();
				break;
			case Constans.CREATE_ORUPDATE_HOUSE_FAIL:
				if(mLoadingDialog != null&&mLoadingDialog.isShowing()){mLoadingDialog.dismiss();}
				// The toast shows the server message or the network error string.
				ToastUtil.show(this, (String) msg.obj);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so any returned intent with "floorList" rebuilds the
		// pages.
		if(requestCode == 1013 && data != null){
			if(data.getExtras().get("floorList") != null){
				floorList = (String) data.getExtras().get("floorList");
				// Clearing the list drops every room list stored from AddHouseEvent. Each floor
				// starts again with only its code.
				dataList.clear();

				List<String> floorLists = Arrays.asList(floorList.split(","));
				for (int i = 0; i< floorLists.size(); i++){
					HouseEntity houseEntity = new HouseEntity();
					houseEntity.setFloorCode(floorLists.get(i));
					dataList.add(houseEntity);
				}
				Collections.sort(dataList);

				// A fresh adapter is installed and the tabs are bound again, so titles and page
				// count follow the rebuilt list.
				adapter = new ItemFragmentAdapter(getSupportFragmentManager());
				viewPager.setAdapter(adapter);
				tabLayout.setupWithViewPager(viewPager);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ItemFragmentAdapter extends FragmentPagerAdapter {

		public ItemFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A tab title is the floor code followed by "层", for example "2层".
			return dataList.get(position).getFloorCode() + "层";
		}

		@Override
		public Fragment getItem(int position) {
			// The fragment type is decided from the intent on every call, so every page of one
			// screen uses the same fragment class.
			if(getIntent().getExtras().get("houseTypeName").toString().equals("房间选择")){
				return ItemRoomChooseFragment.getInstance(dataList.get(position).getFloorCode(),position);
			}
			return ItemRoomFragment.getInstance(dataList.get(position).getFloorCode(),position);
		}

		@Override
		public int getCount() {
			// The page count always equals the number of floors in dataList.
			return dataList.size();
		}
	}
}
