/*
 * Drives the home screen for the selected house: the house picker in the title bar, a header
 * pager, a safety arm/disarm panel, a strip of camera-style channels and a four-column grid of
 * devices grouped by room. Refreshes start at queryHouses, whose result picks the current house,
 * saves its id under the "houseId" preference and then calls getZ1Info, whose result is split into
 * room buckets and shown through a tree adapter. Every network callback passes its result as a
 * Message to mHandler, and callBackUiThread switches on msg.what to update views on the thread
 * that created the handler. The house list, the chosen index and the isUseDefFlag switch live in
 * static fields of Constans and are shared with other screens. Most requests read "houseId" from
 * preferences, so it must be saved before they run.
 */
package com.mivoria.z1.fragment.main4;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mivoria.CustomSnapHelper;
import com.lorreno.demo.mivoria.LcListEntity;
import com.lorreno.demo.mivoria.LechengChannelAdapter;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.activity.GatewagAddListActivity;
import com.mivoria.z1.activity.HotelAddDeviceListActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.database.entity.AdInfo;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.GetZ1Event;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.DevieFirstBean;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.devicea2.aira2.AirA2Activity;
import com.mivoria.z1.devicea2.fana2.FanA2Activity;
import com.mivoria.z1.devicea2.sweepa2.SweepA2Activity;
import com.mivoria.z1.devicea2.tva2.TvA2Activity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.fragment.scene.ProvinceItemParent;
import com.mivoria.z1.fragment.scene.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.adpater.TreeRecyclerType;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.factory.ItemHelperFactory;
import com.mivoria.z1.fragment.scene.treerecyclerview.helper.ItemTouchHelperCallback;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.homemanage.ModelDetailActivity;
import com.mivoria.z1.listener.OnRecyclerScrollListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.ForceUpdateDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.mydevice.DeviceA2FirstPosActivity;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.mine.mydevice.SolidVersionActivity;
import com.mivoria.z1.model.ModelSettingActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.curtain.CurtainsStepOneActivity;
import com.mivoria.z1.new433.switcher.SwitcherStepOneActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.WeatherFragment;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.MySwipeRefreshLayout;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.zigbee.ZigBeeDetailActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Taps on the safety switch and on the large add-device button come through onClick; other taps
 * use their own listeners set in initView and setTreelistener.
 */
