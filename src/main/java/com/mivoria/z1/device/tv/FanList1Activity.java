/*
 * Fetches the brand names for device type "003" from the server, then shows them in a searchable
 * list whose last row is "其他品牌", which opens a dialog for a typed name. If the incoming nameTag
 * extra is non-empty, a chosen name re-brands an existing device through updateConnDevice.
 * Otherwise the name adds a new child device through addChildDevice. Network callbacks post
 * messages to mHandler, and callBackUiThread acts on them. A query result fills stringList and
 * reloads the list. An add result opens FanLearnActivity, and a rename result returns code 1009 to
 * the caller, each then finishing.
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
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceListEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.device.fan.FanLearnActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FanList1Activity extends BaseActivity {
    private ListView brandsListView;
    public MyAdapter adapter;
    private List<Brand> list;

    /**
     * Rows read by the adapter: brand names, then "其他品牌", which click handling recognizes by being
     * at the last position.
     */
    private ArrayList<String> fan;
    private EditText searchEt;
    /**
     * Full brand list; empty until queryDeviceBrand succeeds, after which it is replaced by the
     * list from the response.
     */
    private List<String> stringList;
    private TitleView mTitleView;

    Handler myhandler = new Handler();
    /**
     * Refilters the full list on each text change. No empty-query branch is needed: contains("")
     * is true for every name, so an empty search shows all brands plus "其他品牌".
     */
    Runnable eChanged = new Runnable() {
        @Override
        public void run() {
            String input = searchEt.getText().toString();
            fan.clear();
            getmDataSub(stringList, input);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        initView();
        initListener();
        // Asynchronous; until its result arrives stringList is empty, so the filter leaves only
        // the "其他品牌" row.
        queryDeviceBrand();
    }

    /**
     * Any EventBus event, whatever its message, logs it and queues CLOSE_THIS_ACTIVITY, which
     * callBackUiThread handles with finish().
     */
    public void onEventMainThread(EventBusEntity enity) {
        Log.e("nettyUtil", enity.getMsg());
        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);
    }

    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);
        stringList = new ArrayList<String>();
        fan = new ArrayList<String>();
        brandsListView = (ListView) findViewById(R.id.listview_brand_list);
        mTitleView = findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_fan_brand);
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

    private void initListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                //搜索框变化后立即开始过滤
                myhandler.post(eChanged);
            }
        });
    }

    /**
     * Keeps names that contain filterStr as written or in PingYinUtil.getPingYin form
     * (case-sensitive), then appends "其他品牌" regardless of matches. For example, ["A","B"] with
     * query "B" gives ["B","其他品牌"], and a query with no matches still leaves one row.
     */
    private void getmDataSub(List<String> dataList, String filterStr) {
        int len = dataList.size();
        for (int i = 0; i < len; i++) {
            if (dataList.get(i).contains(filterStr) || PingYinUtil.getPingYin(dataList.get(i)).contains(filterStr)) {
                fan.add(dataList.get(i));
            }
        }
        fan.add("其他品牌");
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return fan.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.brandlist_listview_item, null);
            }
            TextView name = convertView.findViewById(R.id.name);
            if (position != fan.size()) {
                name.setText(fan.get(position));
            }

            // The nameTag extra must be present. A non-empty value re-brands an existing device,
            // and an empty one adds a new device. In both branches the last row opens the name
            // dialog, and any other row sends its own label.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())){
                        if (position==fan.size()-1){
                            showModifyPop(0, 0);
                        }else {
                            updateConnDevice(fan.get(position));
                        }
                    }else {
                        if (position==fan.size()-1){
                            showModifyPop(0, 0);
                        }else {
                            addChildDevice(getIntent().getExtras().get("ziId").toString(), "003",fan.get(position));
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Opens a non-cancelable dialog (max 10 ems) for a typed brand name, and only a callback
         * with flag 1 acts. When re-branding, the input is sent as typed. When adding, an empty
         * input only shows a toast and sends nothing.
         */
        public void showModifyPop(int x, int y) {
            Callback1 confirm = new Callback1() {
                @Override
                public void callback(int flag, String input) {
                    if (flag == 1) {
                        if(!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())){
                            updateConnDevice(input);
                        }else {
                            if (TextUtils.isEmpty(input)){
                                ToastUtil.show(FanList1Activity.this,"品牌不能为空");
                            }else {
                                addChildDevice(getIntent().getExtras().get("ziId").toString(), "003",input);
                            }
                        }
                    }
                }
            };

            ConfirmNameDialog dlg = new ConfirmNameDialog(FanList1Activity.this, confirm);
            dlg.setMaxEms(10);
            dlg.setHintName(R.string.Enter_brand_name);
            dlg.setContent(R.string.Brand_name);
            dlg.setCancleBtn(R.string.cancel);
            dlg.setSureBtn(R.string.sure);
            dlg.setCancelable(false);
            dlg.show();
        }

        /**
         * Sends the id and ziId extras, type "003" and the new brand. Only a response whose obj is
         * non-null posts UPDATE_CONN_DEVICE_SUCCESS. Otherwise, and on onFail, the page stays open
         * with just a log line.
         */
        private void updateConnDevice(String name) {
            // The device's brand is changed; message 123 hands it back to the device page.
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("id", getIntent().getExtras().get("id").toString());
            paramMap.put("ziId", getIntent().getExtras().get("ziId").toString());
            paramMap.put("deviceType", "003");
            paramMap.put("deviceBrand", name);
            NetWorkUtil.instans().requestPostByAsynew("zidevice/updateConnDevice?", paramMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("updateConnDevice", "FanList1Activity onSuccess()" + result);
                    AddChildDeviceEntity entity = JSON.parseObject(result, AddChildDeviceEntity.class);
                    if (entity.getObj() != null) {
                        Message msg = mHandler.obtainMessage(Constans.UPDATE_CONN_DEVICE_SUCCESS);
                        msg.obj = entity;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String error) {
                    Log.i("updateConnDevice", "FanList1Activity onFail()" + error);
                }
            });
        }

        /**
         * Sends the new child device's fields as query parameters with a "{}" body. deviceModel is
         * "0" and addressId comes from Constans.localAddAddressId. onFail only logs.
         */
        private void addChildDevice(String ziId, String deviceId, String name) {
            NetWorkUtil netWorkUtil = NetWorkUtil.instans();
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("deviceModel", "0");//子设备型号
            paramMap.put("deviceType", deviceId);//子设备类型
            paramMap.put("ziId", ziId);//主设备id
            paramMap.put("addressId", Constans.localAddAddressId);
            paramMap.put("deviceBrand", name);//设备品牌
            netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("subsetAdd", "FanList1Activity onSuccess()" + result);
                    AddChildDeviceEntity addChildDeviceEntity = JSON.parseObject(result, AddChildDeviceEntity.class);
                    // Message 21 reads the added device from obj.
                    if (addChildDeviceEntity.getObj() != null) {
                        Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                        msg.obj = addChildDeviceEntity;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String error) {
                    Log.i("subsetAdd", "FanList1Activity onFail()" + error);
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the search text fires the watcher, which reruns the filter over the whole list
        // and drops any earlier query when returning to this screen.
        searchEt.setText("");
    }

    /**
     * Copies stringList into fan and adds "其他品牌" after the last element. Since that row is added
     * inside the loop, an empty stringList leaves fan with no rows at all. The current search text
     * is not applied here.
     */
    public void load_brand() {
        fan.clear();
        adapter.notifyDataSetChanged();
        for(int i=0;i<stringList.size();i++){
            fan.add(stringList.get(i));
            if (i==stringList.size()-1){
                fan.add("其他品牌");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Messages come from this page's network callbacks or the EventBus handler; codes not listed
     * are ignored.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
          // Only a returned deviceId of "003" opens FanLearnActivity with fanStateTag "0", the
          // ziId, the brand and the new id, then closes this page. Any other deviceId leaves the
          // page open.
          case Constans.ADD_CHILDDEVICE_SUCCESS:
                AddChildDeviceEntity addChildDeviceEntity= (AddChildDeviceEntity) msg.obj;
                String deviceId=addChildDeviceEntity.getObj().getDeviceId();
                switch (deviceId){
                    case "003":
                        Intent intent = new Intent(this, FanLearnActivity.class);
                        intent.putExtra("fanStateTag", "0");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("fanName", addChildDeviceEntity.getObj().getDeviceBrand().toString());
                        intent.putExtra("id", addChildDeviceEntity.getObj().getId().toString());
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            // Replaces stringList with the server's list and shows it in full.
            case Constans.QUERY_DEVICE_BRAND_SUCCESS:
                DeviceListEntity deviceListEntity = (DeviceListEntity) msg.obj;
                stringList=deviceListEntity.getObj();
                load_brand();
                break;
            // Hands the new brand back to the caller as deviceName with result code 1009, then
            // closes. The intent's target class plays no part in setResult.
            case Constans.UPDATE_CONN_DEVICE_SUCCESS:
                AddChildDeviceEntity addChildDeviceEntity1= (AddChildDeviceEntity) msg.obj;
                String fanName=addChildDeviceEntity1.getObj().getDeviceBrand();
                Intent intent1=new Intent(this, FanLearnActivity.class);
                intent1.putExtra("deviceName",fanName);
                setResult(1009,intent1);
                finish();
                break;
        }
    }

    /**
     * Asks for the brands of type "003". Only a response with flag 1 reaches the UI thread, so on
     * any other flag or on onFail the list stays at just "其他品牌".
     */
    private void queryDeviceBrand() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceType", "003");
        NetWorkUtil.instans().requestPostByAsynew("zidevice/queryDeviceBrand?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceBrand", "FanList1Activity onSuccess()" + result);
                DeviceListEntity entity = JSON.parseObject(result, DeviceListEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Log.i("queryDeviceBrand", "FanList1Activity onFail()" + result);
            }
        });
    }
}
