/*
 * Runs a timed search for devices of one type and hands whatever it finds to a list screen.
 * initView sets up the title, icons and scan animation, then subsetSearch posts the type, model
 * and ziId from the launching intent to the subset/search endpoint. Device reports arrive as
 * YblLightEvent strings in onEventMainThread; they are parsed, filtered by type, and the first
 * five accepted each trigger a slot animation through mHandler. An UPDATE_SEC message every second
 * counts sec down in callBackUiThread. When the end marker has arrived and something was found, or
 * when the countdown runs out, it opens FskListActivity with the entities and the server's body,
 * or YblLightSearchFailActivity if nothing was found.
 */
package com.mivoria.z1.version5.clotheshanger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblLightEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.light.YblLightSearchFailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *FSK设备搜索，搜索到后跳转到列表界面
 */
public class FSKSearchActivity extends BaseActivity {
    private TitleView mTitleView;

    /**
     * Devices accepted by onEventMainThread. Its size picks the animation slot and decides between
     * the list and failure screens. It is sent as a Serializable extra, which works because it is
     * an ArrayList.
     */
    private List<YblEntity> mNettyEntities = new ArrayList<>();
    /**
     * Five icon slots, filled in order as devices are found; setImg gives all of them the same
     * picture and setPicAnimate fades one in.
     */
    private ImageView mImageView01;
    private ImageView mImageView02;
    private ImageView mImageView03;
    private ImageView mImageView04;
    private ImageView mImageView05;
    /**
     * circleIvN is made visible when slot N fills and hidden again by setPicAnimate; markIvN fades
     * in on the following handler message.
     */
    private ImageView circleIv01,circleIv02,circleIv03,circleIv04,circleIv05,markIv01,markIv02,markIv03,markIv04,markIv05;

