/*
 * Lets the user pick a country or region dialing code and hands it back to the screen that opened
 * this one. onCreate builds the views and, when the network is up, requests the area-code list;
 * the network callback posts the parsed response to mHandler, and callBackUiThread turns it into
 * SortModel rows, sorts them with PinyinComparator and refreshes the adapter. Typing in the search
 * box narrows the rows through filterData, and touching a letter on the side bar jumps to the
 * first row of that section. Tapping a row puts "name +code" into a result Intent and finishes
 * with result code GET_PHONE_AREA.
 */
package com.mivoria.z1.login;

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
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AreaEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.homemanage.HomeGroupActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.login.SortAreaAdapter;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.mine.mydevice.ShareDeviceActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.devicelist.CharacterParser;
import com.mivoria.z1.version4.devicelist.ClearEditText;
import com.mivoria.z1.version4.devicelist.PinyinComparator;
import com.mivoria.z1.version4.devicelist.SortModel;
import com.mivoria.z1.view.SideAreaBar;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 描    述：手机区域号
 */
public class PhoneAreaActivity extends BaseActivity {

    private ClearEditText mClearEditText;
    private EditText searchEt;

    private TitleView mTitleView;
    private ListView sortListView;
    private SideAreaBar sideBar;
    private TextView dialog;
    private SortAreaAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Full sorted list; the adapter is built on this same instance, so it is cleared and refilled
     * in place rather than replaced, letting notifyDataSetChanged show the new rows.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * Null until the first text change; when the search text is empty it points at SourceDateList
     * itself, not a copy.
     */
    private List<SortModel> filterDateList;

    private PinyinComparator pinyinComparator;
    /**
     * Raw entries from the last successful area-code response, before conversion to SortModel.
     */
    private List<AreaEntity.DataBean> stringList;

    private String rid;
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_area);
        // Views and the adapter must exist before the request, because the response path ends in
        // adapter.notifyDataSetChanged.
        initView();

        // Without a connection no request is sent and the list stays empty.
        if (DensityUtil.isNetworkConnected(UniKongApp.getActivity())) {
            getTelAreaCodes();
        }
    }
    private void getTelAreaCodes() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> TokenMaps = new HashMap<>();
        TokenMaps.put("appId", "YOUR_APP_ID");
        TokenMaps.put("appSecret", "YOUR_APP_SECRET");
        netWorkUtil.requestPostByAsynewApi("expose/getTelAreaCodes?", TokenMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getTelAreaCodes", "onSuccess: " + result);
                AreaEntity areaCodesEntity = JSON.parseObject(result, AreaEntity.class);
                // Flag 1 sends message 119 carrying the whole entity; any other flag sends 120
                // carrying the server's message text.
                switch (areaCodesEntity.getFlag()) {
                    case 1:
                        Message msgSuccess = mHandler.obtainMessage(119);
                        msgSuccess.obj = areaCodesEntity;
                        mHandler.sendMessage(msgSuccess);
                        break;
                    default:
                        Message msgfailed = mHandler.obtainMessage(120);
                        msgfailed.obj = areaCodesEntity.getMsg();
                        mHandler.sendMessage(msgfailed);
                        break;
                }
            }
            @Override
            public void onFail(String error) {
                Log.i("getTelAreaCodes", "onSuccess: " + error);
                // A transport failure is reported with the same message code as a server-side
                // failure, with the error text as its payload.
                Message msgfailed = mHandler.obtainMessage(120);
                msgfailed.obj = error;
                mHandler.sendMessage(msgfailed);
            }
        });
    }
    /**
     * Every EventBusEntity received here is logged and turned into a CLOSE_THIS_ACTIVITY message
     * on mHandler.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }


    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);


        stringList = new ArrayList<>();

        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead("选择国家和地区");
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
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideAreaBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideAreaBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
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
                Intent intent;
                // The caller must supply a "type" extra; it picks the class set on the result
                // Intent, and any value other than the five listed falls back to LoginActivity.
                if (getIntent().getExtras().get("type").toString().equals("login")){
                    intent = new Intent(PhoneAreaActivity.this,LoginActivity.class);
                }else if (getIntent().getExtras().get("type").toString().equals("register")){
                    intent = new Intent(PhoneAreaActivity.this,RegisterActivity.class);
                }else if (getIntent().getExtras().get("type").toString().equals("forgetPw")){
                    intent = new Intent(PhoneAreaActivity.this,ForgetPWActivity.class);
                }else if (getIntent().getExtras().get("type").toString().equals("shareDevice")){
                    intent = new Intent(PhoneAreaActivity.this,ShareDeviceActivity.class);
                }else if (getIntent().getExtras().get("type").toString().equals("shareHome")){
                    intent = new Intent(PhoneAreaActivity.this,HomeGroupActivity.class);
                }else {
                    intent = new Intent(PhoneAreaActivity.this,LoginActivity.class);
                }

                // position indexes whichever list the adapter shows: the full list when no filter
                // has been applied or the filter matched nothing, else the filtered one. For a row
                // named "Chile" with id "56" the extra is "Chile +56".
                if(filterDateList==null||filterDateList.size()==0){
                    intent.putExtra("phoneArea",  SourceDateList.get(position).getName() + " +" + SourceDateList.get(position).getId());
                }else {
                    intent.putExtra("phoneArea",  filterDateList.get(position).getName() + " +" + filterDateList.get(position).getId());
                }

                // The caller reads the choice from the "phoneArea" extra of this result.
                setResult(Constans.GET_PHONE_AREA, intent);
                finish();
            }
        });

        adapter = new SortAreaAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);

        mClearEditText = (ClearEditText) findViewById(R.id.et_search);

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, so the list always reflects the current
                // search text.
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
            case 119: {//获取国家区号
                AreaEntity areaCodeEntity = (AreaEntity) msg.obj;
                stringList = areaCodeEntity.getData();
                // An empty or missing data list leaves the rows already shown untouched.
                if (stringList == null || stringList.size() == 0) {
                    return;
                }
                SourceDateList.clear();
                // Replaces the old rows with the converted ones and re-sorts them before the
                // adapter redraws.
                SourceDateList.addAll(filledData(stringList));
                Collections.sort(SourceDateList, pinyinComparator);
                adapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    private List<SortModel> filledData(List<AreaEntity.DataBean> data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // An empty input yields an empty list with no parsing work.
        if (data.size() == 0) {
            return mSortList;
        }

        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(data.get(i).getCountryName());
            sortModel.setId(data.get(i).getAreaCode());
            // The section letter is the upper-cased first character of the name's pinyin, so a
            // pinyin starting with "b" files the row under "B"; a name whose pinyin is empty would
            // make substring throw.
            String pinyin = characterParser.getSelling(data.get(i).getCountryName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 常用地区归入"常用"分组，其余按拼音首字母分组
            if (data.get(i).getCommonFlag().equals("1")) {
                sortModel.setSortLetters("常用");
            } else {
                sortModel.setSortLetters(sortString.toUpperCase());
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param s 输入的过滤文字
     */
    private void filterData(String s) {

        filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(s)) {
            // Because this is the same list object, the sort below also re-sorts SourceDateList.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches when its name contains the text anywhere, or its pinyin starts
                // with it; typing "gu" matches a name whose pinyin begins "gu", while a pinyin
                // that merely contains "gu" later does not match.
                if (name.indexOf(s.toString()) != -1 || characterParser.getSelling(name).startsWith(s.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // After this the adapter shows filterDateList, which is why the click handler indexes
        // filterDateList whenever it is non-empty.
        adapter.updateListView(filterDateList);
    }
}
