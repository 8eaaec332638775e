/*
 * Shows a remote-control panel for a TV or set-top box child device, in either a learning mode or
 * a control mode. In learning mode, tapping a key opens TvLearnGuideActivity for that key. In
 * control mode, tapping a key sends its key code. initView reads the intent extras, binds the
 * views, builds the four-sector direction pad, picks the starting mode and asks the server for the
 * learned key codes. The QUERY_STUDY_SUCCESS reply sets one learned flag per key, and those flags
 * decide which keys are enabled, which marks show and which key the learning prompt points at.
 * Codes go through NettyManager when Constans.isLocalControl is set and through
 * sendAirControlOrder otherwise, while network replies and events come back as mHandler messages
 * handled in callBackUiThread.
 */
package com.mivoria.z1.device.tv;

import android.content.Context;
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

/**
 * 电视控制界面
 */
public class TvControlActivity extends BaseActivity implements View.OnLongClickListener, View.OnTouchListener {
  /**
   * Log tag for the direction-pad click, long-press and release logs in setPanClick.
   */
  private final String TAG = "OnTouchListener";

  private TitleView mTitleView; // 公共头部
  /**
   * Child device id from the "ziId" extra; it is sent with every server request, passed to each
   * learning guide and used to open the Netty connection.
   */
  private String ziId;
  /**
   * Set from the "assistFlag" extra: "1" gives false, anything else gives true. It changes which
   * code the power and voice keys send and learn, and which guide number they open.
   */
  private boolean isTv; // 判断为电视或机顶盒
  /**
   * Only assigned here, so connectNetty always receives an empty string from this class.
   */
  private String deviceIp = "";
  /**
   * Filled from the stored "userphone" preference in initView.
   */
  private String userId;
  /**
   * Sector id of the last touched direction-pad item, shared by onFanClick, onFanLongClick and the
   * delayed onUp runnable: 0 is down, 1 left, 2 up, 3 right, as the switch cases map them.
   */
  public int mId;
  private int longId;

  private LinearLayout learningLl, tvContinueLearnLl;

  /**
   * Direction keys: their views are drawn over the pad and are shown or hidden per touch, and in
   * learning mode the views themselves blink rather than a background view.
   */
  private TextView mUp;
  private TextView mDown, mLeft, mRight;
  private TextView jidingheVisible, mOpenClose, tvVisible;
  private TextView mVoice, mOk, mHome, mMenu, mBack, mVolAdd, mVolReduce;
  /**
   * Background views behind the non-direction keys; showLearn blinks the one whose key is next to
   * learn, and clearAlph stops them.
   */
  private TextView mOpenCloseBg, mVoiceBg, mOkBg, mHomeBg, mMenuBg, mBackBg, mVolAddBg, mVolReduceBg;
  /**标记学习**/
  private ImageView mOpenCloseMark, mVoiceMark, mOkMark, mHomeMark, mMenuMark, mBackMark, mVolAddMark,
      mVolReduceMark, mUpMark, mDownMark, mLeftMark, mRightMark;
  /**
   * Icons next to six keys; controlShowAlph dims each one together with its key, and setLearnAlph
   * restores them.
   */
  private ImageView mVoicePic, mHomePic, mMenuPic, mBackPic, mVolAddPic, mVolRedPic;

  /**
   * Learning prompt text naming the key to press next, and the label shown once every key is
   * learned.
   */
  private TextView learnInstruction, learnComplete;

  /**
   * localControlIv follows the SHOW_LOCAL_CONTROL state; greenCircle blinks while the device
   * reports it is on.
   */
  private ImageView localControlIv, greenCircle;

  /**
   * Learned flags, one per key. They start false and setIsLearned only ever sets them to true, so
   * a later server reply can add learned keys but never clear one.
   */
  private boolean mOpenCloseTag, mVoiceTag, mOkTag, mMenuTag, mHomeTag, mBackTag, mVolAddTag, mVolReduceTag;
  private boolean mUpTag, mDownTag, mLeftTag, mRightTag;
  /**
   * Blink animation from R.anim.alpha_anim_device, one instance shared by the learning prompt keys
   * and the online indicator.
   */
  private AlphaAnimation mAlphaAnimation;
  /**
   * True in learning mode. It starts from the tvStateTag extra and is switched by the title
   * button, the bottom menu's tag 4 and the continue-learn strip.
   */
  private boolean isLearn;
  // 我的电视名字
  private String tvName;
  /**
   * Direction pad built in initView; its sector callbacks are wired up in setPanClick.
   */
  private PieChartView chartView;

  /**
   * 位移不超过10且按下时间达到阈值时视为长按
   */
  static boolean isLongPressed(float downX, float downY, float currentX, float currentY, long downTime,
      long currentTime, long longPressTime) {
    // Both offsets must stay within 10 and the hold must reach the threshold. Example: down at
    // (100,100) at time 0, now (105,98) at time 600 with a threshold of 500, so offsets 5 and 2
    // pass and 600 ≥ 500 gives true; moving to (112,100) gives offset 12 and false.
    float offsetX = Math.abs(currentX - downX);
    float offsetY = Math.abs(currentY - downY);
    return offsetX <= 10.0F && offsetY <= 10.0F && currentTime - downTime >= longPressTime;
  }

