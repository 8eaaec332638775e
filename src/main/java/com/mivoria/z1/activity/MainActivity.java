/*
 * Runs the app's home screen: a four-page ViewPager of fragments switched by bottom radio buttons,
 * a left spring slide menu for choosing own or shared devices, a row of scene-mode shortcuts, and
 * a title bar whose function button starts device setup. Network replies and EventBus events never
 * touch views directly; they post Message codes to mHandler, and callBackUiThread switches on
 * those codes. On creation, if a network is connected, it reports user state to the server. The
 * reply either clears the session and returns to login, or supplies version data that drives the
 * red circle on the person page and the update prompt. A full-screen warning event fetches the
 * safety log and shows it in a dialog fragment when this activity is in front, or launches
 * FullDialogActivity otherwise.
 */
package com.mivoria.z1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.rebound.SpringConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.ThirdEvent;
import com.mivoria.z1.database.entity.VersionEntity;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.database.entity.entitya2.EventShowEntity;
import com.mivoria.z1.device.deviceadd.ConfigWifiActicity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.devicea2.safedevice.FullDialogActivity;
import com.mivoria.z1.devicea2.safedevice.dialog.FullDialogFragment;
import com.mivoria.z1.fragment.main.MainFragment;
import com.mivoria.z1.fragment.message.MessageFragment;
import com.mivoria.z1.fragment.person.PersonFragment;
import com.mivoria.z1.fragment.store.StroeFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.model.ModelSettingActivity;
import com.mivoria.z1.model.ModelTimeSetActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.net.NetWorkUtil;
import com.alibaba.fastjson.JSON;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.CircleImageView;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.springmenu.MenuListener;
import com.mivoria.z1.view.springmenu.SpringMenu;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements MenuListener, DialogInterface.OnDismissListener {

    /**
     * Slide-in menu built from main_slide_menu. It also receives every touch through
     * dispatchTouchEvent, and onBackPressed, the title's back button and message 1010 open or
     * close it.
     */
    private SpringMenu mSpringMenu;

    private LinearLayout mydeviceLl;
    private LinearLayout shareDeviceLl;
    private ImageView mydeviceIv;
    private ImageView shareDeviceIv;

    private TextView mydeviceTv;
    private TextView shareDeviceTv;


    /**
     * Kept as fields, unlike the store and message pages, because the menu rows, the scene
     * shortcuts and the version reply all call into these two fragments.
     */
    private MainFragment mMainFragment;
    private PersonFragment mPersonFragment;

    private RadioButton mainRb;
    private RadioButton storeRb;
    private RadioButton messageRb;
    private RadioButton meRb;

    private MainViewPager mViewPager;

    private LinearLayout inHomeLl;
    private LinearLayout outHomeLl;
    private LinearLayout inBedLl;
    private LinearLayout outBedLl;
    private LinearLayout timeSettingLl;

    private TitleView mTitle;
    private CircleImageView personIcon;

    private FullDialogFragment fullDialogFragment;
    private FullDialogActivity mFullDialogActivity;

    public static int msgViewNum;

    public static int listInfoNum;
    /**
     * Starts empty and is replaced on each successful user-state reply with the trimmed server
     * version; getVersion passes it to UpdateAppUtils as the server version name.
     */
    public static String  versionId = "";//最新版本号
    public static String versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mivoria.z1";//下载路径
    /**
     * Holds the obj of the last successful user-state reply and is assigned before versionId is
     * derived from it, so readers see both from the same reply.
     */
    public static VersionEntity.ObjEntity versionEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread for events of the
     * parameter type while this object is registered. This one only forwards code 1010, which
     * toggles the slide menu in callBackUiThread.
     */
    public void onEventMainThread(EventShowEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = 1010;
        mHandler.sendMessage(msg);
    }
    /**
     * Forwards a ThirdEvent as SHOW_FULL_WARN, which leads either to the safety-log dialog or to
     * FullDialogActivity.
     */
    public void onEventMainThread(ThirdEvent event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = Constans.SHOW_FULL_WARN;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * The fragments are created first because the adapter and the click handlers both need them.
     * Every clickable view gets this activity as its listener, so all taps arrive in onClick.
     */
    private void initView() {
        mMainFragment = new MainFragment();
        mPersonFragment = new PersonFragment();
        mSpringMenu = new SpringMenu(this, R.layout.main_slide_menu);
        mSpringMenu.setMenuListener(this);
        mSpringMenu.setFadeEnable(true);
        mSpringMenu.setDirection(SpringMenu.DIRECTION_LEFT);
        // Rebound spring for the menu's child views, built from Origami tension 90 and friction
        // 10.
        mSpringMenu.setChildSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(90, 10));
        mSpringMenu.setDragOffset(0.1f);
        // 菜单布局
        mydeviceLl = (LinearLayout) findViewById(R.id.ll_my_device);
        shareDeviceLl = (LinearLayout) findViewById(R.id.ll_share_device);
        mydeviceIv = (ImageView) findViewById(R.id.iv_icon_side_nav_my);
        shareDeviceIv = (ImageView) findViewById(R.id.iv_icon_side_nav_share);
        mydeviceTv = (TextView) findViewById(R.id.tv_side_nav_my);
        shareDeviceTv = (TextView) findViewById(R.id.tv_side_nav_share);
        mTitle = (TitleView) findViewById(R.id.title_main);
        mTitle.setHeadBackGone();
        mTitle.setHeadFuntionGone();
        mTitle.clearBackGroud();
        // The title's function button starts device setup, and its back button opens the slide
        // menu.
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {
                // Only the Wi-Fi enabled state is checked, not whether a network is joined. Wi-Fi
                // on goes to ConfigWifiActicity; Wi-Fi off goes to NoWifiConnectActicity.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(wifiManager.isWifiEnabled()){
                    Intent intent_wifi = new Intent(MainActivity.this, ConfigWifiActicity.class);
                    startActivity(intent_wifi);
                } else{
                    Intent intent = new Intent(MainActivity.this, NoWifiConnectActicity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onBack() {
                mSpringMenu.openMenu();
            }
        });

        personIcon = (CircleImageView) findViewById(R.id.civ_personl);

        // 底部导航菜单
        mainRb = (RadioButton) findViewById(R.id.rb_main_page);
        storeRb = (RadioButton) findViewById(R.id.rb_store_page);
        messageRb = (RadioButton) findViewById(R.id.rb_message_page);
        meRb = (RadioButton) findViewById(R.id.rb_me_page);


        // 场景模式
        inHomeLl = (LinearLayout) findViewById(R.id.ll_in_home);
        outHomeLl = (LinearLayout) findViewById(R.id.ll_out_home);
        inBedLl = (LinearLayout) findViewById(R.id.ll_in_bed);
        outBedLl = (LinearLayout) findViewById(R.id.ll_out_bed);
        timeSettingLl = (LinearLayout) findViewById(R.id.ll_time_setting);


        mainRb.setOnClickListener(this);
        storeRb.setOnClickListener(this);
        messageRb.setOnClickListener(this);
        meRb.setOnClickListener(this);

        inHomeLl.setOnClickListener(this);
        outHomeLl.setOnClickListener(this);
        inBedLl.setOnClickListener(this);
        outBedLl.setOnClickListener(this);
        timeSettingLl.setOnClickListener(this);
        mydeviceLl.setOnClickListener(this);
        shareDeviceLl.setOnClickListener(this);


        mViewPager = (MainViewPager) findViewById(R.id.mvp_main);
        // Page order here sets the indices 0 to 3 that the bottom radio buttons use in onClick;
        // reorder both together.
        List<Fragment> list = new ArrayList<>();
        list.add(mMainFragment);
        list.add(new StroeFragment());
        list.add(new MessageFragment());
        list.add(mPersonFragment);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        mViewPager.setAdapter(new MainActivityAdapter(supportFragmentManager, list));
        // Four pages with a limit of 3 on each side of the current page means no page ever falls
        // outside the limit, so switching tabs does not tear down any fragment's view.
        mViewPager.setOffscreenPageLimit(3);

        if (SharedpreferencesUtil.get("usericon", "").toString() !=  null){
            // Shows the avatar URL stored under "usericon" with the app's shared loader options;
            // onMenuOpen repeats this.
            ImageLoader.getInstance().displayImage(SharedpreferencesUtil.get("usericon", "").toString(), personIcon, UniKongApp.getHiApp().getImageLoaderOption());
        }

        // The user-state request is sent only when connected. Otherwise a toast appears, and no
        // version check runs for this launch.
        if (DensityUtil.isNetConnected(this)) {
            updataUserState();
        } else {
            ToastUtil.show(this,R.string.net_error_info);
        }
    }


    @Override
    public void onBackPressed() {

        // Back closes an open menu first and leaves the screen only when the menu is already
        // closed.
        if (mSpringMenu.isOpened()) {
            mSpringMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // A menu row colours the chosen text 0xfff7ac00 with its "pre" icon and the other row
        // 0xff333333 with its "nor" icon. The main fragment then switches its list to all records
        // or to shared records.
        switch (v.getId()) {

            case R.id.ll_my_device:
                mydeviceTv.setTextColor(0xfff7ac00);
                shareDeviceTv.setTextColor(0xff333333);
                mydeviceIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_sidenav_mydevice_pre));
                shareDeviceIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_sidenav_share_nor));
                if (mSpringMenu.isOpened()) {
                    mSpringMenu.closeMenu();
                } else {
                    super.onBackPressed();
                }
                mMainFragment.showAllRecord();
                break;
            case R.id.ll_share_device:
                shareDeviceTv.setTextColor(0xfff7ac00);
                mydeviceTv.setTextColor(0xff333333);
                mydeviceIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_sidenav_mydevice_nor));
                shareDeviceIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_sidenav_share_pre));
                if (mSpringMenu.isOpened()) {
                    mSpringMenu.closeMenu();
                } else {
                    super.onBackPressed();
                }
                mMainFragment.showShareRecord();
                break;
            case R.id.iv_add_device:
                Intent intent = new Intent(MainActivity.this, ConfigWifiActicity.class);
                startActivity(intent);
                break;
            // Each radio button maps to the fragment at the same index in the adapter list; false
            // switches the page without smooth scrolling.
            case R.id.rb_main_page:
                mViewPager.setCurrentItem(0,false);
                break;
            case R.id.rb_store_page:
                mViewPager.setCurrentItem(1,false);
                break;
            case R.id.rb_message_page:
                mViewPager.setCurrentItem(2,false);
                break;
            case R.id.rb_me_page:
                mViewPager.setCurrentItem(3,false);
                break;
            // The four scene shortcuts share ModelSettingActivity and differ only by the "model"
            // extra: 1 for ll_in_home, 2 for ll_out_home, 3 for ll_in_bed and 4 for ll_out_bed.
            case R.id.ll_in_home:
                Intent modelSetting = new Intent(MainActivity.this, ModelSettingActivity.class);
                modelSetting.putExtra("model", 1);
                setIshaveDevice(modelSetting);
                startActivity(modelSetting);
                break;
            case R.id.ll_out_home:
                Intent modelSetting_out_home = new Intent(MainActivity.this, ModelSettingActivity.class);
                modelSetting_out_home.putExtra("model", 2);
                setIshaveDevice(modelSetting_out_home);
                startActivity(modelSetting_out_home);
                break;
            case R.id.ll_in_bed:
                Intent modelSetting_in_bed = new Intent(MainActivity.this, ModelSettingActivity.class);
                modelSetting_in_bed.putExtra("model", 3);
                setIshaveDevice(modelSetting_in_bed);
                startActivity(modelSetting_in_bed);
                break;
            case R.id.ll_out_bed:
                Intent outHome = new Intent(MainActivity.this, ModelSettingActivity.class);
                outHome.putExtra("model", 4);
                setIshaveDevice(outHome);
                startActivity(outHome);
                break;

            // The time setting screen gets no "model" extra, only the isHaveDevice flag.
            case R.id.ll_time_setting:
                Intent timeSetting = new Intent(MainActivity.this, ModelTimeSetActivity.class);
                setIshaveDevice(timeSetting);
                startActivity(timeSetting);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the flag as the String "1" or "0", not as a boolean, so receivers must read it as a
     * string extra. The value reflects mMainFragment.isHaveDevice() at the moment of the click.
     */
    private void setIshaveDevice(Intent intent) {
        if (mMainFragment.isHaveDevice()) {
            intent.putExtra("isHaveDevice", "1");
        } else {
            intent.putExtra("isHaveDevice", "0");
        }
    }

    /**
     * Posts userId, read from the stored "userphone", with fixed appId and appBrandId. The reply
     * flag maps -401 to GET_USER_SESSION_NULL with the whole entity, 1 to UPDATE_STATE_SUCCESS
     * with its obj, and anything else to UPDATE_STATE_FAIL with its msg. A transport failure also
     * becomes UPDATE_STATE_FAIL with the error text.
     */
    private void updataUserState() {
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
                // All three branches read the reply as VersionEntity, including the session error,
                // since flag, obj and msg all come from that one type.
                VersionEntity headImgEntity = JSON.parseObject(result, VersionEntity.class);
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
    public void callBackUiThread(Message msg) {
        // Switches on the what codes that this class posts to mHandler from its event methods and
        // network callbacks.
        switch (msg.what) {
            case 1010:
                if (mSpringMenu.isOpened()) {
                    mSpringMenu.closeMenu();
                } else {
                    mSpringMenu.openMenu();
                }
                break;
            case Constans.SHOW_FULL_WARN:
                // When UniKongApp.getActivity() returns this activity, the log is fetched and
                // shown here as a dialog fragment. Otherwise FullDialogActivity is started with
                // that other activity as the intent's context.
                if (UniKongApp.getActivity() == this) {
                    selectSafetyLog();
                } else {
                    // If FullDialogActivity is already running, an EventBusEntity carrying "关闭" is
                    // posted on the default bus before the same intent is started again.
                    if (FullDialogActivity.isActivityRunning("FullDialogActivity", this)) {
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        Intent intentAlarm = new Intent(UniKongApp.getActivity(), FullDialogActivity.class);
                        startActivity(intentAlarm);
                    } else {
                        Intent intentAlarm1 = new Intent(UniKongApp.getActivity(), FullDialogActivity.class);
                        startActivity(intentAlarm1);
                    }
                }
                break;
            case Constans.GET_USER_SESSION_NULL:
                // 清除会话并返回登录页
                SharedpreferencesUtil.save("sessionId", "");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        MainActivity.this.finish();
                    }
                }, 1000);


                break;
            case Constans.GET_LOG_SUCCESS:
                // A null list shows nothing. A previous fragment that still reports getShowsDialog
                // gets eixtDioalog, and then a new one is built from the list with the current
                // activity and shown under the tag "FullDialogFragment".
                if (msg.obj != null) {
                    if (fullDialogFragment != null && fullDialogFragment.getShowsDialog()) {
                        fullDialogFragment.eixtDioalog();
                    }
                    fullDialogFragment = new FullDialogFragment(UniKongApp.getActivity(),(List) msg.obj);
                    fullDialogFragment.show(getSupportFragmentManager(),"FullDialogFragment");

                }
                break;
            case Constans.GET_LOG_FAIL:
                // msg.obj is cast to String here; both the server msg and the network error text
                // are posted as strings.
                ToastUtil.show(this, (String) msg.obj);
                break;
            // 检查版本更新
            case Constans.UPDATE_STATE_SUCCESS:
                versionEntity = (VersionEntity.ObjEntity) msg.obj;
                // Keeps the server id after its two-character prefix, the version in whatever
                // length; for "V_1.10.2" that gives "1.10.2". msg.obj must be a non-null
                // VersionEntity.ObjEntity.
                versionId = versionEntity.getVersionInfo().getVersionId().substring(2);

                // Any difference from the installed version name, older or newer, shows the red
                // circle: "1.10.2" against "1.9.0" shows it, and "1.10.2" against "1.10.2" hides
                // it. getVersion runs in both cases and leaves its own comparison to
                // UpdateAppUtils.
                if (!versionId.equals(AppGenerUtil.getVersionName(this))) {
                    mPersonFragment.isShowRedCircle(true);
                } else {
                    mPersonFragment.isShowRedCircle(false);
                }
                getVersion();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onMenuOpen() {
        // Reloads the avatar each time the menu opens, so a change made while this screen was up
        // becomes visible.
        if (SharedpreferencesUtil.get("usericon", "").toString() !=  null){
            ImageLoader.getInstance().displayImage(SharedpreferencesUtil.get("usericon", "").toString(), personIcon, UniKongApp.getHiApp().getImageLoaderOption());
        }
    }

    @Override
    public void onMenuClose() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the spring menu first, and super is not called here. Whether content
        // views get a touch therefore depends on SpringMenu.dispatchTouchEvent.
        return mSpringMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onProgressUpdate(float currentValue, boolean reachTarget) {

    }



    private void initRedCircle(VersionEntity.ObjEntity updateUserInfo) {
        // 获取版本号
        versionId = updateUserInfo.getVersionInfo().getVersionId().substring(2);

        // 获取消息角标值
        msgViewNum = updateUserInfo.getSysMsgNnum();
    }

    /**
     * Checks by version name against versionId, which is set just before this call, and offers a
     * non-forced update that opens versionUrl in the browser.
     */
    private void getVersion() {
        UpdateAppUtils.from(this)
                .checkBy(UpdateAppUtils.CHECK_BY_VERSION_NAME)
                .serverVersionName(versionId)
                .serverVersionCode(5)
                .apkPath(versionUrl)
                .downloadBy(UpdateAppUtils.DOWNLOAD_BY_BROWSER)
                .isForce(false)
                .update(1);
    }
    /**
     * Requests the safety log from startNo "0" with viewFlag "0". The reply becomes
     * GET_LOG_SUCCESS or GET_LOG_FAIL for callBackUiThread, which shows the list in
     * FullDialogFragment or a toast.
     */
    private void selectSafetyLog() {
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
}
