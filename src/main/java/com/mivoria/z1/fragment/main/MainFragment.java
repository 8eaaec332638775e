/*
 * Runs the home screen: a swipe-menu list of the household's hubs, a banner of scene pages for the
 * user's own and shared A2 hubs, and four scene-mode buttons. Every network callback (hub list,
 * scene checks and activation, mode switch-on, safety log) posts a Message to the weakly held
 * UIHandle. Its callBackUiThread then applies the result on the main thread. Hub data lives in
 * shared fields: mObjEntity feeds the list and may be filtered in place to shared hubs,
 * mAllObjEntity keeps the full set for isHaveDevice, and adInfoList with nowChoosePosition decides
 * whose account a scene request targets. The raw hub JSON is cached in preferences so initData can
 * replay it when offline.
 */
package com.mivoria.z1.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdInfo;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.EventShowEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.device.ParentSlideAdapter;
import com.mivoria.z1.device.SlideAdapter;
import com.mivoria.z1.device.childdevice.ChildDeviceListActivity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.device.fan.FanLearnActivity;
import com.mivoria.z1.device.tv.TvControlActivity;
import com.mivoria.z1.devicea2.ChildDeviceListA2Activity;
import com.mivoria.z1.devicea2.safedevice.dialog.FullDialogFragment;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.mydevice.DeviceA2FirstPosActivity;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.mine.mydevice.ShareDeviceActivity;
import com.mivoria.z1.mine.mydevice.SolidVersionActivity;
import com.mivoria.z1.model.ModelSettingActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NetworkImageHolderView;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.transform.AccordionTransformer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener twice: SwipeItemClickListener sends taps on hub rows to
 * onItemClick, and View.OnClickListener sends the four scene buttons and the add-device icon to
 * onClick.
 */
public class MainFragment extends BaseFragment implements SwipeItemClickListener, View.OnClickListener{

    /*情景模式*/
    private TextView inHomeTv;//tv_model_in_home
    /**
     * In onClick each of these four buttons maps to a model number: 1 for home, 2 for leaving, 3
     * for sleep and 4 for waking. That number then travels through checkModelStatus and the
     * handler cases as msg.obj.
     */
    private TextView outHomeTv;//tv_model_out_home
    private TextView inBedTv;//tv_model_in_bed
    private TextView outBedTv;//tv_model_out_bed

    /*分享名字*/
    private LinearLayout shareNameLl; //ll_share_name
    /**
     * Shows the partner name of the selected banner page. The page listener in initView and
     * convetAdList show or hide shareNameLl around it, depending on whether the page belongs to
     * the logged-in phone number.
     */
    private TextView shareNameTv;

    /*主页*/
    private TitleView mTitleView;//标题
    private ImageView addDeviceIv;// iv_add_device添加设备按钮
    private LinearLayout mNoDeviceLl; //ll_no_record，用户没有设备的时候的显示
    private LinearLayout noShareDeviceLl; //ll_no_share_device，没有分享的设备的时候的显示
    /**
     * Root view inflated in onCreateView; initView finds every widget through it, so it has to be
     * set first.
     */
    private View fragView;
    private GradationScrollView scrollView;
    private ViewPager viewPager;
    /**
     * The spinner is stopped in callBackUiThread when a hub-list result, a session error or a
     * plain error text (what 18) arrives.
     */
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Created in onCreate so it exists before onCreateView runs initData, which may post to it
     * straight away from the offline cache.
     */
    private UIHandle mHandler;// hander 在UI线程处理消息
    /**
     * Hubs shown in the list and indexed by row positions. Each successful load replaces this
     * reference with the list held by the parsed DeviceEntity. Share view removes owned entries
     * from it in place, so its contents depend on the current view mode.
     */
    private List<DeviceEntity.ObjEntity> mObjEntity = new ArrayList<DeviceEntity.ObjEntity>();
    /**
     * Filled by clear and addAll, so removing entries from mObjEntity in share view does not
     * shrink it. isHaveDevice reads this list to learn whether the user owns an A2 hub.
     */
    private List<DeviceEntity.ObjEntity> mAllObjEntity = new ArrayList<DeviceEntity.ObjEntity>();//用来记录设备的总名字和版本
    /*设备菜单*/
    private SlideAdapter mSlideAdapter; //侧滑门
    /**
     * Rebuilt by setZ1DataView on each load with a non-null list; showShareRecord notifies it
     * after filtering.
     */
    private ParentSlideAdapter mParentSlideAdapter;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * True in the full view. showShareRecord sets it false, and setZ1DataView then reapplies the
     * share filter after every reload until showAllRecord sets it back.
     */
    private boolean isShowAll = true; //是否显示全部
    private String ziId;
    /**
     * One entry per banner page, rebuilt by convetAdList. The entry at nowChoosePosition supplies
     * the userId for checkModelStatus and avtiveModel, and its shareNumber decides whether the
     * share-name strip shows.
     */
    private List<AdInfo> adInfoList;//轮播图参数
    /*焦点*/
    private ConvenientBanner bannerMainTop;
    //banner的高度
    private int imageHeight;
    /**
     * Must stay a valid index into adInfoList, since the scene requests and CHECK_MODEL_STATUS_SET
     * read adInfoList.get(nowChoosePosition) directly.
     */
    private int nowChoosePosition = 0;// 当前选中的轮播图位置

