/*
 * Runs a manual pairing search for controllers under one ziId: onResume posts a start request and
 * a one-second countdown, and onPause posts a stop request. Search results arrive as YblLightEvent
 * strings, are parsed as JSON into YblEntity, filtered by the deviceType and deviceModel extras,
 * and kept in mNettyEntities, which is mirrored into the grid list. callBackUiThread counts sec
 * down from 60 and blinks three gesture hints. It hands the kept set to YblLightListActivity once
 * the search reports completion or time runs out, or opens YblLightSearchFailActivity if nothing
 * was kept. ziId, deviceAddress, subType and lightType are re-read from the starting Intent each
 * time they are forwarded.
 */
package com.mivoria.z1.ybl.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblLightEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class YblHandSearchActivity extends BaseActivity {
    //学习帮助
    private ImageView learnHelpIv;
    private SwipeMenuRecyclerView mRecyclerView;
    private YblHandSearchAdapter yblHandSearchAdapter;
    private Button nextButton;
    /**
     * Insertion-ordered set of each entity that passed the filter; whether two parsed entities
     * count as the same depends on YblEntity's equals and hashCode. Its size gates the Next button
     * and each hand-off.
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();
    /**
     * The list the adapter was built with; it is cleared and refilled rather than replaced so the
     * adapter keeps reading the same object.
     */
    private List<YblEntity> mYblEntities = new ArrayList<>();
    //倒计时60
    private int sec = 60;
    /**
     * Shows the remaining seconds, rewritten on each countdown tick.
     */
    private StateButton mStateButton;
    //是否来自学习帮助
    private boolean isSearchHelp = false;
    //闪烁的标志
    private ImageView gestureOne;
    private ImageView gestureTwo;
    private ImageView gestureThree;
    //跳转自动搜索
    private LinearLayout chageAutoSearchLl;
    private TitleView mTitleView;
    private TextView tv_declare;//提示语
    private TextView tv_bind_guide;//提示语
    //补位--接收netty收包的一个标志
    private boolean isSearchEnd = false;
    //判断是否是多功能
    private String deviceType = "";
    /**
     * Both default to empty; an empty deviceType makes onEventMainThread drop every result, and
     * deviceModel "8" narrows the default branch to type "02".
     */
    private String deviceModel = "";
    //isReAddLight增加光源
    private boolean isReAddLight = false;
    /**
     * Read only when the isReAddLight extra is present, and forwarded only together with it.
     */
    private String relatedId = "";

    /**
     * Handles one search message. The literal "搜索完成" only marks the search as finished; any other
     * message shorter than 188 characters is parsed as a YblEntity, kept or dropped by the
     * deviceType rules, and the screen is refreshed from the kept set. Messages of 188 characters
     * or more are ignored entirely.
     */
    public void onEventMainThread(YblLightEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg + msg.length());
        if (msg.equals("搜索完成")){
            isSearchEnd = true;
        }else if (msg.length() <188) {
            //搜索到的东西，在这里二次处理
            YblEntity lightsEntity = JSON.parseObject(msg, YblEntity.class);
            // The duplicate notice is shown before filtering, so it can appear even for an entity
            // the switch below would drop; adding a matching entity again does not grow the set.
            if (mNettyEntities.contains(lightsEntity)){
                ToastUtil.show(this, "发现一个重复的控制器");
            }
            // With no deviceType extra nothing is ever kept, so the Next button stays disabled and
            // the countdown ends on the fail screen.
            if (!TextUtils.isEmpty(deviceType)) {
                switch (deviceType) {
                    case "010":
                        // Keeps only type "01" entities reporting exactly one light; for example,
                        // type "01" with a light count of 2 is dropped.
                        if (lightsEntity.getYblType().equals("01")&&lightsEntity.getLightCount()==1) {
                            mNettyEntities.add(lightsEntity);
                        }
                        break;
                    case "009":
                        //兼容性修改  帘子是12或者04
                        if (lightsEntity.getYblType().equals("12")||lightsEntity.getYblType().equals("04")) {
                            // Type "04" entities get a fixed label here, while type "12" keeps the
                            // label it was parsed with.
                            if (lightsEntity.getYblType().equals("04")) {
                                lightsEntity.setYblLabel("窗帘控制器");
                            }
                            mNettyEntities.add(lightsEntity);
                        }
                        break;
                    case "026":
                        //多功能
                        if (lightsEntity.getYblType().equals("04")) {
                            mNettyEntities.add(lightsEntity);
                        }
                        break;
                    default:
                        //默认 0x04 0x12不显示
                        if (!lightsEntity.getYblType().equals("04")&&!lightsEntity.getYblType().equals("12")) {
                            //兼容性修改  过滤8a只显示02
                            if (deviceModel.equals("8")){
                                // With deviceModel "8" only type "02" survives, and its label is
                                // overwritten when a light is being re-added; any other model
                                // keeps every type except "04" and "12".
                                if (lightsEntity.getYblType().equals("02")) {
                                    if (isReAddLight){
                                        lightsEntity.setYblLabel("调色控制器");
                                    }
                                    mNettyEntities.add(lightsEntity);
                                }
                            }else {
                                mNettyEntities.add(lightsEntity);
                            }

                        }
                        break;
                }
            }
            Log.e("nettyUtil", mNettyEntities.size()+"");
            // Once anything is kept, Next is enabled and restyled and the switch to automatic
            // search is hidden; nothing reverts this because the set is only ever added to.
            if (mNettyEntities.size()>0){
                tv_bind_guide.setVisibility(View.GONE);
                nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextButton.setClickable(true);
                nextButton.setEnabled(true);
                chageAutoSearchLl.setVisibility(View.GONE);
                mYblEntities.clear();
                mYblEntities.addAll(new ArrayList<>(mNettyEntities));
                yblHandSearchAdapter.notifyDataSetChanged();
            }else {
                tv_bind_guide.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_search_hand);
        initView();
        initListener();
        //netty
        NettyHandlerUtil.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        isSearchHelp = false;
        // Also runs when returning from the help screen, restarting the search that onPause
        // stopped; sec is not reset, so the countdown continues from its current value.
        yblSearch("3");
        // Dropping any pending tick first keeps a single tick chain alive, so a pause and resume
        // does not make the countdown run twice as fast.
        mHandler.removeMessages(Constans.UPDATE_SEC);
        mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
    }

    /**
     * Reads the type extras first because the title, the result filter and the prompt below all
     * depend on them; the starting Intent must carry an extras bundle.
     */
    private void initView() {
        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        if (getIntent().getExtras().get("deviceModel") != null) {
            deviceModel = getIntent().getExtras().get("deviceModel").toString();
        }
        // Only presence matters: any value for isReAddLight turns the flag on, and relatedId must
        // then be present too.
        if (getIntent().getExtras().get("isReAddLight") != null) {
            isReAddLight = true;
            relatedId = getIntent().getExtras().get("relatedId").toString();
        }
        learnHelpIv  = findViewById(R.id.iv_learn_help);
        mRecyclerView = findViewById(R.id.rc_light_list);
        gestureOne = findViewById(R.id.iv_gesture_one);
        gestureTwo = findViewById(R.id.iv_gesture_two);
        gestureThree = findViewById(R.id.iv_gesture_three);
        mStateButton = findViewById(R.id.bt_sec);
        chageAutoSearchLl = findViewById(R.id.ll_change_auto);
        tv_declare = findViewById(R.id.tv_declare);
        tv_bind_guide = findViewById(R.id.tv_bind_guide);
        nextButton = findViewById(R.id.bt_restart_config);
        // Next starts grey and disabled until onEventMainThread keeps a first entity.
        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextButton.setClickable(false);
        nextButton.setEnabled(false);

        mTitleView = findViewById(R.id.title_wifi_search);
        //判断设备类型
        if (deviceType.equals("026")){
            if (getIntent().getExtras().get("subType") != null) {
                switch (getIntent().getExtras().get("subType").toString()){
                    case "9":
                        mTitleView.setHead("添加卷闸门");
                        break;
                    case "8":
                        mTitleView.setHead("添加电动喷淋");
                        break;
                    case "7":
                        mTitleView.setHead("添加幕布升降");
                        break;
                    case "6":
                        mTitleView.setHead("添加投影升降");
                        break;
                    case "5":
                        mTitleView.setHead("添加电动门");
                        break;
                    case "4":
                        mTitleView.setHead("添加遮阳棚");
                        break;
                    case "3":
                        mTitleView.setHead("添加车库门");
                        break;
                    case "2":
                        mTitleView.setHead("添加开窗器");
                        break;
                    case "1":
                        mTitleView.setHead("添加纱帘");
                        break;
                    case "0":
                        mTitleView.setHead("添加窗帘");
                        break;
                    default:
                        mTitleView.setHead("添加多功能控制器");
                        break;
                }
            }else {
                mTitleView.setHead("添加多功能控制器");
            }

        }else if (deviceType.equals("009")){
            mTitleView.setHead("添加窗帘");
        }else if (deviceType.equals("010")){
            mTitleView.setHead("添加插座");
        }else {
            mTitleView.setHead(R.string.Add_Light);
        }
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxt("");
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

        yblHandSearchAdapter = new YblHandSearchAdapter(this,mYblEntities);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(yblHandSearchAdapter);
        //判断是否是8a
        if (deviceType.equals("008")&&deviceModel.equals("8")) {
            //隐藏切换自动搜索
            chageAutoSearchLl.setVisibility(View.GONE);
            // Only for deviceType "008" with model "8": the automatic-search switch is hidden and
            // the prompt names a different panel key depending on whether a light is being
            // re-added.
            if (isReAddLight){
                tv_declare.setText("请按一下面板上调色+ \n并等待匹配");
            }else {
                tv_declare.setText("请按一下面板上调光+ \n并等待匹配");
            }
        }
    }

    /**
     * onPause事件
     */
    @Override
    public  void onPause() {
        // Runs before leaving for any next screen, including the help screen, so each exit sends
        // the stop request.
        super.onPause();
        //退出时停止搜索
        yblSearch("301");
    }

    /**
     * 监听
     */
    private void initListener() {
        // Switching to automatic search forwards the identifiers but not isReAddLight, relatedId
        // or lightType, and closes this screen.
        chageAutoSearchLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(YblHandSearchActivity.this, YblLightSearchActivity.class);
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", deviceType);
                if (getIntent().getExtras().get("subType") != null) {
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                }
                startActivity(intent);
                finish();
            }
        });
        nextButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Repeats the enable rule as a guard; the kept set travels as a Serializable
                // extra, which LinkedHashSet is.
                if (mNettyEntities.size()>0) {
                    Intent intent = new Intent(YblHandSearchActivity.this, YblLightListActivity.class);
                    intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("deviceType", deviceType);
                    if (isReAddLight){
                        intent.putExtra("isReAddLight", isReAddLight);
                        intent.putExtra("relatedId", relatedId);
                        intent.putExtra("lightType", getIntent().getExtras().get("lightType").toString());
                    }
                    if (getIntent().getExtras().get("subType") != null) {
                        intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });

        learnHelpIv .setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Setting isSearchHelp stops the countdown at its next tick; this screen is not
                // finished, so returning runs onResume, which clears the flag and restarts both
                // the search and the ticking.
                isSearchHelp = true;
                Intent intent = new Intent(YblHandSearchActivity.this, YblLightSearchFailActivity.class);
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("from", "YblHandSearchHelp");
                intent.putExtra("deviceType", deviceType);
                if (getIntent().getExtras().get("subType") != null) {
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                }
                if (isReAddLight){
                    intent.putExtra("isReAddLight", isReAddLight);
                    intent.putExtra("relatedId", relatedId);
                    intent.putExtra("lightType", getIntent().getExtras().get("lightType").toString());
                }
                startActivity(intent);
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * On each UPDATE_SEC tick while sec > 1, it either hands off early, when the search has
     * finished with at least one entity kept, or counts down and schedules the next tick unless
     * help is open. Starting at 60, ticks 1 to 59 bring sec to 1, and the next tick takes the
     * timeout branch, so the whole wait is about 60 seconds.
     */
    @Override
    public void callBackUiThread(Message msg) {
        if (msg.what == Constans.UPDATE_SEC) {
            if (sec > 1) {
                //满足补位要求
                if (isSearchEnd&&mNettyEntities.size()>0){
                    Intent intent = new Intent(this, YblLightListActivity.class);
                    intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", deviceModel);
                    if (isReAddLight){
                        intent.putExtra("isReAddLight", isReAddLight);
                        intent.putExtra("relatedId", relatedId);
                        intent.putExtra("lightType", getIntent().getExtras().get("lightType").toString());
                    }
                    if (getIntent().getExtras().get("subType") != null) {
                        intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    }
                    startActivity(intent);
                    finish();
                }else if (!isSearchHelp){
                    sec--;
                    mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1000);
                    // The button shows the value after decrementing, so the first tick shows 59.
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                }

            } else {
                //倒计时结束搜索失败，或者成功
                if (mNettyEntities.size()>0) {
                    // At timeout any kept entity leads to the list screen, as in the early
                    // hand-off; otherwise the fail screen opens with from set to this activity's
                    // name.
                    Intent intent = new Intent(this, YblLightListActivity.class);
                    intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", deviceModel);
                    if (isReAddLight){
                        intent.putExtra("isReAddLight", isReAddLight);
                        intent.putExtra("relatedId", relatedId);
                        intent.putExtra("lightType", getIntent().getExtras().get("lightType").toString());
                    }
                    if (getIntent().getExtras().get("subType") != null) {
                        intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    }
                    startActivity(intent);
                    finish();
                } else {
                    // The fail path forwards no isReAddLight, relatedId or lightType.
                    Intent intent = new Intent(this, YblLightSearchFailActivity.class);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    intent.putExtra("from", "YblHandSearchActivity");
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("deviceType", deviceType);
                    if (getIntent().getExtras().get("subType") != null) {
                        intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    }
                    startActivity(intent);
                    finish();
                }
            }
            // Hints cycle with the already decremented sec: 59 % 3 = 2 shows the first, 58 the
            // second and 57 the third, so each hint stays up for one tick.
            if (sec>1){
                switch (sec % 3) {
                    case 0:
                        gestureOne.setVisibility(View.GONE);
                        gestureTwo.setVisibility(View.GONE);
                        gestureThree.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        gestureOne.setVisibility(View.GONE);
                        gestureTwo.setVisibility(View.VISIBLE);
                        gestureThree.setVisibility(View.GONE);
                        break;
                    case 2:
                        gestureOne.setVisibility(View.VISIBLE);
                        gestureTwo.setVisibility(View.GONE);
                        gestureThree.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    //搜索请求，type为"3"开始、"301"停止
    private void yblSearch(String type) {
        // Posts the ziId and request type asynchronously; success is only logged, and a failure
        // reaches mHandler as message 288 with the error text as obj.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("type", type);
        instans.requestPostByAsynewApi("subset/light/ybl/search?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("yblSearch", "onSuccess()" + result);
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(288);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
}
