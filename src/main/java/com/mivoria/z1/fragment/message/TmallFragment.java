/*
 * Shows the message tab: the last voice exchange with a device, and an unread-count badge for
 * system messages. onCreate registers with EventBus and builds the UIHandle before onCreateView
 * inflates the layout and asks the server for the house's devices. Network callbacks and socket
 * events are posted to that handler, which calls callBackUiThread on the main thread. The first
 * device's ziId is used to fetch its voice chat list. Socket payloads are parsed as NettyEntity
 * JSON and fill the two chat bubbles.
 */
package com.mivoria.z1.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.baiduai.ChatRecordActivity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CloseActivityEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity4.VoiceChatEntity;
import com.mivoria.z1.database.entity.entitya2.MessageAllEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.mine.messagecenter.MssageCenterActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.ElasticTouchListenerView;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TmallFragment extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    private View fragView;
    private RelativeLayout ownerMessageRl, deviceMesageRl, noMessageRl;
    private TextView lastTalkMessageOwner, lastTalkMessage;
    private RelativeLayout systemMsgRl, safeMsgRl;
    private TextView sysNum, safeNum;
    private TextView safeTxt, sysTxt;
    private TextView tv_device_name;
    private CustomScrollView mMainSv;
    private CustomLinearLayout mContainerCll;

    private UIHandle mHandler;


    /**
     * Scoket  写给手机app端的通讯
     *
     * @param message
     */
    public void onEventMainThread(AppControlEvent message) {
        // The socket text is sent to the handler as an APP_CONTROL_SUCCESS message, so it goes
        // through the same callBackUiThread switch as the network results, on a later turn of the
        // main loop.
        String listMsg = message.getMsg();
        Log.e("nettyUtil", listMsg);
        Message msg = new Message();
        msg.what = Constans.APP_CONTROL_SUCCESS;
        msg.obj = listMsg;
        mHandler.sendMessage(msg);

    }

    /**
     * Only the exact text "ElasticTouchListenerView" opens the chat record screen, with the same
     * bottom slide animation used by the bubble clicks; any other text is only logged.
     */
    public void onEventMainThread(CloseActivityEntity event) {
        String msgInfo=event.getMsg();
        Log.e("nettyUtil",msgInfo);
        if (msgInfo.equals("ElasticTouchListenerView")){
            Intent voiceChart = new Intent(getActivity(), ChatRecordActivity.class);
            startActivity(voiceChart);
            getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events keep arriving while the view is
        // destroyed and rebuilt.
        EventBus.getDefault().register(this);

        // The handler must exist before onCreateView starts requests whose callbacks post to it.
        mHandler = new UIHandle(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_tmall, null);
        initView();
        // The device list is requested again each time the view is recreated, which refreshes the
        // chat list as well.
        getUserDevices4SimpleInfo();
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        ownerMessageRl = (RelativeLayout) fragView.findViewById(R.id.rl_owner_message);
        deviceMesageRl = (RelativeLayout) fragView.findViewById(R.id.rl_device_message);
        noMessageRl = (RelativeLayout) fragView.findViewById(R.id.rl_no_message);
        lastTalkMessageOwner = (TextView) fragView.findViewById(R.id.tv_last_message_owner);
        lastTalkMessage = (TextView) fragView.findViewById(R.id.tv_last_message);
        sysNum = (TextView) fragView.findViewById(R.id.tv_system_message_red_circle);
        safeNum = (TextView) fragView.findViewById(R.id.tv_safe_message_red_circle);
        safeTxt = (TextView) fragView.findViewById(R.id.tv_safe_text);
        sysTxt = (TextView) fragView.findViewById(R.id.tv_sys_text);
        systemMsgRl = (RelativeLayout) fragView.findViewById(R.id.rl_person_system_message);
        safeMsgRl = (RelativeLayout) fragView.findViewById(R.id.rl_safe_message);
        tv_device_name = (TextView) fragView.findViewById(R.id.tv_device_name);
        //背景的滑动放大
        mMainSv = (CustomScrollView) fragView.findViewById(R.id.sv_main);
        mContainerCll = (CustomLinearLayout) fragView.findViewById(R.id.cll_item_container);

        mTitleView = (TitleView) fragView.findViewById(R.id.title_tmall);
        mTitleView.setHead(R.string.message_page);
        mTitleView.setHeadBackGone();
        mTitleView.setHeadFuntionGone();
        mTitleView.showBackGroud();


        systemMsgRl.setOnClickListener(this);
        safeMsgRl.setOnClickListener(this);
        lastTalkMessage.setOnClickListener(this);
        lastTalkMessageOwner.setOnClickListener(this);

        //设置首页动画
        mContainerCll.setOnTouchListener(new ElasticTouchListenerView());
        // The scroll view and the container hold references to each other, which the elastic touch
        // listener set just above relies on.
        mMainSv.setCustomLinearLayout(mContainerCll);
        mContainerCll.setCustomScrollView(mMainSv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The container is made visible again on every resume.
        mContainerCll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_person_system_message:
                Intent intent = new Intent(getActivity(), MssageCenterActivity.class);//个人系统消息跳转
                startActivity(intent);
                break;
            case R.id.rl_safe_message:
                Intent safeIntent = new Intent(getActivity(), SafeMessageActivity.class);
                // isOwner is passed as the string "1", not as a boolean.
                safeIntent.putExtra("isOwner", "1");
                startActivity(safeIntent);
                break;
            case R.id.tv_last_message:
            case R.id.tv_last_message_owner:
                Intent voiceChart = new Intent(getActivity(), ChatRecordActivity.class);
                startActivity(voiceChart);
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                break;
        }
    }

    /**
     * Runs on the main thread, because UIHandle is built in onCreate with the no-argument Handler
     * constructor, which binds it to the main looper. Message kinds not listed here are ignored.
     */
    private void callBackUiThread(Message msg) {

        switch (msg.what) {
            case Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS:
                DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                // Only the first device is used. With data [A, B], A's ziId is requested with page
                // 0, which goes out as page=1. A null or empty list sends no request.
                if (deviceSimpleEntity.getData() != null && !deviceSimpleEntity.getData().isEmpty()) {
                    DeviceSimpleEntity.DataBean dataBean = deviceSimpleEntity.getData().get(0);
                    getDeviceVoiceChatList(0, dataBean.getZiId());
                }
                break;
            case Constans.GET_DEVICEVOICE_CHATLIST_SUCCESS:
                // Keeps the latest chat list page in the field at the bottom of the class; nothing
                // on screen changes here.
                voiceChatEntity = (VoiceChatEntity) msg.obj;
                break;
            case Constans.APP_CONTROL_SUCCESS://Socket
                // msg.obj is the raw socket string from onEventMainThread(AppControlEvent), so it
                // is parsed here instead of arriving as an entity.
                NettyEntity nettyEntity =JSON.parseObject(msg.obj.toString(), NettyEntity.class) ;
                String macId = nettyEntity.getMacId();
                // Any socket message hides the empty placeholder and shows both bubbles.
                // lastTalkMessageOwner holds the spoken text and lastTalkMessage holds the
                // device's reply.
                noMessageRl.setVisibility(View.GONE);
                deviceMesageRl.setVisibility(View.VISIBLE);
                ownerMessageRl.setVisibility(View.VISIBLE);
                lastTalkMessageOwner.setText(nettyEntity.getVoice());
                lastTalkMessage.setText(nettyEntity.getReply());
                // An exceptionType of "0" gives the normal bubble drawables. Any other value, such
                // as "1", switches both bubbles to the red ones.
                if (nettyEntity.getExceptionType().equals("0")){
                    lastTalkMessageOwner.setBackground(getResources().getDrawable(R.drawable.rectangle_normal_right));
                    lastTalkMessage.setBackground(getResources().getDrawable(R.drawable.rectangle_normal_left));

                }else {
                    lastTalkMessageOwner.setBackground(getResources().getDrawable(R.drawable.rectangle_red_right));
                    lastTalkMessage.setBackground(getResources().getDrawable(R.drawable.rectangle_red_left));
                }
                break;
        }

    }

    /**
     * page counts from zero for the caller. Each request asks for 20 entries for the stored
     * houseId, falling back to "" when none is saved.
     */
    private void getDeviceVoiceChatList(int page, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("ziId", ziId);
        // The chat pages count from 1, so page 0 asks for the first one.
        map.put("page", "" + (page + 1));
        map.put("limit", "20");
        netWorkUtil.requestGetByAsy("log/getDeviceVoiceChatList?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getDeviceVoiceChatList", "TmallFragment onSuccess()" + result);
                VoiceChatEntity chatEntity = JSON.parseObject(result, VoiceChatEntity.class);
                // Only a response with flag 1 reaches the UI. Any other flag, and onFail, are only
                // logged.
                if (1 == chatEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_DEVICEVOICE_CHATLIST_SUCCESS);
                    msg.obj = chatEntity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Log.i("getDeviceVoiceChatList", "TmallFragment onFail()" + msg);
            }
        });
    }

    /**
     * Posts the stored houseId. When the flag is 1, the result goes to callBackUiThread, which
     * then chains the chat list request for the first device.
     */
    private void getUserDevices4SimpleInfo() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestPostByAsynew("zidevice/getUserDevices4SimpleInfo", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getUserDevices4", "TmallFragment onSuccess()" + result);
                DeviceSimpleEntity deviceEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                if (1 == deviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS);
                    msg.obj = deviceEntity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Log.i("getUserDevices4", "TmallFragment onFail()" + msg);
            }
        });
    }

    /**
     * 系统消息的未读数（sysMsg/getUserMsgs 的 totalNum）显示在系统消息的红点上，没有未读时隐藏，
     * 和 PersonFragment.setMessageNum 一样
     */
    public void setViewDate(MessageAllEntity entity) {
        // sysNum is null until initView has run, so a call made before the view exists changes
        // nothing.
        if (sysNum == null) {
            return;
        }
        // A missing obj is treated the same as a count of zero and hides the badge. A count of 3
        // shows "3".
        if (entity.getObj() != null && entity.getObj().getTotalNum() != 0) {
            sysNum.setText(entity.getObj().getTotalNum() + "");
            sysNum.setVisibility(View.VISIBLE);
        } else {
            sysNum.setVisibility(View.GONE);
        }
    }


    /**
     * Static, and holding the fragment only through a WeakReference, so queued messages don't keep
     * the fragment alive. If it has been collected, the message is dropped.
     */
    private static class UIHandle extends Handler {

        WeakReference<TmallFragment> weakReference;

        public UIHandle(TmallFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TmallFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.callBackUiThread(msg);
            }
        }
    }

    /**
     * Set only by the GET_DEVICEVOICE_CHATLIST_SUCCESS branch; it stays null until that request
     * succeeds.
     */
    private VoiceChatEntity voiceChatEntity;
}
