/*
 * Runs the remote-control screen for one sub-device whose type code is "028": a pie of four
 * direction sectors plus twelve buttons either send a named key to the server or, in learn mode,
 * open a learning screen for that key. Network callbacks and EventBus events do not touch views
 * directly; each builds a Message for mHandler, and UIHandle hands it to callBackUiThread on the
 * main thread, but only while the fragment is still added. State shared across these paths is
 * devicesBean, ziId, the mode flags isLearn and isLoading, and one learned flag per key, which
 * setIsLearned fills from the getControlKeys reply and showLearn, controlShowAlph and the sector
 * callbacks read. Order matters: onCreate must create mHandler and restore devicesBean before
 * initView reads the arguments and sends requests, and the key list must arrive before buttons are
 * greyed or their sends are allowed.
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
import com.mivoria.z1.devicea2.LearnGuideA2Activity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.SaveCodeDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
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
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so initListener can register the fragment itself on every
 * button; onClick then dispatches on the view id and on isLearn.
 */
public class MovieCameraFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The four direction views are overlays that the sector callbacks show while a sector is held
     * and hide on release. The twelve views after them are buttons whose press sends or learns a
     * key.
     */
    private TextView mDown;//向下
    private TextView mRight;//向右
    private TextView mLeft;//向左
    private TextView mUp;//向上
    private TextView mOpenClose;//开关
    private TextView mNoVoice;//静音
    private TextView mOk;//确认
    private TextView mMenu;//菜单
    private TextView mBack;//返回
    private TextView mSignal;//信号
    private TextView mAuto;//自动调整
    private TextView mReset;//重置
    private TextView mVolAdd;//音量+
    private TextView mVolReduce;//音量-
    private TextView mChAdd;//大小+
    private TextView mChReduce;//大小-
    /**
     * Pie whose fan ids 0 to 3 map to down, left, up and right in setPanClick. It gets its data
     * and mHandler in initView.
     */
    private PieChartView chartView;
    /**
     * Created in onCreate, before any request can be sent or any event can arrive. Every network
     * callback and EventBus handler in this class posts to it.
     */
    private UIHandle mHandler;
    /**
     * One animation instance, loaded in initView. It is used both for the blinking online dot and
     * for the single key highlighted in learn mode.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Id of the last touched sector. Each fan callback writes it, and the runnables posted in onUp
     * read the field when they run, 200 ms later, not when they were posted.
     */
    public int mId;
    private ImageView localControlIv;//局控
    /**
     * Its visibility also serves as the power state: onClick sends "poweroff" while the dot is
     * visible and "power" while it is not.
     */
    private ImageView greenCircle;//绿点

    //提示文字
    private TextView mOpenCloseBg;//开关
    /**
     * Hint labels beside the buttons. In learn mode showLearn blinks the label of the first
     * unlearned key, and clearAlph stops them all.
     */
    private TextView mNoVoiceBg;//静音
    private TextView mOkBg;//确认
    private TextView mMenuBg;//菜单
    private TextView mBackBg;//返回
    private TextView mSignalBg;//信号
    private TextView mAutoBg;//自动调整
    private TextView mResetBg;//重置
    private TextView mVolAddBg;//音量+
    private TextView mVolReduceBg;//音量-
    private TextView mChAddBg;//大小+
    private TextView mChReduceBg;//大小-

    //是否可点标识
    private boolean mDownTag;
    /**
     * Learned-key flags. setIsLearned only ever sets them to true and nothing in this class sets
     * them back, so once a getControlKeys reply lists a key, it stays enabled for the life of the
     * fragment.
     */
    private boolean mVolReduceTag;
    private boolean mVolAddTag;
    private boolean mRightTag;
    private boolean mOpenCloseTag;
    private boolean mNoVoiceTag;
    private boolean mMenuTag;
    private boolean mLeftTag;
    private boolean mUpTag;
    private boolean mOkTag;
    private boolean mBackTag;
    private boolean mSignalTag;
    private boolean mAutoTag;
    private boolean mResetTag;
    private boolean mChAddTag;
    private boolean mChReduceTag;

    /**
     * Banner shown only in learn mode. learnInstruction holds the display name of the key that
     * showLearn picked as next to learn.
     */
    private LinearLayout learningLl;
    private TextView learnInstruction;
    /**
     * Icons next to the volume and zoom buttons. controlShowAlph dims them together with their
     * buttons.
     */
    private ImageView mVolAddPic;
    private ImageView mVolRedPic;
    private ImageView mChAddPic;
    private ImageView mChRedPic;

    /**
     * Learn-guide overlay. It is shown after a key fetch succeeds when isShowLearnGuide or the
     * preference stored under ziId + "028" is true, and a tap on it hides it and stores false.
     */
    private RelativeLayout rl_learn_guide;

    /**
     * Download progress overlay. initView shows it when the arguments report an active load, and
     * message 127 updates it and hides it at completion.
     */
    private RelativeLayout progressRl;
    private HorizontalProgressBarWithNumber mProgressBar;
    private TextView progressTv;
    private TextView loadBackTv;//后台下载
    private TextView tv_cancel_load;//取消下载

    /**
     * Device being controlled. Nearly every request reads its id and model, so it must be non-null
     * from onCreate on; it comes from getInstance or from the JSON saved in onSaveInstanceState.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;

    /**
     * While true, the title back and function buttons do nothing. initView sets it from the
     * arguments and the 127 completion case clears it.
     */
    private boolean isLoading = false;//是否正在下载
    /**
     * True when the arguments carry any value under "mcStateTag". It makes initView open the
     * save-to-library dialog right away.
     */
    private boolean isShow = false;//是否展示上传码库
    /**
     * Switches onClick and the sector callbacks between sending a key and launching the learning
     * screen. It is set from the bottom-sheet choice 4 and cleared by the title function button.
     */
    private boolean isLearn = false;//是否进入学习状态
    private boolean isTv = true;
    /**
     * Set when a download completes, so the next successful key fetch shows the learn guide even
     * if the stored preference is false.
     */
    private boolean isShowLearnGuide = false;//是否展示学习引导
    private View fragView;//主要View
    private String tvName;//展示在头部的设备名称

    private String tvStateTag;
    private String userId;
    /**
     * Copied from devicesBean in initView. onResume runs after onCreateView, so
     * queryDeviceLastInfo already sees it set.
     */
    private String ziId;
    /**
     * Guards showLoadDiaolog until initView has run, since setUserVisibleHint can be called before
     * the view exists.
     */
    private boolean isInit = false;
    /**
     * Text form of devicesBean's cancel flag, rebuilt on each showLoadDiaolog call.
     */
    private String cancelFlag;

    /**
     * devicesBean is set directly on the field, not passed in the arguments, and kept in the saved
     * state across recreation. The caller must still
     * supply the loadStatus and loadErrorType arguments that initView reads.
     */
    public static MovieCameraFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        MovieCameraFragment movieCameraFragment = new MovieCameraFragment();
        // A recreated instance is built without this call, so onCreate restores the field from the
        // JSON string that onSaveInstanceState wrote.
        movieCameraFragment.devicesBean = devicesBean;
        return movieCameraFragment;
    }

    /**
     * EventBus calls handlers named onEventMainThread on the main thread for matching event types
     * once register has run in onCreate. The raw JSON is forwarded as is; callBackUiThread parses
     * it and drops updates meant for other devices.
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Forwards the raw message text. In callBackUiThread, "1" shows the local-control icon and any
     * other value hides it.
     */
    public void onEventMainThread(final LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Progress messages are parsed here only to filter on device type. Only "028" messages go on
     * to the handler, as code 127, and others are dropped.
     */
    public void onEventMainThread(final LoadEvent event) {
        String msg = event.getMsg();
        NettyEntity entity = JSON.parseObject(msg, NettyEntity.class);
        if (entity.getDeviceType().equals("028")) {
            Log.e("nettyUtilTv", msg);
            Message message = new Message();
            // 127 is the progress case in callBackUiThread, which parses the same JSON again for
            // the counts.
            message.what = 127;
            message.obj = msg;
            this.mHandler.sendMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance from getInstance already has the bean, so the saved copy is read only
        // when the field is empty after recreation.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole lifetime, including while its view is destroyed.
        EventBus.getDefault().register(this);
        // Created on the main thread, so the no-argument Handler constructor binds it to the main
        // looper, and handleMessage runs there.
        mHandler = new UIHandle(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes are not applied against
        // the container.
        fragView = View.inflate(getActivity(), R.layout.activity_movie_camera, null);
        // initView must run before initListener, because the listeners are set on views that
        // initView finds.
        initView(fragView);
        initListener();

        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        boolean visible = getUserVisibleHint();
        showLoadDiaolog(visible);
    }

    /**
     * 点击进入界面时就弹出提示框
     */
    private void showLoadDiaolog(boolean visible) {
        if (visible) {
            if (isInit) {
                // Appending "" turns whatever the getter returns into text: 1 becomes "1", 0
                // becomes "0", and a null object becomes "null", which does not match.
                cancelFlag = devicesBean.getCancelFlag() + "";
                if (cancelFlag.equals("1")) {
                    // Posts the same event type that initView and the title listener post with
                    // isLoading or isLearn, here with true, before the dialog appears.
                    EventBus.getDefault().post(new CanloopEvent(true));
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int which) {
                            // Button 0 closes the hosting activity and button 1 asks the server to
                            // download the key data again. The dialog cannot be dismissed any
                            // other way, because setCancelable(false) is set below.
                            switch (which) {
                                case 0:
                                    getActivity().finish();
                                    break;
                                case 1:
                                    reloadInfrared("028");
                                    break;
                            }
                        }
                    });
                    dialog.setContent(R.string.Data_not_downloaded_reloaded);
                    dialog.setCancleBtn(R.string.cancel);
                    dialog.setSureBtn(R.string.sure);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(devicesBean.getId(), "028");
        if (isLearn)
            subsetGetControlKeys();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the bean as JSON; onCreate parses it back when the fragment is recreated.
        super.onSaveInstanceState(outState);
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and drops queued messages and delayed runnables, such as the 2
        // s finish after a delete or the key fetch after a download, so none of them runs after
        // destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 设备最后状态
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("ziId", ziId);

        netWorkUtil.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);

                // The entity goes through mHandler, so the view changes happen in handleMessage on
                // the main looper, whatever thread runs this callback.
                DeviceStateEntity baseEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    msg.obj = baseEntity;
                    msg.arg1 = R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 控件初始化
     */
    private void initView(View view) {
        // Set first so the showLoadDiaolog call at the end of this method can act.
        isInit = true;
        // Title source. A null brand would fail at the isEmpty check further down, and an empty
        // brand falls back to the fixed default title.
        tvName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        // Loading is assumed only when loadStatus is "1", this page is currently visible, and
        // loadErrorType is "028". For example, a "1"/"028" pair on a hidden page leaves isLoading
        // false, and the keys are fetched at once. Both arguments must be present, because
        // toString is called on them.
        if (getArguments().get("loadStatus").toString().equals("1") && getUserVisibleHint() && getArguments().get("loadErrorType").toString().equals("028")){//正在下载
            isLoading = true;
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        }else {
            isLoading = false;
        }

        // Only the presence of mcStateTag is checked; its value is never read.
        if (getArguments().get("mcStateTag")!=null){//是否弹出上传码库
            isShow=true;
        }else {
            isShow=false;
        }
        rl_learn_guide = (RelativeLayout) view.findViewById(R.id.rl_learn_guide);
        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) view.findViewById(R.id.iv_online_green_circle);
        learnInstruction = (TextView) view.findViewById(R.id.tv_learn_instruction);
        learningLl = (LinearLayout) view.findViewById(R.id.ll_learning);
        loadBackTv = (TextView) view.findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) view.findViewById(R.id.tv_cancel_load);
        mDown = (TextView) view.findViewById(R.id.iv_down);
        mLeft = (TextView) view.findViewById(R.id.iv_left);
        mUp = (TextView) view.findViewById(R.id.iv_up);
        mRight = (TextView) view.findViewById(R.id.iv_right);

        mOpenClose = (TextView) view.findViewById(R.id.tv_tv_open);
        mNoVoice = (TextView) view.findViewById(R.id.tv_no_voice);
        mOk = (TextView) view.findViewById(R.id.tv_tv_ok);
        mMenu = (TextView) view.findViewById(R.id.tv_tv_menu);
        mBack = (TextView) view.findViewById(R.id.tv_tv_back);
        mSignal = (TextView) view.findViewById(R.id.tv_tv_signal);
        mAuto = (TextView) view.findViewById(R.id.tv_auto);
        mReset = (TextView) view.findViewById(R.id.tv_reset);
        mVolAdd = (TextView) view.findViewById(R.id.tv_tv_voladd);
        mVolReduce = (TextView) view.findViewById(R.id.tv_tv_volreduce);
        mChAdd = (TextView) view.findViewById(R.id.tv_tv_chadd);
        mChReduce = (TextView) view.findViewById(R.id.tv_tv_chreduce);

        mOpenCloseBg = (TextView) view.findViewById(R.id.tv_tv_open_bg);
        mNoVoiceBg = (TextView) view.findViewById(R.id.tv_no_voice_bg);
        mOkBg = (TextView) view.findViewById(R.id.tv_tv_ok_bg);
        mMenuBg = (TextView) view.findViewById(R.id.tv_tv_menu_bg);
        mBackBg = (TextView) view.findViewById(R.id.tv_tv_back_bg);
        mSignalBg = (TextView) view.findViewById(R.id.tv_tv_signal_bg);
        mAutoBg = (TextView) view.findViewById(R.id.tv_auto_bg);
        mResetBg = (TextView) view.findViewById(R.id.tv_reset_bg);
        mVolAddBg = (TextView) view.findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = (TextView) view.findViewById(R.id.tv_tv_volreduce_bg);
        mChAddBg = (TextView) view.findViewById(R.id.tv_tv_chadd_bg);
        mChReduceBg = (TextView) view.findViewById(R.id.tv_tv_chreduce_bg);

        mVolAddPic = (ImageView) view.findViewById(R.id.iv_tv_add);
        mVolRedPic = (ImageView) view.findViewById(R.id.iv_tv_reduce);
        mChAddPic = (ImageView) view.findViewById(R.id.iv_tv_ch_add);
        mChRedPic = (ImageView) view.findViewById(R.id.iv_tv_ch_reduce);
        progressRl = (RelativeLayout) view.findViewById(R.id.rl_progress_top);
        progressTv = (TextView) view.findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) view.findViewById(R.id.pg_horizontal_fan);
        mTitleView = (TitleView) view.findViewById(R.id.title_tv);
        mTitleView.clearBackGroud();
        if (!tvName.isEmpty()) {
            mTitleView.setHead(tvName);
        } else {
            mTitleView.setHead("投影仪");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // Loaded once. The online dot and the learn highlight share this same object.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);

        // Title callbacks. Back and function are both ignored while isLoading is true, so the user
        // cannot leave or open menus during a download.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    // In learn mode the function button acts as save: it leaves learn mode,
                    // fetches the keys again so the reply drives showControl, and posts the new
                    // mode on EventBus.
                    if (isLearn) {//进入学习状态保存功能
                        isLearn = false;
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        // Bottom-sheet choices handled: 1 delete, 2 save to code library, 3 voice
                        // page, 4 enter learn mode, 5 rename, 7 alias page. Choices 1, 2, 4 and 5
                        // are refused for virtual homes as judged by AddressNameUtil.isVirtual on
                        // ziId, and any other code does nothing.
                        DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int which) {
                                switch (which) {
                                    case 2:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        showSavecode();
                                        break;
                                    case 4:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        // isLearn is set before the fetch, so the success reply
                                        // calls showLearn rather than showControl.
                                        isLearn = true;
                                        subsetGetControlKeys();
                                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                                        break;
                                    case 5:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        final ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int which, String deviceName) {
                                                switch (which) {
                                                    case 1:
                                                        // A name that is empty after trimming sends nothing.
                                                        // Otherwise the untrimmed text is passed on to
                                                        // subsetModify.
                                                        if (TextUtils.isEmpty(deviceName.trim())) {
                                                            return;
                                                        }
                                                        subsetModify(deviceName);
                                                        break;
                                                }
                                            }
                                        });
                                        // Limits the name field to 12 ems and pre-fills it with
                                        // the current title.
                                        dialog.setMaxEms(12);
                                        dialog.setOldName(mTitleView.getHead());
                                        dialog.setContent("修改设备名称");
                                        dialog.setCancleBtn(R.string.cancel);
                                        dialog.setSureBtn(R.string.sure);
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        break;
                                    case 1:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmDialog deleteDialog = new ConfirmDialog(getContext(), new Callback() {
                                            @Override
                                            public void callback(int which) {
                                                // Only the confirm button, which returns 1, deletes
                                                // the device; cancel does nothing.
                                                switch (which) {
                                                    case 1:
                                                        deleteChildDevice("028", ziId);
                                                        break;
                                                }
                                            }
                                        });
                                        deleteDialog.setContent(R.string.sure_delete_device);
                                        deleteDialog.setCancleBtn(R.string.cancel);
                                        deleteDialog.setSureBtn(R.string.sure);
                                        deleteDialog.setCancelable(false);
                                        deleteDialog.show();
                                        break;
                                    case 3:
                                        Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                        intent.putExtra("tag", "028");
                                        startActivity(intent);
                                        break;
                                    case 7:
                                        Intent intent1 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                        intent1.putExtra("ziId", ziId);
                                        intent1.putExtra("deviceType", devicesBean.getDeviceType());
                                        intent1.putExtra("deviceModel", devicesBean.getDeviceModel());
                                        intent1.putExtra("addressId", devicesBean.getAddressId());
                                        intent1.putExtra("deviceId", devicesBean.getId());
                                        startActivity(intent1);
                                        break;
                                }
                            }
                        });
                        // The window is moved to the bottom and widened to full width before show,
                        // so the dialog opens as a bottom sheet.
                        dialog.setContent("保存到码库");
                        dialog.setCancelable(false);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        dialog.show();
                    }
                }
            }
        });

        chartView = (PieChartView) view.findViewById(R.id.pieChartView);
        // Four equal values of 90, one per direction sector that setPanClick maps by fan id 0 to
        // 3, with the colour array all 0. The pie also receives mHandler.
        double[] d = new double[]{90, 90, 90, 90};
        int[] c = new int[]{0, 0, 0, 0};
        chartView.setFanClickAbleData(d, c, 0, mHandler);

        setPanClick();
        // During a download the key fetch is deferred: the 127 completion case schedules
        // subsetGetControlKeys 2 s later.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        }else {
            progressRl.setVisibility(View.GONE);
            subsetGetControlKeys();
        }

        if (isShow){
            showSavecode();
        }
        // Runs now that isInit is true, which covers the case where the page was already visible
        // before the view was built.
        showLoadDiaolog(getUserVisibleHint());
    }

    //上传码库弹出
    private void showSavecode() {
        SaveCodeDialog dialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int which, String name, String remark) {
                switch (which) {
                    case 1:
                        if (TextUtils.isEmpty(name.trim())) {
                            ToastUtil.show(getContext(), "请输入码库名称");
                            return;
                        }
                        infraredHistoryAdd(name, remark);
                        break;
                }
            }
        });
        dialog.setOldName(devicesBean.getDeviceBrand());
        dialog.setCancleBtn("不用了");
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 提示框确定，触发
     * @param deviceType
     */

    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("macId", ziId);
        map.put("deviceType", deviceType);
        map.put("rid", devicesBean.getRid());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_TV);
                msg.obj = baseEntity;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sector ids map as 0 down, 1 left, 2 up and 3 right. In control mode a press only shows the
     * overlay, and the key is sent on release; in learn mode a press starts learning at once and
     * the release only hides the overlay.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {
                mId = fanItem.getId();
                if (isLearn) {
                    // Learn mode shows the overlay and starts learning for every sector, learned
                    // or not.
                    switch (mId) {
                        case 0:
                            mDown.setVisibility(View.VISIBLE);
                            toLearnByNmber("down");
                            break;
                        case 1:
                            mLeft.setVisibility(View.VISIBLE);
                            toLearnByNmber("left");
                            break;
                        case 2:
                            mUp.setVisibility(View.VISIBLE);
                            toLearnByNmber("up");
                            break;
                        case 3:
                            mRight.setVisibility(View.VISIBLE);
                            toLearnByNmber("right");
                            break;
                    }
                } else {
                    switch (mId) {
                        case 0:
                            // An unlearned sector gets a disabled overlay and no highlight. Only
                            // the down view is also made non-clickable.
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
            public void onFanLongClick(FanItem fanItem) {
                mId = fanItem.getId();
                if (!isLearn) {
                    // PieChartView.isLongClickModule1 is a static flag on the pie class. Only
                    // while it is true does a long press show the overlay, and the matching
                    // release in onUp then hides it without sending anything.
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
            public void onUp(FanItem fanItem) {
                // A release can arrive without a sector, and then the id from the last press is
                // used.
                if (fanItem !=null){
                    mId = fanItem.getId();
                }
                if (isLearn) {
                    // The 200 ms delay keeps the pressed overlay visible briefly after the finger
                    // lifts.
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
                        // The key is sent on release and only if it is learned. For example,
                        // releasing sector 2 with mUpTag true sends "up" after 200 ms and then
                        // hides mUp, while with mUpTag false it only hides the view.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + mId);
                                switch (mId) {
                                    case 0:
                                        if (mDownTag)
                                            subsetControl("down");
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag)
                                            subsetControl("left");
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag)
                                            subsetControl("up");
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if (mRightTag)
                                            subsetControl("right");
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
     * Direction keys are not registered here; they arrive through the pie callbacks. progressRl
     * has no case in onClick, but registering a listener makes it clickable, so taps on the
     * overlay stop there instead of reaching the buttons beneath.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mNoVoice.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSignal.setOnClickListener(this);
        mAuto.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mVolAdd.setOnClickListener(this);
        mVolReduce.setOnClickListener(this);
        mChAdd.setOnClickListener(this);
        mChReduce.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Learn-mode names match the control-mode opers, except the power button, which always
        // learns "power". The load-back action behaves the same in both modes, but cancel-download
        // and the learn guide respond only in control mode.
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_tv_open://开关
                    toLearnByNmber("power");
                    break;
                case R.id.tv_no_voice://静音
                    toLearnByNmber("mute");
                    break;
                case R.id.tv_tv_ok://确定
                    toLearnByNmber("ok");
                    break;
                case R.id.tv_tv_menu://菜单
                    toLearnByNmber("menu");
                    break;
                case R.id.tv_tv_back://返回
                    toLearnByNmber("exit");
                    break;
                case R.id.tv_tv_signal://信号
                    toLearnByNmber("signal");
                    break;
                case R.id.tv_auto://自动调整
                    toLearnByNmber("auto");
                    break;
                case R.id.tv_reset://重置
                    toLearnByNmber("reset");
                    break;
                case R.id.tv_tv_voladd://音量+
                    toLearnByNmber("volplus");
                    break;
                case R.id.tv_tv_volreduce://音量-
                    toLearnByNmber("volminus");
                    break;
                case R.id.tv_tv_chadd://大小+
                    toLearnByNmber("zoomplus");
                    break;
                case R.id.tv_tv_chreduce://大小-
                    toLearnByNmber("zoomminus");
                    break;
                case R.id.tv_load_back:
                    // Storing true under ziId + "028" makes the learn guide appear the next time a
                    // key fetch succeeds. A close event is then posted and the activity is closed.
                    SharedpreferencesUtil.save(ziId + "028", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_tv_open://开关
                    // The dot's visibility picks the oper: visible sends "poweroff", hidden sends
                    // "power".
                    if (greenCircle.getVisibility() == View.VISIBLE) {
                        subsetControl("poweroff");
                    } else {
                        subsetControl("power");
                    }
                    break;
                case R.id.tv_no_voice://静音
                    subsetControl("mute");
                    break;
                case R.id.tv_tv_ok://确定
                    subsetControl("ok");
                    break;
                case R.id.tv_tv_menu://菜单
                    subsetControl("menu");
                    break;
                case R.id.tv_tv_back://返回
                    subsetControl("exit");
                    break;
                case R.id.tv_tv_signal://信号
                    subsetControl("signal");
                    break;
                case R.id.tv_auto://自动调整
                    subsetControl("auto");
                    break;
                case R.id.tv_reset://重置
                    subsetControl("reset");
                    break;
                case R.id.tv_tv_voladd://音量+
                    subsetControl("volplus");
                    break;
                case R.id.tv_tv_volreduce://音量-
                    subsetControl("volminus");
                    break;
                case R.id.tv_tv_chadd://大小+
                    subsetControl("zoomplus");
                    break;
                case R.id.tv_tv_chreduce://大小-
                    subsetControl("zoomminus");
                    break;
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "028", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.tv_cancel_load:
                    //取消下载
                    cancelDownload();
                    break;
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    // Storing false keeps the guide hidden on later fetches, unless a download
                    // completes in this session and sets isShowLearnGuide again.
                    SharedpreferencesUtil.save(ziId + "028", false);
                    break;
            }
        }
    }

    /**
     * POSTs subset/modify with the new name, which is left out when empty. On flag 1 the bean's
     * name is updated before code 71 is sent, because the 71 case reads the title from the bean. A
     * rejected or failed request shows its message through code 72.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName))
            map.put("name", deviceName);
        netWorkUtil.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseEntity.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(72);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void subsetControl(String oper) {
        // Vibrates through ShakeUtil before the request, so every press gives feedback even if
        // sending fails.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "028");
        map.put("ziId", ziId);
        map.put("oper", oper);
        // Success is silent. Only a reply whose flag is not 1, or a network failure, reaches the
        // user, as a toast through code 170.
        netWorkUtil.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 != baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Opens the learning screen for one key name with request code 1004. Because onResume fetches
     * the keys again while isLearn is set, a key learned there is marked when the user returns.
     */
    private void toLearnByNmber(String leaGuide) {
        Intent cameraToTv = new Intent(getContext(), LearnGuideA2Activity.class);
        cameraToTv.putExtra("learnGuide", leaGuide);
        cameraToTv.putExtra("ziId", ziId);
        cameraToTv.putExtra("deviceId", devicesBean.getId());
        cameraToTv.putExtra("deviceModel", devicesBean.getDeviceModel());
        cameraToTv.putExtra("deviceType", "028");
        startActivityForResult(cameraToTv, 1004);
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("deviceType", "028");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + result);
                getActivity().finish();
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }

    /**
     * Runs only through UIHandle on the main thread, with the fragment added. Codes pair with
     * their senders: 71/72 rename, 85/86 save to library, 127 download progress, 120 and
     * SELECT_CONNDEVICE_PUSHKEY_FAIL key-fetch failures, and 170 control failure.
     */
    private void callBackUiThread(Message e) {
        switch (e.what) {
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(), "删除成功");
                // Waits 2 s before closing so the toast stays visible. onDestroy removes this
                // runnable if the fragment goes first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                }, 2000);
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(getContext(), (String) e.obj);
                break;
            case 71:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String) e.obj);
                break;
            case 85:
                ToastUtil.show(getContext(), "保存成功");
                break;
            case 86:
                ToastUtil.show(getContext(), (String) e.obj);
                break;
            case 127:
                // countNum and loadNum are text holding whole numbers, and Integer.parseInt throws
                // on anything else. Example: count 40 and load 10 give 10/40 = 0.25, so the bar is
                // set to 25; load 40 gives 1.0, which is treated as complete. With a count of 0
                // the float division yields NaN or Infinity instead of throwing, so completion is
                // never reached.
                String msg = e.obj.toString();
                NettyEntity tvEntityP1 = JSON.parseObject(msg, NettyEntity.class);
                float max = Integer.parseInt(tvEntityP1.getCountNum());
                float load = Integer.parseInt(tvEntityP1.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int) (load / max * 100));
                // Exact float equality, so completion is detected only when the load count equals
                // the total count.
                if (load / max == 1.0f) {
                    //收到加载完成的通知就调用getControlKeys
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    // A new loading dialog is created only if none is showing. It is dismissed
                    // when the delayed key fetch answers, whether that answer is a success or a
                    // failure.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    } else {
                        initLoadDialog();
                    }
                    // Keys are fetched 2 s after completion. The reply re-greys the buttons and,
                    // with isShowLearnGuide now true, shows the learn guide.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subsetGetControlKeys();
                        }
                    }, 2000);
                    // Clearing the flag stops showLoadDiaolog from offering a reload again, and
                    // the CanloopEvent that follows reports isLoading as false.
                    devicesBean.setCancelFlag(0);
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                }
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS:
                // Flags are updated first because both showLearn and showControl read them.
                setIsLearned((Key5Entity) e.obj);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                //加载完成后关闭提示框
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "028")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;
            // 120 comes from a network failure in subsetGetControlKeys and shares handling with a
            // rejected reply: both dismiss the loading dialog and show the message.
            case 120:
            case Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) e.obj);
                break;
            case 170:
                ToastUtil.show(getContext(), (String) e.obj);
                break;
            case Constans.SHOW_LOCAL_CONTROL://netty
                if (((String) e.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.APP_CONTROL_SUCCESS://netty
                String json241 = e.obj.toString();
                NettyEntity nettyEntity241 = JSON.parseObject(json241, NettyEntity.class);
                // A change is applied only when the context exists, its device type is non-empty,
                // its device id equals this device's id and the type is "028". An id mismatch
                // returns from the whole method, and an empty openFlag changes nothing.
                if (nettyEntity241.getContext() != null) {
                    if (!TextUtils.isEmpty(nettyEntity241.getContext().getDeviceType())) {
                        if (!nettyEntity241.getContext().getDeviceId().equals(devicesBean.getId())) {
                            return;
                        } else {
                            if (nettyEntity241.getContext().getDeviceType() != null && nettyEntity241.getContext().getDeviceType().equals("028")) {
                                if (!TextUtils.isEmpty(nettyEntity241.getContext().getLastInfo().getOpenFlag())) {
                                    // "1" shows the blinking dot with an opened toast, and any
                                    // other non-empty value hides it with a closed toast. This
                                    // also flips which oper the power button sends next.
                                    if (nettyEntity241.getContext().getLastInfo().getOpenFlag().equals("1")) {
                                        greenCircle.setVisibility(View.VISIBLE);
                                        greenCircle.startAnimation(mAlphaAnimation);
                                        ToastUtil.show(getContext(), "投影仪已打开");
                                    } else {
                                        greenCircle.setVisibility(View.GONE);
                                        greenCircle.clearAnimation();
                                        ToastUtil.show(getContext(), "投影仪已关闭");
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) e.obj;
                // The literal-first equals treats a null openFlag as off, but getData itself must
                // be non-null.
                if ("1".equals(deviceStateEntity.getData().getOpenFlag())) {
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_TV:
                progressRl.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置按键是否已学习
     *
     * @param baseEntity
     */
    private void setIsLearned(Key5Entity baseEntity) {
        List<Key5Entity.DataBean> data = baseEntity.getData();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                switch (data.get(i).getName()) {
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
                    case "power":
                    case "poweroff":
                        mOpenCloseTag = true;
                        break;
                    case "ok":
                        mOkTag = true;
                        break;
                    case "exit":
                        mBackTag = true;
                        break;
                    case "volplus":
                        mVolAddTag = true;
                        break;
                    case "volminus":
                        mVolReduceTag = true;
                        break;
                    case "reset":
                        mResetTag = true;
                        break;
                    case "signal":
                        mSignalTag = true;
                        break;
                    case "mute":
                        mNoVoiceTag = true;
                        break;
                    case "zoomplus":
                        mChAddTag = true;
                        break;
                    case "zoomminus":
                        mChReduceTag = true;
                        break;
                    case "menu":
                        mMenuTag = true;
                        break;
                    case "auto":
                        mAutoTag = true;
                        break;
                }
            }
        }
    }


    /**
     * POSTs subset/delete with the bean's own device type. The ziId parameter hides the field, but
     * the only caller passes the field, so both hold the same value. Flag 1 leads to the delayed
     * finish; otherwise the message is shown.
     */
    private void deleteChildDevice(String deviceType, final String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Enables every button, then highlights the first unlearned key in a fixed order: power, up,
     * down, left, right, OK, menu, back, vol+, vol-, zoom+, zoom-, signal, reset, auto, mute. For
     * example, with only power and up learned it shows "向下" and blinks mDown; with all keys
     * learned it returns to power.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learningLl.setVisibility(View.VISIBLE);
        setLearnAlph();
        if (!mOpenCloseTag) {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        } else if (!mUpTag) {
            // Direction keys blink their overlay views rather than hint labels; clearAlph clears
            // both kinds.
            showTopTxtAndAlpha("向上", mUp);
        } else if (!mDownTag) {
            showTopTxtAndAlpha("向下", mDown);
        } else if (!mLeftTag) {
            showTopTxtAndAlpha("向左", mLeft);
        } else if (!mRightTag) {
            showTopTxtAndAlpha("向右", mRight);
        } else if (!mOkTag) {
            showTopTxtAndAlpha("OK", mOkBg);
        } else if (!mMenuTag) {
            showTopTxtAndAlpha("菜单", mMenuBg);
        } else if (!mBackTag) {
            showTopTxtAndAlpha("返回", mBackBg);
        } else if (!mVolAddTag) {
            showTopTxtAndAlpha("音量+", mVolAddBg);
        } else if (!mVolReduceTag) {
            showTopTxtAndAlpha("音量-", mVolReduceBg);
        } else if (!mChAddTag) {
            showTopTxtAndAlpha("大小+", mChAddBg);
        } else if (!mChReduceTag) {
            showTopTxtAndAlpha("大小-", mChReduceBg);
        } else if (!mSignalTag) {
            showTopTxtAndAlpha("输入选择", mSignalBg);
        } else if (!mResetTag) {
            showTopTxtAndAlpha("重置", mResetBg);
        } else if (!mAutoTag) {
            showTopTxtAndAlpha("自动调整", mAutoBg);
        } else if (!mNoVoiceTag) {
            showTopTxtAndAlpha("静音", mNoVoiceBg);
        } else {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        }


    }

    private void showTopTxtAndAlpha(String name, TextView textView) {
        // Stops every other highlight before starting this one, so only one key blinks at a time.
        learningLl.setVisibility(View.VISIBLE);
        learnInstruction.setText(name);
        clearAlph();
        textView.startAnimation(mAlphaAnimation);
    }

    /**
     * Covers all sixteen views that showLearn can highlight: twelve hint labels and four direction
     * overlays.
     */
    private void clearAlph() {
        mVolReduceBg.clearAnimation();
        mVolAddBg.clearAnimation();
        mChReduceBg.clearAnimation();
        mChAddBg.clearAnimation();
        mBackBg.clearAnimation();
        mSignalBg.clearAnimation();
        mAutoBg.clearAnimation();
        mResetBg.clearAnimation();
        mMenuBg.clearAnimation();
        mOkBg.clearAnimation();
        mRight.clearAnimation();
        mLeft.clearAnimation();
        mDown.clearAnimation();
        mUp.clearAnimation();
        mOpenCloseBg.clearAnimation();
        mNoVoiceBg.clearAnimation();
    }


    /**
     * Makes every button fully opaque and enabled, learned or not, so that any key can be chosen
     * for learning.
     */
    private void setLearnAlph() {
        mOpenClose.setAlpha(1f);
        mOpenClose.setEnabled(true);
        mNoVoice.setAlpha(1f);
        mNoVoice.setEnabled(true);
        mOk.setAlpha(1f);
        mOk.setEnabled(true);
        mBack.setAlpha(1f);
        mBack.setEnabled(true);
        mSignal.setAlpha(1f);
        mSignal.setEnabled(true);
        mAuto.setAlpha(1f);
        mAuto.setEnabled(true);
        mReset.setAlpha(1f);
        mReset.setEnabled(true);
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
        mVolAddPic.setAlpha(1f);
        mVolRedPic.setAlpha(1f);
        mChAddPic.setAlpha(1f);
        mChRedPic.setAlpha(1f);
    }

    /**
     * Restores the title icon, hides the learn banner and highlights, then greys out the unlearned
     * keys.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        clearAlph();
        controlShowAlph();
    }

    /**
     * 控制状态下显示灰度
     */
    private void controlShowAlph() {
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1f);
            mOpenClose.setEnabled(true);
        }
        if (!mNoVoiceTag) {
            mNoVoice.setAlpha(0.5f);
            mNoVoice.setEnabled(false);
        } else {
            mNoVoice.setAlpha(1f);
            mNoVoice.setEnabled(true);
        }
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1f);
            mOk.setEnabled(true);
        }
        if (!mBackTag) {
            mBack.setAlpha(0.5f);
            mBack.setEnabled(false);
        } else {
            mBack.setAlpha(1f);
            mBack.setEnabled(true);
        }
        if (!mMenuTag) {
            mMenu.setAlpha(0.5f);
            mMenu.setEnabled(false);
        } else {
            mMenu.setAlpha(1f);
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
        if (!mResetTag) {
            mReset.setAlpha(0.5f);
            mReset.setEnabled(false);
        } else {
            mReset.setAlpha(1f);
            mReset.setEnabled(true);
        }
        if (!mAutoTag) {
            mAuto.setAlpha(0.5f);
            mAuto.setEnabled(false);
        } else {
            mAuto.setAlpha(1f);
            mAuto.setEnabled(true);
        }
    }

    /**
     * Static, and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment in memory.
     */
    private static class UIHandle extends Handler {
        WeakReference<MovieCameraFragment> weakReference;

        public UIHandle(MovieCameraFragment e) {
            this.weakReference = new WeakReference<>(e);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MovieCameraFragment fragment = weakReference.get();
            // Drops the message if the fragment has been collected or is no longer added, since
            // callBackUiThread touches views and the context.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

    private void initLoadDialog() {
        // Shown only from the download-completion case and dismissed by the key-fetch result
        // cases.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * 获取控制键
     */
    private void subsetGetControlKeys() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "028");
        map.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                Key5Entity baseEntity = JSON.parseObject(result, Key5Entity.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(120);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 上传码库
     */
    private void infraredHistoryAdd(final String name, String remark) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("name", name);
        netWorkUtil.requestPostByAsynewApi("infrared/history/add?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(85);
                    msg.obj = name;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(86);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = mHandler.obtainMessage(86);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
}
