/*
 * Shows a searchable, letter-indexed list of brands for one device type and adds a sub-device of
 * the chosen brand. onCreate reads the deviceType extra, initView builds the views, and
 * queryDeviceBrand fetches the brand names. The network callbacks only post Messages to mHandler,
 * and callBackUiThread acts on them by their what code, so list building, toasts and navigation
 * all happen there. Brand names become SortModel rows, sorted by pinyin and shown through
 * SortAdapter, which the side bar and the search box then drive. Tapping a row calls subsetAdd; on
 * success the page posts a close event, opens a control page chosen by device type and finishes.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceListEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.devicelist.CharacterParser;
import com.mivoria.z1.version4.devicelist.ClearEditText;
import com.mivoria.z1.version4.devicelist.PinyinComparator;
import com.mivoria.z1.version4.devicelist.SortAdapter;
import com.mivoria.z1.version4.devicelist.SortModel;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FanListActivity extends BaseActivity {
	private ListView sortListView;
	private ClearEditText mClearEditText;
	private TextView dialog;
	private SortAdapter adapter;
	private com.mivoria.z1.version4.devicelist.SideBar sideBar;
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private TitleView mTitleView;
	private EditText searchEt;
	private List<String> stringList;
	private LoadingDialog mLoadingDialog;
	private String ziId;
	private String deviceType;
	private String rid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list4);
		// The deviceType extra is required: missing extras or a missing key throw here. It must be
		// read before initView, whose title switch depends on it.
		deviceType = getIntent().getExtras().get("deviceType").toString();
		initView();
		queryDeviceBrand();
	}
	
	 /**
     * 获取电器品牌
     */
     private void queryDeviceBrand() {
         NetWorkUtil instans = NetWorkUtil.instans();
         HashMap<String,String> map=new HashMap<>();
         map.put("deviceType", deviceType);
         instans.requestPostByAsynew("zidevice/queryDeviceBrand?", map, new NetWorkUtil.ReqCallBack() {
             @Override
             public void onSuccess(String response) {
                 Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + response);
                 DeviceListEntity deviceListEntity = JSON.parseObject(response, DeviceListEntity.class);
                 // Only flag 1 counts as success. The parsed entity travels in msg.obj so the list
                 // is built on the handler side; any other flag forwards the server text for a
                 // toast.
                 if (1 == deviceListEntity.getFlag()) {
                     Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_SUCCESS);
                     msg.obj = deviceListEntity;
                     msg.arg1= R.string.position;
                     mHandler.sendMessage(msg);
                 } else {
                     Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                     msg.obj = deviceListEntity.getMsg();
                     mHandler.sendMessage(msg);
                 }
             }

             @Override
             public void onFail(String msg1) {
                 // Transport failures reuse the same fail code as a server rejection, so both end
                 // in the same toast.
                 Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                 msg.obj = msg1;
                 mHandler.sendMessage(msg);
             }
         });
     }
	 /**
     * 收到“关闭”事件时结束当前页面
     *
     * @param loginEntity
     */
   public void onEventMainThread(EventBusEntity loginEntity) {
       String msg = loginEntity.getMsg();
       Log.e("nettyUtil",msg);
       // Only the exact text "关闭" closes the page, and the close goes through mHandler rather than
       // calling finish() here. callBackUiThread posts this same event after a device is added.
       if(msg.equals("关闭")){
           Message msgShow = new Message();
           msgShow.what = Constans.CLOSE_THIS_ACTIVITY;
           mHandler.sendMessage(msgShow);
       }
   }
	private void initView() {
		// Like deviceType, the ziId extra must be present or this throws. callBackUiThread reads
		// ziId from the intent again rather than from this field.
		ziId=getIntent().getExtras().get("ziId").toString();
		searchEt=findViewById(R.id.et_search);
		stringList = new ArrayList<>();
		mTitleView = (TitleView)findViewById(R.id.title_brand_list);
		mTitleView.setHeadColor(Color.BLACK);
		mTitleView.clearBackGroud();
		mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			
			@Override
			public void onFunctionText() {
				
			}
			
			@Override
			public void onFunction() {
				
			}
			
			@Override
			public void onBack() {
				FanListActivity.this.finish();
			}
		});
		// A code outside 003 to 006 matches no case and leaves the title unset.
		switch (deviceType) {
		case "003":
			mTitleView.setHead(R.string.select_fan_brand);
			break;
		case "004":
			mTitleView.setHead(R.string.select_tvone_brand);
			break;
		case "005":
			mTitleView.setHead(R.string.select_sweep_brand);
			break;
		case "006":
			mTitleView.setHead(R.string.select_tv_brand);
			break;
		}
		
		
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (com.mivoria.z1.version4.devicelist.SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new com.mivoria.z1.version4.devicelist.SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The side bar can be touched before the brand list arrives, because adapter stays
				// null until the success message is handled.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A position of -1 means no row starts with that letter, so the list does not
				// move.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's displayed name is sent as the brand. The row is read from the adapter,
				// so after filtering the position refers to the filtered rows.
				subsetAdd(ziId,deviceType,((SortModel) adapter.getItem(position)).getName());
				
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
		int flag=0;
		AddChildDeviceEntity delEntity;
		switch (msg.what) {
		case Constans.QUERY_DEVICE_BRAND_SUCCESS:

			final DeviceListEntity deviceListEntity = (DeviceListEntity) msg.obj;
			// The list returned by the entity is changed in place. "其他" is inserted at index 0,
			// but the sort that follows orders it with the other names, so it need not stay first.
			stringList = deviceListEntity.getObj();
			stringList.add(0,"其他");
			SourceDateList = filledData(stringList);
			// Sorting happens before the adapter is built, so the side bar's letter lookup sees
			// rows in letter order.
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SortAdapter(this, SourceDateList);
			sortListView.setAdapter(adapter);
			break;
		case Constans.QUERY_DEVICE_BRAND_FAIL:
			ToastUtil.show(FanListActivity.this, (String) msg.obj);
			break;
		case Constans.CLOSE_THIS_ACTIVITY:
            finish();
            break;
		case Constans.ADD_CHILDDEVICE_SUCCESS:
			if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
			// Posted before navigating, so any page listening for "关闭" can close when a device has
			// been added.
			EventBus.getDefault().post(new EventBusEntity("关闭"));
			delEntity=(AddChildDeviceEntity)msg.obj;
			String deviceId = delEntity.getObj().getDeviceId();
			// The returned device's id is mapped to a flag from 0 to 3. Any other value gives -1,
			// which matches no case below, so nothing opens and this page stays.
			switch (deviceId) {
			case "003":
				flag=0;
				break;
			case "004":
				flag=1;
				break;
			case "005":
				flag=2;
				break;
			case "006":
				flag=3;
				break;
			default:
				flag=-1;
				break;
			}
			Intent intent;
			// Every case picks the control page the same way and passes a state tag of "0", ziId,
			// a name and the new id. Cases 1 and 3 share the tv keys: case 1 sends the assist
			// brand with assistFlag "1", and case 3 sends the device brand with assistFlag "0".
			switch (flag) {
			case 0:
				// AppIdUtil.isBaseZhiKong() decides between the room-based control page and
				// DeviceControlActivity.
				if (AppIdUtil.isBaseZhiKong()){
					intent=new Intent(FanListActivity.this, DeviceControlByRoomActivity.class);
				} else {
					intent=new Intent(FanListActivity.this, DeviceControlActivity.class);
				}
				intent.putExtra("fanStateTag","0");
				intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
				intent.putExtra("fanName",delEntity.getObj().getDeviceBrand().toString());
				intent.putExtra("id",delEntity.getObj().getId().toString());
				startActivity(intent);
				FanListActivity.this.finish();
				break;
			case 1:
				if(AppIdUtil.isBaseZhiKong()){
					intent=new Intent(FanListActivity.this, DeviceControlByRoomActivity.class);
				} else {
					intent=new Intent(FanListActivity.this, DeviceControlActivity.class);
				}
				intent.putExtra("tvStateTag","0");
				intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
				intent.putExtra("tvName",delEntity.getObj().getAssistBrand().toString());
				intent.putExtra("assistFlag","1");
				intent.putExtra("id",delEntity.getObj().getId().toString());
				startActivity(intent);
				FanListActivity.this.finish();
				break;
			case 2:
				if(AppIdUtil.isBaseZhiKong()){
					intent=new Intent(FanListActivity.this, DeviceControlByRoomActivity.class);
				} else {
					intent=new Intent(FanListActivity.this, DeviceControlActivity.class);
				}
				intent.putExtra("sweepStateTag","0");
				intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
				intent.putExtra("sweepName",delEntity.getObj().getDeviceBrand().toString());
				intent.putExtra("id",delEntity.getObj().getId().toString());
				startActivity(intent);
				FanListActivity.this.finish();
				break;
			case 3:
				if(AppIdUtil.isBaseZhiKong()){
					intent=new Intent(FanListActivity.this, DeviceControlByRoomActivity.class);
				} else {
					intent=new Intent(FanListActivity.this, DeviceControlActivity.class);
				}
				intent.putExtra("tvStateTag","0");
				intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
				intent.putExtra("tvName",delEntity.getObj().getDeviceBrand().toString());
				intent.putExtra("assistFlag","0");
				intent.putExtra("id",delEntity.getObj().getId().toString());
				startActivity(intent);
				FanListActivity.this.finish();
				break;
			}
			
			break;
		
		case Constans.ADD_CHILDDEVICE_FAIL:
		    // The dialog shown by subsetAdd is dismissed on both outcomes, so a failed add does
		    // not leave it on screen.
		    if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
			ToastUtil.show(FanListActivity.this, (String) msg.obj);
			break;
		}
	}
	
	
	/**
	 * 为ListView填充数据
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(List<String> date){
		List<SortModel> mSortList = new ArrayList<SortModel>();
		// Empty input gives an empty list.
		if(date.size()!=0) {
			for (int i = 0; i < date.size(); i++) {
				SortModel sortModel = new SortModel();
				sortModel.setName(date.get(i));
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(date.get(i));
				// The first pinyin character is upper-cased and kept only if it is A to Z,
				// otherwise the row goes under "#". For example, "haier" gives "H" and "3m" gives
				// "#". Each name must give non-empty pinyin for substring to succeed.
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}

				mSortList.add(sortModel);
			}
		}
		return mSortList;

	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// Typing before the brand list has loaded does nothing.
		if (SourceDateList == null || adapter == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		
		if(TextUtils.isEmpty(filterStr)){
			// An empty filter reuses SourceDateList itself, so the sort below sorts the source
			// list in place.
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(SortModel sortModel : SourceDateList){
				String name = sortModel.getName();
				// A row matches if its name contains the text anywhere or its pinyin starts with
				// it. Both tests are case-sensitive. For example, "ha" matches a name whose pinyin
				// is "haier".
				if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// After this, side-bar lookups and row taps work on the filtered rows.
		adapter.updateListView(filterDateList);
	}
    private void addChildDevice(String deviceId, String addressId, String localId){
    }
	/**
	 * 添加子设备
	 *
	 * @param ziId
	 * @param deviceType
	 * @param rid
	 */
	private void subsetAdd(String ziId, String deviceType, String rid) {
		// A new dialog replaces mLoadingDialog on each call. It is dismissed only in the
		// ADD_CHILDDEVICE success and fail branches.
		initLoadDialog();
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, Object> params = new HashMap<>();
		// deviceModel is always "0", and addressId comes from the static
		// Constans.localAddAddressId, not from the intent.
		params.put("deviceModel", "0");
		params.put("deviceType", deviceType);
		params.put("ziId", ziId);
		params.put("addressId", Constans.localAddAddressId);
		params.put("deviceBrand", rid);
		// The values are sent in the params map with an empty JSON body; success is reported as 21
		// with the added device (AddChildDeviceEntity) and any failure as 22.
		instans.requestPostByAsyBody("subset/add?", params, "{}", new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + response);
				// The response is parsed twice: first as BaseVersion5Entity for the flag and
				// message, then again as AddChildDeviceEntity only when the flag is 1.
				BaseVersion5Entity addressEntity = JSON.parseObject(response, BaseVersion5Entity.class);
				if (1 == addressEntity.getFlag()) {
					Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
					msg.obj = JSON.parseObject(response, AddChildDeviceEntity.class);
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
					msg.obj = addressEntity.getMsg();
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(String msg1) {
				Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
				msg.obj = msg1;
				mHandler.sendMessage(msg);
			}
		});
	}
	private void initLoadDialog() {
	    mLoadingDialog =new LoadingDialog(this);
        mLoadingDialog.show();
	}
}
