/*
 * Runs the app's main screen: a four-page pager switched by the bottom radio buttons, whose pages
 * depend on the AppIdUtil flags, plus background work started from onCreate. Each network request
 * here posts a result code and its payload to mHandler. callBackUiThread switches on those codes
 * on the UI thread to update the person page, the badges, the update check, the theme and the
 * safety-log dialog. Location and push registration start only after both requested permissions
 * are granted, and each location result refreshes a home fragment. EventBus events start a
 * safety-log fetch or a bound-device check, and onDestroy releases the location client and the two
 * receivers that initView registers.
 */
package com.mivoria.z1.version4;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.baiduai.UnitActivity;
import com.mivoria.z1.chat.ChatFragment;
import com.mivoria.z1.chat.RecyclerViewChatFragment;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.ThirdEvent;
import com.mivoria.z1.database.entity.VersionEntity;
import com.mivoria.z1.database.entity.entity4.QureyBindEntity;
import com.mivoria.z1.database.entity.entity5.ThemeEntity;
import com.mivoria.z1.database.entity.entitya2.MessageAllEntity;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.device.deviceadd.ConfigWifiActicity;
import com.mivoria.z1.devicea2.safedevice.FullDialogActivity;
import com.mivoria.z1.devicea2.safedevice.dialog.FullDialogFragment;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.main4.MainFragment4;
import com.mivoria.z1.fragment.person.DeviceConnectActivity;
import com.mivoria.z1.fragment.person.PersonFragment;
import com.mivoria.z1.fragment.scene.SceneFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmBindDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppReceiver;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.MainFragment5;
import com.mivoria.z1.version5.ScreenStatusReceiver;
import com.mivoria.z1.version5.fragment.FindFragment;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.version5.scene.MainSceneFragment;
import com.mivoria.z1.version6.MainFragment6;
import com.mivoria.z1.view.BadgeView;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页
 */
public class MainActivity4 extends BaseActivity implements DialogInterface.OnDismissListener {

    private RadioGroup mRadioGroup;
    private Button btn_msg,btn_my,btn_home;
    /**
     * Static so the static remind method can reach badge1; each initView call builds both anew,
     * badge1 on btn_home and badge2 on btn_my.
     */
    private static BadgeView badge1,badge2;
    private LinearLayout mydeviceLl,shareDeviceLl, outHomeLl, inHomeLl, timeSettingLl, inBedLl, outBedLl;
    private ImageView mydeviceIv, shareDeviceIv;
    private TextView mydeviceTv, shareDeviceTv;
    private MainViewPager mViewPager;
    private RadioButton mainRb, messageRb, meRb, sceneRb;
    private ImageView storeRb;
    /**
     * Written only by the location listener on a fix with error code 0; they stay 0.0 until such a
     * fix arrives and keep their last values when a later fix fails.
     */
    public static double latitudeMain, longitudeMain;
    public static int msgViewNum;
    private Message m;
    /**
     * Starts true so the first onResume loads the safety log and messages; onResume then clears it
     * and nothing in this class sets it back, so a later reload needs another class to set it to
     * true.
     */
    public static boolean isRefreshMessage = true; //是否刷新消息
    public static int listInfoNum;
    private TitleView mTitle;
    private MainSceneFragment mainSceneFragment;


    /**
     * Called by the AMap client with each result; it copies coordinates only on success, but the
     * home refresh below runs for every call, including a null or failed result.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    latitudeMain = aMapLocation.getLatitude();
                    longitudeMain = aMapLocation.getLongitude();
                }
            }

            // Chooses the fragment by the isChuangWei flag alone: MainFragment6 when true,
            // otherwise MainFragment5.
            if (AppIdUtil.isChuangWei()) {
                if (null != mMainFragment6) {
                    mMainFragment6.getAllDate();
                }
            } else {
                if (null != mMainFragment5) {
                    mMainFragment5.getAllDate();
                }
            }
        }
    };


    /**
     * Styles badge1 on each call, then shows it for any nonzero count and hides it for 0; the
     * count itself is not written into the badge.
     */
    public static void remind(int msgViewNum) {
        badge1.setBadgePosition(2);
        badge1.setBadgeBackgroundColor(Color.RED);
        badge1.setTextSize(7);
        if (msgViewNum != 0) {
            badge1.show();
        } else {
            badge1.hide();
        }
    }

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();

