/*
 * Drives the home screen: it loads the user's houses, picks the current one, then fetches that
 * house's appliances, custom scene modes and third-party camera devices, and feeds each result
 * into one recycler adapter. Network callbacks mostly just build a Message and post it to
 * UIHandle, which forwards it to callBackUiThread, so adapter and view updates run in one switch
 * on the main thread, where onCreate created the handler. State is shared through static Constans
 * fields (house list, selected index, room position) and the persisted houseId, which later
 * requests read back. Order matters: QUERY_HOUSES_SUCCESS must run first, because the appliance,
 * scene-mode and device-list requests read the house list it stores. Resume, pull-to-refresh and
 * several EventBus events all restart that chain through queryHouses.
 */
package com.mivoria.z1.version5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.mivoria.LcDataListEntity;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.createfamily.CreateFamilyActivity;
import com.mivoria.z1.database.entity.OnlineEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.GetZ1Event;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entity4.WeatherNewEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.adapter.HomepagerRecycleAdapter;
import com.mivoria.z1.version5.scene.ModelNewDetailActivity;
import com.mivoria.z1.version5.weidget.MyStaggerGrildLayoutManger;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.MySwipeRefreshLayout;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the home page. Clicks reach it through the title-view listener, the house popup
 * listener and the adapter item listener set up in initView and callBackUiThread.
 */
