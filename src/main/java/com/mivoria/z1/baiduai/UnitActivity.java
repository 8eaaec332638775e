/*
 * Runs a voice-driven chat screen: speech is captured by a recognizer, the final text becomes an
 * outgoing chat bubble, and that text is posted to the server's chat/message/send endpoint. Server
 * replies come back through mHandler to callBackUiThread, which marks the sent bubble as delivered
 * or failed, adds each reply as an incoming bubble with optional hint chips, and may read the
 * reply aloud before listening again. Messages that cannot be sent while offline wait in waitList
 * until a connectivity broadcast or a tap on the failed bubble resends them. The id counter,
 * chatSessionId, currentId and the recorded PCM file are shared between sending, reply handling
 * and the upload service.
 */
package com.mivoria.z1.baiduai;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.aip.chatkit.ImageLoader;
import com.baidu.aip.chatkit.message.MessagesList;
import com.baidu.aip.chatkit.message.MessagesListAdapter;
import com.baidu.aip.chatkit.model.Hint;
import com.baidu.aip.chatkit.model.Message;
import com.baidu.aip.chatkit.model.User;
import com.baidu.android.voicedemo.control.MyRecognizer;
import com.baidu.android.voicedemo.recognization.ChainRecogListener;
import com.baidu.android.voicedemo.recognization.IRecogListener;
import com.baidu.android.voicedemo.recognization.RecogResult;
import com.baidu.android.voicedemo.util.FileUtil;
import com.baidu.android.voicedemo.util.Logger;
import com.baidu.voicerecognition.android.ui.DigitalDialogInput;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.baiduai.model.Scene;
import com.mivoria.z1.baiduai.view.RippleView;
import com.mivoria.z1.baiduai.widget.BasePopupWindow;
import com.mivoria.z1.database.entity.ChatReplyEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.StandardCodeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Passes itself to TextToSpeech as the init listener (see onInit) and to the chat adapter as its
 * load-more listener.
 */
