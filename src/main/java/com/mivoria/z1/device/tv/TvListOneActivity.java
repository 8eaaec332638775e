/*
 * Lists TV brands for device type "004" with a plain search box and a free-text entry as the last
 * row. A chosen brand is either forwarded to TvListActivity or, when the "nameTag" extra is
 * non-empty, written to an existing device on the server. stringList holds the server's brands and
 * atv holds the rows shown; MyAdapter draws atv plus a last row that opens ConfirmNameDialog.
 * Network replies become Messages on mHandler, and callBackUiThread copies a new list into atv or
 * returns a brand as result 1009. The launching Intent must carry "ziId" and "nameTag", plus "id"
 * when a brand is changed.
 */
package com.mivoria.z1.device.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceListEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TvListOneActivity extends BaseActivity {
    private EditText searchEt;
    private ListView brandsListView;
    public MyAdapter adapter;
    // 搜索异步查询效果
    Handler myhandler = new Handler();
    private TitleView mTitleView;
    /**
     * Rows currently shown: a copy of stringList or the names matching the search. MyAdapter reads
     * this list directly, so each change must be followed by notifyDataSetChanged.
     */
    public ArrayList<String> atv;
    /**
     * Latest brand list from the server. It is replaced, not copied, on each successful query, and
     * the search always filters from it.
     */
    private List<String> stringList;
    private List<Brand> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        // initView runs first because initListener needs searchEt and the query's reply needs the
        // adapter.
        initView();
        initListener();
        queryDeviceBrand();
    }

    private void queryDeviceBrand() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceType","004");
        NetWorkUtil.instans().requestPostByAsynew("zidevice/queryDeviceBrand?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + result);
                DeviceListEntity entity = JSON.parseObject(result, DeviceListEntity.class);
                // Only flag 1 counts as success. callBackUiThread has no case for the failure
                // code, so a failed query leaves the current rows in place.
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
     * EventBus delivers EventBusEntity events here on the main thread while this activity is
     * registered. The EventCloseEntity this class posts is a different type and does not arrive
     * here.
     */
    public void onEventMainThread(EventBusEntity obj){
        Log.e("nettyUtil",obj.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }
    private void initView() {

        searchEt=findViewById(R.id.et_search);
        // Both lists start empty so the adapter can draw before the server replies. With no
        // brands, getCount is 1 and only the free-text row shows.
        stringList = new ArrayList<>();
        atv = new ArrayList<>();
        brandsListView =  findViewById(R.id.listview_brand_list);
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_tvone_brand);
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

        adapter = new MyAdapter(this);
        brandsListView.setAdapter(adapter);
    }

    private void initListener(){
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                /* 文字改变*/
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                /* 文字改变之前 */

            }

            // The filter is posted to myhandler instead of running inline, so it runs after the
            // text change completes. myhandler was created with the activity on the main thread,
            // so eChanged runs there too.
            @Override
            public void afterTextChanged(Editable s) {
                /* 文字改变之后*/
                myhandler.post(eChanged);
            }
        });
    }

    /**
     * Rebuilds atv from the full stringList each time, so deleting characters brings rows back.
     * Example: stringList ["A","B"] with empty text shows both, because contains("") is true for
     * any string.
     */
    Runnable eChanged = new Runnable() {
        public void run() {
            String str = searchEt.getText().toString();
            atv.clear();
            getmDataSub(stringList, str);
            /* 搜索框为空显示全部列表，否则显示搜索结果 */
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Appends matches to atv in stringList order without clearing it, so callers clear atv first.
     * A name matches when it or its PingYinUtil spelling contains str anywhere, and case matters.
     */
    private void getmDataSub(List<String> list, String str) {
        // 遍历list来查询结果
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list
                    .get(i)
                    .contains(str)
                    || PingYinUtil.getPingYin(list.get(i))
                    .contains(str)) {
                atv.add(list.get(i));
            }
        }
    }

    /**
     * Also runs right after onCreate, so a fresh start sends two brand queries; each later return
     * refreshes the list. Clearing the text fires the watcher, which rebuilds atv from the current
     * stringList with an empty filter.
     */
    @Override
    public void onResume () {
        super.onResume();
        queryDeviceBrand();
        searchEt.setText("");//清空输入内容
    }

    /**
     * Shows the whole stringList regardless of what is typed in the search box.
     */
    public void load_brand() {
        atv.clear();//先清空，避免重新加载时重复添加
        adapter.notifyDataSetChanged();

        for (int i = 0; i < stringList.size(); i++) {
            atv.add(stringList.get(i));
        }
       adapter.notifyDataSetChanged();

    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Handles only device id "004". Unlike TvListActivity, tvName is always the main
            // deviceBrand and no assistFlag extra is sent.
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                AddChildDeviceEntity jo=(AddChildDeviceEntity) msg.obj;
                String deviceId = jo.getObj().getDeviceId();
                switch (deviceId){
                    case "004":
                        Intent intent;
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent = new Intent(TvListOneActivity.this,DeviceControlByRoomActivity.class);
                        } else {
                            intent = new Intent(TvListOneActivity.this,DeviceControlActivity.class);
                        }
                        intent.putExtra("tvStateTag","0");
                        intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("tvName",jo.getObj().getDeviceBrand().toString());
                        intent.putExtra("id",jo.getObj().getId().toString());
                        startActivity(intent);
                        // finish() only schedules the close, so the EventCloseEntity below is
                        // still posted.
                        finish();
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        break;
                }
                break;
            case Constans.QUERY_DEVICE_BRAND_SUCCESS: {
                DeviceListEntity jo2 = (DeviceListEntity) msg.obj;
                // The list reference is replaced and then copied into atv by load_brand, ignoring
                // any search text.
                stringList = jo2.getObj();

                load_brand();
                break;
            }
            // Returns result code 1009 with the main brand as deviceName. Only a caller that
            // started this screen for a result receives it.
            case Constans.UPDATE_CONN_DEVICE_SUCCESS:
                AddChildDeviceEntity jo1=(AddChildDeviceEntity) msg.obj;
                Intent intent1=new Intent(TvListOneActivity.this, TvControlActivity.class);
                intent1.putExtra("deviceName",jo1.getObj().getDeviceBrand());
                setResult(1009,intent1);
                finish();
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;

        }
    }

    /**
     * Only action 1 is handled. With a non-empty nameTag the typed name, even if empty, goes
     * straight to updateConnDevice. Otherwise an empty name is refused with a toast, and a
     * non-empty one opens TvListActivity the same way a list row does.
     */
    public void showModifyPop(final int color, final int iconId) {

        ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(this, new Callback1() {
            @Override
            public void callback(int action, final String name) {
                if (action == 1) {
                    if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                        updateConnDevice(name);
                    } else {
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.show(TvListOneActivity.this, "品牌不能为空");
                        } else {
                            Intent intent = new Intent(TvListOneActivity.this, TvListActivity.class);
                            intent.putExtra("tvStateTag", "0");
                            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                            intent.putExtra("deviceBrand", name);
                            intent.putExtra("nameTag", getIntent().getExtras().get("nameTag").toString());
                            startActivity(intent);
                            TvListOneActivity.this.finish();
                        }
                    }
                }
            }
        });
        confirmNameDialog.setMaxEms(10);
        confirmNameDialog.setHintName(R.string.Enter_brand_name);
        confirmNameDialog.setContent(R.string.Brand_name);
        confirmNameDialog.setCancleBtn(R.string.cancel);
        confirmNameDialog.setSureBtn(R.string.sure);
        confirmNameDialog.setCancelable(false);
        confirmNameDialog.show();
    }


    /**
     * Draws atv followed by one fixed "其他品牌" row, reading the activity's atv directly instead of
     * keeping its own list.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;


        public MyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Example: three brands in atv give a count of 4, and position 3, equal to atv.size(),
            // is the free-text row.
            return atv.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a brand; getView reads brand names from atv.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated views are reused, so the text and click listener are set on every bind,
                // replacing those left from an earlier position.
                convertView = inflater.inflate(R.layout.brandlist_listview_item, null);
            }


          final TextView name = (TextView) convertView.findViewById(R.id.name);
            if (position == atv.size()) {
                name.setText("其他品牌");
            } else {
                name.setText(atv.get(position));
            }

            // Each bind captures its own position. With a non-empty nameTag a brand row changes
            // the existing device's brand directly; otherwise it opens TvListActivity with that
            // brand and nameTag and closes this screen. The last row opens the dialog in both
            // cases.
            convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                            if (position == atv.size()) {
                                showModifyPop(0, 0);
                            } else {
                                updateConnDevice(atv.get(position));
                            }
                        } else {
                            if (position == atv.size()) {
                                showModifyPop(0, 0);
                            } else {
                                Intent intent = new Intent(TvListOneActivity.this, TvListActivity.class);
                                intent.putExtra("tvStateTag", "0");
                                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent.putExtra("deviceBrand", atv.get(position));
                                intent.putExtra("nameTag", getIntent().getExtras().get("nameTag").toString());
                                startActivity(intent);
                                TvListOneActivity.this.finish();
                            }
                        }
                    }
                });
            return convertView;
        }


    }

    private void updateConnDevice(String deviceBrand) {
        // The device's brand is changed; message 123 hands it back to the device page.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Needs an "id" extra; get(...).toString() throws if it is missing.
        paramMap.put("id", getIntent().getExtras().get("id").toString());
        paramMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        paramMap.put("deviceType", "004");
        paramMap.put("deviceBrand", deviceBrand);
        NetWorkUtil.instans().requestPostByAsynew("zidevice/updateConnDevice?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateConnDevice", "TvListOneActivity onSuccess()" + result);
                AddChildDeviceEntity entity = JSON.parseObject(result, AddChildDeviceEntity.class);
                // Only a reply with a non-null obj is passed on. Otherwise, as with a failed
                // request, the result is only logged and the screen stays open.
                if (entity.getObj() != null) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_CONN_DEVICE_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Log.i("updateConnDevice", "TvListOneActivity onFail()" + error);
            }
        });
    }



}
