/*
 * Shows the system catalogue of TV channels as a searchable list with a letter index, and lets the
 * user pick one channel to learn. onCreate reads the extras and calls getTvChannelSysList. That
 * request's callback posts message 119 with the parsed entity, or 120 with an error text, to
 * mHandler, and callBackUiThread switches on the same codes. On 119 the rows go through
 * filledData, are sorted with pinyinComparator and get a new adapter; until then adapter and
 * SourceDateList are null, so the side bar and the search box do nothing. Tapping a row that is
 * not already in dataList opens ChannelLearnActivity with the channel id and the device extras.
 */
package com.mivoria.z1.version5.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SystemChannelEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.devicelist.CharacterParser;
import com.mivoria.z1.version4.devicelist.ClearEditText;
import com.mivoria.z1.version4.devicelist.PinyinComparator;
import com.mivoria.z1.version4.devicelist.SideBar;
import com.mivoria.z1.version4.devicelist.SortAdapter;
import com.mivoria.z1.version4.devicelist.SortModel;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChannelListActivity extends BaseActivity {

	private ListView sortListView;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    /**
     * Full sorted list from the last load; filterData always filters from this list, not from what
     * is shown, so clearing the search brings every row back.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    private SortAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    private TitleView mTitleView;
    
    private List<SystemChannelEntity.DataBean> stringList;
    private String id;
    private String deviceType;
    /**
     * Channels already set for the device, passed in by the caller; used only to stop the same
     * channel being picked twice.
     */
    private List<HouseEntity.DataBean> dataList;
    private String ziId;
    
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_brand_list4);
		Bundle extras = getIntent().getExtras();
		// Every extra read here and in initView is dereferenced with toString, so the caller must
		// supply deviceType, ziId, id and deviceModel.
		deviceType = extras.get("deviceType").toString();
		initView();
		getTvChannelSysList();
	}

	private String rid;
	private void  getTvChannelSysList() {
		HashMap<String, String> map = new HashMap<>();
		NetWorkUtil.instans().requestGetByAsy("tvchannel/syslist?", map, new NetWorkUtil.ReqCallBack() {
				@Override
				public void onSuccess(String result) {
					ToastUtil.i("getTvChannelSysList", "onSuccess()"+result);
					final SystemChannelEntity mSystemChannelEntity = JSON.parseObject(result, SystemChannelEntity.class);
					// Flag 1 means success; any other flag ends up, like a transport failure, as a
					// 120 toast with the server message.
					if (1 == mSystemChannelEntity.getFlag()) {
						Message msg = mHandler.obtainMessage(119);
						msg.obj = mSystemChannelEntity;
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage(120);
						msg.obj = mSystemChannelEntity.getMsg();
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
	 * Any EventBusEntity closes this screen, whatever its content, by sending CLOSE_THIS_ACTIVITY
	 * through the handler so that finish runs in callBackUiThread.
	 */
	public void onEventMainThread(EventBusEntity mMessageEntity) {
		Log.e("nettyUtil",mMessageEntity.getMsg());
		Message msg = new Message();
		msg.what = Constans.CLOSE_THIS_ACTIVITY;
		mHandler.sendMessage(msg);
	}
	
	private void initView() {
		dataList = (List<HouseEntity.DataBean>) getIntent().getSerializableExtra("dataList");
		ziId = getIntent().getExtras().get("ziId").toString();
		if (stringList == null) {
			stringList = new ArrayList<>();		
		}
		
		mTitleView = (TitleView) findViewById(R.id.title_brand_list);
		mTitleView.setHead("选择机顶盒频道");
		mTitleView.setTitleListener(new OnTitleItemClickListener(){
			@Override
			public void onBack() {
				finish();
			}
			
			@Override
			public void onFunction() {}

			@Override
			public void onFunctionText() {}
		});
		
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);

		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				// -1 means no row starts with that letter, and the list then stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 已设置过的频道不能重复设置
				for (int i = 0; i < dataList.size(); i++) {
					if(String.valueOf(dataList.get(i).getTvChannelName()).equals(((SortModel) adapter.getItem(position)).getName())) {
						ToastUtil.show(ChannelListActivity.this, "该频道已设置完成，请设置其它频道！");
						return;
					}
					
				}
				
				Intent intent = new Intent(ChannelListActivity.this, ChannelLearnActivity.class);
				intent.putExtra("tvChannelId", ((SortModel) adapter.getItem(position)).getId());
				 
				intent.putExtra("ziId", ziId); 
				intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
				intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
				startActivity(intent);
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.et_search);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void callBackUiThread(Message msg) {
		switch (msg.what) {
		case 119:
			SystemChannelEntity channelEntity = (SystemChannelEntity) msg.obj;
			stringList = channelEntity.getData();
			
			
			// SourceDateList is rebuilt from scratch on each 119, and a new adapter replaces the
			// old one.
			SourceDateList = filledData(stringList);

			// 根据a-z进行排序源数据
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SortAdapter(this, SourceDateList);
			sortListView.setAdapter(adapter);
			break;
		case 120:
			ToastUtil.show(ChannelListActivity.this, (String) msg.obj);
			break;
		case Constans.CLOSE_THIS_ACTIVITY:
			finish();
			break;
		}
	}
	
	private List<SortModel> filledData(List<SystemChannelEntity.DataBean> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		if (date.size() == 0) {
			return mSortList; 
		}
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			sortModel.setId(date.get(i).getId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			// Only the first character of the converted name decides the section: if it
			// upper-cases to a letter A–Z that letter is used, otherwise (for example a leading
			// "5") the row goes under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// Typing before the list has loaded does nothing, because there is no source list or
		// adapter yet.
		if (SourceDateList == null || adapter == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty search shows SourceDateList itself, so the sort below reorders the source
			// list in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches when the typed text appears anywhere in the name or is a prefix of
				// its converted spelling; the prefix test is case-sensitive, as startsWith is.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
}
