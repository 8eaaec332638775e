/*
 * Shows an infrared remote panel for one sub-device and either sends key operations or, in learn
 * mode, leads the user to record keys that have no code yet. Network callbacks and EventBus events
 * become Messages on UIHandle, and callBackUiThread is where their results reach the views.
 * subsetGetControlKeys feeds setIsLearned, whose per-key tags showLearn, controlShowAlph and the
 * pie-chart callbacks then read to decide what flashes, dims or gets sent. LoadEvent progress
 * drives a download bar; at 100% the keys are fetched again and saving to the code library is
 * offered. getInstance must run before onCreate, and onCreate before onCreateView, since initView
 * needs devicesBean and mHandler.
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
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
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
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.tv.FrequencyChannelActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the single click listener for the key buttons; onClick splits on isLearn, so the same
 * button either starts learning its key or sends it.
 */
public class TvA2BoxFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bound to the main looper because onCreate builds it on the main thread; requests started
     * later post their results here, so it has to exist before initView triggers the first key
     * fetch.
     */
    private UIHandle mHandler;
    private View fragView;
    /**
     * Set by getInstance, or rebuilt in onCreate from the JSON string saved under "devicesBean"
     * when the system recreates the fragment; most methods read its id, model or ziId.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * True while infrared data is downloading: set in initView from the arguments and cleared when
     * a progress message reaches 100%. While it is true, the title back and function buttons do
     * nothing.
     */
    private boolean isLoading=false;
    /**
     * One-shot latch so the save-to-code-library dialog is offered at most once per fragment
     * instance after a download completes.
     */
    private boolean isShow=true;
    /**
     * Learn-mode switch, set by menu button 4 and cleared by the title function button; onClick,
     * the fan callbacks and the key-fetch success case all branch on it.
     */
    private boolean isLearn=false;
    /**
     * Starts true and is cleared by setIsLearned when the key list contains "power" (or push key
     * "0d"); showLearn reads it together with mVoiceTag when picking the next key to highlight.
     */
    private boolean isTv=true;
    /**
     * Copied from devicesBean in initView; besides being sent with each request, ziId+"006" is the
     * SharedPreferences key that decides whether the learn guide shows.
     */
    private String ziId;
    private String userId;
    private TextView mUp, mDown, mLeft, mRight, mOpenClose, mVoice, mNoVoice, mOk, mHome, mMenu, mBack, mSignal,
    mVolAdd, mVolReduce, numerZero, numerOne, numerTwo, numerThree,
    numerFour, numerFive, numerSix, numerSeven, numerEight, numerNine,
    mOpenCloseBg, mVoiceBg, mNoVoiceBg, mOkBg, mHomeBg, mMenuBg,
    mBackBg, mSignalBg, mVolAddBg, mVolReduceBg, numerZeroBg, numerOneBg, numerTwoBg, numerThreeBg,
    numerFourBg, numerFiveBg, numerSixBg, numerSevenBg, numerEightBg, numerNineBg,mFrequencyChannel;
    private ImageView mOpenCloseMark, mVoiceMark, mUpMark, mDownMark, mLeftMark, mRightMark,
            mOkMark, mHomeMark, mBackMark, mMenuMark, mSignalMark, mVolAddMark, mVolReduceMark,mVoicePic,mNoVoicePic,mHomePic,mMenuPic,mBackPic,mVolAddPic,mVolRedPic;
    private TextView loadBackTv;
    private TextView tv_cancel_load;
    private TextView progressTv;
    /**
     * Id of the pie sector touched last, 0 to 3; the delayed runnables in onUp read it when they
     * run, not when they are posted.
     */
    public int mId;
    private AlphaAnimation mAlphaAnimation;
    private TitleView mTitleView;
    /**
     * Learn-mode instruction row and its text; showTopTxtAndAlpha fills the text with the label of
     * the key to learn next.
     */
    private LinearLayout learningLl;
    private RelativeLayout progressRl;
    private TextView learnInstruction;
    /**正学习哪个*/
    private boolean isOpenCloseLearn=false;
    private boolean isJidingheLearn=false;
    private boolean isOkLearn=false;
    private boolean isHomeLearn=false;
    private boolean isBackLearn=false;
    private boolean isMenuLearn=false;
    private boolean isVolAddLearn=false;
    private boolean isVolReduceLearn=false;
    private boolean isDownLearn=false;
    private boolean isLeftLearn=false;
    private boolean isUpLearn=false;
    private boolean isRightLearn=false;
    /**判断准备学习哪个*/
    private boolean mOpenCloseTag;//开关
    private boolean mVoiceTag;//电源
    private boolean mUpTag;
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mRightTag;
    private boolean mNoVoiceTag;//静音
    /**
     * String copy of devicesBean.getCancelFlag(); the value "1" makes showLoadDiaolog offer a
     * reload.
     */
    private String cancelFlag;//是否取消下载
    /**
     * Status indicator, shown and flashing when the last queried or pushed openFlag is "1", hidden
     * otherwise.
     */
    private ImageView greenCircle;
    /**
     * Icon shown after a LocalControlEvent carrying "1" and hidden by any other value.
     */
    private ImageView localControlIv;

    private boolean mOkTag;//ok
    private boolean mHomeTag;//home
    private boolean mBackTag;//返回
    /**频道*/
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

    private boolean mSignalTag;//信号源
    private boolean mVolAddTag;//音量加
    private boolean mVolReduceTag;//音量减
    private boolean mMenuTag;//主菜单


    /**显示学习指引*/
    private boolean isShowLearnGuide=false;
    private RelativeLayout rl_learn_guide;
    /**是否初始化过*/
    private boolean isInit=false;

    /**
     * Device brand used as the title; an empty brand falls back to a fixed title string.
     */
    private String tvName;
    private String tvStateTag;

    /**
     * Keeps the bean in a field rather than in the arguments, which is why onSaveInstanceState
     * serializes it. initView and toLearnByNmber read "loadStatus", "loadErrorType" and
     * "subVersion" from getArguments(), which this factory does not set, so the caller has to
     * attach that Bundle.
     */
    public static TvA2BoxFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean){
        TvA2BoxFragment fragment=new TvA2BoxFragment();
        fragment.devicesBean=devicesBean;
        return fragment;
    }

    /**
     * EventBus already delivers onEventMainThread on the main thread; the event still goes through
     * mHandler so that callBackUiThread applies it only while the fragment is added.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg=event.getMsg();
        Log.e("nettyUtil",msg);
        Message message=new Message();
        message.what=Constans.APP_CONTROL_SUCCESS;
        message.obj=msg;
        mHandler.sendMessage(message);
    }

    public void onEventMainThread(LearnWhatEvent event) {
    }

    /**
     * The event message is a tag string; the SHOW_LOCAL_CONTROL case shows the local-control icon
     * when it equals "1" and hides it otherwise.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg=event.getMsg();
        Log.e("nettyUtil",msg);
        Message message=new Message();
        message.what=Constans.SHOW_LOCAL_CONTROL;
        message.obj=msg;
        mHandler.sendMessage(message);
    }

    /**
     * Parses the progress JSON and forwards only device types "006" and "004" as message 127;
     * events of any other type are dropped here. The raw string, not the parsed entity, is sent,
     * so case 127 parses it again.
     */
    public void onEventMainThread(LoadEvent event) {
        String msg=event.getMsg();
        NettyEntity entity= JSON.parseObject(msg, NettyEntity.class);
        if(entity.getDeviceType().equals("006")||entity.getDeviceType().equals("004")){
            Log.e("nettyUtilTv",msg);
            Message message=new Message();
            message.what=127;
            message.obj=msg;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(devicesBean==null&&savedInstanceState!=null){
            devicesBean=JSON.parseObject(savedInstanceState.getString("devicesBean"),DeviceEntityV4.DataBean.DevicesBean.class);
        }
        EventBus.getDefault().register(this);
        mHandler=new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView=View.inflate(getActivity(), R.layout.activity_tv_a2_box,null);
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
     * Acts only when the page is visible, initialized, and the bean's cancel flag is "1": it tells
     * other subscribers via CanloopEvent(true) and shows a non-cancelable dialog whose cancel
     * button (0) finishes the activity and whose sure button (1) restarts the download.
     */
    private void showLoadDiaolog(boolean isVisibleToUser){
        if (isVisibleToUser&&isInit) {
            // The +"" turns the flag into a string; after a finished download case 127 sets the
            // bean's flag to 0, so a later visibility change finds "0" and shows nothing.
            cancelFlag=devicesBean.getCancelFlag()+"";
            if(cancelFlag.equals("1")){
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog dialog=new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int witchButton) {
                        if(witchButton==0){//但击了取消退出
                            getActivity().finish();
                        }else if(witchButton==1){//但击了重新载入
                            // Restarts the download; its progress then arrives through LoadEvent
                            // and case 127.
                            reloadInfrared("006");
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
        queryDeviceLastInfo(devicesBean.getId(),"006");
        if(isLearn){
            subsetGetControlKeys();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("devicesBean",JSON.toJSONString(devicesBean));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**获取子设备最后状态
     * @param id 	设备ID
     * @param deviceType 设备类型*/
    private void queryDeviceLastInfo(String id,String deviceType){
        NetWorkUtil util= NetWorkUtil.instans();
        HashMap<String,String> param=new HashMap<>();
        param.put("deviceId",id);
        param.put("deviceType",deviceType);
        param.put("deviceModel",devicesBean.getDeviceModel());
        param.put("ziId",ziId);
        String urlPre="subset/getLastStatus?";
        util.requestGetByAsy(urlPre, param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo","ShareDeviceActivity onSuccess()"+result);
                DeviceStateEntity entty=JSON.parseObject(result,DeviceStateEntity.class);
                //主设备信息查询
                if (1==entty.getFlag()) {
                    Message message=mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj=entty;
                    message.arg1= R.string.position;
                    mHandler.sendMessage(message);
                }else {
                    Message message=mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj=entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String erro) {
                Message message=mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj=erro;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * Looks up the views, sets up the title menu, pie chart and loading state, and ends by
     * fetching keys unless a download is running. isInit is set first so that the showLoadDiaolog
     * call at the end of this method is allowed to act.
     */
    private void initView(View root){
        isInit=true;
        tvName=devicesBean.getDeviceBrand();
        ziId=devicesBean.getZiId();

        // The page counts as downloading only if all three hold: loadStatus is "1", the page is
        // visible, and loadErrorType is "006". For example loadStatus "1" with loadErrorType "004"
        // leaves isLoading false, so keys are fetched at once. Both argument values must be
        // present, since toString() is called on them.
        if(getArguments().get("loadStatus").toString().equals("1")&&getUserVisibleHint()
                &&getArguments().get("loadErrorType").toString().equals("006")){
            //true 下载中
            isLoading=true;
            // Broadcasts the loading state so other subscribers can react while this page
            // downloads.
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        }else{
            isLoading=false;
        }
        tv_cancel_load=root.findViewById(R.id.tv_cancel_load);//取消下载按钮
        rl_learn_guide=root.findViewById(R.id.rl_learn_guide);//学习指引
        localControlIv=root.findViewById(R.id.iv_local_control);//本地控制图标
        greenCircle=(ImageView)root.findViewById(R.id.iv_online_green_circle);//机顶盒打开关闭
        learnInstruction=root.findViewById(R.id.tv_learn_instruction);
        learningLl=root.findViewById(R.id.ll_learning);

        loadBackTv=root.findViewById(R.id.tv_load_back);
        mDown = root.findViewById(R.id.iv_down);
        mLeft = root.findViewById(R.id.iv_left);
        mUp = root.findViewById(R.id.iv_up);
        mRight = root.findViewById(R.id.iv_right);

        mOpenClose = root.findViewById(R.id.tv_tv_open);//开关
        mVoice = root.findViewById(R.id.tv_tv_voice);//电源
        mNoVoice = root.findViewById(R.id.tv_no_voice);//静音
        mOk = root.findViewById(R.id.tv_tv_ok);//ok
        mHome = root.findViewById(R.id.tv_tv_home);//home
        mMenu = root.findViewById(R.id.tv_tv_menu);//主菜单
        mBack = root.findViewById(R.id.tv_tv_back);//返回
        mSignal = root.findViewById(R.id.tv_tv_signal);//信号源
        mVolAdd = root.findViewById(R.id.tv_tv_voladd);//音量加
        mVolReduce = root.findViewById(R.id.tv_tv_volreduce);//音量减
        numerOne = root.findViewById(R.id.tv_tv_one);
        numerTwo = root.findViewById(R.id.tv_tv_two);
        numerThree = root.findViewById(R.id.tv_tv_three);
        numerFour = root.findViewById(R.id.tv_tv_four);
        numerFive = root.findViewById(R.id.tv_tv_five);
        numerSix = root.findViewById(R.id.tv_tv_six);
        numerSeven = root.findViewById(R.id.tv_tv_seven);
        numerEight = root.findViewById(R.id.tv_tv_eight);
        numerNine = root.findViewById(R.id.tv_tv_nine);
        numerZero = root.findViewById(R.id.tv_tv_zero);

     // 机顶盒显示
        mFrequencyChannel=root.findViewById(R.id.tv_channel);
        mOpenCloseBg=root.findViewById(R.id.tv_tv_open_bg);
        mVoiceBg=root.findViewById(R.id.tv_tv_voice_bg);
        mNoVoiceBg = root.findViewById(R.id.tv_no_voice_bg);//静音
        mOkBg=root.findViewById(R.id.tv_tv_ok_bg);
        mHomeBg=root.findViewById(R.id.tv_tv_home_bg);
        mMenuBg = root.findViewById(R.id.tv_tv_menu_bg);
        mBackBg = root.findViewById(R.id.tv_tv_back_bg);
        mSignalBg = root.findViewById(R.id.tv_tv_signal_bg);
        mVolAddBg = root.findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = root.findViewById(R.id.tv_tv_volreduce_bg);
       //频道
        numerOneBg = root.findViewById(R.id.tv_tv_one_bg);
        numerTwoBg = root.findViewById(R.id.tv_tv_two_bg);
        numerThreeBg = root.findViewById(R.id.tv_tv_three_bg);
        numerFourBg = root.findViewById(R.id.tv_tv_four_bg);
        numerFiveBg = root.findViewById(R.id.tv_tv_five_bg);
        numerSixBg = root.findViewById(R.id.tv_tv_six_bg);
        numerSevenBg = root.findViewById(R.id.tv_tv_seven_bg);
        numerEightBg = root.findViewById(R.id.tv_tv_eight_bg);
        numerNineBg = root.findViewById(R.id.tv_tv_nine_bg);
        numerZeroBg = root.findViewById(R.id.tv_tv_zero_bg);

        mVoicePic=root.findViewById(R.id.iv_tv_voice);
        mNoVoicePic=root.findViewById(R.id.iv_no_voice);
        mHomePic=root.findViewById(R.id.iv_tv_home);
        mMenuPic = root.findViewById(R.id.iv_tv_menu);
        mBackPic = root.findViewById(R.id.iv_tv_back);
        mVolAddPic = root.findViewById(R.id.iv_tv_add);
        mVolRedPic = root.findViewById(R.id.iv_tv_reduce);

            // Progress banner and bar; case 127 updates them from LoadEvent data.
            progressRl=root.findViewById(R.id.rl_progress_top);//加载进度
            progressTv=root.findViewById(R.id.tv_progress_top);//加载进度
            mProgressBar=root.findViewById(R.id.pg_horizontal_fan);//进度条

            mTitleView=root.findViewById(R.id.title_tv);
            mTitleView.clearBackGroud();

            if(!tvName.isEmpty()){
                mTitleView.setHead(tvName);
            }else{
                mTitleView.setHead("电视");
            }

            mTitleView.setHeadFuntion(R.drawable.icon_device_more);
            // One AlphaAnimation instance is shared by the online indicator and by whichever key
            // showTopTxtAndAlpha highlights in learn mode.
            mAlphaAnimation =  (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
            mTitleView.setTitleListener(new OnTitleItemClickListener() {
                @Override
                public void onBack() {
                    // Back is ignored while a download is running, so this button cannot close the
                    // page mid-download.
                    if (!isLoading) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFunction() {
                    if(isLoading==false){
                        if (isLearn) {   //保存
                            isLearn=false;
                            //重新获取遥控码
                            subsetGetControlKeys();
                            EventBus.getDefault().post(new CanloopEvent(isLearn));
                        } else {

                            // Menu button codes handled below: 1 delete, 2 save to code library, 3
                            // voice help, 4 learn mode, 5 rename, 7 alias; any other code does
                            // nothing. Codes 1, 2, 4 and 5 are refused for a virtual home, while 3
                            // and 7 are not checked.
                            DeviceBottomDialog dialog=new DeviceBottomDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                @Override
                                public void callback(int witchButton) {
                                    if(witchButton==1){//但击了删除设备
                                        if(AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmDialog dialog=new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                            @Override
                                            public void callback(int witchButton) {
                                                if(witchButton==1){//但击了确定
                                                    // Deletion needs a second non-cancelable confirm;
                                                    // only its sure button (1) sends the request, whose
                                                    // result arrives as DELETE_CHILDDEVICE_SUCCESS or
                                                    // DELETE_CHILDDEVICE_FAIL.
                                                    deleteChildDevice("006",ziId);
                                                }
                                            }
                                        });
                                        dialog.setContent(R.string.sure_delete_device);
                                        dialog.setCancleBtn(R.string.cancel);
                                        dialog.setSureBtn(R.string.sure);
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }else if(witchButton==2){//但击了本地入库
                                        if(AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        showSavecode();
                                    }else if(witchButton==3){//但击了语音说明
                                        Intent intent=new Intent(getContext(), VoiceDeclareActivity.class);
                                        intent.putExtra("tag","006");
                                        startActivity(intent);

                                    }else if(witchButton==4){//但击了学习模式
                                        if(AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        // isLearn must be set before the fetch, because the
                                        // success case reads it to choose showLearn over
                                        // showControl.
                                        isLearn=true;
                                        subsetGetControlKeys();
                                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                                    }else if(witchButton==5){//但击了重命名

                                        if(AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmNameDialog dialog=new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int witchButton, String txt) {
                                                if(witchButton==1){//但击了确定
                                                    // A blank or whitespace-only name sends nothing; the
                                                    // dialog caps input at 12 ems and starts with the
                                                    // current title.
                                                    if(TextUtils.isEmpty(txt.trim())){
                                                        return;
                                                    }
                                                    subsetModify(txt);
                                                }
                                            }
                                        });
                                        dialog.setMaxEms(12);
                                        dialog.setOldName(mTitleView.getHead());
                                        dialog.setContent("修改设备名称");
                                        dialog.setCancleBtn(R.string.cancel);
                                        dialog.setSureBtn(R.string.sure);
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }else if(witchButton==7){//但击了设置设备别名
                                        Intent intent=new Intent(getContext(), DeviceOtherNameActivity.class);
                                        intent.putExtra("ziId",ziId);
                                        intent.putExtra("deviceType",devicesBean.getDeviceType());
                                        intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                                        intent.putExtra("addressId",devicesBean.getAddressId());
                                        intent.putExtra("deviceId",devicesBean.getId());
                                        startActivity(intent);

                                    }

                                }
                            });
                            dialog.setContent("保存到码库");
                            dialog.setCancelable(false);
                            // The bottom sheet is pinned to the bottom edge with full width by
                            // editing its window attributes before show().
                            Window window=dialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            WindowManager.LayoutParams params=window.getAttributes();
                            params.width=WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(params);
                            dialog.show();

                        }
                    }
                }

                @Override
                public void onFunctionText() {

                }
            });

                chartView=root.findViewById(R.id.pieChartView);//饼状图显示
                // Four equal 90-degree sectors; setPanClick handles sector ids 0 to 3 as down,
                // left, up and right.
                chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, mHandler);
                setPanClick();

            // While downloading, the key fetch is postponed; case 127 schedules it once progress
            // reaches 100%.
            if (isLoading) {
                progressRl.setVisibility(View.VISIBLE);
            }else{
                progressRl.setVisibility(View.GONE);
                subsetGetControlKeys();
            }
            // Repeats the reload-dialog check now that isInit is true, covering a
            // setUserVisibleHint call that arrived before the views existed.
            showLoadDiaolog(getUserVisibleHint());
    }
    private PieChartView chartView;
    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * Returns at once unless the page is visible, so a hidden pager page does not pop the dialog.
     * The sure button (1) with a blank name only shows a toast; otherwise the name goes to
     * infraredHistoryAdd and the result comes back as message 85 or 86.
     */
    private synchronized void showSavecode(){
        if(!getUserVisibleHint()){
            return;
        }
        SaveCodeDialog dialog=new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int witchButton, String txt, String remark) {
                if(witchButton==1){//但击了保存入库
                    if(TextUtils.isEmpty(txt.trim())){
                        ToastUtil.show(getContext(),"请输入码库名称");
                        return;
                    }
                    infraredHistoryAdd(txt,remark);
                }
            }
        });
        dialog.setOldName(devicesBean.getDeviceBrand());
        dialog.setCancleBtn("不用了");
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }
    private void clearMark(){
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
        mVolAddMark.setVisibility(View.GONE);
        mVolReduceMark.setVisibility(View.GONE);
    }

    /**
     * 重新下载红外数据
     *
     * @param deviceType 设备类型
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);//子设备的macId
        params.put("deviceType",deviceType);
        params.put("rid", devicesBean.getRid());
        util.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + response);
                SimpleEntty entty = JSON.parseObject(response, SimpleEntty.class);
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_TV);
                msg.obj = entty;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onFail(String erroStr) {
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                msg.obj = erroStr;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Wires the direction pie. A click shows a sector's overlay or starts learning; the key itself
     * is sent in onUp after a 200 ms delay, and only outside learn mode and outside the chart's
     * long-click mode.
     */
    private void setPanClick() {
        //扇形的点击
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {
                mId = fanItem.getId();
                if (isLearn) {
                    // The guide opens with 3 for down, 4 for left, 2 for up and 5 for right;
                    // these, like 6 to 9 used in onClick for OK, home, back and menu, equal the
                    // push codes 02 to 09 that setIsLearned(KeyEntity) maps to the same keys.
                    switch (mId) {
                        case 0://下
                            mDown.setVisibility(View.VISIBLE);
                            toLearnByNmber(3);
                            break;
                        case 1://左
                            mLeft.setVisibility(View.VISIBLE);
                            toLearnByNmber(4);
                            break;
                        case 2://上
                            mUp.setVisibility(View.VISIBLE);
                            toLearnByNmber(2);
                            break;
                        case 3://右
                            mRight.setVisibility(View.VISIBLE);
                            toLearnByNmber(5);
                            break;
                    }
                }else {
                    // Outside learn mode a click only prepares feedback: an unlearned direction is
                    // disabled and a learned one is enabled and made visible; onUp later sends the
                    // key and hides the overlay.
                    switch (mId) {
                        case 0://下
                            if (!mDownTag) {
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            } else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1://左
                            if (!mLeftTag) {
                                mLeft.setEnabled(false);
                            } else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2://上
                            if (!mUpTag) {
                                mUp.setEnabled(false);
                            } else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3://右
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
                    // PieChartView.isLongClickModule1 is a static flag on the chart class; when it
                    // is false a long press changes nothing here.
                    if (PieChartView.isLongClickModule1) {
                        Log.i("OnTouchListener", "处理长按---处理" + mId);
                        switch (mId) {
                            case 0://下
                                if (!mDownTag) {
                                    mDown.setClickable(false);
                                    mDown.setEnabled(false);
                                } else {
                                    mDown.setEnabled(true);
                                    mDown.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1://左
                                if (!mLeftTag) {
                                    mLeft.setEnabled(false);
                                } else {
                                    mLeft.setEnabled(true);
                                    mLeft.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2://上
                                if (!mUpTag) {
                                    mUp.setEnabled(false);
                                } else {
                                    mUp.setEnabled(true);
                                    mUp.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3://右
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

            // 先判断 是松开拖放需要处理还是普通点击需要处理
            @Override
            public void onUp(FanItem fanItem) {
                // A null item keeps the previous mId, so the release is handled for the sector
                // touched last.
                if (fanItem != null) {
                    mId = fanItem.getId();
                }
                if (isLearn) {
                    // Learn mode only hides the overlay, 200 ms after release, so the press stays
                    // visible briefly; the guide activity was already started in onFanClick.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (mId) {
                                case 0://下
                                    mDown.setVisibility(View.INVISIBLE);
                                    break;
                                case 1://左
                                    mLeft.setVisibility(View.INVISIBLE);
                                    break;
                                case 2://上
                                    mUp.setVisibility(View.INVISIBLE);
                                    break;
                                case 3://右
                                    mRight.setVisibility(View.INVISIBLE);
                                    break;

                            }
                        }
                    }, 200);
                } else if(PieChartView.isLongClickModule1) {//处理长按
                    Log.i("OnTouchListener","处理长按---处理抬起" + mId);
                    switch (mId) {
                        case 0://下
                            mDown.setVisibility(View.INVISIBLE);
                            break;
                        case 1://左
                            mLeft.setVisibility(View.INVISIBLE);
                            break;
                        case 2://上
                            mUp.setVisibility(View.INVISIBLE);
                            break;
                        case 3://右
                            mRight.setVisibility(View.INVISIBLE);
                            break;

                    }
                }else {// 处理点击
                    // A normal click sends the direction only if its tag is set, then hides the
                    // overlay either way. Because mId is read when the runnable runs, the sector
                    // handled is the one touched last before the 200 ms elapse.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("OnTouchListener","点击---处理抬起" + mId);
                            switch (mId) {
                                case 0://下
                                    if (mDownTag) {
                                        subsetControl("down");
                                    }
                                    mDown.setVisibility(View.INVISIBLE);
                                    break;
                                case 1://左
                                    if (mLeftTag) {
                                        subsetControl("left");
                                    }
                                    mLeft.setVisibility(View.INVISIBLE);
                                    break;
                                case 2://上
                                    if (mUpTag) {
                                        subsetControl("up");
                                    }
                                    mUp.setVisibility(View.INVISIBLE);
                                    break;
                                case 3://右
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
        });
    }

    /**
     * Every key TextView shares onClick, where isLearn decides the action. progressRl and
     * rl_learn_guide get listeners too; a view with a click listener becomes clickable and
     * consumes taps, so taps on the banner or guide do not reach the keys beneath.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);//开关/机顶盒打开关闭
        mVoice.setOnClickListener(this);//电源
        mNoVoice.setOnClickListener(this);//静音
        mOk.setOnClickListener(this);//ok
        mHome.setOnClickListener(this);//主页
        mMenu.setOnClickListener(this);//主菜单
        mBack.setOnClickListener(this);//返回
        mSignal.setOnClickListener(this);//信号源
        mVolAdd.setOnClickListener(this);//音量加
        mVolReduce.setOnClickListener(this);//音量减
        loadBackTv.setOnClickListener(this);//保存并退出
        tv_cancel_load.setOnClickListener(this);//取消下载
        progressRl.setOnClickListener(this);//进度条
        rl_learn_guide.setOnClickListener(this);//学习指引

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
        // The channel button bypasses onClick and its learn-mode check, opening
        // FrequencyChannelActivity in either mode; NoDoubleClickListener filters repeated taps.
        mFrequencyChannel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent =new Intent(getContext(), FrequencyChannelActivity.class);
                intent.putExtra("deviceId",devicesBean.getId());
                intent.putExtra("ziId",ziId);
                intent.putExtra("nameTag","");
                intent.putExtra("id",devicesBean.getId());
                intent.putExtra("deviceType","");
                intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                startActivity(intent);
            }
        });

    }
    @Override
    public void onClick(View view) {
        if (isLearn){//学习
            switch (view.getId()) {
                case R.id.tv_load_back://保存并退出
                    // Saves true under ziId+"006" (ziId "A1" gives key "A1006"), which the
                    // key-fetch success case reads to show the learn guide, then asks other
                    // screens to close with EventCloseEntity and finishes.
                    SharedpreferencesUtil.save(ziId+"006", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.tv_tv_open: toLearnByNmber(10);break;//开关
                case R.id.tv_tv_voice: toLearnByNmber(1);break;//电源
                case R.id.tv_no_voice: toLearnByNmber(13);break;//静音
                case R.id.tv_tv_ok: toLearnByNmber(6); break;//ok
                case R.id.tv_tv_home: toLearnByNmber(7); break;//home
                case R.id.tv_tv_back: toLearnByNmber(8); break;//返回
                case R.id.tv_tv_menu: toLearnByNmber(9); break;//主菜单
                case R.id.tv_tv_signal: toLearnByNmber(31); break;//信号源
                case R.id.tv_tv_voladd: toLearnByNmber(11); break;//音量加
                case R.id.tv_tv_volreduce: toLearnByNmber(12); break;//音量减
                case R.id.tv_tv_one: toLearnByNmber(21); break;//1
                case R.id.tv_tv_two: toLearnByNmber(22); break;//2
                case R.id.tv_tv_three: toLearnByNmber(23); break;//3
                case R.id.tv_tv_four: toLearnByNmber(24);break;//4
                case R.id.tv_tv_five: toLearnByNmber(25);break;//5
                case R.id.tv_tv_six: toLearnByNmber(26);break;//6
                case R.id.tv_tv_seven: toLearnByNmber(27);break;//7
                case R.id.tv_tv_eight: toLearnByNmber(28);break;//8
                case R.id.tv_tv_nine: toLearnByNmber(29);break;//9
                case R.id.tv_tv_zero: toLearnByNmber(30);break;//0
            }
        }else{
            switch (view.getId()) {
                case R.id.tv_load_back://保存并退出
                    SharedpreferencesUtil.save(ziId+"006", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.rl_learn_guide://学习指导页
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide=false;
                    // Dismissing the guide writes false under the same key, so later key fetches
                    // keep it hidden unless a completed download sets isShowLearnGuide.
                    SharedpreferencesUtil.save(ziId+"006", false);
                    break;
                case R.id.tv_cancel_load://取消下载
                    cancelDownload();
                    break;
                case R.id.tv_tv_open:
                    subsetControl("powertv");
                    break;//开关
                case R.id.tv_tv_voice:
                    subsetControl("power");
                    break;//电源
                case R.id.tv_no_voice:
                    subsetControl("mute");
                    break;//静音
                case R.id.tv_tv_ok:
                    subsetControl("ok");
                    break;//ok
                case R.id.tv_tv_home:
                    subsetControl("boot");
                    break;//home
                case R.id.tv_tv_back:
                    subsetControl("back");
                    break;//返回
                case R.id.tv_tv_menu:
                    subsetControl("menu");
                    break;//主菜单
                case R.id.tv_tv_signal:
                    subsetControl("signal");
                    break;//信号源
                case R.id.tv_tv_voladd:
                    subsetControl("volplus");
                    break;//音量加
                case R.id.tv_tv_volreduce:
                    subsetControl("volminus");
                    break;//音量减
                case R.id.tv_tv_one:
                    subsetControl("1");
                    break;//1
                case R.id.tv_tv_two:
                    subsetControl("2");
                    break;//2
                case R.id.tv_tv_three:
                    subsetControl("3");
                    break;//3
                case R.id.tv_tv_four:
                    subsetControl("4");
                    break;//4
                case R.id.tv_tv_five:
                    subsetControl("5");
                    break;//5
                case R.id.tv_tv_six:
                    subsetControl("6");
                    break;//6
                case R.id.tv_tv_seven:
                    subsetControl("7");
                    break;//7
                case R.id.tv_tv_eight:
                    subsetControl("8");
                    break;//8
                case R.id.tv_tv_nine:
                    subsetControl("9");
                    break;//9
                case R.id.tv_tv_zero:
                    subsetControl("0");
                    break;//0
            }

        }
    }

    /**
     * 发送指令
     */
    private void sentControlOrder(String key) {
        if(Constans.isLocalControl){//为本地控制,直接发送有效数据
            ShakeUtil.setShake(getContext());
            //发送控制命令指令
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(key));
        }
    }

    /**
     * 指令控制
     * */
    private void subsetControl(String oper){
        //震动
        ShakeUtil.setShake(getContext());
        // Vibration comes before the request so feedback does not wait for the network. The POST
        // to subset/control carries the device fields in the query map and an empty JSON body; a
        // successful flag is silent, while a flag other than 1 or a network failure posts 170,
        // which toasts the text.
        NetWorkUtil util= NetWorkUtil.instans();
        HashMap<String,Object> param=new HashMap<>();
        param.put("deviceId",devicesBean.getId());
        param.put("deviceModel",devicesBean.getDeviceModel());
        param.put("deviceType","006");
        param.put("ziId",ziId);
        param.put("oper",oper);
        String urlPre="subset/control?";
        util.requestPostByAsyBody(urlPre, param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl","ShareDeviceActivity onSuccess()"+result);
                SimpleEntty entty=JSON.parseObject(result,SimpleEntty.class);
                //指令控制
                if (1!=entty.getFlag()) {
                    Message message=mHandler.obtainMessage(170);
                    message.obj=entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String erro) {
                Message message=mHandler.obtainMessage(170);
                message.obj=erro;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Opens TvLearnGuideA2Activity for result with request code 1004, passing the key number, the
     * device ids, isTv as false and the "subVersion" argument, which must be present. On return,
     * onResume fetches keys again while isLearn is set, which updates the tags and the highlight.
     */
    private void toLearnByNmber(int num){
        Intent intent=new Intent(getContext(),TvLearnGuideA2Activity.class);
        intent.putExtra("learnGuide",num);

        intent.putExtra("ziId",ziId);
        intent.putExtra("isTv",false);
        intent.putExtra("deviceId",devicesBean.getId());
        intent.putExtra("deviceModel",devicesBean.getDeviceModel());
        intent.putExtra("subVersion",getArguments().get("subVersion").toString());
        startActivityForResult(intent,1004);
    }
    /**
     * POST infrared/yky/cancelDownload. Success finishes the hosting activity straight from the
     * callback without reading the response; a failure leaves the page and its progress banner as
     * they are.
     */
    private void cancelDownload() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType","006");
        util.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("cancelDownload","ShareDeviceActivity onSuccess()"+response);
                TvA2BoxFragment.this.getActivity().finish();
            }
            @Override
            public void onFail(String erroStr) {

            }
        });
    }
    /**
     * Static with a WeakReference, so delayed messages do not keep a destroyed fragment reachable.
     * Runnables given to postDelayed run as the message callback and never reach handleMessage, so
     * they get no isAdded check from here; the delete runnable checks getActivity() itself.
     */
    private static class UIHandle extends Handler {
        WeakReference<TvA2BoxFragment> weakReference;

        public UIHandle(TvA2BoxFragment fragment) {
            weakReference = new WeakReference<TvA2BoxFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TvA2BoxFragment fragment = weakReference.get();
            // isAdded() is false once the fragment is detached, so late network results do not
            // touch views of a page that has gone.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.callBackUiThread(msg);
        }
    }

    /**
     * Runs on the main thread for each message UIHandle accepts; codes without a case, such as the
     * status and download failure codes, are ignored.
     */
    private void callBackUiThread(Message msg){
        switch (msg.what){
            case Constans.DELETE_CHILDDEVICE_SUCCESS://删除成功
                ToastUtil.show(getContext(),"删除成功");
                // Finishes the activity 2000 ms after the success toast; the null check is needed
                // because this runnable bypasses UIHandle's isAdded test.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(TvA2BoxFragment.this.getActivity()!=null){
                            TvA2BoxFragment.this.getActivity().finish();
                        }
                    }
                },2000);
                break;
            case Constans.DELETE_CHILDDEVICE_FAIL://删除失败
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case 71://修改名称成功
                // subsetModify stores the new name on devicesBean before posting 71, so the title
                // reads the updated name.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72://修改名称失败
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS://获取遥控码成功
                // Tags only turn on, never off, and the view is then rendered for the current
                // mode. The loading dialog opened at the end of a download is closed here.
                setIsLearned((Key5Entity)msg.obj);
                if(isLearn){
                    showLearn();
                }else {
                    showControl();
                }
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }

                // The guide shows if a download just finished or the ziId+"006" preference holds
                // true; otherwise it is hidden.
                if (isShowLearnGuide||SharedpreferencesUtil.get(ziId+"006")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);

                }else {
                    rl_learn_guide.setVisibility(View.GONE);

                }
                break;
            case Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL://获取遥控码失败
            // 120 is the network-failure code from subsetGetControlKeys and shares this path with
            // a server flag other than 1: close any loading dialog and toast the text.
            case 120:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case 85://保存码库成功
                ToastUtil.show(getContext(),"保存成功");
                break;
            case 86://保存码库失败
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case 170://指令控制失败
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case Constans.QUERY_DEVICE_LASTINFO_SUCCESS://获取机顶盒/电视状态成功
                // "1".equals keeps a null openFlag from throwing and treats it as closed: the
                // indicator is hidden and its animation cleared.
                if("1".equals(((DeviceStateEntity)msg.obj).getData().getOpenFlag())){//机顶盒打开
                    greenCircle.setVisibility(View.VISIBLE);//打开绿色圈
                    greenCircle.startAnimation(mAlphaAnimation);//播放闪动动画
                }else {
                    greenCircle.setVisibility(View.GONE);//关闭绿色圈
                    greenCircle.clearAnimation();//清除动画
                }
                break;
            case 127://下载进度
                // Both counts arrive as strings, are parsed as ints and widened to float so the
                // division is not integer division: loadNum 10 of countNum 40 gives 0.25, drawn as
                // progress 25. A countNum of 0 raises no exception in float arithmetic; the ratio
                // is NaN or infinite and never equals 1.0f.
                NettyEntity entity= JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                float countNum= Integer.parseInt(entity.getCountNum());
                float loadNum= Integer.parseInt(entity.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int)((loadNum/countNum)*100));
                // Completion is the exact ratio 1.0f, reached when loadNum equals countNum. The
                // page leaves the loading state, marks the learn guide for showing, hides the
                // banner and shows a loading dialog unless one is already up.
                if(loadNum/countNum==1.0f){
                    isLoading=false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide=true;
                    progressRl.setVisibility(View.GONE);
                    if(mLoadingDialog==null||!mLoadingDialog.isShowing()){
                        initLoadDialog();
                    }
                    // Keys are fetched 2000 ms later, not at once. The loading dialog opened above
                    // stays up until case 139, 140 or 120 dismisses it.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subsetGetControlKeys();
                        }
                    },2000);
                    // Clearing the bean's cancel flag stops showLoadDiaolog from offering a reload
                    // later, and the value survives recreation because the bean is saved as JSON.
                    devicesBean.setCancelFlag(0);
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                        // isShow is cleared before the call, and showSavecode returns when the
                        // page is hidden, so a completion seen on a hidden page uses up the single
                        // offer without showing it.
                        if (isShow) {
                            isShow = false;
                            showSavecode();
                        }
                    }
                break;
            // Only reveals the progress banner; the bar itself moves when LoadEvent messages
            // arrive.
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS_TV://重新下载红外数据成功
                progressRl.setVisibility(View.VISIBLE);
                break;
            case Constans.APP_CONTROL_SUCCESS://从notice来的展示
                // Only device type "006" is applied, and an empty openFlag changes nothing. "1"
                // starts the flashing indicator with a toast; any other value hides it silently.
                NettyEntity nettyEntity= JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if(nettyEntity.getDeviceType().equals("006")){
                    if(!TextUtils.isEmpty(nettyEntity.getOpenFlag())){
                        if(nettyEntity.getOpenFlag().equals("1")){//打开
                            greenCircle.setVisibility(View.VISIBLE);//打开绿色圈
                            greenCircle.startAnimation(mAlphaAnimation);//播放闪动动画
                            ToastUtil.show(getContext(),"机顶盒已打开");
                        }else {
                            greenCircle.setVisibility(View.GONE);//关闭绿色圈
                            greenCircle.clearAnimation();//清除动画
                        }
                    }

                }
                break;
            case Constans.SHOW_LOCAL_CONTROL://设备进入本地控制
                // Payload from onEventMainThread(LocalControlEvent): "1" shows the local-control
                // icon, anything else hides it.
                String tag=(String)msg.obj;

                if (tag.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                }else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * POST subset/modify; the name field is omitted for an empty string. On flag 1 the bean's name
     * is updated inside the network callback and message 71 sets the title; otherwise message 72
     * toasts the server message or the failure text.
     */
    private void subsetModify(String txt){
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", devicesBean.getId());
        param.put("deviceModel",devicesBean.getDeviceModel());
        param.put("deviceType",devicesBean.getDeviceType());
        param.put("ziId",ziId);
        if(!TextUtils.isEmpty(txt)){
            param.put("name",txt);
        }
        String urlPre = "subset/modify?";
        util.requestPostByAsyBody(urlPre, param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify","ShareDeviceActivity onSuccess()"+result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    devicesBean.setDeviceName(txt);
                    Message msg=mHandler.obtainMessage(71);
                    msg.obj=entity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg=mHandler.obtainMessage(72);
                    msg.obj=entity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String string) {
                Message msg=mHandler.obtainMessage(72);
                msg.obj=string;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Turns each returned key name into its tag. A null or empty list returns early and leaves
     * every tag as it was, names outside the switch are ignored, and repeated names set the same
     * tag again. Each name must be non-null, since switching on a null String throws
     * NullPointerException.
     */
    private void setIsLearned(Key5Entity entity){

        List<Key5Entity.DataBean> list=entity.getData();
        if (list==null||list.size()==0) {
            return;
        }
        for(int i=0;i<list.size();i++){
            String name = list.get(i).getName();
            switch (name) {
                case "0":
                    numerZeroTag = true;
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

                case "ok":
                    mOkTag = true;
                    break;
                case "boot":
                    mHomeTag = true;
                    break;
                case "back":
                    mBackTag = true;
                    break;
                case "menu":
                    mMenuTag = true;
                    break;

                case "mute":
                    mNoVoiceTag = true;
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
                case "powertv":
                    mOpenCloseTag = true;
                    break;
                case "power":
                    mVoiceTag = true;
                    isTv=false;
                    break;
                }
            }
    }

    /**
     * Same idea for the KeyEntity format, keyed by two-character push codes: 01 to 09 for
     * open/close, the directions, OK, home, back and menu, 10 to 19 for digits 0 to 9, and 0a to
     * 0d for volume up, volume down, mute and power. Matching is case-sensitive, so "0A" would be
     * ignored.
     */
    private void setIsLearned(KeyEntity keyEntity) {
        List<KeyEntity.ObjEntity> list=keyEntity.getObj();
        if (list==null||list.size()==0) {
            return;
        }
        for(int i=0;i<list.size();i++){
            String type=list.get(i).getPushKey();
            switch (type) {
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
                case "10":
                    numerZeroTag = true;
                    break;
                case "11":
                    numerOneTag = true;
                    break;
                case "12":
                    numerTwoTag = true;
                    break;
                case "13":
                    numerThreeTag = true;
                    break;
                case "14":
                    numerFourTag = true;
                    break;
                case "15":
                    numerFiveTag = true;
                    break;
                case "16":
                    numerSixTag = true;
                    break;
                case "17":
                    numerSevenTag = true;
                    break;
                case "18":
                    numerEightTag = true;
                    break;
                case "19":
                    numerNineTag = true;
                    break;
                case "0a":
                    mVolAddTag = true;
                    break;
                case "0b":
                    mVolReduceTag = true;
                    break;
                case "0c":
                    mNoVoiceTag = true;
                    break;
                case "0d":
                    mVoiceTag = true;
                    isTv=false;
                    break;
            }
        }
}

    /**
     * POST subset/delete using the bean's id, model and type and the given ziId; flag 1 posts
     * DELETE_CHILDDEVICE_SUCCESS, while another flag or a network failure posts
     * DELETE_CHILDDEVICE_FAIL with the text to toast.
     */
    private void deleteChildDevice(String deviceType,String ziId){
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", devicesBean.getId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", devicesBean.getDeviceType());
        param.put("ziId", ziId);
        String urlPre = "subset/delete?";
        util.requestPostByAsyBody(urlPre, param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete","ShareDeviceActivity onSuccess()"+result);
                SimpleEntty entty=JSON.parseObject(result,SimpleEntty.class);
                if (1==entty.getFlag()) {
                    Message msg=mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_SUCCESS);
                    msg.obj=entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg=mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                    msg.obj=entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String string) {
                Message msg=mHandler.obtainMessage(Constans.DELETE_CHILDDEVICE_FAIL);
                msg.obj=string;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Re-enables every key, then highlights the first unlearned key in a fixed order: open/close,
     * power, directions, OK, home, menu, back, volume, digits 1 to 9 then 0, signal, mute; when
     * all are learned, open/close is highlighted again. Example: with only powertv, up and down
     * learned, the power branch is skipped because isTv is still true, so the left label is shown
     * and mLeft flashes.
     */
    private void showLearn(){
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learningLl.setVisibility(View.VISIBLE);//指引文本
        setLearnAlph();
        if(!mOpenCloseTag){
            showTopTxtAndAlpha(getString(R.string.Switch),mOpenCloseBg);
        }else if(!mVoiceTag&&!isTv){
            showTopTxtAndAlpha("机顶盒",mVoiceBg);
        }else if(!mUpTag){
            showTopTxtAndAlpha("向上",mUp);
        }else if(!mDownTag){
            showTopTxtAndAlpha("向下",mDown);
        }else if(!mLeftTag){
            showTopTxtAndAlpha("向左",mLeft);
        }else if(!mRightTag){
            showTopTxtAndAlpha("向右",mRight);
        }else if(!mOkTag){
            showTopTxtAndAlpha("OK",mOkBg);
        }else if(!mHomeTag){
            showTopTxtAndAlpha("HOME",mHomeBg);
        }else if(!mMenuTag){
            showTopTxtAndAlpha("菜单",mMenuBg);
        }else if(!mBackTag){
            showTopTxtAndAlpha("返回",mBackBg);
        }else if(!mVolAddTag){
            showTopTxtAndAlpha("音量+",mVolAddBg);
        }else if(!mVolReduceTag){
            showTopTxtAndAlpha("音量-",mVolReduceBg);
        }else if(!numerOneTag){
            showTopTxtAndAlpha("1",numerOneBg);
        }else if(!numerTwoTag){
            showTopTxtAndAlpha("2",numerTwoBg);
        }else if(!numerThreeTag){
            showTopTxtAndAlpha("3",numerThreeBg);
        }else if(!numerFourTag){
            showTopTxtAndAlpha("4",numerFourBg);
        }else if(!numerFiveTag){
            showTopTxtAndAlpha("5",numerFiveBg);
        }else if(!numerSixTag){
            showTopTxtAndAlpha("6",numerSixBg);
        }else if(!numerSevenTag){
            showTopTxtAndAlpha("7",numerSevenBg);
        }else if(!numerEightTag){
            showTopTxtAndAlpha("8",numerEightBg);
        }else if(!numerNineTag){
            showTopTxtAndAlpha("9",numerNineBg);
        }else if(!numerZeroTag){
            showTopTxtAndAlpha("0",numerZeroBg);
        }else if(!mSignalTag){
            showTopTxtAndAlpha("信号源",mSignalBg);
        }else if(!mNoVoiceTag){
            showTopTxtAndAlpha("静音",mNoVoiceBg);
        }
        else{
            showTopTxtAndAlpha(getString(R.string.Switch),mOpenCloseBg);
        }
    }
    /**
     * Clears every highlight first so only bigTv flashes, using the shared mAlphaAnimation.
     */
    private void showTopTxtAndAlpha(String text,TextView bigTv){
        learningLl.setVisibility(View.VISIBLE);
        learnInstruction.setText(text);
        clearAlph();
        bigTv.startAnimation(mAlphaAnimation);
    }
    /**
     * Lists every view showTopTxtAndAlpha may animate; a view newly passed there must be added
     * here too, or its highlight keeps running after the next key is chosen. greenCircle is not in
     * the list, so the status indicator keeps flashing.
     */
    private void clearAlph(){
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

        numerOneBg.clearAnimation();numerTwoBg.clearAnimation();numerThreeBg.clearAnimation();numerFourBg.clearAnimation();
        numerFiveBg.clearAnimation();numerSixBg.clearAnimation();numerSevenBg.clearAnimation();
        numerEightBg.clearAnimation();numerNineBg.clearAnimation();numerZeroBg.clearAnimation();
    }
    private void learnShowMark(){
        if(isOpenCloseLearn){
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if(isJidingheLearn){//机顶盒
            mVoiceMark.setVisibility(View.VISIBLE);
        }
        if(isUpLearn){
            mUpMark.setVisibility(View.VISIBLE);
            }
        if(isDownLearn){
            mDownMark.setVisibility(View.VISIBLE);
        }
        if(isLeftLearn){
            mLeftMark.setVisibility(View.VISIBLE);
        }
        if(isRightLearn){
            mRightMark.setVisibility(View.VISIBLE);
        }
        if(isOkLearn){
            mOkMark.setVisibility(View.VISIBLE);
        }
        if(isHomeLearn){
            mHomeMark.setVisibility(View.VISIBLE);
        }
        if(isMenuLearn){
            mMenuMark.setVisibility(View.VISIBLE);
        }
        if(isBackLearn){
            mBackMark.setVisibility(View.VISIBLE);
        }
        if(mSignalTag){
            mSignalMark.setVisibility(View.VISIBLE);
        }
        if(isVolAddLearn){
            mVolAddMark.setVisibility(View.VISIBLE);
        }
        if(isVolReduceLearn){
            mVolReduceMark.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Restores full alpha and enabled state on the buttons that controlShowAlph may dim, so in
     * learn mode an unlearned key can still be tapped to start learning it. The direction pie is
     * not touched here.
     */
    private void setLearnAlph(){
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

            mVoicePic.setAlpha(1.0f);
            mNoVoicePic.setAlpha(1.0f);
            mHomePic.setAlpha(1.0f);
            mMenuPic.setAlpha(1.0f);
            mBackPic.setAlpha(1.0f);
            mVolAddPic.setAlpha(1.0f);
            mVolRedPic.setAlpha(1.0f);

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
     * Leaves learn-mode presentation: restores the menu icon, hides the instruction row, stops any
     * highlight, then dims unlearned keys.
     */
    private void showControl(){
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        clearAlph();
            controlShowAlph();
    }
    /**
     * Each unlearned key drops to 0.5 alpha and, for most keys, is disabled so it cannot send; its
     * icon, where it has one, is dimmed with it. The power key is dimmed here but its enabled
     * state is not changed. Directions are not handled here; the pie callbacks check their tags on
     * each touch.
     */
    private void controlShowAlph(){
        //开关
        if(!mOpenCloseTag){
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        }else{
            mOpenClose.setAlpha(1.0f);
            mOpenClose.setEnabled(true);
        }
        //电源
        if(!mVoiceTag){
           mVoice.setAlpha(0.5f);
        mVoicePic.setAlpha(0.5f);

        }else{
            mVoice.setAlpha(1.0f);
            mVoicePic.setAlpha(1.0f);
        }
        //静音
        if(!mNoVoiceTag){
            mNoVoice.setAlpha(0.5f);
            mNoVoicePic.setAlpha(0.5f);
            mNoVoice.setEnabled(false);
        }else{
            mNoVoice.setAlpha(1.0f);
            mNoVoicePic.setAlpha(1.0f);
            mNoVoice.setEnabled(true);
        }
        //Ok
        if(!mOkTag){
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        }else{
            mOk.setAlpha(1.0f);
            mOk.setEnabled(true);
        }
        //Home
        if(!mHomeTag){
            mHome.setAlpha(0.5f);
            mHomePic.setAlpha(0.5f);
            mHome.setEnabled(false);
        }else{
            mHome.setAlpha(1.0f);
            mHomePic.setAlpha(1.0f);
            mHome.setEnabled(true);
        }
        //返回
        if(!mBackTag){
            mBack.setAlpha(0.5f);
            mBackPic.setAlpha(0.5f);
            mBack.setEnabled(false);
        }else{
            mBack.setAlpha(1.0f);
            mBackPic.setAlpha(1.0f);
            mBack.setEnabled(true);
        }
        //主菜单
        if(!mMenuTag){
            mMenu.setAlpha(0.5f);
            mMenuPic.setAlpha(0.5f);
            mMenu.setEnabled(false);
        }else{
            mMenu.setAlpha(1.0f);
            mMenuPic.setAlpha(1.0f);
            mMenu.setEnabled(true);
        }
        //音量加
        if(!mVolAddTag){
            mVolAdd.setAlpha(0.5f);
            mVolAddPic.setAlpha(0.5f);
            mVolAdd.setEnabled(false);
        }else{
            mVolAdd.setAlpha(1.0f);
            mVolAddPic.setAlpha(1.0f);
            mVolAdd.setEnabled(true);
        }
        //音量减
        if(!mVolReduceTag){
            mVolReduce.setAlpha(0.5f);
            mVolRedPic.setAlpha(0.5f);

            mVolReduce.setEnabled(false);
        }else{
            mVolReduce.setAlpha(1.0f);
            mVolRedPic.setAlpha(1.0f);
            mVolReduce.setEnabled(true);

        }
        //频道1
        if(!numerOneTag){
            numerOne.setAlpha(0.5f);
            numerOne.setEnabled(false);
        }else{
            numerOne.setAlpha(1.0f);
            numerOne.setEnabled(true);
        }
        //频道2
        if(!numerTwoTag){
            numerTwo.setAlpha(0.5f);
            numerTwo.setEnabled(false);
        }else{
            numerTwo.setAlpha(1.0f);
            numerTwo.setEnabled(true);
        }
        //频道3
        if(!numerThreeTag){
            numerThree.setAlpha(0.5f);
            numerThree.setEnabled(false);
        }else{
            numerThree.setAlpha(1.0f);
            numerThree.setEnabled(true);
        }
        //频道4
        if(!numerFourTag){
            numerFour.setAlpha(0.5f);
            numerFour.setEnabled(false);
        }else{
            numerFour.setAlpha(1.0f);
            numerFour.setEnabled(true);
        }
        //频道5
        if(!numerFiveTag){
            numerFive.setAlpha(0.5f);
            numerFive.setEnabled(false);
        }else{
            numerFive.setAlpha(1.0f);
            numerFive.setEnabled(true);
        }
        //频道6
        if(!numerSixTag){
            numerSix.setAlpha(0.5f);
            numerSix.setEnabled(false);
        }else{
            numerSix.setAlpha(1.0f);
            numerSix.setEnabled(true);
        }
        //频道7
        if(!numerSevenTag){
            numerSeven.setAlpha(0.5f);
            numerSeven.setEnabled(false);
        }else{
            numerSeven.setAlpha(1.0f);
            numerSeven.setEnabled(true);
        }

        //频道8
        if(!numerEightTag){
            numerEight.setAlpha(0.5f);
            numerEight.setEnabled(false);
        }else{
            numerEight.setAlpha(1.0f);
            numerEight.setEnabled(true);
        }

        //频道9
        if(!numerNineTag){
            numerNine.setAlpha(0.5f);
            numerNine.setEnabled(false);
        }else{
            numerNine.setAlpha(1.0f);
            numerNine.setEnabled(true);
        }

        //频道0
        if(!numerZeroTag){
            numerZero.setAlpha(0.5f);
            numerZero.setEnabled(false);
        }else{
            numerZero.setAlpha(1.0f);
            numerZero.setEnabled(true);
        }

        //信号源
        if(!mSignalTag){
            mSignal.setAlpha(0.5f);
            mSignal.setEnabled(false);
        }else{
            mSignal.setAlpha(1.0f);
            mSignal.setEnabled(true);
        }

    }

    /**
     * Created only by initLoadDialog when a download completes; closed by the key-fetch success or
     * failure cases.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Makes a new dialog on each call; case 127 calls it only when none is showing.
     */
    private void initLoadDialog(){
        mLoadingDialog=new LoadingDialog(getContext());
        mLoadingDialog.show();

    }
    /**重新获取遥控码*/
    private void subsetGetControlKeys(){
        NetWorkUtil util= NetWorkUtil.instans();
        HashMap<String,String> param=new HashMap<>();
        param.put("deviceId",devicesBean.getId());
        param.put("deviceModel",devicesBean.getDeviceModel());
        param.put("deviceType","006");//机型
        param.put("ziId",ziId);
        String urlPre="subset/getControlKeys?";
        util.requestGetByAsy(urlPre, param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetControlKeys","onSuccess()"+result);
                Key5Entity entty=JSON.parseObject(result,Key5Entity.class);
                if (1==entty.getFlag()) {
                    Message message=mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                    message.obj=entty;
                    mHandler.sendMessage(message);
                }else {
                    Message message=mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                    message.obj=entty.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String erro) {
                Message message=mHandler.obtainMessage(120);
                message.obj=erro;
                mHandler.sendMessage(message);
            }
        });
    }
    /**
     * POST infrared/history/add with the device id and the chosen name. Flag 1 posts 85, which
     * toasts a fixed success text; any other flag or a network failure posts 86 with the text to
     * show.
     */
    private void infraredHistoryAdd(String name,String remark){
        NetWorkUtil util= NetWorkUtil.instans();
        HashMap<String,String> param=new HashMap<>();
        param.put("deviceId",devicesBean.getId());
        param.put("name",name);
        String urlPre="infrared/history/add?";
        util.requestPostByAsynewApi(urlPre, param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("infraredHistoryModify","ShareDeviceActivity onSuccess()"+result);
                SimpleEntty entty=JSON.parseObject(result,SimpleEntty.class);
                if (1==entty.getFlag()) {
                    Message msg=mHandler.obtainMessage(85);
                    msg.obj=name;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg=mHandler.obtainMessage(86);
                    msg.obj=entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFail(String string) {
                Message msg=mHandler.obtainMessage(86);
                msg.obj=string;
                mHandler.sendMessage(msg);
            }
        });
    }

}
