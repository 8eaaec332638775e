/*
 * Shows a searchable, letter-indexed list of TV brands fetched from the server and adds a TV
 * sub-device under the main device named by the "ziId" extra. queryDeviceBrand and addChildDevice
 * run asynchronously and pass their results to mHandler as Messages. callBackUiThread acts on
 * those codes: a brand list becomes SortModel rows in a new SortAdapter, and an added device opens
 * a control screen and closes this one. SourceDateList and adapter stay null until the list
 * arrives, so the side bar and search box check them first. The launching Intent must carry "ziId"
 * and "nameTag" extras, since both are read with toString() and no null check.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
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
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceListEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.devicelist.CharacterParser;
import com.mivoria.z1.version4.devicelist.ClearEditText;
import com.mivoria.z1.version4.devicelist.PinyinComparator;
import com.mivoria.z1.version4.devicelist.SideBar;
import com.mivoria.z1.version4.devicelist.SortAdapter;
import com.mivoria.z1.version4.devicelist.SortModel;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TvListActivity extends BaseActivity {
    private SortAdapter adapter;
    private TextView tv_below_et;
    private ClearEditText mClearEditText;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private EditText searchEt;
    private PinyinComparator pinyinComparator;
    private String deviceType;
    private String rid;
    private String ziId;
    private TitleView mTitleView;
    /**
     * Brand names from the server. The whole list is replaced when a reply arrives, and an extra
     * entry is inserted at its front.
     */
    private List<String> stringList;
    private CharacterParser characterParser;
    /**
     * Full sorted set of rows built from stringList. filterData always filters from this list, not
     * from what the adapter currently shows.
     */
    private List<SortModel> SourceDateList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list1);
        initView();
        // Sent after initView, so the list view and comparator exist before the reply is handled.
        queryDeviceBrand();
    }
    private void queryDeviceBrand() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Brands are requested for device type "006". The type used when adding is passed
        // separately in addChildDevice.
        map.put("deviceType","006");
        NetWorkUtil.instans().requestPostByAsynew("zidevice/queryDeviceBrand?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + result);
                DeviceListEntity entity = JSON.parseObject(result, DeviceListEntity.class);
                // Only a flag of 1 counts as success. Any other flag sends the server's message
                // with the failure code, which callBackUiThread does not act on, so the list stays
                // empty.
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_SUCCESS);
                    msg.obj = entity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each EventBusEntity posted while this activity is
     * registered. It posts a close code rather than finishing directly, so the finish goes through
     * callBackUiThread.
     */
    public void onEventMainThread(EventBusEntity obj){
        Log.e("nettyUtil",obj.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }
    private void initView() {
        // ziId is read once here, but the click handlers below read the extra from the Intent
        // again instead of using this field.
        ziId = getIntent().getExtras().get("ziId").toString();
        tv_below_et =findViewById(R.id.tv_below_et);
        searchEt=findViewById(R.id.et_search);
        stringList = new ArrayList<>();
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_tv_brand);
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
        // A non-empty nameTag hides the entry below the search box. toString() throws if the extra
        // is absent, so callers must always supply it.
        if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
            tv_below_et.setVisibility(View.GONE);
        }
        // Tapping this entry adds a type "004" sub-device with an empty brand, skipping the list.
        tv_below_et.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                addChildDevice(getIntent().getExtras().get("ziId").toString(), "004","");
            }
        });

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter == null) {
                    // The side bar can be touched before the brand list arrives, while adapter is
                    // still null.
                    return;
                }
                // The touched letter's first char is passed in, so touching "#" passes '#'. A
                // result of -1 leaves the list where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    sortListView.setSelection(position);
                }

            }
        });


        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The tapped row's name becomes the brand of the new type "004" device. For the
            // inserted "其他" row, that literal text is sent as the brand.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象

                addChildDevice(getIntent().getExtras().get("ziId").toString(),"004",((SortModel)adapter.getItem(position)).getName());

            }
        });

        // Uses the same view id as searchEt, so both fields refer to one search box; the watcher
        // is attached through this one.
        mClearEditText = (ClearEditText) findViewById(R.id.et_search);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            // Filtering runs on every keystroke from onTextChanged. afterTextChanged does nothing.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    /**
     * Message codes: 21 is the add-device result, 22 its failure, 123 returns a brand to the
     * caller, 119 is the brand list, and 1008 closes the screen.
     */
    @Override
    public void callBackUiThread(Message msg)
    {
        switch (msg.what)
        {
            // Only a device id of "004" is handled; any other id leaves the screen open. A null id
            // would throw in the string switch.
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                AddChildDeviceEntity jo=(AddChildDeviceEntity) msg.obj;
                String deviceId = jo.getObj().getDeviceId();
                switch (deviceId){
                            case "004":
                                Intent intent;
                                // AppIdUtil.isBaseZhiKong() decides which control screen opens,
                                // and both get the same extras.
                                if (AppIdUtil.isBaseZhiKong()) {
                                    intent = new Intent(TvListActivity.this,DeviceControlByRoomActivity.class);
                                } else {
                                    intent = new Intent(TvListActivity.this,DeviceControlActivity.class);
                                }
                                intent.putExtra("tvStateTag","0");
                                intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                                        // Example: assistFlag "0" with deviceBrand "X" sends
                                        // tvName "X" and assistFlag "0". A flag of "1" sends the
                                        // assist brand and "1" instead.
                                        if (jo.getObj().getAssistFlag().toString().equals("1")){
                                            //利用副属性名称去标记
                                            intent.putExtra("tvName",jo.getObj().getAssistBrand().toString());
                                            intent.putExtra("assistFlag","1");
                                        }else {
                                            intent.putExtra("tvName",jo.getObj().getDeviceBrand().toString());
                                            intent.putExtra("assistFlag","0");
                                        }
                                intent.putExtra("id",jo.getObj().getId().toString());
                                startActivity(intent);
                                // The event goes to every EventBusEntity subscriber before this
                                // screen finishes. This class's own onEventMainThread turns such
                                // an event into a close message.
                                EventBus.getDefault().post(new EventBusEntity("关闭"));
                                finish();
                                break;
                }
                break;

            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
            // Returns result code 1009 with the assist brand as deviceName. Only a caller that
            // started this screen for a result receives it.
            case Constans.UPDATE_CONN_DEVICE_SUCCESS:
                AddChildDeviceEntity jo1=(AddChildDeviceEntity) msg.obj;
                Intent intent1=new Intent(TvListActivity.this, TvControlActivity.class);
                intent1.putExtra("deviceName",jo1.getObj().getAssistBrand());
                setResult(1009,intent1);
                finish();
                break;
            case Constans.QUERY_DEVICE_BRAND_SUCCESS:
                DeviceListEntity jo2=(DeviceListEntity) msg.obj;
                stringList=jo2.getObj();
                // The server list is changed in place: "其他" goes to index 0, but the pinyin sort
                // afterwards decides where it finally appears. A null list would throw here.
                stringList.add(0,"其他");
                SourceDateList=filledData(stringList);
                Collections.sort(SourceDateList,pinyinComparator);
                // A new adapter replaces the old one on each successful query, so the side bar and
                // filterData work on the new rows from then on.
                adapter=new SortAdapter(this, SourceDateList);
                sortListView.setAdapter(adapter);
                break;

            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
        }
    }

    /**
     * 为ListView填充数据
     * @param date
     * @return
     */
    private List<SortModel> filledData(List<String> date){
        // Returns an empty list for empty input; otherwise one SortModel per name, in input order.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        if (date.size()!=0) {
            for(int i=0; i<date.size(); i++){
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i));
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i));
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        }
        return mSortList;

    }


    /**
     * Registers a sub-device under main device ziId at the stored address
     * Constans.localAddAddressId, with the model fixed at "0". An empty deviceBrand is sent as it
     * is. The request carries paramMap plus a literal "{}" body.
     */
    private void addChildDevice(String ziId,String deviceType,String deviceBrand){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceModel", "0");//子设备型号
        paramMap.put("deviceType", deviceType);//子设备类型
        paramMap.put("ziId", ziId);//主设备id
        paramMap.put("addressId", Constans.localAddAddressId);
        paramMap.put("deviceBrand", deviceBrand);//设备品牌
        netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "TvListActivity onSuccess()" + result);
                // Success is judged by a non-null obj, not by a flag. A reply without one goes
                // through onFail with the server's message, so the user sees the same toast either
                // way.
                AddChildDeviceEntity addChildDeviceEntity = JSON.parseObject(result, AddChildDeviceEntity.class);
                // Message 21 reads the added device from obj.
                if (addChildDeviceEntity.getObj() != null) {
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                    msg.obj = addChildDeviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    onFail(addChildDeviceEntity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Log.i("subsetAdd", "TvListActivity onFail()" + error);
                // callBackUiThread shows this text through String.valueOf, so a null error appears
                // as "null".
                Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        // Typing before the brand list arrives does nothing, since there is nothing to filter yet.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty query uses SourceDateList itself, not a copy, so the sort below reorders the
        // source list in place.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = SourceDateList;
        }else{
            filterDateList.clear();
            for(SortModel sortModel : SourceDateList){
             String name = sortModel.getName();
             // A row matches when its name contains the query anywhere or its spelling starts with
             // it, and both checks are case-sensitive. Example: query "hai" keeps a row spelled
             // "haixin" even if its name has no "hai".
             if(name.indexOf(filterStr.toString()) != -1 ||
                characterParser.getSelling(name).startsWith(filterStr.toString())){
                 filterDateList.add(sortModel);
              }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The existing adapter is updated rather than replaced, so the side bar keeps using the
        // same instance.
        adapter.updateListView(filterDateList);
    }

}
