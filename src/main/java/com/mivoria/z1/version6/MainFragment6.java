/*
 * Runs the home screen: it loads the user's houses, settles on the current one, then fetches that
 * house's appliances, scene mode times and cameras, and shows the rooms as pager tabs above a
 * security and camera list, with weather loaded on request through getAllDate. Most network
 * callbacks only parse the reply and post a Message to UIHandle, so callBackUiThread makes the
 * view and state changes on the main thread. The current house and room live in shared Constans
 * fields (homeListEntity, deviceNumListPosition, deviceNumList, roomPosition) and in the "houseId"
 * preference. queryHouses must therefore succeed before any per-house request runs. EventBus
 * events, resume, pull-to-refresh and the house and floor popups all come back in through
 * queryHouses or initAllDevice.
 */
package com.mivoria.z1.version6;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mivoria.LcDataListEntity;
import com.lorreno.demo.mivoria.LcListEntity;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.createfamily.CreateFamilyActivity;
import com.mivoria.z1.database.entity.OnlineEvent;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.GetZ1Event;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entity4.WeatherNewEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.adapter.SafeAndCameraAdapter;
import com.mivoria.z1.version5.fragment.DeviceInRoomFragment;
import com.mivoria.z1.version5.weidget.Main6FragmentPagerAdapter;
import com.mivoria.z1.version5.weidget.RoomPopupWindow;
import com.mivoria.z1.view.StickHeadScrollView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registered on EventBus from onCreate until onDestroy. Its onEventMainThread methods let other
 * screens ask for a house reload or a mode-time refresh.
 */