public class MainFragment5 extends BaseFragment implements View.OnClickListener{
    private View fragView;
    private Context mContext;
    private TitleView mTitleView;
    private RecyclerView recyclerView;
    private HomepagerRecycleAdapter homepagerRecycleAdapter;
    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;
    private MySwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last successful appliance list. isHaveDevice and isNeedUpdate scan it, so it stays null
     * until the first INDEX_APPLICANCE_LIST_SUCCESS message arrives.
     */
    private AllDeviceEntity allDeviceEntity;
    /**
     * Created in onCreate. Requests started by instance methods post their outcome through it, so
     * none of them may start before onCreate.
     */
    private UIHandle mHandler;
    /**
     * Recomputed on each appliance list. It becomes true when any device of the listed types has
     * no bound mode trigger, and it is passed to the adapter together with the camera list.
     */
    private boolean isShowSafeControl = false;
    /**
     * Static, so it outlives the fragment instance. When true, the next house query fetches a
     * fresh third-party token through userToken. Otherwise it goes straight to getLcDeviceList. It
     * is set back to true whenever the house changes.
     */
    public static boolean isRefreshCamera = true;
    /**
     * Persists the selected house id and tells the server it is the default. Requires
     * Constans.homeListEntity to be loaded and deviceNumListPosition to be in range. The reply is
     * only logged, so a failed request leaves the server-side default unchanged without telling
     * the user.
     */
    public static void setDefaultHouse(){
        SharedpreferencesUtil.save("houseId",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        NetWorkUtil.instans().requestPostByAsynewApi("house/setDefaultHouse?",
                params, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("setDefaultHouse","UpdatePwActivity onSuccess()"+result);
                    }

                    @Override
                    public void onFail(String info) {

                    }
                });
    }
    /**
     * Guards selectModelTime so scene modes are fetched once per house change rather than on every
     * house query. It is reset to true on a house switch or on a ChooseHomeEvent of 2 or 3.
     */
    private boolean isRefreshModel=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as context for the adapter and the layout manager created in
        // initView.
        this.mContext = getActivity();
        // 初始化
        EventBus.getDefault().register(this);
        // The handler holds the fragment through a WeakReference, so pending messages do not keep
        // it strongly reachable.
        mHandler = new UIHandle(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        fragView = View.inflate(getActivity(), R.layout.fragment_main5, null);
        // Initialises the third-party business client only for the build variant that AppIdUtil
        // reports. Other variants skip it.
        if (AppIdUtil.isBaseZhiKong()){
            Business.getInstance().init(DifferConstans.LECHENG_APPID,DifferConstans.LECHENG_APPSECRET, "openapi.lorreno.cn:443");

        }
        initView();
        return fragView;
    }
    public void onEventMainThread(GetZ1Event event) {
        String msg = event.getMsg();
        Log.e("nettyUtil111111111111", msg);
        Message message = new Message();
        message.what = Constans.GET_Z1_INFO;
        message.obj = msg;
        mHandler.sendMessage(message);
    }
    /**
     * Text 2 or 3 resets the room index and both refresh flags, then reloads the house list. Text
     * 10 only reloads scene modes. Any other text is ignored, including the 1 this fragment posts
     * after each house query, so its own post does not loop back. The text must not be null.
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("2")|| msg.equals("3")){
            Constans.roomPosition = 0;
            isRefreshCamera = true;
            isRefreshModel = true;
            queryHouses();

        }else if (msg.equals("10")){
            selectModelTime();

        }
    }
    /**
     * Any OnlineEvent reloads the whole house chain, whatever its message.
     */
    public void onEventMainThread(OnlineEvent event) {
        Log.e("nettyUtil", event.getMsg());
        queryHouses();
    }
    /**
     * Reloads the house list on every resume when connected, so changes made in home management or
     * add-device screens appear on return. Offline, it only shows a toast and keeps the old data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DensityUtil.isNetworkConnected(getActivity())) {
            queryHouses();
        }  else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Wires the title bar, the recycler and pull-to-refresh. Must run after mContext and mHandler
     * are set, because the listeners it installs call queryHouses.
     */
    private void initView() {
        swipeRefreshLayout = (MySwipeRefreshLayout)fragView.findViewById(R.id.swipe_refresh);

        mTitleView = (TitleView)fragView.findViewById(R.id.title_version5);
        // Starts with a transparent title. The scroll listener below swaps the background as the
        // header scrolls away.
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // The home icon opens the house picker with the current house names, anchored to
                // the title view, at position 0.
                initListItem(Constans.deviceNumList, 0, mTitleView.getHomeNameTxt());
            }

            @Override
            public void onFunction() {
                // The add button acts only for that build variant. It passes the persisted houseId
                // and the selected house's floor list to the add-device screen, or an empty string
                // when there is no house list or the floor list is empty.
                if (AppIdUtil.isBaseZhiKong()){
                    Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    intent.putExtra("houseId",SharedpreferencesUtil.get("houseId",""));
                    if (Constans.homeListEntity != null&&!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())){
                        intent.putExtra("floorList",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    }else{
                        intent.putExtra("floorList","");
                    }
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        recyclerView = (RecyclerView)fragView.findViewById(R.id.rv_content);
        homepagerRecycleAdapter = new HomepagerRecycleAdapter(getActivity().getSupportFragmentManager(),mContext);
        recyclerView.setAdapter(homepagerRecycleAdapter);
        // A one-column vertical staggered grid. The scroll listener asks it for the view at
        // position 0 to find the header.
        final MyStaggerGrildLayoutManger myStaggerGrildLayoutManger = new MyStaggerGrildLayoutManger(mContext,1,
                StaggeredGridLayoutManager.VERTICAL);
        RecyclerViewNoBugLinearLayoutManager recyclerViewNoBugLinearLayoutManager1 = new RecyclerViewNoBugLinearLayoutManager(mContext);
        recyclerView.setLayoutManager(myStaggerGrildLayoutManger);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.i("TAG","MainFragment5 onScrolled()"+dy+"==="+recyclerView.getBottom()+"==="+recyclerView.getScrollState());
                if (myStaggerGrildLayoutManger!=null){
                    View topChild = myStaggerGrildLayoutManger.findViewByPosition(0);
                    if (topChild!=null){
                        //头部高度
                        int topHeight=topChild.getHeight();
                        //屏幕上方不需要展示的长度
                        int nowHeight=-topChild.getTop();
                        // nowHeight is how far the header's top sits above the recycler's top. For
                        // example, a header top of -250 gives 250, which falls in 100 to 399 and
                        // shows background 6. A top of -450 shows background 5, and anything under
                        // 100 clears the background.
                        if (nowHeight>=400){
                            mTitleView.showBackGroud5();
                        }else if (nowHeight>=100){
                            mTitleView.showBackGroud6();
                        }else{
                            mTitleView.clearBackGroud();
                        }

                    }else{
                        // findViewByPosition(0) returns null once the header is no longer laid
                        // out, meaning it has scrolled fully past the top, so the solid background
                        // 5 is kept.
                        mTitleView.showBackGroud5();
                    }
                }
            }

        });
        //设置刷新下拉的范围
        swipeRefreshLayout.setTouchSlop(200);
        // With scale true, the refresh indicator grows while pulled and comes to rest 200 pixels
        // from the top.
        swipeRefreshLayout.setProgressViewEndTarget(true,200);
        //设置刷新时触发的事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the full chain. Both QUERY_HOUSES_SUCCESS and
                // QUERY_HOUSES_FAIL stop the spinner.
                queryHouses();

            }
        });
    }
    /**
     * popupwindows显示
     * @param deviceNumList   菜单项
     */
    private void initListItem(List<String> deviceNumList,int position,String text) {
        // A fresh listener and popup are built on every open, so the popup always sees the current
        // deviceNumList and title text.
        setPopupWindowListener();
        mWindow =null;
        mWindow = new RankingPopupWindow(getActivity(),
                deviceNumList,text,
                listener,mTitleView,position);

    }
    /**
     * Changes the shared Constans selection, so the title, the persisted default and the following
     * queries all use the new index.
     */
    private void setPopupWindowListener() {
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int index) {
                //100 打开家庭管理，其余切换家庭并刷新当前页面数据
                if (index ==100){
                    Intent intent = new Intent(getContext(),HomeManageActivity.class);
                    startActivity(intent);

                }else{
                    // Turns off default-flag selection, so the next house query keeps the user's
                    // pick instead of jumping back to the house the server marks as default.
                    Constans.isUseDefFlag=false;


                    Constans.deviceNumListPosition =index;
                    mTitleView.setHomeNameTxt(Constans.deviceNumList.get(index));
                    // Must follow the index update, because setDefaultHouse reads
                    // deviceNumListPosition to find the id.
                    setDefaultHouse();
                    Constans.roomPosition=0;
                    isRefreshCamera = true;
                    isRefreshModel = true;

                    // Both refresh flags are set first, so this query also fetches scene modes and
                    // a new camera token for the chosen house.
                    queryHouses();
                }            }
            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }

    /**
     * Only requests the weather, and only once the handler exists, which means after onCreate.
     */
    public void getAllDate() {
        if (mHandler != null) {
            getWeather();
        }
    }

    /**
     *  获取房间相关设备
     */
    private void getApplicanceList() {
        // Asks for the selected house's appliances without control keys and without merged
        // entries. Flag -401 goes to the session-expired path, flag 1 to
        // INDEX_APPLICANCE_LIST_SUCCESS with the whole entity, and any other flag or a transport
        // failure to GETZIINFO_FAIL with the message text. Requires the house list to be loaded.
        NetWorkUtil mInstance = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        params.put("withControlKey", "false");
        params.put("isMerge485","false");
        mInstance.requestGetByAsy("appliance/list?", params,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("getZ1Info","MainFragment4 onSuccess()"+result.length());
                        ToastUtil.i("getApplicanceList5",result);
                        AllDeviceEntity allDeviceEntity = JSON.parseObject(result,AllDeviceEntity.class);
                        if (-401 == allDeviceEntity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                            message.obj = allDeviceEntity;
                            mHandler.sendMessage(message);
                        } else if (1 == allDeviceEntity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.INDEX_APPLICANCE_LIST_SUCCESS);
                            message.obj = allDeviceEntity;
                            mHandler.sendMessage(message);
                        } else {
                            final Message message = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                            message.obj = allDeviceEntity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }
                    @Override
                    public void onFail(String msg) {
                        Message message = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
    }
    private void getWeather() {
        // Sends the app id and the coordinates held in MainActivity4's static fields. The parsed
        // entity goes to GET_WEATHER_SUCCESS without any flag check, and a failure posts what-code
        // 22 with the message.
        NetWorkUtil mInstance = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("appId","1103");
        if (String.valueOf(MainActivity4.latitudeMain)!=null&& String.valueOf(MainActivity4.longitudeMain)!=null){
            params.put("lat", String.valueOf(MainActivity4.latitudeMain));
            params.put("lng", String.valueOf(MainActivity4.longitudeMain));
        }
        mInstance.requestPostByAsynewApi("util/getWeather?",
                params, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("getWeather","onSuccess: "+result);
                        WeatherNewEntity entity = JSON.parseObject(result,WeatherNewEntity.class);
                        Message message = new Message();
                        message.what = Constans.GET_WEATHER_SUCCESS;
                        message.obj = entity;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message message = mHandler.obtainMessage(22);
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
    }
    //获取情景模式
    private void selectModelTime() {
        NetWorkUtil mInstance = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Clamps the selected index to the house list before use. For example, index 3 with two
        // houses becomes 0.
        if (Constans.deviceNumListPosition>Constans.homeListEntity.getData().size()-1){
            Constans.deviceNumListPosition=0;
        }
        if (SharedpreferencesUtil.get("houseId", "") !=null){
            // Requests only custom scene modes (isCustom 1) for the persisted house. Flag 1 sends
            // the entity to SELECT_MODEL_TIME_SUCCESS, and anything else sends the message to
            // SELECT_MODEL_TIME_FAIL.
            params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            params.put("isCustom", "1");
            mInstance.requestGetByAsy("scene/houseScene/selectModelTime?", params,
                    new NetWorkUtil.ReqCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            ToastUtil.i("selectModelTime","ShareDeviceActivity onSuccess()"+result);
                            TimeSetEntity entity = JSON.parseObject(result,TimeSetEntity.class);
                            if(1 == entity.getFlag()) {
                                Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                                message.obj = entity;
                                mHandler.sendMessage(message);
                            } else {
                                final Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                                message.obj = entity.getMsg();
                                mHandler.sendMessage(message);
                            }                        }
                        @Override
                        public void onFail(String msg) {
                            Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {

    }
     /**
      * Static nested class, so it carries no implicit reference to the fragment. It keeps only the
      * weak reference and forwards every message to callBackUiThread.
      */
     static class UIHandle extends Handler {
        WeakReference<MainFragment5> weakReference;

        public UIHandle(MainFragment5 fragment5) {

            weakReference = new WeakReference<>(fragment5);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * the callback of request
     *
     * @param msg handle msg
     */
    private void callBackUiThread(Message msg) {
        // Each case casts msg.obj to the type its sender attached. A new sender of an existing
        // code must attach that same type, or the cast throws on the main thread.
        switch (msg.what) {
            case Constans.GET_WEATHER_SUCCESS:
                WeatherNewEntity entity = (WeatherNewEntity)msg.obj;
                // The weather entity feeds the adapter's header.
                homepagerRecycleAdapter.setheaderbean(entity);
                break;
            case Constans.INDEX_APPLICANCE_LIST_SUCCESS:
                AllDeviceEntity allDeviceEntity1= (AllDeviceEntity)msg.obj;
                // The list is published to AddressNameUtil and kept in allDeviceEntity for
                // isHaveDevice and isNeedUpdate.
                AddressNameUtil.setInstance(allDeviceEntity1);
                this.allDeviceEntity = (AllDeviceEntity)msg.obj;
                // isNeedUpdate reads the field assigned just above, so it must run after that
                // assignment.
                isNeedUpdate();
                homepagerRecycleAdapter.setAllDevicebean(allDeviceEntity,Constans.roomPosition);
                // Reset before the scan, so a house without such devices clears a flag that an
                // earlier house had set.
                isShowSafeControl=false;
                if (allDeviceEntity!=null &&
                        allDeviceEntity.getData().size() != 0){

                    for (int k = 0; k < allDeviceEntity.getData().size(); k++) {
                        List<AllDeviceEntity.DataBean.DeviceBean> deviceBeanList=allDeviceEntity.getData().get(k).getDevices();
                        //设备不为空——判断有没有安防设备
                        if (deviceBeanList!=null&&deviceBeanList.size()>0){
                            for (int i = 0; i < deviceBeanList.size(); i++) {
                                // One device of these six types that has no addition data, or
                                // whose addition reports no bound mode trigger, sets the flag.
                                // Nothing in the loop clears it, so a single match is enough.
                                if (deviceBeanList.get(i).getDeviceType().equals("012")||deviceBeanList.get(i).getDeviceType().equals("013")
                                        ||deviceBeanList.get(i).getDeviceType().equals("025")||deviceBeanList.get(i).getDeviceType().equals("014")
                                        ||deviceBeanList.get(i).getDeviceType().equals("015")||deviceBeanList.get(i).getDeviceType().equals("016")){
                                    if (deviceBeanList.get(i).getAddition()!=null){
                                        if (deviceBeanList.get(i).getAddition().isModeTriggerBound()){

                                        }else{
                                            isShowSafeControl=true;
                                        }
                                    }else{
                                        isShowSafeControl=true;
                                    }

                                }
                            }
                        }


                    }
                }
                // Pushes the current camera list with the new flag and the selected house's safe
                // switch. The security section then reflects the latest appliances even before the
                // device list returns.
                homepagerRecycleAdapter.setSafeAndCameraBean(mChannelInfoList,isShowSafeControl, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());

                break;
            case Constans.SELECT_MODEL_TIME_SUCCESS://选择情景模式

                // The click position is used as an index into timeSet.getData(), so the adapter's
                // category items must keep that order.
                final TimeSetEntity timeSet = (TimeSetEntity)msg.obj;
                homepagerRecycleAdapter.setCategoryBean(timeSet.getData());
                // Each click starts the scene flow: checkModelStatus, then possibly a
                // confirmation, then avtiveModel or updateModelBasic.
                homepagerRecycleAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        checkModelStatus(timeSet.getData().get(position));
                    }
                });
                break;
            case Constans.GET_USER_SESSION_NULL:
                // Clears the stored session and token and calls NettyHandlerUtil.closeCtx. After
                // one second it opens the login screen and finishes the host activity, so the
                // toast appears before the activity goes away.
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(getContext(), "用户在其他手机登陆");
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }, 1000);

                break;

            case Constans.CHECK_USER_BIND_FAIL:
                // A token failure empties the shared camera list and pushes the empty list, so
                // cameras from a previous house disappear.
                mChannelInfoList.clear();
                homepagerRecycleAdapter.setSafeAndCameraBean(mChannelInfoList,isShowSafeControl, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());

                break;
            case Constans.FIND_DEVICES_SUCCESS:
                LcDataListEntity dataEntity=(LcDataListEntity)msg.obj;
                List<DeviceDetailListData.ResponseData.DeviceListBean> datas = new ArrayList<>();
                // With devices, loadChannelList refills the shared list and pushes it, and a copy
                // goes to AddressNameUtil. With none, the list is cleared and pushed the same way.
                if (dataEntity.getData().size()>0){
                    loadChannelList(dataEntity);
                    datas.addAll(dataEntity.getData());
                    if (datas.size() != 0) {
                        AddressNameUtil.setDatas(datas);
                    }
                }else{
                    mChannelInfoList.clear();
                    homepagerRecycleAdapter.setSafeAndCameraBean(mChannelInfoList,isShowSafeControl, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());

                }
                break;
            case Constans.GETZIINFO_FAIL:
            case Constans.FIND_DEVICES_FAIL:
                // Both codes attach a String: either the server's message or the transport error.
                String msg5=(String) msg.obj;
                ToastUtil.show(getActivity(),msg5);
                break;
            case Constans.QUERY_HOUSES_SUCCESS:
                // Stops the spinner whether or not any houses came back.
                swipeRefreshLayout.setRefreshing(false);
                Constans.homeListEntity = (HomeListEntity)msg.obj;
                // An empty list only opens house creation. None of the follow-up requests run,
                // since they all index the house list.
                if (Constans.homeListEntity.getData().size()==0){
                    //服务器返回该用户没有创建家庭，列表长度为0，跳转到创建家庭页面
                    Intent intent = new Intent(getContext(), CreateFamilyActivity.class);
                    intent.putExtra("from","MainFragment5");
                    startActivity(intent);
                }else{
                    Constans.deviceNumList.clear();
                    if (Constans.homeListEntity.getData() != null) {
                        // Clamps a stale index. For example, index 2 left over after one of three
                        // houses was deleted becomes 0.
                        if (Constans.deviceNumListPosition>Constans.homeListEntity.getData().size()-1){
                            Constans.deviceNumListPosition=0;
                        }
                        Constans.deviceNumList.clear();
                        for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                            // While isUseDefFlag is on, the last house with defFlag 1 wins the
                            // selection. After a manual pick the flag is off and the clamped index
                            // stands.
                            if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1&&Constans.isUseDefFlag) {
                                Constans.deviceNumListPosition = i;
                            }
                            Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                        }
                        mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
                        // The background changes only when the URL differs from the saved one, so
                        // repeated refreshes of the same house do not reload the picture.
                        if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl())){
                            if (!Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl().equals(SharedpreferencesUtil.get("weatherpicurl",""))){
                                SharedpreferencesUtil.save("weatherpicurl",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl());
                                homepagerRecycleAdapter.setBgPic(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl());
                            }
                        }
                    }
                    // userToken, selectModelTime and checkModelStatus read this saved id, so it is
                    // stored before they are called.
                    SharedpreferencesUtil.save("houseId",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
                    // Tells other subscribers the house is settled. This fragment's own handler
                    // ignores text 1.
                    EventBus.getDefault().post(new ChooseHomeEvent("1"));
                    getApplicanceList();
                    if(isRefreshModel){
                        selectModelTime();
                        isRefreshModel=false;
                    }
                    // The first query after start or after a house change fetches a token, which
                    // then calls getLcDeviceList itself. Later queries reuse it and fetch the
                    // device list directly.
                    if (isRefreshCamera){
                        userToken();
                        isRefreshCamera=false;
                    }else{
                        getLcDeviceList();
                    }

                }
                break;
            case Constans.QUERY_HOUSES_FAIL:
                // Failure only stops the spinner and keeps whatever the screen already shows.
                swipeRefreshLayout.setRefreshing(false);
                break;

            case Constans.AVTIVE_MODEL_SUCCESS:
                ToastUtil.show(getActivity(),"开启成功");

                break;
            case Constans.AVTIVE_MODEL_FAIL:
                ToastUtil.show(getActivity(),(String) msg.obj);

                break;
            case Constans.AVTIVE_MODEL_TO_SET:
                // Sent when activation replies 8001. Confirming opens the scene editor for this
                // mode as an existing mode, passing its type, both ids, its house and its name.
                final TimeSetEntity.DataBean entity6=(TimeSetEntity.DataBean)msg.obj;
                final ConfirmDialog dialog6 = new ConfirmDialog(getActivity(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int flag) {
                        // 点击去编辑
                        if (flag == 1) {
                            Intent intent=new Intent(getActivity(), ModelNewDetailActivity.class);
                            intent.putExtra("model",entity6.getModelType());
                            intent.putExtra("isAdd",false);
                            intent.putExtra("isCheckBoxOpen",false);
                            intent.putExtra("modelId",entity6.getId());
                            intent.putExtra("modelId1",entity6.getModelId());
                            intent.putExtra("isHaveDevice", "1");
                            intent.putExtra("repeatTime", "");
                            intent.putExtra("setTime", "");
                            intent.putExtra("houseId",entity6.getHouseId());
                            intent.putExtra("houseModelName",entity6.getModelName());
                            startActivity(intent);
                        }
                    }
                });
                dialog6.setContent("您还未设置情景模式，请先设置");
                dialog6.setCancleBtn(R.string.cancel);
                dialog6.setSureBtn("去设置");
                dialog6.setCancelable(false);
                dialog6.show();
                break;
            case Constans.AVTIVE_MODEL_TO_OPEN://编辑动作提示框
                // Sent when activation replies 8002. Confirming calls updateModelBasic for this
                // mode's type.
                final TimeSetEntity.DataBean entity7=(TimeSetEntity.DataBean)msg.obj;
                final ConfirmNextDialog dialog7 = new ConfirmNextDialog(getActivity(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int flag) {
                        // 确认后修改情景模式
                        if (flag == 1) {
                            updateModelBasic(entity7);
                        }
                    }
                });
                dialog7.setTopTxt("开启"+ entity7.getModelName());
                dialog7.setContent("开启"+ entity7.getModelName() + "下的设备预设动作");
                dialog7.setCancelable(false);
                dialog7.show();
                break;
            case Constans.CHECK_MODEL_STATUS_SUCCESS://开
                // A status-check flag of 1 leads to the same set-up prompt as activation flag
                // 8001.
                final TimeSetEntity.DataBean entity3=(TimeSetEntity.DataBean)msg.obj;
                final ConfirmDialog dialog3 = new ConfirmDialog(getActivity(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int flag) {
                        // 点击去编辑
                        if (flag == 1) {
                            Intent intent=new Intent(getActivity(), ModelNewDetailActivity.class);
                            intent.putExtra("model",entity3.getModelType());
                            intent.putExtra("isAdd",false);
                            intent.putExtra("isCheckBoxOpen",false);
                            intent.putExtra("modelId",entity3.getId());
                            intent.putExtra("modelId1",entity3.getModelId());
                            intent.putExtra("isHaveDevice", "1");
                            intent.putExtra("repeatTime", "");
                            intent.putExtra("setTime", "");
                            intent.putExtra("houseId",entity3.getHouseId());
                            intent.putExtra("houseModelName",entity3.getModelName());
                            startActivity(intent);
                        }
                    }
                });
                dialog3.setContent("您还未设置情景模式，请先设置");
                dialog3.setCancleBtn(R.string.cancel);
                dialog3.setSureBtn("去设置");
                dialog3.setCancelable(false);
                dialog3.show();

                break;
            case Constans.CHECK_MODEL_STATUS_SET://编辑动作提示框
                // Any other status flag asks for confirmation and then calls avtiveModel, whose
                // reply can lead back to the 8001 or 8002 prompts above.
                final TimeSetEntity.DataBean entity8=(TimeSetEntity.DataBean)msg.obj;
                final ConfirmNextDialog dialog8 = new ConfirmNextDialog(getActivity(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int flag) {
                        // 确认后开启模式
                        if (flag == 1) {
                            avtiveModel(entity8);
                        }
                    }
                });
                dialog8.setTopTxt("开启"+ entity8.getModelName());
                dialog8.setContent("开启"+ entity8.getModelName() + "下的设备预设动作");
                dialog8.setCancelable(false);
                dialog8.show();
                break;
            case Constans.UPDATE_MODEL_BASIC_SUCCESS://开启所有的设备成功
                ToastUtil.show(getActivity(),"开启成功");
                break;
            case Constans.UPDATE_MODEL_BASIC_FAIL://开启所有的设备失败
                String msg7=(String) msg.obj;
                ToastUtil.show(getActivity(),msg7);
                break;


        }
    }
    /**
     * 修改情景模式
     */
    private void updateModelBasic(TimeSetEntity.DataBean entity4) {
        // Sends the user id, the mode type and flag 1. Reply flag 1 shows a success toast, and
        // anything else or a transport failure shows the message.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",entity4.getUserId());
        params.put("modelType",entity4.getModelType());
        params.put("flag","1");
        instans.requestPostByAsynewApi("scene/houseScene/updateModelBasic?",
                params, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("updateModelBasic","ShareDeviceActivity onSuccess()"+result);
                        ModelOpenEntity modelOpenEntity = JSON.parseObject(result,ModelOpenEntity.class);
                        if(1 == modelOpenEntity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
                            message.obj = modelOpenEntity;
                            mHandler.sendMessage(message);
                        } else {
                            final Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                            message.obj = modelOpenEntity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }
                    @Override
                    public void onFail(String msg) {
                        Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
    }
    /**
     * 开启模式
     */
    private void avtiveModel(final TimeSetEntity.DataBean entity1) {
        // Offline, it only toasts. Reply flag 1 shows success, 8001 the set-up prompt, 8002 the
        // open prompt, and any other flag the message. For 8001 and 8002 the mode entity, not the
        // reply, is attached, so the dialogs can use its ids.
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil.getInstance();
            NetWorkUtil instans = NetWorkUtil.instans();
            HashMap<String, String> params = new HashMap<>();
            params.put("userId",entity1.getUserId());
            params.put("modelType",entity1.getModelType());
            params.put("modelId",entity1.getModelId());
            params.put("houseId",entity1.getHouseId());
            instans.requestPostByAsynewApi("scene/houseScene/activeModel?",
                    params, new NetWorkUtil.ReqCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i("avtiveModel","ShareDeviceActivity onSuccess()"+result);
                            SimpleEntty simpleEntty = JSON.parseObject(result,SimpleEntty.class);
                            if(1 == simpleEntty.getFlag()) {

                                Message message = mHandler.obtainMessage(Constans.AVTIVE_MODEL_SUCCESS);
                                message.obj = simpleEntty;
                                mHandler.sendMessage(message);
                            } else if (8001 == simpleEntty.getFlag()){
                                NettyHandlerUtil.getInstance();
                                Message message = mHandler.obtainMessage(Constans.AVTIVE_MODEL_TO_SET);
                                message.obj = entity1;
                                mHandler.sendMessage(message);

                            }  else if (8002 == simpleEntty.getFlag()){
                                NettyHandlerUtil.getInstance();
                                Message message = mHandler.obtainMessage(Constans.AVTIVE_MODEL_TO_OPEN);
                                message.obj = entity1;
                                mHandler.sendMessage(message);

                            }else {
                                final Message message = mHandler.obtainMessage(Constans.AVTIVE_MODEL_FAIL);
                                message.obj = simpleEntty.getMsg();
                                mHandler.sendMessage(message);
                            }
                        }
                        @Override
                        public void onFail(String msg) {
                            Message message = mHandler.obtainMessage(Constans.AVTIVE_MODEL_FAIL);
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }
    /**
     * 场景模式状态检查
     */
    private void checkModelStatus(final TimeSetEntity.DataBean objEntity) {
        // Offline, it only toasts. Sends the user id, the mode type and the persisted house id.
        // Flag -401 goes to the session-expired path, flag 1 to the set-up prompt, and any other
        // flag to a confirmation before activation. A transport failure reuses AVTIVE_MODEL_FAIL
        // to show the message.
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil.getInstance();
            NetWorkUtil instans = NetWorkUtil.instans();
            HashMap<String, String> params = new HashMap<>();

            params.put("userId",objEntity.getUserId());
            params.put("modelType",objEntity.getModelType());

            if (SharedpreferencesUtil.get("houseId", "") ==null){
                return;
            }
            params.put("houseId", SharedpreferencesUtil.get("houseId", ""));

            instans.requestPostByAsynewApi("scene/houseScene/checkModelStatus?",
                    params, new NetWorkUtil.ReqCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i("checkModelStatus","ShareDeviceActivity onSuccess()"+result);
                            SimpleEntty simpleEntty = JSON.parseObject(result,SimpleEntty.class);
                            if(-401 == simpleEntty.getFlag()) {
                                Message message = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                                message.obj = simpleEntty;
                                mHandler.sendMessage(message);
                            } else if(1 == simpleEntty.getFlag()) {
                                Message message = mHandler.obtainMessage(Constans.CHECK_MODEL_STATUS_SUCCESS);
                                message.obj = objEntity;
                                mHandler.sendMessage(message);

                            }  else {
                                NettyHandlerUtil.getInstance();

                                final Message message = mHandler.obtainMessage(Constans.CHECK_MODEL_STATUS_SET);
                                message.obj = objEntity;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            Message message = mHandler.obtainMessage(Constans.AVTIVE_MODEL_FAIL);
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }
    /**
     * Head of the refresh chain. It asks for the user's houses without auto-creating one
     * (autoCreate 0). Flag 1 hands the list to QUERY_HOUSES_SUCCESS, which fires the follow-up
     * requests, and -401 goes to the session-expired path.
     */
    public void queryHouses() {
        HashMap<String, String> params = new HashMap<>();
        params.put("autoCreate", "0");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?",
                params, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("queryHouses1","UpdatePwActivity onSuccess()"+result);
                        HomeListEntity entity = JSON.parseObject(result,HomeListEntity.class);
                        if (-401 == entity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                            message.obj = entity;
                            mHandler.sendMessage(message);
                        } else if (1 == entity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                            message.obj = entity;
                            mHandler.sendMessage(message);
                        } else {
                            final Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                            message.obj = entity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }
                    @Override
                    public void onFail(String msg) {
                        Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
    }
    /**
     * 判断用户有没有网关
     *
     * @return
     */
    public int isHaveDevice(){
        // Returns 0 when there is no appliance data or every group is empty. It returns 2 as soon
        // as any device model ends in L, and otherwise 1 once a non-empty group is scanned. For
        // example, groups [[A1], [C3L]] set 1 on the first group, then return 2 on C3L, while [[],
        // [A1]] return 1.
        int is485 = 0;
        if (allDeviceEntity != null &&
                allDeviceEntity.getData().size() != 0) {
            for (int h = 0; h < allDeviceEntity.getData().size(); h++) {
                if (allDeviceEntity.getData().get(h).getDevices().size() == 0) {
                } else {
                    List<AllDeviceEntity.DataBean.DeviceBean> deviceBeen = allDeviceEntity.getData().get(h).getDevices();
                    for (int j = 0; j < deviceBeen.size(); j++) {
                        String model = deviceBeen.get(j).getDeviceModel();
                        // Compares only the last character of the model string.
                        if (model.substring(model.length()-1, model.length()).equals("L")) {
                            is485 = 2;
                            return is485;

                        }
                    }
                    is485 = 1;
                }
            }
        }

        return is485;
    }
    /**
     * 获取乐橙 TOKEN
     */
    private void userToken(){
        // Fetches a third-party user token for the persisted house. On flag 1 it saves it as
        // accessToken, initialises LCDeviceEngine with it, and then calls getLcDeviceList directly
        // rather than through the handler. Any other flag or a transport failure goes to
        // CHECK_USER_BIND_FAIL.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        if (SharedpreferencesUtil.get("houseId", "") ==null){
            return;
        }
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));

        instans.requestPostByAsynewApi("thirdDevice/userToken?",
                params, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("findDevices","onSuccess()");
                        CheckBindEntity entity = JSON.parseObject(result,CheckBindEntity.class);
                        if(1 == entity.getFlag()) {
                            SharedpreferencesUtil.save("accessToken", entity.getData().getUserToken());
                            // Anything thrown while setting up the engine, Errors included, is
                            // caught and only toasted, so the flow still reaches getLcDeviceList.
                            try {
                                CommonParam commonParam = new CommonParam();
                                commonParam.setEnvirment("https://openapi.lorreno.cn:443");
                                commonParam.setContext(getActivity().getApplication());
                                commonParam.setAppId(DifferConstans.LECHENG_APPID);
                                commonParam.setAppSecret(DifferConstans.LECHENG_APPSECRET);
                                // 根据自己的appId申请的token
                                LCDeviceEngine.newInstance().init(commonParam, SharedpreferencesUtil.get("accessToken", ""));
                            } catch (Throwable e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            getLcDeviceList();
                        } else {
                            Message message = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
                            message.obj = entity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }
                    @Override
                    public void onFail(String msg) {
                        Message message = mHandler.obtainMessage(Constans.CHECK_USER_BIND_FAIL);
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });

    }
    /**
     * 获取设备列表
     */
    private synchronized void getLcDeviceList() {
        // Lists third-party devices of the selected house. Success carries the whole entity to
        // FIND_DEVICES_SUCCESS, and failures carry the message to FIND_DEVICES_FAIL. synchronized
        // covers only starting the request, since the reply arrives later through the handler.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());

        instans.requestPostByAsynewApi("thirdDevice/deviceList?",
                params, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("findDevices","onSuccess()"+result);
                        LcDataListEntity entity = JSON.parseObject(result,LcDataListEntity.class);
                        if(1 == entity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_SUCCESS);
                            message.obj = entity;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_FAIL);
                            message.obj = entity.getMsg();
                            mHandler.sendMessage(message);
                        }

                    }
                    @Override
                    public void onFail(String msg) {
                        Message message = mHandler.obtainMessage(Constans.FIND_DEVICES_FAIL);
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
    }
    //频道列表
    private static ArrayList<DeviceDetailListData.ResponseData.DeviceListBean> mChannelInfoList = new ArrayList<>();
    /**
     * Returns the live static list itself, so callers see each later clear and refill.
     */
    public static ArrayList<DeviceDetailListData.ResponseData.DeviceListBean> getChannelInfoList(){
        return mChannelInfoList;
    }
    /**
     * 加载频道列表
     */
    private synchronized void loadChannelList(LcDataListEntity entity) {
        // Replaces the contents in place rather than reassigning, so references handed out by
        // getChannelInfoList stay current.
        mChannelInfoList.clear();
        for (int i = 0; i < entity.getData().size() ; i++) {
            mChannelInfoList.add(entity.getData().get(i));
        }

        // Uses isShowSafeControl from the latest appliance result. If this list arrives before a
        // new appliance result, the flag from the previous one is sent.
        homepagerRecycleAdapter.setSafeAndCameraBean(mChannelInfoList,isShowSafeControl, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());
    }
    //网关(000)有新版本时提示更新
    public void isNeedUpdate() {

        // Calls MainActivity4.remind(1) for the first device of type 000 whose addition reports
        // hasNewVersion 1, then stops. Otherwise it calls remind(0). With no appliance data
        // neither call is made, so the previous reminder stays.
        if (allDeviceEntity != null && allDeviceEntity.getData().size() != 0) {
            for (int h = 0; h < allDeviceEntity.getData().size(); h++) {
                List<AllDeviceEntity.DataBean.DeviceBean> devices = allDeviceEntity.getData().get(h).getDevices();
                if (devices.size() == 0) {
                } else {
                    for (int j = 0; j < devices.size(); j++) {
                        if (devices.get(j).getDeviceType().equals("000")) {
                            if (devices.get(j).getAddition() != null && devices.get(j).getAddition().getHasNewVersion() != null
                                    && devices.get(j).getAddition().getHasNewVersion().equals("1")) {
                                MainActivity4.remind(1);
                                return;
                            }
                        }

                    }
                }
            }
            MainActivity4.remind(0);
        }
    }

}
