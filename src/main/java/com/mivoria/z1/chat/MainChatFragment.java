/*
 * Shows the conversation between the user and the devices of the selected house, and lets the user
 * type, pick emoji or phrases, take or choose photos and record voice. Data arrives through a
 * chain of network calls: queryHouses loads the houses, then getUserDevices4SimpleInfo loads that
 * house's devices, then getList loads a page of chat records. Each network callback posts a
 * Message to mHandler, and callBackUiThread then handles the result on the main thread and starts
 * the next step. Live events arrive through EventBus and are filtered by the selected device
 * (showPosition) and the loaded device list. Subclasses do the actual rendering and sending
 * through the abstract hooks, above all loadRecords, sendMessage and receriveMsgText.
 */
package com.mivoria.z1.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.mivoria.z1.utils.ToastUtil;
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

/**
 * Subclasses must implement the five abstract hooks. The instance is registered with the default
 * EventBus in onCreate and unregistered in onDestroy, so the two onEventMainThread methods are
 * only called between those two callbacks.
 */
public abstract class MainChatFragment extends Fragment implements View.OnClickListener {
    public static final int RECERIVE_OK = 0x1111;
    /**
     * Created in onCreate, so it already exists when onCreateView starts the network chain. Every
     * request callback in this class reports back through it.
     */
    private UIHandle mHandler; // 更新UI的handler
    public static final int SEND_OK = 0x1110;//
    public static final int REFRESH = 0x00011;
    public static final int PULL_TO_REFRESH_DOWN = 0x00111;// 下拉刷新
    public View activityRootView;
    /**
     * List of the canned phrases from item. It is one of four mutually exclusive input panels,
     * together with emoji_group, chatBottomView and the voice button. Many click handlers use its
     * visibility to decide which panel is open.
     */
    public ListView mess_lv;
    public EditText mEditTextContent;
    public ImageView mess_iv;// 编辑框右边的+号
    public ImageView emoji;// 表情框表情符号
    public ImageView voiceIv;// 编辑框左边的麦克风
    private ImageView addDeviceIv;// 添加设备悬浮按钮
    public ViewPager expressionViewpager;
    public AudioRecordButton voiceBtn;// 录音按钮
    public LinearLayout emoji_group;// 表情框

    public ChatDbManager mChatDbManager;
    public TextView send_emoji_icon;// 表情框内发送按钮
    public ChatBottomView chatBottomView;// 底部的3个按钮（相册，拍照等）

    private RelativeLayout noDeviceRl;// 没有设备Rl
    private TitleView mTitleView;
    public PullToRefreshLayout pullList;
    public boolean isDown = false;// 顶部刷新
    public int bottomStatusHeight = 0;
    public int listSlideHeight = 0;// 推动ListView距离 = listSlideHeight-button.getHeight
    RankingPopupWindow mWindow;// 筛选窗口
    RankingPopupWindow.Listener listener;// 列表选择点击回掉监听
    public String userName = "test";
    /**
     * Backing data for mess_lv. The item click handler indexes this array directly with the
     * clicked position, so the adapter must keep the same order.
     */
    public String[] item = {"你好!", "我正忙着呢,等等", "有啥事吗？", "有时间聊聊吗", "再见！"};
    private DataAdapter adapter;
    public List<ChatMessageBean> tblist = new ArrayList<ChatMessageBean>();
    /**
     * Reused buffer for the records shown right now. Each successful list response clears and
     * refills it with converted records, and the same list object is then passed to loadRecords.
     * The no-device path clears it and passes it empty.
     */
    public List<ChatMessageBean> pagelist = new ArrayList<ChatMessageBean>();
    /**
     * Set once in init from mChatDbManager.getPages(number), where number (10) is the page size
     * given to that local database query.
     */
    public int page = 0;
    public int number = 10;
    public int position;
    public ArrayList<String> imageList = new ArrayList<String>();
    public HashMap<Integer, Integer> imagePosition = new HashMap<Integer, Integer>();
    /**
     * Label of the device filter currently shown, without the trailing ">". It is static, so every
     * instance of this class shares it.
     */
    public static String deviceNumListRightNow = "";// 全部>
    /**
     * 1-based page index sent to chat/message/list. A change of house or device resets it to 1,
     * and downLoad increases it by one for each further page.
     */
    public int nowPage = 1; // 当前页
    /**
     * Total number of pages from the last list response. It starts at 1, so a pull-to-refresh
     * before any response arrives loads nothing.
     */
    private int pageSize = 1; // 总页数
    private List<String> reslist;
    /**
     * A single Toast reused by showToast, so quick repeated messages replace the shown text
     * instead of queuing new toasts.
     */
    private Toast mToast;//全局唯一的Toast
    private View fragView;
    /****************** 图片 *********************/
    private static final int IMAGE_SIZE = 100 * 1024;// 100kb
    /**
     * File of the last picked gallery image. It is assigned in onActivityResult and used there
     * only to check that the file exists.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    /**
     * The photo path must outlive the camera activity: it is set just before the capture intent
     * and read back in onActivityResult for request code 1.
     */
    private String camPicPath;//相机拍照时保存的路径

    /********************* 权限 *************************/
    private static final int SDK_PERMISSION_REQUEST = 127; // 请求权限的请求标示
    /**
     * 用户安全问题
     */
    private String permissionInfo;

    /*********** 当前展示的是哪台设备 *****************/
    private int showPosition = 0;

    /*************以上设备相关*****************/
    private DeviceSimpleEntity deviceSimpleEntity;// 所有设备数据;
    /**
     * Device labels kept index-aligned with deviceSimpleEntity.getData(). After a successful
     * device load, index 0 is the synthetic "全部" entry, and showPosition indexes both lists.
     */
    private List<String> deviceNumListRight;// 所有设备的数组

