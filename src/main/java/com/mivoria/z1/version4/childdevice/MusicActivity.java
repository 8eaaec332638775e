/*
 * Remote-control screen for a background-music child device: five buttons and a four-sector pie
 * pad each send a key code. The code goes straight over the local Netty link when
 * Constans.isLocalControl is set, and through the server's subset/control call otherwise. Launch
 * extras decide whether a download progress panel shows and whether a reload is offered. EventBus
 * load events carry progress counts that drive the bar until load equals count; that triggers a
 * push-key query behind a loading dialog. Network and event callbacks post what-coded Messages to
 * mHandler, and callBackUiThread switches on those codes to update the views.
 */
package com.mivoria.z1.version4.childdevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MusicActivity extends BaseActivity {
    private LoadingDialog mLoadingDialog;
    /**
     * True while the device's key data is still downloading. It is set at creation from
     * musicStateTag and cleared only when a load event reports load equal to count; while it is
     * true the title's back action does nothing.
     */
    private boolean isLoading = false;
    private RelativeLayout mProgressTop;
    private TextView loadBackTv;
    private TitleView mTitleView;
    private TextView tv_cancel_load;
    private ImageView localControlIv;
    private RelativeLayout progressRl;
    private TextView progressTv;
    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * "1" means no download is in progress; any other value starts the screen in the loading
     * state.
     */
    private String musicStateTag;
    private String ziId;
    private TextView voiceTv,openTv,voiceChangeTv,voiceModelTv,voiceStop;
    private String deviceIp = "";//ip

    private PieChartView chartView;
    private TextView mDown, mLeft, mUp, mRight;
    /**
     * Id of the pie sector last touched, 0 to 3. onFanClick and onUp write it and the delayed
     * runnables read it later, so a touch that lands before a runnable fires changes which key
     * that runnable sends.
     */
    private int mId;

    /**
     * EventBus delivers events to onEventMainThread methods on the main thread, chosen by event
     * type. Download progress arrives as a JSON string and is forwarded as what 127, which
     * callBackUiThread parses into counts.
     */
    public void onEventMainThread(LoadEvent loadEvent) {
        String content = loadEvent.getMsg();
        Log.e("nettyUtil", content);
        Message message = new Message();
        message.what = 127;
        message.obj = content;
        mHandler.sendMessage(message);
    }

    /**
     * Forwards the local-control indicator text; callBackUiThread shows the icon only when it
     * equals "1".
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String content = localControlEvent.getMsg();
        Log.e("nettyUtil", content);
        Message message = new Message();
        message.what = Constans.SHOW_LOCAL_CONTROL;
        message.obj = content;
        mHandler.sendMessage(message);
    }
    /**
     * Optional launch extra; "1" opens the reload prompt in initView.
     */
    private String cancelFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // initView must run before initListener, which dereferences the views it looks up.
        initView();
        initListener();
    }

    private void initView() {
        // The launching Intent must carry musicStateTag and ziId extras, or this throws
        // NullPointerException. Later calls also read the id and rid extras.
        musicStateTag  = getIntent().getExtras().get("musicStateTag").toString();
        ziId  = getIntent().getExtras().get("ziId").toString();
        mProgressTop = (RelativeLayout) this.findViewById(R.id.rl_progress_top);
        // Any value other than "1" starts in the loading state, which shows the progress panel and
        // blocks the title back action until completion.
        if(musicStateTag.equals("1")){
            isLoading = false;
        }else{
            NettyHandlerUtil.getInstance();
            isLoading = true;
        }
        loadBackTv = (TextView) this.findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) this.findViewById(R.id.tv_cancel_load);
        // Same view as mProgressTop; progressRl is the reference the rest of the class toggles.
        progressRl = (RelativeLayout) this.findViewById(R.id.rl_progress_top);
        //进度条
        progressTv = (TextView) this.findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) this.findViewById(R.id.pg_horizontal_fan);
        localControlIv = (ImageView) this.findViewById(R.id.iv_local_control);
        voiceTv= (TextView) this.findViewById(R.id.tv_voice);
        openTv= (TextView) this.findViewById(R.id.tv_music_open);
        voiceChangeTv= (TextView) this.findViewById(R.id.tv_music_change);
        voiceModelTv= (TextView) this.findViewById(R.id.tv_music_model);
        voiceStop= (TextView) this.findViewById(R.id.tv_music_stop);
        mDown = (TextView) findViewById(R.id.iv_down);
        mLeft = (TextView) findViewById(R.id.iv_left);
        mUp = (TextView) findViewById(R.id.iv_up);
        mRight = (TextView) findViewById(R.id.iv_right);
        chartView = (PieChartView) findViewById(R.id.pieChartView);
        // Four equal sectors; their ids 0 to 3 select the key in onUp and longPress.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, mHandler);
        setPanClick();
        // 初始化显示标题栏
        mTitleView = (TitleView) this.findViewById(R.id.title_music);
        mTitleView.setHead("背景音乐");
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
                // Only values 1 and 3 are acted on; any other callback value falls through the
                // switch with no effect.
                final DeviceBottomDialog bottomDialog = new DeviceBottomDialog(MusicActivity.this, new Callback() {
                    @Override
                    public void callback(int value) {
                        switch (value) {
                            case 1:// 移除设备
                                deleteChildDevice("017", ziId);
                                break;
                            case 3:// 申报问题
                                Intent intent2 = new Intent(MusicActivity.this, VoiceDeclareActivity.class);
                                intent2.putExtra("tag", "017");
                                startActivity(intent2);
                                break;
                        }
                    }
                });
                bottomDialog.setContent();
                bottomDialog.setLearn();
                bottomDialog.setCancelable(false);
                // The dialog is pinned to the bottom and stretched to full width by rewriting its
                // window attributes before show().
                Window window = bottomDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                window.setAttributes(lp);
                bottomDialog.show();

            }

            @Override
            public void onBack() {
                // While the download is running the title back action is swallowed; the
                // tv_load_back button still closes the screen.
                if (!isLoading) {
                    MusicActivity.this.finish();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        //判断显示
        if(isLoading){
            progressRl.setVisibility(View.VISIBLE);
        }else{
            progressRl.setVisibility(View.GONE);
        }
        // Only cancelFlag is null-checked; when it is absent no prompt is shown.
        if(getIntent().getExtras().get("cancelFlag")!=null)
        {
            cancelFlag = getIntent().getExtras().get("cancelFlag").toString();
            if(cancelFlag.equals("1"))
            {
                ConfirmDialog infoDialog = new ConfirmDialog(MusicActivity.this,
                        new Callback() {
                            @Override
                            public void callback(int value) {
                                // Cancel (0) closes the screen; confirm (1) requests a fresh
                                // download of the "017" data.
                                switch (value) {
                                    case 0:
                                        finish();
                                        break;
                                    case 1:
                                        reloadInfrared("017");
                                        break;
                                }
                            }
                        });
                infoDialog.setContent(R.string.Data_not_downloaded_reloaded);
                infoDialog.setCancleBtn(R.string.cancel);
                infoDialog.setSureBtn(R.string.sure);
                infoDialog.setCancelable(false);
                infoDialog.show();
            }
        }
        // The connection starts on every creation, whatever the loading state; onDestroy closes it
        // only in local-control mode.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, MusicActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Constans.isLocalControl is a static flag read at each use, so its value at destroy time
        // decides whether the Netty context is closed.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    private void initListener() {
        // Only these seven views get click handling here; the pie pad is wired separately in
        // setPanClick.
        voiceTv.setOnClickListener(this);
        openTv.setOnClickListener(this);
        voiceChangeTv.setOnClickListener(this);
        voiceModelTv.setOnClickListener(this);
        voiceStop.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_load:
                //取消下载
                cancelDownload();
                break;
            case R.id.tv_load_back:
                //取消下载百分比
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                finish();
                break;
            // Each button maps to one key code. Local mode wraps the code with
            // ToolsUtil.completeAiInfo and writes it to the Netty link; otherwise the server
            // relays it via controllerDevice.
            case R.id.tv_voice:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1307"));
                } else {
                    controllerDevice("1307");
                }
                break;
            case R.id.tv_music_open:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1301"));
                } else {
                    controllerDevice("1301");
                }
                break;
            case R.id.tv_music_change:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1306"));
                } else {
                    controllerDevice("1306");
                }
                break;
            case R.id.tv_music_model:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1308"));
                } else {
                    controllerDevice("1308");
                }
                break;
            case R.id.tv_music_stop:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1309"));
                } else {
                    controllerDevice("1309");
                }
                break;
        }
    }
    /**
     * Asks the server to cancel the download for this ziId with device type "017". The screen
     * closes only on success; on failure it stays open and nothing is shown.
     */
    private void cancelDownload(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "017");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("cancelDownload","ShareDeviceActivity onSuccess()"+response);
                finish();
            }

            @Override
            public void onFail(String error) {

            }
        });
    }
    /** The held sector's key: 1303 volume down, 1304 last, 1302 volume up, 1305 next. */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself, so without this check it would keep sending keys after
            // the screen starts finishing.
            if (isFinishing()) {
                return;
            }
            // mId must be 0 to 3, or the index throws ArrayIndexOutOfBoundsException. The order
            // matches the case order in onUp.
            String code = new String[]{"1303", "1304", "1302", "1305"}[mId];
            if (Constans.isLocalControl) {
                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(code));
            } else {
                controllerDevice(code);
            }
            // With 300 ms between repeats, a two-second hold sends about seven keys: the first at
            // once when onFanLongClick posts the runnable, then at 300, 600, … 1800 ms.
            mHandler.postDelayed(this, 300);
        }
    };

    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {

            // Release stops the repeat loop first, then records the sector and, 200 ms later,
            // sends its key once and hides its arrow. A tap with no long click therefore sends one
            // key, and a hold sends the repeated keys plus this final one.
            @Override
            public void onUp(FanItem fanItem) {
                mHandler.removeCallbacks(longPress);
                mId = fanItem.getId();
                // The switch reads mId when the runnable runs, not when it is posted.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        switch (mId) {
                            case 0:
                                if(Constans.isLocalControl){
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1303"));
                                }else{
                                    controllerDevice("1303");
                                }
                                mDown.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                if(Constans.isLocalControl){
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1304"));
                                }else{
                                    controllerDevice("1304");
                                }
                                mLeft.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                if(Constans.isLocalControl){
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1302"));
                                }else{
                                    controllerDevice("1302");
                                }
                                mUp.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                if(Constans.isLocalControl){
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1305"));
                                }else{
                                    controllerDevice("1305");
                                }
                                mRight.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                };
                mHandler.postDelayed(runnable, 200);
            }

            // Touch feedback only: enables and shows the arrow for the sector, and no key is sent
            // until onUp.
            @Override
            public void onFanClick(FanItem fanItem) {
                mId = fanItem.getId();
                switch (mId) {
                    case 0:
                        mDown.setEnabled(true);
                        mDown.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mLeft.setEnabled(true);
                        mLeft.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mUp.setEnabled(true);
                        mUp.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mRight.setEnabled(true);
                        mRight.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onFanLongClick(FanItem fanItem) {
                // Held: the sector's key is sent again every 300 ms until onUp.
                mHandler.post(longPress);
            }
        });
    }
    /**
     * Switches on the what codes that this class's event and network callbacks post.
     * DOWNLOAD_INFRARED_BYRID_FAIL has no case here, so a failed reload changes nothing on screen.
     */
    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case Constans.SHOW_LOCAL_CONTROL: {
                String localControl = (String) message.obj;
                if (localControl.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            }
            case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS: {
                progressRl.setVisibility(View.VISIBLE);
                break;
            }
            // Example: countNum "40" and loadNum "10" give 10/40 = 0.25, so the progress is 25; at
            // loadNum "40" the ratio is exactly 1 and completion runs. Both fields must parse as
            // integers or NumberFormatException is thrown. A countNum of "0" gives NaN or
            // infinity, which never equals 1.
            case 127: {
                NettyEntity netty = JSON.parseObject(message.obj.toString(), NettyEntity.class);
                float countNum = Integer.parseInt(netty.getCountNum());
                float loadNum = Integer.parseInt(netty.getLoadNum());
                mProgressBar.setProgress((int) ((loadNum / countNum) * 100));
                if (loadNum / countNum == 1) {
                    //下载完成
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    progressRl.setVisibility(View.GONE);
                    // Reuses a dialog that is already showing rather than stacking a second one.
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }
                    // The push-key query waits 2000 ms; its success and failure messages both
                    // dismiss the dialog opened above.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectConnDevicePushkey();
                        }
                    },2000);
                }
                break;
            }
            // Shared toast path for refusals and failed requests from controllerDevice and
            // deleteChildDevice.
            case 24: {
                ToastUtil.show(MusicActivity.this, (String) message.obj);
                break;
            }
            case Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL: {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            }
            case Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS: {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            }

        }
    }

    /**
     * Requests a new download, sending ziId as macId together with the rid extra, which must be
     * present in the Intent. Success posts the parsed SimpleEntty, which shows the progress panel;
     * failure posts the error text.
     */
    private void reloadInfrared(String deviceType){
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId",ziId);
        params.put("deviceType",deviceType);
        params.put("rid",getIntent().getExtras().get("rid").toString());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("reloadInfrared","ShareDeviceActivity onSuccess()"+response);
                SimpleEntty simpleEntty = JSON.parseObject(response,SimpleEntty.class);
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
                msg.obj =simpleEntty;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
                msg.obj =error ;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * One vibration: the pattern {0, 100} means no delay and then 100 ms on, and repeat index -1
     * plays it once.
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    private void initLoadDialog() {
        // Each call replaces mLoadingDialog, so the dismiss cases only reach the most recent
        // dialog.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Server route for a key. It posts the id extra, device type "017", ziId and the code as oper,
     * with an empty JSON object as body. Any flag other than 1, or a failed request, becomes a
     * what-24 toast.
     */
    private void controllerDevice(String cmdId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("deviceType", "017");
        params.put("ziId", ziId);
        params.put("oper", cmdId);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("controllerDevice", "MusicActivity onSuccess()" + response);
                SimpleEntty simpleEntty = JSON.parseObject(response, SimpleEntty.class);
                // Success is silent; only a refusal is shown (case 24).
                if (1 != simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(24);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(24);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Removes the device on the server. Flag 1 closes the screen; otherwise the message or error
     * is toasted through what 24.
     */
    private void deleteChildDevice(String model, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("deviceType", model);
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("deleteChildDevice", "MusicActivity onSuccess()" + response);
                SimpleEntty simpleEntty = JSON.parseObject(response, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    finish();
                } else {
                    Message msg = mHandler.obtainMessage(24);
                    msg.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(24);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Called 2 s after a download completes. The response body is not examined, only which
     * callback fires, and either outcome dismisses the loading dialog.
     */
    private void selectConnDevicePushkey() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "017");
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("selectConnDevicePushkey", "MusicActivity onSuccess()" + response);
                Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_SUCCESS);
                msg.obj = response;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_CONNDEVICE_PUSHKEY_FAIL);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }
}
