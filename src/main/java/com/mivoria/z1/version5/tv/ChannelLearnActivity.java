/*
 * Records a short sequence of remote-control key presses as a channel shortcut for a TV or set-top
 * box. At start the activity asks the server which keys the device has learned. It then dims and
 * disables the buttons for keys that are not learned. Each press on a button or on a sector of the
 * arrow pie chart sends that key to the device and appends an entry to channelLearnEntities,
 * holding the key, its position and the milliseconds since the previous press; at most eight
 * entries are kept. Save posts the whole list with the channel id. Network callbacks only post
 * Message codes to mHandler, and callBackUiThread turns those codes into UI work: show toasts,
 * apply the learned-key flags, or close after a successful save.
 */
package com.mivoria.z1.version5.tv;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.ChannelLearnEntity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelLearnActivity extends BaseActivity {

    private TitleView mTitleView;
    //上按键；左按键；下按键；右按键
    private TextView mUp;
    private TextView mLeft;
    private TextView mDown;
    private TextView mRight;

    private String ziId;
    private String deviceId;
    private String deviceModel;
    private TextView topDeclareTv, rerecordTv, saveTv;//顶部文字、重新录制、保存
    /**
     * Recorded sequence for the shortcut; the same list instance is handed to ChannelKeyAdapter,
     * so every change here must be followed by notifyDataSetChanged for the horizontal strip to
     * update. Holds at most eight entries, with order values 0 to 7.
     */
    private List<ChannelLearnEntity> channelLearnEntities = new ArrayList<>();
    //电视或者机顶盒：true：电视，false：机顶盒
    private boolean isTv = true;
    //电视：电源、静音、信号、音量加、音量减、数字1～0
    private TextView mOpenClose;
    private TextView mNoVoice;
    private TextView mSignal;
    private TextView mVolAdd;
    private TextView mVolReduce;
    private TextView numerZero;
    private TextView numerOne;
    private TextView numerTwo;
    private TextView numerThree;
    private TextView numerFour;
    private TextView numerFive;
    private TextView numerSix;
    private TextView numerSeven;
    private TextView numerEight;
    private TextView numerNine;

    //机顶盒：电源、菜单、主页、音量加、音量减 、数字1～0 、返回、静音
    private TextView mVoice;//音量
    private TextView mOk;   //ok键

    private TextView mHome;
    private TextView mMenu;
    private TextView mBack;
    private PieChartView chartView;
    private RelativeLayout allKeyModelRl;
    private RecyclerView horizontalRecyclerView;
    private ChannelKeyAdapter mHorizontalAdapter;

    private TextView mOpenCloseBg, mVoiceBg, mNoVoiceBg, mOkBg, mHomeBg, mMenuBg, mBackBg,
            mSignalBg, mVolAddBg, mVolReduceBg;
    private TextView numerOneBg, numerTwoBg, numerThreeBg, numerFourBg, numerFiveBg, numerSixBg,
            numerSevenBg, numerEightBg, numerNineBg, numerZeroBg;
    private ImageView mVoicePic, mNoVoicePic, mHomePic, mMenuPic, mBackPic, mVolAddPic, mVolRedPic;
    private TextView mOk1;

    /**
     * Id of the pie sector last touched (0 down, 1 left, 2 up, 3 right); written by onFanClick and
     * onUp, read by the longPress runnable and by onUp's delayed runnable.
     */
    public int mId;
    /**
     * Time in milliseconds of the previous recorded press; reset when the list is empty so the
     * next entry's interval is measured from that press.
     */
    private long startTime;
    /**
     * Each *Tag flag becomes true only when the server's learned-key list names that key; nothing
     * resets them to false, so they gate both the dimming in controlShowAlph and the sending of
     * arrow keys.
     */
    private boolean mUpTag;
    //下按键是否可点击
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mRightTag;
    private boolean mHomeTag;

    //电视：电源、静音、信号、音量加、音量减、数字1～0
    private boolean mOpenCloseTag;
    private boolean mVoiceTag;
    private boolean mNoVoiceTag;
    private boolean mSignalTag;
    private boolean mVolAddTag;
    private boolean mVolReduceTag;
    private boolean numerZeroTag;
    private boolean numerOneTag;
    private boolean numerTwoTag;
    private boolean numerThreeTag;
    private boolean numerFourTag;
    private boolean numerFiveTag;
    private boolean numerSixTag;
    private boolean numerSevenTag;
    private boolean numerEightTag;
    private boolean numerNineTag;

    //机顶盒：电源、菜单、主页、音量加、音量减 、数字1～0 、返回、静音
    private boolean mMenuTag;
    private boolean mBackTag;
    private boolean mOkTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_learn);
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        // The launching intent must carry "ziId", "deviceId" and "deviceModel"; a missing extras
        // bundle or a missing key makes these toString calls throw.
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        //下
        mDown = (TextView) findViewById(R.id.iv_down);
        //左
        mLeft = (TextView) findViewById(R.id.iv_left);
        //上
        mUp = (TextView) findViewById(R.id.iv_up);
        //右
        mRight = (TextView) findViewById(R.id.iv_right);

        //电视：开关
        mOpenClose = (TextView) findViewById(R.id.tv_tv_open);
        //电视：音量
        mVoice = (TextView) findViewById(R.id.tv_tv_voice);
        //电视：静音
        mNoVoice = (TextView) findViewById(R.id.tv_no_voice);

        //机顶盒：OK
        mOk = (TextView) findViewById(R.id.tv_tv_ok);
        // Second OK button; the title's function toggle shows it while the extra key panel is
        // collapsed and hides it while the panel is open.
        mOk1 = (TextView) findViewById(R.id.tv_ok);
        //主页
        mHome = (TextView) findViewById(R.id.tv_tv_home);
        //菜单
        mMenu = (TextView) findViewById(R.id.tv_tv_menu);
        //返回
        mBack = (TextView) findViewById(R.id.tv_tv_back);
        //信号
        mSignal = (TextView) findViewById(R.id.tv_tv_signal);
        //音量加
        mVolAdd = (TextView) findViewById(R.id.tv_tv_voladd);
        //音量减
        mVolReduce = (TextView) findViewById(R.id.tv_tv_volreduce);

        //数字1~0
        numerOne = (TextView) findViewById(R.id.tv_tv_one);
        numerTwo = (TextView) findViewById(R.id.tv_tv_two);
        numerThree = (TextView) findViewById(R.id.tv_tv_three);
        numerFour = (TextView) findViewById(R.id.tv_tv_four);
        numerFive = (TextView) findViewById(R.id.tv_tv_five);
        numerSix = (TextView) findViewById(R.id.tv_tv_six);
        numerSeven = (TextView) findViewById(R.id.tv_tv_seven);
        numerEight = (TextView) findViewById(R.id.tv_tv_eight);
        numerNine = (TextView) findViewById(R.id.tv_tv_nine);
        numerZero = (TextView) findViewById(R.id.tv_tv_zero);

        topDeclareTv = (TextView) findViewById(R.id.tv_top_declare);//顶部文字
        rerecordTv = (TextView) findViewById(R.id.tv_rerecord);//重新录制
        saveTv = (TextView) findViewById(R.id.tv_save);//保存
        //更多按键的内容
        allKeyModelRl = (RelativeLayout) findViewById(R.id.rl_allkey_model);
        horizontalRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mOpenCloseBg = (TextView) findViewById(R.id.tv_tv_open_bg);
        mVoiceBg = (TextView) findViewById(R.id.tv_tv_voice_bg);
        mNoVoiceBg = (TextView) findViewById(R.id.tv_no_voice_bg);
        mOkBg = (TextView) findViewById(R.id.tv_tv_ok_bg);
        mHomeBg = (TextView) findViewById(R.id.tv_tv_home_bg);
        mMenuBg = (TextView) findViewById(R.id.tv_tv_menu_bg);
        mBackBg = (TextView) findViewById(R.id.tv_tv_back_bg);
        mSignalBg = (TextView) findViewById(R.id.tv_tv_signal_bg);
        mVolAddBg = (TextView) findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = (TextView) findViewById(R.id.tv_tv_volreduce_bg);

        numerOneBg = (TextView) findViewById(R.id.tv_tv_one_bg);
        numerTwoBg = (TextView) findViewById(R.id.tv_tv_two_bg);
        numerThreeBg = (TextView) findViewById(R.id.tv_tv_three_bg);
        numerFourBg = (TextView) findViewById(R.id.tv_tv_four_bg);
        numerFiveBg = (TextView) findViewById(R.id.tv_tv_five_bg);
        numerSixBg = (TextView) findViewById(R.id.tv_tv_six_bg);
        numerSevenBg = (TextView) findViewById(R.id.tv_tv_seven_bg);
        numerEightBg = (TextView) findViewById(R.id.tv_tv_eight_bg);
        numerNineBg = (TextView) findViewById(R.id.tv_tv_nine_bg);
        numerZeroBg = (TextView) findViewById(R.id.tv_tv_zero_bg);

        mVoicePic = (ImageView) findViewById(R.id.iv_tv_voice);
        mNoVoicePic = (ImageView) findViewById(R.id.iv_no_voice);
        mHomePic = (ImageView) findViewById(R.id.iv_tv_home);
        mMenuPic = (ImageView) findViewById(R.id.iv_tv_menu);
        mBackPic = (ImageView) findViewById(R.id.iv_tv_back);
        mVolAddPic = (ImageView) findViewById(R.id.iv_tv_add);
        mVolRedPic = (ImageView) findViewById(R.id.iv_tv_reduce);

        mTitleView = (TitleView) findViewById(R.id.title_tv);
        mTitleView.clearBackGroud();
        mTitleView.setHead("机顶盒");
        mTitleView.setHeadFuntionTxt("更多按键");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                // The toggle state lives only in the title's function text: "更多按键" means
                // collapsed, so the click opens the panel and switches the text to "收起", and any
                // other text collapses it again.
                if (mTitleView.getHeadFuntionTxt().equals("更多按键")) {
                    mTitleView.setHeadFuntionTxt("收起");
                    allKeyModelRl.setVisibility(View.VISIBLE);
                    mOk1.setVisibility(View.GONE);
                } else {
                    mTitleView.setHeadFuntionTxt("更多按键");
                    allKeyModelRl.setVisibility(View.GONE);
                    mOk1.setVisibility(View.VISIBLE);
                }
            }
        });

        chartView = (PieChartView) findViewById(R.id.pieChartView);
        // Four equal shares and four zero resource values give the chart four sectors, whose ids
        // (0 down, 1 left, 2 up, 3 right) drive setPanClick and longPress.
        double[] useRate = {90, 90, 90, 90};
        int[] resValues = {0, 0, 0, 0};
        chartView.setFanClickAbleData(useRate, resValues, 0.0, mHandler);
        // The sector listener is set after the chart has its data, and the arrow keys only send
        // once the learned-key flags have arrived.
        setPanClick();

        // Asynchronous; the buttons keep their layout state until the
        // SELECT_CONNDEVICE_PUSHKEY_SUCCESS message reaches callBackUiThread and showControl runs.
        subsetGetControlKeys();

        // The adapter is built on the same list that sentControlOrder and the re-record button
        // change.
        mHorizontalAdapter = new ChannelKeyAdapter(ChannelLearnActivity.this, channelLearnEntities);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(ChannelLearnActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setHasFixedSize(true);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(mHorizontalAdapter);
    }

    /** The held sector's key (down, left, up, right), when that key is learned. */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Stops the repeat once the activity is finishing, so a held press does not keep
            // posting after finish.
            if (isFinishing()) {
                return;
            }
            // Both arrays are indexed by mId, so their order must match the sector ids; an mId
            // outside 0 to 3 would throw ArrayIndexOutOfBoundsException. Each send also goes
            // through sentControlOrder, so a held key appends entries until the eight-entry cap.
            if (new boolean[]{mDownTag, mLeftTag, mUpTag, mRightTag}[mId]) {
                sentControlOrder(new String[]{"down", "left", "up", "right"}[mId]);
            }
            // Reschedules itself every 300 ms; only onUp's removeCallbacks or the isFinishing
            // check ends the loop.
            mHandler.postDelayed(this, 300);
        }
    };

    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {

                // Stored so onUp can still tell which sector was pressed when its FanItem is null.
                mId = fanItem.getId();
                // 扇区编号：0下、1左、2上、3右
                switch (mId) {
                    case 2:
                        //按键可点击时
                        if (!mUpTag) {
                            // Key not learned: the arrow overlay is disabled and not shown, and
                            // onUp will not send it.
                            mUp.setEnabled(false);
                        } else {
                            mUp.setEnabled(true);
                            mUp.setVisibility(View.VISIBLE);
                        }
                        // 点击逻辑最终在onUp触发
                        break;
                    case 0:
                        if (!mDownTag) {
                            mDown.setClickable(false);
                            mDown.setEnabled(false);
                        } else {
                            // Key learned: the arrow overlay is shown as press feedback; onUp
                            // hides it again 200 ms after release.
                            mDown.setEnabled(true);
                            mDown.setVisibility(View.VISIBLE);
                        }
                        // 点击逻辑最终在onUp触发
                        break;

                    case 1:
                        if (!mLeftTag) {
                            mLeft.setEnabled(false);
                        } else {
                            mLeft.setEnabled(true);
                            mLeft.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 3:
                        if (!mRightTag) {
                            mRight.setEnabled(false);
                        } else {
                            mRight.setEnabled(true);
                            mRight.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            // post runs longPress with no delay, so the first repeat fires at once; after release,
            // onUp still sends the key one more time.
            @Override
            public void onFanLongClick(FanItem fanItem) {
                // Held: the sector's key is sent again every 300 ms until onUp.
                mHandler.post(longPress);
            }

            //抬起时
            @Override
            public void onUp(FanItem fanItem) {
                // The repeat is cancelled before the final send, so no held-key send can follow
                // the release.
                mHandler.removeCallbacks(longPress);
                // With a null FanItem the sector from the earlier click is kept in mId.
                if (fanItem != null) {
                    mId = fanItem.getId();
                }
                // The 200 ms delay keeps the pressed arrow visible briefly; for example, a tap on
                // the learned up sector shows mUp in onFanClick, then 200 ms after release sends
                // "up" once and hides mUp.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (mId) {
                            case 2:
                                //上按键可点击时
                                if (mUpTag) {
                                    sentControlOrder("up");
                                }
                                mUp.setVisibility(View.INVISIBLE);
                                break;
                            case 0:
                                //下按键可点击时
                                if (mDownTag) {
                                    sentControlOrder("down");
                                }
                                mDown.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                //左按键可点击时
                                if (mLeftTag) {
                                    sentControlOrder("left");
                                }
                                mLeft.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                //右按键可点击时
                                if (mRightTag) {
                                    sentControlOrder("right");
                                }
                                mRight.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                }, 200);

            }
        });
    }

    /**
     * Every button is registered with the activity itself, so all presses are routed through
     * onClick by view id.
     */
    private void initListener() {
        //电视：电源、静音、信号、音量加、音量减、数字1～0
        mOpenClose.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mNoVoice.setOnClickListener(this);
        //机顶盒：电源、菜单、主页、音量加、音量减 、数字1～0 、返回、静音
        mOk.setOnClickListener(this);
        mOk1.setOnClickListener(this);
        mHome.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSignal.setOnClickListener(this);
        mVolAdd.setOnClickListener(this);
        mVolReduce.setOnClickListener(this);
        numerOne.setOnClickListener(this);
        numerTwo.setOnClickListener(this);
        numerThree.setOnClickListener(this);
        numerFour.setOnClickListener(this);
        numerFive.setOnClickListener(this);
        numerSix.setOnClickListener(this);
        numerSeven.setOnClickListener(this);
        numerEight.setOnClickListener(this);
        numerNine.setOnClickListener(this);
        numerZero.setOnClickListener(this);
        rerecordTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps view ids to the key strings the server uses: the voice button sends "power", home
        // sends "boot", and both OK views send "ok". The last two cases change the recorded list
        // instead of sending a key.
        switch (v.getId()) {
            case R.id.tv_tv_open:
                //电源
                sentControlOrder("powertv");
                break;
            case R.id.tv_tv_voice:
                //音量
                sentControlOrder("power");
                break;
            case R.id.tv_no_voice:
                //电视的静音
                sentControlOrder("mute");
                break;
            case R.id.tv_ok :
            case R.id.tv_tv_ok:
                //机顶盒的OK
                sentControlOrder("ok");
                break;
            case R.id.tv_tv_home:
                sentControlOrder("boot");
                //主页
                break;
            case R.id.tv_tv_menu:
                //菜单
                sentControlOrder("menu");
                break;
            case R.id.tv_tv_back:
                //返回
                sentControlOrder("back");
                break;
            case R.id.tv_tv_signal:
                //信号
                sentControlOrder("signal");
                break;
            case R.id.tv_tv_voladd:
                //音量加
                sentControlOrder("volplus");
                break;
            case R.id.tv_tv_volreduce:
                //音量减
                sentControlOrder("volminus");
                break;
            case R.id.tv_tv_one:
                //数字1
                sentControlOrder("1");
                break;
            case R.id.tv_tv_two:
                //数字2
                sentControlOrder("2");
                break;
            case R.id.tv_tv_three:
                //数字3
                sentControlOrder("3");
                break;
            case R.id.tv_tv_four:
                //数字4
                sentControlOrder("4");
                break;
            case R.id.tv_tv_five:
                //数字5
                sentControlOrder("5");
                break;
            case R.id.tv_tv_six:
                //数字6
                sentControlOrder("6");
                break;
            case R.id.tv_tv_seven:
                //数字7
                sentControlOrder("7");
                break;
            case R.id.tv_tv_eight:
                //数字8
                sentControlOrder("8");
                break;
            case R.id.tv_tv_nine:
                //数字9
                sentControlOrder("9");
                break;
            case R.id.tv_tv_zero:
                //数字0
                sentControlOrder("0");
                break;

            case R.id.tv_rerecord:
                //重新录制
                channelLearnEntities.clear();
                topDeclareTv.setVisibility(View.VISIBLE);
                mHorizontalAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_save:
                //添加至列表
                if (channelLearnEntities.size()!=0) {
                    tvchannelAdd();
                }else{
                    ToastUtil.show(ChannelLearnActivity.this,"选择您对应的数字按键设置快捷频道");
                }
                break;
        }

    }

    /**
     * Sends the key to the device, then records it as the next entry with its delay since the
     * previous recorded press.
     */
    private void sentControlOrder(String s) {
        // The key is sent before the cap check, so presses beyond the eighth still control the
        // device and hide the hint but are not recorded.
        subsetControl(s);
        topDeclareTv.setVisibility(View.GONE);

        // An empty list marks the start of a new sequence, so the first entry's interval comes out
        // as 0 or a few milliseconds.
        if (channelLearnEntities.size() == 0) {
            startTime = System.currentTimeMillis();
        }
        // Sizes 0 to 7 are accepted, giving at most eight entries.
        if (channelLearnEntities.size() > 7) {
            return;
        }
        long endTime = System.currentTimeMillis();

        ChannelLearnEntity entity = new ChannelLearnEntity();
        entity.setDeviceId(deviceId);
        // Example: a first press at t=1000 records interval 0, and a second at t=2500 records 1500
        // and moves startTime to 2500. When both stamps fall in the same millisecond, the interval
        // is 0 and startTime already equals endTime.
        if (startTime == endTime) {
            entity.setInterval(0);
        } else {
            entity.setInterval((int) (endTime - startTime));
            startTime = endTime;
        }
        entity.setKey(s);
        // The order is the entry's index in the list, so it always runs 0, 1, 2 … in press order.
        entity.setOrder(channelLearnEntities.size());
        entity.setZiId(ziId);
        channelLearnEntities.add(entity);
        mHorizontalAdapter.notifyDataSetChanged();
    }

    /**
     * 按键控制
     */
    private void subsetControl(String s) {
        ShakeUtil.setShake(this);
        NetWorkUtil instance = NetWorkUtil.instans();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceId", deviceId);
        paramMap.put("deviceModel", deviceModel);
        // Same fixed deviceType that subsetGetControlKeys sends; the key itself travels as "oper"
        // in the parameters, with an empty JSON object as body.
        paramMap.put("deviceType", "006");
        paramMap.put("ziId", ziId);
        paramMap.put("oper", s);
        instance.requestPostByAsyBody("subset/control?", paramMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // A flag of 1 is silent success; any other flag, or a request failure, is sent as
                // code 170 so callBackUiThread shows the message as a toast.
                if (1 != entty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void tvchannelAdd() {
        NetWorkUtil instance = NetWorkUtil.instans();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceId", deviceId);
        paramMap.put("ziId", ziId);
        paramMap.put("tvChannelId", getIntent().getExtras().get("tvChannelId").toString());
        // The body is the recorded list serialised by fastjson as a JSON array; tvChannelId is
        // read from the intent only now, so it must be present by save time.
        instance.requestPostByAsyBody("tvchannel/add?", paramMap, JSONObject.toJSONString(channelLearnEntities), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("tvchannelAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity simpleEntty = JSON.parseObject(result, BaseVersion5Entity.class);
                // Flag 1 sends code 169, which closes the screen; anything else sends code 170 and
                // shows the server message.
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(169);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Receives the codes posted by the network callbacks: 169 after a successful save, the
        // key-list success code from subsetGetControlKeys, and 170 for error text.
        switch (msg.what) {
            case 169:
                // Posts a "关闭" event on the default EventBus before finishing, so its subscribers
                // hear about the saved shortcut.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS:
                // obj is the Key5Entity set by subsetGetControlKeys; the flags must be set before
                // showControl reads them.
                Key5Entity key4Entity = (Key5Entity) msg.obj;
                setIsLearned(key4Entity);
                showControl();
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    private void setIsLearned(Key5Entity key4Entity) {
        // A null or empty data list leaves every flag as it was, so with no earlier data every key
        // stays dimmed.
        List<Key5Entity.DataBean> datas = key4Entity.getData();
        if (datas != null && datas.size() != 0) {
            for (int i = 0; i < datas.size(); i++) {
                //判断是否存在
                String name = datas.get(i).getName();
                // Switching on a String requires a non-null name; names that match no case are
                // ignored.
                switch (name) {
                    //电视：电源、静音、信号、音量加、音量减、数字1～0
                    case "powertv":
                        mOpenCloseTag = true;
                        break;
                    case "mute":
                        mNoVoiceTag = true;
                        break;
                    case "signal":
                        mSignalTag = true;
                        break;
                    case "volplus":
                        mVolAddTag = true;
                        break;
                    case "volminus":
                        mVolReduceTag = true;
                        break;
                    case "0":
                        numerZeroTag = true;
                        break;
                    case "1":
                        numerOneTag = true;
                        break;
                    case "2":
                        numerTwoTag = true;
                        break;
                    case "3":
                        numerThreeTag = true;
                        break;
                    case "4":
                        numerFourTag = true;
                        break;
                    case "5":
                        numerFiveTag = true;
                        break;
                    case "6":
                        numerSixTag = true;
                        break;
                    case "7":
                        numerSevenTag = true;
                        break;
                    case "8":
                        numerEightTag = true;
                        break;
                    case "9":
                        numerNineTag = true;
                        break;

                    //机顶盒：电源、菜单、主页、音量加、音量减 、数字1～0 、返回、静音
                    case "power":
                        // "power" is the key the voice button sends, and it is the only name that
                        // changes isTv.
                        mVoiceTag = true;
                        isTv = false;
                        break;
                    case "menu":
                        mMenuTag = true;
                        break;
                    case "boot":
                        mHomeTag = true;
                        break;
                    case "ok":
                        mOkTag = true;
                        break;
                    case "back":
                        mBackTag = true;
                        break;
                    case "up":
                        mUpTag = true;
                        break;
                    case "down":
                        mDownTag = true;
                        break;
                    case "left":
                        mLeftTag = true;
                        break;
                    case "right":
                        mRightTag = true;
                        break;
                }
            }
        }
    }

    /**
     * Applies the learned-key flags to the buttons; callBackUiThread calls it right after
     * setIsLearned.
     */
    private void showControl() {
        controlShowAlph();
    }

    /**
     * Learned keys get full alpha and are enabled, unlearned ones get 0.5 alpha and mostly are
     * disabled; the four arrow overlays are not touched here, since onFanClick handles them.
     */
    private void controlShowAlph() {
        //电视：电源、静音、信号、音量加、音量减、数字1～0
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1f);
            mOpenClose.setEnabled(true);
        }

        //机顶盒是音量，电视是声音图标
        if (!mVoiceTag) {
            mVoice.setAlpha(0.5f);
            mVoicePic.setAlpha(0.5f);
        } else {
            mVoice.setAlpha(1f);
            mVoicePic.setAlpha(1f);
        }

        if (!mNoVoiceTag) {
            mNoVoice.setAlpha(0.5f);
            mNoVoicePic.setAlpha(0.5f);
            mNoVoice.setEnabled(false);
        } else {
            mNoVoice.setAlpha(1f);
            mNoVoicePic.setAlpha(1f);
            mNoVoice.setEnabled(true);
        }

        // The two OK views share mOkTag, so both are enabled or disabled together.
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
            mOk1.setAlpha(0.5f);
            mOk1.setEnabled(false);
        } else {
            mOk.setAlpha(1f);
            mOk.setEnabled(true);
            mOk1.setAlpha(1f);
            mOk1.setEnabled(true);
        }
        if (!mHomeTag) {
            mHome.setAlpha(0.5f);
            mHomePic.setAlpha(0.5f);
            mHome.setEnabled(false);
        } else {
            mHome.setAlpha(1f);
            mHomePic.setAlpha(1f);
            mHome.setEnabled(true);
        }
        if (!mBackTag) {
            mBack.setAlpha(0.5f);
            mBackPic.setAlpha(0.5f);
            mBack.setEnabled(false);
        } else {
            mBack.setAlpha(1f);
            mBackPic.setAlpha(1f);
            mBack.setEnabled(true);
        }
        if (!mMenuTag) {
            mMenu.setAlpha(0.5f);
            mMenuPic.setAlpha(0.5f);
            mMenu.setEnabled(false);
        } else {
            mMenu.setAlpha(1f);
            mMenuPic.setAlpha(1f);
            mMenu.setEnabled(true);
        }
        if (!mVolAddTag) {
            mVolAdd.setAlpha(0.5f);
            mVolAddPic.setAlpha(0.5f);
            mVolAdd.setEnabled(false);
        } else {
            mVolAdd.setAlpha(1f);
            mVolAddPic.setAlpha(1f);
            mVolAdd.setEnabled(true);
        }
        if (!mVolReduceTag) {
            mVolReduce.setAlpha(0.5f);
            mVolRedPic.setAlpha(0.5f);
            mVolReduce.setEnabled(false);
        } else {
            mVolReduce.setAlpha(1f);
            mVolRedPic.setAlpha(1f);
            mVolReduce.setEnabled(true);
        }
        //数字按键
        if (!numerOneTag) {
            numerOne.setAlpha(0.5f);
            numerOne.setEnabled(false);
        } else {
            numerOne.setAlpha(1f);
            numerOne.setEnabled(true);
        }
        if (!numerTwoTag) {
            numerTwo.setAlpha(0.5f);
            numerTwo.setEnabled(false);
        } else {
            numerTwo.setAlpha(1f);
            numerTwo.setEnabled(true);
        }
        if (!numerThreeTag) {
            numerThree.setAlpha(0.5f);
            numerThree.setEnabled(false);
        } else {
            numerThree.setAlpha(1f);
            numerThree.setEnabled(true);
        }
        if (!numerFourTag) {
            numerFour.setAlpha(0.5f);
            numerFour.setEnabled(false);
        } else {
            numerFour.setAlpha(1f);
            numerFour.setEnabled(true);
        }
        if (!numerFiveTag) {
            numerFive.setAlpha(0.5f);
            numerFive.setEnabled(false);
        } else {
            numerFive.setAlpha(1f);
            numerFive.setEnabled(true);
        }
        if (!numerSixTag) {
            numerSix.setAlpha(0.5f);
            numerSix.setEnabled(false);
        } else {
            numerSix.setAlpha(1f);
            numerSix.setEnabled(true);
        }
        if (!numerSevenTag) {
            numerSeven.setAlpha(0.5f);
            numerSeven.setEnabled(false);
        } else {
            numerSeven.setAlpha(1f);
            numerSeven.setEnabled(true);
        }
        if (!numerEightTag) {
            numerEight.setAlpha(0.5f);
            numerEight.setEnabled(false);
        } else {
            numerEight.setAlpha(1f);
            numerEight.setEnabled(true);
        }
        if (!numerNineTag) {
            numerNine.setAlpha(0.5f);
            numerNine.setEnabled(false);
        } else {
            numerNine.setAlpha(1f);
            numerNine.setEnabled(true);
        }
        if (!numerZeroTag) {
            numerZero.setAlpha(0.5f);
            numerZero.setEnabled(false);
        } else {
            numerZero.setAlpha(1f);
            numerZero.setEnabled(true);
        }
        if (!mSignalTag) {
            mSignal.setAlpha(0.5f);
            mSignal.setEnabled(false);
        } else {
            mSignal.setAlpha(1f);
            mSignal.setEnabled(true);
        }
    }

    /**
     * Fetches the keys already learned for this device with a GET using the same identifying
     * parameters as subsetControl.
     */
    private void subsetGetControlKeys() {
        NetWorkUtil instance = NetWorkUtil.instans();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("deviceId", deviceId);
        paramMap.put("deviceModel", deviceModel);
        paramMap.put("deviceType", "006");
        paramMap.put("ziId", ziId);
        instance.requestGetByAsy("subset/getControlKeys?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                Key5Entity key4Entity = JSON.parseObject(result, Key5Entity.class);
                // Flag 1 forwards the parsed entity under SELECT_CONNDEVICE_PUSHKEY_SUCCESS; any
                // other flag sends SELECT_CONNDEVICE_PUSHKEY_FAIL with the server message.
                if (1 == key4Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                    message.obj = key4Entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                    message.obj = key4Entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                // A request failure is reported under code 120 with the failure text.
                Message message = mHandler.obtainMessage(120);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
}
