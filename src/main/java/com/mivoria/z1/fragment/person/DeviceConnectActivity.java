/*
 * Lets the user pick one of their houses and rebind its devices by dragging. queryHouses fetches
 * the house list, and its success message fills the house-name popup and selects a house. That
 * selection triggers getOnlineDeviceList, whose result fills a horizontal list of unbound (alone)
 * devices and a vertical list of online devices and existing bindings. Drag results arrive in
 * complete(), which calls addBindDevices or relieveBindDevices, sometimes after a confirm dialog;
 * a successful change refetches the selected house. Each network callback only posts a Message to
 * the inherited mHandler, and callBackUiThread switches on those same message codes to update
 * state and views.
 */
package com.mivoria.z1.fragment.person;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.BindEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.fragment.person.binddevice.DragUtils;
import com.mivoria.z1.fragment.person.binddevice.HorizontalAdapter;
import com.mivoria.z1.fragment.person.binddevice.VerticalAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that also receives drag results from DragUtils through the DragStatus callback
 * complete().
 */
public class DeviceConnectActivity extends BaseActivity implements DragUtils.DragStatus {
    private TextView tv_my_home;
    private RecyclerView verticalRecyclerView;
    private RecyclerView horizontalRecyclerView;
    private HorizontalAdapter mHorizontalAdapter;
    private VerticalAdapter mVerticalAdapter;
    private RelativeLayout rl_bind_guide;
    private TitleView mTitleView;

    /**
     * Backing list owned by mHorizontalAdapter; the same instance is handed to the adapter, so it
     * is refilled with clear/addAll and never reassigned.
     */
    private List<BindEntity.ObjBean.AloneDevicesBean> aloneDevices;
    /**
     * Backing list owned by mVerticalAdapter; after a fetch it holds wrapped online devices first,
     * followed by complete bindings.
     */
    private List<BindEntity.ObjBean.BindDevicesBean> bindDevices;

    /**
     * Index into homeListEntity.getData() of the selected house; starts from
     * Constans.deviceNumListPosition and is changed by the popup, the range check and the
     * default-house flag.
     */
    private int deviceNumListPos;
    /**
     * Null until the first QUERY_HOUSES_SUCCESS; the popup click and the post-bind refreshes read
     * house ids from it.
     */
    private HomeListEntity homeListEntity;


    private RankingPopupWindow mWindow;    // 弹窗
    private RankingPopupWindow.Listener listener;

