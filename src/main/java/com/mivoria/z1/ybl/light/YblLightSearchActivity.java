/*
 * Runs a timed device search screen: it asks the server to start a search, collects reported
 * devices from incoming event messages, animates up to five placeholder slots as devices arrive,
 * and after a countdown opens either a list of the found devices or a failure screen. yblSearch
 * starts the search at the end of initView. onEventMainThread filters each reported device by the
 * deviceType extra into mNettyEntities and posts handler messages. callBackUiThread runs the slot
 * animations and a once-a-second UPDATE_SEC tick first posted in onResume. The tick reads sec,
 * isSearchEnd and mNettyEntities, so those fields are shared between the event path and the timer.
 */
package com.mivoria.z1.ybl.light;

import android.content.Intent;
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
import com.alibaba.fastjson.JSONObject;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class YblLightSearchActivity extends BaseActivity {

    private ImageView mScanTop;
    private RotateAnimation rotateAnimation;
    private AlphaAnimation alphaAnimation;
    private StateButton mStateButton;
    private TitleView mTitleView;
    /**
     * Found devices in arrival order; its size picks which of the five slots to animate and
     * whether the search counts as a success. Whether a repeated report is dropped depends on
     * YblEntity's equals and hashCode.
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();
    /**
     * Countdown in seconds shown on mStateButton; starts at 20, and each UPDATE_SEC tick lowers it
     * by one while it is above 1, so the search ends on the twentieth tick, about 20 seconds after
     * onResume.
     */
    private int sec = 20;
    /**
     * One-shot guards, one per slot count 1 to 5, so each slot animates only the first time the
     * set reaches that size, even though later events may leave the size unchanged.
     */
    private boolean isOne = true;
    private boolean isTwo = true;
    private boolean isThree = true;
    private boolean isFour = true;
    private boolean isFive = true;
    /**
     * Set when the event stream reports the search as finished; lets the next tick leave early if
     * something was found.
     */
    private boolean isSearchEnd = false;

    /**
     * Handler what codes: CIRCLE carries the slot number in arg1, MARK carries it boxed in obj.
     */
    private static final int SEARCH_YBL_LIGHT_CIRCLE = 1;
    private static final int SEARCH_YBL_LIGHT_MARK = 2;
    private ImageView mImageView01;
    private ImageView mImageView02;
    private ImageView mImageView03;
    private ImageView mImageView04;
    private ImageView mImageView05;

    private ImageView markIv01;
    private ImageView markIv02;
    private ImageView markIv03;
    private ImageView markIv04;
    private ImageView markIv05;

    private ImageView circleIv01;
    private ImageView circleIv02;
    private ImageView circleIv03;
    private ImageView circleIv04;
    private ImageView circleIv05;
    /**
     * Defaults to empty rather than null so the equals checks below are safe when the extra is
     * absent.
     */
    private String deviceType = "";

    /**
     * Handles one search report. The literal finished message only sets isSearchEnd; any other
     * message shorter than 188 characters is parsed as YblEntity JSON, and longer ones are dropped
     * without parsing.
     */
    public void onEventMainThread(YblLightEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg + msg.length());
        // Exact text match; this message marks the end of the device stream and carries no entity.
        if(msg.equals("搜索完成")){
            isSearchEnd = true;
        }else{
            if (msg.length() < 188) {
                YblEntity entity = JSON.parseObject(msg, YblEntity.class);
                // With no deviceType nothing is ever added, so the search can only end on the
                // failure screen.
                if (!TextUtils.isEmpty(deviceType)) {
                    // Keeps only entities whose yblType matches the requested kind: 009 keeps 12,
                    // 026 keeps 04, 010 keeps 01, 02 or 1f, and any other type keeps everything
                    // except 04, 12 and 1f. For example, a 1f report is kept for 010 and dropped
                    // for a light search.
                    switch (deviceType) {
                        case "009"://窗帘
                            if (entity.getYblType().equals("12")) {
                                mNettyEntities.add(entity);
                            }
                            break;
                        case "026"://多功能
                            if (entity.getYblType().equals("04")) {
                                mNettyEntities.add(entity);
                            }
                            break;
                        case "010"://插座
                            if (entity.getYblType().equals("01") || entity.getYblType().equals("02") || entity.getYblType().equals("1f")) {
                                mNettyEntities.add(entity);
                            }
                            break;
                        default:
                            if (!entity.getYblType().equals("04") && !entity.getYblType().equals("12") && !entity.getYblType().equals("1f")) {
                                mNettyEntities.add(entity);
                            }
                            break;
                    }
                }
                Log.e("nettyUtil", mNettyEntities.size() + "");
                // Sizes above five have no case, so at most five slots animate however many
                // devices are found.
                int size = mNettyEntities.size();
                switch (size) {
                    case 1:
                        // The flag is cleared before posting so a second event at the same size,
                        // such as a rejected duplicate, does not restart the slot animation.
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
    public void callBackUiThread(Message msg) {
        int i = msg.what;
        switch (i) {
            // Reveals the circle for slot arg1; setPicAnimate then hides it again and fades in
            // that slot's device icon and mark.
            case SEARCH_YBL_LIGHT_CIRCLE:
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
                // obj was set to a boxed int in setPicAnimate, so the cast unboxes it; any other
                // object type here would throw ClassCastException.
                int markIndex = (int) msg.obj;
                switch (markIndex) {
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
            // Countdown tick. While sec is above 1 it either leaves early, when the search has
            // ended and found at least one device, or lowers sec, shows it and schedules the next
            // tick one second later. When sec reaches 1 it stops rescheduling and opens the list
            // screen if anything was found, otherwise the failure screen. Example: with sec at 2
            // the tick sets it to 1 and reposts; the next tick takes the final branch.
            case Constans.UPDATE_SEC:
                if(sec > 1){
                    if(isSearchEnd && mNettyEntities.size()>0){
                        Intent i0 = new Intent(YblLightSearchActivity.this, YblLightListActivity.class);
                        // LinkedHashSet is Serializable, so the whole set goes as one extra; its
                        // YblEntity entries must be serializable too or writing the extra fails.
                        i0.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        // The ziId, deviceAddress and deviceModel extras must be present: toString
                        // on a missing one throws NullPointerException. subType is optional and
                        // forwarded only when set.
                        i0.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        i0.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        i0.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        i0.putExtra("deviceType", deviceType);
                        if (getIntent().getExtras().get("subType") != null) {
                            i0.putExtra("subType", getIntent().getExtras().get("subType").toString());
                        }
                        startActivity(i0);
                        // No further tick is scheduled on this path, so finishing here ends the
                        // countdown chain.
                        finish();
                    }else{
                        sec--;
                        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                        mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                    }
                }else {
                    // Timeout path: any device found, even without the finished message, still
                    // leads to the list screen.
                    if (mNettyEntities.size() > 0) {
                        Intent i0 = new Intent(YblLightSearchActivity.this, YblLightListActivity.class);
                        i0.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        i0.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        i0.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        i0.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        i0.putExtra("deviceType", deviceType);
                        if (getIntent().getExtras().get("subType") != null) {
                            i0.putExtra("subType", getIntent().getExtras().get("subType").toString());
                        }
                        startActivity(i0);
                        finish();
                    } else {
                        Intent i0 = new Intent(YblLightSearchActivity.this, YblLightSearchFailActivity.class);
                        i0.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        i0.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        i0.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        // The failure screen gets from set to 009 or 010 for curtains and sockets,
                        // and to this class name for every other type.
                        if (deviceType.equals("009")) {
                            i0.putExtra("from", "009");
                        } else if(deviceType.equals("010")){
                            i0.putExtra("from","010");
                        }else{
                            i0.putExtra("from", "YblLightSearchActivity");
                        }
                        i0.putExtra("deviceType", deviceType);
                        if (getIntent().getExtras().get("subType") != null) {
                            i0.putExtra("subType", getIntent().getExtras().get("subType").toString());
                        }
                        startActivity(i0);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Animates one slot: posts a MARK message for the same slot index so the mark fades on a later
     * loop pass, hides the search circle at once, and fades the device icon with the shared
     * alphaAnimation instance.
     */
    private void setPicAnimate(ImageView imageView, ImageView backImageView, int i) {
        Message message = mHandler.obtainMessage(SEARCH_YBL_LIGHT_MARK);
        message.obj = i;
        mHandler.sendMessage(message);
        imageView.setVisibility(View.INVISIBLE);
        backImageView.startAnimation(alphaAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_search);
        // initView must run after setContentView because it looks up views in that layout, and it
        // also sends the search request.
        initView();
        initListener();
        NettyHandlerUtil.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing any pending tick before posting keeps a single countdown chain when the
        // activity resumes again; without it, each resume would add another chain and sec would
        // drop faster.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    private void initView() {
        // deviceType must be read first: the title, the slot icons and the search filter all
        // depend on it.
        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        mScanTop = findViewById(R.id.iv_scan_top);
        // The casts assume these animation resources define a rotate and an alpha animation
        // respectively; otherwise they throw ClassCastException.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_anim);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
        mScanTop.startAnimation(rotateAnimation);
        mTitleView = (TitleView) findViewById(R.id.title_wifi_search);
        // For 026 the title follows the optional subType extra, with 0 to 9 mapped to specific
        // headings and anything else, or no subType, falling back to the generic controller
        // heading.
        if (deviceType.equals("026")) {
            if (getIntent().getExtras().get("subType") != null) {
                String st = getIntent().getExtras().get("subType").toString();
                switch (st) {
                    case "1"://纱帘
                        mTitleView.setHead("添加纱帘");
                        break;
                    case "2"://电动窗
                        mTitleView.setHead("添加开窗器");
                        break;
                    case "3"://车库门
                        mTitleView.setHead("添加车库门");
                        break;
                    case "4"://遮阳棚
                        mTitleView.setHead("添加遮阳棚");
                        break;
                    case "5"://电动门
                        mTitleView.setHead("添加电动门");
                        break;
                    case "6":
                        mTitleView.setHead("添加投影升降");
                        break;
                    case "7":
                        mTitleView.setHead("添加幕布升降");
                        break;
                    case "8":
                        mTitleView.setHead("添加电动喷淋");
                        break;
                    case "9":
                        mTitleView.setHead("添加卷闸门");
                        break;
                    case "0"://窗帘
                        mTitleView.setHead("添加窗帘");
                        break;
                    default:
                        mTitleView.setHead("添加多功能控制器");
                        break;
                }
            } else {
                mTitleView.setHead("添加多功能控制器");
            }
        } else if (deviceType.equals("009")) {
            mTitleView.setHead("添加窗帘");
        } else if(deviceType.equals("010")){
            mTitleView.setHead("添加插座");
        } else {
            mTitleView.setHead(R.string.Add_Light);
        }
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxt("");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Leaving while sec is positive asks for confirmation first, the same as
                // onBackPressed.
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

        mImageView01 = findViewById(R.id.imageView01);
        mImageView02 = findViewById(R.id.imageView02);
        mImageView03 = findViewById(R.id.imageView03);
        mImageView04 = findViewById(R.id.imageView04);
        mImageView05 = findViewById(R.id.imageView05);

        markIv01 = findViewById(R.id.iv_mark01);
        markIv02 = findViewById(R.id.iv_mark02);
        markIv03 = findViewById(R.id.iv_mark03);
        markIv04 = findViewById(R.id.iv_mark04);
        markIv05 = findViewById(R.id.iv_mark05);

        circleIv01 = findViewById(R.id.iv_circle_search01);
        circleIv02 = findViewById(R.id.iv_circle_search02);
        circleIv03 = findViewById(R.id.iv_circle_search03);
        circleIv04 = findViewById(R.id.iv_circle_search04);
        circleIv05 = findViewById(R.id.iv_circle_search05);
        // Curtain searches swap all five slot icons to the curtain picture; other types keep the
        // layout's default icons.
        if (deviceType.equals("009")) {
            mImageView01.setImageResource(R.drawable.icon_curtains);
            mImageView02.setImageResource(R.drawable.icon_curtains);
            mImageView03.setImageResource(R.drawable.icon_curtains);
            mImageView04.setImageResource(R.drawable.icon_curtains);
            mImageView05.setImageResource(R.drawable.icon_curtains);
        }

        // Started only after every slot view is bound, since reports lead to handler messages that
        // touch those views.
        yblSearch();
    }

    @Override
    public void onBackPressed() {
        // While the countdown is running, back asks for confirmation instead of closing at once.
        if (sec > 0) {
            showIsFinishThis();
        } else {
            finish();
        }
    }

    private void showIsFinishThis() {
        // The dialog is built on UniKongApp.getActivity() rather than this activity. Only callback
        // type 1 finishes this screen; any other type leaves the search and countdown running.
        ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
            @Override
            public void callback(int type) {
                if (type == 1) {
                    finish();
                }
            }
        });
        dialog.setContent("您正在搜索设备中请勿退出，如有退出可能在接下来的20秒期间无法再次添加设备");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        // Not cancelable, so the user must pick one of the two buttons to dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan rotation started in initView.
        mScanTop.clearAnimation();
    }

    private void subsetSearch() {
        JSONObject jsonObject = new JSONObject();
        if (deviceType.equals("009")) {
            jsonObject.put("type", "3");
        }
        String data = jsonObject.toJSONString();
        NetWorkUtil.instans().requestPostByAsyBody("subset/search?", new HashMap<String, Object>() {
            {
                put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                put("deviceType", deviceType);
                put("ziId", getIntent().getExtras().get("ziId").toString());
            }
        }, data, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String successJson) {
                Log.i("subsetSearch", "ShareDeviceActivity onSuccess()" + successJson);
                BaseVersion5Entity bve = JSON.parseObject(successJson, BaseVersion5Entity.class);
                if (1 == bve.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = bve;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(288);
                    message.obj = bve.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message message = mHandler.obtainMessage(288);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void yblSearch(){
        // Asks the server to start the search for the ziId extra with type 1. The success body is
        // only logged; devices reach the screen through onEventMainThread, not through this
        // response.
        NetWorkUtil.instans().requestPostByAsynewApi("subset/light/ybl/search?", new HashMap<String, String>() {
            {
                put("ziId", getIntent().getExtras().get("ziId").toString());
                put("type","1");
            }
        }, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String successJson) {
                Log.i("yblSearch", "onSuccess()" + successJson);
            }

            @Override
            public void onFail(String errMsg) {
                // A request failure is posted as what 288 with the error text. It does not stop
                // the countdown, which still ends on the failure screen if nothing is found.
                Message message = mHandler.obtainMessage(288);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

}
