/*
 * Drives a remote-control screen for an infrared TV sub-device of type "004" on a hub identified
 * by ziId. It offers a four-sector pie for down, left, up and right, plus text buttons for power,
 * set-top box, OK, home, back, menu and volume. On start it either waits for the infrared code
 * download and tracks its progress, or asks the server which keys exist, and that reply decides
 * which buttons work. In control mode a press goes over Netty when Constans.isLocalControl is set,
 * or as an HTTP control request otherwise. In learn mode each button opens TvLearnGuideA2Activity,
 * and buttons reported as learned get a mark. Network callbacks and EventBus handlers post Message
 * objects to mHandler, and callBackUiThread switches on the same codes to update the UI.
 */
package com.mivoria.z1.devicea2.tva2;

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

/**
 * Keeps two groups of per-button flags. The m...Tag flags come from the server key list and decide
 * what works in control mode. The is...Learn flags come from learn results and decide which marks
 * show in learn mode.
 */
public class TvA2Activity extends BaseActivity {
    /**
     * Loaded once in initView. It is started on greenCircle whenever the device reports openFlag
     * "1", and cleared when it reports anything else.
     */
    private AlphaAnimation mAlphaAnimation;
    private PieChartView chartView;
    /**
     * Sector id of the latest pie touch (0 down, 1 left, 2 up, 3 right), written by each fan
     * callback.
     */
    public int mId;
    /**
     * True while the infrared code download runs. It starts true for any tvStateTag other than "1"
     * and is cleared when progress reaches the full count. While it is true the title bar ignores
     * back and more, and no key list is requested.
     */
    private boolean isLoading = false;
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    /**
     * Receives a 0 to 100 percentage computed in the progress case of callBackUiThread.
     */
    private HorizontalProgressBarWithNumber mProgressBar;

    private TextView tv_cancel_load, loadBackTv, mDown, mLeft, mUp, mRight,
            mOpenClose, mVoice, mOk, mHome, mMenu, mBack, mVolAdd, mVolReduce;
    /**
     * The ...Mark views are the badges on learned buttons; the ...Pic views are icons dimmed
     * together with their text buttons.
     */
    private ImageView localControlIv, greenCircle, mDownMark, mLeftMark, mUpMark, mRightMark
            , mOpenCloseMark, mVoiceMark, mOkMark, mHomeMark, mMenuMark, mBackMark, mVolAddMark,
            mVolReduceMark, mVoicePic, mHomePic, mMenuPic, mBackPic, mVolAddPic, mVolRedPic;
    private LinearLayout learningLl;
    /**
     * progressRl is the download panel; rl_learn_guide is the overlay shown after a completed
     * download.
     */
    private RelativeLayout progressRl, rl_learn_guide;
    private TextView progressTv;
    /**
     * Read from intent extras in initView, with cancelFlag read only when present. ziId is the hub
     * id sent with every request and forms the preference key ziId + "004".
     */
    private String tvStateTag, tvName, ziId, cancelFlag, userId;
    private TitleView mTitleView;
    /**
     * Switches every button and sector between sending a command and opening the learn guide.
     * Option 4 of the more dialog sets it and the title-bar save clears it; both then request a
     * fresh key list that redraws the screen.
     */
    private boolean isLearn = false;
    private LoadingDialog mLoadingDialog;
    /**
     * Passed to each learn guide. It becomes false once the key list contains pushKey "0d", and
     * nothing in this class sets it back to true.
     */
    private boolean isTv = true;

    private String deviceIp = "";

    /**
     * Each flag is set when FAN_LEARN_WHAT reports the matching guide number, for example "10"
     * sets isOpenCloseLearn. None is cleared in this class, so a mark can reappear until the
     * activity is recreated.
     */
    private boolean isOpenCloseLearn = false;
    private boolean isJidingheLearn = false;
    private boolean isOkLearn = false;
    private boolean isHomeLearn = false;
    private boolean isBackLearn = false;
    private boolean isMenuLearn = false;
    private boolean isVolAddLearn = false;
    private boolean isVolReduceLearn = false;
    private boolean isDownLearn = false;
    private boolean isLeftLearn = false;
    private boolean isUpLearn = false;
    private boolean isRightLearn = false;
    /**
     * Set when a download completes, so that the next key-list reply shows the learn-guide
     * overlay. Tapping the overlay clears it.
     */
    private boolean isShowLearnGuide = false;

