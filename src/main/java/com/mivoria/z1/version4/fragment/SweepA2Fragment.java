/*
 * Runs the remote-control screen for a device of type "005" inside a pager. It asks the server
 * which keys the linked remote has learned, enables the matching buttons and fan sectors, and
 * sends each press either as a local Netty message or as an HTTP control request. Every network
 * callback and EventBus event is turned into a Message for the weak-referencing UIHandle, and
 * callBackUiThread applies all view changes from there. The key flags, isLearn and isLoading are
 * shared state that decide whether a press sends a command, opens a learning guide, or is ignored
 * while a code download runs. devicesBean and mHandler must exist before onCreateView, and
 * initView must run before showLoadDiaolog does anything.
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
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.sweepa2.SweepLearnGuideA2Activity;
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
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SweepA2Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Device record for this screen. It supplies the id, model, brand, ziId, rid and cancel flag,
     * and its name and cancel flag are written back when the server confirms a rename or a
     * download finishes. onCreate restores it from saved state when the fragment is recreated.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
 
    private View fragView;
    /**
     * Handler created on the main thread in onCreate; asynchronous results reach the views only
     * through it.
     */
    private UIHandle mHandler;
 
    /**
     * Holds four equal fan sectors with ids 0 down, 1 left, 2 up and 3 right; taps on them are
     * handled in setPanClick.
     */
    private PieChartView chartView;
    /**
     * True while the screen is in learning mode. Presses then open the learning guide instead of
     * sending commands, and the key list is reloaded on each resume.
     */
    private boolean isLearn = false;
    /**
     * Id of the last touched fan sector. The delayed runnables in setPanClick read it when they
     * run, not when they are posted.
     */
    public int mId;
    /**
     * Key-learned flags, one per control: down here, then right, up, left and ok on the next
     * lines, and open/close, along and strong further down. They are set only from the pushKey
     * list in callBackUiThread and are never cleared in this class, so a key once reported stays
     * enabled for the fragment's lifetime.
     */
    private boolean mDownTag;
    private boolean mRightTag;
    private boolean mUpTag;
    private boolean mLeftTag;
    private boolean mOkTag;
    private ImageView localControlIv;
    private ImageView greenCircle;
    private RelativeLayout progressRl;
    private TextView progressTv;
    private HorizontalProgressBarWithNumber mProgressBar;
    private LinearLayout learningLl;
    private TextView learnInstruction;
    private TextView loadBackTv;
    private TextView tv_cancel_load;
    /**
     * Shown when a download completes, and dismissed when the following key query answers, whether
     * it succeeds or fails.
     */
    private LoadingDialog mLoadingDialog;
    private TextView mUp;
    private TextView mDown;
    private TextView mLeft;
    private TextView mRight;
    private TextView mOpenClose;
    private TextView mOk;
    private TextView mAlong;
    private TextView mStrong;
    private TextView mOpenCloseBg;
    private TextView mOkBg;
    private TextView mAlongBg;
    private TextView mStrongBg;
    private ImageView mDownMark;
    private ImageView mLeftMark;
    private ImageView mUpMark;
    private ImageView mRightMark;
    private ImageView mOpenCloseMark;
    private ImageView mOkMark;
    private ImageView mAlongMark;
    private ImageView mStrongMark;
    private String sweepName;
 
    private String userId;
    /**
     * Loaded once in initView and reused both for the online indicator and for the learning hint.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * True while an infrared code download is in progress. Back and title-menu presses are
     * ignored, and the key query is deferred until the download reports completion.
     */
    private boolean isLoading = false;
    private boolean mOpenCloseTag;
    /**
     * Lets the save-code dialog open automatically only on the first completed download seen by
     * this fragment instance.
     */
    private boolean isShow = true;
    private boolean mAlongTag;
    private boolean mStrongTag;
    /**
     * Per-key learned markers for open, along, ok, up, down, left, right and strong. They are set
     * from FAN_LEARN_WHAT messages, whose codes 1 to 8 match the guide numbers passed to
     * toLearnByNmber, and learnShowMark turns them into visible marks.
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
     * Text form of devicesBean's cancel flag. Only "1" makes showLoadDiaolog prompt for a
     * download.
     */
    private String cancelFlag;
    private RelativeLayout rl_learn_guide;
    private TextView tv_tv_ok;
    /**
     * Set when a download finishes, so the learn-guide overlay shows after the next key query
     * whatever the stored preference says.
     */
    private boolean isShowLearnGuide = false;
 
    private String ziId;
    private TitleView mTitleView;
    /**
     * Set at the start of initView. showLoadDiaolog does nothing until then, because
     * setUserVisibleHint can arrive before the views and fields exist.
     */
    private boolean isInit = false;

    /**
     * The device is kept in a field rather than in the arguments, and in the saved state across
     * recreation. initView also reads
     * getArguments(), so those must be set before the view is created.
     */
    public static SweepA2Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        SweepA2Fragment fragment = new SweepA2Fragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the framework recreates comes from the no-argument constructor with
        // devicesBean null. It is rebuilt from the JSON stored by onSaveInstanceState; a fresh
        // instance from getInstance skips this step.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Created here, before onCreateView, because initView hands it to the chart and may start
        // the first key query, whose callbacks post to it.
        mHandler = new UIHandle(this);
    }

     
    /**
     * Relays an app-control push to the handler as APP_CONTROL_SUCCESS. callBackUiThread then
     * checks the device type and open flag and updates the online indicator.
     */
    public void onEventMainThread(AppControlEvent appCenterEvent) {
        String string = appCenterEvent.getMsg();
        Log.e("nettyUtil", string);
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = string;
        mHandler.sendMessage(message);
    }

    public void onEventMainThread(LearnWhatEvent learnEvent) {
 
    }

    /**
     * Relays the local-control state. The handler shows the local-control icon only when the
     * message is exactly "1".
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String string = localControlEvent.getMsg();
        Log.e("nettyUtil", string);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = string;
        mHandler.sendMessage(message);
    }

     
    /**
     * Download-progress push. The whole message is parsed first, and only messages whose
     * deviceType is "005" are forwarded, as message code 127, which callBackUiThread turns into a
     * progress bar update.
     */
    public void onEventMainThread(LoadEvent loadEvent) {
        String string = loadEvent.getMsg();
        NettyEntity nettyEntity = JSON.parseObject(string, NettyEntity.class);
        if (nettyEntity.getDeviceType().equals("005")) {
            Log.e("nettyUtilSweep", string);
            Message message = new Message();
            message.what = 127;
            message.obj = string;
            mHandler.sendMessage(message);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initView binds the views and may start the key query, and
        // initListener has to follow it because it uses the views found there.
        fragView = View.inflate(getActivity(), R.layout.activity_sweep_a2, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showLoadDiaolog(getUserVisibleHint());
    }

    /**
     * Shows a non-cancelable prompt when the page is visible and the cancel flag is "1", posting a
     * CanloopEvent(true) first. Choosing 0 finishes the activity; choosing 1 starts
     * reloadInfrared, whose progress then arrives as LoadEvent pushes. The flag is cleared only
     * when a download completes, so until then each visibility change shows the prompt again.
     */
    private void showLoadDiaolog(boolean isVisibleToUser) {
        if (isVisibleToUser && isInit) {
            cancelFlag = devicesBean.getCancelFlag() + "";
            // The flag becomes text through string concatenation, so only a value whose text is
            // exactly "1" triggers the prompt.
            if (cancelFlag.equals("1")) {
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int flag) {
                        switch (flag) {
                            case 0:
                                getActivity().finish();
                                break;
                            case 1:
                                reloadInfrared("005");
                                break;
                            default:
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

    @Override
    public void onResume() {
        super.onResume();
        // The status query runs on every resume, so the online indicator is refreshed after
        // returning from any other screen.
        queryDeviceLastInfo(devicesBean.getId(), "005");
        // Returning from the learning guide, which toLearnByNmber starts for a result, also passes
        // through here. Reloading the key list then shows the keys learned meanwhile.
        if (isLearn) {
            selectConnDevicePushkey();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate; the bean is kept as a JSON string.
        outState.putString("devicesBean", JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks the server for the device's last status, sending its id, type, model and ziId. A
     * response with flag 1 goes to the handler as QUERY_DEVICE_LASTINFO_SUCCESS, carrying the
     * whole entity whose data openFlag decides the green indicator. Any other flag, or a transport
     * failure, is sent as QUERY_DEVICE_LASTINFO_FAIL with a message text.
     */
    private void queryDeviceLastInfo(String deviceId, String devivetype) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", devivetype);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?",
                params, new NetWorkUtil.ReqCallBack() {
 
                    @Override
                    public void onSuccess(String result) {
                        Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                        DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                        // Only a flag of exactly 1 counts as success; every other value is handled
                        // as a failure carrying the server's message.
                        if (1 == deviceStateEntity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                            message.obj = deviceStateEntity;
                            message.arg1 = R.string.position;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                            message.obj = deviceStateEntity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String res) {
                        Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                        message.obj = res;
                        mHandler.sendMessage(message);
                    }
                });
    }



    /**
     * Binds the views and decides from the arguments whether a download is still running. It then
     * wires the fan chart and title menu, and ends by either showing the progress area or loading
     * the key list, before re-checking the download prompt.
     */
    private void initView(View fragView) {
        // Set first so that the showLoadDiaolog call at the end of this method, and later
        // visibility changes, can act.
        isInit = true;

        // sweepName has to be non-null, since it is tested with isEmpty below.
        sweepName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
 
        // Both arguments must be present, because toString is called on each. The page counts as
        // loading only when loadStatus is "1", it is the visible page, and the failed download
        // type is "005". A hidden page starts in control mode even when loadStatus is "1".
        if (getArguments().get("loadStatus").toString().equals("1") && getUserVisibleHint() && getArguments().get("loadErrorType").toString().equals("005")) {
            isLoading = true;
    
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }
        rl_learn_guide = fragView.findViewById(R.id.rl_learn_guide);
        tv_tv_ok = fragView.findViewById(R.id.tv_tv_ok);
        localControlIv = fragView.findViewById(R.id.iv_local_control);
        greenCircle = fragView.findViewById(R.id.iv_online_green_circle);
        learnInstruction = fragView.findViewById(R.id.tv_learn_instruction);
        learningLl = fragView.findViewById(R.id.ll_learning);
        loadBackTv = fragView.findViewById(R.id.tv_load_back);
        tv_cancel_load = fragView.findViewById(R.id.tv_cancel_load);
        mDown = fragView.findViewById(R.id.iv_down);
        mLeft = fragView.findViewById(R.id.iv_left);
        mUp = fragView.findViewById(R.id.iv_up);
        mRight = fragView.findViewById(R.id.iv_right);
        mOpenClose = fragView.findViewById(R.id.tv_sweep_open);
        mOk = fragView.findViewById(R.id.tv_sweep_ok);
        mAlong = fragView.findViewById(R.id.tv_along);
        mStrong = fragView.findViewById(R.id.tv_strong);
        mOpenCloseBg = fragView.findViewById(R.id.tv_sweep_open_bg);
        mOkBg = fragView.findViewById(R.id.tv_sweep_ok_bg);
        mAlongBg = fragView.findViewById(R.id.tv_along_bg);
        mStrongBg = fragView.findViewById(R.id.tv_strong_bg);
        mDownMark = fragView.findViewById(R.id.iv_down_bg);
        mLeftMark = fragView.findViewById(R.id.iv_left_bg);
        mUpMark = fragView.findViewById(R.id.iv_up_bg);
        mRightMark = fragView.findViewById(R.id.iv_right_bg);
        mOpenCloseMark = fragView.findViewById(R.id.tv_sweep_open_mark);
        mOkMark = fragView.findViewById(R.id.tv_sweep_ok_mark);
        mAlongMark = fragView.findViewById(R.id.tv_along_mark);
        mStrongMark = fragView.findViewById(R.id.tv_strong_mark);
        chartView = fragView.findViewById(R.id.pieChartView);
        // Four 90-degree sectors that together make the full circle. The handler is handed to the
        // chart as well.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, mHandler);
        setPanClick();
        progressRl = fragView.findViewById(R.id.rl_progress_top);
        progressTv = fragView.findViewById(R.id.tv_progress_top);
        mProgressBar = fragView.findViewById(R.id.pg_horizontal_fan);
        mTitleView = fragView.findViewById(R.id.title_sweep_a2);
        mTitleView.clearBackGroud();
        // With an empty brand, the title falls back to the fixed default text.
        if (!sweepName.isEmpty()) {
            mTitleView.setHead(sweepName);
        } else {
            mTitleView.setHead("扫地机");
        }

        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back does nothing while a download runs. During loading, leaving is only
                // possible through the load-back or cancel controls handled in onClick.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                // The right title button has two roles. During learning it ends learning mode, and
                // otherwise it opens the device menu. Leaving learning clears isLearn before the
                // key query, so that the query's success branch calls showControl and not
                // showLearn.
                if (!isLoading) {
                    if (isLearn) {
                        isLearn = false;
                        selectConnDevicePushkey();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int flag) {
                                // Menu choices are 1 delete, 2 save codes, 4 start learning and 5
                                // rename, while 3 opens VoiceDeclareActivity and 7 opens
                                // DeviceOtherNameActivity. Choices 1, 2, 4 and 5 are refused with
                                // a toast for a virtual home, as judged by
                                // AddressNameUtil.isVirtual on ziId; 3 and 7 open their screens
                                // either way.
                                switch (flag) {
                                    case 2:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        } else {
                                            showSavecode();
                                        }
                                        break;
                                    case 4:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        } else {
                                            // isLearn is set before the query, so its success
                                            // branch switches the view to learning mode.
                                            isLearn = true;
                                            selectConnDevicePushkey();
                                            EventBus.getDefault().post(new CanloopEvent(isLearn));
                                        }
                                        break;
                                    case 5:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        } else {
                                            final ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                                @Override
                                                public void callback(int flag, String name) {
                                                    switch (flag) {
                                                        case 1:
                                                            // A blank or whitespace-only name is dropped without
                                                            // a message. The untrimmed name is what gets sent.
                                                            if (!TextUtils.isEmpty(name.trim())) {
                                                                subsetModify(name);
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                            // Limits the name field to 12 ems and pre-fills it
                                            // with the current title.
                                            dialog.setMaxEms(12);
                                            dialog.setOldName(mTitleView.getHead());
                                            dialog.setContent("修改设备名称");
                                            dialog.setCancleBtn(R.string.cancel);
                                            dialog.setSureBtn(R.string.sure);
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        }
                                        break;
                                    case 1:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        } else {
                                            ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                                @Override
                                                public void callback(int flag) {
                                                    switch (flag) {
                                                        case 1:
                                                            // On success callBackUiThread shows a toast and
                                                            // finishes the activity two seconds later.
                                                            deleteChildDevice("005", ziId);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                            dialog.setContent(R.string.sure_delete_device);
                                            dialog.setCancleBtn(R.string.cancel);
                                            dialog.setSureBtn(R.string.sure);
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        }
                                        break;
                                    case 3:
                                        Intent intent1 = new Intent(getContext(), VoiceDeclareActivity.class);
                                        intent1.putExtra("tag", "005");
                                        startActivity(intent1);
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
                                    default:
                                        break;
                                }
                            }
                        });
                        // Opened at the bottom of the screen at full width, by changing the
                        // window's gravity and layout width before show.
                        dialog.setContent("保存到码库");
                        dialog.setCancelable(false);
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        dialogWindow.setAttributes(lp);
                        dialog.show();
        
                    }
                }
            }
 
        });

        // While loading, the key query waits until message 127 reports completion; otherwise it
        // starts right away.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            selectConnDevicePushkey();
        }
        // Runs the prompt check now, because setUserVisibleHint may have fired before isInit was
        // set and then done nothing.
        showLoadDiaolog(getUserVisibleHint());
    }

    /**
     * Asks for a name for the current code set, pre-filled with the brand. Confirming with 1 and a
     * blank name shows a toast and stores nothing. Otherwise infraredHistoryAdd stores the set
     * under the device id, and its result comes back as message 85 or 86.
     */
    private void showSavecode() {
        SaveCodeDialog dialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int flag, String a, String b) {
                switch (flag) {
                    case 1:
                        if (TextUtils.isEmpty(a.trim())) {
                            ToastUtil.show(getContext(), "请输入码库名称");
                        } else {
                            infraredHistoryAdd(a, b);
                        }
                        break;
                    default:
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
     * Asks the server to download the code set named by the device's rid for ziId. Success shows
     * the progress area whatever the response flag says. The progress itself arrives afterwards as
     * LoadEvent pushes, handled as message 127.
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
    
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", devicesBean.getRid());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?",
                params, new NetWorkUtil.ReqCallBack() {
 
                    @Override
                    public void onSuccess(String result) {
                        Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_SWEEP);
                        message.obj = simpleEntty;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String res) {
                        Message message = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                        message.obj = res;
                        mHandler.sendMessage(message);
                    }
                });
    }


    /**
     * This listener goes only on the four buttons and the loading and guide controls; direction
     * presses come through the fan chart. Registering progressRl makes it clickable, so taps on
     * the progress overlay are consumed there.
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
     * Fan sectors behave in three ways. In learning mode a tap shows the sector's highlight and
     * opens the guide for that key, and the lift hides the highlight 200 ms later. Otherwise a tap
     * or long press shows the highlight only for learned keys and disables unlearned ones, and
     * only the lift after a tap sends the command.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {
                // Maps each sector to a guide number: 0 down to 3, 1 left to 4, 2 up to 2 and 3
                // right to 5. These are the same numbers the FAN_LEARN_WHAT codes use.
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
                        default:
                            break;
    
                    }
                } else {
                    // 实现点击
                    if (!PieChartView.isLongClickModule1) {
                        // A plain tap, with the chart's static isLongClickModule1 off, only
                        // prepares the highlight; onUp sends the command when the finger lifts.
                        Log.i("OnTouchListener", "点击---处理" + mId);
                        switch (mId) {//0 down 1left 2u 3r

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
                            default:
                                break;

                        }
                    }

                }


            }

            @Override
            public void onFanLongClick(FanItem fanItem) {
                // A long press shows the same highlight as a tap. Unlike a tap, its lift in onUp
                // only hides the highlight and sends no command.
                mId = fanItem.getId();
                if (!isLearn) {
                    // 实现长按
                    if (PieChartView.isLongClickModule1) {
                        Log.i("OnTouchListener", "处理长按---处理" + mId);
                        switch (mId) {//0 down 1left 2u 3r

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
                            default:
                                break;

                        }
                    }

                }

            }

            @Override
            public void onUp(FanItem fanItem) {

                mId = fanItem.getId();
                if (isLearn) {
    
                    // During learning, the pressed highlight stays on screen for 200 ms after the
                    // finger lifts.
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
                    // The lift after a long press only hides the highlight.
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
                            default:
                                break;

                        }
                    } else {
                        // The lift after a tap waits 200 ms and then sends the sector's command if
                        // its key is learned. With Constans.isLocalControl set it vibrates and
                        // sends over the local Netty link; otherwise it calls subsetControl. The
                        // highlight is hidden either way. The runnable reads mId when it runs, so
                        // a new touch within those 200 ms changes which sector is handled.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + mId);
                                switch (mId) {
                                    case 0:
                                        if (mDownTag) {
                                            if (Constans.isLocalControl) {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0503"));
                                            } else {
                                                subsetControl("down");
                                            }
                                        }
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag) {
                                            if (Constans.isLocalControl) {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0504"));
                                            } else {
                                                subsetControl("left");
                                            }
                                        }
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag) {
                                            if (Constans.isLocalControl) {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0502"));
                                            } else {
                                                subsetControl("up");
                                            }
                                        }
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if (mRightTag) {
                                            if (Constans.isLocalControl) {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0505"));
                                            } else {
                                                subsetControl("right");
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
            }


        });
    }


    /**
     * Opens the learning guide for key number a, with request code 1004. The callers use 1 open, 2
     * up, 3 down, 4 left, 5 right, 6 ok, 7 along and 8 strong. The key list is reloaded in
     * onResume when the guide returns.
     */
    private void toLearnByNmber(int a) {
        Intent intent = new Intent(getContext(), SweepLearnGuideA2Activity.class);
        intent.putExtra("learnGuide", a);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "005");
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }

    @Override
    public void onClick(View v) {
        // In learning mode, button taps open the guide and never send commands.
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_sweep_open:
                    toLearnByNmber(1);
                    break;
                case R.id.tv_sweep_ok:
                    toLearnByNmber(6);

                    break;
                case R.id.tv_along:
                    toLearnByNmber(7);
                    break;
                case R.id.tv_strong:
                    toLearnByNmber(8);

                    break;
                case R.id.tv_load_back:
                    // Stores true under ziId + "005", the same preference the key-query handler
                    // reads to show the learn-guide overlay. It then posts an EventCloseEntity and
                    // finishes the activity.
                    SharedpreferencesUtil.save(ziId + "005", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                default:
                    break;

            }
        } else {
            switch (v.getId()) {
     
                case R.id.tv_sweep_open:
                    // Each button sends over the local link with a vibration when
                    // Constans.isLocalControl is set. Otherwise it calls subsetControl, which
                    // vibrates itself before its request.
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
                    } else {
                        subsetControl("power");
                    }
                    break;
                case R.id.tv_sweep_ok:
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0501"));
                    } else {
                        subsetControl("charge");
                    }

                    break;
                case R.id.tv_along:
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0507"));
                    } else {
                        subsetControl("edgewise");
                    }
                    break;
                case R.id.tv_strong:
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0508"));
                    } else {
                        subsetControl("strong");
                    }

                    break;
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "005", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                // Asks the server to stop the download; the activity finishes only when that
                // request succeeds.
                case R.id.tv_cancel_load:
                    cancelDownload();
                    break;
 
                case R.id.rl_learn_guide:
                    // Dismissing the overlay stores false under the same preference key and clears
                    // isShowLearnGuide, so the next key query keeps the overlay hidden.
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "005", false);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Posts ziId and type "005" to cancel the running download. On success the activity is
     * finished; on failure nothing changes on screen.
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "005");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?",
                params, new NetWorkUtil.ReqCallBack() {
 
                    @Override
                    public void onSuccess(String result) {
                        Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + result);
                        getActivity().finish();
                    }

                    @Override
                    public void onFail(String res) {
                    }
                });
    }

    /**
     * Runs on the main thread for every message the handler accepts, and is the only place where
     * asynchronous results reach the views. Each case matches a code sent by one of the request
     * methods or event handlers above.
     */
    private void callBackUiThread(Message message) {
        switch (message.what) {
    
            // Rename succeeded. The title reads the new name, which subsetModify has already
            // stored in devicesBean.
            case 71:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(), "删除成功");
                // The activity is finished after two seconds; the null check covers the fragment
                // being detached meanwhile.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);

                break;
            case Constans.DELETE_CHILDDEVICE_FAIL:
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            // Records which key the guide reported as learned. Codes "1" to "8" follow the guide
            // numbers of toLearnByNmber, and unknown codes are ignored.
            case Constans.FAN_LEARN_WHAT:
                String string = (String) message.obj;
                switch (string) {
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
            case 85:
                ToastUtil.show(getContext(), "保存成功");
                break;
            case 86:
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS:
                // Each two-digit pushKey sets one flag: "01" ok, "02" up, "03" down, "04" left,
                // "05" right, "06" open/close, "07" along and "08" strong. A null or empty list
                // sets nothing, and flags already true stay true. For example, keys "06" and "02"
                // enable open/close and up, and in learning mode the hint then moves to down.
                List<KeyEntity.ObjEntity> objEntities = ((KeyEntity) message.obj).getObj();
                if (objEntities != null && objEntities.size() != 0) {
                    for (int i = 0; i < objEntities.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + objEntities.get(i).getPushKey());
                        switch (objEntities.get(i).getPushKey()) {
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
                            default:
                                break;
                        }
                    }
                }
                // The view mode follows isLearn at the moment the answer arrives, which is why
                // callers set isLearn before they start the query.
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }

                // Closes the dialog opened when a download completed; if no dialog is showing,
                // nothing happens.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // The guide overlay shows after a fresh download, or when the stored preference
                // for ziId + "005" is true.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "005")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }

                break;
            case 127:
                // countNum is used as the total and loadNum as the part done. Both must be decimal
                // strings, since parseInt throws on anything else. For example, "200" and "50"
                // give a ratio of 0.25 and progress 25, while "200" and "200" give 1 and enter the
                // completion branch. With float operands a total of 0 does not throw; the ratio
                // becomes NaN or infinite and never equals 1.
                NettyEntity nettyEntity = JSON.parseObject(message.obj.toString(), NettyEntity.class);
                String all = nettyEntity.getCountNum();
                String load = nettyEntity.getLoadNum();
                float allMark = Integer.parseInt(all);
                float loadMark = Integer.parseInt(load);
                progressRl.setVisibility(View.VISIBLE);

                mProgressBar.setProgress((int) (100 * (loadMark / allMark)));
                if ((loadMark / allMark) == 1) {

                    // On completion the code leaves loading mode, flags the guide overlay, hides
                    // the progress area and shows a loading dialog. Clearing the cancel flag below
                    // stops showLoadDiaolog from prompting again, and the CanloopEvent post
                    // carries the now false isLoading.
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
            
                    progressRl.setVisibility(View.GONE);
            
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }

                    // The key query starts two seconds after completion, and its answer closes the
                    // loading dialog shown just above.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectConnDevicePushkey();
                        }
                    }, 2000);


                    devicesBean.setCancelFlag(0);
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                    // isShow makes the save-code prompt appear only for the first completion this
                    // instance sees.
                    if (isShow) {
                        isShow = false;
                        showSavecode();
                    }
                }

                break;
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_SWEEP:
                // Download accepted; the progress numbers follow as 127 messages.
                progressRl.setVisibility(View.VISIBLE);
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case 170:
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            case Constans.SHOW_LOCAL_CONTROL:
                // Exactly "1" shows the icon; any other text hides it.
                if (((String) message.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                // openFlag "1" shows the blinking green indicator. Any other value, null included,
                // hides it and stops the blink.
                if ("1".equals(((DeviceStateEntity) message.obj).getData().getOpenFlag())) {
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                    //绿灯
        
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                    //红灯

                }
                break;
            case Constans.APP_CONTROL_SUCCESS:
                NettyEntity nettyEntityShare = JSON.parseObject(message.obj.toString(), NettyEntity.class);
                // Pushes for other device types, or without an open flag, are ignored and leave
                // the indicator as it is.
                if (nettyEntityShare.getDeviceType().equals("005") && !TextUtils.isEmpty(nettyEntityShare.getOpenFlag())) {
        
                    if (nettyEntityShare.getOpenFlag().equals("1")) {
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
            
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
     * Sends the new name with the device's id, model, type and ziId; the name is added only when
     * it is not empty. On flag 1 the name is written into devicesBean before message 71 is sent,
     * so the title update reads the new value. Otherwise message 72 carries the error text for a
     * toast.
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
        netWorkUtil.requestPostByAsyBody("subset/modify?",
                params, "{}", new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                        BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                        if (1 == baseVersion5Entity.getFlag()) {
                            devicesBean.setDeviceName(deviceName);
                            Message message = mHandler.obtainMessage(71);
                            message.obj = baseVersion5Entity;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(72);
                            message.obj = baseVersion5Entity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String res) {
                        Message message = mHandler.obtainMessage(72);
                        message.obj = res;
                        mHandler.sendMessage(message);
                    }
                });
    }


    /**
     * A new dialog is created on each call; its caller creates one only when none is showing.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Deletes the device, sending its id, model and type plus the given ziId. Flag 1 leads to
     * DELETE_CHILDDEVICE_SUCCESS, a toast and finishing the activity two seconds later. Other
     * flags and transport failures carry their text to a toast.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?",
                params, "{}", new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        if (1 == simpleEntty.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                            message.obj = simpleEntty;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                            message.obj = simpleEntty.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String res) {
                        Message message = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                        message.obj = res;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Switches the view to learning mode. It calls setHeadFuntionTxt and then setHeadFuntionGone
     * on the title and shows the learning bar. All four buttons become usable at full opacity, so
     * unlearned keys can be chosen, and the hint points at the next key to learn.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learningLl.setVisibility(View.VISIBLE);
        setLearnAlph();
        showLearnInstruction();
    }

    /**
     * Picks the first unlearned key in the fixed order open/close, up, down, left, right, ok,
     * along, strong. It writes that key's label and makes its view blink after clearing every
     * other blink. For example, with open/close and up learned, the first false flag is mDownTag,
     * so the down sector blinks. When all eight are learned, it falls back to the open/close hint.
     */
    private void showLearnInstruction() {
        if (!mOpenCloseTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Switch);
            mOpenCloseBg.startAnimation(mAlphaAnimation);
        } else if (!mUpTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向上");
            mUp.startAnimation(mAlphaAnimation);
        } else if (!mDownTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向下");
            mDown.startAnimation(mAlphaAnimation);
        } else if (!mLeftTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向左");
            mLeft.startAnimation(mAlphaAnimation);
        } else if (!mRightTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向右");
            mRight.startAnimation(mAlphaAnimation);
        } else if (!mOkTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("回充");
            mOkBg.startAnimation(mAlphaAnimation);
        } else if (!mAlongTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Edgeways_mode);
            mAlongBg.startAnimation(mAlphaAnimation);
        } else if (!mStrongTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Strong_mode);
            mStrongBg.startAnimation(mAlphaAnimation);
        } else {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Switch);
            mOpenCloseBg.startAnimation(mAlphaAnimation);
        }
    }

    /**
     * Stops the blink on all eight views that showLearnInstruction may animate, so at most one
     * blinks afterwards.
     */
    private void clearAlph() {
        mRight.clearAnimation();
        mLeft.clearAnimation();
        mDown.clearAnimation();
        mUp.clearAnimation();
        mOkBg.clearAnimation();
        mAlongBg.clearAnimation();
        mOpenCloseBg.clearAnimation();
        mStrongBg.clearAnimation();

    }

    /**
     * Enables all four buttons whatever their key flags say, undoing any disabling done by
     * showControl.
     */
    private void setLearnAlph() {
        mOpenClose.setAlpha(1.0f);
        mOpenClose.setEnabled(true);
        mAlong.setAlpha(1.0f);
        mAlong.setEnabled(true);
        mOk.setAlpha(1.0f);
        mOk.setEnabled(true);
        mStrong.setAlpha(1.0f);
        mStrong.setEnabled(true);
    }

    /**
     * Shows a mark for each key whose learned marker is set. It only ever shows marks; clearMark
     * hides all eight.
     */
    private void learnShowMark() {
        if (isOpenLearn) {
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if (isUpLearn) {
            mUpMark.setVisibility(View.VISIBLE);

        }
        if (isDownlearn) {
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
        if (isAlongLearn) {
            mAlongMark.setVisibility(View.VISIBLE);
        }

        if (isStrongLearn) {
            mStrongMark.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Switches to control mode. It stops the learning blinks, restores the more icon on the title
     * and hides the learning bar. Each button whose key is not learned is dimmed to half opacity
     * and disabled. Direction sectors are not touched here, because the fan callbacks check their
     * learned flags.
     */
    private void showControl() {
        clearAlph();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1.0f);
            mOpenClose.setEnabled(true);
        }

        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1.0f);
            mOk.setEnabled(true);
        }

        if (!mAlongTag) {
            mAlong.setAlpha(0.5f);
            mAlong.setEnabled(false);
        } else {
            mAlong.setAlpha(1.0f);
            mAlong.setEnabled(true);
        }


        if (!mStrongTag) {
            mStrong.setAlpha(0.5f);
            mStrong.setEnabled(false);
        } else {
            mStrong.setAlpha(1.0f);
            mStrong.setEnabled(true);
        }

    }

    private void clearMark() {
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark.setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);

        mStrongMark.setVisibility(View.GONE);
        mAlongMark.setVisibility(View.GONE);

    }


    /**
     * Requests the list of learned keys for ziId and type "005". Flag 1 sends the whole KeyEntity
     * as SELECT_CONNDEVICE_PUSHKEY_SUCCESS, where the key flags and view mode are set. Other flags
     * and failures send text as SELECT_CONNDEVICE_PUSHKEY_FAIL, which closes the loading dialog
     * and shows a toast.
     */
    private void selectConnDevicePushkey() {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "005");
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?",
                params, new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        Log.i("selectConnDevicePushkey", "ShareDeviceActivity onSuccess()" + result);

                        KeyEntity keyEntity = JSON.parseObject(result, KeyEntity.class);

                        if (1 == keyEntity.getFlag()) {
                            Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                            message.obj = keyEntity;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                            message.obj = keyEntity.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String res) {

                        Message message = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                        message.obj = res;
                        mHandler.sendMessage(message);

                    }
                });
    }



    /**
     * Sends one named operation, such as "down" or "power", for the device. Only problems are
     * reported: a flag other than 1, or a transport failure, sends message 170 with its text for a
     * toast. Success changes nothing on screen.
     */
    private void subsetControl(String operate) {
        ShakeUtil.setShake(getContext());

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "005");
        params.put("ziId", ziId);
        params.put("oper", operate);
        netWorkUtil.requestPostByAsyBody("subset/control?",
                params, "{}", new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);

                        SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        if (1 != simpleEntty.getFlag()) {
                            Message message = mHandler.obtainMessage(170);
                            message.obj = simpleEntty.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String res) {
                        Message message = mHandler.obtainMessage(170);
                        message.obj = res;
                        mHandler.sendMessage(message);
                    }
                });
    }


    /**
     * Stores the current codes under the given name for the device id. Flag 1 sends message 85,
     * which shows a success toast; other flags and failures send message 86 with the error text.
     */
    private void infraredHistoryAdd(final String name, String address) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("name", name);
        netWorkUtil.requestPostByAsynewApi("infrared/history/add?",
                params, new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        if (1 == simpleEntty.getFlag()) {
                            Message message = mHandler.obtainMessage(85);
                            message.obj = name;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = mHandler.obtainMessage(86);
                            message.obj = simpleEntty.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFail(String res) {
                        Message message = mHandler.obtainMessage(86);
                        message.obj = res;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Static, and holds the fragment only weakly, so queued or delayed messages do not keep a
     * destroyed fragment alive. Messages for a collected or detached fragment are dropped.
     * Runnables posted with postDelayed skip handleMessage and run directly, so they do not get
     * this check.
     */
    private static class UIHandle extends Handler {
        WeakReference<SweepA2Fragment> weakReference;

        public UIHandle(SweepA2Fragment context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Null once the fragment has been garbage-collected.
            SweepA2Fragment fragment = weakReference.get();
            // isAdded is false once the fragment is removed from its activity, and then no view
            // update is attempted.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }
}