  /**
   * Reads the extras first, then binds views, then sets up the chart, title and mode, then starts
   * the learned-key query and the Netty connection. Every extra it reads (ziId, tvStateTag,
   * assistFlag, tvName, id) is used without a null check, so starting this screen without one
   * throws.
   */
  private void initView() {
    userId = SharedpreferencesUtil.get("userphone", "");
    // 子设备ziId
    ziId = getIntent().getExtras().get("ziId").toString();
    String tvStateTag = (String) getIntent().getExtras().get("tvStateTag");
    String assistFlag = getIntent().getExtras().get("assistFlag").toString();
    // Set-top box mode only when assistFlag is exactly "1".
    if (assistFlag.equals("1")) {
      isTv = false;
    } else {
      isTv = true;
    }

    // tvStateTag "0" opens the screen in learning mode. The extra is cast to String, so it must
    // have been put as a String, or the cast throws.
    if (tvStateTag.equals("0")) {
      isLearn = true;
    } else {
      isLearn = false;
    }

    localControlIv = (ImageView) findViewById(R.id.iv_local_control);

    greenCircle = (ImageView) findViewById(R.id.iv_online_green_circle);

    learnInstruction = (TextView) findViewById(R.id.tv_learn_instruction);
    learnComplete = (TextView) findViewById(R.id.tv_learn_complete);

    learningLl = (LinearLayout) findViewById(R.id.ll_learning);
    tvContinueLearnLl = (LinearLayout) findViewById(R.id.ll_tv_continue_learn);

    jidingheVisible = (TextView)findViewById(R.id.tv_jidinghe_visible);
    tvVisible = (TextView) findViewById(R.id.tv_tv_visible);

    mDown = (TextView) findViewById(R.id.iv_down);
    mLeft = (TextView) findViewById(R.id.iv_left);
    mUp = (TextView) findViewById(R.id.iv_up);
    mRight = (TextView) findViewById(R.id.iv_right);

    mOpenClose = (TextView) findViewById(R.id.tv_tv_open);
    mVoice = (TextView) findViewById(R.id.tv_tv_voice);
    mOk = (TextView) findViewById(R.id.tv_tv_ok);
    mHome = (TextView) findViewById(R.id.tv_tv_home);
    mMenu = (TextView) findViewById(R.id.tv_tv_menu);
    mBack = (TextView) findViewById(R.id.tv_tv_back);
    mVolAdd = (TextView) findViewById(R.id.tv_tv_voladd);
    mVolReduce = (TextView) findViewById(R.id.tv_tv_volreduce);

    mOpenCloseBg = (TextView) findViewById(R.id.tv_tv_open_bg);
    mVoiceBg = (TextView) findViewById(R.id.tv_tv_voice_bg);
    mOkBg = (TextView) findViewById(R.id.tv_tv_ok_bg);
    mHomeBg = (TextView) findViewById(R.id.tv_tv_home_bg);
    mMenuBg = (TextView) findViewById(R.id.tv_tv_menu_bg);
    mBackBg = (TextView) findViewById(R.id.tv_tv_back_bg);
    mVolAddBg = (TextView) findViewById(R.id.tv_tv_voladd_bg);
    mVolReduceBg = (TextView) findViewById(R.id.tv_tv_volreduce_bg);

    mDownMark = (ImageView) findViewById(R.id.iv_down_bg);
    mLeftMark = (ImageView) findViewById(R.id.iv_left_bg);
    mUpMark = (ImageView) findViewById(R.id.iv_up_bg);
    mRightMark = (ImageView) findViewById(R.id.iv_right_bg);
    mOpenCloseMark = (ImageView) findViewById(R.id.tv_tv_open_mark);
    mVoiceMark = (ImageView) findViewById(R.id.tv_tv_voice_mark);
    mOkMark = (ImageView) findViewById(R.id.tv_tv_ok_mark);
    mHomeMark = (ImageView) findViewById(R.id.tv_tv_home_mark);
    mMenuMark = (ImageView) findViewById(R.id.tv_tv_menu_mark);
    mBackMark = (ImageView) findViewById(R.id.tv_tv_back_mark);
    mVolAddMark = (ImageView) findViewById(R.id.tv_tv_voladd_mark);
    mVolReduceMark = (ImageView) findViewById(R.id.tv_tv_volreduce_mark);

    mVoicePic = (ImageView) findViewById(R.id.iv_tv_voice);
    mHomePic = (ImageView) findViewById(R.id.iv_tv_home);
    mMenuPic = (ImageView) findViewById(R.id.iv_tv_menu);
    mBackPic = (ImageView) findViewById(R.id.iv_tv_back);
    mVolAddPic = (ImageView) findViewById(R.id.iv_tv_add);
    mVolRedPic = (ImageView) findViewById(R.id.iv_tv_reduce);

    chartView = (PieChartView) findViewById(R.id.pieChartView);
    // Four equal values and four zero states, passed with mHandler, set up the direction pad whose
    // sector ids 0 to 3 setPanClick handles.
    double[] resting_hr = new double[]{90, 90, 90, 90};
    int[] resting_str = new int[]{0, 0, 0, 0};
    chartView.setFanClickAbleData(resting_hr, resting_str, 0, mHandler);

    //单点事件
    setPanClick();
    // Loaded before the showLearn or showControl call below, because showLearn starts this
    // animation on the next key to learn.
    mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim_device);
    mTitleView = (TitleView) findViewById(R.id.title_tv);
    // 使用外面传递过来的我的电视名字
    String getTvName = getIntent().getExtras().get("tvName").toString();
    if (TextUtils.isEmpty(getTvName)) {
      tvName = "电视";
    } else {
      tvName = getIntent().getExtras().get("tvName").toString();
    }
    mTitleView.setHead(tvName);
    mTitleView.clearBackGroud();
    // Handles the title bar: back closes the screen, and the function button either saves out of
    // learning mode or opens the device menu.
    mTitleView.setTitleListener(new OnTitleItemClickListener() {

      @Override
      public void onBack() {
        TvControlActivity.this.finish();
      }

      @Override
      public void onFunctionText() {

      }

      @Override
      public void onFunction() {
        // In learning mode the function button acts as save: blinks and marks are cleared, the
        // learned keys are queried again and the control panel is shown. In control mode it opens
        // the bottom menu instead.
        clearAlph();
        clearMark();
        if (isLearn) {
          isLearn = false;
          queryStudyValue();
          showControl();
        } else {
          DeviceBottomDialog dialog = new DeviceBottomDialog(TvControlActivity.this, new Callback() {

            @Override
            public void callback(int tag) {
              // Menu tags: 1 deletes after confirmation, 2 opens TvListOneActivity with nameTag
              // "name" (its "deviceName" result for request 1009 becomes the title), 3 opens voice
              // help for type "004", and 4 enters learning mode.
              switch (tag) {
                case 1:
                  ConfirmDialog dialog = new ConfirmDialog(TvControlActivity.this, new Callback() {

                    @Override
                    public void callback(int tag) {
                      if (tag == 1) {
                        // Deletes with device type "004"; on success, callBackUiThread shows a
                        // toast and finishes the screen 2 seconds later.
                        deleteChildDevice("004", ziId);
                      }
                    }
                  });
                  dialog.setContent(R.string.sure_delete_device);
                  dialog.setCancleBtn(R.string.cancel);
                  dialog.setSureBtn(R.string.sure);
                  dialog.setCancelable(false);
                  dialog.show();
                  break;
                case 2:
                  if (isTv) {
                    Intent intent = new Intent(TvControlActivity.this, TvListOneActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("nameTag", "name");
                    intent.putExtra("id", getIntent().getExtras().get("id").toString());
                    startActivityForResult(intent, 1009);
                  } else {
                    Intent intent = new Intent(TvControlActivity.this, TvListOneActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("nameTag", "name");
                    intent.putExtra("id", getIntent().getExtras().get("id").toString());
                    startActivityForResult(intent, 1009);
                  }
                  break;
                case 3:
                  Intent intent = new Intent(TvControlActivity.this, VoiceDeclareActivity.class);
                  intent.putExtra("tag", "004");
                  startActivity(intent);
                  break;
                case 4:
                  // isLearn is set before showLearn so the prompt and marks appear at once, from
                  // the flags already held. The query then calls showLearn again with fresh server
                  // data.
                  isLearn = true;
                  showLearn();
                  queryStudyValue();
                  break;
                default:
                  break;
              }
            }
          });
          dialog.setContent();
          dialog.setCancelable(false);
          // Bottom gravity with a MATCH_PARENT width makes the dialog a full-width sheet at the
          // foot of the screen.
          Window window = dialog.getWindow();
          window.setGravity(Gravity.BOTTOM);
          WindowManager.LayoutParams m = window.getAttributes();
          m.width = WindowManager.LayoutParams.MATCH_PARENT;
          window.setAttributes(m);
          dialog.show();
        }
      }
    });
    // In TV mode both labels tvVisible and jidingheVisible are hidden and the voice key gets the
    // mute icon; in set-top box mode both labels are shown.
    if (isTv) {
      tvVisible.setVisibility(View.GONE);
      jidingheVisible.setVisibility(View.GONE);
      mVoicePic.setImageDrawable(getResources().getDrawable(R.drawable.icon_quiet_press));
    } else {
      tvVisible.setVisibility(View.VISIBLE);
      jidingheVisible.setVisibility(View.VISIBLE);
    }
    // This first draw uses flags that are still all false, so every key looks unlearned. The
    // queryStudyValue reply redraws the panel with the learned keys.
    if (isLearn) {
      showLearn();
    } else {
      showControl();
    }

    queryStudyValue();

    //连接netty
    ConnectNettyUtil.connectNetty(ziId, deviceIp, TvControlActivity.this);
  }

  /**
   * Passes the event text on as APP_CONTROL_SUCCESS; callBackUiThread parses it as JSON to update
   * the on/off indicator.
   */
  public void onEventMainThread(AppControlEvent event) {
    String msg = event.getMsg();
    Log.e("nettyUtil", msg);
    Message message = new Message();
    message.what = Constans.APP_CONTROL_SUCCESS;
    message.obj = msg;
    mHandler.sendMessage(message);

  }

  /**
   * Passes the local-control state on as SHOW_LOCAL_CONTROL, where "1" shows the local-control
   * icon and any other value hides it.
   */
  public void onEventMainThread(LocalControlEvent event) {
    String msg = event.getMsg();
    Log.e("nettyUtil", msg);
    Message message = new Message();
    message.what = Constans.SHOW_LOCAL_CONTROL;
    message.obj = msg;
    mHandler.sendMessage(message);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The Netty channel is closed on leaving only while local control is on.
    if (Constans.isLocalControl) {
      NettyManager.closeCtx();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initView looks up views, and initListener must follow initView
    // because it attaches listeners to the views initView binds.
    setContentView(R.layout.activity_tv_control);
    initView();
    initListener();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every return to the screen, including after a learning guide closes, so the on/off
    // indicator is refreshed. In learning mode the learned keys are read again, which moves the
    // blink to the next unlearned key.
    queryDeviceLastInfo(getIntent().getExtras().get("id").toString(), "004");
    if (isLearn) {
      queryStudyValue();
    }
  }

  /**
   * Hides the completion label and all twelve learned marks. learnShowMark only ever shows marks,
   * so this is what clears them when leaving learning mode or opening the menu.
   */
  private void clearMark() {
    learnComplete.setVisibility(View.GONE);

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

  /**
   * Stops blinking on all twelve key views. The direction keys blink on their own views; the other
   * keys blink on their background views.
   */
  private void clearAlph() {
    mVolReduceBg.clearAnimation();
    mVolAddBg.clearAnimation();
    mBackBg.clearAnimation();
    mMenuBg.clearAnimation();
    mHomeBg.clearAnimation();
    mOkBg.clearAnimation();
    mRight.clearAnimation();
    mLeft.clearAnimation();
    mDown.clearAnimation();
    mUp.clearAnimation();
    mOpenCloseBg.clearAnimation();
    mVoiceBg.clearAnimation();
  }

  /**
   * Control mode: the title shows the more icon instead of the save text, both learning strips
   * hide, and unlearned keys are dimmed.
   */
  private void showControl() {
    // 电视更多弹框调整
    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
    mTitleView.setHeadFuntionTxtGone();

    learningLl.setVisibility(View.GONE);
    tvContinueLearnLl.setVisibility(View.GONE);

    controlShowAlph();
  }

  /**
   * For each of the eight non-direction keys, an unlearned key gets alpha 0.5 and is disabled, and
   * a learned key gets alpha 1.0 and is enabled. Disabled keys deliver no clicks to onClick. The
   * direction pad is gated separately in setPanClick.
   */
  private void controlShowAlph() {
    if (!mOpenCloseTag) {
      mOpenClose.setAlpha(0.5F);
      mOpenClose.setEnabled(false);
    } else {
      mOpenClose.setAlpha(1.0F);
      mOpenClose.setEnabled(true);
    }
    if (!mVoiceTag) {
      mVoice.setAlpha(0.5F);
      mVoicePic.setAlpha(0.5F);
      mVoice.setEnabled(false);
    } else {
      mVoice.setAlpha(1.0F);
      mVoicePic.setAlpha(1.0F);
      mVoice.setEnabled(true);
    }
    if (!mOkTag) {
      mOk.setAlpha(0.5F);
      mOk.setEnabled(false);
    } else {
      mOk.setAlpha(1.0F);
      mOk.setEnabled(true);
    }
    if (!mHomeTag) {
      mHome.setAlpha(0.5F);
      mHomePic.setAlpha(0.5F);
      mHome.setEnabled(false);
    } else {
      mHome.setAlpha(1.0F);
      mHomePic.setAlpha(1.0F);
      mHome.setEnabled(true);
    }
    if (!mBackTag) {
      mBack.setAlpha(0.5F);
      mBackPic.setAlpha(0.5F);
      mBack.setEnabled(false);
    } else {
      mBack.setAlpha(1.0F);
      mBackPic.setAlpha(1.0F);
      mBack.setEnabled(true);
    }
    if (!mMenuTag) {
      mMenu.setAlpha(0.5F);
      mMenuPic.setAlpha(0.5F);
      mMenu.setEnabled(false);
    } else {
      mMenu.setAlpha(1.0F);
      mMenuPic.setAlpha(1.0F);
      mMenu.setEnabled(true);
    }
    if (!mVolAddTag) {
      mVolAdd.setAlpha(0.5F);
      mVolAddPic.setAlpha(0.5F);
      mVolAdd.setEnabled(false);
    } else {
      mVolAdd.setAlpha(1.0F);
      mVolAddPic.setAlpha(1.0F);
      mVolAdd.setEnabled(true);
    }
    if (!mVolReduceTag) {
      mVolReduce.setAlpha(0.5F);
      mVolRedPic.setAlpha(0.5F);
      mVolReduce.setEnabled(false);
    } else {
      mVolReduce.setAlpha(1.0F);
      mVolRedPic.setAlpha(1.0F);
      mVolReduce.setEnabled(true);
    }
  }

  /**
   * 学习控制
   */
  private void showLearn() {
    //学习状态时的页面UI
    mTitleView.setHeadFuntionTxt(R.string.save);
    // Learning mode: the title shows the save text and hides the more icon, and every key is made
    // fully visible and enabled so that any key can be learned again.
    mTitleView.setHeadFuntionGone();

    //下表值得时候默认设置不可见
    learnComplete.setVisibility(View.GONE);
    learningLl.setVisibility(View.VISIBLE);
    tvContinueLearnLl.setVisibility(View.GONE);

    setLearnAlph();

    //显示学习后的标记
    learnShowMark();

    // The chain picks the first unlearned key in a fixed order: power, voice, up, down, left,
    // right, OK, home, menu, back, volume up, volume down. It names that key in the prompt and
    // blinks it, and each branch stops the blinks of the keys before it. Example: with power and
    // voice learned but up not, the prompt reads 向上 and mUp blinks. With all twelve learned, the
    // prompt strip hides and the completion label shows.
    if (!mOpenCloseTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      if (isTv) {
        learnInstruction.setText(R.string.Switch);
      } else {
        learnInstruction.setText("机顶盒");
      }
      mOpenCloseBg.startAnimation(mAlphaAnimation);

    } else if (!mVoiceTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      // In set-top box mode the voice key carries code 0401 (see setIsLearned), so its prompt text
      // differs from the TV prompt.
      if (isTv) {
        learnInstruction.setText("静音");
      } else {
        learnInstruction.setText("电视");
      }
      mVoiceBg.startAnimation(mAlphaAnimation);
      mOpenCloseBg.clearAnimation();

    } else if (!mUpTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("向上");
      mUp.startAnimation(mAlphaAnimation);
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else if (!mDownTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("向下");
      mDown.startAnimation(mAlphaAnimation);
      mUp.clearAnimation();
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else if (!mLeftTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("向左");
      mLeft.startAnimation(mAlphaAnimation);
      mDown.clearAnimation();
      mUp.clearAnimation();
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else if (!mRightTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("向右");
      mRight.startAnimation(mAlphaAnimation);
      mLeft.clearAnimation();
      mDown.clearAnimation();
      mUp.clearAnimation();
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else if (!mOkTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("OK");
      mOkBg.startAnimation(mAlphaAnimation);
      mRight.clearAnimation();
      mLeft.clearAnimation();
      mDown.clearAnimation();
      mUp.clearAnimation();
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else if (!mHomeTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("HOME");
      mHomeBg.startAnimation(mAlphaAnimation);
      mOkBg.clearAnimation();
      mRight.clearAnimation();
      mLeft.clearAnimation();
      mDown.clearAnimation();
      mUp.clearAnimation();
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else if (!mMenuTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("菜单");
      mMenuBg.startAnimation(mAlphaAnimation);
      mHomeBg.clearAnimation();
      mOkBg.clearAnimation();
      mRight.clearAnimation();
      mLeft.clearAnimation();
      mDown.clearAnimation();
      mUp.clearAnimation();
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else if (!mBackTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("返回");
      mBackBg.startAnimation(mAlphaAnimation);
      mMenuBg.clearAnimation();
      mHomeBg.clearAnimation();
      mOkBg.clearAnimation();
      mRight.clearAnimation();
      mLeft.clearAnimation();
      mDown.clearAnimation();
      mUp.clearAnimation();
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else if (!mVolAddTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("音量+");
      mVolAddBg.startAnimation(mAlphaAnimation);
      mBackBg.clearAnimation();
      mMenuBg.clearAnimation();
      mHomeBg.clearAnimation();
      mOkBg.clearAnimation();
      mRight.clearAnimation();
      mLeft.clearAnimation();
      mDown.clearAnimation();
      mUp.clearAnimation();
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else if (!mVolReduceTag) {

      learningLl.setVisibility(View.VISIBLE);
      learnComplete.setVisibility(View.GONE);
      learnInstruction.setText("音量-");
      mVolReduceBg.startAnimation(mAlphaAnimation);
      mVolAddBg.clearAnimation();
      mBackBg.clearAnimation();
      mMenuBg.clearAnimation();
      mHomeBg.clearAnimation();
      mOkBg.clearAnimation();
      mRight.clearAnimation();
      mLeft.clearAnimation();
      mDown.clearAnimation();
      mUp.clearAnimation();
      mOpenCloseBg.clearAnimation();
      mVoiceBg.clearAnimation();

    } else {

      //学习完成后的页面变化
      learningLl.setVisibility(View.GONE);
      learnComplete.setVisibility(View.VISIBLE);
      clearAlph();
    }
  }

  /**
   * 学习的标记为1的显示
   */
  private void learnShowMark() {
    // Shows a mark over each key whose flag is true and leaves the other marks as they are, so
    // this method never hides a mark.
    if (mOpenCloseTag) {
      mOpenCloseMark.setVisibility(View.VISIBLE);

    }
    if (mVoiceTag) {
      mVoiceMark.setVisibility(View.VISIBLE);
    }
    if (mOkTag) {
      mOkMark.setVisibility(View.VISIBLE);
    }
    if (mHomeTag) {
      mHomeMark.setVisibility(View.VISIBLE);
    }
    if (mBackTag) {
      mBackMark.setVisibility(View.VISIBLE);
    }
    if (mMenuTag) {
      mMenuMark.setVisibility(View.VISIBLE);
    }
    if (mVolAddTag) {
      mVolAddMark.setVisibility(View.VISIBLE);
    }
    if (mVolReduceTag) {
      mVolReduceMark.setVisibility(View.VISIBLE);
    }
    if (mDownTag) {
      mDownMark.setVisibility(View.VISIBLE);
    }
    if (mLeftTag) {
      mLeftMark.setVisibility(View.VISIBLE);
    }
    if (mUpTag) {
      mUpMark.setVisibility(View.VISIBLE);
    }
    if (mRightTag) {
      mRightMark.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Undoes controlShowAlph's dimming for learning mode. The direction keys are left alone because
   * controlShowAlph never dims them.
   */
  private void setLearnAlph() {
    mOpenClose.setAlpha(1.0F);
    mOpenClose.setEnabled(true);
    mVoice.setAlpha(1.0F);
    mVoice.setEnabled(true);
    mOk.setAlpha(1.0F);
    mOk.setEnabled(true);
    mHome.setAlpha(1.0F);
    mHome.setEnabled(true);
    mBack.setAlpha(1.0F);
    mBack.setEnabled(true);
    mMenu.setAlpha(1.0F);
    mMenu.setEnabled(true);
    mVolAdd.setAlpha(1.0F);
    mVolAdd.setEnabled(true);
    mVolReduce.setAlpha(1.0F);
    mVolReduce.setEnabled(true);
    mVoicePic.setAlpha(1.0F);
    mHomePic.setAlpha(1.0F);
    mMenuPic.setAlpha(1.0F);
    mBackPic.setAlpha(1.0F);
    mVolAddPic.setAlpha(1.0F);
    mVolRedPic.setAlpha(1.0F);
  }

  private void initListener() {
    // This activity's onClick handles all eight keys and branches on the view id and on isLearn.
    mOpenClose.setOnClickListener(this);
    mVoice.setOnClickListener(this);
    mOk.setOnClickListener(this);
    mHome.setOnClickListener(this);
    mMenu.setOnClickListener(this);
    mBack.setOnClickListener(this);
    mVolAdd.setOnClickListener(this);
    mVolReduce.setOnClickListener(this);

    // Clicking the continue-learn strip switches to learning mode. Its long click goes to
    // onLongClick, which consumes it, so no click follows.
    tvContinueLearnLl.setOnClickListener(this);

    tvContinueLearnLl.setOnLongClickListener(this);

    // Volume up. If the finger is still down 200 ms after ACTION_DOWN, the posted runnable starts
    // a long press with "040A"; a release, or a touch a parent cancels, after at least 200 ms
    // cancels it. Example: down at 0 and up at 150, so the runnable sees isUp and does nothing,
    // and 150 < 200 sends no cancel. Down at 0 and up at 700, so the long press starts at 200 and
    // the cancel is sent at 700. Returning false leaves click handling to the view.
    mVolAdd.setOnTouchListener(new View.OnTouchListener() {
      // State kept per listener: isUp records a release since the last ACTION_DOWN, and downTime
      // holds the time of that ACTION_DOWN.
      boolean isLongClicking = false, isUp = false, isLongClickModule = false;
      long downTime;
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          isUp = false;
          downTime = System.currentTimeMillis();
          // The runnable compares this press's time with downTime, so a runnable left over from an
          // earlier press finds downTime changed and does nothing.
          final long pressTime = downTime;

          Log.i("OnTouchListenerDown","TvControlActivity onTouch()"+downTime);
          // 按下200ms后仍未抬起则开始长按控制
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              if(!isUp && pressTime == downTime) {
                Log.i("OnTouchListenerDown","TvControlActivity onTouch()"+"我开始长按了");
                longPressTv("040A");
              }else{
                Log.i("OnTouchListenerDown","TvControlActivity onTouch()"+"我已经抬起了");
              }
            }

          },200);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
          isUp = true;
          long upTime = System.currentTimeMillis();
          long offnTime = upTime-downTime;
          Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + offnTime);
          if(offnTime >= 200){
            Log.i("OnTouchListenerUp", "TvControlActivity onTouch()"+"长按");
            isLongClickModule = true;
          }else{
            Log.i("OnTouchListenerUp", "TvControlActivity onTouch()"+"非长按");
            isLongClickModule = false;
          }
          if(isLongClickModule) {
            Log.i("OnTouchListenerUp", "TvControlActivity onTouch()"+"取消长按控制");
            cancleLongPress("040A");
          }
          if (isLongClickModule) {
            isLongClickModule = false;
            isLongClicking = false;
          }
        }
        // A touch reported outside the view also stops the repeating volume-up send.
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          Log.i("OnTouchListenerOut", "TvControlActivity onTouch()");
          cancleLongPress("040A");
        }
        return false;
      }
    });

    // Volume down uses the same 200 ms timing with code 040B, without the ACTION_OUTSIDE case.
    mVolReduce.setOnTouchListener(new View.OnTouchListener() {
      boolean isLongClicking = false, isUp = false, isLongClickModule = false;
      long downTime;
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          isUp = false;
          downTime = System.currentTimeMillis();
          final long pressTime = downTime;

          Log.i("OnTouchListenerDown","TvControlActivity onTouch()"+downTime);
          // 按下200ms后仍未抬起则开始长按控制
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              if(!isUp && pressTime == downTime) {
                Log.i("OnTouchListenerDown","TvControlActivity onTouch()"+"我开始长按了");
                longPressTv("040B");
              }else{
                Log.i("OnTouchListenerDown","TvControlActivity onTouch()"+"我已经抬起了");
              }
            }

          },200);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
          isUp = true;
          long upTime = System.currentTimeMillis();
          long offnTime = upTime-downTime;
          Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + offnTime);
          if(offnTime >= 200){
            isLongClickModule = true;
          }else{
            isLongClickModule = false;
          }
          if(isLongClickModule) {
            cancleLongPress("040B");
          }
          if (isLongClickModule) {
            isLongClickModule = false;
            isLongClicking = false;
          }
        }
        return false;
      }
    });



  }

  /** 事件点击方法 */
  private void setPanClick() {
    // Sector ids map as follows: 0 is down (code 0403, guide 3), 1 is left (0404, guide 4), 2 is
    // up (0402, guide 2) and 3 is right (0405, guide 5).
    chartView.setOnFanClick(new OnFanItemClickListener() {

      @Override
      public void onFanClick(FanItem item) {
        // In learning mode a tap shows the pressed arrow and opens the learning guide for that
        // direction with request 1004; onUp hides the arrow 200 ms later.
        mId = item.getId();
        if (isLearn) {
          switch (mId) {
            case 0:
              mDown.setVisibility(View.VISIBLE);
              Intent intent = new Intent(TvControlActivity.this, TvLearnGuideActivity.class);
              intent.putExtra("learnGuide", 3);
              intent.putExtra("ziId", ziId);
              intent.putExtra("isTv", isTv);
              startActivityForResult(intent, 1004);
              break;
            case 1:
              mLeft.setVisibility(View.VISIBLE);
              Intent intent1 = new Intent(TvControlActivity.this, TvLearnGuideActivity.class);
              intent1.putExtra("learnGuide", 4);
              intent1.putExtra("ziId", ziId);
              intent1.putExtra("isTv", isTv);
              startActivityForResult(intent1, 1004);
              break;
            case 2:
              mUp.setVisibility(View.VISIBLE);
              Intent intent2 = new Intent(TvControlActivity.this, TvLearnGuideActivity.class);
              intent2.putExtra("learnGuide", 2);
              intent2.putExtra("ziId", ziId);
              intent2.putExtra("isTv", isTv);
              startActivityForResult(intent2, 1004);
              break;
            case 3:
              mRight.setVisibility(View.VISIBLE);
              Intent intent3 = new Intent(TvControlActivity.this, TvLearnGuideActivity.class);
              intent3.putExtra("learnGuide", 5);
              intent3.putExtra("ziId", ziId);
              intent3.putExtra("isTv", isTv);
              startActivityForResult(intent3, 1004);
              break;
            default:
              break;
          }
        } else {
          // In control mode a tap only updates the arrow: an unlearned one is disabled and a
          // learned one is shown. The code itself is sent from onUp.
          Log.i(TAG,"点击---处理" + mId);
          switch (mId) {
            case 0:
              if (!mDownTag) {
                mDown.setClickable(false); // 如果没有学习，不可点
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
            default:
              break;
          }
        }
      }

      @Override
      public void onFanLongClick(FanItem item) {
        mId = item.getId();
        // A long press sends nothing unless PieChartView.isLongClickModule1 is set. In that case a
        // learned direction starts the repeating send through longPressTv, and an unlearned one is
        // disabled.
        if (!isLearn) {
          if(PieChartView.isLongClickModule1) {
            Log.i(TAG,"处理长按---处理" + mId);
            switch (mId) {
              case 0:
                if (!mDownTag) {
                  mDown.setClickable(false); // 如果没有学习，不可点
                  mDown.setEnabled(false);
                } else {
                  mDown.setEnabled(true);
                  mDown.setVisibility(View.VISIBLE);
                  longPressTv("0403");
                }
                break;
              case 1:
                if (!mLeftTag) {
                  mLeft.setEnabled(false);
                } else {
                  mLeft.setEnabled(true);
                  mLeft.setVisibility(View.VISIBLE);

                  longPressTv("0404");
                }
                break;
              case 2:
                if (!mUpTag) {
                  mUp.setEnabled(false);
                } else {
                  mUp.setEnabled(true);
                  mUp.setVisibility(View.VISIBLE);

                  longPressTv("0402");
                }
                break;
              case 3:
                if (!mRightTag) {
                  mRight.setEnabled(false);
                } else {
                  mRight.setEnabled(true);
                  mRight.setVisibility(View.VISIBLE);

                  longPressTv("0405");
                }
                break;
              default:
                break;
            }
          }
        }
      }

      @Override
      public void onUp(FanItem item) {
        // A null item keeps the previous mId, so the release applies to the last touched sector.
        if (item != null) {
          mId = item.getId();
        }
        // Three cases on release. In learning mode the arrow is only hidden, 200 ms later. After a
        // long press the arrow is hidden and the repeat stops at once. After a plain tap, the
        // learned direction's code is sent 200 ms later and the arrow is hidden.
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
                default:
                  break;
              }
            }
          }, 200);

        } else if (PieChartView.isLongClickModule1) {
          // 长按抬起时取消长按控制
          Log.i(TAG,"处理长按---处理抬起" + mId);
          switch (mId) {
            case 0:
              mDown.setVisibility(View.INVISIBLE);
              cancleLongPress("0403");
              break;
            case 1:
              mLeft.setVisibility(View.INVISIBLE);
              cancleLongPress("0404");
              break;
            case 2:
              mUp.setVisibility(View.INVISIBLE);
              cancleLongPress("0402");
              break;
            case 3:
              mRight.setVisibility(View.INVISIBLE);
              cancleLongPress("0405");
              break;
            default:
              break;
          }
        } else {
          // The 200 ms delay keeps the pressed arrow visible briefly before the send and hide. mId
          // is read when the runnable runs, so it uses whatever sector was touched last by then.
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              Log.i(TAG,"点击---处理抬起" + mId);
              switch (mId) {
                case 0:
                  if (mDownTag) {
                    // Under local control the phone vibrates and the code, wrapped by
                    // ToolsUtil.completeAiInfo, goes over Netty; otherwise sendAirControlOrder
                    // handles it. The same pattern repeats for every direction.
                    if (Constans.isLocalControl) {
                      setShake();
                      NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0403"));
                    } else {
                      sendAirControlOrder("0403");
                    }
                  }
                  mDown.setVisibility(View.INVISIBLE);
                  break;
                case 1:
                  if (mLeftTag) {
                    if (Constans.isLocalControl) {
                      setShake();
                      NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0404"));
                    } else {
                      sendAirControlOrder("0404");
                    }
                  }
                  mLeft.setVisibility(View.INVISIBLE);
                  break;
                case 2:
                  if (mUpTag) {
                    if (Constans.isLocalControl) {
                      setShake();
                      NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0402"));
                    } else {
                      sendAirControlOrder("0402");
                    }
                  }
                  mUp.setVisibility(View.INVISIBLE);
                  break;
                case 3:
                  if (mRightTag) {
                    if (Constans.isLocalControl) {
                      setShake();
                      NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0405"));
                    } else {
                      sendAirControlOrder("0405");
                    }
                  }
                  mRight.setVisibility(View.INVISIBLE);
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

  /**
   * Returning true marks the long click as consumed, so no click is delivered after it.
   */
  @Override
  public boolean onLongClick(View v) {
    v.getId();
    return true;
  }


  @Override
  public void onClick(View v) {
    // In learning mode each key opens TvLearnGuideActivity with its guide number and request 1004,
    // and onActivityResult shows the mark for the number that comes back.
    if (isLearn) {
      switch (v.getId()) {
        case R.id.tv_tv_open:
          // The power and voice guide numbers depend on the device kind: set-top box power is 1
          // and TV power is 10, while set-top box voice is 10 and TV voice is 13.
          if (!isTv) {
            Intent intent = new Intent(TvControlActivity.this, TvLearnGuideActivity.class);
            intent.putExtra("learnGuide", 1);
            intent.putExtra("ziId", ziId);
            intent.putExtra("isTv", isTv);
            startActivityForResult(intent, 1004);
          } else {
            Intent intent = new Intent(TvControlActivity.this, TvLearnGuideActivity.class);
            intent.putExtra("learnGuide", 10);
            intent.putExtra("ziId", ziId);
            intent.putExtra("isTv", isTv);
            startActivityForResult(intent, 1004);
          }
          break;
        case R.id.tv_tv_voice:
          if (!isTv) {
            Intent intent = new Intent(TvControlActivity.this, TvLearnGuideActivity.class);
            intent.putExtra("learnGuide", 10);
            intent.putExtra("ziId", ziId);
            intent.putExtra("isTv", isTv);
            startActivityForResult(intent, 1004);
          } else {
            Intent intent = new Intent(TvControlActivity.this, TvLearnGuideActivity.class);
            intent.putExtra("learnGuide", 13);
            intent.putExtra("ziId", ziId);
            intent.putExtra("isTv", isTv);
            startActivityForResult(intent, 1004);
          }
          break;
        case R.id.tv_tv_ok:
          Intent intent2 = new Intent(this, TvLearnGuideActivity.class);
          intent2.putExtra("learnGuide", 6);
          intent2.putExtra("ziId", ziId);
          intent2.putExtra("isTv", isTv);
          startActivityForResult(intent2, 1004);
          break;
        case R.id.tv_tv_home:
          Intent intent1 = new Intent(this, TvLearnGuideActivity.class);
          intent1.putExtra("learnGuide", 7);
          intent1.putExtra("ziId", ziId);
          intent1.putExtra("isTv", isTv);
          startActivityForResult(intent1, 1004);
          break;
        case R.id.tv_tv_menu:
          Intent intent4 = new Intent(this, TvLearnGuideActivity.class);
          intent4.putExtra("learnGuide", 9);
          intent4.putExtra("ziId", ziId);
          intent4.putExtra("isTv", isTv);
          startActivityForResult(intent4, 1004);
          break;
        case R.id.tv_tv_back:
          Intent intent5 = new Intent(this, TvLearnGuideActivity.class);
          intent5.putExtra("learnGuide", 8);
          intent5.putExtra("ziId", ziId);
          intent5.putExtra("isTv", isTv);
          startActivityForResult(intent5, 1004);
          break;
        case R.id.tv_tv_voladd:
          Intent intent6 = new Intent(this, TvLearnGuideActivity.class);
          intent6.putExtra("learnGuide", 11);
          intent6.putExtra("ziId", ziId);
          intent6.putExtra("isTv", isTv);
          startActivityForResult(intent6, 1004);
          break;
        case R.id.tv_tv_volreduce:
          Intent intent7 = new Intent(this, TvLearnGuideActivity.class);
          intent7.putExtra("learnGuide", 12);
          intent7.putExtra("ziId", ziId);
          intent7.putExtra("isTv", isTv);
          startActivityForResult(intent7, 1004);
          break;
        default:
          break;
      }
    } else {
      // In control mode each key sends its code. The continue-learn strip instead switches to
      // learning mode and lets the query reply redraw the panel.
      switch (v.getId()) {
        case R.id.ll_tv_continue_learn:
          isLearn = true;
          queryStudyValue();
          break;
        case R.id.tv_tv_open:
          // Power sends 0401 on a TV and 040D on a set-top box. Voice sends 040C on a TV and 0401
          // on a set-top box. These match the code-to-flag mapping in setIsLearned.
          if (isTv) {
            if (Constans.isLocalControl) {
              setShake();
              NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0401"));
            } else {
              sendAirControlOrder("0401");
            }
          } else {
            if (Constans.isLocalControl) {
              setShake();
              NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040D"));
            } else {
              sendAirControlOrder("040D");
            }

          }
          break;
        case R.id.tv_tv_voice:
          if (isTv) {
            setShake();
            if (Constans.isLocalControl) {
              NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040C"));
            } else {
              sendAirControlOrder("040C");
            }
          } else {
            if (Constans.isLocalControl) {
              setShake();
              NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0401"));
            } else {
              sendAirControlOrder("0401");
            }
          }
          break;
        case R.id.tv_tv_ok:
          if (Constans.isLocalControl) {
            setShake();
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0406"));
          } else {
            sendAirControlOrder("0406");
          }
          break;
        case R.id.tv_tv_home:
          if (Constans.isLocalControl) {
            setShake();
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0407"));
          } else {
            sendAirControlOrder("0407");
          }
          break;
        case R.id.tv_tv_menu:
          if (Constans.isLocalControl) {
            setShake();
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0409"));
          } else {
            sendAirControlOrder("0409");
          }
          break;
        case R.id.tv_tv_back:
          if (Constans.isLocalControl) {
            setShake();
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0408"));
          } else {
            sendAirControlOrder("0408");
          }
          break;
        case R.id.tv_tv_voladd:
          Log.i("onLongClick", "TvControlActivity onLongClick()" + "点击音量加");
          if (Constans.isLocalControl) {
            setShake();
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040A"));
          } else {
            sendAirControlOrder("040A");
          }
          break;
        case R.id.tv_tv_volreduce:
          Log.i("onLongClick", "TvControlActivity onLongClick()" + "点击音量减");
          if (Constans.isLocalControl) {
            setShake();
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040B"));
          } else {
            sendAirControlOrder("040B");
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Every non-local send in this class goes through here, and each call vibrates once through
   * setShake.
   */
  private void sendAirControlOrder(String order) {
    setShake();

  }

  /**
   * 控制震动一次
   */
  private void setShake() {
    // Pattern {0, 100} means no delay, then 100 ms of vibration; a repeat index of -1 plays it
    // once.
    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    long[] pattern = {
        0, 100,
    }; // OFF/ON/OFF/ON...
    vibrator.vibrate(pattern, -1);
  }

  @Override
  public void callBackUiThread(Message msg) {
    // Handles the what codes this class posts to mHandler from its network callbacks and event
    // methods. Both failure codes show the message text as a toast.
    switch (msg.what) {
      case Constans.SEND_CONTROL_ORDER_FAIL:
        ToastUtil.show(this, (String) msg.obj);
        break;
      case Constans.LONGPRESS_TV_FAIL:
        ToastUtil.show(this, (String) msg.obj);
        break;
      case Constans.QUERY_STUDY_SUCCESS:
        StudyEntity entity = (StudyEntity) msg.obj;
        // A null entity keeps the current flags. The panel for the current mode is redrawn either
        // way, so learning prompts and marks follow the latest flags.
        if (entity != null) {
          setIsLearned(entity);
        }
        if (isLearn) {
          showLearn();
        } else {
          showControl();
        }
        break;
      case Constans.DELETE_CHILDDEVICE_SUCCESS:
        ToastUtil.show(TvControlActivity.this, "删除成功");
        // Finishes 2000 ms after the toast, so the toast is visible before the screen closes.
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            TvControlActivity.this.finish();
          }
        }, 2 * 1000);
        break;
      case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
        DeviceStateEntity entity1 = (DeviceStateEntity) msg.obj;
        // openFlag "1" shows the blinking green circle and a toast, and any other value hides it.
        // queryDeviceLastInfo posts this only when the reply flag is 1 and the data is non-null.
        if (entity1.getData().getOpenFlag().equals("1")) {
          greenCircle.setVisibility(View.VISIBLE);
          greenCircle.startAnimation(mAlphaAnimation);
          ToastUtil.show(TvControlActivity.this, "电视已打开");
        } else {
          greenCircle.setVisibility(View.GONE);
          greenCircle.clearAnimation();
        }
        break;
      case Constans.SHOW_LOCAL_CONTROL:
        String state = (String) msg.obj;
        if (state.equals("1")) {
          localControlIv.setVisibility(View.VISIBLE);
        } else {
          localControlIv.setVisibility(View.GONE);
        }
        break;
      case Constans.APP_CONTROL_SUCCESS:
        // The event text is parsed with fastjson, and only device type "004" updates the
        // indicator; a missing field would throw on equals.
        NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
        if (nettyEntity.getDeviceType().equals("004")) {
          if (nettyEntity.getOpenFlag().equals("1")) {
            greenCircle.setVisibility(View.VISIBLE);
            greenCircle.startAnimation(mAlphaAnimation);
            ToastUtil.show(TvControlActivity.this, "电视已打开");
          } else {
            greenCircle.setVisibility(View.GONE);
            greenCircle.clearAnimation();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * 根据已学习的按键码设置学习标记
   */
  private void setIsLearned(StudyEntity entity) {

    // Maps each returned code to its flag, where 0401 means power on a TV but voice on a set-top
    // box, 040C sets voice and 040D sets power. Example: ["0401","0402","040C"] on a TV sets
    // power, up and voice; on a set-top box it sets voice and up, and 040C sets voice again.
    // Unknown codes are skipped, and repeated codes change nothing.
    if (entity.getObj() != null) {
      for (int i = 0; i < entity.getObj().size(); i++) {
        switch (entity.getObj().get(i)) {
          case "0401":
            if (isTv) {
              mOpenCloseTag = true;
            } else {
              mVoiceTag = true;
            }
            break;
          case "0402":
            mUpTag = true;
            break;
          case "0403":
            mDownTag = true;
            break;
          case "0404":
            mLeftTag = true;
            break;
          case "0405":
            mRightTag = true;
            break;
          case "0406":
            mOkTag = true;
            break;
          case "0407":
            mHomeTag = true;
            break;
          case "0408":
            mBackTag = true;
            break;
          case "0409":
            mMenuTag = true;
            break;
          case "040A":
            mVolAddTag = true;
            break;
          case "040B":
            mVolReduceTag = true;
            break;
          case "040C":
            mVoiceTag = true;
            break;
          case "040D":
            mOpenCloseTag = true;
            break;
          default:
            break;
        }
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 1009 brings back a trimmed deviceName that becomes both tvName and the title.
    // Request 1004 brings back a guide number, and the mark for that number is shown. Results with
    // no data or no extra are ignored.
    if (requestCode != 1004) {
      if (requestCode == 1009 && data != null && data.getExtras().get("deviceName") != null) {
        String deviceName = tvName = data.getExtras().get("deviceName").toString().trim();
        mTitleView.setHead(deviceName);
      }
    } else if (data != null && data.getExtras().get("learnGuide") != null) {
      // The extra is cast to Integer, so the guide has to return an int. Guide numbers map back to
      // marks: 1 is power, 2 to 5 are up, down, left and right, 6 OK, 7 home, 8 back, 9 menu, 10
      // and 13 voice, 11 volume up and 12 volume down.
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
          mRightMark.setVisibility(View.VISIBLE);
          break;
        case 6:
          mOkMark.setVisibility(View.VISIBLE);
          break;
        case 7:
          mHomeMark.setVisibility(View.VISIBLE);
          break;
        case 8:
          mBackMark.setVisibility(View.VISIBLE);
          break;
        case 9:
          mMenuMark.setVisibility(View.VISIBLE);
          break;
        case 10:
          mVoiceMark.setVisibility(View.VISIBLE);
          break;
        case 11:
          mVolAddMark.setVisibility(View.VISIBLE);
          break;
        case 12:
          mVolReduceMark.setVisibility(View.VISIBLE);
          break;
        case 13:
          mVoiceMark.setVisibility(View.VISIBLE);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returns false, so this listener consumes no touch.
    return false;
  }

  /**
   * Sends a GET to subset/getLastStatus with the device id, type and ziId. Only a reply with flag
   * 1 and non-null data reaches callBackUiThread; request failures are dropped without any
   * message.
   */
  private void queryDeviceLastInfo(String ssbId, String deviceType) {
    NetWorkUtil netWorkUtil = NetWorkUtil.instans();
    HashMap<String, String> param1 = new HashMap<>();
    param1.put("deviceId", ssbId);
    param1.put("deviceType", deviceType);
    param1.put("ziId", ziId);
    netWorkUtil.requestGetByAsy("subset/getLastStatus?", param1, new NetWorkUtil.ReqCallBack() {
      @Override
      public void onSuccess(String result) {
        Log.i("queryDeviceLastInfo", "TvControlActivity onSuccess()" + result);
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
   * Sends a GET to subset/getControlKeys for type "004". The device id comes from
   * getStringExtra("id"), while ziId comes from the field set in initView.
   */
  private void queryStudyValue() {
    NetWorkUtil netWorkUtil = NetWorkUtil.instans();
    HashMap<String, String> param1 = new HashMap<>();
    param1.put("deviceId", getIntent().getStringExtra("id"));
    param1.put("deviceType", "004");
    param1.put("ziId", ziId);
    netWorkUtil.requestGetByAsy("subset/getControlKeys?", param1, new NetWorkUtil.ReqCallBack() {
      @Override
      public void onSuccess(String result) {
        Log.i("subsetGetControlKeys", "TvControlActivity onSuccess()" + result);
        Key5Entity baseEntity = JSON.parseObject(result, Key5Entity.class);
        // Message 31 reads the learned key codes (each key's oper) as a StudyEntity.
        if (1 == baseEntity.getFlag()) {
          // Collects every key's oper into a list, which is empty when the data is null, so an
          // empty reply still redraws the panel with the current flags.
          List<String> codes = new ArrayList<>();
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
        // A failed request shows its error text as a toast through SEND_CONTROL_ORDER_FAIL.
        Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
        msg.obj = str;
        mHandler.sendMessage(msg);
      }
    });
  }

  /**
   * Sends a POST to subset/delete with the ids as parameters and an empty JSON body. Flag 1 maps
   * to DELETE_CHILDDEVICE_SUCCESS and any other flag to the failure toast, in both cases carrying
   * the server's message.
   */
  private void deleteChildDevice(String deviceType, String ssbId) {
    NetWorkUtil netWorkUtil = NetWorkUtil.instans();
    HashMap<String, Object> param = new HashMap<>();
    param.put("deviceId", getIntent().getStringExtra("id"));
    param.put("deviceType", deviceType);
    param.put("ziId", ssbId);
    netWorkUtil.requestPostByAsyBody("subset/delete?", param, "{}", new NetWorkUtil.ReqCallBack() {
      @Override
      public void onSuccess(String result) {
        Log.i("subsetDelete", "TvControlActivity onSuccess()" + result);
        SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
        Message msg = mHandler.obtainMessage(1 == baseEntity.getFlag() ? Constans.DELETE_CHILDDEVICE_SUCCESS : Constans.SEND_CONTROL_ORDER_FAIL);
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
   * 长按: the held key (040A volume up, 040B volume down, 0402 to 0405 up, down, left, right) is
   * sent again every 300 ms until cancleLongPress.
   */
  private void longPressTv(String code) {
    // Removing the pending runnable first keeps a single repeat chain, so a second long press
    // replaces the code instead of doubling the send rate.
    mHandler.removeCallbacks(longPress);
    longPressCode = code;
    mHandler.post(longPress);
  }

  /**
   * Code sent by the repeat; longPressTv writes it before posting, and each run reads it again.
   */
  private String longPressCode;
  private final Runnable longPress = new Runnable() {
    @Override
    public void run() {
      // Stops repeating once the activity is finishing, so the chain ends even if no cancel
      // arrives.
      if (isFinishing()) {
        return;
      }
      if (Constans.isLocalControl) {
        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(longPressCode));
      } else {
        sendAirControlOrder(longPressCode);
      }
      // Example: volume up held from 0 ms to 1000 ms starts at 200 ms and sends at about 200, 500
      // and 800 ms. The release at 1000 ms then removes the send due at 1100 ms.
      mHandler.postDelayed(this, 300);
    }
  };

  private void cancleLongPress(String code){
    // Removing the one shared runnable stops whichever key is repeating; the code argument does
    // not affect what is removed.
    mHandler.removeCallbacks(longPress);
  }

}
