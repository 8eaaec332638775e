/*
 * Builds the signed-in user's personal page. It inflates one layout, shows or hides rows depending
 * on which app build AppIdUtil reports, and sends each row's click to another screen, a web page
 * chosen by a "platform" extra, a logout confirmation, or a WeChat share sheet. Each time the page
 * resumes with a network connection, it fetches the user's details asynchronously. The network
 * callback posts a Message to UIHandle, which calls back into the fragment on the main thread to
 * fill in the name and avatar. onCreate must run before any click, because it builds both the
 * handler and the WeChat API object that later steps use. Host code can set red-dot badges through
 * isShowRedCircle, setBindCircle and setMessageNum.
 */
package com.mivoria.z1.fragment.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.company.CompanyManagerActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.entitya2.MessageAllEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.fragment.message.MessageActivity;
import com.mivoria.z1.fragment.person.upgrade.DeviceUpgradeActivity;
import com.mivoria.z1.fragment.person.upgrade.UpgradeSmsActivity;
import com.mivoria.z1.mine.aboutversion.AboutVersionActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.feedback.FeedBackActivity;
import com.mivoria.z1.mine.mydevice.MyDeviceActivity;
import com.mivoria.z1.mine.personcenter.PersonCenterActivity;
import com.mivoria.z1.mine.sevicecenter.SeviceCenterActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.code.MyCodeActivity;
import com.mivoria.z1.version5.manager.DeviceManagerActivity;
import com.mivoria.z1.version5.time.TimeManagerActivity;
import com.mivoria.z1.view.CircleImageView;
import com.mivoria.z1.view.TitleView;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 个人中心
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener,IWXAPIEventHandler {
    private TextView mExit;
    private RelativeLayout normalSettingRl;
    private RelativeLayout personScoreRl;
    private RelativeLayout serviceCenterRl;
    private RelativeLayout serviceCenterRl1;
    private RelativeLayout messageCenterRl;
    private RelativeLayout timeManagerRl;
    private RelativeLayout companyManagerRl;
    private RelativeLayout aboutVersionRl;
    private RelativeLayout feedBackRl;
    private CheckBox voiceCb;
    private LinearLayout valueAddServiceLl;
    private RelativeLayout xiaoaiRl;
    private RelativeLayout xiaoaiRl1;
    private RelativeLayout tMallRl;
    private RelativeLayout dingdongRl;//叮咚
    private RelativeLayout dingdongRl1;
    private RelativeLayout rl_chuangwei;
    private RelativeLayout rl_chuangwei1;
    /**
     * Created in onCreate and used by the network callbacks in initUserData to get results back
     * onto the main thread.
     */
    private UIHandle mHandler;
    private CircleImageView mUserIcon;
    private TextView mUsername;
    private TitleView mTitleView;
    /**
     * Last user bean returned by a successful detail request; it stays null until then, and
     * onClick attaches it when opening the profile screen.
     */
    private ResponeEntity.DataBean mMine;
    private View fragView;
    private TextView redCircleMe;
    private TextView redCircleFind;
    private LinearLayout ll_declare;
    private String userId;
    /**
     * Static, so other classes can read it; initViewData overwrites it with the server's value
     * after each successful fetch.
     */
    public static boolean isAutoOtaUpgrade =true;//默认true
    private RelativeLayout deviceUpgradeRl;
    private RelativeLayout rl_xiaomi;
    private RelativeLayout rl_xiaodu;
    private RelativeLayout rl_value_service;
    private RelativeLayout rl_person_top;
    private TextView tv_bind_red_circle;
    private RelativeLayout deviceManagerRl;
    private ImageView iv_device_manager_help;
    private ImageView iv_my_code;

    //智控 短信升级
    private RelativeLayout deviceSmsRl;
    /**
     * Set to 0 at start and to 1 once onActivityResult receives a new icon; after that the profile
     * screen is opened without mMine attached.
     */
    private int iconTag=0;

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep the fragment
     * itself reachable.
     */
    static class UIHandle extends Handler {
        WeakReference<PersonFragment> weakReference;

        public UIHandle(PersonFragment mSplashActivity) {
            weakReference = new WeakReference<PersonFragment>(mSplashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread whose Looper was current when the handler was built; that is the
            // main thread, since onCreate creates it, so callBackUiThread may touch views.
            weakReference.get().callBackUiThread(msg);
        }
    }


    /**
     * handleIntent passes any WeChat callback carried by the host activity's launch intent to
     * onReq or onResp of this fragment. registerApp registers the same id string given at
     * creation, so later sendReq calls in onClick can open WeChat.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandle(this);
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getActivity().getIntent(), this);
        api.registerApp("YOUR_WECHAT_APP_ID");

    }

    /**
     * 将Bitmap压缩为PNG字节数组
     * @param bitmap
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        // With needRecycle true, the bitmap is recycled after compressing and the caller must not
        // use it again. The bytes are copied out before the stream is closed, and a failure on
        // close is only logged. PNG is lossless, so the quality value of 100 does not change the
        // output.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * initView must run before initListener, because initListener dereferences every view field
     * that initView assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity() , R.layout.fragment_person, null);
        initView();
        initListener();
        return fragView;
    }

    private void initView() {
        ll_declare = (LinearLayout) fragView.findViewById(R.id.ll_declare);
        mTitleView = (TitleView) fragView.findViewById(R.id.title_me);
        redCircleMe = (TextView) fragView.findViewById(R.id.tv_notify_red_circle);
        redCircleFind = (TextView) fragView.findViewById(R.id.tv_notify_red_circle_find);
        mExit = (TextView) fragView.findViewById(R.id.btn_exit);
        // The stored phone number is the value initUserData sends as the userId parameter. It is
        // read once each time the view is created.
        userId = SharedpreferencesUtil.get("userphone", "");
        mUserIcon = (CircleImageView) fragView.findViewById(R.id.civ_personl);
        mUsername = (TextView) fragView.findViewById(R.id.tv_user);
        normalSettingRl = (RelativeLayout) fragView.findViewById(R.id.rl_normal_setting);
        personScoreRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_score);
        serviceCenterRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_service_center);
        serviceCenterRl1 = (RelativeLayout) fragView.findViewById(R.id.rl_person_service_center1);
        messageCenterRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_message_center);
        timeManagerRl = (RelativeLayout) fragView.findViewById(R.id.rl_time_manager);
        companyManagerRl = (RelativeLayout) fragView.findViewById(R.id.rl_company_manager);
        aboutVersionRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_about_version);
        feedBackRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_iv_person_feed_back);
        valueAddServiceLl = (LinearLayout) fragView.findViewById(R.id.ll_value_add_service);
        tMallRl = (RelativeLayout) fragView.findViewById(R.id.rl_tmall);
        xiaoaiRl = (RelativeLayout) fragView.findViewById(R.id.rl_xiaoai);
        xiaoaiRl1 = (RelativeLayout) fragView.findViewById(R.id.rl_xiaoai1);
        dingdongRl = (RelativeLayout) fragView.findViewById(R.id.rl_dingdong);
        dingdongRl1 = (RelativeLayout) fragView.findViewById(R.id.rl_dingdong1);
        rl_xiaomi = (RelativeLayout) fragView.findViewById(R.id.rl_xiaomi);
        rl_chuangwei = (RelativeLayout) fragView.findViewById(R.id.rl_chuangwei);
        rl_chuangwei1 = (RelativeLayout) fragView.findViewById(R.id.rl_chuangwei1);
        rl_xiaodu = (RelativeLayout) fragView.findViewById(R.id.rl_xiaodu);
        deviceUpgradeRl = (RelativeLayout) fragView.findViewById(R.id.rl_device_upgrade);
        rl_value_service = (RelativeLayout) fragView.findViewById(R.id.rl_value_service);
        rl_person_top = (RelativeLayout) fragView.findViewById(R.id.rl_person_top);
        deviceSmsRl = (RelativeLayout) fragView.findViewById(R.id.rl_device_sms);
        deviceManagerRl = (RelativeLayout) fragView.findViewById(R.id.rl_device_manager);
        tv_bind_red_circle = (TextView) fragView.findViewById(R.id.tv_bind_red_circle);
        iv_device_manager_help = (ImageView) fragView.findViewById(R.id.iv_device_manager_help);
        iv_my_code = (ImageView) fragView.findViewById(R.id.iv_my_code);
        // Shows the cached avatar and name at once, before the network result reaches initViewData
        // and replaces them.
        if(SharedpreferencesUtil.get("usericon","").toString()!=null){
            ImageLoader.getInstance().displayImage(SharedpreferencesUtil.get("usericon","").toString(),mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
        }
        if(SharedpreferencesUtil.get("userName","").toString()!=null){
            mUsername.setText(SharedpreferencesUtil.get("userName","").toString());
        }
        //初始化标题
        mTitleView.setHead(R.string.me_page);
        mTitleView.setHeadBackGone();
        mTitleView.setHeadFuntionGone();
        mTitleView.clearBackGroud();

        Log.i("server", "PersonFragment initView()"+NetWorkUrl.getSERVER());

        // These blocks run in order, so later ones override earlier ones. For example, a build
        // where isStandard is false and isZhiKong is true first hides valueAddServiceLl, tMallRl
        // and dingdongRl, and then the ZhiKong block shows all three again.
        if(!AppIdUtil.isStandard()){
            valueAddServiceLl.setVisibility(View.GONE);
            tMallRl.setVisibility(View.GONE);
            dingdongRl.setVisibility(View.GONE);
        }
        if (AppIdUtil.isWork()){
            messageCenterRl.setVisibility(View.GONE);
            personScoreRl.setVisibility(View.GONE);
            ll_declare.setVisibility(View.GONE);
            companyManagerRl.setVisibility(View.VISIBLE);
        }
        if (AppIdUtil.isZhiKong()){
            // In the ZhiKong build, the ChuangWei variant hides the value service row and the
            // declaration block, while every other ZhiKong variant shows the SMS upgrade row
            // instead.
            if(AppIdUtil.isChuangWei()){
                rl_value_service.setVisibility(View.GONE);
                ll_declare.setVisibility(View.GONE);
            }else {
                deviceSmsRl.setVisibility(View.VISIBLE);
            }
            deviceUpgradeRl.setVisibility(View.GONE);
            messageCenterRl.setVisibility(View.GONE);
            personScoreRl.setVisibility(View.GONE);
            valueAddServiceLl.setVisibility(View.VISIBLE);
            tMallRl.setVisibility(View.VISIBLE);
            xiaoaiRl.setVisibility(View.VISIBLE);
            dingdongRl.setVisibility(View.VISIBLE);
            rl_chuangwei1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fetch runs on every resume, not once, so changes made in other screens appear when the
     * user returns. With no network, only a toast appears and the cached name and icon from
     * initView stay on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DensityUtil.isNetworkConnected(getActivity())) {
            initUserData();
        }else {
            ToastUtil.show(getActivity(), R.string.Unconnected_network);
        }
    }

    /**
     * Does nothing until initView has assigned redCircleMe, so a call made before the view exists
     * is dropped.
     */
    public void isShowRedCircle(boolean show){
        if (redCircleMe != null){
            if (show == true){
                redCircleMe.setVisibility(View.VISIBLE);
            }else {
                redCircleMe.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All of these views share the single onClick switch below; an id with no matching case falls
     * into default and does nothing.
     */
    private void initListener() {
        mUserIcon.setOnClickListener(this);
        personScoreRl.setOnClickListener(this);
        serviceCenterRl.setOnClickListener(this);
        serviceCenterRl1.setOnClickListener(this);
        messageCenterRl.setOnClickListener(this);
        timeManagerRl.setOnClickListener(this);
        companyManagerRl.setOnClickListener(this);
        aboutVersionRl.setOnClickListener(this);
        feedBackRl.setOnClickListener(this);
        mExit.setOnClickListener(this);
        normalSettingRl.setOnClickListener(this);
        xiaoaiRl.setOnClickListener(this);
        xiaoaiRl1.setOnClickListener(this);
        tMallRl.setOnClickListener(this);
        dingdongRl.setOnClickListener(this);
        dingdongRl1.setOnClickListener(this);
        deviceUpgradeRl.setOnClickListener(this);
        deviceSmsRl.setOnClickListener(this);
        rl_xiaodu.setOnClickListener(this);
        rl_xiaomi.setOnClickListener(this);
        rl_chuangwei.setOnClickListener(this);
        rl_chuangwei1.setOnClickListener(this);
        rl_person_top.setOnClickListener(this);
        deviceManagerRl.setOnClickListener(this);
        iv_device_manager_help.setOnClickListener(this);
        iv_my_code.setOnClickListener(this);
    }

    /**
     * 实现view点击接口
     */
    @Override
    public void onClick(View v) {
        // Paired rows (xiaoai and xiaoai1, dingdong and dingdong1, chuangwei and chuangwei1, and
        // the two service center rows) share a case, so both copies act the same. Several rows
        // reuse one target activity and differ only by the "platform" extra.
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_exit:
                logOut();
                break;
            case R.id.civ_personl:
            case R.id.rl_person_top:
                intent = new Intent(getActivity(), PersonCenterActivity.class);
                // While iconTag is 0, the user bean goes along under "user"; mMine may still be
                // null here if no detail request has succeeded yet. Once iconTag is 1, the extra
                // is left out entirely.
                if (iconTag==0){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", mMine);
                    intent.putExtras(bundle);
                }
                // Request code 1006 matches the check in onActivityResult, which reads the
                // returned name and icon.
                startActivityForResult(intent,1006);
                break;
            case R.id.rl_normal_setting:
                startActivity(new Intent(getActivity(), NormalSetingActivity.class));
                break;
            case R.id.iv_my_code:
                intent = new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("platform","mycode");
                startActivity(intent);
                break;
            case R.id.iv_device_manager_help:
                intent = new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("platform","manager");
                startActivity(intent);
                break;
            case R.id.rl_person_score:
                intent = new Intent(getActivity(), DeviceConnectActivity.class);
                intent.putExtra("isFirst", "0");
                startActivity(intent);
                break;
            case R.id.rl_device_manager:
                // This is the one row that checks the connection before opening its screen;
                // without a connection it only shows a toast.
                if (!DensityUtil.isNetConnected(getContext())) {
                    ToastUtil.show(getContext(), R.string.net_error_info);
                } else {
                    startActivity(new Intent(getActivity(), DeviceManagerActivity.class));
                }
                break;
            case R.id.rl_person_service_center:
            case R.id.rl_person_service_center1:
                startActivity(new Intent(getActivity(), SeviceCenterActivity.class));
                break;
            case R.id.rl_person_mydevice:
                intent = new Intent(getActivity(), MyDeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_person_about_version:
                startActivity(new Intent(getActivity(),AboutVersionActivity.class));
                break;
            case R.id.rl_person_iv_person_feed_back:
                //**意见箱
                startActivity(new Intent(getActivity(),MessageActivity.class));
                break;
            case R.id.rl_xiaoai:
            case R.id.rl_xiaoai1:
                intent = new Intent(getActivity(),FeedBackActivity.class);
                intent.putExtra("platform","xiaoai");
                startActivity(intent);
                break;
            case R.id.rl_tmall:
                intent = new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("platform","tmall");
                startActivity(intent);
                break;
            case R.id.rl_dingdong:
            case R.id.rl_dingdong1:
                intent = new Intent(getActivity(),MyCodeActivity.class);
                intent.putExtra("platform","dingdong");
                startActivity(intent);
                break;
            case R.id.rl_xiaomi:
                intent = new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("platform","xiaomi");
                startActivity(intent);
                break;
            case R.id.rl_chuangwei:
            case R.id.rl_chuangwei1:
                intent = new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("platform","chuangwei");
                startActivity(intent);
                break;
            case R.id.rl_xiaodu:
                intent = new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("platform","xiaodu");
                startActivity(intent);
                break;
            case R.id.rl_time_manager:
                startActivity(new Intent(getActivity(),TimeManagerActivity.class));
                break;
            case R.id.rl_company_manager:
                startActivity(new Intent(getActivity(),CompanyManagerActivity.class));
                break;
            case R.id.rl_device_upgrade:
                startActivity(new Intent(getActivity(), DeviceUpgradeActivity.class));
                break;
            //短信升级
            case R.id.rl_device_sms:
                startActivity(new Intent(getActivity(), UpgradeSmsActivity.class));
                break;
            case R.id.rl_person_message_center:
                //微信
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(getActivity(), getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
                    return;
                }
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.standard.z1";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = getString(R.string.app_name);
                msg.description =getString(R.string.Welcome_download)+"『"+getString(R.string.app_name)+"APP』";
                // The decoded bitmap is recycled inside bmpToByteArray once encoded, because only
                // the bytes are needed as the share thumbnail.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.app_lan);
                msg.thumbData = bmpToByteArray(bmp, true);
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is "Req" followed by the current milliseconds; at time 1234
                // ms this gives "Req1234".
                req.transaction = buildTransaction("Req");
                req.message = msg;
                // req is final so the dialog callback can set the scene later. Choice 3 sends to a
                // chat session, choice 1 to the timeline, and any other id sends nothing.
                DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int id) {
                        if (id ==3) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            //must调用，不然微信终端无法调起
                            api.sendReq(req);
                        } else if (id == 1) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                        }
                    }
                });
                deviceBottomDialog.setContent();
                deviceBottomDialog.setTop(getString(R.string.WeChat_friends));
                deviceBottomDialog.setBottom(getString(R.string.WeChat_friends_circle));
                deviceBottomDialog.setLearn();
                deviceBottomDialog.setModifyName();
                deviceBottomDialog.setOtherNameGone();
                // Not cancelable, so a back press or an outside touch does not close the sheet;
                // only the dialog's own controls end it.
                deviceBottomDialog.setCancelable(false);
                Window dialogWindow = deviceBottomDialog.getWindow();
                // Bottom gravity plus a MATCH_PARENT width make a full-width sheet at the bottom
                // of the screen. The changed params must be written back with setAttributes for
                // the width to take effect.
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                deviceBottomDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 退出事件
     */
    private void logOut() {
        // Only confirm (id 1) clears the session id, token, password and background URL and closes
        // the connection held by NettyHandlerUtil; any other id leaves the user signed in.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new Callback() {
            @Override
            public void callback(int id) {
                if (id == 1) {
                    SharedpreferencesUtil.save("sessionId", "");
                    SharedpreferencesUtil.save("tokenId", "");
                    SharedpreferencesUtil.save("password", "");
                    SharedpreferencesUtil.save("mainBgUrl", "");
                    NettyHandlerUtil.closeCtx();
                    // finish only schedules the activity's end, so getActivity still returns it
                    // for building the login intent right after.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), com.mivoria.z1.login.LoginActivity.class);
                    // CLEAR_TOP removes any activities stacked above an existing LoginActivity in
                    // the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除其他页面
                    startActivity(intent);
                }
            }
        });
        confirmDialog.setContent(R.string.sure_exit);
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn(R.string.sure);
        // Not cancelable, so the user must choose one of the two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * 加载头像、用户名信息
     */
    private void initUserData() {
        // The request runs asynchronously, and every result goes through mHandler rather than
        // touching views here.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        Log.i("personals", "PersonalActivity initUserData()");
        //查询用户信息
        NetWorkUtil.instans().requestGetByAsy("user/getUserInfoDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.i("personals", jsonStr);
                ResponeEntity user = JSON.parseObject(jsonStr, ResponeEntity.class);
                // Flag -401 posts GET_USER_SESSION_NULL, flag 1 posts GET_USER_DETAIL_SUCCESS with
                // the data bean, and any other flag posts GET_USER_DETAIL_FAIL with the server
                // message.
                if (user.getFlag()==-401){//登录失败
                    Message msg = mHandler.obtainMessage();
                    msg.what = Constans.GET_USER_SESSION_NULL;
                    msg.obj = user.getData();
                    mHandler.sendMessage(msg);
                }else if (user.getFlag() == 1) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = Constans.GET_USER_DETAIL_SUCCESS;
                    msg.obj = user.getData();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = Constans.GET_USER_DETAIL_FAIL;
                    msg.obj = user.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Log.i("personal", errMsg);
                // A transport failure is posted as GET_USER_DETAIL_FAIL with the error text, the
                // same path as a bad server flag.
                Message msg = mHandler.obtainMessage();
                msg.what = Constans.GET_USER_DETAIL_FAIL;
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Only GET_USER_DETAIL_SUCCESS has a case, so session-null and failure messages reach this
     * method but change nothing on screen. The bean is kept in mMine before the views are filled.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_USER_DETAIL_SUCCESS:
                ResponeEntity.DataBean data = (ResponeEntity.DataBean) msg.obj;
                mMine = data;
                initViewData(data);
                break;
        }
    }

    /**
     * A bean with no avatar also overwrites the cached icon, so the next initView does not load
     * the old URL. With a null bean, the phone number becomes the name and the avatar URL is the
     * photo base URL, the phone number and ".png"; phone 5550100 gives SERVER_URL_PHOTO +
     * "5550100.png".
     */
    private void initViewData(ResponeEntity.DataBean data) {
        if (data != null) {
            isAutoOtaUpgrade = data.isAutoOtaUpgrade();
            if (data.getNickName() != null)
                mUsername.setText(data.getNickName());
            if (data.getAvatar() != null) {
                ImageLoader.getInstance().displayImage(data.getAvatar(), mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
                SharedpreferencesUtil.save("usericon",data.getAvatar());
            }else {
                ImageLoader.getInstance().displayImage("", mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
                SharedpreferencesUtil.save("usericon","");
            }
        } else {
            mUsername.setText(SharedpreferencesUtil.get("userphone", ""));
            String userIcon = NetWorkUrl.SERVER_URL_PHOTO + SharedpreferencesUtil.get("userphone", "") + ".png";
            ImageLoader.getInstance().displayImage(userIcon, mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
        }

    }

/**
 * Handles only request 1006 from the profile row. A returned "data" string updates the name label
 * and, once loaded, mMine's userName. A returned "icon" is shown, cached for the next initView,
 * and sets iconTag to 1.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {

    if (requestCode == 1006){
        if(data != null && data.getExtras().get("data") != null){
            mUsername.setText((String) data.getExtras().get("data"));
            if (mMine != null){
                mMine.setUserName((String) data.getExtras().get("data"));
            }
        }
        if(data != null && data.getExtras().get("icon") != null){
            ImageLoader.getInstance().displayImage(data.getExtras().get("icon").toString(), mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
            SharedpreferencesUtil.save("usericon",data.getExtras().get("icon").toString());
            iconTag=1;
        }
    }
}



    /**
     * Assigned in onCreate; used by the share case in onClick, and it routes WeChat callbacks to
     * onReq and onResp.
     */
    private IWXAPI api;

    /**
     * Requests arriving from WeChat are only logged.
     */
    @Override
    public void onReq(BaseReq arg0) {
        Log.i("BaseReq111", arg0.openId + "---" + arg0.transaction);
    }

    /**
     * Share results are only logged; the error code is read into a local and nothing else follows
     * from it.
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.i("BaseReq111", resp.openId + "---" + resp.transaction +"==="+ resp.errCode+"=="+resp.errStr);
        int errCode = resp.errCode;
    }
    /**
     * A null type gives just the milliseconds, for example "1234"; otherwise the type is prefixed,
     * as in "Req1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 设置绑定红点
     */
    public void setBindCircle(MessageAllEntity messageAllEntity) {
        // The bind dot shows only when the payload has an object with a non-zero online bind flag;
        // a missing object hides it. The view is null-checked, so calls before initView do
        // nothing, but messageAllEntity itself must be non-null.
        if(messageAllEntity.getObj()!=null && tv_bind_red_circle!=null) {
            if (messageAllEntity.getObj().getOnlineBindFlag()!=0) {
                tv_bind_red_circle.setVisibility(View.VISIBLE);
            } else {
                tv_bind_red_circle.setVisibility(View.GONE);
            }
        }else{
            if (tv_bind_red_circle!=null)
                tv_bind_red_circle.setVisibility(View.GONE);
        }
    }
    /**
     * 设置消息数红点
     */
    public void setMessageNum(MessageAllEntity messageAllEntity) {
        // A non-zero total shows as text on the dot, so a total of 5 shows "5"; zero or a missing
        // object hides it. Unlike setBindCircle, redCircleFind is not null-checked, so this method
        // needs initView to have run first.
        if(messageAllEntity.getObj()!=null){
            if(messageAllEntity.getObj().getTotalNum()!=0){
            redCircleFind.setText(messageAllEntity.getObj().getTotalNum() + "");
            redCircleFind.setVisibility(View.VISIBLE);
            }else{
                redCircleFind.setVisibility(View.GONE);
            }
        }else{
            redCircleFind.setVisibility(View.GONE);
        }
    }
}