    /**
     * Builds a new formatter on each call and returns the local time as year-month-day
     * hour:minute:second in 24-hour form. getChatMessageBean uses it to stamp each new message.
     */
    public static String returnTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new java.util.Date());
    }

    /**
     * 应用控制
     *
     * @param event
     */
    public void onEventMainThread(AppControlEvent event) {

        // The event payload is the JSON of a NettyEntity. The branches below decide from cmdType,
        // macId and the current view whether the event becomes chat bubbles.
        NettyEntity nettyEntity = JSON.parseObject(event.getMsg().toString(), NettyEntity.class);
        String nettyMacId = nettyEntity.getMacId();
        // When the "全部" view is shown, voice-control events are accepted from any device in the
        // loaded device list. The loop sets isSame if any entry's ZiId matches the event's macId,
        // and with no device list loaded nothing matches.
        if (showPosition == 0 && nettyEntity.getCmdType().equals("voiceControll")) {
            boolean isSame = false;
            for (int b = 0; deviceSimpleEntity != null && deviceSimpleEntity.getData() != null
                    && b < deviceSimpleEntity.getData().size(); b++) {
                if (deviceSimpleEntity.getData().get(b).getZiId().equals(nettyMacId)) {
                    isSame = true;
                }
            }
            // Each accepted voice-control event gives two bubbles: first the spoken command as the
            // user's own message, then the device's reply.
            if (isSame) {
                sendMessage(nettyEntity.getVoice(), nettyEntity.getExceptionType());
                receriveMsgText(nettyEntity.getReply(), nettyEntity.getDeviceVersion(), nettyEntity.getExceptionType(), nettyEntity.getMacId());
            }
        } else if (deviceSimpleEntity.getData() != null && nettyMacId.equals(deviceSimpleEntity.getData().get(showPosition).getZiId()) && nettyEntity.getCmdType().equals("voiceControll")) {
            // A single device is selected (the condition above): only its own voice-control events
            // are shown, and only when exceptionType is present.
            if (nettyEntity.getExceptionType() != null) {
                sendMessage(nettyEntity.getVoice(), nettyEntity.getExceptionType());
                receriveMsgText(nettyEntity.getReply(), nettyEntity.getDeviceVersion(), nettyEntity.getExceptionType(), nettyEntity.getMacId());
            }
        } else if (nettyEntity.getCmdType().equals("chatMessage")
                && nettyEntity.getContext().getHouseId().equals(SharedpreferencesUtil.get("houseId", ""))) {
            // chatMessage events are only shown for the house stored under "houseId" and only in
            // the "全部" view. The sender type then chooses the side of the bubble.
            if (nettyEntity.getExceptionType() != null && showPosition == 0) {
                //模式: 1,语音控制 2,我发送给设备 3,设备发送给我
                switch (nettyEntity.getContext().getSenderType()) {
                    // For a device sender (type 3), the device's ZiId from the message context is
                    // passed on as the sender. Sender types other than 2 and 3 show nothing.
                    case 3: //设备发送给我

                        receriveMsgText(nettyEntity.getContext().getContent(),
                                nettyEntity.getDeviceVersion(),
                                nettyEntity.getExceptionType(),
                                nettyEntity.getContext().getZiId());
                        break;
                    case 2:// 我发送给设备
                        sendMessage(nettyEntity.getContext().getContent(), nettyEntity.getExceptionType());
                        break;
                }
            }
        }
    }

    /**
     * 改变了家
     *
     * @param event
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        // Only the codes "1" and "2" trigger a reload. This class itself posts "3" after loading
        // houses, and that code is ignored here, so the post does not start a second reload.
        String deviceNum = event.getMsg();
        Log.e("nettyUtil", deviceNum);
        if (deviceNum.equals("1") || deviceNum.equals("2")) {
            // Needs Constans.homeListEntity to be loaded already and deviceNumListPosition to be a
            // valid index into it.
            mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());// 选中当前选中的楼盘
            nowPage = 1;
            // Reloads the devices. Their success path starts again at page nowPage, which was just
            // set to 1.
            getUserDevices4SimpleInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration before any view exists means events can only be handled once the views from
        // onCreateView are present. Unregistration in onDestroy ends delivery.
        EventBus.getDefault().register(this);
        // The handler is built on the main thread in onCreate, so it runs its messages on the main
        // thread, and callBackUiThread may touch views.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the next calls matters: findView binds the views, initpop binds mess_lv,
        // and init then attaches listeners to mess_lv and the other views and starts queryHouses.
        fragView = View.inflate(getActivity(), R.layout.fragment_main_chat, null);
        findView();
        initpop();
        init();
        getPersimmions();
        return fragView;
    }

    @Override
    public void onDestroy() {
        // Stops and releases the shared voice playback before the fragment goes away. The reused
        // toast is cancelled as well.
        MediaManager.pause();
        MediaManager.release();
        cancelToast();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 查找
     */
    protected void findView() {
        // Created here, before any network result, so that both the title listener and
        // callBackUiThread can clear and fill the same list.
        deviceNumListRight = new ArrayList<>();
        noDeviceRl = (RelativeLayout) fragView.findViewById(R.id.rl_no_device);
        addDeviceIv = (ImageView) fragView.findViewById(R.id.iv_no_device_add);
        pullList = (PullToRefreshLayout) fragView.findViewById(R.id.content_lv);
        activityRootView = fragView.findViewById(R.id.layout_tongbao_rl);
        mEditTextContent = (EditText) fragView.findViewById(R.id.mess_et);
        mess_iv = (ImageView) fragView.findViewById(R.id.mess_iv);
        emoji = (ImageView) fragView.findViewById(R.id.emoji);
        voiceIv = (ImageView) fragView.findViewById(R.id.voice_iv);
        expressionViewpager = (ViewPager) fragView.findViewById(R.id.vPager);
        voiceBtn = (AudioRecordButton) fragView.findViewById(R.id.voice_btn);
        emoji_group = (LinearLayout) fragView.findViewById(R.id.emoji_group);
        send_emoji_icon = (TextView) fragView.findViewById(R.id.send_emoji_icon);
        chatBottomView = (ChatBottomView) fragView.findViewById(R.id.other_lv);
        mTitleView = (TitleView) fragView.findViewById(R.id.title_chat);
        mTitleView.showBackGroud3();
        mTitleView.showBackGroud4();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
                // The function text is the current device label plus ">", for example "全部>". It is
                // empty when there are no devices, and then no popup opens.
                if (TextUtils.isEmpty(mTitleView.getHeadFuntionTxt())) {
                    return;
                }
                String head_title = mTitleView.getHeadFuntionTxt();
                // substring drops the trailing ">", so "全部>" becomes "全部", which is passed as the
                // current selection. Flag 1 makes setPopupWindowListener treat a click as a device
                // choice.
                initListItem(deviceNumListRight, 1, head_title.substring(0, head_title.length() - 1));
            }

            @Override
            public void onBack() {

            }

            @Override
            public void onFunctionText() {
            }
        });
    }

    /**
     * 初始化
     */
    protected void init() {

        // Button on the no-device view. It opens the add-device flow, always passing the stored
        // houseId.
        addDeviceIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Two flows, chosen by AppIdUtil.isBaseZhiKong(): one opens the device list screen
                // with the house's floor list, the other opens a Wi-Fi based screen.
                if (AppIdUtil.isBaseZhiKong()) {
                    Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    // floorList is sent as an empty string when the houses are not loaded yet or
                    // the selected house has no floor list.
                    if (Constans.homeListEntity == null
                            || TextUtils.isEmpty(Constans.homeListEntity.getData().get(
                            Constans.deviceNumListPosition).getFloorList())) {
                        intent.putExtra("floorList", "");
                    } else {
                        intent.putExtra("floorList", Constans.homeListEntity.getData().get(
                                Constans.deviceNumListPosition).getFloorList());
                    }
                    getActivity().startActivity(intent);

                } else {
                    // isWifiEnabled reports whether the Wi-Fi radio is on, not whether a network
                    // is joined. That alone picks between the two setup screens.
                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
                            .getSystemService(getActivity().WIFI_SERVICE);
                    if (wifiManager.isWifiEnabled()) {// 已联网
                        Intent intent = new Intent(getActivity(), ConnectWifiActivity.class);
                        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        intent.putExtra("from", "MainChatFragment");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NoWifiConnectActicity.class);
                        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        intent.putExtra("from", "MainChatFragment");
                        startActivity(intent);
                    }
                }
            }
        });

        // 按键监听 拦截回车键
        mEditTextContent.setOnKeyListener(onKeyListener);

        // Must exist before getPages is called at the end of init and before getChatMessageBean
        // inserts anything.
        mChatDbManager = new ChatDbManager();

        // 下拉刷新
        PullToRefreshLayout.pulltorefreshNotifier onPull = new PullToRefreshLayout.pulltorefreshNotifier() {
            @Override
            public void onPull() {
                // Pulling down loads the next page of records, if one exists.
                downLoad();
            }
        };
        pullList.setpulltorefreshNotifier(onPull);

        // 点击语音按钮
        voiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to voice mode: the text box and all panels are hidden, the record
                // button is shown and the keyboard is closed. The microphone icon turns into a
                // keyboard icon, and the next tap takes the else branch back to text input.
                if (voiceBtn.getVisibility() == View.GONE) {// 显示语音发送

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
                    // Returns to text input and opens the keyboard. Panels hidden when voice mode
                    // started stay hidden.
                    mEditTextContent.setVisibility(View.VISIBLE);
                    voiceBtn.setVisibility(View.GONE);
                    voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
                    KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
                }
            }
        });
        // + 按钮 点击事件
        mess_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // The emoji panel is always closed first, so only one panel is visible at a time.
                emoji_group.setVisibility(View.GONE);// 隐藏表情框
                // 没有键盘的时候和有键盘的时候
                if (chatBottomView.getVisibility() == View.GONE && mess_lv.getVisibility() == View.GONE) {
                    // When neither the bottom panel nor the phrase list is open, the + button
                    // opens the bottom panel. It also leaves voice mode and shows the keyboard
                    // icon on the + button.
                    mEditTextContent.setVisibility(View.VISIBLE);
                    mess_iv.setFocusable(true);
                    voiceBtn.setVisibility(View.GONE);
                    emoji.setBackgroundResource(R.mipmap.emoji);
                    voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
                    chatBottomView.setVisibility(View.VISIBLE);
                    KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
                    mess_iv.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                } else {
                    // Otherwise whichever of the two is open is closed and the keyboard comes
                    // back. The + icon is restored in both cases.
                    chatBottomView.setVisibility(View.GONE);
                    KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
                    mess_iv.setBackgroundResource(R.mipmap.tb_more);
                    if (mess_lv.getVisibility() != View.GONE) {
                        mess_lv.setVisibility(View.GONE);
                        KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
                        mess_iv.setBackgroundResource(R.mipmap.tb_more);
                    }
                }
            }
        });

        // 发送表情按钮点击事件
        send_emoji_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //床底部的3个按钮监听（相册，拍照等）
        chatBottomView.setOnHeadIconClickListener(new HeadIconSelectorView.OnHeadIconClickListener() {

            @Override
            public void onClick(int index) {
                // Index 1 is the camera, 2 the gallery and 3 the canned-phrase list; any other
                // index does nothing.
                switch (index) {
                    case 1:// 拍照
                        // The flag is only cleared in onRequestPermissionsResult when the write
                        // permission is denied. It is not set back to true later.
                        if (!CAN_WRITE_EXTERNAL_STORAGE) {
                            Toast.makeText(getContext(), "权限未开通\n请到设置中开通相册权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String state = Environment.getExternalStorageState();
                        // "mounted" is the value of Environment.MEDIA_MOUNTED.
                        if ("mounted".equals(state)) {//判有没有SD卡
                            // A new timestamped path under image_data/ is made for each photo. The
                            // camera writes the full image there through EXTRA_OUTPUT.
                            camPicPath = getSavePicPath();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPicPath)));
                            // Request code 1 is the camera branch in onActivityResult.
                            startActivityForResult(intent, 1);
                        } else {
                            showToast("请检查内存卡");
                        }
                        break;
                    case 2:// 图片
                        if (!CAN_WRITE_EXTERNAL_STORAGE) {
                            Toast.makeText(getContext(), "权限未开通\n请到设置中开通相册权限", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
                            Intent intent = new Intent();
                            // 判断当前版本
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                // Below KitKat the generic content picker is used. From KitKat on,
                                // the branch below opens the document picker with crop hints.
                                intent.setAction(Intent.ACTION_GET_CONTENT); // 开启系统相册面板
                            } else {
                                intent.setAction(Intent.ACTION_OPEN_DOCUMENT); // 开启系统相册面板
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.putExtra("crop", "true");// crop为true是设置在开启的intent中设置显示的view可以剪裁
                                intent.putExtra("scale", "true");
                                intent.putExtra("scaleUpIfNeeded", true);
                            }
                            intent.setType("image/*"); // 选择图片
                            // Request code 2 is the gallery branch in onActivityResult.
                            startActivityForResult(intent, 2);
                        } else {
                            showToast("没有SD卡");
                        }
                        break;
                    case 3: // 常用语列表
                        // Only opens the phrase list. When it is already open a tap here changes
                        // nothing; the + button or the text box closes it.
                        if (mess_lv.getVisibility() == View.GONE) {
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

        // 点击 表情按钮
        emoji.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The phrase list and bottom panel are hidden first, so the emoji pager never
                // shows together with them.
                mess_lv.setVisibility(View.GONE);// 隐藏常用语列表
                chatBottomView.setVisibility(View.GONE);// 隐藏底部3按钮
                if (emoji_group.getVisibility() == View.GONE) {
                    // Opening emoji also leaves voice mode and resets the other two icons. The
                    // emoji icon becomes a keyboard icon to offer the way back.
                    mEditTextContent.setVisibility(View.VISIBLE);
                    voiceBtn.setVisibility(View.GONE);
                    voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
                    mess_iv.setBackgroundResource(R.mipmap.tb_more);
                    emoji_group.setVisibility(View.VISIBLE);
                    emoji.setBackgroundResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                    KeyBoardUtils.hideKeyBoard(getContext(), mEditTextContent);
                } else {
                    // Closing the emoji panel brings the keyboard back.
                    emoji_group.setVisibility(View.GONE);
                    emoji.setBackgroundResource(R.mipmap.emoji);
                    KeyBoardUtils.showKeyBoard(getContext(), mEditTextContent);
                }
            }
        });

        // 初始化表情
        reslist = getExpressionRes(40);
        // 初始化表情的viewpager
        List<View> views = new ArrayList<>();

        // With the 40 keys from getExpressionRes, page 1 holds keys 0–19 and page 2 holds keys
        // 20–39. Each page also ends with a delete cell.
        View gv1 = getGridChildView(1);

        View gv2 = getGridChildView(2);

        views.add(gv1);
        views.add(gv2);

        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        // Tapping the text box closes every panel and restores all three icons, the same state
        // that reset() sets.
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the whole text with the phrase; it does not insert it at the cursor.
                mEditTextContent.setText(item[position]);
            }
        });

        // 获取底部虚拟按键不同手机高度不一样
        bottomStatusHeight = ScreenUtil.getNavigationBarHeight(getContext());

        // Reads the local page count before queryHouses starts the network chain. The records that
        // are shown come from that chain.
        page = (int) mChatDbManager.getPages(number);
        // 交互记录页没有别人发来的选家事件，自己查家庭，再由 268 取设备和记录
        queryHouses();

    }

    /**
     * 动态获取权限
     */
    protected void getPersimmions() {
        // Runtime permission requests only exist from API 23 on. On older systems both CAN_ flags
        // keep their default value true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检测app是否获得了各项权限，如果没有就向系统申请
            ArrayList<String> permissions = new ArrayList<>();
            // A permission is added to the request list only when addPermission returns true.
            // requestPermissions is called only when the list is not empty.
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * 用户权限 申请 的回调方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDK_PERMISSION_REQUEST) {
            // Both permissions start out as granted and are then overwritten by the real results.
            // A permission that is missing from the callback arrays therefore counts as granted.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            // A denial turns off photo sending for the rest of this fragment's life and shows a
            // toast with the reason.
            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                CAN_WRITE_EXTERNAL_STORAGE = false;
                Toast.makeText(getContext(), "禁用图片权限将导致发送图片功能无法使用！", Toast.LENGTH_SHORT).show();
            }
            // A denial of audio recording clears CAN_RECORD_AUDIO and shows a toast.
            if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                CAN_RECORD_AUDIO = false;
                Toast.makeText(getContext(), "禁用录制音频权限将导致语音功能无法使用！", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        return false;
    }

    /**
     * Both flags start true. The camera and gallery branches check CAN_WRITE_EXTERNAL_STORAGE
     * before they start their intents.
     */
    private boolean CAN_WRITE_EXTERNAL_STORAGE = true;
    private boolean CAN_RECORD_AUDIO = true;


    /**
     * 初始化下拉listview
     */
    private void initpop() {
        // Must run before init, because init sets the item click listener and visibility checks on
        // mess_lv.
        mess_lv = (ListView) fragView.findViewById(R.id.mess_lv);
        adapter = new DataAdapter(getContext(), item);
        mess_lv.setAdapter(adapter);
    }

    /**
     * 下拉列表下载数据
     */
    private void downLoad() {
        // Loads only while pages remain. For example, with pageSize 3 and nowPage 1 it requests
        // page 2, then page 3, and after that it stops.
        if (nowPage < pageSize) {
            // The request runs on a new thread. Its result still comes back through mHandler and
            // is handled on the main thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    nowPage = nowPage + 1;
                    getList(nowPage, showPosition, "1");
                }
            }).start();

        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Any successful pick closes the bottom panel.
        if (resultCode == Activity.RESULT_OK) {
            chatBottomView.setVisibility(View.GONE);
            mess_iv.setBackgroundResource(R.mipmap.tb_more);
            switch (requestCode) {
                case 1:// 拍照
                    // The stream is opened and closed without being read. If the photo is missing,
                    // FileNotFoundException is logged and nothing is sent.
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(camPicPath);
                        String picPath = camPicPath;
                        File f = new File(picPath);
                        if (f.exists()) {  // 判断文件是否存在
                            int picSize = ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(picPath));
                            // Images over IMAGE_SIZE (100 * 1024) by ImageCheckoutUtil's measure
                            // are compressed before sending. For example, 150 KB goes to
                            // showDialog, while 80 KB is sent as it is.
                            if (picSize > IMAGE_SIZE) {
                                showDialog(picPath);// 超过100kb时压缩
                            } else {
                                sendImage(picPath);
                            }
                        } else {
                            showToast("该文件不存在!");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 2:// 相册
                    // The picker returns a content URI. FileSaveUtil.getPath turns it into a file
                    // path before the size check.
                    Uri uri = data.getData();
                    String imgpath = FileSaveUtil.getPath(getContext(), uri);
                    mCurrentPhotoFile = new File(imgpath);
                    if (mCurrentPhotoFile.exists()) {  // 判断文件是否存在
                        int picSize = ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(imgpath));
                        // Same 100 KB threshold as for camera photos: larger images are compressed
                        // first, smaller ones are sent directly.
                        if (picSize > IMAGE_SIZE) {
                            showDialog(imgpath);
                        } else {
                            sendImage(imgpath);
                        }
                    } else {
                        showToast("该文件不存在!");
                    }
                    break;
            }
        }
    }


    /**
     * 录音结束后的回调
     *
     * @param duration 时长
     * @param filePath 文件存储的文件路径
     */
    protected abstract void sendVoice(float duration, String filePath);

    /**
     * 发送文字消息
     *
     * @param content
     * @param exceptionType
     */
    protected abstract void sendMessage(String content, String exceptionType);

    /**
     * 发送图片
     *
     * @param picPath
     */
    protected abstract void sendImage(String picPath);

    /**
     * 接受消息回复
     *
     * @param content
     * @param deviceVersion
     * @param exceptionType
     * @param ziId
     */
    protected abstract void receriveMsgText(String content, String deviceVersion, String exceptionType, String ziId);

    /**
     * 加载消息记录
     *
     * @param msg 消息列表
     */
    protected abstract void loadRecords(List<ChatMessageBean> msg);

    /**
     * Closes the three panels and restores the three icons to their default images. The text box
     * and the voice button stay as they are.
     */
    protected void reset() {
        emoji_group.setVisibility(View.GONE);
        chatBottomView.setVisibility(View.GONE);
        mess_lv.setVisibility(View.GONE);
        emoji.setBackgroundResource(R.mipmap.emoji);
        mess_iv.setBackgroundResource(R.mipmap.tb_more);
        voiceIv.setBackgroundResource(R.mipmap.voice_btn_normal);
    }

    /**
     * 拦截回车键按下事件
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
            // Returning true for an Enter key-down consumes it, so pressing Enter does not add a
            // line break. All other keys, and Enter key-up, pass through.
            return (arg1 == KeyEvent.KEYCODE_ENTER) && (arg2.getAction() == KeyEvent.ACTION_DOWN);
        }
    };

    /**
     * 实例化一个Toast
     */
    public void showToast(String s) {
        // The Toast is created once with the current context; later calls only change its text and
        // duration and show it again.
        if (mToast == null) {
            mToast = Toast.makeText(getContext(), s, Toast.LENGTH_SHORT);

        } else {
            mToast.setText(s);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 取消掉此Toast
     */
    public void cancelToast() {
        // Safe to call before any toast was shown, because it checks for null first.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Builds one page of the emoji pager. Page 1 takes reslist[0..20), page 2 takes
     * reslist[20..size). Any other value gives a page with only the delete cell.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(getContext(), R.layout.layout_expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        if (i == 1) {
            // Needs reslist to hold at least 20 keys, otherwise subList throws.
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            List<String> list2 = reslist.subList(20, reslist.size());
            list.addAll(list2);
        }
        // Every page ends with the delete cell, which the click handler below treats on its own.
        list.add("delete_expression");

        /**
         * 这里实现所有表情
         */
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // Any cell other than the delete key is read by reflection as a public static
                    // field of SmileUtils named like the key, for example "f7". The field's value
                    // is turned into a smiley Spannable and inserted at the cursor.
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.mivoria.z1.chat.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        String oriStr = mEditTextContent.getText().toString();
                        // getSelectionStart returns -1 when there is no selection, so the index is
                        // clamped to 0 and the smiley goes to the start of the text.
                        int index = Math.max(mEditTextContent.getSelectionStart(), 0);
                        StringBuilder sbs = new StringBuilder(oriStr);
                        Spannable smiledText = SmileUtils.getSmiledText(getContext(), (String) field.get(null));
                        sbs.insert(index, smiledText);
                        mEditTextContent.setText(sbs.toString());
                        // The cursor moves to just after the inserted text. For example, inserting
                        // at index 3 a smiley text of length 4 puts the cursor at 7.
                        mEditTextContent.setSelection(index + smiledText.length());
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                            int selectionStart = mEditTextContent.getSelectionStart();// 获取焦点前位置
                            if (selectionStart > 0) {
                                String body = mEditTextContent.getText().toString().substring(0, selectionStart);
                                // Delete works back to the last "[" before the cursor. If the text
                                // from that "[" up to the cursor is a known smiley key, the whole
                                // key is removed, otherwise only one character. For example, with
                                // body "ab[x]" and the cursor at 5, "[x]" (indices 2–5) is removed
                                // if it is a key, and only index 4 otherwise.
                                int tempStart = body.lastIndexOf("[");// 获取最后一个表情的位置
                                if (tempStart != -1) {
                                    String tempStr = body.substring(tempStart, selectionStart).toString();
                                    if (!SmileUtils.containsKey(tempStr)) {// 不是表情，直接删除一个文字
                                        mEditTextContent.getEditableText().delete(selectionStart - 1,
                                                selectionStart);
                                    } else {// 删除表情
                                        mEditTextContent.getEditableText().delete(tempStart, selectionStart);
                                    }
                                } else {
                                    // With no "[" before the cursor, one character before the
                                    // cursor is removed. When the cursor is at 0, nothing is
                                    // deleted.
                                    mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);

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
     * 将表情相对应的key存到list集合中
     */
    public List<String> getExpressionRes(int getSum) {
        // Makes the keys "f1" to "fN". For example, getSum 40 gives f1 … f40. Each key must match
        // a public field name in SmileUtils, since the emoji click handler finds the field by
        // reflection.
        List<String> reslist = new ArrayList<>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "f" + x;
            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * 压缩图片
     *
     * @param path
     */
    private void showDialog(final String path) {
        // Compresses on a background thread: the image is shrunk, its rotation is corrected, and
        // it is saved under a new timestamped path. sendImage is then called from that background
        // thread, not from the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String savePicPath = getSavePicPath();
                    boolean isOk = FileSaveUtil.saveBitmap(
                            PictureUtil.reviewPicRotate(PictureUtil.compressSizeImage(path), savePicPath), savePicPath);
                    File f = new File(savePicPath);
                    // Sends only when saveBitmap reported success and the file is really there.
                    // Any exception is logged and nothing is sent.
                    if (f.exists() && isOk) {  // 判断文件是否存在
                        sendImage(savePicPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取图片的保存路径
     */
    private String getSavePicPath() {
        // Every path lies under FileSaveUtil.SD_CARD_PATH + "image_data/". If the directory cannot
        // be created, the error is logged and the path is returned anyway.
        String dir = FileSaveUtil.SD_CARD_PATH + "image_data/";
        try {
            FileSaveUtil.createSDDirectory(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 拍照与图册是用时间戳命名
        return dir + String.valueOf(System.currentTimeMillis() + ".png");
    }

    /**
     * Fills a new bean from the arguments, stamps it with returnTime(), stores it through
     * mChatDbManager and returns it.
     */
    public ChatMessageBean getChatMessageBean(String name, int title, String content, String imageUrl, String imgPath,
                                   String imageLoacl, String voice, String filePath, Float voiceTime, int state, String exceptionType) {
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setUserName(name);
        chatMessageBean.setTime(returnTime());
        chatMessageBean.setType(title);
        chatMessageBean.setUserContent(content);
        chatMessageBean.setImageIconUrl(imageUrl);
        chatMessageBean.setImageUrl(imgPath);
        chatMessageBean.setUserVoicePath(voice);
        chatMessageBean.setUserVoiceUrl(filePath);
        chatMessageBean.setUserVoiceTime(voiceTime);
        chatMessageBean.setSendState(state);
        chatMessageBean.setImageLocal(imageLoacl);
        // exceptionType stays unset when it is empty. A value that is not a number makes
        // Integer.parseInt throw NumberFormatException, and then nothing is inserted.
        if (!TextUtils.isEmpty(exceptionType)) {
            chatMessageBean.setExceptionType(Integer.parseInt(exceptionType));
        }
        mChatDbManager.insert(chatMessageBean);
        return chatMessageBean;
    }

    /**
     * 获取楼盘。设备等数据
     */
    private void getUserDevices4SimpleInfo() {
        // Loads the devices of the stored houseId. Flag 1 posts the parsed entity as
        // GET_USERDEVICES4_SIMPLEINFO_SUCCESS; any other flag, or a network failure, posts the
        // error text as GET_USERDEVICES4_SIMPLEINFO_FAIL.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestPostByAsynew("zidevice/getUserDevices4SimpleInfo", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getUserDevices4", "SolidVersionActivity onSuccess()" + result);
                DeviceSimpleEntity deviceEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                if (1 == deviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS);
                    msg.obj = deviceEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_USERDEVICES4_SIMPLEINFO_FAIL);
                    msg.obj = deviceEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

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
     * 获取设备的聊天信息
     *
     * @param page
     * @param position
     */
    private void getList(int page, int position, final String msgSenderType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // No request is made when no houseId can be read from preferences.
        if (SharedpreferencesUtil.get("houseId", "") == null) {
            return;
        }
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // Position 0 is the "全部" view: ziId and scopeType are sent empty. Otherwise the selected
        // device's ZiId is sent with scopeType "2". The field showPosition is checked too, so a
        // non-positive current selection also sends empty values.
        if (position == 0 || showPosition <= 0) {
            map.put("ziId", "");
            map.put("scopeType", "");
        } else {
            map.put("ziId", deviceSimpleEntity.getData().get(position).getZiId());
            map.put("scopeType", "2");
        }
        map.put("page", "" + page);
        // The server is asked for 20 records per page. The result comes back through mHandler as
        // GET_DEVICEVOICE_CHATLIST_SUCCESS or GET_DEVICEVOICE_CHATLIST_FAIL.
        map.put("limit", "20");
        netWorkUtil.requestGetByAsy("chat/message/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("", "onSuccess: " + result);
                VoiceChatEntity VoiceChatEntity = JSON.parseObject(result, com.mivoria.z1.database.entity.entity4.VoiceChatEntity.class);
                if (1 == VoiceChatEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.GET_DEVICEVOICE_CHATLIST_SUCCESS);
                    msg.obj = VoiceChatEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.GET_DEVICEVOICE_CHATLIST_FAIL);
                    msg.obj = VoiceChatEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.GET_DEVICEVOICE_CHATLIST_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 初始化当前页面的listItem
     */
    private void initListItem(final List<String> list, final int flag, String deviceStr) {

        // The listener must be built first, because it is passed to the popup's constructor. A new
        // popup is created on each call with the current labels and the current label.
        setPopupWindowListener(flag);
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(), list, deviceStr, listener, mTitleView, flag);
    }

    /**
     * 生成PopupWindow的监听事件
     */
    private void setPopupWindowListener(final int position) {
        // The parameter is the popup flag, not a list index: 1 means the device list, and any
        // other value means the house list.
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onPopupWindowDismissListener() {
            }

            @Override
            public void onItemClickListener(final int index) {
                if (position == 1) {
                    // Choosing the device that is already shown does nothing. A new choice updates
                    // the label, puts ">" after it in the title and loads page 1 of that device's
                    // records.
                    if (showPosition != index) {
                        showPosition = index;
                        deviceNumListRightNow = deviceNumListRight.get(showPosition);
                        mTitleView.setHeadFuntionTxtAndSise(deviceNumListRightNow + ">");
                        nowPage = 1;
                        getList(nowPage, showPosition, "1");


                    }
                } else {
                    // The last index of Constans.deviceNumList opens HomeManageActivity instead of
                    // switching the house.
                    if (index == Constans.deviceNumList.size() - 1) {
                        Intent intent = new Intent(getContext(), HomeManageActivity.class);
                        startActivity(intent);
                    } else {
                        // A manual house choice turns off isUseDefFlag, so the next houses query
                        // keeps this index instead of jumping to the house marked as default. The
                        // view goes back to "全部" and queryHouses reloads houses, devices and
                        // records.
                        Constans.isUseDefFlag = false;
                        Constans.deviceNumListPosition = index;
                        showPosition = 0;
                        mTitleView.setHomeNameTxt(Constans.deviceNumList.get(index));// 选中当前选中的楼盘
                        MainFragment5.setDefaultHouse();
                        queryHouses();
                    }
                }
            }
        };
    }

    /**
     * call back ui thred
     *
     * @param msg
     */
    public void callBackUiThread(Message msg) {
        VoiceChatEntity voiceChatEntity;
        switch (msg.what) {
            case Constans.GET_USERDEVICES4_SIMPLEINFO_SUCCESS:
                //获取到设备
                deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                // Devices were found: the record list is shown in place of the no-device view.
                if (deviceSimpleEntity.getData() != null && deviceSimpleEntity.getData().size() > 0) {
                    pullList.setVisibility(View.VISIBLE);
                    noDeviceRl.setVisibility(View.GONE);
                    //全部
                    DeviceSimpleEntity.DataBean deviceEntity = new DeviceSimpleEntity.DataBean();
                    // A synthetic "全部" entry with empty fields is put at index 0, so data indices
                    // match deviceNumListRight. For example, 2 real devices give a data size of 3,
                    // with the devices at 1 and 2.
                    deviceEntity.setZiId("");
                    deviceEntity.setAddressId("");
                    deviceEntity.setZiName("");
                    deviceEntity.setDeviceVersion("");
                    deviceSimpleEntity.getData().add(0, deviceEntity);
                    showPosition = 0;
                    mTitleView.setHeadFuntionTxtAndSise("全部>");
                    deviceNumListRightNow = "全部";
                    // Loads page nowPage of the house-wide records. The request is asynchronous,
                    // so rebuilding the labels after it does not delay it.
                    getList(nowPage, 0, "1");

                    deviceNumListRight.clear();
                    deviceNumListRight.add("全部");
                    // Labels start at index 1 and read address name + "的" + device name.
                    for (int b = 1; b < deviceSimpleEntity.getData().size(); b++) {
                        String addressName = AddressNameUtil.getAddressName(deviceSimpleEntity.getData().get(b)
                                .getAddressId());
                        deviceNumListRight.add(addressName + "的" + deviceSimpleEntity.getData().get(b).getZiName());
                    }
                } else {//没有设备
                    // No devices: the empty view is shown, the title and labels are cleared, and
                    // loadRecords gets an empty list, so stale records disappear.
                    pullList.setVisibility(View.GONE);
                    noDeviceRl.setVisibility(View.VISIBLE);

                    nowPage = 1;
                    mTitleView.setHeadFuntionTxtAndSise("");
                    deviceNumListRight.clear();
                    pagelist.clear();
                    loadRecords(pagelist);
                }

                break;
            case Constans.GET_DEVICEVOICE_CHATLIST_SUCCESS:
                // 获取到聊天记录
                voiceChatEntity = (VoiceChatEntity) msg.obj;
                // The total page count is refreshed from every response. It limits how far
                // downLoad can page.
                pageSize = voiceChatEntity.getData().getPages();
                if (pagelist != null) {
                    pagelist.clear();
                }
                if (voiceChatEntity.getData().getRecords() != null) {
                    // Records are read from last to first, so pagelist holds them in the reverse
                    // of the response order.
                    for (int b = voiceChatEntity.getData().getRecords().size() - 1; b >= 0; b--) {
                        VoiceChatEntity.DataBean.RecordsBean re = voiceChatEntity.getData().getRecords().get(b);
                        // Sender types 1, 3, 4, 5 and 6 become type 0 bubbles with name and
                        // avatar; type 2 becomes type 1. Any other sender type is left out of
                        // pagelist. The user id is the ZiId for devices (type 3) and the UserId
                        // for everyone else.
                        switch (re.getSenderType()) {
                            case 3://设备
                            case 4://微信
                            case 6://扫地机器人
                            case 5://小米手机
                            case 1://语音控制
                                ChatMessageBean dataBean = new ChatMessageBean();
                                dataBean.setType(0);
                                dataBean.setTime(DateUtil.timeStamp2Date("" + re.getCreateDate(), ""));
                                dataBean.setUserContent(re.getContent());
                                dataBean.setExceptionType(re.getMessageType());
                                dataBean.setSenderType(re.getSenderType());
                                dataBean.setImageIconUrl(re.getAvatar());
                                dataBean.setUserName(re.getName());
                                if (re.getSenderType() == 3) {//设备
                                    dataBean.setUserId(re.getZiId());
                                } else {//人
                                    dataBean.setUserId(re.getUserId());
                                }
                                pagelist.add(dataBean);
                                break;
                            case 2://客户端
                                ChatMessageBean dataBean2 = new ChatMessageBean();
                                dataBean2.setType(1);
                                dataBean2.setTime(DateUtil.timeStamp2Date("" + re.getCreateDate(), "") + "");
                                dataBean2.setUserContent(re.getContent());
                                dataBean2.setExceptionType(re.getMessageType());
                                dataBean2.setSenderType(re.getSenderType());
                                if (re.getSenderType() == 3) {//设备
                                    dataBean2.setUserId(re.getZiId());
                                } else {//人
                                    dataBean2.setUserId(re.getUserId());
                                }
                                pagelist.add(dataBean2);
                                break;
                        }

                        // Sender info is cached in preferences under "<id>_<senderType>". It is
                        // fetched again when that entry is empty, when no hour is stored, or when
                        // the current hour differs from the stored "lastHour". For example, a
                        // stored 9 and a current 10 trigger a fetch. Since "lastHour" is a single
                        // shared value, one successful fetch marks the whole cache as fresh for
                        // that hour.
                        String lastTimeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "";//当前的小时
                        String tempHour = SharedpreferencesUtil.get("lastHour", "");//最后存的小时
                        String deviceInfo = "";
                        if (re.getSenderType() == 3) {
                            deviceInfo = SharedpreferencesUtil.get(re.getZiId() + "_" + re.getSenderType(), "");// 获取设备最新的头像等信息
                            if(TextUtils.isEmpty(deviceInfo) || TextUtils.isEmpty(tempHour) || !lastTimeHour.equals(tempHour)){
                                getPhoneChatInfo(re.getZiId(), re.getSenderType());
                            }
                        } else {
                            //提前获取所有其它设置数据
                            if (!TextUtils.isEmpty(re.getUserId())) {
                                // Non-device senders are only looked up when they have a user id;
                                // otherwise no info is fetched.
                                deviceInfo = SharedpreferencesUtil.get(re.getUserId() + "_" + re.getSenderType(), "");
                                if(TextUtils.isEmpty(deviceInfo) || TextUtils.isEmpty(tempHour) || !lastTimeHour.equals(tempHour)){
                                    getPhoneChatInfo(re.getUserId(), re.getSenderType());
                                }
                            }
                        }

                    }
                }
                // When the first page comes back empty, a placeholder bubble with the current time
                // and the text "您与设备还没有对话" is added, so the view is not blank.
                if (nowPage == 1 && pagelist.size() == 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date currentTime = new Date(System.currentTimeMillis());
                    ChatMessageBean dataBean = new ChatMessageBean();
                    dataBean.setTime(sdf.format(currentTime));
                    dataBean.setType(0);
                    dataBean.setUserContent("您与设备还没有对话");
                    dataBean.setSenderType(1);//1 语音 2客户端 3设备 4微信 5小米手机  6扫地机器人
                    dataBean.setExceptionType(0);//异常状态
                    dataBean.setUserName("");
                    pagelist.add(dataBean);
                }
                // 加载网络数据
                loadRecords(pagelist);
                break;
            // The houses are stored in the static Constans fields, where other screens and the
            // house popup read them.
            case Constans.QUERY_HOUSES_SUCCESS:
                //获取楼盘信息
                Constans.homeListEntity = (HomeListEntity) msg.obj;
                Constans.deviceNumList.clear();
                if (Constans.homeListEntity.getData() != null) {
                    /* 最原始的默认位置 也就是第一的位置 */
                    if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                        // A stale index that points past the list falls back to the first house.
                        // For example, index 4 with 3 houses becomes 0.
                        Constans.deviceNumListPosition = 0;
                    }
                    Constans.deviceNumList.clear();
                    // While isUseDefFlag is true, every house with defFlag 1 overwrites the index,
                    // so the last such house wins. Names are collected in list order for the house
                    // popup.
                    for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {// 新的默认下标
                        // 当选择了home时候defFlag为1必须吧他设置成默认
                        if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag) {
                            Constans.deviceNumListPosition = i;
                        }
                        Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                    }
                    mTitleView.setHomeNameTxt(Constans.homeListEntity.getData()
                            .get(Constans.deviceNumListPosition).getName());
                }
                // 发送广播修改选择楼盘
                EventBus.getDefault().post(new ChooseHomeEvent("3"));
                // A ChooseHomeEvent("3") has just been posted to other subscribers; this class
                // ignores code "3". Loading the devices then continues the chain.
                getUserDevices4SimpleInfo();
                break;
        }
    }

    /**
     * 获取个人信息 or 设备信息
     *
     * @param ziId
     */
    private void getPhoneChatInfo(final String ziId, final int type) {
        // Asks for the profile of one sender, given by id and sender type, in the stored house.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("id", ziId);
        map.put("senderType", type + "");
        netWorkUtil.requestGetByAsy("chat/user/info?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getPhoneChatInfo", "onSuccess()" + result);
                PhoneChatInfoEntity phoneChatInfo = JSON.parseObject(result, PhoneChatInfoEntity.class);
                if (1 == phoneChatInfo.getFlag()) {
                    // On flag 1 the raw JSON response is cached under "<id>_<type>" and the
                    // current hour is stored as "lastHour". callBackUiThread uses both to decide
                    // whether to fetch again.
                    SharedpreferencesUtil.save(ziId + "_" + type, result);// 存储设备最新的头像信息
                    SharedpreferencesUtil.save("lastHour", "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));// 存储本次获取的小时
                }

            }

            @Override
            public void onFail(String msg) {
                // A failure posts message code 288 with the error text to mHandler.
                Message message = mHandler.obtainMessage(288);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 查询所有的楼盘Houses
     */
    public void queryHouses() {
        // Lists the user's houses with autoCreate set to "0". Flag 1 posts QUERY_HOUSES_SUCCESS
        // with the parsed list; other flags and network failures post QUERY_HOUSES_FAIL with the
        // message.
        HashMap<String, String> map = new HashMap<>();
        map.put("autoCreate", "0");
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        netWorkUtil.requestGetByAsy("house/userHouse/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouses2", "UpdatePwActivity onSuccess()" + result);
                HomeListEntity editPasswordEntity = JSON.parseObject(result, HomeListEntity.class);
                if (1 == editPasswordEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_SUCCESS);
                    msg.obj = editPasswordEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                    msg.obj = editPasswordEntity.getMsg();
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(Constans.QUERY_HOUSES_FAIL);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 自定义handleruan用于接受Handle消息
     */
    private static class UIHandle extends Handler {
        /**
         * The weak reference lets the fragment be collected while messages are still pending,
         * because the handler does not keep it alive.
         */
        WeakReference<MainChatFragment> weakReference;

        public UIHandle(MainChatFragment controlFragment) {
            weakReference = new WeakReference<MainChatFragment>(controlFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is forwarded to callBackUiThread, which picks the case by msg.what.
            // Codes that have no case there change nothing.
            weakReference.get().callBackUiThread(msg);
        }
    }

}
