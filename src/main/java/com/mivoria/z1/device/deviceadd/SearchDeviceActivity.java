/*
 * Runs the smart-link setup screen. It sends the Wi-Fi name and password from the intent through a
 * multicast SmartLinker. For each module that reports back, it binds the module to a house on the
 * server and fetches the module's sub-device info. Up to five found modules map to five fixed
 * slots of views, picked by the running count searchDeviceNum. Every linker or network result is
 * sent to mHandler as a message whose code has a case in callBackUiThread, where the views change.
 * A countdown started in onResume ends the screen: it opens the waiting screen when at least one
 * bind succeeded, and otherwise the failure screen with the original extras passed on.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.BindDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.A1A2Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.StandardCodeUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnSmartLinkListener so the linker reports found modules, timeout and completion here.
 * Each of those callbacks posts its work to mViewHandler, so fields and views are touched on the
 * thread that built the activity.
 */
public class SearchDeviceActivity extends BaseActivity implements OnSmartLinkListener {

    /**
     * Message codes used only in this class for the three animation stages of one slot: circle
     * shown (3), then module picture faded in (1), then mark faded in (2). The slot number, 1 to
     * 5, travels in msg.obj.
     */
    private static final int LINK_WIFI_SUCCESS = 1;
    private static final int LINK_WIFI_SUCCESS_MARK = 2;
    private static final int LINK_WIFI_SUCCESS_CIRCLE = 3;
    private final static String TAG = "CustomizedActivity";
    protected ISmartLinker mSnifferSmartLinker;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * activity, which for an activity is the main thread.
     */
    protected Handler mViewHandler = new Handler();
    private ImageView mImageView01, mImageView02, mImageView03, mImageView04, mImageView05;
    private TextView msg1, msg2, msg3, msg4, msg5;
    private TitleView mTitleView;
    private StateButton mStateButton;
    /**
     * mac and moduleIP hold only the most recently linked module. mac being non-null is the test
     * used elsewhere for whether any module was found at all.
     */
    private String ssid, pswd, mac, moduleIP;
    private BroadcastReceiver mWifiChangedReceiver;
    /**
     * True from a start of the linker that did not throw until onTimeOut or onCompleted. While it
     * is true, connectWifi does not start the linker again.
     */
    private boolean mIsConncting = false;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Seconds left on the countdown. It is not reset in onResume, so pausing and resuming
     * continues from the value already reached.
     */
    private int sec = 30;
    private RotateAnimation rotateAnimation;
    private AlphaAnimation alphaAnimation;
    private ImageView mScanTop;
    private ImageView circleIv01, circleIv02, circleIv03, circleIv04, circleIv05;
    private ImageView markIv01, markIv02, markIv03, markIv04, markIv05;
    private MediaPlayer mediaPlayer01;
    /**
     * Count of modules linked so far, which is also the slot number of the newest one. Views exist
     * only for values 1 to 5, so a sixth module updates no view, though it is still bound and
     * queried.
     */
    private int searchDeviceNum = 0;
    private int addedNumber = 0;// 添加成功的个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSnifferSmartLinker = MulticastSmartLinker.getInstance();
        setContentView(R.layout.activity_search_device);
        initView();
        initListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        // 倒计时
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    private void initView() {
        // ssid and password stay null when the extras are absent. They are passed as they are to
        // the linker, and ssid also goes into the bind request.
        if (getIntent().getExtras().get("ssid") != null) {
            ssid = getIntent().getExtras().get("ssid").toString().trim();
        }
        if (getIntent().getExtras().get("password") != null) {
            pswd = getIntent().getExtras().get("password").toString().trim();
        }
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        mTitleView = (TitleView) findViewById(R.id.title_wifi_search);
        mScanTop = (ImageView) findViewById(R.id.iv_scan_top);
        msg1 = (TextView) findViewById(R.id.msg1);
        msg2 = (TextView) findViewById(R.id.msg2);
        msg3 = (TextView) findViewById(R.id.msg3);
        msg4 = (TextView) findViewById(R.id.msg4);
        msg5 = (TextView) findViewById(R.id.msg5);
        mImageView01 = (ImageView) findViewById(R.id.imageView01);
        mImageView02 = (ImageView) findViewById(R.id.imageView02);
        mImageView03 = (ImageView) findViewById(R.id.imageView03);
        mImageView04 = (ImageView) findViewById(R.id.imageView04);
        mImageView05 = (ImageView) findViewById(R.id.imageView05);
        markIv01 = (ImageView) findViewById(R.id.iv_mark01);
        markIv02 = (ImageView) findViewById(R.id.iv_mark02);
        markIv03 = (ImageView) findViewById(R.id.iv_mark03);
        markIv04 = (ImageView) findViewById(R.id.iv_mark04);
        markIv05 = (ImageView) findViewById(R.id.iv_mark05);
        circleIv01 = (ImageView) findViewById(R.id.iv_circle_search01);
        circleIv02 = (ImageView) findViewById(R.id.iv_circle_search02);
        circleIv03 = (ImageView) findViewById(R.id.iv_circle_search03);
        circleIv04 = (ImageView) findViewById(R.id.iv_circle_search04);
        circleIv05 = (ImageView) findViewById(R.id.iv_circle_search05);
        // The casts hold only if rotate360_anim and alpha_anim load as a rotate and an alpha
        // animation. alphaAnimation is one shared instance, started on every slot's picture and
        // mark.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(SearchDeviceActivity.this, R.anim.rotate360_anim);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(SearchDeviceActivity.this, R.anim.alpha_anim);
        mScanTop.startAnimation(rotateAnimation);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // The title's function text starts empty and becomes 添加 after the first successful bind
        // reply.
        mTitleView.setHeadFuntionTxtAndSise16("");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {//关闭
                if (mac != null) {
                    Intent intent = new Intent(SearchDeviceActivity.this, SearchWaitActivity.class);
                    startActivity(intent);
                    finish();
                }
                EventBus.getDefault().post(new EventBusEntity("关闭"));
            }

            @Override
            public void onFunctionText() {
            }
        });
        // initView runs on the main thread from onCreate, so runOnUiThread runs this runnable at
        // once rather than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectWifi();
            }
        });
    }

    // 连接wifi
    private void connectWifi() {
        // The flag is set only after start returns without throwing, so a failed start leaves it
        // false and a later call can try again.
        if (!mIsConncting) {
            try {
                mSnifferSmartLinker.setOnSmartLinkListener(this);
                mSnifferSmartLinker.start(getApplicationContext(), pswd, ssid);
                mIsConncting = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 监听Wifi状态，若无网络连接弹出提示;
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver only warns with a toast when Wi-Fi is missing or not connected. It does not
        // stop or restart the linker, and it is unregistered in onDestroy.
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi == null || !wifi.isConnected()) {
                    Toast.makeText(SearchDeviceActivity.this, R.string.hiflying_smartlinker_no_wifi_connectivity, Toast.LENGTH_SHORT).show();
                }
            }
        };
        registerReceiver(mWifiChangedReceiver, filter);
    }

    /**
     * 绑定设备
     */
    private void saveDevice(final int which, String ziId) {
        // Nothing is sent when ziId is null. The intent must carry houseId and addressTypeCode,
        // since both are read with toString and no null check, while floor is optional. A reply
        // with flag 1 sends BIND_SUCCESS with the parsed entity. Any other flag, or a request
        // failure, sends BIND_FAIL with the error text in obj and the slot in arg1; for example,
        // slot 2 marks markIv02 and msg2.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        if (ziId != null) {
            params.put("ziId", ziId);
            params.put("isOwner", "1");
            params.put("deviceAddress", getIntent().getExtras().get("addressTypeCode").toString());
            params.put("wifiName", ssid);
            params.put("netType", "0");
            params.put("houseId", getIntent().getExtras().get("houseId").toString());
            if (getIntent().getExtras().get("floor") != null) {
                params.put("floor", getIntent().getExtras().get("floor").toString());
            }
            params.put("appBrandId", "110302");
            instans.requestPostByAsynewApi("device/aiDevice/add?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String response) {
                    BindDeviceEntity bindDeviceEntity = JSON.parseObject(response, BindDeviceEntity.class);
                    Log.i("bind_device", "onSuccess: " + response);
                    if (1 == bindDeviceEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.BIND_SUCCESS);
                        message.obj = bindDeviceEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.BIND_FAIL);
                        message.obj = bindDeviceEntity.getMsg();
                        message.arg1 = which;
                        mHandler.sendMessage(message);
                    }

                }

                @Override
                public void onFail(String str) {
                    Message message = mHandler.obtainMessage(Constans.BIND_FAIL);
                    message.obj = str;
                    message.arg1 = which;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the listener first keeps late linker callbacks from posting work for a
        // destroyed activity.
        mSnifferSmartLinker.setOnSmartLinkListener(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped.
        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mScanTop.clearAnimation();
        // The player exists only if the first slot's sound was played.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onLinked(final SmartLinkedModule module) {
        Log.w(TAG, "onLinked");

        // 在下面处理连接成功的事情
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                // 连接成功
                Log.i(TAG, "SearchDeviceActivity run()" + getString(R.string.hiflying_smartlinker_new_module_found, module.getMac(), module.getModuleIP()) + "----");
                // The count is raised before use, so the first module gets slot 1. The circle is
                // shown at once; then the bind and info requests both start, and each reply finds
                // this slot through arg1. The slot is passed by value, so a module arriving before
                // the replies does not change which slot they update.
                searchDeviceNum++;
                mac = module.getMac();
                moduleIP = module.getModuleIP();
                Message message = mHandler.obtainMessage(LINK_WIFI_SUCCESS_CIRCLE);
                message.obj = searchDeviceNum;
                mHandler.sendMessage(message);
                SharedpreferencesUtil.save(mac, moduleIP);
                saveDevice(searchDeviceNum, mac);
                getZiVer(searchDeviceNum, mac);
            }
        });
    }

    @Override
    public void onTimeOut() {
        Log.w(TAG, "onTimeOut");

        // 在下面处理连接超时的事情
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                // 处理连接超时
                Toast.makeText(getApplicationContext(), getString(R.string.hiflying_smartlinker_timeout), Toast.LENGTH_SHORT).show();
                // Clearing the flag lets connectWifi start the linker again. Nothing here restarts
                // it, and the countdown alone decides which screen follows.
                mIsConncting = false;
            }
        });
    }

    @Override
    public void onCompleted() {
        Log.w(TAG, "onCompleted");

        // 在下面处理任务连接完成的事情
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                // Completion, like timeout, only clears the flag; found modules were already
                // handled in onLinked.
                mIsConncting = false;
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Each code sent to mHandler from this class has a case here. Slot numbers outside 1 to 5
        // match no inner case and change nothing.
        switch (msg.what) {
            case LINK_WIFI_SUCCESS:
                int whichOne = (int) msg.obj;
                switch (whichOne) {
                    case 1:
                        // The sound plays only for the first module, and only when the voice
                        // preference is on. A new player is created each time this case runs for
                        // slot 1.
                        if (SharedpreferencesUtil.get("voice") && SharedpreferencesUtil.get("voice")) {
                            mediaPlayer01 = MediaPlayer.create(SearchDeviceActivity.this, R.raw.recording1_1);
                            mediaPlayer01.start();
                        }
                        setPicAnimate(circleIv01, mImageView01, whichOne);
                        break;
                    case 2:
                        setPicAnimate(circleIv02, mImageView02, whichOne);
                        break;
                    case 3:
                        setPicAnimate(circleIv03, mImageView03, whichOne);
                        break;
                    case 4:
                        setPicAnimate(circleIv04, mImageView04, whichOne);
                        break;
                    case 5:
                        setPicAnimate(circleIv05, mImageView05, whichOne);
                        break;
                }
                break;
            case LINK_WIFI_SUCCESS_MARK:
                int which = (int) msg.obj;
                switch (which) {
                    case 1:
                        markIv01.startAnimation(alphaAnimation);
                        break;
                    case 2:
                        markIv02.startAnimation(alphaAnimation);
                        break;
                    case 3:
                        markIv03.startAnimation(alphaAnimation);
                        break;
                    case 4:
                        markIv04.startAnimation(alphaAnimation);
                        break;
                    case 5:
                        markIv05.startAnimation(alphaAnimation);
                        break;
                }
                break;
            case LINK_WIFI_SUCCESS_CIRCLE:
                int num = (int) msg.obj;
                switch (num) {
                    case 1:
                        circleIv01.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        circleIv02.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        circleIv03.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        circleIv04.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        circleIv05.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            // The stages for one slot: this reply calls setPicA1OrA2, which sets the picture and
            // sends LINK_WIFI_SUCCESS. That case calls setPicAnimate, which hides the circle,
            // fades the picture in and sends LINK_WIFI_SUCCESS_MARK, and that case fades the mark
            // in. With a flag other than 1, the slot first gets the error icon and the server
            // message, and the picture step still runs.
            case Constans.GET_ZI_VER_SUCCESS:// 获取smartlink从设备信息成功
                int finalNumSuccess = msg.arg1;
                final A1A2Entity a1A2Entity = (A1A2Entity) msg.obj;
                if (a1A2Entity.getFlag() == 1) {
                    switch (finalNumSuccess) {
                        case 1:
                            setPicA1OrA2(mImageView01, a1A2Entity, finalNumSuccess);
                            break;
                        case 2:
                            setPicA1OrA2(mImageView02, a1A2Entity, finalNumSuccess);
                            break;
                        case 3:
                            setPicA1OrA2(mImageView03, a1A2Entity, finalNumSuccess);
                            break;
                        case 4:
                            setPicA1OrA2(mImageView04, a1A2Entity, finalNumSuccess);
                            break;
                        case 5:
                            setPicA1OrA2(mImageView05, a1A2Entity, finalNumSuccess);
                            break;
                        default:
                            break;
                    }
                } else {// 添加失败的设备
                    switch (finalNumSuccess) {
                        case 1:
                            setFailMark(a1A2Entity, markIv01, msg1);
                            setPicA1OrA2(mImageView01, a1A2Entity, finalNumSuccess);
                            break;
                        case 2:
                            setFailMark(a1A2Entity, markIv02, msg2);
                            setPicA1OrA2(mImageView02, a1A2Entity, finalNumSuccess);
                            break;
                        case 3:
                            setFailMark(a1A2Entity, markIv03, msg3);
                            setPicA1OrA2(mImageView03, a1A2Entity, finalNumSuccess);
                            break;
                        case 4:
                            setFailMark(a1A2Entity, markIv04, msg4);
                            setPicA1OrA2(mImageView04, a1A2Entity, finalNumSuccess);
                            break;
                        case 5:
                            setFailMark(a1A2Entity, markIv05, msg5);
                            setPicA1OrA2(mImageView05, a1A2Entity, finalNumSuccess);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case Constans.UPDATE_SEC:// 倒计时
                // Trace from sec 30: each tick lowers it by one and reschedules, so the button
                // shows 29 down to 1. The tick that finds sec at 1 stops rescheduling and leaves
                // the screen, about 30 seconds after the first resume.
                if (sec > 1) {
                    sec = sec - 1;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    // Success needs both a linked module and at least one bind reply with flag 1.
                    // Otherwise the failure screen gets ssid, password, houseId and the optional
                    // extras, with addressTypeCode falling back to deviceAddress when the first is
                    // absent.
                    if (mac != null && addedNumber > 0) {
                        Intent intent = new Intent(SearchDeviceActivity.this, SearchWaitActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SearchDeviceActivity.this, SearchFailActivity.class);
                        intent.putExtra("ssid", ssid);
                        intent.putExtra("password", pswd);
                        intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        if (getIntent().getExtras().get("addressTypeCode") != null) {
                            intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressTypeCode").toString());
                        } else if (getIntent().getExtras().get("deviceAddress") != null) {
                            intent.putExtra("addressTypeCode", getIntent().getExtras().get("deviceAddress").toString());
                        }
                        if (getIntent().getExtras().get("floor") != null) {
                            intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                        }
                        if (getIntent().getExtras().get("titleRemark") != null) {
                            intent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                        }
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case Constans.BIND_SUCCESS:// 绑定信息返回成功
                // addedNumber counts bind successes only, and the countdown uses it to choose the
                // waiting screen.
                addedNumber++;
                mTitleView.setHeadFuntionTxtAndSise16("添加");
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                break;
            case Constans.BIND_FAIL:// 返回失败
                // This case is reached both by bind failures and by getZiVer request failures.
                // Both write the same slot views, so the message handled last is the one shown.
                int whichFail = msg.arg1;
                String errorMsg = (String) msg.obj;
                switch (whichFail) {
                    case 1:
                        setFailMark(errorMsg, markIv01, msg1);
                        break;
                    case 2:
                        setFailMark(errorMsg, markIv02, msg2);
                        break;
                    case 3:
                        setFailMark(errorMsg, markIv03, msg3);
                        break;
                    case 4:
                        setFailMark(errorMsg, markIv04, msg4);
                        break;
                    case 5:
                        setFailMark(errorMsg, markIv05, msg5);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Both overloads make the same view change, taking the text either from the entity or
     * directly. The slot's mark gets the error icon, and its message line becomes visible with
     * that text.
     */
    private synchronized void setFailMark(A1A2Entity a1A2Entity, ImageView markIv01, TextView msg1) {
        markIv01.setImageResource(R.drawable.icon_add_error);
        msg1.setVisibility(View.VISIBLE);
        msg1.setText(a1A2Entity.getMsg());
    }

    private synchronized void setFailMark(String errorMsg, ImageView markIv01, TextView msg1) {
        markIv01.setImageResource(R.drawable.icon_add_error);
        msg1.setVisibility(View.VISIBLE);
        msg1.setText(errorMsg);
    }

    private void setPicAnimate(ImageView circleIv01, ImageView imageView01, int whichOne) {
        // The mark message is queued before the fade starts, so the mark stage is handled on a
        // later pass of the handler, after this picture fade has begun.
        Message message = mHandler.obtainMessage(LINK_WIFI_SUCCESS_MARK);
        message.obj = whichOne;
        mHandler.sendMessage(message);
        circleIv01.setVisibility(View.INVISIBLE);
        imageView01.startAnimation(alphaAnimation);
    }

    private void setPicA1OrA2(ImageView mImageView, A1A2Entity a1A2Entity, int whichOne) {
        // With no data in the reply, the picture is not set and LINK_WIFI_SUCCESS is not sent, so
        // that slot's fade and mark animation never start.
        if (a1A2Entity.getData() != null) {
            mImageView.setImageResource(StandardCodeUtil.getDevicePicDrawable(a1A2Entity.getData().getStandardCode()));
            Message message = mHandler.obtainMessage(LINK_WIFI_SUCCESS);
            message.obj = whichOne;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 获取子版本号
     */
    private void getZiVer(final int which, String macId) {
        // The reply is parsed and forwarded whatever its flag, and callBackUiThread checks the
        // flag. A request failure is reported as BIND_FAIL, sharing the bind error display for the
        // same slot.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", macId);
        params.put("appBrandId", "110302");
        instans.requestPostByAsynew("zidevice/getZiVer?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("getZiVer", "SolidVersionActivity onSuccess()" + response);
                A1A2Entity a1A2Entity = JSON.parseObject(response, A1A2Entity.class);
                Message message = mHandler.obtainMessage(Constans.GET_ZI_VER_SUCCESS);
                message.obj = a1A2Entity;
                message.arg1 = which;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String str) {
                Message message = mHandler.obtainMessage(Constans.BIND_FAIL);
                message.obj = str;
                message.arg1 = which;
                mHandler.sendMessage(message);
            }
        });
    }
}
