/*
 * Fetches the list of house types over the network, shows it in a two-column grid and lets the
 * user pick one before going on to room-type selection. The request callback parses the response
 * and sends it to mHandler as a Message, and callBackUiThread then either builds the grid or shows
 * a toast. Tapping an item records its position and enables the next button. That button's click
 * passes the chosen code and name, plus the houseName extra this activity was started with, to
 * ChooseRoomTypeActivity. Any EventBus event delivered here closes the screen.
 */
package com.mivoria.z1.createfamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 户型选择
 */

public class ChooseHouseTypeActivity extends BaseActivity {
	private Button bt_start_config;
	private RecyclerView chooseHouseTypeRv;
	private HouseAdapter mAdapter;
	private List<HouseEntity.DataBean> dataList = new ArrayList<>();
	/**
	 * Index into dataList of the last tapped item; the button that reads it is enabled only by a
	 * tap, so the default 0 is not used before a selection.
	 */
	private int nowPosition;
	private TitleView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_house_type);
		initView();
		initListener();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(EventBusEntity eventBusEntity) {
		Log.e("nettyUtil", eventBusEntity.getMsg());
		finish();
	}

	private void initView() {

		bt_start_config = (Button) findViewById(R.id.bt_start_config);
		chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);
		mTitleView = (TitleView) findViewById(R.id.title_house_name);
		mTitleView.clearBackGroud();
		mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
		getHousetypeList();

	}

	private void initListener() {
		bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
		// The button stays disabled until a grid item is tapped, which keeps the click handler
		// from reading nowPosition without a selection.
		bt_start_config.setEnabled(false);
		bt_start_config.setText(R.string.next);
		bt_start_config.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				Intent intent = new Intent(ChooseHouseTypeActivity.this, ChooseRoomTypeActivity.class);
				intent.putExtra("houseTypeCode", dataList.get(nowPosition).getCode());
				intent.putExtra("houseTypeName", dataList.get(nowPosition).getName());
				// Reads the houseName extra from the starting intent; if that extra is absent,
				// calling toString on null throws.
				intent.putExtra("houseName", getIntent().getExtras().get("houseName").toString());
				// This screen always sends category "1".
				intent.putExtra("houseCategory", "1");
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取房屋类型
	 */
	private void getHousetypeList() {
		String url = "house/housetype/list?";
		HashMap<String, String> params = new HashMap<>(); //请求参数
		NetWorkUtil.instans().requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("getHousetypeList", "onSuccess()" + result);
				HouseEntity houseEntity = JSON.parseObject(result, HouseEntity.class);
				// A flag of 1 means success; any other flag sends the server's msg text on to the
				// failure toast.
				if (1 == houseEntity.getFlag()) {
					Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_SUCCESS);
					message.obj = houseEntity;
					mHandler.sendMessage(message);
				}else {
					Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
					message.obj = houseEntity.getMsg();
					mHandler.sendMessage(message);
				}
			}
			@Override
			public void onFail(String error) {
				// Network errors use the same message code as a rejected response, so both end in
				// the same toast.
				Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
				message.obj = error;
				mHandler.sendMessage(message);
			}
		});
	}

	@Override
	public void callBackUiThread(Message msg) {
		switch (msg.what) {
			case Constans.HOUSE_TYPE_LIST_FAIL:
				ToastUtil.show(ChooseHouseTypeActivity.this, (String) msg.obj);
				break;
			case Constans.HOUSE_TYPE_LIST_SUCCESS:
				HouseEntity houseEntity = (HouseEntity) msg.obj;
				// Replaces the list rather than filling the one created with the field, so the
				// adapter and the button's click handler both read the response's list.
				dataList = houseEntity.getData();
				GridLayoutManager linearLayoutManager = new GridLayoutManager(ChooseHouseTypeActivity.this, 2);
				chooseHouseTypeRv.setLayoutManager(linearLayoutManager);
				mAdapter = new HouseAdapter(ChooseHouseTypeActivity.this, dataList);
				chooseHouseTypeRv.setAdapter(mAdapter);
				mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
					@Override
					public void onClick(View v, int position) {
						// For example, tapping the third cell stores 2, which the next button uses
						// to pick the code and name; the adapter also gets the position so it can
						// mark the selection.
						nowPosition = position;
						bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
						bt_start_config.setEnabled(true);
						mAdapter.setNowPosition(position);
					}
				});
				break;
		}
	}
}