public class MainFragment6 extends BaseFragment implements View.OnClickListener {
    /**
     * Static so that other code can request a camera reload. While it is true, the next successful
     * house load fetches a fresh third-party token through userToken before the camera list, and
     * then sets it back to false.
     */
    public static boolean isRefreshCamera = true;
    /**
     * Marks the house at Constans.deviceNumListPosition as the default, first in the local
     * "houseId" preference and then on the server. Constans.homeListEntity must already be loaded
     * and the position must be in range. The server reply is only logged, so a failed request
     * leaves the local choice in place.
     */
    public static void setDefaultHouse(){
        SharedpreferencesUtil.save("houseId",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());//默认家庭
        HashMap params = new HashMap<>();
        params.put("houseId",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        NetWorkUtil.instans().requestPostByAsynewApi("house/setDefaultHouse?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("setDefaultHouse", "UpdatePwActivity onSuccess()" + result);
            }
            @Override
            public void onFail(String result) {
            }
        });
    }
    private TitleView mTitleView;
    private View fragView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Main6FragmentPagerAdapter mExamplePagerAdapter;
    private StickHeadScrollView mStickHeadScrollView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView safeRv;
    private TextView tv_cityName,tv_weather_index,tv_warm_index,tv_air_index,tv_humidity_index;
    private TextView moreRoomTv;
    private ImageView moreRoomIv;
    /**
     * Created in onCreate. Every network callback posts to it, so no request may start before
     * onCreate has run.
     */
    private UIHandle mHandler;
    private SafeAndCameraAdapter safeAndCameraAdapter;
    /** The house's cameras as the camera list (301) gives them, shown by safeAndCameraAdapter. */
    private List<DeviceDetailListData.ResponseData.DeviceListBean> cameraList = new ArrayList<>();


    /**
     * Last appliance list for the current house. It is read by initAllDevice for the tabs and by
     * isHaveDevice and isNeedUpdate.
     */
    private AllDeviceEntity allDeviceEntity;//所有设备
    private boolean isShowSafeControl=false;//是否展示一键安全布防

    /**
     * Keeps only a weak reference, so messages still queued from slow requests do not hold the
     * fragment in memory. A message that arrives after the fragment is gone is dropped.
     */
    static class UIHandle extends Handler {
        WeakReference<MainFragment6> weakReference;

        public UIHandle(MainFragment6 mainFragment5) {
            weakReference = new WeakReference<>(mainFragment5);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null here means the fragment was collected while the message waited, so there is
            // nothing left to update.
            MainFragment6 fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }
    /**
     * Set to true when the house changes, and cleared after selectModelTime runs once in
     * QUERY_HOUSES_SUCCESS. Plain refreshes of the same house therefore skip the mode-time
     * request.
     */
    private boolean isRefreshModel = true;
    /**
     * fragmentList and dataFloor are handed to the pager adapter once in initView. After that they
     * are only cleared and refilled, never replaced, and notifyDataSetChanged then redraws the
     * tabs.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;
    /**
     * Floor names split from the current house's floorList, in the server's order. The bottom-item
     * index of the room popup indexes into this list.
     */
    private List<String> mStringList = new ArrayList<>();
    private List<AllDeviceEntity.DataBean> dataFloor = new ArrayList<>();
    /**
     * Position of the tab most recently left. onTabSelected uses it to tell an automatic selection
     * of tab 0 from a user's return to tab 0.
     */
    private int tabUnselected = 0;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        EventBus.getDefault().register(this);
        // Built here on the main thread, so the no-argument Handler binds to the main looper and
        // callBackUiThread runs there.
        mHandler = new UIHandle(this);
    }
    //接受消息处理方法
    public void onEventMainThread(GetZ1Event obj) {
        String msg = obj.getMsg();
        Log.e("nettyUtil111111111111", msg);
        Message message = new Message();
        message.what = Constans.GET_Z1_INFO;
        message.obj = msg;
        mHandler.sendMessage(message);
    }
    /**
     * "2" and "3" mean the house set changed: room and refresh flags are reset and the houses are
     * queried again. "10" only reloads the scene mode times. "1", which this class posts itself
     * after choosing a house, has no branch, so that post cannot start another reload.
     */
    public void onEventMainThread(ChooseHomeEvent obj) {
        String msg = obj.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("2") || msg.equals("3")) {
            Constans.roomPosition = 0;
            isRefreshCamera = true;
            isRefreshModel = true;
            queryHouses();
        } else if (msg.equals("10")) {
            selectModelTime();
        }

    }
    /**
     * Every online event reloads the houses, which in turn reloads the appliance and camera lists.
     */
    public void onEventMainThread(OnlineEvent obj) {
        Log.e("nettyUtil", obj.getMsg());
        queryHouses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and initView looks up every child from this root, so initView
        // has to run before the view is returned.
        fragView = View.inflate(getActivity(), R.layout.fragment_main6, null);
        AppIdUtil.isBaseZhiKong();
        initView();
        return fragView;
    }

    /**
     * Houses are reloaded on each resume, so changes made on other screens show up when the user
     * comes back. Without a network connection it only shows a toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DensityUtil.isNetworkConnected(getActivity())) {
            queryHouses();
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    /**
     * Pairs with the register call in onCreate, so a destroyed fragment no longer gets events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void initView() {
        viewPager = (ViewPager) fragView.findViewById(R.id.vp);
        tabLayout = (TabLayout) fragView.findViewById(R.id.tb);
        mSwipeRefreshLayout = (SwipeRefreshLayout) fragView.findViewById(R.id.sl);
        safeRv = (RecyclerView) fragView.findViewById(R.id.rv_safe);

        tv_cityName = (TextView) fragView.findViewById(R.id.tv_cityName);
        tv_weather_index = (TextView) fragView.findViewById(R.id.tv_weather_index);
        tv_warm_index = (TextView) fragView.findViewById(R.id.tv_warm_index);
        tv_air_index = (TextView) fragView.findViewById(R.id.tv_air_index);
        tv_humidity_index = (TextView) fragView.findViewById(R.id.tv_humidity_index);

        moreRoomIv = (ImageView)fragView.findViewById(R.id.iv_more_room);
        moreRoomIv.setOnClickListener(this);
        moreRoomTv = (TextView)fragView.findViewById(R.id.tv_more_room);
        moreRoomTv.setOnClickListener(this);


        mTitleView = (TitleView) fragView.findViewById(R.id.title_version5);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // The house picker lists Constans.deviceNumList, which QUERY_HOUSES_SUCCESS fills
                // with house names in server order. The current title text is passed in as the
                // selected name.
                initListItem(Constans.deviceNumList, 0, mTitleView.getHomeNameTxt());
            }

            @Override
            public void onFunction() {
                // Adding a device is offered only when isBaseZhiKong is true. The add screen gets
                // the stored houseId and the house's floor list, or an empty string when the house
                // has no floors.
                if (AppIdUtil.isBaseZhiKong()) {
                    Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    if (Constans.homeListEntity != null && !TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                        intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    } else {
                        intent.putExtra("floorList", "");
                    }
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onFunctionText() {
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the full house reload. QUERY_HOUSES_SUCCESS or
                // QUERY_HOUSES_FAIL stops the spinner.
                queryHouses();
            }
        });

        // The fragment manager is the activity's, not this fragment's child manager.
        mExamplePagerAdapter = new Main6FragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList, dataFloor);
        viewPager.setAdapter(mExamplePagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setFocusable(true);
        tabLayout.setFocusableInTouchMode(true);
        tabLayout.requestFocus();


        mStickHeadScrollView = (StickHeadScrollView) fragView.findViewById(R.id.sv);
        mStickHeadScrollView.resetHeight(tabLayout, viewPager, mTitleView);

        mStickHeadScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int height = mStickHeadScrollView.getHeight();
                // Scroll offset scaled by 5 and passed to the title to fade its background. For
                // example, scrollY 40 gives 40 × 1000 / 200 = 200.
                float percentage = ((float) scrollY) * 1000 / 200;
                Log.i("TAG", "MainFragment5 onScrolled()" + height + "===" + scrollX + "===" + scrollY + "===" + percentage);
                mTitleView.showBackGroud7(percentage);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("TAG", "MainFragment6 onTabSelected()" + tab.getPosition());
                // Any tab other than 0 becomes the current room. Tab 0 is stored only when the tab
                // just left was not 0. A selection of tab 0 while tabUnselected is still 0, as at
                // start, therefore keeps the saved roomPosition that initAllDevice restores.
                if (tab.getPosition() != 0) {
                    Constans.roomPosition = tab.getPosition();
                }
                if (tab.getPosition() == 0 && tabUnselected != 0) {
                    Constans.roomPosition = tab.getPosition();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("TAG", "MainFragment6 onTabUnselected()" + tab.getPosition());
                // Recorded before the next onTabSelected call, so that call can see which tab was
                // left.
                tabUnselected = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("TAG", "MainFragment6 onTabReselected()" + tab.getPosition());
            }
        });
    }

    /**
     * A new house popup is built each time with a fresh listener. The RankingPopupWindow
     * constructor receives the title view as its anchor.
     */
    private void initListItem(List<String> dataList, int position, String name) {
        setPopupWindowListener();
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(), dataList, name, listener, mTitleView, position);
    }

    private void setPopupWindowListener() {
        listener = null;
        listener = new RankingPopupWindow.Listener() {

            @Override
            public void onItemClickListener(int index) {
                // Index 100 is the popup's "add family" entry, not a house position, so it opens
                // house management instead of switching house.
                if (index == 100) {
                    //新增家庭
                    Intent intent = new Intent(getContext(), HomeManageActivity.class);
                    startActivity(intent);
                } else {
                    // Turns off the server default flag, so the next QUERY_HOUSES_SUCCESS keeps
                    // this index instead of jumping back to the house marked default.
                    Constans.isUseDefFlag = false;
                    Constans.deviceNumListPosition = index;
                    mTitleView.setHomeNameTxt(Constans.deviceNumList.get(index));
                    // The house is saved as the default before the reload. The reload then resets
                    // room 0 and fetches fresh mode times and cameras, because both refresh flags
                    // are set.
                    setDefaultHouse();
                    Constans.roomPosition = 0;
                    isRefreshCamera = true;
                    isRefreshModel = true;
                    queryHouses();
                }
            }

            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }

    /**
     * Loads only the weather. The mHandler check keeps calls made before onCreate from posting to
     * a null handler.
     */
    public void getAllDate(){
        if(mHandler != null){
            getWeather();
        }
    }

    /**
     * Fetches all rooms and their devices for the current house, including camera entries, without
     * control keys and without merging 485 devices. The reply's flag chooses the message: -401 is
     * an expired session, 1 is success and anything else is a failure carrying the server's
     * message.
     */
    private void getApplicanceList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap map = new HashMap();
        // Constans.homeListEntity and deviceNumListPosition must already be set, so this is only
        // called after a house list has loaded.
        map.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        map.put("withControlKey", "false");//是否查询控制key
        map.put("isMerge485", "false");//是否合并485
        map.put("isQueryCamera", "true");//是否查询摄像头协议

        netWorkUtil.requestGetByAsy("appliance/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getZ1Info", "MainFragment4 onSuccess()" + result.length());
                ToastUtil.i("getApplicanceList5", result);//接口名
                AllDeviceEntity allDeviceEntity = JSON.parseObject(result, AllDeviceEntity.class);
                if (-401 == allDeviceEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                    message.obj = allDeviceEntity;
                    mHandler.sendMessage(message);
                } else {
                    if (1 == allDeviceEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.INDEX_APPLICANCE_LIST_SUCCESS);
                        message.obj = allDeviceEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                        message.obj = allDeviceEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage();
                message.what = Constans.GETZIINFO_FAIL;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * Fetches the weather for the main activity's last location under a fixed appId. On success
     * the parsed entity goes to GET_WEATHER_SUCCESS. On failure the raw error text is posted.
     */
    private void getWeather() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap params = new HashMap<>();
        params.put("appId", "1103");
        if (MainActivity4.latitudeMain + "" != null && MainActivity4.longitudeMain + "" != null) {
            params.put("lat", MainActivity4.latitudeMain + "");
            params.put("lng", MainActivity4.longitudeMain + "");
        }
        netWorkUtil.requestPostByAsynewApi("util/getWeather?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getWeather", "onSuccess: " + result);
                WeatherNewEntity weatherNewEntity = JSON.parseObject(result, WeatherNewEntity.class);
                Message message = new Message();
                message.what = Constans.GET_WEATHER_SUCCESS;
                message.obj = weatherNewEntity;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(22);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }
    //获取数据调用主线程更新
    private void callBackUiThread(Message msg) {
        // Every reply from the network methods ends up here on the main thread. Fields and views
        // are changed only in this switch, which keeps the network threads away from the UI.
        switch (msg.what) {
            case Constans.GET_USER_SESSION_NULL://session 过期
                //跳转登陆页面
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(getContext(), "用户在其他手机登陆");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }, 1000);
                break;
            case 150:
                // Shows msg.obj, which must be a String, as a toast.
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case Constans.CHECK_USER_BIND_FAIL:
                // Without a camera binding the shared channel list is emptied, so
                // getChannelInfoList returns no stale cameras from an earlier house.
                mChannelInfoList.clear();
                break;
            case Constans.QUERY_HOUSES_SUCCESS:
                mSwipeRefreshLayout.setRefreshing(false);
                Constans.homeListEntity = (HomeListEntity) msg.obj;
                // A user with no houses is sent to house creation, and none of the per-house
                // requests below run.
                if (Constans.homeListEntity.getData().size() == 0) {
                    Intent intent = new Intent(getContext(), CreateFamilyActivity.class);
                    intent.putExtra("from","MainFragment5");
                    startActivity(intent);
                } else {
                    Constans.deviceNumList.clear();
                    if (Constans.homeListEntity != null && Constans.homeListEntity.getData() != null) {
                        // Clamps a stale index, for example 3 after the list shrank to 2 houses,
                        // back to 0 before it is used.
                        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                            Constans.deviceNumListPosition = 0;
                        }
                        Constans.deviceNumList.clear();
                        for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                            // While isUseDefFlag is on, the last house with defFlag 1 becomes
                            // current. Names are added in server order, so list index equals house
                            // index.
                            if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag) {
                                Constans.deviceNumListPosition = i;
                            }
                            Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                        }
                        mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
                    }

                    // The house id is saved before the per-house requests, because selectModelTime
                    // and userToken read it from preferences.
                    SharedpreferencesUtil.save("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());//设置家庭
                    EventBus.getDefault().post(new ChooseHomeEvent("1"));//通知已设置家庭
                    getApplicanceList();

                    // Mode times are fetched only on the first load after a house change, because
                    // the flag is cleared right after.
                    if(isRefreshModel){
                        selectModelTime();
                        isRefreshModel = false;
                    }
                    //当切换家庭后刷新摄像头
                    if (isRefreshCamera) {
                        userToken();
                        isRefreshCamera = false;
                    } else {
                        // Otherwise the token from an earlier userToken call is reused and only
                        // the camera list is fetched again.
                        getLcDeviceList();
                    }
                }
                break;
            case Constans.QUERY_HOUSES_FAIL:
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case Constans.GETZIINFO_FAIL:
            case Constans.FIND_DEVICES_FAIL:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case Constans.FIND_DEVICES_SUCCESS:
                // Copies the returned cameras. A non-empty list is also handed to AddressNameUtil,
                // while an empty one clears the shared channel list.
                LcDataListEntity lcDataListEntity = (LcDataListEntity) msg.obj;
                List<DeviceDetailListData.ResponseData.DeviceListBean> listBeen = new ArrayList<>();
                if (lcDataListEntity.getData().size() > 0) {
                    listBeen.addAll(lcDataListEntity.getData());
                    if (listBeen.size() != 0) {
                        AddressNameUtil.setDatas(listBeen);
                    }
                } else {
                    mChannelInfoList.clear();
                }
                // cameraList is refilled in place, not replaced, and the adapter is rebuilt so the
                // new cameras show.
                cameraList.clear();
                cameraList.addAll(listBeen);
                initSafeAndCamera();
                break;
            case Constans.INDEX_APPLICANCE_LIST_SUCCESS:
                // The entity is registered with AddressNameUtil and checked for firmware updates
                // before the tabs are rebuilt from it.
                allDeviceEntity = (AllDeviceEntity) msg.obj;
                AddressNameUtil.setInstance(allDeviceEntity);
                isNeedUpdate();
                if (allDeviceEntity == null) return;
                initAllDevice();
                break;
            case Constans.GET_WEATHER_SUCCESS:
                WeatherNewEntity weatherEntity = (WeatherNewEntity) msg.obj;
                // A reply without data or without a city leaves the last shown weather in place.
                if (weatherEntity.getData() == null || weatherEntity.getData().getCity() == null)
                    return;
                tv_cityName.setText(weatherEntity.getData().getCity());//城市
                tv_weather_index.setText(weatherEntity.getData().getWeather());//天气
                tv_warm_index.setText(weatherEntity.getData().getTemperature());//气温
                tv_air_index.setText(weatherEntity.getData().getAir());//空气质量
                // Humidity comes as a bare number, so "60" is shown as "60%".
                tv_humidity_index.setText(weatherEntity.getData().getHumidity() + "%");//湿度
                break;
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                break;
        }
    }

    /**
     * Rebuilds the room tabs and the safe-control flag from allDeviceEntity for the current house.
     * It runs after each appliance list and after a floor is picked in the room popup.
     */
    private void initAllDevice() {
        List<AllDeviceEntity.DataBean> data = allDeviceEntity.getData();

        //分层布局
        String floorList = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList();
        int houseCategory = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory();

        // A house with no floor list and a category other than 2 shows every room as a tab. It
        // gets the popup icon instead of the floor label.
        if (TextUtils.isEmpty(floorList) && houseCategory != 2) {
            moreRoomTv.setVisibility(View.GONE);
            moreRoomIv.setVisibility(View.VISIBLE);

            if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
                dataFloor.clear();
                dataFloor.addAll(data);
            } else {
                dataFloor.clear();
                dataFloor.addAll(data);
            }
        } else {
            //分层布局
            dataFloor.clear();
            // With category 2 and an empty or null floorList, split yields one empty name. Only
            // rooms whose floor is the empty string are then listed.
            String[] split = (floorList == null ? "" : floorList).split(",");
            List<String> list = Arrays.asList(split);

            // Floor names are kept in floorList order, so a bottom-item index from the room popup
            // maps straight to a floor here.
            mStringList.clear();
            for (int i = 0; i < list.size(); i++) {
                mStringList.add(list.get(i));
            }
            // The chosen floor is stored per house under the house id. With no stored floor, or
            // one no longer in the list, the first floor is used. For example, floorList "1,2,3"
            // with stored "4" resets to "1".
            if (TextUtils.isEmpty(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""))) {
                SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), mStringList.get(0));
            } else {
                if (mStringList.contains(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""))) {

                } else {
                    SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), mStringList.get(0));
                }
            }
            // Only rooms whose floor equals the stored floor become tabs, and the label then
            // reads, for example, "1层".
            for (int j = 0; j < data.size(); j++) {
                if (data.get(j).getAddressType().getFloor().equals(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""))) {
                    dataFloor.add(data.get(j));
                }
            }
            moreRoomTv.setVisibility(View.VISIBLE);
            moreRoomIv.setVisibility(View.GONE);
            if (SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), "") != null) {
                moreRoomTv.setText(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), "") + "层");
            } else {
                moreRoomTv.setText("1层");
            }
        }

        // One DeviceInRoomFragment per room in dataFloor, in the same order as the tabs.
        fragmentList.clear();
        int dataSize = 6;
        for (int i = 0; i < dataFloor.size(); i++) {
            DeviceInRoomFragment deviceInRoomFragment = DeviceInRoomFragment.getInstance(dataFloor.get(i));
            fragmentList.add(deviceInRoomFragment);
            int size = dataFloor.get(i).getDevices().size();
            if (size > dataSize) {
                dataSize = size;
            }
        }
        mExamplePagerAdapter.notifyDataSetChanged();
        // Restores the saved room after the adapter refresh. roomPosition is reset to 0 whenever
        // the house or floor changes, so it stays within the new tab count.
        viewPager.setCurrentItem(Constans.roomPosition);
        // The one-tap arming entry is shown when a device of any of the seven listed types, in any
        // room of the house and not just the shown floor, has no addition or one not bound to a
        // mode trigger.
        isShowSafeControl = false;
        if (allDeviceEntity != null && allDeviceEntity.getData().size() != 0) {
            for (int i1 = 0; i1 < allDeviceEntity.getData().size(); i1++) {
                List<AllDeviceEntity.DataBean.DeviceBean> devices = allDeviceEntity.getData().get(i1).getDevices();

                if (devices != null && devices.size() > 0)
                    for (int j = 0; j < devices.size(); j++) {
                        if (devices.get(j).getDeviceType().equals("012") || devices.get(j).getDeviceType().equals("013") || devices.get(j).getDeviceType().equals("025") || devices.get(j).getDeviceType().equals("014") || devices.get(j).getDeviceType().equals("015") || devices.get(j).getDeviceType().equals("024") || devices.get(j).getDeviceType().equals("016")) {
                            if (devices.get(j).getAddition() != null) {
                                if (devices.get(j).getAddition().isModeTriggerBound()) {

                                } else {
                                    isShowSafeControl = true;
                                }
                            } else {
                                isShowSafeControl = true;
                            }
                        }
                    }
            }
        }
        initSafeAndCamera();
    }

    /**
     * The security row and the camera rows under the weather, rebuilt from the cameras held, the
     * safe-control flag and the house's arming state, as the version 5 home builds its own.
     */
    private void initSafeAndCamera() {
        safeRv.setLayoutManager(new LinearLayoutManager(mContext));
        // A new adapter is built on every call, so the current cameraList, safe-control flag and
        // the house's safeSwitch all show without notify calls. Both the camera reply and the
        // appliance reply call this, so the last one to arrive decides what is shown.
        safeAndCameraAdapter = new SafeAndCameraAdapter(mContext, cameraList, isShowSafeControl, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());
        safeRv.setAdapter(safeAndCameraAdapter);
    }

    /**
     * Loads the user's houses without asking the server to create one. Flag -401, flag 1 and other
     * flags are routed the same way as in getApplicanceList. Every path stops the refresh spinner
     * in callBackUiThread.
     */
    public void queryHouses() {
        HashMap params = new HashMap<>();
        params.put("autoCreate", "0");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouses1", "UpdatePwActivity onSuccess()" + result);
                HomeListEntity homeListEntity = JSON.parseObject(result, HomeListEntity.class);
                if (-401 == homeListEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                    message.obj = homeListEntity;
                    mHandler.sendMessage(message);
                } else {
                    if (1 == homeListEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                        message.obj = homeListEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                        message.obj = homeListEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Fetches the custom scene mode times for the house id in preferences. It clamps
     * deviceNumListPosition first, so a shrunken house list cannot leave it out of range.
     */
    private void selectModelTime() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap map = new HashMap();
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition =0;
        }
        if(SharedpreferencesUtil.get("houseId", "") != null){
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            map.put("isCustom", "1");
            netWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", map, new NetWorkUtil.ReqCallBack() {

                @Override
                public void onSuccess(String result) {
                    ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                    TimeSetEntity timeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                    if (1 == timeSetEntity.getFlag()) {

                        Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                        message.obj = timeSetEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                        message.obj = timeSetEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String result) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            });
        }
    }
    /**
     * Returns 2 as soon as any device model ends in "L", 1 if some room has devices but none does,
     * and 0 for no rooms, no devices or no list yet. For example, models "A1" and "B2L" give 2,
     * while "A1" alone gives 1.
     */
    public int isHaveDevice() {
        if (allDeviceEntity == null || allDeviceEntity.getData().size() == 0)
            return 0;
        int result = 0;
        for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
            if (allDeviceEntity.getData().get(i).getDevices().size() != 0) {
                List<AllDeviceEntity.DataBean.DeviceBean> devices = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < devices.size(); j++) {
                    String deviceModel = devices.get(j).getDeviceModel();
                    if (deviceModel.substring(deviceModel.length() - 1, deviceModel.length()).equals("L")) {
                        return 2;
                    }
                }
                result = 1;
            }
        }
        return result;
    }

    /**
     * Asks the server for the third-party camera token of the stored house. On flag 1 it saves the
     * token as "accessToken" and starts the device engine with it before loading the camera list.
     * Any other flag, or a failed request, ends in CHECK_USER_BIND_FAIL.
     */
    private void userToken() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap params = new HashMap<>();
        if(SharedpreferencesUtil.get("houseId", "") != null){
            params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            netWorkUtil.requestPostByAsynewApi("thirdDevice/userToken?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("userToken", "onSuccess()");
                    CheckBindEntity checkBindEntity = JSON.parseObject(result, CheckBindEntity.class);
                    if (1 == checkBindEntity.getFlag()) {
                        SharedpreferencesUtil.save("accessToken", checkBindEntity.getData().getUserToken());
                        try {
                            CommonParam commonParam = new CommonParam();
                            commonParam.setEnvirment("https://openapi.lorreno.cn:443");
                            commonParam.setContext(getActivity().getApplication());
                            commonParam.setAppId(DifferConstans.LECHENG_APPID);
                            commonParam.setAppSecret(DifferConstans.LECHENG_APPSECRET);
                            // The engine is started with the token read back from preferences,
                            // which is the one saved just above.
                            LCDeviceEngine.newInstance().init(commonParam, SharedpreferencesUtil.get("accessToken", ""));
                        } catch (Throwable e) {
                            if (getContext() != null) {
                                // Engine start-up errors are shown as a toast only while the
                                // fragment still has a context, and the camera list is loaded
                                // anyway.
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        getLcDeviceList();
                    } else {
                        Message message = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
                        message.obj = checkBindEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String result) {
                    Message message = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Loads the third-party cameras bound to the current house. Flag 1 goes to
     * FIND_DEVICES_SUCCESS, and any other flag or a failure goes to FIND_DEVICES_FAIL with the
     * message text.
     */
    private synchronized void getLcDeviceList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap map = new HashMap();
        map.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());

        netWorkUtil.requestPostByAsynewApi("thirdDevice/deviceList?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("findDevices", "onSuccess()" + result);
                LcDataListEntity lcDataListEntity = JSON.parseObject(result, LcDataListEntity.class);
                if (1 == lcDataListEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_SUCCESS);
                    message.obj = lcDataListEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_FAIL);
                    message.obj = lcDataListEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Static and shared through getChannelInfoList. It is emptied on a failed binding, on an empty
     * camera list and at the start of loadChannelList.
     */
    private static ArrayList<ChannelInfo> mChannelInfoList = new ArrayList<>();
    /**
     * Rebuilds the shared channel list from the SDK's channels. A channel is kept when its device
     * code contains one of the entity's device ids, and is renamed to the room name, "的" and the
     * device name. A channel whose code matches several ids is added once per match.
     */
    private synchronized void loadChannelList(LcListEntity lcListEntity) {

        mChannelInfoList.clear();
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject obj = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    List<ChannelInfo> deviceList = (List<ChannelInfo>) obj.resp;
                    Log.i("findDevices", "MainFragment4 handleMessage()" + deviceList.size());
                    for (int i = 0; i < deviceList.size(); i++) {
                        String deviceCode = deviceList.get(i).getDeviceCode();
                        Log.i("findDevices", "MainFragment4 handleMessage()" + deviceCode);
                        for (int j = 0; j < lcListEntity.getData().size(); j++) {
                            if (deviceCode.contains(lcListEntity.getData().get(j).getDeviceId())) {
                                deviceList.get(i).setDeviceName(AddressNameUtil.getAddressName(lcListEntity.getData().get(j).getAddressId()) + "的" + lcListEntity.getData().get(j).getDeviceName());
                                mChannelInfoList.add(deviceList.get(i));
                            }
                        }
                    }
                    // safeAndCameraAdapter must already exist, which holds only after
                    // initSafeAndCamera has run at least once.
                    safeAndCameraAdapter.notifyDataSetChanged();
                } else {
                    // On an SDK error only its message is shown, and the list stays empty after
                    // the clear above.
                    Toast.makeText(getContext(), obj.mMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns the live shared list, not a copy, so callers see later clears and refills.
     */
    public static ArrayList<ChannelInfo> getChannelInfoList() {
        return mChannelInfoList;
    }

    /**
     * Both the floor label and the room icon open the same room popup. It is always anchored at
     * the icon, even when the label was tapped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_more_room:
            case R.id.tv_more_room:
                RoomPopupWindow.Listener changeRoomListener = new RoomPopupWindow.Listener() {
                    @Override
                    public void onItemClickListener(int index) {
                        // Jumps to the room's tab without animation. roomPosition is stored so
                        // later rebuilds return to it.
                        viewPager.setCurrentItem(index,false);
                        Constans.roomPosition = index;
                    }
                    @Override
                    public void onBottomItemClickListener(int index) {
                        // Stores the chosen floor for this house, then rebuilds the tabs for that
                        // floor starting at room 0. index must be within mStringList, which holds
                        // only in floor mode.
                        SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), mStringList.get(index));//选择第几层显示房间
                        Constans.roomPosition = 0;
                        initAllDevice();
                    }

                    @Override
                    public void onPopupWindowDismissListener() {

                    }
                };
                List<String> nameList = new ArrayList<>();
                List<String> iconList = new ArrayList<>();
                nameList.clear();
                iconList.clear();
                for (int i = 0; i < dataFloor.size(); i++) {
                    nameList.add(dataFloor.get(i).getAddressType().getName());
                    iconList.add(dataFloor.get(i).getAddressType().getIcon());
                }
                // The selected name comes from the room at roomPosition, which must be below
                // dataFloor.size(). With no rooms the popup is opened with an empty selection.
                if( dataFloor.size() != 0){
                    initListItem1(nameList,iconList, dataFloor.get(Constans.roomPosition).getAddressType().getName(), moreRoomIv, changeRoomListener);
                }else {
                    initListItem1(nameList,iconList, "",moreRoomIv, changeRoomListener);
                }
                break;
        }
    }
    private void initListItem1(List<String> dataList,List<String> iconList,String selectName, View view,RoomPopupWindow.Listener listener) {
        // The popup uses the app's current activity as its context rather than this fragment's.
        new RoomPopupWindow(UniKongApp.getActivity(),dataList,iconList,selectName, listener, view, 1);

    }
    /**
     * Tells the main activity to show the update badge when any type "000" device reports
     * hasNewVersion "1". It stops at the first such device, and clears the badge when none is
     * found. With no list or no rooms it returns without changing the badge.
     */
    public void isNeedUpdate(){
        if (allDeviceEntity == null || allDeviceEntity.getData().size() == 0) return;
        for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
            List<AllDeviceEntity.DataBean.DeviceBean> devices = allDeviceEntity.getData().get(i).getDevices();
            if(devices.size()!=0){
                for (int j = 0; j < devices.size(); j++) {
                    if(devices.get(j).getDeviceType().equals("000")){
                        if(devices.get(j).getAddition() != null && devices.get(j).getAddition().getHasNewVersion() != null){
                            if(devices.get(j).getAddition().getHasNewVersion().equals("1")){
                                MainActivity4.remind(1);
                                return;
                            }
                        }
                    }
                }
            }

        }
        MainActivity4.remind(0);
    }
}
