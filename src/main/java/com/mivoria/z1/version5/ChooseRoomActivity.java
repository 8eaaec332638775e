/*
 * Lets the user pick the room for a new device and then opens the setup screen that matches the
 * device. initView reads the device extras, asks the server for the house's room list and
 * registers a local receiver for the "goMainbind" action. The room list arrives through mHandler
 * in callBackUiThread, which fills a two-column grid. A tap on a room stores its code and icon and
 * is the only thing that enables the Next button. The button routes on deviceType and then
 * deviceModel to a screen, passing the chosen room along. When the receiver gets device
 * credentials, bindDevice posts them to the server with the chosen room and then closes the flow
 * through EventBus.
 */
package com.mivoria.z1.version5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.curtain.CurtainOneActivity;
import com.mivoria.z1.new433.light.LightTwoActivity;
import com.mivoria.z1.new433.switcher.SwitcherTwoActivity;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.RoomChooseAdapter;
import com.mivoria.z1.version5.clotheshanger.ClothesHangerStepOneActivity;
import com.mivoria.z1.version5.clotheshanger.FSKSearchActivity;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowClickActivity;
import com.mivoria.z1.version5.curtainandWindow.CurtainTypeActivity;
import com.mivoria.z1.version5.light.LightT3TypeActivity;
import com.mivoria.z1.version5.light.ModifyTriggerTypeActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.light.YblHandSearchActivity;
import com.mivoria.z1.ybl.light.YblLightSearchActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepOneActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//选择设备所在房间
public class ChooseRoomActivity extends BaseActivity {
    /**
     * Grid of rooms; it gets its layout manager and adapter only once the room list request
     * succeeds.
     */
    private RecyclerView chooseHouseTypeRv;
    private RoomChooseAdapter mAdapter;
    /**
     * Replaced by the server's list on each successful load; the room click handler reads the
     * current list by position.
     */
    private List<HouseEntity.DataBean> dataList = new ArrayList<>();
    private TextView roomTypeTv;
    private TitleView mTitleView;
    private Button bt_start_config;
    /**
     * Room code of the tapped room, forwarded to the next screen under keys such as
     * addressTypeCode, deviceAddress or addressId. It is set only in the room click handler, and
     * that handler is also the only place that enables the Next button.
     */
    private String addressTypeCode;
    /**
     * Taken from the required "deviceType" extra; the first key the Next button switches on.
     */
    private String deviceType;
    /**
     * Taken from the required "deviceModel" extra; the second key for types that have
     * sub-variants.
     */
    private String deviceModel;
    /**
     * Stays "" when the starting intent has no "ziId" extra. Some branches forward this field,
     * while others read the extra again with toString and so need it present.
     */
    private String ziId = "";
    /**
     * Icon of the tapped room, set together with addressTypeCode and passed along with it.
     */
    private String icon="";
    /**
     * Created in registReceiver and unregistered in onDestroy, so it only lives as long as this
     * screen.
     */
    private LcBindReceiver lcBindReceiver = null;

    /**
     * Closes this screen when an EventBusEntity carrying the message 关闭 arrives; bindDevice posts
     * exactly that message after a bind reply, so the whole add-device flow can close together.
     */
    public void onEventMainThread(EventBusEntity entity) {
        String msg = entity.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views by id.
        setContentView(R.layout.activity_choose_house_type);
        initView();
        initListener();
    }

    private void initView() {
        // ziId is optional here, but several Next-button branches call toString on the same extra
        // and do need it.
        if (getIntent().getExtras().get("ziId") != null) {
            ziId = getIntent().getExtras().get("ziId").toString();
        }
        // deviceType and deviceModel are required: toString on a missing extra throws, so the
        // starting intent must carry both.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();

        roomTypeTv = (TextView) findViewById(R.id.tv_create_house);
        // The view is reused from the house-type layout, so its text is replaced with the room
        // prompt.
        roomTypeTv.setText("选择设备所在的房间");
        roomTypeTv.setTextSize(16);
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);
        mTitleView.setHead("选择设备位置");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Only the back action does anything; the two function callbacks are left empty.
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
        // The room request starts before the receiver is registered, but its reply comes back
        // asynchronously through mHandler.
        getAddresstypeList();
        registReceiver();
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this app with action
     * "goMainbind" reach LcBindReceiver.
     */
    private void registReceiver() {
        lcBindReceiver = new LcBindReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("goMainbind");
        LocalBroadcastManager.getInstance(this).registerReceiver(lcBindReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registReceiver so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lcBindReceiver);
    }