public class UnitActivity extends BaseActivity implements MessagesListAdapter.OnLoadMoreListener, TextToSpeech.OnInitListener{
    private static final int SCENE_CONSTELLATION = 10538;
    /**
     * 智能语音遥控器
     */
    private static final int TV_CONTROL = 20069;
    /**
     * Together with TV_CONTROL, these ids are the keys initData puts into sceneMap and dataList.
     */
    private static final int SCENE_NAVIGATE =  20090;
    private static final int SCENE_SWEEPER_ROBOT =  20091;
    private TextView tv_chat_record;
    private RelativeLayout rootRl,titleRl;
    private TextView titleTv;
    private MessagesList messagesList;
    protected MessagesListAdapter<Message> messagesAdapter;
    protected HintAdapter hintAdapter;
    protected ImageLoader imageLoader;
    private User sender,cs;
    /**
     * Recognizer progress marker: DialogListener sets it to 3 when ready, 4 on begin and 5 on end,
     * and onAsrFinalResult and cancleRecognition reset it to 0.
     */
    protected int status = 0;
    private List<Scene> dataList;
    private ListView dataListview;
    private Scene curScene;
    protected String mPrompt;
    private BasePopupWindow popupWindow;
    private TextToSpeech tts;
    /**
     * chatSessionId holds the JSON text of the last reply's session context and is sent back with
     * every later request; while it is empty the sessionContext field is left out.
     */
    private String accessToken,chatSessionId = "",sessionId= "";
    /**
     * Post-incremented for every new Message, so ids run "0", "1", "2"... in creation order; the
     * startup help bubble takes "0" and the first spoken message takes "1".
     */
    private int id = 0;
    private RippleView iv_voice_input;
    private TextView tv_voice_input;
    private ImageView iv_voice_click;
    /**
     * Outgoing messages that failed only because there was no network; resendWaitListNoNet drains
     * it, and a manual retry removes its entry first.
     */
    private List<Message> waitList = new ArrayList<>();
    private Map<Integer, String> sceneMap = new HashMap<>();
    /**
     * Copy of the launching intent's extras; startRecognition reads "prompt_text" from it.
     */
    private Bundle mParams = new Bundle();
    /**
     * 当前是否正在识别
     */
    private volatile boolean mIsRunning = false;
    /**
     * Connectivity receiver created and registered in onCreate; it flushes waitList whenever the
     * active network reports connected.
     */
    private BroadcastReceiver mWifiChangedReceiver;
    private TitleView mTitleView;
    /**
     * Fans recognizer events out to its registered listeners; initRecog adds a DialogListener to
     * it.
     */
    private ChainRecogListener listener;
    /**
     * Directory for the recorder's outfile.pcm, set by initSamplePath; upLoadVoice builds the same
     * path to upload the recording.
     */
    private String samplePath;
    private MyRecognizer myRecognizer;
    private CheckBox putonghuaYueyucB;
    /**
     * Holds the recognizer start parameters built in initRecog; startRecognition reads them and
     * changes them in place.
     */
    private DigitalDialogInput input;
    /**
     * currentId from the last successful reply, sent to the upload service as "messageId" together
     * with the recording.
     */
    private String currentId = "";
    /**
     * Separate BaseActivity instance with an empty UI callback; the connectivity receiver uses it
     * to call hasNetWork(true).
     */
    private BaseActivity mBaseActivity = new BaseActivity() {
        @Override
        public void callBackUiThread(android.os.Message msg) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        // Runs first so that a manifest declaring this activity exported fails at once with an
        // AndroidRuntimeException.
        checkConfig();//检查 exported 配置是否正确
        initRecog(1536);
        // initData must run before initAdapter, which reads sender.getId(), and findView must run
        // before it because initAdapter attaches the adapter to messagesList.
        initData();
        findView();
        initAdapter();
        hintAdapter = new HintAdapter(this);
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager connManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetwork = connManager.getActiveNetworkInfo();
                // When connected, queued messages are resent at once; any other broadcast, such as
                // losing the network, only shows a toast.
                if(mNetwork!=null&&mNetwork.isConnected()){
                    mBaseActivity.hasNetWork(true);
                    resendWaitListNoNet();
                }else {
                    ToastUtil.show(UnitActivity.this,"请先连接网络");
                }
            }
        };
        registerReceiver(mWifiChangedReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The results of this startup request are ignored; start() asks again and only starts
        // listening once everything is granted.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build( Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
            }
        });
        // The help bubble gets its own author, which replaces the cs built in initData; later
        // replies build their own cs in callBackUiThread.
        cs = new User("1", "帮助", "", "5", true);
        // Added with scrolling off as the first bubble; id moves from 0 to 1 here.
        Message message = new Message(String.valueOf(id++), cs,  "您可以这样说：“我想看电视”、“打开客厅 插座”、“回家模式”、“我准备睡觉了”", new Date(), 0);
        messagesAdapter.addToStart(message, false);
    }
    /**
     * 初始化语音识别
     */
    private void initRecog(int pid) {
        // Every call builds a new listener, recognizer and DialogInput, so the checkbox handler
        // releases the old recognizer before calling this again.
        this.listener = new ChainRecogListener();
        myRecognizer = new MyRecognizer(this, listener);
        initSamplePath(this);
        // 设置识别参数
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("vad.endpoint-timeout",1230);
        // With audio data accepted and an outfile set, the recording is written to
        // samplePath/outfile.pcm, which upLoadVoice later sends.
        params.put("accept-audio-data",true);
        params.put("disable-punctuation",true);
        // Off in the stored parameters; startRecognition switches it on in the start parameters
        // before each start.
        params.put("accept-audio-volume",false);
        params.put("outfile", samplePath + "/outfile.pcm");
        Logger.info("initRecog", "语音录音文件将保存在：" + samplePath + "/outfile.pcm");
        params.put("sound_start", R.raw.bdspeech_recognition_start);
        params.put("sound_end", R.raw.bdspeech_speech_end);
        params.put("sound_success", R.raw.bdspeech_recognition_success);
        params.put("sound_error", R.raw.bdspeech_recognition_error);
        params.put("sound_cancel", R.raw.bdspeech_recognition_cancel);
        // The pid comes from the caller: onCreate and the unchecked checkbox pass 1536, the
        // checked checkbox passes 1637.
        params.put("pid",pid);
        input = new DigitalDialogInput(myRecognizer, listener, params);
        listener.addListener(new DialogListener());
        // Extras are merged with putAll on each call, so calling this again overwrites existing
        // keys instead of duplicating them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mParams.putAll(bundle);
        }
    }
    /**
     * Tries a baiduASR folder at the external storage root, falls back to the app's own external
     * files directory, and throws a RuntimeException if neither can be created.
     */
    protected void initSamplePath(Activity context) {
        samplePath = Environment.getExternalStorageDirectory().toString() + "/baiduASR";
        if (!FileUtil.makeDir(samplePath)) {
            // 外部存储根目录不可用，改用应用专属目录
            samplePath = context.getApplication().getExternalFilesDir("baiduASR").getAbsolutePath();
            if (!FileUtil.makeDir(samplePath)) {
                throw new RuntimeException("创建临时目录失败 :" + samplePath);
            }
        }
    }
    protected void startRecognition(){
        // Cancels any running session before starting, so a repeat tap restarts recognition
        // instead of overlapping it.
        myRecognizer.cancel();
        // Null when the intent had no "prompt_text" extra.
        mPrompt = mParams.getString("prompt_text");
        mIsRunning = true;
        input.getStartParams().put("accept-audio-volume",true);
        myRecognizer.start(input.getStartParams());
    }
    protected void speakFinish(){
        // Hides the listening ripple and stops the recognizer; this is stop, not the cancel used
        // by cancleRecognition and onPause.
        iv_voice_input.setVisibility(View.GONE);
        myRecognizer.stop();
    }
    protected void cancleRecognition(){
        // Resets status to idle after cancelling, the same value a final result leaves.
        myRecognizer.cancel();
        status = 0;
    }
    public Bundle getParams_2() {
        return this.mParams;
    }
    /**
     * 检查本 Activity 是否被声明为 exported
     */
    private void checkConfig() {
        // A NameNotFoundException is only logged, so the check is skipped and onCreate carries on.
        try {
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = new ComponentName(getPackageName(), getClass().getName());
            ActivityInfo info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            boolean exported = info.exported; // 必须false
            if (exported) {
                throw new AndroidRuntimeException(getClass().getName() + ", 'android:exported' should be false," +
                        " please modify AndroidManifest.xml");
            }
            Log.d("export", "exported:" + exported);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void initData(){
        // onInit is called later with the engine status and picks the speech language.
        tts = new TextToSpeech(this, this);
        // The sender's name "right" is what onMessageClick checks to find the user's own messages;
        // its id "0" tells the adapter which bubbles are outgoing.
        sender = new User("0", "right", "", "", false);
        cs = new User("1", "left",  "", "", true);
        // sceneMap and dataList are filled with the same three id and title pairs.
        sceneMap.put(TV_CONTROL,"智能语音遥控器");
        sceneMap.put(SCENE_SWEEPER_ROBOT,"查天气");
        sceneMap.put(SCENE_NAVIGATE,"智能问答");
        dataList = new ArrayList<>();
        dataList.add(new Scene(TV_CONTROL,"智能语音遥控器"));
        dataList.add(new Scene(SCENE_SWEEPER_ROBOT,"查天气"));
        dataList.add(new Scene(SCENE_NAVIGATE,"智能问答"));
    }
    private void findView(){
        mTitleView = (TitleView) findViewById(R.id.title_unit);
        rootRl = (RelativeLayout) findViewById(R.id.root);
        titleRl = (RelativeLayout) findViewById(R.id.title_rl);
        titleTv = (TextView) findViewById(R.id.title_tv);
        messagesList = (MessagesList) findViewById(R.id.messagesList);
        iv_voice_input = (RippleView) findViewById(R.id.iv_voice_input);
        iv_voice_click = (ImageView) findViewById(R.id.iv_voice_click);
        tv_voice_input = (TextView) findViewById(R.id.tv_voice_input);
        tv_chat_record = (TextView) findViewById(R.id.tv_chat_record);
        putonghuaYueyucB = (CheckBox)findViewById(R.id.cb_putonghua_yueyu);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_nav_back_black);
        // Requires a "homeName" extra; without intent extras, or without that key, this line
        // throws.
        mTitleView.setHomeNameTxt(getIntent().getExtras().get("homeName").toString());
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onFunctionText() {

            }
            @Override
            public void onFunction() {

            }
        });
        // These views route to onClick below through the activity itself.
        iv_voice_input.setOnClickListener(this);
        tv_chat_record.setOnClickListener(this);
        iv_voice_click.setOnClickListener(this);
        putonghuaYueyucB.setOnClickListener(this);
        iv_voice_click.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(UnitActivity.this, "单击就能触发语音功能！", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so Android still delivers the
                // normal click on release and the toast appears in addition to starting or
                // stopping listening.
                return false;
            }
        });
    }
    private void resendWaitListNoNet() {
        // Works on a copy and clears the list first, because sendPhoneVoice adds the message back
        // to waitList if the network is gone again; iterating waitList itself while it grows would
        // throw ConcurrentModificationException.
        List<Message> pending = new ArrayList<>(waitList);
        waitList.clear();
        for(Message message:pending){
            sendPhoneVoice(message,"2");
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_voice_click:
                // A visible ripple means a session is running, so the tap ends it and sends any
                // partial text; otherwise a tap starts listening, but only when a network is
                // available.
                if (iv_voice_input.getVisibility() == View.VISIBLE){
                    recgnizerFail();
                }else{
                    if (DensityUtil.isNetworkConnected(UniKongApp.getActivity())) {
                        start();
                    } else {
                        ToastUtil.show(this, "请先连接网络");
                    }
                }
                break;
            case R.id.tv_chat_record:
                startActivity(new Intent(UnitActivity.this,ChatRecordActivity.class));
                break;
            case R.id.cb_putonghua_yueyu:
                // The current recognizer is released before initRecog replaces it with one built
                // for the pid that matches the new checkbox state.
                myRecognizer.release();
                if(putonghuaYueyucB.isChecked()){//选中
                    initRecog(1637);//普通话/英文+粤语
                 }else{//不选中
                    initRecog(1536);//无语义识别
                 }
                break;
            default:
                break;
        }
    }
        @Override
    protected void onStart() {
        super.onStart();

    }
    private void initAdapter(){
        // No other imageLoader assignment appears here, so the adapter receives the field's
        // default null.
        messagesAdapter = new MessagesListAdapter<Message>(sender.getId(), imageLoader);
        messagesAdapter.setLoadMoreListener(this);
        // A tapped hint is sent as if the user had said it, and speakFinish then stops any
        // listening still in progress.
        messagesAdapter.setOnHintClickListener(new MessagesListAdapter.OnHintClickListener<Message>() {
            @Override
            public void onHintClick(String content) {
                Message message = new Message(String.valueOf(id++), sender, content, new Date(), 0);
                messagesAdapter.addToStart(message, true);
                sendPhoneVoice(message, "2");
                speakFinish();
            }
        });
        messagesAdapter.registerViewClickListener(R.id.messageUserAvatar,
                new MessagesListAdapter.OnMessageViewClickListener<Message>() {
                    @Override
                    public void onMessageViewClick(View view, Message message) {
                    }
                });
        messagesAdapter.setOnMessageClickListener(new MessagesListAdapter.OnMessageClickListener<Message>() {
            @Override
            public void onMessageClick(Message message) {
                // Only the user's own bubbles marked failed (send state 2) can be retried by
                // tapping.
                if(message.getUser().getName().equals("right")&&message.getSendState() == 2){//发送失败，重新发送
                    if(DensityUtil.isNetworkConnected(UniKongApp.getActivity())){
                        // The message is removed from waitList first so that a later connectivity
                        // broadcast does not send it a second time.
                        waitList.remove(message);
                        sendPhoneVoice(message,"2");

                    }else{
                        ToastUtil.show(UnitActivity.this,"请先连接网络");
                    }
                }
            }
        });
        messagesList.setAdapter(messagesAdapter);
    }
    @Override
    public void callBackUiThread(android.os.Message msg) {
        // Receives what sendPhoneVoice posts through mHandler; the original bubble arrives in the
        // data bundle under "chatMessage", so the matching item is the one updated.
        switch (msg.what){
            case Constans.EXECUTE_PHONE_SUCCESS://成功
                Message message = (Message) msg.getData().get("chatMessage");
                // Send state 1 marks the bubble as delivered; the failure branch below uses 2,
                // which onMessageClick checks.
                message.setSendState(1);
                messagesAdapter.update(message);
                ChatReplyEntity chatReplyEntity = (ChatReplyEntity)msg.obj;
                List<ChatReplyEntity.DataBean.MessagesBean> messages = chatReplyEntity.getData().getMessages();
                // The session context is saved as JSON text so the next sendPhoneVoice can return
                // it.
                chatSessionId = JSONObject.toJSONString(chatReplyEntity.getData().getSessionContext());
                currentId = chatReplyEntity.getData().getCurrentId();
                // The recording from this turn is uploaded after each successful reply and tagged
                // with the currentId just stored.
                upLoadVoice();
                if(messages.size() > 0){
                    for(int i = 0;i <messages.size();i++){
                        StringBuilder content = new StringBuilder().append(messages.get(i).getContent());
                        // Sender type 3 gets an author named from AddressNameUtil, with a drawable
                        // id turned into a string as the avatar; every other sender type uses ziId
                        // as the avatar.
                        if(3 == messages.get(i).getSenderType()){//device
                            cs = new User("1",
                                    AddressNameUtil.getAiNameAndState(messages.get(i).getZiId()),
                                    String.valueOf(StandardCodeUtil.getDevicePicDrawable(AddressNameUtil.getAiModel(messages.get(i).getZiId()))),
                                    "3", true);
                        }else{
                            cs = new User("1",
                                    "",
                                    messages.get(i).getZiId(),
                                    "2", true);
                        }
                        Message textMessage = new Message(String.valueOf(id++), cs, content.toString(), new Date(), 0);
                        messagesAdapter.addToStart(textMessage, true);
                        // addition is parsed as a JSON array of strings that become tappable hints
                        // under the reply; only replies with a non-empty addition are spoken or
                        // restart listening.
                        if(!TextUtils.isEmpty(messages.get(i).getAddition())){//预留数据
                            for(Object str : JSONObject.parseArray(messages.get(i).getAddition())){
                                textMessage.getHintList().add(new Hint((String) str));
                            }
                            // From API 21 the reply is spoken and listening restarts in onDone;
                            // below that, listening restarts immediately without speech.
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                playReplyTxt(messages,i);
                            }else{
                                start();
                            }
                        }
                    }
                }
                break;
            // Marks the bubble failed so a tap can resend it, and shows the server message or
            // network error text.
            case Constans.EXECUTE_PHONE_FAIL://failed
                Message message1 = (Message) msg.getData().get("chatMessage");
                message1.setSendState(2);
                messagesAdapter.update(message1);
                ToastUtil.show(UnitActivity.this,(String)msg.obj);
                break;
        }
    }
    private void playReplyTxt(final List<ChatReplyEntity.DataBean.MessagesBean> messages, final int i) {

        // Pitch and rate 1.0 are the normal values, reset before every reply is queued.
        tts.setPitch(1.0f);//音高
        tts.setSpeechRate(1.0f);//语速
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utterance");
        // Each call installs a new listener, and all utterances share the id "utterance"; every
        // finished utterance calls start() on the UI thread, and start() cancels any running
        // session before starting again.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            //播放开始
            @Override
            public void onStart(String utteranceId) {
                Log.i("onStart utteranceId", utteranceId);
            }
            //播放完成
            @Override
            public void onDone(String utteranceId) {
                Log.i("onDone utteranceId", utteranceId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                });
            }
            //播放错误
            @Override
            public void onError(String utteranceId) {
            }
        });
        // The four-argument speak overload exists only from API 21; QUEUE_ADD plays replies one
        // after another instead of cutting off the one in progress.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            tts.speak(messages.get(i).getContent(),
                    TextToSpeech.QUEUE_ADD,
                    null,
                    "utterance");
        }
    }
    protected void start () {
        // Checks the same permission set as onCreate; on success it vibrates, checks RECORD_AUDIO
        // again, and only then shows the ripple and starts recognition.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build( Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                ShakeUtil.setShake(UnitActivity.this);
                // If RECORD_AUDIO is still missing, it is requested with code 100 and nothing
                // starts; the user has to tap again after granting it.
                if (ActivityCompat.checkSelfPermission(UnitActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UnitActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    return;
                }
                iv_voice_input.setVisibility(View.VISIBLE);
                startRecognition();
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                ToastUtil.show(UnitActivity.this,"开启此功能需要开启该权限");
            }
        });

    }
    private void recgnizerFail(){
        // Any non-blank partial text still on screen is sent as a message before the session is
        // ended; the text is sent as shown, without trimming.
        if (!TextUtils.isEmpty(tv_voice_input.getText().toString().trim())){
            sendEndMessage(tv_voice_input.getText().toString());
        }
        // Cancels first and then calls speakFinish, which also sets the ripple to GONE and calls
        // stop.
        iv_voice_input.setVisibility(View.INVISIBLE);
        myRecognizer.cancel();
        speakFinish();
    }
    private void sendPhoneVoice(final Message message, final String sendState) {
        // Offline sends are not attempted: the message is queued, marked failed (2) and redrawn,
        // so either reconnection or a tap can retry it.
        if(!DensityUtil.isNetworkConnected(UniKongApp.getActivity())){
            waitList.add(message);
            message.setSendState(2);
            messagesAdapter.update(message);
            return;
        }
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String,String> map = new HashMap<>();
        // houseId comes from shared preferences and is an empty string when none is stored.
        map.put("houseId",SharedpreferencesUtil.get("houseId",""));
        map.put("content",message.getText());
        map.put("scopeType","1");
        map.put("ziId","");
        // The sendState argument is sent as senderType; every caller shown passes "2".
        map.put("senderType",sendState);
        map.put("messageType","1");
        if(!TextUtils.isEmpty(chatSessionId)){
            // Every "sYS_" in the stored context text is replaced with "SYS_" before it is sent.
            map.put("sessionContext",chatSessionId.replace("sYS_","SYS_"));
        }
        // The Message travels with the request and comes back in both callbacks, so each result is
        // attached to the bubble that started it.
        util.requestPostByAsyId("chat/message/send?",map,message,new NetWorkUtil.ReqCallId() {
            @Override
            public void onSuccess(String result, Message msg) {
                Log.i("sendPhoneVoice","onSuccess()"+result);
                ChatReplyEntity jsonObject  = JSON.parseObject(result,ChatReplyEntity.class);
                // Only flag 1 counts as success; any other flag goes to the failure path with the
                // server's msg text.
                if(1 == jsonObject.getFlag()){//成功
                    android.os.Message androidMsg = mHandler.obtainMessage(Constans.EXECUTE_PHONE_SUCCESS);
                    androidMsg.obj = jsonObject;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatMessage",msg);
                    androidMsg.setData(bundle);
                    mHandler.sendMessage(androidMsg);
                }else{
                    android.os.Message androidMsg = mHandler.obtainMessage(Constans.EXECUTE_PHONE_FAIL);
                    androidMsg.obj = jsonObject.getMsg();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatMessage",msg);
                    androidMsg.setData(bundle);
                    mHandler.sendMessage(androidMsg);
                }
            }

            @Override
            public void onFail(String errorMsg,Message msg) {
                android.os.Message androidMsg = mHandler.obtainMessage(Constans.EXECUTE_PHONE_FAIL);
                androidMsg.obj = errorMsg;
                Bundle bundle = new Bundle();
                bundle.putSerializable("chatMessage",msg);
                androidMsg.setData(bundle);
                mHandler.sendMessage(androidMsg);
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancels recognition whenever the screen leaves the foreground.
        myRecognizer.cancel();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        myRecognizer.release();
        // Posts ChooseHomeEvent("1") on the default EventBus as the screen closes.
        EventBus.getDefault().post(new ChooseHomeEvent("1"));//设置主页Fragment
        // stop then shutdown frees the speech engine; tts can be null only if initData never ran.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
   }
   @Override
    public void onInit(int status) {
        // On success the language is Chinese, with US English as the fallback when Chinese data is
        // missing or not supported; on failure no language is set.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.CHINESE);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                tts.setLanguage(Locale.US);
            }
        }
    }
    @Override
    public void onLoadMore(int page, int totalItemsCount) {

    }
    /**
     * Registered on the chain listener in initRecog; view changes go through runOnUiThread.
     */
    protected class DialogListener implements IRecogListener {
        @Override
        public void onAsrReady() {
            status = 3;
        }

        @Override
        public void onAsrBegin() {
            status = 4;
        }

        @Override
        public void onAsrEnd() {
            status = 5;
            // Only the live-text view is hidden here; the ripple stays until a final result, an
            // error or a tap.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_voice_input.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public void onAsrPartialResult(String[] results, RecogResult recogResult) {
            // Shows the first partial hypothesis live; recgnizerFail sends this text if the user
            // taps to stop before a final result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_voice_input.setVisibility(View.VISIBLE);
                    tv_voice_input.setText(results[0]);
                }
            });
        }

        /**
         * asr中间状态（音量变化）
         *
         * @param volume
         * @param zhuanhuanhOuData
         */
        @Override
        public void onAsrVolume(int volume, int zhuanhuanhOuData) {
        }

        /**
         * asr中间状态（音频数据）
         *
         * @param data
         * @param offset 缓冲区中数据开始的位置
         * @param length 数据的长度
         */
        @Override
        public void onAsrAudio(byte[] data, int offset, int length) {
        }
        /**
         * 主动识别一句话结束时的回调
         *
         * @param results
         * @param recogResult
         */
        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            // Clears status and the running flag, then sends the first hypothesis; with an empty
            // results array totalText stays "" and an empty message is still added and sent.
            status = 0;
            mIsRunning = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_voice_input.setVisibility(View.INVISIBLE);
                }
            });
            // 选择第一个结果
            ArrayList<String> result = new ArrayList<>();
            result.addAll(Arrays.asList(results));
            String totalText = "";
            if (result.size() > 0) {
                totalText += result.get(0);
            }
            sendEndMessage(totalText);
        }

        @Override
        public void onAsrFinish(RecogResult recogResult) {
            // Clears the running flag and hides the live text but leaves status unchanged.
            mIsRunning = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_voice_input.setVisibility(View.INVISIBLE);
                }
            });
        }

        /**
         * 识别错误或者中途取消
         *
         * @param errorType    大错误分类
         * @param errorCode    具体的错误码
         * @param errorMessage 错误码对应的适宜给用户看的错误信息
         * @param descMessage  详细的错误信息
         */
        @Override
        public void onAsrFinishError(final int errorType, final int errorCode, final String errorMessage,
                                     String descMessage) {
            // Shows a toast and hides both the live text and the ripple; status and mIsRunning
            // keep their current values.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(UnitActivity.this,"未识别到语音");
                    tv_voice_input.setVisibility(View.INVISIBLE);
                    iv_voice_input.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onAsrLongFinish() {
            // Clears only the running flag; the views are left as they are.
            mIsRunning = false;
        }
        /**
         * 加载离线资源结束（只包括离线功能时有回调）
         */
        @Override
        public void onOfflineLoaded() {

        }
        /**
         * 卸载离线资源结束（只包括离线功能时有回调）
         */
        @Override
        public void onOfflineUnLoaded() {
        }
        /**
         * 识别退出
         */
        @Override
        public void onAsrExit() {

        }

        /**
         * 只返回语义结果的回调
         *
         * @param nluResult 语义结果
         */
        @Override
        public void onAsrOnlineNluResult(final String nluResult) {
        }
    }
    private void sendEndMessage(String totalText) {
        // Clears the live text so a later tap in recgnizerFail cannot send it a second time.
        tv_voice_input.setText("");
        tv_voice_input.setVisibility(View.INVISIBLE);
        Message message = new Message(String.valueOf(id++), sender, totalText, new Date(), 0);
        messagesAdapter.addToStart(message, true);
        iv_voice_input.setVisibility(View.GONE);
        // Scrolls to the new bubble and hides the ripple before sending, and the same path handles
        // the offline case.
        sendPhoneVoice(message, "2");
    }

    private void upLoadVoice(){
        // Runs only while a network is available; otherwise the recording for this turn is not
        // uploaded.
        if(DensityUtil.isNetworkConnected(UniKongApp.getActivity())){
            // Always the fixed outfile.pcm path the recognizer writes to, so the upload service
            // gets the latest recording.
            File file = new File(samplePath + "/" + "outfile.pcm");
            ArrayList<String> filePathList = new ArrayList<String>();
            Intent uploadService = new Intent(UnitActivity.this,UploadVoiceService.class);
            // 把要上传的录音文件路径集合传过去
            filePathList.add(file.getPath());
            uploadService.putExtra("data",filePathList);
            uploadService.putExtra("messageId",currentId);
            // UploadVoiceService receives a one-element path list under "data" and the reply's
            // currentId under "messageId".
            startService(uploadService);
        }
    }
}
