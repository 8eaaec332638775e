/*
 * Lists the brands the server offers for one device type and lets the user filter them and pick
 * one to start setup. onCreate reads deviceType, builds the title and adapter, attaches the search
 * watcher, then calls queryDeviceBrand. Its network callback posts a message on mHandler, and
 * callBackUiThread stores the full result in stringList and copies it into fan, the list the
 * adapter shows. Each text change reruns eChanged, which rebuilds fan from stringList, and a
 * tapped row opens FanStepOneActivity with that brand. An EventBusEntity event or a successful
 * subset/add closes the activity.
 */
package com.mivoria.z1.devicea2.fana2;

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

public class FanListA2Activity extends BaseActivity {
    private TitleView mTitleView;
    private ListView brandsListView;
    private EditText searchEt;
    /**
     * Brands currently shown; MyAdapter reads only this list, so every change to it must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<BrandListA2Entity.ObjEntity.BrandListEntity> fan;
    /**
     * Created with the activity, so it posts to the main thread's looper, and the search filter
     * runs through it.
     */
    Handler myhandler = new Handler();
    private List<Brand> list;
    private String deviceType;
    /**
     * Full brand list from the last successful query. Every filter pass starts from it, and each
     * success replaces it rather than appending to it.
     */
    private List<BrandListA2Entity.ObjEntity.BrandListEntity> stringList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        // Read before initView, which switches the title on it; a missing deviceType extra throws
        // a NullPointerException.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        initView();
        initListener();