    private void initListener() {
        // The button starts disabled with this background; the room click handler swaps the
        // background and enables it, so a room must be chosen before any routing happens.
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_start_config.setEnabled(false);
        bt_start_config.setText("下一步");
        // Routes on deviceType first and, for many types, on deviceModel next. There is no default
        // branch, so a type or model that is not listed leaves the tap with no effect. Most
        // targets receive the chosen room, icon, type and model; which extra names are used
        // differs per target.
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                switch (deviceType) {
                    // Type 019: model 0 opens ClothesHangerStepOneActivity with the room under
                    // addressTypeCode, and model 1 opens FSKSearchActivity with the room under
                    // deviceAddress. Other models do nothing.
                    case "019":
                        switch (deviceModel) {
                            case "0":
                                Intent clothesHangerIntent = new Intent(ChooseRoomActivity.this, ClothesHangerStepOneActivity.class);
                                clothesHangerIntent.putExtra("addressTypeCode", addressTypeCode);
                                clothesHangerIntent.putExtra("icon",icon);
                                clothesHangerIntent.putExtra("deviceModel",deviceModel);
                                // This reads the ziId extra directly, so this branch needs the
                                // starting intent to carry it.
                                clothesHangerIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                startActivity(clothesHangerIntent);
                                break;
                            case "1":
                                Intent cracklingClothesHangerIntent = new Intent(ChooseRoomActivity.this, FSKSearchActivity.class);
                                cracklingClothesHangerIntent.putExtra("deviceAddress", addressTypeCode);
                                cracklingClothesHangerIntent.putExtra("icon",icon);
                                cracklingClothesHangerIntent.putExtra("deviceType", deviceType);
                                cracklingClothesHangerIntent.putExtra("deviceModel",deviceModel);
                                cracklingClothesHangerIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                startActivity(cracklingClothesHangerIntent);
                                break;
                        }
                        break;
                    // Types 012, 013, 014 and 016 share one path. Model 2 goes to the panel
                    // step-two screen with panelType "2"; every other model goes to QR scanning.
                    case "012":
                    case "013":
                    case "014":
                    case "016":
                        if (deviceModel.equals("2")) {
                            Intent blt3Intent = new Intent(ChooseRoomActivity.this, YblPanelStepTwoActivity.class);
                            blt3Intent.putExtra("panelType", "2");
                            blt3Intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                            // The room code is sent under both addressId and deviceAddress for the
                            // panel screen.
                            blt3Intent.putExtra("addressId", addressTypeCode);
                            blt3Intent.putExtra("deviceAddress", addressTypeCode);
                            blt3Intent.putExtra("deviceModel", deviceModel);
                            blt3Intent.putExtra("deviceType", deviceType);
                            startActivity(blt3Intent);
                        } else {
                            Intent intent = new Intent(ChooseRoomActivity.this, ScanCodeActivity.class);
                            intent.putExtra("ziId", ziId);
                            intent.putExtra("deviceAddress", addressTypeCode);
                            intent.putExtra("icon", icon);
                            intent.putExtra("deviceType", deviceType);
                            intent.putExtra("deviceModel", deviceModel);
                            // houseId comes from shared preferences (default ""), not from the
                            // intent.
                            intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            // parentThirdDeviceId is forwarded only when the starting intent has
                            // it, so scanning can link the new device to a parent.
                            if (getIntent().getExtras().get("parentThirdDeviceId") != null) {
                                intent.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                            }
                            startActivity(intent);
                        }
                        break;
                    // These security and sensor types always go to QR scanning, whatever the
                    // model; the extras match the scan path used for 012–016.
                    case "011":
                    case "\u5b89\u9632"://安防
                    case "025":
                    case "043":
                    case "045":
                    case "044":
                        Intent intent = new Intent(ChooseRoomActivity.this, ScanCodeActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceAddress", addressTypeCode);
                        intent.putExtra("icon", icon);
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("deviceModel", deviceModel);
                        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        if (getIntent().getExtras().get("parentThirdDeviceId") != null) {
                            intent.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                        }
                        startActivity(intent);
                        break;
                    case "000":
                        // Type 000 depends on the current Wi‑Fi state. If Wi‑Fi is on, the next
                        // screen is scanning when titleRemark contains "B3E" and the Wi‑Fi connect
                        // screen otherwise. If Wi‑Fi is off, the no-Wi‑Fi screen opens.
                        WifiManager wifimanage = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifimanage.isWifiEnabled()) {
                            Intent connectWifiIntent = null;
                            // The null check guards only the choice of screen; the putExtra calls
                            // below still call toString on titleRemark, so this type needs that
                            // extra.
                            if (getIntent().getExtras().get("titleRemark") != null && getIntent().getExtras().get("titleRemark").toString().contains("B3E")) {
                                //B3E
                                connectWifiIntent = new Intent(ChooseRoomActivity.this, ScanCodeActivity.class);
                            } else {
                                connectWifiIntent = new Intent(ChooseRoomActivity.this, ConnectWifiActivity.class);
                            }
                            connectWifiIntent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            // The from value is fixed to this string whichever branch runs, and
                            // deviceType is forced to "000".
                            connectWifiIntent.putExtra("from", "AsxAddDeviceListActivity");
                            connectWifiIntent.putExtra("addressTypeCode", addressTypeCode);
                            connectWifiIntent.putExtra("deviceAddress", addressTypeCode);
                            connectWifiIntent.putExtra("icon", icon);
                            connectWifiIntent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                            connectWifiIntent.putExtra("deviceType", "000");
                            startActivity(connectWifiIntent);
                        } else {
                            Intent noWifiIntent = new Intent(ChooseRoomActivity.this, NoWifiConnectActicity.class);
                            noWifiIntent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            noWifiIntent.putExtra("from", "AsxAddDeviceListActivity");
                            noWifiIntent.putExtra("addressTypeCode", addressTypeCode);
                            noWifiIntent.putExtra("deviceAddress", addressTypeCode);
                            noWifiIntent.putExtra("icon", icon);
                            noWifiIntent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                            noWifiIntent.putExtra("deviceType", "000");
                            startActivity(noWifiIntent);
                        }
                        break;
                    // Type 042 opens the panel step-two screen and forwards the room only as
                    // addressId, without deviceAddress.
                    case "042":
                        Intent sceneIntent = new Intent(ChooseRoomActivity.this, YblPanelStepTwoActivity.class);
                        sceneIntent.putExtra("panelType", "2");
                        sceneIntent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                        sceneIntent.putExtra("addressId", addressTypeCode);
                        sceneIntent.putExtra("deviceModel", deviceModel);
                        sceneIntent.putExtra("deviceType", deviceType);
                        startActivity(sceneIntent);
                        break;
                    // Type 041 opens the same panel screen, sends the room as both addressId and
                    // deviceAddress, and fixes deviceType to "041".
                    case "041":
                        Intent panel041Intent = new Intent(ChooseRoomActivity.this, YblPanelStepTwoActivity.class);
                        panel041Intent.putExtra("panelType", "2");
                        panel041Intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        panel041Intent.putExtra("addressId", addressTypeCode);
                        panel041Intent.putExtra("deviceAddress", addressTypeCode);
                        panel041Intent.putExtra("deviceModel", deviceModel);
                        panel041Intent.putExtra("deviceType", "041");
                        startActivity(panel041Intent);
                        break;
                    // Type 015: models 1 and 2 take the panel step-two path; any other model goes
                    // to QR scanning with the optional parent id.
                    case "015":
                        if (deviceModel.equals("1") || deviceModel.equals("2")) {
                            Intent blt3Intent = new Intent(ChooseRoomActivity.this, YblPanelStepTwoActivity.class);
                            blt3Intent.putExtra("panelType", "2");
                            blt3Intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                            blt3Intent.putExtra("addressId", addressTypeCode);
                            blt3Intent.putExtra("deviceAddress", addressTypeCode);
                            blt3Intent.putExtra("deviceModel", deviceModel);
                            blt3Intent.putExtra("deviceType", deviceType);
                            startActivity(blt3Intent);
                        } else {
                            Intent yblOne = new Intent(ChooseRoomActivity.this, ScanCodeActivity.class);
                            yblOne.putExtra("ziId", ziId);
                            yblOne.putExtra("deviceAddress", addressTypeCode);
                            yblOne.putExtra("icon", icon);
                            yblOne.putExtra("deviceType", deviceType);
                            yblOne.putExtra("deviceModel", deviceModel);
                            yblOne.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            if (getIntent().getExtras().get("parentThirdDeviceId") != null) {
                                yblOne.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                            }
                            startActivity(yblOne);
                        }
                        break;
                    // Type 010: model 2 opens the light search screen with an empty icon and a
                    // fixed model and type; any other model opens the switch screen.
                    case "010":
                        if (deviceModel.equals("2")) {
                            Intent blt2Intent = new Intent(ChooseRoomActivity.this, YblLightSearchActivity.class);
                            blt2Intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                            blt2Intent.putExtra("deviceAddress", addressTypeCode);
                            blt2Intent.putExtra("icon", "");
                            blt2Intent.putExtra("deviceModel", "2");
                            blt2Intent.putExtra("deviceType", "010");
                            startActivity(blt2Intent);
                        } else {
                            Intent switchIntent = new Intent(ChooseRoomActivity.this, SwitcherTwoActivity.class);
                            // Model 4 is sent an empty ziId; every other switch model gets the
                            // ziId extra from the starting intent.
                            if (deviceModel.equals("4")) {
                                switchIntent.putExtra("ziId", "");
                            } else {
                                switchIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                            }
                            switchIntent.putExtra("deviceType", "010");
                            // The switch screen receives the model twice, as largeClass and as
                            // deviceModel.
                            switchIntent.putExtra("largeClass", deviceModel);
                            switchIntent.putExtra("deviceModel", deviceModel);
                            switchIntent.putExtra("deviceAddress", addressTypeCode);
                            switchIntent.putExtra("icon", icon);
                            startActivity(switchIntent);
                        }
                        break;
                    // Type 021: models 0 and 1 build the same intent to
                    // CurtainAndWindowClickActivity, with the room as addressId; other models do
                    // nothing.
                    case "021":
                        switch (deviceModel) {
                            case "1":
                                Intent airIntent = new Intent(ChooseRoomActivity.this, CurtainAndWindowClickActivity.class);
                                airIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                airIntent.putExtra("deviceType", deviceType);
                                airIntent.putExtra("addressId", addressTypeCode);
                                airIntent.putExtra("icon", icon);
                                airIntent.putExtra("deviceModel", deviceModel);
                                startActivity(airIntent);
                                break;
                            case "0":
                                Intent airconIntent = new Intent(ChooseRoomActivity.this, CurtainAndWindowClickActivity.class);
                                airconIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                airconIntent.putExtra("deviceType", deviceType);
                                airconIntent.putExtra("addressId", addressTypeCode);
                                airconIntent.putExtra("icon", icon);
                                airconIntent.putExtra("deviceModel", deviceModel);
                                startActivity(airconIntent);
                                break;
                        }
                        break;
                    // Types 020 and 022 start the add flow of LCDeviceEngine instead of an app
                    // screen. Any exception is only printed and the screen stays open.
                    // LcBindReceiver has a special case for type 022 model 0.
                    case "020":
                    case "022":
                        try {
                            LCDeviceEngine.newInstance().addDevice(ChooseRoomActivity.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    // Type 018: model 0 opens the panel step-one screen and any other model the
                    // curtain type screen; both get the same extras.
                    case "018":
                        Intent checkWind = null;
                        if (deviceModel.equals("0")) {
                            checkWind = new Intent(ChooseRoomActivity.this, YblPanelStepOneActivity.class);
                        } else {
                            checkWind = new Intent(ChooseRoomActivity.this, CurtainTypeActivity.class);
                        }
                        checkWind.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        checkWind.putExtra("addressId", addressTypeCode);
                        checkWind.putExtra("icon", icon);
                        checkWind.putExtra("deviceModel", deviceModel);
                        checkWind.putExtra("deviceType", deviceType);
                        startActivity(checkWind);
                        break;
                    // These types all go to FSK search with the room under deviceAddress and the
                    // original type and model.
                    case "040":
                    case "050":
                    case "052":
                    case "053":
                    case "049":
                        Intent cracklingHeaterIntent = new Intent(ChooseRoomActivity.this, FSKSearchActivity.class);
                        cracklingHeaterIntent.putExtra("deviceAddress", addressTypeCode);
                        cracklingHeaterIntent.putExtra("icon", icon);
                        cracklingHeaterIntent.putExtra("deviceType", deviceType);
                        cracklingHeaterIntent.putExtra("deviceModel", deviceModel);
                        cracklingHeaterIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        startActivity(cracklingHeaterIntent);
                        break;
                    case "008":
                        //灯光
                        switch (deviceModel) {
                            case "0":
                                Intent toIntent = new Intent(ChooseRoomActivity.this, LightTwoActivity.class);
                                toIntent.putExtra("panelType", "0");
                                toIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                toIntent.putExtra("deviceModel", deviceModel);
                                toIntent.putExtra("addressId", addressTypeCode);
                                toIntent.putExtra("icon", icon);
                                startActivity(toIntent);
                                break;
                            case "2":
                            case "8":
                                Intent blt5Intent = new Intent(ChooseRoomActivity.this, YblHandSearchActivity.class);
                                // This hand-search branch forwards the ziId field, so it works
                                // without a ziId extra; the 0, 1, 3, 4 and 9 branches read the
                                // extra directly.
                                blt5Intent.putExtra("ziId", ziId);
                                blt5Intent.putExtra("deviceAddress", addressTypeCode);
                                blt5Intent.putExtra("icon", icon);
                                blt5Intent.putExtra("deviceModel", deviceModel);
                                blt5Intent.putExtra("deviceType", deviceType);
                                startActivity(blt5Intent);
                                break;
                            case "1":
                                Intent intent1 = new Intent(ChooseRoomActivity.this, LightTwoActivity.class);
                                intent1.putExtra("panelType", "1");
                                intent1.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent1.putExtra("deviceModel", deviceModel);
                                intent1.putExtra("addressId", addressTypeCode);
                                intent1.putExtra("icon", icon);
                                startActivity(intent1);
                                break;
                            case "3":
                            case "4":
                                Intent lightT3 = new Intent(ChooseRoomActivity.this, LightT3TypeActivity.class);
                                lightT3.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                lightT3.putExtra("addressId", addressTypeCode);
                                lightT3.putExtra("icon", icon);
                                lightT3.putExtra("deviceModel", deviceModel);
                                startActivity(lightT3);
                                break;
                            case "9":
                                // The returned NettyHandlerUtil instance is discarded, so only the
                                // call's own effects matter before FSK search opens.
                                NettyHandlerUtil.getInstance();
                                Intent cracklingHeaterBlanketIntent = new Intent(ChooseRoomActivity.this, FSKSearchActivity.class);
                                cracklingHeaterBlanketIntent.putExtra("deviceAddress", addressTypeCode);
                                cracklingHeaterBlanketIntent.putExtra("icon", icon);
                                cracklingHeaterBlanketIntent.putExtra("deviceType", deviceType);
                                cracklingHeaterBlanketIntent.putExtra("deviceModel", deviceModel);
                                cracklingHeaterBlanketIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                startActivity(cracklingHeaterBlanketIntent);
                                break;
                        }
                        break;
                    // Type 023: model 1 starts the LCDeviceEngine add flow, model 2 the panel
                    // step-two screen, and any other model QR scanning.
                    case "023":
                        if (deviceModel.equals("1")) {
                            try {
                                LCDeviceEngine.newInstance().addDevice(ChooseRoomActivity.this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (deviceModel.equals("2")) {
                            Intent yblTwo = new Intent(ChooseRoomActivity.this, YblPanelStepTwoActivity.class);
                            yblTwo.putExtra("panelType", "2");
                            yblTwo.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                            yblTwo.putExtra("addressId", addressTypeCode);
                            yblTwo.putExtra("deviceAddress", addressTypeCode);
                            yblTwo.putExtra("deviceModel", deviceModel);
                            yblTwo.putExtra("deviceType", deviceType);
                            startActivity(yblTwo);
                        } else {
                            Intent menIntent = new Intent(ChooseRoomActivity.this, ScanCodeActivity.class);
                            menIntent.putExtra("ziId", ziId);
                            menIntent.putExtra("deviceAddress", addressTypeCode);
                            menIntent.putExtra("icon", icon);
                            menIntent.putExtra("deviceType", deviceType);
                            menIntent.putExtra("deviceModel", deviceModel);
                            menIntent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            if (getIntent().getExtras().get("parentThirdDeviceId") != null) {
                                menIntent.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                            }
                            startActivity(menIntent);
                        }
                        break;
                    // Type 024: model 0 goes to QR scanning; model 1 opens the panel step-two
                    // screen with panelType "1" and subtype "0" and uses the ziId field.
                    case "024":
                        switch (deviceModel) {
                            case "0":
                                Intent scan024Intent = new Intent(ChooseRoomActivity.this, ScanCodeActivity.class);
                                scan024Intent.putExtra("ziId", ziId);
                                scan024Intent.putExtra("deviceAddress", addressTypeCode);
                                scan024Intent.putExtra("icon", icon);
                                scan024Intent.putExtra("deviceType", deviceType);
                                scan024Intent.putExtra("deviceModel", deviceModel);
                                scan024Intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                                if (getIntent().getExtras().get("parentThirdDeviceId") != null) {
                                    scan024Intent.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                                }
                                startActivity(scan024Intent);
                                break;
                            case "1":
                                Intent panel024Intent = new Intent(ChooseRoomActivity.this, YblPanelStepTwoActivity.class);
                                panel024Intent.putExtra("ziId", ziId);
                                panel024Intent.putExtra("deviceType", deviceType);
                                panel024Intent.putExtra("subtype", "0");
                                panel024Intent.putExtra("addressId", addressTypeCode);
                                panel024Intent.putExtra("deviceModel", deviceModel);
                                panel024Intent.putExtra("panelType", "1");
                                startActivity(panel024Intent);
                                break;
                        }
                        break;
                    // Type 026 opens hand search and also forwards the subType extra with
                    // toString, so the starting intent must carry subType for this type.
                    case "026":
                        Intent keyIntent = new Intent(ChooseRoomActivity.this, YblHandSearchActivity.class);
                        keyIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        keyIntent.putExtra("deviceAddress", addressTypeCode);
                        keyIntent.putExtra("icon", icon);
                        keyIntent.putExtra("deviceModel", deviceModel);
                        keyIntent.putExtra("deviceType", deviceType);
                        keyIntent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                        startActivity(keyIntent);
                        break;
                    // Type 048 opens the trigger-type screen with fixed panelType "2", lightType
                    // "0" and deviceType "048".
                    case "048":
                        Intent keyIntent2 = new Intent(ChooseRoomActivity.this, ModifyTriggerTypeActivity.class);
                        keyIntent2.putExtra("panelType", "2");
                        keyIntent2.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        keyIntent2.putExtra("addressId", addressTypeCode);
                        keyIntent2.putExtra("deviceAddress", addressTypeCode);
                        keyIntent2.putExtra("deviceModel", deviceModel);
                        keyIntent2.putExtra("deviceType", "048");
                        keyIntent2.putExtra("lightType", "0");
                        startActivity(keyIntent2);
                        break;
                    // Type 054 goes to QR scanning like the other scan paths but never forwards
                    // parentThirdDeviceId.
                    case "054":
                        Intent sensorIntent = new Intent(ChooseRoomActivity.this, ScanCodeActivity.class);
                        sensorIntent.putExtra("ziId", ziId);
                        sensorIntent.putExtra("deviceAddress", addressTypeCode);
                        sensorIntent.putExtra("icon", icon);
                        sensorIntent.putExtra("deviceType", deviceType);
                        sensorIntent.putExtra("deviceModel", deviceModel);
                        sensorIntent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));

                        startActivity(sensorIntent);
                        break;
                    case "009":
                        //窗帘
                        switch (deviceModel) {
                            case "0":
                                Intent clickIntent = new Intent(ChooseRoomActivity.this, CurtainOneActivity.class);
                                clickIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                clickIntent.putExtra("addressId", addressTypeCode);
                                clickIntent.putExtra("icon", icon);
                                clickIntent.putExtra("deviceModel", deviceModel);
                                clickIntent.putExtra("deviceType", deviceType);
                                startActivity(clickIntent);
                                break;
                            case "1":
                                Intent windowIntent = new Intent(ChooseRoomActivity.this, CurtainTypeActivity.class);
                                windowIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                windowIntent.putExtra("addressId", addressTypeCode);
                                windowIntent.putExtra("icon", icon);
                                windowIntent.putExtra("deviceModel", deviceModel);
                                windowIntent.putExtra("deviceType", deviceType);
                                startActivity(windowIntent);
                                break;
                            case "2":
                                Intent blt7Intent = new Intent(ChooseRoomActivity.this, YblLightSearchActivity.class);
                                blt7Intent.putExtra("deviceAddress", addressTypeCode);
                                blt7Intent.putExtra("icon", icon);
                                blt7Intent.putExtra("deviceType", deviceType);
                                blt7Intent.putExtra("deviceModel", deviceModel);
                                blt7Intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                startActivity(blt7Intent);
                                break;
                            case "3":
                                Intent electrIntent = new Intent(ChooseRoomActivity.this, CurtainTypeActivity.class);
                                electrIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                electrIntent.putExtra("addressId", addressTypeCode);
                                electrIntent.putExtra("icon", icon);
                                electrIntent.putExtra("deviceModel", deviceModel);
                                electrIntent.putExtra("deviceType", deviceType);
                                startActivity(electrIntent);
                                break;
                            case "4":
                                Intent elwiiimIntent = new Intent(ChooseRoomActivity.this, CurtainAndWindowClickActivity.class);
                                elwiiimIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                elwiiimIntent.putExtra("deviceType", deviceType);
                                elwiiimIntent.putExtra("subtype", "2");
                                elwiiimIntent.putExtra("addressId", addressTypeCode);
                                elwiiimIntent.putExtra("icon", icon);
                                elwiiimIntent.putExtra("deviceModel", deviceModel);
                                startActivity(elwiiimIntent);
                                break;
                            case "7":
                                Intent handSearchIntent = new Intent(ChooseRoomActivity.this, YblHandSearchActivity.class);
                                handSearchIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                handSearchIntent.putExtra("deviceAddress", addressTypeCode);
                                handSearchIntent.putExtra("icon", icon);
                                handSearchIntent.putExtra("deviceModel", deviceModel);
                                handSearchIntent.putExtra("deviceType", deviceType);
                                startActivity(handSearchIntent);
                                break;
                        }
                        break;
                    // Type 051 uses the same LCDeviceEngine add flow as 020 and 022, again
                    // swallowing exceptions after printing them.
                    case "051":
                        try {
                            LCDeviceEngine.newInstance().addDevice(ChooseRoomActivity.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 请求地址
     */
    private void getAddresstypeList() {
        // Builds the room-list request for the current house and adds a floor only when the
        // current home has a floor list. The floor comes from the first of these that is set: the
        // "floor" extra, then Constans.localAddFloorId, then the preference stored under the house
        // id as its key. For example, with houseId "h1", no floor extra and an empty
        // localAddFloorId, floor becomes the value stored under "h1".
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));

        // Needs Constans.homeListEntity to be loaded and Constans.deviceNumListPosition to index a
        // home in it; the floor list of that home decides whether any floor is sent.
        if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
            if (getIntent().getExtras().get("floor") != null) {
                params.put("floor", getIntent().getExtras().get("floor").toString());
            } else if (!TextUtils.isEmpty(Constans.localAddFloorId)) {
                params.put("floor", Constans.localAddFloorId);
            } else if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                params.put("floor", SharedpreferencesUtil.get(SharedpreferencesUtil.get("houseId", ""), ""));
            }
        }

        // Asynchronous GET; both callbacks hand results to mHandler as messages instead of
        // touching views, and callBackUiThread handles the same two message codes.
        instans.requestGetByAsy("house/houseaddress/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getHousetypeList", "onSuccess()" + respone);
                HouseEntity houseEntity = JSON.parseObject(respone, HouseEntity.class);
                // Only a flag of 1 counts as success; any other flag sends the server's msg text
                // as the failure message.
                if (1 == houseEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_SUCCESS);
                    message.obj = houseEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                    message.obj = houseEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                // A transport failure uses the same failure code as a server refusal, so both end
                // up as a toast.
                Message message = mHandler.obtainMessage(Constans.HOUSE_TYPE_LIST_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message message) {
        // Handles the two room-list messages. On success it replaces dataList and creates a new
        // two-column grid and adapter each time. On failure it shows the message text as a toast.
        switch (message.what) {
            case Constans.HOUSE_TYPE_LIST_SUCCESS:
                HouseEntity houseEntity = (HouseEntity) message.obj;
                dataList = houseEntity.getData();
                GridLayoutManager grid = new GridLayoutManager(this, 2);
                chooseHouseTypeRv.setLayoutManager(grid);
                mAdapter = new RoomChooseAdapter(this, dataList, false);
                chooseHouseTypeRv.setAdapter(mAdapter);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The position indexes the current dataList; for example, tapping the
                        // second cell reads dataList.get(1) for its room code and icon.
                        addressTypeCode = dataList.get(position).getAddressTypeCode();
                        icon = dataList.get(position).getIcon();
                        // Also stored in the static Constans.localAddAddressId, so other screens
                        // can read the last chosen room after this one is gone.
                        Constans.localAddAddressId = addressTypeCode;
                        // Swapping the background and enabling the button here is what unlocks the
                        // Next button's routing.
                        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                        bt_start_config.setEnabled(true);
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });
                break;
            case Constans.HOUSE_TYPE_LIST_FAIL:
                ToastUtil.show(ChooseRoomActivity.this, (String) message.obj);
                break;
        }
    }

    /**
     * Receives the "goMainbind" local broadcast with sn, code and encryptPwd, and picks which
     * value to send to the server as the password. An empty encryptPwd means code is used. A
     * non-empty one is used unless the device is type 022 model 0, which still uses code. For
     * example, sn "A1", code "C9" and encryptPwd "" give bindDevice("A1", "C9").
     */
    public class LcBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 在Intent中可以放对象，String,bool...
            String sn = intent.getStringExtra("sn");
            Log.i("goMainbind", sn);
            String code = intent.getStringExtra("code");
            Log.i("goMainbind", code);
            String pwd = intent.getStringExtra("encryptPwd");
            Log.i("goMainbind", pwd);
            // The same extras are read again from the intent, not from the locals logged above;
            // the values are identical.
            if (intent.getStringExtra("encryptPwd").isEmpty()) {
                bindDevice(intent.getStringExtra("sn"), intent.getStringExtra("code"));
            } else {
                if (deviceType.equals("022") && deviceModel.equals("0")) {
                    bindDevice(intent.getStringExtra("sn"), intent.getStringExtra("code"));
                } else {
                    bindDevice(intent.getStringExtra("sn"), intent.getStringExtra("encryptPwd"));
                }
            }
        }
    }

