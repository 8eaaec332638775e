/*
 * Runs a remote-control screen for a sub-device of type "005", which has two modes chosen by
 * isLearn. In learn mode the user records each of eight keys through SweepLearnGuideActivity. In
 * control mode the learned key codes 0501 to 0508 are sent. Eight boolean tags record which keys
 * are learned; only setIsLearned fills them, from the subset/getControlKeys reply, and
 * callBackUiThread then redraws the screen with showLearn or showControl. Network replies and
 * pushed events all reach the UI as Messages on mHandler. Direction keys come from the four
 * PieChartView sectors (tap, long-press repeat, release), and the four centre buttons go through
 * onClick.
 */
package com.mivoria.z1.device.sweep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import java.util.List;
import java.util.HashMap;
import java.util.ArrayList;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.StudyEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.device.tv.SweepListActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;

public class SweepActivity extends BaseActivity {

    /**
     * Marks shown over keys already learned; learnShowMark and onActivityResult make them visible
     * and clearMark hides them all.
     */
    private ImageView mOpenCloseMark;
    private ImageView mUpMark;
    private ImageView mDownMark;
    private ImageView mLeftMark;
    private ImageView mRightMark;
    private ImageView mOkMark;
    private ImageView mAlongMark;
    private ImageView mStrongMark;

    private TextView mOpenClose;
    private TextView mAlong;
    private TextView mOk;
    private TextView mStrong;

    /**
     * Blink targets in learn mode for the four centre buttons; for the direction keys the labels
     * mDown, mLeft, mUp and mRight blink themselves.
     */
    private TextView mOpenCloseBg;
    private TextView mAlongBg;
    private TextView mOkBg;
    private TextView mStrongBg;

    private TitleView mTitleView;


    /**
     * Four-sector touch pad whose sector ids 0, 1, 2 and 3 this class maps to down, left, up and
     * right.
     */
    private PieChartView chartView;
    private TextView mDown;
    private TextView mLeft;
    private TextView mUp;
    private TextView mRight;

    /**
     * Learned state per key code: 0502 up, 0505 right, 0503 down, 0504 left, 0506 open/close, 0507
     * along, 0501 ok, 0508 strong. Only setIsLearned assigns them, and only to true.
     */
    private boolean mUpTag;
    private boolean mRightTag;
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mOpenCloseTag;
    private boolean mAlongTag;
    private boolean mOkTag;
    private boolean mStrongTag;
    /**
     * 当前按下了哪一个区域
     */
    public int mId;

    /**
     * learningLl holds the "learn this key" instruction; learnComplete replaces it once every key
     * is learned.
     */
    private LinearLayout learningLl;
    private LinearLayout sweepContinueLearnLl;
    /**
     * One animation instance, shared by whichever key is blinking in learn mode and by the online
     * indicator greenCircle.
     */
    private AlphaAnimation mAlphaAnimation;
    private String deviceIp = "";

    private ImageView localControlIv;
    private ImageView greenCircle;

    private TextView learnInstruction;
    private TextView learnComplete;

    private String ziId, userId;
    private String sweepName;

    /**
     * True while the screen is in learn mode. Taps then open the learn guide instead of sending
     * codes; the mode flips in initView, onFunction, bottom-dialog flag 4 and the continue-learn
     * click.
     */
    private boolean isLearn;