        queryDeviceBrand(deviceType);

    }

    /**
     * Requests the brand list by deviceType and ziId. A reply whose flag is 1 is passed on as
     * QUERY_DEVICE_BRAND_SUCCESS with the parsed entity. Any other flag, or a network failure,
     * becomes QUERY_DEVICE_BRAND_FAIL carrying a text that callBackUiThread shows as a toast.
     */
    private void queryDeviceBrand(String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("deviceType", deviceType);
        param.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("infrared/yky/brand/list?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + result);
                BrandListA2Entity bean = JSON.parseObject(result, BrandListA2Entity.class);
                if (1 == bean.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_SUCCESS);
                    msg.obj = bean;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                    msg.obj = bean.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Any EventBusEntity, whatever its message, closes this screen by routing CLOSE_THIS_ACTIVITY
     * through mHandler.
     */
    public void onEventMainThread(EventBusEntity bean) {
        Log.e("nettyUtil", bean.getMsg());
            Message msg = new Message();
            msg.what = Constans.CLOSE_THIS_ACTIVITY;
            mHandler.sendMessage(msg);
    }


    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);
        stringList = new ArrayList<BrandListA2Entity.ObjEntity.BrandListEntity>();
        fan = new ArrayList<BrandListA2Entity.ObjEntity.BrandListEntity>();
        brandsListView = (ListView) findViewById(R.id.listview_brand_list);
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        // Codes without a case leave the title head unset.
        switch (deviceType) {
            case "001":
                mTitleView.setHead(R.string.select_air_brand);
                break;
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
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });


        // The adapter is created here, before initListener runs, so the filter runnable never sees
        // a null adapter.
        adapter = new MyAdapter(FanListA2Activity.this);
        brandsListView.setAdapter(adapter);

    }

    public MyAdapter adapter;
    /**
     * Rebuilds fan from the full stringList on each run, so the filter can both narrow and widen:
     * typing "ge" and then deleting back to "g" again shows every brand containing "g".
     */
    Runnable eChanged = new Runnable() {

        @Override
        public void run() {
            String str = searchEt.getText().toString();
            fan.clear();
            getmDataSub(stringList, str);
            adapter.notifyDataSetChanged();

        }
    };

    private void initListener() {
        //监听查询输入框
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                /**
                 * 在UI线程中按输入内容过滤列表
                 */
                myhandler.post(eChanged);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


            }
        });
    }

    /**
     * 输入框everyChanged
     *
     * @param list
     * @param str
     */
    private void getmDataSub(List<BrandListA2Entity.ObjEntity.BrandListEntity> list, String str) {
        // Appends to fan each brand whose name, or the string PingYinUtil.getPingYin returns for
        // it, contains str. String.contains is case-sensitive, and an empty str matches every
        // brand. The caller must clear fan first, or entries repeat.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if ((list.get(i).getBrandName().contains(str)) || (PingYinUtil.getPingYin(list.get(i).getBrandName()).contains(str))) {
                fan.add(list.get(i));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the box fires the watcher, and with empty text the watcher refills fan with
        // every brand in stringList; before the first query returns, that list is empty.
        searchEt.setText("");
    }


    /**
     * description: 用查询到的品牌列表刷新显示
     */
    public void load_brand() {
        // Shows the whole stringList regardless of the current search text, which stays as typed.
        fan.clear();
        adapter.notifyDataSetChanged();

        for (int i = 0; i < stringList.size(); i++) {
            fan.add(stringList.get(i));
        }
        adapter.notifyDataSetChanged();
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

        /**
         * Reuses convertView when one is given and sets a new click listener on each bind, so the
         * captured position always matches the row currently drawn.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.brandlist_listview_item, null);
            }
            TextView nameText = (TextView) convertView.findViewById(R.id.name);
            if (position == fan.size()) {
            } else {
                nameText.setText(fan.get(position).getBrandName());
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the chosen brand together with ziId and deviceType; fanStateTag
                    // starts at "0", and rid is passed on only when the launching intent has one.
                    // This activity stays open underneath.
                    Intent fanstep1 = new Intent(FanListA2Activity.this, FanStepOneActivity.class);
                    fanstep1.putExtra("brandId", fan.get(position).getBrandId());
                    fanstep1.putExtra("brandName", fan.get(position).getBrandName().toString());
                    fanstep1.putExtra("fanStateTag", "0");
                    fanstep1.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    fanstep1.putExtra("deviceType", deviceType);
                    if (getIntent().getExtras().get("rid") != null) {
                        fanstep1.putExtra("rid", getIntent().getExtras().get("rid").toString());
                    }
                    startActivity(fanstep1);
                }
            });

            return convertView;
        }


        /**
         * Opens a non-cancelable name dialog. On confirm (flag 1), a non-empty nameTag extra sends
         * the value to updateConnDevice before any empty check. Otherwise, an empty name shows a
         * toast and any other name is added as a child device of type "003". The nameTag extra
         * must exist, because it is read with toString().
         */
        public void showModifyPop(final int from, final int ID) {
            final ConfirmNameDialog dialog = new ConfirmNameDialog(FanListA2Activity.this, new Callback1() {
                @Override
                public void callback(int flag, final String value) {
                    if (flag == 1) {
                        if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                            updateConnDevice(value);
                        } else if (TextUtils.isEmpty(value)) {
                            ToastUtil.show(FanListA2Activity.this, "品牌不能为空");
                        } else {
                            addChildDevice(getIntent().getExtras().get("ziId").toString(), "003", value);
                        }
                    }
                }
            });
            dialog.setMaxEms(10);
            dialog.setHintName(R.string.Enter_brand_name);
            dialog.setContent(R.string.Brand_name);
            dialog.setCancleBtn(R.string.cancel);
            dialog.setSureBtn(R.string.sure);
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Posts to subset/add with the parameters as query values and "{}" as the body. The reply
         * is parsed twice, once for the flag and once for the device entity. Flag 1 sends
         * UPDATE_CONN_DEVICE_SUCCESS, while errors reuse QUERY_DEVICE_BRAND_FAIL and so appear as
         * the same toast.
         */
        private void addChildDevice(String deviceId, String deviceType, String deviceName) {
            NetWorkUtil netWorkUtil = NetWorkUtil.instans();
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("deviceModel", "0");
            paramMap.put("deviceType", deviceType);
            paramMap.put("ziId", deviceId);
            paramMap.put("addressId", Constans.localAddAddressId);
            paramMap.put("deviceBrand", deviceName);
            netWorkUtil.requestPostByAsyBody("subset/add?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("subsetAdd", "FanListA2Activity onSuccess()" + result);
                    AddChildDeviceEntity entity = JSON.parseObject(result, AddChildDeviceEntity.class);
                    if (1 == JSON.parseObject(result, SimpleEntty.class).getFlag()) {
                        Message msg = mHandler.obtainMessage(Constans.UPDATE_CONN_DEVICE_SUCCESS);
                        msg.obj = entity;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                        msg.obj = entity.getMsg();
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String error) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_BRAND_FAIL);
                    msg.obj = error;
                    mHandler.sendMessage(msg);
                }
            });
        }

        private void updateConnDevice(final String value) {
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.UPDATE_CONN_DEVICE_SUCCESS: {
                // Returns result code 1009 with the new device's brand as deviceName. The
                // FanLearnActivity intent only carries the result data and is never started.
                AddChildDeviceEntity bean = (AddChildDeviceEntity) msg.obj;
                Intent learning = new Intent(this, FanLearnActivity.class);
                learning.putExtra("deviceName", bean.getObj().getDeviceBrand());
                setResult(1009, learning);
                finish();
                break;
            }
            case Constans.CLOSE_THIS_ACTIVITY:
                finish();
                break;
            case Constans.QUERY_DEVICE_BRAND_SUCCESS://查询品牌成功
                BrandListA2Entity brandListEntity = (BrandListA2Entity) msg.obj;
                // The server list replaces stringList outright, and load_brand then copies it into
                // fan.
                stringList = brandListEntity.getObj().getBrandList();
                load_brand();
                break;
            case Constans.QUERY_DEVICE_BRAND_FAIL://查询品牌失败
                String brand_fail = (String) msg.obj;
                ToastUtil.show(this, brand_fail);
                break;
        }
    }
}