    /**
     * POSTs the bind with the chosen room as addressId, the house from preferences, and the chosen
     * password under code, with isBind fixed to "true". On a reply, the UI work runs on the main
     * thread. A flag other than 1 shows the server message, but in every case the flow is closed.
     * On a transport failure it only logs, and the screen stays open.
     */
    private void bindDevice(String deviceId, String password) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("code", password);
        params.put("addressId", addressTypeCode);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("isBind", "true");
        instans.requestPostByAsynewApi("thirdDevice/bindDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(final String respone) {
                Log.i("bindDevice", "onSuccess()" + respone);
                ChooseRoomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response is parsed on the UI thread inside runOnUiThread, so the
                        // toast and finish calls below are made from the main thread.
                        SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                        if (simpleEntty.getFlag() != 1) {
                            Toast.makeText(getApplicationContext(), simpleEntty.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        // Posting 关闭 reaches every EventBusEntity handler such as
                        // onEventMainThread above, so other screens in the add flow close too.
                        // ChooseHomeEvent("2") goes out before this screen finishes.
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        EventBus.getDefault().post(new ChooseHomeEvent("2"));
                        finish();
                    }
                });
            }

            @Override
            public void onFail(String error) {
                Log.i("bindDevice", "onFail()" + error);
            }
        });
    }
}