    /**
     * Each tag records that the server key list holds the matching pushKey: "01" power through
     * "0b" volume down, and "0d" set-top box. Tags are only ever set to true, so a later list can
     * enable more buttons but never disable one.
     */
    private boolean mOpenCloseTag = false;
    private boolean mUpTag = false;
    private boolean mDownTag = false;
    private boolean mLeftTag = false;
    private boolean mRightTag = false;
    private boolean mOkTag = false;
    private boolean mHomeTag = false;
    private boolean mBackTag = false;
    private boolean mMenuTag = false;
    private boolean mVoiceTag = false;
    private boolean mVolAddTag = false;
    private boolean mVolReduceTag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_a2);
        // initView must run before initListener, because initListener attaches this activity as
        // click listener to views that initView finds.
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        // Runs on first start and after each return from a learn guide, so the power state is
        // queried again every time the screen comes back.
        super.onResume();
        //查询设备的最后一次操作记录
        queryDeviceLastInfo(getIntent().getExtras().get("id").toString(), "004");
        // Learn flags can change while a guide activity is on top, so the marks are redrawn here
        // as well as in showLearn.
        if (isLearn) {
            if (isOpenCloseLearn) {
                mOpenCloseMark.setVisibility(View.VISIBLE);
            }
            if (isJidingheLearn) {
                mVoiceMark.setVisibility(View.VISIBLE);
            }
            if (isUpLearn) {
                mUpMark.setVisibility(View.VISIBLE);
            }
            if (isDownLearn) {
                mDownMark.setVisibility(View.VISIBLE);
            }
            if (isLeftLearn) {
                mLeftMark.setVisibility(View.VISIBLE);
            }
            if (isRightLearn) {
                mRightMark.setVisibility(View.VISIBLE);
            }
            if (isOkLearn) {
                mOkMark.setVisibility(View.VISIBLE);
            }
            if (isHomeLearn) {
                mHomeMark.setVisibility(View.VISIBLE);
            }
            if (isMenuLearn) {
                mMenuMark.setVisibility(View.VISIBLE);
            }
            if (isBackLearn) {
                mBackMark.setVisibility(View.VISIBLE);
            }
            if (isVolAddLearn) {
                mVolAddMark.setVisibility(View.VISIBLE);
            }
            if (isVolReduceLearn) {
                mVolReduceMark.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initView() {
        // get(...).toString() throws if an extra is absent, so the caller must always supply
        // tvStateTag, tvName and ziId.
        tvStateTag = getIntent().getExtras().get("tvStateTag").toString();
        tvName = getIntent().getExtras().get("tvName").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        // Only "1" counts as already downloaded. Any other value starts in the loading state with
        // the progress panel visible.
        if (tvStateTag.equals("1")) {
            isLoading = false;
        } else {
            isLoading = true;
        }
        rl_learn_guide = findViewById(R.id.rl_learn_guide);
        localControlIv = findViewById(R.id.iv_local_control);
        greenCircle = findViewById(R.id.iv_online_green_circle);
        learningLl = findViewById(R.id.ll_learning);
        loadBackTv = findViewById(R.id.tv_load_back);
        tv_cancel_load = findViewById(R.id.tv_cancel_load);

        mDown = findViewById(R.id.iv_down);
        mLeft = findViewById(R.id.iv_left);
        mUp = findViewById(R.id.iv_up);
        mRight = findViewById(R.id.iv_right);

        mOpenClose = findViewById(R.id.tv_tv_open);
        mVoice = findViewById(R.id.tv_tv_voice);
        mOk = findViewById(R.id.tv_tv_ok);
        mHome = findViewById(R.id.tv_tv_home);
        mMenu = findViewById(R.id.tv_tv_menu);
        mBack = findViewById(R.id.tv_tv_back);
        mVolAdd = findViewById(R.id.tv_tv_voladd);
        mVolReduce = findViewById(R.id.tv_tv_volreduce);

        mDownMark = findViewById(R.id.iv_down_bg);
        mLeftMark = findViewById(R.id.iv_left_bg);
        mUpMark = findViewById(R.id.iv_up_bg);
        mRightMark = findViewById(R.id.iv_right_bg);

        mOpenCloseMark = findViewById(R.id.tv_tv_open_mark);
        mVoiceMark = findViewById(R.id.tv_tv_voice_mark);
        mOkMark = findViewById(R.id.tv_tv_ok_mark);
        mHomeMark = findViewById(R.id.tv_tv_home_mark);
        mMenuMark = findViewById(R.id.tv_tv_menu_mark);
        mBackMark = findViewById(R.id.tv_tv_back_mark);
        mVolAddMark = findViewById(R.id.tv_tv_voladd_mark);
        mVolReduceMark = findViewById(R.id.tv_tv_volreduce_mark);

        mVoicePic = findViewById(R.id.iv_tv_voice);
        mHomePic = findViewById(R.id.iv_tv_home);
        mMenuPic = findViewById(R.id.iv_tv_menu);
        mBackPic = findViewById(R.id.iv_tv_back);
        mVolAddPic = findViewById(R.id.iv_tv_add);
        mVolRedPic = findViewById(R.id.iv_tv_reduce);


        progressRl = findViewById(R.id.rl_progress_top);
        progressTv = findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.pg_horizontal_fan);


        mTitleView = (TitleView) findViewById(R.id.title_tv);

        mTitleView.clearBackGroud();
        // With no name, the title falls back to the default TV label.
        if (!tvName.isEmpty()) {
            mTitleView.setHead(tvName);
        } else {
            mTitleView.setHead("电视");
        }
        //更多
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim_device);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // The title-bar back does nothing during a download; the hardware back key goes
                // through onBackPressed instead.
                if (!isLoading) {
                    finish();
                }
            }

            @Override
            public void onFunction() {
                //清除所有标记
                clearMark();
                // Marks are cleared before the loading check, so even a tap ignored during a
                // download hides them.
                if (!isLoading) {
                    // In learn mode the function button acts as save. isLearn is cleared before
                    // the request so that the key-list reply goes to showControl.
                    if (isLearn) {//点击保存
                        isLearn = false;
                        selectConnDevicePushkey();
                    } else {//点击更多 弹出更多框
                        // Dialog positions: 1 asks to confirm deletion, 3 opens the voice
                        // instructions with tag "004", and 4 enters learn mode. Other positions do
                        // nothing.
                        DeviceBottomDialog dialog = new DeviceBottomDialog(TvA2Activity.this,
                                new Callback() {
                                    @Override
                                    public void callback(int pos) {
                                        switch (pos) {
                                            case 1://删除
                                                // Only confirm position 1 deletes; deleteChildDevice
                                                // closes the screen when the server answers flag 1.
                                                ConfirmDialog diaDelete = new ConfirmDialog(TvA2Activity.this, new Callback() {
                                                    @Override
                                                    public void callback(int pos) {
                                                        switch (pos) {
                                                            case 1:
                                                                deleteChildDevice("004", ziId);
                                                                break;
                                                        }
                                                    }
                                                });
                                                diaDelete.setContent(R.string.sure_delete_device);
                                                diaDelete.setCancleBtn(R.string.cancel);
                                                diaDelete.setSureBtn(R.string.sure);
                                                diaDelete.setCancelable(false);
                                                diaDelete.show();
                                                break;
                                            case 3:
                                                Intent intent = new Intent(TvA2Activity.this, VoiceDeclareActivity.class);
                                                intent.putExtra("tag", "004");
                                                startActivity(intent);
                                                break;
                                            case 4://学习
                                                // isLearn is set before the request so that the
                                                // reply calls showLearn.
                                                isLearn = true;
                                                selectConnDevicePushkey();
                                                break;
                                        }
                                    }
                                });
                        dialog.setContent();
                        dialog.setContent();
                        dialog.setCancelable(false);
                        // The dialog window is pinned to the bottom of the screen and stretched to
                        // full width.
                        Window win = dialog.getWindow();
                        win.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.width = WindowManager.LayoutParams.FILL_PARENT;
                        win.setAttributes(lp);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        //圆环按键
        chartView = (PieChartView) this
                .findViewById(R.id.pieChartView);
        // 设置数据
        double[] datas = {90, 90, 90, 90};
        // Four equal sectors of 90, none flagged in the clickable array; the chart is also handed
        // mHandler.
        int[] clickable = {0, 0, 0, 0};
        chartView.setFanClickAbleData(datas, clickable, 0, mHandler);
        setPanClick();//扇形事件
        // During a download only the progress panel shows. The key list is requested 2 s after
        // progress reaches the full count.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            //请求  红外key列表
            selectConnDevicePushkey();
        }
        // cancelFlag is optional. When it is "1", the user chooses between leaving and downloading
        // the codes again.
        if (getIntent().getExtras().get("cancelFlag") != null) {
            cancelFlag = getIntent().getExtras().get("cancelFlag").toString();
            if (cancelFlag.equals("1")) {
                //数据未下载完，询问是否重新下载
                ConfirmDialog dia = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int which) {
                        // Position 0 closes the screen. Position 1 restarts the download, and its
                        // reply shows the progress panel.
                        switch (which) {
                            case 0:
                                finish();
                                break;
                            case 1:
                                reloadInfrared("004");
                                break;
                        }
                    }
                });
                dia.setContent(R.string.Data_not_downloaded_reloaded);
                dia.setCancleBtn(R.string.cancel);
                dia.setSureBtn(R.string.sure);
                dia.setCancelable(false);
                dia.show();
            }
        }
        //连接ziID
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared Netty context is closed only when local control is active.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    /**
     * Hides all twelve learned marks but leaves the learn flags alone, so onResume or showLearn
     * can show them again.
     */
    private void clearMark() {
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark.setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);
        mHomeMark.setVisibility(View.GONE);
        mBackMark.setVisibility(View.GONE);
        mMenuMark.setVisibility(View.GONE);
        mVoiceMark.setVisibility(View.GONE);
        mVolAddMark.setVisibility(View.GONE);
        mVolReduceMark.setVisibility(View.GONE);
    }

    //扇形按钮事件处理
    private void setPanClick() {

        chartView.setOnFanClick(new OnFanItemClickListener() {

            @Override
            public void onFanClick(FanItem item) {
                // mId is a shared field. The 200 ms learn-mode runnable in onUp reads it when it
                // runs, not when it is posted.
                mId = item.getId();
                // In learn mode a tap shows the sector highlight and opens the guide. The guide
                // numbers are down 3, left 4, up 2 and right 5, the same strings FAN_LEARN_WHAT
                // reports back when learning succeeds.
                if (isLearn) {
                    switch (mId) {
                        case 0:
                            mDown.setVisibility(View.VISIBLE);
                            // Every guide intent carries ziId, the intent's "id" as deviceId,
                            // deviceModel "0" and isTv, and uses request code 1004.
                            Intent intentDown = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                            intentDown.putExtra("learnGuide", 3);
                            intentDown.putExtra("ziId", ziId);
                            intentDown.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intentDown.putExtra("deviceModel", "0");
                            intentDown.putExtra("isTv", isTv);
                            intentDown.putExtra("isTv", isTv);
                            startActivityForResult(intentDown, 1004);
                            break;
                        case 1:
                            mLeft.setVisibility(View.VISIBLE);
                            Intent intentLeft = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                            intentLeft.putExtra("learnGuide", 4);
                            intentLeft.putExtra("ziId", ziId);
                            intentLeft.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intentLeft.putExtra("deviceModel", "0");
                            intentLeft.putExtra("isTv", isTv);
                            startActivityForResult(intentLeft, 1004);
                            break;
                        case 2:
                            mUp.setVisibility(View.VISIBLE);
                            Intent intentUp = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                            intentUp.putExtra("learnGuide", 2);
                            intentUp.putExtra("ziId", ziId);
                            intentUp.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intentUp.putExtra("deviceModel", "0");
                            intentUp.putExtra("isTv", isTv);
                            startActivityForResult(intentUp, 1004);
                            break;
                        case 3:
                            mRight.setVisibility(View.VISIBLE);
                            Intent intentRight = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                            intentRight.putExtra("learnGuide", 5);
                            intentRight.putExtra("ziId", ziId);
                            intentRight.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intentRight.putExtra("deviceModel", "0");
                            intentRight.putExtra("isTv", isTv);
                            startActivityForResult(intentRight, 1004);
                            break;
                    }
                } else {
                    // In control mode a tap shows the highlight only for keys the server listed,
                    // and disables the highlight view otherwise. The command itself is sent later,
                    // from onUp.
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

            /* 长按事件 */
            @Override
            public void onFanLongClick(FanItem item) {
                mId = item.getId();
                // 处理长按
                if (!isLearn) {
                    // isLongClickModule1 is a static flag read from PieChartView. This handler
                    // only updates the highlight and sends no command.
                    if (PieChartView.isLongClickModule1) {// 如果属于长按事件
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

            /*
             * 松开事件
             */
            @Override
            public void onUp(FanItem item) {
                // When item is null, the id left by the previous callback is used.
                if (item != null) {
                    mId = item.getId();
                }
                // In learn mode the release only hides the highlight, 200 ms later.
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
                    // After a long press the release hides the highlight at once, and no command
                    // is sent from here.
                    if (PieChartView.isLongClickModule1) {
                        Log.i("OnTouchListener", "处理长按---处理抬起" + mId);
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
                        // upId freezes the sector id now, so a touch that changes mId before the
                        // 200 ms delay ends cannot redirect the command.
                        final int upId = mId;
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + upId);
                                // Each sector sends only when its tag is set, and its highlight is
                                // hidden either way. Example: releasing sector 2 with mUpTag true
                                // sends 0402 over Netty in local mode, or passes it as oper to
                                // controllerDevice otherwise.
                                switch (upId) {
                                    case 0:
                                        if (mDownTag) {
                                            if (Constans.isLocalControl) {
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0403"));
                                            } else {
                                                controllerDevice("0403");
                                            }
                                        }
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag) {
                                            if (Constans.isLocalControl) {
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0404"));
                                            } else {
                                                controllerDevice("0404");
                                            }
                                        }
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag) {
                                            if (Constans.isLocalControl) {
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0402"));
                                            } else {
                                                controllerDevice("0402");
                                            }
                                        }
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if (mRightTag) {
                                            if (Constans.isLocalControl) {
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0405"));
                                            } else {
                                                controllerDevice("0405");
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
     * The eight command buttons, the two download-panel buttons, the progress panel and the guide
     * overlay all route to onClick. The progress panel matches no case there, and the pie sectors
     * use setPanClick instead.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mHome.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mVolAdd.setOnClickListener(this);
        mVolReduce.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // In learn mode each command button opens TvLearnGuideA2Activity with request code 1004
        // and a guide number that FAN_LEARN_WHAT later echoes. The numbers are 1 set-top box, 6
        // OK, 7 home, 8 back, 9 menu, 10 power, 11 volume up and 12 volume down.
        if (isLearn) {
            switch (view.getId()) {
                // Stores true under ziId + "004" (for ziId "A1" the key is "A1004"), posts
                // EventCloseEntity and closes the screen. That stored flag later makes the
                // learn-guide overlay appear.
                case R.id.tv_load_back://下载中，点击后台运行
                    SharedpreferencesUtil.save(ziId + "004", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    finish();
                    break;
                case R.id.tv_tv_open:
                    Intent intentGuide1 = new Intent(this, TvLearnGuideA2Activity.class);
                    intentGuide1.putExtra("learnGuide", 10);
                    intentGuide1.putExtra("ziId", ziId);
                    intentGuide1.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intentGuide1.putExtra("deviceModel", "0");
                    intentGuide1.putExtra("isTv", isTv);
                    startActivityForResult(intentGuide1, 1004);
                    break;
                case R.id.tv_tv_voice:
                    // The set-top box button can be learned or used only after pushKey "0d"
                    // appears in the key list.
                    if (mVoiceTag) {
                        Intent intentGuide2 = new Intent(this, TvLearnGuideA2Activity.class);
                        intentGuide2.putExtra("learnGuide", 1);
                        intentGuide2.putExtra("ziId", ziId);
                        intentGuide2.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                        intentGuide2.putExtra("deviceModel", "0");
                        intentGuide2.putExtra("isTv", isTv);
                        startActivityForResult(intentGuide2, 1004);
                    } else {
                        ToastUtil.show(this, "请先添加机顶盒");
                    }
                    break;
                case R.id.tv_tv_ok:
                    Intent intentGuide3 = new Intent(this, TvLearnGuideA2Activity.class);
                    intentGuide3.putExtra("learnGuide", 6);
                    intentGuide3.putExtra("ziId", ziId);
                    intentGuide3.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intentGuide3.putExtra("deviceModel", "0");
                    intentGuide3.putExtra("isTv", isTv);
                    startActivityForResult(intentGuide3, 1004);
                    break;
                case R.id.tv_tv_home:
                    Intent intentGuide4 = new Intent(this, TvLearnGuideA2Activity.class);
                    intentGuide4.putExtra("learnGuide", 7);
                    intentGuide4.putExtra("ziId", ziId);
                    intentGuide4.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intentGuide4.putExtra("deviceModel", "0");
                    intentGuide4.putExtra("isTv", isTv);
                    startActivityForResult(intentGuide4, 1004);
                    break;
                case R.id.tv_tv_back:
                    Intent intentGuide5 = new Intent(this, TvLearnGuideA2Activity.class);
                    intentGuide5.putExtra("learnGuide", 8);
                    intentGuide5.putExtra("ziId", ziId);
                    intentGuide5.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intentGuide5.putExtra("deviceModel", "0");
                    intentGuide5.putExtra("isTv", isTv);
                    startActivityForResult(intentGuide5, 1004);
                    break;
                case R.id.tv_tv_menu:
                    Intent intentGuide6 = new Intent(this, TvLearnGuideA2Activity.class);
                    intentGuide6.putExtra("learnGuide", 9);
                    intentGuide6.putExtra("ziId", ziId);
                    intentGuide6.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intentGuide6.putExtra("deviceModel", "0");
                    intentGuide6.putExtra("isTv", isTv);
                    startActivityForResult(intentGuide6, 1004);
                    break;
                case R.id.tv_tv_voladd:
                    Intent intentGuide7 = new Intent(this, TvLearnGuideA2Activity.class);
                    intentGuide7.putExtra("learnGuide", 11);
                    intentGuide7.putExtra("ziId", ziId);
                    intentGuide7.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intentGuide7.putExtra("deviceModel", "0");
                    intentGuide7.putExtra("isTv", isTv);
                    startActivityForResult(intentGuide7, 1004);
                    break;
                case R.id.tv_tv_volreduce:
                    Intent intentGuide8 = new Intent(this, TvLearnGuideA2Activity.class);
                    intentGuide8.putExtra("learnGuide", 12);
                    intentGuide8.putExtra("ziId", ziId);
                    intentGuide8.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intentGuide8.putExtra("deviceModel", "0");
                    intentGuide8.putExtra("isTv", isTv);
                    startActivityForResult(intentGuide8, 1004);
                    break;
            }
        } else {
            // Each button sends "04" followed by its pushKey in upper case; for example volume up
            // has pushKey "0a" and sends "040A". The code goes over Netty in local mode and over
            // HTTP otherwise.
            switch (view.getId()) {
                case R.id.tv_tv_open:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0401"));
                    } else {
                        controllerDevice("0401");
                    }
                    break;
                case R.id.tv_tv_voice:
                    if (mVoiceTag) {
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040D"));
                        } else {
                            controllerDevice("040D");
                        }
                    } else {
                        ToastUtil.show(this, "请先添加机顶盒");
                    }
                    break;
                case R.id.tv_tv_ok:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0406"));
                    } else {
                        controllerDevice("0406");
                    }
                    break;
                case R.id.tv_tv_home:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0407"));
                    } else {
                        controllerDevice("0407");
                    }
                    break;
                case R.id.tv_tv_back:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0408"));
                    } else {
                        controllerDevice("0408");
                    }
                    break;
                case R.id.tv_tv_menu:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0409"));
                    } else {
                        controllerDevice("0409");
                    }
                    break;
                case R.id.tv_tv_voladd:
                    Log.i("onLongClick", "TvControlActivity onLongClick()点击音量加");
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040A"));
                    } else {
                        controllerDevice("040A");
                    }
                    break;
                case R.id.tv_tv_volreduce:
                    Log.i("onLongClick", "TvControlActivity onLongClick()点击音量减");
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040B"));
                    } else {
                        controllerDevice("040B");
                    }
                    break;
                case R.id.tv_cancel_load://取消下载
                    // cancelDownload closes the screen only on a successful reply; a failure
                    // leaves everything as it is.
                    cancelDownload();
                    break;
                case R.id.tv_load_back://下载中，点击后台运行
                    SharedpreferencesUtil.save(ziId + "004", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    finish();
                    break;
                case R.id.rl_learn_guide:
                    // Writes false under the same ziId + "004" key, so the overlay stays hidden on
                    // later key-list replies until another download completes.
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "004", false);
                    break;
            }
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Runs the UI update for each message code that this class posts. Codes not listed here
        // are ignored.
        switch (msg.what) {
            // Control, delete, key-list and reload failures all put their text in msg.obj and land
            // here as a toast.
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(this, (String) msg.obj);

                break;
            case 127:
                // The JSON carries countNum and loadNum as strings, and parseInt throws if either
                // is not a decimal integer.
                NettyEntity entity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                float countNum = Integer.parseInt(entity.getCountNum());
                float loadNum = Integer.parseInt(entity.getLoadNum());
                // Example: loadNum "30" and countNum "120" give 30/120 = 0.25, so the bar shows
                // 25. Only an exact ratio of 1.0 ends the download.
                mProgressBar.setProgress((int) ((loadNum / countNum) * 100));
                if (loadNum / countNum == 1.0) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    // A loading dialog is created only when none is showing, and it stays up until
                    // the key-list reply dismisses it.
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }
                    // The key list is requested 2 s after completion. Its reply hides the dialog
                    // and, because isShowLearnGuide is now set, shows the guide overlay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //下载完成后，查询红外数据
                            selectConnDevicePushkey();
                        }
                    }, 2000);

                }
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS:
                progressRl.setVisibility(View.VISIBLE);
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS://请求   红外key列表
                List<KeyEntity.ObjEntity> objList = ((KeyEntity) (msg.obj)).getObj();
                // A null or empty list leaves every tag as it was, and the layout is still redrawn
                // below.
                if (objList != null && objList.size() != 0) {
                    //根据pushKey对key命令赋值
                    for (int i = 0; i < objList.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + objList.get(i).getPushKey());
                        // Matching is exact and case-sensitive, so pushKeys must arrive in lower
                        // case, such as "0a" and not "0A". Unknown keys are skipped.
                        switch (objList.get(i).getPushKey()) {
                            case "01":
                                mOpenCloseTag = true;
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
                                mOkTag = true;
                                break;
                            case "07":
                                mHomeTag = true;
                                break;
                            case "08":
                                mBackTag = true;
                                break;
                            case "09":
                                mMenuTag = true;
                                break;
                            case "0a":
                                mVolAddTag = true;
                                break;
                            case "0b":
                                mVolReduceTag = true;
                                break;
                            case "0d":
                                // Key "0d" enables the set-top box button and sets isTv to false
                                // for later learn guides.
                                isTv = false;
                                mVoiceTag = true;
                                break;
                        }
                    }
                }
                // isLearn picks the layout, so the same reply serves entering learn mode, saving
                // and the first load.
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // The overlay shows when a download has just completed or when the flag stored
                // under ziId + "004" is true.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "004")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;
            case Constans.FAN_LEARN_WHAT://学习完成后，告诉已经学习成功的按钮

                // msg.obj is the guide number of the button just learned, and any value outside
                // "1" to "12" is ignored. The mark appears on the next showLearn or onResume, not
                // here.
                String str = (String) msg.obj;
                switch (str) {
                    case "1":
                        isJidingheLearn = true;
                        break;
                    case "2":
                        isUpLearn = true;
                        break;
                    case "3":
                        isDownLearn = true;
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
                        isHomeLearn = true;
                        break;
                    case "8":
                        isBackLearn = true;
                        break;
                    case "9":
                        isMenuLearn = true;
                        break;
                    case "10":
                        isOpenCloseLearn = true;
                        break;
                    case "11":
                        isVolAddLearn = true;
                        break;
                    case "12":
                        isVolReduceLearn = true;
                        break;
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                //netty用，主线程中刷新UI
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.APP_CONTROL_SUCCESS:
                //netty用，主线程中刷新UI
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Only reports for device type "004" are handled. openFlag "1" shows the blinking
                // green circle and a toast, and any other value stops and hides it.
                if (nettyEntity.getDeviceType().equals("004")) {
                    if (nettyEntity.getOpenFlag().equals("1")) {
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
                        ToastUtil.show(TvA2Activity.this, "电视已打开");
                    } else {
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }
                }
                break;
            //查询包板设备的状态
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                //netty用，主线程中刷新UI
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                // Same display rule as the push report, but fed by queryDeviceLastInfo, so the
                // toast repeats on each resume while the TV reports it is on.
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                    ToastUtil.show(this, "电视已打开");
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
        }
    }

    /**
     * Learn layout: the title action shows the save text and the learning banner appears. Marks
     * show for learned buttons, and every button becomes opaque and enabled so that unlisted keys
     * can be learned too.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learningLl.setVisibility(View.VISIBLE);
        if (isOpenCloseLearn) {
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if (isJidingheLearn) {
            mVoiceMark.setVisibility(View.VISIBLE);
        }
        if (isUpLearn) {
            mUpMark.setVisibility(View.VISIBLE);
        }
        if (isDownLearn) {
            mDownMark.setVisibility(View.VISIBLE);
        }
        if (isLeftLearn) {
            mLeftMark.setVisibility(View.VISIBLE);
        }
        if (isRightLearn) {
            mRightMark.setVisibility(View.VISIBLE);
        }
        if (isOkLearn) {
            mOkMark.setVisibility(View.VISIBLE);
        }
        if (isHomeLearn) {
            mHomeMark.setVisibility(View.VISIBLE);
        }
        if (isMenuLearn) {
            mMenuMark.setVisibility(View.VISIBLE);
        }
        if (isBackLearn) {
            mBackMark.setVisibility(View.VISIBLE);
        }
        if (isVolAddLearn) {
            mVolAddMark.setVisibility(View.VISIBLE);
        }
        if (isVolReduceLearn) {
            mVolReduceMark.setVisibility(View.VISIBLE);
        }

        // Buttons are re-enabled here because showControl may have disabled the ones without a
        // tag.
        mOpenClose.setAlpha(1f);
        mOpenClose.setEnabled(true);
        mVoice.setAlpha(1f);
        mVoice.setEnabled(true);
        mOk.setAlpha(1f);
        mOk.setEnabled(true);
        mHome.setAlpha(1f);
        mHome.setEnabled(true);
        mBack.setAlpha(1f);
        mBack.setEnabled(true);
        mMenu.setAlpha(1f);
        mMenu.setEnabled(true);
        mVolAdd.setAlpha(1f);
        mVolAdd.setEnabled(true);
        mVolReduce.setAlpha(1f);
        mVolReduce.setEnabled(true);

        mVoicePic.setAlpha(1f);
        mHomePic.setAlpha(1f);
        mMenuPic.setAlpha(1f);
        mBackPic.setAlpha(1f);
        mVolAddPic.setAlpha(1f);
        mVolRedPic.setAlpha(1f);
    }

    /**
     * Control layout: restores the more icon and hides the banner and all marks. Each button whose
     * tag is unset is dimmed to 0.5 and disabled.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark.setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);
        mHomeMark.setVisibility(View.GONE);
        mBackMark.setVisibility(View.GONE);
        mMenuMark.setVisibility(View.GONE);
        mVoiceMark.setVisibility(View.GONE);
        mVolAddMark.setVisibility(View.GONE);
        mVolReduceMark.setVisibility(View.GONE);

        // Power and OK have no separate icon, so only the text view changes.
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1f);
            mOpenClose.setEnabled(true);
        }
        // The set-top box button is dimmed but left enabled, so a tap still reaches onClick and
        // shows the add-device toast.
        if (!mVoiceTag) {
            mVoice.setAlpha(0.5f);
            mVoicePic.setAlpha(0.5f);
        } else {
            mVoice.setAlpha(1f);
            mVoicePic.setAlpha(1f);
        }
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1f);
            mOk.setEnabled(true);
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

    }

    /*
     * 弹出加载提示框
     */
    private void initLoadDialog() {

        // Each call creates a new dialog. The only caller first checks that no dialog is showing,
        // so dialogs do not stack.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();

    }

    private void setShake() {
        Vibrator mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern {0, 100} means no delay and then 100 ms of vibration; repeat index -1 plays it
        // once.
        long[] pattern = {0, 100};
        mVibrator.vibrate(pattern, -1);
    }

    private void controllerDevice(String str) {
        // HTTP path for a key press. It posts deviceId (the intent's "id"), deviceType "004", ziId
        // and the oper code as fields, with an empty JSON body.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", getIntent().getExtras().get("id").toString());
        reqMaps.put("deviceType", "004");
        reqMaps.put("ziId", ziId);
        reqMaps.put("oper", str);
        netWorkUtil.requestPostByAsyBody("subset/control?", reqMaps, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("controllerDevice", "TvA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Success is silent; the state follows in case 241 or 242.
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String s) {
                // Transport failures show their text in the same toast as a rejected reply.
                Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                message.obj = s;
                mHandler.sendMessage(message);
            }
        });
    }

    private void cancelDownload() {
        // Asks the server to stop the code download for this hub; the screen closes only on
        // success.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("ziId", ziId);
        reqMaps.put("deviceType", "004");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "TvA2Activity onSuccess()" + result);
                finish();
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    private void deleteChildDevice(String deviceNum, String ziID) {
        // Deletes this sub-device. Flag 1 closes the screen; any other flag or a failure shows a
        // toast and keeps it open.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", getIntent().getExtras().get("id").toString());
        reqMaps.put("deviceType", deviceNum);
        reqMaps.put("ziId", ziID);
        netWorkUtil.requestPostByAsyBody("subset/delete?", reqMaps, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "TvA2Activity onSuccess()" + result);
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

    //查询包板设备的状态
    private void queryDeviceLastInfo(String ziId, String ziNum) {
        // The parameter ziId hides the field of the same name. The parameter carries the intent's
        // "id" into deviceId, while the request's ziId field uses this.ziId.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("deviceId", ziId);
        reqMaps.put("deviceType", ziNum);
        reqMaps.put("ziId", this.ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "TvA2Activity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                // Only flag 1 carries status (case 242); other replies are dropped.
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = deviceStateEntity;
                    mHandler.sendMessage(message);
                }
            }

            // A failed status query is dropped, leaving the green circle as it was.
            @Override
            public void onFail(String s) {
            }
        });
    }

    //查询红外码库
    private void selectConnDevicePushkey() {
        // Fetches the keys stored for device type "004" on this hub. Flag 1 passes the whole
        // KeyEntity on so tags are set and the layout redrawn; any other flag or a failure only
        // shows a toast and keeps the previous layout.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("deviceType", "004");
        reqMaps.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConnDevicePushkey", "TvA2Activity onSuccess()" + result);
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

    private void reloadInfrared(String deviceNum) {
        // Restarts the code download, sending ziId as macId and the intent's "rid" string, which
        // getStringExtra returns as null when the extra is absent.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> reqMaps = new HashMap<>();
        reqMaps.put("macId", ziId);
        reqMaps.put("deviceType", deviceNum);
        reqMaps.put("rid", getIntent().getStringExtra("rid"));
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", reqMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "TvA2Activity onSuccess()" + result);
                // Any reply shows the progress panel (case 135); progress arrives as case 127.
                mHandler.sendEmptyMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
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
     * EventBus calls this on the main thread. The JSON text is re-posted under code 127, the
     * progress case in callBackUiThread.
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
        // Learn results are forwarded as FAN_LEARN_WHAT with the guide number string unchanged.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.FAN_LEARN_WHAT;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    public void onEventMainThread(LocalControlEvent event) {
        // The local-control status string is forwarded as SHOW_LOCAL_CONTROL for the icon toggle.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onBackPressed() {
        // During a download the back key also posts EventCloseEntity before closing the screen;
        // otherwise it only closes it.
        if (isLoading) {
            EventBus.getDefault().post(new EventCloseEntity("关闭"));
            finish();
        } else {
            finish();
        }
    }

    public void onEventMainThread(AppControlEvent event) {
        // Device power reports are forwarded as APP_CONTROL_SUCCESS, and only reports for type
        // "004" change the screen.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

}
