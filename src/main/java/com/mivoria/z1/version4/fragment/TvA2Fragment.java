/*
 * Drives an infrared TV remote screen for one sub-device. In control mode a key press sends a
 * named operation to the server; in learn mode it opens a per-key learning screen instead. Every
 * network reply and EventBus event becomes a Message on mHandler, and UIHandle passes it to
 * callBackUiThread on the main thread while the fragment is still added. The key list fetched by
 * subsetGetControlKeys sets one boolean per known key in setIsLearned, and those flags decide
 * which buttons are live, dimmed or prompted. devicesBean must be set by getInstance or restored
 * state before onCreateView, and the arguments must hold loadStatus, loadErrorType and subVersion.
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
import android.view.View;
import android.view.ViewGroup;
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
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.devicea2.tva2.TvLearnGuideA2Activity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.SaveCodeDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.SwoitSyncActivity;
import com.mivoria.z1.version5.tv.FrequencyChannelActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 启明新版-电视
 */
public class TvA2Fragment extends BaseFragment implements View.OnClickListener {

    private TextView mOpenClose;//电源键
    private TextView mVoice;//机顶盒键
    private TextView mNoVoice;//静音键
    private TextView mOk;//确认键
    private TextView mHome;//Home键
    private TextView mMenu;//菜单键
    private TextView mBack;//返回键
    private TextView mSignal;//信号源
    private TextView mVolAdd;//音量+
    private TextView mVolReduce;//音量-
    private TextView mChAdd;//频道+
    private TextView mChReduce;//频道-

    private TextView numerOne;//编号1
    private TextView numerTwo;//编号2
    private TextView numerThree;//编号3
    private TextView numerFour;//编号4
    private TextView numerFive;//编号5
    private TextView numerSix;//编号6
    private TextView numerSeven;//编号7
    private TextView numerEight;//编号8
    private TextView numerNine;//编号9
    private TextView numerZero;//编号0
    /**
     * Delay in milliseconds between lifting a finger from a direction sector and sending its
     * command in onUp's control branch. The learn branch uses a literal 200 instead.
     */
    private final static long TIME = 200;
    private ImageView mVoicePic, mNoVoicePic, mHomePic, mMenuPic, mBackPic;
    private ImageView mVolAddPic, mVolRedPic, mChAddPic, mChRedPic;
    private TextView mOpenCloseBg, mVoiceBg, mNoVoiceBg;
    private TextView mOkBg, mHomeBg, mMenuBg, mBackBg;
    private TextView mVolAddBg, mVolReduceBg, mChAddBg, mChReduceBg;
    private TextView mSignalBg;
    private TextView numerOneBg, numerTwoBg, numerThreeBg, numerFourBg, numerFiveBg, numerSixBg, numerSevenBg, numerEightBg, numerNineBg, numerZeroBg;

    private LoadingDialog mLoadingDialog;
    private TitleView mTitleView;
    private PieChartView chartView;
    /**
     * Set in initView only when the arguments report loadStatus "1" for type "004" and the page is
     * visible. Message 127 clears it at 100 percent. While it is true, the title bar's back and
     * function buttons do nothing.
     */
    private boolean isLoading = false;//是否正在下载码库
    private HorizontalProgressBarWithNumber mProgressBar;
    private RelativeLayout progressRl;
    private TextView progressTv;
    /**
     * Device record this screen controls. It lives in a field, not in the arguments, so
     * onSaveInstanceState writes it as JSON and onCreate parses it back. Nearly every request and
     * intent reads its id, model or type, so it must be non-null before onCreateView.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String tvName;
    /**
     * Copied from devicesBean in initView and sent as the hub identifier in every request and
     * intent. Most other names for it in the requests take this field's value.
     */
    private String ziId;
    /**
     * Created in onCreate and emptied of pending work in onDestroy. Background callbacks hand
     * their results to the UI through it.
     */
    private UIHandle mHandler;
    /**
     * Lets the save-code dialog appear at most once per fragment instance after a download
     * finishes. Message 127 flips it to false before calling showSavecode.
     */
    private boolean isShow = true;
    /**
     * Text form of devicesBean's cancel flag. showLoadDiaolog offers a reload only when it equals
     * "1".
     */
    private String cancelFlag;
    /**
     * Chooses the branch in onClick and in the direction pad handlers: learn mode opens
     * TvLearnGuideA2Activity, control mode sends commands. Bottom-menu option 4 sets it and the
     * title function button clears it. onResume refetches keys while it is true.
     */
    private boolean isLearn = false;//是否进入学习模式
    /**
     * Starts true and is cleared together with mVoiceTag when setIsLearned sees "powerbox".
     * showLearn reads it before prompting for the set-top box key.
     */
    private boolean isTv = true;//是否未添加机顶盒
    private RelativeLayout rl_learn_guide;

    private TextView tv_cancel_load;//取消下载
    private TextView loadBackTv;//码库未下载完返回
    private LinearLayout learningLl;//学习模式顶部提示信息布局
    /**
     * Set when message 127 reaches 100 percent and cleared when the guide overlay is tapped. While
     * it is true, the next key-list reply shows rl_learn_guide even without the saved preference.
     */
    private boolean isShowLearnGuide = false;//载码完成后调学习界面一次
    private TextView learnInstruction;//模式提示语
    private ImageView greenCircle;
    /**
     * One animation instance, loaded once in initView, shared by the online indicator and by the
     * blinking key prompt in learn mode.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Shown or hidden by message SHOW_LOCAL_CONTROL, which carries the text of a
     * LocalControlEvent.
     */
    private ImageView localControlIv;
    private TextView mFrequencyChannel;// 频道配置


