/*
 * Shows a device's log records one page at a time, grouped into per-day lists that LogAdapter
 * displays. getListMessage requests a page with the house id, the activity's ziId extra and
 * logType. Its network callback posts a message to UIHandle, which hands it to callBackUiThread on
 * the main-thread looper it was created on. A successful page goes to onSuccess, which drops
 * records already shown and then either rebuilds the groups or extends them, as DATA_TYPE selects.
 * page and isLoadMore track a pending load-more request and are rolled back on failure.
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.mine.mydevice.DeviceLogEntity;
import com.mivoria.z1.mine.mydevice.LogAdapter;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DateUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogStateFragment extends BaseFragment {
	private LogAdapter mLogAdapter;
	private LoadMoreRecyclerView mLogRecycler;
	/**
	 * The day group currently being filled; after a pass it is the last group, which load more may
	 * keep extending.
	 */
	private List<DeviceLogEntity.DataBean.RecordsBean> mDatas;
	private UIHandle mHandler;
	private int page = 1;
	private View view;
	private LoadingDialog mLoadingDialog;
	/**
	 * 1000001 for a refresh, 1000002 for load more, and -1 after a response has been applied.
	 */
	private int DATA_TYPE;
	/**
	 * Per-day groups shown by the adapter. The adapter holds this same list object, so it is only
	 * cleared and refilled, never replaced.
	 */
	private List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord = new ArrayList<>();
	private String logType ="";
	private String createDate;
	private boolean isLoadMore;
	private RelativeLayout mNoRecord;

	/**
	 * logType is sent with every request; an empty value also enables the loading dialog in
	 * onCreateView.
	 */
	public static LogStateFragment getInstance(String logType) {
		LogStateFragment listFragment = new LogStateFragment();
		listFragment.logType = logType;
		return listFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new UIHandle(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_state_log, container, false);
		initView(view);
		initListener();
		// 1000001: 刷新数据
		DATA_TYPE = 1000001;
		// The dialog is only shown when a request will actually be sent, since the answer handlers
		// are what dismiss it.
		if(logType.isEmpty() && DensityUtil.isNetworkConnected(getContext())){
			initLoadDialog();
		}
		loadListViewData(page);
		return view;
	}

	private void initLoadDialog() {
		mLoadingDialog = new LoadingDialog(getContext());
		mLoadingDialog.show();
	}

	/**
	 * Offline, no request is sent and no message follows, so the list stays as it is.
	 */
	private void loadListViewData(int page) {
		if (DensityUtil.isNetworkConnected(getContext())) {
			getListMessage(page);
		}
	}

	private void initView(View view) {
		mLogRecycler = (LoadMoreRecyclerView) view.findViewById(R.id.log_recyclerview);
		RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
		// 1: 垂直方向
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mLogRecycler.setLayoutManager(linearLayoutManager);
		mDatas = new ArrayList<>();
		mLogAdapter = new LogAdapter(getContext(), mDatasRercord);
		mNoRecord = (RelativeLayout) view.findViewById(R.id.ll_no_record);
		mLogRecycler.setAdapter(mLogAdapter);
		mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
			@Override
			public void onLoadMore() {
				// Blocks a second load-more while one is pending. The flag is cleared when the
				// page's answer is handled or the request fails.
				if(!isLoadMore) {
					isLoadMore = true;
					page++;
					// 1000002: 加载更多
					DATA_TYPE = 1000002;
					getListMessage(page);
				}
			}
		});
	}

	private void callBackUiThread(Message msg) {
		switch (msg.what) {
			case Constans.GET_LOG_SUCCESS:
				int mTotal = msg.arg1;
				// A page counts as past the end when it is empty or beyond total / 10 + 1: with a
				// total of 45 the limit is 5, so page 6 ends. page is not stepped back here, so
				// the next load more asks for the following page.
				if (((List) msg.obj).size() == 0 || page > mTotal / 10 + 1) {
					Toast.makeText(getContext(), "我是有底线的", Toast.LENGTH_LONG).show();
					isLoadMore = false;
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				} else {
					onSuccess((List<DeviceLogEntity.DataBean.RecordsBean>) msg.obj);
				}
				break;
			case Constans.GET_LOG_FAIL:
				ToastUtil.show(getContext(), (String) msg.obj);
				// Only a load-more request advanced page, so only then is it stepped back for a
				// retry.
				if (isLoadMore) {
					isLoadMore = false;
					page--;
				}
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				break;
			case Constans.TRUNCATE_LISTINFO_FAIL:
				ToastUtil.show(getContext(), (String) msg.obj);
				break;
			case Constans.TRUNCATE_LISTINFO_SUCCESS:
				// Clearing the shared list in place keeps the adapter pointed at the same object.
				mDatasRercord.clear();
				mLogAdapter.notifyDataSetChanged();
				break;
		}

	}


	private void getListMessage(int page) {
		HashMap map = new HashMap<>();
		map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
		map.put("page", page + "");
		// The hosting activity's intent must carry a ziId extra, and the fragment must be
		// attached, when this runs.
		map.put("ziId",getActivity().getIntent().getExtras().get("ziId").toString());
		map.put("logType" , logType);
		map.put("limit" , "20" );
		NetWorkUtil.instans().requestGetByAsy("device/log/page?",map,new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
                    Log.i("getListState", "onSuccess: " + page + result);
                    DeviceLogEntity deviceLogEntity = JSON.parseObject(result, DeviceLogEntity.class);
                    // A flag of 1 means success; otherwise the server message is shown. Either way
                    // the result is posted to mHandler, so callBackUiThread runs on the handler's
                    // looper instead of the callback's thread.
                    if (1 == deviceLogEntity.getFlag()) {
						Message message = mHandler.obtainMessage(Constans.GET_LOG_SUCCESS);
						message.obj = deviceLogEntity.getData().getRecords();
						message.arg1 = deviceLogEntity.getData().getTotal();
						mHandler.sendMessage(message);
					} else {
						Message msg = mHandler.obtainMessage(Constans.GET_LOG_FAIL);
						msg.obj = deviceLogEntity.getMsg();
						mHandler.sendMessage(msg);
					}
				}
			@Override
			public void onFail(String errorMsg) {
				Message msg = mHandler.obtainMessage(Constans.GET_LOG_FAIL);
				msg.obj = errorMsg;
				mHandler.sendMessage(msg);
			}
        });
	}

	private void onSuccess(List<DeviceLogEntity.DataBean.RecordsBean> resultList) {
		/**
		 * 1.如果创建时间相同则直接添加，否则保存到列表中，重新开始遍历
		 * 2.检查 mDatas 和resultList相同的，就从resultList中删除
		 * 3.刷新和加载更多显示的也不一样，分情况进行判断
		 *
		 */
		for (int j = 0; j < mDatasRercord.size(); j++) {
			// Removes from resultList every record whose id is already shown; i-- keeps the next
			// element from being skipped after a removal. This edits the list carried by the
			// message.
			for (int k = 0; k < mDatasRercord.get(j).size(); k++) {
				String mId = mDatasRercord.get(j).get(k).getId();
				for(int i = 0; i < resultList.size(); i++) {
					if(resultList.get(i).getId().equals(mId)) {
						resultList.remove(resultList.get(i));
						i--;
					}
				}
			}
		}
		// If nothing new is left, the list and the dialog stay as they are; only the load-more
		// flag is cleared.
		if (resultList.size() <= 0) {
			isLoadMore = false;
			return;
		}
		//保留第一层数据的时间
		String compare = DateUtil.timeStamp2Date(String.valueOf(resultList.get(0).getCreateDate()), "yyyy-MM-dd HH:mm")
				.substring(0, 10);
		// The day key is the yyyy-MM-dd part of the formatted timestamp. A refresh discards all
		// groups and rebuilds them, starting a new group each time the key changes. Records are
		// expected in date order, since a day that reappears later opens a second group.
		if(DATA_TYPE == 1000001){
			mDatas = new ArrayList<>();
			mDatasRercord.clear();
			for (int i = 0; i < resultList.size(); i++) {
				String dateStr = DateUtil.timeStamp2Date(String.valueOf(resultList.get(i).getCreateDate()), "yyyy-MM-dd HH:mm")
						.substring(0, 10);
				if (dateStr.equals(compare)) {
					mDatas.add(resultList.get(i));
				} else {
					//取新数据的第一层时间
					compare = DateUtil.timeStamp2Date(String.valueOf(resultList.get(i).getCreateDate()), "yyyy-MM-dd HH:mm")
							.substring(0, 10);
					mDatasRercord.add(mDatas);
					mDatas = new ArrayList<>();
					mDatas.add(resultList.get(i));
				}
				//所有数据都是同一天时
				if (mDatas.size() == resultList.size()) {
					// The group is added here or in the else branch exactly once, at the final
					// record. This branch matches only when every record shares one day, which is
					// only true at the last index.
					mDatasRercord.add(mDatas);
				}else {
					if (i == resultList.size() - 1) {
						mDatasRercord.add(mDatas);
					}
				}
			}
		}else{
			isLoadMore = false;
			// Load more continues the last group when its last record has the same day as the
			// first new one. If that group is the last element, it is taken off first, so
			// re-adding it does not list it twice.
			if (mDatas != null && DateUtil.timeStamp2Date(String.valueOf(mDatas.get(mDatas.size() - 1).getCreateDate()), "yyyy-MM-dd HH:mm")
					.substring(0, 10).equals(compare)) {
				if (!mDatasRercord.isEmpty() && mDatasRercord.get(mDatasRercord.size() - 1) == mDatas) {
					mDatasRercord.remove(mDatasRercord.size() - 1);
				}
				for (int i = 0; i < resultList.size(); i++) {
					String dateStr = DateUtil.timeStamp2Date(String.valueOf(resultList.get(i).getCreateDate()), "yyyy-MM-dd HH:mm")
							.substring(0, 10);
					if (dateStr.equals(compare)) {
						mDatas.add(resultList.get(i));
					} else {
						//取新数据的第一层时间
						compare = DateUtil.timeStamp2Date(String.valueOf(resultList.get(i).getCreateDate()), "yyyy-MM-dd HH:mm")
								.substring(0, 10);
						mDatasRercord.add(mDatas);
						mDatas = new ArrayList<>();
						mDatas.add(resultList.get(i));
					}
				}
				if(mDatas.size() > 0){
					mDatasRercord.add(mDatas);
				}
			}else{
				// Otherwise the new records start fresh groups after the existing ones.
				mDatas = new ArrayList<>();
				for (int i = 0; i < resultList.size(); i++) {
					String dateStr = DateUtil.timeStamp2Date(String.valueOf(resultList.get(i).getCreateDate()), "yyyy-MM-dd HH:mm")
							.substring(0, 10);
					if (dateStr.equals(compare)) {
						mDatas.add(resultList.get(i));
					} else {
						//取新数据的第一层时间
						compare = DateUtil.timeStamp2Date(String.valueOf(resultList.get(i).getCreateDate()), "yyyy-MM-dd HH:mm")
								.substring(0, 10);
						mDatasRercord.add(mDatas);
						mDatas = new ArrayList<>();
						mDatas.add(resultList.get(i));
					}
				}
				if(mDatas.size() > 0){
					mDatasRercord.add(mDatas);
				}
			}
			// If the same group object sits at index 0 and index 1, the reference comparison
			// removes that duplicate.
			if (mDatasRercord.size() >= 2) {
				if (mDatasRercord.get(0) == mDatasRercord.get(1)) {
					mDatasRercord.remove(1);
				}
			}
		}

		mLogAdapter.notifyDataSetChanged();
		isLoadMore = false;
		// Resetting to -1 sends any later response that lacks a new load-more through the append
		// branch.
		DATA_TYPE = -1;
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private void initListener() {
	}

	//内部类
	static class UIHandle extends Handler {
		/**
		 * Held weakly so pending messages do not keep the fragment alive; messages arriving after
		 * it is collected are dropped.
		 */
		WeakReference<LogStateFragment> weakReference;

		public UIHandle(LogStateFragment activity) {
			weakReference = new WeakReference<LogStateFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogStateFragment fragment = weakReference.get();
			if (fragment != null) {
				fragment.callBackUiThread(msg);
			}
		}
	}
}
