/*
 * Shows one hub's devices in a swipeable list, and lets the user work, open, add and delete them.
 * The hub arrives through the intent as its ziId, list position and optionally a ready ObjEntity,
 * and it is fetched again from the server on every onResume. getStringList filters and orders the
 * hub's devices into mStringList, which the tap, item-click, swipe-delete and control paths all
 * index by row position. Network replies are posted to mHandler and handled in callBackUiThread,
 * which replaces the static mObjEntity and redraws through setData. Keys go out over a local
 * NettyManager link or as HTTP requests, chosen by Constans.isLocalControl, and adding starts from
 * the SmartMic1 picker, whose choice comes back through handler.
 */
package com.mivoria.z1.device.childdevice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.database.entity.DeviceEntity.ObjEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.device.airconditioner.AirConditionActivity;
import com.mivoria.z1.device.curtains.CurtainsActivity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.fan.FanLearnActivity;
import com.mivoria.z1.device.light.LightActivity;
import com.mivoria.z1.device.sweep.SweepActivity;
import com.mivoria.z1.device.switcher.SwitcherActivity;
import com.mivoria.z1.device.tv.AirListActivity;
import com.mivoria.z1.device.tv.FanListActivity;
import com.mivoria.z1.device.tv.TvControlActivity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.mydevice.DeviceLossActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.curtain.CurtainNewActivity;
import com.mivoria.z1.new433.curtain.CurtainsStepOneActivity;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.new433.switcher.SwitcherNewActivity;
import com.mivoria.z1.new433.switcher.SwitcherStepOneActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildDeviceListActivity extends BaseActivity implements SwipeItemClickListener{
    private TitleView mTitleView;
    private ImageView mAdd;
    private RelativeLayout mAddRl;
    private LinearLayout noWifiTv;
    private ViewPagerDelegate mViewPagerDelegate;
    private SwipeMenuRecyclerView mRecyclerView;
    private CoordinatorLayout layout1;

    private ChilidSlideA1Adapter mChilidSlideAdapter;
    private SmartMic1 mSmartMic1;
    /**
     * Static: it is visible beyond this instance, and each onCreate overwrites it with the
     * intent's position. GETZIINFO_SUCCESS uses it to pick this hub out of the server's list of
     * hubs.
     */
    public static int childPosition;
    /**
     * Static and replaced rather than mutated: by the intent's deviceDetail in initView and by
     * each server refresh. The adapter is built with whatever object is here at that moment, so
     * setData must hand each new one to the adapter.
     */
    public static ObjEntity mObjEntity =new ObjEntity();
    /**
     * ziId starts as the intent's value, and onItemClick resets it from mObjEntity.getZiId().
     * deviceIp is the stored module address whose mac equals ziId.
     */
    private String ziId, name,deviceIp;
    private boolean isShowAll,isOnline=true;
    /**
     * The on/off toggle for "001" rows is kept only in this activity. It starts false on each
     * creation, so the first tap always sends "0101" and the next sends "010c".
     */
    private boolean isOpen = false;
    /**
     * Set by getStringList when the hub's list holds any entry of type "008", "009" or "010", even
     * if its count is "0". They decide whether the add flow opens an existing page or starts a
     * first-time setup.
     */
    private boolean isAddLight,isAddCurtains,isAddSwitcher;
    /**
     * The rows actually shown, as built by getStringList. Click, control and delete handlers all
     * read it by adapter position, so it must be rebuilt whenever mObjEntity changes.
     */
    private List<DeviceDetailEntity> mStringList = new ArrayList<DeviceDetailEntity>();
    /**
     * Receives the name of the device kind picked in the SmartMic1 menu as message 54 and starts
     * adding it: remotes learned on the hub are added at once (message 21 opens their page), the
     * others go through their brand list or position.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the picker's message code is handled here; any other code is ignored.
            if (msg.what != 54) {
                return;
            }
            // Every add path needs the server, so nothing starts while offline.
            if (!DensityUtil.isNetworkConnected(ChildDeviceListActivity.this)) {
                ToastUtil.show(ChildDeviceListActivity.this, R.string.net_error);
                return;
            }
            // msg.obj must be the picked name as a String. A name that matches no case does
            // nothing.
            switch ((String) msg.obj) {
                case "空调":
                    // This case sends no add request here; AirListActivity is opened in state "0"
                    // with the hub id.
                    Intent airIntent = new Intent(ChildDeviceListActivity.this, AirListActivity.class);
                    airIntent.putExtra("airStateTag", "0");
                    airIntent.putExtra("ziId", ziId);
                    startActivity(airIntent);
                    break;
                case "电视":
                    // These three kinds are registered at once with a fixed placeholder brand.
                    // When the server confirms, ADD_CHILDDEVICE_SUCCESS in callBackUiThread opens
                    // the matching page.
                    addChildDevice("004", ziId, "未知品牌");
                    break;
                case "风扇":
                    addChildDevice("003", ziId, "未知品牌");
                    break;
                case "扫地机":
                    addChildDevice("005", ziId, "未知品牌");
                    break;
                case "机顶盒":
                    // Type "006" is chosen through FanListActivity with an empty nameTag, and
                    // nothing is added here.
                    Intent boxIntent = new Intent(ChildDeviceListActivity.this, FanListActivity.class);
                    boxIntent.putExtra("ziId", ziId);
                    boxIntent.putExtra("nameTag", "");
                    boxIntent.putExtra("deviceType", "006");
                    startActivity(boxIntent);
                    break;
                case "背景音乐":
                    // Type "017" goes to DeviceList4Activity, with empty nameTag and id extras.
                    Intent musicIntent = new Intent(ChildDeviceListActivity.this, DeviceList4Activity.class);
                    musicIntent.putExtra("ziId", ziId);
                    musicIntent.putExtra("nameTag", "");
                    musicIntent.putExtra("id", "");
                    musicIntent.putExtra("deviceType", "017");
                    startActivity(musicIntent);
                    break;
                case "灯光":
                    // With lights already present their page opens; otherwise the lights are
                    // added to the hub first.
                    if (isAddLight) {
                        showLightBottom("008");
                    } else {
                        addChildDevice("008", ziId, "未知品牌");
                    }
                    break;
                case "窗帘":
                    // These two kinds first ask for a position in a popup, and showPositionBottom
                    // then opens the setup step.
                    showPositionBottom("009");
                    break;
                case "插座":
                    showPositionBottom("010");
                    break;
            }
        }
    };
    private List<Module> mModules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_device);
        layout1 = (CoordinatorLayout) findViewById(R.id.layout);
        // getExtras() and these keys are required. A missing isShowAll or position unboxes null
        // and throws NullPointerException.
        isShowAll = (boolean) getIntent().getExtras().get("isShowAll");
        childPosition = (int) getIntent().getExtras().get("position");
        name = (String) getIntent().getExtras().get("name");
        ziId = (String) getIntent().getExtras().get("ziId");
        // Reset so that control starts on the HTTP path. onDestroy closes the Netty context only
        // if the flag has become true by then.
        Constans.isLocalControl = false;
        // Read before initView, which searches these modules for the one whose mac equals ziId.
        mModules = loadDevices();
        initView();
    }
    /**
     * Any event that reaches this method closes the screen through mHandler's CLOSE_THIS_ACTIVITY
     * message. The event's message is only logged.
     */
    public void onEventMainThread(EventBusEntity busEntity) {
        Log.e("nettyUtil",busEntity.getMsg());

        Message message = new Message();
        message.what = Constans.CLOSE_THIS_ACTIVITY;
        mHandler.sendMessage(message);
    }

    private void initView() {
        noWifiTv = (LinearLayout)findViewById(R.id.tv_no_wifi);
        mAdd = (ImageView) findViewById(R.id.bt_device_add);
        mAddRl = (RelativeLayout) findViewById(R.id.rl_device_add);
        mTitleView = (TitleView) findViewById(R.id.title_child_device);
        mTitleView.setHead(name);
        mTitleView.setHeadFuntionTxtGone();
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
        // The activity is itself the click listener; onClick tells the add button and the offline
        // bar apart by view id.
        mAdd.setOnClickListener(this);
        noWifiTv.setOnClickListener(this);
        //recyclerview
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);

        // Built with the current static mObjEntity, before the intent's deviceDetail replaces it
        // below. setData later passes the replacement through getNewData.
        mChilidSlideAdapter = new ChilidSlideA1Adapter(this, mObjEntity);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setAdapter(mChilidSlideAdapter);
        // With a deviceDetail extra the list is drawn at once, before the onResume refresh
        // returns.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("deviceDetail") != null) {
                mObjEntity = (ObjEntity) getIntent().getExtras().get("deviceDetail");
                if (mObjEntity != null) {
                    getStringList(mObjEntity);
                    setData();

                }
            }
        }
        // Looks up the stored module for this hub. If none matches, deviceIp stays null and no
        // local link is opened.
        for(int i =0;i<mModules.size();i++){
            if(mModules.get(i).getMac().equals(ziId)){
                deviceIp = mModules.get(i).getIp();

                WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                // The SSID usually comes wrapped in double quotes, for example "\"Home\"", and the
                // substring strips them to Home before the comparison.
                String wifiName = mWifiManager.getConnectionInfo().getSSID().toString();
                wifiName = wifiName.substring(1,wifiName.length()-1);
                Log.i("nettymanager","ChildDeviceListActivity onCreate()"+deviceIp+"==="+wifiName+"==="+mObjEntity.getWifiName() );
                // A local Netty link to the hub's IP is opened only while Wi-Fi is on and the
                // phone is on the same network name as the hub.
                if (mWifiManager.isWifiEnabled()&&wifiName.equals(mObjEntity.getWifiName())){
                    NettyManager.getInstance(deviceIp);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }

    }

    private void setData() {
        // An onlineFlag of "1" means online and hides the offline bar. null or any other value
        // shows it.
        if(mObjEntity.getOnlineFlag()!=null && (mObjEntity.getOnlineFlag()).equals("1")) {
            noWifiTv.setVisibility(View.GONE);
        }else{
            noWifiTv.setVisibility(View.VISIBLE);
        }
        mChilidSlideAdapter.getNewData(mObjEntity);
        mChilidSlideAdapter.notifyDataSetChanged();
        // A fresh listener is set on every refresh. Its position is used as an index into
        // mStringList, so the adapter's rows must follow getStringList's order.
        mChilidSlideAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onLongClick(View view, int position) {

            }

            @Override
            public void onClick(View view, int position, List<String> data, int oldPosition) {
                if(DensityUtil.isNetworkConnected(ChildDeviceListActivity.this)) {
                    // Keys are sent only while the hub is online; otherwise the tap is ignored
                    // without a message.
                    if ("1".equals(mObjEntity.getOnlineFlag())){
                        setShake();
                        switch (mStringList.get(position).getDeviceType()) {
                            case "001":
                                //空调
                                if (isOpen) {
                                    // The local path sends the key through NettyManager after
                                    // ToolsUtil.completeAiInfo has processed it. The remote path
                                    // posts it to the server with sendAirControlOrder.
                                    if(Constans.isLocalControl)
                                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010c"));
                                    else
                                        sendAirControlOrder("010c",ziId);
                                    isOpen = false;
                                } else {
                                    if(Constans.isLocalControl)
                                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0101"));
                                    else
                                        sendAirControlOrder("0101",ziId);
                                    isOpen = true;
                                }
                                break;

                            case "003":
                                //风扇
                                if(Constans.isLocalControl)
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0301"));
                                else
                                    sendAirControlOrder("0301",ziId);
                                break;

                            case "004":
                                //电视机
                                if (Constans.isLocalControl)
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0401"));
                                else
                                    sendAirControlOrder("0401",ziId);
                                break;

                            case "005":
                                //扫地机
                                if (Constans.isLocalControl){
                                    // These types have no on/off state here, so each tap sends the
                                    // same key.
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
                                }else{
                                    sendAirControlOrder("0506",ziId);
                                }
                                
                                break;

                            case "008":
                                // Lights and curtains have no quick-tap action, only a short
                                // toast.
                                Toast.makeText(ChildDeviceListActivity.this,"暂无功能",Toast.LENGTH_SHORT).show();
                                break;

                            case "009":
                                Toast.makeText(ChildDeviceListActivity.this,"暂无功能",Toast.LENGTH_SHORT).show();
                                break;
                        }

                    }

                }else{
                    ToastUtil.show(ChildDeviceListActivity.this, R.string.net_error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_device_add:
                if(DensityUtil.isNetworkConnected(ChildDeviceListActivity.this)) {
                    // Adding needs the hub online, as well as the phone's network.
                    if ("1".equals(mObjEntity.getOnlineFlag())) {
                        openSmartMic();
                    } else {
                        ToastUtil.show(ChildDeviceListActivity.this,"设备已离线");
                    }
                }else{
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.tv_no_wifi:
                // The offline bar opens DeviceLossActivity.
                startActivity(new Intent(this, DeviceLossActivity.class));
                break;
           default:

        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.SEND_CONTROL_ORDER_FAIL:

                // This code also serves as a general message toast; deleteChildDevice sends
                // successful replies through it too.
                ToastUtil.show(ChildDeviceListActivity.this, (String)msg.obj);

                break;

            case Constans.GETZIINFO_SUCCESS:

                // The reply holds every hub of the house. Its entries are filtered before
                // childPosition picks this screen's hub.
                DeviceEntity deviceEntity = (DeviceEntity) msg.obj;
                if (msg.obj != null) {
                    // Unless isShowAll is set, hubs with isOwner "1" are dropped. After a removal,
                    // i-- checks the element that slid into the same index; for [owner, other],
                    // index 0 is removed and then "other" is checked at index 0 again.
                    if (!isShowAll) {
                        if (deviceEntity != null) {
                            if (deviceEntity.getObj().size() != 0) {
                                for (int i = 0; i < deviceEntity.getObj().size(); i++) {
                                    if (deviceEntity.getObj().get(i).getIsOwner() != null) {
                                        if (deviceEntity.getObj().get(i).getIsOwner().equals("1")) {
                                            deviceEntity.getObj().remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // childPosition must still fall inside the filtered list. If it does not,
                    // mObjEntity keeps its previous value and only the list is hidden here.
                    if (deviceEntity.getObj() != null && deviceEntity.getObj().size() != 0 && deviceEntity.getObj().size() > childPosition) {
                        mObjEntity = deviceEntity.getObj().get(childPosition);

                        getStringList(mObjEntity);

                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }

                // Runs even when msg.obj was null, and then reflects whatever mObjEntity already
                // holds.
                if (mObjEntity.getList() != null) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    setData();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }

                break;

            case Constans.ADD_CHILDDEVICE_SUCCESS:
                final AddChildDeviceEntity addChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                // Switches on the type code returned by the add request. Codes with no case here
                // open nothing.
                switch (addChildDeviceEntity.getObj().getDeviceId()) {
                    case "005":

                        Intent intent5 = new Intent(this, SweepActivity.class);
                        intent5.putExtra("sweepStateTag", "0");
                        intent5.putExtra("ziId", ziId);
                        startActivity(intent5);

                        break;

                    case "008":
                        // Once set, the next lights pick opens LightActivity instead of adding
                        // again.
                        isAddLight = true;
                        showLightBottom("008");
                        break;

                    case "009":
                        Intent intent6 = new Intent(this, CurtainsActivity.class);
                        intent6.putExtra("curtainsStateTag", "0");
                        intent6.putExtra("ziId", ziId);
                        startActivity(intent6);
                        break;

                    case "010":
                        Intent intent7 = new Intent(this, SwitcherActivity.class);
                        intent7.putExtra("switcherStateTag", "0");
                        intent7.putExtra("ziId", ziId);
                        startActivity(intent7);
                        break;

                    case "003":

                        Intent intent = new Intent(this,FanLearnActivity.class);
                        intent.putExtra("fanStateTag", "0");
                        intent.putExtra("ziId", ziId);
                        // Only the fan page receives the new device's server id, because the fan
                        // page learns its keys against that record.
                        intent.putExtra("id", addChildDeviceEntity.getObj().getId().toString());
                        startActivity(intent);

                        break;

                    case "004":

                        Intent intent3 = new Intent(this,TvControlActivity.class);
                        intent3.putExtra("tvStateTag", "0");
                        intent3.putExtra("ziId", ziId);
                        startActivity(intent3);

                        break;
                }
                break;
        }
    }


    /**
     * Registers a new device of deviceType under hub ziId and the current mObjEntity address. A
     * reply with flag 1 is parsed a second time as AddChildDeviceEntity and posted as
     * ADD_CHILDDEVICE_SUCCESS; any other reply, or a transport failure, posts the message text for
     * a toast.
     */
    private void addChildDevice(final String deviceType, final String ziId, final String childName) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceModel", "0");
        param.put("deviceType", deviceType);
        param.put("ziId", ziId);
        param.put("addressId", mObjEntity.getAddressId());
        param.put("deviceBrand", childName);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ChildDeviceListActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    // Results are passed through mHandler rather than touching views inside the
                    // callback.
                    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
                    msg.obj = JSON.parseObject(result, AddChildDeviceEntity.class);
                    mHandler.sendMessage(msg);
                } else {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void showPositionBottom(final String deviveType) {

        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_child_device_a2, null);
        // The popup is given the hub's addressId, and its onComplete returns the picked level as a
        // string.
        PositionPopupWindow mPositionPopupWindow = new PositionPopupWindow(this, mObjEntity.getAddressId(), new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String warmLevel, List<String> strListTemp) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + warmLevel + strListTemp.toString());

                switch (deviveType) {
                    case "009":
                        Intent intent6 = new Intent(ChildDeviceListActivity.this, CurtainsStepOneActivity.class);
                        // isFirst is "1" while the hub has no curtain entry yet, and "0" once it
                        // has one.
                        if (isAddCurtains){
                            intent6.putExtra("isFirst", "0");
                        }else{
                            intent6.putExtra("isFirst", "1");
                        }

                        // A level of "13" maps to addressId "0", and any other level is shifted by
                        // one, so "4" becomes "5". A non-numeric level throws
                        // NumberFormatException.
                        if (warmLevel.equals("13")){
                            intent6.putExtra("addressId", "0");
                        }else {
                            intent6.putExtra("addressId", String.valueOf(Integer.valueOf(warmLevel) + 1));
                        }
                        intent6.putExtra("ziId", ziId);
                        intent6.putExtra("deviceAddress", mObjEntity.getAddressId());
                        startActivity(intent6);
                        break;

                    case "010":
                        Intent intent7 = new Intent(ChildDeviceListActivity.this, SwitcherStepOneActivity.class);
                        // Same rules as the curtain case: isFirst follows isAddSwitcher, and level
                        // "13" maps to address "0", otherwise level + 1.
                        if (isAddSwitcher){
                            intent7.putExtra("isFirst", "0");
                        }else{
                            intent7.putExtra("isFirst", "1");
                        }

                        if (warmLevel.equals("13")){
                            intent7.putExtra("addressId", "0");
                        }else {
                            intent7.putExtra("addressId", String.valueOf(Integer.valueOf(warmLevel) + 1));
                        }
                        intent7.putExtra("ziId", ziId);
                        intent7.putExtra("deviceAddress", mObjEntity.getAddressId());
                        startActivity(intent7);
                        break;
                }
            }
        });
        // The popup slides in from the bottom of the screen at offset 0, 0.
        mPositionPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the hub's lights: in learn state ("0") while it has none yet, else in control state.
     */
    private void showLightBottom(final String deviveType) {
        Intent intent = new Intent(this, LightActivity.class);
        intent.putExtra("lightStateTag", "0".equals(mObjEntity.getLightNum()) ? "0" : "1");
        intent.putExtra("ziId", ziId);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means devices added or deleted on other pages show up when the
        // user comes back here.
        if(DensityUtil.isNetworkConnected(ChildDeviceListActivity.this)) {
            getZ1Info();
        }else{
            ToastUtil.show(this, R.string.net_error);
        }


    }

    /**
     * The home's hubs with their devices (DeviceEntity); message 17 picks this hub by childPosition.
     */
    private void getZ1Info() {
        HashMap<String, String> param = new HashMap<>();
        // The house is read from stored preferences. A missing value is sent as "".
        param.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestGetByAsy("appliance/listByAi?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getZ1Info", "ChildDeviceListActivity onSuccess()" + result);
                DeviceEntity deviceEntity = JSON.parseObject(result, DeviceEntity.class);
                // Only flag 1 counts as success; any other reply is routed to onFail with the
                // server's message.
                if (1 == deviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GETZIINFO_SUCCESS);
                    msg.obj = deviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    onFail(deviceEntity.getMsg());
                }
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }


    @Override
    public void onItemClick(View itemView, int position) {
        if(DensityUtil.isNetworkConnected(ChildDeviceListActivity.this)) {
            // ziId is re-read from the hub currently shown, so the pages opened below target that
            // hub.
            ziId = mObjEntity.getZiId();
            // When there are no rows, or more rows than the hub's list has entries, the data is
            // fetched again instead of opening anything.
            if (mStringList.size() == 0 || (mStringList.size() > mObjEntity.getList().size() && !(mStringList.size() == mObjEntity.getList().size() - 1))) {
                if (DensityUtil.isNetworkConnected(ChildDeviceListActivity.this)) {
                    getZ1Info();
                } else {
                    ToastUtil.show(this, R.string.net_error);
                }
            } else {
                // Pages are opened in state "1" for an existing device. Only the types that
                // getStringList keeps can appear here.
                switch (mStringList.get(position).getDeviceType()) {
                    case "009":
                        Intent intent6 = new Intent(this, CurtainNewActivity.class);
                        intent6.putExtra("ziId", ziId);
                        intent6.putExtra("deviceAddress", mObjEntity.getAddressId());
                        startActivity(intent6);
                        break;

                    case "010":
                        Intent intent7 = new Intent(this, SwitcherNewActivity.class);
                        intent7.putExtra("ziId", ziId);
                        intent7.putExtra("deviceAddress", mObjEntity.getAddressId());
                        startActivity(intent7);
                        break;

                    case "004":
                        // A TV with assistFlag "1" is named by its assistBrand; otherwise it is
                        // named by deviceBrand. Both pass the row's id.
                        if (mStringList.get(position).getAssistFlag() != null && mStringList.get(position).getAssistFlag().equals("1")) {
                            Intent intent3 = new Intent(this, TvControlActivity.class);
                            intent3.putExtra("tvStateTag", "1");
                            intent3.putExtra("ziId", ziId);
                            intent3.putExtra("tvName", mStringList.get(position).getAssistBrand().toString());
                            intent3.putExtra("assistFlag", "1");
                            intent3.putExtra("id", mStringList.get(position).getId().toString());
                            startActivity(intent3);
                        } else {
                            Intent intent3 = new Intent(this, TvControlActivity.class);
                            intent3.putExtra("tvStateTag", "1");
                            intent3.putExtra("ziId", ziId);
                            intent3.putExtra("tvName", mStringList.get(position).getDeviceBrand().toString());
                            intent3.putExtra("assistFlag", "0");
                            intent3.putExtra("id", mStringList.get(position).getId().toString());
                            startActivity(intent3);
                        }

                        break;

                    case "001":
                        Intent intent1 = new Intent(this, AirConditionActivity.class);
                        intent1.putExtra("airStateTag", "1");
                        intent1.putExtra("ziId", ziId);
                        // toString() on the brand or id throws if the row lacks that value.
                        intent1.putExtra("airName", mStringList.get(position).getDeviceBrand().toString());
                        intent1.putExtra("id", mStringList.get(position).getId().toString());
                        startActivity(intent1);
                        break;

                    case "008":
                        // Lights open by hub address, not by a single row id.
                        Intent intent8 = new Intent(this, LightNewActivity.class);
                        intent8.putExtra("addressId",mObjEntity.getAddressId());
                        intent8.putExtra("ziId", ziId );
                        startActivity(intent8);
                        break;

                    case "005":

                        Intent intent5 = new Intent(this, SweepActivity.class);
                        intent5.putExtra("sweepStateTag", "1");
                        intent5.putExtra("ziId", ziId);
                        intent5.putExtra("sweepName", mStringList.get(position).getDeviceBrand().toString());
                        intent5.putExtra("id", mStringList.get(position).getId().toString());
                        startActivity(intent5);
                        break;

                    case "003":

                        Intent intent = new Intent(this, FanLearnActivity.class);
                        intent.putExtra("fanStateTag", "1");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("fanName", mStringList.get(position).getDeviceBrand().toString());
                        intent.putExtra("id", mStringList.get(position).getId().toString());
                        startActivity(intent);
                        break;
                }
            }
        }else {
            ToastUtil.show(this, R.string.net_error);
        }
    }

    private void setShake() {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // The pattern waits 0 ms, vibrates for 100 ms, and the -1 means it does not repeat.
            vibrator.vibrate(new long[]{0, 100}, -1);
    }

    private void sendAirControlOrder(String msg,String moduleId) {
        // A key code starts with its device type's last two digits ("0301" works the "003" fan).
        String deviceType = "0" + msg.substring(0, 2);
        HashMap<String, Object> param = new HashMap<>();
        // If several rows share the type, the last one's id is sent. If none match, no deviceId
        // key is sent at all.
        for (DeviceDetailEntity entity : mStringList) {
            if (deviceType.equals(entity.getDeviceType())) {
                param.put("deviceId", entity.getId());
            }
        }
        param.put("deviceType", deviceType);
        param.put("ziId", moduleId);
        param.put("oper", msg);
        // Replies with flag 1 show nothing. Any other reply, or a failure, shows its message
        // through mHandler.
        NetWorkUtil.instans().requestPostByAsyBody("subset/control?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sendAirControlOrder", "ChildDeviceListActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 != entity.getFlag()) {
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Rebuilds mStringList in a fixed type order: 001, 004, 003, 005, 008, 009, 010. Each pass
     * scans the whole list for one type, so for [008, 001] with lightNum "3" the result is [001,
     * 008]. Types outside these seven are never shown. If getList() is null, the list is left
     * empty and the three flags keep their old values.
     */
    private List<DeviceDetailEntity> getStringList(ObjEntity objEntity) {

        mStringList.clear();

        if (objEntity.getList() != null) {
            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {

                    case "001":
                        mStringList.add(objEntity.getList().get(i));
                        break;
                }
            }

            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {

                    case "004":
                        mStringList.add(objEntity.getList().get(i));
                        break;
                }
            }

            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {

                    case "003":
                        mStringList.add(objEntity.getList().get(i));
                        break;
                }
            }

            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {

                    case "005":
                        mStringList.add(objEntity.getList().get(i));
                        break;
                }
            }

            // Each flag is cleared just before its own pass, so it reflects only the current list.
            isAddLight = false;
            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {

                    case "008":
                        isAddLight = true;
                        // A type-008 entry is shown only when the hub's light count is not "0".
                        // With [008, 001] and lightNum "0", only the 001 row appears, but
                        // isAddLight is still true. The same rule applies to curtains with
                        // blindNum and sockets with plugNum below.
                        if (!objEntity.getLightNum().equals("0"))
                            mStringList.add(objEntity.getList().get(i));
                        break;
                }
            }

            isAddCurtains = false;
            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {

                    case "009":
                        isAddCurtains = true;
                        if (!objEntity.getBlindNum().equals("0"))
                            mStringList.add(objEntity.getList().get(i));
                        break;
                }
            }

            isAddSwitcher = false;
            for (int i = 0; i < objEntity.getList().size(); i++) {
                switch (objEntity.getList().get(i).getDeviceType()) {

                    case "010":
                        isAddSwitcher = true;
                        if (!objEntity.getPlugNum().equals("0"))
                            mStringList.add(objEntity.getList().get(i));
                        break;
                }
            }
        }
        return mStringList;
    }


    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {

            // The menu is closed first, so it also closes when one of the checks below returns
            // early.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            final int adapterPosition = menuBridge.getAdapterPosition();

            // Only the right-side menu holds the delete button.
            if (direction != SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                return;
            }
            if (mStringList.size() == 0) {
                return;
            }
            // The same mismatch test as onItemClick, which keeps adapterPosition inside
            // mStringList.
            if (mStringList.size() > mObjEntity.getList().size() && !(mStringList.size() == mObjEntity.getList().size() - 1)) {
                return;
            }
            final String deviceType = mStringList.get(adapterPosition).getDeviceType();

            // Lights, curtains and sockets refuse deletion and show a toast.
            switch (deviceType) {
                case "008":
                case "009":
                case "010":
                    ToastUtil.show(ChildDeviceListActivity.this, R.string.no_delete);
                    return;
            }

            if (DensityUtil.isNetworkConnected(ChildDeviceListActivity.this)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(ChildDeviceListActivity.this, new Callback() {
                    @Override
                    public void callback(int result) {
                        if (result == 1) {
                            // The type is read again from the row when the dialog is confirmed. A
                            // result other than 1 means cancel and does nothing.
                            switch (mStringList.get(adapterPosition).getDeviceType()) {
                                case "003":
                                    deleteChildDevice("003", ziId);

                                    break;

                                case "001":
                                    deleteChildDevice("001", ziId);

                                    break;

                                case "004":
                                    deleteChildDevice("004", ziId);

                                    break;

                                case "005":
                                    deleteChildDevice("005", ziId);

                                    break;

                            }
                        }
                    }
                });
                confirmDialog.setContent(R.string.sure_delete_device);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            } else {
                ToastUtil.show(ChildDeviceListActivity.this, R.string.net_error);
            }

        }

    };

    /**
     * The hub's row of this type is located in mStringList and its id sent with the type and hub.
     * If no row matches, deviceId is sent as null.
     */
    private void deleteChildDevice(String deviceId, String ziId) {
        // deviceId is the row's type code; a hub holds one device of each of these types.
        String id = null;
        for (DeviceDetailEntity entity : mStringList) {
            if (deviceId.equals(entity.getDeviceType())) {
                id = entity.getId();
            }
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", id);
        param.put("deviceType", deviceId);
        param.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ChildDeviceListActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                // The server's message is shown on both success and failure through the toast
                // code. Only flag 1 triggers getZ1Info, which redraws the list without the deleted
                // row.
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = baseEntity.getMsg();
                mHandler.sendMessage(msg);
                if (1 == baseEntity.getFlag()) {
                    getZ1Info();
                }
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Each delete button is x60 wide in dimension units and as tall as its row.
            int width = getResources().getDimensionPixelSize(R.dimen.x60);

            // The delete item exists only while the hub is online, judged when the row's menu is
            // created.
            if("1".equals(mObjEntity.getOnlineFlag())) {

                SwipeMenuItem rightItme = new SwipeMenuItem(ChildDeviceListActivity.this)
                        .setBackground(R.color.z1_ff0000).setText(R.string.delete)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                rightMenu.addMenuItem(rightItme);
            }
        }
    };

    /**
     * A fresh menu and delegate on every open; the kind picked comes back through handler as
     * message 54.
     */
    private void openSmartMic() {
        mSmartMic1 = new SmartMic1(layout1, "1");
        mViewPagerDelegate = new ViewPagerDelegate();
        mSmartMic1.setDelegate(mViewPagerDelegate)
                .setMenuList(new DeviceEntityV4.DataBean(), handler)
                .show();
    }


    /**
     * Rebuilds the saved module list from "module_list" preferences. module_count says how many
     * entries there are, and each entry i is stored under id_i, ip_i, mac_i and moduleid_i; for a
     * count of 2, keys _0 and _1 are read. With no count stored the list is empty, and a missing
     * field becomes -1 or null.
     */
    private List<Module> loadDevices(){
        List<Module> modules = new ArrayList<Module>();
        SharedPreferences sp = getSharedPreferences("module_list", MODE_PRIVATE);
        int count = sp.getInt("module_count", 0);
        for (int i = 0; i < count; i++) {
            Module module = new Module();
            module.setId(sp.getInt("id_"+i, -1));
            module.setIp(sp.getString("ip_"+i, null));
            module.setMac(sp.getString("mac_"+i, null));
            module.setModuleID(sp.getString("moduleid_"+i, null));
            modules.add(module);
        }
        return modules;
    }
}