    /**
     * 创建实例
     *
     * @param devicesBean
     * @return
     */
    public static TvA2Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        // devicesBean is stored directly on the instance rather than in a Bundle, so it survives
        // recreation only through onSaveInstanceState and onCreate.
        TvA2Fragment fragment = new TvA2Fragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }
    private View fragView;

    /**
     * EventBus runs onEventMainThread handlers on the main thread. The raw push text is still
     * routed through mHandler, and callBackUiThread filters it by device type and id before
     * touching the views.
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
     * Forwards the push text unchanged. callBackUiThread shows the local-control icon only when
     * that text is exactly "1".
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
     * Parses the push text here only to check its type. Progress for any device type other than
     * "004" is dropped, and accepted text goes on as message 127, where it is parsed again for the
     * counts.
     */
    public void onEventMainThread(LoadEvent event) {
        String msg = event.getMsg();
        NettyEntity entity = JSON.parseObject(msg, NettyEntity.class);
        if(entity.getDeviceType().equals("004")){
            Log.e("nettyUtilTv", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            mHandler.sendMessage(message);
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用EventBus注册事件监听
        EventBus.getDefault().register(this);
        // Restores the device only when getInstance did not supply one, which is the case after
        // the system recreates the fragment. A fresh instance keeps its own object.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Created here, before onCreateView, because initView's key fetch and the pie chart both
        // need the handler.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initView must run before initListener, because the listeners
        // are attached to the views it looks up.
        fragView = View.inflate(getActivity(), R.layout.activity_tv_a2, null);
        initView(fragView);
        initListener();
        return fragView;

    }

    /**
     * Set at the start of initView, so that setUserVisibleHint calls arriving before the views and
     * devicesBean are ready do not open the reload dialog.
     */
    private boolean isInit = false;//是否初始化完成

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rechecks on every visibility change. While cancelFlag stays "1", the reload dialog
        // appears each time the page becomes visible.
        showLoadDiaolog(getUserVisibleHint());
    }

    /**
     * 码库未下载完时弹窗提示重新下载
     * 先判断是否完全显示页面（UserVisibleHint）
     *
     * @param isUserVisibleHint
     */
    private void showLoadDiaolog(boolean isUserVisibleHint) {
        // Reached both from setUserVisibleHint and from the end of initView, which covers either
        // order of becoming visible and building the views.
        if (isUserVisibleHint && isInit) {// 如果是用户可见的且初始化完成
            // String concatenation turns the flag into text, so a numeric 1 compares equal to "1".
            cancelFlag = devicesBean.getCancelFlag() + "";// 码库是否下载完？
            if (cancelFlag.equals("1")) {// 没下载完，提示重新下载
                // Posts CanloopEvent(true) on the default bus, the same event initView posts when
                // a download is already running.
                EventBus.getDefault().post(new CanloopEvent(true));
                // The dialog cannot be dismissed by back or by an outside touch, so the user must
                // pick. Flag 0 closes the host activity and flag 1 asks the server to download the
                // code library again.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int flag) {
                        switch (flag) {
                            case 0:
                                getActivity().finish();
                                break;
                            case 1:
                                reloadInfrared("004");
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

    }

    /**
     * 重新下载码库
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramas = new HashMap<>();
        // The hub identifier goes as macId in this request, together with the rid stored on
        // devicesBean.
        paramas.put("macId", ziId);
        paramas.put("deviceType", deviceType);
        paramas.put("rid", devicesBean.getRid());
        // Success is posted without checking the reply's flag and only reveals the progress bar.
        // The real percentage arrives later, when LoadEvent pushes are turned into message 127.
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", paramas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_TV);
                msg.obj = simpleEntty;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a learning or settings screen, so the
        // online indicator shows the latest server state.
        queryDeviceLastInfo(devicesBean.getId(), "004");
        // The learning screen is started for a result, but onActivityResult ignores code 1004.
        // Refetching the key list here is how keys learned there show up on return.
        if (isLearn) {//是否进入学习模式
            subsetGetControlKeys();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved as a JSON string and parsed back in onCreate. When devicesBean is null nothing is
        // written.
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling into a destroyed fragment. Clearing the
        // handler drops queued messages and delayed runnables, such as the two-second key fetch,
        // the delayed finish after a delete and the direction pad release.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 查询设备最后状态
     */
    private void queryDeviceLastInfo(String devicesId, String deviceType) {
        // Reads the device's last status. A reply with flag 1 reaches the handler with the parsed
        // entity. Any other flag, or a network failure, goes as QUERY_DEVICE_LASTINFO_FAIL with
        // text.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramas = new HashMap<>();
        paramas.put("deviceId", devicesId);
        paramas.put("deviceType", deviceType);
        paramas.put("deviceModel", devicesBean.getDeviceModel());
        paramas.put("ziId", ziId);

        netWorkUtil.requestGetByAsy("subset/getLastStatus?", paramas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    msg.obj = deviceStateEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    msg.obj = deviceStateEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void initView(View view) {
        // Marked first so that the showLoadDiaolog call at the end of this method is let through.
        isInit = true;
        // The brand becomes the title, and an empty brand falls back to a fixed label below.
        tvName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        // The arguments must contain loadStatus and loadErrorType, because toString is called on
        // both. Loading mode needs all three conditions: status "1", the page visible and error
        // type "004". For example, status "1" with type "056" starts in control mode and fetches
        // keys at once.
        if (getArguments().get("loadStatus").toString().equals("1") && getUserVisibleHint()
                && getArguments().get("loadErrorType").toString().equals("004")) {
            isLoading = true;
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }
        mFrequencyChannel = view.findViewById(R.id.tv_channel);
        rl_learn_guide = view.findViewById(R.id.rl_learn_guide);
        localControlIv = view.findViewById(R.id.iv_local_control);
        greenCircle = view.findViewById(R.id.iv_online_green_circle);
        learnInstruction = view.findViewById(R.id.tv_learn_instruction);
        learningLl = view.findViewById(R.id.ll_learning);
        loadBackTv = view.findViewById(R.id.tv_load_back);
        tv_cancel_load = view.findViewById(R.id.tv_cancel_load);
        mDown = view.findViewById(R.id.iv_down);
        mLeft = view.findViewById(R.id.iv_left);
        mUp = view.findViewById(R.id.iv_up);
        mRight = view.findViewById(R.id.iv_right);
        mOk = view.findViewById(R.id.tv_tv_ok);
        mOpenClose = view.findViewById(R.id.tv_tv_open);
        mVoice = view.findViewById(R.id.tv_tv_voice);
        mNoVoice = view.findViewById(R.id.tv_no_voice);
        mHome = view.findViewById(R.id.tv_tv_home);
        mMenu = view.findViewById(R.id.tv_tv_menu);
        mBack = view.findViewById(R.id.tv_tv_back);
        mSignal = view.findViewById(R.id.tv_tv_signal);
        mVolAdd = view.findViewById(R.id.tv_tv_voladd);
        mVolReduce = view.findViewById(R.id.tv_tv_volreduce);
        mChAdd = view.findViewById(R.id.tv_tv_chadd);
        mChReduce = view.findViewById(R.id.tv_tv_chreduce);
        numerOne = view.findViewById(R.id.tv_tv_one);
        numerTwo = view.findViewById(R.id.tv_tv_two);
        numerThree = view.findViewById(R.id.tv_tv_three);
        numerFour = view.findViewById(R.id.tv_tv_four);
        numerFive = view.findViewById(R.id.tv_tv_five);
        numerSix = view.findViewById(R.id.tv_tv_six);
        numerSeven = view.findViewById(R.id.tv_tv_seven);
        numerEight = view.findViewById(R.id.tv_tv_eight);
        numerNine = view.findViewById(R.id.tv_tv_nine);
        numerZero = view.findViewById(R.id.tv_tv_zero);
        mOpenCloseBg = view.findViewById(R.id.tv_tv_open_bg);
        mVoiceBg = view.findViewById(R.id.tv_tv_voice_bg);
        mNoVoiceBg = view.findViewById(R.id.tv_no_voice_bg);
        mOkBg = view.findViewById(R.id.tv_tv_ok_bg);
        mHomeBg = view.findViewById(R.id.tv_tv_home_bg);
        mMenuBg = view.findViewById(R.id.tv_tv_menu_bg);
        mBackBg = view.findViewById(R.id.tv_tv_back_bg);
        mSignalBg = view.findViewById(R.id.tv_tv_signal_bg);
        mVolAddBg = view.findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = view.findViewById(R.id.tv_tv_volreduce_bg);
        mChAddBg = view.findViewById(R.id.tv_tv_chadd_bg);
        mChReduceBg = view.findViewById(R.id.tv_tv_chreduce_bg);

        numerOneBg = view.findViewById(R.id.tv_tv_one_bg);
        numerTwoBg = view.findViewById(R.id.tv_tv_two_bg);
        numerThreeBg = view.findViewById(R.id.tv_tv_three_bg);
        numerFourBg = view.findViewById(R.id.tv_tv_four_bg);
        numerFiveBg = view.findViewById(R.id.tv_tv_five_bg);
        numerSixBg = view.findViewById(R.id.tv_tv_six_bg);
        numerSevenBg = view.findViewById(R.id.tv_tv_seven_bg);
        numerEightBg = view.findViewById(R.id.tv_tv_eight_bg);
        numerNineBg = view.findViewById(R.id.tv_tv_nine_bg);
        numerZeroBg = view.findViewById(R.id.tv_tv_zero_bg);
        mVoicePic = view.findViewById(R.id.iv_tv_voice);
        mNoVoicePic = view.findViewById(R.id.iv_no_voice);
        mHomePic = view.findViewById(R.id.iv_tv_home);
        mMenuPic = view.findViewById(R.id.iv_tv_menu);
        mBackPic = view.findViewById(R.id.iv_tv_back);
        mVolAddPic = view.findViewById(R.id.iv_tv_add);
        mVolRedPic = view.findViewById(R.id.iv_tv_reduce);
        mChAddPic = view.findViewById(R.id.iv_tv_ch_add);
        mChRedPic = view.findViewById(R.id.iv_tv_ch_reduce);
        progressRl = view.findViewById(R.id.rl_progress_top);
        progressTv = view.findViewById(R.id.tv_progress_top);
        mProgressBar = view.findViewById(R.id.pg_horizontal_fan);
        mTitleView = view.findViewById(R.id.title_tv);
        mTitleView.clearBackGroud();
        if (!tvName.isEmpty()) {
            mTitleView.setHead(tvName);
        } else {
            mTitleView.setHead("电视");
        }
        // The function icon opens the bottom menu. showLearn swaps it for save text, and
        // showControl puts the icon back.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // While a download runs the back arrow does nothing, so leaving then goes through
                // tv_load_back or tv_cancel_load instead.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    // In learn mode the function button leaves learning. The flag drops first, so
                    // that the key-list reply renders the control layout, and then
                    // CanloopEvent(false) is posted.
                    if (isLearn) {
                        isLearn = false;
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        // Type "056" gets the menu with room, sync and alias entries. Every other
                        // type gets the full menu from showTvBootom.
                        if(devicesBean.getDeviceType().equals("056")){
                            showSkyworthBottom();
                        }else {
                            showTvBootom();
                        }

                    }

                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        chartView = (PieChartView) view.findViewById(R.id.pieChartView);
        // Sets four equal slices of 90 degrees and passes in the handler. setPanClick reads the
        // slice ids as 0 down, 1 left, 2 up and 3 right.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, mHandler);
        setPanClick();
        // During a download the key list is not fetched here. Message 127 fetches it two seconds
        // after progress reaches 100 percent.
        if (isLoading) {//下载时显示页面进度条
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            subsetGetControlKeys();
        }
        // Second entry to the reload prompt, for a page that was already visible before its views
        // were built.
        showLoadDiaolog(getUserVisibleHint());
    }
    /**
     * 当前按下的方向键区域
     */
    public int mId;

    //方向键：上下左右
    private TextView mDown;
    /**
     * Together with mDown, these are overlay views for the direction pad. They become visible on
     * press and invisible on release, and serve as blink targets in learn mode.
     */
    private TextView mLeft;
    private TextView mUp;
    private TextView mRight;

    /**
     * One flag per key, set to true by setIsLearned when the server lists that key. The shown code
     * never sets any of them back to false, so a key stays usable until the fragment is recreated.
     */
    private boolean mVoiceTag;//机顶盒
    private boolean mNoVoiceTag;
    private boolean mOpenCloseTag;//开关
    private boolean mOkTag;
    private boolean mHomeTag;
    private boolean mBackTag;
    private boolean mMenuTag;
    private boolean mSignalTag;//信号源
    private boolean mVolAddTag;
    private boolean mVolReduceTag;
    private boolean mChAddTag;
    private boolean mChReduceTag;
    private boolean numerOneTag;//编号1
    private boolean numerTwoTag;//编号2
    private boolean numerThreeTag;//编号3
    private boolean numerFourTag;//编号4
    private boolean numerFiveTag;//编号5
    private boolean numerSixTag;//编号6
    private boolean numerSevenTag;//编号7
    private boolean numerEightTag;//编号8
    private boolean numerNineTag;//编号9
    private boolean numerZeroTag;//编号0


    /**
     * A sector press highlights and sends only when its direction flag is true.
     */
    private boolean mUpTag;
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mRightTag;

    /**
     * 设置方向键的点击、长按和抬起处理
     */
    private void setPanClick() {
        // Pressing highlights a sector and releasing it sends. In learn mode a press opens the
        // learning screen at once, with guide number 3 for down, 4 for left, 2 for up and 5 for
        // right.
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {
                // In control mode a sector whose key is unknown is only disabled. A known one is
                // highlighted, and its command waits for onUp.
                mId = fanItem.getId();
                if(isLearn){
                    switch (mId){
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
                }else {
                    switch (mId) {
                        case 0:
                            if (!mDownTag){
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            }else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            if (!mLeftTag) {
                                mLeft.setEnabled(false);
                            }else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            if (!mUpTag) {
                                mUp.setEnabled(false);
                            }else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            if (!mRightTag) {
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
                if(!isLearn){
                    // Long presses act only when PieChartView's static isLongClickModule1 is set.
                    // In that mode they highlight like a tap, and neither the long press nor the
                    // release sends a command.
                    if (PieChartView.isLongClickModule1) {
                        Log.i("OnTouchListener", "处理长按---处理" + mId);
                        switch (mId) {
                            case 0:
                                if (!mDownTag){
                                    mDown.setClickable(false);
                                    mDown.setEnabled(false);
                                }else {
                                    mDown.setEnabled(true);
                                    mDown.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                                if (!mLeftTag) {
                                    mLeft.setEnabled(false);
                                }else {
                                    mLeft.setEnabled(true);
                                    mLeft.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                if (!mUpTag) {
                                    mUp.setEnabled(false);
                                }else {
                                    mUp.setEnabled(true);
                                    mUp.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3:
                                if (!mRightTag) {
                                    mRight.setEnabled(false);
                                }else {
                                    mRight.setEnabled(true);
                                    mRight.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                }

            }

            @Override
            public void onUp(final FanItem fanItem) {
                // A release may arrive without a sector, in which case the id from the press is
                // reused.
                if (fanItem != null) {
                    mId = fanItem.getId();
                }
                if(isLearn){
                    // In learn mode the overlay is hidden 200 ms later, so the press flash stays
                    // visible while the learning screen opens.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (mId){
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
                    // With the long-press flag set, the overlay hides at once and nothing is sent.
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
                        // An ordinary tap sends after TIME ms. For example, a release on sector 2
                        // with mUpTag true calls subsetControl("up") and hides mUp; with mUpTag
                        // false it only hides mUp.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + mId);
                                switch (mId) {
                                    case 0:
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
                        }, TIME);

                    }
                }

            }
        });
    }

    /**
     * All keypad keys and the load-screen controls share this fragment's onClick. The channel
     * setting opens its own screen.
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
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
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
        // Opens FrequencyChannelActivity with the device id under both deviceId and id, and with
        // empty nameTag and deviceType strings.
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


    }

    /**
     * Both branches switch on the same view ids. Learn mode turns a key into a guide number: for
     * example, digits 1 to 9 become 21 to 29 and 0 becomes 30. Control mode turns a key into an
     * operation name such as "volplus". tv_cancel_load and rl_learn_guide are handled only in
     * control mode.
     */
    @Override
    public void onClick(View v) {
        if(isLearn){
            switch (v.getId()){

                case R.id.tv_tv_one://编号1
                    toLearnByNmber(21);
                    break;
                case R.id.tv_tv_two://编号2
                    toLearnByNmber(22);
                    break;
                case R.id.tv_tv_three://编号3
                    toLearnByNmber(23);
                    break;
                case R.id.tv_tv_four://编号4
                    toLearnByNmber(24);
                    break;
                case R.id.tv_tv_five://编号5
                    toLearnByNmber(25);
                    break;
                case R.id.tv_tv_six://编号6
                    toLearnByNmber(26);
                    break;
                case R.id.tv_tv_seven://编号7
                    toLearnByNmber(27);
                    break;
                case R.id.tv_tv_eight://编号8
                    toLearnByNmber(28);
                    break;
                case R.id.tv_tv_nine://编号9
                    toLearnByNmber(29);
                    break;
                case R.id.tv_tv_zero://编号0
                    toLearnByNmber(30);
                    break;
                case R.id.tv_tv_open://开关
                    toLearnByNmber(10);
                    break;
                case R.id.tv_tv_voice://机顶盒
                    // The set-top box key needs a learned "powerbox" key even in learn mode.
                    // Without one, a toast asks the user to add the box first.
                    if (mVoiceTag) {
                        toLearnByNmber(1);
                    } else {
                        ToastUtil.show(getContext(), "请先添加机顶盒");
                    }
                    break;
                case R.id.tv_no_voice:
                    toLearnByNmber(13);
                    break;
                case R.id.tv_tv_ok:
                    toLearnByNmber(6);
                    break;
                case R.id.tv_tv_home:
                    toLearnByNmber(7);
                    break;
                case R.id.tv_tv_menu:
                    toLearnByNmber(9);
                    break;
                case R.id.tv_tv_back:
                    toLearnByNmber(8);
                    break;
                case R.id.tv_tv_signal:
                    toLearnByNmber(31);
                    break;
                case R.id.tv_tv_voladd:
                    toLearnByNmber(11);
                    break;
                case R.id.tv_tv_volreduce:
                    toLearnByNmber(12);
                    break;
                case R.id.tv_tv_chadd:
                    toLearnByNmber(32);
                    break;
                case R.id.tv_tv_chreduce:
                    toLearnByNmber(33);
                    break;
                // Leaving while the code library loads saves true under ziId plus "004", then
                // posts EventCloseEntity and closes the activity. The key-list handler reads ziId
                // plus the device type, which is the same key for a type "004" device, to show the
                // learn guide next time.
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "004", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
            }

        }else {
            switch (v.getId()) {

                case R.id.tv_tv_one://编号1
                    subsetControl("1");
                    break;
                case R.id.tv_tv_two://编号2
                    subsetControl("2");
                    break;
                case R.id.tv_tv_three://编号3
                    subsetControl("3");
                    break;
                case R.id.tv_tv_four://编号4
                    subsetControl("4");
                    break;
                case R.id.tv_tv_five://编号5
                    subsetControl("5");
                    break;
                case R.id.tv_tv_six://编号6
                    subsetControl("6");
                    break;
                case R.id.tv_tv_seven://编号7
                    subsetControl("7");
                    break;
                case R.id.tv_tv_eight://编号8
                    subsetControl("8");
                    break;
                case R.id.tv_tv_nine://编号9
                    subsetControl("9");
                    break;
                case R.id.tv_tv_zero://编号0
                    subsetControl("0");
                    break;
                case R.id.tv_tv_open://开关
                    subsetControl("power");
                    break;
                case R.id.tv_tv_voice://机顶盒
                    if (mVoiceTag) {
                        subsetControl("powerbox");
                    } else {
                        ToastUtil.show(getContext(), "请先添加机顶盒");
                    }
                    break;
                case R.id.tv_no_voice:
                    subsetControl("mute");
                    break;
                case R.id.tv_tv_ok:
                    subsetControl("ok");
                    break;
                case R.id.tv_tv_home:
                    subsetControl("boot");
                    break;
                case R.id.tv_tv_menu:
                    subsetControl("menu");
                    break;
                case R.id.tv_tv_back:
                    subsetControl("back");
                    break;
                case R.id.tv_tv_signal:
                    subsetControl("signal");
                    break;
                case R.id.tv_tv_voladd:
                    subsetControl("volplus");
                    break;
                case R.id.tv_tv_volreduce:
                    subsetControl("volminus");
                    break;
                case R.id.tv_tv_chadd:
                    subsetControl("chplus");
                    break;
                case R.id.tv_tv_chreduce:
                    subsetControl("chminus");
                    break;
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "004", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.tv_cancel_load:
                    cancelDownload();//取消下载
                    break;
                // Dismissing the guide clears both the in-memory flag and the saved one, so the
                // guide stays hidden on later key-list replies.
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "004", false);

                    break;
            }
        }

    }

    /**
     * Calls ShakeUtil.setShake, then sends one named operation for this device with an empty JSON
     * body. A reply with flag 1 is silent. Any other flag, or a network failure, becomes message
     * 170 and is shown as a toast.
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramas = new HashMap<>();
        paramas.put("deviceId", devicesBean.getId());
        paramas.put("deviceModel", devicesBean.getDeviceModel());
        paramas.put("deviceType", devicesBean.getDeviceType());
        paramas.put("ziId", ziId);
        paramas.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", paramas, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 学习模式下点击物理键，进入按键学习指南
     *
     * @param learnGuide
     */
    private void toLearnByNmber(int learnGuide) {
        Intent intent = new Intent(getContext(), TvLearnGuideA2Activity.class);
        intent.putExtra("learnGuide", learnGuide);
        intent.putExtra("ziId", ziId);
        intent.putExtra("isTv", true);
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        // subVersion must be present in the arguments, because toString is called on it.
        intent.putExtra("subVersion", getArguments().get("subVersion").toString());
        startActivityForResult(intent, 1004);
    }

    /**
     * 取消下载码库
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramas = new HashMap<>();
        paramas.put("ziId", ziId);
        paramas.put("deviceType", devicesBean.getDeviceType());
        // A successful call closes the host activity without checking the reply's flag. A failed
        // call leaves the screen as it is.
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", paramas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + result);
                getActivity().finish();

            }

            @Override
            public void onFail(String result) {

            }
        });

    }

    /**
     * 碎片Handle
     */
    private static class UIHandle extends Handler {
        /**
         * The weak reference means a queued message does not keep a destroyed fragment alive.
         * handleMessage drops messages once the fragment is gone or no longer added.
         */
        WeakReference<TvA2Fragment> weakReference;

        /**
         * Built in onCreate on the main thread, so the no-argument Handler constructor binds it to
         * the main looper.
         */
        public UIHandle(TvA2Fragment activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TvA2Fragment fragment = weakReference.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.callBackUiThread(msg);
            }
        }

    }

    /**
     * 在主线程处理消息
     *
     * @param msg
     */
    private void callBackUiThread(Message msg) {
        // Codes acted on: 242 last status, 139 key list, 140/120 key list failed, 24/170/72/86
        // error text, 23 delete done, 71 rename done, 127 load progress, 260 reload accepted, 85
        // save done, 241 pushed state, 236 local control. Other codes sent in this class, such as
        // 243 and 136, fall through and do nothing.
        switch (msg.what) {
            // Shows a pulsing green dot when openFlag is "1", and hides it and stops the pulse
            // otherwise. Writing "1".equals keeps a null flag in the hidden branch.
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                String openFlag = deviceStateEntity.getData().getOpenFlag();
                if ("1".equals(openFlag)) {
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS:
                // Flags are applied before rendering, because showLearn and controlShowAlph both
                // read them.
                Key5Entity deviceDataBean = (Key5Entity) msg.obj;
                setIsLearned(deviceDataBean);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                // Closes the dialog opened when a download completed, if one is showing.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The guide appears after a fresh download, or when leaving during a download
                // saved true under ziId plus the device type.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + devicesBean.getDeviceType())) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;
            // Both codes carry error text in obj.
            case Constans.DELETE_CHILDDEVICE_FAIL:
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // Key-list failures carry either a server message or raw network text.
            case Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL:
            case 120:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(), "删除成功");
                // Finishes the activity two seconds after the toast. onDestroy drops this runnable
                // if the fragment goes away first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                }, 2000);

                break;
            case 71:
                // subsetModify stored the new name on devicesBean before posting message 71.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 127:
                NettyEntity netty = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Counts arrive as text, are parsed as integers and are then divided as floats.
                // For example, countNum 40 and loadNum 10 give 0.25, so the bar shows 25. Only an
                // exact ratio of 1, such as 40 of 40, counts as complete. A countNum of 0 gives
                // NaN or infinity, which never equals 1.
                float countNum = Integer.parseInt(netty.getCountNum());
                float loadNum = Integer.parseInt(netty.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int) ((loadNum / countNum) * 100));
                if (loadNum / countNum == 1) {
                    // On completion, loading ends, the guide is armed for the next key-list reply,
                    // the bar hides and a loading dialog covers the wait for keys.
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);//载码显示进度条布局上方提示语
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                        initLoadDialog();//加载码库进度提示框
                    }
                    // Key flags are fetched two seconds after completion. The loading dialog
                    // opened just above is dismissed when that reply arrives as message 139, 140
                    // or 120.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subsetGetControlKeys();//键库
                        }
                    }, 2000);
                    // Cancel flag 0 stops showLoadDiaolog from offering a reload on later
                    // visibility changes.
                    devicesBean.setCancelFlag(0);
                    // Posts CanloopEvent(false) now that loading is over.
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                    // isShow drops before the call. Even if showSavecode returns early because the
                    // page is hidden, this instance does not offer the dialog again.
                    if (isShow) {
                        isShow = false;
                        showSavecode();
                    }
                }
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_TV:
                // The reload was accepted. The bar stays up until message 127 reports progress.
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 85:
                ToastUtil.show(getContext(), "保存成功");
                break;
            case 86:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.APP_CONTROL_SUCCESS:
                // Push from the app side. It is applied only when its type and device id match
                // this device and openFlag is not empty.
                NettyEntity entity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);

                if (entity.getDeviceType().equals(devicesBean.getDeviceType()) && !TextUtils.isEmpty(entity.getOpenFlag()) && entity.getDeviceIds().equals(devicesBean.getId()) ) {

                    if (entity.getOpenFlag().equals("1")) {
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
                        // Unlike the status query, a push reporting power on also shows a toast.
                        ToastUtil.show(getContext(), "电视已打开");
                    } else {
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }

                }

                break;
            case Constans.SHOW_LOCAL_CONTROL:
                // Exactly "1" shows the icon, and any other text hides it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);

                }
                break;

        }

    }

    /**
     * 根据学习的键值，转换按键
     *
     * @param deviceDataBean
     */
    private void setIsLearned(Key5Entity deviceDataBean) {
        // A null or empty list leaves every flag as it was. Names not listed below, and repeated
        // names, change nothing.
        List<Key5Entity.DataBean> data = deviceDataBean.getData();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                String category = data.get(i).getName();
                switch (category) {
                    // Either power name enables the single power key.
                    case "power"://开关
                    case "poweroff":
                        mOpenCloseTag = true;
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
                    case "powerbox"://附加机顶盒
                        mVoiceTag = true;
                        isTv = false;//已添加机顶盒
                        break;
                    case "mute"://静音
                        mNoVoiceTag = true;
                        break;
                    case "ok":
                        mOkTag = true;
                        break;
                    case "boot":
                        mHomeTag = true;
                        break;
                    case "menu":
                        mMenuTag = true;
                        break;
                    case "signal":
                        mSignalTag = true;
                        break;
                    case "left":
                        mLeftTag = true;
                        break;
                    case "up":
                        mUpTag = true;
                        break;
                    case "right":
                        mRightTag = true;
                        break;
                    case "down":
                        mDownTag = true;
                        break;
                    case "back":
                        mBackTag = true;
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


                }

            }

        }


    }

    /**
     * 删除设备
     *
     * @param deviceType
     * @param ziId
     */
    private void deleteChildDevice(String deviceType, String ziId) {

        // Sends devicesBean's id, model and type with the given ziId. Flag 1 leads to
        // DELETE_CHILDDEVICE_SUCCESS, which toasts and closes the screen; anything else leads to
        // DELETE_CHILDDEVICE_FAIL with text.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramas = new HashMap<>();
        paramas.put("deviceId", devicesBean.getId());
        paramas.put("deviceModel", devicesBean.getDeviceModel());
        paramas.put("deviceType", devicesBean.getDeviceType());
        paramas.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", paramas, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 打开进入学习模式
     */
    private void showLearn() {
        // Swaps the title's function area for learn mode. showControl puts the icon back.
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learningLl.setVisibility(View.VISIBLE);
        // Every key is made fully visible and enabled, so any of them can be learned.
        setLearnAlph();
        // Prompts the first unlearned key in a fixed order: power, set-top box, up, down, left,
        // right, OK, home, menu, back, volume up and down, channel up and down, signal, mute. For
        // example, with only power and up learned, the down prompt shows and mDown blinks. When
        // all are learned it falls back to power. Digits are never prompted.
        if (!mOpenCloseTag) {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        } else if (!mVoiceTag && !isTv) {
            showTopTxtAndAlpha("机顶盒", mVoiceBg);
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
        } else if (!mChAddTag) {
            showTopTxtAndAlpha("频道+", mChAddBg);
        } else if (!mChReduceTag) {
            showTopTxtAndAlpha("频道-", mChReduceBg);
        } else if (!mSignalTag) {
            showTopTxtAndAlpha("信号源", mSignalBg);
        } else if (!mNoVoiceTag) {
            showTopTxtAndAlpha("静音", mNoVoiceBg);
         }else {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);

        }

    }

    /**
     * 显示学习提示语并闪烁对应按键
     *
     * @param learnGuide
     * @param tv
     */
    private void showTopTxtAndAlpha(String learnGuide, TextView tv) {
        learningLl.setVisibility(View.VISIBLE);
        learnInstruction.setText(learnGuide);
        // Clearing first leaves only one key blinking, because the same animation object is
        // started on the new view.
        clearAlph();
        tv.startAnimation(mAlphaAnimation);
    }

    /**
     * 清除动画
     */
    private void clearAlph() {
        // Covers every key background and the four direction overlays, but not greenCircle, so the
        // online indicator keeps pulsing.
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
     * 学习模式,全部显示
     */
    private void setLearnAlph() {

        // Restores exactly the keys that controlShowAlph can dim. Digit keys and the direction
        // overlays are left alone, because control mode never changes them.
        mOpenClose.setAlpha(1f);
        mOpenClose.setEnabled(true);
        mVoice.setAlpha(1f);
        mVoice.setEnabled(true);
        mNoVoice.setAlpha(1f);
        mNoVoice.setEnabled(true);
        mOk.setAlpha(1f);
        mOk.setEnabled(true);
        mHome.setAlpha(1f);
        mHome.setEnabled(true);
        mBack.setAlpha(1f);
        mBack.setEnabled(true);
        mSignal.setAlpha(1f);
        mSignal.setEnabled(true);
        mMenu.setAlpha(1f);
        mMenu.setEnabled(true);
        mVolAdd.setAlpha(1f);
        mVolAdd.setEnabled(true);
        mVolReduce.setAlpha(1f);
        mVolReduce.setEnabled(true);
        mChAdd.setAlpha(1f);
        mChAdd.setEnabled(true);
        mChReduce.setAlpha(1f);
        mChReduce.setEnabled(true);

        mVoicePic.setAlpha(1f);
        mNoVoicePic.setAlpha(1f);
        mHomePic.setAlpha(1f);
        mMenuPic.setAlpha(1f);
        mBackPic.setAlpha(1f);

        mVolAddPic.setAlpha(1f);
        mVolRedPic.setAlpha(1f);
        mChAddPic.setAlpha(1f);
        mChRedPic.setAlpha(1f);

    }

    /**
     * 进入控制状态
     */
    private void showControl() {
        // Puts the icon back, hides the learning strip and stops any blinking. Each key is then
        // dimmed or enabled from its flag.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        clearAlph();
        controlShowAlph();


    }

    /**
     * 根据指令库显示
     */
    private void controlShowAlph() {

        // An unknown key is drawn at half alpha and disabled, and a known one at full alpha and
        // enabled.
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1f);
            mOpenClose.setEnabled(true);
        }
        // The set-top box key is dimmed but stays enabled, so a tap still reaches onClick and
        // shows the add-box toast.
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
        if (!mChAddTag) {
            mChAdd.setAlpha(0.5f);
            mChAddPic.setAlpha(0.5f);
            mChAdd.setEnabled(false);

        } else {
            mChAdd.setAlpha(1f);
            mChAddPic.setAlpha(1f);
            mChAdd.setEnabled(true);

        }
        if (!mChReduceTag) {
            mChReduce.setAlpha(0.5f);
            mChRedPic.setAlpha(0.5f);
            mChReduce.setEnabled(false);

        } else {
            mChReduce.setAlpha(1f);
            mChRedPic.setAlpha(1f);
            mChReduce.setEnabled(true);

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
     * 初始化加载布局
     */
    private void initLoadDialog() {
        // Makes a new dialog on each call, so callers check for an existing one first.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();

    }

    /**
     * 获取控制状态和学习状态的按键值
     */
    private void subsetGetControlKeys() {

        // Fetches the key list with a GET. Flag 1 goes out as SELECT_CONNDEVICE_PUSHKEY_SUCCESS
        // with the parsed entity, other flags as SELECT_CONNDEVICE_PUSHKEY_FAIL with the message,
        // and a network failure as 120. Called from initView when not loading, on resume in learn
        // mode, on entering or leaving learn mode, and two seconds after a download completes.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramas = new HashMap<>();
        paramas.put("deviceId", devicesBean.getId());
        paramas.put("deviceModel", devicesBean.getDeviceModel());
        paramas.put("deviceType", devicesBean.getDeviceType());
        paramas.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", paramas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                Key5Entity deviceDataBean = JSON.parseObject(result, Key5Entity.class);
                if (1 == deviceDataBean.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                    msg.obj = deviceDataBean;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                    msg.obj = deviceDataBean.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(120);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 修改设备名
     *
     * @param name 设备名
     */
    private void subsetModify(final String name) {

        // Renames the device on the server. Flag 1 leads to message 71, and other replies and
        // failures lead to 72 with text.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> paramas = new HashMap<>();
        paramas.put("deviceId", devicesBean.getId());
        paramas.put("deviceModel", devicesBean.getDeviceModel());
        paramas.put("deviceType", devicesBean.getDeviceType());
        paramas.put("ziId", ziId);
        // A blank name is left out of the request rather than sent.
        if (!TextUtils.isEmpty(name)) {
            paramas.put("name", name);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", paramas, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity simpleEntty = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == simpleEntty.getFlag()) {
                    // The name is stored on devicesBean before message 71 is posted, so the
                    // handler can read it for the title.
                    devicesBean.setDeviceName(name);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = simpleEntty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(72);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 载码完成，保存码库
     *
     * @param savecode
     */
    private void infraredHistoryAdd(final String name, String savecode) {

        // Saves the downloaded library under a name for this device. Flag 1 becomes message 85,
        // and other replies or failures become message 86 with text.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramas = new HashMap<>();
        paramas.put("deviceId", devicesBean.getId());
        paramas.put("name", name);
        netWorkUtil.requestPostByAsynewApi("infrared/history/add?", paramas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(85);
                    msg.obj = name;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(86);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(86);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Does nothing while the page is not visible to the user. It is called once after a download
     * completes and from menu option 2. The name field starts with the device brand, and
     * confirming a blank name only shows a toast.
     */
    private synchronized void showSavecode() {
        if (!getUserVisibleHint()) {
            return;
        }
        SaveCodeDialog saveCodeDialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int flag, String name, String code42) {
                switch (flag) {
                    case 1:
                        if (TextUtils.isEmpty(name.trim())) {
                            ToastUtil.show(getContext(), "请输入码库名称");
                            return;
                        }
                        infraredHistoryAdd(name, code42);
                        break;
                }
            }
        });
        saveCodeDialog.setOldName(devicesBean.getDeviceBrand());
        saveCodeDialog.setCancleBtn("不用了");
        saveCodeDialog.setSureBtn(R.string.sure);
        saveCodeDialog.setCancelable(false);
        saveCodeDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1009 is the room screen started from the type "056" menu. An addressId is copied
        // when the result carries devicePosition, and a deviceName updates both devicesBean and
        // the title.
        if (requestCode == 1009) {
            if (data != null && data.getExtras().get("devicePosition") != null) {
                String addressId = data.getExtras().get("addressId").toString();
                devicesBean.setAddressId(addressId);
            }
            if (data != null && data.getExtras().get("deviceName") != null) {
                String deviceName = data.getExtras().get("deviceName").toString();
                devicesBean.setDeviceName(deviceName);
                mTitleView.setHead(deviceName);
            }

        }
    }

    /**
     * Bottom sheet for ordinary TV types: 1 deletes after a confirm, 2 saves the code library, 3
     * opens voice help, 4 enters learn mode, 5 renames and 7 opens the alias screen. Options 1, 2,
     * 4 and 5 are refused with a toast in a virtual home, as decided by
     * AddressNameUtil.isVirtual(ziId).
     */
    private void showTvBootom() {
        //添加dialog模块
        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {


            @Override
            public void callback(int flag) {
                switch (flag) {
                    case 1: // 删除设备
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int flag) {
                                switch (flag) {
                                    case 1:
                                        // The delete request goes out only on the confirm dialog's
                                        // flag 1, and the dialog cannot be dismissed any other
                                        // way.
                                        deleteChildDevice("004", ziId);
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
                    case 2://保存码库
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        showSavecode();
                        break;
                    case 3: // 语音说明
                        // Voice help opens with tag "004" and has no virtual-home check.
                        Intent voiceIntent = new Intent(getContext(), VoiceDeclareActivity.class);
                        voiceIntent.putExtra("tag", "004");
                        startActivity(voiceIntent);
                        break;
                    case 4: // 进入学习模式
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        // The flag is set before the fetch, so the reply renders the learn layout.
                        isLearn = true;
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                        break;
                    case 5: //修改设备名称
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                            @Override
                            public void callback(int flag, String name) {
                                switch (flag) {
                                    case 1:
                                        if (TextUtils.isEmpty(name.trim())) {
                                            return;
                                        }
                                        subsetModify(name);
                                        break;
                                }
                            }
                        });
                        // Rename allows up to 12 ems and starts from the current title. A blank
                        // entry is ignored.
                        confirmNameDialog.setMaxEms(12);
                        confirmNameDialog.setOldName(mTitleView.getHead());
                        confirmNameDialog.setContent("修改设备名称");
                        confirmNameDialog.setCancleBtn(R.string.cancel);
                        confirmNameDialog.setSureBtn(R.string.sure);
                        confirmNameDialog.setCancelable(false);
                        confirmNameDialog.show();

                        break;
                    case 7:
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

        });

        deviceBottomDialog.setContent("保存到码库");
        deviceBottomDialog.setCancelable(false);
        // Anchors the sheet to the bottom of the screen at full width.
        Window window = deviceBottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        deviceBottomDialog.show();
    }

    /**
     * Menu for type "056": 1 opens the sync information screen, 3 opens the room screen for a
     * result with code 1009, and 7 opens the alias screen. Other flags do nothing here.
     */
    private void showSkyworthBottom() {
        //添加dialog模块
        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {

            @Override
            public void callback(int flag) {
                switch (flag) {
                    case 1: // 查看同步设备信息
                        Intent intent2 = new Intent(getContext(), SwoitSyncActivity.class);
                        intent2.putExtra("ziId", ziId);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceType", devicesBean.getDeviceType());
                        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intent.putExtra("addressId", devicesBean.getAddressId());
                        intent.putExtra("deviceId", devicesBean.getId());
                        // The result comes back to onActivityResult, which updates the address and
                        // name on devicesBean.
                        startActivityForResult(intent, 1009);
                        break;
                    case 7:
                        Intent intents = new Intent(getContext(), DeviceOtherNameActivity.class);
                        intents.putExtra("ziId", ziId);
                        intents.putExtra("deviceType", devicesBean.getDeviceType());
                        intents.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intents.putExtra("addressId", devicesBean.getAddressId());
                        intents.putExtra("deviceId", devicesBean.getId());
                        startActivity(intents);
                        break;
                }
            }

        });
        deviceBottomDialog.setTop("修改设备位置");
        deviceBottomDialog.setContent();
        deviceBottomDialog.setLearn();
        deviceBottomDialog.setModifyName();
        deviceBottomDialog.setBottom("查看同步设备信息");
        deviceBottomDialog.setCancelable(false);
        Window window = deviceBottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        deviceBottomDialog.show();
    }


}
