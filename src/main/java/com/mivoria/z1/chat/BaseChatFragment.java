/*
 * Runs a chat screen that combines a text, voice and emoji input bar with a paged history of
 * device conversations loaded from the server. Network callbacks run off the main thread and post
 * Messages to mHandler, and callBackUiThread dispatches them on the main thread. A house-list
 * reply picks the current house and reloads devices. A device-list reply inserts an "all devices"
 * entry at index 0 and requests history. A history reply rebuilds pagelist and hands it to the
 * abstract loadRecords hook. Live device events arrive through EventBus and go to the abstract
 * sendMessage and receriveMsgText hooks, filtered by showPosition. showPosition (0 means all
 * devices), nowPage and pageSize are shared by the event handlers, the popup listener and the
 * pull-to-refresh paging.
 */
package com.mivoria.z1.chat;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.chat.adapter.DataAdapter;
import com.mivoria.z1.chat.adapter.ExpressionAdapter;
import com.mivoria.z1.chat.adapter.ExpressionPagerAdapter;
import com.mivoria.z1.chat.db.ChatDbManager;
import com.mivoria.z1.chat.db.ChatMessageBean;
import com.mivoria.z1.chat.utils.FileSaveUtil;
import com.mivoria.z1.chat.utils.ImageCheckoutUtil;
import com.mivoria.z1.chat.utils.KeyBoardUtils;
import com.mivoria.z1.chat.utils.PictureUtil;
import com.mivoria.z1.chat.utils.ScreenUtil;
import com.mivoria.z1.chat.utils.SmileUtils;
import com.mivoria.z1.chat.widget.AudioRecordButton;
import com.mivoria.z1.chat.widget.ChatBottomView;
import com.mivoria.z1.chat.widget.ExpandGridView;
import com.mivoria.z1.chat.widget.HeadIconSelectorView;
import com.mivoria.z1.chat.widget.MediaManager;
import com.mivoria.z1.chat.widget.pulltorefresh.PullToRefreshLayout;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entity4.PhoneChatInfoEntity;
import com.mivoria.z1.database.entity.entity4.VoiceChatEntity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DateUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.MainFragment5;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseChatFragment extends Fragment implements View.OnClickListener{

    private View fragView;

    // 返回当前时间的方法
    public static String returnTime() {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe, and
        // getChatMessageBean may be reached from worker threads; the result uses the device's
        // default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    /**
     * Created in onCreate, so it is bound to the main thread's looper; every network callback
     * below posts its result here rather than touching views directly.
     */
    private UIHandle mHandler;

    /**
     * Holds the fragment only through a WeakReference so that queued result messages do not keep
     * the fragment reachable, and forwards every message unchanged to callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<BaseChatFragment> weakReference;

        public UIHandle(BaseChatFragment fragment) {
            weakReference = new WeakReference<BaseChatFragment>(fragment);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseChatFragment fragment = weakReference.get();
            fragment.callBackUiThread(msg);
        }
    }

    public View activityRootView; //聊天内容界面底部布局
    public AudioRecordButton voiceBtn ;  //语音文字切换按钮
    public ImageView emoji,mess_iv,voiceIv ;   //表情标志按钮、更多按钮、键盘语音图标切换按钮
    public  ChatBottomView chatBottomView = null; //底部导航栏
    public  LinearLayout emoji_group ; // 表情布局

    public  PullToRefreshLayout pullList;
    public  EditText mEditTextContent; // 会话的编辑框
    public  TextView send_emoji_icon;  //表情发送按钮
    private ImageView addDeviceIv;  //添加设备的按钮
    private RelativeLayout noDeviceRl; //没有设备时显示的布局
    public boolean isDown = false;
    public int position;


    public int bottomStatusHeight = 0; // 底部虚拟按键栏的高度
    public int listSlideHeight = 0;
    public ViewPager expressionViewpager;

    public String userName = "test";
    /**
     * Quick-reply phrases backing mess_lv through DataAdapter; the list's item click copies
     * item[position] straight into the input box, so list positions and array indexes must stay
     * aligned.
     */
    public String[] item = {"你好!", "我正忙着呢,等等", "有啥事吗？",
            "有时间聊聊吗", "再见！"};
    // 消息记录点击内容
    public  List<ChatMessageBean> tblist = new ArrayList<ChatMessageBean>();
    /**
     * Reused buffer for one page of server history; callBackUiThread clears and refills it on each
     * successful reply and passes the same list instance to loadRecords.
     */
    public  List<ChatMessageBean> pagelist = new ArrayList<ChatMessageBean>();
    public  ListView mess_lv; // 消息记录
    private DataAdapter adapter;
    public static final int REFRESH = 0x11;
    /**
     * Threshold compared against ImageCheckoutUtil.getImageSize: a picked or captured image above
     * 102400 is compressed through showDialog, anything at or below it is passed to sendImage as
     * is.
     */
    private static final int IMAGE_SIZE = 100 * 1024;// 100kb
    /**
     * Total page count from the local database, computed in init with number as the page size.
     */
    public  int page = 0;
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    public final static int SEND_OK = 0x1110;
    public final static int RECERIVE_OK = 0x1111;
    public  int number = 10; // 每一页展示10个item
    private String camPicPath; // 相机返回照片路径
    public  ChatDbManager mChatDbManager; // 数据库
    public ArrayList<String> imageList = new ArrayList<String>();
    public HashMap<Integer, Integer> imagePosition = new HashMap<Integer, Integer>();
    /**
     * 1-based server history page last requested; downLoad increments it before fetching, and a
     * device change or house change resets it to 1.
     */
    public int nowPage = 1;
    /**
     * Total server pages from the last successful history reply; starting at 1 means downLoad
     * (nowPage < pageSize) does nothing until a reply reports more than one page.
     */
    private int pageSize = 1;
    public final static int PULL_TO_REFRESH_DOWN = 0X111;//刷新
    private Toast mToast;
    private TitleView mTitleView;
    /**
     * Popup labels kept parallel to deviceSimpleEntity's data list after the blank entry is
     * inserted at index 0: index 0 is the "all" label and index i is the room name joined to
     * device i's name.
     */
    private List<String> deviceNumListRight;
    /**
     * Static, so the currently shown device label is shared by every instance of this class and
     * survives the fragment.
     */
    public static String deviceNumListRightNow = "";//右边默认设备 当前显示的设备
    /**
     * Stays null until the first device-list reply; afterwards its data list starts with a blank
     * entry so that indexes match showPosition and deviceNumListRight.
     */
    private DeviceSimpleEntity deviceSimpleEntity;
    RankingPopupWindow mWindow;
    RankingPopupWindow.Listener listener;
    private static final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;
    /**
     * Both flags start true and are only ever cleared by onRequestPermissionsResult; the camera
     * and gallery actions check CAN_WRITE_EXTERNAL_STORAGE before launching.
     */
    private boolean CAN_WRITE_EXTERNAL_STORAGE = true;
    private boolean CAN_RECORD_AUDIO = true;

    /**
     * Index into deviceSimpleEntity's data and deviceNumListRight; 0 selects the whole house, any
     * larger value a single device.
     */
    private int showPosition = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here to onDestroy, matching the lifetime of mHandler created on
        // the next line, so events may arrive before the view exists or after it is torn down.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(BaseChatFragment.this);
    }

    /**
     * EventBus 接受广播处理click
     *
     * @param appControlEvent
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        // With "all" selected, a voiceControll command is shown only if its macId matches a ZiId
        // in the device list; the recognised voice text goes through sendMessage as the user's
        // line and the reply through receriveMsgText. With a single device selected, only that
        // device's voiceControll commands with a non-null exception type are shown. chatMessage
        // broadcasts are handled separately below.
        NettyEntity appEntity = JSON.parseObject(appControlEvent.getMsg().toString(), NettyEntity.class);
        String ziId = appEntity.getMacId();
        // Every event, including chatMessage broadcasts, is dropped until the first device-list
        // reply has set deviceSimpleEntity.
        if (deviceSimpleEntity == null) {//设备列表尚未加载
            return;
        }
        //说话的设备
        if (showPosition == 0 && appEntity.getCmdType().equals("voiceControll")) {//说话的设备，
            boolean isCanUse = false;
            // Scans the whole list without stopping at a match; isCanUse only records whether any
            // entry's ZiId equals the event's macId.
            for (int i = 0; i < deviceSimpleEntity.getData().size(); i++) {
                if (deviceSimpleEntity.getData().get(i).getZiId().equals(ziId)) {

                    isCanUse = true;//设备在房间
                }
            }
            if (isCanUse) {
                String voice = appEntity.getVoice();
                sendMessage(voice, appEntity.getExceptionType());//显示语音当输入框
                //云端返回消息
                receriveMsgText(appEntity.getReply(),appEntity.getDeviceVersion(), appEntity.getExceptionType(), appEntity.getMacId());
            }

        }
        else {
            // This branch is also reached with "all" selected when the command is not
            // voiceControll; index 0 is then the blank entry, and the inner voiceControll test
            // rejects the event anyway.
            if (deviceSimpleEntity.getData()!= null  && ziId.equals(deviceSimpleEntity.getData().get(showPosition).getZiId())) {//当前的position 是语音识别的设备
                if (appEntity.getCmdType().equals("voiceControll")) {
                    if (appEntity.getExceptionType() != null) {
                        sendMessage(appEntity.getVoice(), appEntity.getExceptionType());
                        receriveMsgText(appEntity.getReply(),appEntity.getDeviceVersion(), appEntity.getExceptionType(), appEntity.getMacId());
                    }
                }
            }
        }

        // House-wide chat broadcasts are shown only with "all" selected and only for the house id
        // saved in preferences; sender type 2 is shown as the user's side, 3 as a device reply
        // keyed by the context's ZiId, and any other sender type is ignored.
        if (appEntity.getCmdType().equals("chatMessage")  ){ //广播接收
            if( appEntity.getContext().getHouseId().equals(SharedpreferencesUtil.get("houseId", ""))
                    && appEntity.getExceptionType() != null && showPosition == 0){
                String content = appEntity.getContext().getContent();
                int senderType = appEntity.getContext().getSenderType();
                if(senderType ==2 ){
                    sendMessage(content, appEntity.getExceptionType());
                }
                else  if(senderType ==3 ){
                    receriveMsgText(content,appEntity.getDeviceVersion(), appEntity.getExceptionType(), appEntity.getContext().getZiId());
                }
            }
        }

    }

    /**
     * 切换家庭回调方法
     *
     * @param event
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        // Flags "1" and "2" refresh the title with the house at Constans.deviceNumListPosition and
        // reload devices starting from page 1; any other flag, including the "3" this class posts
        // after a house-list reply, is only logged, so that post does not trigger another reload
        // here.
        String flag = event.getMsg();
        Log.e("nettyUtil", flag);
        if(flag.equals("1") || flag.equals("2"))
        {
            mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
            nowPage = 1;
            getUserDevices4SimpleInfo();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, and the order of the next calls matters: findView looks up
        // the views, initpop looks up mess_lv, and init attaches listeners to both.
        fragView= View.inflate(getActivity(), R.layout.fragment_chat,null);
        findView();

        // Must run before init, because init sets an item click listener on mess_lv, which only
        // initpop assigns.
        initpop();
        init();
        getPersimmions();
        return fragView;
    }



    @Override
    public void onDestroy() {
        // Stops and releases the MediaManager player, hides any pending toast, and unregisters
        // from EventBus to pair with the registration in onCreate.
        MediaManager.pause();
        MediaManager.release();
        cancelToast();
        EventBus.getDefault().unregister(this);//注销事件接收
        super.onDestroy();
    }

    protected void findView(){
        // Created here so the list exists before any device-list reply reaches callBackUiThread
        // and clears or fills it.
        deviceNumListRight = new ArrayList<>();
        noDeviceRl = (RelativeLayout)fragView.findViewById(R.id.rl_no_device);
        addDeviceIv = (ImageView)fragView.findViewById(R.id.iv_no_device_add);
        pullList = (PullToRefreshLayout)fragView.findViewById(R.id.content_lv);
        activityRootView = fragView.findViewById(R.id.layout_tongbao_rl);
        mEditTextContent = (EditText) fragView.findViewById(R.id.mess_et);
        mess_iv = (ImageView)fragView.findViewById(R.id.mess_iv);
        emoji = (ImageView)fragView.findViewById(R.id.emoji);
        voiceIv = (ImageView)fragView.findViewById(R.id.voice_iv);
        expressionViewpager = (ViewPager) fragView.findViewById(R.id.vPager);     // 表情分页
        voiceBtn = (AudioRecordButton)fragView.findViewById(R.id.voice_btn);        // 底部录音区域
        emoji_group = (LinearLayout)fragView.findViewById(R.id.emoji_group);      // 表情布局
        send_emoji_icon = (TextView)fragView.findViewById(R.id.send_emoji_icon);
        chatBottomView = (ChatBottomView) fragView.findViewById(R.id.other_lv);


        mTitleView = (TitleView)fragView.findViewById(R.id.title_chat);
        mTitleView.showBackGroud3();
        mTitleView.showBackGroud4();
        mTitleView.setHead("交互记录");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {//右边点击事件 右边的item
                if (TextUtils.isEmpty(mTitleView.getHeadFuntionTxt())) {
                    return;
                }
                // This local shadows the field of the same name; the label list itself is passed
                // as BaseChatFragment.this.deviceNumListRight.
                String deviceNumListRight  = mTitleView.getHeadFuntionTxt();
                initListItem (BaseChatFragment.this.deviceNumListRight,1,deviceNumListRight.substring(0,deviceNumListRight.length()-1));//显示右边的view
            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    /**
     * 视图初始化
     */
    protected void init(){
        addDeviceIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Two add-device routes: one opens a device list with the house id and the current
                // house's floor list, using an empty string when the house list is not loaded or
                // the floor list is empty. The other sends the user to a Wi-Fi connect screen or a
                // no-Wi-Fi screen, depending on whether Wi-Fi is enabled.
                if(AppIdUtil.isBaseZhiKong()){
                    Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    intent.putExtra("houseId",  SharedpreferencesUtil.get("houseId", ""));
                    if(Constans.homeListEntity != null && !TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())){
                        intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    }
                    else {
                        intent.putExtra("floorList","");
                    }
                    getActivity().startActivity(intent);
                }
                else {
                    // Taking the Wi-Fi service from the application context rather than the
                    // activity avoids the known activity leak of WifiManager on older Android
                    // versions.
                    WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);
                    if (wifiMgr.isWifiEnabled()) {
                        Intent intent = new Intent(getActivity(), ConnectWifiActivity.class);
                        intent.putExtra("houseId",  SharedpreferencesUtil.get("houseId", ""));
                        intent.putExtra("from", "BaseChatFragment");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NoWifiConnectActicity.class);
                        intent.putExtra("houseId",  SharedpreferencesUtil.get("houseId", ""));
                        intent.putExtra("from", "BaseChatFragment");
                        startActivity(intent);
                    }

                }

            }
        });

        // The listener consumes Enter key-down events, so a hardware or IME Enter delivered as a
        // key event does not reach the text box.
        mEditTextContent.setOnKeyListener(onKeyListener);
        mChatDbManager = new ChatDbManager();
        // A pull on the history list asks downLoad for the next server page; nothing is fetched
        // once nowPage reaches pageSize.
        PullToRefreshLayout.pulltorefreshNotifier notifier = new PullToRefreshLayout.pulltorefreshNotifier() {

            @Override
            public void onPull() {
                downLoad();
            }
        };
        pullList.setpulltorefreshNotifier(notifier);
        voiceIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The voice button's visibility serves as the mode flag. When it is hidden, the
                // tap switches to voice mode, hiding the text box, every panel and the keyboard.
                // Otherwise the tap returns to text mode and raises the keyboard. The icon shows
                // the mode the next tap will switch to.
                if( voiceBtn.getVisibility()==View.GONE) {

                    emoji.setBackgroundResource(R.mipmap.emoji);
                    mess_iv.setBackgroundResource(R.mipmap.tb_more);
                    mEditTextContent.setVisibility(View.GONE);
                    emoji_group.setVisibility(View.GONE);
                    chatBottomView.setVisibility(View.GONE);
                    mess_lv.setVisibility(View.GONE);
                    voiceBtn.setVisibility(View.VISIBLE);
                    KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
                    voiceIv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                } else {
                    mEditTextContent.setVisibility(View.VISIBLE);
                    voiceBtn.setVisibility(View.GONE);
                    voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
                    KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
                }
            }
        });
        // 更多按钮
        mess_iv.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                // The emoji panel is closed first. The more panel opens only when both it and the
                // quick-reply list are hidden. Otherwise the tap closes the panel and the
                // quick-reply list and goes back to the keyboard.
                emoji_group.setVisibility(View.GONE);
                if (chatBottomView.getVisibility()  == View.GONE && mess_lv.getVisibility() == View.GONE) {
                    mEditTextContent.setVisibility(View.VISIBLE);
                    mess_iv.setFocusable(true);
                    voiceBtn.setVisibility(View.GONE);
                    emoji.setBackgroundResource(R.mipmap.emoji);
                    voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
                    chatBottomView.setVisibility(View.VISIBLE);
                    KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
                    mess_iv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);

                } else {
                    chatBottomView.setVisibility(View.GONE);
                    KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
                    mess_iv.setBackgroundResource(R.mipmap.tb_more);
                    if( mess_lv.getVisibility()!=View.GONE) {
                        mess_lv.setVisibility(View.GONE);
                        KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
                        mess_iv.setBackgroundResource(R.mipmap.tb_more);
                    }
                }

            }
        });

        // 发送表情按钮
        send_emoji_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // 选择图片，拍照点击事件
        chatBottomView.setOnHeadIconClickListener(new HeadIconSelectorView.OnHeadIconClickListener() {
            @Override
            public void onClick(int position) { // 图片,拍照点击事件
                // Position 1 is the camera, 2 the gallery and 3 the quick replies; request codes 1
                // and 2 match the cases in onActivityResult.
                switch (position) {
                    case 1://拍照
                        if(!CAN_WRITE_EXTERNAL_STORAGE){
                            Toast.makeText(getContext(),"权限未开通\n请到设置中开通相册权限",Toast.LENGTH_SHORT).show();
                        }else{
                            // The literal "mounted" is the value of Environment.MEDIA_MOUNTED. The
                            // camera writes its full image to camPicPath through EXTRA_OUTPUT, so
                            // the path is kept in a field for onActivityResult to read, since the
                            // result intent does not carry it.
                            if ("mounted".equals(Environment.getExternalStorageState())) {
                                camPicPath = getSavePicPath();
                                Intent getImageByCamera = new Intent(
                                        "android.media.action.IMAGE_CAPTURE");
                                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(camPicPath)));
                                startActivityForResult(getImageByCamera,
                                        1);
                            } else {
                                showToast("请检查内存卡");
                            }
                        }
                        break;
                    case 2://相册
                        if(!CAN_WRITE_EXTERNAL_STORAGE){
                            Toast.makeText(getContext(),"权限未开通\n请到设置中开通相册权限",Toast.LENGTH_SHORT).show();
                        }else{
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                Intent intent = new Intent();
                                // Before KitKat the picker uses ACTION_GET_CONTENT; from KitKat on
                                // it uses ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE, so the
                                // returned Uri can be opened as a stream.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    intent.setAction(Intent.ACTION_GET_CONTENT);

                                } else {
                                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.putExtra("crop", "true");
                                    intent.putExtra("scale", "true");
                                    intent.putExtra("scaleUpIfNeeded", true);

                                }
                                intent.setType("image/*");//相片类型
                                startActivityForResult(intent,
                                        2);//相册图片
                            } else {
                                showToast("没有SD卡");
                            }
                        }

                        break;
                    case 3://消息记录
                        // The quick-reply list is only opened here; a tap while it is already
                        // showing does nothing, and the more button or a tap on the text box
                        // closes it.
                        if( mess_lv.getVisibility()==View.GONE) {
                            chatBottomView.setVisibility(View.GONE);
                            emoji.setBackgroundResource(R.mipmap.emoji);
                            voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
                            mess_lv.setVisibility(View.VISIBLE);
                            KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
                            mess_iv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 表情
        emoji.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The quick-reply list and the more panel are hidden first, then the emoji panel
                // and the keyboard are toggled against each other.
                mess_lv.setVisibility(View.GONE);
                chatBottomView.setVisibility(View.GONE);
                if (emoji_group.getVisibility() == View.GONE) {
                    mEditTextContent.setVisibility(View.VISIBLE);
                    voiceBtn.setVisibility(View.GONE);
                    voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
                    mess_iv.setBackgroundResource(R.mipmap.tb_more);
                    emoji_group.setVisibility(View.VISIBLE);
                    emoji.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                    KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
                } else {
                    emoji_group.setVisibility(View.GONE);
                    emoji.setBackgroundResource(R.mipmap.emoji);
                    KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
                }
            }
        });

        //获取表情的总个数
        reslist = getExpressionRes(40);
        // 初始化两页表情gridview
        List<View> views = new ArrayList<View>();

        // reslist holds f1 to f40. Page 1 shows indexes 0 to 19 (f1 to f20) and page 2 shows 20 to
        // 39 (f21 to f40), each followed by a delete key, so 21 cells per page. reslist must be
        // filled before these calls.
        View gv1 = getGridChildView(1);

        View gv2 = getGridChildView(2);

        views.add(gv1);

        views.add(gv2);

        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

        mEditTextContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击edittext时，除软件盘，表情，其他布局要隐藏
                emoji_group.setVisibility(View.GONE);
                chatBottomView.setVisibility(View.GONE);
                mess_lv.setVisibility(View.GONE);
                emoji.setBackgroundResource(R.mipmap.emoji);
                mess_iv.setBackgroundResource(R.mipmap.tb_more);
                voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
            }
        });

        mess_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Valid only because the adapter was built from item, so an adapter position
                // equals an array index.
                mEditTextContent.setText(item[position]);
            }
        });

        bottomStatusHeight = ScreenUtil.getNavigationBarHeight(getContext());

        // Local page count uses number (10) as the page size; nowPage is set to 1 before the
        // device request, whose successful reply then loads page 1 of the server history.
        page = (int) mChatDbManager.getPages(number); // 一共的页数
        nowPage = 1;
        getUserDevices4SimpleInfo();
    }
    /**
     * 获取权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void getPersimmions() {
        // Runtime permissions exist only from API 23 on. Permissions that addPermission reports
        // are collected and requested in one batch under SDK_PERMISSION_REQUEST, and no dialog is
        // shown when none are collected.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Both permissions start as granted, so a permission not included in this request
                // keeps its flag; actual results then overwrite them. Example: permissions
                // [RECORD_AUDIO] with a denied result leaves storage granted and sets
                // CAN_RECORD_AUDIO to false with a toast.
                Map<String,Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    CAN_WRITE_EXTERNAL_STORAGE = false;
                    Toast.makeText(getContext(),"禁用图片权限将导致发送图片功能无法使用！",Toast.LENGTH_SHORT).show();
                }

                if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    CAN_RECORD_AUDIO = false;
                    Toast.makeText(getContext(),"禁用录制音频权限将导致语音功能无法使用！",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        return false;
    }

    private void initpop() {
        // mess_lv is looked up here rather than in findView, which is why initpop must run before
        // init.
        mess_lv = (ListView) fragView.findViewById(R.id.mess_lv);


        // 设置适配器
        adapter = new DataAdapter(getContext(), item);
        mess_lv.setAdapter(adapter);

    }

    // 向下拉取数据
    private void downLoad() {
        // Loads older pages one at a time until nowPage reaches pageSize; with pageSize 3,
        // successive pulls fetch pages 2 and 3 and later pulls do nothing. nowPage is incremented
        // on the new thread, and getList itself answers asynchronously.
        if (nowPage < pageSize) {// 判断页数,加载下一页
            new Thread(new Runnable() {

                public void run() {
                    nowPage = nowPage + 1;
                    getList(nowPage,showPosition,"1");

                }
            }).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; the more panel is closed before the image is
        // processed. Images over IMAGE_SIZE go through showDialog, which compresses them on a
        // worker thread, and smaller ones go straight to sendImage.
        if (resultCode == Activity.RESULT_OK) {
            chatBottomView.setVisibility(View.GONE);
            mess_iv.setBackgroundResource(R.mipmap.tb_more);
            switch (requestCode) {
                case 1://拍照
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(camPicPath);
                        if (new File(camPicPath).exists()) {

                            if (ImageCheckoutUtil
                                    .getImageSize(ImageCheckoutUtil
                                            .getLoacalBitmap(camPicPath)) > IMAGE_SIZE) {
                                showDialog(camPicPath);

                            } else {
                                sendImage(camPicPath);
                            }

                        } else {
                            showToast("该文件不存在!");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 2://相册
                    // The gallery Uri is turned into a file path by FileSaveUtil.getPath before
                    // the same size rule as the camera branch is applied.
                    Uri selectedImage = data.getData();
                    String mPath = FileSaveUtil.getPath(getContext(),selectedImage);
                    mCurrentPhotoFile = new File(mPath);
                    if (mCurrentPhotoFile.exists()) {
                        if (ImageCheckoutUtil.getImageSize(ImageCheckoutUtil
                                .getLoacalBitmap(mPath)) > IMAGE_SIZE) {

                            showDialog(mPath);
                        } else {
                            sendImage(mPath);
                        }
                    } else {
                        showToast("该文件不存在!");
                    }
                    break;
            }
        }
    }

    /**
     * Returns the input bar to plain text mode: every panel hidden and all three icons restored;
     * subclasses may call it.
     */
    protected void reset() {
        emoji_group.setVisibility(View.GONE);
        chatBottomView.setVisibility(View.GONE);
        mess_lv.setVisibility(View.GONE);
        emoji.setBackgroundResource(R.mipmap.emoji);
        mess_iv.setBackgroundResource(R.mipmap.tb_more);
        voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
    }

    public void showToast(String msg) {
        // One Toast is reused, so a quick series of messages replaces the shown text instead of
        // queueing several toasts; cancelToast in onDestroy dismisses it.
        if (mToast == null) {
            mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 根据表情数量以及GridView设置表情布局
     *
     * @param i
     * @return
     */
    private View getGridChildView(int i) {
        // Page 1 takes reslist indexes 0 to 19 and page 2 the rest; any other value of i yields a
        // page holding only the delete key, which is always appended as the last cell.
        View view = View.inflate(getContext(), R.layout.layout_expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
                getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class
                                .forName("com.mivoria.z1.chat.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        String oriContent = mEditTextContent
                                .getText().toString();
                        // getSelectionStart returns -1 when the box has no selection, so the value
                        // is clamped to 0 and the emoji goes at the start.
                        int index = Math.max(
                                mEditTextContent.getSelectionStart(),
                                0);
                        StringBuilder sb = new StringBuilder(oriContent);
                        Spannable insertEmotion = SmileUtils.getSmiledText(
                                getContext(),
                                (String) field.get(null));
                        sb.insert(index, insertEmotion);
                        mEditTextContent.setText(sb.toString());
                        mEditTextContent.setSelection(index
                                + insertEmotion.length());
                    } else { // 删除文字或者表情
                        // Looks back from the cursor to the last "[": if the text from there to
                        // the cursor is a SmileUtils key, the whole key is deleted in one step;
                        // otherwise, or when there is no "[", only the character before the cursor
                        // is removed. Nothing is deleted with the cursor at 0 or an empty box.
                        if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                            int selectionStart = mEditTextContent
                                    .getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = mEditTextContent.getText()
                                        .toString()
                                        .substring(0, selectionStart);
                                int lastIndex = body.lastIndexOf("[");// 获取最后一个表情的位置
                                if (lastIndex != -1) {

                                    CharSequence cs = body.substring(lastIndex,
                                            selectionStart).toString();
                                    if (SmileUtils.containsKey(cs
                                            .toString())) // 如果是表情，删除表情
                                        mEditTextContent.getEditableText()
                                                .delete(lastIndex, selectionStart);
                                    else
                                        // 删除的是文字
                                        mEditTextContent.getEditableText()
                                                .delete(selectionStart - 1,
                                                        selectionStart);
                                } else {
                                    // 删除的是文字
                                    mEditTextContent.getEditableText()
                                            .delete(selectionStart - 1,
                                                    selectionStart);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }

            }
        });

        return view;
    }

    /**
     * Returning true consumes the Enter key-down; every other key, and the Enter key-up, goes on
     * to the default handling.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                return true;
            }
            return false;
        }

    };

    /**
     * Filled in init before getGridChildView reads sub-ranges of it, so the pages depend on it
     * holding at least 20 names.
     */
    private List<String> reslist;

    /**
     * 获取表情的总数
     *
     * @param count
     * @return
     */
    public List<String> getExpressionRes(int count) {
        // Builds names "f1" to "f" + count in order; count 40 gives f1 to f40, and 0 or a negative
        // count gives an empty list.
        List<String> emotionNames = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            String emotionName = "f" + i;
            emotionNames.add(emotionName);
        }
        return emotionNames;
    }

    private void showDialog(final String path) {

        // Shows no dialog: on a new thread it shrinks the image with compressSizeImage, applies
        // reviewPicRotate with the target path, saves the result as a fresh PNG path, and sends it
        // only if saving succeeded and the file exists. Errors are printed and nothing is sent.
        // sendImage is therefore called off the main thread from here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String savePath = getSavePicPath();
                    Bitmap imageBitmap = PictureUtil
                            .compressSizeImage(path);
                    Bitmap reviewPicRotate = PictureUtil
                            .reviewPicRotate(imageBitmap, savePath);

                    boolean ok = FileSaveUtil.saveBitmap(reviewPicRotate, savePath);

                    File f = new File(savePath);
                    if (f.exists() && ok) {
                        sendImage(savePath);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Hooks that subclasses implement. sendMessage shows the user's side and receriveMsgText a
     * device reply, both called from EventBus main-thread handlers; loadRecords gets the rebuilt
     * pagelist on the main thread; sendImage may come from the main thread or from showDialog's
     * worker thread.
     */
    protected abstract void sendVoice(float time, String filePath);

    protected abstract void sendMessage(String string, String exceptionType);

    protected abstract void sendImage(String imagePath);

    protected abstract void receriveMsgText(String replyText, String deviceVersion, String exceptionType, String macId);

    protected abstract void loadRecords(List<ChatMessageBean> pagelist2);

    /**
     * 照片路径
     *
     * @return
     */
    private String getSavePicPath() {
        // Each call returns a new path under SD_CARD_PATH + "image_data/", named with the current
        // milliseconds, for example 123456789 gives 123456789.png. A failure to create the
        // directory is only logged, and the path is returned anyway.
        String rootPath = FileSaveUtil.SD_CARD_PATH + "image_data/";
        try {
            FileSaveUtil.createSDDirectory(rootPath);
        } catch (IOException e) {

            e.printStackTrace();
        }
        return rootPath + String.valueOf(System.currentTimeMillis() + ".png");
    }

    // 添加底部chatMessageBean
    public ChatMessageBean getChatMessageBean(String userName, int type,
                                   String userContent, String imageIconUrl, String imageUrl,
                                   String imageLocal, String userVoicePath, String userVoiceUrl,
                                   Float userVoiceTime, int sendState, String exceptionType) {// 消息，表情和语音
        // The bean is stamped with returnTime and inserted into the local database before it is
        // returned. A non-empty exceptionType must be numeric, since Integer.parseInt throws
        // otherwise; an empty or null one leaves the bean's default value.
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setUserName(userName);
        chatMessageBean.setTime(BaseChatFragment.returnTime());
        chatMessageBean.setType(type);
        chatMessageBean.setUserContent(userContent);
        chatMessageBean.setImageIconUrl(imageIconUrl);
        chatMessageBean.setImageUrl(imageUrl);
        chatMessageBean.setUserVoicePath(userVoicePath);
        chatMessageBean.setUserVoiceUrl(userVoiceUrl);
        chatMessageBean.setUserVoiceTime(userVoiceTime);
        chatMessageBean.setSendState(sendState);
        chatMessageBean.setImageLocal(imageLocal);
        if(!TextUtils.isEmpty(exceptionType)){
            chatMessageBean.setExceptionType(Integer.parseInt(exceptionType));
        }
        mChatDbManager.insert(chatMessageBean);

        return chatMessageBean;

    }

    private void getList(int nowPage,int showPosition, String flag) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap map = new HashMap<>();
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            // The device scope applies only when both the argument and the field showPosition are
            // above 0: that device's ZiId is sent with scopeType "2". Otherwise both are sent as
            // empty strings and the request covers the whole house.
            if( showPosition != 0 && this.showPosition > 0 )
            { //默认0号是全部类型所以大于0是设备类型
                map.put("ziId",deviceSimpleEntity.getData().get(showPosition).getZiId());
                map.put("scopeType","2");
            }
            else {
                map.put("ziId","");
                map.put("scopeType","");
            }
            map.put("page",  nowPage  + "");
            // Pages hold 20 records on the server side, unlike number (10) used for the local
            // database.
            map.put("limit", "20");
            netWorkUtil.requestGetByAsy("chat/message/list?", map, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("getList", "onSuccess: " + result);
                    VoiceChatEntity voiceChatEntity = JSON.parseObject(result, VoiceChatEntity.class);
                    // A flag of 1 posts the parsed entity as a success; anything else, or a
                    // transport failure, posts the text as a failure. callBackUiThread has no case
                    // for the failure code, so failures leave the screen as it is.
                    if (1 == voiceChatEntity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.GET_DEVICEVOICE_CHATLIST_SUCCESS);
                        message.obj = voiceChatEntity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.GET_DEVICEVOICE_CHATLIST_FAIL);
                        message.obj = voiceChatEntity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String error) {
                    Message message = mHandler.obtainMessage(Constans.GET_DEVICEVOICE_CHATLIST_FAIL);
                    message.obj = error;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Runs on the main thread for every message posted to mHandler; codes without a case, such as
     * the failure codes and 288, fall through and are ignored.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.GET_DEVICEVOICE_CHATLIST_SUCCESS: {//交互记录获取成功
                VoiceChatEntity voiceChatEntity = (VoiceChatEntity) msg.obj;
                // pageSize is refreshed from each reply so downLoad knows when to stop. Records
                // are walked from last to first, so pagelist holds them in reverse server order:
                // server [r0, r1, r2] becomes [r2, r1, r0].
                pageSize = voiceChatEntity.getData().getPages();
                if(pagelist  != null){
                    pagelist.clear();
                }

                if (voiceChatEntity.getData().getRecords() != null) {
                    int size = voiceChatEntity.getData().getRecords().size();
                    ChatMessageBean chatMessageBean;
                    for (int i = size - 1; i >= 0; i--) {

                        VoiceChatEntity.DataBean.RecordsBean recordsBean = voiceChatEntity.getData().getRecords().get(i);
                        // Sender types 1, 3, 4 and 5 become type 0 beans and type 2 becomes a type
                        // 1 bean. Sender type 3 is identified by its ZiId, others by userId.
                        // Records of any other sender type are skipped here but still go through
                        // the sender-info check below.
                        switch (recordsBean.getSenderType()) {
                            case 1:
                            case 3:
                            case 4:
                            case 5:
                                chatMessageBean = new ChatMessageBean();
                                chatMessageBean.setType(0);
                                String time = DateUtil.timeStamp2Date(recordsBean.getCreateDate() + "", "");
                                chatMessageBean.setTime(time);
                                chatMessageBean.setUserContent(recordsBean.getContent());
                                chatMessageBean.setExceptionType(recordsBean.getMessageType());
                                chatMessageBean.setSenderType(recordsBean.getSenderType());
                                if (recordsBean.getSenderType() == 3) {//设备或者其他，区分处来
                                    chatMessageBean.setUserId(recordsBean.getZiId());
                                } else {
                                    chatMessageBean.setUserId(recordsBean.getUserId());
                                }

                                pagelist.add(chatMessageBean);
                                break;
                            case 2:
                                chatMessageBean = new ChatMessageBean();
                                chatMessageBean.setType(1);
                                long time2 = recordsBean.getCreateDate();
                                String time1 = DateUtil.timeStamp2Date(time2 + "", "");
                                chatMessageBean.setTime(time1);
                                chatMessageBean.setUserContent(recordsBean.getContent());
                                chatMessageBean.setExceptionType(recordsBean.getMessageType());
                                chatMessageBean.setSenderType(recordsBean.getSenderType());
                                if (recordsBean.getSenderType() == 3) {//设备或者其他，区分处来
                                    chatMessageBean.setUserId(recordsBean.getZiId());
                                } else {
                                    chatMessageBean.setUserId(recordsBean.getUserId());
                                }

                                pagelist.add(chatMessageBean);
                                break;
                        }
                        // Cached sender info, stored under id + "_" + senderType, is reused only
                        // if it exists and the saved lastHour equals the current hour of day;
                        // otherwise getPhoneChatInfo refetches it. Example: info saved at hour 14
                        // is reused at 14:50 but refetched at 15:05. Only the hour is compared,
                        // and lastHour is shared by all senders.
                        String hour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                        String lastHour = SharedpreferencesUtil.get("lastHour", "");//保存最后一次获取sender信息时间
                        if (recordsBean.getSenderType() == 3) {//ziid信息
                            if (!TextUtils.isEmpty(SharedpreferencesUtil.get(recordsBean.getZiId() + "_" + recordsBean.getSenderType(), "")) && !TextUtils.isEmpty(lastHour) && hour.equals(lastHour)) {

                            } else {
                                getPhoneChatInfo(recordsBean.getZiId(), recordsBean.getSenderType());
                            }
                        } else {//userid信息
                            if (!TextUtils.isEmpty(recordsBean.getUserId())) {
                                if (!TextUtils.isEmpty(SharedpreferencesUtil.get(recordsBean.getUserId() + "_" + recordsBean.getSenderType(), "")) && !TextUtils.isEmpty(lastHour) && hour.equals(lastHour)) {

                                } else {
                                    getPhoneChatInfo(recordsBean.getUserId(), recordsBean.getSenderType());
                                } }
                        }
                    }


                }

                // On page 1 with no records, a single placeholder entry stamped with the current
                // time is shown; later pages with no records pass an empty list to loadRecords.
                if(nowPage == 1  && pagelist.size() == 0)
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date now = new Date(System.currentTimeMillis());
                    ChatMessageBean chatMessageBean = new ChatMessageBean();//没得消息记录时显示 您与设备还没有对话

                    chatMessageBean.setTime(sdf.format(now));
                    chatMessageBean.setType(0);
                    chatMessageBean.setUserContent("您与设备还没有对话");
                    chatMessageBean.setSenderType(1);
                    chatMessageBean.setExceptionType(0);
                    chatMessageBean.setUserName("");
                    pagelist.add(chatMessageBean);
                }
                loadRecords(pagelist);
                break;
            }
            case Constans.QUERY_HOUSES_SUCCESS: {//家庭列表获取成功
                // Stores the house list in the shared Constans fields and rebuilds the house name
                // list. An out-of-range position is reset to 0, for example position 4 with 3
                // houses. While isUseDefFlag is set, the last house with defFlag 1 wins because
                // the loop keeps going. The "3" event informs other subscribers, and devices are
                // then reloaded for the chosen house.
                Constans.homeListEntity = (HomeListEntity) msg.obj;
                Constans.deviceNumList.clear();

                if (Constans.homeListEntity.getData() != null) {

                    if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) { //预防在家庭管理后位置会出错
                        Constans.deviceNumListPosition = 0;
                    }
                    Constans.deviceNumList.clear();
                    for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                        if(Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag)
                        {
                            Constans.deviceNumListPosition = i;

                        }
                        Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                    }

                    mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());

                }

                EventBus.getDefault().post(new ChooseHomeEvent("3"));

                getUserDevices4SimpleInfo();
                break;
            }
            case Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS:
            {//设备列表获取成功
                // showPosition returns to "all". With devices, the history list is shown, a blank
                // entry is inserted at index 0 to stand for all devices, the title and labels are
                // rebuilt, and history for the whole house is requested at the current nowPage.
                // Without devices, the add-device layout is shown and loadRecords gets an empty
                // list. The empty title also makes onFunction return early.
                deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                showPosition = 0;
                if((deviceSimpleEntity.getData()!=null) && (deviceSimpleEntity.getData().size()>0))
                {
                    pullList.setVisibility(View.VISIBLE);// 交互记录列表
                    noDeviceRl.setVisibility(View.GONE);
                    DeviceSimpleEntity.DataBean data = new DeviceSimpleEntity.DataBean();
                    data.setZiId("");//设置全为空
                    data.setAddressId("");//设置全为空
                    data.setZiName("");
                    data.setDeviceVersion("");
                    deviceSimpleEntity.getData().add(0,data);
                    mTitleView.setHeadFuntionTxtAndSise("全部>");
                    deviceNumListRightNow = "全部";
                    getList(nowPage,0,"1");
                    deviceNumListRight.clear();
                    deviceNumListRight.add("全部");
                    for (int i = 1; i < deviceSimpleEntity.getData().size(); i++) {
                        String roome = AddressNameUtil.getAddressName(deviceSimpleEntity.getData().get(i).getAddressId());
                        deviceNumListRight.add(roome +"的"+ deviceSimpleEntity.getData().get(i).getZiName());
                    }
                }
                else {
                    pullList.setVisibility(View.GONE);
                    noDeviceRl.setVisibility(View.VISIBLE);
                    nowPage = 1;
                    mTitleView.setHeadFuntionTxtAndSise("");
                    deviceNumListRight.clear();
                    pagelist.clear();
                    loadRecords(pagelist);//pagelist没得数据 记录列表清空
                }
                break;
            }
        }
    }


    private void initListItem(final List<String> list, final int flag, final String headFuntionTxt) {
        // The listener is rebuilt first because the new popup captures it when constructed; a new
        // RankingPopupWindow is made on every open, with flag 1 for devices and any other flag for
        // houses.
        setPopupWindowListener(flag);
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(), list, headFuntionTxt, listener,mTitleView, flag);
    }

    private void setPopupWindowListener(final int flag) {
        listener = null;// 清空
        // Device mode ignores a tap on the current index. Otherwise the title is updated, with
        // labels over 8 characters cut to their first 8 plus ">", and history reloads from page 1
        // for the new scope. House mode opens house management for the last index of
        // Constans.deviceNumList. Any other index clears isUseDefFlag so defFlag cannot override
        // the choice, resets to "all" and re-queries houses, which leads to a device reload.
        listener =  new RankingPopupWindow.Listener() {

            @Override
            public void onItemClickListener(int i) {
                if(flag == 1) {//选中设备
                    if(showPosition != i ){
                        showPosition = i;
                        deviceNumListRightNow =  deviceNumListRight.get(showPosition);
                        if(deviceNumListRightNow.length() > 8)
                            mTitleView.setHeadFuntionTxtAndSise(deviceNumListRightNow.substring(0,8)+">");
                        else
                            mTitleView.setHeadFuntionTxtAndSise(deviceNumListRightNow+">");
                        nowPage = 1;
                        getList(nowPage,showPosition,"1");
                    }

                }
                else {//选中家庭，最后一项进入家庭管理
                    if (i == Constans.deviceNumList.size() - 1) {
                        Intent intent = new Intent(getContext(), HomeManageActivity.class);
                        startActivity(intent);
                    } else {
                        Constans.isUseDefFlag = false;
                        Constans.deviceNumListPosition = i;
                        showPosition = 0;
                        mTitleView.setHomeNameTxt(Constans.deviceNumList.get(i));
                        MainFragment5.setDefaultHouse();
                        queryHouses();
                    }
                }

            }


            @Override
            public void onPopupWindowDismissListener() {

            }
        };

    }

    /**
     * 查询手机通信信息
     */
    private  void getPhoneChatInfo(final String id, final int senderType)
    {
        // Only a flag-1 reply is cached: the raw JSON is stored under id + "_" + senderType, and
        // the current hour is saved as the shared lastHour that callBackUiThread compares against.
        // A failure posts code 288 to mHandler.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap map = new HashMap<>();
        map.put("houseId",SharedpreferencesUtil.get("houseId", ""));
        map.put("id",  id  );
        map.put("senderType", senderType + "");
        netWorkUtil.requestGetByAsy("chat/user/info?",map, new NetWorkUtil.ReqCallBack()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.i("getPhoneChatInfo", "onSuccess()"+result);
                PhoneChatInfoEntity  phoneChatInfoEntity = JSON.parseObject(result, PhoneChatInfoEntity.class);
                if( 1 == phoneChatInfoEntity.getFlag())
                {
                    SharedpreferencesUtil.save(id + "_" + senderType,result);//保存发送者信息以及最后一次获取信息的时间
                    SharedpreferencesUtil.save("lastHour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
                }

            }

            @Override
            public void onFail(String error)
            {
                Message message = mHandler.obtainMessage(288);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Posts the saved house id. A flag of 1 sends the parsed entity under the success code, which
     * callBackUiThread uses to rebuild the device list and labels; anything else sends the error
     * text under the failure code.
     */
    private void getUserDevices4SimpleInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestPostByAsynew("zidevice/getUserDevices4SimpleInfo", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                DeviceSimpleEntity deviceEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                Message msg = mHandler.obtainMessage(1 == deviceEntity.getFlag() ? Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS : Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL);
                msg.obj = 1 == deviceEntity.getFlag() ? deviceEntity : deviceEntity.getMsg();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * Requests the user's houses with autoCreate "0". A flag of 1 posts the list under
     * QUERY_HOUSES_SUCCESS, which picks the current house and then reloads devices; other replies
     * and transport failures post the message under QUERY_HOUSES_FAIL.
     */
    public void  queryHouses()//查询家庭
    {
        HashMap<String,String> map1 = new HashMap<>();
        map1.put("autoCreate","0");
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        netWorkUtil.requestGetByAsy("house/userHouse/list?", map1, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result)
            {
                Log.i("queryHouses2","UpdatePwActivity onSuccess()"+result);
                HomeListEntity   homeListEntity = JSON.parseObject(result, HomeListEntity.class);
                if(1 == homeListEntity.getFlag())
                {
                    Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                    message.obj = homeListEntity;
                    mHandler.sendMessage(message);
                }
                else
                {
                    Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                    message.obj = homeListEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error)
            {
                Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }



}