public class MainFragment4 extends BaseFragment implements View.OnClickListener {
    private View fragView;
    private TitleView mTitleView;
    private MainViewPager mViewPager;
    private ImageView floatVoiceIv;
    private RecyclerView horizontalRecyclerView;
    private RecyclerView recyclerView;
    private ImageView mvpBg;
    private RelativeLayout rl_add_device;
    private TextView addDeviceIv;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private SwitchView safeSwitch;
    private TextView safeDetailTv;
    private ImageView safeDeviceStageIv;
    private RankingPopupWindow mWindow;
    private UIHandle mHandler;
    private FragmentManager manager;
    private List<AdInfo> adInfoList;
    private List<Fragment> fragmentList;
    private MainActivityAdapter mAdAdapter;
    private TreeRecyclerAdapter treeRecyclerAdapter;
    private RankingPopupWindow.Listener listener;
    private ItemTouchHelper itemTouchHelper;
    private WeatherFragment weatherFragment;
    private RelativeLayout safeDeviceDetailRl;
    /**
     * Gateway id and address id of the last gateway-type item ("100") tapped in the grid;
     * showPositionBottom copies them into the intents it starts.
     */
    private String addZiId;
    private String addAddressId;
    /**
     * Replaced by a new instance on each initLoadDialog call. The house-create and safety-switch
     * result cases dismiss it without a null check, so they rely on addHouse or oneKeySwitch
     * having created it first.
     */
    private LoadingDialog mLoadingDialog;
    private ScrollView scrollView;
    private TextView channelName;
    /**
     * Room buckets for the grid. They are cleared and rebuilt on each successful device load, and
     * whether the list is empty helps decide whether the add-device hint shows.
     */
    private List<DevieFirstBean> mDevieFirstBeans = new ArrayList<DevieFirstBean>();
    private List<TreeItem> treeItemList = new ArrayList<TreeItem>();
    /**
     * Copied from the selected house in QUERY_HOUSES_SUCCESS; when true, adding a gateway first
     * asks the user to create a real home.
     */
    private boolean isVirtual = false;
    /**
     * Points at the data list of the latest device load and is read by isHaveDevice.
     */
    private List<DeviceEntityV4.DataBean> mAllObjEntity = new ArrayList<>();
    /**
     * Filled by loadChannelList and handed to mHorizontalAdapter in initView; the snap listener
     * and convertTreeList also read it.
     */
    private ArrayList<ChannelInfo> mChannelInfoList = new ArrayList<>();
    private LechengChannelAdapter mHorizontalAdapter;
    private LinearLayout ll_lecheng;
    /**
     * Index of the channel the horizontal strip last snapped to, 0 until the first snap.
     */
    private int lechengPosition = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bus is registered here and unregistered only in onDestroy, so events still arrive
        // while the view is torn down and rebuilt. The handler is created before any request can
        // post to it.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initView must run before the view is returned because the
        // lifecycle and network callbacks use the fields it sets.
        fragView = View.inflate(getActivity(), R.layout.fragment_main4, null);
        initView();
        return fragView;
    }

    /**
     * Does not refresh directly. It queues GET_Z1_INFO, and callBackUiThread turns that into a
     * full queryHouses reload.
     */
    public void onEventMainThread(GetZ1Event event) {
        String string = event.getMsg();
        Log.e("nettyUtil111111111111", string);
        Message message = new Message();
        message.what = Constans.GET_Z1_INFO;
        message.obj = string;
        mHandler.sendMessage(message);
    }

    /**
     * Only "2" and "3" trigger a reload. This fragment itself posts "1" after choosing a house,
     * and that value is ignored here, so a house change does not start a second reload of its own.
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if(msg.equals("2") || msg.equals("3")){
            queryHouses();
        }
    }

    @Override
    public void onResume() {
        // Reloads the house list every time the fragment resumes. Without a network only a toast
        // is shown and the previous content stays on screen.
        super.onResume();
        if (DensityUtil.isNetworkConnected(getActivity())) {
            queryHouses();
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, holding the fragment through a WeakReference, so queued messages do not keep a
     * destroyed fragment in memory. A message that arrives after the fragment has been collected
     * is dropped. The no-argument Handler constructor binds to the looper of the thread running
     * onCreate, which is the main thread.
     */
    static class UIHandle extends Handler {
        WeakReference<MainFragment4> weakReference;

        public UIHandle(MainFragment4 mainFragment4) {
            weakReference = new WeakReference<MainFragment4>(mainFragment4);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Can be null once the fragment has been collected; the message is then ignored.
            MainFragment4 fragment = weakReference.get();
            if (fragment != null) {
                fragment.callBackUiThread(msg);
            }
        }
    }

    private void initView() {
        // Views are looked up first because every listener below reads these fields.
        channelName = (TextView) fragView.findViewById(R.id.list_channel_name);
        horizontalRecyclerView = (RecyclerView) fragView.findViewById(R.id.horizontal_RecyclerView);
        ll_lecheng = (LinearLayout) fragView.findViewById(R.id.ll_lecheng);
        safeDeviceDetailRl = (RelativeLayout) fragView.findViewById(R.id.rl_safe_device_detail);
        safeDeviceStageIv = (ImageView) fragView.findViewById(R.id.iv_safe_device_stage);
        safeDetailTv = (TextView) fragView.findViewById(R.id.tv_safe_detail);
        safeSwitch = (SwitchView) fragView.findViewById(R.id.stv_safe_switch);
        floatVoiceIv = (ImageView) fragView.findViewById(R.id.iv_float_voice);
        swipeRefreshLayout = (MySwipeRefreshLayout) fragView.findViewById(R.id.swipe_refresh);
        mvpBg = (ImageView) fragView.findViewById(R.id.iv_mvp_bg);
        rl_add_device = (RelativeLayout) fragView.findViewById(R.id.rl_add_device);
        scrollView = (ScrollView) fragView.findViewById(R.id.scrollView);
        addDeviceIv = (TextView) fragView.findViewById(R.id.tv_big_add);
        addDeviceIv.setOnClickListener(this);
        mTitleView = (TitleView) fragView.findViewById(R.id.title_version4);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // The title's back slot acts as the house selector. It opens the house popup over
                // the names in Constans.deviceNumList, with the current title text as the
                // preselected name.
                initListItem(Constans.deviceNumList, 0, mTitleView.getHomeNameTxt());
            }

            @Override
            public void onFunction() {
                // Same branching as the tv_big_add case in onClick: one app build goes straight to
                // AsxAddDeviceListActivity with the house id, the others go through startAddDevice
                // and its virtual-home check.
                if (AppIdUtil.isBaseZhiKong()) {
                    Intent tostartGetwai = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    tostartGetwai.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    getActivity().startActivity(tostartGetwai);
                } else {
                    startAddDevice();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        recyclerView = (RecyclerView) fragView.findViewById(R.id.rv_content);
        mViewPager = (MainViewPager) fragView.findViewById(R.id.mvp_main_top);
        // Four columns per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
                    int column = ((GridLayoutManager.LayoutParams) view
                            .getLayoutParams()).getSpanIndex();
                    int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                }
            }
        });
        adInfoList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        // The header pager's fragments are managed by the activity's fragment manager, which
        // convetAdList passes to MainActivityAdapter.
        manager = getActivity().getSupportFragmentManager();
        if (null != scrollView) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    Log.i("onScrollChanged","" + scrollView.getScrollY());
                    if (swipeRefreshLayout != null) {
                        // Pull-to-refresh only works while the scroll view is at its top, so
                        // dragging down inside scrolled content does not start a refresh.
                        swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                    }
                    // Title background follows the scroll offset: 21 to 399 uses style 6, above
                    // 400 uses style 5, and 0 to 20 uses the clear style. An offset of exactly 400
                    // matches neither of the first two tests and also gets the clear style.
                    if (scrollView.getScrollY() < 400 && scrollView.getScrollY() > 20) {
                        mTitleView.showBackGroud6();
                    } else if (scrollView.getScrollY() > 400) {
                        mTitleView.showBackGroud5();
                    } else {
                        mTitleView.clearBackGroud();
                    }
                }
            });
        }
        swipeRefreshLayout.setTouchSlop(200);
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryHouses();
            }
        });
        floatVoiceIv.setOnClickListener(this);
        safeSwitch.setOnClickListener(this);
        // The adapter is built over mChannelInfoList, which loadChannelList changes only with
        // clear and add, never by assigning a new list.
        mHorizontalAdapter = new LechengChannelAdapter(getContext(), mChannelInfoList);
        RecyclerViewNoBugLinearLayoutManager Manager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        Manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setHasFixedSize(true);
        horizontalRecyclerView.setLayoutManager(Manager);
        horizontalRecyclerView.setAdapter(mHorizontalAdapter);
        // The snap helper reports the index the strip settles on, and the listener below turns
        // that index into the label shown above the strip.
        CustomSnapHelper snapHelper = new CustomSnapHelper();
        snapHelper.attachToRecyclerView(horizontalRecyclerView);
        snapHelper.setmOnItemScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onScroll(int position) {
                // The snap position is stored first, and the name shown comes from it.
                lechengPosition = position;
                channelName.setText(mChannelInfoList.get(lechengPosition).getDeviceName());
            }
        });
    }

    /**
     * Fetches a user token for the current house. On flag 1 the token is stored in the Business
     * singleton before getLcDeviceList starts. Any other flag, and network failure, post what 298
     * with the text, and callBackUiThread has no case for 298.
     */
    private void userToken() {
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        net.requestPostByAsynewApi("thirdDevice/userToken?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("userToken", "onSuccess()" + result);
                CheckBindEntity checkBindEntity = JSON.parseObject(result, CheckBindEntity.class);
                if (1 == checkBindEntity.getFlag()) {
                    Business.getInstance().setToken(checkBindEntity.getData().getUserToken());
                    getLcDeviceList();
                } else {
                    Message msg = mHandler.obtainMessage(298);
                    msg.obj = checkBindEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(298);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Synchronized on the fragment. It asks the server for the third-party devices of the current
     * house and posts FIND_DEVICES_SUCCESS with the whole parsed entity, or FIND_DEVICES_FAIL with
     * the server or error text.
     */
    private synchronized void getLcDeviceList() {
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        net.requestPostByAsynewApi("thirdDevice/findDevices?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("findDevices", "onSuccess()" + result);
                LcListEntity lcListEntity = JSON.parseObject(result, LcListEntity.class);
                if (1 == lcListEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.FIND_DEVICES_SUCCESS);
                    msg.obj = lcListEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.FIND_DEVICES_FAIL);
                    msg.obj = lcListEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.FIND_DEVICES_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Rebuilds the channel list. The list is emptied first, then Business is asked for its
     * channels, and the reply arrives on the Handler created here, which binds to the calling
     * thread's looper, so this must be called from a thread with a looper.
     */
    private synchronized void loadChannelList(final LcListEntity lcListEntity) {
        mChannelInfoList.clear();
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                // Reply what 0 carries the channel list in resp; any other value shows retObj.mMsg
                // as a long toast.
                if (msg.what == 0) {
                    List<ChannelInfo> channelInfoList = (List<ChannelInfo>) retObj.resp;
                    Log.i("findDevices", "MainFragment4 handleMessage()" + channelInfoList.size());
                    for (int j = 0; j < channelInfoList.size(); j++) {
                        String dCode = channelInfoList.get(j).getDeviceCode();
                        Log.i("findDevices", "MainFragment4 handleMessage()" + dCode);
                        // A channel is kept when its device code contains the deviceId of an entry
                        // from the server list. It is renamed to the room name of that entry's
                        // address, then "的", then the device name. A code that contains the ids of
                        // two entries is added twice, once for each match.
                        for (int i = 0; i < lcListEntity.getData().size(); i++) {
                            if (dCode.contains(lcListEntity.getData().get(i).getDeviceId())) {
                                channelInfoList.get(j).setDeviceName(AddressNameUtil.getAddressName(lcListEntity.getData().get(i).getAddressId()) + "的" + lcListEntity.getData().get(i).getDeviceName());
                                mChannelInfoList.add(channelInfoList.get(j));
                            }
                        }
                    }
                    // The strip shows, and the add-device hint hides, as soon as one channel
                    // matched. The label starts with channel 0 to match the strip's first
                    // position. With no match, the hint shows only if there are also no room
                    // buckets.
                    if (mChannelInfoList != null && mChannelInfoList.size() > 0) {
                        rl_add_device.setVisibility(View.GONE);
                        ll_lecheng.setVisibility(View.VISIBLE);
                        horizontalRecyclerView.setVisibility(View.VISIBLE);
                        mHorizontalAdapter.notifyDataSetChanged();
                        channelName.setText(mChannelInfoList.get(0).getDeviceName());
                    } else {
                        ll_lecheng.setVisibility(View.GONE);
                        if (mDevieFirstBeans.size() == 0) {
                            rl_add_device.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(getContext(), retObj.mMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A new popup is built on every call and the old reference is dropped. The listener is rebuilt
     * first because the popup receives it in its constructor. The last argument is always 0 from
     * the shown caller.
     */
    private void initListItem(List<String> deviceNumList, int position, String deviceNumDefalut) {
        setPopupWindowListener();
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(), deviceNumList, deviceNumDefalut, listener, mTitleView, position);
    }

    private void setPopupWindowListener() {
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {
                // The index of the list's last entry opens house management, and any other index
                // selects that house. With three entries, index 2 opens HomeManageActivity, while
                // 0 or 1 switch the current house.
                if (position == Constans.deviceNumList.size() - 1) {
                    Intent intent = new Intent(getContext(), HomeManageActivity.class);
                    startActivity(intent);
                } else {
                    // isUseDefFlag is cleared so the next QUERY_HOUSES_SUCCESS keeps this index
                    // instead of jumping back to the house the server marks with defFlag 1. The
                    // index is set before setDefaultHouse because that method reads it. The safety
                    // panel is hidden until the reload decides whether to show it again.
                    Constans.isUseDefFlag = false;
                    Constans.deviceNumListPosition = position;
                    mTitleView.setHomeNameTxt(Constans.deviceNumList.get(position));
                    setDefaultHouse();
                    safeDeviceDetailRl.setVisibility(View.GONE);
                    queryHouses();
                }
            }

            public void onPopupWindowDismissListener() {
            }
        };
    }

    /**
     * The type of msg.obj depends on msg.what: a parsed entity for the success cases of house and
     * device loading, a String for most failure cases, an Integer model type for the scene cases
     * and a Boolean for the safety switch result.
     */
    private void callBackUiThread(Message msg) {
        String errMsg;
        HomeListEntity homeListEntity;
        switch (msg.what) {
            case Constans.GET_USER_SESSION_NULL:
                // Closes the socket context, clears the stored session and token ids, and after
                // 1000 ms opens the login screen and finishes the hosting activity. The toast
                // reads: the user has logged in on another phone.
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(getContext(), "用户在其他手机登陆");
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent exit = new Intent(getContext(), LoginActivity.class);
                        startActivity(exit);
                        getActivity().finish();
                    }
                }, 1000);
                break;
            case Constans.GETZIINFO_SUCCESS:
                // Steps run in this order. Address names are registered through AddressNameUtil
                // before the buckets are built. convertTreeList adds to mDevieFirstBeans, which is
                // cleared just above. setTreelistener runs last because it needs the new adapter
                // and the new itemTouchHelper.
                swipeRefreshLayout.setRefreshing(false);
                mDevieFirstBeans.clear();
                mAllObjEntity.clear();
                DeviceEntityV4 deviceEntity = (DeviceEntityV4) msg.obj;
                AddressNameUtil.setInstance(deviceEntity);
                mAllObjEntity = deviceEntity.getData();
                convetAdList(deviceEntity.getData());
                convertTreeList(deviceEntity);
                treeItemList = ItemHelperFactory.createTreeItemList(mDevieFirstBeans, ProvinceItemParent.class, null, 1);
                treeRecyclerAdapter = new TreeRecyclerAdapter();
                treeRecyclerAdapter.setType(TreeRecyclerType.SHOW_ALL);
                treeRecyclerAdapter.setDatas(treeItemList);
                recyclerView.setAdapter(treeRecyclerAdapter);
                // Each successful load makes a new adapter and a new ItemTouchHelper for the same
                // RecyclerView, so the drag callbacks always refer to the current adapter.
                ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(treeRecyclerAdapter);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(recyclerView);
                setTreelistener();
                break;
            case Constans.GETZIINFO_FAIL:
                swipeRefreshLayout.setRefreshing(false);
                errMsg = (String) msg.obj;
                ToastUtil.show(getActivity(), errMsg);
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                errMsg = (String) msg.obj;
                ToastUtil.show(getActivity(), errMsg);
                break;
            // obj is the pager position, and arg1 is passed on as the model type.
            case Constans.SCENCE_CONTROL_ORDER:
                checkModelStatus((Integer) msg.obj, msg.arg1);
                break;
            case 229:
                errMsg = (String) msg.obj;
                break;
            // obj is the model type and arg1 the 1-based position passed to checkModelStatus,
            // which is why position minus one is handed to avtiveModel. Types 1 to 4 set the title
            // and text of the home, away, sleep and wake-up modes; any other type shows the dialog
            // with its default text.
            case Constans.CHECK_MODEL_STATUS_SUCCESS:
                int model = (int) msg.obj;
                final int nowPosition = msg.arg1;
                ConfirmNextDialog DialogNext = new ConfirmNextDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int obj) {
                        if (obj == 1) {
                            avtiveModel(nowPosition - 1, model);
                        }
                    }
                });
                switch (model) {
                    case 1:
                        DialogNext.setTopTxt("开启回家模式");
                        DialogNext.setContent("开启回家模式下的设备预设动作");
                        break;
                    case 2:
                        DialogNext.setTopTxt("开启离家模式");
                        DialogNext.setContent("开启离家模式下的设备预设动作");
                        break;
                    case 3:
                        DialogNext.setTopTxt("开启睡眠模式");
                        DialogNext.setContent("开启睡眠模式下的设备预设动作");
                        break;
                    case 4:
                        DialogNext.setTopTxt("开启起床模式");
                        DialogNext.setContent("开启起床模式下的设备预设动作");
                        break;
                }
                DialogNext.setCancelable(false);
                DialogNext.show();
                break;
            // Shown when the status check returns any flag other than 1. Confirming opens the mode
            // detail screen in edit mode with empty mode ids, plus the extras from
            // setIshaveDevice.
            case Constans.CHECK_MODEL_STATUS_SET:
                final int model1 = (int) msg.obj;
                final int nowPosition1 = msg.arg1;
                ConfirmDialog Dialog = new ConfirmDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int obj) {
                        if (obj == 1) {
                            Intent ModelIntent = new Intent(getActivity(), ModelDetailActivity.class);
                            ModelIntent.putExtra("model", model1);
                            ModelIntent.putExtra("isAdd", false);
                            ModelIntent.putExtra("isCheckBoxOpen", false);
                            ModelIntent.putExtra("modelId", "");
                            ModelIntent.putExtra("modelId1", "");
                            setIshaveDevice(ModelIntent);
                            startActivity(ModelIntent);
                        }
                    }
                });
                Dialog.setContent("您还未设置情景模式，请先设置");
                Dialog.setCancleBtn(R.string.cancel);
                Dialog.setSureBtn("去设置");
                Dialog.setCancelable(false);
                Dialog.show();
                break;
            case Constans.UPDATE_MODEL_BASIC_SUCCESS:
                ToastUtil.show(getActivity(), "开启成功");
                break;
            case Constans.UPDATE_MODEL_BASIC_FAIL:
                errMsg = (String) msg.obj;
                ToastUtil.show(getActivity(), errMsg);
                break;
            case Constans.AVTIVE_MODEL_SUCCESS:
                ToastUtil.show(getActivity(), "开启成功");
                break;
            case Constans.AVTIVE_MODEL_FAIL:
                errMsg = (String) msg.obj;
                ToastUtil.show(getActivity(), errMsg);
                break;
            // Reached from avtiveModel on flag 8001 for position 0. Confirming opens the mode
            // settings screen for that model type.
            case Constans.AVTIVE_MODEL_TO_SET:
                final int model3 = (int) msg.obj;
                ConfirmDialog Dialog1 = new ConfirmDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int obj) {
                        if (obj == 1) {
                            Intent ModelIntent = new Intent(getActivity(), ModelSettingActivity.class);
                            ModelIntent.putExtra("model", model3);
                            setIshaveDevice(ModelIntent);
                            startActivity(ModelIntent);
                        }
                    }
                });
                Dialog1.setContent("您还未设置情景模式，请先设置");
                Dialog1.setCancleBtn(R.string.cancel);
                Dialog1.setSureBtn("去设置");
                Dialog1.setCancelable(false);
                Dialog1.show();
                break;
            // Reached from avtiveModel on flag 8002 for position 0. Confirming calls
            // updateModelBasic with the same model type and the same four texts as above.
            case Constans.AVTIVE_MODEL_TO_OPEN:
                final int model4 = (int) msg.obj;
                ConfirmNextDialog Dialog2 = new ConfirmNextDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int obj) {
                        if (obj == 1) {
                            updateModelBasic(model4);
                        }
                    }
                });
                switch (model4) {
                    case 1:
                        Dialog2.setTopTxt("开启回家模式");
                        Dialog2.setContent("开启回家模式下的设备预设动作");
                        break;
                    case 2:
                        Dialog2.setTopTxt("开启离家模式");
                        Dialog2.setContent("开启离家模式下的设备预设动作");
                        break;
                    case 3:
                        Dialog2.setTopTxt("开启睡眠模式");
                        Dialog2.setContent("开启睡眠模式下的设备预设动作");
                        break;
                    case 4:
                        Dialog2.setTopTxt("开启起床模式");
                        Dialog2.setContent("开启起床模式下的设备预设动作");
                        break;
                }
                Dialog2.setCancelable(false);
                Dialog2.show();
                break;
            case Constans.QUERY_HOUSES_SUCCESS:
                // The house list is stored globally and the name list is rebuilt from it, because
                // the house popup and other screens read both from Constans.
                Constans.homeListEntity = (HomeListEntity) msg.obj;
                Constans.deviceNumList.clear();
                if (null != Constans.homeListEntity.getData()) {
                    // A stale index is reset first. An index of 3 with only two houses becomes 0.
                    if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                        Constans.deviceNumListPosition = 0;
                    }
                    Constans.deviceNumList.clear();
                    for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                        // While isUseDefFlag is true, each house with defFlag 1 moves the index to
                        // itself, so the last such house wins. After a manual choice the flag is
                        // false and the index is kept.
                        if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag) {
                            Constans.deviceNumListPosition = i;
                        }
                        Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                    }
                    mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
                    // An empty picture URL falls back to the bundled background drawable.
                    if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl())) {
                        new ImageLoaderUtil();
                        ImageLoaderUtil.setImageUrl(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl(), mvpBg);
                    } else {
                        mvpBg.setImageDrawable(getResources().getDrawable(R.drawable.pic_index_scene_4));
                    }
                    // "1" shows fully armed with the switch on, "2" shows partly armed with the
                    // switch off, and "0" or any other value shows fully disarmed. An empty value
                    // leaves the panel as it was.
                    if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch())) {
                        switch (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch()) {
                            case "0":
                                safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                safeDetailTv.setText("全部撤防中");
                                safeSwitch.setOpened(false);
                                break;
                            case "1":
                                safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                                safeDetailTv.setText("全部布防中");
                                safeSwitch.setOpened(true);
                                break;
                            case "2":
                                safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                safeDetailTv.setText("局部布防中");
                                safeSwitch.setOpened(false);
                                break;
                            default:
                                safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                safeDetailTv.setText("全部撤防中");
                                safeSwitch.setOpened(false);
                                break;
                        }
                    }
                    isVirtual = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).isIsVirtual();
                    // The chosen house id is saved before getZ1Info, which reads it from
                    // preferences. The event tells other listeners that a house was chosen.
                    SharedpreferencesUtil.save("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
                    EventBus.getDefault().post(new ChooseHomeEvent("1"));
                    getZ1Info();
                } else {
                    // A null house list only stops the refresh spinner and leaves the rest of the
                    // screen unchanged.
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            case Constans.QUERY_HOUSES_FAIL:
                swipeRefreshLayout.setRefreshing(false);
                errMsg = (String) msg.obj;
                ToastUtil.show(getActivity(), errMsg);
                break;
            case Constans.CREATE_ORUPDATE_HOUSE_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Points the index one past the current last house, where the new house lands if
                // the server adds it at the end: with two houses the index becomes 2. If the list
                // did not grow, the range check in QUERY_HOUSES_SUCCESS resets it to 0.
                Constans.isUseDefFlag = false;
                Constans.deviceNumListPosition = Constans.homeListEntity.getData().size();
                queryHouses();
                break;
            case Constans.CREATE_ORUPDATE_HOUSE_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                errMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errMsg);
                break;
            case Constans.GET_Z1_INFO:
                queryHouses();
                break;
            case Constans.ONE_KEY_SWITCH_SUCCESS:
                // obj is the state that was sent with the request. The texts here are the arming
                // and disarming state messages, which differ from the ones QUERY_HOUSES_SUCCESS
                // sets.
                boolean safeFlag = (boolean) msg.obj;
                safeSwitch.setOpened(safeFlag);
                if (safeFlag) {
                    safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                    safeDetailTv.setText("布防状态中");
                } else {
                    safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                    safeDetailTv.setText("撤防状态中");
                }
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case Constans.ONE_KEY_SWITCH_FAIL:
                // The tap already turned the switch; the home was not switched, so it turns back.
                safeSwitch.setOpened(!safeSwitch.isOpened());
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                errMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errMsg);
                break;
            case Constans.FIND_DEVICES_SUCCESS:
                LcListEntity lcListEntity = (LcListEntity) msg.obj;
                // Only an empty result is handled here: the strip is hidden, and the add-device
                // hint shows if there are also no room buckets.
                if (lcListEntity.getData().size() <= 0) {
                    horizontalRecyclerView.setVisibility(View.GONE);
                    ll_lecheng.setVisibility(View.GONE);
                    if (mDevieFirstBeans.size() == 0) {
                        rl_add_device.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Shows the error text and hides the channel strip and its label.
            case Constans.FIND_DEVICES_FAIL:
                errMsg = (String) msg.obj;
                ToastUtil.show(getActivity(), errMsg);
                horizontalRecyclerView.setVisibility(View.GONE);
                ll_lecheng.setVisibility(View.GONE);
                break;
        }
    }

    private void setTreelistener() {
        treeRecyclerAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ViewHolder viewHolder, final int pos, final String name, final int isOwner, final String deviceVersion, final String deviceName, final String addressId, final String devicePosition, final String id, final String rid, final String deviceType, final DeviceEntityV4.DataBean parentBean, final DeviceEntityV4.DataBean.DevicesBean devicesBean) {
                Log.i("onItemLongClick", "MainFragment4 onItemLongClick()" + parentBean.getChildren().size() + "---" + viewHolder.getLayoutPosition());
                // Layout positions 0 and 1, and the position equal to the parent's child count
                // plus 2, never start a drag. For a parent with three children, positions 0, 1 and
                // 5 are refused. Other rows disable pull-to-refresh, vibrate and start the drag;
                // refresh comes back when the scroll listener sees offset 0.
                if (viewHolder.getLayoutPosition() == 0 || viewHolder.getLayoutPosition() == 1 || viewHolder.getLayoutPosition() == parentBean.getChildren().size() + 2) {
                    return false;
                }
                swipeRefreshLayout.setEnabled(false);
                ShakeUtil.setShake(getContext());
                itemTouchHelper.startDrag(viewHolder);
                return false;
            }
        });
        treeRecyclerAdapter.setOnItemDragCompleteListener(new BaseRecyclerAdapter.OnItemDragCompleteListener() {
            @Override
            public void OnItemDragComplete(int startPostion, int endPostion, List<TreeItem> mData) {
                Log.i("onItemLongClick--", "MainFragment4 onItemLongClick()" + startPostion + "+++" + endPostion);
                StringBuilder tempBuilder = new StringBuilder();
                // Only moves where both positions are above 1 are saved. Each item from
                // startPostion up to endPostion adds "id_type_rank,", with rank counted from 1.
                // Moving from 2 to 4 gives "a_t_1,b_t_2,c_t_3,". The gateway id sent is the one
                // from the last item read.
                if(startPostion>1 && endPostion>1) {
                    String ziId = "";
                    for (int i = startPostion; i <= endPostion; i++) {
                        // Every item in the dragged range is cast to a device bean, so the range
                        // must hold only device rows.
                        DeviceEntityV4.DataBean.DevicesBean devicesBean = (DeviceEntityV4.DataBean.DevicesBean) mData.get(i).getData();
                        ziId = devicesBean.getZiId();
                        String dId = devicesBean.getId();
                        String dType = devicesBean.getDeviceType();
                        tempBuilder.append(dId)
                                .append("_")
                                .append(dType)
                                .append("_")
                                .append(i - startPostion + 1)
                                .append(",");
                    }
                    updateSortNum(ziId, tempBuilder);
                }
            }
        });
        treeRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder viewHolder, int pos, final String name, final int isOwner, final String deviceVersion, final String deviceName, final String addressId, final String devicePosition, final String id, final String rid, final String deviceType, final DeviceEntityV4.DataBean parentBean, final DeviceEntityV4.DataBean.DevicesBean devicesBean) {
                // pos tells the kind of item: 2 is a gateway row, 3 a device under it
                switch (pos) {
                    case 1:
                        break;
                    case 2:
                        // A parent whose room name is "其他" or empty opens the position screen with
                        // tag "a1" for version "1" and "a2" for any other version. A named room
                        // opens the device detail screen. name is passed on as the gateway id in
                        // both cases.
                        if (parentBean.getAddressName().equals("其他") || TextUtils.isEmpty(parentBean.getAddressName())) {
                            Intent toPosAddrIntent = new Intent(getActivity(), DeviceA2FirstPosActivity.class);
                            toPosAddrIntent.putExtra("ziId", name);
                            toPosAddrIntent.putExtra("isShowAll", true);
                            if (deviceVersion.equals("1")) {
                                toPosAddrIntent.putExtra("tag", "a1");
                            } else {
                                toPosAddrIntent.putExtra("tag", "a2");
                            }
                            startActivity(toPosAddrIntent);
                        } else {
                            Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                            intent.putExtra("isOwner", isOwner);
                            intent.putExtra("ziId", name);
                            intent.putExtra("deviceVersion", deviceVersion);
                            intent.putExtra("deviceName", deviceName);
                            intent.putExtra("devicePosition", devicePosition);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        // The upgrade prompt appears when minOtaFlag is "-1", the parent is online
                        // ("1") and the "<name>sessionId" preference is "-1" or empty. Declining
                        // in toUpgradeOta stores "0", so the next tap takes the else branch, which
                        // stores "-1" again and opens the device. The tap after that prompts once
                        // more.
                        if (parentBean.getMinOtaFlag().equals("-1") && parentBean.getOnline().equals("1") && SharedpreferencesUtil.get(name + "sessionId", "").equals("-1")) {
                            toUpgradeOta(name, deviceVersion, parentBean.getSubVersion());
                        } else if (parentBean.getMinOtaFlag().equals("-1") && parentBean.getOnline().equals("1") && TextUtils.isEmpty(SharedpreferencesUtil.get(name + "sessionId", ""))) {
                            toUpgradeOta(name, deviceVersion, parentBean.getSubVersion());
                        } else {
                            // Online values "3" and "5" go to the interrupted-upgrade dialog
                            // instead of opening the device.
                            if (!parentBean.getOnline().equals("3") && !parentBean.getOnline().equals("5")) {
                                // Written before the version switch, so it is stored even when the
                                // version matches none of the cases below and nothing opens.
                                SharedpreferencesUtil.save(name + "sessionId", "-1");
                                switch (deviceVersion) {
                                    case "1":
                                        switch (deviceType) {
                                            // Version "1" type "100": records the gateway ids,
                                            // sends an unnamed room to the position screen, and
                                            // otherwise needs a network. Sub-version "Y" or "D"
                                            // goes through openSmartMic2 and any other through
                                            // openSmartMic1. Other types open the generic control
                                            // screen with the serialized parent.
                                            case "100":
                                                addZiId = parentBean.getZiId();
                                                addAddressId = parentBean.getAddressId();
                                                if (parentBean.getAddressName().equals("其他") || TextUtils.isEmpty(parentBean.getAddressName())) {
                                                    Intent intent = new Intent(getActivity(), DeviceA2FirstPosActivity.class);
                                                    intent.putExtra("ziId", name);
                                                    intent.putExtra("isShowAll", true);
                                                    intent.putExtra("tag", "a1");
                                                    startActivity(intent);
                                                } else {
                                                    if (DensityUtil.isNetworkConnected(getContext())) {
                                                        if (parentBean.getSubVersion().equals("Y")) {
                                                            openSmartMic2(parentBean, "Y");
                                                        } else if (parentBean.getSubVersion().equals("D")) {
                                                            openSmartMic2(parentBean, "D");
                                                        } else {
                                                            openSmartMic1(parentBean, "1");
                                                        }
                                                    } else {
                                                        ToastUtil.show(getContext(), R.string.net_error);
                                                    }
                                                }
                                                break;
                                            default:
                                                Intent intent = new Intent(getContext(), DeviceControlActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("parentBean", parentBean);
                                                intent.putExtras(bundle);
                                                intent.putExtra("ziId", name);
                                                intent.putExtra("id", id);
                                                startActivity(intent);
                                                break;
                                        }
                                        break;
                                    case "2":
                                        switch (deviceType) {
                                            // Same as version "1", except that a named room always
                                            // goes through openSmartMic2 with code "2".
                                            case "100":
                                                addZiId = parentBean.getZiId();
                                                addAddressId = parentBean.getAddressId();
                                                if (parentBean.getAddressName().equals("其他") || TextUtils.isEmpty(parentBean.getAddressName())) {
                                                    Intent intent = new Intent(getActivity(), DeviceA2FirstPosActivity.class);
                                                    intent.putExtra("ziId", name);
                                                    intent.putExtra("isShowAll", true);
                                                    intent.putExtra("tag", "a2");
                                                    startActivity(intent);
                                                } else {
                                                    if (DensityUtil.isNetworkConnected(getContext())) {
                                                        openSmartMic2(parentBean, "2");
                                                    } else {
                                                        ToastUtil.show(getContext(), R.string.net_error);
                                                    }
                                                }
                                                break;
                                            default:
                                                Intent intent = new Intent(getContext(), DeviceControlActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("parentBean", parentBean);
                                                intent.putExtras(bundle);
                                                intent.putExtra("ziId", name);
                                                intent.putExtra("id", id);
                                                startActivity(intent);
                                                break;
                                        }
                                        break;
                                    case "3":
                                        switch (deviceType) {
                                            // Version "3" picks a screen by device type: "001",
                                            // "003", "004" and "005" open AirA2Activity,
                                            // FanA2Activity, TvA2Activity and SweepA2Activity,
                                            // each with state tag "1", cancelFlag "0" and rid.
                                            // "100" opens the add list through openSmartMic1
                                            // without the room-name check, and any other type
                                            // opens the ZigBee detail screen.
                                            case "001":
                                                Intent airIntent1 = new Intent(getContext(), AirA2Activity.class);
                                                airIntent1.putExtra("airStateTag", "1");
                                                airIntent1.putExtra("ziId", name);
                                                airIntent1.putExtra("airName", deviceName);
                                                airIntent1.putExtra("cancelFlag", "0");
                                                airIntent1.putExtra("rid", rid);
                                                airIntent1.putExtra("id", id);
                                                startActivity(airIntent1);
                                                break;
                                            case "003":
                                                Intent fanIntent1 = new Intent(getContext(), FanA2Activity.class);
                                                fanIntent1.putExtra("fanStateTag", "1");
                                                fanIntent1.putExtra("ziId", name);
                                                fanIntent1.putExtra("fanName", deviceName);
                                                fanIntent1.putExtra("id", id);
                                                fanIntent1.putExtra("cancelFlag", "0");
                                                fanIntent1.putExtra("rid", rid);
                                                startActivity(fanIntent1);
                                                break;
                                            case "004":
                                                Intent tvIntent = new Intent(getContext(), TvA2Activity.class);
                                                tvIntent.putExtra("tvStateTag", "1");
                                                tvIntent.putExtra("ziId", name);
                                                tvIntent.putExtra("tvName", deviceName);
                                                tvIntent.putExtra("assistFlag", "0");
                                                tvIntent.putExtra("id", id);
                                                tvIntent.putExtra("cancelFlag", "0");
                                                tvIntent.putExtra("rid", rid);
                                                startActivity(tvIntent);
                                                break;
                                            case "005":
                                                Intent sweepIntent1 = new Intent(getContext(), SweepA2Activity.class);
                                                sweepIntent1.putExtra("sweepStateTag", "1");
                                                sweepIntent1.putExtra("ziId", name);
                                                sweepIntent1.putExtra("sweepName", deviceName);
                                                sweepIntent1.putExtra("id", id);
                                                sweepIntent1.putExtra("cancelFlag", "0");
                                                sweepIntent1.putExtra("rid", rid);
                                                startActivity(sweepIntent1);
                                                break;
                                            case "100":
                                                addZiId = parentBean.getZiId();
                                                addAddressId = parentBean.getAddressId();
                                                if (DensityUtil.isNetworkConnected(getContext())) {
                                                    openSmartMic1(parentBean, "3");
                                                } else {
                                                    ToastUtil.show(getContext(), R.string.net_error);
                                                }
                                                break;
                                            default:
                                                Intent intent = new Intent(getContext(), ZigBeeDetailActivity.class);
                                                intent.putExtra("deviceType", deviceType);
                                                intent.putExtra("id", id);
                                                intent.putExtra("deviceInfrared", "");
                                                intent.putExtra("ziId", name);
                                                intent.putExtra("addressId", addressId);
                                                intent.putExtra("addressName", devicePosition);
                                                intent.putExtra("devicePosition", devicePosition);
                                                intent.putExtra("deviceName", deviceName);
                                                intent.putExtra("ZigBeeType", "032");
                                                startActivity(intent);
                                                break;
                                        }
                                        break;
                                }
                            } else {
                                toUpadateOta(name, deviceVersion, parentBean.getSubVersion());
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Each bucket is filled by the first entry met with its room name: getPositionBean then copies
     * all entries of that room, and the name it sets turns later calls into no-ops. It relies on a
     * new DevieFirstBean having an empty, non-null address name. Entries [客厅 A, 主卧 B, 客厅 C, X D],
     * where X is any unlisted name, give other {D}, living room {A, C} and master bedroom {B}.
     */
    private void convertTreeList(DeviceEntityV4 deviceEntity) {
        List<DeviceEntityV4.DataBean> objEntity = deviceEntity.getData();
        DevieFirstBean guestRoom = new DevieFirstBean();
        DevieFirstBean masterBedroom = new DevieFirstBean();
        DevieFirstBean secondaryBedroom = new DevieFirstBean();
        DevieFirstBean childBedroom = new DevieFirstBean();
        DevieFirstBean studyRoom = new DevieFirstBean();
        DevieFirstBean toiletRoom = new DevieFirstBean();
        DevieFirstBean diningRoom = new DevieFirstBean();
        DevieFirstBean balcony = new DevieFirstBean();
        DevieFirstBean kitchenRoom = new DevieFirstBean();
        DevieFirstBean washBasin = new DevieFirstBean();
        DevieFirstBean otherRoom = new DevieFirstBean();
        if (objEntity.size() != 0) {
            for (int i = 0; i < objEntity.size(); i++) {
                String positionStr = objEntity.get(i).getAddressName().toString();
                switch (positionStr) {
                    case "主卧":
                        getPositionBean(objEntity, masterBedroom, "主卧");
                        break;
                    case "次卧":
                        getPositionBean(objEntity, secondaryBedroom, "次卧");
                        break;
                    case "儿童房":
                        getPositionBean(objEntity, childBedroom, "儿童房");
                        break;
                    case "客厅":
                        getPositionBean(objEntity, guestRoom, "客厅");
                        break;
                    case "餐厅":
                        getPositionBean(objEntity, diningRoom, "餐厅");
                        break;
                    case "书房":
                        getPositionBean(objEntity, studyRoom, "书房");
                        break;
                    case "阳台":
                        getPositionBean(objEntity, balcony, "阳台");
                        break;
                    case "厨房":
                        getPositionBean(objEntity, kitchenRoom, "厨房");
                        break;
                    case "卫生间":
                        getPositionBean(objEntity, toiletRoom, "卫生间");
                        break;
                    case "洗手间":
                        getPositionBean(objEntity, washBasin, "洗手间");
                        break;
                    default:
                        // Every unlisted room name lands here, and this bucket collects all
                        // entries whose address name is not one of the named rooms above.
                        getOtherBean(objEntity, otherRoom);
                        break;
                }
            }
            // Buckets are added in a fixed display order, other first, and addPositionBean skips
            // any bucket that never received a name.
            addPositionBean(otherRoom);
            addPositionBean(guestRoom);
            addPositionBean(masterBedroom);
            addPositionBean(secondaryBedroom);
            addPositionBean(childBedroom);
            addPositionBean(studyRoom);
            addPositionBean(kitchenRoom);
            addPositionBean(diningRoom);
            addPositionBean(balcony);
            addPositionBean(washBasin);
            addPositionBean(toiletRoom);
        }

        // The add-device hint shows only when there are no room buckets and no matched channels.
        if (mDevieFirstBeans.size() == 0 && mChannelInfoList.size() == 0) {
            rl_add_device.setVisibility(View.VISIBLE);
        } else {
            rl_add_device.setVisibility(View.GONE);
        }
    }

    /**
     * Switches a scene mode on: sends the phone number saved under "userphone", the model type and
     * flag "1". The result comes back as UPDATE_MODEL_BASIC_SUCCESS or _FAIL.
     */
    private void updateModelBasic(int model) {
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        params.put("modelType", String.valueOf(model));
        params.put("flag", "1");
        net.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + result);
                ModelOpenEntity checkBindEntity = JSON.parseObject(result, ModelOpenEntity.class);
                if (1 == checkBindEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
                    msg.obj = checkBindEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                    msg.obj = checkBindEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * nowPosition is a 0-based index into adInfoList, and that entry's share number is sent as the
     * user id. For index 0, flag 8001 leads to the set-up dialog and 8002 to the open dialog; for
     * any other index, each flag but 1 is reported as a failure.
     */
    private void avtiveModel(final int nowPosition, final int modelType) {
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil.getInstance();
            NetWorkUtil net = NetWorkUtil.instans();
            Map<String, String> params = new HashMap<>();
            params.put("userId", adInfoList.get(nowPosition).getShareNumber().toString());
            params.put("modelType", modelType + "");
            params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            net.requestPostByAsynewApi("scene/houseScene/activeModel?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("avtiveModel", "ShareDeviceActivity onSuccess()" + result);
                    SimpleEntty checkBindEntity = JSON.parseObject(result, SimpleEntty.class);
                    if (nowPosition == 0) {
                        if (1 == checkBindEntity.getFlag()) {
                            Message msg = mHandler.obtainMessage(Constans.AVTIVE_MODEL_SUCCESS);
                            msg.obj = checkBindEntity;
                            mHandler.sendMessage(msg);
                        } else if (8001 == checkBindEntity.getFlag()) {
                            NettyHandlerUtil.getInstance();
                            Message msg = mHandler.obtainMessage(Constans.AVTIVE_MODEL_TO_SET);
                            msg.obj = modelType;
                            mHandler.sendMessage(msg);
                        } else if (8002 == checkBindEntity.getFlag()) {
                            NettyHandlerUtil.getInstance();
                            Message msg = mHandler.obtainMessage(Constans.AVTIVE_MODEL_TO_OPEN);
                            msg.obj = modelType;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(Constans.AVTIVE_MODEL_FAIL);
                            msg.obj = checkBindEntity.getMsg();
                            msg.arg1 = nowPosition;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        if (1 == checkBindEntity.getFlag()) {
                            Message msg = mHandler.obtainMessage(Constans.AVTIVE_MODEL_SUCCESS);
                            msg.obj = checkBindEntity;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(Constans.AVTIVE_MODEL_FAIL);
                            msg.obj = checkBindEntity.getMsg();
                            msg.arg1 = nowPosition;
                            mHandler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    Message msg = mHandler.obtainMessage(Constans.AVTIVE_MODEL_FAIL);
                    msg.obj = errMsg;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    /**
     * Adds the fixed extras the mode screens receive from here: "isHaveDevice" "1", empty repeat
     * and set times, and the current house id.
     */
    private void setIshaveDevice(Intent intent) {
        intent.putExtra("isHaveDevice", "1");
        intent.putExtra("repeatTime", "");
        intent.putExtra("setTime", "");
        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
    }

    /**
     * Returns 0 when there are no device entries, 1 when there are entries but none has
     * connectFlag "1", and 2 when at least one does. Flags ["0", "1"] give 2.
     */
    public int isHaveDevice() {
        int flag = 0;
        if (mAllObjEntity == null || mAllObjEntity.size() == 0) {
            flag = 0;
        } else {
            flag = 1;
            for (int i = 0; i < mAllObjEntity.size(); i++) {
                if (mAllObjEntity.get(i).getConnectFlag().equals("1")) {
                    flag = 2;
                }
            }
        }
        return flag;
    }

    /**
     * position is 1-based, so adInfoList is read at position minus one. Flag 1 leads to the
     * confirm dialog and any other flag to the set-up dialog, both carrying the model type and the
     * position. A network failure is reported as AVTIVE_MODEL_FAIL.
     */
    private void checkModelStatus(final int position, final int systemCode) {
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil.getInstance();
            NetWorkUtil net = NetWorkUtil.instans();
            Map<String, String> params = new HashMap<>();
            params.put("userId", adInfoList.get(position - 1).getShareNumber().toString());
            params.put("modelType", systemCode + "");
            params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            net.requestPostByAsynewApi("scene/houseScene/checkModelStatus?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("checkModelStatus", "ShareDeviceActivity onSuccess()" + result);
                    SimpleEntty checkBindEntity = JSON.parseObject(result, SimpleEntty.class);
                    if (1 == checkBindEntity.getFlag()) {
                        Message msg = mHandler.obtainMessage(Constans.CHECK_MODEL_STATUS_SUCCESS);
                        msg.obj = systemCode;
                        msg.arg1 = position;
                        mHandler.sendMessage(msg);
                    } else {
                        NettyHandlerUtil.getInstance();
                        Message msg = mHandler.obtainMessage(Constans.CHECK_MODEL_STATUS_SET);
                        msg.obj = systemCode;
                        msg.arg1 = position;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    Message msg = mHandler.obtainMessage(Constans.AVTIVE_MODEL_FAIL);
                    msg.obj = errMsg;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    private void updateSortNum(String ziId, StringBuilder tempBuilder) {
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        // Drops the trailing comma, so "x_010_1,y_009_2," is sent as "x_010_1,y_009_2". The
        // builder must hold at least one entry, because substring(0, -1) throws on an empty one.
        params.put("sortInfos", tempBuilder.substring(0,tempBuilder.length()-1).toString());
        params.put("ziId", ziId);
        net.requestPostByAsynewApi("zidevice/updateSortNum", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateSortNum", "SolidVersionActivity onSuccess()" + result);
                // A saved order triggers a full reload so the grid shows the server's order. A
                // failure is ignored and the grid keeps the dragged order.
                queryHouses();
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }

    /**
     * Shown when a device's firmware upgrade was cut off or failed. Confirming opens the firmware
     * screen for the main version with isNewOtaFlag "1"; cancelling does nothing.
     */
    private void toUpadateOta(final String ziId, final String deviceVersion, final String subVersion) {
        ConfirmDialog mFaultDialog = new ConfirmDialog(getActivity(), new Callback() {
            @Override
            public void callback(int obj) {
                if (obj == 1) {
                    Intent toSolidIntent = new Intent(getActivity(), SolidVersionActivity.class);
                    toSolidIntent.putExtra("deviceVersion", deviceVersion);
                    toSolidIntent.putExtra("nowVersion", "main");
                    toSolidIntent.putExtra("ziId", ziId);
                    toSolidIntent.putExtra("isNewOtaFlag", "1");
                    toSolidIntent.putExtra("subVersion", subVersion);
                    startActivity(toSolidIntent);
                }
            }
        });
        mFaultDialog.setContent("尊敬的用户，由于您在升级固件时中断或失败将不支持继续使用了，请重新升级版本。");
        mFaultDialog.setCancleBtn(R.string.cancel);
        mFaultDialog.setSureBtn("重新升级");
        mFaultDialog.setCancelable(false);
        mFaultDialog.show();
    }

    private void toUpgradeOta(final String ziId, final String deviceVersion, final String subVersion) {
        final ForceUpdateDialog dialog = new ForceUpdateDialog(getActivity(), new Callback() {
            @Override
            public void callback(int obj) {
                // Callback 0 stores "0" under "<ziId>sessionId", which the check in the grid tap
                // handler treats as already asked. Callback 1 opens the same firmware screen as
                // toUpadateOta.
                if (obj == 0) {
                    SharedpreferencesUtil.save(ziId + "sessionId", "0");
                } else if (obj == 1) {
                    Intent toSolidIntent = new Intent(getActivity(), SolidVersionActivity.class);
                    toSolidIntent.putExtra("deviceVersion", deviceVersion);
                    toSolidIntent.putExtra("nowVersion", "main");
                    toSolidIntent.putExtra("ziId", ziId);
                    toSolidIntent.putExtra("isNewOtaFlag", "1");
                    toSolidIntent.putExtra("subVersion", subVersion);
                    startActivity(toSolidIntent);
                }
            }
        });
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sums safeNum over all entries and notes whether any child of type "012" or "013" is not
     * bound to a mode trigger. The panel shows only when both hold: safeNum 2 with every such
     * child bound keeps it hidden. The returned list is adInfoList itself, emptied at the start.
     */
    private List<AdInfo> convetAdList(List<DeviceEntityV4.DataBean> data) {
        int safeNum = 0;
        boolean isAddSafa = false;
        adInfoList.clear();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                safeNum = safeNum + data.get(i).getSafeNum();
                if (data.get(i).getChildren() != null && data.get(i).getChildren().size() > 0) {
                    for (int j = 0; j < data.get(i).getChildren().size(); j++) {
                        if (data.get(i).getChildren().get(j).getDeviceType().equals("012") || data.get(i).getChildren().get(j).getDeviceType().equals("013")) {
                            if (!data.get(i).getChildren().get(j).isModeTriggerBound()) {
                                isAddSafa = true;
                            }
                        }
                    }
                }
            }
        }
        if (safeNum == 0 || !isAddSafa) {
            safeDeviceDetailRl.setVisibility(View.GONE);
        } else {
            safeDeviceDetailRl.setVisibility(View.VISIBLE);
        }
            // The header pager is rebuilt with a single WeatherFragment that carries the summed
            // safeNum, and the offscreen limit equals the page count, which is 1.
            fragmentList.clear();
            weatherFragment = new WeatherFragment( safeNum);
            fragmentList.add(weatherFragment);
            mAdAdapter = new MainActivityAdapter(manager, fragmentList);
            mViewPager.setScanScroll(true);
            mViewPager.setAdapter(mAdAdapter);
            mViewPager.setOffscreenPageLimit(fragmentList.size());
            mAdAdapter.notifyDataSetChanged();
        return adInfoList;
    }

    /**
     * Opens the add list for a version "1" gateway with the given sub-version code, and resets the
     * "is_add_baoshi" preference to false. No virtual-home check is made here.
     */
    private void openSmartMic1(DeviceEntityV4.DataBean parentBean, String device) {
        Intent toMicIntent = new Intent(getActivity(), HotelAddDeviceListActivity.class);
        toMicIntent.putExtra("ziId", parentBean.getZiId());
        toMicIntent.putExtra("subVersion", device);
        toMicIntent.putExtra("deviceVersion", "1");
        startActivity(toMicIntent);
        SharedpreferencesUtil.save("is_add_baoshi", false);
    }

    private void openSmartMic2(DeviceEntityV4.DataBean parentBean, String device) {
        // A virtual home must be replaced by a real one first: confirming opens the home-name
        // dialog.
        if (isVirtual) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new Callback() {
                @Override
                public void callback(int obj) {
                    if (obj == 1) {
                        showModifyPop();
                    }
                }
            });
            confirmDialog.setContent("您现在属于虚拟家庭,请重新创建家庭后，再添加智能网关。虚拟家庭也会删除，是否创建家庭?");
            confirmDialog.setCancleBtn(R.string.cancel);
            confirmDialog.setSureBtn("创建家庭");
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } else {
            SharedpreferencesUtil.save("is_add_baoshi", false);
            // "is_add_baoshi" ends up true only for sub-version "D". "2", "Y" and anything else
            // leave it false.
            if (device.equals("2")||device.equals("D")) {
                if (device.equals("D")) {
                    SharedpreferencesUtil.save("is_add_baoshi", true);
                }
            }
            Intent toMicIntent = new Intent(getActivity(), HotelAddDeviceListActivity.class);
            toMicIntent.putExtra("ziId",parentBean.getZiId());
            toMicIntent.putExtra("subVersion",device);
            toMicIntent.putExtra("deviceVersion", "2");
            startActivity(toMicIntent);
        }
    }

    /**
     * The parameter is named guestRoom but receives any room bucket. The entity list is copied and
     * then trimmed from the end backwards, so each removal leaves the indexes still to be checked
     * unchanged.
     */
    private void getPositionBean(List<DeviceEntityV4.DataBean> objEntity, DevieFirstBean guestRoom, String position) {
        if (TextUtils.isEmpty(guestRoom.getAddressName().toString())) {
            guestRoom.setAddressName(position);
            List<DeviceEntityV4.DataBean> guestRoomChildDatas = new ArrayList<DeviceEntityV4.DataBean>(objEntity);
            for (int i = guestRoomChildDatas.size() - 1; i >= 0; i--) {
                if (!guestRoomChildDatas.get(i).getAddressName().toString().equals(position)) {
                    guestRoomChildDatas.remove(i);
                }
            }
            guestRoom.setCitys(guestRoomChildDatas);
        }
    }


    private void getOtherBean(List<DeviceEntityV4.DataBean> objEntity, DevieFirstBean otherRoom) {
        if (TextUtils.isEmpty(otherRoom.getAddressName().toString())) {
            otherRoom.setAddressName("其他");
            // Must list exactly the same names as the switch in convertTreeList. A name found in
            // only one of the two would make entries of that room vanish from every bucket or show
            // up in two buckets.
            List<String> namedRooms = Arrays.asList("主卧", "次卧", "儿童房", "客厅", "餐厅", "书房", "阳台", "厨房", "卫生间", "洗手间");
            List<DeviceEntityV4.DataBean> otherChildDatas = new ArrayList<DeviceEntityV4.DataBean>(objEntity);
            for (int i = otherChildDatas.size() - 1; i >= 0; i--) {
                if (namedRooms.contains(otherChildDatas.get(i).getAddressName().toString())) {
                    otherChildDatas.remove(i);
                }
            }
            otherRoom.setCitys(otherChildDatas);
        }
    }

    /**
     * A bucket gets its name only when an entry for that room was found, so only rooms that have
     * entries are shown.
     */
    private void addPositionBean(DevieFirstBean guestRoom) {
        if (!TextUtils.isEmpty(guestRoom.getAddressName())) {
            mDevieFirstBeans.add(guestRoom);
        }
    }

    /**
     * Loads the device data for the house id saved in preferences. The raw response is cached
     * under "mObjEntity" before it is parsed, even when its flag is not 1.
     */
    private void getZ1Info() {
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();

        // The same range check as in QUERY_HOUSES_SUCCESS, applied again to the shared index
        // before the request.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        net.requestGetByAsy("appliance/listByAi?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getZ1Info", result);
                SharedpreferencesUtil.saveStringData(getActivity(), "mObjEntity", result);
                DeviceEntityV4 entity = JSON.parseObject(result, DeviceEntityV4.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GETZIINFO_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GETZIINFO_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage();
                msg.what = Constans.GETZIINFO_FAIL;
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_safe_switch:
                // The switch state read here is the one after the tap, and it is sent as the state
                // requested.
                oneKeySwitch(safeSwitch.isOpened());
                break;
            case R.id.tv_big_add:
                if (AppIdUtil.isBaseZhiKong()) {
                    Intent tostartGetwai = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    tostartGetwai.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    getActivity().startActivity(tostartGetwai);

                } else {
                    startAddDevice();
                }
                break;
        }
    }

    /**
     * A virtual home is asked to create a real home first; otherwise the gateway add list opens
     * for the current house with an empty floorList.
     */
    private void startAddDevice() {
        if (isVirtual) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new Callback() {
                @Override
                public void callback(int obj) {
                    if (obj == 1) {
                        showModifyPop();
                    }
                }
            });
            confirmDialog.setContent("您现在属于虚拟家庭,请重新创建家庭后，再添加智能网关。虚拟家庭也会删除，是否创建家庭?");
            confirmDialog.setCancleBtn(R.string.cancel);
            confirmDialog.setSureBtn("创建家庭");
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } else {
            Intent intent = new Intent(getActivity(), GatewagAddListActivity.class);
            intent.putExtra("floorList", "");
            intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
            startActivity(intent);
        }
    }

    public void showModifyPop() {
        RenameNameDialog mRenameNameDialog = new RenameNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int obj, String name) {
                if (obj == 1) {
                    // The name is trimmed only for this check, and the untrimmed text is what
                    // addHouse receives. The toast says the room name must not be empty.
                    if (TextUtils.isEmpty(name.trim())) {
                        ToastUtil.show(getContext(), "房间名不能为空");
                        return;
                    }
                    addHouse(name);
                }
            }
        });
        mRenameNameDialog.setMaxEms(12);
        mRenameNameDialog.setHintName("");
        mRenameNameDialog.setContent(R.string.Enter_home_name);
        mRenameNameDialog.setCancleBtn(R.string.cancel);
        mRenameNameDialog.setSureBtn(R.string.Establish);
        mRenameNameDialog.setCancelable(false);
        mRenameNameDialog.show();
    }

    /**
     * Sends the house as a JSON body with the name and houseCategory 1 and no query parameters.
     * The loading dialog shown first is dismissed by the CREATE_ORUPDATE_HOUSE cases.
     */
    private void addHouse(String name) {
        HomeDetailEntity.DataBean dataBean = new HomeDetailEntity.DataBean();
        dataBean.setName(name);
        dataBean.setHouseCategory(1);
        String body = JSONObject.toJSONString(dataBean);
        initLoadDialog();
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        net.requestPostByAsyBody("house/addHouse?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + result);
                HomeDetailEntity entity = JSON.parseObject(result, HomeDetailEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.CREATE_ORUPDATE_HOUSE_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void oneKeySwitch(final boolean isOpen) {
        initLoadDialog();
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // The flag goes as the text "true" or "false". On success the same boolean travels back in
        // msg.obj to set the switch and texts.
        params.put("openFlag", String.valueOf(isOpen));
        net.requestPostByAsynew("safety/oneKeySwitch?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("oneKeySwitch", "onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.ONE_KEY_SWITCH_SUCCESS);
                    msg.obj = isOpen;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.ONE_KEY_SWITCH_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.ONE_KEY_SWITCH_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);

            }
        });
    }

    private void showPositionBottom(final String deviveType) {
        // The inflated layout only serves as the anchor view for showing the popup at the bottom
        // of the screen.
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.activity_child_device_a2, null);
        PositionPopupWindow positionPopupWindow = new PositionPopupWindow(getActivity(), addAddressId, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String cliskId, List<String> clickType) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + cliskId + clickType.toString());
                switch (deviveType) {
                    case "009":
                        Intent curIntent = new Intent(getActivity(), CurtainsStepOneActivity.class);
                        curIntent.putExtra("isFirst", "1");
                        // Picked id "13" becomes address id "0", and any other id is shifted up by
                        // one, so "4" becomes "5". A non-numeric id makes Integer.valueOf throw.
                        // Types other than "009" and "010" start nothing.
                        if (cliskId.equals("13")) {
                            curIntent.putExtra("addressId", "0");
                        } else {
                            int addressId = Integer.valueOf(cliskId) + 1;
                            curIntent.putExtra("addressId", String.valueOf(addressId));
                        }
                        curIntent.putExtra("ziId", addZiId);
                        curIntent.putExtra("deviceAddress", addAddressId);
                        startActivity(curIntent);
                        break;
                    case "010":
                        Intent switchIntent = new Intent(getActivity(), SwitcherStepOneActivity.class);
                        switchIntent.putExtra("isFirst", "1");
                        if (cliskId.equals("13")) {
                            switchIntent.putExtra("addressId", "0");
                        } else {
                            int addressId = Integer.valueOf(cliskId) + 1;
                            switchIntent.putExtra("addressId", String.valueOf(addressId));
                        }
                        switchIntent.putExtra("deviceAddress", addAddressId);
                        switchIntent.putExtra("ziId", addZiId);
                        startActivity(switchIntent);
                        break;
                }
            }
        });
        positionPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void queryHouses() {
        Map<String, String> params = new HashMap<>();
        // autoCreate "1" is always sent with the request.
        params.put("autoCreate", "1");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouses1", "UpdatePwActivity onSuccess()" + result);
                HomeListEntity entity = JSON.parseObject(result, HomeListEntity.class);
                // Flag -401 ends the session through GET_USER_SESSION_NULL, flag 1 continues the
                // load and any other flag shows its message.
                if (-401 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }


    private static void setDefaultHouse() {
        // Saves the house id locally before asking the server, so later requests use the new house
        // whatever the server answers. The reply is only logged. The house is read at
        // Constans.deviceNumListPosition, so that index must be set first.
        SharedpreferencesUtil.save("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        Map<String, String> params = new HashMap<>();
        params.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        NetWorkUtil.instans().requestPostByAsynewApi("house/setDefaultHouse?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("setDefaultHouse", "UpdatePwActivity onSuccess()" + result);
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }

    private void initLoadDialog() {
        // Each call creates and shows a new dialog and replaces the previous reference.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setMessage("执行中..");
        mLoadingDialog.show();
    }

}