    /**
     * Only reached from the permission callback, so the client exists only once location
     * permission has been granted; destroyLocation relies on the null field for the other case.
     */
    private void initLocation() {

        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationOption = getDefaultOption();
        // The options must be set before startLocation, which uses them for its request.
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);

        locationClient.startLocation();
    }

    /**
     * With setOnceLocation(true) a single fix is requested, so the 2000 ms interval does not
     * produce a stream of updates; setLocationProtocol is called on the class, not on mOption.
     */
    private AMapLocationClientOption getDefaultOption() {

        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言

        return mOption;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        NettyHandlerUtil.getInstance();
        // Both permissions must be granted before location and push start; a refusal of either
        // reaches onPermissionDenied, which does nothing, so the screen then runs with no location
        // and no push registration.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                , new CheckRequestPermissionsListener() {

                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        initLocation();
                        // The account is bound only inside onSuccess, after push registration has
                        // completed, using the stored userId preference, or an empty string when
                        // it is absent.
                        XGPushManager.registerPush(MainActivity4.this, new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                Log.d("TPush", "注册成功");
                                XGPushManager.bindAccount(MainActivity4.this, SharedpreferencesUtil.get("userId", ""));
                            }

                            @Override
                            public void onFail(Object data, int errCode, String msg) {
                                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {

                    }
                });

        // Runs right after the permission request is issued, not after it is answered, so the
        // views and fragments are built whatever the user decides.
        initView();
    }

    /**事件订阅接受通道消息*/
    public void onEventMainThread(ThirdEvent event){
        Log.e("nettyUtil",event.getMsg());
        Message message = new Message();
        message.what = Constans.SHOW_FULL_WARN;
        mHandler.sendMessage(message);
    }

    /**查询绑定设备*/
    public void onEventMainThread(QureyBindEntity messageEvent){
        String msg = messageEvent.getMsg();
        Log.e("nettyUtil",msg);
        // Only the exact text SearchWaitActivity starts the check; any other message is logged and
        // ignored.
        if (msg.equals("SearchWaitActivity")){
            hasBindDevice();
        }
    }

    /**判断是否有绑定的设备*/
    private void hasBindDevice() {
        // Posts the bound-device query and reports through mHandler: flag 1 sends the whole
        // SimpleEntty as HAS_BIND_DEVICE_SUCCESS, and any other flag or a failure sends text as
        // HAS_BIND_DEVICE_FAIL.
        HashMap<String, String> mHashMap = new HashMap<>();
        NetWorkUtil instans = NetWorkUtil.instans();
        // houseId is sent only when the shared home list and its data are loaded; otherwise the
        // request goes out with an empty map.
        if (null != Constans.homeListEntity && null != Constans.homeListEntity.getData()) {
            mHashMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        }
        instans.requestPostByAsynew("online/hasBindDevice?", mHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("hasBindDevice", "onSuccess: " + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.HAS_BIND_DEVICE_SUCCESS);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.HAS_BIND_DEVICE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.HAS_BIND_DEVICE_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads happen only while the flag is set, and clearing it afterwards keeps later
        // resumes from repeating both requests.
        if (isRefreshMessage) {
            selectSafetyLog();//获取安全列表信息
            getListMessage();//获取消息列表信息
        }
        isRefreshMessage = false;
    }

    private ChatFragment mChatFragment;
    private RecyclerViewChatFragment mRecyclerViewChatFragment;
    private MainFragment4 mMainFragment;
    private MainFragment5 mMainFragment5;
    private MainFragment6 mMainFragment6;
    private Scene5Fragment mScene5Fragment;
    private PersonFragment mPersonFragment;
    private SceneFragment mSceneFragment;
    /**
     * Filled by the state-success handler; versionId starts empty and holds the server version
     * with its first two characters removed, which getVersion sends as the server version name.
     */
    public static VersionEntity.ObjEntity versionEntity;
    public static  String versionId="";
    /**
     * Builds the fragments, wires the title, notch margin and tab buttons, fills the pager, then
     * starts the state and theme requests when the network is up, and finally registers the
     * receivers.
     */
    private void initView() {
        mMainFragment = new MainFragment4();
        mMainFragment5 = new MainFragment5();
        mMainFragment6 = new MainFragment6();
        mPersonFragment = new PersonFragment();
        mRecyclerViewChatFragment = new RecyclerViewChatFragment();
        mScene5Fragment = new Scene5Fragment();
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_main_activity);
        btn_msg= (Button) findViewById(R.id.btn_msg);
        btn_my= (Button) findViewById(R.id.btn_my);
        btn_home= (Button) findViewById(R.id.btn_home);
        // Created here, so remind and remind1 fail if they run before initView.
        badge1 =new BadgeView(this,btn_home);
        badge2 =new BadgeView(this,btn_my);
        mydeviceIv = (ImageView) findViewById(R.id.iv_icon_side_nav_my);
        shareDeviceIv = (ImageView) findViewById(R.id.iv_icon_side_nav_share);
        mydeviceTv = (TextView) findViewById(R.id.tv_side_nav_my);
        shareDeviceTv = (TextView) findViewById(R.id.tv_side_nav_share);
        mTitle = (TitleView) findViewById(R.id.title_main);
        mTitle.setHeadBackGone();
        mTitle.setHeadFuntionGone();
        mTitle.clearBackGroud();
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

        });
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        notchScreenManager.setDisplayInNotch(this);
        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // Pushes the title below the cutout; with several cutout rects each one overwrites
                // the margin, so the last rect's bottom is the one kept, e.g. bottoms 80 then 60
                // leave a margin of 60.
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
                        layoutParams.topMargin = rect.bottom;
                        mTitle.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        mainRb = (RadioButton) findViewById(R.id.rb_main_page);
        storeRb = (ImageView) findViewById(R.id.btn_voice);
        messageRb = (RadioButton) findViewById(R.id.rb_message_page);
        meRb = (RadioButton) findViewById(R.id.rb_me_page);
        sceneRb = (RadioButton) findViewById(R.id.rb_scene_page);
        // The activity is the click listener for all five buttons; onClick maps each id to a pager
        // index.
        mainRb.setOnClickListener(this);
        storeRb.setOnClickListener(this);
        messageRb.setOnClickListener(this);
        meRb.setOnClickListener(this);
        sceneRb.setOnClickListener(this);
        mViewPager = (MainViewPager) findViewById(R.id.mvp_main);

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> list = new ArrayList<>();
        // Page order must match onClick's indices 0 to 3: the home page, the scene page, then chat
        // or find, then the person page.
        if (AppIdUtil.isBaseZhiKong()) {
            if (AppIdUtil.isChuangWei()) {
                // Under isBaseZhiKong the isChuangWei flag picks MainFragment6 or MainFragment5 as
                // page 0, the same test the location listener uses.
                list.add(mMainFragment6);
            } else {
                list.add(mMainFragment5);
            }
            mainSceneFragment  = new MainSceneFragment();
            list.add(mainSceneFragment);
            mChatFragment = new ChatFragment();
            list.add(mChatFragment);
        } else {
            // Only this branch creates mSceneFragment, which is why onClick calls reRefrash only
            // when isBaseZhiKong is false.
            messageRb.setText("发现");
            mSceneFragment = new SceneFragment();
            list.add(mMainFragment);
            list.add(mSceneFragment);
            list.add(new FindFragment());
        }

        // PersonFragment is always the fourth page, index 3, which the me button opens.
        list.add(mPersonFragment);
        mViewPager.setAdapter(new MainActivityAdapter(fragmentManager, list));
        // With four pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate fragments.
        mViewPager.setOffscreenPageLimit(3);
        // Without a connection the state and theme requests are skipped for this creation and only
        // a toast is shown; the theme is requested only for isChuangWei builds.
        if (DensityUtil.isNetConnected(MainActivity4.this)) {
            updataUserState();
            if (AppIdUtil.isChuangWei()) {
                getThemeCode();
            }
        } else {
            ToastUtil.show(MainActivity4.this, R.string.net_error_info);
        }

        registReceiver();
    }

    /**
     * 广播注册：更新广播和屏幕亮灭广播
     */
    private IntentFilter mIntentFilter = null;
    private UpdateAppReceiver mMyBroadcastRecvier = null;
    private ScreenStatusReceiver mScreenStatusReceiver = null;

    /**
     * The screen on and off actions must be registered at runtime like this, since manifest
     * receivers do not get them; both receivers are unregistered in onDestroy.
     */
    private void registReceiver() {
        mIntentFilter = new IntentFilter("teprinciple.update");
        mMyBroadcastRecvier = new UpdateAppReceiver();
        registerReceiver(mMyBroadcastRecvier, mIntentFilter);

        mScreenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenStatusReceiver, filter);
    }

    /**
     * 消息——获取用户消息列表接口
     */
    private void getListMessage() {
        // Fetches the user's message list for the stored houseId and posts GET_USER_MSGS_SUCCESS
        // with the entity when the flag is 1, or GET_USER_MSGS_FAIL with text otherwise.
        HashMap<String, String> mHashMap = new HashMap<>();
        NetWorkUtil instans = NetWorkUtil.instans();
        if (null != SharedpreferencesUtil.get("houseId", "")) {
            mHashMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        } else {
            return;
        }
        instans.requestPostByAsynew("sysMsg/getUserMsgs?", mHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getListMessage", "onSuccess: " + result);
                MessageAllEntity messageAllEntity = JSON.parseObject(result, MessageAllEntity.class);
                if (1 == messageAllEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_USER_MSGS_SUCCESS);
                    message.obj = messageAllEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.GET_USER_MSGS_FAIL);
                    message.obj = messageAllEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.GET_USER_MSGS_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * APP更新用户在线状态接口
     */
    private void updataUserState() {
        // Reports the user as online; the userId parameter is filled from the stored userphone
        // preference, and the app ids are fixed strings.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("userId", SharedpreferencesUtil.get("userphone", ""));
        mHashMap.put("appId", "1103");
        mHashMap.put("appBrandId", "110302");
        instans.requestPostByAsynew("userInfo/updateUserInfoOfState?", mHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updataUserState", "onSuccess: " + result);
                // Only an empty response is dropped; a short answer such as an expired-session
                // flag with its message is read like any other.
                if (result.isEmpty()) {
                    return;
                }
                VersionEntity headImgEntity = JSON.parseObject(result, VersionEntity.class);
                // -401 is tested first and sends the whole entity as GET_USER_SESSION_NULL; flag 1
                // sends only the inner object, which the success case reads as
                // VersionEntity.ObjEntity.
                if (-401 == headImgEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
                    message.obj = headImgEntity;
                    mHandler.sendMessage(message);
                } else if (1 == headImgEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_STATE_SUCCESS);
                    message.obj = headImgEntity.getObj();
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_STATE_FAIL);
                    message.obj = headImgEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.UPDATE_STATE_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice:
                // The voice button needs both a connection and RECORD_AUDIO before UnitActivity
                // can open.
                if (DensityUtil.isNetConnected(MainActivity4.this)) {
                    SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.RECORD_AUDIO,new CheckRequestPermissionListener() {
                        @Override
                        public void onPermissionOk(Permission permission) {
                            Intent intentYS = new Intent(UniKongApp.getActivity(), UnitActivity.class);
                            // Without any device numbers nothing opens, even though permission was
                            // granted; otherwise the entry at deviceNumListPosition is passed as
                            // homeName.
                            if (null != Constans.deviceNumList && Constans.deviceNumList.size() != 0) {
                                intentYS.putExtra("homeName", Constans.deviceNumList.get(Constans.deviceNumListPosition));
                                startActivity(intentYS);
                            }
                        }

                        @Override
                        public void onPermissionDenied(Permission permission) {

                        }
                    });

                } else {
                    ToastUtil.show(MainActivity4.this, R.string.net_error_info);
                }


                break;
            case R.id.rb_main_page:
                // Indices follow the page list built in initView; false switches pages without the
                // slide animation.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_scene_page://场景
                mViewPager.setCurrentItem(1, false);
                // Only the non-ZhiKong scene page is refreshed on selection, because
                // mSceneFragment is created only in that branch.
                if (!AppIdUtil.isBaseZhiKong()) {
                    mSceneFragment.reRefrash();
                }
                break;
            case R.id.rb_message_page:
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.rb_me_page:
                mViewPager.setCurrentItem(3, false);
                break;
            case R.id.iv_add_device:
                // Opens the Wi-Fi device setup screen.
                startActivity(new Intent(this, ConfigWifiActicity.class));
                break;
            default:
                break;
        }
    }



    @Override
    public boolean enableSliding() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any toast still showing, so it does not stay over the next screen.
        ToastUtil.disMiss(MainActivity4.this);
    }

    /**
     * Switches on the codes that this class's requests and events put on mHandler; the fail codes
     * of the message, state and bind requests and the session code have no case of their own here.
     */
    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case Constans.GET_USER_MSGS_SUCCESS:
                MessageAllEntity messageAllEntity = (MessageAllEntity) message.obj;

                // A failure in the person page is only printed, so the badge update below still
                // runs.
                try {
                    mPersonFragment.setBindCircle(messageAllEntity);
                    mPersonFragment.setMessageNum(messageAllEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //消息红点提示
                if (messageAllEntity.getObj().getTotalNum() != 0) {
                    // A nonzero total puts its count on badge2, which sits on btn_my, e.g. a total
                    // of 3 shows 3; a total of 0 hides it.
                    remind1(btn_msg, messageAllEntity.getObj().getTotalNum());
                } else {
                    badge2.hide();
                }

                break;
            case Constans.UPDATE_STATE_SUCCESS:
                VersionEntity.ObjEntity headImgEntity = (VersionEntity.ObjEntity) message.obj;
                // Stored in the static field first, so other readers see the latest state reply
                // even if the steps below throw.
                versionEntity =headImgEntity;

                // The server version id is kept after its two-character prefix, the version in
                // whatever length, so "V_1.10.2" gives "1.10.2".
                versionId = headImgEntity.getVersionInfo().getVersionId().substring(2);
                // Any difference lights the red circle, not just a newer server version: server
                // V_1.10.2 against app 1.10.1 shows it, against 1.10.2 hides it.
                if (!versionId.equals(AppGenerUtil.getVersionName(MainActivity4.this))) {
                    mPersonFragment.isShowRedCircle(true);
                } else {
                    mPersonFragment.isShowRedCircle(false);
                }
                String serviceUrl = headImgEntity.getVersionInfo().getServiceUrl();
                // The update check runs after versionId is set, so it compares against this reply.
                getVersion(serviceUrl);
                break;
            case Constans.GET_LOG_SUCCESS:
                //安全日志弹窗
                if (null == message.obj) {
                    // Returning here ends the handler for this message, the same as breaking out.
                    return;
                }
                // An open log dialog is closed before the size check, so an empty result still
                // dismisses it.
                if (null != fullDialogFragment && fullDialogFragment.getShowsDialog()) {
                    fullDialogFragment.eixtDioalog();
                }
                List<SafeLogEntity.DataBean> addBeans = (List<SafeLogEntity.DataBean>) message.obj;
                if (addBeans.size() == 0) {
                    return;
                }
                // The dialog fragment is used only while this activity is the one UniKongApp
                // reports as current; otherwise a close event is posted and the list opens in
                // FullDialogActivity.
                if (UniKongApp.getActivity() == this) {
                    fullDialogFragment = new FullDialogFragment(UniKongApp.getActivity(), addBeans);
                    fullDialogFragment.show(getSupportFragmentManager(), "FullDialogFragment");
                } else {
                    EventBus.getDefault().post(new EventBusEntity("关闭"));
                    Intent mIntent = new Intent(UniKongApp.getActivity(), FullDialogActivity.class);
                    // The list travels as an extra, so its runtime type must be Serializable for
                    // this cast to pass.
                    mIntent.putExtra("addBeans", (Serializable) addBeans);
                    startActivity(mIntent);
                }


                break;
            case Constans.HAS_BIND_DEVICE_SUCCESS:
                SimpleEntty simpleEntty = (SimpleEntty) message.obj;
                String obj1 = simpleEntty.getObj();
                // Only the reply object "1" opens the prompt; any other value does nothing.
                if (obj1.equals("1")) {
                    ConfirmBindDialog confirmBindDialog = new ConfirmBindDialog(UniKongApp.getActivity(), new Callback() {
                        @Override
                        public void callback(int option) {
                            // Option 1 opens device setup marked as the first device; other
                            // options just close the prompt.
                            switch (option) {
                                case 1:
                                    //触发新增设备
                                    Intent intent_OnOk = new Intent(MainActivity4.this, DeviceConnectActivity.class);
                                    intent_OnOk.putExtra("isFirst", "1");
                                    startActivity(intent_OnOk);
                                    break;
                            }
                        }
                    });
                    // Not cancelable, so the user must choose an option to leave it.
                    confirmBindDialog.setCancelable(false);
                    confirmBindDialog.show();
                }
                break;
            case Constans.SHOW_FULL_WARN:
                // Starts a fresh log fetch, whose success case opens the warning dialog.
                selectSafetyLog();
                break;
            case Constans.GET_LOG_FAIL:
                ToastUtil.show(MainActivity4.this, (String) message.obj);
                break;
            case 266:
                // 266 is the code getThemeCode posts on flag 1; the parsed theme is handed to
                // AddressNameUtil.
                ThemeEntity brands = (ThemeEntity) message.obj;
                AddressNameUtil.setInstance(brands);
                break;
        }
    }
    private FullDialogFragment fullDialogFragment;
    private FullDialogActivity mFullDialogActivity;

    /**
     * Changes only badge2, setting its text to the count and its style before showing it; margin
     * 40 and 3 place it on the button.
     */
    private void remind1(View view, int i) {
        badge2.setText(""+i);
        badge2.setBadgePosition(2);
        badge2.setTextColor(Color.WHITE);
        badge2.setBadgeBackgroundColor(Color.RED);
        badge2.setTextSize(12);
        badge2.setBadgeMargin(40,3); //左右，上下
        badge2.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Takes the same version as case 51 and copies the system message count into the
     * static msgViewNum.
     */
    private void initRedCircle(VersionEntity.ObjEntity headImgEntity) {
        // Uses the same two-character cut as the state handler and overwrites the shared
        // versionId.
        versionId = headImgEntity.getVersionInfo().getVersionId().substring(2);
        // Copies the system message count into the static msgViewNum.
        msgViewNum = headImgEntity.getSysMsgNnum();
    }

    /**
     * 版本更新检测
     */
    private void getVersion(String serviceUrl) {
        // The url is stored and also used as the apk path, so one server value drives both the
        // download and what DifferConstans holds.
        DifferConstans.versionUrl = serviceUrl;
        // The server url is also stored in DifferConstans.versionUrl, and the
        // versionId from case 51 is used as the server version name.
        UpdateAppUtils.from(this)
                .checkBy(UpdateAppUtils.CHECK_BY_VERSION_NAME)  //更新检测方式
                .serverVersionName(versionId)
                .serverVersionCode(5)   //做更新对比用的当前大版本
                .apkPath(serviceUrl) //更新包地址
                .downloadBy(UpdateAppUtils.DOWNLOAD_BY_APP)     //下载方式
                .isForce(false)             //是否强制更新
                .update(1);
    }

    /**
     * 获取样式信息
     */
    public void getThemeCode() {
        // Requests the named theme with GET; only flag 1 posts code 266, and other flags or
        // failures leave AddressNameUtil unchanged.
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("code", "swaiot_zhikong_theme");
        NetWorkUtil instans = NetWorkUtil.instans();
        instans.requestGetByAsy("theme/get?", mHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getThemeCode", "UpdatePwActivity onSuccess()" + result);

                ThemeEntity addressEntity = JSON.parseObject(result, ThemeEntity.class);
                if (1 == addressEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(266);
                    message.obj = addressEntity;
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }
    /**
     * 安全日志--查询安全日志接口
     */
    private void selectSafetyLog() {
        // Asks for the safety log from the first entry, 0, with viewFlag 0; the success case
        // treats a null or empty list as nothing to show.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("startNo", "0");
        mHashMap.put("viewFlag", "0");
        instans.requestPostByAsynew("safety/selectSafetyLog?", mHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectSafetyLog", "ShareDeviceActivity onSuccess()" + result);

                // Flag 1 posts the log list as what 49; any other flag posts the message text as
                // 50, and a network failure its error, which the screen shows.
                SafeLogEntity messageAllEntity = JSON.parseObject(result, SafeLogEntity.class);
                if (1 == messageAllEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.GET_LOG_SUCCESS);
                    message.obj = messageAllEntity.getObj();
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.GET_LOG_FAIL);
                    message.obj = messageAllEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.GET_LOG_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases location first, then both receivers, which registReceiver always registers
        // during onCreate through initView.
        destroyLocation();
        unregisterReceiver(mMyBroadcastRecvier);
        unregisterReceiver(mScreenStatusReceiver);

    }

    /**
     * 销毁定位
     */
    private void destroyLocation(){
        // Does nothing when initLocation never ran, as when permission was refused; nulling both
        // fields afterwards makes a second call do nothing too.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}
