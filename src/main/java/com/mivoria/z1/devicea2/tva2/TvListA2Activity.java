/*
 * Shows a searchable list of brand names fetched from the server and turns a tap into one of two
 * actions: opening FanMatchA2Activity with the brand's id, or, for the trailing "其他品牌" row,
 * opening a dialog that asks for a custom brand name. queryDeviceBrand loads the list
 * asynchronously and hands it through mHandler to callBackUiThread. That handler stores it in
 * stringList and rebuilds fan, the list of row texts that MyAdapter actually draws. Each edit of
 * the search box reposts eChanged, which rebuilds fan from stringList using the typed text. A
 * custom name is posted to subset/add, and a successful reply with device id "003" moves on to
 * FanMatchA2Activity and closes this screen.
 */
package com.mivoria.z1.devicea2.tva2;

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
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.BrandListA2Entity;
import com.mivoria.z1.device.fan.FanLearnActivity;
import com.mivoria.z1.device.tv.Brand;
import com.mivoria.z1.devicea2.fana2.FanMatchA2Activity;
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

public class TvListA2Activity extends BaseActivity {

    private TitleView mTitleView;
    private ListView brandsListView;
    public MyAdapter adapter;
    private EditText searchEt;
    /**
     * Full brand list from the last successful query; search filtering reads from it but never
     * changes it.
     */
    private List<BrandListA2Entity.ObjEntity.BrandListEntity> stringList;
    /**
     * Row texts shown by MyAdapter, rebuilt by load_brand or getmDataSub; when it is not empty its
     * last entry is always "其他品牌".
     */
    private ArrayList<String> fan;
    private List<Brand> list;
    Handler myhandler = new Handler();
    // 输入框监听

    Runnable eChanged = new Runnable() {

        @Override
        public void run() {
            String str = searchEt.getText().toString();
            fan.clear();
            getmDataSub(stringList, str);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        // initView must run before initListener, because initListener attaches to searchEt, which
        // initView looks up.
        initView();
        initListener();
        // The adapter already exists at this point, so the reply handled by load_brand can notify
        // it.
        queryDeviceBrand();
    }

    // 查询设备品牌
    private void queryDeviceBrand() {
        // Requires the starting intent to carry a "ziId" extra, because toString is called on it
        // directly.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceType", "004");
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        NetWorkUtil.instans().requestGetByAsy("infrared/yky/brand/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + result);
                BrandListA2Entity entity = JSON.parseObject(result, BrandListA2Entity.class);
                // Both outcomes are posted as messages on mHandler rather than touching views
                // here, using the codes that callBackUiThread switches on.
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
            public void onFail(String error_msg) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                msg.obj = error_msg;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Logs any EventBusEntity delivered here and then closes the screen through the
     * CLOSE_THIS_ACTIVITY case of callBackUiThread.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(msg);
    }

    /**
     * 初始化view
     */
    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);
        stringList = new ArrayList<>();
        fan = new ArrayList<>();
        brandsListView = (ListView) findViewById(R.id.listview_brand_list);
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_fan_brand);
        // Only the back action does anything; the two function callbacks are left empty.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                TvListA2Activity.this.finish();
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