    /**
     * Display names kept parallel to homeListEntity.getData(), so a popup position is also a house
     * index.
     */
    private List<String> deviceNumListBind = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect);
        // Registered before initView so that complete() receives the results of any drag set up
        // there.
        DragUtils.setCallBack(this);
        initView();
    }


    private void initView() {
        // Both lists must exist before the adapters are built on them further down.
        aloneDevices = new ArrayList<>();
        bindDevices = new ArrayList<>();

        tv_my_home = findViewById(R.id.tv_my_home);
        verticalRecyclerView = findViewById(R.id.vertical_RecyclerView);
        horizontalRecyclerView = findViewById(R.id.horizontal_RecyclerView);

        rl_bind_guide = findViewById(R.id.rl_bind_guide);

        mTitleView = findViewById(R.id.title_device_connect);
        mTitleView.setHead(R.string.device_connect);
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




        mHorizontalAdapter = new HorizontalAdapter(DeviceConnectActivity.this, aloneDevices);
        RecyclerViewNoBugLinearLayoutManager horizontalLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setHasFixedSize(true);
        horizontalRecyclerView.setLayoutManager(horizontalLayoutManager);
        horizontalRecyclerView.setAdapter(mHorizontalAdapter);

        mVerticalAdapter = new VerticalAdapter(DeviceConnectActivity.this, bindDevices);
        RecyclerViewNoBugLinearLayoutManager verticalLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        verticalLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        verticalRecyclerView.setHasFixedSize(true);
        verticalRecyclerView.setLayoutManager(verticalLayoutManager);
        verticalRecyclerView.setAdapter(mVerticalAdapter);

        // The guide overlay shows once: a stored true flag shows it and is immediately saved as
        // false, so the next visit hides it.
        if (SharedpreferencesUtil.get("isBind")){
            rl_bind_guide.setVisibility(View.VISIBLE);
            SharedpreferencesUtil.save("isBind",false);
        }else {
            rl_bind_guide.setVisibility(View.GONE);
        }
        // Routed to this activity's onClick, which handles only tv_my_home.
        tv_my_home.setOnClickListener(this);
        rl_bind_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_bind_guide.setVisibility(View.GONE);
            }
        });
        // Makes the horizontal list a drop zone tagged "3", the same tag complete() treats as
        // unbinding.
        DragUtils.bindDragInZone(horizontalRecyclerView,"3",-1);

        // The saved position is read before queryHouses so the house-list handler can validate it
        // against the fetched data.
        deviceNumListPos = Constans.deviceNumListPosition;
        queryHouses();
    }

    /**
     * 执行点击事件的业务逻辑
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_home:
                // Opens the house popup with the current names, mode 2 and the current label as
                // its title.
                initListItem(deviceNumListBind, 2, tv_my_home.getText().toString());
                break;
        }

    }



    /**
     * 显示上方弹窗icon及对应的逻辑处理
     */
    private void initListItem(List<String> list, int i, String title) {
        // The listener is rebuilt first because the popup constructor takes it as an argument.
        setPopupWindowListener();
        mWindow = null;
        mWindow = new RankingPopupWindow(UniKongApp.getActivity(), list, title, listener, tv_my_home, i);
    }

    // 给弹窗设置值
    private void setPopupWindowListener() {
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {
                // Clicking a house updates the selection, relabels the header and reloads that
                // house's devices with autoBind "0".
                deviceNumListPos = position;

                // Names longer than 9 characters are cut to 6 plus an ellipsis, e.g. a
                // 12-character name becomes 6 characters and "…"; entries in deviceNumListBind are
                // already shortened this way.
                if (deviceNumListBind.get(position).length()>9){
                    tv_my_home.setText(deviceNumListBind.get(position).substring(0, 6)+"…");
                }
                else {
                    tv_my_home.setText(deviceNumListBind.get(position));
                }
                getOnlineDeviceList("0",homeListEntity.getData().get(position).getId());
            }

            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }



    /**
     * Posts the two ids to unbind. A flag of 1 sends RELIEVE_BIND_DEVICES_SUCCESS with the parsed
     * entity; any other flag, or a network failure, sends RELIEVE_BIND_DEVICES_FAIL with the
     * message text.
     */
    private void relieveBindDevices(String onlineMac,String aloneMac) {
        HashMap<String, String> map = new HashMap<>();
        map.put("onlineMac", onlineMac);
        map.put("aloneMac", aloneMac);

        NetWorkUtil.instans().requestPostByAsynew(
                "online/relieveBindDevices?", map, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("relieveBindDevices",  "onSuccess: " + response);
                        SimpleEntty simpleEntty = JSON.parseObject(response, SimpleEntty.class);
                        if (1 == simpleEntty.getFlag()) {
                            Message msg = mHandler.obtainMessage(Constans.RELIEVE_BIND_DEVICES_SUCCESS);
                            msg.obj = simpleEntty;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(Constans.RELIEVE_BIND_DEVICES_FAIL);
                            msg.obj = simpleEntty.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = mHandler.obtainMessage(Constans.RELIEVE_BIND_DEVICES_FAIL);
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });
    }


    /**
     * Same request shape as relieveBindDevices but binds the alone device to the online one,
     * reporting through the ADD_BIND_DEVICES codes.
     */
    private void addBindDevices(String onlineMac,String aloneMac) {
        HashMap<String, String> map = new HashMap<>();
        map.put("onlineMac", onlineMac);
        map.put("aloneMac", aloneMac);

        NetWorkUtil.instans().requestPostByAsynew(
                "online/addBindDevices?", map, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("addBindDevices", "onSuccess: " + response);
                        SimpleEntty simpleEntty = JSON.parseObject(response, SimpleEntty.class);
                        if (1 == simpleEntty.getFlag()) {
                            Message msg = mHandler.obtainMessage(Constans.ADD_BIND_DEVICES_SUCCESS);
                            msg.obj = simpleEntty;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(Constans.ADD_BIND_DEVICES_FAIL);
                            msg.obj = simpleEntty.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = mHandler.obtainMessage(Constans.ADD_BIND_DEVICES_FAIL);
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Loads the devices of one house. autoBind is "0" on refreshes and comes from the "isFirst"
     * intent extra on the first load.
     */
    private void getOnlineDeviceList(String autoBind,String houseId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("autoBind", autoBind);
        map.put("houseId", houseId);

        NetWorkUtil.instans().requestPostByAsynew(
                "online/getOnlineDeviceList?", map, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("getOnlineDeviceList", "onSuccess: " + response);
                        BindEntity bindEntity = JSON.parseObject(response, BindEntity.class);
                        if (1 == bindEntity.getFlag()) {
                            Message msg = mHandler.obtainMessage(Constans.GET_ONLINE_DEVICELIST_SUCCESS);
                            msg.obj = bindEntity;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(Constans.GET_ONLINE_DEVICELIST_FAIL);
                            msg.obj = bindEntity.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = mHandler.obtainMessage(Constans.GET_ONLINE_DEVICELIST_FAIL);
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });
    }
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_ONLINE_DEVICELIST_SUCCESS:
                BindEntity bindEntity = (BindEntity)msg.obj;
                // Cleared and refilled in place so the adapter sees the new data through the
                // shared list.
                aloneDevices.clear();
                if(bindEntity.getObj() != null && bindEntity.getObj().getAloneDevices() != null){
                    aloneDevices.addAll(bindEntity.getObj().getAloneDevices());
                }
                mHorizontalAdapter.notifyDataSetChanged();

                bindDevices.clear();
                // Online devices with no binding are wrapped as BindDevicesBean entries whose only
                // side is the online device, so both kinds fit one adapter.
                List<BindEntity.ObjBean.OnlineDevicesBean> onlineDevicesBeans = new ArrayList<BindEntity.ObjBean.OnlineDevicesBean>();
                List<BindEntity.ObjBean.BindDevicesBean> bindDevicesBeans = new ArrayList<BindEntity.ObjBean.BindDevicesBean>();
                if(bindEntity.getObj() != null && bindEntity.getObj().getOnlineDevices() != null){
                    onlineDevicesBeans.addAll(bindEntity.getObj().getOnlineDevices());
                }
                if(onlineDevicesBeans.size() != 0){
                    for(int i = 0; i < onlineDevicesBeans.size(); i++){
                        BindEntity.ObjBean.BindDevicesBean bindDevicesBean = new BindEntity.ObjBean.BindDevicesBean();
                        BindEntity.ObjBean.BindDevicesBean.OnlineDeviceBean onlineDevice = new BindEntity.ObjBean.BindDevicesBean.OnlineDeviceBean();
                        onlineDevice.setAddressId(onlineDevicesBeans.get(i).getAddressId());
                        onlineDevice.setDeviceVersion(onlineDevicesBeans.get(i).getDeviceVersion());
                        onlineDevice.setZiId(onlineDevicesBeans.get(i).getZiId());
                        onlineDevice.setZiName(onlineDevicesBeans.get(i).getZiName());
                        onlineDevice.setStandardCode(onlineDevicesBeans.get(i).getStandardCode());
                        onlineDevice.setConnectFlag(onlineDevicesBeans.get(i).getConnectFlag());
                        bindDevicesBean.setOnlineDevice(onlineDevice);
                        // bindDevices was just cleared, so inserting at i is the same as appending
                        // in server order.
                        bindDevices.add(i,bindDevicesBean);
                    }
                }
                if(bindEntity.getObj() != null && bindEntity.getObj().getBindDevices() != null){
                    bindDevicesBeans.addAll(bindEntity.getObj().getBindDevices());
                }
                if(bindDevicesBeans.size() != 0){
                    for(int i = 0; i < bindDevicesBeans.size(); i++){
                        // Bindings missing either side are skipped, so every entry taken from
                        // getBindDevices has both an alone and an online device.
                        if (bindDevicesBeans.get(i) != null && bindDevicesBeans.get(i).getAloneDevice() != null && bindDevicesBeans.get(i).getOnlineDevice() != null) {
                            bindDevices.add(bindDevicesBeans.get(i));
                        }
                    }
                }
                mVerticalAdapter.notifyDataSetChanged();
                break;

            case Constans.RELIEVE_BIND_DEVICES_SUCCESS:
                // Raises MainActivity4's refresh flag and then reloads the current house so both
                // lists show the new binding.
                MainActivity4.isRefreshMessage = true;
                getOnlineDeviceList("0",homeListEntity.getData().get(deviceNumListPos).getId());
                break;

            case Constans.ADD_BIND_DEVICES_SUCCESS:
                MainActivity4.isRefreshMessage = true;
                getOnlineDeviceList("0",homeListEntity.getData().get(deviceNumListPos).getId());
                break;

            case Constans.QUERY_HOUSES_SUCCESS:
                HomeListEntity homeListEntity1 = (HomeListEntity) msg.obj;
                homeListEntity = homeListEntity1;

                // Cleared before the null check, so bad data leaves an empty name list and no
                // device fetch.
                deviceNumListBind.clear();

                if (homeListEntity == null || homeListEntity.getData() == null) {
                    return;
                }

                // An out-of-range saved position falls back to the first house, e.g. position 3
                // with only 2 houses becomes 0.
                if (deviceNumListPos > homeListEntity.getData().size()-1){
                    deviceNumListPos = 0;
                }

                deviceNumListBind.clear();

                for (int i = 0; i < homeListEntity.getData().size(); i++) {
                    // When Constans.isUseDefFlag is set, a house with defFlag 1 overrides the
                    // saved position; if several have it, the last one wins.
                    if (homeListEntity.getData().get(i).getDefFlag()==1&&Constans.isUseDefFlag){
                        deviceNumListPos = i;
                    }
                    if ((homeListEntity.getData().get(i).getName()).length()>9) {
                        deviceNumListBind.add(homeListEntity.getData().get(i).getName().substring(0, 6) + "…");
                    } else {
                        deviceNumListBind.add(homeListEntity.getData().get(i).getName());
                    }
                }

                mTitleView.setHomeNameTxt(homeListEntity.getData().get(deviceNumListPos).getName());
                tv_my_home.setText(homeListEntity.getData().get(deviceNumListPos).getName());
                // The first device load passes the "isFirst" extra as autoBind, so the activity
                // expects that extra to be present.
                getOnlineDeviceList(getIntent().getExtras().get("isFirst").toString(),homeListEntity.getData().get(deviceNumListPos).getId());

                break;

        }

    }

    @Override
    public void complete(String s,String from,int position) {
        // s carries two digits: the first is an index and the second a flag, e.g. "20" gives
        // bindPosition 2 and flag 0. Only single-digit indexes fit this format.
        int bindPosition = Integer.parseInt(s.substring(0,1));
        int bindDeviceNeedToPop = Integer.parseInt(s.substring(1,2));
        switch (from){
            // Tag "1": binds bindDevices[position]'s online device to aloneDevices[bindPosition]
            // directly, unless the flag is 1.
            case "1":
                Log.i("dragbind", s+from+"绑定设备，无需弹框"+bindDeviceNeedToPop);
                if (bindDeviceNeedToPop != 1){
                    addBindDevices(bindDevices.get(position).getOnlineDevice().getZiId(),aloneDevices.get(bindPosition).getZiId());
                }
                break;

            // Tag "2": the same pairing, but it goes through the confirm dialog first, unless the
            // flag is 1.
            case "2":
                Log.i("dragbind", s+from+"绑定设备，需要弹框"+bindDeviceNeedToPop);
                if (bindDeviceNeedToPop != 1) {
                    bindDeviceDialog(bindPosition, position);
                }
                break;

            // Tag "3": here bindPosition indexes bindDevices, and unbinding happens only when the
            // flag is not 0.
            case "3":
                Log.i("dragbind", s+from+"解除绑定"+bindDeviceNeedToPop);
                if (bindDeviceNeedToPop != 0){
                    relieveBindDevices(bindDevices.get(bindPosition).getOnlineDevice().getZiId(),bindDevices.get(bindPosition).getAloneDevice().getZiId());
                }
                break;
        }
    }

    /**
     * The positions are captured as final, but the lists are read only when the user confirms, so
     * a refresh in between changes which devices they point to.
     */
    private void bindDeviceDialog(final int bindPosition, final int position){
        ConfirmNextDialog dialog = new ConfirmNextDialog(DeviceConnectActivity.this, new Callback() {
            @Override
            public void callback(int flag) {
                // Only a callback flag of 1 counts as confirmation; any other flag leaves the
                // bindings unchanged.
                if (flag==1){
                    addBindDevices(bindDevices.get(position).getOnlineDevice().getZiId(),aloneDevices.get(bindPosition).getZiId());
                }}
        });
        dialog.setTopTxt("确认绑定");
        dialog.setContent("该设备只能绑定一个设备，绑定新设备后原有的将自动解除绑定");
        // Not cancelable, so the dialog closes only through its own buttons and the callback.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 查询所有房间(楼盘)
    public void queryHouses() {
        HashMap<String, String> map = new HashMap<>();
        map.put("autoCreate", "0");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouses2", "UpdatePwActivity onSuccess()" + result);

                HomeListEntity homeListEntity = JSON.parseObject(result, HomeListEntity.class);
                if (-401 == homeListEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                    msg.obj = homeListEntity;
                    mHandler.sendMessage(msg);
                } else if (1 == homeListEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                    msg.obj = homeListEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                    msg.obj = homeListEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

}
