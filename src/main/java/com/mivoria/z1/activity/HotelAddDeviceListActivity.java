/*
 * Shows the device models available for a given ziId in a three-column grid and sends a tapped
 * entry to the setup screen for its device type. onCreate calls initView, which reads the
 * "addList" and "ziId" extras, styles the title bar and calls getDevicemodelList. That method
 * issues an asynchronous request and posts either the parsed entity or an error text to mHandler,
 * using the codes that callBackUiThread switches on. On success callBackUiThread builds the
 * adapter over dataBeanList and wires item clicks to addDevice. addDevice picks the target
 * activity from the entry's type code, its model code and the "deviceVersion" extra, and forwards
 * ziId and related extras.
 */
package com.mivoria.z1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.device.tv.AirListActivity;
import com.mivoria.z1.device.tv.FanListActivity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.switcher.SwitcherOneActivity;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.adapter.HotelAddDeviceAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.panel.YblPanelStepOneActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotelAddDeviceListActivity extends BaseActivity {
    private RecyclerView verticalRecyclerView, leftRecyclerView;
    private RelativeLayout a1Rl, lechengRl;
    private TitleView mTitleView;
    private PowerfulStickyDecoration decoration;
    /**
     * Starts as an empty entity and is replaced by each successful response handled in
     * callBackUiThread.
     */
    private AllDeviceTypeEntity allDeviceTypeEntity = new AllDeviceTypeEntity();
    /**
     * Rows of the last successful response. The adapter and the click handler both index this same
     * list by position, so a position from the grid maps directly to an entry here.
     */
    private List<AllDeviceTypeEntity.DataBean> dataBeanList;
    private LoadingDialog mLoadingDialog;
    /**
     * The empty list is overwritten in initView by the "addList" extra, which
     * getStringArrayListExtra returns as null when the launching intent lacks it.
     */
    private List<String> addList = new ArrayList<>();
    private HotelAddDeviceAdapter mVerticalAdapter;
    /**
     * Copy of the "ziId" extra, forwarded as "ziId" to every screen addDevice opens.
     */
    private String addZiId = "";
    /**
     * Entry most recently tapped in the grid, set by the item click handler before it decides
     * whether to open a setup screen.
     */
    private AllDeviceTypeEntity.DataBean dataBean;

    /**
     * Every EventBusEntity received here logs its message under the "nettyUtil" tag and closes
     * this list, whatever the message says.
     */
    public void onEventMainThread(EventBusEntity msgEvent) {
        Log.e("nettyUtil", msgEvent.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there would otherwise
        // return null.
        setContentView(R.layout.activity_asx_add_device_list);
        // initView must run before initListener, since initListener attaches click handlers to
        // views that initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        addList = getIntent().getStringArrayListExtra("addList");
        // The launching intent must carry a "ziId" extra; if the extras bundle or the value is
        // missing, toString throws here and the screen never finishes creating.
        addZiId = getIntent().getExtras().get("ziId").toString();
        verticalRecyclerView = findViewById(R.id.vertical_RecyclerView);
        leftRecyclerView = findViewById(R.id.left_RecyclerView);
        a1Rl = findViewById(R.id.rl_a1);
        lechengRl = findViewById(R.id.rl_lecheng);
        mTitleView = findViewById(R.id.title_asx_add_device);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Only the back action does anything (it closes the screen); the two function callbacks
        // are left empty.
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

        // Only the vertical grid is used; the left list stays hidden.
        leftRecyclerView.setVisibility(View.GONE);
        // The request starts after all views are looked up, so verticalRecyclerView is assigned by
        // the time the response is handled.
        getDevicemodelList();
    }

    private void initListener() {
        // Both rows pass this activity as the listener, so their taps arrive in onClick below.
        a1Rl.setOnClickListener(this);
        lechengRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Code 18 carries a String, either the server's msg or a network error text, and is shown
        // as a toast. The success code carries the parsed AllDeviceTypeEntity.
        switch (msg.what) {
            case 18:
                ToastUtil.show(HotelAddDeviceListActivity.this, (String) msg.obj);
                break;
            case Constans.DEIVCE_DEVICEMODEL_LIST_SUCCESS:
                allDeviceTypeEntity = (AllDeviceTypeEntity) msg.obj;
                dataBeanList = allDeviceTypeEntity.getData();
                // Each success builds a new adapter over the freshly received list, replacing any
                // earlier one.
                mVerticalAdapter = new HotelAddDeviceAdapter(this, dataBeanList);
                // Three columns, so for example seven entries lay out as rows of 3, 3 and 1.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
                verticalRecyclerView.setLayoutManager(gridLayoutManager);
                verticalRecyclerView.setHasFixedSize(true);
                verticalRecyclerView.setLayoutManager(gridLayoutManager);
                verticalRecyclerView.setAdapter(mVerticalAdapter);
                mVerticalAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        // The position comes from the adapter built over dataBeanList, so it
                        // indexes the same list.
                        dataBean = dataBeanList.get(position);
                        // An entry whose type code is null or empty, or whose postStatus is 0,
                        // only shows a "stay tuned" toast and opens nothing.
                        if (!TextUtils.isEmpty(dataBean.getDeviceTypeCode())) {
                            if (dataBean.getPostStatus()==0) {
                                ToastUtil.show(HotelAddDeviceListActivity.this, "敬请期待！");
                                return;
                            }
                            // Only entries that have a type code and a non-zero postStatus reach
                            // addDevice, so deviceType is never null there.
                            addDevice(position); //设备新增
                        } else {
                            ToastUtil.show(HotelAddDeviceListActivity.this, "敬请期待！");
                        }
                    }
                });
                break;
        }
    }

    /**
     * 设备新增进入对应界面
     */
    private void addDevice(int position) {
        // The type code chooses the switch case and the model code chooses the sub-branch. For
        // instance, type "018" with model "2" ends at ChooseRoomActivity.
        String deviceType = dataBeanList.get(position).getDeviceTypeCode();
        String model = dataBeanList.get(position).getCode();

        String ziId = addZiId;

        //根据deviceVersion判断是什么版本
        if (getIntent().getExtras().get("deviceVersion").toString().equals("1")) {
            // Switching on a null String would throw, but the caller has already rejected null and
            // empty codes.
            switch (deviceType) {
                case "010":
                    // Type "010" always opens SwitcherOneActivity with the type fixed as "010" and
                    // the local add address taken from Constans.
                    Intent intent = new Intent(HotelAddDeviceListActivity.this, SwitcherOneActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceType", "010");
                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                    intent.putExtra("deviceModel", model);
                    startActivity(intent);
                    break;
                case "009":
                    // For "009", model "0" also passes the local address, model "1" omits it, and
                    // any other model opens nothing.
                    if (model.equals("0")) {
                        Intent intent1 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent1.putExtra("ziId", ziId);
                        intent1.putExtra("deviceType", deviceType);
                        intent1.putExtra("deviceAddress", Constans.localAddAddressId);
                        intent1.putExtra("deviceModel", model);
                        startActivity(intent1);
                    } else if (model.equals("1")) {
                        Intent intent2 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent2.putExtra("ziId", ziId);
                        intent2.putExtra("deviceType", deviceType);
                        intent2.putExtra("deviceModel", model);
                        startActivity(intent2);
                    }
                    break;
                case "005":
                case "006":
                case "003":
                case "004":
                    // These four codes share the list screen with an empty nameTag. Only ziId and
                    // the type are forwarded, with no model or address.
                    Intent intent3 = new Intent(HotelAddDeviceListActivity.this, FanListActivity.class);
                    intent3.putExtra("ziId", ziId);
                    intent3.putExtra("nameTag", "");
                    intent3.putExtra("deviceType", deviceType);
                    startActivity(intent3);
                    break;
                case "001":
                    // Air type "001" opens AirListActivity with airStateTag "0" and the ziId; the
                    // model is not forwarded.
                    Intent intent4 = new Intent(HotelAddDeviceListActivity.this, AirListActivity.class);//Air
                    intent4.putExtra("airStateTag", "0");
                    intent4.putExtra("ziId", ziId);
                    startActivity(intent4);
                    break;
                case "008":
                case "019":
                case "021":
                    // These types open the room chooser with type and model but no deviceAddress,
                    // unlike the 011–016 group below.
                    Intent intent6 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent6.putExtra("ziId", ziId);
                    intent6.putExtra("deviceType", deviceType);
                    intent6.putExtra("deviceModel", model);
                    startActivity(intent6);
                    break;
                case "011":
                case "012":
                case "013":
                case "014":
                case "015":
                case "016":
                    Intent intent5 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent5.putExtra("ziId", ziId);
                    intent5.putExtra("deviceType", deviceType);
                    intent5.putExtra("deviceAddress", Constans.localAddAddressId);
                    intent5.putExtra("deviceModel", model);
                    startActivity(intent5);
                    break;
                case "017":
                case "028":
                case "029":
                    // In version 1 these codes open DeviceList4Activity with an empty nameTag and
                    // an empty "id"; the version 2 branch sends no "id".
                    Intent intent10 = new Intent(HotelAddDeviceListActivity.this, DeviceList4Activity.class);
                    intent10.putExtra("ziId", ziId);
                    intent10.putExtra("nameTag", "");
                    intent10.putExtra("id", "");
                    intent10.putExtra("deviceType", deviceType);
                    startActivity(intent10);
                    break;
                case "018":
                    // For "018", model "0" starts YblPanelStepOneActivity with only ziId and the
                    // address. Models "1" and "2" go to the room chooser with the type fixed as
                    // "018", and other models open nothing.
                    if (model.equals("0")) {
                        Intent intent7 = new Intent(HotelAddDeviceListActivity.this, YblPanelStepOneActivity.class);
                        intent7.putExtra("ziId", ziId);
                        intent7.putExtra("deviceAddress", Constans.localAddAddressId);
                        startActivity(intent7);
                    } else if (model.equals("1") || model.equals("2")) {
                        Intent intent8 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent8.putExtra("ziId", ziId);
                        intent8.putExtra("deviceType", "018");
                        intent8.putExtra("deviceAddress", Constans.localAddAddressId);
                        intent8.putExtra("deviceModel", model);
                        startActivity(intent8);
                    }
                    break;
                case "026":
                    Intent intent9 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent9.putExtra("ziId", ziId);
                    intent9.putExtra("deviceType", deviceType);
                    intent9.putExtra("deviceModel", model);
                    // Type "026" also needs a "subType" extra on the intent that launched this
                    // screen; it is read here and passed on as text.
                    intent9.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    startActivity(intent9);
                    break;
            }
        } else if (getIntent().getExtras().get("deviceVersion").toString().equals("2")) {
            switch (deviceType) {
                case "010":
                    Intent intent = new Intent(HotelAddDeviceListActivity.this, SwitcherOneActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceType", "010");
                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                    intent.putExtra("deviceModel", model);
                    startActivity(intent);
                    break;
                case "009":
                    if (model.equals("0")) {
                        Intent intent1 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent1.putExtra("ziId", ziId);
                        intent1.putExtra("deviceType", deviceType);
                        intent1.putExtra("deviceAddress", Constans.localAddAddressId);
                        intent1.putExtra("deviceModel", model);
                        startActivity(intent1);
                    } else if (model.equals("1")) {
                        Intent intent2 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent2.putExtra("ziId", ziId);
                        intent2.putExtra("deviceType", deviceType);
                        intent2.putExtra("deviceModel", model);
                        startActivity(intent2);
                    }
                    break;
                case "005":
                case "006":
                case "017":
                case "003":
                // In this branch "017" joins the fan-like group instead of the 028/029 group.
                case "004": {
                    Intent intent4 = new Intent(HotelAddDeviceListActivity.this, DeviceList4Activity.class);
                    intent4.putExtra("ziId", ziId);
                    intent4.putExtra("nameTag", "");
                    intent4.putExtra("deviceType", deviceType);
                    startActivity(intent4);
                }
                break;
                case "001":
                    // Air type "001" gets the same target and extras as the group above, so in
                    // this version it no longer goes to AirListActivity.
                    Intent intent4 = new Intent(HotelAddDeviceListActivity.this, DeviceList4Activity.class);
                    intent4.putExtra("ziId", ziId);
                    intent4.putExtra("nameTag", "");
                    intent4.putExtra("deviceType", deviceType);
                    startActivity(intent4);
                    break;
                case "008":
                case "019":
                case "021":
                    Intent intent6 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent6.putExtra("ziId", ziId);
                    intent6.putExtra("deviceType", deviceType);
                    intent6.putExtra("deviceModel", model);
                    startActivity(intent6);
                    break;
                case "011":
                case "012":
                case "013":
                case "014":
                case "015":
                case "016":
                    Intent intent5 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent5.putExtra("ziId", ziId);
                    intent5.putExtra("deviceType", deviceType);
                    intent5.putExtra("deviceAddress", Constans.localAddAddressId);
                    intent5.putExtra("deviceModel", model);
                    startActivity(intent5);
                    break;
                case "018":
                    if (model.equals("0")) {
                        Intent intent7 = new Intent(HotelAddDeviceListActivity.this, YblPanelStepOneActivity.class);
                        intent7.putExtra("ziId", ziId);
                        intent7.putExtra("deviceAddress", Constans.localAddAddressId);
                        startActivity(intent7);
                    } else if (model.equals("1") || model.equals("2")) {
                        Intent intent8 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent8.putExtra("ziId", ziId);
                        intent8.putExtra("deviceType", "018");
                        intent8.putExtra("deviceAddress", Constans.localAddAddressId);
                        intent8.putExtra("deviceModel", model);
                        startActivity(intent8);
                    }
                    break;
                case "026":
                    Intent intent9 = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent9.putExtra("ziId", ziId);
                    intent9.putExtra("deviceType", deviceType);
                    intent9.putExtra("deviceModel", model);
                    intent9.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    startActivity(intent9);
                    break;
                case "028":
                case "029":
                    Intent intent10 = new Intent(HotelAddDeviceListActivity.this, DeviceList4Activity.class);
                    intent10.putExtra("ziId", ziId);
                    intent10.putExtra("nameTag", "");
                    intent10.putExtra("deviceType", deviceType);
                    startActivity(intent10);
                    break;
            }
        }
    }


    /**
     * 获取设备类型
     */
    private void getDevicemodelList() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> requestBodyMap = new HashMap<>();
        // Reads "ziId" from the intent again rather than using addZiId; both hold the same value.
        requestBodyMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        // The path and the ziId map are passed to requestGetByAsy, and the outcome comes back
        // through one of the two ReqCallBack methods.
        instans.requestGetByAsy("device/model/subset/list?", requestBodyMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getDevicemodelList", result);
                // fastjson maps the response body onto AllDeviceTypeEntity; its flag field decides
                // whether the load counts as a success.
                AllDeviceTypeEntity entity = JSON.parseObject(result, AllDeviceTypeEntity.class);
                // Only a flag of exactly 1 publishes the list. Any other flag sends code 18 with
                // the server's msg so the user sees the reason.
                if (1 == entity.getFlag()) {
                    // The entity is posted through mHandler instead of being applied here, so the
                    // grid is built in callBackUiThread.
                    Message msg = mHandler.obtainMessage(Constans.DEIVCE_DEVICEMODEL_LIST_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(18);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed request reuses code 18, so network errors and server-side failures show
                // the same kind of toast.
                Message msg = mHandler.obtainMessage(18);
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Each call creates and shows a new LoadingDialog and stores it in mLoadingDialog, replacing
     * the reference to any earlier one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(HotelAddDeviceListActivity.this);
        mLoadingDialog.show();
    }


}