    /**
     * Hands the event text to mHandler as APP_CONTROL_SUCCESS, so callBackUiThread parses the JSON
     * and updates the on/off indicator.
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String appControlEventMsg = appControlEvent.getMsg();
        Log.e("nettyUtil", appControlEventMsg);
        Message msg = new Message();
        msg.what = Constans.APP_CONTROL_SUCCESS;
        msg.obj = appControlEventMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * Hands the event text to mHandler as SHOW_LOCAL_CONTROL; callBackUiThread treats "1" as local
     * control on.
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String localControlEventMsg = localControlEvent.getMsg();
        Log.e("nettyUtil", localControlEventMsg);
        Message msg = new Message();
        msg.what = Constans.SHOW_LOCAL_CONTROL;
        msg.obj = localControlEventMsg;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because initListener uses the views that initView
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep_control);
        initView();
        initListener();
    }

    private void initView() {
        userId = SharedpreferencesUtil.get("userphone", "");
        // The starting intent must carry the extras ziId and sweepStateTag, and later code also
        // reads sweepName and id. If any of them is absent, the toString or equals call on null
        // throws.
        ziId = getIntent().getExtras().get("ziId").toString();
        String learnTag = (String) getIntent().getExtras().get("sweepStateTag");
        // sweepStateTag "0" starts in learn mode; any other value starts in control mode.
        if (learnTag.equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) findViewById(R.id.iv_online_green_circle);
        learnInstruction = (TextView) findViewById(R.id.tv_learn_instruction);
        learnComplete = (TextView) findViewById(R.id.tv_learn_complete);
        learningLl = (LinearLayout) findViewById(R.id.ll_learning);
        sweepContinueLearnLl = (LinearLayout) findViewById(R.id.ll_sweep_continue_learn);
        mDown = (TextView) findViewById(R.id.iv_down);
        mLeft = (TextView) findViewById(R.id.iv_left);
        mUp = (TextView) findViewById(R.id.iv_up);
        mRight = (TextView) findViewById(R.id.iv_right);
        mOpenClose = (TextView) findViewById(R.id.tv_sweep_open);
        mOk = (TextView) findViewById(R.id.tv_sweep_ok);
        mAlong = (TextView) findViewById(R.id.tv_along);
        mStrong = (TextView) findViewById(R.id.tv_strong);

        mOpenCloseBg = (TextView) findViewById(R.id.tv_sweep_open_bg);
        mOkBg = (TextView) findViewById(R.id.tv_sweep_ok_bg);
        mAlongBg = (TextView) findViewById(R.id.tv_along_bg);
        mStrongBg = (TextView) findViewById(R.id.tv_strong_bg);


        mDownMark = (ImageView) findViewById(R.id.iv_down_bg);
        mLeftMark = (ImageView) findViewById(R.id.iv_left_bg);
        mUpMark = (ImageView) findViewById(R.id.iv_up_bg);
        mRightMark = (ImageView) findViewById(R.id.iv_right_bg);
        mOpenCloseMark = (ImageView) findViewById(R.id.tv_sweep_open_mark);
        mOkMark = (ImageView) findViewById(R.id.tv_sweep_ok_mark);
        mAlongMark = (ImageView) findViewById(R.id.tv_along_mark);
        mStrongMark = (ImageView) findViewById(R.id.tv_strong_mark);

        chartView = (PieChartView) findViewById(R.id.pieChartView);
        // Splits the pad into four equal shares of 90 (4 × 90 = 360), with all-zero values in the
        // second array, and passes mHandler to the chart.
        chartView.setFanClickAbleData(new double[]{ 30 * 3, 30 * 3, 30 * 3, 30 * 3 }, new int[]{
                0,
                0,
                0,
                0
        }, 0, mHandler);
        // Registers the sector listener right after the chart data is set, so that sector ids 0 to
        // 3 are live for tap, long press and release.
        setPanClick();
        mTitleView = (TitleView)findViewById(R.id.title_sweep);
        // An empty sweepName extra falls back to the default head text; otherwise the extra
        // becomes the title.
        if(TextUtils.isEmpty(getIntent().getExtras().get("sweepName").toString())){
            sweepName = "扫地机";
        }else{
            sweepName = getIntent().getExtras().get("sweepName").toString();
        }
        mTitleView.setHead(sweepName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }

            // The title's function item acts as "save" in learn mode and as "more" in control
            // mode, matching what showLearn and showControl put in the title.
            @Override
            public void onFunction() {
                // Clears blinking and marks first, so nothing from the previous mode carries into
                // the next redraw.
                clearAlph();
                clearMark();
                // Leaving learn mode redraws only after the getControlKeys reply arrives:
                // callBackUiThread sees isLearn false and calls showControl.
                if (isLearn) {
                    isLearn = false;
                    queryStudyValue();
                } else {
                    // The bottom dialog reports a flag: 1 delete, 2 rename, 3 voice help, 4
                    // re-enter learn mode. Other values do nothing.
                    DeviceBottomDialog dialog = new DeviceBottomDialog(SweepActivity.this, new Callback() {
                        @Override
                        public void callback(int flag) {
                            switch (flag) {
                                case 1:
                                    // Deletion runs only when the confirm dialog reports flag 1,
                                    // with device type "005" and this ziId.
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(SweepActivity.this, new Callback() {
                                        @Override
                                        public void callback(int flag) {
                                            if (flag == 1) {
                                                deleteChildDevice("005", ziId);
                                            }
                                        }
                                    });
                                    confirmDialog.setContent(R.string.sure_delete_device);
                                    confirmDialog.setCancleBtn(R.string.cancel);
                                    confirmDialog.setSureBtn(R.string.sure);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show();
                                    break;
                                case 2:
                                    // The rename screen returns its result under request code
                                    // 1009, where onActivityResult copies deviceName into the
                                    // title.
                                    Intent intent = new Intent(SweepActivity.this, SweepListActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("nameTag", "name");
                                    intent.putExtra("id",getIntent().getExtras().get("id").toString());
                                    intent.putExtra("deviceType", "005");
                                    startActivityForResult(intent, 1009);
                                    break;
                                case 3:
                                    intent = new Intent(SweepActivity.this, VoiceDeclareActivity.class);
                                    intent.putExtra("tag", "005");
                                    startActivity(intent);
                                    break;
                                // Sets learn mode before the query, so the reply redraws through
                                // showLearn and prompts for the first unlearned key.
                                case 4:
                                    isLearn = true;
                                    queryStudyValue();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.setContent();
                    dialog.setCancelable(false);
                    // Pins the dialog to the bottom edge and stretches its window to full width
                    // before it is shown.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值

                    p.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度设置为全屏

                    window.setAttributes(p);     //设置生效
                    dialog.show();
                }

            }
        });
        // Loaded before the branch below, because showLearn starts this animation on the next key
        // to learn.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(SweepActivity.this, R.anim.alpha_anim_device);
        // All tags are still false at this point. Control mode therefore first shows the four
        // centre buttons dimmed, and learn mode prompts for open/close. The queryStudyValue reply
        // then redraws with the real learned state.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        queryStudyValue();
        // Opens the Netty link for this ziId after the views exist, because its events update
        // those views through mHandler.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the NettyManager context only when local control is on, the same flag that routes
        // sends through NettyManager.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    /**
     * Hides every learned mark and the learn-complete text; learnShowMark later re-shows only the
     * marks whose tags are true.
     */
    private void clearMark() {
        learnComplete.setVisibility(View.GONE);
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark    .setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);
        mStrongMark.setVisibility(View.GONE);
        mAlongMark.setVisibility(View.GONE);
    }

    /**
     * Stops blinking on all eight blink targets: four backgrounds and the four direction labels.
     */
    private void clearAlph() {
        mAlongBg.clearAnimation();
        mStrongBg.clearAnimation();
        mOkBg.clearAnimation();
        mRight    .clearAnimation();
        mLeft.clearAnimation();
        mDown.clearAnimation();
        mUp.clearAnimation();
        mOpenCloseBg.clearAnimation();
    }

    /**
     * Control-mode layout: a "more" icon in the title, both learn panels hidden, and buttons
     * dimmed according to their tags.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        sweepContinueLearnLl.setVisibility(View.GONE);
        controlShowAlph();
    }

    /**
     * Only the four centre buttons are dimmed here. An unlearned button gets alpha 0.5 and is
     * disabled, so onClick never sends its code. The direction keys are gated by their tags inside
     * the sector listener instead.
     */
    private void controlShowAlph() {
        if(!mOpenCloseTag){
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        }else{
            mOpenClose.setAlpha(1f);
            mOpenClose.setEnabled(true);
        }
        if(!mAlongTag){
            mAlong.setAlpha(0.5f);
            mAlong.setEnabled(false);
        }else{
            mAlong.setAlpha(1f);
            mAlong.setEnabled(true);
        }
        if(!mOkTag){
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        }else{
            mOk.setAlpha(1f);
            mOk.setEnabled(true);
        }
        if(!mStrongTag){
            mStrong.setAlpha(0.5f);
            mStrong.setEnabled(false);
        }else{
            mStrong.setAlpha(1f);
            mStrong.setEnabled(true);
        }
    }

    /**
     * Learn-mode layout: "save" text in the title, all buttons enabled, marks on learned keys,
     * then the prompt for the next unlearned key.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        sweepContinueLearnLl.setVisibility(View.GONE);
        setLearnAlph();
        learnShowMark();
        // Keys are prompted in a fixed order: open/close, up, down, left, right, ok (回充), along,
        // strong. The first unlearned key gets the instruction text and the blink, and earlier
        // keys stop blinking. Example: with 0506 and 0502 learned, the mDownTag branch runs,
        // showing 向下 and blinking mDown.
        if(mOpenCloseTag==false){
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText(R.string.Switch);
            mOpenCloseBg.startAnimation(mAlphaAnimation);
        }else if(mUpTag==false){
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText("向上");
            mUp.startAnimation(mAlphaAnimation);
            mOpenCloseBg.clearAnimation();
        }else if(mDownTag==false){
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText("向下");
            mDown.startAnimation(mAlphaAnimation);
            mUp.clearAnimation();
            mOpenCloseBg.clearAnimation();
        }else if(mLeftTag==false){
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText("向左");
            mLeft.startAnimation(mAlphaAnimation);
            mDown.clearAnimation();
            mUp.clearAnimation();
            mOpenCloseBg.clearAnimation();
        }else if(mRightTag==false){
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText("向右");
            mRight.startAnimation(mAlphaAnimation);
            mLeft.clearAnimation();
            mDown.clearAnimation();
            mUp.clearAnimation();
            mOpenCloseBg.clearAnimation();
        }else if(mOkTag==false){
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText("回充");
            mOkBg.startAnimation(mAlphaAnimation);
            mRight.clearAnimation();
            mLeft.clearAnimation();
            mDown.clearAnimation();
            mUp.clearAnimation();
            mOpenCloseBg.clearAnimation();
        }else if(mAlongTag==false){
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText(R.string.Edgeways_mode);
            mAlongBg.startAnimation(mAlphaAnimation);
            mOkBg.clearAnimation();
            mRight.clearAnimation();
            mLeft.clearAnimation();
            mDown.clearAnimation();
            mUp.clearAnimation();
            mOpenCloseBg.clearAnimation();
        }else if(mStrongTag==false){
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText(R.string.Strong_mode);
            mStrongBg.startAnimation(mAlphaAnimation);
            mOkBg.clearAnimation();
            mRight.clearAnimation();
            mLeft.clearAnimation();
            mDown.clearAnimation();
            mUp.clearAnimation();
            mAlongBg.clearAnimation();
            mOpenCloseBg.clearAnimation();
        }else{
            learningLl.setVisibility(View.GONE);
            learnComplete.setVisibility(View.VISIBLE);
            clearAlph();
        }
    }

    /**
     * Undoes control-mode dimming, so even unlearned centre buttons can be clicked to start
     * learning them.
     */
    private void setLearnAlph() {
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
     * Only turns marks on and never off; callers that need a clean slate call clearMark first, as
     * onFunction does.
     */
    private void learnShowMark() {
        if(mOpenCloseTag){
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if(mAlongTag){
            mAlongMark.setVisibility(View.VISIBLE);
        }
        if(mOkTag){
            mOkMark.setVisibility(View.VISIBLE);
        }
        if(mStrongTag){
            mStrongMark.setVisibility(View.VISIBLE);
        }
        if(mDownTag){
            mDownMark.setVisibility(View.VISIBLE);
        }
        if(mLeftTag){
            mLeftMark.setVisibility(View.VISIBLE);
        }
        if(mUpTag){
            mUpMark.setVisibility(View.VISIBLE);
        }
        if(mRightTag){
            mRightMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity itself is the click listener, so these five views all route into onClick.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mStrong.setOnClickListener(this);
        mAlong.setOnClickListener(this);
        sweepContinueLearnLl.setOnClickListener(this);
    }

    /**
     * Ties sector ids to direction keys. In learn mode a tap opens the guide. In control mode a
     * tap sends once on release, and a long press repeats until release.
     */
    private void setPanClick() {

        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem item) {
                // Kept in a field because the delayed runnables in onUp and onTouchEvent read it
                // later to know which sector was last touched.
                mId = item.getId();
                // Shows the pressed direction label and opens the guide with learnGuide 3 down, 4
                // left, 2 up or 5 right. The label is hidden again 200 ms after release in onUp.
                if (isLearn) {
                    switch (mId) {
                        case 0:
                            mDown.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(SweepActivity.this, SweepLearnGuideActivity.class);
                            intent.putExtra("learnGuide", 3);
                            intent.putExtra("ziId", ziId);
                            startActivityForResult(intent, 1004);
                            break;
                        case 1:
                            mLeft.setVisibility(View.VISIBLE);
                            intent = new Intent(SweepActivity.this, SweepLearnGuideActivity.class);
                            intent.putExtra("learnGuide", 4);
                            intent.putExtra("ziId", ziId);
                            startActivityForResult(intent, 1004);
                            break;
                        case 2:
                            mUp.setVisibility(View.VISIBLE);
                            intent = new Intent(SweepActivity.this, SweepLearnGuideActivity.class);
                            intent.putExtra("learnGuide", 2);
                            intent.putExtra("ziId", ziId);
                            startActivityForResult(intent, 1004);
                            break;
                        case 3:
                            mRight.setVisibility(View.VISIBLE);
                            intent = new Intent(SweepActivity.this, SweepLearnGuideActivity.class);
                            intent.putExtra("learnGuide", 5);
                            intent.putExtra("ziId", ziId);
                            startActivityForResult(intent, 1004);
                            break;
                    }
                } else {
                    Log.i("OnTouchListener", "点击---处理" + mId);
                    // A tap sends nothing here; it only enables the label when the key is learned
                    // or disables it when not. The code is sent on release in onUp.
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
                                mRight    .setVisibility(View.VISIBLE);
                            }

                            break;
                    }
                }
            }

            @Override
            public void onFanLongClick(FanItem item) {
                mId = item.getId();
                if (!isLearn) {
                    // A static flag on PieChartView, also read in onUp; while it is false, long
                    // presses do nothing here.
                    if (!PieChartView.isLongClickModule1) {
                        return;
                    }
                    Log.i("OnTouchListener", "处理长按---处理" + mId);
                    // A learned direction starts the repeat chain with its code (0503 down, 0504
                    // left, 0502 up, 0505 right); an unlearned one only disables its label.
                    switch (mId) {
                        case 0:
                            if (!mDownTag) {
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            } else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                                longPressSao("0503");
                            }

                            break;
                        case 1:
                            if (!mLeftTag) {
                                mLeft.setEnabled(false);
                            } else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                                longPressSao("0504");
                            }

                            break;
                        case 2:
                            if (!mUpTag) {
                                mUp.setEnabled(false);
                            } else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                                longPressSao("0502");
                            }

                            break;
                        case 3:
                            if (!mRightTag) {
                                mRight.setEnabled(false);
                            } else {
                                mRight.setEnabled(true);
                                mRight    .setVisibility(View.VISIBLE);
                                longPressSao("0505");
                            }

                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onUp(FanItem item) {
                mId = item.getId();
                if (isLearn) {
                    // The runnable reads mId when it runs, 200 ms later, not when it is posted. A
                    // sector event arriving in between changes which label gets hidden.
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
                                default:
                                    break;
                            }
                        }
                    }, 200);
                } else {
                    // After a long press, release stops the repeat chain and returns early, so no
                    // extra single send follows the held key.
                    if (PieChartView.isLongClickModule1) {
                        Log.i("OnTouchListener", "处理长按---处理抬起" + mId);
                        switch (mId) {
                            case 0:
                                mDown.setVisibility(View.INVISIBLE);
                                cancleLongPress("0503");
                                break;
                            case 1:
                                mLeft.setVisibility(View.INVISIBLE);
                                cancleLongPress("0504");
                                break;
                            case 2:
                                mUp.setVisibility(View.INVISIBLE);
                                cancleLongPress("0502");
                                break;
                            case 3:
                                mRight.setVisibility(View.INVISIBLE);
                                cancleLongPress("0505");
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    // A plain tap is sent here on release, after a 200 ms delay, and as in the
                    // learn branch mId is read when the runnable runs.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("OnTouchListener", "点击---处理抬起" + mId);
                            // Sends once, only for a learned key. Example: tapping up with mUpTag
                            // true sends 0502 once, 200 ms after release, and then hides mUp.
                            switch (mId) {
                                case 0:
                                    if (mDownTag) {
                                        // Every send in this class branches the same way: through
                                        // NettyManager when local control is on, otherwise through
                                        // sendAirControlOrder.
                                        if (Constans.isLocalControl) {
                                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0503"));
                                        } else {
                                            sendAirControlOrder("0503");
                                        }
                                    }
                                    mDown.setVisibility(View.INVISIBLE);
                                    break;
                                case 1:
                                    if (mLeftTag) {
                                        if (Constans.isLocalControl) {
                                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0504"));
                                        } else {
                                            sendAirControlOrder("0504");
                                        }
                                    }
                                    mLeft.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    if (mUpTag) {
                                        if (Constans.isLocalControl) {
                                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0502"));
                                        } else {
                                            sendAirControlOrder("0502");
                                        }
                                    }
                                    mUp.setVisibility(View.INVISIBLE);
                                    break;
                                case 3:
                                    if (mRightTag) {
                                        if (Constans.isLocalControl) {
                                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0505"));
                                        } else {
                                            sendAirControlOrder("0505");
                                        }
                                    }
                                    mRight    .setVisibility(View.INVISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // In learn mode the centre buttons open the guide with learnGuide 1 open/close, 6 ok, 7
        // along and 8 strong. The return keeps these clicks from reaching the send switch below.
        if (isLearn) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_along:
                    intent = new Intent(SweepActivity.this, SweepLearnGuideActivity.class);
                    intent.putExtra("learnGuide", 7);
                    intent.putExtra("ziId", ziId);
                    startActivityForResult(intent, 1004);
                    break;
                case R.id.tv_strong:
                    intent = new Intent(SweepActivity.this, SweepLearnGuideActivity.class);
                    intent.putExtra("learnGuide", 8);
                    intent.putExtra("ziId", ziId);
                    startActivityForResult(intent, 1004);
                    break;
                case R.id.tv_sweep_ok:
                    intent = new Intent(SweepActivity.this, SweepLearnGuideActivity.class);
                    intent.putExtra("learnGuide", 6);
                    intent.putExtra("ziId", ziId);
                    startActivityForResult(intent, 1004);
                    break;
                case R.id.tv_sweep_open:

                    intent = new Intent(SweepActivity.this, SweepLearnGuideActivity.class);
                    intent.putExtra("learnGuide", 1);
                    intent.putExtra("ziId", ziId);
                    startActivityForResult(intent, 1004);
                    break;
                default:
                    break;
            }
            return;
        }


        switch (v.getId()) {
            // Switches to learn mode; the visible redraw happens when the queryStudyValue reply
            // reaches callBackUiThread.
            case R.id.ll_sweep_continue_learn:
                isLearn = true;
                queryStudyValue();
                break;
            // Centre button codes: 0507 along, 0508 strong, 0501 ok, 0506 open/close. Unlearned
            // buttons are disabled by controlShowAlph and never reach these cases.
            case R.id.tv_along:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0507"));
                } else {
                    sendAirControlOrder("0507");
                }
                break;
            case R.id.tv_strong:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0508"));
                } else {
                    sendAirControlOrder("0508");
                }
                break;
            case R.id.tv_sweep_ok:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0501"));
                } else {
                    sendAirControlOrder("0501");
                }
                break;
            case R.id.tv_sweep_open:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
                } else {
                    sendAirControlOrder("0506");
                }
                break;

            default:
                break;
        }
    }

    private void sendAirControlOrder(String key) {
        setShake();
    }

    /**
     * Gives a short vibration through the system vibrator service.
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, 100L};
        // Pattern {0, 100} means no delay, then 100 ms of vibration; repeat index -1 plays the
        // pattern once.
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed. Release hides the label
     * of the last touched sector; mId starts at 0, so before any sector touch this hides mDown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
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
                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // Always reports the event as consumed.
        return true;
    }

    /**
     * Dispatches on message.what. The codes handled here are the ones this class posts to mHandler
     * from its network callbacks and event handlers.
     */
    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {

            // device state from the last-info query
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                // queryDeviceLastInfo posts this code only when flag is 1 and data is non-null.
                // openFlag "1" shows the blinking green circle with a toast; any other value hides
                // it.
                if(((DeviceStateEntity)message.obj).getData().getOpenFlag().equals("1")){
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                    ToastUtil.show(this,"扫地机已打开");
                }else{
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            // device state pushed by the server
            case Constans.APP_CONTROL_SUCCESS:
                // The object is the JSON text from AppControlEvent; only entries with device type
                // "005" change the indicator.
                NettyEntity entity = JSON.parseObject(message.obj.toString(), NettyEntity.class);
                if (entity.getDeviceType().equals("005")) {
                    if(entity.getOpenFlag().equals("1")){
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
                        ToastUtil.show(this,"扫地机已打开");
                    }else{
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }
                }
                break;
            // local control on/off
            case Constans.SHOW_LOCAL_CONTROL:
                // The object is the text from LocalControlEvent; "1" shows the local-control icon
                // and anything else hides it.
                if (((String) message.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);

                }

                break;

            // learned keys
            case Constans.QUERY_STUDY_SUCCESS:
                // The redraw depends on isLearn at the moment the reply arrives, which is how mode
                // switches in onFunction and the continue-learn click become visible.
                StudyEntity studyEntity = (StudyEntity) message.obj;
                if (studyEntity != null) {
                    setIsLearned(studyEntity);
                }
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                break;

            // error text
            case Constans.SEND_CONTROL_ORDER_FAIL:
                // Also carries the server's msg after a delete, so both outcomes of
                // deleteChildDevice end up as a toast.
                ToastUtil.show(SweepActivity.this, (String) message.obj);
                break;

            default:
                break;
        }
    }

    /**
     * Maps each returned code to its tag; unknown codes are skipped and duplicates are harmless.
     * Tags only ever become true, so a key absent from a later reply keeps its earlier learned
     * state.
     */
    private void setIsLearned(StudyEntity studyEntity) {
        if(studyEntity.getObj()!=null){
            for(int i=0;i<studyEntity.getObj().size();i++){
                switch (studyEntity.getObj().get(i)) {
                    case "0501":
                        mOkTag = true;
                        break;
                    case "0502":
                        mUpTag = true;
                        break;
                    case "0503":
                        mDownTag = true;
                        break;
                    case "0504":
                        mLeftTag = true;
                        break;
                    case "0505":
                        mRightTag = true;
                        break;
                    case "0506":
                        mOpenCloseTag = true;
                        break;
                    case "0507":
                        mAlongTag = true;
                        break;
                    case "0508":
                        mStrongTag = true;
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the on/off indicator on every resume, using the id extra and type "005".
        queryDeviceLastInfo(getIntent().getExtras().get("id").toString(), "005");
        // In learn mode, re-querying after returning from the guide lets showLearn move on to the
        // next unlearned key.
        if(isLearn){
            queryStudyValue();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1004 comes from the guide. onActivityResult runs before onResume, so the mark
        // appears at once, before the re-query. learnGuide 1 to 8 map to open/close, up, down,
        // left, right, ok, along and strong.
        if (requestCode == 1004) {
            if (data != null) {
                if (data.getExtras().get("learnGuide") != null) {
                    // The cast needs the guide to return learnGuide as an Integer extra.
                    switch ((Integer) data.getExtras().get("learnGuide")) {
                        case 1:
                            mOpenCloseMark.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mUpMark.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            mDownMark.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            mLeftMark.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            mRightMark .setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            mOkMark.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            mAlongMark.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            mStrongMark.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                    }
                }
            }
        }else if (requestCode == 1009) {
            if (data != null) {
                if (data.getExtras().get("deviceName") != null) {
                    sweepName = data.getExtras().get("deviceName").toString().trim();
                    mTitleView.setHead(sweepName);
                }
            }

        }
    }

    /**
     * Fetches the learned keys for this device and posts QUERY_STUDY_SUCCESS with the codes, or
     * SEND_CONTROL_ORDER_FAIL with the error text. A reply whose flag is not 1 posts nothing, so
     * the screen stays as drawn.
     */
    private void queryStudyValue() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("deviceId", getIntent().getStringExtra("id"));
        param1.put("deviceType", "005");
        param1.put("ziId", ziId);
        // The request runs asynchronously, and its callbacks reach the UI only through mHandler
        // messages.
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", param1, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetGetControlKeys", "SweepActivity onSuccess()" + result);
                Key5Entity baseEntity = JSON.parseObject(result, Key5Entity.class);
                // Message 31 reads the learned key codes (each key's oper) as a StudyEntity.
                if (1 == baseEntity.getFlag()) {
                    List<String> codes = new ArrayList<>();
                    // Null data yields an empty list, so the screen is still redrawn with the tags
                    // unchanged.
                    if (baseEntity.getData() != null) {
                        for (Key5Entity.DataBean key : baseEntity.getData()) {
                            codes.add(key.getOper());
                        }
                    }
                    StudyEntity studyEntity = new StudyEntity();
                    studyEntity.setObj(codes);
                    Message msg = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                    msg.obj = studyEntity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks for the device's last status and posts it only when flag is 1 and data is present.
     * onFail is empty, so on failure the indicator keeps its current state.
     */
    private void queryDeviceLastInfo(String id, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("deviceId", id);
        param1.put("deviceType", deviceType);
        param1.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", param1, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "SweepActivity onSuccess()" + result);
                DeviceStateEntity baseEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == baseEntity.getFlag() && baseEntity.getData() != null) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String str) {
            }
        });
    }

    /**
     * Sends a POST to subset/delete with deviceId, type and ziId as parameters and "{}" as body;
     * either outcome is reported as a toast through SEND_CONTROL_ORDER_FAIL.
     */
    private void deleteChildDevice(String modelTag, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", getIntent().getStringExtra("id"));
        param.put("deviceType", modelTag);
        param.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "SweepActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                // The success path also uses SEND_CONTROL_ORDER_FAIL, so the server's msg text is
                // shown the same way as an error.
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = baseEntity.getMsg();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 长按: the held direction (0502 up, 0503 down, 0504 left, 0505 right) is sent again every
     * 300 ms until cancleLongPress.
     */
    private void longPressSao(String key) {
        // Removes any pending run first, so only one repeat chain exists even if a second long
        // press starts before release.
        mHandler.removeCallbacks(longPress);
        // The key is read on every run, so a new long press redirects the running chain to its own
        // code.
        longPressKey = key;
        mHandler.post(longPress);
    }

    /**
     * Shared between longPressSao and the runnable; it holds the code currently being repeated.
     */
    private String longPressKey;
    /**
     * A single Runnable instance, so that removeCallbacks in longPressSao and cancleLongPress can
     * find every pending post of it.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once the activity is closing, because nothing in onDestroy removes
            // these posts.
            if (isFinishing()) {
                return;
            }
            if (Constans.isLocalControl) {
                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(longPressKey));
            } else {
                sendAirControlOrder(longPressKey);
            }
            // Example: holding up for about one second sends 0502 at 0, 300, 600 and 900 ms, four
            // sends in all, before release cancels the chain.
            mHandler.postDelayed(this, 300);
        }
    };

    /**
     * Removes every pending post of longPress, whatever key it carries.
     */
    private void cancleLongPress(String Key) {
        mHandler.removeCallbacks(longPress);
    }
}
