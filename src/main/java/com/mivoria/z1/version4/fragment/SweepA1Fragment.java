/*
 * Runs a remote-control screen for a type "005" device that has power, charge, edgewise and strong
 * keys and four direction sectors, in one of two modes: learn mode, which leads the user through
 * teaching each key, and control mode, which sends commands for the keys already learned. The
 * learned keys come from the subset/getControlKeys query. setIsLearned turns them into eight
 * boolean flags, and callBackUiThread then redraws through showLearn or showControl. Network
 * callbacks and EventBus events only build Messages for the weakly held UIHandle, which calls
 * callBackUiThread while the fragment is added. Each command goes through
 * NettyManager.sendBleMsg2Server when Constans.isLocalControl is set, and otherwise through
 * subset/control with an oper word. devicesBean must come from getInstance or from the saved state
 * before onCreateView runs.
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
import com.mivoria.z1.device.sweep.SweepLearnGuideActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.device.tv.SweepListActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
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
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SweepA1Fragment extends BaseFragment implements View.OnClickListener{
    /**
     * Holds the fragment only through a WeakReference, so queued messages and delayed runnables do
     * not keep a finished fragment in memory. Messages that arrive after the fragment is collected
     * or detached are dropped before they reach callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<SweepA1Fragment> weakReference;
        public UIHandle(SweepA1Fragment a1Fragment) {
            weakReference = new WeakReference<>(a1Fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the fragment has been garbage-collected. The isAdded check
            // also drops messages that arrive after detach, when getContext() and getActivity()
            // would return null.
            SweepA1Fragment fragment = weakReference.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }
    /**
     * Created in onCreate on the main thread, so it is bound to the main Looper. The network
     * callbacks, the fan-click delays and the longPress repeat all run through it, and onDestroy
     * clears everything it still has pending.
     */
    private UIHandle mHandler;
    private View fragView;
    private TextView mOpenClose;
    private TextView mOk;
    private TextView mAlong;
    private TextView mStrong;
    private TextView mOpenCloseBg;
    private TextView mOkBg;
    private TextView mAlongBg;
    private TextView mStrongBg;
    private TextView mDown;
    private TextView mLeft;
    private TextView mUp;
    private TextView mRight;
    private AlphaAnimation mAlphaAnimation;
    /**
     * Id of the last fan sector touched: 0 down, 1 left, 2 up, 3 right. onFanClick, onFanLongClick
     * and onUp all overwrite it, and the 200 ms delayed runnables in onUp read it when they run,
     * not when they are posted.
     */
    public int mId;
    private ImageView mDownMark;
    private ImageView mLeftMark;
    private ImageView mUpMark;
    private ImageView mRightMark;
    private ImageView mOpenCloseMark;
    private ImageView mOkMark;
    private ImageView mAlongMark;
    private ImageView mStrongMark;
    private TitleView mTitleView;
    /**
     * Learned flags, one per key. Only setIsLearned sets them to true, from the server's key list.
     * showLearnInstruction, learnShowMark, controlShowAlph and the fan handlers read them to
     * decide what is shown, enabled or sent.
     */
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mUpTag;
    private boolean mRightTag;
    private boolean mOpenCloseTag;
    private boolean mOkTag;
    private boolean mAlongTag;
    private boolean mStrongTag;
    private ImageView greenCircle;
    private TextView learnInstruction;
    private LinearLayout learningLl;
    private LinearLayout sweepContinueLearnLl;
    private String deviceIp = "";
    /**
     * True while in learn mode. It starts from the "sweepStateTag" argument and is switched by the
     * title function button, bottom-dialog option 4 and the continue-learn panel. Each switch
     * posts a CanloopEvent with the new value.
     */
    private boolean isLearn;
    /**
     * Title text. It is the device brand, the fixed fallback when the brand is empty, or a name
     * returned to onActivityResult for request 1009.
     */
    private String sweepName;
    private TextView learnComplete;
    private ImageView localControlIv;
    private String userId;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Copied from devicesBean in initView and sent with every request and with every Intent that
     * opens another screen for this device.
     */
    private String ziId;
    /**
     * 开关状态
     */

    public void onEventMainThread(AppControlEvent entity) {
        String msg = entity.getMsg();
        Log.e("nettyUtil", msg);
        // EventBus already calls this on the main thread, but routing the text through mHandler
        // puts it behind the isAdded guard in UIHandle before any view is touched.
        Message message = new Message();
        message.what = Constans.APP_CONTROL_SUCCESS;
        message.obj = msg;
        mHandler.sendMessage(message);
    }
    /**
     * 事件总线接收本地控制的数据
     * @param event
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil",msg);
        Message message=new Message();
        // The payload is compared in callBackUiThread: the string "1" shows the local-control icon
        // and any other value hides it.
        message.what=Constans.SHOW_LOCAL_CONTROL;
        message.obj=msg;
        mHandler.sendMessage(message);
    }
    /**
     * Assigns devicesBean, which onSaveInstanceState keeps for recreation. The caller must still
     * add the arguments bundle that initView reads.
     */
    public static SweepA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean){
        SweepA1Fragment pollutionFragment = new SweepA1Fragment();
        pollutionFragment.devicesBean = devicesBean;
        return pollutionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the framework builds the fragment with the no-arg constructor, so
        // devicesBean is null here. It is read back from the JSON string written in
        // onSaveInstanceState. An instance made by getInstance keeps its bean, and the saved copy
        // is ignored.
        if (devicesBean == null && savedInstanceState != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registered for the fragment's whole life, from onCreate to onDestroy, the same span in
        // which mHandler exists.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // The bean is stored as a fastjson string, so it needs no Parcelable support. If the
            // bean is null, nothing is written and onCreate finds no key to restore.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. initView must run before initListener, because the
        // listeners are attached to views that initView looks up.
        fragView = View.inflate(getActivity(), R.layout.activity_sweep_control, null);
        initView(fragView);
        initListener();
        return fragView;
    }
    private PieChartView chartView;
    private void initView(View v) {
        userId = SharedpreferencesUtil.get("userphone", "");
        // devicesBean is set by getInstance, or restored from the saved state in onCreate. It must
        // be present before the view is built.
        ziId = devicesBean.getZiId();
        // The argument must be present. The string "0" starts in learn mode, and any other value
        // starts in control mode.
        if(getArguments().get("sweepStateTag").toString().equals("0")){
           isLearn = true;
        }else{
            isLearn = false;
        }
        // Announces the starting mode on the EventBus. Every later switch of isLearn posts the
        // same event type with the new value.
        EventBus.getDefault().post(new CanloopEvent(isLearn));
        localControlIv = (ImageView) v.findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) v.findViewById(R.id.iv_online_green_circle);
        learnInstruction = (TextView) v.findViewById(R.id.tv_learn_instruction);
        learnComplete = (TextView) v.findViewById(R.id.tv_learn_complete);
        learningLl = (LinearLayout) v.findViewById(R.id.ll_learning);
        sweepContinueLearnLl = (LinearLayout) v.findViewById(R.id.ll_sweep_continue_learn);
        mDown = (TextView) v.findViewById(R.id.iv_down);
        mLeft = (TextView) v.findViewById(R.id.iv_left);
        mUp = (TextView) v.findViewById(R.id.iv_up);
        mRight = (TextView) v.findViewById(R.id.iv_right);

        mOpenClose = (TextView) v.findViewById(R.id.tv_sweep_open);
        mOk = (TextView) v.findViewById(R.id.tv_sweep_ok);
        mAlong = (TextView) v.findViewById(R.id.tv_along);
        mStrong = (TextView) v.findViewById(R.id.tv_strong);

        mOpenCloseBg = (TextView) v.findViewById(R.id.tv_sweep_open_bg);
        mOkBg = (TextView) v.findViewById(R.id.tv_sweep_ok_bg);
        mAlongBg = (TextView) v.findViewById(R.id.tv_along_bg);
        mStrongBg = (TextView) v.findViewById(R.id.tv_strong_bg);

        mDownMark = (ImageView) v.findViewById(R.id.iv_down_bg);
        mLeftMark = (ImageView) v.findViewById(R.id.iv_left_bg);
        mUpMark = (ImageView) v.findViewById(R.id.iv_up_bg);
        mRightMark = (ImageView) v.findViewById(R.id.iv_right_bg);

        mOpenCloseMark = (ImageView) v.findViewById(R.id.tv_sweep_open_mark);
        mOkMark = (ImageView) v.findViewById(R.id.tv_sweep_ok_mark);
        mAlongMark = (ImageView) v.findViewById(R.id.tv_along_mark);
        mStrongMark = (ImageView) v.findViewById(R.id.tv_strong_mark);

        chartView = (PieChartView) v.findViewById(R.id.pieChartView);
        // Sets up four equal sectors, four values of 90, whose ids 0 to 3 are what setPanClick
        // switches on. The handler is passed to the chart as well.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, mHandler);
        setPanClick();
        mTitleView = (TitleView) v.findViewById(R.id.title_sweep);
        // A missing or empty brand falls back to a fixed default title.
        if(TextUtils.isEmpty(devicesBean.getDeviceBrand())){
            sweepName = "扫地机";
        }else{
            sweepName = devicesBean.getDeviceBrand();
        }
        mTitleView.setHead(sweepName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                getActivity().finish();
            }

            // The right-hand title action. In learn mode it shows the save text set by showLearn
            // and leaves learn mode. In control mode it shows the more icon and opens the bottom
            // dialog. Animations and marks are cleared first, so nothing from the current mode
            // stays on screen after the switch.
            @Override
            public void onFunction() {
                clearAlph();
                clearMark();
                if(isLearn){
                    isLearn = false;
                    // The screen is redrawn only when QUERY_STUDY_SUCCESS comes back. If the query
                    // fails, isLearn has already changed but the old layout stays, because
                    // QUERY_STUDY_FAIL does nothing.
                    queryStudyValue();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                }else{
                    DeviceBottomDialog  dialog = new DeviceBottomDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                        @Override
                        public void callback(int selectState) {
                            // Dialog choices: 1 deletes after confirmation, 2 opens
                            // SweepListActivity for result 1009, 3 opens voice help, 4 enters
                            // learn mode, 5 renames, 7 opens the alias screen. Any other value
                            // does nothing.
                            switch (selectState){
                                case 1:
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                        @Override
                                        public void callback(int result) {
                                            if(result == 1){
                                                // Only a confirm result of 1 sends the delete. On
                                                // success callBackUiThread shows a toast and
                                                // finishes the activity 2 seconds later.
                                                deleteChildDevice("005",ziId);// 删除子设备
                                            }
                                        }
                                    });
                                    confirmDialog.setContent(R.string.sure_delete_device);
                                    confirmDialog.setCancleBtn(R.string.cancel);
                                    confirmDialog.setSureBtn(R.string.sure);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show();
                                    break;
                                case 7:
                                    Intent otherName = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    otherName.putExtra("ziId",ziId);
                                    otherName.putExtra("deviceType",devicesBean.getDeviceType());
                                    otherName.putExtra("deviceModel",devicesBean.getDeviceModel());
                                    otherName.putExtra("addressId",devicesBean.getAddressId());
                                    otherName.putExtra("deviceId",devicesBean.getId());
                                    startActivity(otherName);
                                    break;
                                case 5:
                                    // For a virtual home the rename is refused with a toast, and
                                    // the dialog is never built.
                                    if(AddressNameUtil.isVirtual(ziId)){
                                        ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                        @Override
                                        public void callback(int result, final String deviceName) {
                                            if(result == 1){
                                                // A name that is empty after trimming is dropped
                                                // without a request. Otherwise the untrimmed text is
                                                // passed on to subsetModify.
                                                if(TextUtils.isEmpty(deviceName.trim())){
                                                    return;
                                                }
                                                subsetModify(deviceName);
                                            }
                                        }
                                    });
                                    confirmNameDialog.setMaxEms(12);
                                    confirmNameDialog.setOldName(mTitleView.getHead());
                                    confirmNameDialog.setContent("修改设备名称");
                                    confirmNameDialog.setCancleBtn(R.string.cancel);
                                    confirmNameDialog.setSureBtn(R.string.sure);
                                    confirmNameDialog.setCancelable(false);
                                    confirmNameDialog.show();
                                    break;
                                case 4:
                                    // Same pattern as the title button: set the mode, reload the
                                    // learned keys, then announce the mode. The redraw waits for
                                    // the query result.
                                    isLearn=true;
                                    queryStudyValue();
                                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                                    break;
                                case 3:
                                    Intent voice=new Intent(getContext(),VoiceDeclareActivity.class);
                                    voice.putExtra("tag", "005");
                                    startActivity(voice);
                                    break;
                                case 2:
                                    Intent sharedeviceIntent=new Intent(getContext(), SweepListActivity.class);
                                    sharedeviceIntent.putExtra("ziId", ziId);
                                    sharedeviceIntent.putExtra("nameTag", "name");
                                    sharedeviceIntent.putExtra("id",devicesBean.getId());
                                    sharedeviceIntent.putExtra("deviceType", "005");
                                    // The renamed title comes back through onActivityResult under
                                    // request code 1009.
                                    startActivityForResult(sharedeviceIntent, 1009);
                                    break;
                            }
                        }
                    });
                    dialog.setContent();
                    dialog.setCancelable(false);
                    // The window is set to bottom gravity and full width before show(), so the
                    // dialog appears as a sheet across the bottom of the screen.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(lp);
                    dialog.show();
                }

            }
        });

        // One AlphaAnimation instance is shared by whichever learn key is blinking and by
        // greenCircle. clearAlph removes it from the keys only.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        // This first draw uses the flags' default false values, so in learn mode the power key
        // blinks first. queryStudyValue then redraws with the server's real key list when it
        // answers.
        if(isLearn){// 学习模式
            showLearn();
        }else{
            showControl();
        }
        queryStudyValue();
    }
    /**
     * POSTs subset/delete with an empty JSON body and the device id, model, type and ziId as
     * parameters. A flag of 1 posts DELETE_CHILDDEVICE_SUCCESS with the entity. A server-side
     * failure or a network failure posts DELETE_CHILDDEVICE_FAIL with the message text.
     */
    private void deleteChildDevice(String deviceType,String ziId) { // 删除子设备
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,Object> param = new HashMap<>();
        param.put("deviceId",devicesBean.getId());
        param.put("deviceModel",devicesBean.getDeviceModel());
        param.put("deviceType", devicesBean.getDeviceType());
        param.put("ziId",ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", param,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                // In all four request methods, a flag of 1 in the parsed response means success.
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                }else{
                    Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * 清空批注
     */
    private void clearMark() {
        // Also hides the learn-complete label, so after a mode switch showLearnInstruction or
        // showControl decides afresh what is visible.
        learnComplete.setVisibility(View.GONE);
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
     * 清空透明度的动画效果
     */
    private void clearAlph() {
        // The direction keys animate themselves, but the other four keys animate through their
        // background views, matching the targets that showLearnInstruction starts.
        mAlongBg.clearAnimation();
        mStrongBg.clearAnimation();
        mOkBg.clearAnimation();
        mRight.clearAnimation();
        mLeft.clearAnimation();
        mDown.clearAnimation();
        mUp.clearAnimation();
        mOpenCloseBg.clearAnimation();
    }

    /**
     * 显示Control图形
     */
    private void showControl() {
        // Control mode: the title shows the more icon, the function text is hidden, and both learn
        // panels are hidden. The four text keys are then dimmed or enabled by their flags. The
        // direction sectors are not dimmed and are checked per touch in setPanClick instead.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        sweepContinueLearnLl.setVisibility(View.GONE);
        controlShowAlph();
    }

    /**
     * control图形透明度
     */
    private void controlShowAlph() {
        // An unlearned key is drawn at half opacity and disabled, so onClick never fires for it. A
        // learned key is shown fully and enabled. Example: if only power and charge were learned,
        // mAlong and mStrong end at 0.5 and cannot be tapped.
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1.0f);
            mOpenClose.setEnabled(true);
        }
        if (!mAlongTag) {
            mAlong.setAlpha(0.5f);
            mAlong.setEnabled(false);
        } else {
            mAlong.setAlpha(1.0f);
            mAlong.setEnabled(true);
        }
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1.0f);
            mOk.setEnabled(true);
        }
        if (!mStrongTag) {
            mStrong.setAlpha(0.5f);
            mStrong.setEnabled(false);
        } else {
            mStrong.setAlpha(1.0f);
            mStrong.setEnabled(true);
        }
    }

    /**
     * 学习模式下
     */
    private void showLearn() {
        // Learn mode: the title shows the save text and hides the icon. All keys are enabled so
        // any of them can be tapped to learn, marks are shown on keys already learned, and the
        // next key to learn blinks.
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        sweepContinueLearnLl.setVisibility(View.GONE);
        setLearnAlph();
        learnShowMark();
        showLearnInstruction();
    }

    /**
     * 显示学习指令
     */
    private void showLearnInstruction() {
        // Walks a fixed order (power, up, down, left, right, charge, edgewise, strong) and prompts
        // for the first unlearned key. Example: with power and up learned, it shows "向下" and
        // blinks mDown. Each branch clears the animations first, so only one key blinks. When all
        // eight are learned, the prompt panel is hidden and the complete label is shown.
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
            learningLl.setVisibility(View.GONE);
            learnComplete.setVisibility(View.VISIBLE);
            clearAlph();
        }
    }

    /**
     * 使学习模式按钮处于可用状态
     */
    private void setLearnAlph() {
        // Undoes the dimming from controlShowAlph, because in learn mode unlearned keys must
        // accept taps to open the learn guide.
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
     * 学习模式
     * 如果已经学习的控件显示已有标识
     */
    private void learnShowMark() {
        // Only makes marks visible and never hides them. Hiding is left to clearMark, which the
        // title button calls before each mode switch.
        if (mOpenCloseTag) {
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if (mAlongTag) {
            mAlongMark.setVisibility(View.VISIBLE);
        }
        if (mOkTag) {
            mOkMark.setVisibility(View.VISIBLE);
        }
        if (mStrongTag) {
            mStrongMark.setVisibility(View.VISIBLE);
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
     * 查询学习表
     */
    private void queryStudyValue() {
        // GETs subset/getControlKeys with deviceType fixed to "005". A flag of 1 posts the whole
        // Key5Entity, and otherwise the message text goes under QUERY_STUDY_FAIL. It is called
        // from initView, from every switch into or out of learn mode, and from onResume while in
        // learn mode.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("deviceId",devicesBean.getId());
        param1.put("deviceModel",devicesBean.getDeviceModel());
        param1.put("deviceType", "005");
        param1.put("ziId",ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", param1, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + result);
                Key5Entity baseEntity = JSON.parseObject(result, Key5Entity.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_STUDY_SUCCESS);
                    msg.obj=baseEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                    msg.obj=baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_STUDY_FAIL);
                msg.obj=str;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * 初始化点击事件
     */
    private void initListener() {
        // The direction keys get no listener here, because the chart's fan listener handles them.
        // The continue-learn panel is listened to here, but onClick acts on it only in control
        // mode.
        mOpenClose.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mStrong.setOnClickListener(this);
        mAlong.setOnClickListener(this);
        sweepContinueLearnLl.setOnClickListener(this);
    }

    /**
     * 设置扇形方向按键的点击监听事件
     */
    private void setPanClick() {
        // Sector ids map to directions as 0 down, 1 left, 2 up, 3 right. In learn mode they open
        // the guide with numbers 3, 4, 2 and 5, the same numbers onActivityResult maps back to the
        // down, left, up and right marks.
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {
                mId = fanItem.getId();
                if (isLearn)  {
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
                    // In control mode a press only shows the highlight for a learned direction,
                    // and an unlearned one is disabled. The command itself is sent on release in
                    // onUp, or repeatedly while a long press lasts.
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

            @Override
            public void onFanLongClick(FanItem fanItem) {
                mId = fanItem.getId();
                if (!isLearn) {
                    // The static PieChartView.isLongClickModule1 flag selects long-press handling.
                    // Only then does holding a learned sector start the repeating longPress
                    // runnable.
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
                                    // Starts repeating the down code. The other learned sectors
                                    // below do the same with 0504 for left, 0502 for up and 0505
                                    // for right.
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
                                    mRight.setVisibility(View.VISIBLE);
                                    longPressSao("0505");
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onUp(FanItem fanItem) {
                mId = fanItem.getId();
                if (isLearn) {
                    // In learn mode the release only hides the highlight after 200 ms. The
                    // runnable reads mId when it runs, so it acts on the last sector touched.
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
                    // In long-press mode the release hides the highlight and removes the pending
                    // longPress post, which ends the repeat chain.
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
                        }
                    } else {
                        // A short tap sends one command 200 ms after release, and only for a
                        // learned direction. In local control it vibrates and sends the BLE code;
                        // otherwise it calls subsetControl with the direction word. The highlight
                        // is hidden either way.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + mId);
                                switch (mId) {
                                    case 0:
                                        if (mDownTag) {
                                            if (Constans.isLocalControl) {
                                                //震动
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0503"));
                                            }else{
                                                subsetControl("down");
                                            }
                                        }
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag) {
                                            if (Constans.isLocalControl) {
                                                //震动
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0504"));
                                            }else{
                                                subsetControl("left");
                                            }
                                        }
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag) {
                                            if (Constans.isLocalControl) {
                                                //震动
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0502"));

                                            }else{
                                                subsetControl("up");
                                            }
                                        }
                                        mUp.setVisibility(View.INVISIBLE);

                                        break;
                                    case 3:
                                        if (mRightTag) {
                                            if (Constans.isLocalControl) {
                                                //震动
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0505"));
                                            } else {
                                                subsetControl("right");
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
     * Removing the single pending post stops the chain, because longPress reschedules itself only
     * from inside run().
     */
    private void cancleLongPress(String up) {
        mHandler.removeCallbacks(longPress);
    }

    /**
     * 长按: the held direction (0502 up, 0503 down, 0504 left, 0505 right) is sent again every
     * 300 ms until cancleLongPress.
     */
    private void longPressSao(String bleDown) {
        // Any chain already running is removed first, so switching from one held sector to another
        // never leaves two chains sending at once.
        mHandler.removeCallbacks(longPress);
        longPressCode = bleDown;
        mHandler.post(longPress);
    }

    /**
     * The code the repeat is sending. It is written by longPressSao and read again on every tick
     * of longPress.
     */
    private String longPressCode;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain once the fragment is detached. onDestroy
            // also removes any pending post.
            if (!isAdded()) {
                return;
            }
            if (Constans.isLocalControl) {
                ShakeUtil.setShake(getContext());
                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(longPressCode));
            } else {
                // Maps the held code back to an oper word: 0502 up, 0503 down, 0504 left, and
                // anything else right. For example "0505" sends "right".
                subsetControl("0502".equals(longPressCode) ? "up" : "0503".equals(longPressCode) ? "down"
                        : "0504".equals(longPressCode) ? "left" : "right");
            }
            // The first send happens at once, because longPressSao uses post(). After that it
            // repeats every 300 ms until the post is removed.
            mHandler.postDelayed(this, 300);
        }
    };

    /**
     * 学习模式下开启学习引导页
     */
    private void toLearnByNmber(int learnGuide) {
        Intent intent = new Intent(getContext(), SweepLearnGuideActivity.class);
        intent.putExtra("learnGuide", learnGuide);
        intent.putExtra("ziId",ziId);
        intent.putExtra("deviceType", "005");
        intent.putExtra("deviceId",devicesBean.getId());
        intent.putExtra("deviceModel",devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }
    @Override
    public void onClick(View v) {
        // In learn mode the four text keys open the guide with numbers 1, 6, 7 and 8. The
        // continue-learn panel has no case here, so it does nothing in this mode.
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
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_sweep_open:
                    // Each key pairs a local BLE code with a cloud oper word: 0506 with power,
                    // 0501 with charge, 0507 with edgewise, 0508 with strong. controlShowAlph
                    // disables unlearned keys, so these cases run only for learned ones.
                    if (Constans.isLocalControl) {
                        //震动
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
                    }else{
                        subsetControl("power");
                    }
                    break;
                case R.id.tv_sweep_ok:
                    if (Constans.isLocalControl) {
                        //震动
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0501"));
                    }else{
                        subsetControl("charge");
                    }
                    break;
                case R.id.tv_along:
                    if (Constans.isLocalControl) {
                        //震动
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0507"));
                    }else{
                        subsetControl("edgewise");
                    }
                    break;
                case R.id.tv_strong:
                    if (Constans.isLocalControl) {
                        //震动
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0508"));
                    }else{
                        subsetControl("strong");
                    }
                    break;
                case R.id.ll_sweep_continue_learn:
                    // Enters learn mode the same way as dialog option 4. The layout switches once
                    // the key query answers.
                    isLearn = true;
                    queryStudyValue();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                    break;
            }
        }
    }
    /**
     * 扫地机控制
     */
    private void subsetControl(String oper) {
        // Vibrates on every call, including each 300 ms repeat of a remote long press. It POSTs
        // subset/control with the oper word and an empty JSON body. Success gives no feedback; a
        // flag other than 1 or a network failure posts message 170 with text that callBackUiThread
        // shows as a toast.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,Object> param = new HashMap<>();
        param.put("deviceId",devicesBean.getId());
        param.put("deviceModel",devicesBean.getDeviceModel());
        param.put("deviceType", "005");
        param.put("ziId",ziId);
        param.put("oper",oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", param,"{}",new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }
    private void callBackUiThread(Message msg) {
        // Runs on the main thread through UIHandle. Any msg.obj shown as a toast must be a String,
        // while the study and last-status results carry entity objects.
        switch (msg.what) {
            case Constans.QUERY_STUDY_SUCCESS:
                // The flags are updated before the redraw, so showLearn and showControl both see
                // the new key list.
                setIsLearned((Key5Entity)msg.obj);
                if (isLearn) {// 学习模式
                    showLearn();
                }else{
                    showControl();
                }
                break;
            case Constans.QUERY_STUDY_FAIL:
                break;
            case Constans.DELETE_CHILDDEVICE_SUCCESS:
                ToastUtil.show(getContext(),"删除成功");
                // The 2-second delay lets the toast show before the activity closes. If the
                // fragment is destroyed first, onDestroy removes the pending finish.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                },2000);
                break;
            // Posted by subsetModify after it has already stored the new name in devicesBean, so
            // reading the bean here shows the new name.
            case 71:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // SEND_CONTROL_ORDER_FAIL and the control-failure code 170 both show the attached text
            // as a toast.
            case Constans.SEND_CONTROL_ORDER_FAIL:
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            case Constans.SHOW_LOCAL_CONTROL:
                // 本地控制状态
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;

            case Constans.APP_CONTROL_SUCCESS:
                // msg.obj is the raw JSON text from AppControlEvent. Only messages for type "005"
                // with a non-empty openFlag are acted on. "1" shows the blinking green circle and
                // a toast, any other value hides it, and messages for other device types are
                // ignored.
                NettyEntity entity = JSON.parseObject(msg.obj.toString() ,NettyEntity.class);
                if(entity.getDeviceType().equals("005")&&!TextUtils.isEmpty(entity.getOpenFlag())){
                    if(entity.getOpenFlag().equals("1")){
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
                        ToastUtil.show(getContext(),"扫地机已打开");

                    }else{
                        greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                    }
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS:
                DeviceStateEntity  stateEntity= (DeviceStateEntity) msg.obj;
                // The same power indicator as APP_CONTROL_SUCCESS, but without the toast. Because
                // the comparison starts from "1", a null openFlag hides the circle.
                if("1".equals(stateEntity.getData().getOpenFlag())){
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                }else{
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            case Constans.QUERY_DEVICE_LASTINFO_FAIL:
                break;
        }
    }

    /**
     * 修改设备名称
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,Object> param = new HashMap<>();
        param.put("deviceId",devicesBean.getId());
        param.put("deviceModel",devicesBean.getDeviceModel());
        param.put("deviceType",devicesBean.getDeviceType());
        param.put("ziId",ziId);
        if(!TextUtils.isEmpty(deviceName)){
            param.put("name",deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", param,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseEntity.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = baseEntity;
                    mHandler.sendMessage(msg);
                }else{
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(72);
                msg.obj = str;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Sets the flag for each known key name in the server list and skips names it does not know. A
     * null or empty list leaves every flag as it was. Flags are only ever set to true here, and
     * nothing in the fragment clears them.
     */
    private void setIsLearned(Key5Entity baseEntity) {
        List<Key5Entity.DataBean> data = baseEntity.getData();
        if(data!=null&&data.size()!=0){
            for(int i=0;i<data.size();i++){
                switch (data.get(i).getName()){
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
                        mOpenCloseTag = true;
                        break;
                    case "charge":
                        mOkTag = true;
                        break;
                    case "edgewise":
                        mAlongTag = true;
                        break;
                    case "strong":
                        mStrongTag = true;
                        break;
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the power indicator on every resume. In learn mode it also reloads the keys,
        // so returning from the learn guide redraws the marks and moves the prompt on to the next
        // unlearned key.
        queryDeviceLastInfo(devicesBean.getId(),"005");
        if (isLearn) {
            queryStudyValue();
        }
    }
    @Override
    public void onDestroy() {
        // Unregisters from EventBus and drops every pending message and runnable, including a
        // running longPress chain and the delayed finish after a delete.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * 查询设备最后的状态
     */
    private void queryDeviceLastInfo(String deviceId,String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("deviceId",deviceId);
        param1.put("deviceType",deviceType);
        param1.put("deviceModel",devicesBean.getDeviceModel());
        param1.put("ziId",ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", param1, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity baseEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    msg.obj=baseEntity;
                    msg.arg1= R.string.position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    msg.obj=baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String str) {
                Message msg = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                msg.obj=str;
                mHandler.sendMessage(msg);
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1009 comes from SweepListActivity and can carry a new "deviceName", which is trimmed and
        // shown as the title. 1004 comes from the learn guide and shows the mark for the key just
        // taught, before onResume's query redraws from the server.
        switch (requestCode){
            case 1009:
                if(data!=null){
                    if(data.getExtras().get("deviceName")!=null){
                        sweepName = data.getExtras().get("deviceName").toString().trim();
                        mTitleView.setHead(sweepName);
                    }
                }
                break;
            case 1004:
                if(data!=null){
                    if(data.getExtras().get("learnGuide")!=null){
                        // Uses the same numbering as toLearnByNmber. For example, 3 shows the down
                        // mark and 6 the charge mark. Numbers outside 1 to 8 show nothing.
                        switch ((Integer)data.getExtras().get("learnGuide")){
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
                                mAlongMark.setVisibility(View.VISIBLE);
                                break;
                            case 8:
                                mStrongMark.setVisibility(View.VISIBLE);
                                break;

                        }
                    }
                }
                break;


        }
    }
}
