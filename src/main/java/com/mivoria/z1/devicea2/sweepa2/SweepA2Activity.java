/*
 * Drives a remote-control screen for one sub-device of type "005". The screen has four text keys
 * and a four-sector pie chart used for directions, and it works in either a control mode or a
 * learn mode. Intent extras pick the device and say whether a key download is still running. While
 * it runs, progress events fill a bar, and when it finishes the screen fetches the list of learned
 * keys. EventBus events and network callbacks are all posted to mHandler and handled on the UI
 * thread in callBackUiThread. That method sets the learned-key tags and then draws either the
 * learn or the control layout. Commands go over the local Netty link when Constans.isLocalControl
 * is set, and through the cloud control request otherwise.
 */
package com.mivoria.z1.devicea2.sweepa2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class SweepA2Activity extends BaseActivity {

    private static final int MSG_PROGRESS_UPDATE = 0x110;
    /**
     * Filled only by the download-progress branch of callBackUiThread, as a whole percentage from
     * 0 to 100.
     */
    private HorizontalProgressBarWithNumber mProgressBar;
    private TitleView mTitleView;

    private TextView mAlong;
    private TextView mStrong;
    private TextView mOk;
    private TextView mOpenClose;
    private TextView mUp;
    private TextView mDown;
    private TextView mLeft;
    private TextView mRight;

    private ImageView mAlongMark;
    private ImageView mStrongMark;
    private ImageView mOkMark;
    private ImageView mOpenCloseMark;
    private ImageView mUpMark;
    private ImageView mDownMark;
    private ImageView mLeftMark;
    private ImageView mRightMark;

    /**
     * Shown with a repeating fade while the device reports openFlag "1", and hidden with its
     * animation cleared for any other value.
     */
    private ImageView greenCircle;//小绿点

    private AlphaAnimation mAlphaAnimation;

    private TextView loadBackTv;
    private TextView tv_cancel_load;

    private RelativeLayout progressRl;
    private TextView progressTv;
    private LoadingDialog mLoadingDialog;

    private RelativeLayout rl_learn_guide;
    private TextView tv_tv_ok;
    private LinearLayout learningLl;
    private ImageView localControlIv;
    private PieChartView chartView;
    /**
     * Read once in initView from a required extra; only the exact string "1" means no key download
     * is running, and any other value starts the screen in loading state.
     */
    private String sweepStateTag;
    private String sweepName;
    private LinearLayout fanTopLl;
    private LinearLayout fanContinueLearnLl;

    /**
     * Chooses between learn mode and control mode. onClick, the pie-chart callbacks and the
     * key-list branch of callBackUiThread all branch on it, so change it only before the key list
     * is fetched again.
     */
    private boolean isLearn = false;

    /**
     * True while a key download is in progress. It blocks the title back and function buttons, and
     * makes the system back key also post EventCloseEntity; the download-complete branch clears
     * it.
     */
    private boolean isLoading = false;

    private String userId;
    private String ziId;
    private String deviceIp = "";
    /**
     * Copied from the optional "cancelFlag" extra; only "1" opens the reload prompt in initView.
     */
    private String cancelFlag;

    /**
     * Set from LearnWhatEvent step strings "1" to "8". No shown code ever resets them, so a mark
     * shown for a learned key stays shown for the life of this activity.
     */
    private boolean isOpenLearn = false;
    private boolean isAlongLearn = false;
    private boolean isOkLearn = false;
    private boolean isUpLearn = false;
    private boolean isDownlearn = false;
    private boolean isLeftLearn = false;
    private boolean isRightLearn = false;
    private boolean isStrongLearn = false;

    /**
     * Id of the pie sector touched last, written by all three pie callbacks: 0 is down, 1 left, 2
     * up and 3 right. The learn-mode release runnable reads it when it runs, not when the finger
     * lifts.
     */
    public int mId;

    private boolean isShowLearnGuide = false;//是否学习引导


    private boolean mOpenCloseTag;//总开关
    private boolean mAlongTag;//沿边
    private boolean mOkTag;//ok
    private boolean mUpTag;//上
    private boolean mDownTag;//下
    private boolean mLeftTag;//左
    private boolean mRightTag;//右
    private boolean mStrongTag;//强

    /**
     * greenrobot EventBus calls onEventMainThread handlers on the main thread. Each handler here
     * only wraps the event's string in a Message and hands it to callBackUiThread through
     * mHandler, keyed by its what value.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * The what value 127 has no named constant; it must stay equal to the literal case 127 in
     * callBackUiThread, or progress updates will be ignored.
     */
    public void onEventMainThread(LoadEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 127;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    public void onEventMainThread(LearnWhatEvent event) {
        String msg = event.getMsg();//哪一步学习了
        Log.e("nettyUtil", msg);
        Message message = new Message();//发到 callBack 方法
        message.what = Constans.FAN_LEARN_WHAT;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * If a download is running, EventCloseEntity is posted before leaving, the same as the
     * "continue in background" button; otherwise the activity just finishes.
     */
    @Override
    public void onBackPressed() {
        if (isLoading) {
            EventBus.getDefault().post(new EventCloseEntity("关闭"));
            finish();
        } else {
            finish();
        }
    }

    /**
     * initView must run before initListener, because the listeners are set on views that initView
     * looks up; in the other order the field reads would be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep_a2);

        initView();
        initListener();
    }

    /**
     * Runs on every return to the screen, including after a learn-guide activity closes. It
     * refreshes the on/off state and shows a mark for each key reported learned in the meantime.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Requires the "id" extra; if it is missing, toString on the null from get throws.
        queryDeviceLastInfo(getIntent().getExtras().get("id").toString(), "005");

        // Same mark rules as showLearn. Because this runs on resume, keys learned while the guide
        // activity was in front get their marks without a new key-list fetch.
        if (isLearn) {
            if (isOpenLearn)
                mOpenCloseMark.setVisibility(View.VISIBLE);
            if (isUpLearn)
                mUpMark.setVisibility(View.VISIBLE);
            if (isDownlearn)
                mDownMark.setVisibility(View.VISIBLE);
            if (isLeftLearn)
                mLeftMark.setVisibility(View.VISIBLE);
            if (isRightLearn)
                mRightMark.setVisibility(View.VISIBLE);
            if (isOkLearn)
                mOkMark.setVisibility(View.VISIBLE);

            if (isAlongLearn)
                mAlongMark.setVisibility(View.VISIBLE);
            if (isStrongLearn)
                mStrongMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the required extras, looks up every view, sets up the pie chart and title, and then
     * starts either the loading panel or an immediate key-list fetch. After that it may show the
     * reload prompt, and it finally opens the Netty connection for ziId.
     */
    private void initView() {
        // sweepStateTag, sweepName and ziId must all be present as extras; toString on a missing
        // one throws before any view is set up.
        sweepStateTag = getIntent().getExtras().get("sweepStateTag").toString();
        sweepName = getIntent().getExtras().get("sweepName").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        if (sweepStateTag.equals("1")){
            isLoading = false;
        }else {
            isLoading = true;
        }

        rl_learn_guide = (RelativeLayout) findViewById(R.id.rl_learn_guide);
        tv_tv_ok = (TextView) findViewById(R.id.tv_tv_ok);
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) findViewById(R.id.iv_online_green_circle);
        learningLl = (LinearLayout) findViewById(R.id.ll_learning);
        //继续
        loadBackTv = (TextView) findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) findViewById(R.id.tv_cancel_load);

        mDown = (TextView) findViewById(R.id.iv_down);
        mLeft = (TextView) findViewById(R.id.iv_left);
        mUp = (TextView) findViewById(R.id.iv_up);
        mRight = (TextView) findViewById(R.id.iv_right);

        mOpenClose = (TextView) findViewById(R.id.tv_sweep_open);
        mOk = (TextView) findViewById(R.id.tv_sweep_ok);
        mAlong = (TextView) findViewById(R.id.tv_along);
        mStrong = (TextView) findViewById(R.id.tv_strong);

        mDownMark = (ImageView) findViewById(R.id.iv_down_bg);
        mLeftMark = (ImageView) findViewById(R.id.iv_left_bg);
        mUpMark = (ImageView) findViewById(R.id.iv_up_bg);
        mRightMark = (ImageView) findViewById(R.id.iv_right_bg);

        mOpenCloseMark = (ImageView) findViewById(R.id.tv_sweep_open_mark);
        mOkMark = (ImageView) findViewById(R.id.tv_sweep_ok_mark);
        mAlongMark = (ImageView) findViewById(R.id.tv_along_mark);
        mStrongMark = (ImageView) findViewById(R.id.tv_strong_mark);

        chartView = (PieChartView) findViewById(R.id.pieChartView);
        // Four sectors with equal values of 90 each, all given 0 in the second array. mHandler is
        // passed so the chart can post to the same handler this activity uses.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0},
                0, mHandler);
        setPanClick();


        progressRl = (RelativeLayout) findViewById(R.id.rl_progress_top);
        progressTv = (TextView) findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.pg_horizontal_fan);
        mTitleView = (TitleView) findViewById(R.id.title_sweep_a2);
        mTitleView.clearBackGroud();//设置标题的区域的背景为空。
        if (sweepName!=null) {
            mTitleView.setHead(sweepName);
        }else {
            mTitleView.setHead("扫地机");
        }
        mAlphaAnimation =
                (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim_device);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // The function button has two roles. In learn mode it is shown as a save text, and tapping
        // it leaves learn mode; in control mode it opens the device menu. Both roles are ignored
        // while isLoading is true.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if (!isLoading)
                    finish();
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    // Clearing isLearn before the fetch matters: the key-list reply draws
                    // showControl only because the flag is already false when that reply arrives.
                    if (isLearn) {
                        isLearn = false;
                        selectConnDevicePushkey();
                    } else {

                        final DeviceBottomDialog deviceDialog =
                                new DeviceBottomDialog(SweepA2Activity.this, new Callback() {
                                    @Override
                                    public void callback(int text) {
                                        // Menu results used: 1 asks for delete confirmation, 3
                                        // opens voice declaration for type "005", and 4 enters
                                        // learn mode. Any other value does nothing.
                                        switch (text) {
                                            case 1:
                                                final ConfirmDialog confirmDialog = new ConfirmDialog(
                                                        SweepA2Activity.this, new Callback() {
                                                    @Override
                                                    public void callback(int text) {
                                                        switch (text) {
                                                            // Only the confirm button, which reports 1, deletes;
                                                            // deleteChildDevice finishes the activity when the
                                                            // server returns flag 1.
                                                            case 1:
                                                                deleteChildDevice("005",ziId);
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                });
                                                confirmDialog.setContent(R.string.sure_delete_device);
                                                confirmDialog.setCancleBtn(R.string.cancel);
                                                confirmDialog.setSureBtn(R.string.sure);
                                                confirmDialog.setCancelable(false);
                                                confirmDialog.show();

                                                break;
                                            case 3:
                                                Intent intent3 = new Intent(SweepA2Activity.this,
                                                        VoiceDeclareActivity.class);
                                                intent3.putExtra("tag","005");
                                                startActivity(intent3);
                                                break;
                                            // isLearn is set before the fetch so that the reply
                                            // goes through showLearn and the keys are shown
                                            // enabled with their learned marks.
                                            case 4:
                                                isLearn = true;
                                                selectConnDevicePushkey();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                        deviceDialog.setContent();
                        deviceDialog.setCancelable(false);
                        // Places the menu at the bottom of the screen at full width, so the
                        // attributes must be set before show.
                        Window win = deviceDialog.getWindow();
                        win.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度充满全屏
                        win.setAttributes(lp);
                        deviceDialog.show();
                    }
                }

            }
        });

        // While loading, the key list is not fetched here; the progress branch fetches it 2000 ms
        // after the count is reached. Otherwise it is fetched right away to set which keys are
        // enabled.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
            //进度条
        } else {
            progressRl.setVisibility(View.GONE);
            selectConnDevicePushkey();
        }

        // The cancel button reports 0 and closes the screen; the sure button reports 1 and starts
        // the download again with reloadInfrared. The dialog is not cancelable, so one of the two
        // must be chosen.
        if (null!=getIntent().getExtras().get("cancelFlag")){
            cancelFlag = getIntent().getExtras().get("cancelFlag").toString();
            if (cancelFlag.equals("1")){
                final ConfirmDialog confirmDialog = new ConfirmDialog(SweepA2Activity.this, new Callback() {
                    @Override
                    public void callback(int text) {
                        switch (text) {
                            case 0:
                                finish();
                                break;
                            case 1:
                                reloadInfrared("005");
                                break;
                        }
                    }
                });
                confirmDialog.setContent(R.string.Data_not_downloaded_reloaded);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        }

        // Opens the Netty link used when Constans.isLocalControl is set; deviceIp keeps its field
        // initializer because nothing in this class assigns it.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Netty context is closed only when local control is active, matching the route that
        // NettyManager sends go through.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();//关闭netty
        }
    }

    /**
     * The activity itself is the click listener for every view here, and onClick sorts them by id.
     * The four direction TextViews are not registered, because the pie-chart callbacks drive them.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mStrong.setOnClickListener(this);
        mAlong.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        tv_tv_ok.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    /**
     * Connects pie-sector touches to learning and to sending commands. In learn mode a tap opens
     * the guide for that direction. In control mode a tap sends the command when the finger lifts,
     * while a long press only changes what is shown.
     */
    private void setPanClick() {

        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem mFanItem) {//单击
                mId = mFanItem.getId();
                // Each sector's overlay is shown and its guide is opened with learnGuide 3, 4, 2
                // or 5 for down, left, up and right. These numbers match the LearnWhatEvent step
                // strings that set isDownlearn, isLeftLearn, isUpLearn and isRightLearn, and the
                // direction keys also pass deviceId and deviceModel "1".
                if (isLearn) {//学习
                    switch (mId) {
                        case 0:
                            mDown.setVisibility(View.VISIBLE);
                            Intent intentDown =
                                    new Intent(SweepA2Activity.this, SweepLearnGuideA2Activity.class);
                            intentDown.putExtra("learnGuide", 3);
                            intentDown.putExtra("ziId", ziId);
                            intentDown.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intentDown.putExtra("deviceModel", "1");
                            startActivityForResult(intentDown, 1004);
                            break;
                        case 1:
                            mLeft.setVisibility(View.VISIBLE);
                            Intent intentLeft =
                                    new Intent(SweepA2Activity.this, SweepLearnGuideA2Activity.class);
                            intentLeft.putExtra("learnGuide", 4);
                            intentLeft.putExtra("ziId", ziId);
                            intentLeft.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intentLeft.putExtra("deviceModel", "1");
                            startActivityForResult(intentLeft, 1004);
                            break;
                        case 2:
                            mUp.setVisibility(View.VISIBLE);
                            Intent intentUp =
                                    new Intent(SweepA2Activity.this, SweepLearnGuideA2Activity.class);
                            intentUp.putExtra("learnGuide", 2);
                            intentUp.putExtra("ziId", ziId);
                            intentUp.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intentUp.putExtra("deviceModel", "1");
                            startActivityForResult(intentUp, 1004);
                            break;
                        case 3:
                            mRight.setVisibility(View.VISIBLE);
                            Intent intentRight =
                                    new Intent(SweepA2Activity.this, SweepLearnGuideA2Activity.class);
                            intentRight.putExtra("learnGuide", 5);
                            intentRight.putExtra("ziId", ziId);
                            intentRight.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intentRight.putExtra("deviceModel", "1");
                            startActivityForResult(intentRight, 1004);
                            break;
                    }
                } else {//控制
                    /**
                     * 点击控制事件
                     */
                    if (!PieChartView.isLongClickModule1) {
                        // A plain tap only prepares the sector's overlay: it is shown and enabled
                        // when the matching key was learned, or disabled otherwise. The command
                        // itself is sent in onUp.
                        Log.i("OnTouchListener", "点击---处理" + mId);
                        switch (mId) {
                            case 0:
                                if (!mDownTag) {
                                    mDown.setClickable(false);
                                    mDown.setEnabled(false);
                                } else {
                                    mDown.setEnabled(true);
                                    mDown.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                                if (!mLeftTag) {
                                    mLeft.setEnabled(false);
                                } else {
                                    mLeft.setEnabled(true);
                                    mLeft.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                if (!mUpTag) {
                                    mUp.setEnabled(false);
                                } else {
                                    mUp.setEnabled(true);
                                    mUp.setVisibility(View.VISIBLE);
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
                }
            }

            @Override
            public void onFanLongClick(FanItem mFanItem) {//长按
                mId = mFanItem.getId();
                if (!isLearn) {
                    /**
                     * 长按按下事件
                     */
                    if (PieChartView.isLongClickModule1) {
                        // Long press mirrors the tap handling, enabling or disabling the overlay
                        // by learned tag; no command is sent for a long press in this class.
                        Log.i("OnTouchListener", "处理长按---处理" + mId);
                        switch (mId) {
                            case 0:
                                if (!mDownTag) {
                                    mDown.setClickable(false);
                                    mDown.setEnabled(false);
                                } else {
                                    mDown.setEnabled(true);
                                    mDown.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                                if (!mLeftTag) {
                                    mLeft.setEnabled(false);
                                } else {
                                    mLeft.setEnabled(true);
                                    mLeft.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                if (!mUpTag) {
                                    mUp.setEnabled(false);
                                } else {
                                    mUp.setEnabled(true);
                                    mUp.setVisibility(View.VISIBLE);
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
                }
            }

            @Override
            public void onUp(FanItem mFanItem) {
                // In learn mode the overlay is hidden after 200 ms. In control mode a long-press
                // release hides it at once, and a tap release sends the sector's command after 200
                // ms.
                mId = mFanItem.getId();
                if (isLearn) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (mId) {
                                case 0:
                                    mDown.setVisibility(View.INVISIBLE);
                                    break;
                                case 1:
                                    mLeft.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    mUp.setVisibility(View.INVISIBLE);
                                    break;
                                case 3:
                                    mRight.setVisibility(View.INVISIBLE);
                                    break;
                            }
                        }
                    }, 200);
                } else {
                    /**
                     * 松开事件
                     */
                    if (PieChartView.isLongClickModule1) {
                        // A long-press release only hides the overlay, so no control code is sent
                        // on this path.
                        Log.i("OnTouchListener", "处理长按---处理抬起" + mId);
                        /**
                         * 处理长按松开
                         */
                        switch (mId) {
                            case 0:
                                mDown.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                mLeft.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                mUp.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                mRight.setVisibility(View.INVISIBLE);
                                break;
                        }
                    } else {
                        // The runnable reads the id saved at release, so a new touch within the
                        // 200 ms does not change which key is sent.
                        final int upId = mId;
                        // The code sent is chosen by the saved sector id: 0 sends "0503", 1 sends
                        // "0504", 2 sends "0502" and 3 sends "0505". The last two digits of each
                        // code equal the push key that sets its tag, for example "03" for down.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + upId);
                                /**
                                 * 处理松开
                                 */
                                switch (upId) {
                                    case 0:
                                        // A sector whose key is not in the learned list sends
                                        // nothing, but its overlay is still hidden after the
                                        // delay.
                                        if (mDownTag) {
                                            if (Constans.isLocalControl) {
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0503"));
                                            } else {
                                                controllerDevice("0503");
                                            }
                                        }
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag) {
                                            if (Constans.isLocalControl) {
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0504"));
                                            } else {
                                                controllerDevice("0504");
                                            }
                                        }
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag) {
                                            if (Constans.isLocalControl) {
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0502"));
                                            } else {
                                                controllerDevice("0502");
                                            }
                                        }
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if (mRightTag) {
                                            if (Constans.isLocalControl) {
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0505"));
                                            } else {
                                                controllerDevice("0505");
                                            }
                                        }
                                        mRight.setVisibility(View.INVISIBLE);
                                        break;
                                }

                            }
                        }, 200);
                    }
                }
            }
        });
    }

    /**
     * Clicks are routed by mode. In learn mode the four text keys open their guides with
     * learnGuide 1, 6, 7 and 8; in control mode they send "0506", "0501", "0507" and "0508",
     * routed locally or to the cloud.
     */
    @Override
    public void onClick(View v) {
        // Guides opened from the text keys carry only learnGuide and ziId, without the deviceId
        // and deviceModel extras that the pie sectors add.
        if (isLearn) {//学习
            switch (v.getId()) {
                case R.id.tv_sweep_open:
                    Intent intentSweepOpen =
                            new Intent(SweepA2Activity.this, SweepLearnGuideA2Activity.class);
                    intentSweepOpen.putExtra("learnGuide", 1);
                    intentSweepOpen.putExtra("ziId", ziId);
                    startActivityForResult(intentSweepOpen, 1004);
                    break;
                case R.id.tv_sweep_ok:
                    Intent intentSweepOk =
                            new Intent(SweepA2Activity.this, SweepLearnGuideA2Activity.class);
                    intentSweepOk.putExtra("learnGuide", 6);
                    intentSweepOk.putExtra("ziId", ziId);
                    startActivityForResult(intentSweepOk, 1004);
                    break;
                case R.id.tv_along:
                    Intent intentSweepAlong =
                            new Intent(SweepA2Activity.this, SweepLearnGuideA2Activity.class);
                    intentSweepAlong.putExtra("learnGuide", 7);
                    intentSweepAlong.putExtra("ziId", ziId);
                    startActivityForResult(intentSweepAlong, 1004);
                    break;
                case R.id.tv_strong:
                    Intent intentSweepStrong =
                            new Intent(SweepA2Activity.this, SweepLearnGuideA2Activity.class);
                    intentSweepStrong.putExtra("learnGuide", 8);
                    intentSweepStrong.putExtra("ziId", ziId);
                    startActivityForResult(intentSweepStrong, 1004);
                    break;
                case R.id.tv_load_back:
                    // Stores true under ziId + "005" so that a later key-list reply shows the
                    // learn guide, then posts EventCloseEntity and leaves while the download
                    // carries on. With ziId "A1", for example, the key is "A1005".
                    SharedpreferencesUtil.save(ziId + "005", true);
                    //后台继续
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    finish();
                    break;
            }
        } else {//控制
            switch (v.getId()) {
                // The guide panel and its confirm button share one handler. Tapping either one
                // hides the guide, clears the in-memory flag and stores false under the same ziId
                // + "005" key, so the guide does not come back.
                case R.id.tv_tv_ok:
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "005", false);
                    break;
                // Disabled keys cannot reach this branch, because showControl turns off any text
                // key whose tag is false.
                case R.id.tv_sweep_open:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
                    } else {
                        controllerDevice("0506");
                    }
                    break;
                case R.id.tv_sweep_ok:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0501"));
                    } else {
                        controllerDevice("0501");
                    }
                    break;
                case R.id.tv_along:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0507"));
                    } else {
                        controllerDevice("0507");
                    }
                    break;
                case R.id.tv_strong:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0508"));
                    } else {
                        controllerDevice("0508");
                    }
                    break;
                // Same as the learn-mode branch: the pending-guide flag is stored before leaving,
                // so the guide appears on the next visit.
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "005", true);
                    //后台继续
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    finish();
                    break;
                case R.id.tv_cancel_load:
                    cancelDownload();
                    break;
            }
        }
    }

    /**
     * Handles every message posted to mHandler on the UI thread, branching on what. It updates the
     * on/off dot, the local-control icon, the learned-key tags, download progress and learn steps,
     * and shows a toast for any failed request.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.APP_CONTROL_SUCCESS:
                //APP控制回调
                NettyEntity nettyEntity =
                        JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                //判断是扫地机
                if (nettyEntity.getDeviceType().equals("005")) {
                    //开关状态
                    if (nettyEntity.getOpenFlag().equals("1")) {
                        // Only the exact string "1" counts as on, and this branch also shows a
                        // toast each time it is reached. Replies whose device type is not "005"
                        // are ignored; a null device type or open flag would throw at equals.
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);// 开始动画
                        ToastUtil.show(SweepA2Activity.this,"扫地机已打开");
                    } else {
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity deviceStateEntity =
                        (DeviceStateEntity) msg.obj;
                //开关状态
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                    // Same on/off rule as the live control reply, but this one comes from the
                    // last-status query made in every onResume, so the toast can appear on each
                    // return to the screen.
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);// 开始动画
                    ToastUtil.show(SweepA2Activity.this,"扫地机已打开");
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                //是否本地控制
                String tag = (String) msg.obj;
                // Only "1" shows the local-control icon; any other string hides it.
                if (tag.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS://已学习的按键
                // The reply is a KeyEntity that selectConnDevicePushkey has already checked for
                // flag 1. Each reported push key "01" to "08" sets one tag, and codes outside that
                // range are skipped.
                KeyEntity keyEntity = (KeyEntity) msg.obj;
                List<KeyEntity.ObjEntity> list = keyEntity.getObj();
                // A null or empty list leaves the tags as they were. Since tags are only ever set
                // to true, keys learned earlier in this session stay enabled.
                if (null == list || list.size() == 0) {

                } else {
                    for (int i = 0; i < list.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + list.get(i).getPushKey());
                        switch (list.get(i).getPushKey()) {
                            case "01":
                                mOkTag = true;
                                break;
                            case "02":
                                mUpTag = true;
                                break;
                            case "03":
                                mDownTag = true;
                                break;
                            case "04":
                                mLeftTag = true;
                                break;
                            case "05":
                                mRightTag = true;
                                break;
                            case "06":
                                mOpenCloseTag = true;
                                break;
                            case "07":
                                mAlongTag = true;
                                break;
                            case "08":
                                mStrongTag = true;
                                break;
                        }
                    }
                }
                // The layout is drawn after all tags are set, so showControl reads the full list.
                // The loading dialog from the download-complete path is dismissed here, once the
                // keys have arrived.
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The guide shows if a download has just finished in this session, or if the
                // stored flag for ziId + "005" is true; otherwise it is hidden.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "005")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;
            // Sent by reloadInfrared on any reply, so the progress panel comes back before new
            // progress events arrive.
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS://处理加载中
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 127://后台加载回调
                //初始化进度条数据
                NettyEntity nettyEntity3 =
                        JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Both counts arrive as strings and are parsed to int; a value that is not numeric
                // throws NumberFormatException. For example, load "30" and count "120" give 30/120
                // = 0.25, which is set as progress 25.
                float count = Integer.parseInt(nettyEntity3.getCountNum());
                float load = Integer.parseInt(nettyEntity3.getLoadNum());
                mProgressBar.setProgress((int) (load / count * 100));
                // Completion needs an exact ratio of 1, that is load equal to count, such as
                // 120/120. Then loading stops, the guide is flagged, a loading dialog is shown and
                // the key list is fetched 2000 ms later.
                if ((load / count) == 1) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    //显示 LoadingDialog
                    if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            selectConnDevicePushkey();
                        }
                    }, 2000);
                }
                break;
            //学习反馈
            case Constans.FAN_LEARN_WHAT:
                // The step strings "1" to "8" match the learnGuide values sent when each guide was
                // opened. The marks themselves appear later, in onResume or showLearn.
                String step = (String) msg.obj;
                switch (step) {
                    case "1":
                        isOpenLearn = true;
                        break;
                    case "2":
                        isUpLearn = true;
                        break;
                    case "3":
                        isDownlearn = true;
                        break;
                    case "4":
                        isLeftLearn = true;
                        break;
                    case "5":
                        isRightLearn = true;
                        break;
                    case "6":
                        isOkLearn = true;
                        break;
                    case "7":
                        isAlongLearn = true;
                        break;
                    case "8":
                        isStrongLearn = true;
                        break;
                }
                break;
            // Used for every failed request in this class (control, key list, reload, delete) and
            // for any server message with a flag other than 1. It dismisses a showing loading
            // dialog and shows the message as a toast.
            case Constans.DELETE_CHILDDEVICE_FAIL:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(SweepA2Activity.this, (String) msg.obj);
                break;
        }
    }


    //加载后台加载loading
    private void initLoadDialog() {
        // A new dialog is created each time; the download-complete branch calls this only when no
        // dialog is showing.
        mLoadingDialog = new LoadingDialog(SweepA2Activity.this);
        mLoadingDialog.show();
    }

    /**
     * 设置学习模式的显示效果
     */
    private void showLearn() {
        // Switches the title's function button to a save text, which onFunction treats as leaving
        // learn mode.
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        // Marks are only turned on here, never off; showControl is what hides them all.
        learningLl.setVisibility(View.VISIBLE);
        if (isOpenLearn)
            mOpenCloseMark.setVisibility(View.VISIBLE);
        if (isUpLearn)
            mUpMark.setVisibility(View.VISIBLE);
        if (isDownlearn)
            mDownMark.setVisibility(View.VISIBLE);
        if (isLeftLearn)
            mLeftMark.setVisibility(View.VISIBLE);
        if (isRightLearn)
            mRightMark.setVisibility(View.VISIBLE);
        if (isOkLearn)
            mOkMark.setVisibility(View.VISIBLE);

        if (isAlongLearn)
            mAlongMark.setVisibility(View.VISIBLE);
        if (isStrongLearn)
            mStrongMark.setVisibility(View.VISIBLE);


        // In learn mode all four text keys are fully opaque and enabled even if not learned yet,
        // so any of them can be learned. Leaving learn mode through showControl greys out the
        // unlearned ones again.
        mOpenClose.setAlpha(1f);
        mOpenClose.setEnabled(true);
        mAlong.setAlpha(1f);
        mAlong.setEnabled(true);
        mOk.setAlpha(1f);
        mOk.setEnabled(true);
        mStrong.setAlpha(1f);
        mStrong.setEnabled(true);

    }

    /**
     * 设置控制模式的显示效果
     */
    private void showControl() {
        // Brings back the menu icon and hides every learn mark before the key states are applied.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();

        learningLl.setVisibility(View.GONE);
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark.setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);
        mStrongMark.setVisibility(View.GONE);
        mAlongMark.setVisibility(View.GONE);

        // Each text key is half transparent and disabled unless its push key was in the learned
        // list. The direction sectors are not greyed here; the pie callbacks check their tags
        // instead.
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1f);
            mOpenClose.setEnabled(true);
        }

        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1f);
            mOk.setEnabled(true);
        }

        if (!mAlongTag) {
            mAlong.setAlpha(0.5f);
            mAlong.setEnabled(false);
        } else {
            mAlong.setAlpha(1f);
            mAlong.setEnabled(true);
        }
        if (!mStrongTag) {
            mStrong.setAlpha(0.5f);
            mStrong.setEnabled(false);
        } else {
            mStrong.setAlpha(1f);
            mStrong.setEnabled(true);
        }
    }

    /**
     * 震动
     */
    private void setShake() {
        // The pattern {0, 100} starts at once and vibrates for 100 ms, and -1 means it does not
        // repeat.
        Vibrator vib = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vib.vibrate(new long[]{0, 100}, -1);
    }

    /**
     * Sends one control code to the cloud. The device id comes from the "id" extra, along with
     * ziId and the fixed type "005", and the body is an empty JSON object.
     */
    private void controllerDevice(final String code) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", getIntent().getExtras().get("id").toString());
        reqMaps.put("deviceType", "005");
        reqMaps.put("ziId", ziId);
        reqMaps.put("oper", code);
        netWorkUtil.requestPostByAsyBody("subset/control?", reqMaps, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("controllerDevice", "SweepA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Success is silent; the state follows in case 241 or 242.
                if (1 != simpleEntty.getFlag()) {
                    // A reply whose flag is not 1, or a network failure, goes to the shared error
                    // branch as a toast.
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Asks the server to stop the key download for this ziId and type. On any reply the activity
     * finishes without checking the contents; on failure nothing happens and the screen stays.
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("ziId", ziId);
        reqMaps.put("deviceType", "005");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "SweepA2Activity onSuccess()" + result);
                finish();
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    //重新下载数据
    private void reloadInfrared(final String tag) {
        // Starts the key download again, sending ziId as macId and the "rid" string extra, which
        // getStringExtra returns as null when it is absent.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("macId", ziId);
        reqMaps.put("deviceType", tag);
        reqMaps.put("rid", getIntent().getStringExtra("rid"));
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "SweepA2Activity onSuccess()" + result);
                // Any reply shows the progress panel (case 135); progress arrives as case 127.
                mHandler.sendEmptyMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
            }

            @Override
            public void onFail(String s) {
                // A failed request shows a toast through the shared error branch, and the progress
                // panel is not shown.
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 删除子设备
     *
     * @param code
     * @param ziId
     */
    private void deleteChildDevice(final String code, final String ziId) {
        // Deletes this sub-device. ziId is passed in and shadows the field, though initView's
        // caller passes the field itself. The activity finishes only on flag 1; any other reply
        // shows the server message.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", getIntent().getExtras().get("id").toString());
        reqMaps.put("deviceType", code);
        reqMaps.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", reqMaps, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "SweepA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    finish();
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Fetches the learned push keys for ziId and type "005". Only a flag of 1 reaches the key-list
     * branch, which also ends any loading dialog; any other reply or failure is shown as a toast.
     */
    private void selectConnDevicePushkey() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("deviceType", "005");
        reqMaps.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConnDevicePushkey", "SweepA2Activity onSuccess()" + result);
                KeyEntity keyEntity = JSON.parseObject(result, KeyEntity.class);
                if (1 == keyEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                    message.obj = keyEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = keyEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String s) {
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Fetches the device's last reported status. The first argument is sent as deviceId, and
     * onResume passes the "id" extra. Failures are silent, so the on/off dot just keeps its
     * previous state.
     */
    private void queryDeviceLastInfo(final String userId, final String code) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", userId);
        reqMaps.put("deviceType", code);
        reqMaps.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "SweepA2Activity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                // Only flag 1 carries status (case 242); other replies are dropped.
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = deviceStateEntity;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String s) {
            }
        });
    }
}
