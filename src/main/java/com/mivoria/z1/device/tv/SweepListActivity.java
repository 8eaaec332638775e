/*
 * Lists sweeper brands fetched from the server for device type "005", filters them as the user
 * types, and either changes the brand of an existing device or adds a new one with the chosen
 * brand. Each network callback wraps its result in a message sent to mHandler, and
 * callBackUiThread switches on msg.what to refresh the list, return a result, open SweepActivity,
 * show an error or finish. stringList holds the full server list and sweep holds the rows the
 * adapter shows; the search Runnable and load_brand both rebuild sweep from stringList. The
 * nameTag extra of the launching intent decides whether a pick edits or adds.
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
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.device.sweep.SweepActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SweepListActivity extends BaseActivity {
    private TitleView mTitleView;
    private List<Brand> list;
    private List<String> mGroupList;
    private EditText searchEt;
    private ListView brandsListView;
    /**
     * Rows the adapter shows, in display order; the adapter adds one more row after its last
     * index, so an index equal to its size means that extra row.
     */
    public ArrayList<String> sweep;
    public SweepListActivity.MyAdapter adapter;
    private SideBar sideBar;
    /**
     * Full brand list from the last successful query; it is replaced by reference with the
     * server's list rather than copied, and every filter pass reads from it.
     */
    private List<String> stringList;

    Handler myhandler = new Handler();
    /**
     * Posted on myhandler from afterTextChanged, so filtering runs after the watcher call returns
     * instead of inside it. Each run clears sweep and refills it; with empty text every name
     * contains "", so the whole list comes back.
     */
    Runnable eChanged = new Runnable() {
        @Override
        public void run() {
            String s = searchEt.getText().toString();
            sweep.clear();
            getmDataSub(stringList, s);
            adapter.notifyDataSetChanged();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        initView();
        initListener();
        queryDeviceBrand();
    }

    /**
     * Asks for the brands of type "005"; a flag of 1 sends QUERY_DEVICE_BRAND_SUCCESS with the
     * whole entity, while any other flag or a network failure sends QUERY_DEVICE_BRAND_FAIL with
     * the message text.
     */
    private void queryDeviceBrand() {
        NetWorkUtil.instans().requestPostByAsynew("zidevice/queryDeviceBrand?", new HashMap<String, String>() {
            {
                put("deviceType", "005");
            }
        }, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceBrand", "ShareDeviceActivity " + "onSuccess()" + result);
                DeviceListEntity deviceListEntity = JSON.parseObject(result, DeviceListEntity.class);
                if (1 == deviceListEntity.getFlag()) {
                    android.os.Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_SUCCESS);
                    msg.obj = deviceListEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    android.os.Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                    msg.obj = deviceListEntity.getMsg();
                    mHandler.sendMessage(msg);

                }
            }

            @Override
            public void onFail(String e) {
                android.os.Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                msg.obj = e;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Any incoming EventBusEntity closes this screen, and the close is routed through mHandler as
     * CLOSE_THIS_ACTIVITY rather than done here.
     */
    public void onEventMainThread(EventBusEntity eventEntity) {
        Log.e("nettyUtil", eventEntity.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }

    //初始化view
    private void initView() {

        searchEt = (EditText) findViewById(R.id.et_search);
        mGroupList = new ArrayList<>();
        stringList = new ArrayList<String>();
        brandsListView = (ListView) findViewById(R.id.listview_brand_list);
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_sweep_brand);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });

        sideBar = (SideBar) findViewById(R.id.side_bar);
        sweep = new ArrayList<String>();

        // The adapter reads this activity's sweep field directly, so sweep has to exist before the
        // list is bound and asks for a count.
        adapter = new SweepListActivity.MyAdapter(this);
        brandsListView.setAdapter(adapter);

    }

    private void initListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                myhandler.post(eChanged);
            }
        });

    }

    //筛选数据
    private void getmDataSub(List<String> data, String filterStr) {
        // Appends to sweep without clearing it, so the caller clears first. A name matches if it
        // contains filterStr as written or in its PingYinUtil.getPingYin form, and String.contains
        // is case-sensitive: filter "b" matches "Ab" by the first test alone, but not "AB" unless
        // the second form contains "b".
        int groupSize = data.size();
        for (int index = 0; index < groupSize; index++) {
                if (data.get(index).contains(filterStr) || (PingYinUtil.getPingYin(data.get(index)).contains(filterStr))){
                    sweep.add(data.get(index));
                }
        }
    }

    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including right after onCreate, so the first launch
        // sends the brand query twice. Clearing the search text fires the watcher, which refills
        // sweep with stringList as it stands before the new reply arrives.
        queryDeviceBrand();
        searchEt.setText("");

    }

    /**
     * getItem and getItemId both return the position, so no brand object comes from the adapter;
     * each row reads its text from sweep by position.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        // one extra row at the end for a custom brand
        @Override
        public int getCount() {
            // With three brands this returns 4, and position 3 is the extra row.
            return sweep.size() + 1;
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
            // Rows are recycled, so the text and click listener are set on every bind; the
            // listener is replaced each time so it uses this row's current position, not the one
            // the view was first built for.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.brandlist_listview_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);

            if (position == sweep.size()) {
                name.setText("其他品牌");
            } else {
                name.setText(sweep.get(position));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty nameTag extra means an existing device is being edited;
                    // otherwise a new one is added under the ziId extra. The intent must carry
                    // nameTag, and ziId when adding, or toString throws on the null lookup. In
                    // both modes the extra last row opens the name dialog.
                    if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                        if (position == sweep.size()) {
                            showModifyPop(0, 0);
                        } else {
                            updateConnDevice(sweep.get(position));
                        }
                    }else{
                        if (position == sweep.size()) {
                            showModifyPop(0, 0);
                        } else {
                            subsetAdd(getIntent().getExtras().get("ziId").toString(), "005", sweep.get(position));

                        }
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        Intent intent;
        switch (msg.what) {
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            case Constans.QUERY_DEVICE_BRAND_SUCCESS:
                DeviceListEntity deviceListEntity = (DeviceListEntity) msg.obj;
                // Replaces the full list with the server's and shows all of it, whatever text is
                // in the search box.
                stringList = deviceListEntity.getObj();
                load_brand();
                break;
            case Constans.UPDATE_CONN_DEVICE_SUCCESS:
                AddChildDeviceEntity updateEntity = (AddChildDeviceEntity) msg.obj;
                intent = new Intent(this, SweepActivity.class);
                intent.putExtra("deviceName", updateEntity.getObj().getDeviceBrand());
                // Hands the updated brand back to the caller as the deviceName extra under result
                // code 1009; the intent is only result data, since setResult does not start
                // SweepActivity.
                setResult(1009, intent);
                finish();
                break;
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                AddChildDeviceEntity addChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                String deviceId = addChildDeviceEntity.getObj().getDeviceId();

                // Only a device id of "005" moves on: SweepActivity opens with sweepStateTag "0",
                // the ziId extra and the returned brand and id, then this screen finishes. Any
                // other id leaves the screen as it is.
                switch (deviceId) {
                    case "005":
                        intent = new Intent(this, SweepActivity.class);
                        intent.putExtra("sweepStateTag", "0");
                        intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("sweepName",addChildDeviceEntity.getObj().getDeviceBrand().toString());
                        intent.putExtra("id",addChildDeviceEntity.getObj().getId().toString());
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                // A failed add only shows the server or network message, and the list stays open
                // for another try.
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
        }
    }

    public void load_brand() {
        // Copies stringList into sweep in order, ignoring the search text; the first
        // notifyDataSetChanged pushes the emptied list before the refill.
        sweep.clear();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < stringList.size(); i++) {
            sweep.add(stringList.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 编辑设备名称弹窗
     */
    public void showModifyPop(int postion, int groupPosition) {
        ConfirmNameDialog showNameDialog = new ConfirmNameDialog(this, new Callback1() {
            @Override
            public void callback(int result, final String showName) {
                // A result of 1 is taken as confirm. When editing, the typed name goes to
                // updateConnDevice even if empty; when adding, an empty name only shows a toast
                // and nothing is sent.
                if ( result == 1) {
                    if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                        updateConnDevice(showName);
                    }else {
                        if (TextUtils.isEmpty(showName)) {
                            ToastUtil.show(SweepListActivity.this, "品牌不能为空");
                        } else {
                            subsetAdd(getIntent().getExtras().get("ziId").toString(),  "005", showName);
                        }
                    }
                }
            }
        });

        showNameDialog.setMaxEms(10);
        showNameDialog.setHintName(R.string.Enter_brand_name);
        showNameDialog.setContent(R.string.Brand_name);
        showNameDialog.setCancleBtn(R.string.cancel);
        showNameDialog.setSureBtn(R.string.sure);
        showNameDialog.setCancelable(false);
        showNameDialog.show();
    }


    /**
     * Sends deviceModel "0", the device type, ziId and Constans.localAddAddressId as parameters
     * with an empty JSON object as body. The reply is parsed twice: as BaseVersion5Entity to read
     * the flag, then, when the flag is 1, as AddChildDeviceEntity to carry the new device to
     * callBackUiThread.
     */
    private void subsetAdd(final String fzid, String deviceId, String deviceBrand) {
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", new HashMap<String, Object>() {
            {
                put("deviceModel", "0");
                put("deviceType", deviceId);
                put("ziId", fzid);
                put("addressId", Constans.localAddAddressId);
            }
        }, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity " + "onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {

                    android.os.Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                    msg.obj = JSON.parseObject(result, AddChildDeviceEntity.class);
                    mHandler.sendMessage(msg);
                } else {

                    android.os.Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                    msg.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(msg);

                }
            }

            @Override
            public void onFail(String e) {
                android.os.Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
                msg.obj = e;
                mHandler.sendMessage(msg);
            }
        });
    }
    private void updateConnDevice(String dBrand) {
        // The device's brand is changed; message 123 hands it back to the device page.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The launching intent must carry the id and ziId extras; the new brand is sent with
        // deviceType "005".
        paramMap.put("id", getIntent().getExtras().get("id").toString());
        paramMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        paramMap.put("deviceType", "005");
        paramMap.put("deviceBrand", dBrand);
        NetWorkUtil.instans().requestPostByAsynew("zidevice/updateConnDevice?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateConnDevice", "SweepListActivity onSuccess()" + result);
                AddChildDeviceEntity entity = JSON.parseObject(result, AddChildDeviceEntity.class);
                // Only a reply with a non-null obj moves on to UPDATE_CONN_DEVICE_SUCCESS; a null
                // obj or a failed request is only logged, and the list stays open with nothing
                // shown to the user.
                if (entity.getObj() != null) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_CONN_DEVICE_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Log.i("updateConnDevice", "SweepListActivity onFail()" + error);
            }
        });
    }
}