    /**
     * 初始化监听
     */
    private void initListener() {
        // 搜索栏监听
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Posting eChanged instead of filtering inline defers the rebuild until this callback
            // has returned.
            @Override
            public void afterTextChanged(Editable s) {
                // 搜索完成后更新界面
                myhandler.post(eChanged);
            }
        });
    }

    // 过滤数据
    private void getmDataSub(List<BrandListA2Entity.ObjEntity.BrandListEntity> stringList, String name) {
        /**
         * 1.循环遍历所有结果 2.如果关键字在品牌名或者拼音中，加到新的数组中 3.循环结束后追加"其他品牌"
         */
        int Size = stringList.size();
        for (int i = 0; i < Size; i++) {
            if (stringList.get(i).getBrandName().contains(name)
                    || PingYinUtil.getPingYin(stringList.get(i).getBrandName()).contains(name)) {
                fan.add(stringList.get(i).getBrandName());
            }
        }
        fan.add("其他品牌");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting empty text fires afterTextChanged, so every resume resets the list to all brands
        // plus "其他品牌". Before the query answers, stringList is empty and the list shows only
        // "其他品牌".
        searchEt.setText("");
    }

    // 加载品牌列表数据
    public void load_brand() {
        fan.clear();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < stringList.size(); i++) {
            fan.add(stringList.get(i).getBrandName());
            if (i == stringList.size() - 1) {
                fan.add("其他品牌");
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Only a device id of "003" moves on; the extras passed to FanMatchA2Activity come
            // from the reply and from this screen's own ziId.
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                AddChildDeviceEntity childDeviceEntity = (AddChildDeviceEntity) msg.obj;
                switch (childDeviceEntity.getObj().getDeviceId()) {
                    case "003":
                        Intent intent = new Intent(this, FanMatchA2Activity.class);
                        intent.putExtra("fanStateTag", "0");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("fanName", childDeviceEntity.getObj().getDeviceBrand().toString());
                        intent.putExtra("id", childDeviceEntity.getObj().getId().toString());
                        startActivity(intent);
                        this.finish();
                        break;
                    default:
                        break;
                }
                break;
            case Constans.UPDATE_CONN_DEVICE_SUCCESS:
                AddChildDeviceEntity updateChildDevice = (AddChildDeviceEntity) msg.obj;
                // The intent is only a carrier for result code 1009 and the brand name back to the
                // caller; FanLearnActivity is not started here.
                Intent mIntent = new Intent(this, FanLearnActivity.class);
                mIntent.putExtra("deviceName", updateChildDevice.getObj().getDeviceBrand());
                setResult(1009, mIntent);
                this.finish();
                break;
            case Constans.QUERY_DEVICE_BRAND_SUCCESS:
                BrandListA2Entity brandListA2Entity = (BrandListA2Entity) msg.obj;
                // Replaces the list object rather than copying into it; load_brand then rebuilds
                // fan from the new list.
                stringList = brandListA2Entity.getObj().getBrandList();
                load_brand();
                break;
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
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
            // Rows are recycled, so the text and click listener are set again on every bind,
            // letting the listener capture the row's current position.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.brandlist_listview_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.name);
            if (position != fan.size()) {
                textView.setText(fan.get(position));
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A non-empty "nameTag" extra switches taps to updateConnDevice. The extra
                    // must be present, because toString is called on it.
                    if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                        if (position == fan.size() - 1) {
                            showModifyPop(0, 0);
                        } else {
                            updateConnDevice(fan.get(position));
                        }
                        return;
                    }
                    // 最后一项为"其他品牌"，弹出输入框
                    if (position == fan.size() - 1) {
                        showModifyPop(0, 0);
                    } else {
                        Intent intent = new Intent(TvListA2Activity.this, FanMatchA2Activity.class);
                        // The displayed name of the tapped row is looked up in stringList to find
                        // its brand id, so a filtered list still names the right brand.
                        String brandName = fan.get(position);
                        for (BrandListA2Entity.ObjEntity.BrandListEntity brand : stringList) {
                            if (brandName.equals(brand.getBrandName())) {
                                intent.putExtra("brandId", brand.getBrandId().toString());
                                break;
                            }
                        }
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * 输入品牌名称的弹窗
         *
         * @param index
         * @param page1
         */
        public void showModifyPop(int index, int page1) {
            // A result of 1 is the confirm path. With a nameTag the entered text is passed on
            // unchecked; otherwise an empty name only shows a toast and nothing is added.
            final ConfirmNameDialog builder = new ConfirmNameDialog(
                    TvListA2Activity.this, new Callback1() {
                @Override
                public void callback(int result, String urlData1) {
                    if (result == 1) {
                        if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                            updateConnDevice(urlData1);
                        } else {
                            if (TextUtils.isEmpty(urlData1)) {
                                ToastUtil.show(TvListA2Activity.this, "品牌不能为空");
                            } else {
                                addChildDevice(getIntent().getExtras().get("ziId").toString(), "003",
                                        urlData1);
                            }
                        }
                    }
                }
            });
            // The dialog is not cancelable, so it closes only through its own buttons.
            builder.setMaxEms(10);
            builder.setHintName(R.string.Enter_brand_name);
            builder.setContent(R.string.Brand_name);
            builder.setCancleBtn(R.string.cancel);
            builder.setSureBtn(R.string.sure);
            builder.setCancelable(false);
            builder.show();
        }

        /**
         * The fields go in paramMap with a "{}" body, and the address comes from the shared
         * Constans.localAddAddressId.
         */
        private void addChildDevice(String ziId, String deviceType, String deviceBrand) {
            NetWorkUtil netWorkUtil = NetWorkUtil.instans();
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("deviceModel", "0");
            paramMap.put("deviceType", deviceType);
            paramMap.put("ziId", ziId);
            paramMap.put("addressId", Constans.localAddAddressId);
            paramMap.put("deviceBrand", deviceBrand);
            netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("subsetAdd", "TvListA2Activity onSuccess()" + result);
                    // The reply is parsed twice: as AddChildDeviceEntity for the message payload,
                    // and as SimpleEntty to read the flag.
                    AddChildDeviceEntity entity = JSON.parseObject(result, AddChildDeviceEntity.class);
                    // Only a created device goes on (case 21); a refusal has no case here.
                    if (1 == JSON.parseObject(result, SimpleEntty.class).getFlag()) {
                        Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                        msg.obj = entity;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String error) {
                }
            });
        }

        private void updateConnDevice(String deviceBrand) {
        }

    }
}
