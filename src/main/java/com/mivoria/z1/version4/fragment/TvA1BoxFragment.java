/*
 * Remote-control screen for a TV-box sub-device, with a keypad of function keys, digits and a
 * four-sector pie control for the arrows. In control mode each learned key posts its operation
 * name to subset/control. In learn mode tapping a key opens a guide screen to teach it. Which keys
 * count as learned comes from subset/getControlKeys, whose names set per-key boolean tags that
 * decide what is dimmed, check-marked or prompted next. Network callbacks, EventBus events and
 * delayed touch checks all go through the UIHandle handler into callBackUiThread, so devicesBean
 * and mHandler must exist before initView runs.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SignalEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.StudyValueEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.device.tv.TvLearnGuideActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.tv.FrequencyChannelActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tv Control Fragment
 */
public class TvA1BoxFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onCreate before onCreateView. It is handed to the pie chart, used by every
     * request callback, carries the 200 ms touch checks and drives the 300 ms long-press repeat
     * loop, so all UI updates funnel through it.
     */
    private UIHandle mHandler;
    private TitleView mTitleView;
    private AlphaAnimation mAlphaAnimation;
    private View fragView;

    private String userId;
    /**
     * Copied from devicesBean in initView and sent as the ziId parameter of every request and
     * intent this screen issues.
     */
    private String ziId;
    /**
     * Starts from devicesBean's assistFlag ("1" gives false, anything else true) and is set false
     * when the learned-key list contains "power". It is read only by
     * setIsLearned(StudyValueEntity), to pick which tag the "0401" code marks.
     */
    private boolean isTv;

    /**
     * Id of the last touched pie sector, where 0 is down, 1 left, 2 up and 3 right. The click,
     * long-click and up callbacks share it. onUp keeps the previous value when it receives a null
     * item.
     */
    public int mId;
    private TextView mDown;
    private TextView mLeft;
    private TextView mUp;
    private TextView mRight;
    private PieChartView chartView;
    private String tvName;

    private ImageView localControlIv;
    private ImageView greenCircle;//设备绿灯

    /**
     * Key views. In control mode they are enabled only when their tag is true; in learn mode
     * setLearnAlph enables them all so an untaught key can be tapped to open its guide.
     */
    private TextView numerOne;  //1
    private TextView numerTwo;  //2
    private TextView numerThree;  //3
    private TextView numerFour;   //4
    private TextView numerFive;   //5
    private TextView numerSix;    //6
    private TextView numerSeven;  //7
    private TextView numerEight;  //8
    private TextView numerNine;   //9
    private TextView numerZero;   //0
    private TextView mOpenClose;  //开关机tv电视 box开关机
    private TextView mVoice;      //电视 box
    private TextView mNoVoice;    //静音
    private TextView mOk;         //OK
    private TextView mHome;      //主页
    private TextView mMenu;      //菜单
    private TextView mBack;       //返回
    private TextView mSignal;    //信号
    private TextView mVolAdd;    //音量+
    private TextView mVolReduce;   //音量-
    /**
     * Icons that sit beside some keys. They follow the half-alpha dimming of their key in control
     * mode but are not themselves clickable.
     */
    private ImageView mVolRedPic;
    private ImageView mVolAddPic;
    private ImageView mMenuPic;
    private ImageView mBackPic;
    private ImageView mHomePic;
    private ImageView mNoVoicePic;
    private ImageView mVoicePic;
    private TextView mFrequencyChannel;//频道

    /**
     * Overlay views that carry the pulsing alpha animation in learn mode, marking the next key to
     * teach. clearAlph stops all of them. The four arrow keys have no overlay and pulse directly.
     */
    private TextView mOpenCloseBg;  //开关机tv电视 box开关机
    private TextView mVoiceBg;      //电视 box
    private TextView mNoVoiceBg;    //静音
    private TextView mOkBg;         //OK
    private TextView mHomeBg;      //主页
    private TextView mMenuBg;      //菜单
    private TextView mBackBg;       //返回
    private TextView mSignalBg;    //信号
    private TextView mVolAddBg;    //音量+
    private TextView mVolReduceBg;   //音量-
    private TextView numerOneBg;  //1
    private TextView numerTwoBg;  //2
    private TextView numerThreeBg;  //3
    private TextView numerFourBg;   //4
    private TextView numerFiveBg;   //5
    private TextView numerSixBg;    //6
    private TextView numerSevenBg;  //7
    private TextView numerEightBg;  //8
    private TextView numerNineBg;   //9
    private TextView numerZeroBg;   //0

    /**
     * Check marks shown in learn mode on keys already learned, either from learnShowMark or
     * immediately after a guide screen returns in onActivityResult. clearMark hides every one of
     * them.
     */
    private ImageView mOpenCloseMark;  //开关机tv电视 box开关机
    private ImageView mVoiceMark;      //电视 box
    private ImageView mNoVoiceMark;    //静音
    private ImageView mOkMark;         //OK
    private ImageView mHomeMark;      //主页
    private ImageView mMenuMark;      //菜单
    private ImageView mBackMark;       //返回
    private ImageView mSignalMark;    //信号
    private ImageView mVolAddMark;    //音量+
    private ImageView mVolReduceMark;   //音量-
    private ImageView numerOneMark;  //1
    private ImageView numerTwoMark;  //2
    private ImageView numerThreeMark;  //3
    private ImageView numerFourMark;   //4
    private ImageView numerFiveMark;   //5
    private ImageView numerSixMark;    //6
    private ImageView numerSevenMark;  //7
    private ImageView numerEightMark;  //8
    private ImageView numerNineMark;   //9
    private ImageView numerZeroMark;   //0
    private ImageView mDownMark;
    private ImageView mLeftMark;
    private ImageView mUpMark;
    private ImageView mRightMark;

    /**
     * Panel holding the learning instruction. learnComplete replaces it once showLearn finds no
     * unlearned key, and tvContinueLearnLl is hidden by both showControl and showLearn.
     */
    private LinearLayout learningLl;
    private TextView learnInstruction;  //学习指引
    private LinearLayout tvContinueLearnLl;  //继续学习
    private TextView learnComplete;  //学习完成

    private String deviceIp = "";
    private TextView tvVisible;
    private TextView jidingheVisible;

    /**
     * True while in learn mode. It starts from the "tvStateTag" argument and flips through the
     * title button, the bottom dialog or the continue-learning row, and each of those changes also
     * posts a CanloopEvent carrying the new value.
     */
    private boolean isLearn;

    //----------------------------------------------
    //            学习标志位
    //----------------------------------------------
    private boolean mOpenCloseTag;//开关机tv电视 box开关机
    private boolean mVoiceTag;    //电视 box
    private boolean mNoVoiceTag;  //静音
    private boolean mOkTag;       //OK
    private boolean mHomeTag;     //主页
    private boolean mMenuTag;     //菜单
    private boolean mBackTag;     //返回
    private boolean mSignalTag;   //信号
    private boolean mVolAddTag;   //音量+
    private boolean mVolReduceTag; //音量-
    private boolean numerOneTag;  //1
    private boolean numerTwoTag;  //2
    private boolean numerThreeTag;  //3
    private boolean numerFourTag;   //4
    private boolean numerFiveTag;   //5
    private boolean numerSixTag;    //6
    private boolean numerSevenTag;  //7
    private boolean numerEightTag;  //8
    private boolean numerNineTag;   //9
    private boolean numerZeroTag;  //0
    /**
     * Arrow tags. The arrows have no background overlay, so showLearn pulses mUp, mDown, mLeft and
     * mRight themselves, and the pie callbacks, not controlShowAlph, gate them in control mode.
     */
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mUpTag;
    private boolean mRightTag;
    /**
     * Filled only by setIsLearned(JSONObject) with the first command listed under its "signal"
     * entry.
     */
    private String mSignalOrder = "";
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private int longId;

    /**
     * devicesBean is kept in a field, not in the arguments, and in the saved state across
     * recreation. Every request and intent reads its id,
     * model and ziId, so it must be set before onCreateView runs.
     */
    public static TvA1BoxFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        // No Bundle is attached here. The caller must supply arguments holding "tvStateTag" before
        // the view is created, because initView reads getArguments() directly and calls toString
        // on the value.
        TvA1BoxFragment fragment = new TvA1BoxFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    /**
     * Follows the greenrobot EventBus onEventMainThread naming, so it is delivered on the main
     * thread. The raw message is wrapped as APP_CONTROL_SUCCESS and parsed as a NettyEntity in
     * callBackUiThread.
     */
    public void onEventMainThread(AppControlEvent eventEntity) {
        String msg = eventEntity.getMsg();
        Log.e("nettyUtil", msg);

        Message m = new Message();
        m.what = Constans.APP_CONTROL_SUCCESS;
        m.obj = msg;
        mHandler.sendMessage(m);
    }

    /**
     * The message string is forwarded as SHOW_LOCAL_CONTROL. In callBackUiThread, "1" shows the
     * local-control icon and any other value hides it.
     */
    public void onEventMainThread(LocalControlEvent eventEntity) {
        String msg = eventEntity.getMsg();
        Log.e("nettyUtil", msg);

        Message m = new Message();
        m.what = Constans.SHOW_LOCAL_CONTROL;
        m.obj = msg;
        mHandler.sendMessage(m);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the container are not
        // applied. The view is built again on every onCreateView call.
        fragView = View.inflate(getActivity(), R.layout.activity_tv_control_box, null);

        // initView must run first, because initListener attaches to the views it looks up.
        initView(fragView);
        initListener();
        return fragView;
    }

    private void initView(View fragView) {
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = devicesBean.getZiId();
        /**
         * 模式判定
         */
        if (devicesBean.getAssistFlag().equals("1")) {
            isTv = false;
        } else {
            isTv = true;
        }

        // A "tvStateTag" of "0" opens in learn mode and any other value opens in control mode. A
        // missing key makes toString throw.
        if (getArguments().get("tvStateTag").toString().equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        // Announces the starting mode to other EventBus subscribers before any view is set up.
        EventBus.getDefault().post(new CanloopEvent(isLearn));

        mFrequencyChannel = fragView.findViewById(R.id.tv_channel);
        localControlIv = fragView.findViewById(R.id.iv_local_control);
        greenCircle = fragView.findViewById(R.id.iv_online_green_circle);
        learnInstruction = fragView.findViewById(R.id.tv_learn_instruction);
        learnComplete = fragView.findViewById(R.id.tv_learn_complete);
        learningLl = fragView.findViewById(R.id.ll_learning);
        tvContinueLearnLl = fragView.findViewById(R.id.ll_tv_continue_learn);
        jidingheVisible = fragView.findViewById(R.id.tv_jidinghe_visible);
        tvVisible = fragView.findViewById(R.id.tv_tv_visible);

        mDown = fragView.findViewById(R.id.iv_down);
        mLeft = fragView.findViewById(R.id.iv_left);
        mUp = fragView.findViewById(R.id.iv_up);
        mRight = fragView.findViewById(R.id.iv_right);
        mOpenClose = fragView.findViewById(R.id.tv_tv_open);
        mVoice = fragView.findViewById(R.id.tv_tv_voice);
        mNoVoice = fragView.findViewById(R.id.tv_no_voice);
        mOk = fragView.findViewById(R.id.tv_tv_ok);
        mHome = fragView.findViewById(R.id.tv_tv_home);
        mMenu = fragView.findViewById(R.id.tv_tv_menu);
        mBack = fragView.findViewById(R.id.tv_tv_back);
        mSignal = fragView.findViewById(R.id.tv_tv_signal);
        mVolAdd = fragView.findViewById(R.id.tv_tv_voladd);
        mVolReduce = fragView.findViewById(R.id.tv_tv_volreduce);
        numerOne = fragView.findViewById(R.id.tv_tv_one);
        numerTwo = fragView.findViewById(R.id.tv_tv_two);
        numerThree = fragView.findViewById(R.id.tv_tv_three);
        numerFour = fragView.findViewById(R.id.tv_tv_four);
        numerFive = fragView.findViewById(R.id.tv_tv_five);
        numerSix = fragView.findViewById(R.id.tv_tv_six);
        numerSeven = fragView.findViewById(R.id.tv_tv_seven);
        numerEight = fragView.findViewById(R.id.tv_tv_eight);
        numerNine = fragView.findViewById(R.id.tv_tv_nine);
        numerZero = fragView.findViewById(R.id.tv_tv_zero);

        mOpenCloseBg = fragView.findViewById(R.id.tv_tv_open_bg);
        mVoiceBg = fragView.findViewById(R.id.tv_tv_voice_bg);
        mNoVoiceBg = fragView.findViewById(R.id.tv_no_voice_bg);
        mOkBg = fragView.findViewById(R.id.tv_tv_ok_bg);
        mHomeBg = fragView.findViewById(R.id.tv_tv_home_bg);
        mMenuBg = fragView.findViewById(R.id.tv_tv_menu_bg);
        mBackBg = fragView.findViewById(R.id.tv_tv_back_bg);
        mSignalBg = fragView.findViewById(R.id.tv_tv_signal_bg);
        mVolAddBg = fragView.findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = fragView.findViewById(R.id.tv_tv_volreduce_bg);
        numerOneBg = fragView.findViewById(R.id.tv_tv_one_bg);
        numerTwoBg = fragView.findViewById(R.id.tv_tv_two_bg);
        numerThreeBg = fragView.findViewById(R.id.tv_tv_three_bg);
        numerFourBg = fragView.findViewById(R.id.tv_tv_four_bg);
        numerFiveBg = fragView.findViewById(R.id.tv_tv_five_bg);
        numerSixBg = fragView.findViewById(R.id.tv_tv_six_bg);
        numerSevenBg = fragView.findViewById(R.id.tv_tv_seven_bg);
        numerEightBg = fragView.findViewById(R.id.tv_tv_eight_bg);
        numerNineBg = fragView.findViewById(R.id.tv_tv_nine_bg);
        numerZeroBg = fragView.findViewById(R.id.tv_tv_zero_bg);

        mDownMark = fragView.findViewById(R.id.iv_down_bg);
        mLeftMark = fragView.findViewById(R.id.iv_left_bg);
        mUpMark = fragView.findViewById(R.id.iv_up_bg);
        mRightMark = fragView.findViewById(R.id.iv_right_bg);
        mOpenCloseMark = fragView.findViewById(R.id.tv_tv_open_mark);
        mVoiceMark = fragView.findViewById(R.id.tv_tv_voice_mark);
        mNoVoiceMark = fragView.findViewById(R.id.tv_no_voice_mark);
        mOkMark = fragView.findViewById(R.id.tv_tv_ok_mark);
        mHomeMark = fragView.findViewById(R.id.tv_tv_home_mark);
        mMenuMark = fragView.findViewById(R.id.tv_tv_menu_mark);
        mBackMark = fragView.findViewById(R.id.tv_tv_back_mark);
        mSignalMark = fragView.findViewById(R.id.tv_tv_signal_mark);
        mVolAddMark = fragView.findViewById(R.id.tv_tv_voladd_mark);
        mVolReduceMark = fragView.findViewById(R.id.tv_tv_volreduce_mark);
        numerOneMark = fragView.findViewById(R.id.tv_tv_one_mark);
        numerTwoMark = fragView.findViewById(R.id.tv_tv_two_mark);
        numerThreeMark = fragView.findViewById(R.id.tv_tv_three_mark);
        numerFourMark = fragView.findViewById(R.id.tv_tv_four_mark);
        numerFiveMark = fragView.findViewById(R.id.tv_tv_five_mark);
        numerSixMark = fragView.findViewById(R.id.tv_tv_six_mark);
        numerSevenMark = fragView.findViewById(R.id.tv_tv_seven_mark);
        numerEightMark = fragView.findViewById(R.id.tv_tv_eight_mark);
        numerNineMark = fragView.findViewById(R.id.tv_tv_nine_mark);
        numerZeroMark = fragView.findViewById(R.id.tv_tv_zero_mark);

        mVoicePic = fragView.findViewById(R.id.iv_tv_voice);
        mNoVoicePic = fragView.findViewById(R.id.iv_no_voice);
        mHomePic = fragView.findViewById(R.id.iv_tv_home);
        mMenuPic = fragView.findViewById(R.id.iv_tv_menu);
        mBackPic = fragView.findViewById(R.id.iv_tv_back);
        mVolAddPic = fragView.findViewById(R.id.iv_tv_add);
        mVolRedPic = fragView.findViewById(R.id.iv_tv_reduce);

        chartView = fragView.findViewById(R.id.pieChartView);
        // Four equal sectors of 90 each cover the full circle. setPanClick maps sector ids 0 to 3
        // to down, left, up and right. The handler is passed to the chart as well.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0f, mHandler);
        setPanClick();

        // One animation instance is shared by the learn-mode pulse and the online indicator,
        // greenCircle.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);

        mTitleView = fragView.findViewById(R.id.title_tv);
        // The title shows the device brand, falling back to a fixed label when it is empty. After
        // a rename, message 71 replaces it with the device name instead.
        if (TextUtils.isEmpty(devicesBean.getDeviceBrand())) {
            tvName = "电视";
        } else {
            tvName = devicesBean.getDeviceBrand();
        }
        mTitleView.setHead(tvName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            // The same title button is Save in learn mode (showLearn sets its text) and the More
            // icon in control mode (showControl sets its icon), so the branch follows isLearn.
            @Override
            public void onFunction() {
                // Clearing pulses and marks first keeps learn-mode decoration from remaining
                // visible once the control layout is drawn.
                clearAlph();
                clearMark();

                if (isLearn) {
                    isLearn = false;
                    // showControl draws at once from the current tags. The refetch repaints again
                    // when QUERY_STUDY_SUCCESS arrives, which picks up keys taught during this
                    // session.
                    subsetGetControlKeys();
                    showControl();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                } else {
                    // 底部弹框
                    final DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int i) {
                            // The bottom dialog reports the chosen action as an int: 1 confirms
                            // and deletes, 3 opens the voice screen, 4 re-enters learning, 5
                            // renames, and 7 opens the other-names screen. Any other value does
                            // nothing.
                            switch (i) {
                                case 1:
                                    ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int i) {
                                            // Only the confirm choice, 1, triggers the delete
                                            // request. Cancel just closes the dialog.
                                            if (i == 1) {
                                                deleteChildDevice("006", ziId);
                                            }
                                        }
                                    });
                                    dialog.setContent(R.string.sure_delete_device);
                                    dialog.setCancleBtn(R.string.cancel);
                                    dialog.setSureBtn(R.string.sure);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    break;
                                case 5: {
                                    // Renaming is refused for a virtual-home ziId. A toast
                                    // explains and the bottom-dialog callback returns without
                                    // opening the name dialog.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog dialog1 = new ConfirmNameDialog(getContext(), new Callback1() {
                                        @Override
                                        public void callback(int type, String name) {
                                            if (1 == type) {
                                                // A blank or whitespace-only name is dropped.
                                                // Otherwise the name reaches subsetModify exactly as
                                                // typed, without trimming.
                                                if (TextUtils.isEmpty(name.trim())) {
                                                    return;
                                                }
                                                subsetModify(name);
                                            }
                                        }
                                    });
                                    // The name field is limited to 12 ems and prefilled with the
                                    // current title text.
                                    dialog1.setMaxEms(12);
                                    dialog1.setOldName(mTitleView.getHead());
                                    dialog1.setContent("修改设备名称");
                                    dialog1.setCancleBtn(R.string.cancel);
                                    dialog1.setSureBtn(R.string.sure);
                                    dialog1.setCancelable(false);
                                    dialog1.show();
                                    break;
                                }
                                case 4:
                                    // showLearn renders from the tags already held, and the
                                    // refetch then repaints with the server's list through
                                    // QUERY_STUDY_SUCCESS.
                                    isLearn = true;
                                    showLearn();
                                    subsetGetControlKeys();
                                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                                    break;
                                case 3: {
                                    Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                    intent.putExtra("tag", "006");
                                    startActivity(intent);
                                    break;
                                }
                                case 7: {
                                    // Passes the full device identity so the other-names screen
                                    // can address the same sub-device.
                                    Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", devicesBean.getDeviceType());
                                    intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    intent.putExtra("addressId", devicesBean.getAddressId());
                                    intent.putExtra("deviceId", devicesBean.getId());
                                    startActivity(intent);
                                    break;
                                }
                            }
                        }
                    });

                    dialog.setContent();
                    dialog.setCancelable(false);
                    // Bottom gravity plus MATCH_PARENT width makes the dialog span the foot of the
                    // screen. The window attributes must be changed before show.
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                    dialogWindow.setAttributes(lp);
                    dialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        // On first creation every tag defaults to false. So control mode starts with every key
        // dimmed and disabled, and learn mode prompts the power key first. subsetGetControlKeys
        // then repaints once the server answers.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        subsetGetControlKeys();
    }

    /**
     * 删除子设备
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        // POSTs to subset/delete with an empty JSON body and the device identity as parameters. A
        // flag of 1 posts DELETE_CHILDDEVICE_SUCCESS. Any other flag sends the server message, and
        // a transport failure sends its error text, both as DELETE_CHILDDEVICE_FAIL.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message m = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    m.obj = simpleEntty;
                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    m.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message m = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                m.obj = errorMsg;
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * Used when leaving learn mode. Besides every key mark, it also hides the learning-complete
     * text.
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
        mSignalMark.setVisibility(View.GONE);
        mMenuMark.setVisibility(View.GONE);
        mVoiceMark.setVisibility(View.GONE);
        mNoVoiceMark.setVisibility(View.GONE);
        mVolAddMark.setVisibility(View.GONE);
        mVolReduceMark.setVisibility(View.GONE);
        numerOneMark.setVisibility(View.GONE);
        numerTwoMark.setVisibility(View.GONE);
        numerThreeMark.setVisibility(View.GONE);
        numerFourMark.setVisibility(View.GONE);
        numerFiveMark.setVisibility(View.GONE);
        numerSixMark.setVisibility(View.GONE);
        numerSevenMark.setVisibility(View.GONE);
        numerEightMark.setVisibility(View.GONE);
        numerNineMark.setVisibility(View.GONE);
        numerZeroMark.setVisibility(View.GONE);
    }

    /**
     * Stops the pulse on every view showTopTxtAndAlpha can animate, including the four arrows.
     * Running it before each new pulse keeps exactly one key flashing at a time.
     */
    private void clearAlph() {
        mVolReduceBg.clearAnimation();
        mVolAddBg.clearAnimation();
        mBackBg.clearAnimation();
        mSignalBg.clearAnimation();
        mMenuBg.clearAnimation();
        mHomeBg.clearAnimation();
        mOkBg.clearAnimation();
        mRight.clearAnimation();
        mLeft.clearAnimation();
        mDown.clearAnimation();
        mUp.clearAnimation();
        mOpenCloseBg.clearAnimation();
        mVoiceBg.clearAnimation();
        mNoVoiceBg.clearAnimation();
        numerOneBg.clearAnimation();
        numerTwoBg.clearAnimation();
        numerThreeBg.clearAnimation();
        numerFourBg.clearAnimation();
        numerFiveBg.clearAnimation();
        numerSixBg.clearAnimation();
        numerSevenBg.clearAnimation();
        numerEightBg.clearAnimation();
        numerNineBg.clearAnimation();
        numerZeroBg.clearAnimation();
    }

    /**
     * Control layout: the More icon replaces the Save text, both learning panels are hidden, and
     * keys are dimmed according to their tags.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);

        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        tvContinueLearnLl.setVisibility(View.GONE);
        controlShowAlph();
    }

    /**
     * An unlearned key is drawn at half alpha and disabled, so its click and the vol+/vol- touch
     * listeners never fire in control mode. A learned key gets full alpha and is enabled. The
     * arrows are not covered here; the pie callbacks check their tags.
     */
    private void controlShowAlph() {
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1);
            mOpenClose.setEnabled(true);
        }

        if (!mVoiceTag) {
            mVoice.setAlpha(0.5f);
            mVoicePic.setAlpha(0.5f);
            mVoice.setEnabled(false);
        } else {
            mVoice.setAlpha(1);
            mVoicePic.setAlpha(1);
            mVoice.setEnabled(true);
        }
        if (!mNoVoiceTag) {
            mNoVoice.setAlpha(0.5f);
            mNoVoicePic.setAlpha(0.5f);
            mNoVoice.setEnabled(false);
        } else {
            mNoVoice.setAlpha(1);
            mNoVoicePic.setAlpha(1);
            mNoVoice.setEnabled(true);
        }
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1);
            mOk.setEnabled(true);
        }
        if (!mHomeTag) {
            mHome.setAlpha(0.5f);
            mHomePic.setAlpha(0.5f);
            mHome.setEnabled(false);
        } else {
            mHome.setAlpha(1);
            mHomePic.setAlpha(1);
            mHome.setEnabled(true);
        }
        if (!mBackTag) {
            mBack.setAlpha(0.5f);
            mBackPic.setAlpha(0.5f);
            mBack.setEnabled(false);
        } else {
            mBack.setAlpha(1);
            mBackPic.setAlpha(1);
            mBack.setEnabled(true);
        }
        if (!mMenuTag) {
            mMenu.setAlpha(0.5f);
            mMenuPic.setAlpha(0.5f);
            mMenu.setEnabled(false);
        } else {
            mMenu.setAlpha(1);
            mMenuPic.setAlpha(1);
            mMenu.setEnabled(true);
        }

        if (!mVolAddTag) {
            mVolAdd.setAlpha(0.5f);
            mVolAddPic.setAlpha(0.5f);

            mVolAdd.setEnabled(false);
        } else {
            mVolAdd.setAlpha(1);
            mVolAddPic.setAlpha(1);

            mVolAdd.setEnabled(true);
        }
        if (!mVolReduceTag) {
            mVolReduce.setAlpha(0.5f);
            mVolRedPic.setAlpha(0.5f);

            mVolReduce.setEnabled(false);
        } else {
            mVolReduce.setAlpha(1);
            mVolRedPic.setAlpha(1);

            mVolReduce.setEnabled(true);
        }

        if (!numerOneTag) {
            numerOne.setAlpha(0.5f);
            numerOne.setEnabled(false);
        } else {
            numerOne.setAlpha(1);
            numerOne.setEnabled(true);
        }
        if (!numerTwoTag) {
            numerTwo.setAlpha(0.5f);
            numerTwo.setEnabled(false);
        } else {
            numerTwo.setAlpha(1);
            numerTwo.setEnabled(true);
        }
        if (!numerThreeTag) {
            numerThree.setAlpha(0.5f);
            numerThree.setEnabled(false);
        } else {
            numerThree.setAlpha(1);
            numerThree.setEnabled(true);
        }
        if (!numerFourTag) {
            numerFour.setAlpha(0.5f);
            numerFour.setEnabled(false);
        } else {
            numerFour.setAlpha(1);
            numerFour.setEnabled(true);
        }
        if (!numerFiveTag) {
            numerFive.setAlpha(0.5f);
            numerFive.setEnabled(false);
        } else {
            numerFive.setAlpha(1);
            numerFive.setEnabled(true);
        }
        if (!numerSixTag) {
            numerSix.setAlpha(0.5f);
            numerSix.setEnabled(false);
        } else {
            numerSix.setAlpha(1);
            numerSix.setEnabled(true);
        }
        if (!numerSevenTag) {
            numerSeven.setAlpha(0.5f);
            numerSeven.setEnabled(false);
        } else {
            numerSeven.setAlpha(1);
            numerSeven.setEnabled(true);
        }
        if (!numerEightTag) {
            numerEight.setAlpha(0.5f);
            numerEight.setEnabled(false);
        } else {
            numerEight.setAlpha(1);
            numerEight.setEnabled(true);
        }
        if (!numerNineTag) {
            numerNine.setAlpha(0.5f);
            numerNine.setEnabled(false);
        } else {
            numerNine.setAlpha(1);
            numerNine.setEnabled(true);
        }
        if (!numerZeroTag) {
            numerZero.setAlpha(0.5f);
            numerZero.setEnabled(false);
        } else {
            numerZero.setAlpha(1);
            numerZero.setEnabled(true);
        }

        if (!mSignalTag) {
            mSignal.setAlpha(0.5f);
            mSignal.setEnabled(false);
        } else {
            mSignal.setAlpha(1);
            mSignal.setEnabled(true);
        }
    }

    /**
     * Enables every key, marks the learned ones, then walks a fixed order: power, box, up, down,
     * left, right, OK, home, menu, back, vol+, vol-, digits 1 to 9 and 0, signal, mute. It prompts
     * and pulses the first unlearned key. Example: with only mOpenCloseTag and mVoiceTag true, the
     * instruction becomes the up text and mUp pulses.
     */
    private void showLearn() {
        // In learn mode the title button shows the Save text and its icon is hidden, the reverse
        // of showControl.
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        // 学习中
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        tvContinueLearnLl.setVisibility(View.GONE);
        setLearnAlph();
        learnShowMark();

        if (!mOpenCloseTag) {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        } else if (!mVoiceTag) {
            showTopTxtAndAlpha(getString(R.string.tv2), mVoiceBg);
        } else if (!mUpTag) {
            showTopTxtAndAlpha("向上", mUp);
        } else if (!mDownTag) {
            showTopTxtAndAlpha("向下", mDown);
        } else if (!mLeftTag) {
            showTopTxtAndAlpha("向左", mLeft);
        } else if (!mRightTag) {
            showTopTxtAndAlpha("向右", mRight);
        } else if (!mOkTag) {
            showTopTxtAndAlpha("OK", mOkBg);
        } else if (!mHomeTag) {
            showTopTxtAndAlpha("HOME", mHomeBg);
        } else if (!mMenuTag) {
            showTopTxtAndAlpha("菜单", mMenuBg);
        } else if (!mBackTag) {
            showTopTxtAndAlpha("返回", mBackBg);
        } else if (!mVolAddTag) {
            showTopTxtAndAlpha("音量+", mVolAddBg);
        } else if (!mVolReduceTag) {
            showTopTxtAndAlpha("音量-", mVolReduceBg);
        } else if (!numerOneTag) {
            showTopTxtAndAlpha("1", numerOneBg);
        } else if (!numerTwoTag) {
            showTopTxtAndAlpha("2", numerTwoBg);
        } else if (!numerThreeTag) {
            showTopTxtAndAlpha("3", numerThreeBg);
        } else if (!numerFourTag) {
            showTopTxtAndAlpha("4", numerFourBg);
        } else if (!numerFiveTag) {
            showTopTxtAndAlpha("5", numerFiveBg);
        } else if (!numerSixTag) {
            showTopTxtAndAlpha("6", numerSixBg);
        } else if (!numerSevenTag) {
            showTopTxtAndAlpha("7", numerSevenBg);
        } else if (!numerEightTag) {
            showTopTxtAndAlpha("8", numerEightBg);
        } else if (!numerNineTag) {
            showTopTxtAndAlpha("9", numerNineBg);
        } else if (!numerZeroTag) {
            showTopTxtAndAlpha("0", numerZeroBg);
        } else if (!mSignalTag) {
            showTopTxtAndAlpha("信号源", mSignalBg);
        } else if (!mNoVoiceTag) {
            showTopTxtAndAlpha("静音", mNoVoiceBg);
        } else {
            // Every key in the order is learned. The instruction panel gives way to the completion
            // text and no key pulses.
            learningLl.setVisibility(View.GONE);
            learnComplete.setVisibility(View.VISIBLE);
            clearAlph();
        }


    }

    /**
     * 提示文字及显示色彩块
     */
    private void showTopTxtAndAlpha(String txt, TextView txtView) {
        // Makes the learning panel visible, sets the instruction, clears any earlier pulse and
        // then starts the shared animation on the given view.
        learningLl.setVisibility(View.VISIBLE);
        learnComplete.setVisibility(View.GONE);
        learnInstruction.setText(txt);
        clearAlph();
        txtView.startAnimation(mAlphaAnimation);
    }

    /**
     * Every key except the arrows gets full alpha and is enabled, whatever its tag, so an untaught
     * key can be tapped to open its guide. The arrows stay under the pie chart's control.
     */
    private void setLearnAlph() {
        mOpenClose.setAlpha(1);
        mOpenClose.setEnabled(true);

        mVoice.setAlpha(1);
        mVoice.setEnabled(true);
        mNoVoice.setAlpha(1);
        mNoVoice.setEnabled(true);
        mOk.setAlpha(1);
        mOk.setEnabled(true);
        mHome.setAlpha(1);
        mHome.setEnabled(true);
        mBack.setAlpha(1);
        mBack.setEnabled(true);
        mSignal.setAlpha(1);
        mSignal.setEnabled(true);
        mMenu.setAlpha(1);
        mMenu.setEnabled(true);
        mVolAdd.setAlpha(1);
        mVolAdd.setEnabled(true);

        mVolReduce.setAlpha(1);
        mVolReduce.setEnabled(true);

        mNoVoicePic.setAlpha(1);
        mHomePic.setAlpha(1);
        mMenuPic.setAlpha(1);
        mBackPic.setAlpha(1);
        mVolAddPic.setAlpha(1);
        mVolRedPic.setAlpha(1);

        numerOne.setAlpha(1);
        numerOne.setEnabled(true);
        numerTwo.setAlpha(1);
        numerTwo.setEnabled(true);
        numerThree.setAlpha(1);
        numerThree.setEnabled(true);
        numerFour.setAlpha(1);
        numerFour.setEnabled(true);
        numerFive.setAlpha(1);
        numerFive.setEnabled(true);
        numerSix.setAlpha(1);
        numerSix.setEnabled(true);
        numerSeven.setAlpha(1);
        numerSeven.setEnabled(true);
        numerEight.setAlpha(1);
        numerEight.setEnabled(true);
        numerNine.setAlpha(1);
        numerNine.setEnabled(true);
        numerZero.setAlpha(1);
        numerZero.setEnabled(true);
    }

    /**
     * Only shows marks and never hides one. Hiding is left to clearMark, which the title button
     * runs before switching modes.
     */
    private void learnShowMark() {

        if (mOpenCloseTag) {
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if (mVoiceTag) {
            mVoiceMark.setVisibility(View.VISIBLE);
        }
        if (mNoVoiceTag) {
            mNoVoiceMark.setVisibility(View.VISIBLE);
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
        if (mSignalTag) {
            mSignalMark.setVisibility(View.VISIBLE);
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
        if (numerOneTag) {
            numerOneMark.setVisibility(View.VISIBLE);
        }
        if (numerTwoTag) {
            numerTwoMark.setVisibility(View.VISIBLE);
        }
        if (numerThreeTag) {
            numerThreeMark.setVisibility(View.VISIBLE);
        }
        if (numerFourTag) {
            numerFourMark.setVisibility(View.VISIBLE);
        }
        if (numerFiveTag) {
            numerFiveMark.setVisibility(View.VISIBLE);
        }
        if (numerSixTag) {
            numerSixMark.setVisibility(View.VISIBLE);
        }
        if (numerSevenTag) {
            numerSevenMark.setVisibility(View.VISIBLE);
        }
        if (numerEightTag) {
            numerEightMark.setVisibility(View.VISIBLE);
        }
        if (numerNineTag) {
            numerNineMark.setVisibility(View.VISIBLE);
        }
        if (numerZeroTag) {
            numerZeroMark.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取子设备已学习的按键
     */
    private void subsetGetControlKeys() {
        // GETs subset/getControlKeys with deviceType fixed to "006". A flag of 1 hands the
        // Key5Entity to QUERY_STUDY_SUCCESS, which sets tags and re-renders whichever mode is
        // current. It is called from initView, onResume in learn mode, every mode switch and the
        // continue-learning row.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "006");
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                Key5Entity key5Entity = JSON.parseObject(result, Key5Entity.class);
                if (1 == key5Entity.getFlag()) {
                    Message m = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                    m.obj = key5Entity;
                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                    m.obj = key5Entity.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message m = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                m.obj = errorMsg;
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * The arrow views get no click listener because the pie chart drives them. tvContinueLearnLl
     * is routed to onClick but is handled only in the control branch there.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mNoVoice.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mHome.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSignal.setOnClickListener(this);
        mVolAdd.setOnClickListener(this);
        mVolReduce.setOnClickListener(this);
        tvContinueLearnLl.setOnClickListener(this);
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
        // The channel screen opens in either mode. Both deviceId and id carry the device id, while
        // nameTag and deviceType are sent as empty strings.
        mFrequencyChannel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), FrequencyChannelActivity.class);
                intent.putExtra("deviceId", devicesBean.getId());
                intent.putExtra("ziId", ziId);
                intent.putExtra("nameTag", "");
                intent.putExtra("id", devicesBean.getId());
                intent.putExtra("deviceType", "");
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                startActivity(intent);
            }
        });

        // Returning false lets the view's own click handling run, so a short tap still reaches
        // onClick. On press, a 200 ms check is queued. If the finger is still down then,
        // longPressTv("040A") starts repeating volplus. Example: a 1000 ms hold sends at about
        // 200, 500 and 800 ms, and the release removes the next pending send.
        mVolAdd.setOnTouchListener(new View.OnTouchListener() {
            // State is kept per listener instance, so vol+ and vol- track their own press times
            // and release flags independently.
            boolean isLongClickModule = false;
            boolean isLongClicking = false;
            boolean isUp = false;
            long time;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The press time is recorded so the release can measure how long the key was
                    // held.
                    time = System.currentTimeMillis();
                    isUp = false;
                    Log.i("OnTouchListenerDown", "TvControlActivity onTouch()" + time);
                    // 延时后仍未抬起则视为长按
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isUp) {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我开始长按了");
                                longPressTv("040A");
                            } else {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我已经抬起了");
                            }
                        }
                    }, 200);
                }
                // A release under 200 ms leaves the queued check to see isUp and do nothing. A
                // release at 200 ms or more stops the repeat through cancleLongPress. Cancel is
                // treated the same as release.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isUp = true;
                    long oldTime = System.currentTimeMillis() - time;
                    Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + oldTime);
                    if (oldTime >= 200) {
                        Log.i("OnTouchListenerUp", "TvControlActivity onTouch()长按");
                        isLongClickModule = true;
                    } else {
                        Log.i("OnTouchListenerUp", "TvControlActivity onTouch()非长按");
                        isLongClickModule = false;
                    }
                    if (isLongClickModule) {
                        Log.i("OnTouchListenerUp", "TvControlActivity onTouch()取消长按控制");
                        cancleLongPress("040A");
                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                }
                // A touch reported outside the view also stops any running repeat.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    Log.i("OnTouchListenerOut", "TvControlActivity onTouch()");
                    cancleLongPress("040A");
                }
                return false;
            }
        });

        // Same hold-to-repeat logic as vol+, using "040B", which longPressTv maps to volminus.
        // There is no outside-touch branch here.
        mVolReduce.setOnTouchListener(new View.OnTouchListener() {
            boolean isLongClickModule = false;
            boolean isLongClicking = false;
            boolean isUp = false;
            long time;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    time = System.currentTimeMillis();
                    isUp = false;
                    Log.i("OnTouchListenerDown", "TvControlActivity onTouch()" + time);
                    // 延时后仍未抬起则视为长按
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isUp) {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我开始长按了");
                                longPressTv("040B");
                            } else {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我已经抬起了");
                            }
                        }
                    }, 200);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isUp = true;
                    long oldTime = System.currentTimeMillis() - time;
                    Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + oldTime);
                    if (oldTime >= 200) {
                        isLongClickModule = true;
                    } else {
                        isLongClickModule = false;
                    }
                    if (isLongClickModule) {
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

    /**
     * In learn mode a sector tap opens the guide with 3, 4, 2 or 5 for down, left, up and right.
     * In control mode a tap only shows the arrow, and onUp sends the command 200 ms later. A long
     * press, when PieChartView.isLongClickModule1 is set, repeats the key until onUp.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem data) {
                mId = data.getId();
                if (isLearn) {
                    switch (mId) {
                        case 0:
                            // Shows the arrow as press feedback. onUp hides it again after 200 ms.
                            mDown.setVisibility(View.VISIBLE);
                            toLearnByNmber(3);
                            break;
                        case 1:
                            mLeft.setVisibility(View.VISIBLE);
                            toLearnByNmber(4);
                            break;
                        case 2:
                            mUp.setVisibility(View.VISIBLE);
                            toLearnByNmber(2);
                            break;
                        case 3:
                            mRight.setVisibility(View.VISIBLE);
                            toLearnByNmber(5);
                            break;
                    }
                } else {
                    Log.i("OnTouchListener", "点击---处理" + mId);
                    switch (mId) {
                        case 0:
                            // An unlearned sector disables its arrow view. A learned one is
                            // enabled and shown as press feedback, while the actual command waits
                            // for onUp.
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

            @Override
            public void onFanLongClick(FanItem data) {
                mId = data.getId();
                if (!isLearn) {
                    // The long-click mode flag is a static field read from PieChartView. Only when
                    // it is set does a long press start the 300 ms repeat with the sector's key
                    // code.
                    if (PieChartView.isLongClickModule1) {
                        Log.i("OnTouchListener", "处理长按---处理" + mId);
                        switch (mId) {
                            case 0:
                                if (!mDownTag) {
                                    mDown.setClickable(false);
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
                        }
                    }
                }
            }

            @Override
            public void onUp(FanItem data) {
                // The chart may report a null item. mId then keeps the last touched sector, so
                // that sector's arrow is the one hidden.
                if (data != null) {
                    mId = data.getId();
                }


                if (isLearn) {
                    // In learn mode onUp only hides the arrow after 200 ms. The guide was already
                    // opened by the click.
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
                    // In long-press mode the repeat is stopped and the arrow hidden at once,
                    // without one more single command.
                    if (PieChartView.isLongClickModule1) {
                        Log.i("OnTouchListener", "处理长按---处理抬起" + mId);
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
                        }
                    } else {
                        // mId is copied because the field may change during the 200 ms delay, for
                        // example if another sector is touched. The switch uses the copy and the
                        // log reads the field.
                        final int id = mId;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + mId);
                                switch (id) {
                                    case 0:
                                        // The command is sent only for a learned direction, but
                                        // the arrow is hidden either way.
                                        if (mDownTag) {
                                            subsetControl("down");
                                        }
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag) {
                                            subsetControl("left");
                                        }
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag) {
                                            subsetControl("up");
                                        }
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if (mRightTag) {
                                            subsetControl("right");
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

    @Override
    public void onClick(View v) {
        // In learn mode each key opens the guide with a fixed number: box 1, OK 6, home 7, back 8,
        // menu 9, power 10, vol+ 11, vol- 12, mute 13, digits 21 to 30 with 0 as 30, signal 31.
        // onActivityResult maps the same numbers back to marks.
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_tv_home:
                    toLearnByNmber(7);
                    break;
                case R.id.tv_tv_menu:
                    toLearnByNmber(9);
                    break;
                case R.id.tv_tv_back:
                    toLearnByNmber(8);
                    break;
                case R.id.tv_tv_open://开关机
                    toLearnByNmber(10);
                    break;
                case R.id.tv_tv_volreduce:// 音量-
                    toLearnByNmber(12);
                    break;
                case R.id.tv_tv_voice:
                    toLearnByNmber(1);
                    break;
                case R.id.tv_no_voice:
                    toLearnByNmber(13);
                    break;
                case R.id.tv_tv_voladd://音量+
                    toLearnByNmber(11);
                    break;
                case R.id.tv_tv_ok:
                    toLearnByNmber(6);
                    break;
                case R.id.tv_tv_one: {
                    toLearnByNmber(21);
                    break;
                }
                case R.id.tv_tv_two: {
                    toLearnByNmber(22);
                    break;
                }
                case R.id.tv_tv_three: {
                    toLearnByNmber(23);
                    break;
                }
                case R.id.tv_tv_four: {
                    toLearnByNmber(24);
                    break;
                }
                case R.id.tv_tv_five: {
                    toLearnByNmber(25);
                    break;
                }
                case R.id.tv_tv_six: {
                    toLearnByNmber(26);
                    break;
                }
                case R.id.tv_tv_seven: {
                    toLearnByNmber(27);
                    break;
                }
                case R.id.tv_tv_eight: {
                    toLearnByNmber(28);
                    break;
                }
                case R.id.tv_tv_nine: {
                    toLearnByNmber(29);
                    break;
                }
                case R.id.tv_tv_zero: {
                    toLearnByNmber(30);
                    break;
                }
                case R.id.tv_tv_signal: {
                    toLearnByNmber(31);
                    break;
                }

                default:
                    break;
            }
        } else {
            // Control mode sends each key's operation name. These names match the ones
            // setIsLearned(Key5Entity) reads, so home sends "boot" and the power key sends
            // "powertv".
            switch (v.getId()) {
                case R.id.tv_tv_home:
                    subsetControl("boot");
                    break;
                case R.id.tv_tv_menu:
                    subsetControl("menu");
                    break;
                case R.id.tv_tv_back:
                    subsetControl("back");
                    break;
                case R.id.tv_tv_open:
                    subsetControl("powertv");
                    break;
                case R.id.tv_tv_voice:
                    subsetControl("power");
                    break;
                case R.id.tv_no_voice:
                    subsetControl("mute");
                    break;
                case R.id.tv_tv_voladd:
                    subsetControl("volplus");
                    break;
                case R.id.tv_tv_volreduce:
                    subsetControl("volminus");
                    break;
                case R.id.tv_tv_ok:
                    subsetControl("ok");
                    break;
                case R.id.tv_tv_one: {
                    subsetControl("1");
                    break;
                }
                case R.id.tv_tv_two: {
                    subsetControl("2");
                    break;
                }
                case R.id.tv_tv_three: {
                    subsetControl("3");
                    break;
                }
                case R.id.tv_tv_four: {
                    subsetControl("4");
                    break;
                }
                case R.id.tv_tv_five: {
                    subsetControl("5");
                    break;
                }
                case R.id.tv_tv_six: {
                    subsetControl("6");
                    break;
                }
                case R.id.tv_tv_seven: {
                    subsetControl("7");
                    break;
                }
                case R.id.tv_tv_eight: {
                    subsetControl("8");
                    break;
                }
                case R.id.tv_tv_nine: {
                    subsetControl("9");
                    break;
                }
                case R.id.tv_tv_zero: {
                    subsetControl("0");
                    break;
                }
                case R.id.tv_tv_signal: {
                    subsetControl("signal");
                    break;
                }
                // showLearn is not called directly. The QUERY_STUDY_SUCCESS reply draws learn mode
                // because isLearn is already true by then.
                case R.id.ll_tv_continue_learn://继续学习
                    isLearn = true;
                    subsetGetControlKeys();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送控制指令
     */
    private void sentControlOrder(String order) {
        // The route is chosen by the global Constans.isLocalControl flag. The local path vibrates
        // and sends the order through NettyManager after ToolsUtil.completeAiInfo builds the
        // message; otherwise sendAirControlOrder runs.
        if (Constans.isLocalControl) {
            ShakeUtil.setShake(getContext());
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(order));
        } else {
            sendAirControlOrder(order);
        }
    }

    /**
     * Built in onCreate with the default Handler constructor on the main thread, so every message
     * and posted runnable runs on the main looper.
     */
    private static class UIHandle extends Handler {
        /**
         * 使用弱引用避免Handler泄露
         */
        WeakReference<TvA1BoxFragment> weakReference;

        public UIHandle(TvA1BoxFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message goes through callBackUiThread, whether it comes from a network
            // callback, an EventBus handler or the delete path.
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * 跳转到学习指引页
     */
    private void toLearnByNmber(int i) {
        // Request code 1004 links the result to onActivityResult, which reads back the same
        // learnGuide number. The isTv extra is sent as false.
        Intent intent = new Intent(getContext(), TvLearnGuideActivity.class);
        intent.putExtra("learnGuide", i);
        intent.putExtra("ziId", ziId);
        intent.putExtra("isTv", false);
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }


    private void sendAirControlOrder(String order) {
        ShakeUtil.setShake(getContext());
    }

    /**
     * Message 71 and 72 come from subsetModify and 170 from subsetControl. The Constans codes come
     * from the other request helpers and the EventBus handlers.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 71:
                // subsetModify already stored the new name in devicesBean before posting 71, so
                // the title reads it from there.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case Constans.SEND_CONTROL_ORDER_FAIL:
            case Constans.LONGPRESS_TV_FAIL:
            case 170: {
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            }
            case 72: {
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            }
            case Constans.DELETE_CHILDDEVICE_SUCCESS: {
                ToastUtil.show(getContext(), "删除成功");
                // The 2 s delay leaves the success toast visible. getActivity is checked because
                // the fragment may be detached by the time the runnable runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
                break;
            }
            case Constans.QUERY_STUDY_SUCCESS: {
                Key5Entity key5Entity = (Key5Entity) msg.obj;
                // Tags are updated before re-rendering, so the current mode draws the server's
                // view of which keys are learned.
                setIsLearned(key5Entity);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                break;
            }
            case Constans.APP_CONTROL_SUCCESS:
                // Only a "006" event with a non-empty openFlag changes the indicator. "1" shows
                // and pulses greenCircle with a toast; any other value hides it and stops the
                // pulse.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("006") && !TextUtils.isEmpty(nettyEntity.getOpenFlag())) {
                    if (nettyEntity.getOpenFlag().equals("1")) {
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
                        ToastUtil.show(getContext(), "机顶盒已打开");
                    } else {
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }
                }
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                String msgFlag = (String) msg.obj;
                if (msgFlag.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                // Same indicator rule as the event path, without the toast, using openFlag from
                // the last-status reply.
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * POSTs subset/modify with an empty JSON body, leaving out "name" when it is empty. A flag of
     * 1 updates devicesBean's name before posting 71, so both the title and any later saved state
     * carry it. Failures post 72 with the message text for a toast.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message m = mHandler.obtainMessage(71);
                    m.obj = baseVersion5Entity;
                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage(72);
                    m.obj = baseVersion5Entity.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message m = mHandler.obtainMessage(72);
                m.obj = errorMsg;
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * Tags are only ever set, never cleared, so a key missing from a later list stays learned
     * until the fragment is recreated. Names not listed are ignored, and an empty or null list
     * changes nothing. "power" also sets isTv to false.
     */
    private void setIsLearned(Key5Entity key5Entity) {
        List<Key5Entity.DataBean> data = key5Entity.getData();
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            String name = data.get(i).getName();
            switch (name) {
                case "mute":
                    mNoVoiceTag = true;
                    break;
                case "power":
                    isTv = false;
                    mVoiceTag = true;
                    break;
                case "powertv":
                    mOpenCloseTag = true;
                    break;
                case "menu":
                    mMenuTag = true;
                    break;
                case "volplus":
                    mVolAddTag = true;
                    break;
                case "volminus":
                    mVolReduceTag = true;
                    break;
                case "ok":
                    mOkTag = true;
                    break;
                case "back":
                    mBackTag = true;
                    break;
                case "boot":
                    mHomeTag = true;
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
                case "signal":
                    mSignalTag = true;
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
                case "0":
                    numerZeroTag = true;
                    break;

            }
        }
    }


    /**
     * Marks a tag for each non-null entry of a key-name object. Here both "power" and "poweroff"
     * set mOpenCloseTag, "powerbox" sets mVoiceTag, and "vol+" and "vol-" set the volume tags.
     * These differ from the names the Key5Entity overload reads.
     */
    private void setIsLearned(JSONObject jsonObject) {
        if (!jsonObject.isNull("0")) numerZeroTag = true;
        if (!jsonObject.isNull("1")) numerOneTag = true;
        if (!jsonObject.isNull("2")) numerTwoTag = true;
        if (!jsonObject.isNull("3")) numerThreeTag = true;
        if (!jsonObject.isNull("4")) numerFourTag = true;
        if (!jsonObject.isNull("5")) numerFiveTag = true;
        if (!jsonObject.isNull("6")) numerSixTag = true;
        if (!jsonObject.isNull("7")) numerSevenTag = true;
        if (!jsonObject.isNull("8")) numerEightTag = true;
        if (!jsonObject.isNull("9")) numerNineTag = true;
        if (!jsonObject.isNull("down")) mDownTag = true;
        if (!jsonObject.isNull("up")) mUpTag = true;
        if (!jsonObject.isNull("left")) mLeftTag = true;
        if (!jsonObject.isNull("right")) mRightTag = true;
        if (!jsonObject.isNull("power")) mOpenCloseTag = true;
        if (!jsonObject.isNull("poweroff")) mOpenCloseTag = true;
        if (!jsonObject.isNull("ok")) mOkTag = true;
        if (!jsonObject.isNull("vol+")) mVolAddTag = true;
        if (!jsonObject.isNull("vol-")) mVolReduceTag = true;
        if (!jsonObject.isNull("boot")) mHomeTag = true;
        if (!jsonObject.isNull("back")) mBackTag = true;
        if (!jsonObject.isNull("recall")) ;
        // For "signal" the tag is set first. A JSONException while reading its first command is
        // only printed, so the tag stays true even when mSignalOrder is not filled.
        if (!jsonObject.isNull("signal")) {
            mSignalTag = true;
            try {
                SignalEntity signalEntity = JSON.parseObject(String.valueOf(jsonObject.getJSONObject("signal")), SignalEntity.class);
                mSignalOrder = signalEntity.getCmds().get(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!jsonObject.isNull("menu")) mMenuTag = true;
        if (!jsonObject.isNull("powerbox")) mVoiceTag = true;
        if (!jsonObject.isNull("mute")) mNoVoiceTag = true;

    }

    /**
     * Maps one learned push-key code to its tag. "0401" sets mOpenCloseTag when isTv is true and
     * mVoiceTag otherwise, while "040D" and "040C" set those tags directly. "0410" to "0419" cover
     * the digits, with "0410" as zero. Unlisted codes and a null obj change nothing.
     */
    private void setIsLearned(StudyValueEntity bean) {
        if (bean.getObj() == null) {
            return;
        } else {
            String pushKey = bean.getObj().getSignal().getPushKey();
            switch (pushKey) {
                case "0404":
                    mLeftTag = true;
                    break;
                case "0405":
                    mRightTag = true;
                    break;
                case "0402":
                    mUpTag = true;
                    break;
                case "0403":
                    mDownTag = true;
                    break;
                case "0401":
                    if (isTv) {
                        mOpenCloseTag = true;
                    } else {
                        mVoiceTag = true;
                    }
                    break;
                case "040D":
                    mOpenCloseTag = true;
                    break;
                case "040C":
                    mVoiceTag = true;
                    break;
                case "0406":
                    mOkTag = true;
                    break;
                case "0409":
                    mMenuTag = true;
                    break;
                case "040A":
                    mVolAddTag = true;
                    break;
                case "0408":
                    mBackTag = true;
                    break;
                case "0407":
                    mHomeTag = true;
                    break;
                case "040B":
                    mVolReduceTag = true;
                    break;
                case "0411":
                    numerOneTag = true;
                    break;
                case "0412":
                    numerTwoTag = true;
                    break;
                case "0413":
                    numerThreeTag = true;
                    break;
                case "0414":
                    numerFourTag = true;
                    break;
                case "0415":
                    numerFiveTag = true;
                    break;
                case "0416":
                    numerSixTag = true;
                    break;
                case "0417":
                    numerSevenTag = true;
                    break;
                case "0418":
                    numerEightTag = true;
                    break;
                case "0419":
                    numerNineTag = true;
                    break;
                case "0410":
                    numerZeroTag = true;
                    break;
                case "041A":
                    mSignalTag = true;
                    break;
            }
        }
    }

    /**
     * Removes the queued repeat. Both this method and the runnable run on the main thread, so once
     * it returns no further send is scheduled.
     */
    private void cancleLongPress(String tvPlusvolumeOrder) {
        mHandler.removeCallbacks(longPress);
    }

    /**
     * 长按: the held key (040A volume up, 040B volume down, 0402 to 0405 up, down, left, right) is
     * sent again every 300 ms until cancleLongPress.
     */
    private void longPressTv(String tvPlusvolumeOrder) {
        // Removing first means a second long press replaces the running loop instead of starting a
        // parallel one.
        mHandler.removeCallbacks(longPress);
        // Any code not listed, including "0405", falls to the default branch and repeats "right".
        switch (tvPlusvolumeOrder) {
            case "040A":
                longPressOper = "volplus";
                break;
            case "040B":
                longPressOper = "volminus";
                break;
            case "0402":
                longPressOper = "up";
                break;
            case "0403":
                longPressOper = "down";
                break;
            case "0404":
                longPressOper = "left";
                break;
            default:
                longPressOper = "right";
                break;
        }
        // The first send happens on the next main-loop turn, and each run re-posts itself 300 ms
        // later.
        mHandler.post(longPress);
    }

    /**
     * Shared by every long press. The latest longPressTv call decides what the running loop sends.
     */
    private String longPressOper;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once the fragment is no longer added, since subsetControl needs a
            // context.
            if (!isAdded()) {
                return;
            }
            subsetControl(longPressOper);
            // Each run sends once and queues the next, so the loop continues until cancleLongPress
            // or detachment. Every send also vibrates through subsetControl.
            mHandler.postDelayed(this, 300);
        }
    };



    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(devicesBean.getId(), "006");
        if (isLearn) {
            subsetGetControlKeys();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so no more events reach this
        // instance after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * GETs subset/getLastStatus. A flag of 1 posts QUERY_DEVICE_LASTINFO_SUCCESS with the parsed
     * entity, whose openFlag drives greenCircle. Other flags and transport failures post
     * QUERY_DEVICE_LASTINFO_FAIL with the message.
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message m = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    m.obj = deviceStateEntity;
                    m.arg1 = R.string.position;
                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    m.obj = deviceStateEntity.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message m = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                m.obj = errorMsg;
                mHandler.sendMessage(m);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1004:
                if (data != null) {
                    // The resultCode is not checked. Any result whose extras hold a learnGuide
                    // value sets a mark.
                    if (data.getExtras().get("learnGuide") != null) {
                        int mLearnNumber = (int) data.getExtras().get("learnGuide");
                        switch (mLearnNumber) {
                            case 11:// 音量+
                                mVolAddMark.setVisibility(View.VISIBLE);
                                break;
                            case 12:// 音量-
                                mVolReduceMark.setVisibility(View.VISIBLE);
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
                            case 9:
                                mMenuMark.setVisibility(View.VISIBLE);
                                break;
                            case 8:
                                mBackMark.setVisibility(View.VISIBLE);
                                break;
                            case 13://静音
                                mNoVoiceMark.setVisibility(View.VISIBLE);
                                break;
                            case 10:
                                mOpenCloseMark.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                mVoiceMark.setVisibility(View.VISIBLE);
                                break;

                            case 21:
                                numerOneMark.setVisibility(View.VISIBLE);
                                break;
                            case 22:
                                numerTwoMark.setVisibility(View.VISIBLE);
                                break;
                            case 23:
                                numerThreeMark.setVisibility(View.VISIBLE);
                                break;
                            case 24:
                                numerFourMark.setVisibility(View.VISIBLE);
                                break;
                            case 25:
                                numerFiveMark.setVisibility(View.VISIBLE);
                                break;
                            case 26:
                                numerSixMark.setVisibility(View.VISIBLE);
                                break;
                            case 27:
                                numerSevenMark.setVisibility(View.VISIBLE);
                                break;
                            case 28:
                                numerEightMark.setVisibility(View.VISIBLE);
                                break;
                            case 29:
                                numerNineMark.setVisibility(View.VISIBLE);
                                break;
                            case 30:
                                numerZeroMark.setVisibility(View.VISIBLE);
                                break;
                            case 31:
                                mSignalMark.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
                break;

            // A result carrying deviceName replaces the title with the trimmed name.
            case 1009:
                if (data != null) {
                    if (data.getExtras().get("deviceName") != null) {
                        tvName = data.getExtras().get("deviceName").toString().trim();
                        mTitleView.setHead(tvName);
                    }
                }
                break;
        }
    }

    /**
     * Vibrates, then POSTs subset/control with the operation name and deviceType fixed to "006".
     * Success stays silent; a flag other than 1, or a transport failure, reaches the UI as message
     * 170 and is shown as a toast. The long-press loop calls this every 300 ms.
     */
    private void subsetControl(final String oper) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "006");
        params.put("ziId", ziId);
        params.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message m = mHandler.obtainMessage(170);
                    m.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message m = mHandler.obtainMessage(170);
                m.obj = errorMsg;
                mHandler.sendMessage(m);
            }
        });
    }
}