    private List<com.mivoria.z1.tcpudp.model.Module> mModules;
    /**
     * Only the handler is set up here; the views are built later in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandle(this);
    }

    /**
     * initData runs before initView, yet its offline branch only queues messages. They are handled
     * after this method returns, when initView has already found the views and created adInfoList,
     * so callBackUiThread can use them. selectSafetyLog starts the safety-log fetch, whose result
     * may open FullDialogFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_main, null);
        initData();
        initView();
        selectSafetyLog();
        return fragView;
    }

    /**
     * Finds the widgets in fragView and wires the scene buttons, add-device icon, refresh and
     * swipe-menu listeners. It also sets up the title bar, the two-page image pager with its
     * indicator, and the banner's page listener, which keeps nowChoosePosition and the share-name
     * strip in step.
     */
    private void initView() {
        //轮播图控件
        bannerMainTop = (ConvenientBanner) fragView.findViewById(R.id.banner_main_top);
        //分享名字控件
        shareNameLl = (LinearLayout) fragView.findViewById(R.id.ll_share_name);
        shareNameTv = (TextView) fragView.findViewById(R.id.tv_share_name);
        //情景模式控件
        inHomeTv = (TextView) fragView.findViewById(R.id.tv_model_in_home);
        outHomeTv = (TextView) fragView.findViewById(R.id.tv_model_out_home);
        inBedTv = (TextView) fragView.findViewById(R.id.tv_model_in_bed);
        outBedTv = (TextView) fragView.findViewById(R.id.tv_model_out_bed);
        inHomeTv.setOnClickListener(this);
        outHomeTv.setOnClickListener(this);
        inBedTv.setOnClickListener(this);
        outBedTv.setOnClickListener(this);
        //标题
        mTitleView = (TitleView) fragView.findViewById(R.id.title_main_fragment);
        mTitleView.clearBackGroud();
        mTitleView.setHead("情景模式");
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_white);
        mTitleView.setBackFuntion(R.drawable.icon_index_sidenav_white);
        scrollView = (GradationScrollView) fragView.findViewById(R.id.scrollview);
        viewPager = (ViewPager) fragView.findViewById(R.id.viewPager);
        mRefreshLayout = (SwipeRefreshLayout) fragView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);// 刷新监听。
        addDeviceIv = (ImageView) fragView.findViewById(R.id.iv_add_device);
        addDeviceIv.setOnClickListener(this);
        mNoDeviceLl = (LinearLayout) fragView.findViewById(R.id.ll_no_record);
        noShareDeviceLl = (LinearLayout) fragView.findViewById(R.id.ll_no_share_device);
        // When the host activity was started with a fromTag extra, the empty-device panel starts
        // hidden; setZ1DataView can still show it again if a load returns no list.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().get("fromTag") != null) {
            mNoDeviceLl.setVisibility(View.GONE);
        }
        mRecyclerView = (SwipeMenuRecyclerView) fragView.findViewById(R.id.smr_parent_device_list);
        // The swipe list takes its menu and listeners before any adapter.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);// 菜单创建器。
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);// 菜单点击监听。
        mRecyclerView.setSwipeItemClickListener(this);
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
        viewPager.requestFocus();
        // pager is the same view as viewPager, found by the same id. The indicator listens to its
        // page changes and reads its page count from MyPagerAdapter, which reports 2 pages.
        MaterialIndicator indicator = (MaterialIndicator) fragView.findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) fragView.findViewById(R.id.viewPager);
        pager.setAdapter(new MyPagerAdapter());
        pager.addOnPageChangeListener(indicator);
        indicator.setAdapter(pager.getAdapter());
        // The title's left button posts EventShowEntity("1") on the default EventBus for whichever
        // subscriber handles it; the right plus icon starts the add-device flow.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                EventBus.getDefault().post(new EventShowEntity("1"));
            }

            @Override
            public void onFunction() {// 右上角加号
                // The Wi-Fi radio state picks the pairing screen: enabled leads to
                // ConnectWifiActivity, disabled to NoWifiConnectActicity. onClick repeats this for
                // the add-device icon.
                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) { // 如果连接 连接wifi
                    Intent intent = new Intent(getActivity(), ConnectWifiActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NoWifiConnectActicity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFunctionText() {// 不用

            }
        });

        // Created here, before any queued hub-list message is handled, because convetAdList clears
        // and refills this same list.
        adInfoList = new ArrayList<>();
        // AccordionTransformer animates the banner's inner ViewPager; the true argument draws
        // pages in reverse order, as ViewPager.setPageTransformer defines it.
        bannerMainTop.getViewPager().setPageTransformer(true, new AccordionTransformer());
        bannerMainTop.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored first so that later taps on the scene buttons target the page just
                // selected.
                nowChoosePosition = position;
                Log.i("bannerMainTop", "MainFragment onPageScrolled()"+position);
                // Own pages come first, so page 0 is the user's own page whenever convetAdList
                // built one. Here the strip is hidden when the page has no share name or belongs
                // to the logged-in phone; otherwise only its text changes. Any other page sets the
                // partner name and shows the strip. Example: with pages [own, partner P], moving
                // to 1 shows P's name and moving back to 0 hides it.
                if (position==0){
                    if (adInfoList.get(position).getShareName()==null||adInfoList.get(0).getShareNumber().equals(SharedpreferencesUtil.get("userphone",""))){
                        shareNameLl.setVisibility(View.GONE);

                    }else {
                        shareNameTv.setText(adInfoList.get(position).getShareName().toString());
                    }
                }else {
                    shareNameTv.setText(adInfoList.get(position).getShareName().toString());
                    shareNameLl.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    //设备
    // 设备菜单创建器。
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
            int height = getResources().getDimensionPixelSize(R.dimen.y76);
            rightMenu.addMenuItem(new SwipeMenuItem(getActivity())
                    .setBackground(R.color.z1_cccccc)
                    .setText(R.string.device)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height));
            rightMenu.addMenuItem(new SwipeMenuItem(getActivity())
                    .setBackground(R.color.z1_f7ac00)
                    .setText(R.string.share)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height));

        }
    };


    // 菜单点击运行。
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            // 左侧还是右侧菜单：
            int direction = menuBridge.getDirection();
            // 点击的Item在列表中的位置
            int adapterPosition = menuBridge.getAdapterPosition();

            // 菜单在RecyclerView的Item中的Position：
            int menuPosition = menuBridge.getPosition();
            // Only right-side items exist, since swipeMenuCreator adds nothing to leftMenu.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {// 点击的菜单是右侧
                switch (menuPosition) {
                    // In the full view the tapped hub goes to DeviceDetailActivity as a
                    // serializable "deviceDetail". isOwner is 1 whenever getIsOwner is non-null,
                    // whatever its value, and 0 otherwise.
                    case 0:// 设备详情
                        if (isShowAll) {
                            Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deviceDetail", mObjEntity.get(adapterPosition));
                            intent.putExtras(bundle);
                            if (mObjEntity.get(adapterPosition).getIsOwner() != null) {
                                intent.putExtra("isOwner", 1);
                            } else {
                                intent.putExtra("isOwner", 0);
                            }
                            intent.putExtra("isShowAll", isShowAll);
                            startActivity(intent);
                        } else {
                            if (mObjEntity != null && mObjEntity.size() != 0) {
                                for (int i = 0; i < mObjEntity.size(); i++) {
                                    // Share view drops owned entries (isOwner "1") before
                                    // indexing; i-- keeps the loop from skipping the element that
                                    // slides into the removed slot. Example: [owned, shared,
                                    // owned] removes index 0, rechecks the shared entry now at 0,
                                    // then removes the owned one now at 1, leaving [shared]. In
                                    // this branch the details screen gets isOwner 0.
                                    if (mObjEntity.get(i).getIsOwner() != null && mObjEntity.get(i).getIsOwner().equals("1")) {
                                        mObjEntity.remove(i);
                                        i--;
                                    }
                                }
                            }
                            Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deviceDetail", mObjEntity.get(adapterPosition));
                            intent.putExtras(bundle);
                            intent.putExtra("isOwner", 0);
                            intent.putExtra("isShowAll", isShowAll);
                            startActivity(intent);
                        }
                        break;
                    // Sharing opens ShareDeviceActivity with the hub's ziId only in the full view
                    // and only for entries with a non-null isOwner; every other case shows a
                    // no-permission toast.
                    case 1: // 分享设备
                        if (isShowAll) {
                            if (mObjEntity.get(adapterPosition).getIsOwner() != null) {
                                Intent intent = new Intent(getActivity(), ShareDeviceActivity.class);
                                intent.putExtra("ziId", mObjEntity.get(adapterPosition).getZiId());
                                startActivity(intent);
                            } else {
                                ToastUtil.show(getActivity(), "您没有分享的权限");
                            }
                        } else {
                            ToastUtil.show(getActivity(), "您没有分享的权限");
                        }
                        break;
                }
            }
        }
    };

    // 刷新监听。
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            initData();
        }
    };

    /**
     * A non-null list, even an empty one, hides the no-device panel and gets a fresh adapter and
     * layout manager on each call; only a null list shows the panel and hides the list. In share
     * view the owned entries are then filtered out again, so a reload keeps the chosen view.
     */
    private void setZ1DataView(final List<DeviceEntity.ObjEntity> objEntity) {
        if (objEntity != null) {
            mNoDeviceLl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mParentSlideAdapter = new ParentSlideAdapter(getActivity(), objEntity);
            RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getActivity());
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
            // full relayout of itself on updates.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mParentSlideAdapter);

        } else {
            mNoDeviceLl.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        if (!isShowAll) {
            showShareRecord();
        }
    }

    /**
     * Runs on the main thread through UIHandle and dispatches on msg.what. Depending on the case,
     * msg.obj holds an entity, a list, a text or a model number, and each case casts it to what
     * its sender posted.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            // msg.obj is the log list from selectSafetyLog; a null list opens no dialog.
            case Constans.GET_LOG_SUCCESS: {
                if (msg.obj!=null){
                    FullDialogFragment fullDialogFragment = new FullDialogFragment(getActivity(),(List)msg.obj);;
                    fullDialogFragment.show(getActivity().getSupportFragmentManager(),"FullDialogFragment");

                }
            }
            break;
            // Handles a live or cached hub list. convetAdList runs before setZ1DataView because in
            // share view setZ1DataView strips owned entries from mObjEntity in place; reading the
            // list first lets owned hubs still become banner pages.
            case Constans.GETZIINFO_SUCCESS:
                mRefreshLayout.setRefreshing(false);
                DeviceEntity deviceEntity = (DeviceEntity) msg.obj;
                // Clearing first means a reply without a list leaves mAllObjEntity empty, so
                // isHaveDevice returns false until the next good load.
                mAllObjEntity.clear();
                if (deviceEntity.getObj() != null) {
                    mAllObjEntity.addAll(deviceEntity.getObj());
                }
                // mObjEntity takes the entity's own list rather than a copy. The list may be null,
                // which setZ1DataView turns into the no-device panel.
                mObjEntity = deviceEntity.getObj();
                convetAdList(mObjEntity);
                setZ1DataView(mObjEntity);
                break;
            case Constans.UPDATE_MODEL_BASIC_SUCCESS: {
                ToastUtil.show(getActivity(), "开启成功");
            }
            break;
            // A session error shows the server text and empties the stored sessionId. 1000 ms
            // later, through the same handler, it opens LoginActivity and finishes the host
            // activity.
            case Constans.GET_USER_SESSION_NULL:
                mRefreshLayout.setRefreshing(false);
                ToastUtil.show(getActivity(), ((DeviceEntity) msg.obj).getMsg());
                // 清除会话并返回登录页
                SharedpreferencesUtil.save("sessionId", "");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                }, 1000);
                break;
            // What 18 carries plain error text from getZ1Info, selectSafetyLog or the offline
            // replay in initData.
            case 18:
                mRefreshLayout.setRefreshing(false);
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            // 子设备的选择
            case Constans.ADD_CHILDDEVICE_SUCCESS:
                AddChildDeviceEntity addEntity = (AddChildDeviceEntity) msg.obj;
                if (addEntity.getObj().getDeviceId().equals("003")) {// 风扇
                    Intent intent9 = new Intent(getActivity(), FanLearnActivity.class);
                    intent9.putExtra("fanStateTag", "0");
                    intent9.putExtra("ziId", ziId);
                    startActivity(intent9);
                } else {
                    Intent intent10 = new Intent(getActivity(), TvControlActivity.class);
                    intent10.putExtra("tvStateTag", "0");
                    intent10.putExtra("ziId", ziId);
                    startActivity(intent10);
                }
                break;
            case Constans.ADD_CHILDDEVICE_FAIL:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            // default sits between cases here; Java matches every case label first whatever their
            // order, so the cases below it are still reached.
            default:
                break;
            // After a delete the hub list is fetched again so the screen reflects the removal.
            case Constans.DELETE_CHILDDEVICE_SUCCESS:// 删除成功
                AddChildDeviceEntity deleteDeviceEntity = (AddChildDeviceEntity) msg.obj;
                ToastUtil.show(getActivity(), deleteDeviceEntity.getMsg());
                getZ1Info();
                mSlideAdapter.notifyDataSetChanged();
                break;
            case Constans.AVTIVE_MODEL_SUCCESS:
                ToastUtil.show(getActivity(), "开启成功");
                break;
            case Constans.AVTIVE_MODEL_FAIL: {
                int model = (int) msg.obj;
                if (nowChoosePosition==0){
                    ToastUtil.show(getActivity(), (String) msg.obj);
                    break;
                }
                // The model number chooses the toast: 1 home, 2 leaving, 3 sleep, 4 waking; any
                // other number shows nothing.
                switch (model) {
                    case 1:
                        ToastUtil.show(getActivity(), "未设置回家模式");
                        break;
                    case 2:
                        ToastUtil.show(getActivity(), "未设置离家模式");
                        break;
                    case 3:
                        ToastUtil.show(getActivity(), "未设置睡眠模式");
                        break;
                    case 4:
                        ToastUtil.show(getActivity(), "未设置起床模式");
                        break;

                }
            }
            break;
            // Posted by avtiveModel for flag 8001. The dialog opens ModelSettingActivity only when
            // the callback reports result 1, passing the model and the isHaveDevice extra. model
            // is captured by the anonymous callback, so it must stay effectively final.
            case Constans.AVTIVE_MODEL_TO_SET: {
                int model = (int) msg.obj;
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int result) {
                        if (result == 1) {
                            Intent intent = new Intent(getActivity(), ModelSettingActivity.class);
                            intent.putExtra("model", model);
                            setIshaveDevice(intent);
                            startActivity(intent);
                        }
                    }
                });
                dialog.setContent("您还未设置情景模式，请先设置");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn("去设置");
                dialog.setCancelable(false);
                dialog.show();
            }
            break;
            // Posted by avtiveModel for flag 8002. Confirming calls updateModelBasic, whose
            // success only shows a toast; the mode itself is activated by a new tap on its button,
            // which runs checkModelStatus again.
            case Constans.AVTIVE_MODEL_TO_OPEN: {
                int model = (int) msg.obj;
                //需要去激活某种模式
                ConfirmNextDialog dialog = new ConfirmNextDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int result) {
                        if (result == 1) {
                            updateModelBasic(model);
                        }
                    }
                });
                // The title and text name the mode being switched on; model numbers outside 1 to 4
                // leave both unset here.
                switch (model) {
                    case 1:
                        dialog.setTopTxt("开启回家模式");
                        dialog.setContent("开启回家模式下的设备预设动作");
                        break;
                    case 2:
                        dialog.setTopTxt("开启离家模式");
                        dialog.setContent("开启离家模式下的设备预设动作");
                        break;
                    case 3:
                        dialog.setTopTxt("开启睡眠模式");
                        dialog.setContent("开启睡眠模式下的设备预设动作");
                        break;
                    case 4:
                        dialog.setTopTxt("开启起床模式");
                        dialog.setContent("开启起床模式下的设备预设动作");
                        break;

                }
                dialog.setCancelable(false);
                dialog.show();
            }
            break;
            // Last step before activation: onClick runs checkModelStatus, flag 1 lands here, and
            // confirming with result 1 calls avtiveModel with the same model.
            case Constans.CHECK_MODEL_STATUS_SUCCESS: {
                int model = (int) msg.obj;
                //确认后激活该模式
                ConfirmNextDialog dialog = new ConfirmNextDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int result) {
                        if (result == 1) {
                            avtiveModel(model);
                        }
                    }
                });
                switch (model) {
                    case 1:
                        dialog.setTopTxt("开启回家模式");
                        dialog.setContent("开启回家模式下的设备预设动作");
                        break;
                    case 2:
                        dialog.setTopTxt("开启离家模式");
                        dialog.setContent("开启离家模式下的设备预设动作");
                        break;
                    case 3:
                        dialog.setTopTxt("开启睡眠模式");
                        dialog.setContent("开启睡眠模式下的设备预设动作");
                        break;
                    case 4:
                        dialog.setTopTxt("开启起床模式");
                        dialog.setContent("开启起床模式下的设备预设动作");
                        break;

                }
                dialog.setCancelable(false);
                dialog.show();
            }
            break;
            // Only the user's own banner page, where shareNumber equals the stored phone, offers
            // to set the mode up. On a partner's page the user just gets a toast naming the unset
            // mode.
            case Constans.CHECK_MODEL_STATUS_SET: {
                int model = (int) msg.obj;
                if (adInfoList.get(nowChoosePosition).getShareNumber().equals(SharedpreferencesUtil.get("userphone", ""))){
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), new Callback() {
                        @Override
                        public void callback(int result) {
                            if (result == 1) {
                                Intent intent = new Intent(getActivity(), ModelSettingActivity.class);
                                intent.putExtra("model", model);
                                setIshaveDevice(intent);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.setContent("您还未设置情景模式，请先设置");
                    dialog.setCancleBtn(R.string.cancel);
                    dialog.setSureBtn("去设置");
                    dialog.setCancelable(false);
                    dialog.show();
                }else {
                    switch (model) {
                        case 1:
                            ToastUtil.show(getActivity(), "未设置回家模式");
                            break;
                        case 2:
                            ToastUtil.show(getActivity(), "未设置离家模式");
                            break;
                        case 3:
                            ToastUtil.show(getActivity(), "未设置睡眠模式");
                            break;
                        case 4:
                            ToastUtil.show(getActivity(), "未设置起床模式");
                            break;

                    }
                }
            }
            break;
            // What 24 carries error text from avtiveModel or checkModelStatus.
            case 24:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case Constans.UPDATE_MODEL_BASIC_FAIL:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
        }
    }

    /**
     * Fetches the hub list on every resume, for example after returning from a detail, sharing or
     * settings screen, so the list and banner reflect changes made there.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(DensityUtil.isNetworkConnected(getActivity())) {
            getZ1Info();
        }else {
            ToastUtil.show(getActivity(),R.string.net_error);
        }
    }

    // 初始化一下数据
    private void initData() {
        if(DensityUtil.isNetworkConnected(getActivity())) {
            getZ1Info();
        }else {
            ToastUtil.show(getActivity(),R.string.net_error);
            DeviceEntity deviceEntity;
            //设备信息
            String deviceEntityJson = SharedpreferencesUtil.getStringData(getActivity(),"mObjEntity",null);
            deviceEntity= JSON.parseObject(deviceEntityJson,DeviceEntity.class);
            if (deviceEntity == null) {
                return;
            }
            // The flag mapping matches getZ1Info, so cached and live replies land in the same
            // handler cases.
            if (-401==deviceEntity.getFlag()){
                Message message = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                message.obj = deviceEntity;
                mHandler.sendMessage(message);
            }else if(1==deviceEntity.getFlag()){
                Message message = mHandler.obtainMessage(Constans.GETZIINFO_SUCCESS);
                message.obj = deviceEntity;
                mHandler.sendMessage(message);
            }else {
                Message message = mHandler.obtainMessage(18);
                message.obj = deviceEntity.getMsg();
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Adds isHaveDevice as the string "1" or "0" rather than as a boolean.
     */
    private void setIshaveDevice(Intent intent) {
        if (isHaveDevice()) {
            intent.putExtra("isHaveDevice", "1");
        } else {
            intent.putExtra("isHaveDevice", "0");
        }
    }

    /**
     * Builds the banner pages from the hub list. Only entries with deviceVersion "2" become pages:
     * those whose partner equals the stored phone go to the own list, and others go to the shared
     * list. Entries with another or a null version are skipped. Own pages come first, then shared
     * ones, and any page already present by AdInfo.equals is skipped. Example: [own A2 X, shared
     * A2 from P, own older-version Y] gives pages [X, P].
     */
    private List<AdInfo> convetAdList(List<DeviceEntity.ObjEntity> list) {
        List<AdInfo> infosMyDevice = new ArrayList<>();//我的轮播图
        List<AdInfo> infosShareDevice = new ArrayList<>();//分享的轮播图
        adInfoList.clear();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                AdInfo adInfo = new AdInfo();
                adInfo.setAdUrl(R.drawable.pic_index_scene);
                // partnerName and partner are read with toString for every entry, even ones
                // skipped below, so each entry is expected to carry both.
                adInfo.setShareName(list.get(i).getPartnerName().toString());
                adInfo.setShareNumber(list.get(i).getPartner().toString());
                if(list.get(i).getDeviceVersion()!=null){
                    if (!list.get(i).getPartner().toString().equals(SharedpreferencesUtil.get("userphone", ""))&&list.get(i).getDeviceVersion().equals("2")){//分享的设备
                        infosShareDevice.add(adInfo);
                    }else if (list.get(i).getPartner().toString().equals(SharedpreferencesUtil.get("userphone", ""))&&list.get(i).getDeviceVersion().equals("2")){
                        // Inserting at 0 reverses the owned hubs: owned X followed by owned Z ends
                        // up as [Z, X].
                        infosMyDevice.add(0,adInfo);
                    }
                }
            }
        }
        // Fallback page for a user with no A2 hub pages at all. It carries the user's phone but no
        // share name, so onClick falls back to isHaveDevice and the page listener hides the
        // share-name strip for it.
        AdInfo adInfoMyDevice = new AdInfo();
        adInfoMyDevice.setAdUrl(R.drawable.pic_index_scene);
        adInfoMyDevice.setShareNumber(SharedpreferencesUtil.get("userphone",""));
        if (infosMyDevice.size()==0&&infosShareDevice.size()==0){
            infosMyDevice.add(0,adInfoMyDevice);
        }
        for (AdInfo info : infosMyDevice) {
            if (!adInfoList.contains(info)) {
                adInfoList.add(info);
            }
        }
        for (AdInfo info : infosShareDevice) {
            if (!adInfoList.contains(info)) {
                adInfoList.add(info);
            }
        }
        // A single page gets no indicator dots, while several pages get centred dots. In both
        // cases the strip is shown when the first page has a share name and belongs to someone
        // else.
        if (adInfoList.size() == 1) {
            bannerMainTop.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, adInfoList).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });
            if (adInfoList.get(0).getShareName()!=null&&!adInfoList.get(0).getShareNumber().equals(SharedpreferencesUtil.get("userphone", ""))) {
                shareNameLl.setVisibility(View.VISIBLE);
                shareNameTv.setText(adInfoList.get(0).getShareName().toString());
            }
        } else {
            bannerMainTop.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, adInfoList)
                    //设置指示圆点
                    .setPageIndicator(new int[]{R.drawable.kuang_corners_white_five, R.drawable.kuang_corners_red_dian_five})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });
            if (adInfoList.get(0).getShareName()!=null&&!adInfoList.get(0).getShareNumber().equals(SharedpreferencesUtil.get("userphone", ""))) {
                shareNameLl.setVisibility(View.VISIBLE);
                shareNameTv.setText(adInfoList.get(0).getShareName().toString());
            }
        }
        // Returns adInfoList itself; the caller in callBackUiThread ignores the result.
        return adInfoList;
    }

    /**
     * Switches back to the full view and fetches again, which restores the owned entries that
     * showShareRecord removed from mObjEntity.
     */
    public void showAllRecord() { // 共享全部
        isShowAll = true;
        noShareDeviceLl.setVisibility(View.GONE);
        if(DensityUtil.isNetworkConnected(getActivity())) {
            getZ1Info();
        }else {
            ToastUtil.show(getActivity(),R.string.net_error);
        }
    }

    /**
     * Removes owned entries (isOwner "1") from mObjEntity in place and refreshes the adapter; an
     * empty result shows the no-share panel. Example: three hubs with two owned leave one row and
     * hide that panel. This relies on mParentSlideAdapter having been built by an earlier
     * setZ1DataView whenever the list is non-empty.
     */
    public void showShareRecord() { // 共享子设备
        isShowAll = false;
        if (mObjEntity != null && mObjEntity.size() != 0) {
            // 判断有没有自己的设备，有的话删掉。加载共享的内容
            for (int i = 0; i < mObjEntity.size(); i++) {
                if (mObjEntity.get(i).getIsOwner() != null && mObjEntity.get(i).getIsOwner().equals("1")) {
                    mObjEntity.remove(i);
                    i--;
                }
            }
            mParentSlideAdapter.notifyDataSetChanged();
            if (mObjEntity.size() == 0) {
                noShareDeviceLl.setVisibility(View.VISIBLE);
            } else {
                noShareDeviceLl.setVisibility(View.GONE);
            }

        } else {
            // With no hubs at all, the no-device panel gives way to the no-share panel.
            mNoDeviceLl.setVisibility(View.GONE);
            noShareDeviceLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the full, unfiltered list has any hub with isOwner "1" and deviceVersion "2";
     * shared hubs and other versions do not count. Example: [shared A2, owned older version]
     * returns false.
     */
    public boolean isHaveDevice() {
        boolean isHave = false;
        if ( mAllObjEntity!= null && mAllObjEntity.size() != 0) {
            for (int i = 0; i < mAllObjEntity.size(); i++) {
                if (mAllObjEntity.get(i).getIsOwner() != null && mAllObjEntity.get(i).getIsOwner().equals("1")) {
                    if (mAllObjEntity.get(i).getDeviceVersion() != null && mAllObjEntity.get(i).getDeviceVersion().equals("2")) {
                        isHave = true;
                    }
                }
            }
            return isHave;
        } else {
            return false;
        }
    }

    /**
     * Routes a row tap by the hub's fields. No device address opens DeviceA2FirstPosActivity
     * tagged "a2" or "a1". With an address and onlineFlag "3" or "5", a hub shared by another
     * phone opens its child list, while any other hub goes to toUpadateOta. Any other flag opens
     * the child list: ChildDeviceListA2Activity for version "2", ChildDeviceListActivity
     * otherwise.
     */
    @Override
    public void onItemClick(View view, int position) {
        // 判断当前是全部还是分享
        if (isShowAll) {
            if (!TextUtils.isEmpty(mObjEntity.get(position).getDeviceAddress())) {// 判断插座有没有
                // getOnlineFlag and getPartner are dereferenced directly here, so rows with an
                // address are expected to carry both.
                if (mObjEntity.get(position).getOnlineFlag().equals("3") || mObjEntity.get(position).getOnlineFlag().equals("5")) {// 判断主机是不是离线的，视为没有主机的情况来查询版本升级
                    if (mObjEntity.get(position).getIsOwner() == null && !mObjEntity.get(position).getPartner().equals(SharedpreferencesUtil.get("userphone", ""))) {// 查询分享的插座下面的内容
                        if (mObjEntity.get(position).getDeviceVersion() != null && mObjEntity.get(position).getDeviceVersion().equals("2")) { // 版本2.0的设备列表
                            // The child-list screens receive the entity, its list position, name,
                            // ziId and the current view mode.
                            Intent intent = new Intent(getActivity(), ChildDeviceListA2Activity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deviceDetail", mObjEntity.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("position", position);
                            intent.putExtra("name", mObjEntity.get(position).getZiName());
                            intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                            intent.putExtra("isShowAll", isShowAll);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ChildDeviceListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deviceDetail", mObjEntity.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("position", position);
                            intent.putExtra("name", mObjEntity.get(position).getZiName());
                            intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                            intent.putExtra("isShowAll", isShowAll);
                            startActivity(intent);
                        }
                    } else {
                        // 去检查固件版本升级的页面
                        toUpadateOta(position, mObjEntity.get(position).getDeviceVersion());
                    }
                } else {// 主机没有离线，并且插座有的情况下,主机下面有子设备就跳转到子设备列表
                    // 从此处我得到了设备地址，还有设备的在线状态
                    if (mObjEntity.get(position).getDeviceVersion() != null && mObjEntity.get(position).getDeviceVersion().equals("2")) { // 版本2.0的设备列表

                        Intent intent = new Intent(getActivity(), ChildDeviceListA2Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deviceDetail", mObjEntity.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("name", mObjEntity.get(position).getZiName());
                        intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                        intent.putExtra("isShowAll", isShowAll);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ChildDeviceListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deviceDetail", mObjEntity.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("name", mObjEntity.get(position).getZiName());
                        intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                        intent.putExtra("isShowAll", isShowAll);
                        startActivity(intent);
                    }
                }

            } else {// 插座没有，查看首次有没有A2
                Intent intent = new Intent(getActivity(), DeviceA2FirstPosActivity.class);
                intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                intent.putExtra("isShowAll", isShowAll);
                if (mObjEntity.get(position).getDeviceVersion() != null && mObjEntity.get(position).getDeviceVersion().equals("2")) {
                    intent.putExtra("tag", "a2");
                } else {
                    intent.putExtra("tag", "a1");
                }
                startActivity(intent);
            }
        } else {
            // Share view first drops owned entries with the same in-place loop as the menu
            // listener, so position indexes the filtered list. The routing below then repeats the
            // full-view branch.
            if (mObjEntity != null && mObjEntity.size() != 0) {
                for (int i = 0; i < mObjEntity.size(); i++) {
                    if (mObjEntity.get(i).getIsOwner() != null && mObjEntity.get(i).getIsOwner().equals("1")) {
                        mObjEntity.remove(i);
                        i--;
                    }
                }
            }
            if (!TextUtils.isEmpty(mObjEntity.get(position).getDeviceAddress())) {// 判断插座有没有
                if (mObjEntity.get(position).getOnlineFlag().equals("3") || mObjEntity.get(position).getOnlineFlag().equals("5")) {// 判断主机是不是离线的，视为没有主机的情况来查询版本升级
                    if (mObjEntity.get(position).getIsOwner() == null && !mObjEntity.get(position).getPartner().equals(SharedpreferencesUtil.get("userphone", ""))) {// 查询分享的插座下面的内容
                        if (mObjEntity.get(position).getDeviceVersion() != null && mObjEntity.get(position).getDeviceVersion().equals("2")) { // 版本2.0的设备列表
                            Intent intent = new Intent(getActivity(), ChildDeviceListA2Activity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deviceDetail", mObjEntity.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("position", position);
                            intent.putExtra("name", mObjEntity.get(position).getZiName());
                            intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                            intent.putExtra("isShowAll", isShowAll);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ChildDeviceListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deviceDetail", mObjEntity.get(position));
                            intent.putExtras(bundle);
                            intent.putExtra("position", position);
                            intent.putExtra("name", mObjEntity.get(position).getZiName());
                            intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                            intent.putExtra("isShowAll", isShowAll);
                            startActivity(intent);
                        }
                    } else {
                        // 去检查固件版本升级的页面
                        toUpadateOta(position, mObjEntity.get(position).getDeviceVersion());
                    }

                } else {// 主机没有离线，并且插座有的情况下,主机下面有子设备就跳转到子设备列表
                    // 从此处我得到了设备地址，还有设备的在线状态
                    if (mObjEntity.get(position).getDeviceVersion() != null && mObjEntity.get(position).getDeviceVersion().equals("2")) { // 版本2.0的设备列表

                        Intent intent = new Intent(getActivity(), ChildDeviceListA2Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deviceDetail", mObjEntity.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("name", mObjEntity.get(position).getZiName());
                        intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                        intent.putExtra("isShowAll", isShowAll);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ChildDeviceListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deviceDetail", mObjEntity.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("name", mObjEntity.get(position).getZiName());
                        intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                        intent.putExtra("isShowAll", isShowAll);
                        startActivity(intent);
                    }
                }

            } else {// 插座没有，查看首次有没有A2
                Intent intent = new Intent(getActivity(), DeviceA2FirstPosActivity.class);
                intent.putExtra("ziId", mObjEntity.get(position).getZiId());
                intent.putExtra("isShowAll", isShowAll);
                if (mObjEntity.get(position).getDeviceVersion() != null && mObjEntity.get(position).getDeviceVersion().equals("2")) {
                    intent.putExtra("tag", "a2");
                } else {
                    intent.putExtra("tag", "a1");
                }
                startActivity(intent);
            }
        }
    }

    /**
     * 跳转到升级页面
     */
    private void toUpadateOta(final int positionA, final String deviceVersion) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), new Callback() {
            @Override
            public void callback(int result) {
                if (result == 1) {
                    Intent intent = new Intent(getActivity(), SolidVersionActivity.class);
                    intent.putExtra("deviceVersion", deviceVersion);
                    intent.putExtra("nowVersion", "main");
                    intent.putExtra("ziId", mObjEntity.get(positionA).getZiId());
                    intent.putExtra("isNewOtaFlag", "1");
                    startActivity(intent);
                }
            }
        });
        dialog.setContent("尊敬的用户，由于您在升级固件时中断或失败将不支持继续使用了，请重新升级版本。");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn("重新升级");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Scene buttons need a device. When the banner has a single page without a share name, such as
     * the fallback page from convetAdList, ownership comes from isHaveDevice; any other banner
     * counts as having a device. Example: a user with only a shared hub gets a named partner page
     * and may tap the modes.
     */
    @Override
    public void onClick(View v) {
        boolean isHaveDevice;
        if (adInfoList.size() == 1 && adInfoList.get(0).getShareName() == null) {
            isHaveDevice = isHaveDevice();
        } else {
            isHaveDevice = true;
        }
        switch (v.getId()) {
            case R.id.tv_model_in_home://回家模式
                if (isHaveDevice) {
                    // The model numbers passed here, 1 to 4, are what every later scene step
                    // carries in msg.obj.
                    checkModelStatus(1);
                } else {
                    ToastUtil.show(getActivity(), R.string.add_device_first);
                }
                break;
            case R.id.tv_model_out_home://离家模式
                if (isHaveDevice) {
                    checkModelStatus(2);
                } else {
                    ToastUtil.show(getActivity(), R.string.add_device_first);
                }
                break;
            case R.id.tv_model_in_bed://睡眠模式
                if (isHaveDevice) {
                    checkModelStatus(3);
                } else {
                    ToastUtil.show(getActivity(), R.string.add_device_first);
                }
                break;
            case R.id.tv_model_out_bed://起床模式
                if (isHaveDevice) {
                    checkModelStatus(4);
                } else {
                    ToastUtil.show(getActivity(), R.string.add_device_first);
                }
                break;
            // Same Wi-Fi check as the title's plus button.
            case R.id.iv_add_device:
                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) { // 如果连接 连接wifi
                    Intent intent = new Intent(getActivity(), ConnectWifiActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NoWifiConnectActicity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_test:
                FullDialogFragment fullDialogFragment = new FullDialogFragment();
                fullDialogFragment.show(getActivity().getSupportFragmentManager(),"FullDialogFragment");
            default:
                break;
        }
    }

    /**
     * Static and holding the fragment weakly, so queued or delayed messages such as the 1000 ms
     * login jump do not keep a destroyed fragment alive. A message that arrives after the fragment
     * is collected is dropped. Built in onCreate with no Looper argument, it uses the main
     * thread's Looper, so callBackUiThread runs on the main thread.
     */
    private static class UIHandle extends Handler {
        WeakReference<MainFragment> weakReference;

        public UIHandle(MainFragment mainFragment) {
            weakReference = new WeakReference<MainFragment>(mainFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.callBackUiThread(msg);
            }
        }
    }

    //情景模式函数: the home's hubs with their devices (DeviceEntity), kept for a start without network
    private void getZ1Info() {
        // Fetches by the houseId stored in preferences; a missing one is sent as an empty string.
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        net.requestGetByAsy("appliance/listByAi?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getZ1Info", "MainFragment onSuccess()" + result);
                DeviceEntity entity = JSON.parseObject(result, DeviceEntity.class);
                // The raw reply is cached before its flag is checked, so an error or session reply
                // also replaces the cache that initData replays offline.
                SharedpreferencesUtil.saveStringData(getActivity(), "mObjEntity", result);
                // -401 posts 14 (signed out), 1 posts 17 with the entity, anything else 18 with its text.
                if (-401 == entity.getFlag() || 1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(-401 == entity.getFlag() ? Constans.GET_USER_SESSION_NULL : Constans.GETZIINFO_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else {
                    // Other flags reuse onFail, so server errors and transport failures both reach
                    // what 18 as text.
                    onFail(entity.getMsg());
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(18);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Switches on a mode's basic settings (flag "1") with the user's own phone as userId.
     * avtiveModel and checkModelStatus, by contrast, send the selected page's number.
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
                Log.i("updateModelBasic", "MainFragment onSuccess()" + result);
                ModelOpenEntity openEntity = JSON.parseObject(result, ModelOpenEntity.class);
                if (1 == openEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_SUCCESS);
                    msg.obj = openEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                    msg.obj = openEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // A transport failure ends in the same toast case as a refused reply, with the
                // failure text.
                Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_BASIC_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    // 8001: the mode is not set up yet (179); 8002: its basic settings must be switched on first (180).
    private void avtiveModel(final int model) {
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        // The userId is the selected banner page's shareNumber, so on a partner's page the
        // activation targets that partner's account. Example: with pages [own, P] and page 1
        // selected, P's number is sent.
        params.put("userId", adInfoList.get(nowChoosePosition).getShareNumber());
        params.put("modelType", String.valueOf(model));
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        net.requestPostByAsynewApi("scene/houseScene/activeModel?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("avtiveModel", "MainFragment onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.AVTIVE_MODEL_SUCCESS);
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                } else if (8001 == entity.getFlag() || 8002 == entity.getFlag()) {
                    // For both codes msg.obj is the model number, not the reply, so the handler
                    // can build its dialog and pass the mode on.
                    Message msg = mHandler.obtainMessage(8001 == entity.getFlag() ? Constans.AVTIVE_MODEL_TO_SET : Constans.AVTIVE_MODEL_TO_OPEN);
                    msg.obj = model;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(24);
                    msg.obj = entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(24);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    // A mode that is set up asks to be switched on (187); otherwise the user is asked to set it up (188).
    private void checkModelStatus(final int model) {
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("userId", adInfoList.get(nowChoosePosition).getShareNumber());
        params.put("modelType", String.valueOf(model));
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        net.requestPostByAsynewApi("scene/houseScene/checkModelStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("checkModelStatus", "MainFragment onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                // Any flag other than 1 counts as not set up, including server error flags; only a
                // transport failure becomes what 24 with text.
                Message msg = mHandler.obtainMessage(1 == entity.getFlag() ? Constans.CHECK_MODEL_STATUS_SUCCESS : Constans.CHECK_MODEL_STATUS_SET);
                msg.obj = model;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(24);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Reads modules saved in the "module_list" preferences. module_count gives how many there are,
     * and entry i sits under id_i, ip_i, mac_i and moduleid_i, defaulting to -1 or null. A count
     * of 0, or no count saved, gives an empty list; a count of 2 reads id_0 and id_1 and so on.
     */
    public List<com.mivoria.z1.tcpudp.model.Module> loadDevices() {
        List<com.mivoria.z1.tcpudp.model.Module> modules = new ArrayList<>();
        SharedPreferences preferences = getContext().getSharedPreferences("module_list", Context.MODE_PRIVATE);
        int lenth = preferences.getInt("module_count", 0);

        for (int i = 0; i < lenth; i++) {
            com.mivoria.z1.tcpudp.model.Module module = new com.mivoria.z1.tcpudp.model.Module();
            module.setId(preferences.getInt("id_" + i, -1));
            module.setIp(preferences.getString("ip_" + i, null));
            module.setMac(preferences.getString("mac_" + i, null));
            module.setModuleID(preferences.getString("moduleid_" + i, null));
            modules.add(module);
        }
        return modules;
    }

    /**
     * Backs the two-page image pager above the indicator; both pages show the same scene picture.
     */
    private class MyPagerAdapter extends PagerAdapter {

        public int[] drawables = {R.drawable.pic_index_scene, R.drawable.pic_index_scene};;


        @Override
        public int getCount() {
            // Fixed at 2 to match the drawables array; a larger count would read past the array in
            // instantiateItem.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key returned by instantiateItem is the ImageView itself, so an identity
            // comparison is enough.
            return arg1 == arg0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(drawables[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the ImageView that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }

    /**
     * Requests the safety log with startNo "0" and viewFlag "0". Flag 1 passes the log list to the
     * handler, which shows it in FullDialogFragment; anything else becomes what 18 text. It runs
     * once per onCreateView.
     */
    private void selectSafetyLog() {
        NetWorkUtil net = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("startNo", "0");
        params.put("viewFlag", "0");
        net.requestPostByAsynew("safety/selectSafetyLog?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectSafetyLog", "MainFragment onSuccess()" + result);
                SafeLogEntity safeLogEntity = JSON.parseObject(result, SafeLogEntity.class);
                if (1 == safeLogEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_LOG_SUCCESS);
                    msg.obj = safeLogEntity.getObj();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(18);
                    msg.obj = safeLogEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(18);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
}
