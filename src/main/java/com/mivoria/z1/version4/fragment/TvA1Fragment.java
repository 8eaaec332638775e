/*
 * Drives a remote-control screen for one TV-type sub-device. It asks the server which keys have
 * been learned, then shows one of two layouts: a control layout where only learned keys are
 * enabled, or a learn layout that blinks the next unlearned key and opens a guide screen per key.
 * Key views and the four-sector direction pad send named operations to subset/control, and held
 * volume and direction keys repeat every 300 ms through one runnable. Network callbacks and
 * EventBus events become Messages for mHandler, whose callBackUiThread applies their results to
 * the views. The shared isLearn flag and the learned-key booleans decide every redraw.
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
import com.mivoria.z1.database.entity.SimpleEntty;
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
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.tv.FrequencyChannelActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Registered in initListener as the click listener of every key view and the continue-learn row,
 * so onClick receives them all and branches on isLearn. The four direction keys are driven instead
 * by the PieChartView callbacks set in setPanClick.
 */
public class TvA1Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Id of the last direction-pad sector reported by PieChartView, updated on tap, long press and
     * release. setPanClick treats 0 as down, 1 as left, 2 as up and 3 as right; any other id falls
     * through every switch with no effect.
     */
    public int mId;

    /**
     * Starts from the device's assistFlag in initView, where "1" gives false. setIsLearned also
     * sets it to false when the server lists a "powerbox" key.
     */
    private boolean isTv=true;

    private TitleView mTitleView;

    /**
     * Taken from devicesBean in initView and put into every request body and every intent for the
     * guide, channel and other-name screens.
     */
    private String ziId;
    private String userId;

    private String mSignalOrder = "";

    private String deviceIp = "";

    /**
     * True while the learn layout is active. It starts from the tvStateTag argument and is changed
     * by the title function button, bottom-menu entry 4 and the continue-learn row, each of which
     * posts a CanloopEvent carrying the new value. The QUERY_STUDY_SUCCESS handler reads it when
     * the key list arrives to choose between showLearn and showControl.
     */
    private boolean isLearn = false;

    private int longId;

    private TextView mFrequencyChannel;

    private View fragView;

    private TextView mSignal;
    private TextView mBack;
    private TextView mMenu;
    private ImageView mMenuMark;
    private ImageView mBackMark;
    private ImageView mSignalMark;
    private TextView mHome;
    private TextView mOk;
    private TextView mLeft;
    private TextView mRight;
    private TextView mUp;
    private TextView mDown;
    private TextView mVoice;
    private TextView mNoVoice;
    private TextView mOpenClose;

    private TextView mVolAdd;
    private TextView mVolReduce;
    private TextView mChAdd;
    private TextView mChReduce;

    private TextView numerOne;
    private TextView numerTwo;
    private TextView numerThree;
    private TextView numerFour;
    private TextView numerFive;
    private TextView numerSix;
    private TextView numerSeven;
    private TextView numerEight;
    private TextView numerNine;
    private TextView numerZero;

    private LinearLayout learningLl;
    private LinearLayout tvContinueLearnLl;
    private TextView learnInstruction;
    private TextView learnComplete;

    private TextView tvVisible;
    private TextView jidingheVisible;

    private ImageView mOkMark;
    private ImageView mLeftMark;
    private ImageView mRightMark;
    private ImageView mUpMark;
    private ImageView mDownMark;
    private ImageView mVoiceMark;
    private ImageView mNoVoiceMark;
    private ImageView mOpenCloseMark;
    private ImageView mHomeMark;

    private ImageView mVolAddMark;
    private ImageView mVolReduceMark;
    private ImageView mChAddMark;
    private ImageView mChReduceMark;

    private ImageView numerOneMark;
    private ImageView numerTwoMark;
    private ImageView numerThreeMark;
    private ImageView numerFourMark;
    private ImageView numerFiveMark;
    private ImageView numerSixMark;
    private ImageView numerSevenMark;
    private ImageView numerEightMark;
    private ImageView numerNineMark;
    private ImageView numerZeroMark;

    private ImageView mVoicePic;
    private ImageView mNoVoicePic;
    private ImageView mHomePic;
    private ImageView mMenuPic;
    private ImageView mBackPic;

    private ImageView mVolAddPic;
    private ImageView mVolRedPic;
    private ImageView mChAddPic;
    private ImageView mChRedPic;

    private TextView mVolAddBg;
    private TextView mVolReduceBg;
    private TextView mChAddBg;
    private TextView mChReduceBg;

    private TextView mSignalBg;
    private TextView mBackBg;

    private TextView mMenuBg;
    private TextView mHomeBg;
    private TextView mOkBg;

    private TextView mOpenCloseBg;
    private TextView mVoiceBg;
    private TextView mNoVoiceBg;

    private TextView numerOneBg;
    private TextView numerTwoBg;
    private TextView numerThreeBg;
    private TextView numerFourBg;
    private TextView numerFiveBg;
    private TextView numerSixBg;
    private TextView numerSevenBg;
    private TextView numerEightBg;
    private TextView numerNineBg;
    private TextView numerZeroBg;

    /**
     * One flag per key, set true by setIsLearned when the server's key list names that key.
     * Nothing in this class sets a flag back to false, so a key stays counted as learned for the
     * life of this instance. controlShowAlph, showLearn, learnShowMark and the direction-pad
     * handlers all read these flags.
     */
    private boolean mOpenCloseTag;
    private boolean mVoiceTag;
    private boolean mNoVoiceTag;
    private boolean mOkTag;
    private boolean mHomeTag;
    private boolean mMenuTag;
    private boolean mBackTag;
    private boolean mSignalTag;
    private boolean mVolAddTag;
    private boolean mVolReduceTag;
    private boolean mChAddTag;
    private boolean mChReduceTag;
    private boolean mLeftTag;
    private boolean mRightTag;
    private boolean mUpTag;
    private boolean mDownTag;

    private boolean numerOneTag;
    private boolean numerTwoTag;
    private boolean numerThreeTag;
    private boolean numerFourTag;
    private boolean numerFiveTag;
    private boolean numerSixTag;
    private boolean numerSevenTag;
    private boolean numerEightTag;
    private boolean numerNineTag;
    private boolean numerZeroTag;

    /**
     * Shown only while the last SHOW_LOCAL_CONTROL message carried "1".
     */
    private ImageView localControlIv;
    /**
     * Visible and blinking with mAlphaAnimation while the latest status reply or app-control event
     * reports openFlag "1". Otherwise it is hidden and its animation is cleared.
     */
    private ImageView greenCircle;

    /**
     * devicesBean is set here and is not stored in the arguments, but in the saved state across
     * recreation. initView, the network calls
     * and onResume all read it, so the fragment must be built through this method.
     */
    public static TvA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        TvA1Fragment tvA1Fragment = new TvA1Fragment();
        tvA1Fragment.devicesBean = devicesBean;
        return tvA1Fragment;
    }

    /**
     * Round direction pad. initView gives it four sectors and the handler, and setPanClick
     * attaches the tap, long-press and release callbacks.
     */
    private PieChartView chartView;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;


    /**
     * Title text. It holds the device brand, a fixed default when the brand is empty, or the
     * trimmed name returned under request code 1009.
     */
    private String tvName;

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread. The payload is still
     * routed through mHandler so that it is handled in callBackUiThread alongside the network
     * results, where APP_CONTROL_SUCCESS parses it as NettyEntity JSON.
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
     * Forwards the event text as SHOW_LOCAL_CONTROL; setLocalTag then shows localControlIv only
     * when the text equals "1".
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Order matters: devicesBean is restored and mHandler is created here, before onCreateView.
     * initView hands mHandler to the pie chart, and every network callback posts to it.
     * Registration with EventBus here is paired with unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null field means the instance came from getInstance in this process. Only a
        // recreated instance, whose field is null, falls back to the JSON written by
        // onSaveInstanceState.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }


    /**
     * initView must run before initListener, because initListener attaches listeners to the views
     * that initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_tv_control,null);
        initView(fragView);
        initListener();
        return fragView;
    }

    /**
     * Reads the device identity and the starting mode, binds every view, configures the title menu
     * and draws the first layout. Preconditions: devicesBean, its assistFlag and the tvStateTag
     * argument must be non-null, since each is dereferenced without a check.
     */
    private void initView(View view) {
        userId= SharedpreferencesUtil.get("userphone","");
        ziId=devicesBean.getZiId();
        if (devicesBean.getAssistFlag().equals("1")){
            isTv=false;
        }else {
            isTv=true;
        }
       // Any tvStateTag whose string form is "0", such as the Integer 0 or the String "0", starts
       // in learn mode; every other value starts in control mode. The chosen mode is then
       // announced with a CanloopEvent.
       Object isContinue= getArguments().get("tvStateTag");
        if (isContinue.toString().equals("0")){
            isLearn=true;
        }else {
            isLearn=false;
        }
        EventBus.getDefault().post(new CanloopEvent(isLearn));

        mFrequencyChannel = (TextView) view.findViewById(R.id.tv_channel);
        localControlIv = (ImageView)view.findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) view.findViewById(R.id.iv_online_green_circle);
        learnInstruction = (TextView) view.findViewById(R.id.tv_learn_instruction);
        learnComplete = (TextView) view.findViewById(R.id.tv_learn_complete);//学习完成
        learningLl = (LinearLayout) view.findViewById(R.id.ll_learning);
        tvContinueLearnLl = (LinearLayout) view.findViewById(R.id.ll_tv_continue_learn);
        jidingheVisible = (TextView) view.findViewById(R.id.tv_jidinghe_visible);
        tvVisible = (TextView) view.findViewById(R.id.tv_tv_visible);

        mDown = (TextView) view.findViewById(R.id.iv_down);
        mLeft = (TextView) view.findViewById(R.id.iv_left);
        mUp = (TextView) view.findViewById(R.id.iv_up);
        mRight = (TextView) view.findViewById(R.id.iv_right);

        mOpenClose = (TextView) view.findViewById(R.id.tv_tv_open);
        mVoice = (TextView) view.findViewById(R.id.tv_tv_voice);
        mNoVoice = (TextView) view.findViewById(R.id.tv_no_voice);
        mOk = (TextView) view.findViewById(R.id.tv_tv_ok);
        mHome = (TextView) view.findViewById(R.id.tv_tv_home);
        mMenu = (TextView) view.findViewById(R.id.tv_tv_menu);
        mBack = (TextView) view.findViewById(R.id.tv_tv_back);
        mSignal = (TextView) view.findViewById(R.id.tv_tv_signal);
        mVolAdd = (TextView) view.findViewById(R.id.tv_tv_voladd);
        mVolReduce = (TextView) view.findViewById(R.id.tv_tv_volreduce);
        mChAdd = (TextView) view.findViewById(R.id.tv_tv_chadd);
        mChReduce = (TextView) view.findViewById(R.id.tv_tv_chreduce);

        numerOne = (TextView) view.findViewById(R.id.tv_tv_one);
        numerTwo = (TextView) view.findViewById(R.id.tv_tv_two);
        numerThree = (TextView) view.findViewById(R.id.tv_tv_three);
        numerFour = (TextView) view.findViewById(R.id.tv_tv_four);
        numerFive = (TextView) view.findViewById(R.id.tv_tv_five);
        numerSix = (TextView) view.findViewById(R.id.tv_tv_six);
        numerSeven = (TextView) view.findViewById(R.id.tv_tv_seven);
        numerEight = (TextView) view.findViewById(R.id.tv_tv_eight);
        numerNine = (TextView) view.findViewById(R.id.tv_tv_nine);
        numerZero = (TextView) view.findViewById(R.id.tv_tv_zero);


        mOpenCloseBg = (TextView) view.findViewById(R.id.tv_tv_open_bg);
        mVoiceBg = (TextView) view.findViewById(R.id.tv_tv_voice_bg);
        mNoVoiceBg = (TextView) view.findViewById(R.id.tv_no_voice_bg);
        mOkBg = (TextView) view.findViewById(R.id.tv_tv_ok_bg);
        mHomeBg = (TextView) view.findViewById(R.id.tv_tv_home_bg);
        mMenuBg = (TextView) view.findViewById(R.id.tv_tv_menu_bg);
        mBackBg = (TextView) view.findViewById(R.id.tv_tv_back_bg);
        mSignalBg = (TextView) view.findViewById(R.id.tv_tv_signal_bg);
        mVolAddBg = (TextView) view.findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = (TextView) view.findViewById(R.id.tv_tv_volreduce_bg);
        mChAddBg = (TextView) view.findViewById(R.id.tv_tv_chadd_bg);
        mChReduceBg = (TextView) view.findViewById(R.id.tv_tv_chreduce_bg);

        numerOneBg = (TextView) view.findViewById(R.id.tv_tv_one_bg);
        numerTwoBg = (TextView) view.findViewById(R.id.tv_tv_two_bg);
        numerThreeBg = (TextView) view.findViewById(R.id.tv_tv_three_bg);
        numerFourBg = (TextView) view.findViewById(R.id.tv_tv_four_bg);
        numerFiveBg = (TextView) view.findViewById(R.id.tv_tv_five_bg);
        numerSixBg = (TextView) view.findViewById(R.id.tv_tv_six_bg);
        numerSevenBg = (TextView) view.findViewById(R.id.tv_tv_seven_bg);
        numerEightBg = (TextView) view.findViewById(R.id.tv_tv_eight_bg);
        numerNineBg = (TextView) view.findViewById(R.id.tv_tv_nine_bg);
        numerZeroBg = (TextView) view.findViewById(R.id.tv_tv_zero_bg);

        mDownMark = (ImageView) view.findViewById(R.id.iv_down_bg);
        mLeftMark = (ImageView) view.findViewById(R.id.iv_left_bg);
        mUpMark = (ImageView) view.findViewById(R.id.iv_up_bg);
        mRightMark = (ImageView) view.findViewById(R.id.iv_right_bg);
        mOpenCloseMark = (ImageView) view.findViewById(R.id.tv_tv_open_mark);
        mVoiceMark = (ImageView) view.findViewById(R.id.tv_tv_voice_mark);
        mNoVoiceMark = (ImageView) view.findViewById(R.id.tv_no_voice_mark);
        mOkMark = (ImageView) view.findViewById(R.id.tv_tv_ok_mark);
        mHomeMark = (ImageView) view.findViewById(R.id.tv_tv_home_mark);
        mMenuMark = (ImageView) view.findViewById(R.id.tv_tv_menu_mark);
        mBackMark = (ImageView) view.findViewById(R.id.tv_tv_back_mark);
        mSignalMark = (ImageView) view.findViewById(R.id.tv_tv_signal_mark);
        mVolAddMark = (ImageView) view.findViewById(R.id.tv_tv_voladd_mark);
        mVolReduceMark = (ImageView) view.findViewById(R.id.tv_tv_volreduce_mark);
        mChAddMark = (ImageView) view.findViewById(R.id.tv_tv_chadd_mark);
        mChReduceMark = (ImageView) view.findViewById(R.id.tv_tv_chreduce_mark);

        numerOneMark = (ImageView) view.findViewById(R.id.tv_tv_one_mark);
        numerTwoMark = (ImageView) view.findViewById(R.id.tv_tv_two_mark);
        numerThreeMark = (ImageView) view.findViewById(R.id.tv_tv_three_mark);
        numerFourMark = (ImageView) view.findViewById(R.id.tv_tv_four_mark);
        numerFiveMark = (ImageView) view.findViewById(R.id.tv_tv_five_mark);
        numerSixMark = (ImageView) view.findViewById(R.id.tv_tv_six_mark);
        numerSevenMark = (ImageView) view.findViewById(R.id.tv_tv_seven_mark);
        numerEightMark = (ImageView) view.findViewById(R.id.tv_tv_eight_mark);
        numerNineMark = (ImageView) view.findViewById(R.id.tv_tv_nine_mark);
        numerZeroMark = (ImageView) view.findViewById(R.id.tv_tv_zero_mark);

        mVoicePic = (ImageView) view.findViewById(R.id.iv_tv_voice);
        mNoVoicePic = (ImageView) view.findViewById(R.id.iv_no_voice);
        mHomePic = (ImageView) view.findViewById(R.id.iv_tv_home);
        mMenuPic = (ImageView) view.findViewById(R.id.iv_tv_menu);
        mBackPic = (ImageView) view.findViewById(R.id.iv_tv_back);

        mVolAddPic = (ImageView) view.findViewById(R.id.iv_tv_add);
        mVolRedPic = (ImageView) view.findViewById(R.id.iv_tv_reduce);
        mChAddPic = (ImageView) view.findViewById(R.id.iv_tv_ch_add);
        mChRedPic = (ImageView) view.findViewById(R.id.iv_tv_ch_reduce);

        chartView = (PieChartView) view.findViewById(R.id.pieChartView);
        // Four equal values of 90 make four sectors, and the id each FanItem reports is what
        // setPanClick switches on. mHandler is already set here because onCreate runs before
        // onCreateView.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0.0d,mHandler);
        setPanClick();
        // One animation instance is shared by the blinking learn prompt and greenCircle.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView = (TitleView) view.findViewById(R.id.title_tv);
        // An empty or null brand falls back to a fixed default title.
        if (TextUtils.isEmpty(devicesBean.getDeviceBrand())){
            tvName="电视";
        }else {
            tvName=devicesBean.getDeviceBrand();
        }
        mTitleView.setHead(tvName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                getActivity().finish();
            }

            // clearAlph and clearMark run first so that no blinking prompt or checkmark survives
            // either branch. When isLearn is true, subsetGetControlKeys is sent before
            // showControl. showControl therefore draws first with the current flags, and the
            // QUERY_STUDY_SUCCESS reply redraws with the server's list.
            @Override
            public void onFunction() {
                //学习状态下为保存，否则弹出设备菜单
                clearAlph();
                clearMark();
                if (isLearn) {
                    isLearn = false;
                    subsetGetControlKeys();
                    showControl();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                } else {
                    // The dialog reports an int: 1 asks to confirm deletion, 3 opens the voice
                    // page with tag "004", 4 enters learn mode, 5 renames, and 7 opens
                    // DeviceOtherNameActivity; any other value does nothing. Entry 4 draws
                    // showLearn from the current flags, then refetches the key list so the prompt
                    // is corrected when the reply arrives.
                    DeviceBottomDialog function = new DeviceBottomDialog(getContext(), type -> {
                        switch (type) {
                            case 1:
                                // Only the confirm result 1 deletes. The request body itself takes
                                // the device type from devicesBean.
                                ConfirmDialog delete = new ConfirmDialog(getContext(),
                                        type1 -> {
                                            switch (type1) {
                                                case 1:
                                                    deleteChildDevice("004",ziId);// 删除子设备
                                                    break;
                                            }
                                        });
                                delete.setContent(R.string.sure_delete_device);
                                delete.setCancleBtn(R.string.cancel);
                                delete.setSureBtn(R.string.sure);
                                delete.setCancelable(false);
                                delete.show();
                                break;
                            case 3://设置声控
                                Intent intentVoice = new Intent(getContext(), VoiceDeclareActivity.class);
                                intentVoice.putExtra("tag","004");
                                startActivity(intentVoice);
                                break;
                            case 4:
                                isLearn=true;
                                showLearn();
                                subsetGetControlKeys();
                                EventBus.getDefault().post(new CanloopEvent(isLearn));
                                break;
                            case 5://设备名称
                                // The return leaves only this dialog callback, so on a virtual
                                // home the rename dialog is never shown.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(),
                                        (type1, name) -> {
                                            switch (type1) {
                                                case 1:
                                                    // A blank or whitespace-only name is ignored, but a
                                                    // non-blank name is sent as typed, untrimmed. For
                                                    // example, "  Den  " passes the check and goes to
                                                    // subsetModify with its spaces.
                                                    if (TextUtils.isEmpty(name.trim())) {
                                                        return;
                                                    }
                                                    subsetModify(name);
                                                    break;
                                            }
                                        });
                                // The input is limited to 12 ems and prefilled with the title
                                // currently shown.
                                confirmNameDialog.setMaxEms(12);
                                confirmNameDialog.setOldName(mTitleView.getHead());
                                confirmNameDialog.setContent("修改设备名称");
                                confirmNameDialog.setCancleBtn(R.string.cancel);
                                confirmNameDialog.setSureBtn(R.string.sure);
                                confirmNameDialog.setCancelable(false);
                                confirmNameDialog.show();
                                break;
                            case 7:
                                Intent nameIntent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                nameIntent.putExtra("ziId", ziId);
                                nameIntent.putExtra("deviceType", devicesBean.getDeviceType());
                                nameIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                nameIntent.putExtra("addressId", devicesBean.getAddressId());
                                nameIntent.putExtra("deviceId", devicesBean.getId());
                                startActivity(nameIntent);
                                break;
                        }
                    });
                    function.setContent();
                    function.setCancelable(false);

                    // The dialog window is placed at the bottom of the screen and stretched to its
                    // full width.
                    Window window = function.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setAttributes(layoutParams);
                    function.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // No key list has arrived yet, so every flag is false: showLearn prompts the power key
        // first and showControl dims every key. The subsetGetControlKeys reply below triggers the
        // real redraw.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        subsetGetControlKeys();
    }

    /**
     * POSTs the device ids to subset/delete. A reply with flag 1 becomes
     * DELETE_CHILDDEVICE_SUCCESS, whose handler toasts and closes the activity after 2000 ms. Any
     * other flag, or a transport failure, becomes DELETE_CHILDDEVICE_FAIL carrying the message.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil netWorkUtil= NetWorkUtil.instans();
        HashMap<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("deviceId",devicesBean.getId());
        bodyParam.put("deviceModel",devicesBean.getDeviceModel());
        bodyParam.put("deviceType", devicesBean.getDeviceType());
        bodyParam.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", bodyParam, "{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message errorMsg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    errorMsg.obj = entity.getMsg();
                    mHandler.sendMessage(errorMsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message errorMsg2 = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                errorMsg2.obj = errorMsg;
                mHandler.sendMessage(errorMsg2);
            }
        });
    }

    private AlphaAnimation mAlphaAnimation;

    /**
     * Hides the completion text and every checkmark, including the digit marks. It is called on
     * leaving learn mode, because learnShowMark only ever turns marks on and earlier marks would
     * otherwise stay visible.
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
        mChAddMark.setVisibility(View.GONE);
        mChReduceMark.setVisibility(View.GONE);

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

    //清除学习动画
    private void clearAlph() {

        // Most keys blink on a background view, but the four direction keys blink on the key views
        // themselves, which is why mUp, mDown, mLeft and mRight are cleared here. greenCircle is
        // not in this list.
        mVolReduceBg.clearAnimation();
        mVolAddBg.clearAnimation();
        mChReduceBg.clearAnimation();
        mChAddBg.clearAnimation();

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
     * Control layout: shows the more-options icon in the title, hides both learn panels, then
     * enables only the learned keys.
     */
    private void showControl() {mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        tvContinueLearnLl.setVisibility(View.GONE);
        controlShowAlph();
    }

    /**
     * Each key with a false flag is drawn at half opacity and disabled, and a disabled view does
     * not deliver taps to onClick. A true flag restores full opacity and clicks, and where a key
     * has a separate picture, the picture gets the same opacity. Example: if the reply lists only
     * "power" and "mute", mOpenClose and mNoVoice are at 1.0 and clickable, and the rest are at
     * 0.5. The direction keys are not handled here; the pad callbacks check their flags.
     */
    private void controlShowAlph() {
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1.0f);
            mOpenClose.setEnabled(true);
        }
        if (!mVoiceTag) {
            mVoice.setAlpha(0.5f);
            mVoicePic.setAlpha(0.5f);
            mVoice.setEnabled(false);

        } else {
            mVoice.setAlpha(1.0f);
            mVoicePic.setAlpha(1.0f);
            mVoice.setEnabled(true);

        }
        if (!mNoVoiceTag) {
            mNoVoice.setAlpha(0.5f);
            mNoVoicePic.setAlpha(0.5f);
            mNoVoice.setEnabled(false);

        } else {
            mNoVoice.setAlpha(1.0f);
            mNoVoicePic.setAlpha(1.0f);
            mNoVoice.setEnabled(true);

        }
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);

        } else {
            mOk.setAlpha(1.0f);
            mOk.setEnabled(true);

        }
        if (!mHomeTag) {
            mHome.setAlpha(0.5f);
            mHomePic.setAlpha(0.5f);
            mHome.setEnabled(false);

        } else {
            mHome.setAlpha(1.0f);
            mHomePic.setAlpha(1.0f);
            mHome.setEnabled(true);

        }
        if (!mBackTag) {
            mBack.setAlpha(0.5f);
            mBackPic.setAlpha(0.5f);
            mBack.setEnabled(false);

        } else {
            mBack.setAlpha(1.0f);
            mBackPic.setAlpha(1.0f);
            mBack.setEnabled(true);

        }
        if (!mMenuTag) {
            mMenu.setAlpha(0.5f);
            mMenuPic.setAlpha(0.5f);
            mMenu.setEnabled(false);

        } else {
            mMenu.setAlpha(1.0f);
            mMenuPic.setAlpha(1.0f);
            mMenu.setEnabled(true);

        }
        if (!mVolAddTag) {
            mVolAdd.setAlpha(0.5f);
            mVolAddPic.setAlpha(0.5f);
            mVolAdd.setEnabled(false);

        } else {
            mVolAdd.setAlpha(1.0f);
            mVolAddPic.setAlpha(1.0f);
            mVolAdd.setEnabled(true);

        }

        if (!mVolReduceTag) {
            mVolReduce.setAlpha(0.5f);
            mVolRedPic.setAlpha(0.5f);
            mVolReduce.setEnabled(false);

        } else {
            mVolReduce.setAlpha(1.0f);
            mVolRedPic.setAlpha(1.0f);
            mVolReduce.setEnabled(true);

        }

        if (!mChAddTag) {
            mChAdd.setAlpha(0.5f);
            mChAddPic.setAlpha(0.5f);
            mChAdd.setEnabled(false);

        } else {
            mChAdd.setAlpha(1.0f);
            mChAddPic.setAlpha(1.0f);
            mChAdd.setEnabled(true);

        }
        if (!mChReduceTag) {
            mChReduce.setAlpha(0.5f);
            mChRedPic.setAlpha(0.5f);
            mChReduce.setEnabled(false);

        } else {
            mChReduce.setAlpha(1.0f);
            mChRedPic.setAlpha(1.0f);
            mChReduce.setEnabled(true);

        }

        if (!numerOneTag) {
            numerOne.setAlpha(0.5f);
            numerOne.setEnabled(false);

        } else {
            numerOne.setAlpha(1.0f);
            numerOne.setEnabled(true);

        }
        if (!numerTwoTag) {
            numerTwo.setAlpha(0.5f);
            numerTwo.setEnabled(false);

        } else {
            numerTwo.setAlpha(1.0f);
            numerTwo.setEnabled(true);

        }
        if (!numerThreeTag) {
            numerThree.setAlpha(0.5f);
            numerThree.setEnabled(false);

        } else {
            numerThree.setAlpha(1.0f);
            numerThree.setEnabled(true);

        }
        if (!numerFourTag) {
            numerFour.setAlpha(0.5f);
            numerFour.setEnabled(false);

        } else {
            numerFour.setAlpha(1.0f);
            numerFour.setEnabled(true);

        }
        if (!numerFiveTag) {
            numerFive.setAlpha(0.5f);
            numerFive.setEnabled(false);

        } else {
            numerFive.setAlpha(1.0f);
            numerFive.setEnabled(true);

        }
        if (!numerSixTag) {
            numerSix.setAlpha(0.5f);
            numerSix.setEnabled(false);

        } else {
            numerSix.setAlpha(1.0f);
            numerSix.setEnabled(true);

        }
        if (!numerSevenTag) {
            numerSeven.setAlpha(0.5f);
            numerSeven.setEnabled(false);

        } else {
            numerSeven.setAlpha(1.0f);
            numerSeven.setEnabled(true);

        }
        if (!numerEightTag) {
            numerEight.setAlpha(0.5f);
            numerEight.setEnabled(false);

        } else {
            numerEight.setAlpha(1.0f);
            numerEight.setEnabled(true);

        }
        if (!numerNineTag) {
            numerNine.setAlpha(0.5f);
            numerNine.setEnabled(false);

        } else {
            numerNine.setAlpha(1.0f);
            numerNine.setEnabled(true);

        }
        if (!numerZeroTag) {
            numerZero.setAlpha(0.5f);
            numerZero.setEnabled(false);

        } else {
            numerZero.setAlpha(1.0f);
            numerZero.setEnabled(true);

        }
        if (!mSignalTag) {
            mSignal.setAlpha(0.5f);
            mSignal.setEnabled(false);

        } else {
            mSignal.setAlpha(1.0f);
            mSignal.setEnabled(true);

        }


    }

    /**
     * Learn layout: the title shows the save text, every key is made clickable, and learned keys
     * get a checkmark. The chain below then blinks the first unlearned key in a fixed order:
     * power, up, down, left, right, OK, home, menu, back, volume +, volume -, channel +, channel
     * -, signal and mute. Example: with power and up learned but not down, the down prompt shows
     * and mDown blinks. Digit keys and mVoice are not in the chain.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        tvContinueLearnLl.setVisibility(View.GONE);
        setLearnAlph();
        learnShowMark();
        if (!mOpenCloseTag) {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        } else if (!mUpTag) {
            showTopTxtAndAlpha("向上", mUp);
        } else if (!mDownTag) {
            showTopTxtAndAlpha("向下", mDown);
        } else if (!mLeftTag) {
            showTopTxtAndAlpha("向左", mLeft);
        } else if (!mRightTag) {
            showTopTxtAndAlpha("向右", mRight);
        }else if (!mOkTag) {
            showTopTxtAndAlpha("OK", mOkBg);
        } else if (!mHomeTag) {
            showTopTxtAndAlpha("HOME", mHomeBg);
        } else if (!mMenuTag) {
            showTopTxtAndAlpha("菜单", mMenuBg);
        } else if (!mBackTag) {
            showTopTxtAndAlpha("返回", mBackBg);
        }
        else if (!mVolAddTag) {
            showTopTxtAndAlpha("音量+", mVolAddBg);
        } else if (!mVolReduceTag) {
            showTopTxtAndAlpha("音量-", mVolReduceBg);
        } else if (!mChAddTag) {
            showTopTxtAndAlpha("频道+", mChAddBg);
        } else if (!mChReduceTag) {
            showTopTxtAndAlpha("频道-", mChReduceBg);
        } else if (!mSignalTag) {
            showTopTxtAndAlpha("信号源", mSignalBg);
        } else if (!mNoVoiceTag) {
            showTopTxtAndAlpha("静音", mNoVoiceBg);
        }
        else {
            // Reached only when all fifteen keys in the chain are learned. The prompt panel is
            // replaced by the completion text and blinking stops.
            learningLl.setVisibility(View.GONE);
            learnComplete.setVisibility(View.VISIBLE);
            clearAlph();
        }
    }

    /**
     * clearAlph runs before the animation starts, so only the prompted key blinks, even when the
     * prompt moves from one key to the next.
     */
    private void showTopTxtAndAlpha(String s, TextView textView) {
        learningLl.setVisibility(View.VISIBLE);
        learnComplete.setVisibility(View.GONE);
        learnInstruction.setText(s);
        clearAlph();
        textView.startAnimation(mAlphaAnimation);
    }

    //学习时默认全部按键可以点击
    private void setLearnAlph() {
        // Undoes controlShowAlph's dimming so that an unlearned key can be tapped to open its
        // learn guide. The flags themselves are not changed.
        mOpenClose.setAlpha(1.0f);
        mOpenClose.setEnabled(true);

        mVoice.setAlpha(1.0f);
        mVoice.setEnabled(true);

        mNoVoice.setAlpha(1.0f);
        mNoVoice.setEnabled(true);

        mOk.setAlpha(1.0f);
        mOk.setEnabled(true);

        mHome.setAlpha(1.0f);
        mHome.setEnabled(true);

        mBack.setAlpha(1.0f);
        mBack.setEnabled(true);

        mSignal.setAlpha(1.0f);
        mSignal.setEnabled(true);

        mMenu.setAlpha(1.0f);
        mMenu.setEnabled(true);

        mVolAdd.setAlpha(1.0f);
        mVolAdd.setEnabled(true);

        mVolReduce.setAlpha(1.0f);
        mVolReduce.setEnabled(true);

        mChAdd.setAlpha(1.0f);
        mChAdd.setEnabled(true);

        mChReduce.setAlpha(1.0f);
        mChReduce.setEnabled(true);

        mNoVoicePic.setAlpha(1.0f);
        mHomePic.setAlpha(1.0f);
        mMenuPic.setAlpha(1.0f);
        mBackPic.setAlpha(1.0f);

        mVolAddPic.setAlpha(1.0f);
        mVolRedPic.setAlpha(1.0f);
        mChAddPic.setAlpha(1.0f);
        mChRedPic.setAlpha(1.0f);

        numerOne.setAlpha(1.0f);
        numerOne.setEnabled(true);
        numerTwo.setAlpha(1.0f);
        numerTwo.setEnabled(true);
        numerThree.setAlpha(1.0f);
        numerThree.setEnabled(true);
        numerFour.setAlpha(1.0f);
        numerFour.setEnabled(true);
        numerFive.setAlpha(1.0f);
        numerFive.setEnabled(true);
        numerSix.setAlpha(1.0f);
        numerSix.setEnabled(true);
        numerSeven.setAlpha(1.0f);
        numerSeven.setEnabled(true);
        numerEight.setAlpha(1.0f);
        numerEight.setEnabled(true);
        numerNine.setAlpha(1.0f);
        numerNine.setEnabled(true);
        numerZero.setAlpha(1.0f);
        numerZero.setEnabled(true);
    }


    /**
     * Only turns marks on, never off, covering the twelve button keys and the four direction keys.
     * Digit marks are shown only by onActivityResult. Callers that need a clean slate rely on
     * clearMark having run first.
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
        if (mChAddTag) {
            mChAddMark.setVisibility(View.VISIBLE);
        }
        if (mChReduceTag) {
            mChReduceMark.setVisibility(View.VISIBLE);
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
     * GETs subset/getControlKeys for device type "004". Flag 1 sends the parsed Key5Entity as
     * QUERY_STUDY_SUCCESS; any other flag, or a transport failure, sends QUERY_STUDY_FAIL with the
     * message. isLearn is read when the reply is handled, not when the request is sent, so a mode
     * change in between decides which layout is drawn.
     */
    private void subsetGetControlKeys() {
        NetWorkUtil netWorkUtil= NetWorkUtil.instans();
        HashMap<String, String> bodyParam = new HashMap<>();
        bodyParam.put("deviceId",devicesBean.getId());
        bodyParam.put("deviceModel",devicesBean.getDeviceModel());
        bodyParam.put("deviceType", "004");
        bodyParam.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", bodyParam,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                Key5Entity key5Entity = JSON.parseObject(result, Key5Entity.class);
                if (1 == key5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                    message.obj = key5Entity;
                    mHandler.sendMessage(message);
                } else {
                    Message errorMsg = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                    errorMsg.obj = key5Entity.getMsg();
                    mHandler.sendMessage(errorMsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message errorMsg2 = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                errorMsg2.obj = errorMsg;
                mHandler.sendMessage(errorMsg2);
            }
        });
    }

    /**
     * All key views and the continue-learn row route to onClick. The direction keys get no
     * listener here because the pie chart drives them. The two volume keys also get touch
     * listeners below for hold-to-repeat.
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
        mChAdd.setOnClickListener(this);
        mChReduce.setOnClickListener(this);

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

        // NoDoubleClickListener filters quick repeated taps, so one tap opens one channel page.
        // The device id is sent under both "deviceId" and "id", with an empty nameTag and
        // deviceType.
        mFrequencyChannel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // 频道设置
                Intent intent = new Intent(getContext(), FrequencyChannelActivity.class);
                intent.putExtra("deviceId", devicesBean.getId());
                intent.putExtra("ziId", ziId);
                intent.putExtra("nameTag","");
                intent.putExtra("id",devicesBean.getId());
                intent.putExtra("deviceType","");
                intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                startActivity(intent);
            }
        });

        // Hold detection for volume +: ACTION_DOWN records the time and posts a check for 200 ms
        // later. If no up or cancel has arrived by then, longPressTv starts sending "volplus" at
        // once and every 300 ms after. Returning false leaves the event to the view, so its normal
        // click handling still runs.
        mVolAdd.setOnTouchListener(new View.OnTouchListener() {
            private boolean isLongClickModule = false;
            private boolean isLongClicking = false;

            private boolean isUp = false;
            private long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    isUp = false;
                    Log.i("OnTouchListenerDown", "TvControlActivity onTouch()" + downTime);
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
                // Example: a 150 ms tap sets isUp before the 200 ms check, so no repetition
                // starts, and the duration below 200 skips the cancel. A 1000 ms hold starts
                // repetition near 200 ms and sends at about 200, 500 and 800 ms; the release then
                // removes the next pending run.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isUp = true;
                    long upTime = System.currentTimeMillis() - downTime;
                    Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + upTime);
                    if (upTime >= 200) {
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
                // ACTION_OUTSIDE also removes any pending repetition.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    Log.i("OnTouchListenerOut", "TvControlActivity onTouch()");
                    cancleLongPress("040A");
                }
                return false;
            }
        });

        // Same hold-to-repeat timing as volume +, with code "040B", which longPressTv maps to
        // "volminus". This listener has no ACTION_OUTSIDE branch.
        mVolReduce.setOnTouchListener(new View.OnTouchListener() {
            private boolean isLongClickModule = false;
            private boolean isLongClicking = false;

            private boolean isUp = false;
            private long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    isUp = false;
                    Log.i("OnTouchListenerDown", "TvControlActivity onTouch()" + downTime);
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
                    long upTime = System.currentTimeMillis() - downTime;
                    Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + upTime);
                    if (upTime >= 200) {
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
     * In learn mode a sector tap shows the pressed direction key and opens the learn guide with 3
     * for down, 4 for left, 2 for up and 5 for right. onActivityResult maps these numbers back to
     * marks. In control mode a tap only updates the key's enabled state and visibility; the
     * command is sent from onUp.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {

            @Override
            public void onFanClick(FanItem fanItem) {
                mId = fanItem.getId();
                if (isLearn) {
                    switch (mId) {
                        case 0:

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
                            // An unlearned direction is disabled and left as it is. A learned
                            // direction is enabled and made visible until onUp hides it.
                            if(!mDownTag){
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            }else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            if(!mLeftTag){
                                mLeft.setEnabled(false);
                            }else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            if(!mUpTag){
                                mUp.setEnabled(false);
                            }else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            if(!mRightTag){
                                mRight.setEnabled(false);
                            }else {
                                mRight.setEnabled(true);
                                mRight.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFanLongClick(FanItem fanItem) {
                mId = fanItem.getId();
                // Acts only in control mode and only while PieChartView's static
                // isLongClickModule1 flag is set. For a learned direction it starts longPressTv
                // with 0403 for down, 0404 for left, 0402 for up or 0405 for right; an unlearned
                // direction just stays disabled.
                if (!isLearn && PieChartView.isLongClickModule1) {
                    Log.i("OnTouchListener", "处理长按---处理" + mId);
                    switch (mId) {
                        case 0:

                            if(!mDownTag){
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            }else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                                longPressTv("0403");
                            }

                            break;
                        case 1:

                            if(!mLeftTag){
                                mLeft.setEnabled(false);
                            }else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                                  longPressTv("0404");
                            }

                            break;
                        case 2:

                            if(!mUpTag){
                                mUp.setEnabled(false);
                            }else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                                longPressTv("0402");
                            }
                            break;
                        case 3:
                            if(!mRightTag){
                                mRight.setEnabled(false);
                            }else {
                                mRight.setEnabled(true);
                                mRight.setVisibility(View.VISIBLE);
                               longPressTv("0405");
                            }
                            break;
                    }
                }
            }

            // fanItem can be null on release; mId then keeps the id from the last tap or long
            // press. The learn-mode runnable reads mId when it runs, 200 ms later; the control-mode
            // tap runnable takes it when posted.
            @Override
            public void onUp(FanItem fanItem) {
                if (fanItem != null) {
                    mId = fanItem.getId();
                }
                // In learn mode, release only hides the shown direction key 200 ms later; no
                // command is sent.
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
                    // After a long press, release hides the key and removes the repeating send at
                    // once.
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
                        final int id = mId;
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + mId);
                                // A tap sends the direction 200 ms after release only if that
                                // direction is learned, and the key is hidden either way. Example:
                                // tapping the up sector with mUpTag true sends "up".
                                switch (id) {
                                    case 0:
                                        if (mDownTag) {
                                            subsetControl("down");
                                        }
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if(mLeftTag){
                                            subsetControl("left");
                                        }

                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if ( mUpTag){
                                            subsetControl("up");
                                        }

                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if(mRightTag){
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

    /**
     * 长按: the held key (040A volume up, 040B volume down, 0402 to 0405 up, down, left, right) is
     * sent again every 300 ms until cancleLongPress.
     */
    private void longPressTv(String code) {
        // Removing first keeps at most one repeating chain alive, so a second hold replaces the
        // first. longPressOper is a single shared field, so the latest call decides what every
        // following run sends. Any code other than the five listed, 0405 included, maps to
        // "right".
        mHandler.removeCallbacks(longPress);
        switch (code) {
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
        mHandler.post(longPress);
    }

    private String longPressOper;
    /**
     * Sends longPressOper and reposts itself 300 ms later, so it runs until removeCallbacks in
     * cancleLongPress or longPressTv. A hold of 3000 ms in total, with the first send at 200 ms,
     * gives 10 sends. The isAdded check ends the chain once the fragment is detached, since
     * mHandler can still run it.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            subsetControl(longPressOper);
            mHandler.postDelayed(this, 300);
        }
    };

    /**
     * Only one longPress runnable exists, so removing it stops whichever key is repeating. The
     * code argument does not select anything.
     */
    private void cancleLongPress(String code) {
        mHandler.removeCallbacks(longPress);
    }

    /**
     * In learn mode each key opens TvLearnGuideActivity with a fixed number, which the guide
     * returns so onActivityResult can place the matching checkmark. In control mode each key sends
     * an operation name. These are the same names setIsLearned reads from the key list, such as
     * "boot" for home and "powerbox" for mVoice.
     */
    @Override
    public void onClick(View v) {
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_tv_home:
                    toLearnByNmber(7);

                    break;
                case R.id.tv_tv_back:
                    toLearnByNmber(8);

                    break;

                case R.id.tv_tv_menu://菜单
                    toLearnByNmber(9);

                    break;

                case R.id.tv_tv_open:
                    toLearnByNmber(10);

                    break;
                case R.id.tv_tv_voladd:
                    toLearnByNmber(11);

                    break;
                case R.id.tv_tv_volreduce:
                    toLearnByNmber(12);

                    break;
                case R.id.tv_tv_signal:
                    toLearnByNmber(31);

                    break;
                case R.id.tv_no_voice:
                    toLearnByNmber(13);

                    break;
                case R.id.tv_tv_ok:
                    toLearnByNmber(6);

                    break;
                case R.id.tv_tv_voice:
                    toLearnByNmber(1);

                    break;
                case R.id.tv_tv_chadd://频道+
                    toLearnByNmber(32);

                    break;
                case R.id.tv_tv_chreduce://频道-
                    toLearnByNmber(33);

                    break;


                case R.id.tv_tv_one:
                    toLearnByNmber(21);

                    break;

                case R.id.tv_tv_two:
                    toLearnByNmber(22);

                    break;
                case R.id.tv_tv_three:
                    toLearnByNmber(23);

                    break;
                case R.id.tv_tv_four:
                    toLearnByNmber(24);

                    break;
                case R.id.tv_tv_five:
                    toLearnByNmber(25);

                    break;
                case R.id.tv_tv_six:
                    toLearnByNmber(26);

                    break;
                case R.id.tv_tv_seven:
                    toLearnByNmber(27);

                    break;
                case R.id.tv_tv_eight:
                    toLearnByNmber(28);

                    break;
                case R.id.tv_tv_nine:
                    toLearnByNmber(29);

                    break;
                case R.id.tv_tv_zero:
                    toLearnByNmber(30);

                    break;


            }
        } else {
            switch (v.getId()) {
                // Re-entering learn mode here does not redraw at once. The learn layout appears
                // when the key list reply reaches the QUERY_STUDY_SUCCESS handler, which picks
                // showLearn because isLearn is now true.
                case R.id.ll_tv_continue_learn:
                    //重新学习
                    isLearn = true;
                    subsetGetControlKeys();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                    break;
                case R.id.tv_tv_home:
                    subsetControl("boot");
                    break;
                case R.id.tv_tv_back:
                    subsetControl("back");
                    break;
                            case R.id.tv_no_voice:
                    subsetControl("mute");
                    break;
                case R.id.tv_tv_menu:
                    subsetControl("menu");
                    break;
                case R.id.tv_tv_volreduce:
                    subsetControl("volminus");
                    break;
                case R.id.tv_tv_voladd:
                    subsetControl("volplus");
                    break;
                case R.id.tv_tv_signal:
                    subsetControl("signal");
                    break;
                case R.id.tv_tv_chreduce:
                    subsetControl("chminus");
                    break;
                case R.id.tv_tv_chadd:
                    subsetControl("chplus");
                    break;
                case R.id.tv_tv_ok:
                    subsetControl("ok");
                    break;
                case R.id.tv_tv_voice:
                    subsetControl("powerbox");
                    break;
                case R.id.tv_tv_open:
                    subsetControl("power");
                    break;
                case R.id.tv_tv_one:
                    subsetControl("1");
                    break;
                case R.id.tv_tv_two:
                    subsetControl("2");
                    break;
                case R.id.tv_tv_three:
                    subsetControl("3");
                    break;
                case R.id.tv_tv_four:
                    subsetControl("4");
                    break;
                case R.id.tv_tv_five:
                    subsetControl("5");
                    break;
                case R.id.tv_tv_six:
                    subsetControl("6");
                    break;
                case R.id.tv_tv_seven:
                    subsetControl("7");
                    break;
                case R.id.tv_tv_eight:
                    subsetControl("8");
                    break;
                case R.id.tv_tv_nine:
                    subsetControl("9");
                    break;
                case R.id.tv_tv_zero:
                    subsetControl("0");
                    break;
            }
        }
    }

    /**
     * Request code 1004 ties the result to the learn case in onActivityResult. The guide receives
     * the key number together with the device ids it needs.
     */
    private void toLearnByNmber(int item) {
        Intent intent = new Intent(getContext(), TvLearnGuideActivity.class);
        intent.putExtra("learnGuide", item);
        intent.putExtra("ziId",ziId);
        intent.putExtra("isTv",true);
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }


    /**
     * Created in onCreate on the main thread, so every message it handles runs callBackUiThread on
     * the main thread.
     */
    private UIHandle mHandler;

    /**
     * The single place where network and event results reach the views. Message codes 71 and 72
     * come from subsetModify and 170 from subsetControl; the other codes are Constans values.
     */
    private void callBackUiThread(Message msg) {

        switch (msg.what) {
            //删除子设备成功
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                // The activity is closed 2000 ms after the toast. getActivity is checked because
                // it can be null by then if the fragment has been detached.
                ToastUtil.show(getContext(),"删除成功");
                // 关闭当前页面
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
                break;
            case Constans.QUERY_STUDY_SUCCESS:
                Key5Entity key5Entity = (Key5Entity) msg.obj;
                // Flags are merged in before redrawing, and the value of isLearn at this moment
                // chooses the layout.
                setIsLearned(key5Entity);

                if (isLearn) {
                    showLearn();
                } else {
                    showControl();

                }

                break;
            // Failure message from subsetModify: either the server's message or the transport
            // error text.
            case 72:
                //修改设备名称失败
                ToastUtil.show(getContext(),(String) msg.obj);
                break;
            case Constans.SEND_CONTROL_ORDER_FAIL:
                ToastUtil.show(getContext(),(String) msg.obj);
                break;
            case 71:
                // subsetModify's callback stores the new name in devicesBean before sending 71, so
                // the title reads the updated value.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            // Message 170 carries the text from a failed subsetControl send, including each failed
            // repeat of a held key.
            case Constans.LONGPRESS_TV_FAIL:
            case 170:
                //发送控制失败
                ToastUtil.show(getContext(),(String) msg.obj);
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                //更新设备状态

                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                // openFlag must be non-null here. "1" shows the blinking indicator, and anything
                // else hides it.
                if(deviceStateEntity.getData().getOpenFlag().equals("1")){
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                }else{
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;

            case Constans.APP_CONTROL_SUCCESS:
                // Only events whose deviceType is "004" and whose openFlag is non-empty change the
                // indicator, and only the "1" case toasts. Other events fall through with no
                // change. deviceType must be non-null.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("004")&&!TextUtils.isEmpty(nettyEntity.getOpenFlag())) {//004代表电视
                    if (nettyEntity.getOpenFlag().equals("1")) {//nettyEntity.getOpenFlag()等于1代表开状态
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
                        ToastUtil.show(getContext(), "电视已打开");
                    } else {
                        //关掉动画
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }
                    return;
                }
                break;

            case Constans.SHOW_LOCAL_CONTROL:
                //本地控制
                setLocalTag((String) msg.obj);
                break;
        }
    }

    /**
     * Any string other than "1" hides the indicator; a null tag would throw at equals.
     */
    private void setLocalTag(String tag) {
        if (tag.equals("1")) {//本地控制
            localControlIv.setVisibility(View.VISIBLE);
        } else {
            localControlIv.setVisibility(View.GONE);

        }
    }

    /**
     * Merges the server's learned-key names into the flags. Recognised names set their flag true
     * and unknown names are ignored; "power" and "poweroff" both mark the power key, and
     * "powerbox" also sets isTv false. A null or empty list leaves every flag as it was. Each name
     * must be non-null, because a switch on a null String throws NullPointerException. Example:
     * the names "up", "1" and "poweroff" set mUpTag, numerOneTag and mOpenCloseTag.
     */
    private void setIsLearned(Key5Entity key5Entity) {
        List<Key5Entity.DataBean> data = key5Entity.getData();
        if (data == null || data.size() == 0)
            return;

        for (int i = 0; i < data.size(); i++) {
            switch (data.get(i).getName()) {
                case "boot":
                    mHomeTag = true;

                    break;
                case "powerbox":
                    isTv=false;
                    mVoiceTag = true;//开关盒
                    break;
                case "power":
                case "poweroff":

                    mOpenCloseTag = true;
                    break;

                case "mute":
                    mNoVoiceTag = true;//静音
                    break;

                case "ok":
                    mOkTag = true;
                    break;


                case "back":
                    mBackTag = true;
                    break;
                case "menu":
                    mMenuTag = true;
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
                case "chplus":
                    mChAddTag = true;
                    break;
                case "chminus":
                    mChReduceTag = true;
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
                case "down":
                    mDownTag = true;
                    break;
                case "right":
                    mRightTag = true;
                    break;
                case "up":
                    mUpTag = true;
                    break;
                case "left":
                    mLeftTag = true;
                    break;

            }
        }
    }

    /**
     * Refreshes the power indicator each time the page is shown. In learn mode the key list is
     * also refetched, so keys learned in the guide screen gain their flags on return. On the first
     * resume in learn mode this makes a second request after the one in initView.
     */
    @Override
    public void onResume() {
        super.onResume();

        queryDeviceLastInfo(devicesBean.getId(), "004");
        if (isLearn){
            subsetGetControlKeys();
        }
    }


    /**
     * Pairs with the restore in onCreate. The saved JSON includes any name stored by subsetModify.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    /**
     * Matches the register call in onCreate, so EventBus stops delivering events to this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * GETs subset/getLastStatus. Flag 1 sends the DeviceStateEntity as
     * QUERY_DEVICE_LASTINFO_SUCCESS, whose handler updates greenCircle. Other flags and transport
     * failures send QUERY_DEVICE_LASTINFO_FAIL with the message.
     */
    private void queryDeviceLastInfo(String id, String type) {
        NetWorkUtil netWorkUtil= NetWorkUtil.instans();
        HashMap<String, String> bodyParam = new HashMap<>();
        bodyParam.put("deviceId",id);
        bodyParam.put("deviceType",type);
        bodyParam.put("deviceModel",devicesBean.getDeviceModel());
        bodyParam.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", bodyParam,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity entity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = entity;
                    message.arg1 = (R.string.position);
                    mHandler.sendMessage(message);
                } else {
                    Message errorMsg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    errorMsg.obj = entity.getMsg();
                    mHandler.sendMessage(errorMsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message errorMsg2 = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                errorMsg2.obj = errorMsg;
                mHandler.sendMessage(errorMsg2);
            }
        });
    }

    /**
     * Static, with a WeakReference, so queued messages do not hold the fragment strongly. The
     * no-argument Handler constructor binds to the creating thread's Looper, which is the main
     * thread when built in onCreate.
     */
    private static class UIHandle extends Handler {
        WeakReference<TvA1Fragment> weakReference;


        public UIHandle(TvA1Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Request 1004 returns the learn-guide number, and the matching checkmark appears at once.
     * These numbers mirror those used in onClick and setPanClick; for example, volume + was opened
     * with 11, so 11 shows mVolAddMark. The flag itself changes only when the next key list
     * arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1004:

                if (data != null && data.getExtras().get("learnGuide") != null) {
                    int i = (int) data.getExtras().get("learnGuide");
                    switch (i) {
                        case 10:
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
                        case 1:
                            mVoiceMark.setVisibility(View.VISIBLE);
                            break;
                        case 11:
                            mVolAddMark.setVisibility(View.VISIBLE);
                            break;
                        case 12:
                            mVolReduceMark.setVisibility(View.VISIBLE);
                            break;
                        case 13:
                            mNoVoiceMark.setVisibility(View.VISIBLE);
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

                        case 31://信号源
                            mSignalMark.setVisibility(View.VISIBLE);
                            break;

                        case 32://频道+
                            mChAddMark.setVisibility(View.VISIBLE);
                            break;

                        case 33://频道-
                            mChReduceMark.setVisibility(View.VISIBLE);
                            break;

                    }
                }


                break;

            // Replaces the title with the trimmed deviceName extra. A null intent or a missing
            // name leaves the title unchanged.
            case 1009:
                if (data == null) {
                    return;
                }

                if (null == data.getExtras().get("deviceName")) {
                    return;
                }
                tvName = data.getExtras().get("deviceName").toString().trim();
                mTitleView.setHead(tvName);
                break;

            default:
                break;
        }

    }

    /**
     * POSTs the new name to subset/modify, leaving the name out when it is empty. On flag 1,
     * devicesBean is updated inside the callback before message 71, so the 71 handler and
     * onSaveInstanceState see the new name. Other flags and failures send 72 with the message for
     * a toast.
     */
    private void subsetModify(String deviceName) {
        NetWorkUtil netWorkUtil= NetWorkUtil.instans();
        HashMap<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("deviceId",devicesBean.getId());
        bodyParam.put("deviceModel",devicesBean.getDeviceModel());
        bodyParam.put("deviceType", devicesBean.getDeviceType());
        bodyParam.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName))
            bodyParam.put("name", deviceName);
        netWorkUtil.requestPostByAsyBody("subset/modify?", bodyParam, "{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity sharingEntry = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == sharingEntry.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(71);
                    message.obj = sharingEntry;
                    mHandler.sendMessage(message);
                } else {
                    Message errorMsg = mHandler.obtainMessage(72);
                    errorMsg.obj = sharingEntry.getMsg();
                    mHandler.sendMessage(errorMsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message errorMsg2 = mHandler.obtainMessage(72);
                errorMsg2.obj = errorMsg;
                mHandler.sendMessage(errorMsg2);
            }
        });
    }
    /**
     * Vibrates, then POSTs the operation name to subset/control for device type "004". The
     * vibration happens on every send, including each 300 ms repeat of a held key. Only failures
     * are reported, as message 170 carrying the server or transport message; a successful reply
     * changes nothing on screen.
     */
    private void subsetControl(String s) {
        // 震动手机
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil= NetWorkUtil.instans();
        HashMap<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("deviceId",devicesBean.getId());
        bodyParam.put("deviceModel",devicesBean.getDeviceModel());
        bodyParam.put("deviceType", "004");
        bodyParam.put("ziId", ziId);
        bodyParam.put("oper", s);
        netWorkUtil.requestPostByAsyBody("subset/control?", bodyParam, "{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty shareDeviceEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 != shareDeviceEntity.getFlag()) {
                    Message errorMsg = mHandler.obtainMessage(170);
                    errorMsg.obj = shareDeviceEntity.getMsg();
                    mHandler.sendMessage(errorMsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message errorMsg2 = mHandler.obtainMessage(170);
                errorMsg2.obj = errorMsg;
                mHandler.sendMessage(errorMsg2);
            }
        });
    }

}
