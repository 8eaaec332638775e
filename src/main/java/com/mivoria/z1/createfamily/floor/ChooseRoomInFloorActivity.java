/*
 * Lets the user pick a room on one floor for a device, then starts that device type's add or
 * relocate flow. initView turns the comma-separated "floorList" extra into sorted HouseEntity
 * items, and ItemFragmentAdapter shows one ItemRoomChooseFragment per floor behind a vertical tab
 * layout. A room pick arrives as an AddHouseEvent, which sets addressTypeCode and floor and
 * enables the next-step button. The button's click switches on deviceType: it opens another
 * activity with the chosen room, starts the LCDeviceEngine add flow, or posts the new location to
 * the server and returns result code 1009. A local "goMainbind" broadcast registered in initView
 * and released in onDestroy binds a device with the same room and floor.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.AddHouseEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.gateway.GatewayDetailActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightTwoActivity;
import com.mivoria.z1.new433.switcher.SwitcherTwoActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.clotheshanger.ClothesHangerStepOneActivity;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowClickActivity;
import com.mivoria.z1.version5.curtainandWindow.CurtainTypeActivity;
import com.mivoria.z1.version5.light.LightT3TypeActivity;
import com.mivoria.z1.version5.weidget.YViewPager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.wifi.switcher.WifiSwitcherDetailActivity;
import com.mivoria.z1.ybl.light.YblHandSearchActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public class ChooseRoomInFloorActivity extends BaseActivity {

    /**
     * Device and house values read from the launching intent in initView; addressTypeCode stays
     * null until an AddHouseEvent sets it.
     */
    private String addressTypeCode,deviceModel,deviceType,houseId,ziId,floorList;
    private TitleView mTitleView;
    private Button bt_start_config;
    private YViewPager viewPager;
    private VerticalTabLayout tabLayout;
    private TextView roomTypeTv;
    private List<HouseEntity> dataList;

    /**
     * Empty until a room is chosen; bindDevice, subsetModify and the next-step extras all send
     * this value.
     */
    private String floor = "";

    /**
     * Handles the "goMainbind" local broadcast by binding the device serial in "sn". A non-empty
     * "encryptPwd" is sent as the bind code; otherwise the "code" extra is used.
     */
    public class LcBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("goMainbind", intent.getStringExtra("sn"));
            if (!intent.getStringExtra("encryptPwd").isEmpty()){
                bindDevice(intent.getStringExtra("sn"), intent.getStringExtra("encryptPwd"));
            }else {
                bindDevice(intent.getStringExtra("sn"), intent.getStringExtra("code"));
            }

        }
    }
    /**
     * Posts the bind to thirdDevice/bindDevice with the room and floor from the last
     * AddHouseEvent. houseId comes from shared preferences, not from the houseId extra. The
     * response is handled on the UI thread, whatever its flag.
     */
    private void bindDevice(String deviceId , String code) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("houseId", SharedpreferencesUtil.get("houseId",""));
        params.put("code", code);
        params.put("addressId", addressTypeCode);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("floor", floor);
        params.put("isBind", "true");
        String url = "thirdDevice/bindDevice?";
        netWorkUtil.requestPostByAsynewApi(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(final String respone) {
                Log.i("bindDevice", "onSuccess()" + respone);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleEntty entity = JSON.parseObject(respone, SimpleEntty.class);
                        // Only a flag other than 1 shows the server message. The close events are
                        // posted and the page finishes in both cases.
                        if (entity.getFlag() != 1) {
                            Toast.makeText(getApplicationContext(), entity.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        // EventBusEntity is the event this class's own close handler finishes on,
                        // so any screen handling it closes too.
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        EventBus.getDefault().post(new ChooseHomeEvent("2"));
                        finish();
                    }
                });
            }

            @Override
            public void onFail(String reason) {
                Log.i("bindDevice", "onFail()" + reason);
            }
        });
    }

    /**
     * Created and registered in registReceiver, called from initView; onDestroy unregisters this
     * same instance.
     */
    private LcBindReceiver lcBindReceiver = null;

    /**
     * 收到关闭事件时结束页面
     * @param entty
     */
    public void onEventMainThread(EventBusEntity entty){
        // The message text is only logged; every EventBusEntity finishes this page, whatever its
        // content.
        String msg = entty.getMsg();
        Log.e("nettyUtil",msg);
        finish();
    }


    /**
     * 选择了那一屋
     * @param entty
     */
    public void onEventMainThread(AddHouseEvent entty){
        // The chained assignment writes the room both to this page and to the static Constans
        // field. For example, position 5 becomes the address code "5".
        Constans.localAddAddressId=addressTypeCode=String.valueOf(entty.getPosotion());
        // Only the first HouseEntity in the event's list supplies the floor code.
        Constans.localAddFloorId= floor= entty.getMsg().get(0).getFloorCode();
        // Switches the button to the active background and enables it, so the next step can only
        // run after a room has been picked.
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
        bt_start_config.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_floor_room_type);
        initView();
        initListener();
    }

    private void initView() {
        // ziId and houseId are optional extras. deviceType, deviceModel, floorList and
        // houseTypeName are converted with toString unchecked, so the launching intent must supply
        // them.
        if (getIntent().getExtras().get("ziId") != null) {
            ziId = getIntent().getExtras().get("ziId").toString();
        }
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        if (getIntent().getExtras().get("houseId") != null) {
            houseId = getIntent().getExtras().get("houseId").toString();
        }
        floorList = getIntent().getExtras().get("floorList").toString();

        dataList = new ArrayList<>();
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        roomTypeTv=findViewById(R.id.tv_create_house);
        roomTypeTv.setText(getIntent().getExtras().get("houseTypeName").toString());
        bt_start_config = findViewById(R.id.bt_start_config);
        mTitleView= findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntionTxtAndSise16("");
        // The button starts disabled with the inactive background until
        // onEventMainThread(AddHouseEvent) enables it.
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_start_config.setEnabled(false);

        bt_start_config.setText("下一步");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
        // Each comma-separated code becomes one HouseEntity. For example, "1,2,3" gives three
        // floors, so three tabs and three pages.
        List<String> floorA2List = Arrays.asList(floorList.split(","));
        for(int i=0; i < floorA2List.size(); i++) {
            HouseEntity floorListEntity = new HouseEntity();
            floorListEntity.setFloorCode(floorA2List.get(i));
            dataList.add(floorListEntity);
        }
        // Puts the floors in HouseEntity's own order before the adapter is built. The tab order
        // and the position passed to each fragment follow this sorted list.
        Collections.sort(dataList);
        ItemFragmentAdapter adapter = new ItemFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Binds the tabs to the pager, so the tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Registering at the end of initView means it happens once per onCreate, matching the
        // single unregister in onDestroy.
        registReceiver();
    }

        private void registReceiver() {
            lcBindReceiver  = new LcBindReceiver();
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("goMainbind");
            // Registered with the app's local broadcast manager, so it only hears broadcasts sent
            // from inside the app, on every API level.
            LocalBroadcastManager.getInstance(this).registerReceiver(lcBindReceiver, filter1);
        }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lcBindReceiver);
    }
    /**
     * Serves one page per entry in dataList and reads the list live, so it relies on dataList
     * being filled and sorted before setAdapter.
     */
    class ItemFragmentAdapter extends FragmentPagerAdapter {

        public ItemFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the floor code plus the floor suffix character. For example, code
            // "2" gives "2层".
            return dataList.get(position).getFloorCode()+"层";
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its floor code and its index in the sorted list.
            return   ItemRoomChooseFragment.getInstance(dataList.get(position).getFloorCode(),position);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }
    }


    private void initListener() {
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View view) {
                // Chooses the next step by device type code. Unlisted codes, and unlisted model
                // codes inside the nested switches, do nothing on click.
                switch (deviceType) {
                    case "000":
                        // Type "000" branches first on whether Wi-Fi is enabled. With Wi-Fi on, a
                        // titleRemark containing "B3E" goes to code scanning and any other value
                        // to network setup. With Wi-Fi off, the no-Wi-Fi screen opens.
                        if (((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                            Intent intent1;
                            if (getIntent().getExtras().get("titleRemark") != null
                                    && getIntent().getExtras().get("titleRemark").toString().contains("B3E")){
                                intent1 = new Intent(ChooseRoomInFloorActivity.this, ScanCodeActivity.class);
                            }else {
                                //进入设备配网界面
                                intent1 = new Intent(ChooseRoomInFloorActivity.this, ConnectWifiActivity.class);
                            }
                            intent1.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            intent1.putExtra("from", "AsxAddDeviceListActivity");
                            intent1.putExtra("addressTypeCode", addressTypeCode);
                            intent1.putExtra("floor", floor);

                            // titleRemark is forwarded only when the launching intent had it.
                            if (getIntent().getExtras().get("titleRemark") != null) {
                                intent1.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                            }
                            intent1.putExtra("deviceType", "000");
                            startActivity(intent1);
                        } else {
                            //进入无wifi界面
                            Intent intent1 = new Intent(ChooseRoomInFloorActivity.this, NoWifiConnectActicity.class);
                            intent1.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            intent1.putExtra("from", "AsxAddDeviceListActivity");
                            intent1.putExtra("addressTypeCode", addressTypeCode);
                            // Only the no-Wi-Fi screen also receives the address code under
                            // "deviceAddress".
                            intent1.putExtra("deviceAddress", addressTypeCode);
                            intent1.putExtra("floor", floor);

                            if (getIntent().getExtras().get("titleRemark") != null) {
                                intent1.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                            }
                            intent1.putExtra("deviceType", "000");
                            startActivity(intent1);
                        }
                        break;
                    case "041":  //雅布列面板
                        // Type "041" always opens step two with panelType "2" and passes the room
                        // under both "addressId" and "deviceAddress".
                        Intent intent = new Intent(ChooseRoomInFloorActivity.this, YblPanelStepTwoActivity.class);
                        intent.putExtra("panelType", "2");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("addressId", addressTypeCode);
                        intent.putExtra("deviceAddress", addressTypeCode);
                        intent.putExtra("deviceModel", deviceModel);
                        intent.putExtra("deviceType", "041");
                        intent.putExtra("floor", floor);

                        startActivity(intent);
                        break;
                    case "008":  //雅布列灯
                        // Type "008" picks a screen by deviceModel. Models "0" and "1" share
                        // LightTwoActivity with panelType equal to the model, "2" opens the hand
                        // search and "3" the T3 type screen.
                        switch (deviceModel){
                            case "0":
                                Intent intent2 = new Intent(ChooseRoomInFloorActivity.this, LightTwoActivity.class);
                                intent2.putExtra("panelType", "0");
                                intent2.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent2.putExtra("deviceModel", deviceModel);
                                intent2.putExtra("addressId", addressTypeCode);

                                startActivity(intent2);
                                break;
                            case "1":
                                Intent intent3 = new Intent(ChooseRoomInFloorActivity.this, LightTwoActivity.class);
                                intent3.putExtra("panelType", "1");
                                intent3.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent3.putExtra("deviceModel", deviceModel);
                                intent3.putExtra("addressId", addressTypeCode);

                                startActivity(intent3);
                                break;
                            case "2":
                                Intent intent4 = new Intent(ChooseRoomInFloorActivity.this, YblHandSearchActivity.class);
                                intent4.putExtra("ziId", ziId);
                                intent4.putExtra("deviceAddress", addressTypeCode);

                                startActivity(intent4);
                                break;
                            case "3":
                                Intent intent5 = new Intent(ChooseRoomInFloorActivity.this, LightT3TypeActivity.class);
                                intent5.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent5.putExtra("addressId", addressTypeCode);
                                intent5.putExtra("deviceModel", deviceModel);

                                startActivity(intent5);
                                break;
                        }
                        break;
                    case "009": //窗帘
                        switch (deviceModel){
                            case "1": //窗帘大模组
                                // Reuses the variable declared in case "041". That is legal
                                // because the whole switch body is one block, and this branch
                                // assigns it before use.
                                intent = new Intent(ChooseRoomInFloorActivity.this, CurtainTypeActivity.class);
                                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent.putExtra("addressId", addressTypeCode);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceType", deviceType);

                                startActivity(intent);
                                break;
                        }
                        break;
                    case "011":
                    case "012":
                    case "013":
                    case "014":
                    case "015":
                    case "016":
                    case "024":
                    case "025":
                        // Eight type codes share the code-scan flow. deviceType and deviceModel
                        // are read again from the launching intent, which holds the same values as
                        // the fields. parentThirdDeviceId is converted with toString unchecked
                        // here, unlike in case "023".
                        Intent intent10 = new Intent(ChooseRoomInFloorActivity.this, ScanCodeActivity.class);
                        intent10.putExtra("ziId", ziId);
                        intent10.putExtra("deviceAddress", addressTypeCode);
                        intent10.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                        intent10.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent10.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                        intent10.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        intent10.putExtra("floor", floor);

                        startActivity(intent10);
                        break;
                    case "019":
                        switch (deviceModel){
                            case "0":
                                Intent clotheshangerIntent = new Intent(ChooseRoomInFloorActivity.this, ClothesHangerStepOneActivity.class);
                                clotheshangerIntent.putExtra("addressTypeCode", addressTypeCode);
                                clotheshangerIntent.putExtra("deviceModel", deviceModel);
                                clotheshangerIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());

                                startActivity(clotheshangerIntent);
                                break;
                        }
                        break;
                    case "020":
                    case "022":
                        // Types "020" and "022" first set up the device SDK with the app
                        // credentials and the stored access token. Any failure is shown as a
                        // toast, and addDevice is then still attempted, with its exceptions only
                        // printed.
                        try {
                            CommonParam param = new CommonParam();
                            param.setEnvirment("https://openapi.lorreno.cn:443");
                            param.setContext(getApplication());
                            param.setAppId(DifferConstans.LECHENG_APPID);
                            param.setAppSecret(DifferConstans.LECHENG_APPSECRET);
                            //初始化SDK
                            LCDeviceEngine.newInstance().init(param, SharedpreferencesUtil.get("accessToken", ""));
                        } catch (Throwable e) {
                            Toast.makeText(ChooseRoomInFloorActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        try {
                            LCDeviceEngine.newInstance().addDevice(ChooseRoomInFloorActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "021":
                        switch (deviceModel) {
                            case "0":
                                Intent curtainAndIntent = new Intent(ChooseRoomInFloorActivity.this, CurtainAndWindowClickActivity.class);
                                curtainAndIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                curtainAndIntent.putExtra("deviceType", deviceType);
                                curtainAndIntent.putExtra("addressId", addressTypeCode);
                                curtainAndIntent.putExtra("deviceModel", deviceModel);

                                startActivity(curtainAndIntent);
                                break;
                        }
                        break;
                    case "023":
                        // Type "023" with model "1" takes the same SDK path as "020"/"022". Every
                        // other model goes to code scanning with an empty icon and an optional
                        // parent device id.
                        if (deviceModel.equals("1")){
                            try {
                                CommonParam param = new CommonParam();
                                param.setEnvirment("https://openapi.lorreno.cn:443");
                                param.setContext(getApplication());
                                param.setAppId(DifferConstans.LECHENG_APPID);
                                param.setAppSecret(DifferConstans.LECHENG_APPSECRET);
                                //初始化SDK
                                LCDeviceEngine.newInstance().init(param, SharedpreferencesUtil.get("accessToken", ""));
                            } catch (Throwable e) {
                                Toast.makeText(ChooseRoomInFloorActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            try {
                                LCDeviceEngine.newInstance().addDevice(ChooseRoomInFloorActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            Intent intent11 = new Intent(ChooseRoomInFloorActivity.this, ScanCodeActivity.class);
                            intent11.putExtra("ziId", ziId);
                            intent11.putExtra("deviceAddress", addressTypeCode);
                            intent11.putExtra("icon", "");
                            intent11.putExtra("deviceType", deviceType);
                            intent11.putExtra("deviceModel", deviceModel);
                            intent11.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            if (getIntent().getExtras().get("parentThirdDeviceId") != null) {
                                intent11.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                            }
                            intent11.putExtra("floor", floor);

                            startActivity(intent11);
                        }
                        break;

                    case "051":
                        try {
                            // Type "051" goes straight to the SDK add flow; an exception is
                            // printed and the page stays open.
                            LCDeviceEngine.newInstance().addDevice(ChooseRoomInFloorActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "054":
                        // Type "054" opens code scanning with the room, floor and the house id
                        // from preferences.
                        Intent intent12 = new Intent(ChooseRoomInFloorActivity.this, ScanCodeActivity.class);
                        intent12.putExtra("ziId", ziId);
                        intent12.putExtra("deviceAddress", addressTypeCode);
                        intent12.putExtra("deviceType", deviceType);
                        intent12.putExtra("deviceModel", deviceModel);
                        intent12.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        intent12.putExtra("floor", floor);

                        startActivity(intent12);
                        break;
                    case "010":
                        // For type "010", a "deviceId" extra means an existing device is being
                        // moved, so subsetModify runs. Without one, a new switch is set up with an
                        // empty ziId and deviceModel sent as "largeClass".
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        } else {

                        Intent intent8 = new Intent(ChooseRoomInFloorActivity.this, SwitcherTwoActivity.class);
                        intent8.putExtra("ziId", "");
                        intent8.putExtra("deviceType", "010");
                        intent8.putExtra("largeClass", getIntent().getExtras().get("deviceModel").toString());
                        intent8.putExtra("deviceAddress", addressTypeCode);
                        intent8.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent8.putExtra("icon", "");

                        intent8.putExtra("floor", floor);

                        startActivity(intent8);
                        }
                        break;
                    // Types "100", "101" and "102" update an existing device's location instead of
                    // adding one. "102" also posts ChooseHomeEvent("2") before the request.
                    case "100":
                        saveUserInfo();
                        break;
                    case "101":
                        modifyDevice();
                        break;
                    case "102":
                        EventBus.getDefault().post(new ChooseHomeEvent("2"));
                        modifyDevice();
                        break;

                    default:
                        break;
                }
            }
        });
    }
    /**
     * Sends the floor twice: as a map parameter and as a JSON body. For example, floor "2" gives
     * the body {"floor":"2"}. Flag 1 sends message 71 with the parsed entity, while any other flag
     * or a failure sends 72 with a text for a toast.
     */
    private void subsetModify(){
        String str="{\"floor\":\""+floor+"\"}";
        NetWorkUtil netWorkUtil=  NetWorkUtil.instans();
        HashMap<String,Object> map = new HashMap<>();
        map.put("deviceId", getIntent().getExtras().get("deviceId"));
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("addressId", addressTypeCode);
        map.put("ziId", ziId);
        map.put("floor", floor);

        netWorkUtil.requestPostByAsyBody("subset/modify?", map,str, new NetWorkUtil.ReqCallBack() {
            /**
             * 联网请求 成功的回调
             * @param result
             */
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity causesEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == causesEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = causesEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = causesEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String reason) {
                Message message = mHandler.obtainMessage(72);
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Handles the messages the request callbacks send through mHandler, by what code: the two
        // Constans codes come from saveUserInfo, 71/72 from subsetModify and 169/170 from
        // modifyDevice.
        switch (msg.what) {
            case Constans.MODIFY_DEVICE_SUCCESS:
                // msg.obj is the address code that saveUserInfo stored when the request succeeded.
                final String floorCha = (String) msg.obj;
                ToastUtil.show(ChooseRoomInFloorActivity.this, "修改成功");

                // Delays the result by 1000 ms on mHandler, then returns code 1009 with the
                // address code as "devicePosition".
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(ChooseRoomInFloorActivity.this, DeviceDetailActivity.class);
                        intent.putExtra("devicePosition", floorCha);
                        // setResult only delivers the intent's extras to the calling screen; the
                        // named activity class is not started.
                        setResult(1009, intent);
                        finish();
                    }
                }, 1000);
                break;
            case Constans.MODIFY_DEVICE_FAIL:
                String reason = (String) msg.obj;
                ToastUtil.show(ChooseRoomInFloorActivity.this, reason);
                break;
            case 71:
                BaseVersion5Entity causesEntity = (BaseVersion5Entity) msg.obj;
                Intent intent1 = new Intent(ChooseRoomInFloorActivity.this, WifiSwitcherDetailActivity.class);
                // The returned addressId is turned into a room name for "devicePosition" and also
                // sent raw as "addressId".
                intent1.putExtra("devicePosition", AddressNameUtil.getAddressName(causesEntity.getData().getAddressId().toString()));
                intent1.putExtra("addressId", causesEntity.getData().getAddressId());
                setResult(1009, intent1);
                finish();
                break;
            case 72:
                String reason1 = (String) msg.obj;
                ToastUtil.show(ChooseRoomInFloorActivity.this, reason1);
                break;
            case 169:
                Intent intent2 = new Intent(ChooseRoomInFloorActivity.this, GatewayDetailActivity.class);
                // Returns the addressTypeCode field rather than msg.obj; both hold the same code
                // when modifyDevice succeeds.
                intent2.putExtra("addressId", addressTypeCode);
                setResult(1009, intent2);
                finish();
                break;
            case 170:
                String reason2 = (String) msg.obj;
                ToastUtil.show(ChooseRoomInFloorActivity.this, reason2);
                break;
        }
    }

    /**
     *
     * 联网修改设备位置
     *
     */
    private void modifyDevice() {
        // Requires a "deviceId" extra, converted with toString unchecked. Flag 1 sends 169 and any
        // other flag or a failure sends 170 with the reason.
        NetWorkUtil netWorkUtil=  NetWorkUtil.instans();
        HashMap<String,String> params=new HashMap<>();
        params.put("deviceId",getIntent().getExtras().get("deviceId").toString());
        params.put("houseId",SharedpreferencesUtil.get("houseId",""));
        params.put("addressId",addressTypeCode);
        params.put("floor",floor);


        String url= "thirdDevice/modifyDevice?";
        netWorkUtil.requestPostByAsynewApi(url, params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty causesEntity= JSON.parseObject(result,SimpleEntty.class);
                if(1 == causesEntity.getFlag()){
                    Message message=   mHandler.obtainMessage(169);
                    message.obj=addressTypeCode;
                    mHandler.sendMessage(message);
                }else{
                    Message message=   mHandler.obtainMessage(170);
                    message.obj=causesEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String reason) {
                Message message=   mHandler.obtainMessage(170);
                message.obj=reason;
                mHandler.sendMessage(message);

            }
        });
    }

     /**
          *
         * 保存用户输入
          */
    private void saveUserInfo(){
         // Flag 1 sends the success message with the address code, and other flags or a failure
         // send the fail message. Flag 5003 only calls NettyHandlerUtil.getInstance() and sends no
         // message, so no toast appears and the page stays open.
         NetWorkUtil netWorkUtil=  NetWorkUtil.instans();
         HashMap<String,String> map = new HashMap<>();
        map.put("ziId",ziId);
        map.put("addressId", addressTypeCode);
        map.put("floor", floor);

         netWorkUtil.requestPostByAsynewApi("device/aiDevice/updateAddress?", map, new NetWorkUtil.ReqCallBack() {
            /**
             * 联网请求 成功的回调
             * @param result
             */
             @Override
             public void onSuccess(String result) {
                 Log.i("saveUserInfo", "DeviceA2PositionActivity onSuccess()" + result);
                 ModifyDeviceEntity causesEntity = JSON.parseObject(result, ModifyDeviceEntity.class);
                 if (1 == causesEntity.getFlag()) {
                     Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_SUCCESS);
                     message.obj = addressTypeCode;
                     mHandler.sendMessage(message);
                 } else  if (5003==causesEntity.getFlag()){
                     NettyHandlerUtil.getInstance();
                 } else {
                     Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                     message.obj = causesEntity.getMsg();
                     mHandler.sendMessage(message);
                 }
             }

             @Override
             public void onFail(String reason) {
                 Message message = mHandler.obtainMessage(Constans.MODIFY_DEVICE_FAIL);
                 message.obj = reason;
                 mHandler.sendMessage(message);

                }
         });
    }
}