    private StateButton mStateButton;
    /**
     * 上箭头
     */
    private ImageView mScanTop;
    /**
     * Loaded in initView: the rotation spins mScanTop until onDestroy clears it, and the single
     * alpha animation is reused for every icon and mark.
     */
    private RotateAnimation rotateAnimation;
    private AlphaAnimation alphaAnimation;
    /**
     * Seconds left in the search, lowered once per UPDATE_SEC tick. Starting from 20, the ticks
     * bring it to 1, and the next tick (about 20 seconds after onResume) takes the timeout branch.
     * While it is above zero, leaving asks for confirmation.
     */
    private int sec = 20;
    /**
     * 搜索到一个的动画
     */
    private static final int SEARCH_YBL_LIGHT_CIRCLE = 1;
    /**
     * Posted by setPicAnimate with the slot number boxed in obj, not in arg1.
     */
    private static final int SEARCH_YBL_LIGHT_MARK = 2;
    /**
     * 搜索到第个东西的标识,避免重复动画
     */
    private boolean isOne = true;
    /**
     * One flag per slot, so each slot animates at most once. Example: after one device is
     * accepted, an event that the type filter rejects leaves the size at 1, and isOne stops a
     * second circle animation.
     */
    private boolean isTwo = true;
    private boolean isThree = true;
    private boolean isFour = true;
    private boolean isFive = true;
    /**
     * Set by the end marker in onEventMainThread and read on the next tick, so the jump to the
     * list happens up to about a second later.
     */
    private boolean isSearchEnd = false;
    /**
     * Data from a successful subset/search (message 71). It stays null until then and is put into
     * the list screen's bundle either way.
     */
    private BaseVersion5Entity.DataBean body;
    /**
     * Taken from the "deviceType" extra. "009" switches both the device filter and the request
     * body.
     */
    private String deviceType="";
    /**
     * Receives each search event. The text "搜索完成" marks the end of the search, and any other text
     * is treated as a JSON device record.
     */
    public void onEventMainThread(YblLightEvent systemTime) {
        String msg = systemTime.getMsg();
        Log.e("nettyUtil",msg+msg.length());
        // The end marker only sets a flag. Events that arrive later are still collected until the
        // screen leaves.
        if (msg.equals("搜索完成")) {
            isSearchEnd = true;
        } else {
            // Only messages shorter than 188 characters are parsed; longer ones are logged and
            // dropped.
            if (msg.length() < 188) {
                YblEntity yblEntity = JSON.parseObject(msg, YblEntity.class);
                // The two filters split the results: for "009" only yblType "04" is kept, and for
                // every other type everything except "04" is kept.
                if(!TextUtils.isEmpty(deviceType) && deviceType.equals("009")){//如果是窗帘则扫到的设备是电机yblType为04
                    if(yblEntity.getYblType().equals("04")){
                        mNettyEntities.add(yblEntity);
                    }
                }else{
                    if (!yblEntity.getYblType().equals("04")) {
                        mNettyEntities.add(yblEntity);
                    }
                }

                Log.e("nettyUtil", "" + mNettyEntities.size());
                // Devices beyond the fifth are still added and forwarded, but only five slots
                // exist to animate.
                switch (mNettyEntities.size()) {
                    case 1:
                        if (isOne) {
                            isOne = false;
                            Message message = mHandler.obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                            message.arg1 = 1;
                            mHandler.sendMessage(message);
                        }
                        break;
                    case 2:
                        if (isTwo) {
                            isTwo = false;
                            Message message = mHandler.obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                            message.arg1 = 2;
                            mHandler.sendMessage(message);
                        }
                        break;
                    case 3:
                        if (isThree) {
                            isThree = false;
                            Message message = mHandler.obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                            message.arg1 = 3;
                            mHandler.sendMessage(message);
                        }
                        break;
                    case 4:
                        if (isFour) {
                            isFour = false;
                            Message message = mHandler.obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                            message.arg1 = 4;
                            mHandler.sendMessage(message);
                        }
                        break;
                    case 5:
                        if (isFive) {
                            isFive = false;
                            Message message = mHandler.obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                            message.arg1 = 5;
                            mHandler.sendMessage(message);
                        }
                        break;
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because initView looks up every view and
        // starts the request whose reply is posted to mHandler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_search);
        initView();
        initListener();
        NettyHandlerUtil.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any pending tick is removed before posting a new one, so returning to this screen does
        // not start a second countdown chain that would lower sec twice per second.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    private void initView() {
        // The extra is checked for null here, but the switch below reads it again directly.
        if(getIntent().getExtras().get("deviceType")!=null){
             deviceType=getIntent().getExtras().get("deviceType").toString();
        }
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        mScanTop = (ImageView) findViewById(R.id.iv_scan_top);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(FSKSearchActivity.this, R.anim.rotate360_anim);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(FSKSearchActivity.this, R.anim.alpha_anim);
        mScanTop.startAnimation(rotateAnimation);
        mTitleView=(TitleView) this.findViewById(R.id.title_wifi_search);
        // Sets the header for known types; any other type keeps the layout's default header.
        switch (getIntent().getExtras().get("deviceType").toString()) {
            case "019"://智能晾衣机
                mTitleView.setHead("添加智能晾衣机");
                break;
            case "040"://温湿度
                mTitleView.setHead("添加设备");
                break;
            case "008"://光照度控制器
                mTitleView.setHead("添加设备");
                break;
            case "052"://阀门控制器
                mTitleView.setHead("添加设备");
                break;
            case "050"://地暖
                mTitleView.setHead("添加设备");
                break;
            case "049"://新风
                mTitleView.setHead("添加设备");
                break;
            case "053"://保安模块
                mTitleView.setHead("添加设备");
                break;
            case "009": //添加窗帘
                mTitleView.setHead("添加窗帘");
                break;
            default:
                break;
        }

        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxt("");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // The title's back button follows the same rule as onBackPressed.
                if (sec > 0) {
                    showIsFinishThis();
                } else {
                    finish();
                }
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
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
        // 根据设置不同的图片

        switch (getIntent().getExtras().get("deviceType").toString()) {
            case "019"://智能晾衣机
                setImg(R.drawable.icon_search_airer);
                break;
            case "040"://温湿度
                setImg(R.drawable.icon_device_temperature);
                break;
            case "008"://光照度控制器
                setImg(R.drawable.icon_search_illuminance_controller);
                break;
            case "052"://阀门控制器
                setImg(R.drawable.icon_valve_controller);
                break;
            case "050"://地暖
                setImg(R.drawable.icon_device_heating);
                break;
            case "049"://新风
                setImg(R.drawable.icon_device_fresh_air);
                break;
            case "053"://保安模块
                setImg(R.drawable.icon_security_manipulator);
                break;
            case "009"://窗帘
                mTitleView.setHead("添加窗帘");
                break;
            default:
                break;
        }

        // Runs last, after every view and the handler target are ready.
        subsetSearch();

    }

    /**
     * Loads the drawable into all five slots up front; setPicAnimate only animates them.
     */
    private void setImg(int imgno) {
        mImageView01.setImageDrawable(getResources().getDrawable(imgno));
        mImageView02.setImageDrawable(getResources().getDrawable(imgno));
        mImageView03.setImageDrawable(getResources().getDrawable(imgno));
        mImageView04.setImageDrawable(getResources().getDrawable(imgno));
        mImageView05.setImageDrawable(getResources().getDrawable(imgno));
    }

    @Override
    public void onBackPressed() {
        // While the countdown is running, a confirmation dialog is shown instead of leaving.
        if (sec > 0) {
            showIsFinishThis();
        } else {
            finish();
        }
    }

    private void showIsFinishThis() {
        // The dialog is built on UniKongApp.getActivity() rather than this. A callback value of 1
        // (the confirm button) finishes the screen; any other value keeps the search going.
        ConfirmDialog confirmDialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {

            @Override
            public void callback(int data) {
                if (data == 1) {
                    finish();// 退出
                }
            }
        });
        confirmDialog.setContent("您正在搜索设备中请勿退出，如有退出可能在接下来的20秒期间无法再次添加设备");
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn(R.string.sure);
        // Not cancelable, so the user must press one of the two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan-arrow rotation started in initView.
        mScanTop.clearAnimation();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Dispatches the countdown tick, the slot animations and the search reply, all posted
        // through mHandler.
        switch (msg.what) {
            case Constans.UPDATE_SEC:// 心跳刷新时间
                if (sec > 1) {
                    // Leaves early only when both the end marker has arrived and at least one
                    // device was kept. An end with no devices keeps counting until the timeout
                    // branch sends the user to the failure screen.
                    if (isSearchEnd && mNettyEntities.size() > 0) {
                        Intent intent = new Intent(FSKSearchActivity.this, FskListActivity.class);
                        intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        // ziId, deviceAddress and deviceModel are read from the launching intent
                        // without null checks.
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        if (getIntent().getExtras().get("deviceType") != null) {
                            intent.putExtra("deviceType", deviceType);
                        }
                        if (getIntent().getExtras().get("floor") != null) {
                            intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                        }
                        // body goes in a separate bundle and may be null if the request has not
                        // answered.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("body", body);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();

                    } else {
                        // Not finished yet: lowers sec, schedules the next tick and shows the
                        // remaining seconds through the sec_30 format string.
                        sec--;
                        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                        mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                    }
                } else {
                    // Countdown over: goes to the list if anything was kept, otherwise to the
                    // failure screen.
                    if (mNettyEntities.size() > 0) {
                        Intent intent = new Intent(FSKSearchActivity.this, FskListActivity.class);
                        intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        if (getIntent().getExtras().get("deviceType") != null) {
                            intent.putExtra("deviceType", deviceType);
                        }
                        if (getIntent().getExtras().get("floor") != null) {
                            intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("body", body);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(FSKSearchActivity.this, YblLightSearchFailActivity.class);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        // Unlike the list branch, the failure screen always gets deviceType and a
                        // "from" marker.
                        intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                        if (getIntent().getExtras().get("floor") != null) {
                            intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                        }
                        intent.putExtra("from", "FskListActivity");
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case SEARCH_YBL_LIGHT_CIRCLE:
                // arg1 is the slot number (1 to 5) set in onEventMainThread; setPicAnimate hides
                // the circle again and posts the mark step.
                switch (msg.arg1) {
                    case 1:
                        circleIv01.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv01, mImageView01, msg.arg1);
                        break;
                    case 2:
                        circleIv02.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv02, mImageView02, msg.arg1);
                        break;
                    case 3:
                        circleIv03.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv03, mImageView03, msg.arg1);
                        break;
                    case 4:
                        circleIv04.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv04, mImageView04, msg.arg1);
                        break;
                    case 5:
                        circleIv05.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv05, mImageView05, msg.arg1);
                        break;
                }
                break;
            case SEARCH_YBL_LIGHT_MARK:
                // obj holds the boxed slot number set by setPicAnimate, unboxed here for the
                // switch.
                switch ((Integer) msg.obj) {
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
            // Posted by subsetSearch when flag is 1; the stored data is forwarded to
            // FskListActivity.
            case 71:// 查询第三方设备成功
                body = ((BaseVersion5Entity) msg.obj).getData();
                break;
        }
    }

    /**
     * Posts the mark message first, so the mark fades in on a later handler turn, after the circle
     * is hidden and the icon has started its fade.
     */
    private void setPicAnimate(ImageView circleIv, ImageView iconIv, int count) {
        Message message = mHandler.obtainMessage(SEARCH_YBL_LIGHT_MARK);
        message.obj = count;
        mHandler.sendMessage(message);
        circleIv.setVisibility(View.INVISIBLE);
        iconIv.startAnimation(alphaAnimation);
    }

    /**
     * 请求搜索【查询第三方设备】
     */
    private void subsetSearch() {
        // The request body is an empty JSON object by default; curtains ("009") send a fixed type
        // field instead.
        String type = "{}";
        if (deviceType.equals("009")) {//窗帘的type
            type = "{\"type\":\"3\"}";
        }
        NetWorkUtil instans =   NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // All three values come from the launching intent and are required here.
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        // The reply is never handled here directly; it is posted to mHandler and read back in
        // callBackUiThread.
        instans.requestPostByAsyBody("subset/search?", params, type, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetSearch", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity pushDataEntity = JSON.parseObject(result, BaseVersion5Entity.class);

                // flag 1 means success and is sent as message 71 with the whole entity. Any other
                // flag is sent as message 288 with the server's msg text.
                if (1 == pushDataEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = pushDataEntity;
                    mHandler.sendMessage(message);

                } else {
                    Message message = mHandler.obtainMessage(288);
                    message.obj = pushDataEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                // Request failures use the same 288 message, carrying the error string.
                Message message = mHandler.obtainMessage(288);
                message.obj = error;
                mHandler.sendMessage(message);
            }

        });

    }

    /**
     * Listeners are set up in initView; this method has no body.
     */
    private void initListener() {

    }

}
