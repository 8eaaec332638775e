/*
 * Shows the TV channels listed for the device in the deviceId extra as a three-column grid, with
 * an extra tile after the last channel that opens ChannelListActivity. getTvChannelList loads the
 * channels and posts message 303, which builds the layout, adapter, drag helper and click
 * handling, or 304 with an error text. In normal mode tapping a channel sends an execute request;
 * the title's function button opens a menu that can switch to edit mode, where tapping asks to
 * delete. Long presses start a drag to reorder. Leaving edit mode uploads the order through
 * tvchannelSort, and failures surface as toasts through 170 or 304.
 */
package com.mivoria.z1.version5.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FrequencyChannelActivity extends BaseActivity {

	
	private RecyclerView frequencyChannelRv;
	private TvChannelAdapter mAdapter;
	/**
	 * Channel list from the server, handed to TvChannelAdapter; onMove and message 169 change it
	 * in place, and its current order is what tvchannelSort uploads.
	 */
	private List<HouseEntity.DataBean> dataList;
	private ItemTouchHelper itemTouchHelper;
	/**
	 * True from picking channel editing in the menu until "完成" is pressed; while set, tapping a
	 * channel asks to delete it instead of executing it.
	 */
	private boolean isEdit = false;
	private TitleView mTitleView;
	
	/**
	 * Any EventBusEntity triggers a full reload, which rebuilds the adapter and drag helper in
	 * message 303.
	 */
	public void onEventMainThread(EventBusEntity mMessageEntity) {
		getTvChannelList();
	}
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_frequency_channel);
		initView();
	}
	
	private void initView() {
		frequencyChannelRv = (RecyclerView) findViewById(R.id.rv_frequency_channel);
		mTitleView  = (TitleView) findViewById(R.id.title_frequency_channel);
		mTitleView.setHead("快捷频道");
		mTitleView.clearBackGroud();
		mTitleView.setHeadFuntion(R.drawable.icon_device_more);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onFunction() {

				// The button is in "完成" mode only after edit mode turned it into text and hid the
				// icon; pressing it then leaves edit mode and sends the current order to the
				// server.
				if (mTitleView.getHeadFuntionTxt().equals("完成") && !mTitleView.getHeadFuntionImg()) {
					mAdapter.setIsEdit(dataList,false);
					mTitleView.setHeadFuntionTxtGone();
					mTitleView.setHeadFuntion(R.drawable.icon_device_more);
					isEdit = false;
					tvchannelSort();
				} else{
					DeviceBottomDialog dialog = new DeviceBottomDialog(FrequencyChannelActivity.this, new Callback() {

						@Override
						public void callback(int which) {
							// Menu choice 3 opens ChannelBindActivity with the device extras and
							// the current list; choice 1 enters edit mode and turns the button
							// into the "完成" text; other values do nothing.
							if (which == 3) {
								Intent intent = new Intent(FrequencyChannelActivity.this, ChannelBindActivity.class);
								intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
								intent.putExtra("nameTag", "");
								intent.putExtra("id", getIntent().getExtras().get("id").toString());
								intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
								intent.putExtra("deviceType", "");

								Bundle bundle = new Bundle();
								bundle.putSerializable("dataList", (Serializable) dataList);
								intent.putExtras(bundle);

								startActivity(intent);
							} else if (which == 1) {
								mAdapter.setIsEdit(dataList,true);
								mTitleView.setHeadFuntionGone();
								mTitleView.setHeadFuntionTxt("完成");
								isEdit = true;
							}
						}
					});
					// The bottom dialog cannot be cancelled and is stretched to full width at the
					// bottom of the window.
					dialog.setContent();
					dialog.setLearn();
					dialog.setModifyName();
					dialog.setOtherNameGone();
					dialog.setBottom("频道编辑");
					dialog.setTop("关联语音管家");
					dialog.setCancelable(false);
					Window dialogWindow = dialog.getWindow();
					dialogWindow.setGravity(Gravity.BOTTOM);
					WindowManager.LayoutParams params = dialogWindow.getAttributes();
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					dialogWindow.setAttributes(params);
					dialog.show();
				}
			}

			@Override
			public void onFunctionText() {

			}

		});
		getTvChannelList();
		
	}
	
	@Override
	public void callBackUiThread(Message msg) {
		switch(msg.what) {
		case 303:
			HouseEntity houseEntity = (HouseEntity) msg.obj;
			dataList = houseEntity.getData();
			// Each successful load replaces the layout manager, the adapter and the
			// ItemTouchHelper, and attaches a new helper to the same RecyclerView.
			GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
			frequencyChannelRv.setLayoutManager(gridLayoutManager);
			mAdapter = new TvChannelAdapter(this, dataList,false);
			frequencyChannelRv.setAdapter(mAdapter);
			itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

				@Override
				public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
					Log.i("getMovementFlags","getMovementFlags: ");
					int flag;
					if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
						// With the grid used here items can move in all four directions; the 0
						// swipe flags turn off swiping, so onSwiped only logs.
						flag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
					} else {
						flag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
					}
					return makeMovementFlags(flag, 0);
				}

				@Override
				public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
					int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
					int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
					Log.i("onMove","onMove: " + fromPosition + "===" + toPosition + "===" + dataList.size());
					// Position dataList.size() is the extra tile past the last channel, which must
					// never move or be a drop target.
					if (fromPosition == dataList.size() || toPosition == dataList.size()) {
						return false;
					}
					// Adjacent swaps carry the dragged item one step at a time: moving from 1 to 3
					// swaps (1,2) then (2,3), so the item lands at 3 and the two items in between
					// shift back one place.
					if (fromPosition < toPosition) {
						//分别把中间所有的item的位置重新交换
						for (int i = fromPosition; i < toPosition; i++) {
							Collections.swap(dataList, i, i + 1);
						}
					} else {
						for (int i = fromPosition; i > toPosition; i--) {
							Collections.swap(dataList, i, i - 1);
						}
					}
					mAdapter.notifyItemMoved(fromPosition, toPosition);
					return true;
				}

				@Override
				public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
					Log.i("onSwiped","onSwiped: ");
				}
				
				@Override
				public boolean isLongPressDragEnabled() {
					// Dragging starts only through startDrag in onLongClick below, which skips the
					// extra tile.
					return false;//表示不支持长按拖动item,我们采取的是自己手动拖动
				}

			});
			//把ItemTouchHelper和RecyclerView进行绑定
			itemTouchHelper.attachToRecyclerView(frequencyChannelRv);
			mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
				@Override
				public void onClick(View view,final int position) {
					// Tapping the extra tile opens ChannelListActivity and passes dataList, so
					// channels already set there cannot be picked again.
					if (position == dataList.size()) {
						Intent intent = new Intent(FrequencyChannelActivity.this, ChannelListActivity.class);
						intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
						intent.putExtra("nameTag", "");
						intent.putExtra("id", getIntent().getExtras().get("id").toString());
						intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
						intent.putExtra("deviceType", "");

						Bundle bundle = new Bundle();
						bundle.putSerializable("dataList", (Serializable) dataList);
						intent.putExtras(bundle);

						startActivity(intent);
					} else {
						if (isEdit) {
							
							// Only the confirm button (which 1) deletes; position is captured when
							// the dialog opens.
							Callback fc = new Callback() {
								@Override
								public void callback(int which) {
									if (which == 1) {
										tvchannelDel(position);
									}
								};
							};
							ConfirmDialog confirmDialog = new ConfirmDialog(FrequencyChannelActivity.this, fc);
							confirmDialog.setContent("是否确定删除电视频道");
							confirmDialog.setCancleBtn(R.string.cancel);
							confirmDialog.setSureBtn(R.string.sure);
							confirmDialog.setCancelable(false);
							confirmDialog.show();
						} else {  	
							channelActionExec(dataList.get(position).getId());
						}
					}
				}

				@Override
				public void onLongClick(RecyclerView.ViewHolder viewHolder,int position) {
					if (position != dataList.size()) {
						itemTouchHelper.startDrag(viewHolder);//可以令item动起来
					}
				}
			});
			break;
		case 304:
			ToastUtil.show(FrequencyChannelActivity.this, (String) msg.obj);
			break;
		case 170:
			ToastUtil.show(FrequencyChannelActivity.this, (String) msg.obj);
			break;
		case 169:
			// msg.obj holds the boxed position from tvchannelDel; unboxing it to an int makes
			// remove delete by index rather than by value.
			int id = (int) msg.obj;
			dataList.remove(id);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	List<String> channelList = new ArrayList<>();
	private void tvchannelSort() {
		// An empty list sends nothing. channelList is a field reused between calls, so it is
		// cleared before rebuilding.
		if (dataList.size() == 0) {
			return;
		}
		channelList.clear();
		for (int i = 0; i < dataList.size(); i++) {
			// Ids are sent as strings in display order; for example ids 5, 9, 2 become the JSON
			// body ["5","9","2"].
			String s = String.valueOf(dataList.get(i).getId());
			channelList.add(s);
		}
		NetWorkUtil.instans().requestPostByAsyBody("tvchannel/sort?", new HashMap<String, Object>(), JSONObject.toJSONString(channelList), new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i("tvchannelSort","ShareDeviceActivity onSuccess()" + content);
				final BaseVersion5Entity mElevisionParentEntity = JSON.parseObject(content, BaseVersion5Entity.class);
				// Success needs no UI change because the local list already has the new order;
				// only failures are shown, through 170.
				if (1 == mElevisionParentEntity.getFlag()) {

				} else {
					Message msg = mHandler.obtainMessage(170);
					msg.obj = mElevisionParentEntity.getMsg();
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
	
	private void tvchannelDel(final int position) {

		HashMap<String, Object> map = new HashMap<>();
		// The channel's id goes as userChannelId in the parameter map with an empty JSON body; on
		// flag 1 the position comes back as message 169, so the row is removed on the UI thread.
		map.put("userChannelId",dataList.get(position).getId());
		NetWorkUtil.instans().requestPostByAsyBody("tvchannel/del?", map, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i("tvchannelDel","ShareDeviceActivity onSuccess()" + content);
				final BaseVersion5Entity mElevisionParentEntity = JSON.parseObject(content, BaseVersion5Entity.class);
				if (1 == mElevisionParentEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(169);
					msg.obj = position;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(170);
					msg.obj = mElevisionParentEntity.getMsg();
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
	private void getTvChannelList() {
		HashMap<String, String> map = new HashMap<>();
		// The starting intent must carry a deviceId extra.
		map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
		NetWorkUtil.instans().requestGetByAsy("tvchannel/list?", map, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				ToastUtil.i("getTvChannelList", "onSuccess()"+result);
				final HouseEntity mElevisionParentEntity = JSON.parseObject(result, HouseEntity.class);
				if (1 == mElevisionParentEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(303);
					msg.obj = mElevisionParentEntity;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(304);
					msg.obj = mElevisionParentEntity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String error) {
				Message msg = mHandler.obtainMessage(304);
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * Sends the execute request for one channel after ShakeUtil.setShake; success is silent, and
	 * only failures reach the user as a 304 toast.
	 */
	private void channelActionExec(String userChannelId){
		ShakeUtil.setShake(FrequencyChannelActivity.this);
		   HashMap<String, String> map = new HashMap<>();
		map.put("userChannelId", String.valueOf(userChannelId));
		   NetWorkUtil.instans().requestGetByAsy("tvchannel/action/exec?", map, new NetWorkUtil.ReqCallBack() {
				@Override
				public void onSuccess(String content) {
					ToastUtil.i("channelActionExec","onSuccess()" + content);
					final BaseVersion5Entity mElevisionParentEntity = JSON.parseObject(content, BaseVersion5Entity.class);
					if (1 == mElevisionParentEntity.getFlag()) {

					} else {
						Message msg = mHandler.obtainMessage(304);
						msg.obj = mElevisionParentEntity.getMsg();
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(String error) {
					Message msg = mHandler.obtainMessage(304);
					msg.obj = error;
					mHandler.sendMessage(msg);
				}
			});
	   }
   
}
